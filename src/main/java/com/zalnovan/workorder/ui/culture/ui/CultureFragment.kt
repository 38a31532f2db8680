/*
 * Shows a culture screen with a top ad banner, category shortcuts and a two-column grid of dynamic
 * posts, all fed by CultureViewModel. initView builds both adapters and the banner, wires the
 * clicks, then asks the view model for ads (argument 3) and the first page of 20 posts.
 * Pull-to-refresh, and a message whose what equals R.id.dynamic, repeat those requests.
 * initViewObservable pushes each emitted list into its adapter and ends the refresh spinner. Likes
 * go through doLike with a LikeCallback that edits the item in place and redraws its row.
 */
package com.zalnovan.workorder.ui.culture.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager

import com.zalnovan.utilslibrary.base.ui.BaseRecyclerFragment
import com.zalnovan.utilslibrary.toolbar.StatusBarCompat
import com.zalnovan.utilslibrary.utils.ResUtils
import com.zalnovan.utilslibrary.utils.click
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.culture.adapter.DynamicListAdapter
import com.zalnovan.workorder.ui.culture.bean.AdBean
import com.zalnovan.workorder.ui.culture.bean.DynamicList
import com.zalnovan.workorder.ui.culture.vm.CultureViewModel
import com.zalnovan.workorder.ui.home.adapter.ImageHolder
import com.zalnovan.workorder.ui.home.adapter.ImageNetAdapter
import com.zalnovan.workorder.utils.VerifyManager
import com.zalnovan.workorder.web.WebviewActivity
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.RectangleIndicator

import kotlinx.android.synthetic.main.fragment_culture.*

class CultureFragment : BaseRecyclerFragment<DynamicList, CultureViewModel>() {
    // Query parameters reused for every getDynamicList call; only pageNumber and pageSize are
    // written here, and both are reset to "1" and "20" before each call, so the list always
    // reloads from the first page.
    private val request: HashMap<String, String> = HashMap()
    override fun getLayoutId(): Int {
        return R.layout.fragment_culture
    }

    override fun initViewModel(): CultureViewModel {
        return ViewModelProviders.of(this).get(CultureViewModel::class.java)
    }

    // Left non-private because LikeCallback reads it to redraw a single row after a like succeeds.
    var adapter: DynamicListAdapter? = null
    private var bannerAdapter: BannerAdapter<AdBean, ImageHolder>? = null
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarCompat.setStatusBarTextColor(activity?.window, true)
        adapter = DynamicListAdapter()
        bannerAdapter = ImageNetAdapter(activity, arrayListOf())
        // Two columns per row; nested scrolling is disabled on the grid itself.
        rv.layoutManager = GridLayoutManager(activity, 2)
        rv.adapter = adapter
        rv.isNestedScrollingEnabled = false
        // initBanner uses bannerAdapter and initLisenter uses adapter, so both must run after the
        // adapters are created, or their null-safe calls would skip attaching listeners.
        initBanner()
        initLisenter()
        viewModel?.getAdList(3)
        request["pageNumber"] = "1"
        request["pageSize"] = "20"
        viewModel?.getDynamicList(request)
        // Refresh repeats the initial loads; the spinner is stopped by whichever observer emits
        // first, or by message 30001.
        sm.setOnRefreshListener {
            viewModel?.getAdList(3)
            request["pageNumber"] = "1"
            request["pageSize"] = "20"
            viewModel?.getDynamicList(request)
        }
    }

    private fun initLisenter() {
        ll_food.click {
            FoodActivity.start(activity as Activity)
        }
        ll_specialty.click {
            SpecialtyActivity.start(activity as Activity)
        }
        ll_scenery.click {
            SceneryActivity.start(activity as Activity)
        }
        ll_history.click {
            HistoryActivity.start(activity as Activity)
        }
        ll_heritage.click {
            HeritageActivity.start(activity as Activity)
        }
        rll_dynamic_list.click {
            DynamicListActivity.start(activity as Activity)
        }
        iv_release.click {
            if (VerifyManager.isVerified(activity as Activity, true)) {
                ReleaseDynamicActivity.start(activity as Activity)
            }
        }
        // A null item id is passed on to the detail screen as is.
        adapter?.setOnItemClickListener { _, _, position ->
            DynamicDetailsActivity.start(activity as Activity, adapter?.getItem(position)?.id)
        }
        adapter?.setOnItemChildClickListener { _, _, position ->
            if (VerifyManager.isVerified(activity as Activity, true)) {
                // A null item or null id ends the click without sending a request.
                val data = adapter?.getItem(position)
                data?.let {
                    val id = data.id
                    id?.let {
                        // Sends 1 when type is "0" and 0 otherwise; on success LikeCallback lowers
                        // the count for type "0", raises it for other types, then flips type
                        // between "0" and "1".
                        viewModel?.doLike(id,
                            if (data.type == "0") 1 else 0, LikeCallback(this, data, position))
                    }
                }
            }
        }
    }

    override fun initViewObservable() {
        super.initViewObservable()
        // Each emission replaces the whole grid rather than appending, which matches always
        // requesting page 1.
        viewModel?.dynamicList?.observe(this, Observer {
            adapter?.setNewData(it)
            sm?.finishRefresh()
        })
        // Both observers finish the refresh, so the spinner stops at the first of the two
        // responses.
        viewModel?.adList?.observe(this, Observer {
            bannerAdapter?.setDatas(it)
            bannerAdapter?.notifyDataSetChanged()
            sm?.finishRefresh()
        })
    }

    private fun initBanner() {
        banner_top.setStartPosition(0)
        (banner_top as Banner<AdBean, BannerAdapter<AdBean, ImageHolder>>).setAdapter(bannerAdapter)
        banner_top.setIndicator(RectangleIndicator(activity))
        banner_top.setIndicatorRadius(ResUtils.getDimensionPixelOffset(R.dimen.dp_6))
        banner_top.setIndicatorHeight(ResUtils.getDimensionPixelOffset(R.dimen.dp_6))
        // Ties the banner's playback to this fragment's lifecycle.
        banner_top.addBannerLifecycleObserver(this)
        banner_top.setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
        banner_top.setIndicatorNormalWidth(ResUtils.getDimensionPixelOffset(R.dimen.dp_6))
        banner_top.setIndicatorSelectedWidth(ResUtils.getDimensionPixelOffset(R.dimen.dp_17))
        banner_top.setIndicatorSelectedColor(ResUtils.getColor(R.color.color_80FFFFFF))
        banner_top.setIndicatorNormalColor(ResUtils.getColor(R.color.color_4DFFFFFF))
        // Only ads with style 1 react to taps: they open WebviewActivity with the ad url under
        // "URL" and its title under "title"; other styles do nothing.
        bannerAdapter?.setOnBannerListener { _, position ->
            val bean: AdBean? = bannerAdapter?.getData(position)
            if (bean != null) {
                when (bean.style) {
                    1 -> {
                        val intent = Intent(activity, WebviewActivity::class.java)
                        intent.putExtra("URL", bean.url)
                        intent.putExtra("title", bean.title)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    // A message with what equal to R.id.dynamic reloads page 1 of the list, and 30001 only stops
    // the refresh spinner; null or other messages are left to the base class.
    override fun onResponse(msg: Message?) {
        super.onResponse(msg)
        when {
            msg != null && msg.what == R.id.dynamic -> {
                request["pageNumber"] = "1"
                request["pageSize"] = "20"
                viewModel?.getDynamicList(request)
            }
            msg != null && msg.what == 30001 -> {
                sm?.finishRefresh()
            }
        }
    }

}
