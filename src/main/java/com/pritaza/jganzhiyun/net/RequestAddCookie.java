/*
 * A Volley request that sends an optional JSON body and parses the reply with Gson. It also keeps
 * one session cookie string in SharedPreferences. getHeaders attaches the saved cookie to every
 * request, parseNetworkResponse replaces it whenever a reply carries Set-Cookie headers, and then
 * the shared static parse, also used by FormRequest, decodes the body.
 */
package com.pritaza.jganzhiyun.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 以 JSON 为请求体的 Volley 请求，应答 JSON 用 Gson 解析成 clazz(clazz 为 String 时返回原文)。
 * 服务器下发的 Set-Cookie 保存起来，之后的请求带上 Cookie 头。
 */
public class RequestAddCookie<T> extends Request<T> {
    private static final String SP_NAME = "cookie_sp";
    private static final String KEY_COOKIE = "cookie";
    /**
     * A single shared Gson instance, since Gson can be used from several threads at once.
     */
    private static final Gson GSON = new Gson();

    private final Class<T> clazz;
    private final JSONObject jsonObject;
    private final Response.Listener<T> listener;
    private final SharedPreferences cookieSp;

    public RequestAddCookie(String url, Class<T> clazz, JSONObject jsonObject, Response.Listener<T> listener,
                            Response.ErrorListener errorListener, Context context) {
        this(Method.POST, url, clazz, jsonObject, listener, errorListener, context);
    }

    public RequestAddCookie(int method, String url, Class<T> clazz, JSONObject jsonObject, Response.Listener<T> listener,
                            Response.ErrorListener errorListener, Context context) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.jsonObject = jsonObject;
        this.listener = listener;
        this.cookieSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // 不自动重试，避免重复提交日志等写操作
        setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        String cookie = cookieSp.getString(KEY_COOKIE, null);
        if (cookie != null) {
            // No Cookie header is sent until some reply has stored one.
            headers.put("Cookie", cookie);
        }
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // A null jsonObject sends no body, which a GET built with the second constructor needs.
        return jsonObject == null ? null : jsonObject.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // allHeaders is read instead of the headers map because the map keeps only one value per
        // name, while a reply can contain several Set-Cookie lines.
        if (response.allHeaders != null) {
            StringBuilder cookie = new StringBuilder();
            for (Header header : response.allHeaders) {
                if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
                    if (cookie.length() > 0) {
                        cookie.append("; ");
                    }
                    // Only the name=value part before the first ";" is kept. "a=1; Path=/" and
                    // "b=2; HttpOnly" become "a=1; b=2".
                    cookie.append(header.getValue().split(";")[0]);
                }
            }
            if (cookie.length() > 0) {
                // Replaces the whole saved cookie. A reply without Set-Cookie leaves the previous
                // value untouched. apply() writes asynchronously, so this network thread is not
                // blocked.
                cookieSp.edit().putString(KEY_COOKIE, cookie.toString()).apply();
            }
        }
        return parse(response, clazz);
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    /**
     * 应答按头部字符集(默认 UTF-8)转文本，再解析为 clazz
     */
    @SuppressWarnings("unchecked")
    static <T> Response<T> parse(NetworkResponse response, Class<T> clazz) {
        try {
            // Uses the charset from Content-Type, for example ISO-8859-1 if the server declares
            // it, and UTF-8 when none is given.
            String json = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
            T result = clazz == String.class ? (T) json : GSON.fromJson(json, clazz);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any failure, such as an unknown charset name or malformed JSON, reaches the error
            // listener as a ParseError instead of crashing the network thread.
            return Response.error(new ParseError(e));
        }
    }
}
