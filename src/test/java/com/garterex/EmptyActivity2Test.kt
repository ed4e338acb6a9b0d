/*
 * Opens EmptyActivity2 with come_from_where set to 3 and checks that its btnHongbao button is
 * visible.
 */
package com.garterex

import android.content.Intent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test

class EmptyActivity2Test : AppTest() {
    @Test
    fun theDebugScreenOpens() {
        val a = start(EmptyActivity2::class.java, Intent(app, EmptyActivity2::class.java).putExtra("come_from_where", 3)).get()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.btnHongbao).visibility)
    }
}
