/*
 * Draws a trace polyline on a map view and reports its animation progress to a
 * TraceAnimationListener. The constructor attaches one overlay, held in field a, to either a
 * MapSurfaceView or a MapTextureView, and viewType records which one so that removal reaches the
 * right view. a() should run before overlays are created: it builds the listener given to each
 * TraceOverlay and registers TraceHandler for two message ids, which c() later unregisters as it
 * detaches the overlay. c(TraceOverlay) turns an overlay's points and style into what field a
 * draws, while b(TraceOverlay) clears a before passing the overlay on in an f.
 */
package com.baidu.mapsdkplatform.comapi.map.a;

import android.os.Looper;
import android.os.Message;

import com.baidu.mapapi.map.track.TraceAnimationListener;
import com.baidu.mapapi.map.track.TraceOptions;
import com.baidu.mapapi.map.track.TraceOverlay;
import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapSurfaceView;
import com.baidu.platform.comapi.map.MapTextureView;
import com.baidu.platform.comapi.map.af;
import com.baidu.platform.comapi.map.ao;
import com.baidu.platform.comapi.map.aq;
import com.baidu.platform.comapi.util.h;
import com.baidu.platform.comapi.util.i;
import com.baidu.platform.comjni.engine.MessageProxy;

import java.util.ArrayList;
import java.util.List;

public class c {
    private MapSurfaceView surfaceView;
    private MapTextureView textureView;
    /**
     * 1 means the surface view is in use and 2 the texture view; removeOverlayFromView and c()
     * choose the view by this value.
     */
    private int viewType = 1;
    private b listener;
    com.baidu.mapsdkplatform.comapi.map.c b;
    private TraceHandler handler = new TraceHandler();

    com.baidu.mapsdkplatform.comapi.map.a.a a;

    private TraceAnimationListener animationListener;

    /**
     * A null view returns before a is created, so a stays null and every method that checks a does
     * nothing.
     */
    public c(MapSurfaceView mapSurfaceView) {
        if (mapSurfaceView == null) {
            return;
        }

        a = new com.baidu.mapsdkplatform.comapi.map.a.a();
        this.surfaceView = mapSurfaceView;
        b = mapSurfaceView.getBaseMap();
        mapSurfaceView.addOverlay(a);
        a.SetOverlayShow(true);
        viewType = 1;
    }

    public c(MapTextureView mapTextureView) {
        if (mapTextureView == null) {
            return;
        }

        a = new com.baidu.mapsdkplatform.comapi.map.a.a();
        this.textureView = mapTextureView;
        b = mapTextureView.getBaseMap();
        mapTextureView.addOverlay(a);
        a.SetOverlayShow(true);
        viewType = 2;
    }

    public void a(TraceAnimationListener traceAnimationListener) {
        this.animationListener = traceAnimationListener;
    }

    /**
     * Returns the overlay from the options after passing it, wrapped in an e with this controller,
     * to i.a().execute; null options give null.
     */
    public TraceOverlay a(final TraceOptions options) {
        if (options == null) {
            return null;
        }
        TraceOverlay traceOverlay = options.getOverlay();
        // The listener is null until a() has run, so overlays made before that call get no
        // listener.
        traceOverlay.mListener = listener;

        i.a().execute(new e(this, traceOverlay));

        return traceOverlay;
    }

    /**
     * Removes the shared overlay a from whichever view viewType names; the overlay argument is
     * only checked for null, and the method returns false when no view matches.
     */
    private boolean removeOverlayFromView(TraceOverlay overlay) {
        if (overlay == null || a == null) {
            return false;
        }
        if (viewType == 1 && surfaceView != null) {
            return surfaceView.removeOverlay(a);
        } else if (viewType == 2 && textureView != null) {
            return textureView.removeOverlay(a);
        }
        return false;
    }

    /**
     * Static bridge that lets other classes in this package call the private
     * removeOverlayFromView.
     */
    static boolean access$13000(c controller, TraceOverlay overlay) {
        return controller.removeOverlayFromView(overlay);
    }

    final void b(TraceOverlay traceOverlay) {
        if (traceOverlay == null || a == null) {
            return;
        }

        a.clear();
        i.a().execute(
                new f(this, traceOverlay));
    }

    final void c(final TraceOverlay overlay) {
        if (a == null || overlay == null) {
            return;
        }
        // An animation time of 0 turns animation off; any other value, negative included, turns it
        // on and is passed through as the duration.
        boolean animate = overlay.getAnimationTime() != 0;
        a.a(animate, overlay.getAnimationTime());
        ao aoVar = new ao().a(0xFF0EFF96)
                .b(14);

        af afVar = new af(aoVar);
        // toGeoPoints returns null when the overlay has no point list.
        afVar.a(toGeoPoints(overlay));

        aq aqVar = new aq().d(1032)
                .a(overlay.getColor())
                .b(overlay.getWidth());
        afVar.a(aqVar);
        afVar.c = animate;
        a.a(afVar);
    }

    private List<GeoPoint> toGeoPoints(TraceOverlay overlay) {
        if (overlay == null || overlay.getPoints() == null) {
            return null;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        List<GeoPoint> points = new ArrayList<GeoPoint>();
        // Each LatLng is converted with CoordUtil.ll2mc, and the input order is kept.
        for (LatLng latLng : overlay.getPoints()) {
            points.add(CoordUtil.ll2mc(latLng));
            builder.include(latLng);
        }
        return points;
    }

    /**
     * Returns the first point, converted; the list must not be empty, because get(0) on an empty
     * list throws IndexOutOfBoundsException.
     */
    final GeoPoint e(TraceOverlay overlay) {
        if (overlay == null || overlay.getPoints() == null) {
            return null;
        }
        return CoordUtil.ll2mc(overlay.getPoints().get(0));
    }

    public void b() {
        if (a == null) {
            return;
        }
        a.clear();
    }

    public void a() {
        listener = new d(this);

        MessageProxy.registerMessageHandler(65302, handler);
        MessageProxy.registerMessageHandler(65303, handler);
    }

    public void c() {
        MessageProxy.unRegisterMessageHandler(65302, handler);
        MessageProxy.unRegisterMessageHandler(65303, handler);

        if (viewType == 1 && surfaceView != null) {
            surfaceView.removeOverlay(a);
        } else if (viewType == 2 && textureView != null) {
            textureView.removeOverlay(a);
        }
        if (animationListener != null) {
            animationListener = null;
        }
    }

    /**
     * Built with the main looper, this handler turns the two registered message ids into
     * TraceAnimationListener calls and ignores them when no listener is set.
     */
    private class TraceHandler extends h {
        TraceHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void a(Message message) {
            if (message.what == 65302) {
                // arg2 == 1 signals completion and takes precedence over any progress value in
                // arg1.
                if (message.arg2 == 1) {
                    if (animationListener != null) {
                        animationListener.onTraceAnimationFinish();
                    }
                } else if (message.arg1 > 0 && message.arg1 <= 1000) {
                    if (animationListener != null) {
                        animationListener.onTraceAnimationUpdate(message.arg1 / 10);
                    }
                }
            } else if (message.what == 65303) {
                if (animationListener != null) {
                    // arg2 and arg1 are passed to GeoPoint in that order and converted back to a
                    // LatLng with CoordUtil.mc2ll.
                    LatLng latLng = CoordUtil.mc2ll(new GeoPoint(message.arg2, message.arg1));
                    animationListener.onTraceUpdatePosition(latLng);
                }
            }
        }
    }
}
