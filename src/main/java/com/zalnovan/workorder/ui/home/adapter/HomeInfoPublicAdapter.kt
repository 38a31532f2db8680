/*
 * Renders information-publish items as rows with a title, creation time, a rounded thumbnail
 * loaded through EasyGlide and a type label.
 */
package com.zalnovan.workorder.ui.home.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.utilslibrary.utils.ResUtils
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.home.bean.InfoPublicBean
import me.bellatix.easyglide.EasyGlide

class HomeInfoPublicAdapter: BaseQuickAdapter<InfoPublicBean, BaseViewHolder>(R.layout.item_home_info_public) {
    override fun convert(helper: BaseViewHolder?, item: InfoPublicBean?) {
        helper?.setText(R.id.tv_title, item?.title)?.setText(R.id.time, item?.createTime)

        helper?.getView<ImageView>(R.id.iv_img)?.let{

            // The radius is passed here as the literal 10, whereas HorizontalAdAdapter converts a
            // dimension resource to pixels.
            EasyGlide.loadRoundCornerImage(it,mContext,item?.picUrl,10,0,R.mipmap.ic_default_small)
        }

        // The label colour is reset to grey on every bind.
        helper?.getView<TextView>(R.id.stv_type)?.apply {
            text = item?.typeExplain
            setTextColor(ResUtils.getColor(R.color.color_828282))
        }

    }
}
