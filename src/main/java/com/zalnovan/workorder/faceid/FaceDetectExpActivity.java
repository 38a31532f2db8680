/*
 * Runs the face SDK's capture screen and, once capture succeeds, opens
 * CollectionSuccessExpActivity; on a detection timeout it shows a toast and closes instead. The
 * success path starts the result page without calling finish, so this screen stays in the back
 * stack. The destroyType extra carries the same key that onCreate passes to
 * BaseApp.addDestroyActivity, so that key identifies this screen.
 */
package com.zalnovan.workorder.faceid;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.FaceDetectActivity;
import com.baidu.idl.face.platform.ui.utils.IntentUtils;
import com.zalnovan.utilslibrary.utils.ToastUtils;
import com.zalnovan.workorder.BaseApp;

import java.util.HashMap;

/**
 * 人脸采集（不做动作），采集成功后进入采集结果页
 */
public class FaceDetectExpActivity extends FaceDetectActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered under this key so the result page can close this screen.
        BaseApp.addDestroyActivity(this, "FaceDetectExpActivity");
    }

    @Override
    public void onDetectCompletion(FaceStatusNewEnum status, String message,
                                   HashMap<String, ImageInfo> base64ImageCropMap,
                                   HashMap<String, ImageInfo> base64ImageSrcMap) {
        super.onDetectCompletion(status, message, base64ImageCropMap, base64ImageSrcMap);
        // Both the OK status and the inherited mIsCompletion flag must hold. Any other status
        // either matches the timeout branch or is left to the superclass alone.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            IntentUtils.getInstance().setBitmap(mBmpStr);
            Intent intent = new Intent(this, CollectionSuccessExpActivity.class);
            intent.putExtra("destroyType", "FaceDetectExpActivity");
            startActivity(intent);
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            ToastUtils.Companion.showToast(this, "识别超时");
            finish();
        }
    }
}
