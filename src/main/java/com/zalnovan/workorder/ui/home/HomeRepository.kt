/*
 * Turns HomeService endpoints into callback-style calls. The service proxy is created once when
 * the repository is constructed. Each method passes the Observable of one endpoint, together with
 * the caller's callback, to a BaseRepository executor. Every method uses executeQuietly except
 * getAppServiceMore, which uses execute. getKnowledgeMatch is the only method that builds its
 * request body itself, and getMessageCount fixes its message type instead of taking one.
 * BaseRepository decides how results and errors reach the callback.
 */
package com.zalnovan.workorder.ui.home

import com.google.gson.JsonObject
import com.pelvilin.app.uiframework.base.BaseRepository
import com.zalnovan.utilslibrary.app.ApiManager
import com.zalnovan.utilslibrary.base.BaseViewModel
import com.zalnovan.utilslibrary.base.RequestCallback
import com.zalnovan.utilslibrary.base.RequestMultiplyCallback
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

import okhttp3.MediaType
import okhttp3.RequestBody

class HomeRepository(baseViewModel: BaseViewModel) :
    BaseRepository(baseViewModel) {
    /**
     * As a property initializer, this runs after the BaseRepository constructor has finished.
     */
    private val mApi = getService(HomeService::class.java)
    override fun getBaseUrl(): String {
        return ApiManager.clientApiAddress
    }

    fun getCategoryList(callback: RequestCallback<List<CategoryBean>>) {
        executeQuietly(mApi.getCategoryList(), callback)
    }

    fun listByThree( callback: RequestCallback<List<CountryBean>>) {
        executeQuietly(mApi.listByThree(), callback)
    }

    fun getHomeInfoPublic(callback: RequestCallback<List<InfoPublicBean>>) {
        executeQuietly(mApi.getHomeInfoPublic(), callback)
    }

    fun getAdList(position: Int,callback: RequestCallback<List<AdBean>>) {
        executeQuietly(mApi.getAdList(position), callback)
    }

    fun getWeather(requstBean: HashMap<String?, String?>,callback: RequestCallback<List<WeatherBean>>) {
        executeQuietly(mApi.getWeather(requstBean), callback)
    }

    fun getKnowledgeMatch(text: String,callback: RequestMultiplyCallback<List<MatchBean>>) {
        // The body is a single JSON object. For example, the text pump becomes {"text":"pump"},
        // and Gson escapes any quotes in the text.
        val jsonObject = JsonObject()
        jsonObject.addProperty("text", text)
        val body=RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),jsonObject.toString())
        // This call takes a RequestMultiplyCallback, unlike the RequestCallback used by every
        // other method here.
        executeQuietly(mApi.getKnowledgeMatch(body),callback)
    }

    fun getAppServiceList( callback: RequestCallback<List<TabInfo>>) {
        executeQuietly(mApi.getAppServiceList(),callback)
    }

    fun getAppServiceMore( callback: RequestCallback<List<CategoryFirstBean>>) {
        // This is the only method that uses execute instead of executeQuietly. The difference
        // between the two lies in BaseRepository.
        execute(mApi.getAppServiceMore(),callback)
    }

    fun getConfig(callback: RequestCallback<ConfigBean>) {
        executeQuietly(mApi.getConfig(),callback)
    }

    fun getMessageCount( callback: RequestCallback<List<UnReadMessageBean>>) {
        // The message type is fixed to "0" and sent as the messageType query parameter.
        executeQuietly(mApi.getMessageCount("0"),callback)
    }
}
