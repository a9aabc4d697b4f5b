package com.pritaza.jganzhiyun.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.pritaza.jganzhiyun.R;

/**
 * The prompt the screens keep as a single instance (login expired, device notices): same look and
 * buttons as CustomDialog, mostly with one button.
 */
public class CustomDialogSingle extends Dialog {

    public CustomDialogSingle(Context context) {
        super(context, R.style.widget_dialog);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private View contentView;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialogSingle create() {
            CustomDialogSingle dialog = new CustomDialogSingle(context);
            CustomDialog.build(dialog, title, message, contentView, positiveText, positiveListener, negativeText, negativeListener);
            return dialog;
        }
    }
}
