// Stand-in for a Baidu map SDK internal (com.baidu.platform.comjni.engine.MessageProxy): the handlers registered
// for each engine message id (the map engine that would send them is not present).
package com.baidu.platform.comjni.engine;

import android.os.Handler;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class MessageProxy {
    private static final SparseArray<List<Handler>> HANDLERS = new SparseArray<>();

    public static synchronized void registerMessageHandler(int what, Handler handler) {
        List<Handler> list = HANDLERS.get(what);
        if (list == null) {
            list = new ArrayList<>();
            HANDLERS.put(what, list);
        }
        if (!list.contains(handler)) {
            list.add(handler);
        }
    }

    public static synchronized void unRegisterMessageHandler(int what, Handler handler) {
        List<Handler> list = HANDLERS.get(what);
        if (list != null) {
            list.remove(handler);
        }
    }
}
