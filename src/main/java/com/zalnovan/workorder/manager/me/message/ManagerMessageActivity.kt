/*
 * Shows a paged list of type "1" messages. Paging callbacks and refreshes write a page number into
 * one shared request map and ask MyViewModel to fetch. Each list the view model's messageList
 * publishes comes back through onPageSuccess. Tapping a row first marks that message read; only on
 * success does it post a notify_message event and open WorkerDetailActivity. A notify_message
 * message reaching onResponse reloads from page one.
 */
package com.zalnovan.workorder.manager.me.message

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.utilslibrary.base.RequestCallback
import com.zalnovan.utilslibrary.base.page.PageListener
import com.zalnovan.utilslibrary.base.page.PageWrapper
import com.zalnovan.utilslibrary.base.ui.BaseRecyclerActivity
import com.zalnovan.utilslibrary.utils.EventUtils
import com.zalnovan.workorder.R
import com.zalnovan.workorder.manager.worker.WorkerDetailActivity
import com.zalnovan.workorder.ui.my.bean.MessageBean
import com.zalnovan.workorder.ui.my.vm.MyViewModel
import kotlinx.android.synthetic.main.activity_message_list.*

import java.util.HashMap

class ManagerMessageActivity : BaseRecyclerActivity<MessageBean, MyViewModel>() {

    companion object {
        fun start(c: Activity) {
            c.startActivity(Intent(c, ManagerMessageActivity::class.java))
        }
    }

    override fun initViewModel(): MyViewModel {
        return ViewModelProviders.of(this).get(MyViewModel::class.java)
    }

    /**
     * Paging helper built in initView from the adapter, the sm view and the listener below; it is
     * not read again in the code shown.
     */
    private var createPage: PageWrapper<MessageBean>? = null
    var adapter: ManagerMessageAdapter? = null
    /**
     * Request parameters reused for every fetch: messageType stays "1" and only pageNumber
     * changes, so each call sends the most recently written page.
     */
    private val request = HashMap<String, String>()

    override fun initView(savedInstanceState: Bundle?) {
        adapter = ManagerMessageAdapter();
        // Defaults are in place before paging starts, so the first fetch asks for page one of type
        // "1".
        request["messageType"] = "1"
        request["pageNumber"] = "1"
        rv?.layoutManager = LinearLayoutManager(this)
        // An empty view is attached only when loadHelper exists and returns one; otherwise an
        // empty list shows no placeholder.
        loadHelper?.emptyView("暂无数据")?.let {
            adapter?.setEmptyView(it)
        }
        // Each paging callback writes its page number into the shared map before fetching.
        createPage = createPage(adapter as BaseQuickAdapter<MessageBean, BaseViewHolder>, sm, object : PageListener {
            override fun onPage(pageNumber: Int, pageSize: Int) {
                request["pageNumber"] = pageNumber.toString()
                viewModel?.getMessageTypeListV2(request)
            }
        }, true)
        rv.adapter = adapter
        adapter?.setOnItemClickListener { _, _, position ->
            adapter?.getItem(position)?.let {
                // Navigation waits for setRead to succeed, so the detail screen opens only after
                // the server accepts the read mark.
                viewModel?.setRead(it.id, object : RequestCallback<List<Any>> {
                    override fun onSuccess(t: List<Any>?, msg: String?) {
                        EventUtils.postMessage(R.id.notify_message)
                        // The detail screen gets the message link as "id" and the row's status as
                        // "orderStatus", the status being looked up again by position.
                        startActivity(
                            Intent(this@ManagerMessageActivity, WorkerDetailActivity::class.java).putExtra(
                                "id", it.messageLink
                            ).putExtra("orderStatus", this@ManagerMessageActivity.adapter?.getItem(position)?.status)
                        )
                    }

                })
            }
        }
    }

    override fun initViewObservable() {
        super.initViewObservable()
        // Every list the view model emits is passed to onPageSuccess, which receives the result
        // for whichever page number was last written into request.
        viewModel?.messageList?.observe(this, Observer<List<MessageBean>> {
            onPageSuccess(it)
        })
    }

    override fun setLayout(): Int {
        return R.layout.activity_message_list
    }

    override fun getToolbarTitle(): String {
        return "消息"
    }

    override fun onNoMultiClick(v: View) {

    }

    override fun onResponse(msg: Message?) {
        super.onResponse(msg)
        if (msg?.what == R.id.notify_message) {
            // Resetting to page one makes the reload start from the beginning instead of
            // refetching the page last scrolled to.
            request["pageNumber"] = "1"
            viewModel?.getMessageTypeListV2(request)
        }
    }
}
