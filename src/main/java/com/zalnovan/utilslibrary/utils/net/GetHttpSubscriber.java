package com.zalnovan.utilslibrary.utils.net;

import com.google.gson.Gson;
import com.zalnovan.utilslibrary.base.exceptions.ExceptionHandler;
import com.zalnovan.utilslibrary.net.NetCallBack;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import rx.Subscriber;

/**
 * Hands a RetrofitUtils response to its NetCallBack: onData with the raw body, then onSuccess
 * with the body parsed by Gson into the callback's type argument. A failed request, or a body
 * that does not parse, goes to onError with a message. The other request subscribers of this
 * package work the same way.
 */
public class GetHttpSubscriber<T> extends Subscriber<ResponseBody> {

    private final NetCallBack<T> callBack;

    public GetHttpSubscriber(NetCallBack<T> callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onNext(ResponseBody responseBody) {
        String body;
        T bean;
        try {
            body = responseBody.string();
            bean = parse(body);
        } catch (Exception e) {
            onError(e);
            return;
        }
        callBack.onData(body);
        callBack.onSuccess(bean);
    }

    @SuppressWarnings("unchecked")
    private T parse(String body) {
        Type type = getBeanType();
        if (type == String.class) {
            return (T) body;
        }
        return new Gson().fromJson(body, type);
    }

    /**
     * The type argument the callback's class gives NetCallBack, e.g. UserBean for
     * new NetCallBack<UserBean>() {...}.
     */
    private Type getBeanType() {
        Class<?> cls = callBack.getClass();
        while (cls.getSuperclass() != null && cls.getSuperclass() != NetCallBack.class) {
            cls = cls.getSuperclass();
        }
        Type superType = cls.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        String msg = ExceptionHandler.handleException(e).getMessage();
        callBack.onError(msg == null || msg.isEmpty() ? "网络异常，请稍后重试" : msg);
    }

    @Override
    public void onCompleted() {
    }
}
