/*
 * Rescales density so that the screen width is always 360 dp, and applies the values to both the
 * application's and the activity's display metrics. The system's own density is captured once, on
 * the first call. A font-size change only updates the stored scaled density, and later calls apply
 * it. Call this before the activity builds its views, since dp values are converted to pixels when
 * views are built.
 */
package com.zalnovan.utilslibrary.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen density adaptation: the density is set so that the screen width is always
 * DESIGN_WIDTH_DP dp, so layouts in dp keep their proportions on every screen.
 */
public class ScreenAdapter {

    /** Width of the design drafts, in dp. */
    private static final float DESIGN_WIDTH_DP = 360f;

    /**
     * The system values from before any change; a density of 0 means nothing has been captured
     * yet.
     */
    private static float sNonCompatDensity;
    private static float sNonCompatScaledDensity;

    public static void setCustomDensity(Activity activity, final Application application) {
        final DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();
        if (sNonCompatDensity == 0) {
            sNonCompatDensity = appDisplayMetrics.density;
            sNonCompatScaledDensity = appDisplayMetrics.scaledDensity;
            // Follow a change of the system font size.
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    if (newConfig != null && newConfig.fontScale > 0) {
                        // Re-reads the system scaled density so that later calls follow a new font
                        // size; metrics that were already adjusted keep their old values.
                        sNonCompatScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {
                }
            });
        }

        // For example, 1080 px wide / 360 gives a density of 3.0.
        float targetDensity = appDisplayMetrics.widthPixels / DESIGN_WIDTH_DP;
        // Keeps the user's font scale: a system density of 2.75 with a scaled density of 3.025 is
        // a ratio of 1.1, so 3.0 becomes 3.3.
        float targetScaledDensity = targetDensity * (sNonCompatScaledDensity / sNonCompatDensity);
        // DENSITY_DEFAULT is 160, so a density of 3.0 gives 480 dpi.
        int targetDensityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * targetDensity);

        appDisplayMetrics.density = targetDensity;
        appDisplayMetrics.scaledDensity = targetScaledDensity;
        appDisplayMetrics.densityDpi = targetDensityDpi;

        DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        activityDisplayMetrics.density = targetDensity;
        activityDisplayMetrics.scaledDensity = targetScaledDensity;
        activityDisplayMetrics.densityDpi = targetDensityDpi;
    }
}
