/*
 * Process-wide crash capture installed as the default uncaught-exception handler. init must run
 * once, with a non-null Context, before any crash; it saves the handler that was installed before
 * and registers the singleton. On a crash, the stack trace is logged and written to a timestamped
 * file. The exception is then passed to the saved handler, so the platform's usual crash behavior
 * still runs.
 */
package com.pritaza.jganzhiyun.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常：记录日志并写入 文件目录/crash 下，然后交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = CrashHandler.class.getSimpleName();
    private static final CrashHandler INSTANCE = new CrashHandler();
    /**
     * The handler that was installed before init; it may be null if none was set.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // uncaughtException calls getFilesDir on this context, so init must not receive null.
        this.context = context;
        // Must be read before setDefaultUncaughtExceptionHandler; otherwise the previous handler
        // is lost and nothing is forwarded.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        String trace = Log.getStackTraceString(e);
        MyLog.e(TAG, trace);
        File dir = new File(context.getFilesDir(), "crash");
        // mkdirs runs only when the folder is missing. If it fails, no file is written, but the
        // exception is still forwarded.
        if (dir.exists() || dir.mkdirs()) {
            // Names have one-second resolution, so two crashes in the same second share a file
            // name and the later one overwrites the earlier.
            String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".log";
            try (FileWriter writer = new FileWriter(new File(dir, name))) {
                writer.write(trace);
            } catch (Exception ignored) {
            }
        }
        // Write errors above are swallowed so that this forwarding always runs.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
