/*
 * Lists CountryBean items in a paged vertical list and, when an ad is available, puts an image
 * header above them that can open a web page. initView sets up the adapter, divider and pager,
 * then requests the ad list once. The pager's onPage callback fills the shared request map and
 * asks CultureViewModel for a page. Two observers take the results: beauCountryList feeds
 * onPageSuccess, and adList builds the header.
 */
package com.zalnovan.workorder.ui.culture.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fondesa.recyclerviewdivider.RecyclerViewDivider
import com.zalnovan.utilslibrary.base.page.PageListener
import com.zalnovan.utilslibrary.base.page.PageWrapper
import com.zalnovan.utilslibrary.base.ui.BaseRecyclerActivity
import com.zalnovan.utilslibrary.utils.ResUtils
import com.zalnovan.utilslibrary.utils.click
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.culture.adapter.HistoryListAdapter
import com.zalnovan.workorder.ui.culture.vm.CultureViewModel
import com.zalnovan.workorder.ui.home.bean.CountryBean
import com.zalnovan.workorder.web.WebviewActivity
import kotlinx.android.synthetic.main.sm_list.*
import me.bellatix.easyglide.EasyGlide

/**
 * Uses the same CountryBean data and CultureViewModel as FoodActivity. It differs in request type,
 * linear layout, divider and ad header.
 */
class HeritageActivity : BaseRecyclerActivity<CountryBean, CultureViewModel>() {

    /**
     * Declared internal rather than private, so other code in the same module can reach the
     * adapter.
     */
    internal var adapter: HistoryListAdapter? = null
    private var createPage: PageWrapper<CountryBean>? = null
    /**
     * Holds the type filter, which is set once in initView, plus the page number and size, which
     * each onPage call rewrites.
     */
    private val request = HashMap<String, String>()

    override fun initViewModel(): CultureViewModel {
        return ViewModelProviders.of(this)[CultureViewModel::class.java]
    }

    override fun initView(savedInstanceState: Bundle?) {
        request["type"] = "5"
        adapter = HistoryListAdapter()
        rv?.layoutManager = LinearLayoutManager(this)
        loadHelper?.emptyView("暂无数据")?.let { adapter?.setEmptyView(it) }
        //调用创建网络请求的通道
        createPage = createPage(adapter as BaseQuickAdapter<CountryBean, BaseViewHolder>, sm, object : PageListener {
            // Called by the pager with the page to load; the reply arrives through the
            // beauCountryList observer.
            override fun onPage(pageNumber: Int, pageSize: Int) {
                request["pageNumber"] = pageNumber.toString()
                request["pageSize"] = pageSize.toString()
                viewModel?.getBeauCountryList(request)
            }
        }, true)
        // Adds a white divider sized from the dp_0 dimension between rows, with none after the
        // last row.
        RecyclerViewDivider.with(this)
            .size(ResUtils.getDimensionPixelSize(R.dimen.dp_0))
            .color(ResUtils.getColor(R.color.white))
            .hideLastDivider()
            .build()
            .addTo(rv)
        //绑定适配器
        rv.adapter = adapter
        // Asked once at startup with 5; the header is built only when adList emits.
        viewModel?.getAdList(5)
    }

    override fun initViewObservable() {
        super.initViewObservable()
        viewModel?.beauCountryList?.observe(this, Observer {
            onPageSuccess(it)
        })

        // An empty list adds no header. Each non-empty emission inflates and adds one more header
        // view, so several emissions lead to several headers.
        viewModel?.adList?.observe(this, Observer {
            if (it.size > 0) {
                // Inflated without a parent; the adapter's header container gives it its place in
                // the list.
                val adView = LayoutInflater.from(this)
                    .inflate(R.layout.layout_specialty_head, null,false)
                adapter?.addHeaderView(adView)
                // Only the first ad is shown here, loaded as a rounded-corner image with
                // ic_default_big passed as the default image.
                adView?.findViewById<ImageView>(R.id.img)?.let { view ->
                    EasyGlide.loadRoundCornerImage(view, this, it[0].picUrl, 10, 0, R.mipmap.ic_default_big)
                }

                // The click argument is unused; the handler reads the list captured by this
                // observer and always uses its first ad.
                adView.click { item ->
                    val data = it[0]
                    // Only style 1 opens a page; any other style, or a null entry, makes the tap
                    // do nothing. The URL and title extras carry the ad's url and title to
                    // WebviewActivity.
                    if (data?.style == 1) {
                        val intent = Intent(this, WebviewActivity::class.java)
                        intent.putExtra("URL", it[0].url)
                        intent.putExtra("title", it[0].title)
                        startActivity(intent)
                    }
                }
            }
        })

    }

    override fun getToolbarTitle(): String {
        return "乡村非遗"
    }

    override fun onNoMultiClick(v: View) {
    }

    override fun setLayout(): Int {
        return R.layout.sm_list
    }

    companion object {

        /**
         * Starts the screen without extras, since the ad id and the request type are both fixed
         * inside this class.
         */
        fun start(c: Activity) {
            c.startActivity(Intent(c, HeritageActivity::class.java))
        }
    }
}
