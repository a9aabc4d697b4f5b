/*
 * Builds a notice dialog in two steps: the Builder's setters only store values, and create()
 * inflates the fixed layout, applies each stored value to it and then sizes the window. A picture
 * id of 0 hides the picture, a null button text hides the button, and a null content view leaves
 * the content area empty. The setters can be called in any order before create().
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
import android.widget.ImageView;
import android.widget.TextView;

import com.pritaza.jganzhiyun.R;

/**
 * A notice headed by a picture (success or warning) with a content view and one button whose
 * background and text colour the caller chooses. The button runs its listener, or closes the
 * dialog when there is none.
 */
public class ImgDialog extends Dialog {

    public ImgDialog(Context context) {
        super(context, R.style.widget_dialog);
    }

    public static class Builder {
        private final Context context;
        private View contentView;
        /**
         * A drawable id; 0 means none is set, and create() then hides the picture.
         */
        private int imgTitle;
        /**
         * A drawable id; 0 keeps the button background that the layout gives.
         */
        private int btBg;
        private int btTextColor;
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
            // This is the default colour value. setBtTextColor replaces it with a colour value,
            // not a resource id.
            this.btTextColor = context.getResources().getColor(R.color.widget_text);
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setImgTitle(int drawableRes) {
            this.imgTitle = drawableRes;
            return this;
        }

        public Builder setBtBg(int drawableRes) {
            this.btBg = drawableRes;
            return this;
        }

        public Builder setBtTextColor(int color) {
            this.btTextColor = color;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public ImgDialog create() {
            final ImgDialog dialog = new ImgDialog(context);
            // No parent is passed here, so the root's layout_ attributes are dropped; the window's
            // size is set at the end of create() instead.
            View layout = LayoutInflater.from(context).inflate(R.layout.widget_img_dialog, null);
            ImageView image = layout.findViewById(R.id.widget_img_title);
            if (imgTitle != 0) {
                image.setImageResource(imgTitle);
            } else {
                image.setVisibility(View.GONE);
            }
            if (contentView != null) {
                // A view can have only one parent, and addView throws IllegalStateException on a
                // view that has one. Detaching it first lets the same content view go into a
                // second dialog.
                if (contentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                ((FrameLayout) layout.findViewById(R.id.widget_img_content)).addView(contentView);
            }
            TextView button = layout.findViewById(R.id.widget_img_button);
            // The button exists only when text was set; a listener passed with null text is never
            // used.
            if (negativeText == null) {
                button.setVisibility(View.GONE);
            } else {
                button.setText(negativeText);
                button.setTextColor(btTextColor);
                if (btBg != 0) {
                    button.setBackgroundResource(btBg);
                }
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a listener the dialog stays open unless the listener dismisses it;
                        // the listener is given the constant BUTTON_NEGATIVE.
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }
            dialog.setContentView(layout);
            Window window = dialog.getWindow();
            if (window != null) {
                // The window takes 85% of the screen width and the height of its content; on a
                // screen 1080 px wide that is 918 px.
                int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }
    }
}
