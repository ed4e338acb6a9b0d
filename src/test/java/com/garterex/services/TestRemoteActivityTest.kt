/*
 * Opens the one-pixel screen and checks that it starts TestServer and that its window measures 1 ×
 * 1.
 */
package com.garterex.services

import com.garterex.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class TestRemoteActivityTest : AppTest() {
    @Test
    fun theOnePixelScreenStartsTheTestService() {
        val a = start(TestRemoteActivity::class.java).get()
        // Drains every queued service start and keeps the class names, so the order of the starts
        // doesn't matter.
        val started = generateSequence { shadowOf(app).nextStartedService }.map { it.component!!.className }.toList()
        assertTrue(TestServer::class.java.name in started)
        assertEquals(1, a.window.attributes.width)
        assertEquals(1, a.window.attributes.height)
    }
}
