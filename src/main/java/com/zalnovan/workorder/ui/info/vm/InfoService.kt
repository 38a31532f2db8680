package com.zalnovan.workorder.ui.info.vm

import com.pelvilin.app.uiframework.base.BaseResponse
import com.zalnovan.workorder.ui.info.bean.GovernMsgListBean
import com.zalnovan.workorder.ui.info.bean.MarketNewsListBean
import com.zalnovan.workorder.ui.info.bean.MarketNewsTypeBean

import io.reactivex.Observable

import java.util.HashMap

import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * 描述 信息公开 接口内容
 */
interface InfoService {

    /**
     * 获取最新标题列表集合
     */
    @GET("/workorder/v1/a/infoOpen/listByThree")
    fun getTitleList(@QueryMap demand: HashMap<String, String>): Observable<BaseResponse<MutableList<MarketNewsTypeBean.Data>>>

    /***
     * 乡村政策
     */
    @GET("/workorder/v1/a/infoOpen/list")
    fun getVillagePolicyList(@QueryMap demand: HashMap<String, String>): Observable<BaseResponse<MutableList<MarketNewsListBean.Data>>>

    /***
     * 乡村政务
     */
    @GET("/workorder/v1/a/infoOpen/list")
    fun getGovernMsgList(@QueryMap demand: HashMap<String, String>): Observable<BaseResponse<MutableList<GovernMsgListBean.Data>>>

}
