/*
 * Lets the user pick a place: it shows a Baidu map with the device location, lists points of
 * interest around it, and returns the chosen one to the caller. The location client reports every
 * second until a fix carries an address. That fix stores the city and coordinates, stops the
 * client and starts a nearby search. Typing in the search field switches to a keyword search in
 * the stored city, clearing the field goes back to the nearby list, and load-more asks for the
 * next page of whichever search the current keyWord selects. Both searches share one page counter
 * and one result listener that fills the adapter.
 */
package com.zalnovan.workorder.ui.home.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiCitySearchOption
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiNearbySearchOption
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.zalnovan.utilslibrary.base.ui.BaseActivity
import com.zalnovan.utilslibrary.utils.KeyBoardUtils
import com.zalnovan.utilslibrary.utils.ScreenUtils
import com.zalnovan.utilslibrary.utils.animateHeight
import com.zalnovan.utilslibrary.utils.click
import com.zalnovan.utilslibrary.utils.gone
import com.zalnovan.utilslibrary.utils.height
import com.zalnovan.utilslibrary.utils.visible
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.home.adapter.LocationAddressAdapter
import com.zalnovan.workorder.ui.home.vm.HomeViewModel
import kotlinx.android.synthetic.main.activity_location.*

class LocationActivity : BaseActivity<HomeViewModel>() {
    // Stays null when the map view could not be created in initView; the location listener then
    // ignores every fix.
    var mBaiduMap: BaiduMap? = null
    var mapView: TextureMapView? = null
    // Shared by doSearchNearby and doSearchQuery: each refresh sets it to 0 and each load-more
    // adds 1 before the request is sent.
    private var searchNowPageNum //当前页码
            = 0
    // Set from totalPoiNum of the latest result of either search; only doSearchQuery reads it, to
    // stop paging.
    private var searchAllPageNum //检索结果总数
            = 0
    var adapter: LocationAddressAdapter? = null
    var keyWord = ""
    var city = "苏州"
    // lat and lng stay 0.0 until a fix with an address arrives, so a nearby search started before
    // that by clearing the field or by load-more is centred on 0,0.
    private var lat = 0.0
    private var lng = 0.0
    override fun getToolbarTitle() = "定位地址"

    override fun setLayout() = R.layout.activity_location
    override fun initView(savedInstanceState: Bundle?) {
        try {
            // If construction throws, mapView and mBaiduMap stay null and every ?. call below
            // skips map setup, while the list, search and location client are still set up.
            mapView = TextureMapView(this)
            ll_top.addView(mapView)
        } catch (e: java.lang.Exception) {

        }

        rv.layoutManager = LinearLayoutManager(this)
        adapter = LocationAddressAdapter(2)
        rv.adapter = adapter

        mBaiduMap = mapView?.getMap()
        mPoiSearch = PoiSearch.newInstance()
        mBaiduMap?.setMyLocationEnabled(true) // 启用定位图层
        mBaiduMap?.setTrafficEnabled(true) // 开启交通图
        mBaiduMap?.setMyLocationConfiguration(MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null))

