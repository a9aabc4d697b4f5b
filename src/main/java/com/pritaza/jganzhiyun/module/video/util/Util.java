/*
 * Small helpers for the camera-video module: a sleep that keeps interruption visible to callers,
 * and a builder for a dated recording path that creates the day folder on demand.
 */
package com.pritaza.jganzhiyun.module.video.util;

import com.cyrevo.utils.MyTimer;

import java.io.File;

/**
 * 球机视频的小工具
 */
public class Util {

    /** 线程休眠 ms 毫秒 */
    public static void msleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, because catching the exception clears it and the
            // caller's loop could not otherwise see the interruption.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 新录像文件在 dir 下的相对路径 "yyyy-MM-dd/yyyyMMddHHmmss.mp4"，
     * 当天的目录不存在时先建好
     */
    public static String getTime(String dir) {
        String day = MyTimer.GetData(1);
        File dayDir = new File(dir, day);
        // The day folder must exist before the recorder writes the returned relative path.
        if (!dayDir.exists()) {
            dayDir.mkdirs();
        }
        return day + "/" + MyTimer.GetData(0) + ".mp4";
    }
}
