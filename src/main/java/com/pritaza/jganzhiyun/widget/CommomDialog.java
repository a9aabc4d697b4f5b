/*
 * A notice dialog whose content and listener are fixed at construction. setTitle and
 * setNegativeButton only take effect if called before onCreate, which reads them once when the
 * dialog is first created. Without a title the title view is removed. The window gets a
 * transparent background and 85% of the screen width.
 */
package com.pritaza.jganzhiyun.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.pritaza.jganzhiyun.R;

/**
 * A notice with a title, a message and one confirming button. The button reports to the listener
 * with confirm true and leaves closing the dialog to it; without a listener it closes the dialog.
 */
public class CommomDialog extends Dialog {

    private final String content;
    private final OnCloseListener listener;
    /**
     * Null hides the title view. An empty string still shows an empty title.
     */
    private String title;
    /**
     * Null keeps the button text from the layout.
     */
    private String negativeName;

    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.content = content;
        this.listener = listener;
    }

    public CommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /** The button's text (default 确定). */
    public CommomDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_commom_dialog);
        TextView tvTitle = findViewById(R.id.widget_commom_title);
        if (title == null) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        ((TextView) findViewById(R.id.widget_commom_content)).setText(content);
        TextView button = findViewById(R.id.widget_commom_button);
        if (negativeName != null) {
            button.setText(negativeName);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Always passes true. The dialog stays open unless the listener dismisses it.
                    listener.onClick(CommomDialog.this, true);
                } else {
                    dismiss();
                }
            }
        });
        Window window = getWindow();
        if (window != null) {
            // A transparent window background leaves only the layout's own drawing visible around
            // the content.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // 85% of the screen width in pixels, e.g. 1080 gives 918; the height follows the
            // content.
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Receives the dialog so the listener can dismiss it.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
