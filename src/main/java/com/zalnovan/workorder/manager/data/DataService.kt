/*
 * Declares the three statistics endpoints as POST calls with no parameters. Each returns an RxJava
 * Observable of the framework's BaseResponse wrapping the matching bean, and DataRepository passes
 * these to executeQuietly.
 */
package com.zalnovan.workorder.manager.data

import com.pelvilin.app.uiframework.base.BaseResponse
import com.zalnovan.workorder.manager.data.bean.AppOrderTypeBean
import com.zalnovan.workorder.manager.data.bean.AppStatisticsCountBean
import com.zalnovan.workorder.manager.data.bean.OrderDailyBean
import io.reactivex.Observable
import retrofit2.http.POST

interface DataService{

    @POST("workorder/v1/a/data/getAppStatisticsCount")
    fun getAppStatisticsCount(): Observable<BaseResponse<AppStatisticsCountBean>>

    @POST("workorder/v1/a/data/getAppOrderType")
    fun getAppOrderType(): Observable<BaseResponse<AppOrderTypeBean>>

    @POST("workorder/v1/a/data/getAppOrderDaily")
    fun getAppOrderDaily(): Observable<BaseResponse<OrderDailyBean>>
}
