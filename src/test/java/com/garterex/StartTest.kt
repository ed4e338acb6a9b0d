/*
 * Launches with the step counter at 1000 and checks the user's system step total. It then raises
 * the counter by 250 and expects the day's steps and the main screen's tvCount to rise by the same
 * 250.
 */
package com.garterex

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun launcherOpensTheMainScreenLoggedInAndStepsArrive() {
        val counter = addStepCounter()
        val main = launch(counter, sysSteps = 1000).get()
        assertEquals(1000, AppUtil.user.bs_sys)
        val before = AppUtil.user.bs
        walk(counter, 1250)
        waitUntil { AppUtil.user.bs == before + 250 }
        settle(1200)
        assertEquals((before + 250).toString(), main.findViewById<TextView>(R.id.tvCount).text.toString())
    }
}
