// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.OverlayOptions): base of what can be added to the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
