// Stand-in for the Baidu map SDK (com.baidu.mapapi.http.HttpClient): the auth token and phone info that signed
// requests carry, and the callback types of AsyncHttpClient.
package com.baidu.mapapi.http;

import android.os.Build;

import java.net.URLEncoder;

public class HttpClient {
    /** Set only by a successful SDK key check, which this stand-in never has: signed requests report -4. */
    static String authToken;

    public static String getAuthToken() {
        return authToken;
    }

    public static String getPhoneInfo() {
        try {
            return "&os=android&sv=" + Build.VERSION.SDK_INT + "&cuid=&mb=" + URLEncoder.encode(String.valueOf(Build.MODEL), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return "&os=android";
        }
    }

    public enum HttpStateError {
        NO_ERROR, NETWORK_ERROR, INNER_ERROR, REQUEST_ERROR, SERVER_ERROR
    }

    public static abstract class ProtoResultCallback {
        public abstract void onSuccess(String response);

        public abstract void onFailed(HttpStateError error);
    }
}
