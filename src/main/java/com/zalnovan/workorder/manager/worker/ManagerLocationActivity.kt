/*
 * Shows a map centered on a target coordinate passed in by the caller, marks that target, and
 * tracks the device's own position so the user can hand both points to an external navigation app.
 * initView reads the extras, builds the map view, starts a location client that reports once a
 * second, and adds the target marker and a map-move listener. Shared fields connect the callbacks:
 * the location listener fills curPoint and curAddress, and the map-move listener fills
 * targetAddress. The navigation popup reads all of these fields when an entry is tapped. Map view
 * lifecycle calls are forwarded from onResume, onPause and onDestroy.
 */
package com.zalnovan.workorder.manager.worker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdate
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.OverlayOptions
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.zalnovan.utilslibrary.base.ui.BaseActivity
import com.zalnovan.utilslibrary.utils.ToastUtils
import com.zalnovan.utilslibrary.utils.click
import com.zalnovan.workorder.R
import com.zalnovan.workorder.manager.worker.adapter.MapListAdapter
import com.zalnovan.workorder.utils.MapUtil

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.activity_location_manager.*

import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

class ManagerLocationActivity : BaseActivity<WorkerViewModel>() {

    companion object {
        /**
         * The three extra keys set here must match those read in initView, where lat and lng
         * default to 0.0 and distance is read as a nullable string.
         */
        fun start(c: Activity, lat: Double, lng: Double, distance: String) {
            c.startActivity(
                Intent(c, ManagerLocationActivity::class.java)
                    .putExtra("lat", lat)
                    .putExtra("lng", lng)
                    .putExtra("distance", distance)
            )
        }
    }

    /**
     * Holds the target coordinates from the intent. They stay 0.0 when the extra is absent, and
     * the positive-value check in initView then rejects them.
     */
    private var lat = 0.0
    private var lng = 0.0

    // 定位相关
    var mLocationClient: LocationClient? = null

    /**
     * Holds the latest device position, set by MyLocationListener. It stays null until a fix
     * arrives while a map exists.
     */
    var curPoint: LatLng? = null
    /**
     * Set only when both intent coordinates are positive. The navigation click handler returns
     * early while it is null.
     */
    var targetPoint: LatLng? = null
    /**
     * Filled by reverse geocoding the map center after each finished map move. After the user
     * pans, it can name a place other than targetPoint; it starts empty.
     */
    var targetAddress: String? = ""
    var curAddress: String? = ""

    /**
     * Created in code and added to ll_top rather than inflated. baiduMap is taken from it, so both
     * are null together if creation fails.
     */
    var mapView: TextureMapView? = null
    var baiduMap: BaiduMap? = null

    override fun setLayout(): Int {
        return R.layout.activity_location_manager
    }

    override fun getToolbarTitle(): String {
        return "发起位置"
    }

    override fun initView(savedInstanceState: Bundle?) {
        lat = intent.getDoubleExtra("lat", 0.0)
        lng = intent.getDoubleExtra("lng", 0.0)

        // If the map view cannot be created, mapView stays null and every mapView?/baiduMap? call
        // below is skipped.
        try {
            mapView = TextureMapView(this)
            ll_top.addView(mapView)
        } catch (e: java.lang.Exception) {
        }


        baiduMap = mapView?.map

        // false 为关闭或者true 代表开启定位图层
        baiduMap?.isMyLocationEnabled = true

        // false 为关闭或者true 代表开启实时交通图
        baiduMap?.isTrafficEnabled = true

        // FOLLOWING mode keeps the map's location layer tracking the device's position as fixes
        // arrive. The null third argument keeps the default location icon.
        baiduMap?.setMyLocationConfiguration(
            MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.FOLLOWING,
                true,
                null
            )
        )


        // The client is created even when the map is null, but the listener then ignores its
        // fixes.
        mLocationClient = LocationClient(this)


        mapView?.showZoomControls(false)


        val option = LocationClientOption()
        option.isOpenGps = true // 打开GPS
        // Fixes use the same coordinate system as the Baidu map they are drawn on.
        option.coorType = "bd09ll" // 设置坐标类型
        // The fix carries its address only when asked for; the listener stops once one arrives.
        option.setIsNeedAddress(true)
        // With a 1000 ms span the client keeps reporting until the stop condition in
        // onReceiveLocation is met. Each report starts its own reverse geocode.
        option.setScanSpan(1000) // 每一秒定位一次

