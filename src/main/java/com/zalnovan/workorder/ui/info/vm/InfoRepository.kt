/*
 * Wraps the information-disclosure endpoints of InfoService for a view model. Each method builds
 * the request from the caller's query map through the service proxy and hands it, with the
 * caller's callback, to executeQuietly from BaseRepository. The service proxy is the only state
 * kept, so the calls may come in any order.
 */
package com.zalnovan.workorder.ui.info.vm

import com.pelvilin.app.uiframework.base.BaseRepository
import com.zalnovan.utilslibrary.app.ApiManager
import com.zalnovan.utilslibrary.base.BaseViewModel
import com.zalnovan.utilslibrary.base.RequestCallback
import com.zalnovan.workorder.ui.info.bean.GovernMsgListBean
import com.zalnovan.workorder.ui.info.bean.MarketNewsListBean
import com.zalnovan.workorder.ui.info.bean.MarketNewsTypeBean

import java.util.HashMap

/**
 * 描述 信息公开 Repository
 */

class InfoRepository(baseViewModel: BaseViewModel ) : BaseRepository(baseViewModel) {

    private val mApi = getService(InfoService::class.java)

    /**
     * 获取最新标题列表集合
     */
    fun getTitleList(requstBean: HashMap<String, String>,
                          callback: RequestCallback<MutableList<MarketNewsTypeBean.Data>>) {
        executeQuietly(mApi.getTitleList(requstBean),callback)
    }

    /**
     * 乡村政策 MarketNewsListBean
     */
    fun getVillagePolicyList(requstBean: HashMap<String, String>,
                     callback: RequestCallback<MutableList<MarketNewsListBean.Data>>) {
        // This maps to the same list path as getGovernMsgList. Only the query map tells the server
        // which content to return, and only the parsed element type differs.
        executeQuietly(mApi.getVillagePolicyList(requstBean),callback)
    }

    /**
     * 乡村政务
     */
    fun getGovernMsgList(requstBean: HashMap<String, String>,
                     callback: RequestCallback<MutableList<GovernMsgListBean.Data>>) {
        executeQuietly(mApi.getGovernMsgList(requstBean),callback)
    }


    override fun getBaseUrl(): String = ApiManager.clientApiAddress
}
