/*
 * Holds the dashboard statistics for the UI. Each get method asks DataRepository for one endpoint
 * and, on success, stores the returned bean in the matching LiveData for observers. The three
 * requests do not depend on each other, so they can be called in any order. Only onSuccess is
 * overridden, so the other callback methods keep RequestCallback's own behaviour.
 */
package com.zalnovan.workorder.manager.data

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.zalnovan.utilslibrary.base.BaseViewModel
import com.zalnovan.utilslibrary.base.RequestCallback
import com.zalnovan.workorder.manager.data.bean.AppOrderTypeBean
import com.zalnovan.workorder.manager.data.bean.AppStatisticsCountBean
import com.zalnovan.workorder.manager.data.bean.OrderDailyBean

class DataViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Receives this view model, so each view model gets its own repository.
     */
    var appRepository: DataRepository = DataRepository(this)
    var appStatisticsCountBean: MutableLiveData<AppStatisticsCountBean> = MutableLiveData()
    var appOrderTypeBean: MutableLiveData<AppOrderTypeBean> = MutableLiveData()
    var orderDailyBean: MutableLiveData<OrderDailyBean> = MutableLiveData()

    fun getAppStatisticsCount() {
        appRepository.getAppStatisticsCount(object : RequestCallback<AppStatisticsCountBean> {
            override fun onSuccess(data: AppStatisticsCountBean?, msg: String?) {
                // Setting value requires the main thread, so this relies on the callback arriving
                // there. A null data replaces any earlier bean.
                appStatisticsCountBean.value = data
            }
        })
    }

    fun getAppOrderType() {
        appRepository.getAppOrderType(object : RequestCallback<AppOrderTypeBean> {
            override fun onSuccess(data: AppOrderTypeBean?, msg: String?) {
                appOrderTypeBean.value = data
            }
        })
    }

    fun getAppOrderDaily() {
        appRepository.getAppOrderDaily(object : RequestCallback<OrderDailyBean> {
            override fun onSuccess(data: OrderDailyBean?, msg: String?) {
                orderDailyBean.value = data
            }
        })
    }

}
