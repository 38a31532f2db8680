package com.zalnovan.utilslibrary.utils;

import android.os.Message;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts android.os.Message events on the default EventBus (BaseActivity and BaseFragment receive
 * them in onResponse).
 */
public class EventUtils {

    public static void postMessage(int what) {
        postMessage(what, null);
    }

    public static void postMessage(int what, Object obj) {
        EventBus.getDefault().post(obtain(what, obj));
    }

    /**
     * Kept by EventBus as the sticky Message until removeStickyEvent is called with this same
     * Message.
     */
    public static void postStickyMessage(int what, Object obj) {
        EventBus.getDefault().postSticky(obtain(what, obj));
    }

    private static Message obtain(int what, Object obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        return message;
    }
}
