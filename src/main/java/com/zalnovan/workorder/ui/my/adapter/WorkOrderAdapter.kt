/*
 * Binds each work order to a card with its sponsor time, content, a round-cornered thumbnail and a
 * colored status label. The thumbnail uses the first image URL if there is one. Otherwise it uses
 * the first video URL and also reveals the play icon. When neither exists, the loader runs with an
 * empty path.
 */
package com.zalnovan.workorder.ui.my.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zalnovan.utilslibrary.utils.ResUtils
import com.zalnovan.utilslibrary.utils.gone
import com.zalnovan.utilslibrary.utils.visible
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.my.bean.WorkOrderBean
import me.bellatix.easyglide.EasyGlide

class WorkOrderAdapter : BaseQuickAdapter<WorkOrderBean, BaseViewHolder>(R.layout.item_work_order) {
    override fun convert(helper: BaseViewHolder?, item: WorkOrderBean?) {
        val orderStatus = item?.orderStatus
        helper?.setText(R.id.time,item?.sponsorTime)?.setText(R.id.title,item?.context)
        //播放
        helper?.getView<ImageView>(R.id.iv_video)?.gone()

        // Images take priority over videos, so an order with both shows its first image and no
        // play icon. For example, "a.jpg,b.jpg" loads "a.jpg".
        if (!TextUtils.isEmpty(item?.imageUrls)){
            val images = item?.imageUrls?.split(",")
            if (images?.isNotEmpty() == true){
                helper?.let {
                    it.getView<ImageView>(R.id.img)?.let { img ->
                        EasyGlide.loadRoundCornerImage(img, mContext,images!![0], 5, 0, R.mipmap.ic_default_vcer)
                    }
                }
            }
        }else if (!TextUtils.isEmpty(item?.videoUrls)){
            val videos = item?.videoUrls?.split(",")
            if (videos?.isNotEmpty() == true){
                helper?.let {
                    it.getView<ImageView>(R.id.img)?.let { img ->
                        EasyGlide.loadRoundCornerImage(img, mContext,videos!![0], 5, 0, R.mipmap.ic_default_vcer)
                    }
                }
            }

            //播放
            helper?.getView<ImageView>(R.id.iv_video)?.visible()
        }else{
            helper?.let {
                it.getView<ImageView>(R.id.img)?.let { img ->
                    EasyGlide.loadRoundCornerImage(img, mContext,"", 5, 0, R.mipmap.ic_default_vcer)
                }
            }
        }

        // Codes 1, 2 and 3 map to not accepted, in progress and completed, each with its own
        // color. Any other value, including null, leaves the label text and color from the
        // previous bind.
        when(orderStatus){
            1->{ helper?.getView<SuperTextView>(R.id.status)?.text = "未受理"
                helper?.getView<SuperTextView>(R.id.status)?.setTextColor(ResUtils.getColor(R.color.color_FFB300))
            }
            2->{ helper?.getView<SuperTextView>(R.id.status)?.text = "处理中"
                helper?.getView<SuperTextView>(R.id.status)?.setTextColor(ResUtils.getColor(R.color.color_73AFF3))
            }
            3->{ helper?.getView<SuperTextView>(R.id.status)?.text = "已完成"
                helper?.getView<SuperTextView>(R.id.status)?.setTextColor(ResUtils.getColor(R.color.color_62B887))
            }
        }

    }

}
