package com.zalnovan.utilslibrary.net;

import android.text.TextUtils;

import com.zalnovan.utilslibrary.app.MainApp;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * When the system property "workorder.server" holds a base URL, every request goes to that server
 * instead of the host it names (path and query kept); without it requests go out as written.
 * Sends the token that login stores (MainApp.TOKEN) with every request, in the "token" header.
 * Logout clears the stored user but not the token, so it is sent only while a user is logged in;
 * otherwise the request goes out unchanged.
 */
public class MyInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl server = HttpUrl.parse(System.getProperty("workorder.server", ""));
        if (server != null) {
            request = request.newBuilder()
                    .url(request.url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build())
                    .build();
        }
        MainApp app = MainApp.getInstance();
        String token = app.getPreferencesConfig().getString(MainApp.TOKEN);
        if (app.isLogin() && !TextUtils.isEmpty(token)) {
            request = request.newBuilder()
                    .header("token", token)
                    .build();
        }
        return chain.proceed(request);
    }
}
