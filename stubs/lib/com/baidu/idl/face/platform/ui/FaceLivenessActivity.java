// Stand-in for the Baidu face SDK (com.baidu.idl.face.platform.ui.FaceLivenessActivity): the action-liveness
// screen, here a camera capture (see FaceCaptureActivity) completing through onLivenessCompletion.
package com.baidu.idl.face.platform.ui;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.HashMap;

public class FaceLivenessActivity extends FaceCaptureActivity {

    @Override
    void completed(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> images) {
        onLivenessCompletion(status, message, images, images, 0);
    }

    /** On OK keeps the first cropped image in mBmpStr and sets mIsCompletion; subclasses act after super. */
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageCropMap,
                                     HashMap<String, ImageInfo> base64ImageSrcMap, int currentLivenessCount) {
        keepImage(status, base64ImageCropMap);
    }
}
