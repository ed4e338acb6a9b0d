/*
 * Sets up each process of the app and, in the main process only, starts and binds a background
 * service whose AIDL proxy is kept in serverProxy. Once bound, the main process hands the service
 * the client binder, through which the service passes sysBs and gets back the updated counts as
 * JSON. A death recipient on the service binder clears the proxy and rebinds when the service
 * dies. As a ViewModelStoreOwner, the app gives view models one store for the whole process.
 */
package com.garterex

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Process
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.garterex.ads.NativeAdUtil
import com.garterex.ads.ResumeAdUtil
import com.garterex.ads.SmallNativeAdUtil
import com.garterex.ads.VideoAdUtil
import com.garterex.app.model.UserViewModel
import com.garterex.ext.Json
import com.garterex.msg.MsgKey
import com.garterex.services.ServerService
import com.garterex.tools.MyLog
import com.umeng.commonsdk.UMConfigure
import dai.android.util.AndroidUtils

class MyApplication : Application(), ViewModelStoreOwner {

    /**
     * Null until the service connects, and again after a disconnect or binder death, so callers
     * must null-check it.
     */
    var serverProxy: IBSService?=null
    private var serverConn: ServiceConnection?=null
    val myHandler= Handler(Looper.getMainLooper())

    /**
     * Only assigned at the end of onCreate, so getViewModelStore and getUserViewModel throw if
     * called earlier.
     */
    private lateinit var mAppViewModelStore: ViewModelStore
    private lateinit var mFactory: ViewModelProvider.Factory
    override fun getViewModelStore(): ViewModelStore = mAppViewModelStore

    override fun onCreate() {
        super.onCreate()
        var processName= AndroidUtils.getCurrentProcessNameByAT()
        MyLog.elog("-----------------------------------------")
        MyLog.info("processName:$processName")
        app=this
        UMConfigure.preInit(this,"YOUR_UMENG_APPKEY","hw");
        // Any process not named after the package skips service startup and takes the initOthers
        // path.
        if(processName==this.getPackageName()){
            MyLog.info("主进程id:${Process.myPid()}")
            MyLog.info("verison:${Build.VERSION.RELEASE}")
            AppUtil.initLocal(app)
            c2sStartService()
        }else{
            MyLog.elog("Service 进程Id:${Process.myPid()}")
            AppUtil.initOthers(app)
        }
        mAppViewModelStore = ViewModelStore()
        mFactory = ViewModelProvider.AndroidViewModelFactory.getInstance(this)
    }

    fun initTopOnAndAd(){
        MyLog.info("##### initTopOnAndAd Called!")
        ResumeAdUtil.registerResumeAd(this)
        AppUtil.initUmeng()
        AppUtil.initTopOn()
        NativeAdUtil.initNativeAd()
        SmallNativeAdUtil.initNativeAd()
        VideoAdUtil.initVideoAd()
    }

    companion object{
        lateinit var app:MyApplication

        @JvmStatic fun getPreference(filename:String):SharedPreferences{
            return app.getSharedPreferences(filename,0)
        }
    }

    /**
     * Because the store is app-wide, every call returns the same cached UserViewModel instance.
     */
    fun getUserViewModel():UserViewModel{
        return ViewModelProvider(this,mFactory).get(UserViewModel::class.java)
    }

    /**
     * Starting before binding keeps the service running even after unbindService. BIND_AUTO_CREATE
     * creates it if needed, and the connection is kept in serverConn so binderDied can unbind it.
     */
    private fun c2sStartService() {
        val intent = Intent(applicationContext, ServerService::class.java)
        startService(intent)
        val conn = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                AppUtil.app.serverProxy= IBSService.Stub.asInterface(service)
                MyLog.info("====== service 绑定成功!")
                AppUtil.app.serverProxy?.setClient(AppUtil.app.client)
                service?.linkToDeath(deathRecipient,0)
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                MyLog.info("onServiceDisconnected called! 一般不会调用!")
                AppUtil.app.serverProxy=null
            }
        }
        serverConn=conn
        this.bindService(intent, conn, Context.BIND_AUTO_CREATE)
    }

    /**
     * Calls from the service arrive on a binder thread, not the main thread. The reply holds the
     * user's bs and bs_sys as read after the update and completion check.
     */
    val client=object : IClient.Stub() {
         override fun notifyClient(sysBs: Int): String {
            AppUtil.updateUserBs(sysBs)
            AppUtil.checkBsCompletion()
            return Json {
                MsgKey.CurBs to AppUtil.user.bs
                MsgKey.SysBuShu to AppUtil.user.bs_sys
            }.toString()
        }
    }

    val deathRecipient=object :IBinder.DeathRecipient{
        override fun binderDied() {
            MyLog.info("#### binderDied called!")
            // Returns early once the proxy is cleared, so a repeated death notice does not unbind
            // and restart twice.
            if(serverProxy==null)return;
            serverProxy!!.asBinder().unlinkToDeath(this,0);
            serverProxy=null
            // the new binding takes the place of the dead service's
            unbindService(serverConn!!)
            // 重新绑定死亡Service
            c2sStartService()
        }
    }
}
