/*
 * Static helpers that read from a Context. They return the app's version and package name, convert
 * dp and sp to pixels using the display density, and read the screen size from the display
 * metrics. They also hand an APK file to the system installer. No state is kept, so each call
 * reads fresh from the Context it is given.
 */
package com.pritaza.jganzhiyun.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class AppUtils {

    /**
     * 当前版本名，取不到时为 null
     */
    public static String getVersionName(Context context) {
        try {
            // Flags 0 asks for the basic package record only; the NameNotFoundException branch
            // returns null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating. For
        // example, 10dp at density 2.75 is 27.5, plus 0.5 is 28.0, which gives 28 rather than 27.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity includes the user's font size setting, so the same sp value yields more
        // pixels with larger system fonts. Rounding works as in dp2px.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDeviceWidth(Context context) {
        // Returns exactly what getScreenWidth returns.
        return getScreenWidth(context);
    }

    /**
     * 安装 apk，文件经 FileProvider(authority 为 包名 + ".provider")交给安装器
     */
    public static void installApk(Activity activity, String apkPath) {
        // getUriForFile throws IllegalArgumentException when no FileProvider with this authority
        // is declared or when the path lies outside its configured roots.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(apkPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI. NEW_TASK starts the installer in
        // its own task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
