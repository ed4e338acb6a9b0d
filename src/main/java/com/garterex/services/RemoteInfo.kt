/*
 * Tracks a step count against a target; the setters raise bsChanged or targetChanged only on a new
 * value, and nothing here clears them.
 */
package com.garterex.services

import com.garterex.tools.GUtils

data class RemoteInfo(private var curBs: Int = -1,
         private var bsTarget: Int = -1,
         var lastSysBs: Int = -1, //最近一次从sys走路传过来的bs
         ) {
    var targetChanged = false
    var bsChanged = false
    var target
        get() = bsTarget
        set(value) {
            if (value != bsTarget) {
                bsTarget = value
                targetChanged = true
            }
        }
    var bs
        get() = curBs
        set(value) {
            if (curBs != value) {
                curBs = value
                bsChanged = true
            }
        }

     /**
      * Percent clamped to 0..100, e.g. 2500*100/5000 = 50; 0 unless count and target are positive.
      */
     fun getProgress(): Int {
         var p = 0
         if(bsTarget > 0) {
             if (curBs > 0)
                 p = GUtils.clampInt(curBs * 100/ bsTarget, 0, 100)
         }
         return p
     }
    fun updateBySysBs(sysBuShu: Int) {
        if(curBs>=0 && bsTarget > 0) {
            if(lastSysBs<0){ //尚未记录系统步数
                lastSysBs = sysBuShu
            }else {
                // Adds the change since the last reading via the setter, e.g. 1000 then 1300 adds
                // 300.
                bs += sysBuShu - lastSysBs
                lastSysBs = sysBuShu
            }
        }
    }
}
