/*
 * A marker shown over a tapped chart entry. refreshContent maps the entry's x value to an item of
 * the list given at construction and fills three text views, and getOffset places the marker above
 * the point.
 */
package com.zalnovan.workorder.manager.data

import android.content.Context
import android.widget.TextView

import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.zalnovan.workorder.R
import com.zalnovan.workorder.manager.data.bean.DataDemoBean

import kotlin.math.roundToInt

/**
 * 柱状图点中时显示当天的新增和完成工单数
 */
class MyCustomMarkerView(context: Context?, private val list: List<DataDemoBean>) :
    MarkerView(context, R.layout.marker_view_data) {

    private val tvDate: TextView = findViewById(R.id.tv_marker_date)
    private val tvNew: TextView = findViewById(R.id.tv_marker_new)
    private val tvFinish: TextView = findViewById(R.id.tv_marker_finish)

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        // 分组后柱子的 x 偏离了当天的下标，取最近的整数
        val bean = list.getOrNull(e?.x?.roundToInt() ?: -1)
        tvDate.text = bean?.date ?: ""
        tvNew.text = "新增工单：${bean?.newAdd?.toInt() ?: 0}"
        tvFinish.text = "完成工单：${bean?.finash?.toInt() ?: 0}"
        // Called after the texts are set, so the marker is measured with the new content;
        // getOffset then uses that width and height.
        super.refreshContent(e, highlight)
    }

    override fun getOffset(): MPPointF {
        return MPPointF(-(width / 2f), -height.toFloat())
    }
}
