/*
 * Base activity for paged lists. createPage binds a quick adapter and a SmartRefreshLayout to a
 * PageWrapper, and that wrapper's page source forwards each request to the caller's PageListener.
 * The fetched list comes back through onPageSuccess, which fills the adapter and ends the refresh
 * or load-more animation. onResponse ends both animations when a message with what 30001 arrives.
 * createPage must run before onPageSuccess, because onPageSuccess reads the wrapper that
 * createPage stores.
 */
package com.zalnovan.utilslibrary.base.ui

import android.os.Message
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.utilslibrary.base.BaseViewModel
import com.zalnovan.utilslibrary.base.page.Constants
import com.zalnovan.utilslibrary.base.page.Page1
import com.zalnovan.utilslibrary.base.page.PageAndRefreshListener
import com.zalnovan.utilslibrary.base.page.PageListener
import com.zalnovan.utilslibrary.base.page.PageWrapper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 分页列表的Activity基类
 */
abstract class BaseRecyclerActivity<T, VM : BaseViewModel> : BaseActivity<VM>() {

    /**
     * Protected, so subclasses can reach the list data; it stays null until createPage runs.
     */
    protected var mAdapter: BaseQuickAdapter<T, BaseViewHolder>? = null

    protected var mRefresh: SmartRefreshLayout? = null

    /**
     * Holds the paging state that the gesture listeners and onPageSuccess share.
     */
    private var pageWrapper: PageWrapper<T>? = null

    /**
     * Stores the adapter and layout, builds the wrapper and wires both gestures to it. It returns
     * the wrapper so a subclass can drive loads itself.
     */
    open fun createPage(adapter: BaseQuickAdapter<T, BaseViewHolder>, smartRefreshLayout: SmartRefreshLayout, pageListener: PageListener, autoRequest: Boolean): PageWrapper<T>? {
        mAdapter = adapter
        mRefresh = smartRefreshLayout
        // Page size and start index are fixed by Constants; load only passes the index and size on
        // to the listener.
        pageWrapper = PageWrapper(adapter, object : Page1() {
            override fun getPageSize(): Int {
                return Constants.DEFAULT_PAGE_SIZE
            }

            override fun getStartPageIndex(): Int {
                return Constants.DEFAULT_START_PAGE_INDEX
            }

            override fun load(pageIndex: Int, pageSize: Int) {
                pageListener.onPage(pageIndex, pageSize)
            }
        })

        smartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more asks the wrapper with false, and refresh asks it with true.
                pageWrapper?.loadPage(false)
            }


            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A PageAndRefreshListener handles refresh itself, so the wrapper's loadPage(true)
                // is skipped.
                if (pageListener is PageAndRefreshListener) {
                    pageListener.onRefresh()
                } else {
                    pageWrapper?.loadPage(true)
                }

            }
        })

        // With autoRequest true, the first page is requested as soon as wiring is done.
        if (autoRequest) {
            pageWrapper?.loadPage(true)
        }
        return pageWrapper
    }

    open fun onPageSuccess(list: List<T>) {
        val hasResult = list.isNotEmpty()
        // With a page size of 20, a 7-item list is the last page and a 20-item list is not, even
        // if nothing follows it.
        val isLastPager = list.size < Constants.DEFAULT_PAGE_SIZE
        // The first page replaces the data and re-sets noMoreData, so a full page after a refresh
        // turns load-more back on.
        if (pageWrapper?.isFirstPage()!!) {
            mAdapter?.setNewData(list)
            mRefresh?.finishRefresh(true)
            mRefresh?.setNoMoreData(isLastPager)
        } else {
            if (hasResult) {
                mAdapter?.addData(list)
                mAdapter?.notifyDataSetChanged()
            }
            // A delay of 0 closes the footer at once. An empty page still closes it, with no more
            // data, because 0 is below the page size.
            mRefresh?.finishLoadMore(0, true, isLastPager)
        }
        // In both branches the wrapper is told whether any items arrived.
        pageWrapper?.finishLoad(hasResult)
    }

    override fun onResponse(msg: Message?) {
        super.onResponse(msg)
        // For this message, both animations end and the wrapper is told the load produced nothing.
        if (msg?.what == 30001) {
            mRefresh?.finishLoadMore()
            mRefresh?.finishRefresh()
            mRefresh?.finishRefresh(true)
            pageWrapper?.finishLoad(false)
        }
    }

}