        mLocationClient?.locOption = option


        // 注册定位
        val myListener = MyLocationListener()
        mLocationClient?.registerLocationListener(myListener)
        // The listener is registered before start so that the first fix reaches it.
        mLocationClient?.start()

        // Both values must be positive. For example, lat 31.2 and lng 121.5 pass, while a missing
        // extra (0.0) or any southern or western coordinate falls to the error toast and leaves
        // targetPoint null.
        if (lat > 0 && lng > 0) {
            targetPoint = LatLng(lat, lng)
            // 自定义的覆盖物
            val bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.ic_map_location)

            val option: OverlayOptions = MarkerOptions()
                .position(targetPoint)
                .icon(bitmap)

            // 往地图上添加marker
            baiduMap?.addOverlay(option)

            //修改地图中心点的位置
            val status: MapStatusUpdate =
                MapStatusUpdateFactory.newLatLngZoom(targetPoint, 17f)
            // Zoom 17 centers the map on the marker with an animated move rather than a jump.
            baiduMap?.animateMapStatus(status)

            // Registered only in this branch, so targetAddress is looked up only when a valid
            // target exists.
            baiduMap?.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener {
                // Takes the camera center when a move ends and resolves its address. A fresh
                // GeoCoder is made for each move and released in its own callback.
                override fun onMapStatusChangeFinish(mapStatus: MapStatus?) {
                    //逆地理编码对象
                    val mSearch = GeoCoder.newInstance()
                    mSearch.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {
                        override fun onGetGeoCodeResult(result: GeoCodeResult?) {}
                        override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
                            val address = result?.address
                            // A null or empty address leaves targetAddress and the label unchanged
                            // and only shows a toast.
                            if (TextUtils.isEmpty(address)) {
                                ToastUtils.showToast("无法获取位置信息")
                            } else {
                                Log.e("===", "地址===》$address")
                                Log.e("===", "sematicDescription===》" + result?.sematicDescription)

                                targetAddress = address
                                tv_address.text = address

                            }
                            // Destroyed on both branches after the result is read, so each
                            // geocoder serves a single lookup.
                            mSearch.destroy()
                        }
                    })

