// Stand-in for the Baidu map SDK's HttpClient (not served by any registry). The stand-in
// SDKInitializer authorises nothing, so there is no auth token and callers report their
// authorisation failure.
package com.baidu.mapapi.http;

public class HttpClient {
    public enum HttpStateError {
        NETWORK_ERROR, SERVER_ERROR
    }

    public static abstract class ProtoResultCallback {
        public abstract void onSuccess(String response);

        public abstract void onFailed(HttpStateError error);
    }

    public static String getAuthToken() {
        return null;
    }

    public static String getPhoneInfo() {
        return "";
    }
}
