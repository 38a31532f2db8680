package com.zalnovan.utilslibrary.utils

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.zalnovan.utilslibrary.app.App
import com.zalnovan.utilslibrary.app.MainApp
import com.zalnovan.utilslibrary.app.PreferencesConfig

/**
 * One-off location through the Baidu location client. The last fix is kept here, and its city is
 * also saved in the preferences under MainApp.CITY.
 */
object LocationUtils {

    @JvmStatic
    var latitude = 0.0
        private set

    @JvmStatic
    var longitude = 0.0
        private set

    @JvmStatic
    var address: String? = null
        private set

    @JvmStatic
    var city: String? = null
        private set

    private var client: LocationClient? = null

    /**
     * Starts locating (bd09ll, GPS on, a fix every second) and stops after the first fix that
     * carries an address. A call while a location is still running is ignored.
     */
    @JvmStatic
    fun startLocate() {
        if (client != null) return
        val context = App.getInstance().applicationContext
        val locationClient = LocationClient(context)
        val option = LocationClientOption()
        option.isOpenGps = true
        option.setCoorType("bd09ll")
        option.setScanSpan(1000)
        locationClient.locOption = option
        locationClient.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                if (location == null) return
                latitude = location.latitude
                longitude = location.longitude
                val addr = location.address ?: return
                address = location.addrStr
                city = addr.city
                PreferencesConfig(context).setString(MainApp.CITY, city ?: "")
                locationClient.stop()
                client = null
            }
        })
        client = locationClient
        locationClient.start()
    }
}
