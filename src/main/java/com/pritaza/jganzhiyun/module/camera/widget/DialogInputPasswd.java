package com.pritaza.jganzhiyun.module.camera.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

/**
 * Asks for a device password. confirm gets the text and closes the dialog when it returns true;
 * cancel runs for the cancel button and for back.
 */
public class DialogInputPasswd {
    private final AlertDialog mDialog;
    private final EditText mEditPassword;

    public DialogInputPasswd(Context context, String title, String defPassword, int confirmRes, int cancelRes) {
        mEditPassword = new EditText(context);
        mEditPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEditPassword.setText(defPassword);
        mDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(mEditPassword)
                .setPositiveButton(confirmRes, null)
                .setNegativeButton(cancelRes, (dialog, which) -> cancel())
                .setOnCancelListener(dialog -> cancel())
                .create();
        // Set after show so that a false from confirm keeps the dialog open.
        mDialog.setOnShowListener(dialog -> mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (confirm(mEditPassword.getText().toString())) {
                mDialog.dismiss();
            }
        }));
    }

    public boolean confirm(String password) {
        return true;
    }

    public void cancel() {
        mDialog.dismiss();
    }

    public void show() {
        mDialog.show();
    }
}
