/*
 * Shows a manager dashboard of work orders: summary counts, a breakdown by type and satisfaction,
 * and a grouped bar chart of daily new and finished orders. On first view and on every
 * pull-to-refresh it asks the view model for three datasets, and each result arrives through its
 * own observer in initViewObservable, which writes it into the views. The daily-orders observer
 * sets up the legend and axes and then calls setChartData. setChartData rebuilds the shared list
 * that the x-axis label formatter and the marker view both read. A message with what 30001 stops
 * the refresh spinners and shows the empty layout.
 */
package com.zalnovan.workorder.manager.data

import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.utils.ViewPortHandler
import com.zalnovan.utilslibrary.base.ui.BaseFragment
import com.zalnovan.utilslibrary.utils.EventUtils
import com.zalnovan.utilslibrary.utils.ResUtils
import com.zalnovan.utilslibrary.utils.click
import com.zalnovan.utilslibrary.utils.gone
import com.zalnovan.utilslibrary.utils.visible
import com.zalnovan.workorder.R
import com.zalnovan.workorder.manager.data.bean.DataDemoBean
import com.zalnovan.workorder.manager.data.bean.OrderDailyBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_manager_data.*
import name.quanke.app.libs.emptylayout.EmptyLayout

class ManagerDataFragment : BaseFragment<DataViewModel>() {

    /**
     * Holds one row per x-axis day and is rebuilt by setChartData. The axis formatter in setAxis
     * and the marker view read it, so its index must match each bar's x position.
     */
    var list: ArrayList<DataDemoBean> = ArrayList()


    override fun initView(savedInstanceState: Bundle?) {
        setListener()
        chart.setNoDataText("暂无数据")
        chart.setNoDataTextColor(ResUtils.getColor(R.color.color_theme))
        chart.setExtraTopOffset(ResUtils.getDimensionPixelOffset(R.dimen.dp_8).toFloat())
        // The same three requests are sent in the same order by the refresh listener; their
        // results come back only through the observers, never as return values.
        viewModel?.getAppOrderDaily()
        viewModel?.getAppStatisticsCount()
        viewModel?.getAppOrderType()
    }

