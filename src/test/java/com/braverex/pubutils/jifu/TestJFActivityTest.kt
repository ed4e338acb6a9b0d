/*
 * Starts TestJFActivity, waits until it reports ready, and expects its loaded info to show a
 * restCount of 2.
 */
package com.braverex.pubutils.jifu

import com.garterex.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test

class TestJFActivityTest : AppTest() {
    @Test
    fun theJiFuTestScreenOpensAndGetsItsInfo() {
        val a = start(TestJFActivity::class.java).get()
        waitUntil { a.isReady }
        assertEquals(2, a.getJFInfo()!!.restCount)
    }
}
