/*
 * The service turns step-counter sensor events into a per-user record in localUserInfo and serves
 * bound clients through an IBSService binder. Clients send login, target, check-in and preference
 * messages through sendMsgToServer. Each sensor reading goes through sendSysBsToClient, which
 * counts new steps locally when no client answers. A one-second coroutine loop advances
 * serverTimeMs once isValid is set, runs checkTask on whole minutes and syncs to the server.
 * isValid is set true only by the login message or by a daemon start with a saved user id, and the
 * resident notification is built once and then refreshed in place.
 */
package com.garterex.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.DeadObjectException
import android.os.IBinder
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.garterex.EmptyActivity
import com.garterex.IBSService
import com.garterex.IClient
import com.garterex.R
import com.garterex.ext.parseSyncResponse
import com.garterex.ext.process
import com.garterex.msg.Msg
import com.garterex.msg.MsgKey
import com.garterex.msg.NotifiConfig
import com.garterex.receivers.BootReceiver
import com.garterex.tools.Http
import com.garterex.tools.IntentKey
import com.garterex.tools.IntentValue
import com.garterex.tools.MyLog
import com.garterex.tools.NetWorkUtil
import dai.android.util.AndroidUtils
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class ServerService : Service() {
    /**
     * Set by setClient on a binder thread and cleared to null on DeadObjectException; while null,
     * sendSysBsToClient adds new steps locally.
     */
    var clientProxy: IClient? = null
    /**
     * Volatile because the binder thread, the main thread and the Default-dispatcher loop all read
     * or write it.
     */
    @Volatile
    var isValid = false
    /**
     * remoteView and notification are created lazily by createOrUpdateResidentNotify and reused
     * afterwards; sendSysBsToClient refreshes the notification only when both exist.
     */
    var remoteView: RemoteViews? = null
    var notification: Notification? = null
    /**
     * Starts true, so notification work and checkTask stay off until onStartCommand reads
     * IntentKey_IsFake as false.
     */
    var isFake = true
    val localUserInfo: LocalUserInfo = LocalUserInfo()
    private var receiver: BootReceiver? = null
    /**
     * Becomes true after the first sensor reading, or at once when there is no sensor or
     * registration fails; until then querySysbs returns -1.
     */
    var b_init_sys_bs = false
    private var eventLoop: Job? = null

    companion object {
        const val kEnableSysBroadcast = false
    }

    private var sensorListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            when (event.sensor.type) {
                Sensor.TYPE_STEP_COUNTER -> {
                    // The step counter reports a running total in values[0], so lastSysBs holds
                    // the latest total, not a difference.
                    localUserInfo.lastSysBs = event.values[0].toInt()
                    sendSysBsToClient()
                    // The flag also makes this log line appear only for the first reading.
                    if (!b_init_sys_bs) {
                        MyLog.info("=====Service读到系统步数!")
                        b_init_sys_bs = true
                    }
                }
            }
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        }
    }

    /**
     * These stub methods run on binder threads, not on the main thread.
     */
    private var server: IBSService.Stub = object : IBSService.Stub() {
        override fun setClient(client: IClient?) {
            clientProxy = client
        }

        override fun sendMsgToServer(cmd: Int, info: String) {
            when (cmd) {
                Msg.C2S_LoginOrOut -> {
                    MyLog.info("收到 C2S_LoginOrOut 消息!")
                    val j = JSONObject(info)
                    // Written under the same lock the event loop uses for its per-second
                    // increment; the other fields are written without a lock.
                    synchronized(localUserInfo) { localUserInfo.serverTimeMs = j.getLong(MsgKey.ServerTimeMs) }
                    val uid = j.getInt(MsgKey.UserId)
                    localUserInfo.bsTarget = j.getInt(MsgKey.BsTarget)
                    localUserInfo.bs = j.getInt(MsgKey.CurBs)
                    localUserInfo.loadInfo(uid)
                    // Set only after loadInfo, so the event loop never ticks on a user that has
                    // not been loaded.
                    isValid = true
                    // The saved id lets a daemon start in onStartCommand reload this user without
                    // a new login message.
                    ServicePref.saveUserId(uid)
                    MyLog.info("localUserInfo:$localUserInfo")
                }

                Msg.C2S_ChangeBsTarget -> {
                    MyLog.info("收到 C2S_ChangeBsTarget 消息")
                    val j = JSONObject(info)
                    localUserInfo.bsTarget = j.getInt(MsgKey.BsTarget)
                    localUserInfo.bs = j.getInt(MsgKey.CurBs)
                    MyLog.info("localUserInfo:$localUserInfo")
                }

                Msg.C2S_SignSuccess -> {
                    MyLog.info("收到 C2S_SignSuccess 消息")
                    localUserInfo.updateSignTime()
                }

                Msg.C2S_BuShuDaKaSuccess -> {
                    MyLog.info("收到 C2S_BuShuDaKaSuccess 消息")
                    localUserInfo.updateBuShuDaKaSuccessTime()
                }

                Msg.C2S_PlayHby -> {
                    MyLog.info("收到 C2S_PlayHby 消息")
                    localUserInfo.updatePlayHbyTime()
                }

                Msg.C2S_ZaoDaKaSuccess -> {
                    MyLog.info(" 收到 C2S_ZaoDaKaSuccess 消息")
                    localUserInfo.updateChiFan(ChiFanTime.ZAO)
                }

                Msg.C2S_ZhongDaKaSuccess -> {
                    MyLog.info(" 收到 C2S_ZhongDaKaSuccess 消息")
                    localUserInfo.updateChiFan(ChiFanTime.ZHONG)
                }

                Msg.C2S_XiaWuDaKaSuccess -> {
                    MyLog.info(" 收到 C2S_XiaWuDaKaSuccess 消息")
                    localUserInfo.updateChiFan(ChiFanTime.XIAWU)
                }

                Msg.C2S_WanDaKaSuccess -> {
                    MyLog.info(" 收到 C2S_WanDaKaSuccess 消息")
                    localUserInfo.updateChiFan(ChiFanTime.WAN)
                }

                Msg.C2S_XiaoyeDaKaSuccess -> {
                    MyLog.info(" 收到 C2S_XiaoyeDaKaSuccess 消息")
                    localUserInfo.updateChiFan(ChiFanTime.XIAOYE)
                }

                Msg.C2S_Pref_Resident -> {
                    // String.toBoolean gives true only for "true", ignoring case; any other text,
                    // including an empty string, stores false.
                    localUserInfo.residentInfo.updateFlag(info.toBoolean())
                    // 常驻通知栏: on shows the resident notification again, off takes it down
                    if (isFake) return
                    if (localUserInfo.residentInfo.bFlag) createOrUpdateResidentNotify(false)
                    else {
                        // stopForeground(true) removes the notification if it was started in the
                        // foreground, and cancel covers one posted with notify; the notification
                        // field stays set, so turning the switch back on reposts with notify.
                        stopForeground(true)
                        NotificationManagerCompat.from(applicationContext).cancel(NotifiConfig.Resident)
                    }
                }
                Msg.C2S_Pref_Sign -> localUserInfo.signInfo.updateFlag(info.toBoolean())
                Msg.C2S_Pref_Hby -> localUserInfo.hbyInfo.updateFlag(info.toBoolean())
                Msg.C2S_Pref_ChiFan -> localUserInfo.cfInfo.updateFlag(info.toBoolean())
                Msg.C2S_Pref_BuShu -> localUserInfo.bsInfo.updateFlag(info.toBoolean())
                else -> {}
            }
        }

        // Example: before any reading this returns -1; with no sensor, b_init_sys_bs is already
        // true, so it returns sysBs unchanged.
        override fun querySysbs(): Int {
            if (b_init_sys_bs) {
                return localUserInfo.sysBs
            }
            return -1
        }

        // Returns false before login and for any cmd other than the five preference codes.
        override fun queryPrefFlag(cmd: Int): Boolean {
            var ret = false
            if (!isValid) {
                MyLog.info("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                MyLog.info("玩家还未登陆....")
                return false
            }
            when (cmd) {
                Msg.C2S_Pref_Resident -> ret = localUserInfo.residentInfo.bFlag
                Msg.C2S_Pref_Sign -> ret = localUserInfo.signInfo.bFlagSign
                Msg.C2S_Pref_Hby -> ret = localUserInfo.hbyInfo.bFlagRemind
                Msg.C2S_Pref_ChiFan -> ret = localUserInfo.cfInfo.bFlagChiFan
                Msg.C2S_Pref_BuShu -> ret = localUserInfo.bsInfo.bFlagBs
            }
            return ret
        }
    }

    override fun onCreate() {
        super.onCreate()
        val sensorMgr = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
        if (sensor != null) {
            // A false result from registerListener is handled like a missing sensor, so querySysbs
            // does not keep returning -1.
            if (sensorMgr.registerListener(
                    sensorListener,
                    sensor,
                    SensorManager.SENSOR_DELAY_FASTEST
                )
            ) {
                MyLog.info("步数传感器监听成功!")
            } else {
                MyLog.info("不支持步数传感器!")
                b_init_sys_bs = true
            }
        } else {
            MyLog.info("====没有传感器 b_init_sys_bs")
            b_init_sys_bs = true
        }
        // The loop starts before any login and only sleeps until isValid turns true.
        startEventLoop()
        registerSomeReceivers()
    }

    override fun onBind(intent: Intent?): IBinder {
        return server
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        // A sticky restart brings no intent.
        if (intent == null) return START_STICKY
        // The extra key is spelled as it stands, and any value above zero counts as a daemon
        // start.
        val daemon = intent.getIntExtra("deamon", -1)
        if (daemon > 0) {
            MyLog.info("============ by deamon")
            val uid = ServicePref.getUserId()
            // the saved user goes on, as after its login (C2S_LoginOrOut)
            if (uid > 0) {
                localUserInfo.loadInfo(uid)
                isValid = true
            }
        }

        if (isValid) {
            // Read again on every start; when the extra is missing, isFake becomes true and no
            // notification is posted.
            isFake = intent.getBooleanExtra(Msg.IntentKey_IsFake, true)
            if (isFake) return START_STICKY
            // This choice only matters when the notification is first built; later calls repost it
            // with notify.
            val bfg = intent.getIntExtra(Msg.IntentKey_FgService, -1)
            if (bfg == Msg.FgServiceNotification) {
                MyLog.info("====发送前台服务的通知")
                createOrUpdateResidentNotify(true)
            } else {
                MyLog.info("====发送普通通知")
                createOrUpdateResidentNotify(false)
            }
        }

        return START_STICKY
    }

    private fun startEventLoop() {
        MyLog.info("ServerService启动事件循环......")
        // Cancelling eventLoop in onDestroy also cancels this child loop.
        eventLoop = CoroutineScope(EmptyCoroutineContext).launch {
            launch(Dispatchers.Default) {
                while (isActive) {
                    // serverTimeMs moves forward by a fixed 1000 per pass, not by measured time,
                    // and only after login.
                    delay(1000L)
                    if (isValid) {
                        synchronized(localUserInfo) { localUserInfo.serverTimeMs = localUserInfo.serverTimeMs + 1000L }
                        // Example: 119_000 becomes 120_000, giving a timestamp of 120; 120 % 10
                        // logs a tick and 120 % 60 allows checkTask.
                        val timestamp = localUserInfo.serverTimeMs / 1000
                        if (timestamp % 10L == 0L) {
                            MyLog.elog("ServerService tick...")
                        }

                        // checkTask runs only for a non-fake start while the app is not in the
                        // foreground.
                        if (timestamp % 60L == 0L && !isFake && !AndroidUtils.isAppInFg(
                                this@ServerService
                            )
                        ) checkTask()
                        // syncSysBuShu suspends, so the next delay begins only after the network
                        // round trip ends.
                        if (timestamp % SyncBsRate == 0L) syncSysBuShu()
                    }
                }
            }
        }
    }

    /**
     * Stops at the first check that returns true, in the order sign, ChiFan, BuShu, Hby, so at
     * most one of these checks succeeds per call; nothing is checked while notifications are
     * disabled.
     */
    internal fun checkTask() {
        if (!AndroidUtils.isNotificationEnabled(this)) {
            MyLog.info("================通知权限没开,不用检查!!")
            return
        }
        MyLog.info("================检查各种通知服务!!")
        if (localUserInfo.checkSignRemind(this)) {
            MyLog.info("=============发送签到通知...")
            return
        }
        if (localUserInfo.checkChiFanRemind(this)) {
            MyLog.info("=========发送餐补通知...")
            return
        }
        if (localUserInfo.checkBuShuRemind(this)) {
            MyLog.info("=========发送步数通知...")
            return
        }

        if (localUserInfo.checkHbyRemind(this)) {
            MyLog.info("=========发送红包雨通知...")
            return
        }
    }

    /**
     * With no network the sync is skipped for this tick and is not retried; the result is only
     * logged.
     */
    internal suspend fun syncSysBuShu() {
        MyLog.info("上报一次步数.")
        if (NetWorkUtil.networkConnected()) {
            withContext(Dispatchers.IO) {
                val postUrl = "user/sync?user_id=${localUserInfo.userId}" +
                        "&sys_bushu=${localUserInfo.sysBs}&time=${localUserInfo.serverTimeMs}"
                val rsp = Http.asyncHttpReq(this, postUrl)
                // a reply that is not JSON fails the sync, as one that does not parse
                val data = rsp.process(::parseSyncResponse)
                if (data.err == 0) {
                    MyLog.info("同步成功!")
                } else {
                    MyLog.elog("同步失败! err:${data.err}")
                }
            }
        }
    }

    /**
     * bFgService is read only on the first build, when the notification field is still null.
     */
    private fun createOrUpdateResidentNotify(bFgService: Boolean) {
        // the 常驻通知栏 switch is off
        if (!localUserInfo.residentInfo.bFlag) return
        // inflate remoteView
        if (remoteView == null) {
            remoteView = RemoteViews(packageName, R.layout.remote_resdient)

            // listen events of these controls
            remoteView!!.setOnClickPendingIntent(
                R.id.llZp,
                dstPendingIntent(IntentValue.Int_ZhuanPan)
            )
            remoteView!!.setOnClickPendingIntent(
                R.id.llhby,
                dstPendingIntent(IntentValue.Int_Hby)
            )
        }

        // update values of these controls
        val percent = localUserInfo.calPercent()
        remoteView!!.setTextViewText(R.id.tvBuShu, "${localUserInfo.bs}步")
        // calPercent is scaled and truncated: 0.456 gives "45%".
        remoteView!!.setTextViewText(R.id.tvProgress, "${(percent * 100).toInt()}%")
        val notificationManager = NotificationManagerCompat.from(applicationContext)

        if (notification == null) {
            // Notification channels exist only from API 26, and this one is created only with the
            // first build.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(
                    NotificationChannel(
                        NotifiConfig.ResidentChannelId,
                        NotifiConfig.ResidentChannelName,
                        NotificationManager.IMPORTANCE_LOW
                    )
                )
            }
            notification = NotificationCompat.Builder(this, NotifiConfig.ResidentChannelId)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentTitle(resources.getString(R.string.app_name))
                .setOngoing(true)
                .setContentIntent(dstPendingIntent(IntentValue.Int_Resident))
                .setCustomContentView(remoteView)
                .setContentText("健康生活,从天天健走开始.")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setOnlyAlertOnce(true)
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
                .setNumber(1)
                .setAutoCancel(false).build()
            // In the foreground path the notification is posted by startForeground, so no separate
            // notify is needed.
            if (bFgService) startForeground(NotifiConfig.Resident, notification!!)
            else notificationManager.notify(NotifiConfig.Resident, notification!!)
        } else notificationManager.notify(NotifiConfig.Resident, notification!!)
    }

    /**
     * Using where as the request code keeps one PendingIntent per destination; with a shared code,
     * intents to the same activity would match, and FLAG_UPDATE_CURRENT would overwrite each
     * other's ComeFromWhere extra.
     */
    private fun dstPendingIntent(where: Int): PendingIntent {
        // set up PendingIntent
        val dstIntent = Intent(applicationContext, EmptyActivity::class.java)
        dstIntent.putExtra(IntentKey.ComeFromWhere, where)
        return PendingIntent.getActivity(
            applicationContext, where,
            dstIntent, PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    override fun onDestroy() {
        stopSelf()
        // Stops the per-second loop, so no tick runs against a destroyed service.
        eventLoop?.cancel()
        (getSystemService(Context.SENSOR_SERVICE) as SensorManager).unregisterListener(sensorListener)
        if (receiver != null) unregisterReceiver(receiver)
        receiver = null
        super.onDestroy()
    }

    /**
     * Handles each sensor reading: it lets the client supply sysBs and bs, or adds the steps
     * locally, then refreshes the resident notification.
     */
    fun sendSysBsToClient() {
        MyLog.info("=======================================")
        MyLog.info("sendSysBsToClient called!")
        if (!isValid) {
            // Before login, sysBs simply follows the latest reading and bs is left unchanged.
            localUserInfo.sysBs = localUserInfo.lastSysBs
            return
        }

        var hasSend = false
        if (clientProxy != null) {
            try {
                // hasSend is set before the call, so only a DeadObjectException resets it; the
                // client's JSON reply supplies both sysBs and bs.
                hasSend = true
                val s = clientProxy!!.notifyClient(localUserInfo.lastSysBs)
                val j = JSONObject(s)
                localUserInfo.sysBs = j.getInt(MsgKey.SysBuShu)
                localUserInfo.bs = j.getInt(MsgKey.CurBs)
            } catch (e: DeadObjectException) {
                hasSend = false
                MyLog.info("捕获到 DeadObjectException")
                // Dropping the dead proxy sends later readings straight to the local path until
                // setClient is called again.
                clientProxy = null
            }
        }

        // no client took the count: add the new system steps locally
        if (!hasSend) {
            // Example: sysBs 5000 and lastSysBs 5030 give a delta of 30, so bs grows by 30; a
            // reading not above sysBs leaves both fields unchanged.
            if (localUserInfo.lastSysBs > localUserInfo.sysBs) {
                val delta = localUserInfo.lastSysBs - localUserInfo.sysBs
                localUserInfo.sysBs = localUserInfo.lastSysBs
                localUserInfo.bs = localUserInfo.bs + delta
            }
        }

        // Only an already built notification is refreshed here; the first build happens in
        // onStartCommand or when the resident switch is turned on.
        if (!isFake) {
            if (remoteView != null && notification != null) createOrUpdateResidentNotify(
                false
            )
        }

    }

    /**
     * Every reminder shares the id Nid_Remind, so a new one replaces the previous one; it is
     * silent, closes when tapped and opens EmptyActivity with where as ComeFromWhere.
     */
    fun sendRemindNotify(title: String, desc: String, where: Int) {
        val notificationManager = NotificationManagerCompat.from(applicationContext)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    NotifiConfig.Channel_Remind_Id,
                    NotifiConfig.Channel_Remind_Name,
                    NotificationManager.IMPORTANCE_LOW
                )
            )
        }
        val remindNotification = NotificationCompat.Builder(this, NotifiConfig.Channel_Remind_Id)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentTitle(title)
            .setContentText(desc)
            .setNotificationSilent()
            .setOnlyAlertOnce(true)
            .setContentIntent(dstPendingIntent(where))
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
            .setAutoCancel(true).build()
        notificationManager.notify(NotifiConfig.Nid_Remind, remindNotification)
    }

    private fun registerSomeReceivers() {
    }
}
