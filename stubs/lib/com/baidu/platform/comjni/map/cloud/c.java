// Stand-in for a Baidu map SDK internal (com.baidu.platform.comjni.map.cloud.c): hands a response received by the
// in-tree callback b.java to its client a.java on the main thread.
package com.baidu.platform.comjni.map.cloud;

class c implements Runnable {
    private final b callback;
    private final String response;

    c(b callback, String response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        callback.owner.f(response);
    }
}
