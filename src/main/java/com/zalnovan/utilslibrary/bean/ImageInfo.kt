package com.zalnovan.utilslibrary.bean

import java.io.Serializable

/**
 * One tile of a picture picker: a local file path (String) or the drawable id (Int) of the "add"
 * tile. tag stays "-1" for a picture; for a video it holds the video's path.
 */
class ImageInfo(var imagePathOrResId: Any?) : Serializable {
    var tag: String = "-1"
}
