/*
 * Binds one food entry from a CountryBean: a cover with corner radius 13, the title and the
 * creation time. A tap anywhere on the row opens CountryDetailActivity for that entry, using the
 * entry's type and its id as text.
 */
package com.zalnovan.workorder.ui.culture.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.utilslibrary.utils.click
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.culture.ui.CountryDetailActivity
import com.zalnovan.workorder.ui.home.bean.CountryBean
import me.bellatix.easyglide.EasyGlide.loadRoundCornerImage

class FoodListAdapter : BaseQuickAdapter<CountryBean, BaseViewHolder>(R.layout.item_food) {
    override fun convert(helper: BaseViewHolder?, item: CountryBean?) {
        // When the item or its type is null, the type falls back to 1, so the detail screen always
        // receives a number.
        val type = item?.type ?: 1

        helper?.getView<ImageView>(R.id.iv_cover)?.let {
            it.loadRoundCornerImage(
                mContext,
                item?.picUrl,
                13,
                0,
                R.mipmap.ic_default_vcer
            )
        }

        helper?.setText(R.id.tv_title, item?.title)
        helper?.setText(R.id.tv_time, item?.createTime)
        helper?.itemView?.click {
            // The id is passed as a string template, so a null item or id arrives as the text
            // "null".
            CountryDetailActivity.start(mContext, type, "${item?.id}")
        }
    }


}
