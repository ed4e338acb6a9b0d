/*
 * Decides where the launch screen goes next and waits for two conditions before leaving. It loads
 * config first, falling back to defaults on failure, then checks policy acceptance and either
 * opens ProtocolActivity or starts login. A splash ad is possible only on a plain launch. The ad
 * path and the delayed callback from the view model set hasHandleJump, and the login callback sets
 * loginCompleted. Each of these paths calls checkJump, which leaves for MainActivity, or
 * FakeMainActivity when AppConfig.isFake(), only once both flags are true.
 */
package com.garterex

import android.content.Intent
import android.widget.FrameLayout
import androidx.activity.viewModels
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.network.toutiao.TTATRequestInfo
import com.anythink.splashad.api.ATSplashAd
import com.anythink.splashad.api.ATSplashAdListener
import com.ralvovo.FakeMainActivity
import com.garterex.app.model.WelcomeViewModel
import com.garterex.base.BaseActivity
import com.garterex.tools.AppConfig
import com.garterex.tools.IntentKey
import com.garterex.tools.MyLog
import com.evberio.PermissionUtil
import com.evberio.ProtocolActivity
import com.evberio.SharedInfoService

/**
 * 欢迎页面，需要处理启动识别.登录成功.权限检查等任务
 */
class WelcomeActivity : BaseActivity(), ATSplashAdListener {
    /**
     * True once the ad phase has ended or been skipped; checkJump needs it together with
     * loginCompleted.
     */
    var hasHandleJump = false
    var loginCompleted = false
    lateinit var container: FrameLayout  //开屏广告的容器
    var splashAd: ATSplashAd? = null
    val model by viewModels<WelcomeViewModel>()
    /**
     * Stays -1 when the launching intent carries no ComeFromWhere extra, which counts as a plain
     * launch; normalLogic reads it and gotoMainActivity forwards it.
     */
    var comefrom: Int = -1
    val bShowSplashAd = false        //是否需要展示 穿山甲 的开屏广告

    private fun gotoMainActivity() {
        if (AppConfig.isFake()) startActivity(Intent(this, FakeMainActivity::class.java))
        else {
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra(IntentKey.ComeFromWhere, comefrom)
            MyLog.elog("========WelcomeActivity comefrom:" + comefrom + "==================")
            startActivity(intent)
        }
        // Both branches finish here, so Back does not return to this screen.
        finish()
    }

    override fun getContentViewResId(): Int {
        return R.layout.splash_ad_show
    }

    override fun isUseFullScreenMode(): Boolean {
        return false
    }

    override fun initView() {
        container = findViewById(R.id.splash_ad_container)
        model.preventSplashCallback {    //10s后,调用跳转.
            MyLog.info("======== 10s 后的特殊处理!")
            // The flag guard keeps this from repeating a jump that an ad callback already handled,
            // but the login must still finish before checkJump moves on.
            if (!hasHandleJump) {
                hasHandleJump = true
                checkJump()
            }
        }
    }

    private fun initSplashAd() {
        // The container is sized to the full width and 85% of the height; for example, a
        // 2000px-tall screen gives 1700px, and the same numbers go to the ad as key_width and
        // key_height.
        val params = container.layoutParams    //设置广告的显示大小
        params.width = resources.displayMetrics.widthPixels
        params.height = (resources.displayMetrics.heightPixels * 0.85f).toInt()

        val info = TTATRequestInfo("YOUR_TOUTIAO_APP_ID",
            "YOUR_TOUTIAO_SLOT_ID", false)
        info.adSourceId = "YOUR_AD_SOURCE_ID"
        splashAd = ATSplashAd(this, "YOUR_SPLASH_PLACEMENT_ID", info, this)
        ATSplashAd.checkSplashDefaultConfigList(this, "YOUR_SPLASH_PLACEMENT_ID", null)
        val map: MutableMap<String, Any> = HashMap()
        map["key_width"] = params.width
        map["key_height"] = params.height
        splashAd?.apply {
            setLocalExtra(map)
            // A ready ad is shown at once; otherwise loadAd runs, and onAdLoaded shows the ad or
            // onNoAdError moves on.
            if (isAdReady) {        // Check the splash ad is ready to show or not.
                MyLog.elog("SplashAd is ready to show.")
                show(this@WelcomeActivity, container) //  Show the splash ad in the Window.
            } else {
                MyLog.elog("SplashAd isn't ready to show, start to request.")
                loadAd()       //  Request splash ad.
            }
        }
    }

    override fun initData() {
        model.loadConfig { ok ->
            if (!ok) {
                AppUtil.getServerConfig().copyFrom(ServerConfig.defaultServerConfig)
                MyLog.error("超时-----.使用默认配置.....")
            }
            MyLog.info("AppConfig.isFake:" + AppConfig.isFake())
            if (!acceptPolicy()) {
                val intent = Intent(this, ProtocolActivity::class.java)
                startActivity(intent)
                finish()
                return@loadConfig
            } else {
                normalLogic()
            }
        }
    }

    // 正常的业务逻辑.
    private fun normalLogic() {
        MyLog.info("===============WelcomeActivity normalLogic==========================")
        // Login runs asynchronously, and its result argument is ignored, so loginCompleted becomes
        // true whether or not the login succeeds.
        model.getSysBsFromService { sysbs ->
            AppUtil.appViewModel().login2(sysbs) { _ ->
                loginCompleted = true
                checkJump()
                MyLog.info("set loginCompleted:" + loginCompleted)
            }
        }
        comefrom = intent.getIntExtra(IntentKey.ComeFromWhere, -1)
        //从启动入口进入时才可能展示开屏广告
        if (comefrom == -1) {
            if (AppConfig.isFake() || !bShowSplashAd) {
                hasHandleJump = true
            } else {
                initSplashAd()
            }
        } else {
            hasHandleJump = true
        }
    }

    private fun acceptPolicy(): Boolean {
        val sharedInfoService: SharedInfoService = SharedInfoService.getInstance(this)
        val intent: Intent = getIntent()
        // An intent with no action passes directly; otherwise both the permissions and the stored
        // agreement flag must hold.
        if (intent.getAction() == null) return true
        if (PermissionUtil.verifyPermissions(this, PermissionUtil.PERMISSIONS)) {
            if (sharedInfoService.getIsAgreeProtocol()) return true
        }
        return false
    }

    private fun jumpToMainActivity() {
        // If login is still pending, checkJump does nothing here, and the later login callback
        // performs the jump.
        if (!hasHandleJump) hasHandleJump = true
        checkJump()
        return
    }

    override fun onDestroy() {
        super.onDestroy()
        splashAd?.onDestory()
    }


    fun checkJump() {
        // Example: the ad is dismissed before login ends, so hasHandleJump is true but
        // loginCompleted is false and nothing happens; the login callback then calls this again
        // and the screen navigates.
        if (hasHandleJump && loginCompleted) gotoMainActivity()
    }

    override fun onAdLoaded() {
        MyLog.elog("开屏广告加载成功!")
        splashAd?.apply {
            show(this@WelcomeActivity, container) //  Show the splash ad in the Window.
        }
    }

    override fun onNoAdError(adError: AdError?) {
        MyLog.elog("onNoAdError: " + adError?.fullErrorInfo)
        // With no ad to show, the ad phase ends here as if the ad had been dismissed.
        jumpToMainActivity()
    }

    override fun onAdShow(p0: ATAdInfo?) {
    }

    override fun onAdClick(p0: ATAdInfo?) {
    }

    override fun onAdDismiss(p0: ATAdInfo?) {
        MyLog.info("============= onAdDismiss called!")
        jumpToMainActivity()
    }

}
