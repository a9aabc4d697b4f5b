/*
 * A Volley POST whose parameters are sent as a form body and whose reply is parsed by
 * RequestAddCookie.parse. Passing String.class as clazz therefore yields the raw reply text.
 * Unlike RequestAddCookie, this request neither sends the saved Cookie header nor stores
 * Set-Cookie values.
 */
package com.pritaza.jganzhiyun.net;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.Map;

/**
 * 表单(application/x-www-form-urlencoded) POST 请求，应答 JSON 解析为 clazz
 */
public class FormRequest<T> extends Request<T> {
    private final Map<String, String> params;
    private final Class<T> clazz;
    private final Response.Listener<T> listener;

    public FormRequest(String url, Map<String, String> params, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener, Context context) {
        super(Method.POST, url, errorListener);
        this.params = params;
        this.clazz = clazz;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley URL-encodes this map into the request body. The map's own iteration order is the
        // field order on the wire.
        return params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        return RequestAddCookie.parse(response, clazz);
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
