// Stand-in for Matisse (com.lxj.matisse.Matisse): entry to the picker/camera request (SelectionCreator), and the
// static readers of its answer as file paths (content Uris are copied into the app's cache folder by FilePicker's
// ContentUriUtils; a recorded video's first frame is written as the captured image, as the library's camera screen
// does). The camera's target files live in static fields from forResult until the result is read.
package com.lxj.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

import droidninja.filepicker.utils.ContentUriUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    static File captureImage;
    static File captureVideo;
    static int maxSelectable = 1;
    private static Context appContext;

    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(activity, mimeTypes, CaptureMode.Image);
    }

    /** Straight to the camera, for a photo or a video. */
    public SelectionCreator jumpCapture() {
        return jumpCapture(CaptureMode.All);
    }

    public SelectionCreator jumpCapture(CaptureMode mode) {
        return new SelectionCreator(activity, null, mode);
    }

    /** The picked files' paths, or null when nothing was picked. */
    public static List<String> obtainSelectPathResult(Intent data) {
        if (data == null) {
            return null;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            String path = uri == null ? null : toPath(uri);
            if (path != null && paths.size() < maxSelectable && !isCaptureFile(path)) {
                paths.add(path);
            }
        }
        return paths.isEmpty() ? null : paths;
    }

    /** The photo the camera took, or for a recorded video its first frame, or null. */
    public static String obtainCaptureImageResult(Intent data) {
        if (captureImage != null && captureImage.length() == 0) {
            String video = obtainCaptureVideoResult(data);
            if (video != null) {
                saveFirstFrame(video, captureImage);
            }
        }
        return captureImage != null && captureImage.length() > 0 ? captureImage.getPath() : null;
    }

    private static void saveFirstFrame(String video, File target) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try (OutputStream out = new FileOutputStream(target)) {
            retriever.setDataSource(video);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame != null) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (Exception e) {
            Log.w("Matisse", "no first frame of " + video, e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** The video the camera took (into the given file, or returned as a Uri), or null. */
    public static String obtainCaptureVideoResult(Intent data) {
        if (captureVideo == null) {
            return null;
        }
        if (captureVideo.length() > 0) {
            return captureVideo.getPath();
        }
        Uri uri = data == null ? null : data.getData();
        if (uri != null && appContext != null) {
            String type = appContext.getContentResolver().getType(uri);
            if (type != null && type.startsWith("video/")) {
                return toPath(uri);
            }
        }
        return null;
    }

    private static boolean isCaptureFile(String path) {
        return (captureImage != null && captureImage.getPath().equals(path))
                || (captureVideo != null && captureVideo.getPath().equals(path));
    }

    private static String toPath(Uri uri) {
        return appContext == null ? null : ContentUriUtils.getFilePath(appContext, uri);
    }
}
