/*
 * Lets the user mark a date range on a calendar. Each tap goes through a small state machine on
 * startDate and endDate, showRange mirrors the pair in tv_range, and confirm returns both dates as
 * an ArrayList extra.
 */
package com.zalnovan.workorder.manager.worker

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.zalnovan.utilslibrary.base.BaseViewModel
import com.zalnovan.utilslibrary.base.ui.BaseActivity
import com.zalnovan.utilslibrary.utils.click
import com.zalnovan.workorder.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_select_date.*

/**
 * 选择起止日期，返回 "result"：[开始日期, 结束日期]（yyyy-MM-dd）
 */
class SelectDateActivity : BaseActivity<BaseViewModel>() {

    // 日历默认选中今天，所以今天作为开始日期
    private var startDate: String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
    private var endDate: String? = null

    override fun setLayout() = R.layout.activity_select_date

    override fun getToolbarTitle() = "选择时间"

    override fun initView(bundle: Bundle?) {
        showRange()
        calendarView.setOnDateChangeListener { _, year, month, dayOfMonth ->
            val date = String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth)
            // 先选开始再选结束，选了结束后再点就重新开始；结束早于开始时两者互换
            when {
                endDate != null -> {
                    startDate = date
                    endDate = null
                }
                // With no end date yet, tapping the start day again is not earlier, so it becomes
                // the end date and gives a one-day range.
                date < startDate -> {
                    endDate = startDate
                    startDate = date
                }
                else -> endDate = date
            }
            showRange()
        }
        tv_confirm.click {
            // Without an end date the start date is repeated, so the list always has two entries.
            val result = arrayListOf(startDate, endDate ?: startDate)
            setResult(RESULT_OK, Intent().putStringArrayListExtra("result", result))
            finish()
        }
    }

    private fun showRange() {
        tv_range.text = "$startDate ~ ${endDate ?: ""}"
    }

    override fun onNoMultiClick(v: View) {
    }
}
