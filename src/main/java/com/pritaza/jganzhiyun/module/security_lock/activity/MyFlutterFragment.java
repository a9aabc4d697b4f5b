/*
 * Hosts Flutter content inside an Android fragment by reusing a pre-warmed engine from
 * FlutterEngineCache rather than one the fragment builds itself. Every lifecycle and input
 * override here only forwards to FlutterFragment, so its behaviour is the stock embedding's.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class MyFlutterFragment extends FlutterFragment {

    private final static String CHANNEL_FLUTTER = "anzhiyun/fangWuTask/native_to_flutter"; //发给flutter
    private final static String CHANNEL_NATIVE = "anzhiyun/fangWuTask/flutter_to_native"; //接收flutter

    private final static String TAG_FLUTTER_FRAGMENT = "flutter_fragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public FlutterEngine provideFlutterEngine(Context context) {
        // Looks up the engine under the fixed key my_engine_id; the cache returns null when
        // nothing was stored under that key, so the engine must be put there before this fragment
        // attaches for it to be shared.
        return FlutterEngineCache.getInstance().get("my_engine_id");
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
