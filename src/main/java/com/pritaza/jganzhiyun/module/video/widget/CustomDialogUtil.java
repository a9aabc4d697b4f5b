/*
 * Shows any view as the whole body of an AppCompat alert dialog built from the activity. The view
 * must not already have a parent.
 */
package com.pritaza.jganzhiyun.module.video.widget;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * 以 view 为内容弹出对话框，点外部关闭
 */
public class CustomDialogUtil {

    public static void showDialog(Activity activity, View view) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
