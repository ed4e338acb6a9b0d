/*
 * Shows daily step counts as a scrollable bar chart with eight bars per screen, plus text and a
 * ring view for the chosen day. The chart first draws seven placeholder days with zero steps and
 * today's live count from the user. initData then asks the view model for stored records and
 * appends today. model.fill merges them into fullDatas, and updateUI redraws the chart. The x
 * value of each bar is its index in fullDatas, which the axis formatter, selection handler and
 * info panel all rely on.
 */
package com.garterex.activitys

import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.viewModels
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.base.BaseActivity
import com.garterex.models.BsRecord
import com.garterex.models.BsRecordViewModel
import com.garterex.tools.GUtils
import com.garterex.tools.MyLog
import com.garterex.tools.MyTimeUtils
import com.garterex.view.CircleView
import dai.common.util.CommonUtils
import java.text.DecimalFormat

class BuShuRecordActivity : BaseActivity() ,OnChartValueSelectedListener {
    lateinit var chart: BarChart
    lateinit var tvDistance: TextView
    lateinit var tvSpendTime: TextView
    lateinit var tvEnergy: TextView
    lateinit var tvInfo: TextView
    lateinit var tvBs: TextView
    lateinit var circleView:CircleView
    val model: BsRecordViewModel by viewModels()
    var isReady = false;
    override fun getContentViewResId(): Int = R.layout.activity_bs_record
    override fun initView() {
        chart = findViewById(R.id.chart)
        tvDistance = findViewById(R.id.tvDistance)
        tvSpendTime = findViewById(R.id.tvSpendTime)
        tvEnergy = findViewById(R.id.tvEnergy)
        tvInfo = findViewById(R.id.tvInfo)
        tvBs = findViewById(R.id.tvBs)
        circleView=findViewById(R.id.circleView)
        findViewById<ImageButton>(R.id.ibBack).setOnClickListener {
            finish()
        }

        initChart()

    }

