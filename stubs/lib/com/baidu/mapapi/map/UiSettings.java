// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.UiSettings): the map's gesture switches.
package com.baidu.mapapi.map;

public final class UiSettings {
    boolean scrollGesturesEnabled = true;

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }
}
