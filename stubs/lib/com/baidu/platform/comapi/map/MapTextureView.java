// Stand-in for a Baidu map SDK internal (com.baidu.platform.comapi.map.MapTextureView): a plain TextureView whose base
// map and overlay layers are kept by a MapSurfaceView it holds.
package com.baidu.platform.comapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.baidu.mapsdkplatform.comapi.map.a.a;
import com.baidu.mapsdkplatform.comapi.map.c;

public class MapTextureView extends TextureView {
    private final MapSurfaceView layers;

    public MapTextureView(Context context) {
        this(context, null);
    }

    public MapTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layers = new MapSurfaceView(context);
    }

    public c getBaseMap() {
        return layers.getBaseMap();
    }

    public void addOverlay(a overlay) {
        layers.addOverlay(overlay);
    }

    public boolean removeOverlay(a overlay) {
        return layers.removeOverlay(overlay);
    }
}
