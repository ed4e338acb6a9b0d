/*
 * Abstract activity that reports no dark mode and full-screen use; its methods pass a time report
 * and two coin-count award calls straight to the app-wide view model.
 */
package com.braverex.pubutils.hby

import com.garterex.AppUtil
import com.garterex.base.BaseActivity

abstract class HbyActivityStub: BaseActivity() {

    fun reportTime() {
        AppUtil.appViewModel().hbyReportTimeMs()
    }

    fun videoAward(coinCount: Int) {
        AppUtil.appViewModel().doubleAward(coinCount)
    }

    fun reqAward(coinCount: Int) {
        AppUtil.appViewModel().hbyAward(coinCount)
    }

    override fun isDarkMode(): Boolean {
        return false
    }

    override fun isUseFullScreenMode(): Boolean {
        return true
    }
}
