package com.braverex.pubutils.hby

import com.garterex.MyApplication
import com.garterex.base.BaseActivity

abstract class HbyActivityStub: BaseActivity() {

    fun reportTime() {
        MyApplication.appViewModel().hbyReportTimeMs()
    }

    fun videoAward(coinCount: Int) {
        MyApplication.appViewModel().doubleAward(coinCount)
    }

    fun reqAward(coinCount: Int) {
        MyApplication.appViewModel().hbyAward(coinCount)
    }

    override fun isDarkMode(): Boolean {
        return false
    }

    override fun isUseFullScreenMode(): Boolean {
        return true
    }
}
