/*
 * Device identity and system bar size helpers. getUniqueId prefers ANDROID_ID and falls back to an
 * id generated once and stored through SPUtil, so SPUtil's application context must be available.
 */
package com.pritaza.jganzhiyun.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {

    /**
     * 设备标识：ANDROID_ID；取不到时生成一个 UUID 并保存在 SP 中，以后一直使用
     */
    public static String getUniqueId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // SP is read only when ANDROID_ID is empty. The stored value is checked first, so a
        // generated id is reused rather than regenerated.
        if (TextUtils.isEmpty(id)) {
            id = SPUtil.getString("device_unique_id");
            if (TextUtils.isEmpty(id)) {
                // Removing the hyphens leaves 32 hex characters.
                id = UUID.randomUUID().toString().replace("-", "");
                SPUtil.setString("device_unique_id", id);
            }
        }
        return id;
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimen(context, "navigation_bar_height");
    }

    private static int getSystemDimen(Context context, String name) {
        // Looks up the platform's own dimen resource by name; 0 means it was not found.
        int resId = context.getResources().getIdentifier(name, "dimen", "android");
        // A missing resource reads as a height of 0.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
