/*
 * Distinct child tags HbConfig assigns and GameScene looks up by tag.
 */
package com.dorvazo.game

object HbTags {

    const val CoinIcon = 1
    const val CoinText = 2
    const val TimeText = 3
}
