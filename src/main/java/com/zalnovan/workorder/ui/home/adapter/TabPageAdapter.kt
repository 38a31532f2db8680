/*
 * Feeds a banner with pages of service tabs, where each page is a list of TabInfo shown through a
 * fresh TabAdapter in a five-column grid. Tapping a tab opens the service category screen, or,
 * once VerifyManager reports the user verified, opens the tab's URL in WebviewActivity.
 */
package com.zalnovan.workorder.ui.home.adapter

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalnovan.utilslibrary.utils.ToastUtils
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.home.bean.TabInfo
import com.zalnovan.workorder.ui.home.ui.ServiceCategoryActivity
import com.zalnovan.workorder.utils.VerifyManager
import com.zalnovan.workorder.web.WebviewActivity
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

class TabPageAdapter(
    private val activity: Activity,
    datas: List<List<TabInfo>>

) : BannerAdapter<List<TabInfo>, TabPageAdapter.MyViewHolder>(datas) {
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(BannerUtils.getView(parent, R.layout.page_home_tab))
    }

    override fun onBindView(holder: MyViewHolder, data: List<TabInfo>, position: Int, size: Int) {
        // The layout manager and adapter are rebuilt on every bind, so nothing carries over when a
        // holder is reused; nested scrolling is turned off for the inner grid.
        holder.rv?.layoutManager = GridLayoutManager(activity, 5)
        val adapter = TabAdapter()
        holder.rv?.adapter = adapter
        holder.rv?.isNestedScrollingEnabled = false
        adapter.setNewData(data)
        // Here position is the tab's index within this page's adapter, not the banner page
        // position.
        adapter.setOnItemClickListener { _, _, position ->
            val info: TabInfo? = adapter.getItem(position)
            if (info?.isMore == 1) {
                ServiceCategoryActivity.start(activity)
            } else {
                when {
                    // The when has a single branch, so an unverified user gets no navigation from
                    // this tap.
                    VerifyManager.isVerified(activity, true) -> {
                        if (!TextUtils.isEmpty(info?.url)) {
                            val intent = Intent(activity, WebviewActivity::class.java)
                            intent.putExtra("URL", info?.url)
                            // isExtraNet 1 adds the title and shows the web title bar, 0 marks an
                            // H5 service, and any other value sets both flags false.
                            if (info?.isExtraNet == 1) {
                                intent.putExtra("title", info.htmlName)
                            }
                            intent.putExtra("isShowWebTitle", info?.isExtraNet == 1)
                            intent.putExtra("isH5Service", info?.isExtraNet == 0)
                            activity.startActivity(intent)
                        } else ToastUtils.showToast(activity, "请联系管理员进行服务配置")

                    }
                }
            }

        }
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rv: RecyclerView? = itemView.findViewById(R.id.rv_page_home_tab)

    }

}
