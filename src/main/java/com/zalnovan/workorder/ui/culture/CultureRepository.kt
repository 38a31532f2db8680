/*
 * Wraps each CultureService endpoint for dynamics, comments, likes, ads, country introductions and
 * own posts, handing the Observable together with the caller's callback to BaseRepository's
 * execute or executeQuietly. The service is obtained once through getService and resolved against
 * ApiManager.clientApiAddress. Read calls pass ids or query maps straight through, while write
 * calls first build a small Gson JsonObject and wrap it as a UTF-8 JSON request body. The dynamic
 * list, the ad list, the country info and the own-post list use executeQuietly, and the other
 * calls use execute.
 */
package com.zalnovan.workorder.ui.culture

import com.google.gson.JsonObject
import com.pelvilin.app.uiframework.base.BaseRepository
import com.zalnovan.utilslibrary.app.ApiManager
import com.zalnovan.utilslibrary.base.BaseViewModel
import com.zalnovan.utilslibrary.base.RequestCallback
import com.zalnovan.workorder.ui.culture.bean.AdBean
import com.zalnovan.workorder.ui.culture.bean.DynamicList
import com.zalnovan.workorder.ui.home.bean.CountryBean

import okhttp3.MediaType
import okhttp3.RequestBody

class CultureRepository(baseViewModel: BaseViewModel) :
    BaseRepository(baseViewModel) {
    /**
     * Created once when the repository is constructed and reused by every call below.
     */
    private val mApi: CultureService = getService(CultureService::class.java)
    override  fun getBaseUrl(): String = ApiManager.clientApiAddress

    //我的动态列表
    fun getDynamicList(
        requstBean: HashMap<String, String>,
        callback: RequestCallback<List<DynamicList>>
    ) {
        // Each map entry becomes a query parameter of the list request, so the paging and filter
        // keys are whatever the caller puts in.
        executeQuietly(mApi.getDynamicList(requstBean), callback)
    }

    //动态详情
    fun getDynamicDetails(
        id: String,
        callback: RequestCallback<DynamicList>
    ) {
        execute(mApi.getDynamicDetails(id), callback)
    }

    //动态评论
    fun comment(
        id: String,
        replyContent: String,
        callback: RequestCallback<Any>
    ) {
        // The body is JSON such as {"id":"42","replyContent":"hello"}, sent as application/json in
        // UTF-8.
        val requstBean = JsonObject()
        requstBean.addProperty("id", id)
        requstBean.addProperty("replyContent", replyContent)
        val body = RequestBody.create(
            MediaType.parse("application/json;charset=UTF-8"),
            requstBean.toString()
        )
        execute(mApi.comment(body), callback)
    }

    //删除动态
    fun delDynamic(
        id: String,
        callback: RequestCallback<List<Any>>
    ) {
        val requstBean = JsonObject()
        requstBean.addProperty("id", id)
        val body = RequestBody.create(
            MediaType.parse("application/json;charset=UTF-8"),
            requstBean.toString()
        )
        execute(mApi.delDynamic(body), callback)
    }

    //点赞/取消点赞
    fun doLike(
        id: String,
        type: Int,
        callback: RequestCallback<Any>
    ) {
        val requstBean = JsonObject()
        requstBean.addProperty("id", id)
        // type goes in as a JSON number, so id "42" with type 1 becomes {"id":"42","type":1}.
        requstBean.addProperty("type", type)
        val body = RequestBody.create(
            MediaType.parse("application/json;charset=UTF-8"),
            requstBean.toString()
        )
        execute(mApi.doLike(body), callback)

    }

    //广告
    fun getAdList(
        position: Int,
        callback: RequestCallback<List<AdBean>>
    ) {
        // position is sent as the position query parameter of the ad list.
        executeQuietly(mApi.getAdList(position), callback)
    }
    //国家介绍列表
    fun getBeauCountryList(
        requstBean: HashMap<String, String>,
        callback: RequestCallback<List<CountryBean>>
    ) {
        execute(mApi.getBeauCountryList(requstBean), callback)
    }

    //国家介绍详情
    fun getBeauCountryInfo(
        id: String,
        callback: RequestCallback<List<CountryBean>>
    ) {
        executeQuietly(mApi.getBeauCountryInfo(id), callback)
    }

    //我的发布列表
    fun getInfoOpenInfo(
        id: String,
        callback: RequestCallback<List<CountryBean>>
    ) {
        executeQuietly(mApi.getInfoOpenInfo(id), callback)
    }

    //我的发布点赞
    fun infoOpenLike(
        id: String,
        callback: RequestCallback<Any>
    ) {
        // The body holds only the id, for example {"id":"42"}.
        val requstBean = JsonObject()
        requstBean.addProperty("id", id)
        val body = RequestBody.create(
            MediaType.parse("application/json;charset=UTF-8"),
            requstBean.toString()
        )
        execute(mApi.infoOpenLike(body), callback)
    }

    //国家点赞
    fun beauCountryLike(
        id: String,
        callback: RequestCallback<Any>
    ) {
        // This is the same single-id JSON body as infoOpenLike, posted to the country like
        // endpoint.
        val requstBean = JsonObject()
        requstBean.addProperty("id", id)
        val body = RequestBody.create(
            MediaType.parse("application/json;charset=UTF-8"),
            requstBean.toString()
        )
        execute(mApi.beauCountryLike(body), callback)
    }
}
