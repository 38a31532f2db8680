// Stand-in for the Baidu face SDK (com.baidu.idl.face.platform.ui.FaceDetectActivity): the face detect screen,
// here a camera capture (see FaceCaptureActivity) completing through onDetectCompletion.
package com.baidu.idl.face.platform.ui;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.HashMap;

public class FaceDetectActivity extends FaceCaptureActivity {

    @Override
    void completed(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> images) {
        onDetectCompletion(status, message, images, images);
    }

    /** On OK keeps the first cropped image in mBmpStr and sets mIsCompletion; subclasses act after super. */
    public void onDetectCompletion(FaceStatusNewEnum status, String message,
                                   HashMap<String, ImageInfo> base64ImageCropMap,
                                   HashMap<String, ImageInfo> base64ImageSrcMap) {
        keepImage(status, base64ImageCropMap);
    }
}
