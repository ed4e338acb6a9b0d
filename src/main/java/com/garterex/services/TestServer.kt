/*
 * Runs a background service whose Timer logs and increments a counter once per second, starting at
 * once in onCreate, until onDestroy cancels the timer.
 */
package com.garterex.services

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.garterex.tools.MyLog
import java.util.Timer
import java.util.TimerTask

class TestServer : Service() {
    private val timer = Timer()

    override fun onCreate() {
        super.onCreate()
        MyLog.info("========TestServer onCreate called!")
        // The task runs on the Timer's own thread, not the main thread, so counter is changed off
        // the main thread.
        timer.schedule(object : TimerTask() {
            override fun run() {
                Log.e("MyLog", "TestServer================ counter:" + counter)
                counter++
            }
        }, 0, 1000)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        MyLog.info("========TestServer onStartCommand called!")
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        // Cancelling stops the timer thread; without it the ticks would go on after the service is
        // destroyed.
        timer.cancel()
        super.onDestroy()
        MyLog.info("========TestServer onDestroy called!")
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    var counter = 1
}
