/*
 * Static helpers that check whether three map apps are installed, convert coordinates between BD09
 * and GCJ02, and start route planning in one of those apps. Each launcher builds that app's URI
 * scheme and fires an ACTION_VIEW intent limited to the app's package. The Baidu launcher passes
 * its points through gaoDeToBaidu first, while the Amap and Tencent launchers send coordinates
 * unchanged.
 */
package com.zalnovan.workorder.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

import java.io.File;

/**
 * @describe 根据经纬度打开其他第三方地图APP
 */
public class MapUtil {


    public static final String PN_GAODE_MAP = "com.autonavi.minimap";       // 高德地图包名
    public static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";        // 百度地图包名
    public static final String PN_TENCENT_MAP = "com.tencent.map";          // 腾讯地图包名


    /**
     * 判断是否安装高德地图
     *
     * @return 是否安装高德地图
     */
    public static boolean isGdMapInstalled() {
        return isInstallPackage(PN_GAODE_MAP);
    }

    /**
     * 判断是否安装百度地图
     *
     * @return 是否安装百度地图
     */

    public static boolean isBaiduMapInstalled() {
        return isInstallPackage(PN_BAIDU_MAP);
    }

    /**
     * 判断是否安装腾讯地图
     *
     * @return 是否安装腾讯地图
     */

    public static boolean isTencentMapInstalled() {
        return isInstallPackage(PN_TENCENT_MAP);
    }

    /**
     * File.exists returns false both when the directory is absent and when it cannot be accessed,
     * so a false result does not prove the app is missing.
     */
    private static boolean isInstallPackage(String packageName) {
        return new File("/data/data/" + packageName).exists();
    }

