/*
 * Connects the data view model to the three statistics endpoints. Each public method passes the
 * matching DataService call and the caller's callback to executeQuietly from BaseRepository.
 * Results reach the caller only through that callback.
 */
package com.zalnovan.workorder.manager.data

import com.pelvilin.app.uiframework.base.BaseRepository
import com.zalnovan.utilslibrary.app.ApiManager
import com.zalnovan.utilslibrary.base.BaseViewModel
import com.zalnovan.utilslibrary.base.RequestCallback
import com.zalnovan.workorder.manager.data.bean.AppOrderTypeBean
import com.zalnovan.workorder.manager.data.bean.AppStatisticsCountBean
import com.zalnovan.workorder.manager.data.bean.OrderDailyBean

class DataRepository(baseViewModel: BaseViewModel) : BaseRepository(baseViewModel) {

    override fun getBaseUrl(): String = ApiManager.clientApiAddress

    /**
     * Created once per repository and shared by all three requests.
     */
    private val mApi = getService(DataService::class.java)


    fun getAppStatisticsCount(callback: RequestCallback<AppStatisticsCountBean>) {
        executeQuietly(mApi.getAppStatisticsCount(),callback)
    }

    fun getAppOrderType(callback: RequestCallback<AppOrderTypeBean>) {
        executeQuietly(mApi.getAppOrderType(),callback)
    }

    fun getAppOrderDaily(callback: RequestCallback<OrderDailyBean>) {
        executeQuietly(mApi.getAppOrderDaily(),callback)
    }

}
