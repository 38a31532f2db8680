/*
 * Binds one notice row inside a year group. It sets the title, time and department text, a day and
 * month badge parsed from monthDay, a bottom divider and an alternating badge background. The
 * badge fields depend on monthDay having the form month, dash, day.
 */
package com.zalnovan.workorder.ui.info.adapter

import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.workorder.ui.info.bean.GovernMsgListBean
import io.rong.imkit.R

class GovernNoticeChildListAdapter(resId: Int) :
    BaseQuickAdapter<GovernMsgListBean.Info, BaseViewHolder>(resId) {

    override fun convert(helper: BaseViewHolder?, item: GovernMsgListBean.Info?) {
        // tv_title and tv_time resolve through the imported imkit R class, while every other id is
        // qualified with the app's own R.
        helper?.setText(R.id.tv_title, item?.title)
            ?.setText(R.id.tv_time, item?.createTime)
            ?.setText(com.zalnovan.workorder.R.id.tv_publish_author, item?.deptName)

        // For example "03-15" splits into ["03", "15"], which gives a day of "15日" and, through
        // the when below, the third-month label. Any other part count leaves the day and month
        // views untouched.
        val list: List<String>? = item?.monthDay?.split("-")
        if (list?.size == 2) {
            helper?.setText(com.zalnovan.workorder.R.id.tv_day, list[1] + "日")
            // This default label also covers "01", "1" and any first part no branch matches.
            // Months 2 to 9 accept both zero-padded and bare forms, but months 10 to 12 only match
            // their two-digit form.
            var month = "一月"
            when (list[0]) {
                "02" -> {
                    month = "二月"
                }
                "2" -> {
                    month = "二月"
                }
                "03" -> {
                    month = "三月"
                }
                "3" -> {
                    month = "三月"
                }
                "04" -> {
                    month = "四月"
                }
                "4" -> {
                    month = "四月"
                }
                "05" -> {
                    month = "五月"
                }
                "5" -> {
                    month = "五月"
                }
                "06" -> {
                    month = "六月"
                }
                "6" -> {
                    month = "六月"
                }
                "07" -> {
                    month = "七月"
                }
                "7" -> {
                    month = "七月"
                }
                "08" -> {
                    month = "八月"
                }
                "8" -> {
                    month = "八月"
                }
                "09" -> {
                    month = "九月"
                }
                "9" -> {
                    month = "九月"
                }
                "10" -> {
                    month = "十月"
                }
                "11" -> {
                    month = "十一月"
                }
                "12" -> {
                    month = "十二月"
                }
            }
            helper?.setText(com.zalnovan.workorder.R.id.tv_month, month)
        }
        // Hides the divider under the last row of this child list and shows it on every other row,
        // so a recycled view always gets its state reset.
        if (helper?.adapterPosition == data.size - 1) {
            helper.setVisible(com.zalnovan.workorder.R.id.v_line_bottom, false)
        } else {
            helper?.setVisible(com.zalnovan.workorder.R.id.v_line_bottom, true)
        }
        helper?.getView<LinearLayout>(com.zalnovan.workorder.R.id.lly_a)
            ?.setBackgroundResource(com.zalnovan.workorder.R.drawable.bg_circle_blue_10dp)
        // Even positions get the blue badge and odd positions the theme badge, so positions 0, 1,
        // 2 come out blue, theme, blue; this replaces the background set just above.
        if (helper!!.adapterPosition % 2 == 0) {
            helper.getView<LinearLayout>(com.zalnovan.workorder.R.id.lly_a)
                ?.setBackgroundResource(com.zalnovan.workorder.R.drawable.bg_circle_blue_10dp)
        } else {
            helper.getView<LinearLayout>(com.zalnovan.workorder.R.id.lly_a)
                ?.setBackgroundResource(com.zalnovan.workorder.R.drawable.bg_circle_theme_10dp)
        }
    }
}
