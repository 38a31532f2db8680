/*
 * Lists query status choices by name and sets the label colour from each item's isSelect flag.
 */
package com.zalnovan.workorder.manager.worker.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.utilslibrary.utils.ResUtils
import com.zalnovan.workorder.R
import com.zalnovan.workorder.manager.worker.bean.QueryTypeBean

class QueryWaitAdapter : BaseQuickAdapter<QueryTypeBean, BaseViewHolder>(R.layout.item_status_for_worker_query) {
    override fun convert(helper: BaseViewHolder?, item: QueryTypeBean?) {
        helper?.setText(R.id.status, item?.name)
        // Selected items get color_B9B9B9. Unselected items, and a null item, get color_828282.
        if (item?.isSelect == true){
            helper?.getView<TextView>(R.id.status)?.setTextColor(ResUtils.getColor(R.color.color_B9B9B9))
        }else{
            helper?.getView<TextView>(R.id.status)?.setTextColor(ResUtils.getColor(R.color.color_828282))
        }
    }
}
