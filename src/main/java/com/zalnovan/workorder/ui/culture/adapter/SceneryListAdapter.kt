/*
 * Binds one scenery entry from a CountryBean into a large card: the picture with corner radius 10
 * and the big default image, then the title and the department name. A tap on the card opens
 * CountryDetailActivity for the entry.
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

class SceneryListAdapter : BaseQuickAdapter<CountryBean, BaseViewHolder>(R.layout.item_scenery_v2) {
    override fun convert(helper: BaseViewHolder?, item: CountryBean?) {
        // When the item or its type is null, the type defaults to 1.
        val type = item?.type ?: 1
        helper?.getView<ImageView>(R.id.img)?.let {
            it.loadRoundCornerImage(
                mContext,
                item?.picUrl,
                10,
                0,
                R.mipmap.ic_default_big
            )
        }
        helper?.itemView?.click {
            CountryDetailActivity.start(mContext, type, "${item?.id}")
        }
        // The view c receives the title and the view z receives deptName, chained on the holder
        // that setText returns.
        helper?.setText(R.id.c, item?.title)?.setText(R.id.z,item?.deptName)
    }

}
