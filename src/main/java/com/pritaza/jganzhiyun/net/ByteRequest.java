/*
 * A Volley GET request that hands the response body to the listener as raw bytes, without any
 * charset decoding or parsing. Cache headers are still parsed, so Volley's cache rules apply to
 * the download.
 */
package com.pritaza.jganzhiyun.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * GET 请求，应答体按原始字节交付(用于下载文件)
 */
public class ByteRequest extends Request<byte[]> {
    private final Response.Listener<byte[]> listener;

    public ByteRequest(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // response.data is passed on as is. Only the cache metadata is derived from the headers.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        listener.onResponse(response);
    }
}
