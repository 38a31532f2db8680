/*
 * Exposes three information-disclosure lists to the UI as LiveData. Each getter forwards the
 * caller's query map to InfoRepository. On success it stores the returned list in its own LiveData
 * field, where observers pick it up. The three requests are independent and share only the
 * repository.
 */
package com.zalnovan.workorder.ui.info.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.zalnovan.utilslibrary.base.BaseViewModel
import com.zalnovan.utilslibrary.base.RequestCallback
import com.zalnovan.workorder.ui.info.bean.GovernMsgListBean
import com.zalnovan.workorder.ui.info.bean.MarketNewsListBean
import com.zalnovan.workorder.ui.info.bean.MarketNewsTypeBean

import java.util.HashMap

/**
 *  描述 信息公开 ViewModel
 */

class InfoViewModel(application: Application) : BaseViewModel(application){

    var appRepository = InfoRepository(this)

    var dataList = MutableLiveData<MutableList<MarketNewsTypeBean.Data>>()

    var villagePolicyList = MutableLiveData<MutableList<MarketNewsListBean.Data>>()

    var governMsgList = MutableLiveData<MutableList<GovernMsgListBean.Data>>()


    /**
     * 获取最新标题列表集合
     */
    fun getTitleList(requstBean: HashMap<String, String>) {
        appRepository.getTitleList(requstBean,object : RequestCallback<MutableList<MarketNewsTypeBean.Data>> {
            override fun onSuccess(data: MutableList<MarketNewsTypeBean.Data>?, msg: String?) {
                // Only onSuccess is overridden, so a failed request leaves the previous value in
                // place. A null list from the server is still set and reaches observers as null.
                // LiveData's setValue only works on the main thread, so this relies on the
                // callback arriving there.
                dataList.value = data
            }
        })
    }

    /***
     * 乡村政策
     */
    fun getVillagePolicyList(requstBean: HashMap<String, String>) {
        appRepository.getVillagePolicyList(requstBean,object : RequestCallback<MutableList<MarketNewsListBean.Data>> {
            override fun onSuccess(data: MutableList<MarketNewsListBean.Data>?, msg: String?) {
                villagePolicyList.value = data
            }
        })
    }

    /**
     * 乡村政务
     */
    fun getGovernMsgList(requstBean: HashMap<String, String>) {
        appRepository.getGovernMsgList(requstBean,object : RequestCallback<MutableList<GovernMsgListBean.Data>> {
            override fun onSuccess(data: MutableList<GovernMsgListBean.Data>?, msg: String?) {
                governMsgList.value = data
            }
        })
    }

}
