// Stand-in for a Baidu map SDK internal (com.baidu.mapsdkplatform.comapi.map.a.e): background task of the in-tree
// controller c.java that draws a newly added trace.
package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.mapapi.map.track.TraceOverlay;

class e implements Runnable {
    private final c controller;
    private final TraceOverlay overlay;

    e(c controller, TraceOverlay overlay) {
        this.controller = controller;
        this.overlay = overlay;
    }

    @Override
    public void run() {
        controller.c(overlay);
    }
}
