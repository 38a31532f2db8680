/*
 * Extracts a frame or the duration from a video with MediaMetadataRetriever, for remote URLs or
 * local paths. Each method releases the retriever in a finally block. getNetVideoBitmapInThread
 * runs the remote fetch on a new thread and delivers the result to a Handler.
 */
package com.zalnovan.utilslibrary.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.HashMap;

public class VideoUtils {

    /**
     * 获取网络视频文件第一帧画面
     */
    public static Bitmap getNetVideoBitmap(String videoUrl) throws java.io.IOException {
        Bitmap bitmap = null;
        // 获得视频每一帧的图片
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            // 根据文件路径获得缩略图
            media.setDataSource(videoUrl, new HashMap());
            // getFrameAtTime(0) asks for the frame at 0 microseconds. An IllegalArgumentException
            // from a bad source is caught, and the method then returns null.
            bitmap = media.getFrameAtTime(0);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            media.release();
        }
        return bitmap;
    }

    /**
     * 子线程将网路视频第一帧生成Bitmap传给主线程返回
     */
    public static void getNetVideoBitmapInThread(final String videoUrl, final Handler mHandler) {
        // Only non-empty strings containing "http" start a thread; anything else sends no message
        // at all.
        if (!TextUtils.isEmpty(videoUrl) && videoUrl.contains("http")) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    Bitmap bitmap = null;
                    try {
                        bitmap = getNetVideoBitmap(videoUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Message msg = Message.obtain();
                    // The Handler receives what = 1 and obj set to the Bitmap, which is null when
                    // extraction failed.
                    msg.what = 1;
                    msg.obj = bitmap;
                    mHandler.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * 获取本地视频第一帧画面
     */
    public static Bitmap getLocalVideoFirstFrame(String filePath) throws java.io.IOException {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            // 根据文件路径获得缩略图
            media.setDataSource(filePath);
            // 获得第一帧图片
            return media.getFrameAtTime();
        } finally {
            media.release();
        }
    }

    /**
     * 获取本地视频的时长
     *
     * @param filePath 视频路径
     * @return 视频时长
     */
    public static long getLocalVideoDuration(String filePath) throws java.io.IOException {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(filePath);
            String duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // METADATA_KEY_DURATION is in milliseconds. A missing or non-numeric value makes
            // Long.parseLong throw NumberFormatException.
            return Long.parseLong(duration);
        } finally {
            media.release();
        }
    }
}
