/*
 * Opens a one-pixel activity window and starts TestServer both when the activity is created and
 * whenever it receives a new intent.
 */
package com.garterex.services

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity

class TestRemoteActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pins the window to a 1x1 area at the top-left corner; FLAG_NOT_TOUCH_MODAL lets touches
        // outside it reach the windows behind.
        window.setGravity(Gravity.LEFT or Gravity.TOP)
        var params = window.attributes
        params.x = 0
        params.y = 0
        params.width = 1
        params.height = 1
        params.type = WindowManager.LayoutParams.TYPE_PHONE
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        window.attributes = params

        //启动服务
        var intent = Intent(applicationContext, TestServer::class.java)
        startService(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        //启动服务
        var intent = Intent(applicationContext, TestServer::class.java)
        startService(intent)
    }
}
