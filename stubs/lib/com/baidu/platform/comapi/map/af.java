// Stand-in for a Baidu map SDK internal (com.baidu.platform.comapi.map.af): a line item (points and styles).
package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

public class af {
    final ao pointStyle;
    List<GeoPoint> points;
    aq lineStyle;
    public boolean c;

    public af(ao pointStyle) {
        this.pointStyle = pointStyle;
    }

    public void a(List<GeoPoint> points) {
        this.points = points;
    }

    public void a(aq lineStyle) {
        this.lineStyle = lineStyle;
    }
}
