/*
 * Declares the home-screen HTTP endpoints for Retrofit. Each endpoint returns an RxJava Observable
 * that emits a BaseResponse wrapping the payload. Paths are relative, so they resolve against the
 * base URL of the Retrofit instance that builds the proxy. Every endpoint is a GET except
 * getKnowledgeMatch, which POSTs a caller-built body.
 */
package com.zalnovan.workorder.ui.home

import com.pelvilin.app.uiframework.base.BaseResponse
import com.zalnovan.workorder.ui.culture.bean.AdBean
import com.zalnovan.workorder.ui.home.bean.CategoryBean
import com.zalnovan.workorder.ui.home.bean.CategoryFirstBean
import com.zalnovan.workorder.ui.home.bean.ConfigBean
import com.zalnovan.workorder.ui.home.bean.CountryBean
import com.zalnovan.workorder.ui.home.bean.InfoPublicBean
import com.zalnovan.workorder.ui.home.bean.MatchBean
import com.zalnovan.workorder.ui.home.bean.TabInfo
import com.zalnovan.workorder.ui.home.bean.WeatherBean
import com.zalnovan.workorder.ui.my.bean.UnReadMessageBean

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface HomeService {
    @GET("category/list")
    fun getCategoryList(): Observable<BaseResponse<List<CategoryBean>>>

    /**
     * The same listByThree action exists under beauCountry here and under infoOpen in the next
     * endpoint.
     */
    @GET("workorder/v1/a/beauCountry/listByThree")
    fun listByThree(): Observable<BaseResponse<List<CountryBean>>>

    @GET("workorder/v1/a/infoOpen/listByThree")
    fun getHomeInfoPublic(): Observable<BaseResponse<List<InfoPublicBean>>>

    @GET("workorder/v1/a/advert/list")
    fun getAdList(@Query("position") position: Int): Observable<BaseResponse<List<AdBean>>>

    @GET("commonality/weather/getWeather")
    fun getWeather(@QueryMap demand: HashMap<String?, String?>): Observable<BaseResponse<List<WeatherBean>>>

    /**
     * The body bytes and their content type come entirely from the RequestBody passed in.
     */
    @POST("workorder/v1/a/knowledge/getKnowledgeMatch")
    fun getKnowledgeMatch(
        @Body body: RequestBody
    ): Observable<BaseResponse<List<MatchBean>>>

    @GET("workorder/v1/a/manage/getAppServiceList")
    fun getAppServiceList(): Observable<BaseResponse<List<TabInfo>>>

    @GET("workorder/v1/a/manage/getAppServiceMore")
    fun getAppServiceMore(): Observable<BaseResponse<List<CategoryFirstBean>>>

    /**
     * This is the only endpoint whose payload is a single object instead of a list.
     */
    @GET("workorder/v1/a/config/getConfig")
    fun getConfig(): Observable<BaseResponse<ConfigBean>>

    /**
     * The caller picks the message type. HomeRepository always passes "0".
     */
    @GET("commonality/v1/a/order/message/getMessageCount")
    fun getMessageCount(@Query("messageType") messageType: String): Observable<BaseResponse<List<UnReadMessageBean>>>

}
