package com.cyrevo.utils;

import android.app.Dialog;

/**
 * The loading dialog shown while a video waits for its first frame.
 */
public class DialogUtil {
    private static Dialog loadingDialog;

    /** Closes the loading dialog if one is up; does nothing otherwise. */
    public static void closeLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }
}
