/*
 * Runs one level of a 9x9 character-filling puzzle: it builds the cell views, places each one from
 * coordinates the Board gives, and loads the level's JSON into the Board. The Board holds the
 * level state, and every step reads and changes it. The host activity is captured in onAttach, and
 * initView must run before the curItem setter or updateTipUI, because both use views that initView
 * assigns. A hint spends a stored tip, or plays a video ad when none are left. realHint then
 * writes correct values into wrong or empty cells and returns the old values to the selection
 * rows. It animates any proverbs that are now complete, then either schedules the win dialog or
 * moves the cursor.
 */
package com.cy.game

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.viewModels

import com.business.Analyse
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.ads.VideoAdUtil
import com.garterex.app.model.AppCache
import com.garterex.base.BaseFragment
import com.garterex.tools.NetWorkUtil

import dai.ui.UITweenModel

import org.json.JSONArray

class CyGameFragment : BaseFragment() {
    companion object {
        /**
         * Vertical offset in 1080-wide design units, added to every cell's y before scaling.
         */
        const val kContentPadding = 30f
    }

    /**
     * Set in onAttach by a cast, so a host that is not a CyHomeActivity throws ClassCastException.
     */
    lateinit var cyAct: CyHomeActivity
    val tweenModel by viewModels<UITweenModel>()

    lateinit var rlTipLayout: RelativeLayout
    lateinit var ivCur: ImageView
    lateinit var tvLevel: TextView
    lateinit var tvHint: TextView

    lateinit var lstSelRegionLinearLayout: List<LinearLayout>
    lateinit var flLayout: RelativeLayout

    /**
     * Created when the fragment is constructed, so it exists before any view does.
     */
    var board: Board = Board(this)

    /**
     * Ratio of screen width to a 1080-unit design width; a 720 px screen gives about 0.667, so a
     * 100-unit cell becomes 66 px.
     */
    var scale = 1f


    override fun getLayoutResId(): Int {
        return R.layout.fragment_cy_game
    }

    /**
     * Cell frames indexed as [y][x], filled one row at a time in initView.
     */
    var lstViews = arrayListOf<ArrayList<FrameLayout>>()
    /**
     * Setting stores the item in the board and moves the ivCur cursor onto the item's frame, so
     * the item's frameLayout must already exist.
     */
    var curItem: Item
        get() {
            return board.curItem
        }
        set(newItem) {
            board.curItem = newItem
            ivCur.x = newItem.frameLayout!!.x
            ivCur.y = newItem.frameLayout!!.y
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        cyAct = context as CyHomeActivity
    }

