/*
 * Shows toasts from any thread. Every overload ends in showShortSafe, which shows the toast
 * directly on the main thread and otherwise posts it to a Handler bound to the main looper. The
 * context comes from BaseApplication.getContext.
 */
package com.pritaza.jganzhiyun.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.pritaza.jganzhiyun.module.app.BaseApplication;

/**
 * Toast 提示，任何线程都可调用(非主线程时转到主线程显示)
 */
public class ToastUtil {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void showShort(String msg) {
        showShortSafe(msg, Toast.LENGTH_SHORT);
    }

    public static void showShort(String msg, int duration) {
        showShortSafe(msg, duration);
    }

    public static void showShortSafe(String msg) {
        showShortSafe(msg, Toast.LENGTH_SHORT);
    }

    public static void showShortSafe(final String msg, final int duration) {
        // A thread without a looper gets null from myLooper, so it also takes the post path.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseApplication.getContext(), msg, duration).show();
        } else {
            HANDLER.post(() -> Toast.makeText(BaseApplication.getContext(), msg, duration).show());
        }
    }
}
