/*
 * Binds first-level category beans into the left-hand list as one text row each, styling the row
 * from the bean's selected flag. The adapter keeps no selection of its own, so whoever flips
 * selected on the beans must also refresh the adapter for the highlight to move.
 */
package com.zalnovan.workorder.ui.home.adapter

import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.utilslibrary.utils.ResUtils
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.home.bean.CategoryFirstBean

/**
 * 分类左侧一级目录Adapter
 */
class CategoryLeftAdapter :
    BaseQuickAdapter<CategoryFirstBean, BaseViewHolder>(R.layout.item_category_left) {
    override fun convert(holder: BaseViewHolder, item: CategoryFirstBean) {
        holder.setText(R.id.catetory_one_name, item.firstName)
        // Both branches set the same background colour, so selection shows only as theme-coloured
        // bold text against grey normal-weight text.
        if (item.selected) {
            //选中
            holder.setBackgroundColor(R.id.catetory_one_name, ResUtils.getColor(R.color.color_f6f6f6)) //background
            holder.setTextColor(R.id.catetory_one_name, ResUtils.getColor(R.color.color_theme)) //textColor
            holder.getView<TextView>(R.id.catetory_one_name).typeface =
                Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            // 非选中状态
            holder.setBackgroundColor(R.id.catetory_one_name, ResUtils.getColor(R.color.color_f6f6f6))
            holder.setTextColor(R.id.catetory_one_name, ResUtils.getColor(R.color.color_828282))
            holder.getView<TextView>(R.id.catetory_one_name).typeface =
                Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }

}
