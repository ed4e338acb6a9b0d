/*
 * Entry screen that reads the ComeFromWhere extra and reports a matching analytics event. It then
 * forwards the same value to MainActivity when the user is logged in, or to WelcomeActivity
 * otherwise, and finishes itself.
 */
package com.garterex

import android.content.Intent

import com.business.Analyse
import com.garterex.base.BaseActivity
import com.garterex.tools.IntentKey
import com.garterex.tools.IntentValue
import com.garterex.tools.MyLog

 class EmptyActivity : BaseActivity() {

    override fun getContentViewResId(): Int {
        return R.layout.activity_empty
    }

    override fun initData() {
    }

    override fun initView() {
        // -1 when the extra is missing. Values with no branch below report nothing but are still
        // forwarded.
        var where = intent.getIntExtra(IntentKey.ComeFromWhere, -1)
        MyLog.elog("========EmptyActivity where:" + where + "==================")
        when (where) {
            IntentValue.Int_Resident -> Analyse.report("nt_resdient")
            IntentValue.Int_BuShu -> Analyse.report("nt_bushu")
            IntentValue.Int_Hby -> Analyse.report("nt_hongbaoyu")
            IntentValue.Int_ChiFan -> Analyse.report("nt_chifan")
            IntentValue.Int_Sign -> Analyse.report("nt_sign")
            IntentValue.Int_ZhuanPan -> Analyse.report("nt_zhuanpan")
        }

        if (AppUtil.isLogin()) {
            var intent = Intent(this, MainActivity::class.java)
            intent.putExtra(IntentKey.ComeFromWhere, where)
            startActivity(intent)
        } else {
            val intent = Intent(this, WelcomeActivity::class.java)
            intent.putExtra(IntentKey.ComeFromWhere, where)
            startActivity(intent)
        }
        // Finishing right after the start keeps this screen off the back stack.
        finish()
    }
}
