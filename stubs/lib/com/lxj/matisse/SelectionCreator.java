// Stand-in for Matisse (com.lxj.matisse.SelectionCreator): the picker or camera request built by Matisse.from(...).
// forResult starts the system picker (ACTION_GET_CONTENT for the chosen types, several when maxSelectable > 1,
// offering the camera too when capture is on) or, after jumpCapture, the system camera writing into a new file
// under the app's pictures/movies folder (handed over through the app's FileProvider); Matisse.obtain*Result read the answer.
package com.lxj.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.lxj.matisse.engine.ImageEngine;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class SelectionCreator {
    private final Activity activity;
    private final Set<MimeType> mimeTypes;
    private final boolean captureOnly;
    private boolean capture;
    private CaptureMode captureMode;
    private int maxSelectable = 1;
    private boolean countable;
    private int orientation = -1;
    private float thumbnailScale = 0.5f;
    private int theme;
    private boolean crop;
    private ImageEngine imageEngine;

    SelectionCreator(Activity activity, Set<MimeType> mimeTypes, CaptureMode captureMode) {
        this.activity = activity;
        this.mimeTypes = mimeTypes;
        this.captureOnly = mimeTypes == null;
        this.capture = captureOnly;
        this.captureMode = captureMode;
    }

    /**
     * countable, restrictOrientation, thumbnailScale, theme, isCrop and imageEngine only store
     * their value, and forResult never reads it, whereas Matisse applies these settings in its own
     * gallery screen.
     */
    public SelectionCreator countable(boolean countable) {
        this.countable = countable;
        return this;
    }

    public SelectionCreator capture(boolean enable, CaptureMode mode) {
        capture = enable;
        captureMode = mode;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        thumbnailScale = scale;
        return this;
    }

    public SelectionCreator theme(int themeId) {
        theme = themeId;
        return this;
    }

    public SelectionCreator isCrop(boolean crop) {
        this.crop = crop;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine engine) {
        imageEngine = engine;
        return this;
    }

    public void forResult(int requestCode) {
        Matisse.captureImage = null;
        Matisse.captureVideo = null;
        Matisse.maxSelectable = maxSelectable;
        List<Intent> cameras = new ArrayList<>();
        if (capture && captureMode != CaptureMode.Video) {
            Matisse.captureImage = newFile(Environment.DIRECTORY_PICTURES, "IMG_", ".jpg");
            cameras.add(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, output(Matisse.captureImage)));
        }
        if (capture && captureMode != CaptureMode.Image) {
            Matisse.captureVideo = newFile(Environment.DIRECTORY_MOVIES, "VID_", ".mp4");
            cameras.add(new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, output(Matisse.captureVideo)));
        }
        Intent intent;
        if (captureOnly) {
            intent = cameras.size() == 1 ? cameras.get(0) : Intent.createChooser(cameras.get(0), null)
                    .putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{cameras.get(1)});
        } else {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
            String[] types = new String[mimeTypes.size()];
            boolean allImages = true;
            int i = 0;
            for (MimeType type : mimeTypes) {
                types[i++] = type.mimeTypeName;
                allImages &= type.mimeTypeName.startsWith("image/");
            }
            pick.setType(allImages ? "image/*" : "*/*").putExtra(Intent.EXTRA_MIME_TYPES, types);
            if (maxSelectable > 1) {
                pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            intent = cameras.isEmpty() ? pick : Intent.createChooser(pick, null)
                    .putExtra(Intent.EXTRA_INITIAL_INTENTS, cameras.toArray(new Parcelable[0]));
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /** A content Uri of the app's FileProvider (authority: the package name), which the camera may write into. */
    private Uri output(File file) {
        return FileProvider.getUriForFile(activity, activity.getPackageName(), file);
    }

    private File newFile(String type, String prefix, String suffix) {
        File dir = activity.getExternalFilesDir(type);
        if (dir == null || !(dir.exists() || dir.mkdirs())) {
            dir = activity.getCacheDir();
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(dir, prefix + stamp + suffix);
    }
}
