package com.garterex

import android.content.Intent
import android.util.DisplayMetrics
import android.widget.Toast
import com.anythink.core.api.ATSDK
import com.evberio.SharedInfoService
import com.garterex.app.model.AppCache
import com.garterex.app.model.UserViewModel
import com.garterex.ext.Json
import com.garterex.msg.Msg
import com.garterex.msg.MsgKey
import com.garterex.services.ServerService
import com.garterex.tools.AppConfig
import com.garterex.tools.GUtils
import com.garterex.tools.MyTimeUtils
import com.garterex.vo.Type
import com.garterex.vo.User
import com.hjq.permissions.XXPermissions
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.commonsdk.UMConfigure

/**
 * The app's shared state: the current user, a clock that follows the server, the server config,
 * the login state, and the set-up of each process. Accessors that exist both as a property and as
 * a getter/setter function carry a JVM name on one side, so both forms compile.
 */
object AppUtil {
    private const val WxAppId = "YOUR_WX_APP_ID"
    // keeps the account between starts, so a login asks the server for the same user
    private const val PrefUser = "app_user"

    val app: MyApplication
        get() = MyApplication.app

    /**
     * Never null. Before the first login it is an invalid user (user_id -1, or the saved account's
     * id); a login copies the server's user into this same instance.
     */
    @JvmField
    val user = User(-1, 0, 0, 0, 0, 0, 0, 0, 0, 0, "", "", 0, "")

    @JvmStatic
    fun getUser(): User = user

    var coin: Int
        get() = user.coin
        @JvmName("assignCoin") set(value) {
            user.coin = value
        }

    @JvmStatic
    fun setCoin(c: Int) {
        coin = c
    }

    var money: Int
        get() = user.money
        set(value) {
            user.money = value
        }

    @JvmStatic
    fun increaseCoin(count: Int) {
        user.coin += count
    }

    /**
     * Server time minus device time, taken from the server's serverTime at each login.
     */
    private var timeOffsetMs = 0L

    @JvmStatic
    fun getSysTime(): Long = System.currentTimeMillis() + timeOffsetMs

    val sysTime: Long
        @JvmName("sysTimeMs") get() = getSysTime()

    @JvmStatic
    fun appViewModel(): UserViewModel = app.getUserViewModel()

    /**
     * One shared instance: a loaded config is copied into it with copyFrom.
     */
    @JvmField
    val serverConfig = ServerConfig()

    @JvmStatic
    fun getServerConfig(): ServerConfig = serverConfig

    lateinit var dm: DisplayMetrics

    private lateinit var mWxApi: IWXAPI

    @JvmStatic
    fun getWxApi(): IWXAPI = mWxApi

    val wxApi: IWXAPI
        @JvmName("wxApiOf") get() = mWxApi

    val welcomeName: String
        get() = user.wx_name.ifEmpty { "用户${user.user_id}" }

    @JvmStatic
    fun toast(msg: String) {
        Toast.makeText(app, msg, Toast.LENGTH_SHORT).show()
    }

    private var login = false
    private val syncInfo = SyncInfo()
    // the day's step target reported as reached (reset by each login, which a new day brings)
    private var bsCompleted = false

    @JvmStatic
    fun isLogin(): Boolean = login

    /**
     * Takes the server's user (and clock), clears the per-day caches, remembers the account and
     * tells ServerService (cmd 1), then starts it with this mode's extras.
     */
    @JvmStatic
    fun onLoginSuccess(u: User) {
        if (u.loginTime > 0) timeOffsetMs = u.loginTime - System.currentTimeMillis()
        user.copyFrom(u)
        login = user.user_id > 0
        AppCache.init()
        bsCompleted = false
        syncInfo.updateLoginTime(getSysTime())
        MyApplication.getPreference(PrefUser).edit()
            .putInt("user_id", user.user_id).putString("wx_id", user.wx_id).apply()
        app.serverProxy?.sendMsgToServer(Msg.C2S_LoginOrOut, Json {
            MsgKey.ServerTimeMs to getSysTime()
            MsgKey.UserId to user.user_id
            MsgKey.BsTarget to user.bs_target
            MsgKey.CurBs to user.bs
        }.toString())
        startBgService()
    }