    /**
     * Shared by the chart, the axis formatter and selection; it must stay in step with the chart
     * data, or index lookups return the wrong day or run past the end.
     */
    var fullDatas = ArrayList<BsRecord>()
    private fun initChart() {
        //start：===================》本地数据集构造
        val todayInt = MyTimeUtils.timeToInt(AppUtil.getSysTime())
        // i=0 gives today minus 7 days and i=6 gives yesterday, so with today added below the list
        // holds eight days, one full page.
        for (i in 0..6) {
            val dayInt = MyTimeUtils.moveDayInt(todayInt, -(7 - i));
            fullDatas.add(BsRecord(dayInt, 6000, 0))
        }
        fullDatas.add(BsRecord(todayInt, AppUtil.user.bs_target, AppUtil.user.bs))
        //end：===================》本地数据集构造



        var desc = chart.description
        desc.isEnabled = false
        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        chart.setScaleYEnabled(false);

        // Eight records give a ratio of 1 (no zoom), and sixteen give 2, so eight bars stay on
        // screen. Zoom is applied before X scaling is turned off.
        var ratio = fullDatas.size.toFloat() / SizePerPage;
        MyLog.info("ratio:" + ratio)
        chart.zoom(ratio, 1f, 0f, 0f)

        // 禁止X轴缩放
        chart.setScaleXEnabled(false);
        chart.data = generateDataBar(fullDatas)
        var xAxis = chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true)
        xAxis.setGranularityEnabled(true)
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                val index = value.toInt()
                if (index >= fullDatas.size) return super.getFormattedValue(value)
                // Drops the first four digits of the day number, then takes the next two as month
                // and the rest as day.
                var str = fullDatas[index].daiTimeInt.toString().substring(4)
                val month = str.substring(0, 2)
                val day = str.substring(2)
                return "$month/$day"
            }
        }


        var yAxis = chart.axisLeft
        yAxis.labelCount=5
        yAxis.axisMaximum = 10000F
        yAxis.spaceTop = 20F //最高柱子上方的留白（百分比）
        yAxis.axisMinimum = 0F

        var rightAxis = chart.axisRight
        rightAxis.isEnabled = false

        chart.animateY(700);
        moveToLast()
        installChartEvent()
        initInfos()
    }

    private fun moveToLast() {

        // Left edge of the last page: with 20 records it is 13, and with 8 it is 1. The clamp
        // stops it going below 0 when there are fewer than 7 records.
        var value = fullDatas.size - SizePerPage+1;
        value = CommonUtils.clampInt(value, 0, Int.MAX_VALUE)

        chart.moveViewToX(value.toFloat())
    }

    override fun initData() {
        model.getInfo { ready, lstRecords ->
            isReady=ready
            if (ready) {
                val today=MyTimeUtils.timeToInt(AppUtil.getSysTime())
                // Today's live count is added to the fetched list before merging. The `!!` throws
                // if ready is reported with a null list.
                lstRecords!!.add(BsRecord(today, AppUtil.user.bs_target, AppUtil.user.bs))
                updateUI(lstRecords)
            }
        }
    }

    private fun generateDataBar(entries: List<BsRecord>): BarData {
        var barEntries = ArrayList<BarEntry>()
        var index = 0
        entries.forEach {
            barEntries.add(BarEntry(index.toFloat(), it.bs.toFloat()))
            index++
        }
        MyLog.info("entries.size:" + barEntries.size)
        var dataSet = BarDataSet(barEntries, "每日步数")
        dataSet.color = resources.getColor(R.color.chart_normal_color, null)
        dataSet.setHighLightColor(resources.getColor(R.color.chart_select_color, null))//点击后高亮颜色
        dataSet.highLightAlpha = 255
        var barData = BarData(dataSet)
        barData.barWidth = 0.4F
        return barData;
    }

    fun updateUI(lstRecords: ArrayList<BsRecord>) {
        // The chart is rebuilt only inside fill's callback, after fullDatas has been updated. Zoom
        // must be recomputed because the record count changes the page ratio.
        model.fill(lstRecords, fullDatas) {
            var data = generateDataBar(fullDatas)
            chart.data = data
            var ratio = fullDatas.size.toFloat() / SizePerPage;
            MyLog.info("ratio:" + ratio)
            chart.zoom(ratio, 1f, 0f, 0f)
            chart.notifyDataSetChanged()
            moveToLast()
            initInfos()
        }

    }

    private fun installChartEvent() {
        chart.setOnChartValueSelectedListener(this);
    }

    override fun onValueSelected(e: Entry, h: Highlight?) {
        // Taps are ignored until the model has reported ready, so placeholder days show no
        // details.
        if(!isReady)return
        var index = e.x.toInt()
        var item = fullDatas[index]
        val bs = item.bs
        GUtils.updateDistanceAndEnergyUI(bs, tvDistance, tvSpendTime, tvEnergy)
        updateTextInfo(item)
    }

    /**
     * Clearing the selection empties the ring against the 6000 placeholder target, but the text
     * views keep their last values.
     */
    override fun onNothingSelected() {
        circleView.animTo(0,6000)
    }
    private fun initInfos() {
        val it = fullDatas.last()
        val bs = it.bs
        GUtils.updateDistanceAndEnergyUI(bs, tvDistance, tvSpendTime, tvEnergy)
        // Passing false skips the selection listener, which is why the text is updated directly
        // below.
        chart.highlightValue((fullDatas.size-1).toFloat(), 0,false)//显示最后一个
        updateTextInfo(it)
    }

    private fun updateTextInfo(item: BsRecord) {
        val target=item.target
        // For 4500 steps of a 6000 target this gives 75.0, shown as "75.00". The pattern pads, so
        // 5.5 becomes "05.50".
        val percent=item.bs.toFloat()/target*100
        val format = DecimalFormat("00.00")
        val result = format.format(percent)
        tvInfo.text = "完成"+result+"%,目标步数$target"
        tvBs.text = "${item.bs}步"
        circleView.animTo(item.bs,item.target)
    }

    companion object{
        /**
         * Number of bars visible at once; used for both the zoom ratio and the scroll position.
         */
        const val SizePerPage=8
    }
}
