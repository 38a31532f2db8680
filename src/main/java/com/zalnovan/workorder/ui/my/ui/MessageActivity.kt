package com.zalnovan.workorder.ui.my.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.zalnovan.utilslibrary.base.ui.BaseActivity
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.my.adapter.MessageAdapter
import com.zalnovan.workorder.ui.my.bean.MessageTypeBean
import com.zalnovan.workorder.ui.my.vm.MyViewModel

import kotlinx.android.synthetic.main.activity_message.*

class MessageActivity: BaseActivity<MyViewModel>(){

    private var adapter:MessageAdapter? = null

    override fun initView(savedInstanceState: Bundle?) {
        adapter = MessageAdapter()
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        // The first load happens here. Results arrive later through the observer registered in
        // initViewObservable.
        viewModel?.getMessageTypeList()
        // Opens the messages of the tapped type. A null item at that position is ignored.
        adapter?.setOnItemClickListener{ _, _, i ->
            adapter?.getItem(i)?.let { MessageListActivity.start(this,it) }
        }

    }

    override fun initViewObservable() {
        super.initViewObservable()
        viewModel?.messageTypeList?.observe(this, object : Observer<List<MessageTypeBean>>{
            override fun onChanged(t: List<MessageTypeBean>?) {
                // Replaces the whole list, so each reload shows only the latest types.
                adapter?.setNewData(t)
            }

        })
    }

    override fun onResponse(msg: Message?) {
        super.onResponse(msg)
        when(msg?.what){
            // A notify_message event reloads the type list, and the observer redraws it.
            R.id.notify_message -> {
                viewModel?.getMessageTypeList()
            }
        }
    }

    override fun getToolbarTitle(): String {
        return "消息"
    }

    override fun onNoMultiClick(v: View) {

    }

    override fun setLayout(): Int {
        return R.layout.activity_message
    }

    companion object{
        fun start(c: Activity){
            c.startActivity(Intent(c,MessageActivity::class.java))
        }
    }

}
