/*
 * Shows advertisement beans as cards in a horizontal list, each card sized from the screen width
 * and carrying a rounded image.
 */
package com.zalnovan.workorder.ui.home.adapter

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.utilslibrary.utils.ResUtils
import com.zalnovan.utilslibrary.utils.ScreenUtils
import com.zalnovan.utilslibrary.utils.width
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.culture.bean.AdBean
import me.bellatix.easyglide.EasyGlide

class HorizontalAdAdapter :
    BaseQuickAdapter<AdBean, BaseViewHolder>(R.layout.item_home_horizontal_ad) {
    override fun convert(helper: BaseViewHolder?, item: AdBean?) {
        helper?.run {
            // Sizing and image loading are deferred through post onto the card's message queue;
            // the card becomes 85% of the screen width, e.g. 1080 px × 0.85 = 918 px after
            // toInt().
            getView<ConstraintLayout>(R.id.cl)?.post {
                helper.getView<ConstraintLayout>(R.id.cl).width((ScreenUtils.getScreenWidth(mContext) * 0.85).toInt())
                helper.getView<ImageView>(R.id.iv_img)?.let {
                    // The corner radius is the dp_10 dimension converted to pixels, and the big
                    // default mipmap is handed to EasyGlide alongside it.
                    EasyGlide.loadRoundCornerImage(
                        it,
                        mContext,
                        item?.picUrl,
                        ResUtils.getDimensionPixelSize(R.dimen.dp_10),
                        0,
                        R.mipmap.ic_default_big
                    )
                }
            }
        }


    }
}
