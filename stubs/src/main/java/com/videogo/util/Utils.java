// Stand-in for the Ezviz SDK's Utils (not served by any registry): toasts and the size of the
// play view.
package com.videogo.util;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class Utils {
    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The largest rectangle of the given height/width ratio that fits the play area: the portrait
     * box (portraitWidth x portraitHeight) or, in landscape, the screen.
     */
    public static RelativeLayout.LayoutParams getPlayViewLp(float ratio, int orientation, int portraitWidth,
                                                            int portraitHeight, int screenWidth, int screenHeight) {
        int boxWidth = orientation == Configuration.ORIENTATION_PORTRAIT ? portraitWidth : screenWidth;
        int boxHeight = orientation == Configuration.ORIENTATION_PORTRAIT ? portraitHeight : screenHeight;
        int width = boxWidth;
        int height = (int) (boxWidth * ratio);
        if (height > boxHeight) {
            height = boxHeight;
            width = (int) (boxHeight / ratio);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        return lp;
    }
}
