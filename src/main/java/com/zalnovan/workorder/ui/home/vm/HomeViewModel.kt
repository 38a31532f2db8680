/*
 * Loads home-screen data by delegating every request to a HomeRepository built with this view
 * model. Some methods write their result into a MutableLiveData field that the UI observes. The
 * others hand the caller's callback straight to the repository and keep no state. The anonymous
 * callbacks here override only onSuccess, so a LiveData field changes only after a successful
 * response and otherwise keeps its previous value.
 */
package com.zalnovan.workorder.ui.home.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.zalnovan.utilslibrary.base.BaseViewModel
import com.zalnovan.utilslibrary.base.RequestCallback
import com.zalnovan.utilslibrary.base.RequestMultiplyCallback
import com.zalnovan.workorder.ui.culture.bean.AdBean
import com.zalnovan.workorder.ui.home.HomeRepository
import com.zalnovan.workorder.ui.home.bean.CategoryFirstBean
import com.zalnovan.workorder.ui.home.bean.ConfigBean
import com.zalnovan.workorder.ui.home.bean.CountryBean
import com.zalnovan.workorder.ui.home.bean.InfoPublicBean
import com.zalnovan.workorder.ui.home.bean.MatchBean
import com.zalnovan.workorder.ui.home.bean.TabInfo
import com.zalnovan.workorder.ui.home.bean.WeatherBean
import com.zalnovan.workorder.ui.my.bean.UnReadMessageBean

class HomeViewModel(application: Application) : BaseViewModel(application) {

    private val homeRepository: HomeRepository = HomeRepository(this)

    /**
     * These fields are written with .value, which LiveData allows only on the main thread, so the
     * repository's onSuccess must be delivered there.
     */
    var tabList = MutableLiveData<List<TabInfo>>()
    var infoPublic = MutableLiveData<List<InfoPublicBean>>()
    var countryList= MutableLiveData<List<CountryBean>>()
    var adListCenter= MutableLiveData<List<AdBean>>()
    var matchList= MutableLiveData<List<MatchBean>>()
    var weatherBean= MutableLiveData<WeatherBean>()

    fun loadCountryList() {
        homeRepository.listByThree(object :RequestCallback<List<CountryBean>>{
            override fun onSuccess(data: List<CountryBean>?, msg: String?) {
                // A null list is posted as-is, so observers must handle null.
                countryList.value=data
            }
        })
    }
    fun loadInfoPublic() {
        homeRepository.getHomeInfoPublic(object : RequestCallback<List<InfoPublicBean>> {
            override fun onSuccess(data: List<InfoPublicBean>?, msg: String?) {
                infoPublic.value=data
            }
        })
    }

    /**
     * Every ad position writes to the same adListCenter, so whichever response arrives last
     * replaces the earlier one.
     */
    fun getAdListCenter(position:Int) {
        homeRepository.getAdList(position,object : RequestCallback<List<AdBean>>{
            override fun onSuccess(data: List<AdBean>?, msg: String?) {
                adListCenter.value=data
            }
        })
    }

    /**
     * The result goes only to the caller's callback and never touches any LiveData here.
     */
    fun getKnowledgeMatch(text:String,callback:RequestMultiplyCallback<List<MatchBean>>) {
        homeRepository.getKnowledgeMatch(text,callback)
    }
 //传地区
    fun getWeather() {
        // The region sent is fixed to one province and city under the prov_name and city_name
        // keys; callers cannot choose it.
        val map=HashMap<String?,String?>()
        map["prov_name"] = "湖南省"
        map["city_name"] = "湘潭市"
        homeRepository.getWeather(map,object : RequestCallback<List<WeatherBean>> {
            override fun onSuccess(data: List<WeatherBean>?, msg: String?) {
                //添加判断，防止为空崩溃
                if (data?.isNotEmpty() == true) weatherBean.value = data[0]
            }
        })
    }

    fun getAppServiceList() {
        homeRepository.getAppServiceList(object : RequestCallback<List<TabInfo>> {
            override fun onSuccess(data: List<TabInfo>?, msg: String?) {
                tabList.value = data
            }
        })
    }

    /**
     * ServiceCategoryActivity calls this and receives the category tree directly, without any
     * LiveData.
     */
    fun getAppServiceMore(callback: RequestCallback<List<CategoryFirstBean>>) {
        homeRepository.getAppServiceMore(callback)
    }

    /**
     * 获取一些公共配置信息
     * @param callback ConfigBean
     */
    fun getConfig(callback: RequestCallback<ConfigBean>) {
        homeRepository.getConfig(callback)
    }

    /**
     * A plain pass-through: unread counts reach only the given callback.
     */
    fun getMessageCount(callback: RequestCallback<List<UnReadMessageBean>>) {
        homeRepository.getMessageCount(callback)
    }

}
