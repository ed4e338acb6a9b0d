/*
 * Runs the withdrawal screen: it shows the coin and balance totals and a row of six amount
 * checkboxes, and it sends the chosen withdrawal to the app view model. initView wires the views
 * and registers a broadcast receiver, and initData loads TxInfo through TxViewModel, which sets
 * isReady and triggers updateUI. A throttled button click goes to tx, then to nextTxCheck, then to
 * realTx. Each step can stop with a dialog or toast. The count of past withdrawals in txInfo
 * decides which box is enabled next, and a WeChat-bind broadcast reloads that info.
 */
package com.garterex.activitys

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.activity.viewModels
import com.anythink.nativead.api.ATNativeAdView
import com.business.Analyse
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.ads.SmallNativeAdUtil
import com.garterex.ads.VideoAdUtil
import com.garterex.app.model.AppCache
import com.garterex.base.BaseActivity
import com.garterex.dialogs.BindWxTipDialog
import com.garterex.dialogs.LoadingDialog
import com.garterex.dialogs.StandDialog
import com.garterex.dialogs.TXHelpDialog
import com.garterex.models.TxViewModel
import com.garterex.tools.GUtils
import com.garterex.tools.MyLog
import com.garterex.tools.MyTimeUtils
import com.garterex.tools.ThrottleClickListener
import com.garterex.view.IMovingTextDataSource
import com.garterex.view.MovingText
import com.garterex.vo.TxInfo
import com.garterex.vo.TxItem
import com.garterex.vo.User
import dai.common.util.CommonUtils

class TXActivity : BaseActivity() {
  /**
   * Supplies getInfo and chgMoney; both report their results through callbacks.
   */
  val model: TxViewModel by viewModels<TxViewModel>()
  var bindWxReceiver: BindWxReceiver ?= null
  /**
   * Set from the latest getInfo result; it gates box clicks, tx and gotoTxRecord, and it drops to
   * false on a bind broadcast until the reload succeeds.
   */
  var isReady = false
  /**
   * Its arr lists past withdrawals; their count picks the next amount, and realTx appends to it
   * locally.
   */
  var txInfo: TxInfo ?= null
  /**
   * Set in onDestroy so that a late withdrawal callback leaves the views alone.
   */
  var finished = false

  private val lstCheckBox = ArrayList<CheckBox>()
  private val checkBoxListener = View.OnClickListener { v -> onChecked(v as CheckBox) }
  lateinit var tvCoin: TextView;      // 金币
  lateinit var tvMoney: TextView;     // 余额
  lateinit var btnTx: Button;         // 提现
  lateinit var tvShow:MovingText

  override fun initView() {
    tvCoin = findViewById<TextView>(R.id.tvCoin)
    tvMoney = findViewById<TextView>(R.id.tvMoney)
    btnTx = findViewById<Button>(R.id.btnTx)
    tvShow = findViewById<MovingText>(R.id.tvShow)
    // The banner asks this source for text; each call pairs a random entry of AppCache.fkNames
    // with a random award string.
    tvShow.dataSource = object : IMovingTextDataSource{
      override fun newTextString(): String {
        val seed = CommonUtils.randomInt(0, AppCache.fkNames.size - 1)
        return "恭喜玩家 ${AppCache.fkNames[seed]}  成功提现${GUtils.randomAwardString()}"
      }
    }

    updateCoinAndMoney()
    findBtn(R.id.ibBack).setOnClickListener { v-> finish() }
    findBtn(R.id.ivBtnRecord).setOnClickListener { v -> gotoTxRecord() }
    findBtn(R.id.btnChange).setOnClickListener { v->chgCoinToMoney() }

    // Cleared before refilling so index i stays cb_(i+1), matching TxAmountLst[i].
    lstCheckBox.clear()
    val cb1 = findViewById<CheckBox>(R.id.cb_1)
    val cb2 = findViewById<CheckBox>(R.id.cb_2)
    val cb3 = findViewById<CheckBox>(R.id.cb_3)
    val cb4 = findViewById<CheckBox>(R.id.cb_4)
    val cb5 = findViewById<CheckBox>(R.id.cb_5)
    val cb6 = findViewById<CheckBox>(R.id.cb_6)
    lstCheckBox.add(cb1)
    lstCheckBox.add(cb2)
    lstCheckBox.add(cb3)
    lstCheckBox.add(cb4)
    lstCheckBox.add(cb5)
    lstCheckBox.add(cb6)
    for(item in lstCheckBox)
    {
      item.setOnClickListener(checkBoxListener)
    }
    findBtn(R.id.tvBtnHelp).setOnClickListener { v->
      val dlg = TXHelpDialog(this)
      dlg.show()
    }
    btnTx.setOnClickListener (object:ThrottleClickListener(){
      override fun noDoubleClick(v: View?) {
        tx()
      }
    })

    bindWxReceiver = BindWxReceiver()
    // Unregistered in onDestroy; the action string must match the one checked in onReceive.
    registerReceiver(bindWxReceiver, IntentFilter("com.user.bindwx"))
    val ad=findViewById<ATNativeAdView>(R.id.nativeView)
    SmallNativeAdUtil.showNativeAd(this,ad)
  }

