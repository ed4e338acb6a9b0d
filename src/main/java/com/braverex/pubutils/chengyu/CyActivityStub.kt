/*
 * Base game screen that sends player actions (passing a level, extra awards, hints, power refills
 * and power use) to the app-wide user model. It passes the result of an info request to whichever
 * listener is registered.
 */
package com.braverex.pubutils.chengyu

import androidx.activity.viewModels
import com.cy.game.CyViewModel
import com.garterex.AppUtil
import com.garterex.app.model.UserViewModel
import com.garterex.base.BaseActivity
import com.garterex.vo.Type

abstract class CyActivityStub : BaseActivity() {
    /**
     * Scoped to this activity by the viewModels delegate, so it is created on first use and
     * survives configuration changes.
     */
    private val model by viewModels<CyViewModel>()
    /**
     * Receives the result of reqInfo; if it is unset, the result is dropped.
     */
    var responseListener: ICyResponse? = null
    override fun onDestroy() {
        // Cleared before the superclass teardown, so a lookup that finishes later hits the
        // null-safe call and reaches nothing.
        responseListener = null
        super.onDestroy()
    }
    fun reqInfo() {
        model.getInfo { success, info ->
            responseListener?.onGetInfo(success, info)
        }
    }
    fun reqPassLevel(level: Int, coinCount: Int) {
        val appModel: UserViewModel = AppUtil.appViewModel()
        appModel.cyPassLevel(level, coinCount)
        // Runs after the pass is recorded and reports progress for the ChengYu task on the same
        // shared model.
        appModel.zhuanReportTask(Type.ChengYu)
    }
    fun reqExtraAward(level: Int, coinCount: Int) {
        AppUtil.appViewModel().cyExtraAward(level, coinCount)
    }
    fun reqHint(isFree: Boolean) {
        if (isFree) {

            return
        }
        AppUtil.appViewModel().cyHint()
    }
    fun reqRePower(time: Long, count: Int, isVideo: Boolean) {
        AppUtil.appViewModel().cyRepower(time, count, isVideo)
    }
    fun reqConsumePower(full: Boolean) {
        AppUtil.appViewModel().cyConsumePower(full)
    }
    override fun isDarkMode() = true
    override fun isUseFullScreenMode() = true
}
