/*
 * Reads colours, dimensions and strings by resource id through the application context from App,
 * so callers need no Context of their own.
 */
package com.zalnovan.utilslibrary.utils;

import androidx.core.content.ContextCompat;

import com.zalnovan.utilslibrary.app.App;

/**
 * Resource lookups through the application context (App must be initialised).
 */
public class ResUtils {

    public static int getColor(int id) {
        return ContextCompat.getColor(App.getInstance().getApplicationContext(), id);
    }

    /**
     * Truncates the scaled value to an int, so 10.7 px gives 10.
     */
    public static int getDimensionPixelOffset(int id) {
        return App.getInstance().getApplicationContext().getResources().getDimensionPixelOffset(id);
    }

    /**
     * Rounds instead of truncating, and a non-zero size never comes out as 0 px.
     */
    public static int getDimensionPixelSize(int id) {
        return App.getInstance().getApplicationContext().getResources().getDimensionPixelSize(id);
    }

    public static String getString(int id) {
        return App.getInstance().getApplicationContext().getResources().getString(id);
    }
}
