package com.zalnovan.utilslibrary.net;

/**
 * Callback of the RetrofitUtils requests. onData gets the raw response body first, then
 * onSuccess the body parsed into T; onError gets a message when the request fails.
 * T is read from the implementing class's type argument (new NetCallBack<UserBean>() {...}),
 * so implementations must name it.
 */
public abstract class NetCallBack<T> {

    public abstract void onSuccess(T t);

    public abstract void onError(String msg);

    public abstract void onData(String data);
}
