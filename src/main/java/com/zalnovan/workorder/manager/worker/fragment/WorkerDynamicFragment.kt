/*
 * Shows the paged activity records of one work order. newInstance puts the order id into the
 * arguments, onCreate reads it back, and initView sets up the adapter, pull-to-refresh and
 * load-more before starting the first load. Every load goes through doHttpGetList, which posts
 * orderId, pageNo and a page size of 10, then replaces, clears or extends the adapter depending on
 * which page replied. pageNumber is the state these paths share: a refresh resets it to 1, and
 * only a successful non-empty page moves it on.
 */
package com.zalnovan.workorder.manager.worker.fragment

import android.os.Bundle
import android.view.LayoutInflater

import androidx.lifecycle.ViewModelProviders

import com.zalnovan.utilslibrary.base.BaseViewModel
import com.zalnovan.utilslibrary.base.ui.BaseFragment
import com.zalnovan.utilslibrary.net.NetCallBack
import com.zalnovan.utilslibrary.net.corutune.CoroutineFactory
import com.zalnovan.workorder.R
import com.zalnovan.workorder.manager.worker.WorkerViewModel
import com.zalnovan.workorder.manager.worker.adapter.WorkerDynamicAdapter
import com.zalnovan.workorder.manager.worker.bean.WorkerDynamicBean
import com.scwang.smartrefresh.layout.constant.RefreshState

import kotlinx.android.synthetic.main.fragment_wait_for_handle.view.*

class WorkerDynamicFragment : BaseFragment<BaseViewModel>() {

    private lateinit var adapter: WorkerDynamicAdapter
    // Next page to request; it starts at 1 and every refresh resets it to 1.
    private var pageNumber = 1
    // Filled from the "id" argument in onCreate and sent as orderId with every request.
    private var orderId: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read here, before initView runs, so the first request already has the
        // order id.
        arguments?.let {
            orderId = it.getString("id")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_wait_for_handle
    }

    override fun initView(savedInstanceState: Bundle?) {
        adapter = WorkerDynamicAdapter(R.layout.item_wait_for_handle)
        requireView().rv.adapter = adapter

        requireView().refreshLayout.setOnRefreshListener {
            doHttpGetList(true)
        }
        // Load-more waits 1000 ms on the list before asking for pageNumber, which holds the page
        // after the last one that arrived.
        adapter.setOnLoadMoreListener({
            requireView().rv.postDelayed({
                doHttpGetList(false)
            }, 1000)
        }, requireView().rv)
        // The first load counts as a refresh, so it asks for page 1.
        doHttpGetList(true)
    }

    override fun initViewModel(): BaseViewModel? {
        // The view model is scoped to this fragment, so it lives as long as the fragment does.
        return ViewModelProviders.of(this).get(WorkerViewModel::class.java)
    }

    /**
     * 请求数据
     */
    private fun doHttpGetList(isRefresh: Boolean = false) {
        if (isRefresh) pageNumber = 1
        // The reply is read against the page it asked for, as a refresh may reset pageNumber meanwhile.
        val page = pageNumber
        val map: MutableMap<String?, String?> = HashMap()
        map["orderId"] = orderId!!
        map["pageNo"] = pageNumber.toString()
        map["pageSize"] = "10"
        val job = CoroutineFactory.createCoroutine(
            "post",
            "https://open.example/",
            "workorder/v1/a/workTable/getAppOrderRecord",
            map, object : NetCallBack<WorkerDynamicBean?>() {
                override fun onSuccess(t: WorkerDynamicBean?) {
                    loadHelper?.hideProgress()
                    // The reply can arrive after the fragment's view is gone; requireView would
                    // then throw, so the UI update is dropped.
                    if (view == null) return
                    if (requireView().refreshLayout != null) {
                        // Only an active pull-to-refresh is closed; replies to load-more or the
                        // first load leave the header alone.
                        if (requireView().refreshLayout.state == RefreshState.Refreshing) {
                            requireView().refreshLayout.finishRefresh()
                        }
                    }
                    if (t!!.status == "success") {
                        if (t.data.isEmpty()) {
                            val view = LayoutInflater.from(activity).inflate(R.layout.search_null_layout, null)
                            // An empty first page clears the old rows and shows the empty layout;
                            // an empty later page only marks the end of the list.
                            if (page == 1) {
                                adapter.data.clear()
                                adapter.notifyDataSetChanged()
                                adapter.disableLoadMoreIfNotFullPage(requireView().rv)
                                adapter.setEmptyView(view)
                            } else {
                                adapter.loadMoreEnd()
                            }
                        } else {
                            // Page 1 replaces the rows and turns load-more off when they don't
                            // fill the list; later pages append and reopen the footer.
                            if (page == 1) {
                                adapter.setNewData(t.data)
                                adapter.disableLoadMoreIfNotFullPage(requireView().rv)
                            } else {
                                adapter.addData(t.data)
                                adapter.loadMoreComplete()
                            }
                            //请求成功页码加 1
                            pageNumber = page + 1
                        }
                    } else {
                        // A non-success status only shows the server message; pageNumber and the
                        // rows stay as they were.
                        showToast(t.msg)
                    }
                }

                override fun onData(data: String?) {}
                override fun onError(msg: String?) {
                    loadHelper?.hideProgress()
                    if (view == null) return
                    if (requireView().refreshLayout != null) {
                        if (requireView().refreshLayout.state == RefreshState.Refreshing) {
                            // Passing false closes the refresh header as failed.
                            requireView().refreshLayout.finishRefresh(false)
                        }
                    }
                    // Only later pages put the footer into its failed state, and since pageNumber
                    // was not advanced, a retry asks for the same page.
                    if (page != 1) adapter.loadMoreFail()
                    showToast("网络错误")
                }
            })
        // The request starts only here; when the factory returns null, nothing is started.
        job?.start()
    }

    companion object {
        /**
         * The id is kept in the arguments, so onCreate reads it back, also after the fragment is
         * recreated.
         */
        fun newInstance(id:String): WorkerDynamicFragment {
            val fragment = WorkerDynamicFragment()
            val bundle = Bundle()
            bundle.putString("id", id)
            fragment.arguments = bundle
            return fragment
        }
    }

}
