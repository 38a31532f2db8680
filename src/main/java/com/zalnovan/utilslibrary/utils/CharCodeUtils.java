package com.zalnovan.utilslibrary.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Character encoding helpers.
 */
public class CharCodeUtils {

    /**
     * UTF-8 percent-encoding of str, so that names such as Chinese file names can go into an
     * HTTP header (OkHttp rejects non-ASCII header values). ASCII letters and digits are unchanged.
     */
    public static String stringToUTF8(String str) {
        if (str == null) {
            return null;
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }
}
