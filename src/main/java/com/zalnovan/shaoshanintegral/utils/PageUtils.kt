/*
 * Applies one fetched page of results to a BaseQuickAdapter and returns the page number to request
 * next. A non-empty page advances the counter, and an empty or null page leaves it as it was. Page
 * 1 replaces the list, and later pages append to it. The second overload also drives a
 * RefreshLayout, finishing its refresh or load-more state and turning load-more on or off.
 */
package com.zalnovan.shaoshanintegral.utils

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.api.RefreshLayout

object PageUtils {
    fun <T>handlePage(data:List<T>?, rv: RecyclerView, adapter: BaseQuickAdapter<T,BaseViewHolder>, pageNumber:Int):Int{
        var page=pageNumber
        if(!data.isNullOrEmpty()){
            if (page == 1) {
                adapter.setNewData(data)
                adapter.disableLoadMoreIfNotFullPage(rv)
            } else {
                adapter.addData(data)
                adapter.loadMoreComplete()
            }
            // For example, pageNumber 3 with data returns 4, while an empty result returns 3 so
            // the same page is asked for again.
            page++
        }else{
            if (page == 1) {
                // An empty first page clears the old rows and shows the placeholder view in their
                // place.
                adapter.data.clear()
                adapter.notifyDataSetChanged()
                adapter.disableLoadMoreIfNotFullPage(rv)
                adapter.emptyView= EmptyViewUtils.getEmptyView()
            }else{
                adapter.loadMoreEnd()
            }
        }
        return page
    }
    fun <T>handlePage(data:List<T>?, rv: RecyclerView, adapter: BaseQuickAdapter<T,BaseViewHolder>, pageNumber:Int,refreshLayout: RefreshLayout):Int{
        var page=pageNumber
        if(!data.isNullOrEmpty()){
            refreshLayout.setEnableLoadMore(true)
            if (page == 1) {
                adapter.setNewData(data)
                adapter.disableLoadMoreIfNotFullPage(rv)
                refreshLayout.finishRefresh()
                refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
            } else {
                adapter.addData(data)
                refreshLayout.finishLoadMore()
            }
            page++
        }else{
            if (page == 1) {
                adapter.data.clear()
                adapter.notifyDataSetChanged()
                adapter.disableLoadMoreIfNotFullPage(rv)
                adapter.emptyView= EmptyViewUtils.getEmptyView()
                refreshLayout.finishRefresh()
                refreshLayout.setEnableLoadMore(false)
            }else{
                // An empty later page finishes loading after 300 ms and marks that no more data
                // remains.
                refreshLayout.finishLoadMore(300, true, true)
            }
        }
        return page
    }
}
