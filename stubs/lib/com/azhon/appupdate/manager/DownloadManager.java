// Stand-in for AppUpdate (com.azhon.appupdate.manager.DownloadManager): downloads the apk URL into the given folder
// on a background thread, then opens the installer through the FileProvider of the
// given authority (when the app declares one).
package com.azhon.appupdate.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager {
    private static final String TAG = "AppUpdate";
    private static DownloadManager instance;

    private final Context context;
    private String apkName;
    private String apkUrl;
    private String downloadPath;
    private String authorities;
    private volatile boolean released;

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The current manager, or null before getInstance(Context) or after release(). */
    public static DownloadManager getInstance() {
        return instance;
    }

    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
        return this;
    }

    /** The icon of the library's progress notification, which this stand-in does not show. */
    public DownloadManager setSmallIcon(int smallIcon) {
        return this;
    }

    public DownloadManager setAuthorities(String authorities) {
        this.authorities = authorities;
        return this;
    }

    /** Stops reporting a running download and forgets this manager. */
    public void release() {
        released = true;
        if (instance == this) {
            instance = null;
        }
    }

    public void download() {
        if (apkUrl == null || apkName == null || downloadPath == null) {
            Log.e(TAG, "apk url, name and download path are required");
            return;
        }
        // Each call downloads on a new bare thread, with no service and no progress notification,
        // unlike AppUpdate, which downloads in its own service and shows a notification by
        // default.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(downloadPath);
                File apk = new File(dir, apkName);
                HttpURLConnection connection = null;
                try {
                    dir.mkdirs();
                    connection = (HttpURLConnection) new URL(apkUrl).openConnection();
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new java.io.IOException("HTTP " + connection.getResponseCode());
                    }
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0 && !released) {
                            out.write(buffer, 0, n);
                        }
                    }
                    if (!released) {
                        install(apk);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "download failed", e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private void install(File apk) {
        try {
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(context, authorities, apk) : Uri.fromFile(apk);
            context.startActivity(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } catch (Exception e) {
            Log.e(TAG, "cannot open the installer for " + apk, e);
        }
    }
}
