/*
 * Abstract activity that relays info and roll requests to an activity-scoped JiFuViewModel and
 * forwards each asynchronous result to the optional responseListener; getJFInfo reads the model's
 * current, possibly null, value.
 */
package com.braverex.pubutils.jifu

import androidx.activity.viewModels

import com.garterex.base.BaseActivity

abstract class JFActivityStub : BaseActivity() {

    var responseListener: IJFResponse? = null

    private val model: JiFuViewModel by viewModels()

    override fun onDestroy() {
        // Cleared so callbacks arriving after destroy do nothing.
        responseListener = null
        super.onDestroy()
    }

    fun getJFInfo(): JFInfo? {
        return model.jfInfo.value
    }

    fun reqInfo() {
        model.getInfo { success ->
            responseListener?.onGetInfo(success)
        }
    }

    fun reqRoll(isFree: Boolean) {
        model.roll(isFree) { success, ret ->
            responseListener?.onRoll(success, ret)
        }
    }
}
