/*
 * Sends cloud search, detail and reverse-geocoding requests through AsyncHttpClient and delivers
 * the parsed results to one CloudListener. Each of a, b and c(String) sets searchType and
 * useToken, builds a URL with the token and signature added, and starts a GET. The GET's callback
 * b calls f directly on the main looper and otherwise posts to handler g. f and notifyListener
 * both dispatch on searchType, so a response is read as whichever request type was set last. The
 * listener is read and written only under lock a, so setting it waits for any callback already in
 * progress.
 */
package com.baidu.platform.comjni.map.cloud;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.http.AsyncHttpClient;
import com.baidu.mapapi.http.HttpClient;
import com.baidu.mapsdkplatform.comjni.util.AppMD5;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class a implements ICloudCenter {

    private AsyncHttpClient httpClient;

    protected final Lock a = new ReentrantLock();

    private CloudListener listener;

    /**
     * Holds the last raw response body, written by callback b before parsing.
     */
    String h;

    Handler g;

    private int searchType;

    /**
     * When true, the encoded auth token is appended; c(String) sets it, while a and b(String)
     * clear it.
     */
    private boolean useToken = true;

    /**
     * Nothing in this class changes it, so every URL is signed.
     */
    private boolean useSign = true;

    public a() {
        httpClient = new AsyncHttpClient();

        g = new Handler(Looper.getMainLooper());
    }

    @Override
    public void a(CloudListener cloudListener) {
        a.lock();
        listener = cloudListener;
        a.unlock();
    }

    @Override
    public boolean a(String url) {
        // 10001 routes the response to a CloudSearchResult and onGetSearchResult.
        searchType = 10001;
        useToken = false;
        return sendRequest(buildUrl(url));
    }

    @Override
    public boolean b(String url) {
        // 10002 routes the response to a DetailSearchResult and onGetDetailSearchResult.
        searchType = 10002;
        useToken = false;
        return sendRequest(buildUrl(url));
    }

    @Override
    public boolean c(String url) {
        // 10003 routes the response to a CloudRgcResult and is the only type that sends the token.
        searchType = 10003;
        useToken = true;
        return sendRequest(buildUrl(url));
    }

    final void f(String response) {
        JSONObject jsonData = null;
        try {
            // JSON that cannot be parsed reports status 1 with an empty result of the current
            // type.
            jsonData = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            notifyListener(1);
            return;
        }

        switch (searchType) {
            case 10001:
                CloudSearchResult cloudResult = new CloudSearchResult();
                // A failure inside parseFromJSON is only printed; the partly filled result is
                // still delivered with its own status field.
                try {
                    cloudResult.parseFromJSON(jsonData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                a.lock();
                try {
                    if (listener != null) {
                        listener.onGetSearchResult(cloudResult, cloudResult.status);
                    }
                } finally {
                    a.unlock();
                }
                break;
            case 10002:
                DetailSearchResult detailResult = new DetailSearchResult();
                try {
                    detailResult.parseFromJSON(jsonData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                a.lock();
                try {
                    if (listener != null) {
                        listener.onGetDetailSearchResult(detailResult, detailResult.status);
                    }
                } finally {
                    a.unlock();
                }
                break;
            case 10003:
                CloudRgcResult rgcResult = new CloudRgcResult();
                try {
                    rgcResult.parseFromJSON(jsonData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                a.lock();
                try {
                    if (listener != null) {
                        listener.onGetCloudRgcResult(rgcResult, rgcResult.status);
                    }
                } finally {
                    a.unlock();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Delivers a new, empty result with the given status; the codes used are 1 for a parse or
     * non-network HTTP failure, -3 for a network error and -4 when no auth token is available.
     */
    private void notifyListener(int status) {
        switch (searchType) {
            case 10001:
                CloudSearchResult cloudResult = new CloudSearchResult();
                a.lock();
                try {
                    if (listener != null) {
                        listener.onGetSearchResult(cloudResult, status);
                    }
                } finally {
                    a.unlock();
                }
                break;
            case 10002:
                DetailSearchResult detailResult = new DetailSearchResult();
                a.lock();
                try {
                    if (listener != null) {
                        listener.onGetDetailSearchResult(detailResult, status);
                    }
                } finally {
                    a.unlock();
                }
                break;
            case 10003:
                CloudRgcResult rgcResult = new CloudRgcResult();
                a.lock();
                try {
                    if (listener != null) {
                        listener.onGetCloudRgcResult(rgcResult, status);
                    }
                } finally {
                    a.unlock();
                }
                break;
            default:
                break;
        }
    }

    static void access$13000(a client, int status) {
        client.notifyListener(status);
    }

    /**
     * True when called on the main thread; the callback uses it to skip posting to g.
     */
    final boolean a() {
        return Looper.myLooper() == Looper.getMainLooper();

    }

    /**
     * A null URL, which comes from an empty input or a missing token, returns false without
     * sending anything.
     */
    private boolean sendRequest(String url) {
        if (url == null) {
            return false;
        }

        httpClient.get(url, new b(this));
        return true;
    }

    private String buildUrl(String url) {
        if (url == null || url.equals("")) {
            return null;
        }

        String authToken = HttpClient.getAuthToken();
        // The listener is told -4 here before buildUrl returns null, so the caller then also
        // returns false.
        if (authToken == null) {
            notifyListener(-4);
            return null;
        }

        if (useToken) {
            authToken = AppMD5.encodeUrlParamsValue(authToken);
            url += "&token=" + authToken;
        }

        // Phone info is appended after the token so that the signature covers both.
        url += HttpClient.getPhoneInfo();

        if (useSign) {
            // The sign is an MD5 string over the encoded query of the URL built so far; it is
            // appended last, so it is not part of its own input.
            String locationSign = Uri.parse(url).buildUpon().build()
                    .getEncodedQuery();
            String sign = AppMD5.getSignMD5String(locationSign);
            url += "&sign=" + sign;
        }
        return url;
    }
}
