/*
 * Holds LiveData for the culture screens and fills it through CultureRepository. Fetch methods
 * pass an anonymous RequestCallback whose onSuccess stores the result in one of the
 * MutableLiveData fields. Action methods (comment, delete, like) pass the caller's callback
 * straight through and touch no LiveData. Only onSuccess is overridden, so a field changes only
 * after a successful call. Assigning through value is the LiveData main-thread setter.
 */
package com.zalnovan.workorder.ui.culture.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.zalnovan.utilslibrary.base.BaseViewModel
import com.zalnovan.utilslibrary.base.RequestCallback
import com.zalnovan.workorder.ui.culture.CultureRepository
import com.zalnovan.workorder.ui.culture.bean.AdBean
import com.zalnovan.workorder.ui.culture.bean.DynamicList
import com.zalnovan.workorder.ui.home.bean.CountryBean

class CultureViewModel(application: Application) : BaseViewModel(application) {
    /**
     * The repository receives this view model as its BaseViewModel.
     */
    var appRepository = CultureRepository(this)
    /**
     * Written by both myDemandList and getDynamicList, so observers see whichever of those calls
     * completed last.
     */
    var dynamicList = MutableLiveData<List<DynamicList>>()
    var dynamicDetails = MutableLiveData<DynamicList>()
    var adList = MutableLiveData<List<AdBean>>()
    /**
     * Shared target of getBeauCountryList, getBeauCountryInfo and getInfoOpenInfo. Each success
     * replaces the list, and observers cannot tell which request produced it.
     */
    var beauCountryList = MutableLiveData<List<CountryBean>>()
    var countryBean = MutableLiveData<CountryBean>()



    /**
     * Makes the same repository call as getDynamicList, with the map passed through unchanged.
     */
    fun myDemandList(requstBean: HashMap<String, String>) {
        appRepository.getDynamicList(requstBean, object : RequestCallback<List<DynamicList>> {
            override fun onSuccess(data: List<DynamicList>, msg: String) {
                dynamicList.value = data
            }
        })
    }

    fun getDynamicList(requstBean: HashMap<String, String>) {
        appRepository.getDynamicList(requstBean, object : RequestCallback<List<DynamicList>> {
            override fun onSuccess(data: List<DynamicList>, msg: String) {
                dynamicList.value = data
            }
        })
    }

    fun getDynamicDetails(id: String) {
        appRepository.getDynamicDetails(id, object : RequestCallback<DynamicList> {
            override fun onSuccess(data: DynamicList, msg: String) {
                dynamicDetails.value = data
            }
        })
    }

    /**
     * The outcome reaches only the supplied callback. The view model keeps no record of it.
     */
    fun comment(id: String, replyContent: String, callback: RequestCallback<Any>) {
        appRepository.comment(id, replyContent, callback)
    }

    fun delDynamic(id: String, callback: RequestCallback<List<Any>>) {
        appRepository.delDynamic(id, callback)
    }

    fun doLike(id: String, type: Int, callback: RequestCallback<Any>) {
        appRepository.doLike(id, type, callback)
    }

    /**
     * The position is forwarded as given. The returned list replaces adList on success.
     */
    fun getAdList(position: Int) {
        appRepository.getAdList(position, object : RequestCallback<List<AdBean>> {
            override fun onSuccess(data: List<AdBean>, msg: String) {
                adList.value = data
            }
        })
    }

    fun getBeauCountryList(requstBean: HashMap<String, String>) {
        appRepository.getBeauCountryList(requstBean, object : RequestCallback<List<CountryBean>> {
            override fun onSuccess(data: List<CountryBean>, msg: String) {
                beauCountryList.value = data
            }
        })
    }

    fun getBeauCountryInfo(id: String) {
        // Although it fetches info for a single id, the result is a list that overwrites
        // beauCountryList.
        appRepository.getBeauCountryInfo(id, object : RequestCallback<List<CountryBean>> {
            override fun onSuccess(data: List<CountryBean>, msg: String) {
                beauCountryList.value = data
            }
        })
    }

    /**
     * Also writes beauCountryList, replacing any list from the beauCountry calls.
     */
    fun getInfoOpenInfo(id: String) {
        appRepository.getInfoOpenInfo(id, object : RequestCallback<List<CountryBean>> {
            override fun onSuccess(data: List<CountryBean>, msg: String) {
                beauCountryList.value = data
            }
        })
    }

    fun infoOpenLike(id: String, callback: RequestCallback<Any>) {
        appRepository.infoOpenLike(id, callback)
    }

    fun beauCountryLike(id: String, callback: RequestCallback<Any>) {
        appRepository.beauCountryLike(id, callback)
    }
}
