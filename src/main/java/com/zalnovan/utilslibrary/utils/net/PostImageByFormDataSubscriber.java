/*
 * Subclass of GetHttpSubscriber that adds nothing; its callback gets responses exactly as there,
 * unchanged.
 */
package com.zalnovan.utilslibrary.utils.net;

import com.zalnovan.utilslibrary.net.NetCallBack;

/**
 * Same handling as GetHttpSubscriber.
 */
public class PostImageByFormDataSubscriber<T> extends GetHttpSubscriber<T> {

    public PostImageByFormDataSubscriber(NetCallBack<T> callBack) {
        super(callBack);
    }
}
