/*
 * Checks that the splash-ad screen finishes itself when no ad comes and records that it handled
 * the jump.
 */
package com.garterex.ads

import com.garterex.AppTest
import org.junit.Assert.assertTrue
import org.junit.Test

class StartAdActivityTest : AppTest() {
    @Test
    fun withNoSplashAdTheScreenCloses() {
        val a = start(StartAdActivity::class.java).get()
        waitUntil { a.isFinishing }
        assertTrue(a.hasHandleJump)
    }
}
