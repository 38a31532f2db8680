/*
 * Renders one department row in a picker. The selection state sets the icon's selected flag and
 * the name colour. Rows with children show an arrow, plus a label with their selected-children
 * count.
 */
package com.zalnovan.workorder.manager.worker.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.utilslibrary.utils.ResUtils
import com.zalnovan.workorder.R
import com.zalnovan.workorder.manager.data.bean.DepartmentItemBean

class SearchDepartmentAdapter(layoutId:Int):BaseQuickAdapter<DepartmentItemBean, BaseViewHolder>(layoutId){
    override fun convert(helper: BaseViewHolder?, item: DepartmentItemBean?) {
        // Lets the screen receive taps on the selection icon through the adapter's child click
        // listener.
        helper?.addOnClickListener(R.id.iv_select)
        // A null item throws here, which is why the lines below use item without a safe call.
        helper?.getView<ImageView>(R.id.iv_select)?.isSelected = item?.isSelected!!
        if (item.isSelected){
            helper?.setTextColor(R.id.tv_name,ResUtils.getColor(R.color.color_theme))
        }else{
            helper?.setTextColor(R.id.tv_name,ResUtils.getColor(R.color.color_333333))
        }
        helper?.setText(R.id.tv_name,item?.name)
        helper?.setVisible(R.id.iv_arrow,item.isHaveChild)
        // A childSelectedCount of 2 shows the label with 2 in the brackets; zero or less hides the
        // label.
        if (item.childSelectedCount>0){
            helper?.setVisible(R.id.tv_child_selected_count,true)
            helper?.setText(R.id.tv_child_selected_count,"已选子部门（${item.childSelectedCount}）")
        }else{
            helper?.setVisible(R.id.tv_child_selected_count,false)
        }
    }
}
