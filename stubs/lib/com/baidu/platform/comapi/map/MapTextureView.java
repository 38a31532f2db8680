// Stand-in for a Baidu map SDK internal (com.baidu.platform.comapi.map.MapTextureView): a plain TextureView keeping its base map
// and the overlay layers added to it.
package com.baidu.platform.comapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.baidu.mapsdkplatform.comapi.map.a.a;
import com.baidu.mapsdkplatform.comapi.map.c;

import java.util.ArrayList;
import java.util.List;

public class MapTextureView extends TextureView {
    private final c baseMap = new c();
    private final List<a> overlays = new ArrayList<>();

    public MapTextureView(Context context) {
        super(context);
    }

    public MapTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public c getBaseMap() {
        return baseMap;
    }

    public void addOverlay(a overlay) {
        overlays.add(overlay);
    }

    public boolean removeOverlay(a overlay) {
        return overlays.remove(overlay);
    }
}
