// Stand-in for the Baidu face SDK (com.baidu.idl.face.platform.FaceStatusNewEnum): how a capture ended.
package com.baidu.idl.face.platform;

public enum FaceStatusNewEnum {
    OK, DetectRemindCodeTimeout
}