    /**
     * The BD09 offset is removed by subtracting 0.0065 from longitude and 0.006 from latitude,
     * then shrinking the radius and angle by small sin and cos terms. Slot [0] gets z·cos θ, which
     * comes from the longitude axis, and slot [1] gets z·sin θ.
     */
    public static double[] bdToGaoDe(double bd_lat, double bd_lon) {
        double[] gd_lat_lon = new double[2];
        // PI here holds π × 3000 / 180, about 52.36, which scales the coordinates inside the
        // correction terms.
        double PI = 3.14159265358979324 * 3000.0 / 180.0;
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * PI);
        gd_lat_lon[0] = z * Math.cos(theta);
        gd_lat_lon[1] = z * Math.sin(theta);
        return gd_lat_lon;
    }

    /**
     * This reverses bdToGaoDe by growing the radius and angle by the same terms and then adding
     * the offsets back. The first argument is the x axis and gains 0.0065 in [0], and the second
     * gains 0.006 in [1].
     */
    private static double[] gaoDeToBaidu(double gd_lon, double gd_lat) {
        double[] bd_lat_lon = new double[2];
        double PI = 3.14159265358979324 * 3000.0 / 180.0;
        double x = gd_lon, y = gd_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * PI);
        bd_lat_lon[0] = z * Math.cos(theta) + 0.0065;
        bd_lat_lon[1] = z * Math.sin(theta) + 0.006;
        return bd_lat_lon;
    }


    /**
     * BD09 与 GCJ02 坐标互转
     */

    public static LatLng BD09ToGCJ02(LatLng gdLatLon) {
        // Same math as bdToGaoDe, but the cosine part becomes longitude and the sine part latitude
        // in the returned LatLng.
        double x = gdLatLon.longitude - 0.0065, y = gdLatLon.latitude - 0.006;
        double PI = 3.14159265358979324 * 3000.0 / 180.0;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * PI);
        double bd_lat = z * Math.sin(theta);
        double bd_lon = z * Math.cos(theta);
        return new LatLng(bd_lat, bd_lon);
    }

    public static LatLng GCJ02ToBD09(LatLng gdLatLon) {
        // Worked example: (lat 0, lon 0) gives z = 0 and θ = 0.000003, so the result is (0.006,
        // 0.0065).
        double x = gdLatLon.longitude, y = gdLatLon.latitude;
        double PI = 3.14159265358979324 * 3000.0 / 180.0;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * PI);
        double bd_lat = z * Math.sin(theta) + 0.006;
        double bd_lon = z * Math.cos(theta) + 0.0065;
        return new LatLng(bd_lat, bd_lon);
    }


    /**
     * 打开高德地图路线规划
     * 起点纬度为0时不传起点。
     */
    public static void openGaoDeNavi(Context context, double startLat, double sLon, String sName, double endLat, double endLon, String endName) {
        StringBuilder uriString = new StringBuilder();
        uriString.append("amapuri://route/plan?sourceApplication=maxuslife");
        // A start latitude of exactly 0 means "no origin", and the map app then plans from its
        // current location. Names are URL-encoded.
        if (startLat != 0) {
            uriString.append("&sname=").append(Uri.encode(sName));
            uriString.append("&slat=").append(startLat);
            uriString.append("&slon=").append(sLon);
        }
        uriString.append("&dlat=").append(endLat);
        uriString.append("&dlon=").append(endLon);
        uriString.append("&dname=").append(Uri.encode(endName));
        uriString.append("&dev=0");
        uriString.append("&t=0");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(PN_GAODE_MAP);
        intent.setData(Uri.parse(uriString.toString()));
        // Because of setPackage, startActivity throws ActivityNotFoundException when Amap is not
        // installed, so check isGdMapInstalled first.
        context.startActivity(intent);
    }

    /**
     * Tencent takes each point as a "lat,lon" pair in fromcoord and tocoord, always in drive mode
     * with policy 0, and it leaves out the origin when startLat is exactly 0.
     */
    public static void openTencentMap(Context context, double startLat, double sLon, String sName, double endLat, double endLon, String endName) {
        StringBuilder uriString = new StringBuilder();
        uriString.append("qqmap://map/routeplan?type=drive&policy=0&referer=zhongshuo");
        if (startLat != 0) {
            uriString.append("&from=").append(Uri.encode(sName));
            uriString.append("&fromcoord=").append(startLat).append(",").append(sLon);
        }
        uriString.append("&to=").append(Uri.encode(endName));
        uriString.append("&tocoord=").append(endLat).append(",").append(endLon);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(PN_TENCENT_MAP);
        intent.setData(Uri.parse(uriString.toString()));
        context.startActivity(intent);
    }


    public static void openBaiDuNavi(Context context, double startLat, double sLon, String sName, double endLat, double endLon, String endName) {
        // endLat goes in as gaoDeToBaidu's first parameter, so [0] is built from endLat plus
        // 0.0065 after correction, and [1] from endLon plus 0.006.
        double[] end_lat_lon = gaoDeToBaidu(endLat, endLon);
        double endLatitude = end_lat_lon[0];
        double endLongitude = end_lat_lon[1];
        StringBuilder uriString = new StringBuilder();
//mode：导航模式，可选transit（公交）、driving（驾车）、walking（步行）、riding（骑行），必填；
// origin：起点信息，包含坐标或者文字描述地址；destination：终点信息，包含坐标或文字描述地址；
        uriString.append("baidumap://map/direction?mode=driving&");
        if (startLat != 0) {
            double[] startLatLons = gaoDeToBaidu(startLat, sLon);
            double start_Lat = startLatLons[0];
            double start_Lon = startLatLons[1];
            // Baidu expects each point as latlng:lat,lon|name:encoded-name.
            uriString.append("origin=latlng:").append(start_Lat).append(",").append(start_Lon);
            uriString.append("|name:").append(Uri.encode(sName));
        }
        uriString.append("&destination=latlng:").append(endLatitude).append(",").append(endLongitude).append("|name:").append(Uri.encode(endName));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(PN_BAIDU_MAP);
        intent.setData(Uri.parse(uriString.toString()));
        // As with the other launchers, this throws if Baidu Map is not installed.
        context.startActivity(intent);
    }


}
