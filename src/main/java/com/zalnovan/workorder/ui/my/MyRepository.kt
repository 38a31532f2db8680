/*
 * Gives the personal-center screens access to MyService: work-order categories, the user's work
 * orders, message types and lists, marking messages as read, and the hotline. GET calls forward a
 * query map or nothing. POST calls first wrap a JSON object as an application/json body. Each call
 * hands its result to the caller's callback through either execute or executeQuietly from
 * BaseRepository, and the service proxy is the only state held.
 */
package com.zalnovan.workorder.ui.my

import com.google.gson.JsonObject
import com.pelvilin.app.uiframework.base.BaseRepository
import com.zalnovan.utilslibrary.app.ApiManager
import com.zalnovan.utilslibrary.base.BaseViewModel
import com.zalnovan.utilslibrary.base.RequestCallback
import com.zalnovan.workorder.ui.home.bean.CategoryBean
import com.zalnovan.workorder.ui.my.bean.HotLineBean
import com.zalnovan.workorder.ui.my.bean.MessageBean
import com.zalnovan.workorder.ui.my.bean.MessageTypeBean
import com.zalnovan.workorder.ui.my.bean.WorkOrderBean

import java.util.HashMap

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 描述 個人界面中心 Repository
 */

class MyRepository(baseViewModel: BaseViewModel) : BaseRepository(baseViewModel) {

    private val mApi = getService(MyService::class.java)


    /**
     * 获取分类
     */
    fun getCategoryList(callback: RequestCallback<List<CategoryBean>>) {
        executeQuietly(
            mApi.getCategoryList(), callback
        )
    }


    /**
     * 查询我的工单 WorkOrderBean
     */
    fun getOrderAppList(jsonObject: JsonObject, callback: RequestCallback<List<WorkOrderBean>>) {
        // The caller's JsonObject is serialized unchanged with toString, so any filter fields have
        // to be put in by the caller.
        execute(
            mApi.getOrderAppList(
                RequestBody.create(
                    MediaType.parse("application/json;charset=UTF-8"),
                    jsonObject.toString()
                )
            ), callback
        )
    }

    /***
     * 消息记录-消息类型列表 MessageTypeBean
     */
    fun getMessageTypeList(callback: RequestCallback<List<MessageTypeBean>>) {
        execute(
            mApi.getMessageTypeList(), callback
        )
    }

    /***
     * 写信息记录 MessageBean
     */
    fun getMessageTypeListV2(requstBean : HashMap<String, String>,callback: RequestCallback<List<MessageBean>>) {
        // Despite its name, this fetches MessageBean items from the v2 manageMessageList path, not
        // message types.
        execute(
            mApi.getMessageTypeListV2(requstBean), callback
        )
    }

    /***
     * 写信息记录-数据列表 MessageBean
     */
    fun getMessageList(requstBean: HashMap<String, String>, callback: RequestCallback<List<MessageBean>>) {
        execute(
            mApi.getMessageList(requstBean), callback
        )
    }

    /**
     * 设置消息通知为全部已读
     * @param messageType
     * @param callback
     */
    fun setRead(messageType : String, callback: RequestCallback<List<Any>>){
        // Builds a one-field body, so messageType "2" sends {"messageType":"2"} to mark every
        // message of that type as read.
        val jsonObject = JsonObject()
        jsonObject.addProperty("messageType",messageType)
        executeQuietly(mApi.setRead(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString())), callback)
    }

    /**
     * 设置消息通知为单个已读
     * @param id
     * @param callback
     */
    fun setReadSingler(id : String, callback: RequestCallback<List<Any>>){
        // Same shape as setRead but keyed by the message id, so id "15" sends {"id":"15"}.
        val jsonObject = JsonObject()
        jsonObject.addProperty("id",id)
        executeQuietly(mApi.setReadSingler(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString())), callback)
    }

    /**
     * 热线电话
     */
    fun getHotLine(callback: RequestCallback<List<HotLineBean.Data>>){
        executeQuietly(mApi.getHotLine(), callback)
    }


    override fun getBaseUrl(): String = ApiManager.clientApiAddress
}
