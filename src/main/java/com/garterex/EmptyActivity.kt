package com.garterex

import android.content.Intent

import com.business.Analyse
import com.garterex.base.BaseActivity
import com.garterex.tools.IntentKey
import com.garterex.tools.MyLog

 /**
  * Pass-through entry: reports where the launch came from, forwards that value and closes itself.
  */
 class EmptyActivity : BaseActivity() {

    override fun getContentViewResId(): Int {
        return R.layout.activity_empty
    }

    override fun initData() {
    }

    override fun initView() {
        // Is -1 when the extra is absent. Values outside 1 to 6 report nothing but are still
        // forwarded.
        var where = intent.getIntExtra(IntentKey.ComeFromWhere, -1)
        MyLog.elog("========EmptyActivity where:" + where + "==================")
        when (where) {
            1 -> Analyse.report("nt_resdient")
            2 -> Analyse.report("nt_bushu")
            3 -> Analyse.report("nt_hongbaoyu")
            4 -> Analyse.report("nt_chifan")
            5 -> Analyse.report("nt_sign")
            6 -> Analyse.report("nt_zhuanpan")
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
        // Finished at once so this screen never stays in the back stack.
        finish()
    }
}
