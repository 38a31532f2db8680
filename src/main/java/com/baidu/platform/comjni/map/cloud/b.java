/*
 * HTTP callback for a cloud request. A failure becomes a listener status: -3 for NETWORK_ERROR and
 * 1 for anything else. A success stores the body in owner.h, then calls owner.f directly on the
 * main looper and otherwise posts a c built from the body to owner.g.
 */
package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.http.HttpClient;

class b extends HttpClient.ProtoResultCallback {

    final a owner;

    b(a client) {
        this.owner = client;
    }

    @Override
    public void onFailed(HttpClient.HttpStateError error) {
        if (error == HttpClient.HttpStateError.NETWORK_ERROR) {
            a.access$13000(owner, -3);
        } else {
            a.access$13000(owner, 1);
        }
    }

    @Override
    public void onSuccess(final String response) {
        owner.h = response;
        if (owner.a()) {
            owner.f(response);
        } else {
            owner.g.post(new c(this, response)
            );
        }
    }
}
