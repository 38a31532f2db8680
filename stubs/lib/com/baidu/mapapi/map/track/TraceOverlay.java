// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.track.TraceOverlay): a trace line and its controller listener.
package com.baidu.mapapi.map.track;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapsdkplatform.comapi.map.a.b;

import java.util.List;

public final class TraceOverlay {
    public b mListener;
    List<LatLng> points;
    int color = 0xAA0000FF;
    int width = 14;
    int animationTime;

    TraceOverlay() {
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public int getWidth() {
        return width;
    }

    public int getAnimationTime() {
        return animationTime;
    }
}
