/*
 * Keeps process-wide static handles to the Application and its application context, filled by init
 * and read through a singleton; getInstance throws until init has run, as MainApp.onCreate does.
 */
package com.zalnovan.utilslibrary.app;

import android.app.Application;
import android.content.Context;

/**
 * ================================================
 * App 操作类
 * ================================================
 */
public class App {
    static App sInstance;
    static Application sApplication;
    static Context appContext;

    public static void init(Application application) {
        App.sApplication = application;
        App.sInstance = new App();
        appContext = App.sApplication.getApplicationContext();
    }

    private App() {

    }

    /**
     * Throws instead of creating lazily, because an instance is of no use without the Application
     * that init supplies.
     */
    public static App getInstance() {
        if (sInstance == null) {
            throw new RuntimeException("must call init() first");
        }

        return sInstance;
    }

    public Context getApplicationContext() {
        return appContext;
    }

    public Application getApplication() {
        return App.sApplication;
    }

}
