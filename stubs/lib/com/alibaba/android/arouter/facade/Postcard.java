// Stand-in for ARouter's API (com.alibaba.android.arouter.facade.Postcard): a path to navigate to.
package com.alibaba.android.arouter.facade;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

public final class Postcard {
    private final String path;

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** Starts the route's activity from the application context. */
    public Object navigation() {
        return navigation(null);
    }

    /** Starts the route's activity; null when the path has no route. */
    public Object navigation(Context context) {
        return ARouter.getInstance().navigation(context, this);
    }
}
