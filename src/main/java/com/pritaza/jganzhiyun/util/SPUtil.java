/*
 * Static access to the app's preferences. One lazily created singleton holds the main file from
 * the application context, while the offline log files and saveObject/readObject open their file
 * by name on each call. Writes use apply, so they reach disk asynchronously but are visible at
 * once to reads in the same process. Lists round-trip through Gson with a TypeToken for each
 * element type, and objects through Java serialization and Base64. BaseApplication.getContext must
 * return a context before the first call.
 */
package com.pritaza.jganzhiyun.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.camera.entity.MonitorInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.LogOffLineInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.TasksInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences 存取。普通键值在 "pritaza" 文件中；离线日志两个存储各用一个文件，
 * remove() / remove2() 清空对应文件。列表以 JSON 保存，读取不到时返回空列表。
 */
public class SPUtil {
    private static final String SP_NAME = "pritaza";
    private static final String SP_LOG = "log_offline";
    private static final String SP_LOG2 = "log_offline2";
    public static final String TASK_INFO = "task_info";

    /**
     * Gson instances are thread-safe, so one is shared by every list method.
     */
    private static final Gson GSON = new Gson();
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SPUtil instance;
    private final SharedPreferences sp;

    private SPUtil(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized stops two threads from both seeing null and building two instances.
     */
    public static synchronized SPUtil getInstance() {
        if (instance == null) {
            instance = new SPUtil(BaseApplication.getContext());
        }
        return instance;
    }

    private static SharedPreferences sp() {
        return getInstance().sp;
    }

    /**
     * Not cached here; the context hands back the same SharedPreferences object for a given name.
     */
    private static SharedPreferences sp(String name) {
        return BaseApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing key returns an empty string, not null.
        return sp().getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void setString(String key, String value) {
        // apply returns before the write reaches disk and reports no failure.
        sp().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        // A missing key reads as 0.
        return sp().getInt(key, 0);
    }

    public static void setInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static boolean contains(String key) {
        return sp().contains(key);
    }

    public static void remove(String key) {
        // Removes one key from the main file only; the no-argument remove() clears log store 1
        // instead.
        sp().edit().remove(key).apply();
    }

    /**
     * 对象经 ObjectOutputStream 序列化(须实现 Serializable)后以 Base64 存入 spName 文件
     */
    public static void saveObject(Context context, String spName, String key, Object object) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Every object in the graph must be Serializable; otherwise writeObject throws, the
            // exception is logged, and nothing is stored.
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            // close flushes the object stream into bos before its bytes are taken.
            oos.close();
            context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit()
                    .putString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)).apply();
        } catch (Exception e) {
            MyLog.e("SPUtil", "saveObject " + key + ": " + e);
        }
    }

    public static Object readObject(Context context, String spName, String key) {
        // An absent key returns null without any attempt to deserialize.
        String str = context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, null);
        if (str == null) {
            return null;
        }
        try {
            // If the stored class has changed incompatibly since saving, readObject throws; the
            // exception is logged and null is returned.
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)));
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (Exception e) {
            MyLog.e("SPUtil", "readObject " + key + ": " + e);
            return null;
        }
    }

    private static <T> List<T> getList(SharedPreferences sp, String key, Type type) {
        List<T> list = null;
        try {
            // A missing key gives fromJson a null string and it returns null; malformed JSON
            // throws. Both cases end as a new empty list.
            list = GSON.fromJson(sp.getString(key, null), type);
        } catch (Exception e) {
            MyLog.e("SPUtil", "getList " + key + ": " + e);
        }
        // Each call returns a new list object, so changes to it reach storage only through a set
        // method.
        return list == null ? new ArrayList<T>() : list;
    }

    private static void setList(SharedPreferences sp, String key, List<?> list) {
        // Replaces the whole stored list. A null list is written as JSON null and reads back as an
        // empty list.
        sp.edit().putString(key, GSON.toJson(list)).apply();
    }

    public static void saveFunsList(String key, List<String> list) {
        setList(sp(), key, list);
    }

    public static List<String> getFunsList(String key) {
        // The anonymous TypeToken subclass keeps the element type through erasure, so Gson builds
        // elements of the right class.
        return getList(sp(), key, new TypeToken<List<String>>() {}.getType());
    }

    public static void saveSpecilaNeedsList(String key, List<String> list) {
        setList(sp(), key, list);
    }

    public static List<String> getSpecilaNeedsList(String key) {
        return getList(sp(), key, new TypeToken<List<String>>() {}.getType());
    }

    public static void setTaskInfoList(String key, List<TasksInfo.TasksBean> list) {
        setList(sp(), key, list);
    }

    /**
     * The task-info and offline-info pairs both use the main file, so they differ only by key; the
     * same key reads the same data through either pair.
     */
    public static List<TasksInfo.TasksBean> getTaskInfoList(String key) {
        return getList(sp(), key, new TypeToken<List<TasksInfo.TasksBean>>() {}.getType());
    }

    public static void saveOfflineInfoList(String key, List<TasksInfo.TasksBean> list) {
        setList(sp(), key, list);
    }

    public static List<TasksInfo.TasksBean> getOfflineInfoList(String key) {
        return getList(sp(), key, new TypeToken<List<TasksInfo.TasksBean>>() {}.getType());
    }

    public static void setCameraList(String key, List<MonitorInfo.CamerasBean> list) {
        setList(sp(), key, list);
    }

    public static List<MonitorInfo.CamerasBean> getCameraList(String key) {
        return getList(sp(), key, new TypeToken<List<MonitorInfo.CamerasBean>>() {}.getType());
    }

    /** 离线日志存储 1 */
    public static void setStringList(String key, List<LogOffLineInfo> list) {
        // Log store 1 is its own file, separate from the main file.
        setList(sp(SP_LOG), key, list);
    }

    public static List<LogOffLineInfo> getStringList(String key) {
        return getList(sp(SP_LOG), key, new TypeToken<List<LogOffLineInfo>>() {}.getType());
    }

    /** Adds one log to 离线日志存储 1, keeping the logs already stored there. */
    public static void addStringList(String key, LogOffLineInfo log) {
        // Reads the current list (empty if none), appends, and writes the whole list back, so each
        // add rewrites all the JSON: adding to 3 stored logs writes 4.
        List<LogOffLineInfo> list = getStringList(key);
        list.add(log);
        setStringList(key, list);
    }

    public static void remove() {
        // clear drops every key in log store 1, not just one; the main file is untouched.
        sp(SP_LOG).edit().clear().apply();
    }

    /** 离线日志存储 2 */
    public static void setStringList2(String key, List<LogOffLineInfo> list) {
        setList(sp(SP_LOG2), key, list);
    }

    public static List<LogOffLineInfo> getStringList2(String key) {
        return getList(sp(SP_LOG2), key, new TypeToken<List<LogOffLineInfo>>() {}.getType());
    }

    /** Adds one log to 离线日志存储 2, keeping the logs already stored there. */
    public static void addStringList2(String key, LogOffLineInfo log) {
        // The same read, append and write-back as addStringList, but against log store 2.
        List<LogOffLineInfo> list = getStringList2(key);
        list.add(log);
        setStringList2(key, list);
    }

    public static void remove2() {
        // Drops every key in log store 2 and leaves store 1 and the main file as they are.
        sp(SP_LOG2).edit().clear().apply();
    }
}
