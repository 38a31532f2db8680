// Stand-in for a Baidu map SDK internal (com.baidu.platform.comapi.map.ao): the style of a line item's points.
package com.baidu.platform.comapi.map;

public class ao {
    int color;
    int size;

    public ao a(int color) {
        this.color = color;
        return this;
    }

    public ao b(int size) {
        this.size = size;
        return this;
    }
}
