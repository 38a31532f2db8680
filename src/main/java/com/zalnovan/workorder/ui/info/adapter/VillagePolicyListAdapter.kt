/*
 * Binds a list row from MarketNewsListBean.Data. It sets the title, time and department text, then
 * loads a rounded image through EasyGlide with a placeholder chosen by row layout.
 */
package com.zalnovan.workorder.ui.info.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.workorder.ui.info.bean.MarketNewsListBean
import io.rong.imkit.R
import me.bellatix.easyglide.EasyGlide

/**
 * resId is kept as a property so convert can tell which row layout this adapter inflates.
 */
class VillagePolicyListAdapter(
    var resId: Int
) :
    BaseQuickAdapter<MarketNewsListBean.Data, BaseViewHolder>(resId) {
    override fun convert(helper: BaseViewHolder?, item: MarketNewsListBean.Data?) {
        helper?.setText(R.id.tv_title, item?.title)
            ?.setText(R.id.tv_time, item?.createTime)
            ?.setText(com.zalnovan.workorder.R.id.tv_author, item?.deptName)
        // Rows using item_village_policy fall back to the small default image; any other layout
        // uses the big one.
        val defaultImg =
            if (resId == com.zalnovan.workorder.R.layout.item_village_policy) com.zalnovan.workorder.R.mipmap.ic_default_small else com.zalnovan.workorder.R.mipmap.ic_default_big
        // The image load is skipped when the row has no iv_img view; a null picUrl is still passed
        // on to EasyGlide.
        helper?.getView<ImageView>(com.zalnovan.workorder.R.id.iv_img)
            ?.let {
                EasyGlide.loadRoundCornerImage(
                    it,
                    mContext,
                    item?.picUrl,
                    10,
                    0,
                    defaultImg
                )
            }
    }


}
