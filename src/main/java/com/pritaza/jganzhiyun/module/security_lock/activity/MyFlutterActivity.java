/*
 * Hosts a Flutter screen and connects it to native code through two named channels. When the Dart
 * side listens on the event channel, one map is sent with the route name, the userId from the
 * launching intent, a base URL built from the server constants and fixed task values. A call named
 * backToNative on the method channel closes the activity; any other method name is answered as not
 * implemented.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

import android.os.Bundle;

import com.pritaza.jganzhiyun.util.Constants;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class MyFlutterActivity extends FlutterActivity {
    private static final String CHANNEL_NATIVE = "anzhiyun/fangWuTask/flutter_to_native";
    private static final String CHANNEL_FLUTTER = "anzhiyun/fangWuTask/native_to_flutter";
    /**
     * Stays 0 if the intent has no "userId" extra; it is read only when onListen runs, not when
     * the handler is registered.
     */
    private int userId = 0;

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {

        EventChannel eventChannelInfo = new EventChannel(flutterEngine.getDartExecutor(), CHANNEL_FLUTTER);
        eventChannelInfo.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                Map<String, Object> data = new HashMap<>();
                data.put("router", "fangWuCreateTask");
                data.put("user_id", userId);
                // The URL is built anew on each subscription from Constants.SERVER_IP and
                // SERVER_PORT, over plain http.
                String url = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + "/azy/app/sign/";
                data.put("baseUrl", url);
                data.put("taskType", "1");
                data.put("appModule", 1);
                // Exactly one event is sent per subscription, and nothing more is pushed through
                // this sink later.
                events.success(data);
            }

            @Override
            public void onCancel(Object arguments) {

            }
        });
        MethodChannel channelTest = new MethodChannel(flutterEngine.getDartExecutor(), CHANNEL_NATIVE);
        channelTest.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                if (call.method.equals("backToNative")) {
                    finish();
                } else {
                    // Method names other than backToNative are reported back to Dart as not
                    // implemented.
                    result.notImplemented();
                }
            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // userId is set after super.onCreate; the stream handler reads the field later, when Dart
        // subscribes.
        userId = getIntent().getIntExtra("userId", 0);
    }
}
