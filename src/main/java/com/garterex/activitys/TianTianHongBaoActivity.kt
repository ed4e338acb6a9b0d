/*
 * Lets the user switch between two matches, M3000 and M8000, shown in a single MatchFragment1 that
 * is created once and then refilled through updateUI instead of being replaced.
 * HBMatchViewModel.getInfo delivers a ready flag and TTHBSData, and tab clicks do nothing until
 * that flag is true. The big button and the small text of each tab lead to the same handler.
 * showTab3000 and showTab8000 toggle which of the pair is visible.
 */
package com.garterex.activitys

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.viewModels

import com.garterex.R
import com.garterex.activitys.fragments.MatchFragment1
import com.garterex.base.BaseActivity
import com.garterex.dialogs.TianTianHongBaoDialog
import com.garterex.models.HBMatchViewModel
import com.garterex.models.MatchData
import com.garterex.models.TTHBSData
import com.garterex.tools.MyLog
import com.garterex.vo.TTMatchInfo

class TianTianHongBaoActivity : BaseActivity() {
    val model: HBMatchViewModel by viewModels()
    var tthbsData : TTHBSData? =null

    lateinit var btnBig3000: LinearLayout
    lateinit var btnBig8000: LinearLayout
    lateinit var tvSmall3000: TextView
    lateinit var tvSmall8000: TextView
    /**
     * Set from each getInfo callback; it gates the tab handlers because showMatch reads tthbsData
     * with !!.
     */
    var isReady = false
    private lateinit var mCurFragment : MatchFragment1

    override fun getContentViewResId(): Int {
        return R.layout.activity_tiantianhongbao
    }

    override fun initView() {
        btnBig3000 = findViewById(R.id.btnBig3000)
        btnBig8000 = findViewById(R.id.btnBig8000)

        tvSmall3000 = findViewById(R.id.tvSmall3000)
        tvSmall8000 = findViewById(R.id.tvSmall8000)

        btnBig3000.setOnClickListener { btn3000Clicked() }
        tvSmall3000.setOnClickListener { btn3000Clicked() }

        btnBig8000.setOnClickListener{ btn8000Clicked()}
        tvSmall8000.setOnClickListener{ btn8000Clicked()}

        findBtn(R.id.ibBack).setOnClickListener { finish() }
        findBtn(R.id.btnHelp).setOnClickListener {
            TianTianHongBaoDialog(this).show()
        }
        // One fragment instance serves both matches; later tab changes call updateUI on it rather
        // than making a new transaction.
        mCurFragment = MatchFragment1(TTMatchInfo.M3000,this)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.flFragmentContainer,mCurFragment).commit()

        showTab3000()

        showMatch(TTMatchInfo.M3000)
    }

    fun btn3000Clicked() {
        MyLog.info("btn3000Clicked called!")
        if(isReady)
            showMatch(TTMatchInfo.M3000)
    }


    fun btn8000Clicked() {
        MyLog.info("btn8000Clicked called!")
        if(isReady)
            showMatch(TTMatchInfo.M8000)
    }

    override fun initData() {
        // A false ready also resets isReady, which blocks tab clicks again while any earlier
        // tthbsData is kept.
        model.getInfo { ready, data ->
            isReady=ready
            if(ready)
            {
                tthbsData=data
                // Refreshes whichever match the fragment already shows, rather than switching to a
                // fixed tab; a fragment without its view yet shows the data once the view is made.
                if (mCurFragment.view != null)
                    mCurFragment.updateUI(mCurFragment.matchType,getMatchData(mCurFragment.matchType))
            }
        }
    }

    private fun showMatch(matchType:Int)
    {
        // Choosing the match already on screen returns early, so re-clicking the current tab
        // leaves the fragment untouched.
        if(mCurFragment.matchType==matchType)
            return

        when(matchType)
        {
            TTMatchInfo.M3000->
            {
                showTab3000()
                mCurFragment.updateUI(matchType,tthbsData!!.m3)
            }
            TTMatchInfo.M8000->
            {
                showTab8000()
                mCurFragment.updateUI(matchType,tthbsData!!.m8)
            }
        }
    }

    /**
     * The current tab shows its big button and hides its small text, and the other tab does the
     * reverse; INVISIBLE keeps each view's space in the layout.
     */
    fun showTab3000()
    {
        tvSmall3000.visibility=View.INVISIBLE
        tvSmall8000.visibility=View.VISIBLE
        btnBig3000.visibility=View.VISIBLE
        btnBig8000.visibility=View.INVISIBLE
    }

    fun showTab8000()
    {
        tvSmall3000.visibility=View.VISIBLE
        tvSmall8000.visibility=View.INVISIBLE
        btnBig3000.visibility=View.INVISIBLE
        btnBig8000.visibility=View.VISIBLE
    }

    /**
     * Any type other than M3000 gives m8, and tthbsData must already be set.
     */
    fun getMatchData(matchType:Int):MatchData
    {
        return if (matchType==TTMatchInfo.M3000)
            tthbsData!!.m3
        else
            tthbsData!!.m8
    }
}
