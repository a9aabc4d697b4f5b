/*
 * Helpers for the video SDK: writing a captured bitmap to a JPEG file and picking a camera channel
 * from a device record. Save failures are reported as the SDK's InnerException with code -1.
 */
package com.pritaza.jganzhiyun.util;

import android.graphics.Bitmap;

import com.videogo.exception.InnerException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.io.File;
import java.io.FileOutputStream;

public class EZUtils {

    /**
     * 截图保存为 JPEG
     */
    public static void saveCapturePictrue(String filePath, Bitmap bitmap) throws InnerException {
        File file = new File(filePath);
        File parent = file.getParentFile();
        // Creates missing parent folders first; a parent that already exists, or a path with no
        // parent, skips this step.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new InnerException("cannot create " + parent, -1);
        }
        // try-with-resources closes the stream even when compress throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null" instead of passing null.
            throw new InnerException(String.valueOf(e.getMessage()), -1);
        }
    }

    /**
     * 设备的第 index 个通道，没有时返回 null
     */
    public static EZCameraInfo getCameraInfoFromDevice(EZDeviceInfo deviceInfo, int index) {
        // Guards against a null device, a null list and an out-of-range index, so index 2 on a
        // two-camera device returns null instead of throwing.
        if (deviceInfo == null || deviceInfo.getCameraInfoList() == null
                || index < 0 || index >= deviceInfo.getCameraInfoList().size()) {
            return null;
        }
        return deviceInfo.getCameraInfoList().get(index);
    }
}
