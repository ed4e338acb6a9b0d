/*
 * Maps each wheel prize to its id, stop angle, award amount and image resource. The ids 1 to 8
 * equal the ZhuanPanInfo constants, so value and count can be passed to ZhuanPanInfo.increase.
 * asType turns an id back into its entry.
 */
package com.zp.game

enum class ZpAwardType(val value: Int, val degrees: Float, val count: Int, val imgResId: Int) {
    /**
     * The angles are 22.5 plus a multiple of 45, so each of the eight prizes sits in its own
     * eighth of the circle.
     */
    Iphone12(1, 247.5f, 1, com.garterex.R.drawable.zp_f1),
    HwMate40(2, 67.5f, 1, com.garterex.R.drawable.zp_f2),
    XiaoMi10Pro(3, 157.5f, 1, com.garterex.R.drawable.zp_f3),
    OppoX(4, 22.5f, 1, com.garterex.R.drawable.zp_f4),
    VivoX60(5, 337.5f, 1, com.garterex.R.drawable.zp_f5),
    BigCoin(6, 112.5f, 68, com.garterex.R.drawable.hby_big_coin),
    MidCoin(7, 202.5f, 58, com.garterex.R.drawable.hby_big_coin),
    SmallCoin(8, 292.5f, 48, com.garterex.R.drawable.hby_big_coin);

    companion object {
        fun asType(num: Int) = when (num) {
            Iphone12.value -> Iphone12
            HwMate40.value -> HwMate40
            XiaoMi10Pro.value -> XiaoMi10Pro
            OppoX.value -> OppoX
            VivoX60.value -> VivoX60
            BigCoin.value -> BigCoin
            MidCoin.value -> MidCoin
            SmallCoin.value -> SmallCoin
            else -> throw RuntimeException("未定义的 num:" + num)
        }
    }
}
