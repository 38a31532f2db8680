// Stand-in for the Baidu map SDK (com.baidu.mapapi.model.CoordUtil): lat/lng <-> mercator metres.
package com.baidu.mapapi.model;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class CoordUtil {
    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * Spherical Mercator here; the SDK gives Baidu's own mercator, so numbers differ.
     */
    public static GeoPoint ll2mc(LatLng latLng) {
        double x = Math.toRadians(latLng.longitude) * EARTH_RADIUS;
        double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latLng.latitude) / 2)) * EARTH_RADIUS;
        return new GeoPoint(y, x);
    }

    public static LatLng mc2ll(GeoPoint point) {
        double lng = Math.toDegrees(point.getLongitudeE6() / EARTH_RADIUS);
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(point.getLatitudeE6() / EARTH_RADIUS)) - Math.PI / 2);
        return new LatLng(lat, lng);
    }
}
