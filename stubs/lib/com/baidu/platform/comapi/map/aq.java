// Stand-in for a Baidu map SDK internal (com.baidu.platform.comapi.map.aq): the style of a line item's stroke.
package com.baidu.platform.comapi.map;

public class aq {
    int type;
    int color;
    int width;

    public aq d(int type) {
        this.type = type;
        return this;
    }

    public aq a(int color) {
        this.color = color;
        return this;
    }

    public aq b(int width) {
        this.width = width;
        return this;
    }
}
