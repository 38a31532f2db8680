package com.zalnovan.utilslibrary.toolbar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

/**
 * Puts a CustomToolbar above an activity's content. The screens lay their content out under a
 * transparent status bar, so the toolbar (or the given view) is padded by the status bar height.
 */
public class ToolbarUtils {

    /**
     * @param needTopPadding the toolbar gets a top padding of the status bar height
     * @param lightColor     the top is light, so the status bar text is made dark
     * @param topPaddingView a view that gets a top padding of the status bar height, or null
     */
    public static void init(Activity activity, CustomToolbar toolbar, boolean needTopPadding,
                            boolean lightColor, View topPaddingView) {
        int statusBarHeight = StatusBarCompat.getStatusBarHeight(activity);
        if (toolbar != null && toolbar.getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            View root = content.getChildCount() > 0 ? content.getChildAt(0) : null;
            LinearLayout wrapper = new LinearLayout(activity);
            wrapper.setOrientation(LinearLayout.VERTICAL);
            if (root != null) {
                content.removeView(root);
            }
            if (needTopPadding) {
                toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + statusBarHeight,
                        toolbar.getPaddingRight(), toolbar.getPaddingBottom());
            }
            wrapper.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (root != null) {
                wrapper.addView(root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            }
            content.addView(wrapper, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (topPaddingView != null) {
            topPaddingView.setPadding(topPaddingView.getPaddingLeft(), topPaddingView.getPaddingTop() + statusBarHeight,
                    topPaddingView.getPaddingRight(), topPaddingView.getPaddingBottom());
        }
        StatusBarCompat.setStatusBarTextColor(activity.getWindow(), lightColor);
    }

    /**
     * Same as init, for a toolbar that a fragment puts on its host activity.
     */
    public static void initFragment(FragmentActivity activity, CustomToolbar toolbar, boolean needTopPadding,
                                    boolean lightColor, View topPaddingView) {
        init(activity, toolbar, needTopPadding, lightColor, topPaddingView);
    }
}
