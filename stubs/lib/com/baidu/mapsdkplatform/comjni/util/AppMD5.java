// Stand-in for a Baidu map SDK internal (com.baidu.mapsdkplatform.comjni.util.AppMD5): URL encoding and request signing.
package com.baidu.mapsdkplatform.comjni.util;

import java.net.URLEncoder;
import java.security.MessageDigest;

public class AppMD5 {

    public static String encodeUrlParamsValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /** Hex MD5 of the text. */
    public static String getSignMD5String(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
