/*
 * Shows a paged village-policy list whose row layout and request type come from a type string in
 * the arguments. newInstance stores the type, and onCreate reads it back before initView uses it.
 * initView picks the row layout, wires paging to getVillagePolicyList, and opens a detail screen
 * when a row is tapped. Results observed on villagePolicyList go to onPageSuccess. Each resume
 * requests the list again, and pause closes any running refresh.
 */
package com.zalnovan.workorder.ui.info.fragment

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.utilslibrary.base.page.PageListener
import com.zalnovan.utilslibrary.base.page.PageWrapper
import com.zalnovan.utilslibrary.base.ui.BaseRecyclerFragment
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.culture.ui.CountryDetailActivity
import com.zalnovan.workorder.ui.info.adapter.VillagePolicyListAdapter
import com.zalnovan.workorder.ui.info.bean.MarketNewsListBean
import com.zalnovan.workorder.ui.info.vm.InfoViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import java.util.HashMap

/**
 * 乡村政策
 */
class VillagePolicyFragment :
    BaseRecyclerFragment<MarketNewsListBean.Data, InfoViewModel>() {

    private var adapter: VillagePolicyListAdapter? = null
    private var createPage: PageWrapper<MarketNewsListBean.Data>? = null
    /**
     * Set in onCreate before initView reads it to choose a layout, and also sent as the "type"
     * request field.
     */
    private var type: String? = ""
    /**
     * One map shared by all page requests, with its three keys overwritten on each call.
     */
    private val request = HashMap<String, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            type = arguments!!.getString("type")
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Type "3" gets the news row layout. Type "1" and any other value, null included, get the
        // policy row layout, so the adapter is never left null here.
        when (type) {
            "1" -> {
                adapter = VillagePolicyListAdapter(R.layout.item_village_policy)
            }
            "3" -> {
                adapter = VillagePolicyListAdapter(R.layout.item_village_news)
            }
            else -> {
                adapter = VillagePolicyListAdapter(R.layout.item_village_policy)
            }
        }
        view!!.findViewById<RecyclerView>(R.id.rv)?.layoutManager = LinearLayoutManager(
            activity
        )
        // The empty view is set only when loadHelper is present.
        loadHelper?.emptyView("暂无数据")?.let { adapter?.emptyView = it }
        // The wrapper calls onPage with a page number and size whenever it needs another page or a
        // refresh.
        createPage = createPage(
            adapter as BaseQuickAdapter<MarketNewsListBean.Data, BaseViewHolder>,
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout),
            object : PageListener {
                override fun onPage(pageNumber: Int, pageSize: Int) {
                    // For example, type "3", page 1 and size 20 produce the entries "3", "1" and
                    // "20" for getVillagePolicyList.
                    request["type"] = type!!
                    request["pageNumber"] = pageNumber.toString()
                    request["pageSize"] = pageSize.toString()
                    viewModel?.getVillagePolicyList(request)
                }
            },
            false
        )
        view!!.findViewById<RecyclerView>(R.id.rv)?.adapter = adapter
        // The tapped row's item is read from the adapter's data at that position. Its id, turned
        // into a string, is passed with the fixed value 6 to CountryDetailActivity.start.
        adapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            val data: MarketNewsListBean.Data = adapter.data[position] as MarketNewsListBean.Data
            CountryDetailActivity.start(activity as Activity, 6, data.id.toString())
        })
    }

    override fun initViewModel(): InfoViewModel {
        return ViewModelProviders.of(this)[InfoViewModel::class.java]
    }

    override fun initViewObservable() {
        super.initViewObservable()
        // Each emitted list is handed to onPageSuccess only while this fragment's lifecycle is
        // active.
        viewModel?.villagePolicyList?.observe(
            this, Observer<List<MarketNewsListBean.Data>> { datas ->
                onPageSuccess(
                    datas
                )
            }
        )
    }

    override fun onResume() {
        super.onResume()
        // Runs the page wrapper's load on every resume, so each return to the screen fetches the
        // list again.
        createPage?.loadPage(true)
    }

    override fun onPause() {
        super.onPause()
        // Pausing during a refresh finishes it, so the indicator does not keep spinning.
        if (view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) if (view!!.findViewById<SmartRefreshLayout>(
                R.id.refreshLayout
            ).state == RefreshState.Refreshing
        ) view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_village_policy
    }

    companion object {
        /**
         * The type is kept in the arguments under "type", where onCreate reads it.
         */
        fun newInstance(type: String): VillagePolicyFragment {
            val fragment = VillagePolicyFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