        mLocationClient = LocationClient(this)
        // 隐藏地图默认控件
        mapView?.showZoomControls(false)
        val builder = MapStatus.Builder()
        builder.zoom(16f) // 设置地图缩放比例
        mBaiduMap?.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))


        val option = LocationClientOption()
        option.isOpenGps = true // 打开gps
        option.setCoorType("bd09ll") // 设置坐标类型
        // Asks for a fix every 1000 ms; the listener stops the client once a fix carries an
        // address, so repeated fixes only arrive while no address is known.
        option.setScanSpan(1000)
        option.setIsNeedAltitude(true)
        mLocationClient?.setLocOption(option)

        val myListener = MyLocationListener()
        mLocationClient?.registerLocationListener(myListener) // 注册监听函数
        // Started after the option and listener are set, so the first callback already has both.
        mLocationClient?.start()

        onPoiSearchListener = object : OnGetPoiSearchResultListener {
            // One listener is registered on the single PoiSearch, so it receives results of both
            // searchNearby and searchInCity.
            override fun onGetPoiResult(mPoiResult: PoiResult) {
                searchAllPageNum = mPoiResult.totalPoiNum
                // Page 0 replaces the list, and an empty or null page 0 empties it. Later pages
                // append; an empty or null later page leaves the list as it is.
                if (mPoiResult.currentPageNum == 0) {
                    //首页
                    if (mPoiResult.allPoi != null && !mPoiResult.allPoi.isEmpty()) {
                        adapter?.setNewData(mPoiResult.allPoi)
                    } else {
                        adapter?.setNewData(null)
                    }
                } else {
                    val totalData = mPoiResult.allPoi
                    if (totalData != null && !totalData.isEmpty()) {
                        adapter?.addData(mPoiResult.allPoi)
                    }
                }

                // Reads the keyWord field when the result arrives, not its value when the request
                // was sent.
                adapter?.setSearchkey(keyWord)
                // Ends the progress shown by the search methods and any pending load-more for
                // every result, empty ones included.
                loadHelper?.hideProgress()
                sm?.finishLoadMore()
            }

            override fun onGetPoiDetailResult(poiDetailResult: PoiDetailResult) {}
            override fun onGetPoiDetailResult(poiDetailSearchResult: PoiDetailSearchResult) {}
            override fun onGetPoiIndoorResult(poiIndoorResult: PoiIndoorResult) {}
        }

        mPoiSearch?.setOnGetPoiSearchResultListener(onPoiSearchListener)
        initListener()
    }

    override fun onNoMultiClick(v: View) {
    }

    // Forwards onResume, onPause and onDestroy to the map view, which relies on the hosting
    // activity to call them.
    override fun onResume() {
        mapView?.onResume()
        super.onResume()
    }

    override fun onPause() {
        mapView?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // Stops location updates before the location layer and map view are torn down, then
        // releases the search instance and nulls it so later ?. calls do nothing.
        mLocationClient?.stop() // 停止定位
        mBaiduMap?.setMyLocationEnabled(false) // 关闭定位图层
        mapView?.onDestroy()

        if (mPoiSearch != null) {
            mPoiSearch?.destroy()
            mPoiSearch = null
        }
        super.onDestroy()
    }

    /**
     * 实现定位回调
     */
    inner class MyLocationListener : BDAbstractLocationListener() {
        /**
         * Called for each fix while the client is running.
         */
        override fun onReceiveLocation(location: BDLocation) {
            // 地图不可用时不处理定位结果
            if (mBaiduMap == null) return

            Log.e("===", "定位经纬度--》" + location.latitude)
            Log.e("===", "定位经纬度--》" + location.longitude)

            // Accuracy adds 90 to the reported radius: a radius of 30 m is drawn as 120 m.
            val locData = MyLocationData.Builder()
                    .accuracy(location.radius + 90) // 设置定位数据的精度信息，单位：米
                    .direction(location.direction) // 此处设置开发者获取到的方向信息，顺时针0-360
                    .latitude(location.latitude)
                    .longitude(location.longitude).build()
            mBaiduMap?.setMyLocationData(locData)
            // Only a fix with address info ends locating: the city falls back to 苏州 when the
            // address has none, the coordinates are kept for later nearby searches, and page 0 of
            // the nearby list is requested.
            if (location.address != null) {
                city = location.address?.city ?: "苏州"
                mLocationClient?.stop()
                lat = location.latitude
                lng = location.longitude
                doSearchNearby(true, LatLng(location.latitude, location.longitude))
            }
        }
    }


    var mLocationClient: LocationClient? = null


    private var onPoiSearchListener: OnGetPoiSearchResultListener? = null
    var mQuery: PoiCitySearchOption? = null
    var mPoiSearch: PoiSearch? = null// 检索实例

    /**
     * 搜索附近包含关键字的pio
     */
    protected fun doSearchNearby(isRefresh: Boolean, latLng: LatLng) {
        loadHelper?.showProgress()
        // Searches within 1000 m of latLng with the fixed keyword string, 20 results per page.
        val mNearbySearchOption = PoiNearbySearchOption()
                .location(latLng)
                .radius(1000)
                .keyword("乡镇\$村庄\$居民委员会\$商圈\$区县\$各级政府\$行政单位\$公检法机构\$地级市") // 搜索周边的关键词

        mNearbySearchOption?.pageCapacity(20)
        // Unlike doSearchQuery, no page limit is checked before the request is sent.
        if (isRefresh) {
            searchNowPageNum = 0 //重新检索
        } else {
            searchNowPageNum++ //上拉加载
        }


        mNearbySearchOption?.pageNum(searchNowPageNum)
        mPoiSearch?.searchNearby(mNearbySearchOption)
    }

    /**
     * 搜索包含关键字的pio
     */
    protected fun doSearchQuery(isRefresh: Boolean, keyWord: String?, city: String?) {
        loadHelper?.showProgress()
        // Results are limited to the given city, which is 苏州 until a fix with an address replaces
        // it.
        mQuery = PoiCitySearchOption()
                .cityLimit(true)
                .city(city)//搜索城市
                .keyword(keyWord)//关键字
        mQuery?.pageCapacity(20)
        if (isRefresh) {
            searchNowPageNum = 0 //重新检索
        } else {
            searchNowPageNum++ //上拉加载

        }

        // Example: after a page-0 result with totalPoiNum 0, a load-more raises the index to 1,
        // and because 1 > 0 the progress and load-more end without a request; the counter keeps
        // its raised value.
        if (searchNowPageNum > searchAllPageNum) {
            loadHelper?.hideProgress()
            sm?.finishLoadMore()
            return
        }

        mQuery?.pageNum(searchNowPageNum)
        mPoiSearch?.searchInCity(mQuery)
    }


    private fun initListener() {
        // The bottom panel starts at 45% of screen height and grows to 70% while the search field
        // has focus; on a 2000 px screen that is 900 px, then 1400 px.
        ll_bottom.height(
                (ScreenUtils.getScreenHeight(this@LocationActivity) * 0.45).toInt())
        tv_cancel.gone()
        et_search.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                ll_bottom.animateHeight(
                        (ScreenUtils.getScreenHeight(this@LocationActivity) * 0.7).toInt())
                tv_cancel.visible()
            }
        }
        tv_cancel.click { view ->
            ll_bottom.animateHeight(
                    (ScreenUtils.getScreenHeight(this@LocationActivity) * 0.45).toInt())
            KeyBoardUtils.hideInput(this)
            // Making the panel focusable in touch mode gives clearFocus another view to move focus
            // to, so the field does not take it straight back.
            ll_bottom.isFocusableInTouchMode = true
            et_search.clearFocus()
            tv_cancel.gone()
        }
        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every text change starts a fresh page-0 search: non-empty text searches the
                // city, and empty text goes back to the nearby list around the stored coordinates.
                keyWord = s?.toString() ?: ""
                if (!TextUtils.isEmpty(keyWord)) {
                    iv_close.visible()
                    doSearchQuery(true, keyWord, city)
                } else {
                    iv_close.gone()
                    doSearchNearby(true, LatLng(lat, lng))
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        // Picks the search by the current keyWord and asks it for the next page.
        sm?.setOnLoadMoreListener {
            if (TextUtils.isEmpty(keyWord)) {
                doSearchNearby(false, LatLng(lat, lng))
            } else {
                doSearchQuery(false, keyWord, city)
            }
        }

        iv_close?.click {
            // Clearing the text fires onTextChanged, which hides this button and reloads the
            // nearby list.
            et_search.setText("")
        }

        // Puts the tapped POI's address and coordinates into the extras location, lng and lat,
        // sets RESULT_OK and closes the screen.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val item = this.adapter?.getItem(position)
            val intent = Intent()
            intent.putExtra("location", item?.address)
            intent.putExtra("lng", item?.location?.longitude)
            intent.putExtra("lat", item?.location?.latitude)
            setResult(RESULT_OK, intent)
            finish()
        }

    }

    companion object {
        /**
         * Launched with request code 100, so the caller's onActivityResult receives 100 along with
         * the extras set on item click.
         */
        fun start(c: Activity) {
            c.startActivityForResult(Intent(c, LocationActivity::class.java),
                    100)
        }
    }
}
