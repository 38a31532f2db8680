/*
 * Lists status options by name and colors each label by whether it is checked.
 */
package com.zalnovan.workorder.ui.my.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.utilslibrary.utils.ResUtils
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.my.bean.StatusBean

class StatusAdapter: BaseQuickAdapter<StatusBean, BaseViewHolder>(R.layout.item_status) {
    override fun convert(helper: BaseViewHolder?, item: StatusBean?) {
        helper?.setText(R.id.status,item?.name)
        // Comparing with == true treats a null item or a null isCheck as unchecked, so those rows
        // get color_828282.
        if (item?.isCheck == true){
            helper?.getView<TextView>(R.id.status)?.setTextColor(ResUtils.getColor(R.color.color_c3c3c3))
        }else{
            helper?.getView<TextView>(R.id.status)?.setTextColor(ResUtils.getColor(R.color.color_828282))
        }
    }

}
