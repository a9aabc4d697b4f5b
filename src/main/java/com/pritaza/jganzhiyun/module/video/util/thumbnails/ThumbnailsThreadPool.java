/*
 * Periodically scans two directories and starts background work for each new subdirectory. The
 * constructor builds a ten-thread scheduled pool. It schedules a ThumbnailsThread on the
 * Constant.PICSPath root and another on a save root that ThreadGroup.convertPath derives from it,
 * creating that save root if absent. Each scan lists its root's direct children and starts a new
 * thread running a ThreadGroup for every directory that ThreadGroup.isExistDir rejects. The static
 * CreateSubFile methods start one-off threads that hand an index or a path to
 * ThreadGroup.createSubFileWithFile.
 */
package com.pritaza.jganzhiyun.module.video.util.thumbnails;

import android.text.TextUtils;

import com.cyrevo.Constant;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ThumbnailsThreadPool {
    /**
     * Base delay in milliseconds: the source root is rescanned 1000 ms after each scan ends, the
     * save root after 1000 * 60 * 5 = 300000 ms.
     */
    int period = 1000;
    public ThumbnailsThreadPool() {

        String src_path =  Constant.PICSPath;
        String save_path = ThreadGroup.convertPath(src_path, 1);

        ScheduledExecutorService ScheduledExecutorService = Executors.newScheduledThreadPool(10);
        if (!TextUtils.isEmpty(src_path)) {
            File root_file = new File(src_path);
            ThumbnailsThread Thumbnails_Thread = new ThumbnailsThread(root_file);
            if (ScheduledExecutorService != null) {
                // Initial delay 0 runs the first scan at once; with a fixed delay, runs of one
                // task never overlap, and an exception thrown by a run cancels that task's later
                // runs.
                ScheduledExecutorService.scheduleWithFixedDelay(Thumbnails_Thread, 0, period, TimeUnit.MILLISECONDS);
            }
        }

        if (!TextUtils.isEmpty(save_path)) {
            File root_path = new File(save_path);
            // mkdir creates only the last level; if a parent is missing it fails, and the null
            // listing in getAllDirFromPICS makes the scan a no-op.
            if (!root_path.exists()) {
                root_path.mkdir();
            }
            ThumbnailsThread Thumbnails_Thread = new ThumbnailsThread(root_path);
            if (ScheduledExecutorService != null) {
                // rescanned every 5 minutes
                ScheduledExecutorService.scheduleWithFixedDelay(Thumbnails_Thread, 0, period * 60 * 5, TimeUnit.MILLISECONDS);
            }
        }
    }

    public static void CreateSubFile(int pos) {
        CreateSubFileThread child = new CreateSubFileThread(pos);
        child.start();
    }


    public static void CreateSubFile(String path) {
        CreateSubFileThread child = new CreateSubFileThread(path);
        child.start();
    }

    public static class CreateSubFileThread extends Thread {

        /**
         * -1 marks the path constructor; run takes the index branch for any type of 0 or more, so
         * CreateSubFileThread(0) still calls the int overload, while a negative index with no path
         * does nothing.
         */
        int type = -1;
        String path = null;

        public CreateSubFileThread(int pos) {
            type = pos;
        }

        public CreateSubFileThread(String path) {
            this.path = path;
        }

        @Override
        public void run() {
            if (type > -1) {
                ThreadGroup.createSubFileWithFile(type);
            } else {
                if (!TextUtils.isEmpty(path)) {
                    ThreadGroup.createSubFileWithFile(path);
                }
            }
        }
    }

    static class ThumbnailsThread extends Thread {

        File rootpath = null;

        public ThumbnailsThread(File rootpath) {
            this.rootpath = rootpath;
        }

        @Override
        public void run() {
            getAllDirFromPICS();
        }

        public void getAllDirFromPICS() {
            if (rootpath != null) {
                File[] pic_files = rootpath.listFiles();
                if (pic_files != null) {
                    for (File pic_file : pic_files) {
                        // start a group for each subdirectory not handled yet
                        if (pic_file.isDirectory() && !ThreadGroup.isExistDir(pic_file.getName())) {
                            ThreadGroup group = new ThreadGroup(1, pic_file.getName());
                            // Each group runs on its own new thread rather than a pool thread, so
                            // a long group does not hold up the scheduled scans.
                            Thread th = new Thread(group);
                            th.start();
                        }
                    }
                }
            }
        }

    }
}
