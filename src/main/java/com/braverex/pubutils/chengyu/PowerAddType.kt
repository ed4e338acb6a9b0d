/*
 * Ways of adding power, with the integer codes 1 and 2.
 */
package com.braverex.pubutils.chengyu

enum class PowerAddType(val value: Int) {
    Normal(1),
    Video(2),
}
