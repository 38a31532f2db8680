/*
 * Binds third-level category cells: the name, an icon loaded by Glide only when the icon string
 * contains "http", and a click that opens the entry's url in WebviewActivity once
 * VerifyManager.isVerified passes.
 */
package com.pelvilin.module_goods.category.adapter

import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.utilslibrary.utils.ResUtils
import com.zalnovan.utilslibrary.utils.ToastUtils
import com.zalnovan.utilslibrary.utils.click
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.home.bean.CategoryBean
import com.zalnovan.workorder.utils.VerifyManager
import com.zalnovan.workorder.web.WebviewActivity

class CategoryThreeAdapter : BaseQuickAdapter<CategoryBean, BaseViewHolder>(R.layout.item_category_three){
    override fun convert(holder: BaseViewHolder, item: CategoryBean) {
        holder.setText(R.id.catetory_three_name, item.serviceName)
        // A recycled row first drops the previous item's icon and any load still running for it.
        Glide.with(mContext).clear(holder.getView<ImageView>(R.id.icon))
        if (!TextUtils.isEmpty(item.icon)) {
            // An icon without "http", such as a relative path, gets the themed background instead
            // of being loaded.
            if (item.icon?.contains("http") == true) {
                Glide.with(mContext)
                    .load(item.icon)
                    .centerInside()
                    .into(holder.getView<ImageView>(R.id.icon))
            } else {
                holder.getView<ImageView>(R.id.icon).setBackgroundColor(ResUtils.getColor(R.color.color_theme_30))
            }
        } else {
            holder.getView<ImageView>(R.id.icon).setBackgroundColor(ResUtils.getColor(R.color.color_theme_30))
        }
        holder.itemView.click {
            if (VerifyManager.isVerified(mContext, true)) {
                // An empty url shows a toast asking the user to contact an administrator for
                // service configuration, instead of navigating.
                if (TextUtils.isEmpty(item.url)) {
                    ToastUtils.showToast(mContext, "请联系管理员进行服务配置")
                } else {
                    val intent = Intent(mContext, WebviewActivity::class.java)
                    intent.putExtra("URL", item.url)
                    // isExtraNet drives the extras: 1 passes the title and shows the web title, 0
                    // marks the page as an H5 service, and any other value sets both flags false.
                    if (item.isExtraNet == 1) {
                        intent.putExtra("title", item.htmlName)
                    }
                    intent.putExtra("isShowWebTitle", item.isExtraNet == 1)
                    intent.putExtra("isH5Service", item.isExtraNet == 0)
                    mContext.startActivity(intent)

                }
            }
        }
    }
}
