// Stand-in for a Baidu map SDK internal (com.baidu.mapsdkplatform.comapi.map.a.a): the trace overlay layer that the
// in-tree controller c.java fills with line items (kept, not drawn).
package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.platform.comapi.map.af;

import java.util.ArrayList;
import java.util.List;

public class a {
    final List<af> items = new ArrayList<>();
    boolean shown;
    boolean animate;
    int animationTime;

    public void SetOverlayShow(boolean show) {
        shown = show;
    }

    public void clear() {
        items.clear();
    }

    public void a(boolean animate, int animationTime) {
        this.animate = animate;
        this.animationTime = animationTime;
    }

    public void a(af item) {
        items.add(item);
    }
}
