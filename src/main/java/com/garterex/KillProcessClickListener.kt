/*
 * Logs a message, then ends the app by killing its own process when tapped.
 */
package com.garterex

import android.view.View
import com.garterex.tools.MyLog

/**
 * 杀死进程并关闭App
 */
internal object KillProcessClickListener : View.OnClickListener {

    override fun onClick(v: View) {
        MyLog.info("杀死主进程....")
        android.os.Process.killProcess(android.os.Process.myPid())
    }
}
