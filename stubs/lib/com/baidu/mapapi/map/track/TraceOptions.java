// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.track.TraceOptions): builds the TraceOverlay to add.
package com.baidu.mapapi.map.track;

public final class TraceOptions {

    public TraceOverlay getOverlay() {
        return new TraceOverlay();
    }
}
