// Stand-in for a Baidu map SDK internal (com.baidu.mapsdkplatform.comapi.map.a.d): the in-tree controller c.java's
// overlay listener: a change redraws the trace, a removal takes the layer off the view.
package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.mapapi.map.track.TraceOverlay;

class d implements b {
    private final c controller;

    d(c controller) {
        this.controller = controller;
    }

    @Override
    public void a(TraceOverlay overlay) {
        controller.b(overlay);
    }

    @Override
    public void b(TraceOverlay overlay) {
        c.access$13000(controller, overlay);
    }
}
