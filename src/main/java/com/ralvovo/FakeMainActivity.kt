/*
 * Hosts a three-tab bottom bar whose checked radio button decides which fragment fills the main
 * container. Every tab change goes through updateFragment, which maps the checked button to a key
 * and replaces the fragment only when that key differs from curKey. A logged-out user is pushed
 * back to the first tab. The back key behaves by tab: on the first tab it needs two presses within
 * 2000 ms to exit, and on the other tabs it returns to the first tab.
 */
package com.ralvovo

import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.base.BaseActivity
import com.garterex.tools.MyLog

class FakeMainActivity : BaseActivity() {

    private lateinit var rgTab: RadioGroup
    private var curKey: String? = null
    /**
     * Time of the last back press on the first tab; it is 0 until then, so the first press always
     * shows the warning toast.
     */
    var pressBackTimeMs = 0L

    override fun initData() {
    }

    override fun initView() {
        rgTab = findViewById(R.id.rgTab)
        rgTab.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(radioGroup: RadioGroup, id: Int) {
                if (AppUtil.isLogin()) {
                    updateFragment()
                } else {
                    // Checking the button that is already checked causes no further change, so
                    // forcing the first tab again does not repeat the switch.
                    rgTab.check(R.id.rbZouzou)

                    AppUtil.toast("请先进行登陆!")
                }

            }
        })

        // Shows the fragment for the button checked in the layout; if no button is checked, the id
        // is -1 and the else branch picks "wode".
        updateFragment()
    }

    private fun updateFragment() {
        val checkedId = rgTab.checkedRadioButtonId
        val key = when (checkedId) {
            R.id.rbZouzou -> "zou"
            R.id.rbZhuanzhuan -> "zhuan"
            R.id.rbWode -> "wode"
            else -> "wode"
        }

        // A repeated key, such as re-checking the current tab, skips the transaction, so the
        // fragment shown is not rebuilt.
        if (key == curKey) {
            return
        }
        curKey = key

        val fragment = createFragment(key)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.flMain, fragment)
        transaction.commit()
    }

    private fun createFragment(key: String): Fragment {
        MyLog.elog("createFragment called!")
        when (key) {
            "zou" -> return FakeZouFragment()
            "zhuan" -> return FakeZhuanFragment()
            "wode" -> return FakeWodeFragment()
            else -> throw RuntimeException("unknow fragment key:" + key)
        }
    }

    override fun getContentViewResId(): Int {
        return R.layout.activity_fake_main
    }

    fun switchToZouFragment() {
        rgTab.check(R.id.rbZouzou)
    }

    private fun switchToZhuanFragment() {
        rgTab.check(R.id.rbZhuanzhuan)
    }

    fun switchToWodeFragment() {
        rgTab.check(R.id.rbWode)
    }

    override fun onBackPressed() {

        when (curKey) {
            "zou" -> {
                // For example, a press at 10000 ms stores that time, and a second press at 11500
                // ms gives 1500 < 2000, so the activity exits; when curKey is null, no branch runs
                // and back does nothing.
                if (System.currentTimeMillis() - pressBackTimeMs < 2000) {
                    super.onBackPressed()
                } else {
                    AppUtil.toast("再按一次退出!")
                    pressBackTimeMs = System.currentTimeMillis()
                }
            }

            "zhuan" ->{
                switchToZouFragment()
            }

            "wode"->{
                switchToZouFragment()
            }
        }


    }

}
