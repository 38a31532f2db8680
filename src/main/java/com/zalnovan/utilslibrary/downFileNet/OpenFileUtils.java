package com.zalnovan.utilslibrary.downFileNet;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zalnovan.utilslibrary.utils.FileOpenUtils;

import java.io.File;

/**
 * Opens a downloaded file with another app.
 */
public class OpenFileUtils {

    /**
     * Opens the file at path (see FileOpenUtils.openFile); when no app can open it, a toast says
     * so. Safe to call from any thread.
     */
    public static void openAndroidFile(final Context context, String path) {
        try {
            FileOpenUtils.openFile(context, new File(path));
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "暂未找到能打开此文件的应用", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