    override fun initView(view: View) {
        // The activity must have mInfo set before the view is built, or the !! throws.
        val mInfo = cyAct.mInfo!!
        tweenModel.startLoop()
        flLayout = findViewById(R.id.flcontent)
        ivCur = findViewById(R.id.ivCur)

        tvLevel = findViewById(R.id.tvLevel)
        tvLevel.text = "第" + mInfo.curLevel + "关"

        tvHint = findViewById(R.id.tvHint)
        rlTipLayout = findViewById(R.id.midContainer)
        updateTipUI(mInfo)

        findBtn(R.id.btnBack).setOnClickListener {
            cyAct.navToCyHome()
        }
        this.scale = resources.displayMetrics.widthPixels.toFloat() / 1080
        val kItemWH = (100 * this.scale).toInt()
        val kItemTextViewPaddingTop = (-3 * this.scale).toInt()
        // Builds all 81 cells: board.calContentX and calContentY give design coordinates, which
        // are scaled, and y also gets the scaled padding.
        for (y in 0..8) {
            var list = arrayListOf<FrameLayout>()

            for (x in 0..8) {
                val Content = FrameLayout(requireContext())
                val params = ViewGroup.LayoutParams(kItemWH, kItemWH)
                Content.layoutParams = params
                Content.x = board.calContentX(x) * this.scale
                Content.y = board.calContentY(y) * this.scale + kContentPadding * this.scale
                Content.setBackgroundResource(R.drawable.yh_worddi)

                val textView = TextView(requireContext())
                textView.setTextColor(Color.BLACK)
                textView.typeface = AppCache.msYaHeiTypeface
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26f)
                textView.setTypeface(null, Typeface.BOLD)
                textView.gravity = Gravity.CENTER_HORIZONTAL;
                textView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                );
                // The negative top padding raises the text by 3 design units.
                textView.setPadding(0, kItemTextViewPaddingTop, 0, 0);

                Content.addView(textView)
                flLayout.addView(Content)
                list.add(Content)
            }
            lstViews.add(list)
            // The content area is sized to the full screen width and 1050 scaled units high.
            flLayout.layoutParams.width = resources.displayMetrics.widthPixels
            flLayout.layoutParams.height = (1050 * this.scale).toInt()
        }

        // The three selection rows are stored in order, row 0 to row 2.
        val lst = intArrayOf(R.id.selRow0, R.id.selRow1, R.id.selRow2)
        lstSelRegionLinearLayout = mutableListOf<LinearLayout>().apply {
            for (i in 0..2) {
                add(findViewById(lst[i]))
            }
        }

        findBtn(R.id.midContainer).setOnClickListener {
            hint()
        }
    }


    override fun initData() {
        val mInfo = cyAct.mInfo!!
        // The level loads asynchronously, and its JSONArray reaches the board through
        // initGameData.
        cyAct.model.loadLevel(mInfo.curLevel) {
            initGameData(it)
        }
    }


    private fun hint() {
        // A solved board gets no hint, so no tip is spent and no ad is played.
        if (board.checkWin()) {
            return
        }
        val mInfo = cyAct.mInfo!!

        //先广告
        if (mInfo.tipCount < 1) {
            // With no tips left, the hint runs only when the ad callback reports true; otherwise a
            // toast is shown.
            VideoAdUtil.playVideoAd(cyAct) {
                if (it) {
                    Analyse.report("v_cy_hint")
                    realHint()
                } else {
                    AppUtil.toast("视频广告还没准备好!")
                }
            }
        } else {
            // A stored tip is spent, and the counter and background are refreshed before the hint
            // is applied.
            AppUtil.appViewModel().cyHint()
            mInfo.tipCount--
            updateTipUI(mInfo)
            realHint()
        }

    }

    /**
     * A tipCount of 2 shows "2" on the tip background; at 0 the text is cleared and the ad
     * background is shown.
     */
    private fun updateTipUI(mInfo: CyInfo) {
        if (mInfo.tipCount > 0) {
            tvHint.text = "${mInfo.tipCount}"
            rlTipLayout.setBackgroundResource(R.drawable.yh_tishi)
        } else {
            tvHint.text = ""
            rlTipLayout.setBackgroundResource(R.drawable.yh_tishi_ad)
        }
    }


    private fun realHint() {
        val fillItem = board.curItem
        val lstWrongItems = arrayListOf<Item>()
        // lstWrongItems always starts with the current item, followed by any empty or wrong cells
        // that findItems adds.
        findItems(fillItem, lstWrongItems)
        //归类
        val rawValues = arrayListOf<String>()
        // Old non-empty values are kept so they can go back into the selection region.
        for (item in lstWrongItems) {
            if (item.value != "") {
                rawValues.add(item.value)
            }
        }

        val finalValues = arrayListOf<String>()
        for (item in lstWrongItems) {
            // The correct character comes from winTable at the cell's composeIdx.
            val rightValue = board.winTable[item.composeIdx].toString()
            finalValues.add(rightValue)
            item.value = rightValue
            item.textView!!.text = rightValue
            item.state = ItemState.ContentFillBg
        }

        // A set, so a proverb that shares several corrected cells is animated only once.
        val lstRelatedRightProverbsSet = mutableSetOf<Proverb>()
        for (item in lstWrongItems) {
            //获取和它有关的谚语
            val maybeProverbs = board.findRelatedProverbs(item)
            for (proverb in maybeProverbs) {
                if (proverb.isRightFill(board)) {
                    lstRelatedRightProverbsSet.add(proverb)
                }
            }
        }

        // Each returned value fills the first empty selection slot, which becomes clickable again.
        for (rawValue in rawValues) {
            val selItem = board.findFirstEmptySelItem()
            selItem.value = rawValue
            selItem.textView!!.text = rawValue
            selItem.state = ItemState.DefaultSelRegionBg
            selItem.frameLayout!!.isClickable = true
        }


        // Each placed value must use up a matching selection slot. If no slot holds it, the error
        // cell found for that value calls putWordDown first, and the !! below depends on the
        // lookup then succeeding.
        for (rawValue in finalValues) {
            if (board.findSelItemByValue(rawValue) == null) {
                val errorItem = board.findErrorItem(rawValue)
                errorItem.putWordDown()
            }

            val selItem = board.findSelItemByValue(rawValue)!!
            selItem.value = ""
            selItem.textView!!.text = ""
            selItem.state = ItemState.InvalidBg
            selItem.frameLayout!!.isClickable = false
        }

        val kDuration = 0.4f
        // For example, 3 completed proverbs animate at offsets 0, 0.4 and 0.8, and the win dialog
        // is scheduled with delayRun(1.5).
        var delay = lstRelatedRightProverbsSet.size.toFloat()
        for ((i, proverb) in lstRelatedRightProverbsSet.withIndex()) {
            proverb.playRightAnim(board, i * kDuration)
        }

        if (board.checkWin()) {
            cyAct.model.delayRun(delay * 0.5f) {
                showWinDialog()
            }
        } else {
            //更新下CurItem
            updateCurItem(fillItem)
        }
    }


    private fun initGameData(levelContent: JSONArray) {
        board.initLevel(levelContent)
    }


    /**
     * Chooses the next cursor cell. A proverb counts as full once fillCount reaches 4. With two
     * proverbs, the cursor goes to the first empty position of the one that is not full; if
     * neither is full, it goes to the one with more filled cells, with ties going to the first.
     */
    private fun nextItem(item: Item): Item {
        val maybeProverbs = board.findRelatedProverbs(item)
        if (maybeProverbs.isEmpty()) {
            // A cell with no related proverb cannot produce a next cell, so an exception is
            // thrown.
            throw RuntimeException("maybeProverbs size < 1.  error!")
        }
        // Only the first two related proverbs are compared.
        if (maybeProverbs.size > 1) {
            val proverb0 = maybeProverbs[0]
            val proverb1 = maybeProverbs[1]

            val count0 = proverb0.fillCount(board)
            val count1 = proverb1.fillCount(board)
            if (count0 >= 4 && count1 >= 4) {
                return board.findNextItem()
            } else if (count0 >= 4) {
                val pair = proverb1.findFirstEmptyPos(board)
                return board.lstContent[pair.first][pair.second]
            } else if (count1 >= 4) {
                val pair = proverb0.findFirstEmptyPos(board)
                return board.lstContent[pair.first][pair.second]
            } else {
                //填写的最多的字串
                if (count0 >= count1) {
                    //找到第一个空位置
                    val pair = proverb0.findFirstEmptyPos(board)
                    return board.lstContent[pair.first][pair.second]
                } else {
                    val pair = proverb1.findFirstEmptyPos(board)
                    return board.lstContent[pair.first][pair.second]
                }
            }
        } else {
            val proverb0 = maybeProverbs[0]
            if (proverb0.isFill(board)) {
                return board.findNextItem()
            } else {
                val pair = proverb0.findFirstEmptyPos(board)
                return board.lstContent[pair.first][pair.second]
            }
        }
    }

    /**
     * The win dialog is shown only while a network is connected; otherwise a toast is shown.
     */
    fun showWinDialog() {
        if (!NetWorkUtil.networkConnected()) {
            AppUtil.toast("请打开网络!")
            return
        }
        val dlg = WinDialog(cyAct, this)
        dlg.show()
    }

    /**
     * The cell's correct value is set for a moment to test whether any related proverb becomes
     * correct. If none does, the first proverb's empty or wrong cells are added. The original
     * value is restored afterwards, and maybeProverbs[0] throws if the list is empty.
     */
    private fun findItems(item: Item, lstItems: ArrayList<Item>) {
        lstItems.add(item)
        val backup = item.value
        item.value = board.winTable[item.composeIdx].toString()
        val maybeProverbs = board.findRelatedProverbs(item)
        val proverb = maybeProverbs.firstOrNull { it.isRightFill(board) }
        if (proverb == null) {
            maybeProverbs[0].findEmptyOrWrongItem(board, lstItems)
        }
        item.value = backup
    }

    /**
     * Until the board is full, the cursor follows nextItem; once it is full, the cursor jumps to
     * the first wrong cell.
     */
    fun updateCurItem(curItem: Item) {
        if (!board.isFullFill()) {
            this.curItem = nextItem(curItem)
        } else {
            this.curItem = board.findFirstErrorItem()
        }
    }

}
