package com.zalnovan.utilslibrary.utils;

import android.util.Log;

/**
 * Log helpers. Long messages are split, since logcat cuts one entry at about 4000 characters.
 */
public class LogUtils {

    private static final String TAG = "LogUtils";
    private static final int MAX_LENGTH = 3000;

    public static void e(String msg) {
        String text = String.valueOf(msg);
        for (int i = 0; i < text.length(); i += MAX_LENGTH) {
            Log.e(TAG, text.substring(i, Math.min(text.length(), i + MAX_LENGTH)));
        }
        if (text.isEmpty()) {
            Log.e(TAG, text);
        }
    }
}
