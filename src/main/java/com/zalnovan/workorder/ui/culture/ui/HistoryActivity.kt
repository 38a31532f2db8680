/*
 * Shows a paged list of CountryBean items from CultureViewModel, with an optional image header
 * built from the first ad. initView fills a shared request map, sets up the adapter and empty
 * view, and registers a page listener. Each page request writes the page number and size into that
 * map before calling getBeauCountryList. Results arrive through the beauCountryList LiveData and
 * go to onPageSuccess. A separate getAdList call fills adList, whose observer adds the header.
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

class HistoryActivity : BaseRecyclerActivity<CountryBean, CultureViewModel>() {

    companion object {
        /**
         * Launches this screen from the given Activity with no extras.
         */
        fun start(c: Activity) {
            c.startActivity(Intent(c, HistoryActivity::class.java))
        }
    }

    override fun setLayout(): Int {
        return R.layout.sm_list
    }

    var adapter: HistoryListAdapter? = null
    private var createPage: PageWrapper<CountryBean>? = null
    /**
     * Reused for every page request: the "type" entry is set once, and the paging keys are
     * overwritten on each call.
     */
    private val request = HashMap<String, String>()

    override fun initView(savedInstanceState: Bundle?) {
        request["type"] = "4"
        adapter = HistoryListAdapter()
        rv?.layoutManager = LinearLayoutManager(this)
        loadHelper?.emptyView("暂无数据")?.let {
            adapter?.setEmptyView(it)
        }
        // The listener converts paging values to strings, so page 2 with size 10 sends pageNumber
        // "2" and pageSize "10" along with the fixed type.
        createPage = createPage(adapter as BaseQuickAdapter<CountryBean, BaseViewHolder>, sm, object : PageListener {
            override fun onPage(page: Int, pageSize: Int) {
                request["pageNumber"] = page.toString()
                request["pageSize"] = pageSize.toString()
                viewModel?.getBeauCountryList(request)
            }
        }, true)
        RecyclerViewDivider.with(this)
            .size(ResUtils.getDimensionPixelSize(R.dimen.dp_0))
            .color(ResUtils.getColor(R.color.white))
            .hideLastDivider()
            .build().addTo(rv)
        // The adapter is attached only after its empty view and the divider are in place.
        rv.adapter = adapter
        // The ad request is issued once per initView, separately from paging.
        viewModel?.getAdList(6)
    }

    override fun getToolbarTitle(): String = "历史长廊"

    override fun initViewModel(): CultureViewModel {
        return ViewModelProviders.of(this).get(CultureViewModel::class.java)
    }

    override fun initViewObservable() {
        super.initViewObservable()
        viewModel?.beauCountryList?.observe(this, Observer {
            // Each loaded page goes to the base class's page handling.
            onPageSuccess(it)
        })
        viewModel?.adList?.observe(this, Observer { list ->
            if (list?.size!! > 0) {
                // The header is built only when adList has at least one entry, and only the first
                // entry is used.
                val view: View? = LayoutInflater.from(this).inflate(R.layout.layout_specialty_head, null, false)
                // A header is added on each non-empty emission of adList.
                adapter?.addHeaderView(view)
                view?.findViewById<ImageView>(R.id.img)?.let {
                    // Uses the default mipmap as the placeholder image.
                    EasyGlide.loadRoundCornerImage(it, this, list[0].picUrl, 10, 0, R.mipmap.ic_default_big)
                }
                // Open the first ad in a web view when its style is 1
                view.click {
                    if (list[0] != null && list[0].style == 1) {
                        val intent = Intent(this, WebviewActivity::class.java)
                        // The page's address and title are passed under the "URL" and "title"
                        // extras.
                        intent.putExtra("URL", list[0].url)
                        intent.putExtra("title", list[0].title)
                        startActivity(intent)
                    }
                }
            }
        })
    }

    /**
     * Click handling from the base class does nothing on this screen.
     */
    override fun onNoMultiClick(v: View) {
    }

}
