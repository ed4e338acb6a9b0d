/*
 * One draw outcome: which card kind or coin, and how many.
 */
package com.jf.game

data class JFResult(
    /**
     * 1～6 "福","禄","寿","喜","财", "金币"
     */
    val result_id: Int,
    val count: Int,
)
