package com.pritaza.jganzhiyun.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog whose subclass names its content layout; the subclass sets it in onCreate.
 */
public abstract class AbstractBaseDialog extends Dialog {

    public AbstractBaseDialog(Context context) {
        super(context);
    }

    public AbstractBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public abstract int getLayoutResource();
}
