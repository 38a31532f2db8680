// Stand-in for a Baidu map SDK internal (com.baidu.mapsdkplatform.comapi.map.a.b): what a TraceOverlay tells its
// controller when it changes (a) or is removed (b).
package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.mapapi.map.track.TraceOverlay;

public interface b {
    void a(TraceOverlay overlay);

    void b(TraceOverlay overlay);
}