  private fun onChecked(cb:CheckBox)
  {
    if(!isReady) return

    // Clicking one box unchecks every other box, so at most one stays selected; clicking the
    // checked box toggles it off, and nextTxCheck then asks for a selection.
    for(item in lstCheckBox)
    {
      if(item != cb)
      {
         item.isChecked = false
      }
    }
  }

  override fun initData() {
    // data is stored even on failure, but the views refresh only on success.
    model.getInfo { isSuccess, data ->
      isReady = isSuccess
      this.txInfo = data
      if(isSuccess)
      {
        updateUI()
      }
    }
  }

  /**
   * Checks run in this order: a box is selected, it is the first enabled box, no withdrawal falls
   * in today's window, and the balance suffices; then realTx runs. After two past withdrawals
   * boxes 2 to 5 are enabled, so next is 2, and selecting box 4 shows the 2.0 prompt.
   */
  private fun nextTxCheck()
  {
    var index = -1;
    for(i in 0..lstCheckBox.size-1)
    {
       if(lstCheckBox[i].isChecked) {
         index = i
         break
       }
     }

    var next:Int = -1;
    for(i in 0..lstCheckBox.size-1)
    {
      if(lstCheckBox[i].isEnabled) {
        next = i
        break
      }
    }

    if(index < 0)
    {
      StandDialog(this, "请选择提现金额!").show()
      return
    }

    if(next != index)
    {
      when(next){
        0->StandDialog(this, "请先提现0.3元!").show()
        1->StandDialog(this, "请先提现0.5元!").show()
        2->StandDialog(this, "请先提现2.0元!").show()
        3->StandDialog(this, "请先提现 10 元!").show()
        4->StandDialog(this, "请先提现 50 元!").show()
      }

      return
    }

    // 检查今天是否已经提现
    val now = AppUtil.getSysTime()
    // Today's window runs from start of day to start plus one day, inclusive at both ends.
    val start = MyTimeUtils.getStartDayMs(now)
    val end = start + GUtils.OneDayMs

    val item = this.txInfo!!.arr.firstOrNull { it -> it.timeStamp >= start &&  it.timeStamp <= end}
    if(item != null)
    {
      StandDialog(this, "今天已经提现过,请明天再进行提现.").show()
      return
    }

    // An amount in fen, for example index 2 gives 200.
    val money = TxAmountLst[index]
    if(!isMoneyEnough(money))
    {
      StandDialog(this, "您可用于兑换金额不足!").show()
      return
    }

    realTx(money)
  }

  private fun tx()
  {
    if(!isReady) {
      AppUtil.toast("获取信息失败!")
      return
    }

    // An empty or missing wx_id opens the bind prompt; binding later arrives as the broadcast
    // handled by BindWxReceiver.
    if (AppUtil.getUser().wx_id.isNullOrEmpty()) {
      val dlg = BindWxTipDialog(this)
      dlg.show()
      return;
    }

    // When txVideo is positive, the selection checks run only after the video ad reports success.
    if(AppUtil.getServerConfig().txVideo > 0) {
      VideoAdUtil.playVideoAd(this) { isSuccess ->
        if(isSuccess)
        {
          Analyse.report("v_tx")
          nextTxCheck()
        }
        else
          AppUtil.toast("视频还没准备好!")
      }
    }else{
      Analyse.report("tx_free")
      nextTxCheck()
    }
  }

