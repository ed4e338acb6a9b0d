/*
 * A background service that reads the device step counter and posts reminder notifications and a
 * persistent step notification. onCreate registers this class as the sensor listener, creates and
 * starts the TimeSync timer, and registers two receivers that only this app's broadcasts can
 * reach. onStartCommand supplies the user id and, optionally, step and target values for the
 * persistent notification. Each sensor event stores the raw count, appends it to queue and passes
 * it to remoteInfo. The public methods checkBsQueue, checkRemoteInfo, syncSysBuShu and
 * checkNotifyTask then turn that state into broadcasts, notifications and a server sync. Those
 * methods read timeSync, so they must run only after onCreate.
 */
package com.garterex.services

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.IBinder
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.garterex.EmptyActivity
import com.garterex.MyApplication
import com.garterex.R
import com.garterex.ext.parseSyncResponse
import com.garterex.ext.process
import com.garterex.msg.Msg
import com.garterex.msg.NotifiConfig
import com.garterex.tools.Http
import com.garterex.tools.IntentKey
import com.garterex.tools.IntentValue
import com.garterex.tools.MyLog
import com.garterex.tools.MyTimeUtils
import com.garterex.tools.NetWorkUtil

import java.util.LinkedList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * The service is its own SensorEventListener, so onCreate registers this instance and onDestroy
 * unregisters it.
 */
class BuShuService : Service(), SensorEventListener {

    /**
     * Set in onCreate; onDestroy relies on onCreate having run.
     */
    private lateinit var mSensorManager: SensorManager
    /**
     * This is null when the device has no step counter. In that case no listener is registered and
     * bushu stays -1.
     */
    private var mStepCount: Sensor? = null


