// Stand-in for ARouter's API (com.alibaba.android.arouter.launcher.ARouter): init loads the generated route tables
// (com.alibaba.android.arouter.routes.ARouter$$Root$$app and its groups) by name; build(path).navigation() starts
// the route's activity; inject does nothing since the app has no @Autowired fields. As in ARouter, getInstance()
// before init(Application) throws.
package com.alibaba.android.arouter.launcher;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.HashMap;
import java.util.Map;

public final class ARouter {
    private static final String TAG = "ARouter";
    private static final String ROOT_CLASS = "com.alibaba.android.arouter.routes.ARouter$$Root$$app";
    private static volatile ARouter instance;

    private final Application application;
    private final Map<String, RouteMeta> routes = new HashMap<>();

    private ARouter(Application application) {
        this.application = application;
    }

    public static synchronized void init(Application application) {
        if (instance != null) {
            return;
        }
        ARouter router = new ARouter(application);
        try {
            Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
            ((IRouteRoot) Class.forName(ROOT_CLASS).newInstance()).loadInto(groups);
            for (Class<? extends IRouteGroup> group : groups.values()) {
                group.newInstance().loadInto(router.routes);
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot load the route tables", e);
        }
        instance = router;
    }

    public static ARouter getInstance() {
        if (instance == null) {
            throw new IllegalStateException("ARouter::Init::Invoke init(context) first!");
        }
        return instance;
    }

    /** Fills @Autowired fields; the app declares none. */
    public void inject(Object target) {
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /** Used by Postcard.navigation. */
    public Object navigation(Context context, Postcard postcard) {
        RouteMeta meta = routes.get(postcard.getPath());
        if (meta == null || meta.getType() != RouteType.ACTIVITY) {
            Log.w(TAG, "no route for " + postcard.getPath());
            return null;
        }
        Context from = context != null ? context : application;
        Intent intent = new Intent(from, meta.getDestination());
        if (!(from instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
        return null;
    }
}