    private fun setListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.sm)
            .setOnRefreshListener(object : OnRefreshListener {
                // The refresh animation is ended by the observers or by onResponse, not here.
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    viewModel?.getAppOrderDaily()
                    viewModel?.getAppStatisticsCount()
                    viewModel?.getAppOrderType()
                }
            })

        // Each summary block posts the same event id with a different argument: 2 for total, 0 for
        // untreated and 1 for finished.
        ll_total.click {
            EventUtils.postMessage(R.id.jump_worder_type, 2)
        }
        ll_untreated.click {
            EventUtils.postMessage(R.id.jump_worder_type, 0)
        }
        ll_finish.click {
            EventUtils.postMessage(R.id.jump_worder_type, 1)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_manager_data
    }

    /**
     * Turns the daily bean into list rows, builds one bar data set per series from those rows,
     * groups the two sets side by side, and attaches a marker that shows the tapped day.
     */
    fun setChartData(orderDailyBean: OrderDailyBean) {
        if (orderDailyBean == null) {
            return
        }
        // Cleared first so that a refresh replaces the rows instead of appending a second copy of
        // every day.
        list.clear()
        orderDailyBean.xaxisList!!.let { xaxisList ->
            if (xaxisList.isNotEmpty()) {
                // One row is added per x-axis label. For example, seven dates with an empty ylist
                // give seven (date, 0, 0) rows, so the chart still shows every day. An empty
                // x-axis list leaves list empty and the chart gets empty data sets.
                xaxisList.forEachIndexed { index, s ->
                    if (orderDailyBean.ylist?.size == 0) {
                        list.add(DataDemoBean(s, 0f, 0f))
                    } else {
                        // The first series is new orders and the second is finished ones; values
                        // are read only when the first series has one value per day, otherwise
                        // every day is zero. A missing or short second series counts as zero.
                        if (orderDailyBean.ylist?.get(0)?.data?.size == orderDailyBean.xaxisList?.size) {
                            val newAdd = orderDailyBean.ylist!![0]?.data?.get(index)?.toFloat()!!
                            val finash = orderDailyBean.ylist!!.getOrNull(1)?.data?.getOrNull(index)?.toFloat() ?: 0f
                            list.add(DataDemoBean(s, newAdd, finash))
                        } else {
                            list.add(DataDemoBean(s, 0f, 0f))
                        }
                    }
                }
            }
        }
        // An empty description text replaces the chart's default description label, so none is
        // drawn.
        val description = Description()
        description.text = ""
        chart.description = description
        val dataSets: ArrayList<IBarDataSet> = ArrayList()

        val newAdd = java.util.ArrayList<BarEntry>()

        val finishList = java.util.ArrayList<BarEntry>()

        // Each entry's x is its row index, so day i sits at x = i. The axis formatter maps that
        // position back to list[i].date.
        list.forEachIndexed { index, dataDemoBean ->
            newAdd.add(BarEntry(index.toFloat(), dataDemoBean.newAdd))
            finishList.add(BarEntry(index.toFloat(), dataDemoBean.finash))
        }

        newAdd.let {
            val dataSet = BarDataSet(newAdd, "")
            dataSet.setValueTextColor(Color.RED)
            dataSet.valueTextSize = 15f
            dataSet.color = Color.parseColor("#73AFF3")
            dataSet.highLightColor = Color.parseColor("#73AFF3")
            dataSet.setDrawValues(false)
            dataSet.label = "新增工单"
            // Values are not drawn on the bars because setDrawValues is false, so this unit suffix
            // only appears if value drawing is turned on.
            dataSet.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(
                    value: Float,
                    entry: Entry?,
                    dataSetIndex: Int,
                    viewPortHandler: ViewPortHandler?
                ): String {
                    return "${value}斤"
                }
            }
            dataSets.add(dataSet)
        }
        finishList.let {
            val dataSet = BarDataSet(finishList, "")
            dataSet.setDrawValues(false)
            dataSet.color = Color.parseColor("#02CED5")
            dataSet.highLightColor = Color.parseColor("#02CED5")
            dataSet.label = "完成工单"

            dataSets.add(dataSet)
        }
        // With two data sets, one group is (barWidth + barSpace) * 2 + groupSpace = (0.35 + 0) * 2
        // + 0.3 = 1.0 wide. Each day therefore fills exactly one x unit.
        val barSpace = 0.0f
        val groupSpace = 0.3f
        val barWidth = 0.35f
        val data = BarData(dataSets)
        data.barWidth = barWidth

        // Starting the groups at -0.5 centres group i on x = i, where the formatter puts that
        // day's date label.
        data.groupBars(-0.5f, groupSpace, barSpace)
        chart.data = data
        chart.highlightValue(list.size.toFloat(), 0)
        chart.isHighlightPerTapEnabled = true
        chart.maxHighlightDistance = 10f

        // The marker gets the same list as the chart, so it can look up both series for the day
        // the user taps.
        var mv: MyCustomMarkerView =
            MyCustomMarkerView(getActivity(), list)
        mv.setChartView(chart) // For bounds control
        chart.marker = mv

        chart.setDrawMarkers(true)
        chart.notifyDataSetChanged()
        chart.invalidate()
    }

    /**
     * Besides styling the legend, this turns off scaling, dragging and pinch zoom, so the chart
     * stays fixed at one group per x unit.
     */
    fun setLegend() {
        chart.isScaleXEnabled = false
        chart.isDragEnabled = false
        chart.isScaleYEnabled = false
        chart.setPinchZoom(false)
        val legend: Legend = chart.legend

        // modify the legend ...
         legend.formSize = 12f // set the size of the legend forms/shapes

         legend.textSize = 12f // set the size of the legend text
         legend.textColor = ResUtils.getColor(R.color.color_828282)

        legend.setDrawInside(false)
        legend.orientation = Legend.LegendOrientation.HORIZONTAL
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
        legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        legend.setWordWrapEnabled(true)
    }

    /**
     * Sets up the x-axis labels from list and a left y-axis that starts at zero; the right y-axis
     * is hidden.
     */
    fun setAxis() {

        val xAxis = chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false) //是否绘制X轴上的网格线（背景里面的竖线）
        xAxis.setAxisLineColor(ResUtils.getColor(R.color.color_828282)) //X轴的颜色
        xAxis.setLabelCount(7)
        xAxis.textSize = 9f // set the size
        xAxis.textColor = ResUtils.getColor(R.color.color_828282)
        // The formatter reads list when the chart draws, not when it is set, so labels follow the
        // latest rows. For example, position 2.0 gives the third row's date, and a position at or
        // past list.size gives an empty label.
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return if (value < list.size) {
                    list[value.toInt()].date
                } else {
                    ""
                }
            }

        }
        xAxis.yOffset = 2f
        // Y轴相关我写到下面


        val yAxisR = chart.axisRight //右边的y轴线
        // The label count is set on the right axis, but the next line disables that axis, so only
        // the left one is drawn.
        yAxisR.setLabelCount(6, true);
        yAxisR.isEnabled = false //不绘制右面的y轴线和上面的背景图形

        val yAxis = chart.axisLeft //获得左侧坐标轴
        // Pins the bar baseline at zero instead of letting the chart pick a minimum from the data.
        yAxis.axisMinimum = 0f //设置Y轴的最小值

        // Passing true forces exactly six evenly spaced labels between the axis minimum and
        // maximum.
        yAxis.setLabelCount(6, true)

        yAxis.setAxisLineColor(ResUtils.getColor(R.color.transparent))
        yAxis.textColor = ResUtils.getColor(R.color.color_828282)
        yAxis.enableGridDashedLine(5f, 5f, 0f)
        yAxis.textSize = 12f
        yAxis.setDrawTopYLabelEntry(true)

    }

    /**
     * ViewModelProviders.of(this) ties the view model to this fragment, so it lives as long as the
     * fragment does.
     */
    override fun initViewModel(): DataViewModel {
        return ViewModelProviders.of(this).get(DataViewModel::class.java)
    }

    override fun initViewObservable() {
        super.initViewObservable()
        // Every result ends the pull-to-refresh. A positive total hides the empty layout and fills
        // the three counts; otherwise the empty layout is shown and the counts keep their earlier
        // text.
        viewModel?.appStatisticsCountBean?.observe(this, androidx.lifecycle.Observer {
            requireView().findViewById<SmartRefreshLayout>(R.id.sm)?.finishRefresh()
            if ((it?.total ?: throw NullPointerException()) > 0) {
                requireView().findViewById<EmptyLayout>(R.id.emptyLayout).hide()
                requireView().findViewById<TextView>(R.id.total).text = "${it.total}"
                requireView().findViewById<TextView>(R.id.untreated).text = "${it.untreated}"
                requireView().findViewById<TextView>(R.id.finish).text = "${it.finish}"
            } else {
                requireView().findViewById<EmptyLayout>(R.id.emptyLayout)?.setEmptyViewRes(R.layout.layout_load_empty)
                requireView().findViewById<EmptyLayout>(R.id.emptyLayout).showEmpty()
            }
        })
        // A non-null value with isFirstDept shows the two-row layout with four type counts,
        // unknowns included. Otherwise the three-count layout is shown, with each missing value
        // shown as 0.
        viewModel?.appOrderTypeBean?.observe(this, androidx.lifecycle.Observer {
            requireView().findViewById<SmartRefreshLayout>(R.id.sm)?.finishRefresh()
            if (it != null && it.isFirstDept) {
                ll_order_top.visible()
                ll_order_bottom.visible()
                ll_order_three.gone()

                requireView().findViewById<TextView>(R.id.red_count).text = "${it.emergencyTotal}"
                requireView().findViewById<TextView>(R.id.blue_count).text = "${it.socialTotal}"
                requireView().findViewById<TextView>(R.id.green_count).text = "${it.policyTotal}"
                requireView().findViewById<TextView>(R.id.yellow_count).text = "${it.unknownsTotal}"
            } else {
                ll_order_top.gone()
                ll_order_bottom.gone()
                ll_order_three.visible()
                requireView().findViewById<TextView>(R.id.red_count_v2).text =
                    "${it?.emergencyTotal ?: 0}"
                requireView().findViewById<TextView>(R.id.blue_count_v2).text =
                    "${it?.socialTotal ?: 0}"
                requireView().findViewById<TextView>(R.id.green_count_v2).text =
                    "${it?.policyTotal ?: 0}"
            }


            // The totals, rate texts and progress bars below are filled in both layouts. Each
            // progress bar falls back to 0 when the value is missing.
            requireView().findViewById<TextView>(R.id.typeTotal).text = "(共计${it?.typeTotal}单)"

            requireView().findViewById<TextView>(R.id.tvEmergencyRate).text = "${it?.emergencyRate}%"
            requireView().findViewById<TextView>(R.id.tvSocialRate).text = "${it?.socialRate}%"
            requireView().findViewById<TextView>(R.id.tvPolicyRate).text = "${it?.policyRate}%"

            requireView().findViewById<ProgressBar>(R.id.pbEmergencyRate).progress =
                it?.emergencyRate ?: 0
            requireView().findViewById<ProgressBar>(R.id.pbSocialRate).progress =
                it?.socialRate ?: 0
            requireView().findViewById<ProgressBar>(R.id.pbPolicyRate).progress =
                it?.policyRate ?: 0

            requireView().findViewById<TextView>(R.id.tvSatisfied).text = "${it?.satisfied}%"
            requireView().findViewById<TextView>(R.id.tvUnSatisfied).text = "${it?.unSatisfied}%"
            requireView().findViewById<TextView>(R.id.tvCommonly).text = "${it?.commonly}%"

            requireView().findViewById<ProgressBar>(R.id.pbSatisfied).progress =
                it?.satisfied ?: 0
            requireView().findViewById<ProgressBar>(R.id.pbCommonly).progress =
                it?.commonly ?: 0
            requireView().findViewById<ProgressBar>(R.id.pbUnSatisfied).progress =
                it?.unSatisfied ?: 0

            requireView().findViewById<TextView>(R.id.tvStarTotal).text = "(已评价${it?.starTotal}单)"

        })
        // The legend and axes are set up each time before setChartData. setChartData fills list
        // and then invalidates, so the redraw uses the new rows for labels and marker.
        viewModel?.orderDailyBean?.observe(this, androidx.lifecycle.Observer {
            activity?.runOnUiThread {
                setLegend()
                setAxis()
                setChartData(it)
            }
        })
    }

    /**
     * For message 30001 this ends both refresh and load-more on the refresh layout and shows the
     * empty view; any other message only gets the base handling.
     */
    override fun onResponse(msg: Message?) {
        super.onResponse(msg)
        if (msg != null && msg.what == 30001) {
            requireView().findViewById<SmartRefreshLayout>(R.id.sm)?.finishLoadMore()
            requireView().findViewById<SmartRefreshLayout>(R.id.sm)?.finishRefresh()
            requireView().findViewById<EmptyLayout>(R.id.emptyLayout)?.setEmptyViewRes(R.layout.layout_load_empty)
            requireView().findViewById<EmptyLayout>(R.id.emptyLayout).showEmpty()
        }
    }
}
