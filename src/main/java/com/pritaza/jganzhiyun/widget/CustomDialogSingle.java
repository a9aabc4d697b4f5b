package com.pritaza.jganzhiyun.widget;

import android.app.Dialog;
import android.content.Context;

import com.pritaza.jganzhiyun.R;

/**
 * The prompt the screens keep as a single instance (login expired, device notices): same look and
 * buttons as CustomDialog, mostly with one button.
 */
public class CustomDialogSingle extends Dialog {

    public CustomDialogSingle(Context context) {
        super(context, R.style.widget_dialog);
    }

    public static class Builder extends CustomDialog.Setup<Builder> {
        public Builder(Context context) {
            super(context);
        }

        public CustomDialogSingle create() {
            return fill(new CustomDialogSingle(context));
        }
    }
}
