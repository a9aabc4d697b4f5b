// Stand-in for the wlmedia player library (com.ywl5320.wlmedia, not served by any registry): given
// a captured picture.
package com.ywl5320.wlmedia.listener;

import android.graphics.Bitmap;

public interface WlOnTakePictureListener {
    void takePicture(Bitmap bitmap);
}
