/*
 * Holds the server-fetched lists for the "my" screens as LiveData. Each fetch method passes its
 * request to MyRepository with an anonymous callback whose onSuccess replaces the matching
 * LiveData value with the whole new list. Observers therefore always get complete lists, not
 * partial updates. Only onSuccess is overridden here, so failures leave the current values as they
 * are. getMessageTypeListV2 and getMessageList both write messageList, so the result that arrives
 * last is the one observers see.
 */
package com.zalnovan.workorder.ui.my.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.zalnovan.utilslibrary.base.BaseViewModel
import com.zalnovan.utilslibrary.base.RequestCallback
import com.zalnovan.utilslibrary.utils.EventUtils
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.my.MyRepository
import com.zalnovan.workorder.ui.my.bean.HotLineBean
import com.zalnovan.workorder.ui.my.bean.MessageBean
import com.zalnovan.workorder.ui.my.bean.MessageTypeBean
import com.zalnovan.workorder.ui.my.bean.WorkOrderBean

class MyViewModel(application: Application) : BaseViewModel(application) {
    var myRepository = MyRepository(this)
    var messageTypeList: MutableLiveData<List<MessageTypeBean>> = MutableLiveData()
    var messageList: MutableLiveData<List<MessageBean>> = MutableLiveData()
    var workOrderList: MutableLiveData<List<WorkOrderBean>> = MutableLiveData()
    var hotLineList: MutableLiveData<List<HotLineBean.Data>> = MutableLiveData()

    fun getOrderAppList(jsonObject: JsonObject) {
        myRepository.getOrderAppList(jsonObject,object : RequestCallback<List<WorkOrderBean>>{
            override fun onSuccess(data: List<WorkOrderBean>, msg: String) {
                // Assigning value calls LiveData.setValue, which must run on the main thread, so
                // this relies on the repository calling onSuccess there.
                workOrderList.value =data
            }
        })
    }
    fun getMessageTypeList() {
        myRepository.getMessageTypeList(object : RequestCallback<List<MessageTypeBean>> {
            override fun onSuccess(data: List<MessageTypeBean>, msg: String) {
                messageTypeList.value = data
            }
        })
    }
    fun getMessageTypeListV2(requstBean: HashMap<String, String>) {
        myRepository.getMessageTypeListV2(requstBean,object : RequestCallback<List<MessageBean>> {
            override fun onSuccess(data: List<MessageBean>, msg: String) {
                // This writes the same messageList as getMessageList, so if both requests are in
                // flight, whichever success arrives later replaces the other.
                messageList.value = data
            }
        })
    }
    fun getMessageList(requstBean: HashMap<String, String>) {
        myRepository.getMessageList(requstBean,object : RequestCallback<List<MessageBean>> {
            override fun onSuccess(data: List<MessageBean>, msg: String) {
                messageList.value = data
            }
        })
    }
    fun setRead(messageType: String) {
        myRepository.setRead(messageType,object : RequestCallback<List<Any>> {
            override fun onSuccess(data: List<Any>, msg: String) {
                // The returned list is ignored. Success only posts the notify_message id through
                // EventUtils.
                EventUtils.postMessage(R.id.notify_message)
            }
        })
    }
    /**
     * This overload marks a single message by id and hands the caller's callback straight to
     * setReadSingler. No EventUtils message is posted here, unlike setRead(messageType).
     */
    fun setRead(id: String,callback: RequestCallback<List<Any>>) {
        myRepository.setReadSingler(id,callback)
    }
    fun getHotLine() {
        myRepository.getHotLine(object : RequestCallback<List<HotLineBean.Data>> {
            override fun onSuccess(data: List<HotLineBean.Data>, msg: String) {
                hotLineList.value = data
            }
        })
    }
}
