/*
 * Shows each image URL of a post in one grid cell. Tapping a cell opens ImageActivity with every
 * URL in the adapter and the tapped cell's position, so the viewer can start at that picture.
 */
package com.zalnovan.workorder.ui.culture.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.utilslibrary.activity.ImageActivity
import com.zalnovan.workorder.R
import me.bellatix.easyglide.EasyGlide.loadImage

class DynamicPicListAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dynamic_pic) {

    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.getView<ImageView>(R.id.img)?.let {
            // The URL is trimmed here, and the list sent on click is trimmed the same way, so both
            // use the same strings.
            it.loadImage(mContext, item?.trim(), R.mipmap.ic_default_small)
        }

        helper?.getView<ImageView>(R.id.img)?.setOnClickListener(View.OnClickListener {
            mContext.startActivity(Intent(mContext, ImageActivity::class.java).apply {
                // adapterPosition is read when the click happens, not when the row is bound, so it
                // matches the row's current place in the list.
                putExtra("position", helper.adapterPosition)
                putStringArrayListExtra("list", ArrayList(this@DynamicPicListAdapter.data.map { it?.trim() }))
            })
        })

    }


}
