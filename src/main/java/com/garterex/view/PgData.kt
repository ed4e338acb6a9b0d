/*
 * Maps the value cur onto four bands split at mid1, mid2 and mid3. It gives the band index and a
 * bar fraction in which each band fills exactly a quarter, whatever its own width.
 */
package com.garterex.view

data class PgData(
    var min: Float = 0f,
    var max : Float = 1f,
    var mid1 : Float = 0.25f, // 25%
    var mid2 : Float = 0.5f,
    var mid3 : Float = 0.75f,
    var cur : Float = 0.5f,
    val texts : ArrayList<String> = arrayListOf("One","Two","Three","Four")
) {

    /**
     * Upper bounds are inclusive, so a cur equal to mid1 falls in band 0.
     */
    fun getCurIdx() : Int {
        if(cur <= mid1) {
            return 0
        }

        if(cur <= mid2) {
            return 1
        }

        if(cur <= mid3) {
            return 2
        }

        return 3
    }

    fun getCalProgress() : Float {
        // each segment covers a quarter of the bar
        val calProgress = when(getCurIdx()) {
            0 -> (cur-min) * 0.25f/(mid1-min)
            // With the defaults, cur 0.5 is in band 1, so the result is 0.25 + 0.25*0.25/0.25 =
            // 0.5.
            1 -> 0.25f + ((cur-mid1)*0.25f)/(mid2-mid1)
            2 -> 0.5f + ((cur-mid2)*0.25f)/(mid3-mid2)
            else -> 0.75f + ((cur-mid3)*0.25f)/(max-mid3)
        }

        // A cur below min or above max would leave 0..1, so the result is clamped.
        return when {
            calProgress < 0 -> 0f
            calProgress > 1 -> 1f
            else -> calProgress
        }
    }
}
