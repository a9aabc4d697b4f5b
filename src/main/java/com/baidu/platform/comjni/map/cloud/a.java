/*
 * Builds signed URLs for three kinds of cloud search, sends each as an asynchronous GET, and hands
 * the parsed result to a registered listener. Each request method stores its kind (10001, 10002 or
 * 10003) in b and decides whether a token goes into the URL. Then e builds the URL and d starts
 * the request with a b callback. The callback routes a body to f, which parses it into the result
 * type of the stored kind. It routes a failure to a(int), which sends an empty result of that kind
 * with a code. Lock a is held around every listener call and around replacing the listener, so the
 * two never overlap.
 */
package com.baidu.platform.comjni.map.cloud;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.http.AsyncHttpClient;
import com.baidu.mapapi.http.HttpClient;
import com.baidu.mapsdkplatform.comjni.util.AppMD5;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class a implements ICloudCenter {
    protected final Lock a = new ReentrantLock();
    private CloudListener c;
    /**
     * When true, e appends the auth token; each request method sets it before building its URL.
     */
    private boolean d = true;
    private boolean e = true;
    private AsyncHttpClient f = new AsyncHttpClient();
    /**
     * Kind of the latest request; f and a(int) read it only when a result arrives, and for any
     * other value they deliver nothing.
     */
    private int b;
    /**
     * Last response body, stored by the callback before parsing.
     */
    String h;
    Handler g = new Handler(Looper.getMainLooper());

    // Reports an empty result of the current search type with the given status code
    void a(int code) {
        // Codes reaching here are 1 for an unparsable body or a non-network HTTP error, -3 for a
        // network error and -4 when no auth token is available.
        switch (this.b) {
            case 10001:
                CloudSearchResult cloudResult = new CloudSearchResult();
                this.a.lock();
                try {
                    this.c.onGetSearchResult(cloudResult, code);
                } finally {
                    this.a.unlock();
                }
                break;
            case 10002:
                DetailSearchResult poiResult = new DetailSearchResult();
                this.a.lock();
                try {
                    this.c.onGetDetailSearchResult(poiResult, code);
                } finally {
                    this.a.unlock();
                }
                break;
            case 10003:
                CloudRgcResult rgcResult = new CloudRgcResult();
                this.a.lock();
                try {
                    this.c.onGetCloudRgcResult(rgcResult, code);
                } finally {
                    this.a.unlock();
                }
                break;
        }

    }

    final boolean a() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private boolean d(String url) {
        // A null URL means e rejected the input or already reported a missing token, so no request
        // is sent and the caller gets false.
        if (url == null) {
            return false;
        }
        this.f.get(url, new b(this));
        return true;
    }

    private String e(String url) {
        if ((url == null) || (url.equals("")))
            return null;
        String urlToken = HttpClient.getAuthToken();
        if (urlToken != null) {
            String newUrl = null;
            if (this.d) {
                newUrl = url.concat("&token=" + AppMD5.encodeUrlParamsValue(urlToken));
            } else {
                newUrl = url;
            }
            String customInfo = HttpClient.getPhoneInfo();
            newUrl = newUrl + customInfo;

            if (this.e) {
                Uri uri = Uri.parse(newUrl);
                Uri.Builder uriBuilder = uri.buildUpon();
                String query = uriBuilder.build().getEncodedQuery();

                String appMd5 = AppMD5.getSignMD5String(query);
                newUrl = newUrl.concat("&sign=" + appMd5);
            }
            return newUrl;
        } else {
            // No token: the listener gets an empty result of the current kind with code -4, and no
            // request is sent.
            a(-4);
        }
        return null;
    }

    final void f(String response) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            a(1);
            return;
        }

        switch (this.b) {
            case 10001:
                CloudSearchResult cloudResult = new CloudSearchResult();
                // A JSONException inside parseFromJSON is only logged; the partly filled result is
                // still delivered with whatever status parsing left in it.
                try {
                    cloudResult.parseFromJSON(jsonObject);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                this.a.lock();
                try {
                    this.c.onGetSearchResult(cloudResult, cloudResult.status);
                } finally {
                    this.a.unlock();
                }
                break;
            case 10002:
                DetailSearchResult poiResult = new DetailSearchResult();
                try {
                    poiResult.parseFromJSON(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                this.a.lock();
                try {
                    this.c.onGetDetailSearchResult(poiResult, poiResult.status);
                } finally {
                    this.a.unlock();
                }
                break;
            case 10003:
                CloudRgcResult rgcResult = new CloudRgcResult();
                try {
                    rgcResult.parseFromJSON(jsonObject);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                this.a.lock();
                try {
                    this.c.onGetCloudRgcResult(rgcResult, rgcResult.status);
                } finally {
                    this.a.unlock();
                }
                break;
        }
    }

    @Override
    public void a(CloudListener paramCloudListener) {
        this.a.lock();
        this.c = paramCloudListener;
        this.a.unlock();
    }

    @Override
    public boolean a(String url) {
        // Kind and token flag must be set before e runs, because e reads d and its no-token path
        // reads b; only c, the CloudRgcResult request, adds a token.
        this.b = 10001;
        this.d = false;
        String newUrl = e(url);
        return d(newUrl);
    }

    @Override
    public boolean b(String url) {
        this.b = 10002;
        this.d = false;
        String newUrl = e(url);
        return d(newUrl);
    }

    @Override
    public boolean c(String url) {
        this.b = 10003;
        this.d = true;
        String newUrl = e(url);
        return d(newUrl);
    }

}
