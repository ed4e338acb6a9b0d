/*
 * Shows a full-screen debug overlay on top of the activity. Its buttons broadcast numeric command
 * codes under the "cmd" extra, print the current user into a rolling on-screen log, or kill the
 * process. showWindow must run first: it inflates and attaches the window, then initView wires the
 * buttons and sets tvMessage, which sendToLog writes into. The gmWindow field keeps a second
 * overlay from being added while one is attached.
 */
package com.garterex.activitys

import android.app.Activity
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Process
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import com.garterex.AppUtil
import com.garterex.R
import com.garterex.tools.MyLog

import java.util.LinkedList

/**
 * GM模式
 */
class GMTool(val activity: Activity) {
    /**
     * Int values sent under the Cmd extra; whatever receives the broadcast tells the modes apart
     * only by these numbers.
     */
    companion object {
        const val Cmd = "cmd"    // 页面执行命令
        const val Cmd_Resident = 1 // 常驻模式
        const val Cmd_Hby = 2 // 红包雨模式
        const val Cmd_CanBu = 3
        const val Cmd_BuShu = 4
        const val Cmd_Sign = 5 // 签到模式
    }

    /**
     * Non-null while the overlay is attached; showWindow refuses to add another, and the close
     * button resets it so the window can be shown again.
     */
    var gmWindow : View? = null
    var tvMessage : TextView? = null
    /**
     * Rolling log kept oldest first and capped at 50 entries by sendToLog.
     */
    var logs : LinkedList<String> = LinkedList()

    fun showWindow() {
        if(gmWindow != null) {
            MyLog.elog("gmWindow已存在!")
            return
        }
        gmWindow = LayoutInflater.from(activity).inflate(R.layout.debug_view, null)
        // 窗口参数
        val wmParam = WindowManager.LayoutParams()
        wmParam.width = WindowManager.LayoutParams.MATCH_PARENT
        wmParam.height = WindowManager.LayoutParams.MATCH_PARENT
        wmParam.x = 0
        wmParam.y = 0
        // An application overlay window needs the draw-over-other-apps permission granted before
        // addView can succeed.
        wmParam.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        wmParam.format = PixelFormat.TRANSPARENT
        // Not focusable, so key events keep going to the activity underneath the overlay.
        wmParam.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        wmParam.gravity = Gravity.LEFT or Gravity.TOP
        activity.windowManager.addView(gmWindow, wmParam)

        // Captured as a local so the close listener removes this exact view even after gmWindow
        // changes.
        val gmView = gmWindow!!
        gmView.findViewById<Button>(R.id.btnClose).setOnClickListener {
            MyLog.elog("close btn clicked!")
            // Removed immediately before clearing the field, so a following showWindow call finds
            // null and builds a fresh overlay.
            activity.windowManager.removeViewImmediate(gmView)
            gmWindow = null
        }
        initView(gmView)
    }

    fun initView(view: View) {
        // Until this is set, sendToLog still queues lines in logs but nothing is displayed.
        tvMessage = view.findViewById(R.id.tvMessage)

        findButton(view, R.id.btnResident).setOnClickListener {
            sendNotifyRequest(Cmd_Resident)
        }

        findButton(view, R.id.btnHongbao).setOnClickListener {
            sendNotifyRequest(Cmd_Hby)
        }

        findButton(view, R.id.btnSign).setOnClickListener {
            sendNotifyRequest(Cmd_Sign)
        }

        findButton(view, R.id.btnChiFan).setOnClickListener {
            sendNotifyRequest(Cmd_CanBu)
        }

        findButton(view, R.id.btnBs).setOnClickListener {
            sendNotifyRequest(Cmd_BuShu)
        }

        findButton(view, R.id.btnShowUser).setOnClickListener {
            sendToLog("玩家信息为:" + AppUtil.user.toString())
        }

        // Ends the whole app process at once, without finishing any activity.
        findButton(view, R.id.btnKillUi).setOnClickListener {
            Process.killProcess(Process.myPid())
        }
    }

    /**
     * Implicit broadcast with no target package; any receiver registered for this action gets the
     * command.
     */
    private fun sendNotifyRequest(type: Int) {
        val intent = Intent()
        intent.action = "com.action.gm.command"
        intent.putExtra(Cmd, type)
        activity.sendBroadcast(intent)
    }

    private fun findButton(parent: View, id: Int) : View {
        return parent.findViewById<View>(id)
    }

    private fun sendToLog(str: String) {
        logs.offer(str)
        // Example: the 51st entry makes size 51, so poll drops the oldest and 50 remain.
        if(logs.size > 50) {
            logs.poll()
        }
        // The whole text is rebuilt on every call, one entry per line, each followed by a newline.
        val sb = StringBuilder()
        for(s in logs) {
            sb.append(s)
            sb.append("\n")
        }
        tvMessage?.text = sb.toString()
    }
}
