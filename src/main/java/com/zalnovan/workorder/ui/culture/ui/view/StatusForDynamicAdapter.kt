/*
 * Binds each StatusBean to an item_status_for_dynamic row by writing its name into the status
 * TextView and colouring that text color_c3c3c3 when isCheck is true and color_828282 otherwise.
 */
package com.zalnovan.workorder.ui.culture.ui.view

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.utilslibrary.utils.ResUtils
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.my.bean.StatusBean

class StatusForDynamicAdapter :
    BaseQuickAdapter<StatusBean?, BaseViewHolder?>(R.layout.item_status_for_dynamic) {


    override fun convert(helper: BaseViewHolder?, item: StatusBean?) {
        helper?.setText(R.id.status, item?.name)
        // Comparing with true treats a null item or a null flag as unchecked. Both branches set a
        // colour, so a reused row never keeps the previous item's colour.
        if (item?.isCheck == true) {
            helper?.getView<TextView>(R.id.status)
                ?.setTextColor(ResUtils.getColor(R.color.color_c3c3c3))
        } else {
            helper?.getView<TextView>(R.id.status)
                ?.setTextColor(ResUtils.getColor(R.color.color_828282))
        }
    }
}