    /**
     * Maps the "cmd" extra to a notification: 1 shows the resident notification and 2 to 5 each
     * show one reminder. A missing extra reads as -1 and, like any unlisted value, does nothing.
     */
    inner class GMReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            if (intent.action == "com.action.gm.command") {
                when (intent.getIntExtra("cmd", -1)) {
                    2 -> {
                        sendRemindNotify("红包雨", "应该可以玩红包雨了!", IntentValue.Int_Hby)
                    }
                    3 -> {
                        sendRemindNotify("餐补", "赶快领取餐补吧!", IntentValue.Int_ChiFan)
                    }
                    4 -> {
                        sendRemindNotify("步数已达成", "赶紧领取吧!", IntentValue.Int_BuShu)
                    }
                    5 -> {
                        sendRemindNotify("签到", "别忘记签到哟!", IntentValue.Int_Sign)
                    }
                    1 -> {
                        sendResidentNotify()
                    }
                }
            }
        }
    }


    /**
     * Copies the extras into remoteInfo, with a missing extra becoming -1. It does not rebuild the
     * notification itself; the next checkRemoteInfo call decides that.
     */
    inner class BsOrTargetChangedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            if (intent.action == "com.action.bsOrTarget_changed") {
                MyLog.elog("================== 收到 com.action.bsOrTarget_changed通知")
                val target = intent.getIntExtra("bs_target", -1)
                val curBushu = intent.getIntExtra("cur_bushu", -1)
                remoteInfo.target = target
                remoteInfo.bs = curBushu
            }
        }
    }


    private var gmReceiver: GMReceiver? = null
    private var bsOrTargetChangedReceiver: BsOrTargetChangedReceiver? = null
    /**
     * Latest raw value from TYPE_STEP_COUNTER, which counts steps since the last reboot, not since
     * midnight. It stays -1 until the first sensor event.
     */
    private var bushu: Int = -1
    var wxId: String = ""
    private var dayTime: String = ""
    @JvmField var userId: Int = -1
    /**
     * Holds the server's answer from the last successful sync and gates checkBuShu. It is false
     * until a sync succeeds.
     */
    private var todayBsFinished: Boolean = false
    /**
     * Created in onCreate. Its serverTimeMs is the clock for both the sync request and every
     * reminder's day string. Reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var timeSync: TimeSync


    var remoteInfo: RemoteInfo = RemoteInfo(0, -1)


    /**
     * FIFO of raw counts. onSensorChanged appends to it and checkBsQueue drains it.
     */
    val queue = LinkedList<Int>()

    override fun onCreate() {
        super.onCreate()
        MyLog.elog("===================BuShuService onCreate start...")

        mSensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        mStepCount = mSensorManager.getDefaultSensor(
            Sensor.TYPE_STEP_COUNTER
        )
        if (mStepCount != null) {
            // The returned Boolean only tells whether registration succeeded, although the log
            // calls it sensorBatchMode.
            val sensorBatchMode =
                mSensorManager.registerListener(this, mStepCount, SensorManager.SENSOR_DELAY_FASTEST)
            MyLog.elog("=============== sensorBatchMode: $sensorBatchMode")
        }

        // TimeSync receives this service and is started before the receivers are registered.
        timeSync = TimeSync(this)
        timeSync.startTimer()

        val gm = GMReceiver()
        gmReceiver = gm
        registerReceiver(gm, IntentFilter("com.action.gm.command"), Context.RECEIVER_NOT_EXPORTED)
        val bsOrTarget = BsOrTargetChangedReceiver()
        bsOrTargetChangedReceiver = bsOrTarget
        registerReceiver(bsOrTarget, IntentFilter("com.action.bsOrTarget_changed"), Context.RECEIVER_NOT_EXPORTED)
    }


    /**
     * Returns at once, changing nothing, when there is no network. Otherwise it sends userId,
     * bushu and the server time on the IO dispatcher. On err 0, result.obj is cast to Boolean and
     * stored as todayBsFinished; any other err is only logged.
     */
    suspend fun syncSysBuShu() {
        if (!NetWorkUtil.networkConnected()) return
        withContext(Dispatchers.IO) {
            val respStr = Http.asyncHttpReq(
                this,
                "user/sync?user_id=$userId&sys_bushu=$bushu&time=${timeSync.serverTimeMs}"
            )
            // a reply that is not JSON fails the sync, as one that does not parse
            val result = respStr.process(JSONObject::parseSyncResponse)
            if (result.err == 0) {
                val finished = result.obj as Boolean
                val newDayTime = MyTimeUtils.dayTimeString(timeSync.serverTimeMs)
                // dayTime is reassigned only when the server day differs from the stored one.
                if (newDayTime != dayTime) {
                    dayTime = newDayTime
                }
                todayBsFinished = finished
            } else {
                MyLog.elog("同步失败! err:${result.err}")
            }

        }
    }

    /**
     * Returns false if a sign-in tip was already shown for newDayTime. It returns true when no
     * sign time is stored (value ≤ 0), and otherwise only when the stored sign time falls on
     * another day. Example: if last_sign_time is on newDayTime's day, it returns false.
     */
    private fun signCanRemind(pref: SharedPreferences, newDayTime: String): Boolean {
        //今天是否已经提示过签到
        if (newDayTime == pref.getString("last_sign_tip_daytime", "")) {
            return false
        }
        val lastSignTime = pref.getLong("last_sign_time", -1L)
        if (lastSignTime > 0) {
            return newDayTime != MyTimeUtils.dayTimeString(lastSignTime)
        }
        return true
    }

    private fun checkSign(pref: SharedPreferences, newDayTime: String): Boolean {
        // The preference defaults to true, so sign-in reminders stay on until the user turns them
        // off.
        if (!pref.getBoolean("key_sign_remind", true)) return false
        if (signCanRemind(pref, newDayTime)) {
            sendRemindNotify("签到时间到", "最大价值38元红包等您领取,签到即可获得!", IntentValue.Int_Sign)
            val edit = pref.edit()
            edit.putString("last_sign_tip_daytime", newDayTime)
            // commit writes synchronously, so the day mark is saved before returning. A second
            // call on the same day then finds it and sends nothing.
            edit.commit()
            return true
        }
        return false
    }


    /**
     * Follows the same rule as signCanRemind, using last_bushu_daytime for the tip mark and
     * last_bs_award_time for the last award.
     */
    private fun bsCanRemind(pref: SharedPreferences, newDayTime: String): Boolean {
        //今天是否已经提示过步数
        if (newDayTime == pref.getString("last_bushu_daytime", "")) {
            return false
        }
        val lastAwardTime = pref.getLong("last_bs_award_time", -1L)
        if (lastAwardTime > 0) {
            return newDayTime != MyTimeUtils.dayTimeString(lastAwardTime)
        }
        return true

    }

    private fun checkBuShu(pref: SharedPreferences, newDayTime: String): Boolean {
        if (!pref.getBoolean("key_complete", true)) return false
        // Both conditions must hold: the server reported today's goal done, and no step tip or
        // award has been recorded for this day.
        if (todayBsFinished && bsCanRemind(pref, newDayTime)) {
            sendRemindNotify("步数成就已达成", "恭喜,您的步数金币已到账,请领取!", IntentValue.Int_BuShu)
            val edit = pref.edit()
            edit.putString("last_bushu_daytime", newDayTime)
            edit.commit()
            return true
        }
        return false
    }

    private fun checkChiFan(pref: SharedPreferences, newDayTime: String): Boolean {
        if (!pref.getBoolean("key_canbu", true)) return false
        // The Pair's first value says whether to remind, and its second value picks the meal slot.
        // Each slot stamps its own preference key, so different slots on the same day are tracked
        // separately.
        val result = NotifyPredict.chifanCanRemind(
            timeSync.serverTimeMs,
            pref, newDayTime
        )
        if (result.first) {
            val key: String
            val desc: String
            var content = "按时吃饭,还能巨额补贴,赶紧来领取吧!"
            when (result.second) {
                ChiFanTime.ZAO -> {
                    key = "last_chifan_zaocan_daytime"
                    desc = "早餐时间到啦"
                }
                ChiFanTime.ZHONG -> {
                    key = "last_chifan_wucan_daytime"
                    desc = " 午餐时间到啦"
                }
                ChiFanTime.XIAWU -> {
                    key = "last_chifan_xiawucha_daytime"
                    desc = "下午茶时间到啦"
                }
                ChiFanTime.WAN -> {
                    key = "last_chifan_wancan_daytime"
                    desc = "晚餐时间到啦"
                }
                ChiFanTime.XIAOYE -> {
                    key = "last_chifan_xiaoye_daytime"
                    desc = "宵夜时间到啦"
                }
                else -> {
                    key = "unknow"
                    desc = "unknow"
                    content = "unknow"
                }
            }
            sendRemindNotify(desc, content, IntentValue.Int_ChiFan)
            val edit = pref.edit()
            edit.putString(key, newDayTime)
            edit.commit()
            return true
        }
        return false

    }

    private fun checkHby(pref: SharedPreferences, newDayTime: String): Boolean {
        if (!pref.getBoolean("key_hongbaoyu", true)) return false
        if (NotifyPredict.hbyCanRemind(
                timeSync.serverTimeMs,
                pref, newDayTime
            )
        ) {
            sendRemindNotify("抢红包啦！", "下雨啦,下红包雨啦!赶紧来抢红包啦!", IntentValue.Int_Hby)
            val edit = pref.edit()
            edit.putString("last_hby_daytime", newDayTime)
            edit.commit()
            return true
        }
        return false
    }


    /**
     * Runs the checks in a fixed priority order (sign-in, meal, steps, red-envelope rain) and
     * stops at the first one that sends. So a single call sends at most one reminder, and
     * lower-priority ones wait for a later call.
     */
    fun checkNotifyTask() {
        MyLog.elog("checkNotifyTask called!")

        val pref = MyApplication.getPreference("notify_setting")
        // The day string is computed once, so every check in this call compares against the same
        // day.
        val newDayTime = MyTimeUtils.dayTimeString(timeSync.serverTimeMs)

        //1.提示签到
        if (checkSign(pref, newDayTime)) {
            MyLog.elog("发送签到通知......")
            return
        }

        //2.提示吃饭
        if (checkChiFan(pref, newDayTime)) {
            MyLog.elog("发送餐补通知......")
            return
        }

        //3.提示步数领取
        if (checkBuShu(pref, newDayTime)) {
            MyLog.elog("发送步数通知")
            return
        }

        //4.提示红包雨
        if (checkHby(pref, newDayTime)) {
            MyLog.elog("发送红包雨推送")
            return
        }
    }


    /**
     * Unregisters the sensor listener and the receivers registered in onCreate, each receiver only
     * if it was created, and stops the timer.
     */
    override fun onDestroy() {
        mSensorManager.unregisterListener(this)
        // The timer is nullable, so it is cancelled only if TimeSync holds one.
        timeSync.timer?.cancel()
        gmReceiver?.let {
            unregisterReceiver(it)
        }
        bsOrTargetChangedReceiver?.let {
            unregisterReceiver(it)
        }
        stopSelf()
        super.onDestroy()
    }


    /**
     * setPackage restricts delivery of the broadcast to receivers in this app.
     */
    private fun sendSysBuShuBroadCast(bushu: Int) {
        MyLog.elog("============================================")
        MyLog.elog("发送系统步数广播....")
        MyLog.elog("============================================")
        val busIntent = Intent()
        busIntent.action = "com.action.bushu"
        busIntent.setPackage(packageName)
        busIntent.putExtra("sys_bushu", bushu)
        sendBroadcast(busIntent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent arrives when the system restarts a sticky service. The fields then keep
        // their current values.
        if (intent == null) return Service.START_STICKY
        userId = intent.getIntExtra("user_id", -1)
        wxId = intent.getStringExtra("wx_id") ?: ""
        val fgService = intent.getBooleanExtra(Msg.IntentKey_FgService, false)
        MyLog.elog("===============InService, userId:${userId},wxId:${wxId},fgService:${fgService}")
        // The step and target values are applied only when both the foreground flag and
        // "resdient_flag" are true.
        if (fgService) {
            if (intent.getBooleanExtra("resdient_flag", false)) {
                remoteInfo.bs = intent.getIntExtra("cur_bushu", -1)
                remoteInfo.target = intent.getIntExtra("bs_target", -1)
            }
        }
        return Service.START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onSensorChanged(event: SensorEvent?) {
        MyLog.elog("Service onSensorChanged called!")
        if (event == null) return
        when (event.sensor.type) {

            Sensor.TYPE_STEP_COUNTER -> {
                // values[0] is a float cumulative count; toInt truncates it.
                bushu = event.values[0].toInt()
                queue.add(bushu)
                remoteInfo.updateBySysBs(bushu)
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    /**
     * Scans the running processes for one named after this package with foreground importance, and
     * returns false if none is found.
     */
    fun isAppInFg(): Boolean {
        val activityManager = (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
        val processInfos = activityManager.runningAppProcesses
        for (process in processInfos) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (process.processName == packageName) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * The request code is the destination value, so each destination gets its own PendingIntent.
     * FLAG_UPDATE_CURRENT refreshes the extras of an existing one. For example, Int_Hby from a
     * reminder and from the remote view's llhby button resolve to the same PendingIntent.
     */
    private fun dstPendingIntent(where: Int): PendingIntent {
        val intent = Intent(applicationContext, EmptyActivity::class.java)
        intent.putExtra(IntentKey.ComeFromWhere, where)
        return PendingIntent.getActivity(
            applicationContext,
            where,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    private fun sendRemindNotify(title: String, desc: String, fromWhere: Int) {
        val nm = NotificationManagerCompat.from(applicationContext)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists leaves its importance unchanged, so calling
            // this on every reminder is harmless.
            val channel = NotificationChannel(NotifiConfig.Channel_Remind_Id, NotifiConfig.Channel_Remind_Name, NotificationManager.IMPORTANCE_LOW)
            nm.createNotificationChannel(channel)
        }

        val notification = NotificationCompat.Builder(this, NotifiConfig.Channel_Remind_Id).run {
            setPriority(NotificationCompat.PRIORITY_DEFAULT)
            setContentTitle(title)
            setContentText(desc)
            setOnlyAlertOnce(true)
            setContentIntent(dstPendingIntent(fromWhere))
            setVisibility(Notification.VISIBILITY_PUBLIC)
            setSmallIcon(R.mipmap.ic_launcher)
            setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
            setAutoCancel(true)
            build()
        }
        // Every reminder uses id 1, so a new reminder replaces the one already shown.
        nm.notify(1, notification)
    }

    /**
     * Builds an ongoing notification whose custom view reflects remoteInfo, then calls
     * startForeground with id 0x111. Later calls replace that same notification.
     */
    private fun sendResidentNotify() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nm = NotificationManagerCompat.from(applicationContext)
            val channel =
                NotificationChannel("id_resident", "常驻通知", NotificationManager.IMPORTANCE_LOW)
            nm.createNotificationChannel(channel)
        }

        val notification = NotificationCompat.Builder(this, "id_resident").run {
            setPriority(NotificationCompat.PRIORITY_DEFAULT)
            setContentTitle(resources.getString(R.string.app_name))
            setOngoing(true)
            setContentIntent(dstPendingIntent(IntentValue.Int_Resident))
            setCustomContentView(buildRemoteView())
            setContentText("健康生活,从每日健走开始.")
            setSmallIcon(R.mipmap.ic_launcher)
            setOnlyAlertOnce(true)
            setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
            setNumber(1)
            setAutoCancel(false)
            build()
        }
        startForeground(0x111, notification)
    }

    /**
     * Shows the step count and progress percentage, with two tap areas that open EmptyActivity
     * with different destination values.
     */
    private fun buildRemoteView(): RemoteViews {
        return RemoteViews(packageName, R.layout.remote_resdient).apply {
            setTextViewText(R.id.tvBuShu, "${remoteInfo.bs}步")
            setTextViewText(R.id.tvProgress, "${remoteInfo.getProgress()}%")
            setOnClickPendingIntent(R.id.llZp, dstPendingIntent(IntentValue.Int_ZhuanPan))
            setOnClickPendingIntent(R.id.llhby, dstPendingIntent(IntentValue.Int_Hby))
        }
    }

    /**
     * Feeds the latest bushu into remoteInfo and rebuilds the resident notification only when the
     * step count or target is flagged as changed.
     */
    fun checkRemoteInfo() {
        remoteInfo.updateBySysBs(bushu)
        if (remoteInfo.bsChanged || remoteInfo.targetChanged) {
            sendResidentNotify()
        }
    }


    /**
     * Trims the queue until at most two entries remain, then broadcasts the older of them. For
     * example, [100, 105, 110, 115] drops 100 and 105, broadcasts 110 and leaves [115]. The next
     * call with no new events broadcasts 115.
     */
    fun checkBsQueue() {
        // 只保留最近的步数, 多余的丢弃
        while (queue.size >= 3) {
            MyLog.elog("丢掉几个...")
            queue.poll()
        }
        if (queue.size > 0) {
            val value = queue.poll()
            sendSysBuShuBroadCast(value)
        }
    }


}
