/*
 * Declares the Retrofit endpoints behind CultureRepository, each returning an RxJava Observable of
 * BaseResponse around its payload type. The paths have no leading slash, so Retrofit appends them
 * to the base URL's path. GET calls carry their input as a query map or a single query value, and
 * POST calls send the caller's RequestBody unchanged.
 */
package com.zalnovan.workorder.ui.culture

import com.pelvilin.app.uiframework.base.BaseResponse
import com.zalnovan.workorder.ui.culture.bean.AdBean
import com.zalnovan.workorder.ui.culture.bean.DynamicList
import com.zalnovan.workorder.ui.home.bean.CountryBean

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface CultureService {
    //人气动态列表
    @GET("workorder/v1/a/dynamicDiscuss/list")
    fun getDynamicList(@QueryMap demand: HashMap<String, String>): Observable<BaseResponse<List<DynamicList>>>
    //人气动态详情
    @GET("workorder/v1/a/dynamicDiscuss/getById")
    fun getDynamicDetails(@Query("id")id: String): Observable<BaseResponse<DynamicList>>
    //人气动态评论
    @POST("workorder/v1/a/dynamicDiscuss/comment")
    fun comment(@Body body: RequestBody): Observable<BaseResponse<Any>>

    //删除人气动态
    @POST("workorder/v1/a/dynamicDiscuss/delByMemberId")
    fun delDynamic(@Body body: RequestBody): Observable<BaseResponse<List<Any>>>

    //人气动态点赞取消点赞
    @POST("workorder/v1/a/dynamicDiscuss/isLike")
    fun doLike(@Body body: RequestBody): Observable<BaseResponse<Any>>

    //广告
    @GET("workorder/v1/a/advert/list")
    fun getAdList(@Query("position")position: Int): Observable<BaseResponse<List<AdBean>>>

    //唯美国家列表
    @GET("workorder/v1/a/beauCountry/list")
    fun getBeauCountryList(@QueryMap demand: HashMap<String, String>): Observable<BaseResponse<List<CountryBean>>>

    //唯美国家详情
    @GET("workorder/v1/a/beauCountry/info")
    fun getBeauCountryInfo(@Query("id")id: String): Observable<BaseResponse<List<CountryBean>>>

    //我的发布列表
    @GET("workorder/v1/a/infoOpen/info")
    fun getInfoOpenInfo(@Query("id")id: String): Observable<BaseResponse<List<CountryBean>>>

    //我的发布点赞
    @POST("workorder/v1/a/infoOpen/like")
    fun infoOpenLike(@Body body: RequestBody): Observable<BaseResponse<Any>>

    //国家点赞
    @POST("workorder/v1/a/beauCountry/like")
    fun beauCountryLike(@Body body: RequestBody): Observable<BaseResponse<Any>>
}
