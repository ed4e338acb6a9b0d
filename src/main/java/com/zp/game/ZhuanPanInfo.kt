/*
 * Tracks the state of a spinning prize wheel: a spin counter pair, a per-segment mark list, and
 * how many of each phone prize were won. increase records one spin and adds the prize count either
 * to a phone field or to the coin balance through AppUtil. updateAwardState sets one mark and then
 * clears all marks and usedCount once the marks add up to exactly 3. deepCopy gives a copy whose
 * mark list is separate from the original's.
 */
package com.zp.game

import com.garterex.AppUtil
import com.garterex.vo.IDeepCopy

data class ZhuanPanInfo(var resetCount: Int,
                        var usedCount: Int,
                        var awardStateLst: ArrayList<Int>,//转盘转过的标记,到了3个重置,usedCount也重置
                        var iphone12Pro: Int,
                        var hwMate40: Int,
                        var xiaomi10: Int,
                        var oppoX: Int,
                        var vivoX60: Int) : IDeepCopy<ZhuanPanInfo> {
    companion object {
        const val Iphone12Pro = 1
        const val HwMate40Pro = 2
        const val XiaoMi10Pro = 3
        const val OppoX = 4
        const val VivoX60 = 5
        const val BigCoin = 6
        const val MidCoin = 7
        const val SmallCoin = 8
    }

    override fun deepCopy(): ZhuanPanInfo {
        // A new list is built so that later changes to the copy's marks do not show up in this
        // object.
        return ZhuanPanInfo(resetCount, usedCount, ArrayList<Int>().apply {
            awardStateLst.forEach {
                this.add(it)
            }
        }, iphone12Pro, hwMate40, xiaomi10, oppoX, vivoX60)
    }

    fun increase(awardId: Int, count: Int) {
        usedCount++
        resetCount--
        when (awardId) {
            Iphone12Pro -> iphone12Pro += count
            HwMate40Pro -> hwMate40 += count
            XiaoMi10Pro -> xiaomi10 += count
            OppoX -> oppoX += count
            VivoX60 -> vivoX60 += count
            // Coin prizes are not stored on this object; the count goes straight to
            // AppUtil.increaseCoin.
            BigCoin -> AppUtil.increaseCoin(count)
            MidCoin -> AppUtil.increaseCoin(count)
            SmallCoin -> AppUtil.increaseCoin(count)
        }
    }

    fun updateAwardState(idx: Int, newState: Int) {
        awardStateLst[idx] = newState
        checkReset()
    }

    //如果累计三个圈,重置掉所有标记和usedCount
    private fun checkReset() {
        var cnt = 0
        awardStateLst.forEach {
            cnt += it
        }
        // Only an exact sum resets: marks [1,0,1,1] add to 3 and clear, but [2,1,1] add to 4 and
        // stay; resetCount is never touched here.
        if (cnt == 3) {
            for (i in 0 until awardStateLst.size) {
                awardStateLst[i] = 0
            }
            usedCount = 0
        }
    }
}
