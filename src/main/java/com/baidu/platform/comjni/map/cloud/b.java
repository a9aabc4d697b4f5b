package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.http.HttpClient;

class b extends HttpClient.ProtoResultCallback {
    final a a_4;

    b(a client) {
        this.a_4 = client;
    }

    @Override
    public void onFailed(HttpClient.HttpStateError paramHttpStateError) {
        // NETWORK_ERROR is reported as -3; every other failure is reported as 1.
        int code = 1;
        if (paramHttpStateError == HttpClient.HttpStateError.NETWORK_ERROR)
            code = -3;
        this.a_4.a(code);
    }

    @Override
    public void onSuccess(String response) {
        this.a_4.h = response;
        // Parses directly on the main thread; otherwise the response is posted to g.
        if (this.a_4.a()) {
            this.a_4.f(response);
        } else {
            this.a_4.g.post(new c(this, response));
        }
    }
}