    /**
     * Takes the invalid user but keeps the account ids, so the next login asks for the same user.
     */
    @JvmStatic
    fun onLoginFail(u: User) {
        val userId = user.user_id
        val wxId = user.wx_id
        user.copyFrom(u)
        user.user_id = userId
        user.wx_id = wxId
        login = false
    }

    /**
     * The red-packet rain opens 10 minutes after the last play.
     */
    @JvmStatic
    fun isHbyCanPlay(): Boolean =
        getSysTime() - (AppCache.hbyInfo?.lastTimeMs ?: 0L) >= GUtils.TenMinutes

    @JvmStatic
    fun isHbyTodayCompleted(): Boolean = (AppCache.hbyInfo?.count ?: 0) >= serverConfig.hbyMax1Day

    /**
     * One sign-in per day (by the server clock).
     */
    @JvmStatic
    fun canSign(): Boolean =
        MyTimeUtils.dayTimeString(getSysTime()) != MyTimeUtils.dayTimeString(user.sign_time_stamp)

    @JvmStatic
    fun updateSignInfo(signTimeMs: Long, signedCount: Int) {
        user.sign_time_stamp = signTimeMs
        user.signed_count = signedCount
    }

    /**
     * (Re)starts ServerService with the review mode and as a foreground service, as
     * ServerService.onStartCommand reads them.
     */
    @JvmStatic
    fun startBgService() {
        val intent = Intent(app, ServerService::class.java)
        intent.putExtra(Msg.IntentKey_IsFake, AppConfig.isFake())
        intent.putExtra(Msg.IntentKey_FgService, Msg.FgServiceNotification)
        app.startService(intent)
    }

    /**
     * Once the day's steps reach the target, reports the step task (once per login day).
     * Called on a binder thread too, so the report goes through the main thread.
     */
    @JvmStatic
    fun checkBsCompletion() {
        if (login && !bsCompleted && user.bs >= user.bs_target) {
            bsCompleted = true
            app.myHandler.post { appViewModel().zhuanReportTask(Type.BuShu) }
        }
    }

    /**
     * Folds the step counter's running total into today's steps: the rise since the last total
     * is added.
     */
    @JvmStatic
    fun updateUserBs(sysBs: Int) {
        if (sysBs > user.bs_sys) user.bs += sysBs - user.bs_sys
        user.bs_sys = sysBs
    }

    /**
     * Called before each request: once the server day has changed since the login, logs in again
     * (syncUser), which brings the new day's user and clears the day's caches.
     */
    @JvmStatic
    fun reqSyncUser() {
        if (!login || syncInfo.syncing || getSysTime() < syncInfo.syncTime) return
        syncInfo.syncing = true
        app.myHandler.post {
            appViewModel().syncUser(user.bs_sys) { ok ->
                if (!ok) syncInfo.syncing = false
            }
        }
    }

    /**
     * Main process: the saved account, screen metrics, WeChat, the permission prompt, and the ad
     * and analytics SDKs once the privacy agreement has been given.
     */
    @JvmStatic
    fun initLocal(app: MyApplication) {
        val pref = MyApplication.getPreference(PrefUser)
        user.user_id = pref.getInt("user_id", -1)
        user.wx_id = pref.getString("wx_id", "")!!
        dm = app.resources.displayMetrics
        mWxApi = WXAPIFactory.createWXAPI(app, WxAppId, true)
        mWxApi.registerApp(WxAppId)
        XXPermissions.setInterceptor(PermissionInterceptor())
        if (SharedInfoService.getInstance(app).getIsAgreeProtocol()) app.initTopOnAndAd()
    }

    /**
     * The service process (ServerService) needs the screen metrics only.
     */
    @JvmStatic
    fun initOthers(app: MyApplication) {
        dm = app.resources.displayMetrics
    }

    @JvmStatic
    fun initUmeng() {
        UMConfigure.init(app, "YOUR_UMENG_APPKEY", "hw", UMConfigure.DEVICE_TYPE_PHONE, "")
    }

    @JvmStatic
    fun initTopOn() {
        ATSDK.init(app, "YOUR_TOPON_APP_ID", "YOUR_TOPON_APP_KEY")
    }
}
