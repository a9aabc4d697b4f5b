/*
 * Bridges HTTP callbacks into the center: failures become code -3 for network errors and 1
 * otherwise, and a successful body is stored in h and parsed on the main thread, directly if
 * already there, else posted through the center's main-looper handler.
 */
package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.http.HttpClient;

class b extends HttpClient.ProtoResultCallback {
    final a center;

    b(a client) {
        this.center = client;
    }

    @Override
    public void onFailed(HttpClient.HttpStateError paramHttpStateError) {
        int code = 1;
        if (paramHttpStateError == HttpClient.HttpStateError.NETWORK_ERROR)
            code = -3;
        this.center.a(code);
    }

    @Override
    public void onSuccess(String response) {
        this.center.h = response;
        if (this.center.a()) {
            this.center.f(response);
        } else {
            this.center.g.post(new c(this, response));
        }
    }
}