  private fun realTx(money:Int)
  {
    // On success the item is appended with the current time instead of reloading, so the next
    // check sees today's withdrawal and advances the enabled box.
    AppUtil.appViewModel().tx(money) { isSuccess ->
      MyLog.info("realTx callback executed!")
      MyLog.info("提现结果 success:$isSuccess,finished = $finished")
      if(isSuccess){
        if(!finished) {
          txInfo?.arr?.add(TxItem(money, AppUtil.getSysTime()))
          updateUI()
        }
      }
    }
  }

  companion object {
    
    /**
     * Each index lines up with cb_1..cb_6 in lstCheckBox, so box i withdraws TxAmountLst[i].
     */
    val TxAmountLst  = intArrayOf(30, 50, 200, 1000, 5000, 10000)
  }

  /**
   * 判断余额是否足够提现
   *
   * @param fenAmount 提现金额(分)
   * @return
   */
  fun isMoneyEnough(fenAmount: Int): Boolean {

    val current: Int = AppUtil.getUser().money / 100

    return current >= fenAmount
  }

  private fun updateCoinAndMoney() {
    val user: User = AppUtil.getUser()
    tvCoin.setText("我的金币:" + user.coin)
    tvMoney.setText("￥" + GUtils.moneyToReadableString(user.money))
  }

  /**
   * 转到兑换记录
   */
  private fun gotoTxRecord() {
    if (!isReady) {
      AppUtil.toast("数据还没准备好!")
      return
    }

    val intent = Intent(this, TXRecordActivity::class.java)
    startActivity(intent)
  }

  /**
   * 金币兑换余额
   */
  private fun chgCoinToMoney() {
    // Only a zero coin count is rejected here; the conversion itself is left to model.chgMoney.
    if (AppUtil.getUser().coin == 0) {
      AppUtil.toast("您当前没有金币可以进行兑换!")
      return
    }
    val loadingDialog = LoadingDialog(this, "处理中...")
    loadingDialog.show()

    model.chgMoney { success ->
      loadingDialog.dismiss()

      if (success) {
        AppUtil.toast("兑换成功!")
        updateCoinAndMoney()
      } else {
        AppUtil.toast("兑换失败!")
      }
    }
  }

  private fun updateCheckBoxStates()
  {
    // Does nothing until info has loaded.
    val info = this.txInfo ?: return
    // With no history, every box is enabled and the first amount, 30, is preselected.
    if(info.arr.size < 1){
      for (cb in lstCheckBox){
        cb.isEnabled = true;
        cb.isChecked = false
      }
      lstCheckBox[0].isChecked = true
    }
    else{
      // The count of past withdrawals is the index of the next amount, capped at 5. Three past
      // entries disable boxes 0 to 2 and check box 3, which is 1000; five or more leave only the
      // last box.
      var selectIndex = info.arr.size    // 当前提现对应的下标

      if(selectIndex >= 5)
        selectIndex = 5

      // This assumes exactly six checkboxes, matching TxAmountLst.
      for(i in 0..5)
      {
        lstCheckBox[i].isEnabled = (i >= selectIndex)
        lstCheckBox[i].isChecked = (i == selectIndex)
      }
    }
  }

  inner class BindWxReceiver : BroadcastReceiver(){
    override fun onReceive(context: Context?, intent: Intent?) {
      if(intent != null && intent.action == "com.user.bindwx"){
         // Clearing the data blocks actions until the reload, and unlike initData, txInfo is
         // replaced only on success.
         txInfo = null
         isReady = false
         model.getInfo { isSuccess, data ->
          isReady = isSuccess
          if(isSuccess) {
            txInfo = data
            updateUI()
          }
        }
      }
    }
  }

  override fun onDestroy() {
    val receiver = bindWxReceiver
    if(receiver != null){
      unregisterReceiver(receiver)
    }

    // Set before super.onDestroy so that pending realTx callbacks skip updateUI.
    finished = true
    super.onDestroy()
  }

  override fun getContentViewResId(): Int {
    return R.layout.activity_tx
  }

  /**
   * Shared by initData, the bind receiver and realTx to redraw both the box states and the totals.
   */
  fun updateUI()
  {
    MyLog.elog("updateUI called................")
    updateCheckBoxStates()
    updateCoinAndMoney()
  }
}
