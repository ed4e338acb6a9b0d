/*
 * Hosts three tab fragments behind the rgTab radio group and swaps them into flMain, keeping the
 * key of the visible one in curKey. Every tab change goes through the listener set in initView,
 * which lets only a logged-in user leave the Zou tab; the switchTo methods just check a button, so
 * they take the same path. The launch source is held in where, and checkComeFrom turns it into a
 * tab switch or a started screen, then resets it to -1.
 */
package com.garterex

import android.content.Intent
import android.widget.RadioGroup

import androidx.fragment.app.Fragment

import com.dorvazo.game.HbyGame
import com.garterex.activitys.BuShuDaKaActivity
import com.garterex.activitys.ChiFanActivity
import com.garterex.base.BaseActivity
import com.garterex.tools.IntentKey
import com.garterex.tools.IntentValue
import com.garterex.tools.MyLog
import com.garterex.tools.MyTimeUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.zp.game.ZpGame

import dai.android.util.AndroidUtils

class MainActivity : BaseActivity() {

    /**
     * Key of the fragment now in flMain, null until the first updateFragment. Reselecting the same
     * key does nothing, and onBackPressed branches on this value.
     */
    private var curKey:String?=null
    private lateinit var rgTab: RadioGroup
    companion object {
        const val keyWode = "wode"
        const val keyZhuan = "zhuan"
        const val keyZou = "zou"
    }

    /**
     * -1 means a normal launch; any other value is an IntentValue code, consumed once by
     * checkComeFrom.
     */
    var where = -1


    override fun initView() {
        MyLog.elog("*************initView called!")
        where = intent.getIntExtra(IntentKey.ComeFromWhere, -1)
        rgTab = findViewById(R.id.rgTab)
        rgTab.setOnCheckedChangeListener { _, _ ->
            if(AppUtil.isLogin()){
                updateFragment()
            }else{
                // Without a login the group is forced back to rbZouzou. RadioGroup ignores a check
                // of the id that is already checked, so this does not loop.
                rgTab.check(R.id.rbZouzou)
                AppUtil.toast("请先进行登陆!")
            }
        }
        // Shows the first fragment for the button checked in the layout, whether or not the user
        // is logged in.
        updateFragment()
    }

    fun isHbyPending(): Boolean {
        return where == IntentValue.Int_Hby;
    }

    fun checkComeFrom() {
        MyLog.elog("========checkComeFrom called!===========where:"+where+"=======")
        when (where) {
            -1 -> MyLog.elog(" 正常启动.....")
            IntentValue.Int_Resident -> switchToZouFragment();
            IntentValue.Int_BuShu -> startActivity(
                Intent(
                    this,
                    BuShuDaKaActivity::class.java
                )
            )
            IntentValue.Int_ChiFan -> startActivity(
                Intent(
                    this,
                    ChiFanActivity::class.java
                )
            )
            IntentValue.Int_Sign -> switchToZhuanFragment();
            IntentValue.Int_Hby -> {
                // HbyGame starts only if today's round is not completed and playing is allowed;
                // otherwise the user sees a toast.
                if (!AppUtil.isHbyTodayCompleted() && AppUtil.isHbyCanPlay()) {
                    startActivity(Intent(this, HbyGame::class.java));
                } else {
                    AppUtil.toast("红包雨还未开始.....");
                }
            }
            IntentValue.Int_ZhuanPan->{
                startActivity(Intent(this,ZpGame::class.java));
            }
        }
        where = -1;
    }

    fun switchToZouFragment(){
        rgTab.check(R.id.rbZouzou);
    }
    private fun switchToZhuanFragment(){
        rgTab.check(R.id.rbZhuanzhuan);
    }

    fun switchToWodeFragment(){
        rgTab.check(R.id.rbWode);
    }

    // Asks for the notification permission at most three times, no more than once a day
    override fun initData() {
        // The first time through, only the time is stored and nothing is asked, so the earliest
        // request comes on a later day.
        if(! AndroidUtils.isNotificationEnabled(this)){
            var preference = MyApplication.getPreference("notify_local");
            var time =
                preference.getLong("key_last_toast_time", -1);
            var count =
                preference.getInt("key_toast_count", 0);

            if (time <= 0) {
                time = AppUtil.getSysTime();
                var editor = preference.edit()
                editor.putLong("key_last_toast_time", time);
                editor.commit()
                return;
            }
            var now = AppUtil.getSysTime();
            // This check comes after the first-time branch, which never increments the count.
            if (count >= 3) {
                return
            }
            // Days are compared as dayTimeString strings. Example: with the time stored on day 1,
            // a run on day 2 sets the count to 1 and asks; a second run on day 2 returns here.
            var d2 = MyTimeUtils.dayTimeString(now);
            var d1 = MyTimeUtils.dayTimeString(time);
            if (d1.equals(d2)) {
                return
            }

            // The time and count are saved before the request, so a denied or dismissed request
            // still uses up one of the three.
            var editor = preference.edit()
            editor.putLong("key_last_toast_time", AppUtil.getSysTime());
            count++;
            editor.putInt("key_toast_count", count);
            editor.commit();

            XXPermissions.with(this)
                .permission("android.permission.NOTIFICATION_SERVICE")
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                        // The background service starts only when every requested permission was
                        // granted.
                        if (allGranted) {
                            AppUtil.startBgService()
                        }
                    }
                })

        }
    }

    /**
     * Each call creates a new fragment. The else branch throws, but updateFragment only passes the
     * three known keys.
     */
    private fun createFragment(key:String):Fragment{
        MyLog.elog("createFragment called!")
        when(key){
            keyZou->return ZouzouFragment()
            keyWode->return WodeFragment()
            keyZhuan->return ZhuanzhuanFragment()
            else->throw  RuntimeException("unknow fragment key:"+key)
        }
    }

    private fun updateFragment(){
        // An unchecked group (-1) or an unknown id falls back to keyWode.
        var key = when(rgTab.checkedRadioButtonId){
            R.id.rbWode->keyWode
            R.id.rbZhuanzhuan->keyZhuan
            R.id.rbZouzou->keyZou
            else->keyWode
        }

        if(key == curKey){
            return
        }

        curKey=key

        val fragment =createFragment(key)
        // replace removes the previous fragment, and each switch shows a freshly created one.
        supportFragmentManager.beginTransaction().replace(R.id.flMain,fragment).commit()
    }

    override fun getContentViewResId(): Int {
        return R.layout.app_activity_main
    }


    var pressBackTimeMs = 0L;
    override fun onDestroy() {
        super.onDestroy()
        MyLog.elog("Main Activity onDestroy called!")
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        MyLog.elog("*************onNewIntent called!")
        // Runs when an existing instance receives a new intent. The new ComeFromWhere value
        // replaces where and is handled at once.
        if (null != intent) {
            where = intent.getIntExtra(IntentKey.ComeFromWhere, -1);
            checkComeFrom();
        }
    }

    override fun onBackPressed() {

        when(curKey){
            keyZou->{
                // Example: a press at t and another at t+1500 ms exits; a press at t+2500 ms shows
                // the toast again and resets t.
                if (System.currentTimeMillis() - pressBackTimeMs < 2 * 1000) {
                    super.onBackPressed();
                } else {
                    AppUtil.toast("再按一次退出!");
                    pressBackTimeMs = System.currentTimeMillis();
                }
            }
            // The Zhuan and Wode tabs go back to Zou instead of closing the activity.
            keyZhuan->{switchToZouFragment()}
            keyWode->{switchToZouFragment()}
        }
    }
}
