package com.pritaza.jganzhiyun.module.camera.support.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

public class MyUtils {

    /**
     * Encryption of a Wi-Fi from its scan capabilities: 0 open, 1 WEP, 2 WPA, 3 WPA2 or newer.
     */
    public static int getEncrypPasswordType(String capabilities) {
        if (capabilities == null) return 0;
        if (capabilities.contains("WPA2") || capabilities.contains("RSN") || capabilities.contains("SAE")) return 3;
        if (capabilities.contains("WPA")) return 2;
        if (capabilities.contains("WEP")) return 1;
        return 0;
    }

    /** An IPv4 address as DhcpInfo gives it (low byte first), e.g. 0x0101A8C0 -> "192.168.1.1". */
    public static String formatIpAddress(int ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >>> 24) & 0xff);
    }

    /**
     * The view's text as a dot matrix of the view's size, one byte per pixel row by row: 1 where
     * the text is, 0 elsewhere. Null while the view has no size.
     */
    public static byte[] getPixelsToDevice(TextView view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(view.getPaint());
        paint.setColor(Color.BLACK);
        new Canvas(bitmap).drawText(view.getText().toString(), 0, view.getBaseline(), paint);
        byte[] dots = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (Color.alpha(bitmap.getPixel(x, y)) > 0x7f) {
                    dots[y * width + x] = 1;
                }
            }
        }
        bitmap.recycle();
        return dots;
    }
}
