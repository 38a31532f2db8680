// Stand-in for the Baidu map SDK (com.baidu.mapapi.model.LatLngBounds): the box around a set of points.
package com.baidu.mapapi.model;

public class LatLngBounds {

    public static final class Builder {
        double north = -90, south = 90, east = -180, west = 180;

        public Builder include(LatLng point) {
            if (point != null) {
                north = Math.max(north, point.latitude);
                south = Math.min(south, point.latitude);
                east = Math.max(east, point.longitude);
                west = Math.min(west, point.longitude);
            }
            return this;
        }
    }
}
