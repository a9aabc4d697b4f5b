/*
 * Builds the shared prompt used by CustomDialog and CustomDialogSingle. A Builder collects title,
 * message or content view, and up to two buttons in the generic Setup, whose self-typed setters
 * return the concrete builder. create hands a new dialog to fill, which calls build. build
 * inflates widget_custom_dialog, hides each part that is unset, binds both buttons through
 * bindButton and sizes the window. A content view replaces the message.
 */
package com.pritaza.jganzhiyun.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pritaza.jganzhiyun.R;

/**
 * A prompt with a title, a message or any content view, and a negative and a positive button. A
 * button runs its listener and leaves closing the dialog to it; a button without a listener
 * closes the dialog. Buttons without text are hidden.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        // Always uses the widget_dialog theme.
        super(context, R.style.widget_dialog);
    }

    /**
     * Fills the widget_custom_dialog layout into the dialog; shared with CustomDialogSingle.
     */
    static void build(final Dialog dialog, String title, String message, View contentView,
                      String positiveText, final DialogInterface.OnClickListener positiveListener,
                      String negativeText, final DialogInterface.OnClickListener negativeListener) {
        Context context = dialog.getContext();
        // Inflated without a parent; setContentView later gives it the dialog window as parent.
        View layout = LayoutInflater.from(context).inflate(R.layout.widget_custom_dialog, null);
        TextView tvTitle = layout.findViewById(R.id.widget_dialog_title);
        if (title == null) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        if (contentView != null) {
            // A view can have only one parent. Detaching it first lets the same view be passed to
            // another dialog without addView throwing IllegalStateException.
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            FrameLayout content = layout.findViewById(R.id.widget_dialog_content);
            // Clears whatever the frame already holds before the caller's view goes in.
            content.removeAllViews();
            content.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            ((TextView) layout.findViewById(R.id.widget_dialog_message)).setText(message);
        }
        boolean hasPositive = bindButton(dialog, layout.findViewById(R.id.widget_dialog_positive), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
        boolean hasNegative = bindButton(dialog, layout.findViewById(R.id.widget_dialog_negative), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
        // The divider shows only when both buttons are present.
        layout.findViewById(R.id.widget_dialog_divider).setVisibility(hasPositive && hasNegative ? View.VISIBLE : View.GONE);
        // The whole button bar is hidden when neither button has text.
        layout.findViewById(R.id.widget_dialog_buttons).setVisibility(hasPositive || hasNegative ? View.VISIBLE : View.GONE);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        if (window != null) {
            // 85% of the screen width, as in CommomDialog; the height follows the content.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static boolean bindButton(final Dialog dialog, View button, String text,
                                      final DialogInterface.OnClickListener listener, final int which) {
        // Null text hides the button and reports it absent, so a listener given with null text is
        // never called. An empty string still shows the button.
        if (text == null) {
            button.setVisibility(View.GONE);
            return false;
        }
        ((TextView) button).setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener can serve both
                    // buttons.
                    listener.onClick(dialog, which);
                } else {
                    dialog.dismiss();
                }
            }
        });
        return true;
    }

    /** The Builder API shared with CustomDialogSingle.Builder: each setter returns its builder. */
    @SuppressWarnings("unchecked")
    abstract static class Setup<B extends Setup<B>> {
        /**
         * Package-private so each subclass's create can build its dialog with it.
         */
        final Context context;
        private String title;
        private String message;
        private View contentView;
        private String positiveText;
        private String negativeText;
        /**
         * A null listener makes its button just dismiss the dialog.
         */
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        Setup(Context context) {
            this.context = context;
        }

        public B setTitle(String title) {
            this.title = title;
            // The unchecked cast holds as long as each subclass passes itself as B, as both
            // builders do.
            return (B) this;
        }

        public B setMessage(String message) {
            this.message = message;
            return (B) this;
        }

        public B setContentView(View contentView) {
            this.contentView = contentView;
            return (B) this;
        }

        /**
         * Text decides visibility: with null text the button is hidden whatever the listener.
         */
        public B setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return (B) this;
        }

        public B setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return (B) this;
        }

        <D extends Dialog> D fill(D dialog) {
            // Reads the fields at this moment, so setters called after create do not change the
            // dialog.
            build(dialog, title, message, contentView, positiveText, positiveListener, negativeText, negativeListener);
            return dialog;
        }
    }

    public static class Builder extends Setup<Builder> {
        public Builder(Context context) {
            super(context);
        }

        public CustomDialog create() {
            return fill(new CustomDialog(context));
        }
    }
}
