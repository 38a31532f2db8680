/*
 * Subclass of GetHttpSubscriber that adds nothing; its callback gets responses exactly as there.
 */
package com.zalnovan.utilslibrary.utils.net;

import com.zalnovan.utilslibrary.net.NetCallBack;

/**
 * Same handling as GetHttpSubscriber.
 */
public class PostHttpUrlSubscriber<T> extends GetHttpSubscriber<T> {

    public PostHttpUrlSubscriber(NetCallBack<T> callBack) {
        super(callBack);
    }
}
