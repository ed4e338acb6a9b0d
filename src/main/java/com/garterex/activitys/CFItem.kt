/*
 * Holds one timed entry: start and end offsets, text, image resource, title and coin value.
 */
package com.garterex.activitys

import com.garterex.tools.MyTimeUtils

data class CFItem(
    var id: Int,
    var startOffset: Long,
    var endOffset: Long,
    var desc: String,
    var bitmapRes:Int,
    val title:String,
    val coin:Int
) {
    /**
     * Recomputed on each read by joining both formatted offsets with a hyphen.
     */
    val timeSegStr: String
        get() = MyTimeUtils.format_hhmm(startOffset)+"-" + MyTimeUtils.format_hhmm(endOffset)
}
