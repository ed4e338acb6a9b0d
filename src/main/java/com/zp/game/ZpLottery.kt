/*
 * Draws one spin result from weighted odds. Each device prize gets a rate of 0.05, 0.01 or 0 from
 * its counter in mInfo, each of the three coin prizes gets 0.25, and every rate is divided by
 * their sum. The entries are sorted by ascending probability and walked cumulatively against a
 * random number. The draw holds mInfo's lock and reuses the lst field.
 */
package com.zp.game

import com.garterex.tools.MyLog
import game.engine.base.Director

class ZpLottery {
    private val lst = ArrayList<Pair<Int, Float>>()


    //获得一个转盘结果
    fun genResult(): ZpAwardType {
        var mInfo = (Director.instance.gameApp.activity as ZpGame).mInfo!!
        var ret = synchronized(mInfo) {
            // A zero counter for this prize skips the draw and returns that prize directly.
            if (mInfo.iphone12Pro == 0) return@synchronized ZpAwardType.Iphone12

            //计算iphone12 概率
            fun iphone12Rate(value: Int): Float = when {
                value >= 19 -> 0f
                value >= 18 -> 0.01f
                else -> 0.05f
            }

            fun hwMate40(value: Int): Float = when {
                value >= 14 -> 0f
                value >= 13 -> 0.01f
                else -> 0.05f
            }

            fun xiaomi10(value: Int): Float = when {
                value >= 9 -> 0f
                value >= 8 -> 0.01f
                else -> 0.05f
            }

            fun oppoX(value: Int): Float = when {
                value >= 9 -> 0f
                value >= 8 -> 0.01f
                else -> 0.05f
            }

            fun vivoX60(value: Int): Float = when {
                value >= 9 -> 0f
                value >= 8 -> 0.01f
                else -> 0.05f
            }


            //计算各自概率
            val iphone12ProRate = iphone12Rate(mInfo.iphone12Pro)
            val hwMate40ProRate = hwMate40(mInfo.hwMate40)
            val xiaomi10ProRate = xiaomi10(mInfo.xiaomi10)
            val oppoXRate = oppoX(mInfo.oppoX)
            val vivoX60Rate = vivoX60(mInfo.vivoX60)

            // With every counter low, total = 5 × 0.05 + 0.75 = 1.0. With every counter at or
            // above its top threshold, total = 0.75 and each coin gets 1/3.
            val total =
                iphone12ProRate + hwMate40ProRate + xiaomi10ProRate + oppoXRate + vivoX60Rate + 0.75f
            //计算从小到大排列算概率
            lst.clear()
            // Prizes with a zero rate are left out, so they can never be drawn.
            if (iphone12ProRate > 0f) {
                lst.add(ZpAwardType.Iphone12.value to (iphone12ProRate / total))
            }

            if (hwMate40ProRate > 0f) {
                lst.add(ZpAwardType.HwMate40.value to (hwMate40ProRate / total))
            }

            if (xiaomi10ProRate > 0f) {
                lst.add(ZpAwardType.XiaoMi10Pro.value to (xiaomi10ProRate / total))
            }

            if (oppoXRate > 0f) {
                lst.add(ZpAwardType.OppoX.value to (oppoXRate / total))
            }

            if (vivoX60Rate > 0f) {
                lst.add(ZpAwardType.VivoX60.value to (vivoX60Rate / total))
            }

            val smallRate = 0.25f / total
            val midRate = 0.25f / total
            val bigRate = 0.25f / total

            lst.add(ZpAwardType.SmallCoin.value to smallRate)
            lst.add(ZpAwardType.MidCoin.value to midRate)
            lst.add(ZpAwardType.BigCoin.value to bigRate)

            // sortBy is stable, so entries with equal rates keep their insertion order.
            if (lst.size > 1) {
                lst.sortBy {
                    it.second
                }
            }

            //判断结果
            val value = Math.random().toFloat()
            var result: Int = lst.size - 1  //设置为最后1个

            var weight = 0f
            // Example with total 1.0: five entries of 0.05, then three of 0.25. A value of 0.12
            // passes the cumulative sums 0.05 and 0.10 and stops at 0.15, index 2. If float
            // rounding leaves value above the final sum, result stays at the last and largest
            // entry.
            for ((index, pair) in lst.withIndex()) {
                weight += pair.second
                if (value <= weight) {
                    result = index
                    break
                }
            }
            ZpAwardType.asType(lst[result].first)
        }

        MyLog.elog("===========结果为:$ret")
        return ret
    }

}
