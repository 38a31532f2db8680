// Stand-in for a Baidu map SDK internal (com.baidu.mapsdkplatform.comapi.map.a.f): background task of the in-tree
// controller c.java that redraws a changed trace.
package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.mapapi.map.track.TraceOverlay;

class f implements Runnable {
    private final c controller;
    private final TraceOverlay overlay;

    f(c controller, TraceOverlay overlay) {
        this.controller = controller;
        this.overlay = overlay;
    }

    @Override
    public void run() {
        controller.c(overlay);
    }
}
