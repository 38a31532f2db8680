// Stand-in for the Baidu map SDK (com.baidu.mapapi.SDKInitializer): keeps the application context the map,
// location and search stand-ins work with (the map view and location client also set it from their own context).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
    }

    /** Stand-in internal: the context given to initialize (null before). */
    public static Context getContext() {
        return context;
    }
}
