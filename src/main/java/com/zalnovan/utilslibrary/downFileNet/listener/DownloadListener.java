package com.zalnovan.utilslibrary.downFileNet.listener;

/**
 * Progress of a DownloadUtil download. The calls come on a background thread.
 */
public interface DownloadListener {

    void onStart();

    /**
     * @param progress percent done, 0 to 100 (stays 0 when the size is unknown)
     */
    void onProgress(int progress);

    /**
     * @param path local path of the downloaded file
     */
    void onFinish(String path);

    void onFailure(String erroInfo);
}
