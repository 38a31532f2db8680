/*
 * Binds one post row: the rounded cover, the content as the title, the like count, the poster's
 * name and a circular avatar. The item's type then picks the like icon. A tap on that icon is not
 * handled here but is passed to whatever item-child-click listener the hosting screen sets on this
 * adapter.
 */
package com.zalnovan.workorder.ui.culture.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.culture.bean.DynamicList
import me.bellatix.easyglide.EasyGlide.loadCircleImage
import me.bellatix.easyglide.EasyGlide.loadRoundCornerImage

class DynamicListAdapter : BaseQuickAdapter<DynamicList, BaseViewHolder>(R.layout.item_dynamic) {

    override fun convert(helper: BaseViewHolder?, item: DynamicList?) {
        val type = item?.type

        helper?.getView<ImageView>(R.id.iv_cover)?.let {
            it.loadRoundCornerImage(
                mContext,
                item?.coverUrl,
                13,
                0,
                R.mipmap.ic_default_vcer
            )
        }

        // Example: a likeCount of 5 shows "5", and a null likeCount shows "0".
        helper?.setText(R.id.tv_title, item?.content)?.setText(
            R.id.tv_like,
            "${item?.likeCount ?: ""}".let {
                // A missing likeCount gives an empty string, which falls back to "0".
                if (TextUtils.isEmpty(it)) {
                    "0"
                } else {
                    it
                }
            }
        )?.setText(R.id.tv_name, item?.name)

        helper?.getView<ImageView>(R.id.iv_head_pic)?.let {
            it.loadCircleImage(mContext, item?.avatar, R.mipmap.ic_head_default)
        }

        // Only a type of exactly "0" shows the filled like icon, and null or any other value, such
        // as "1", shows the unlike icon.
        when (type) {
            "0" -> helper?.getView<ImageView>(R.id.iv_like)?.setImageResource(R.mipmap.ic_like)
            else -> helper?.getView<ImageView>(R.id.iv_like)?.setImageResource(R.mipmap.ic_unlike)
        }

        // This registers iv_like as a child view, so BaseQuickAdapter forwards its clicks to the
        // adapter's OnItemChildClickListener.
        helper?.addOnClickListener(R.id.iv_like)

    }


}
