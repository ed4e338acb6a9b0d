/*
 * Holds one time segment and renders its start and end offsets as an "hh:mm-hh:mm" label.
 */
package com.garterex.activitys

import com.garterex.tools.MyTimeUtils

class HSItem(var id: Int, var startOffset: Long, var endOffset: Long, var desc: String, var bitmapRes : Int= 0) {
    val timeSegStr: String
        get() {
            // Recomputed on every read, so edits to either offset show up immediately.
            return MyTimeUtils.format_hhmm(startOffset) + "-" + MyTimeUtils.format_hhmm(
                endOffset
            )
        }

}
