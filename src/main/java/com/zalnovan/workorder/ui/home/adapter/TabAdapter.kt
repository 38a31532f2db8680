/*
 * Binds service tabs as grid cells with a name and an icon; TabPageAdapter creates one of these
 * for each banner page.
 */
package com.zalnovan.workorder.ui.home.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.utilslibrary.utils.ResUtils
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.home.bean.TabInfo

class TabAdapter :
    BaseQuickAdapter<TabInfo, BaseViewHolder>(R.layout.item_tab_home_v2) {
    override fun convert(holder: BaseViewHolder, item: TabInfo) {
        holder.setText(R.id.tv_title, item.serviceName)
        holder.getView<TextView>(R.id.tv_title)?.setTextColor(ResUtils.getColor(R.color.color_333333))
        // Only a non-empty icon containing "http" is loaded with Glide, scaled centerInside, and
        // the early return then skips the fallback. Any other icon, such as null or a path without
        // "http", gets just the color_theme_30 background.
        if (!TextUtils.isEmpty(item.icon)) {
            if (item.icon?.contains("http") ?: false) {
                Glide
                    .with(mContext)
                    .load(item.icon)
                    .centerInside()
                    .into(holder.getView<ImageView>(R.id.icon))
                return
            }
        }
        holder.getView<ImageView>(R.id.icon).setBackgroundColor(ResUtils.getColor( R.color.color_theme_30))

    }
}
