package com.zalnovan.utilslibrary.utils;

import android.content.res.ColorStateList;
import android.os.Build;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalnovan.utilslibrary.app.MainApp;

/**
 * 类描述 设置图标、颜色等
 **/
public class DrawableUtils {
    /**
     * 为TextView设置图标和图标颜色
     *
     * @param textView   要设置图标的TextView
     * @param left       左侧图标
     * @param top        顶部图标
     * @param right      右侧图标
     * @param bottom     底部图标
     * @param colorResId 图标颜色 若为空 为原有色
     */
    public static void setDrawableIcon(TextView textView, int left, int top, int right, int bottom, Integer colorResId) {
        // setCompoundDrawableTintList exists from API 23. Below that, icons keep their own colours
        // and colorResId is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //设置颜色
            if (colorResId != null) {
                // colorResId is a colour resource id, resolved through MainApp.mContext.
                int[] colors = new int[]{ContextCompat.getColor(MainApp.mContext, colorResId)};
                //状态
                int[][] states = new int[1][];
                states[0] = new int[]{};
                ColorStateList colorList = new ColorStateList(states, colors);
                textView.setCompoundDrawableTintList(colorList);
            }
            // A value of 0 for a side means no drawable on that side.
            textView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        } else {
            //没有颜色设置，直接默认添加
            textView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }
}