                    // If mapStatus is null, the location passed here is null too.
                    mSearch.reverseGeoCode(ReverseGeoCodeOption().location(mapStatus?.target))
                }

                override fun onMapStatusChange(mapStatus: MapStatus?) {
                }

                override fun onMapStatusChangeStart(mapStatus: MapStatus?) {
                }

                override fun onMapStatusChangeStart(status: MapStatus?, reason: Int) {
                }
            })

        } else {
            ToastUtils.showToast("位置信息错误")
        }


        // Each tap builds and shows a new popup with its own adapter; nothing is kept between
        // taps.
        ll_bottom.click {
            val popup = QuickPopupBuilder.with(this)
                .contentView(R.layout.dialog_to_nav)
                .config(
                    QuickPopupConfig()
                        .withShowAnimation(
                            AnimationHelper.asAnimation()
                                .withTranslation(TranslationConfig.FROM_BOTTOM).toShow()
                        )
                        .withDismissAnimation(
                            AnimationHelper.asAnimation()
                                .withTranslation(TranslationConfig.TO_BOTTOM)
                                .toDismiss()

                        )
                        .withClick(R.id.close, null, true)
                        .gravity(Gravity.BOTTOM)
                        .blurBackground(false)
                        .outSideDismiss(true)
                )
                .show()


            // The list is looked up on the shown popup, so dialog_to_nav must contain this id.
            val rv_nav_route = popup.findViewById<RecyclerView>(R.id.rv_nav_route)

            rv_nav_route.layoutManager = LinearLayoutManager(this)
            val mapListAdapter = MapListAdapter()
            // The order of this list decides the handler: position 0 is the first entry, 1 the
            // second and 2 the third, matching the branches below.
            mapListAdapter.setNewData(arrayListOf("高德地图导航", "百度地图导航", "腾讯地图导航"))
            rv_nav_route.adapter = mapListAdapter

            // Navigation needs a valid target. Before the first fix the start latitude is 0, which
            // the map app reads as "start from my location".
            mapListAdapter.setOnItemClickListener { adapter, view, position ->
                if (targetPoint == null) return@setOnItemClickListener
                // Each branch checks that its app is installed before launching and otherwise only
                // shows a toast. curAddress and targetAddress are passed as they stand and may
                // still be empty strings.
                if (position == 0) {
                    if (MapUtil.isGdMapInstalled()) {
                        MapUtil.openGaoDeNavi(
                            this, curPoint?.latitude ?: 0.0,
                            curPoint?.longitude ?: 0.0,
                            curAddress,
                            targetPoint!!.latitude,
                            targetPoint!!.longitude,
                            targetAddress
                        )
                    } else {
                        ToastUtils.showToast("您尚未安装高德地图")
                    }
                } else if (position == 1) {
                    if (MapUtil.isBaiduMapInstalled()) {
                        MapUtil.openBaiDuNavi(
                            this, curPoint?.latitude ?: 0.0,
                            curPoint?.longitude ?: 0.0,
                            curAddress,
                            targetPoint!!.latitude,
                            targetPoint!!.longitude,
                            targetAddress
                        )
                    } else {
                        ToastUtils.showToast("您尚未安装百度地图")
                    }
                } else if (position == 2) {
                    if (MapUtil.isTencentMapInstalled()) {
                        MapUtil.openTencentMap(
                            this, curPoint?.latitude ?: 0.0,
                            curPoint?.longitude ?: 0.0,
                            curAddress,
                            targetPoint!!.latitude,
                            targetPoint!!.longitude,
                            targetAddress
                        )
                    } else {
                        ToastUtils.showToast("您尚未安装腾讯地图")
                    }

                }

            }
        }


        // Appends a separator to the caller's distance text, so "1.2km" shows as "1.2km | ". A
        // missing extra is a null string, which this concatenation prints as "null | ".
        tv_distance.text = intent.getStringExtra("distance") + " | "

    }

    /**
     * Forwards the resume to the map view before the base class runs; a null map view skips it.
     */
    override fun onResume() {
        mapView?.onResume()
        super.onResume()
    }

    /**
     * 当Activity执行pause（暂停）操作时，也要暂停地图的绘制。
     *
     */
    override fun onPause() {
        mapView?.onPause()
        super.onPause()
    }


    /**
     * 实现的百度的定位接口
     *
     */
    inner class MyLocationListener : BDAbstractLocationListener() {
        /**
         * Runs for each fix from the client. It records the position and address, and it stops
         * further updates once a usable fix is seen. It then reverse geocodes the same point, but
         * that result is only logged or toasted and leaves the shared fields as set here.
         */
        override fun onReceiveLocation(location: BDLocation) {
            // baiduMap is null when the TextureMapView could not be created. Fixes are then
            // ignored and curPoint stays null.
            if (baiduMap == null)
                return

            // Overwritten on every fix until the client stops, so navigation uses the most recent
            // position.
            curPoint = LatLng(location.latitude, location.longitude)
            curAddress = location.address.address

            // 当收到定位之后要关闭自动定位
            if (location.latitude > 0 && !TextUtils.isEmpty(curAddress)) {
                // Stopping needs a latitude above 0 and a non-empty address. For example, a fix at
                // latitude 0.0 or one without an address keeps the one-second updates running.
                mLocationClient?.stop()
            }


            Log.e(
                "===",
                "定位地址===》" + location.address.province + location.address.city + location.address.district + location.street
            )

            //逆地理编码对象
            val mSearch = GeoCoder.newInstance()
            mSearch.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {
                override fun onGetGeoCodeResult(result: GeoCodeResult?) {}
                override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
                    val address = result?.address

                    if (TextUtils.isEmpty(address)) {
                        ToastUtils.showToast("无法获取位置信息")
                    } else {
                        Log.e("===", "地址===》$address")
                        Log.e("===", "sematicDescription===》" + result?.sematicDescription)
                    }
                    mSearch.destroy()
                }
            })

            // Runs even for the fix that just stopped the client, so every received fix triggers
            // one lookup.
            mSearch.reverseGeoCode(ReverseGeoCodeOption().location(curPoint))


        }
    }


    /**
     * Stops the client first so updates end before the location layer is disabled and the map view
     * is destroyed.
     */
    override fun onDestroy() {
        // 推出时销毁定位
        mLocationClient?.stop()
        // 关闭定位图层
        baiduMap?.isMyLocationEnabled = false
        mapView?.onDestroy()
        super.onDestroy()
    }

    override fun onNoMultiClick(v: View) {
    }
}
