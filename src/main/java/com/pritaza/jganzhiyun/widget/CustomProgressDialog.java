package com.pritaza.jganzhiyun.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pritaza.jganzhiyun.R;

/**
 * A wait indicator with an optional message. Back cancels it unless it is made not cancelable;
 * touches outside never do.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, String message) {
        this(context, message, true);
    }

    public CustomProgressDialog(Context context, String message, boolean cancelable) {
        super(context, R.style.widget_dialog);
        setContentView(R.layout.widget_progress_dialog);
        TextView tvMessage = findViewById(R.id.widget_progress_message);
        if (TextUtils.isEmpty(message)) {
            tvMessage.setVisibility(View.GONE);
        } else {
            tvMessage.setText(message);
        }
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }
}
