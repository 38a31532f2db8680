/*
 * Binds work-order summaries into list rows: content text, order id and sponsor time. It also
 * shows a rounded thumbnail, a status label, and a tag whose colour comes from the order type
 * while its text comes from the order source.
 */
package com.zalnovan.workorder.manager.worker.adapter

import android.text.TextUtils
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zalnovan.utilslibrary.utils.ResUtils
import com.zalnovan.workorder.R
import com.zalnovan.workorder.manager.worker.bean.WorkerOrderBean

import me.bellatix.easyglide.EasyGlide

class WorkOrderListAdapter(resId: Int) :
    BaseQuickAdapter<WorkerOrderBean.Data, BaseViewHolder>(resId) {
    override fun convert(helper: BaseViewHolder?, item: WorkerOrderBean.Data?) {

        helper?.setText(
            io.rong.imkit.R.id.tv_content,
            ResUtils.getString(R.string.empty_font) + item?.context
        )?.setText(R.id.tv_order_no, item?.id)?.setText(R.id.tv_time, item?.sponsorTime)

        // The thumbnail uses the first image URL when imageUrls is non-empty, otherwise the first
        // video URL. For example, imageUrls "a.jpg,b.jpg" gives "a.jpg". With neither list set the
        // URL is empty, and the noresource placeholder is left to show.
        var url = when {
            !TextUtils.isEmpty(item?.imageUrls) -> {
                   item?.imageUrls?.split(",")?.get(0)!!
            }
            !TextUtils.isEmpty(item?.videoUrls) -> {
                item?.videoUrls?.split(",")?.get(0)!!
            }
            else -> ""
        }
        helper?.getView<ImageView>(R.id.iv_img)?.let {
            EasyGlide.loadRoundCornerImage(
                it,
                mContext,
                url,
                ResUtils.getDimensionPixelOffset(R.dimen.dp_5),
                0,
                R.mipmap.noresource
            )
        }


        // orderStatus "2" through "5" get their own labels. Any other value, including null, gets
        // the not-yet-accepted label.
        val status = when (item?.orderStatus) {
            //订单状态
            "2" -> "受理中"
            "3" -> "待复核"
            "4" -> "已完成"
            "5" -> "已评价"
            else -> "未受理"
        }
        helper?.setText(R.id.tv_state, status)

        //按类型设置标签底色
        val solidColor = when (item?.type) {
            "1" -> {
                R.color.color_F96A6A
            }
            "2" -> {
                R.color.color_73AFF3
            }
            "3" -> {
                R.color.color_02CED5
            }
            else -> {
                R.color.color_FFCF4A
            }
        }
        helper?.getView<SuperTextView>(R.id.stv_type)?.setSolid(
            ResUtils.getColor(solidColor)
        )
        val accType = when (item?.source) {
            "1" -> "随心问"
            "2" -> "随手拍"
            else -> "未知"
        }
        // The same tag view gets its colour from type but its text from source, so the two can
        // differ for one row.
        helper?.setText(R.id.stv_type, accType)

    }

}
