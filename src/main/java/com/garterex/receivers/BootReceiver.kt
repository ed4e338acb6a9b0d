/*
 * Restarts ServerService when any of a fixed set of system broadcasts arrives, such as boot,
 * package replacement, connectivity, storage, USB, time-tick or unlock. Each matching broadcast
 * logs its action and then sends a start request.
 */
package com.garterex.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbManager
import android.net.ConnectivityManager
import com.garterex.services.ServerService
import com.garterex.tools.MyLog

class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        // Actions outside this list match no branch, so the receiver does nothing for them.
        when (intent.action) {
            Intent.ACTION_PACKAGE_REPLACED, Intent.ACTION_MEDIA_MOUNTED, Intent.ACTION_MEDIA_REMOVED,
            UsbManager.ACTION_USB_DEVICE_ATTACHED, UsbManager.ACTION_USB_DEVICE_DETACHED,
            "android.os.storage.action.VOLUME_STATE_CHANGED", ConnectivityManager.CONNECTIVITY_ACTION,
            Intent.ACTION_TIME_TICK, Intent.ACTION_USER_PRESENT,
            Intent.ACTION_BOOT_COMPLETED -> {
                MyLog.info("收到了通知.  action:" + intent.action)

                //启动服务
                val i = Intent(context, ServerService::class.java)
                i.putExtra("deamon", 1)

                // Every matching broadcast sends a fresh start request to the same service, even
                // if it is already running.
                context.startService(i)
            }
        }
    }
}
