// Stand-in internal of the Baidu face SDK screens (FaceLivenessActivity, FaceDetectActivity): a camera device. It
// takes the picture with the system camera (ACTION_IMAGE_CAPTURE) and completes with the picture as base64 JPEG
// (OK), or with DetectRemindCodeTimeout when no picture came back.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

abstract class FaceCaptureActivity extends Activity {
    private static final int REQUEST_CAPTURE = 0xFACE;

    /** True once a capture completed OK. */
    protected boolean mIsCompletion;
    /** The completed capture, base64 JPEG. */
    protected String mBmpStr;
    /** Dimming layer over the screen, hidden at first. */
    protected View mViewBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mViewBg = new View(this);
        mViewBg.setBackgroundColor(0x99000000);
        mViewBg.setVisibility(View.GONE);
        root.addView(mViewBg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
            } catch (ActivityNotFoundException e) {
                HashMap<String, ImageInfo> none = new HashMap<>();
                completed(FaceStatusNewEnum.DetectRemindCodeTimeout, "no camera", none);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        Bitmap bitmap = resultCode == RESULT_OK && data != null ? (Bitmap) data.getParcelableExtra("data") : null;
        HashMap<String, ImageInfo> images = new HashMap<>();
        if (bitmap == null) {
            completed(FaceStatusNewEnum.DetectRemindCodeTimeout, "no picture", images);
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        images.put("bestImage0", new ImageInfo(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)));
        completed(FaceStatusNewEnum.OK, "ok", images);
    }

    /** Hands the outcome to the screen's completion callback (cropped and source images are the same picture). */
    abstract void completed(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> images);

    /** On OK keeps the first image in mBmpStr and sets mIsCompletion. */
    void keepImage(FaceStatusNewEnum status, HashMap<String, ImageInfo> images) {
        if (status == FaceStatusNewEnum.OK && images != null && !images.isEmpty()) {
            mBmpStr = images.values().iterator().next().getBase64();
            mIsCompletion = true;
        }
    }
}
