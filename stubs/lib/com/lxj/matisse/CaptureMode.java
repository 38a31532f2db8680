// Stand-in for Matisse (com.lxj.matisse.CaptureMode): what the camera takes.
package com.lxj.matisse;

public enum CaptureMode {
    Image, Video, All
}
