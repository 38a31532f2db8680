/*
 * Declares the Retrofit endpoints behind MyRepository. Each method returns an RxJava Observable of
 * a BaseResponse wrapping a list, so nothing is sent until that Observable is subscribed. GET
 * methods take either no input or a QueryMap whose entries become URL query parameters, while POST
 * methods take a prebuilt RequestBody. The paths carry no leading slash, so Retrofit resolves them
 * relative to the base URL's path.
 */
package com.zalnovan.workorder.ui.my

import com.pelvilin.app.uiframework.base.BaseResponse
import com.zalnovan.workorder.ui.home.bean.CategoryBean
import com.zalnovan.workorder.ui.my.bean.HotLineBean
import com.zalnovan.workorder.ui.my.bean.MessageBean
import com.zalnovan.workorder.ui.my.bean.MessageTypeBean
import com.zalnovan.workorder.ui.my.bean.WorkOrderBean

import io.reactivex.Observable

import java.util.HashMap

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * setRead and setReadSingler both declare List<Any> as their payload, so callers get no typed
 * result from these POSTs.
 */
interface MyService {

    /**
     * 工单分类
     */
    @GET("category/list")
    fun getCategoryList(): Observable<BaseResponse<List<CategoryBean>>>

    /**
     * 查询我的工单
     */
    @POST("workorder/v1/a/order/getOrderAppList")
    fun getOrderAppList(@Body body: RequestBody): Observable<BaseResponse<List<WorkOrderBean>>>

    /***
     * 消息记录-消息类型列表 MessageTypeBean
     */
    @GET("commonality/v1/a/order/message/messageTypeList")
    fun getMessageTypeList(): Observable<BaseResponse<List<MessageTypeBean>>>

    /***
     * 写信息记录 MessageBean
     */
    @GET("commonality/v2/a/order/message/manageMessageList")
    fun getMessageTypeListV2(@QueryMap demand: HashMap<String, String>): Observable<BaseResponse<List<MessageBean>>>


    /***
     * 写信息记录-数据列表 MessageBean
     */
    @GET("commonality/v1/a/order/message/messageList")
    fun getMessageList(@QueryMap demand: HashMap<String, String>): Observable<BaseResponse<List<MessageBean>>>

    /**
     * 设置消息通知为全部已读
     */
    @POST("commonality/v1/a/order/message/setAllReadByType")
    fun setRead(@Body body: RequestBody): Observable<BaseResponse<List<Any>>>

    /**
     * 设置消息通知为单个已读
     */
    @POST("commonality/v1/a/order/message/setRead")
    fun setReadSingler(@Body body: RequestBody): Observable<BaseResponse<List<Any>>>

    /**
     * 获取热线电话
     */
    @GET("workorder/v1/a/aboutUs/getHotline")
    fun getHotLine(): Observable<BaseResponse<List<HotLineBean.Data>>>

}
