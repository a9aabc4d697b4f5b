/*
 * Sets up process-wide services when the app process starts and exposes them through static
 * fields, alongside a long list of action-string constants and a list of open activities.
 * attachBaseContext runs first: it installs MultiDex and lifts hidden-API checks. onCreate then
 * stores the context and builds the Volley queue, Bluetooth client and MQTT client. It also
 * registers a local broadcast receiver, installs the crash handler, and pre-warms and caches a
 * Flutter engine. Third-party SDKs start in initSdk only when a stored "policy" flag is true.
 * Activities appear in activityList only if they call addActivity and removeActivity themselves;
 * getActivity, getTopActivity and exit read that list.
 */
package com.pritaza.jganzhiyun.module.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.inuker.bluetooth.library.BluetoothClient;
import com.pritaza.jganzhiyun.module.camera.utils.SpTool;
import com.pritaza.jganzhiyun.mqtt.ClientMQTT;
import com.pritaza.jganzhiyun.util.CrashHandler;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.util.SoundPoolUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.videogo.openapi.EZOpenSDK;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BaseApplication extends Application {

    /**
     * Each constant is a string value under one shared prefix; code that matches on these values
     * should use the constant, since several names and values differ.
     */
    public static final String NB_COLSE_WINDOWS = "com.example.onlock.application.NB_COLSE_WINDOWS";





    public static final String NB_LOCK_IMEI = "com.example.onlock.application.NB_LOCK_IMEI";
    public static final String NB_SHOW_LOG_WINDOWS = "com.example.onlock.application.NB_SHOW_LOG_WINDOWS";
    public static final String SWITCH_OFFLINE_SERVICE = "com.example.onlock.application.SWITCH_OFFLINE_SERVICE";
    public static final String PASSWORDVERIFICATION = "com.example.onlock.application.PASSWORDVERIFICATION";
    /**
     * The value ends in KEY_SIMPLE_PADLOCK, not SWICH_EB_LAN_S, and it differs from SWICH_EB_LAN's
     * value.
     */
    public static final String SWICH_EB_LAN_S = "com.example.onlock.application.KEY_SIMPLE_PADLOCK";
    public static final String SWICH_EB_LAN = "com.example.onlock.application.SWICH_EB_LAN";
    public static final String SWICH_CLOSE_LAN = "com.example.onlock.application.SWICH_CLOSE_LAN";
    public static final String SWICH_OPEN_LAN = "com.example.onlock.application.SWICH_OPEN_LAN";
    /**
     * The value ends in BLUEOTG_COLSE_LE_OPERATION, without the B of the constant's name.
     */
    public static final String BLUEOTG_COLSE_BLE_OPERATION = "com.example.onlock.application.BLUEOTG_COLSE_LE_OPERATION";
    public static final String BLUEOTG_COLSE_BLE_ORDER = "com.example.onlock.application.BLUEOTG_COLSE_BLE_ORDER";
    public static final String CUSTOMPROGRESSDIALOGSHOW = "com.example.onlock.application.CUSTOMPROGRESSDIALOGSHOW";


    public static final String GPRS_COLSE_WINDOWS = "com.example.onlock.application.GPRS_COLSE_WINDOWS";
    public static final String GET_GPRS = "com.example.onlock.application.GET_GPRS";
    public static final String BLUEOTG_COLSES_WINDOWS = "com.example.onlock.application.BLUEOTG_COLSES_WINDOWS";
    public static final String COLSE_POPUP_XM = "com.example.onlock.application.COLSE_POPUP_XM";
    public static final String REFRESHVIEW = "com.example.onlock.application.REFRESHVIEW";
    public static final String BLUETOOTH_LOCK_WINDOWS = "com.example.onlock.application.BLUETOOTH_LOCK_WINDOWS";
    public static final String BLUETOOTH_OFFLINE_LOCK_WINDOWS = "com.example.onlock.application.BLUETOOTH_OFFLINE_LOCK_WINDOWS";//蓝牙离线开锁
    public static final String GET_OTG_ID = "com.example.onlock.application.GET_OTG_ID";
    public static final String OTG_OPEN_DOOR = "com.example.onlock.application.OTG_OPEN_DOOR";
    public static final String OTG_CLOSE_DOOR = "com.example.onlock.application.OTG_CLOSE_DOOR";
    public static final String BLUEOTG_COLSES_LIST_WINDOWS = "com.example.onlock.application.BLUEOTG_COLSES_LIST_WINDOWS";
    public static final String BLUEOTG_COLSE_LIST_WINDOWS = "com.example.onlock.application.BLUEOTG_COLSE_LIST_WINDOWS";
    /**
     * The value ends in BLUEOTG_COLSE_LE_OPEN, without the B of the constant's name.
     */
    public static final String BLUEOTG_COLSE_BLE_OPEN = "com.example.onlock.application.BLUEOTG_COLSE_LE_OPEN";
    public static final String BLUEOTG_COLSE_WINDOWS = "com.example.onlock.application.BLUEOTG_COLSE_WINDOWS";//关蓝牙OTG开锁
    public static final String BLUETOOTH_COLSE_WINDOWS = "com.example.onlock.application.BLUETOOTH_COLSE_WINDOWS";
    public static final String COLSE_OFFLINE_TASK_WINDOW = "com.example.onlock.application.COLSE_OFFLINE_TASK_WINDOW";
    public static final String COLSE_OFFLINE_TASK_WINDOW_MAIN = "com.example.onlock.application.COLSE_OFFLINE_TASK_WINDOW_MAIN";
    public static final String XHY_OPEN_LOCK_LOG = "com.example.onlock.application.XHY_OPEN_LOCK_LOG";//锁过程log
    public static final String XHY_CLOSE_LOCK_LOG = "com.example.onlock.application.XHY_CLOSE_LOCK_LOG";//锁过程log
    public static final String WINDOWS_LOCK_INFO = "com.example.onlock.application.WINDOWS_LOCK_INFO";//展示APP锁开锁进度条
    public static final String LIXIANTASK = "com.example.onlock.application.LIXIANTASK";
    public static final String PICTURE_SELECTOR = "com.example.onlock.application.PICTURE_SELECTOR";

    public static final String BLUETOOTH_DISCONNECT = "com.example.onlock.application.BLUETOOTH_DISCONNECT";//蓝牙断开
    public static final String BLUETOOTH_CONNECT = "com.example.onlock.application.BLUETOOTH_CONNECT";//蓝牙连接
    public static final String VISIBLE_BT = "com.example.onlock.application.VISIBLE_BT";
    public static final String SHOW_BLUETOOTH_INFO_CONNECT = "com.example.onlock.application.SHOW_BLUETOOTH_INFO_CONNECT";                 //离线任务连接蓝牙 或者 断开连接
    public static final String PRESSURE_STATE_HIGE = "com.example.onlock.application.PRESSURE_STATE_HIGE";                               //压力开关1
    public static final String PRESSURE_STATE_LOW = "com.example.onlock.application.PRESSURE_STATE_LOW";
    public static final String WIRED_LOCK_OPEN = "com.example.onlock.application.WIRED_LOCK_OPEN";                              //有线开锁方式
    public static final String WIRED_LOCK_OPEN_OFFSITE = "com.example.onlock.application.WIRED_LOCK_OPEN_OFFSITE";                              //有线开锁异地灯
    public static final String JL_ST_MAC = "com.example.onlock.application.JL_ST_MAC";           //监听杰里蓝牙mac 获取
    public static final String BLE_ST_RED_LOCK = "com.example.onlock.application.BLE_ST_RED_LOCK";
    public static final String BLE_XHY_READ_LOCK = "com.example.onlock.application.BLE_XHY_READ_LOCK";
    public static final String LOCK_CODE_ED = "com.example.onlock.application.LOCK_CODE_ED"; // 服务器锁 下发
    /**
     * The value carries a _MSG suffix that the constant's name lacks.
     */
    public static final String ST_LOW_POWER = "com.example.onlock.application.ST_LOW_POWER_MSG";           //监听科智蓝牙低电
    public static final String ST_GET_SECURE_INFO_LOCATION_OFF_BROAD = "com.example.onlock.application.ST_GET_SECURE_INFO_LOCATION_OFF_BROAD";



    public static final String XHY_OPEN_WORK_LOCK = "com.example.onlock.application.XHY_OPEN_WORK_LOCK";

    public static final String XHY_UPLOAD_ELECTRIC = "com.example.onlock.application.XHY_UPLOAD_ELECTRIC";
    public static final String UPLOAD_LOCK_ELECTRICITY = "com.example.onlock.application.UPLOAD_LOCK_ELECTRICITY";
    public static final String DISPLAY_BATTERY = "com.example.onlock.application.DISPLAY_BATTERY";
    public static final String SWICH_NODE_INFO = "com.example.onlock.application.SWICH_NODE_INFO";  // 客户端收到




    public static final String RESTART_SUCCESSFULLY = "com.example.onlock.application.RESTART_SUCCESSFULLY";         //重启成功
    public static final String CLOSE_DAILOG = "com.example.onlock.application.CLOSE_DAILOG";         //弹框关闭状态
    public static final String UPDATE_MESSAGE_LIST = "com.example.onlock.application.UPDATE_MESSAGE_LIST";


    public static final String REFRESHVIEW_TASK = "com.example.onlock.application.REFRESHVIEW_TASK";   //初始任务
    public static final String REFRESHVIEW_ORDERTASK = "com.example.onlock.application.REFRESHVIEW_ORDERTASK";   //下发指令
    public static final String DELETE_PHONE_SOURCE = "com.example.onlock.application.DELETE_PHONE_SOURCE";
    public static final String REFRESHVIEW_NOT_ISSUED = "com.example.onlock.application.REFRESHVIEW_NOT_ISSUED";
    public static final String REFRESHVIEW_AUDITASK = "com.example.onlock.application.REFRESHVIEW_AUDITASK";
    public static final String RETURN_SWICH_STATUS = "com.example.onlock.application.RETURN_SWICH_STATUS";



    /**
     * The value reverses the name's word order: it ends in NOTIFY_ALARM_SOUND.
     */
    public static final String ALARM_SOUND_NOTIFY = "com.example.onlock.application.NOTIFY_ALARM_SOUND";
    public static final String ALARM_CONFIGURATION = "com.example.onlock.application.ALARM_CONFIGURATION";
    public static final String ALARM_SOUND = "com.example.onlock.application.ALARM_SOUND";
    public static final String REDLOCKINFOJINJI = "com.example.onlock.application.REDLOCKINFOJINJI";
    public static final String LOCK_INFO_LOCATION = "com.example.onlock.application.LOCK_INFO_LOCATION";

    //萤石云
    public static String APP_KEY = "YOUR_EZVIZ_APP_KEY";
    public static String APP_SECRET = "YOUR_EZVIZ_APP_SECRET";


    public static final String LOCK_MANAGER_ALL = "com.example.onlock.application.LOCK_MANAGER_ALL"; // 服务器锁 下发
    public static final String LOCK_MANAGER_CODE = "com.example.onlock.application.LOCK_MANAGER_CODE"; // 服务器锁 下发
    public static final String LOCK_MANAGER_UNCODE = "com.example.onlock.application.LOCK_MANAGER_UNCODE"; // 服务器锁 下发

    public static final String LOCK_SEARCH_ALL = "com.example.onlock.application.LOCK_SEARCH_ALL"; // 服务器搜索锁 有查询类型
    public static final String LOCK_SEARCH_CODE = "com.example.onlock.application.LOCK_SEARCH_CODE"; // 服务器搜索锁 有查询类型
    public static final String LOCK_SEARCH_NUCODE = "com.example.onlock.application.LOCK_SEARCH_NUCODE"; // 服务器搜索锁 有查询类型

    public static final String LOCK_CODE_SUCCESS = "com.example.onlock.application.LOCK_CODE_SUCCESS"; // 服务器锁 下发 回调
    public static final String LOCK_CODE_DEFEAT = "com.example.onlock.application.LOCK_CODE_DEFEAT"; // 服务器锁 下发 回调

    public static final String LOCK_SYNC_SUCCESS = "com.example.onlock.application.LOCK_SYNC_SUCCESS"; // 服务器锁 下发 同步 OTHER
    public static final String LOCK_SYNC_DEFEAT = "com.example.onlock.application.LOCK_SYNC_DEFEAT"; // 服务器锁 下发 同步 OTHER

    public static final String LOCK_CODE_YC = "com.example.onlock.application.LOCK_CODE_YC"; // 服务器锁 下发 同步 OTHER

    /**
     * Static and shared by every caller in the process; nothing in this class adds to or clears
     * it.
     */
    public static List<String> pathList = new ArrayList<String>();
    /**
     * Null until onCreate builds it, so code running before the Application is created must not
     * use it.
     */
    public static RequestQueue mRequestQueue;
    /**
     * Built once in onCreate, only when no client is held yet; it is constructed with this
     * Application as its context.
     */
    public static ClientMQTT client;
    private static BaseApplication instance;
    /**
     * Assigned as the first step of onCreate, so it and getContext() return null before that
     * point.
     */
    public static Context mContext;
    /**
     * 整个软件的蓝牙操作类对象
     * 通过这个对象来实现蓝牙的搜索连接通信等等操作
     */
    public static BluetoothClient mClient;
    /**
     * Starts false; nothing in this class writes it.
     */
    public static boolean mqtt_status = false;


    /**
     * Returns null if called before onCreate has run.
     */
    public static Context getContext() {
        return mContext;
    }
    public static BaseApplication getInstance() {
        //单例模式中获取唯一的BaseApplication实例
        if (instance == null) {
            instance = new BaseApplication();
        }
        return instance;
    }

    /**
     * initLib is called only from initSdk. So the returned SDK object has been initialized with
     * APP_KEY only when the policy flag was true at startup.
     */
    public static EZOpenSDK getOpenSDK() {
        return EZOpenSDK.getInstance();
    }


    /**
     * Kept in insertion order, so getLast() is the most recently added activity. It is not
     * synchronized, so calls are expected on one thread.
     */
    private LinkedList<Activity> activityList = new LinkedList<Activity>();
    /**
     * 用来在启动app的时候，放在前面做一些操作。
     */
    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install must run here, before onCreate, so that classes in secondary dex files
        // can load during the rest of startup.
        super.attachBaseContext(base);
        MultiDex.install(this);
        // Runs before onCreate, so the exemption is in place before any SDK set up in onCreate
        // makes reflective calls.
        HideApi();
    }

    /**
     * On API 28 and above, gets the VMRuntime object and invokes setHiddenApiExemptions on it by
     * reflection. The lookup of that method itself goes through a reflected
     * Class.getDeclaredMethod. The single prefix "L" matches every class type descriptor, so all
     * classes are exempted. On older versions it does nothing.
     */
    private void HideApi() {
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                final Class clazz = Class.forName("dalvik.system.VMRuntime");
                final Method getRuntime = clazz.getDeclaredMethod("getRuntime");
                final Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
                final Method method = (Method) getDeclaredMethod.invoke(clazz, "setHiddenApiExemptions", new Class[]{String[].class});
                final Object vmRuntime = getRuntime.invoke(null, new Object[0]);
                if (method != null && vmRuntime != null) {
                    method.invoke(vmRuntime, new Object[]{new String[]{"L"}});
                }
            }
        } catch (Exception e) {
            // Any reflection failure is only logged, and startup continues without the exemption.
            MyLog.e("HideApi  ",""+e.getMessage());
        }
    }

    @Override
    public void onCreate() {
         super.onCreate();
        // Set first because every following step passes this context along.
        mContext = this;
        SoundPoolUtils.initialize(this);
        mRequestQueue = Volley.newRequestQueue(mContext);
        // Called only for its side effect of creating the SPUtil instance, which SPUtil.contains
        // relies on at the end of this method; the returned object is discarded.
        SPUtil.getInstance();
        SpTool.init(this);
        // The Bluetooth client is created only when the static field is still empty, so an
        // existing client is kept.
        if (mClient == null) {
            synchronized (BaseApplication.class) {
                mClient = new BluetoothClient(mContext);
            }
        }
        if (client == null) {
            client = new ClientMQTT(this);
        }
        // The receiver is registered on the application-wide LocalBroadcastManager rather than an
        // activity's, so matching local broadcasts reach it whichever screen is open.
        LocalBroadcastManager.getInstance(this).registerReceiver(new LoginActivity.NotificationBroadcastReceiver(), LoginActivity.makeGattUpdateIntentFilter());
        //防止其因异常导致程序终
        CrashHandler.getInstance().init(getApplicationContext());
        //Instantiate a FlutterEngine.
        FlutterEngine flutterEngine = new FlutterEngine(this);

        // Start executing Dart code to pre-warm the FlutterEngine.
        flutterEngine.getNavigationChannel().setInitialRoute("/");
        // The initial route must be set before this call, because it is read when the Dart
        // entrypoint starts. FlutterActivity or FlutterFragment must ask for the same cache id,
        // "my_engine_id", to reuse this engine.
        flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());

        // Cache the FlutterEngine to be used by FlutterActivity or FlutterFragment.
        FlutterEngineCache
                .getInstance()
                .put("my_engine_id", flutterEngine);
        // On a first launch no "policy" value is stored, so initSdk is skipped here and the
        // analytics, crash-report, map and camera SDKs stay uninitialized for this process start.
        if (SPUtil.contains("policy") && SPUtil.getBoolean("policy", false)) {
            initSdk();
        }
    }

    /**
     * Called only from onCreate in this class. Starts Umeng analytics first, then Bugly crash
     * reporting, the Baidu map SDK and EZOpenSDK, in that order.
     */
    private void initSdk() {
        // Arguments are the app key, the channel "azy", the phone device type, and null for the
        // push secret.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "azy", UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setProcessEvent(true);//支持多进程打点
        UMConfigure.setLogEnabled(false);
        UMConfigure.setEncryptEnabled(true);
        //bugly
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        String processName = getProcessName(android.os.Process.myPid());
        //这里的strategy 实例化
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // The main process is named after the package, so only that process uploads crash reports.
        // For example, "pkg" gives true and "pkg:remote" gives false. An unreadable name (null) is
        // treated as the main process.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.initCrashReport(
                context,
                strategy
        );
        SDKInitializer.initialize(this);
        EZOpenSDK.showSDKLog(false); //设置SDK日志的输出
        EZOpenSDK.enableP2P(true);   //设置开启P2P取流功能
        // Initializes the camera SDK with the static APP_KEY; showSDKLog and enableP2P are set
        // just before this call.
        EZOpenSDK.initLib(this,APP_KEY);
        MyLog.e("BaseApplication", "SDk 初始化完成");
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline. That file is NUL-terminated and has no newline,
     * so readLine returns the name followed by NUL characters. trim() strips them, because it
     * removes every char up to the space, '\0' included: "com.x.app\0" becomes "com.x.app".
     * Returns null if the file is empty or any Throwable occurs.
     */
    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // The reader is closed on every path, including after an early return; a failure to
            // close is only printed.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * No duplicate check is made, so adding the same activity twice stores it twice.
     */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        // LinkedList.remove(Object) drops only the first matching entry, so a twice-added activity
        // stays in the list once.
        activityList.remove(activity);
    }

    /**
     * Matches the exact runtime class, so a subclass of cls is not returned. With several
     * instances of that class, the one added earliest wins; null if none is found.
     */
    public Activity getActivity(Class<?> cls) {
        for (Activity activity : activityList) {
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    public Activity getTopActivity(Class<?> cls) {
        // Only the most recently added entry is checked. An empty list makes getLast() throw
        // NoSuchElementException instead of returning null.
        if (activityList.getLast().getClass().equals(cls)) {
            return activityList.getLast();
        }
        return null;
    }

    public void exit() {
        MyLog.i(BaseApplication.class.getSimpleName(), "activityList=" + activityList.size());
        // finish() only schedules each activity's destruction. Any removeActivity call from their
        // onDestroy therefore runs after clear() and finds nothing, and the loop is not disturbed.
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }
}
