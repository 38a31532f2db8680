/*
 * Binds one selectable status chip per QueryTypeBean, filled with white text when isSelect is true
 * and light grey otherwise. The adapter only reads isSelect, so moving the highlight means
 * updating the beans and rebinding.
 */
package com.zalnovan.workorder.manager.worker.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.utilslibrary.utils.ResUtils
import com.zalnovan.workorder.R
import com.zalnovan.workorder.manager.worker.bean.QueryTypeBean

class WorkerStatusAdapter : BaseQuickAdapter<QueryTypeBean, BaseViewHolder>(R.layout.item_status_for_worker_status) {

    override fun convert(helper: BaseViewHolder?, item: QueryTypeBean?) {


        helper?.setText(R.id.status, item?.name)
        // A null item gets the unselected style, and both branches set background and text color
        // so a recycled chip never keeps the other look.
        if (item!=null&&item.isSelect){
            helper?.getView<TextView>(R.id.status)?.setBackgroundResource(R.drawable.rectangle_round_theme_2)
            helper?.getView<TextView>(R.id.status)?.setTextColor(ResUtils.getColor(R.color.color_white))
        }else{
            helper?.getView<TextView>(R.id.status)?.setBackgroundResource(R.drawable.rectangle_round_f8f8f8_2)
            helper?.getView<TextView>(R.id.status)?.setTextColor(ResUtils.getColor(R.color.color_828282))
        }

    }
}
