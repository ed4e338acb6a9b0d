/*
 * Abstract activity that reports no dark mode and full-screen use: reqInfo asks the
 * activity-scoped ZpViewModel for info and passes the result to responseListener, while report and
 * reqExtraAward go straight to the app-wide view model.
 */
package com.braverex.pubutils.zhuanpan

import androidx.activity.viewModels
import com.zp.game.ZpViewModel

import com.garterex.AppUtil
import com.garterex.base.BaseActivity

abstract class ZpActivityStub: BaseActivity() {


    var responseListener: IZpResponse? = null

    /**
     * Public and scoped to this activity, so subclasses can read it directly.
     */
    val model: ZpViewModel by viewModels()

    fun reqInfo() {
        model.getInfo { success, zpInfo ->
            responseListener?.onGetInfo(success, zpInfo)
        }
    }

    fun report(resultId: Int, count: Int) {
        AppUtil.appViewModel().zpReportResult(resultId, count)
    }

    fun reqExtraAward(awardId: Int, coinCount: Int) {
        AppUtil.appViewModel().zpExtraAward(awardId, coinCount)
    }

    override fun isDarkMode(): Boolean {
        return false
    }

    override fun isUseFullScreenMode(): Boolean {
        return true
    }
}
