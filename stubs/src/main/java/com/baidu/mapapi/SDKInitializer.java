// Stand-in for the Baidu map SDK's SDKInitializer (not served by any registry). There is no map
// engine and no key check to run, so nothing is authorised: HttpClient.getAuthToken() stays null.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
