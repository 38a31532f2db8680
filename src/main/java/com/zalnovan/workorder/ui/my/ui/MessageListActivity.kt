package com.zalnovan.workorder.ui.my.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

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
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.my.adapter.MessageDetailsListAdapter
import com.zalnovan.workorder.ui.my.bean.MessageBean
import com.zalnovan.workorder.ui.my.bean.MessageTypeBean
import com.zalnovan.workorder.ui.my.vm.MyViewModel

import kotlinx.android.synthetic.main.activity_message_list.*

class MessageListActivity : BaseRecyclerActivity<MessageBean, MyViewModel>() {

    private val request = HashMap<String,String>()
    private var adapter: MessageDetailsListAdapter? = null
    private var createPage: PageWrapper<MessageBean>? = null
    private var messageTypeBean: MessageTypeBean? = null

    override fun initView(savedInstanceState: Bundle?) {
        // The key must match the one written in start().
        messageTypeBean = intent.getParcelableExtra("messageType")
        // The type defaults to "1" when either the extra or its messageType is null.
        request["messageType"] = messageTypeBean?.run { messageType ?:"1" } ?: "1"
        adapter = MessageDetailsListAdapter()
        rv?.layoutManager = LinearLayoutManager(this)
        loadHelper?.emptyView("暂无数据")?.let { adapter?.setEmptyView(it) }
        createPage = createPage(adapter as BaseQuickAdapter<MessageBean, BaseViewHolder>,sm,object : PageListener{
            override fun onPage(pageNumber: Int, pageSize: Int) {
                // The same map is reused for every page. Only pageNumber changes, so the
                // messageType filter stays set.
                request["pageNumber"] = pageNumber.toString()
                viewModel?.getMessageList(request)
            }
        },true)
        RecyclerViewDivider.with(this)
                .size(ResUtils.getDimensionPixelSize(R.dimen.dp_5))
                .color(ResUtils.getColor(R.color.color_f2f2f2))
                .size(ResUtils.getDimensionPixelSize(R.dimen.dp_10)).build().addTo(rv)
        rv.adapter = adapter
        // Marks the type as read only when isRead is exactly "0" and a messageType is present. Any
        // other value makes no call.
        if (messageTypeBean?.isRead == "0"){
            messageTypeBean?.let { it.messageType?.let { viewModel?.setRead(it) } }
        }
    }

    override fun initViewModel(): MyViewModel {
        return ViewModelProviders.of(this).get(MyViewModel::class.java)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Replaces the default "消息" title with the type's own label, but only when an extra was
        // passed.
        if (messageTypeBean != null){
            customToolbar?.updateTitle(messageTypeBean?.messageTypeExplain)
        }
    }

    override fun initViewObservable() {
        super.initViewObservable()
        // Each emitted batch is handed to the page wrapper as the result of the last requested
        // page.
        viewModel?.messageList?.observe(this, Observer<List<MessageBean>> {
            onPageSuccess(it)
        })
    }


    override fun getToolbarTitle(): String {
        return "消息"
    }

    override fun onNoMultiClick(v: View) {
    }

    override fun setLayout(): Int {
        return R.layout.activity_message_list
    }

    companion object{
        fun start(c: Activity,messageTypeBean: MessageTypeBean){
            c.startActivity(Intent(c,MessageListActivity::class.java)
                    .putExtra("messageType",messageTypeBean))
        }
    }

}
