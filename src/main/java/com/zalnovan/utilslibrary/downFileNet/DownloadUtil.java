/*
 * Streams an HTTP response body straight to a file with OkHttp and reports start, progress as
 * whole percentages, failure and the finished path to a DownloadListener. The target folder is
 * resolved once, when the class loads, from the App context, so App must be set up before
 * DownloadUtil is first touched. One OkHttpClient is created lazily and shared by all instances
 * and calls.
 */
package com.zalnovan.utilslibrary.downFileNet;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.zalnovan.utilslibrary.app.App;
import com.zalnovan.utilslibrary.downFileNet.listener.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into PATH_CHALLENGE_VIDEO.
 */
public class DownloadUtil {

    /**
     * Folder the files are saved in: the app's external Download folder.
     */
    public static final String PATH_CHALLENGE_VIDEO = getDownloadDir();

    private static OkHttpClient client;

    /**
     * Falls back to a folder in internal storage when getExternalFilesDir returns null because
     * external storage is unavailable.
     */
    private static String getDownloadDir() {
        File dir = App.getInstance().getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(App.getInstance().getApplicationContext().getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        return dir.getAbsolutePath();
    }

    /**
     * synchronized so that concurrent first calls still create only one client.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /**
     * Saves url as PATH_CHALLENGE_VIDEO/fileName, replacing a file of that name; an empty fileName
     * takes the last path segment of the URL. The listener is called on a background thread.
     */
    public void downloadFile(String url, String fileName, final DownloadListener listener) {
        String name = fileName;
        if (TextUtils.isEmpty(name)) {
            name = Uri.parse(url).getLastPathSegment();
            if (TextUtils.isEmpty(name)) {
                // A URL with no path segment, such as a bare host, gets the current time in
                // milliseconds as its file name.
                name = String.valueOf(System.currentTimeMillis());
            }
        }
        final File file = new File(PATH_CHALLENGE_VIDEO, name);
        Request request;
        try {
            // OkHttp rejects a URL it cannot parse with IllegalArgumentException; this is reported
            // before onStart, so a listener can get onFailure without onStart.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            listener.onFailure("下载地址无效");
            return;
        }
        listener.onStart();
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors arrive on OkHttp's thread; a null message becomes the text
                // "null".
                listener.onFailure(String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    // The response is closed on each path, here and in the finally below, to
                    // release the connection.
                    response.close();
                    listener.onFailure("下载失败: " + response.code());
                    return;
                }
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    // A failed mkdirs shows up as an IOException when the FileOutputStream is
                    // opened, and is handled by the catch below.
                    parent.mkdirs();
                }
                // -1 when the server sends no length.
                long total = body.contentLength();
                long current = 0;
                int lastProgress = -1;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        current += len;
                        // Percent of bytes so far: 512 KB of 2 MB gives 25. Multiplying before
                        // dividing keeps the result from rounding down to 0, and long arithmetic
                        // avoids overflow on large files. With an unknown length it stays 0
                        // throughout.
                        int progress = total > 0 ? (int) (current * 100 / total) : 0;
                        // Reports only changes, so a 100 MB file makes at most 101 calls instead
                        // of one per 8 KB buffer.
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            listener.onProgress(progress);
                        }
                    }
                    out.flush();
                } catch (IOException e) {
                    // Deletes the partial file so a broken download is not taken for a complete
                    // one.
                    file.delete();
                    listener.onFailure(String.valueOf(e.getMessage()));
                    return;
                } finally {
                    response.close();
                }
                // Reached only when the copy loop ended without an IOException.
                listener.onFinish(file.getAbsolutePath());
            }
        });
    }
}
