// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.track.TraceAnimationListener): trace animation progress.
package com.baidu.mapapi.map.track;

import com.baidu.mapapi.model.LatLng;

public interface TraceAnimationListener {
    void onTraceAnimationUpdate(int percent);

    void onTraceUpdatePosition(LatLng position);

    void onTraceAnimationFinish();
}
