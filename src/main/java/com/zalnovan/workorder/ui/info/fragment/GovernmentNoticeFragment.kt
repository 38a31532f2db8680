/*
 * Shows a paged, pull-to-refresh list of government notices filtered by a type string passed in
 * the arguments. newInstance puts the type in the arguments and onCreate reads it back. initView
 * builds the adapter and a page wrapper whose listener turns each page request into a view-model
 * call. initViewObservable feeds the view model's results back through onPageSuccess. The list is
 * requested again on every resume, and any refresh still running is closed on pause.
 */
package com.zalnovan.workorder.ui.info.fragment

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
import com.zalnovan.workorder.ui.info.adapter.GovernNoticeListAdapter
import com.zalnovan.workorder.ui.info.bean.GovernMsgListBean
import com.zalnovan.workorder.ui.info.vm.InfoViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import java.util.HashMap

/**
 * 政务公告
 */
class GovernmentNoticeFragment :
    BaseRecyclerFragment<GovernMsgListBean.Data, InfoViewModel>() {
    /**
     * Read from the "type" argument in onCreate and sent as the "type" field of every page
     * request.
     */
    private var type: String? = ""
    private var adapter: GovernNoticeListAdapter? = null
    private var createPage: PageWrapper<GovernMsgListBean.Data>? = null
    /**
     * One map is reused for all page requests, and each request overwrites the same three keys
     * before it goes to the view model.
     */
    private val request = HashMap<String, String>()

    companion object {
        // The type is stored under "type", the key onCreate reads, so it stays with the fragment's
        // arguments when the fragment is re-created.
        fun newInstance(type: String): GovernmentNoticeFragment {
            val fragment = GovernmentNoticeFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_government_notice
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            type = arguments!!.getString("type")
        }
    }

    override fun initViewModel(): InfoViewModel {
        return ViewModelProviders.of(this)[InfoViewModel::class.java]
    }

    override fun initView(savedInstanceState: Bundle?) {
        adapter = GovernNoticeListAdapter(R.layout.item_govern_notice)
        view!!.findViewById<RecyclerView>(R.id.rv)?.layoutManager = LinearLayoutManager(
            activity
        )
        // The empty view is attached only when loadHelper exists and returns a view.
        loadHelper?.emptyView("暂无数据")?.let { adapter?.emptyView = it }
        // Ties the adapter, refresh layout and listener together, and the wrapper calls onPage
        // with a page number and size whenever it wants data.
        createPage = createPage(
            adapter as BaseQuickAdapter<GovernMsgListBean.Data, BaseViewHolder>,
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout),
            object : PageListener {
                override fun onPage(pageNumber: Int, pageSize: Int) {
                    // For example, page 2 with size 10 gives the map type, "2" and "10", which is
                    // handed to getGovernMsgList.
                    request["type"] = type!!
                    request["pageNumber"] = pageNumber.toString()
                    request["pageSize"] = pageSize.toString()
                    viewModel?.getGovernMsgList(request)
                }
            },
            false
        )
        view!!.findViewById<RecyclerView>(R.id.rv).adapter = adapter
    }

    override fun initViewObservable() {
        super.initViewObservable()
        // Observing with this fragment as owner delivers each list to onPageSuccess only while the
        // fragment's lifecycle is active.
        viewModel?.governMsgList?.observe(
            this, Observer<List<GovernMsgListBean.Data>> { datas ->
                onPageSuccess(
                    datas
                )
            }
        )
    }

    override fun onResume() {
        super.onResume()
        // Reloads through the page wrapper on every resume, so returning to the screen fetches the
        // list again.
        createPage?.loadPage(true)
    }

    override fun onPause() {
        super.onPause()
        // Ends a refresh still in progress when the fragment pauses, so the refresh indicator is
        // not left spinning.
        if (view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) if (view!!.findViewById<SmartRefreshLayout>(
                R.id.refreshLayout
            ).state == RefreshState.Refreshing
        ) view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
    }
}
