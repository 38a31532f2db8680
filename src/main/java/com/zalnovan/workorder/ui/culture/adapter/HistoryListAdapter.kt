/*
 * Binds one heritage entry from a CountryBean: a small picture with corner radius 5, the title,
 * the creation time and the department name. A tap on the row opens CountryDetailActivity with the
 * entry's type and id, as the food list does.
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

class HistoryListAdapter : BaseQuickAdapter<CountryBean, BaseViewHolder>(R.layout.item_heritage) {
    override fun convert(helper: BaseViewHolder?, item: CountryBean?) {
        // A null item or type falls back to 1 before the click lambda captures it.
        val type = item?.type ?: 1

        helper?.getView<ImageView>(R.id.img)?.let {
            it.loadRoundCornerImage(
                mContext,
                item?.picUrl,
                5,
                0,
                R.mipmap.ic_default_small
            )
        }

        helper?.setText(R.id.tv_title, item?.title)
        helper?.setText(R.id.tv_time, item?.createTime)
        // The tv_times view shows deptName, not a count.
        helper?.setText(R.id.tv_times, item?.deptName)

        // The lambda captures this bind's type and item, so a click opens the entry that was bound
        // last.
        helper?.itemView?.click {
            CountryDetailActivity.start(mContext, type, "${item?.id}")
        }

    }


}
