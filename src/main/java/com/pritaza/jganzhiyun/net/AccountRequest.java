/*
 * Builds and sends the app's HTTP calls to its backend. Each static method packs its arguments
 * into a JSONObject, signs it, builds a URL and queues a request on the shared Volley queue in
 * BaseApplication; results come back later through the caller's listener or error listener.
 * Signing is a two-step chain: sortJsonObject lists the values in alphabetical key order, then key
 * stores an MD5 of that string plus a fixed suffix under "api_sign", so every field has to be put
 * before key runs. A few methods skip signing, post form data to an outside service or upload a
 * file with OkHttp, and two helpers report network and Wi-Fi state.
 */
package com.pritaza.jganzhiyun.net;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.app.entity.ErrorConnectInfo;
import com.pritaza.jganzhiyun.module.camera.entity.DeleteMonitorInfo;
import com.pritaza.jganzhiyun.module.camera.entity.MonitorBean;
import com.pritaza.jganzhiyun.module.camera.entity.MonitorInfo;
import com.pritaza.jganzhiyun.module.camera.entity.MonitorTypeBean;
import com.pritaza.jganzhiyun.module.camera.entity.SaveMonitInfo;
import com.pritaza.jganzhiyun.module.new_work.entity.BannerBean;
import com.pritaza.jganzhiyun.module.new_work.entity.EnvironmentDeviceBean;
import com.pritaza.jganzhiyun.module.new_work.entity.InfraredCommandBean;
import com.pritaza.jganzhiyun.module.new_work.entity.InfraredListBean;
import com.pritaza.jganzhiyun.module.new_work.entity.InfraredLogBean;
import com.pritaza.jganzhiyun.module.new_work.entity.IntellectSwitchBean;
import com.pritaza.jganzhiyun.module.new_work.entity.MonitorWorkInfo;
import com.pritaza.jganzhiyun.module.new_work.entity.WorkListBean;
import com.pritaza.jganzhiyun.module.new_work.entity.WorkMessageBean;
import com.pritaza.jganzhiyun.module.new_work.entity.WorkSelectBean;
import com.pritaza.jganzhiyun.module.security_lock.entity.ApplicantInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.AreaInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.AuditTaskInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.CameraInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.CommonInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.DepartmentInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.Dm083bLockInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.EtcInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.FavoritePointInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.GPRSlocationInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.KeysInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.Lock04Epowerlnfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.LockNameByMacInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.LockNameInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.LockStatus;
import com.pritaza.jganzhiyun.module.security_lock.entity.LocksetInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.LogInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.LogOffLineInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.MessageTypeListInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.MessagequqeInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.NBDataInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.NbLocksOpenListInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.PieElecInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.ResultCodeInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.TaskByDeviceIdInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.TaskListInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.TaskLogInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.TaskOperationListInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.TasksInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.UpLoadImg;
import com.pritaza.jganzhiyun.module.security_lock.entity.UploadBatteryInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.VersionInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.WiredLockBean;
import com.pritaza.jganzhiyun.module.smart_breaker.entity.DeviceNodeStatusInfo;
import com.pritaza.jganzhiyun.module.smart_breaker.entity.PowerCountInfo;
import com.pritaza.jganzhiyun.module.smart_breaker.entity.SmartBrekerListInfo;
import com.pritaza.jganzhiyun.module.smart_breaker.entity.SwichAlarmsInfo;
import com.pritaza.jganzhiyun.module.smart_breaker.entity.TimingDevListInfo;
import com.pritaza.jganzhiyun.module.video.entity.AccessInfo;
import com.pritaza.jganzhiyun.module.video.entity.CruiseInfo;
import com.pritaza.jganzhiyun.module.video.entity.Result;
import com.pritaza.jganzhiyun.module.video.entity.VideoBallBean;
import com.pritaza.jganzhiyun.module.video.entity.VideoDeviceInfo;
import com.pritaza.jganzhiyun.module.video.entity.VideoListBean;
import com.pritaza.jganzhiyun.module.work_area.entity.WorkAreaConmonInfo;
import com.pritaza.jganzhiyun.module.work_area.entity.WorkAreaLockLogInfo;
import com.pritaza.jganzhiyun.module.work_area.entity.WorkAreaSwitchLogInfo;
import com.pritaza.jganzhiyun.module.work_area.entity.WorkLockInfo;
import com.pritaza.jganzhiyun.module.work_area.entity.WorkSwitchInfo;
import com.pritaza.jganzhiyun.module.work_area.entity.WorkTaskInfo;
import com.pritaza.jganzhiyun.module.work_area.entity.WorkingAreaMainInfo;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.ListForString;
import com.pritaza.jganzhiyun.util.MD5;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.StringUitl;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members and keeps no state of its own. The shared pieces are
 * BaseApplication.mRequestQueue and BaseApplication.mContext, plus the server address and login
 * state read from Constants at each call. A change to Constants.SERVER_IP or Constants.SERVER_PORT
 * therefore takes effect on the very next request, with nothing to rebuild.
 */
public class AccountRequest {

    /**
     * Log tag passed to every MyLog and Log call here; it is the simple class name,
     * "AccountRequest".
     */
    public static final String TAG = AccountRequest.class.getSimpleName();

    public static final String ARG = "/azy/app/sign";

    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns false in two cases: no ConnectivityManager, or no active network. Otherwise it
        // returns the active network's isAvailable flag. That flag speaks only for the local link
        // and does not show that the backend can be reached.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            System.out.println("**** newwork is off");
            return false;
        } else {
            // getActiveNetworkInfo returns null when no network is the default one, so without
            // this check the isAvailable call below would throw a NullPointerException.
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo == null) {
                return false;
            }
            return netInfo.isAvailable();
        }
    }


    /**
     * 判断wifi是否可用
     */
    public static boolean isWiFiActive(Context context) {
        // The service is taken from the application context, so the WifiManager is not tied to an
        // Activity that may be destroyed while the manager is still held.
        WifiManager wifi = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifi.getConnectionInfo();
        // getIpAddress returns 0 while no address has been assigned, and a null WifiInfo is mapped
        // to 0 as well. Wi-Fi that is switched on but not yet connected or addressed therefore
        // counts as inactive in the check below.
        int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
        // Both conditions must hold: the radio is enabled and an address exists. For example,
        // enabled with IP 0 gives false, and disabled with a stale non-zero address also gives
        // false.
        return wifi.isWifiEnabled() && ipAddress != 0;
    }

    /**
     * 登陆
     */
    public static void login(String userNumber, String userPassword, String appId, String appPush, Response.Listener<UserInfo> listener, Response.ErrorListener errorListener) {

        // The body holds the password, user number and device id, and all three are signed. key
        // runs after the last put, so its MD5 covers the values in sorted key order:
        // app_device_id, user_number, user_password.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("user_password", userPassword);
            jsonObject.put("user_number", userNumber);
            jsonObject.put("app_device_id", appId);
            key(jsonObject,sortJsonObject(jsonObject));
            // Only a fixed label is logged here, unlike most methods, so the JSON holding the
            // password never reaches the log.
            MyLog.i(TAG, "loginRequst");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String loginurl = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/user/login";
        MyLog.i(TAG, "loginurl=" + loginurl);

        // The response class passed here decides what the listener receives, so it must match the
        // listener's type parameter; here the parsed result is a UserInfo.
        RequestAddCookie<UserInfo> request = new RequestAddCookie<>(loginurl, UserInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        // Cache.clear empties every cached response held by the shared queue, not only this URL's.
        // Each Volley-based method here clears it before adding its own request, so an older
        // cached reply is dropped before the call goes out.
        BaseApplication.mRequestQueue.getCache().clear();
        // add only queues the request, and the method returns at once. The outcome arrives later
        // through listener on success or errorListener on failure, never as a return value.
        BaseApplication.mRequestQueue.add(request);
    }

    public static void chechLoginPwd(int userId, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        // Sends just user_id to /user/updateUserTime. The reply is kept as a raw String, not
        // parsed into an entity, so the caller does its own parsing.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "loginRequst=" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String loginurl = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/user/updateUserTime";
        MyLog.i(TAG, "loginurl=" + loginurl);

        RequestAddCookie<String> request = new RequestAddCookie<>(loginurl, String.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);

    }


    /**
     * 退出登录
     */
    public static void logout(int userId, String appId, Response.Listener<ResultCodeInfo> listener, Response.ErrorListener errorListener) {

        // Signed values follow sorted key order app_device_id, then user_id, so changing a key
        // name changes the signature input order.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("app_device_id", appId);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "logoutRequst=" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The logout endpoint is /user/loginOut under the same signed prefix as login.
        String loginurl = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/user/loginOut";
        MyLog.i(TAG, "loginOuturl=" + loginurl);

        RequestAddCookie<ResultCodeInfo> request = new RequestAddCookie<>(loginurl, ResultCodeInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /**
     * 更新版本的信息
     */
    public static void updateVersionV2(Response.Listener<VersionInfo> listener, Response.ErrorListener errorListener) {

        // The method needs no caller data, so a constant "placeholder" field gives the signature a
        // value to cover. The same trick is used by getAreaInfo and getLockMap.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("placeholder", "ANZHIYUN");
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "updateVersionRequst=" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The base URL comes from the system property "jganzhiyun.update" when it is set,
        // otherwise from the fixed default host. Constants.SERVER_IP is not used, so the version
        // check does not depend on the configured server. downLoadApk reads the same property.
        String updateVersion = System.getProperty("jganzhiyun.update", "http://203.0.113.1:8070") + ARG + "/appUpdateV2.json";

        MyLog.i(TAG, "updateVersionurl:" + updateVersion);
        RequestAddCookie<VersionInfo> request = new RequestAddCookie<>(updateVersion, VersionInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /**
     * 查找钥匙
     */
    public static void findKeys(int userId, Response.Listener<KeysInfo> listener, Response.ErrorListener errorListener) {

        // Sends one field, user_id. The signature is the MD5 of that single value plus the suffix.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "findKeys=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/keys/findKeys";
        MyLog.i(TAG, "findKeysurl=" + rul);

        RequestAddCookie<KeysInfo> request = new RequestAddCookie<>(rul, KeysInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);

    }


    /**
     * 查找锁具
     */
    public static void findLocks(int page, String nameLike, String locationLike, String typeCode, Response.Listener<LocksetInfo> listener, Response.ErrorListener errorListener) {

        // Android's JSONObject.put with a null value removes the key instead of storing JSON null.
        // So a null nameLike, locationLike or typeCode is neither sent nor signed. When all are
        // present, the sorted order is area_code, locks_name, locks_status, page.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("locks_name", nameLike);
            // The parameter names do not match the keys: locationLike goes out as area_code and
            // typeCode as locks_status.
            jsonObject.put("area_code", locationLike);
            jsonObject.put("locks_status", typeCode);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "findLocksRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Endpoint /locks/listLocks. The result is parsed into LocksetInfo for the listener.
        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/locks/listLocks";
        MyLog.i(TAG, "findLocksurl=" + rul);

        RequestAddCookie<LocksetInfo> request = new RequestAddCookie<>(rul, LocksetInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);

    }


    /**
     * 查找任务
     */
    public static void findOrderTask(int userId, Integer page, int taskTypeId, int type, Response.Listener<TasksInfo> listener, Response.ErrorListener errorListener) {

        // When Constants.LOGIN_STATUS equals "offLine", the method returns before any request is
        // made, so neither listener is ever called. Callers waiting on a callback must allow for
        // that.
        if (Constants.LOGIN_STATUS.equals("offLine"))
            return;


        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("user_id", userId);
            jsonObject.put("task_type_id", taskTypeId);
            // page is an Integer, not an int. If it is null, put removes the key, so the server
            // receives no page field at all rather than a null.
            jsonObject.put("page", page);
            // unique_id and keys_code always go out as empty strings. They are still in the sorted
            // value list, so the signature covers them like any other field.
            jsonObject.put("unique_id", "");
            jsonObject.put("task_status", type);
            jsonObject.put("keys_code", "");

            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "findTaskRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Endpoint /task/findTask. findOrderTaskV2 is identical apart from the path.
        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/task/findTask";
        MyLog.i(TAG, "findTaskurl=" + rul);

        RequestAddCookie<TasksInfo> request = new RequestAddCookie<>(rul, TasksInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);

    }

    /**
     * 查找任务
     */
    public static void findOrderTaskV2(int userId, Integer page, int taskTypeId, int type, Response.Listener<TasksInfo> listener, Response.ErrorListener errorListener) {

        // Same offline guard and the same six-field body as findOrderTask; only the endpoint,
        // /task/findTaskV2, differs.
        if (Constants.LOGIN_STATUS.equals("offLine"))
            return;


        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("user_id", userId);
            jsonObject.put("task_type_id", taskTypeId);
            jsonObject.put("page", page);
            jsonObject.put("unique_id", "");
            jsonObject.put("task_status", type);
            jsonObject.put("keys_code", "");

            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "findTaskRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Both variants parse into TasksInfo, so the listener type is the same for either
        // endpoint.
        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/task/findTaskV2";
        MyLog.i(TAG, "findTaskurl=" + rul);

        RequestAddCookie<TasksInfo> request = new RequestAddCookie<>(rul, TasksInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);

    }


    /**
     * 按设备查找任务
     */
    public static void findTaskByDeviceId(int userId, String unique_id, String keyCode, Response.Listener<TaskByDeviceIdInfo> listener, Response.ErrorListener errorListener) {
        // Also skips the request entirely in offline mode; the listeners are then never invoked.
        if (Constants.LOGIN_STATUS.equals("offLine"))
            return;
        // Signed values follow sorted key order keys_code, unique_id, user_id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("unique_id", unique_id);
            jsonObject.put("keys_code", keyCode);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "findTaskByDeviceId=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/task/findTaskByDeviceId";
        MyLog.i(TAG, "findTaskurl=" + rul);

        RequestAddCookie<TaskByDeviceIdInfo> request = new RequestAddCookie<>(rul, TaskByDeviceIdInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /**
     * 查找日志
     */
    public static void findLogs(int userId, int curent, int deptId, int operateId, String startTime, String endTime, int taskId, Response.Listener<LogInfo> listener, Response.ErrorListener errorListener) {

        // user_id, page, beginTime and endTime are always sent. The department, operator and task
        // filters are added only when they are not -1.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("page", curent);
            // -1 is the marker for "no filter". For example, deptId -1 with operateId 5 sends
            // select_user_id but no select_dept_id, and the signed value list loses that entry.
            if (deptId != -1) {
                jsonObject.put("select_dept_id", deptId);
            }
            if (operateId != -1) {
                jsonObject.put("select_user_id", operateId);
            }
            // The time strings are passed through exactly as given. With every filter present, the
            // sorted order is beginTime, endTime, page, select_dept_id, select_user_id, task_id,
            // user_id.
            jsonObject.put("beginTime", startTime);
            jsonObject.put("endTime", endTime);
            // task_id follows the same -1 rule, so a caller asking for every task passes -1
            // instead of 0.
            if (taskId != -1) {
                jsonObject.put("task_id", taskId);
            }
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "findLogsRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/logs/findLogs";
        MyLog.i(TAG, "findLogsURL=" + rul);

        RequestAddCookie<LogInfo> request = new RequestAddCookie<>(rul, LogInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /**
     * 获取任务日志
     */
    public static void getTaskLogs(int userId, int curent, String status, Response.Listener<TaskLogInfo> listener, Response.ErrorListener errorListener) {

        // The status argument goes out as select_value. Sorted order: page, select_value, user_id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("page", curent);
            jsonObject.put("select_value", status);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "getTaskLogsRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/task/getTaskLogs";
        MyLog.i(TAG, "getTaskLogsURL=" + rul);

        RequestAddCookie<TaskLogInfo> request = new RequestAddCookie<>(rul, TaskLogInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }

    /**
     * 获取项目组
     */
    public static void getAreaInfo(Response.Listener<AreaInfo> listener, Response.ErrorListener errorListener) {

        JSONObject jsonObject = new JSONObject();
        try {
            // The constant placeholder field is the only signed value for the project-group list
            // at /area/select_all_area.
            jsonObject.put("placeholder", "ANZHIYUN");
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "select_all_areaRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/area/select_all_area";
        MyLog.i(TAG, "select_all_areaURL=" + rul);

        RequestAddCookie<AreaInfo> request = new RequestAddCookie<>(rul, AreaInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);

    }

    /**
     * 修改密码
     */
    public static void getChangePasswordHttp(int userId, String mPsOld, String mPsNew, Response.Listener<ResultCodeInfo> listener, Response.ErrorListener errorListener) {

        // Sends the old password under user_password and the new one under new_password. Sorted
        // order: new_password, user_id, user_password.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("user_password", mPsOld);
            jsonObject.put("new_password", mPsNew);
            key(jsonObject,sortJsonObject(jsonObject));
            // Only a label is logged, so neither password string appears in the log.
            MyLog.i(TAG, "mPasswordRequst");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/user/mPassword";
        MyLog.i(TAG, "mPasswordURL=" + rul);

        RequestAddCookie<ResultCodeInfo> request = new RequestAddCookie<>(rul, ResultCodeInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);

    }


    /**
     * 保存任务完成照片
     */
    public static void upLoadImg(String photo, Response.Listener<UpLoadImg> listener, Response.ErrorListener errorListener) {

        JSONObject jsonObject = new JSONObject();
        try {
            // The photo arrives as a String and is stored inside the JSON body. It is also one of
            // the signed values, so the MD5 covers the whole string. The log line below prints the
            // full body, photo included.
            jsonObject.put("photo", photo);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "upload_task_imgRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/task/upload_task_img";
        MyLog.i(TAG, "upload_task_imgURL=" + rul);

        RequestAddCookie<UpLoadImg> request = new RequestAddCookie<>(rul, UpLoadImg.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /**
     * 工官审核   获取待审核任务
     */
    public static void uncheckedTask(int userId, String areaId, Response.Listener<AuditTaskInfo> listener, Response.ErrorListener errorListener) {

        // areaId is a String here, although getChildWork takes the area as an int. Sorted order:
        // area_id, user_id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("area_id", areaId);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "uncheckedTaskRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/task/uncheckedTask";
        MyLog.i(TAG, "uncheckedTaskURL=" + rul);

        RequestAddCookie<AuditTaskInfo> request = new RequestAddCookie<>(rul, AuditTaskInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);

    }


    /**
     * 工官审核   获取待审核任务
     */
    public static void uncheckedTaskV2(int userId, String areaId, Response.Listener<AuditTaskInfo> listener, Response.ErrorListener errorListener) {

        // Identical body to uncheckedTask; only the path, /task/uncheckedTaskV2, differs.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("area_id", areaId);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "uncheckedTaskRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/task/uncheckedTaskV2";
        MyLog.i(TAG, "uncheckedTaskURL=" + rul);

        RequestAddCookie<AuditTaskInfo> request = new RequestAddCookie<>(rul, AuditTaskInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);

    }


    /**
     * 获取二级数据
     */
    public static void getChildWork(int userId, int areaId, Response.Listener<WorkSelectBean> listener, Response.ErrorListener errorListener) {

        // areaId goes out as working_area_id. The log labels reuse the uncheckedTask text, so
        // entries from this call look like uncheckedTask entries in the log.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("working_area_id", areaId);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "uncheckedTaskRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/new_workingarea/selectWorkingAreaIndexData";
        MyLog.i(TAG, "uncheckedTaskURL=" + rul);

        RequestAddCookie<WorkSelectBean> request = new RequestAddCookie<>(rul, WorkSelectBean.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);

    }

    /**
     * 校验任务编号
     */
    public static void checkNumber(int taskId, String taskNumber, Response.Listener<ResultCodeInfo> listener, Response.ErrorListener errorListener) {

        // Sends the task id and the number to validate. Sorted order: task_id, task_number.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("task_id", taskId);
            jsonObject.put("task_number", taskNumber);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "checkNumberRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/task/checkNumber";
        MyLog.i(TAG, "checkNumberURL=" + rul);

        RequestAddCookie<ResultCodeInfo> request = new RequestAddCookie<>(rul, ResultCodeInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);

    }


    /**
     * 工官审核   通过后台审核
     */
    public static void examineTask(int taskId, String result, Response.Listener<ResultCodeInfo> listener, Response.ErrorListener errorListener) {

        // result goes out under the key status. The path below is /task/examineTaskV2 even though
        // the method name has no V2.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("task_id", taskId);
            jsonObject.put("status", result);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "examineTaskRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/task/examineTaskV2";
        MyLog.i(TAG, "examineTaskURL=" + rul);

        RequestAddCookie<ResultCodeInfo> request = new RequestAddCookie<>(rul, ResultCodeInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);

    }


    /**
     * 高速操作确认出入库
     */
    public static void gsConfirmTask(int user_id, int taskId, String number, String start, String end, Response.Listener<ResultCodeInfo> listener, Response.ErrorListener errorListener) {
        // All five confirmation fields are signed. After "task_", 'c' sorts before 'i', so the
        // order is task_confirm_end_time, task_confirm_number, task_confirm_start_time, task_id,
        // user_id.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("user_id", user_id);
            jsonObject.put("task_id", taskId);
            jsonObject.put("task_confirm_number", number);
            jsonObject.put("task_confirm_start_time", start);
            jsonObject.put("task_confirm_end_time", end);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "gsConfirmTask=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/task/confirmTask";
        MyLog.i(TAG, "gsConfirmTask=" + rul);

        RequestAddCookie<ResultCodeInfo> request = new RequestAddCookie<>(rul, ResultCodeInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }

    /**
     * NB锁具获取有开锁权限的锁
     */
    public static void getNbLocksOpenList(int userId, String nbType, Response.Listener<NbLocksOpenListInfo> listener, Response.ErrorListener errorListener) {

        // nbType goes out as unlock_method_code. The reply lists the locks this user may open.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("unlock_method_code", nbType);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "获取有开锁权限的锁Requst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/locks/locksOpenList";
        MyLog.i(TAG, "获取有开锁权限的锁URL=" + rul);

        RequestAddCookie<NbLocksOpenListInfo> request = new RequestAddCookie<>(rul, NbLocksOpenListInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /**
     * NB锁具开远程锁
     */
    public static void openTheNBDoor(String uniqueId, int userId, String nbType, String commandType, String sendMethod, Response.Listener<ResultCodeInfo> listener, Response.ErrorListener errorListener) {

        // nbType is not put into the body. It only chooses the endpoint below, so it is not
        // covered by the signature.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("unique_id", uniqueId);
            jsonObject.put("user_id", userId);
            jsonObject.put("command_type", commandType);
            jsonObject.put("send_method", sendMethod);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "开远程锁Requst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }


        String rul = "";
        // The NB test is a substring match and runs first, so any type containing "NB" goes to
        // /nblock/open_nblock. Only the exact string "GPRS" reaches /locks/open_gprs_lock. Any
        // other value leaves rul as the empty string set above.
        if (nbType.contains("NB")) {
            rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/nblock/open_nblock";
        } else if (nbType.equals("GPRS")) {
            rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/locks/open_gprs_lock";
        }
        MyLog.i(TAG, "开远程锁Url=" + rul);

        RequestAddCookie<ResultCodeInfo> request = new RequestAddCookie<>(rul, ResultCodeInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }

    /**
     * JG3的远程锁开锁接口
     */
    public static void openTheNBDoor_jg3(String uniqueId, int userId, String nbType, String commandType, Response.Listener<ResultCodeInfo> listener, Response.ErrorListener errorListener) {

        // Unlike openTheNBDoor, the type is sent in the body as lock_type_id and commandType as
        // open_type. The endpoint is always /nbpadlock/open, whatever the type.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("unique_id", uniqueId);
            jsonObject.put("user_id", userId);
            jsonObject.put("lock_type_id", nbType);
            jsonObject.put("open_type", commandType);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "开远程锁Requst3=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/nbpadlock/open";

        MyLog.i(TAG, "开远程锁3Url=" + rul);

        RequestAddCookie<ResultCodeInfo> request = new RequestAddCookie<>(rul, ResultCodeInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /**
     * NB锁获取指定锁的日志
     */
    public static void searchLockLogInfo(int lockId, int userId, int index, String start, String end, Response.Listener<LogInfo> listener, Response.ErrorListener errorListener) {

        // Date bounds and paging are sent together. Sorted order: beginTime, endTime, locks_id,
        // page, user_id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("locks_id", lockId);
            jsonObject.put("user_id", userId);
            jsonObject.put("page", index);
            jsonObject.put("beginTime", start);
            jsonObject.put("endTime", end);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "查找指定锁具日志Requst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/logs/findByLockId";
        MyLog.i(TAG, "查找指定锁具日志Url=" + rul);

        RequestAddCookie<LogInfo> request = new RequestAddCookie<>(rul, LogInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /**
     * 获取锁具实时数据
     */
    public static void getNBDataInfo(String uniqueId, int page, Response.Listener<NBDataInfo> listener, Response.ErrorListener errorListener) {

        // This endpoint names its paging field pageNum, not page as most others do. Sorted order:
        // pageNum, unique_id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("unique_id", uniqueId);
            jsonObject.put("pageNum", page);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "获取锁具实时数据Requst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/nblock/listLockDatasLog";
        MyLog.i(TAG, "获取锁具实时数据Url=" + rul);

        RequestAddCookie<NBDataInfo> request = new RequestAddCookie<>(rul, NBDataInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /**
     * 获取锁具的经纬度
     */
    public static void getLockMap(Response.Listener<FavoritePointInfo> listener, Response.ErrorListener errorListener) {

        // Uses the same constant placeholder body as getAreaInfo. The reply is parsed into
        // FavoritePointInfo, the type getWorkingAreaLockMap also uses.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("placeholder", "ANZHIYUN");
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "获取锁具的经纬度Requst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/locks/lockMap";
        MyLog.i(TAG, "获取锁具的经纬度Url=" + rul);

        RequestAddCookie<FavoritePointInfo> request = new RequestAddCookie<>(rul, FavoritePointInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);

    }


    /**
     * 日志上传
     */
    public static void insertListLogs(List<LogOffLineInfo> data, Response.Listener<ResultCodeInfo> listener, Response.ErrorListener errorListener) {

        // The outer object is never passed to key. It ends up with only the logs array and an
        // api_sign taken from a single entry, and that api_sign stays "" when data is empty.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        String api_sign = "";
        try {
            // data must not be null. The catch below takes any Exception, so a null element or
            // null operation time ends the loop early. The request still goes out in that case,
            // but without logs and api_sign, because both are put only after the loop.
            for (int i = 0; i < data.size(); i++) {
                JSONObject json = new JSONObject();
                json.put("user_id", data.get(i).getUser_id());
                // A time that already contains "-" is sent unchanged. Any other value is converted
                // with StringUitl.formatTime first.
                if (data.get(i).getOperation_time().contains("-")) {
                    json.put("operation_time", data.get(i).getOperation_time());
                } else
                    json.put("operation_time", StringUitl.formatTime(data.get(i).getOperation_time()));
                json.put("logs_task_type", data.get(i).getLogs_task_type());
                // The entity's key code and lock code are renamed on the wire to keys_code and
                // lockId.
                json.put("keys_code", data.get(i).getKey_code());
                json.put("lockId", data.get(i).getLockcode());
                // logs_app is fixed at 1 for every entry, and in the signed entry it counts as one
                // of the hashed values.
                json.put("logs_app", 1);
                json.put("lock_open_type", data.get(i).getLock_open_type());
                json.put("logs_status", data.get(i).getLogs_status());

                // only the first log entry is signed
                if (i == 0) {
                    // Sorted key order of the hashed entry: keys_code, lockId, lock_open_type,
                    // logs_app, logs_status, logs_task_type, operation_time, user_id. 'I' sorts
                    // before '_', so lockId comes ahead of lock_open_type.
                    api_sign = keyLog(sortJsonObject(json));
                }

                // Entries keep the list's order in the array, whatever the sorted order used for
                // hashing.
                jsonArray.put(json);
            }

            // This put runs only after the loop ends without an exception.
            jsonObject.put("logs", jsonArray);
            // keyLog returns the hash instead of storing it, which lets a single entry's signature
            // be attached to the outer object.
            jsonObject.put("api_sign", api_sign);
            MyLog.i(TAG, "日志上传：" + jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/logs/insertListLogs";
        MyLog.i(TAG, "日志上传Url=" + rul);

        RequestAddCookie<ResultCodeInfo> request = new RequestAddCookie<>(rul, ResultCodeInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);

    }


    /*
     * mac地址查找锁号和锁名
     */
    public static void queryLockName(String mac, Response.Listener<LockNameInfo> listener, Response.ErrorListener errorListener) {

        // The mac argument is sent under the key lockId. The reply is expected to name the lock.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lockId", mac);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "locksNameRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/locks/locksName";
        MyLog.i(TAG, "locksNameUrl=" + rul);

        RequestAddCookie<LockNameInfo> request = new RequestAddCookie<>(rul, LockNameInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /**
     * 修改锁的状态
     */
    public static void updateLockInfo(int lockIds, String code, Response.Listener<ResultCodeInfo> listener, Response.ErrorListener errorListener) {

        // The code argument goes out as mac_address and lockIds as locks_id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("locks_id", lockIds);
            jsonObject.put("mac_address", code);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "lockNameInfoRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/locks/updateLockInfo";
        MyLog.i(TAG, "locksNameUrl=" + rul);

        RequestAddCookie<ResultCodeInfo> request = new RequestAddCookie<>(rul, ResultCodeInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }

    /**
     * 下载在线的任务
     */
    public static void downloadTask(int taskId, Response.Listener<ResultCodeInfo> listener, Response.ErrorListener errorListener) {

        // Sends only task_id to /task/downloadTask. The reply is a plain ResultCodeInfo, not the
        // task itself.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("task_id", taskId);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "downloadTaskRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/task/downloadTask";
        MyLog.i(TAG, "downloadTaskUrl=" + rul);

        RequestAddCookie<ResultCodeInfo> request = new RequestAddCookie<>(rul, ResultCodeInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);

    }

    /**
     * 修改锁的信息
     */
    public static void updateLocks(String nbType, int locksId, String unique_id, String lock_core_name, int userid, String nbAddress, Response.Listener<ResultCodeInfo> listener, Response.ErrorListener errorListener) {

        // The four fixed fields go out first, and nbType is sent as type_code. imei and
        // mac_address are then added only under the connection checks below.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("locks_id", locksId);
            jsonObject.put("unique_id", unique_id);
            jsonObject.put("type_code", nbType);
            jsonObject.put("lock_core_name", lock_core_name);
            jsonObject.put("user_id", userid);
            // imei is added only when three things hold: Constants.MAC maps to a remote device,
            // the Bluetooth client reports STATE_CONNECTED for it, and nbAddress is non-empty.
            // Otherwise the field is left out and the signature covers one value fewer.
            if (BluetoothUtils.getRemoteDevice(Constants.MAC) != null && BaseApplication.mClient.getConnectStatus(Constants.MAC) == BluetoothProfile.STATE_CONNECTED && !TextUtils.isEmpty(nbAddress)) {
                jsonObject.put("imei", nbAddress);
            }
            // mac_address uses the same connection test. It is also skipped when Constants.MACNAME
            // contains "JGKEY", so the current MAC is not reported for those devices.
            if (BluetoothUtils.getRemoteDevice(Constants.MAC) != null && BaseApplication.mClient.getConnectStatus(Constants.MAC) == BluetoothProfile.STATE_CONNECTED && !Constants.MACNAME.contains("JGKEY")) {
                jsonObject.put("mac_address", Constants.MAC);
            }
            // Both optional fields are decided before this call, so whichever were added are
            // covered by api_sign.
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "updateLocksRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/locks/updateLocks";
        MyLog.i(TAG, "updateLocksUrl=" + rul);

        RequestAddCookie<ResultCodeInfo> request = new RequestAddCookie<>(rul, ResultCodeInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /**
     * 修改地图
     */
    public static void updateMap(int locksId, double lat, double lng, Response.Listener<ResultCodeInfo> listener, Response.ErrorListener errorListener) {

        // put(String, double) throws JSONException for NaN or infinite values. Such a lat or lng
        // stops the body at that field and leaves it unsigned, yet the request is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("locks_id", locksId);
            jsonObject.put("latitude", lat);
            jsonObject.put("longitude", lng);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "updateMapRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/locks/updateMap";
        MyLog.i(TAG, "updateMapUrl=" + rul);

        RequestAddCookie<ResultCodeInfo> request = new RequestAddCookie<>(rul, ResultCodeInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /*
     * 发送特殊开门请求验证码
     * */
    public static void sendOpendoorMessage(int userID, Response.Listener<ResultCodeInfo> listener, Response.ErrorListener errorListener) {
        // Sends only user_id to /message/send_opendoor_message.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userID);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "发送特殊开门请求验证码Requst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/message/send_opendoor_message";
        MyLog.i(TAG, "发送特殊开门请求验证码Url=" + rul);

        RequestAddCookie<ResultCodeInfo> request = new RequestAddCookie<>(rul, ResultCodeInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /*
     * 发送特殊开门验证码
     * */
    public static void checkOpendoorMessageCode(int userID, String messageCode, Response.Listener<ResultCodeInfo> listener, Response.ErrorListener errorListener) {
        // The code entered by the user goes out under "code". Sorted order: code, user_id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userID);
            jsonObject.put("code", messageCode);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "短信开门验证Requst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/message/check_opendoor_message_code";
        MyLog.i(TAG, "短信开门验证Url=" + rul);

        RequestAddCookie<ResultCodeInfo> request = new RequestAddCookie<>(rul, ResultCodeInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /*
     * 上班
     * */
    public static void takens(Response.Listener<ResultCodeInfo> listener, Response.ErrorListener errorListener) {
        // Skips the call entirely in offline mode, like findOrderTask.
        if (Constants.LOGIN_STATUS.equals("offLine"))
            return;
        // The body stays empty and key is never called, so this request carries no api_sign,
        // unlike the signed calls.
        JSONObject jsonObject = new JSONObject();

        // The path is /taken, directly under the signed prefix, with no module segment.
        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/taken";
        RequestAddCookie<ResultCodeInfo> request = new RequestAddCookie<>(rul, ResultCodeInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /*
     * 上传机械钥匙电量
     * */
    public static void updateElectricity(int keyId, String elec, Response.Listener<ResultCodeInfo> listener, Response.ErrorListener errorListener) {
        // elec is sent as a string, not a number. The log line concatenates the JSONObject, which
        // calls its toString.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("keys_id", keyId);
            jsonObject.put("electricity", elec);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "updateKeyElectricityRequst=" + jsonObject);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/keys/updateKeyElectricity";
        MyLog.i(TAG, "updateKeyElectricityUrl=" + rul);

        RequestAddCookie<ResultCodeInfo> request = new RequestAddCookie<>(rul, ResultCodeInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }



    /*
     * 编码NB锁
     * */
    public static void updateNbLockCode(int userid, int lockId, String lockCode, Response.Listener<ResultCodeInfo> listener, Response.ErrorListener errorListener) {
        // mac_address is always taken from Constants.MAC here, whatever the Bluetooth connection
        // state, unlike updateLocks. Sorted order: locks_code, locks_id, mac_address, user_id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("locks_id", lockId);
            jsonObject.put("locks_code", lockCode);
            jsonObject.put("user_id", userid);
            jsonObject.put("mac_address", Constants.MAC);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "编码NB锁Requst=" + jsonObject);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/locks/update-nb-lock-code";
        MyLog.i(TAG, "编码NB锁Url=" + rul);

        RequestAddCookie<ResultCodeInfo> request = new RequestAddCookie<>(rul, ResultCodeInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }



    /*
     * 保存监控信息
     * */
    public static void saveMonitoring(String dev_mac, String dev_name, String login_name, String login_psw, int userid, Response.Listener<SaveMonitInfo> listener, Response.ErrorListener errorListener) {
        // The device login name and password are part of the body and of the signed values. Sorted
        // order: dev_mac, dev_name, login_name, login_psw, user_id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dev_mac", dev_mac);
            jsonObject.put("dev_name", dev_name);
            jsonObject.put("login_name", login_name);
            jsonObject.put("login_psw", login_psw);
            jsonObject.put("user_id", userid);
            key(jsonObject,sortJsonObject(jsonObject));
            // Only a label is logged, so login_psw stays out of the log.
            MyLog.i(TAG, "add_cameraRequst");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/camera/add_camera";
        MyLog.i(TAG, "add_cameraUrl=" + rul);

        RequestAddCookie<SaveMonitInfo> request = new RequestAddCookie<>(rul, SaveMonitInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }

    /*
     * 获取设备监控信息
     * */
    public static void selectMonitoring(int userid, String nid, String dev_name, Response.Listener<MonitorInfo> listener, Response.ErrorListener errorListener) {
        // nid and dev_name act as filters next to user_id. A null one is dropped by put, so it is
        // not sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userid);
            jsonObject.put("nid", nid);
            jsonObject.put("dev_name", dev_name);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "select_cameraRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/camera/select_camera";
        MyLog.i(TAG, "select_cameraUrl=" + rul);

        RequestAddCookie<MonitorInfo> request = new RequestAddCookie<>(rul, MonitorInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }

    /*
     * 获取设备监控信息2 与1的数据格式不同，适用于电闸工作区
     * */
    public static void selectMonitoring2(int userid, int page, String name, int workingId, Response.Listener<MonitorBean> listener, Response.ErrorListener errorListener) {
        // Uses pageNum and select_name, unlike selectMonitoring. The reply is parsed into
        // MonitorBean, a different shape from MonitorInfo.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userid);
            jsonObject.put("pageNum", page);
            jsonObject.put("select_name", name);
            jsonObject.put("working_area_id", workingId);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "select_cameraRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/camera/select_camera2";
        MyLog.i(TAG, "select_cameraUrl=" + rul);

        RequestAddCookie<MonitorBean> request = new RequestAddCookie<>(rul, MonitorBean.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /*
     * 获取设备监控数据，适用于工作区域
     * */
    public static void selectCameraType(int userid, int type, Response.Listener<MonitorTypeBean> listener, Response.ErrorListener errorListener) {
        // The type argument goes out as working_area_id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userid);
            jsonObject.put("working_area_id", type);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "select_cameraRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/camera/select_camera_type";
        MyLog.i(TAG, "select_cameraUrl=" + rul);

        RequestAddCookie<MonitorTypeBean> request = new RequestAddCookie<>(rul, MonitorTypeBean.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /*
     * 删除设备监控信息
     * */
    public static void deleteMonitoring(int userid, String nid, Response.Listener<DeleteMonitorInfo> listener, Response.ErrorListener errorListener) {
        // The camera is identified by nid together with user_id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userid);
            jsonObject.put("nid", nid);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "delete_cameraRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/camera/delete_camera";
        MyLog.i(TAG, "delete_cameraUrl=" + rul);

        RequestAddCookie<DeleteMonitorInfo> request = new RequestAddCookie<>(rul, DeleteMonitorInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /**
     * 查询设备状态
     */
    public static void getDeviceAlarmStatus(String macCode, int userId, Response.Listener<CameraInfo> listener, Response.ErrorListener errorListener) {

        // macCode is sent as nid to /camera/select_camera_info. The log labels reuse the GPRS lock
        // wording.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("nid", macCode);
            jsonObject.put("user_id", userId);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "getGPRSlcokInfoRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/camera/select_camera_info";
        MyLog.i(TAG, "getGPRSlcokInfoUrl=" + rul);

        RequestAddCookie<CameraInfo> request = new RequestAddCookie<>(rul, CameraInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }

    /**
     * 设置设备告警状态
     */
    public static void setDeviceAlarmStatus(String macCode, String alarmType, String alarmValue, int userId, Response.Listener<CommonInfo> listener, Response.ErrorListener errorListener) {

        // All four fields are signed. Sorted order: alarm_type, alarm_value, nid, user_id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("nid", macCode);
            jsonObject.put("alarm_type", alarmType);
            jsonObject.put("alarm_value", alarmValue);
            jsonObject.put("user_id", userId);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "setDeviceAlarmStatus=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/camera/reset_camera_alarm";
        MyLog.i(TAG, "setDeviceAlarmStatus=" + rul);

        RequestAddCookie<CommonInfo> request = new RequestAddCookie<>(rul, CommonInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }

    /*
     * 修改设备监控信息
     * */
    public static void updateMonitoring(int userid, String nid, String dev_name, Response.Listener<DeleteMonitorInfo> listener, Response.ErrorListener errorListener) {
        // Renames a camera by nid. The reply reuses the DeleteMonitorInfo type.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userid);
            jsonObject.put("nid", nid);
            jsonObject.put("dev_name", dev_name);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "update_cameraRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/camera/update_camera";
        MyLog.i(TAG, "update_cameraListUrl=" + rul);

        RequestAddCookie<DeleteMonitorInfo> request = new RequestAddCookie<>(rul, DeleteMonitorInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /*
     * 获取广播
     * */
    public static void pushMessageList(int userid, int moduleId, Response.Listener<MessagequqeInfo> listener, Response.ErrorListener errorListener) {
        // Calls the V2 message list with module_id to pick the module.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userid);
            jsonObject.put("module_id", moduleId);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "pushMessageListRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/push_message/pushMessageListV2";
        MyLog.i(TAG, "pushMessageListUrl=" + rul);

        RequestAddCookie<MessagequqeInfo> request = new RequestAddCookie<>(rul, MessagequqeInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }

    /*
     * 某条广播详情
     * */
    public static void pushMessageInfo(int userId, String type_id, int page, int moduleId, Response.Listener<MessageTypeListInfo> listener, Response.ErrorListener errorListener) {
        // type_id goes out as message_type. Sorted order: message_type, module_id, page, user_id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("message_type", type_id);
            jsonObject.put("page", page);
            jsonObject.put("module_id", moduleId);

            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "pushMessageInfoRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/push_message/pushMessageInfoV2";
        MyLog.i(TAG, "pushMessageInfoUrl=" + rul);

        RequestAddCookie<MessageTypeListInfo> request = new RequestAddCookie<>(rul, MessageTypeListInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /*
      读消息
     */
    public static void readPushMessage(int userid, int messId, Response.Listener<ResultCodeInfo> listener, Response.ErrorListener errorListener) {
        // Marks one message read by message_id for this user.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userid);
            jsonObject.put("message_id", messId);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "readPushMessageRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/push_message/readPushMessage";
        MyLog.i(TAG, "readPushMessageUrl=" + rul);

        RequestAddCookie<ResultCodeInfo> request = new RequestAddCookie<>(rul, ResultCodeInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /*
   读全部消息
    */
    public static void readAllMessage(int userid, String largeType, Response.Listener<ResultCodeInfo> listener, Response.ErrorListener errorListener) {
        // largeType goes out as message_largetype, so the mark-all applies per message category.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userid);
            jsonObject.put("message_largetype", largeType);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "readPushMessageRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/push_message/readAllPushMessage";
        MyLog.i(TAG, "readPushMessageUrl=" + rul);

        RequestAddCookie<ResultCodeInfo> request = new RequestAddCookie<>(rul, ResultCodeInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /**
     * 查询GPRS锁经纬度
     */
    public static void getGPRSlcokLocation(int locksId, Response.Listener<GPRSlocationInfo> listener, Response.ErrorListener errorListener) {

        // Sends only locks_id. The reply is parsed into GPRSlocationInfo.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("locks_id", locksId);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "getGPRSlcokInfoRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/locks/gprslock-info";
        MyLog.i(TAG, "getGPRSlcokInfoUrl=" + rul);

        RequestAddCookie<GPRSlocationInfo> request = new RequestAddCookie<>(rul, GPRSlocationInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    // 蓝牙锁

    /**
     * 蓝牙锁上传电量
     */
    public static void pushBluetoothBattery(String lockCode, final int pow, Response.Listener<ResultCodeInfo> listener, Response.ErrorListener errorListener) {

        // The battery level goes out as an int under battery, keyed by locks_code.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("locks_code", lockCode);
            jsonObject.put("battery", pow);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "pushBluetoothBatteryRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/locks/push_bluetooth_battery";
        MyLog.i(TAG, "pushBluetoothBatteryUrl=" + rul);

        RequestAddCookie<ResultCodeInfo> request = new RequestAddCookie<>(rul, ResultCodeInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /**
     * 验证锁号和锁名正确性
     */
    public static void findLockNameByMac(String macCode, String name, Response.Listener<LockNameByMacInfo> listener, Response.ErrorListener errorListener) {

        // Sends the MAC with its advertised name as mac_name, so the server can compare the two.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mac_address", macCode);
            jsonObject.put("mac_name", name);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "findLockNameByMacRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/locks/findLockNameByMac";
        MyLog.i(TAG, "findLockNameByMacUrl=" + rul);

        RequestAddCookie<LockNameByMacInfo> request = new RequestAddCookie<>(rul, LockNameByMacInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    // 智能电闸功能

    /**
     * 获取在线的智能开关
     */
    public static void getlistSmartSwitch(int userid, int page, int row, Response.Listener<SmartBrekerListInfo> listener, Response.ErrorListener errorListener) {

        // deviceName is always sent as "". Sorted order: deviceName, page, rows, user_id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userid);
            jsonObject.put("page", page);
            jsonObject.put("rows", row);
            jsonObject.put("deviceName", "");
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "getlistSmartSwitchRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/sw/listSmartSwitch";
        MyLog.i(TAG, "getlistSmartSwitchUrl=" + rul);

        RequestAddCookie<SmartBrekerListInfo> request = new RequestAddCookie<>(rul, SmartBrekerListInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);

    }

    /**
     * 添加智能开关
     */
    public static void saveSmartSwitch(String name, String deviceCode, String address, int userId,double latitude,double longitude,String areaNo,Response.Listener<ResultCodeInfo> listener, Response.ErrorListener errorListener) {

        // areaNo is sent as deviceType. 'T' sorts before '_', so the order is address, deviceType,
        // device_code, latitude, longitude, name, user_id. NaN coordinates stop the body as in
        // updateMap.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("name", name);
            jsonObject.put("device_code", deviceCode);
            jsonObject.put("address", address);
            jsonObject.put("latitude",latitude);
            jsonObject.put("longitude",longitude);
            jsonObject.put("deviceType",areaNo);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "saveSmartSwitchRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // The path is /IsolatingSwitch/addIsolatingSwitch, not the /sw module used by the other
        // switch calls.
        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/IsolatingSwitch/addIsolatingSwitch";
        MyLog.i(TAG, "saveSmartSwitchUrl=" + rul);

        RequestAddCookie<ResultCodeInfo> request = new RequestAddCookie<>(rul, ResultCodeInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);

    }


    /**
     * 修改智能电闸信息
     */
    public static void updateSmartSwitch(String name, String id, String areaNo, int userId, Response.Listener<ResultCodeInfo> listener, Response.ErrorListener errorListener) {

        // The id argument goes out as mac and areaNo as areaName.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceName", name);
            jsonObject.put("mac", id);
            jsonObject.put("areaName", areaNo);
            jsonObject.put("user_id", userId);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "updateSmartSwitchRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/sw/updateSmartSwitch";
        MyLog.i(TAG, "updateSmartSwitchUrl=" + rul);

        RequestAddCookie<ResultCodeInfo> request = new RequestAddCookie<>(rul, ResultCodeInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);

    }


    /**
     * 查询智能开关的节点信息
     */
    public static void getlistDeviceNodeStatus(String id, int userid, Response.Listener<DeviceNodeStatusInfo> listener, Response.ErrorListener errorListener) {

        // Identifies the switch by mac; the reply lists its node states.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mac", id);
            jsonObject.put("user_id", userid);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "listDeviceNodeStatusRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/sw/listDeviceNodeStatus";
        MyLog.i(TAG, "listDeviceNodeStatusUrl=" + rul);

        RequestAddCookie<DeviceNodeStatusInfo> request = new RequestAddCookie<>(rul, DeviceNodeStatusInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /**
     * 打开或者关闭某一个智能开关
     */
    public static void openOrClose(String type, int user_Id, int number, String id, Response.Listener<ResultCodeInfo> listener, Response.ErrorListener errorListener) {

        // Sorted order: command_type, deviceNodeNumber, mac, user_id. number picks which node on
        // the device is switched.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command_type", type);
            jsonObject.put("user_id", user_Id);
            jsonObject.put("deviceNodeNumber", number);
            jsonObject.put("mac", id);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "openOrCloseRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/sw/openOrClose";
        MyLog.i(TAG, "openOrCloseUrl=" + rul);

        RequestAddCookie<ResultCodeInfo> request = new RequestAddCookie<>(rul, ResultCodeInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /**
     * 设置定时A6
     */
    public static void timingControlA6(String uniqueId, String id, int userId, int ability, String repeat, long opentime, int action, String devicenode, int number, Response.Listener<ResultCodeInfo> listener, Response.ErrorListener errorListener) {

        // Nine signed fields. Sorted order: abilityFlag, app_device_id, deviceNodeNumbers, mac,
        // opcode, repeat, timestamp, timingSerialNumber, user_id. opentime is a long and is sent
        // as timestamp without conversion.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app_device_id", uniqueId);
            jsonObject.put("mac", id);
            jsonObject.put("user_id", userId);
            jsonObject.put("abilityFlag", ability);
            jsonObject.put("repeat", repeat);
            jsonObject.put("timestamp", opentime);
            jsonObject.put("opcode", action);
            jsonObject.put("deviceNodeNumbers", devicenode);
            jsonObject.put("timingSerialNumber", number);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "timingControlA6Requst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/sw/timingControlA6";
        MyLog.i(TAG, "timingControlA6Url=" + rul);

        RequestAddCookie<ResultCodeInfo> request = new RequestAddCookie<>(rul, ResultCodeInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /**
     * 查看定时A6
     */
    public static void listTimingControlA6(String id, Response.Listener<TimingDevListInfo> listener, Response.ErrorListener errorListener) {

        // Reads the timer list for one mac, the same key that timingControlA6 writes.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mac", id);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "listTimingControlA6Requst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/sw/listTimingControlA6";
        // Logs through android.util.Log directly rather than MyLog.
        Log.i(TAG, "listTimingControlA6Url=" + rul);

        RequestAddCookie<TimingDevListInfo> request = new RequestAddCookie<>(rul, TimingDevListInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /**
     * 查询智能开关的告警信息
     */
    public static void listDeviceAlarm(String id, int page, int row, Response.Listener<SwichAlarmsInfo> listener, Response.ErrorListener errorListener) {

        // The page-size key is "row" here but "rows" in getlistSmartSwitch. The key name changes
        // the sort position of that value.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mac", id);
            jsonObject.put("page", page);
            jsonObject.put("row", row);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "listDeviceAlarmRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/sw/listDeviceAlarm";
        MyLog.i(TAG, "listDeviceAlarmUrl=" + rul);

        RequestAddCookie<SwichAlarmsInfo> request = new RequestAddCookie<>(rul, SwichAlarmsInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /**
     * 删除定时A6
     */
    public static void delTimingControlA6(String id, int number, int userId, String uniqueId, Response.Listener<ResultCodeInfo> listener, Response.ErrorListener errorListener) {

        // A timer is named by mac plus timingSerialNumber, the same pair that timingControlA6
        // sets. Sorted order: app_device_id, mac, timingSerialNumber, user_id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mac", id);
            jsonObject.put("timingSerialNumber", number);
            jsonObject.put("user_id", userId);
            jsonObject.put("app_device_id", uniqueId);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "delTimingControlA6Requst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/sw/delTimingControlA6";
        MyLog.i(TAG, "delTimingControlA6Url=" + rul);

        RequestAddCookie<ResultCodeInfo> request = new RequestAddCookie<>(rul, ResultCodeInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /**
     * 漏电检测
     */
    public static void leakageCheck(String mac, int userId, Response.Listener<ResultCodeInfo> listener, Response.ErrorListener errorListener) {

        // Sends mac and user_id to /sw/leakageCheck; the reply is only a result code.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mac", mac);
            jsonObject.put("user_id", userId);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "leakageCheckRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/sw/leakageCheck";
        MyLog.i(TAG, "leakageCheck6Url=" + rul);

        RequestAddCookie<ResultCodeInfo> request = new RequestAddCookie<>(rul, ResultCodeInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /**
     * 智能电闸配置信息
     */
    public static void configDevice(String mac, int userId, String leg, int number, int power, int ele, Response.Listener<ResultCodeInfo> listener, Response.ErrorListener errorListener) {

        // The arguments go out as lineName, nodeNumber, maxPower and maxCurrent. Sorted order:
        // lineName, mac, maxCurrent, maxPower, nodeNumber, user_id.
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("user_id", userId);
            jsonObject.put("mac", mac);
            jsonObject.put("lineName", leg);
            jsonObject.put("nodeNumber", number);
            jsonObject.put("maxPower", power);
            jsonObject.put("maxCurrent", ele);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "configDeviceRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }


        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/sw/configDevice";
        MyLog.i(TAG, "configDeviceUrl=" + rul);

        RequestAddCookie<ResultCodeInfo> request = new RequestAddCookie<>(rul, ResultCodeInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);

    }


    /**
     * 获取用电日志电量和电费
     */
    public static void powerCount(String mac, Response.Listener<PowerCountInfo> listener, Response.ErrorListener errorListener) {

        // Sends only mac to /sw/powerCount; the reply is parsed into PowerCountInfo.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mac", mac);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "powerCountRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/sw/powerCount";
        MyLog.i(TAG, "powerCountUrl=" + rul);

        RequestAddCookie<PowerCountInfo> request = new RequestAddCookie<>(rul, PowerCountInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);

    }


    /**
     * 查询智能用电日志饼状图
     */
    public static void findSmartSwitchLoads(String mac, String dateType, String dateplus1, String dateplus2, Response.Listener<PieElecInfo> listener, Response.ErrorListener errorListener) {

        // The date strings are passed through as given. The log labels reuse the unbind text.
        // Sorted order: date_type, end_date, mac, start_date.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mac", mac);
            jsonObject.put("date_type", dateType);

            jsonObject.put("start_date", dateplus1);
            jsonObject.put("end_date", dateplus2);

            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "unbindRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/sw/findSmartSwitchLoads";
        MyLog.i(TAG, "unbindUrl=" + rul);

        RequestAddCookie<PieElecInfo> request = new RequestAddCookie<>(rul, PieElecInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /**
     * 解绑智能开关
     */
    public static void unbind(int userId, String mac, Response.Listener<ResultCodeInfo> listener, Response.ErrorListener errorListener) {
        // Sends user_id and mac to /sw/unbind; the reply is only a result code.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("mac", mac);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "unbindRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/sw/unbind";
        MyLog.i(TAG, "unbindUrl=" + rul);

        RequestAddCookie<ResultCodeInfo> request = new RequestAddCookie<>(rul, ResultCodeInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }

    /**
     * 刷新电表的温度
     */
    public static void updateTempTimeInterval(String mac,int userId,int areaId, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        // The keys use mUserId and workingAreaId. The reply stays a raw String, and the log labels
        // reuse the timing-list text.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mUserId", userId);
            jsonObject.put("mac", mac);
            jsonObject.put("workingAreaId", areaId);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "listTimingControlA6Requst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/sw/updateTempTimeInterval";
        Log.i(TAG, "listTimingControlA6Url=" + rul);

        RequestAddCookie<String> request = new RequestAddCookie<>(rul, String.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    // 工作区域
    /**
     * 工作区域列表
     */
    public static void appWorkingAreaMenu(int userid, int area, String keyWord, Response.Listener<WorkingAreaMainInfo> listener, Response.ErrorListener errorListener) {

        // keyword is always sent, even when empty. user_id is the other fixed field.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userid);
            // working_area_id is added only for area > 0, so 0 or a negative id sends no area
            // field.
            if (area > 0)
                jsonObject.put("working_area_id", area);
            jsonObject.put("keyword", keyWord);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "appWorkingAreaMenuRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/workingarea/appWorkingAreaMenu";
        MyLog.i(TAG, "appWorkingAreaMenuUrl=" + rul);

        RequestAddCookie<WorkingAreaMainInfo> request = new RequestAddCookie<>(rul, WorkingAreaMainInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }

    /**
     * 工作区域锁具详情页面
     */
    public static void appWorkAreaDetail(int area, String keyWord, int page, Response.Listener<WorkLockInfo> listener, Response.ErrorListener errorListener) {

        // Pages through one area's locks, with keyword and page always present.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("working_area_id", area);
            jsonObject.put("keyword", keyWord);
            jsonObject.put("page", page);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "appWorkAreaDetailRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/workingarea/appWorkAreaDetail";
        MyLog.i(TAG, "appWorkAreaDetailUrl=" + rul);

        RequestAddCookie<WorkLockInfo> request = new RequestAddCookie<>(rul, WorkLockInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }

    /**
     * 工作区域智能开关
     */
    public static void getWorkingAreaSmartSwitch(int area, String keyWord, int page, Response.Listener<WorkSwitchInfo> listener, Response.ErrorListener errorListener) {
        // Same three-field body as appWorkAreaDetail; the endpoint and result type pick the switch
        // list.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("working_area_id", area);
            jsonObject.put("keyword", keyWord);
            jsonObject.put("page", page);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "getWorkingAreaSmartSwitchRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/workingarea/getWorkingAreaSmartSwitch";
        MyLog.i(TAG, "getWorkingAreaSmartSwitchUrl=" + rul);

        RequestAddCookie<WorkSwitchInfo> request = new RequestAddCookie<>(rul, WorkSwitchInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }

    /**
     * 工作区域监控
     */
    public static void getWorkingAreaCamera(int area, String keyWord, int page, Response.Listener<MonitorWorkInfo> listener, Response.ErrorListener errorListener) {
        // Same body again; the reply is parsed into MonitorWorkInfo.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("working_area_id", area);
            jsonObject.put("keyword", keyWord);
            jsonObject.put("page", page);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "getWorkingAreaCameraRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/workingarea/getWorkingAreaCamera";
        MyLog.i(TAG, "getWorkingAreaCameraUrl=" + rul);

        RequestAddCookie<MonitorWorkInfo> request = new RequestAddCookie<>(rul, MonitorWorkInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /**
     * 工作区域锁具定位
     */
    public static void getWorkingAreaLockMap(int area, Response.Listener<FavoritePointInfo> listener, Response.ErrorListener errorListener) {
        // Sends only working_area_id; the reply uses FavoritePointInfo, as getLockMap does.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("working_area_id", area);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "getWorkingAreaLockMapRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/workingarea/getWorkingAreaLockMap";
        MyLog.i(TAG, "getWorkingAreaLockMapUrl=" + rul);

        RequestAddCookie<FavoritePointInfo> request = new RequestAddCookie<>(rul, FavoritePointInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /**
     * 工作区域任务列表
     */
    public static void getWorkingAreaTask(int userid, int page, Response.Listener<WorkTaskInfo> listener, Response.ErrorListener errorListener) {
        // Sends user_id and page to /workingarea/getWorkingAreaTask.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userid);
            jsonObject.put("page", page);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "getWorkingAreaTaskRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/workingarea/getWorkingAreaTask";
        MyLog.i(TAG, "getWorkingAreaTaskUrl=" + rul);

        RequestAddCookie<WorkTaskInfo> request = new RequestAddCookie<>(rul, WorkTaskInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /**
     * 工作区域锁具日志
     */
    public static void getWorkingAreaLockLog(int userid, int page, int type, int area, Response.Listener<WorkAreaLockLogInfo> listener, Response.ErrorListener errorListener) {
        // device_type decides which logs come back. The same endpoint serves
        // getWorkingAreaSwitchLog.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userid);
            jsonObject.put("page", page);
            jsonObject.put("device_type", type);
            jsonObject.put("workingAreaId", area);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "getWorkingAreaLogsRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Shared with the switch-log call, so only device_type and the response class tell the two
        // apart.
        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/workingarea/getWorkingAreaLogs";
        MyLog.i(TAG, "getWorkingAreaLogsUrl=" + rul);

        RequestAddCookie<WorkAreaLockLogInfo> request = new RequestAddCookie<>(rul, WorkAreaLockLogInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }

    /**
     * 工作区域环境设备日志
     */
    public static void environmentLogList(int userid, int page, int area, Response.Listener<InfraredLogBean> listener, Response.ErrorListener errorListener) {
        // Uses camel-case userId and workingAreaId. Sorted order: page, userId, workingAreaId.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userid);
            jsonObject.put("page", page);
            jsonObject.put("workingAreaId", area);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "getWorkingAreaLogsRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/environmentDevice/environmentLogList";
        MyLog.i(TAG, "getWorkingAreaLogsUrl=" + rul);

        RequestAddCookie<InfraredLogBean> request = new RequestAddCookie<>(rul, InfraredLogBean.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }

    /**
     * 工作区域智能开关日志
     */
    public static void getWorkingAreaSwitchLog(int userid, int page, int type, int area, Response.Listener<WorkAreaSwitchLogInfo> listener, Response.ErrorListener errorListener) {
        // Builds the same body as getWorkingAreaLockLog but parses into WorkAreaSwitchLogInfo, so
        // the caller's type value must match.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userid);
            jsonObject.put("page", page);
            jsonObject.put("device_type", type);
            jsonObject.put("workingAreaId", area);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "getWorkingAreaLogsRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/workingarea/getWorkingAreaLogs";
        MyLog.i(TAG, "getWorkingAreaLogsUrl=" + rul);

        RequestAddCookie<WorkAreaSwitchLogInfo> request = new RequestAddCookie<>(rul, WorkAreaSwitchLogInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    // 视频监控

    /**
     * 获取4G执法仪列表
     */
    public static void get4GVideoList(int userId, int lineType, String name, Response.Listener<VideoListBean> listener, Response.ErrorListener errorListener) {

        // lineType goes out as online_type and name as device_name, against /apparitor.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("online_type", lineType);
            jsonObject.put("device_name", name);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "select_all_areaRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/apparitor/getApparitorTeamDevice";
        MyLog.i(TAG, "select_all_areaURL=" + rul);

        RequestAddCookie<VideoListBean> request = new RequestAddCookie<>(rul, VideoListBean.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /**
     * 获取4G执法仪服务器地址
     */
    public static void getVideo4GDeviceInfo(Response.Listener<VideoDeviceInfo> listener, Response.ErrorListener errorListener) {

        JSONObject jsonObject = new JSONObject();
        try {

            // The body is empty when signed, so after this call it holds only api_sign.
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "select_all_areaRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/apparitor/getServerInfo";
        MyLog.i(TAG, "select_all_areaURL=" + rul);

        RequestAddCookie<VideoDeviceInfo> request = new RequestAddCookie<>(rul, VideoDeviceInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /**
     * 获取视频设备列表
     */
    public static void getVideoList(int userId, int lineType, String name, Response.Listener<VideoListBean> listener, Response.ErrorListener errorListener) {

        // The body matches get4GVideoList, but the endpoint is under /flashlight.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("online_type", lineType);
            jsonObject.put("device_name", name);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "select_all_areaRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/flashlight/getFlashlightTeamDevice";
        MyLog.i(TAG, "select_all_areaURL=" + rul);

        RequestAddCookie<VideoListBean> request = new RequestAddCookie<>(rul, VideoListBean.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }

    /**
     * 获取视频设备服务器信息
     */
    public static void getVideoDeviceInfo(Response.Listener<VideoDeviceInfo> listener, Response.ErrorListener errorListener) {

        // Same empty signed body as getVideo4GDeviceInfo, sent to /flashlight/getServerInfo.
        JSONObject jsonObject = new JSONObject();
        try {

            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "select_all_areaRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/flashlight/getServerInfo";
        MyLog.i(TAG, "select_all_areaURL=" + rul);

        RequestAddCookie<VideoDeviceInfo> request = new RequestAddCookie<>(rul, VideoDeviceInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /**
     * 获取球机服务器信息
     */
    public static void getBallDeviceInfo(Response.Listener<VideoDeviceInfo> listener, Response.ErrorListener errorListener) {

        // Same empty signed body again, sent to /controlball/getServerInfo.
        JSONObject jsonObject = new JSONObject();
        try {

            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "select_all_areaRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/controlball/getServerInfo";
        MyLog.i(TAG, "select_all_areaURL=" + rul);

        RequestAddCookie<VideoDeviceInfo> request = new RequestAddCookie<>(rul, VideoDeviceInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    // 取材登录

    public static void LoginActionMobile(String rul, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        // Takes a complete URL from the caller, and the empty body is never signed.
        JSONObject jsonObject = new JSONObject();

        MyLog.i(TAG, "select_all_areaURL=" + rul);

        // This is the only call here that passes Method.GET explicitly to RequestAddCookie.
        RequestAddCookie<String> request = new RequestAddCookie<>(Method.GET, rul, String.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }



    /*
     * 重新定位电闸地址
     * */
    public static void updateBreakerLocation(String mac,double latitude,double longitude,String address, Response.Listener<WorkAreaConmonInfo> listener, Response.ErrorListener errorListener) {
        // Sorted order: address, latitude, longitude, mac. NaN or infinite coordinates raise
        // JSONException, as in updateMap.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mac",mac);
            jsonObject.put("latitude",latitude);
            jsonObject.put("longitude",longitude);
            jsonObject.put("address",address);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "updateMapRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/sw/updateLocation";
        MyLog.i(TAG, "updateMapUrl=" + rul);

        RequestAddCookie<WorkAreaConmonInfo> request = new RequestAddCookie<>(rul, WorkAreaConmonInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /*
     * 电力房任务列表
     * */
    public static void electricityPlaceTaskList(int userId,int placeId, Response.Listener<TaskListInfo> listener, Response.ErrorListener errorListener) {
        // placeId goes out as eleId.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id",userId);
            jsonObject.put("eleId",placeId);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "updateMapRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/weinan/electricityPlaceTaskList";
        MyLog.i(TAG, "updateMapUrl=" + rul);

        RequestAddCookie<TaskListInfo> request = new RequestAddCookie<>(rul, TaskListInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /*
     * 获取操作步骤
     * */
    public static void getOpreateStep(int taskId,int cabinetId,int operatorId, Response.Listener<TaskOperationListInfo> listener, Response.ErrorListener errorListener) {
        // operatorId goes out as operatorUserId. Sorted order: cabinetId, operatorUserId, taskId.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("taskId",taskId);
            jsonObject.put("cabinetId",cabinetId);
            jsonObject.put("operatorUserId",operatorId);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "updateMapRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/weinan/getOpreateStep";
        MyLog.i(TAG, "updateMapUrl=" + rul);

        RequestAddCookie<TaskOperationListInfo> request = new RequestAddCookie<>(rul, TaskOperationListInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /*
     * 操作步骤推进
     * */
    public static void updateOperateStepStatus(int operationId,String operationSort, Response.Listener<CommonInfo> listener, Response.ErrorListener errorListener) {
        // operationId goes out under the key opreateStepId, spelled as shown, and sort is sent as
        // a string.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opreateStepId",operationId);
            jsonObject.put("sort",operationSort);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "updateMapRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/weinan/updateOpreateStepStatus";
        MyLog.i(TAG, "updateMapUrl=" + rul);

        RequestAddCookie<CommonInfo> request = new RequestAddCookie<>(rul, CommonInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }



    /*
     * 主锁解锁
     * */
    public static void updateLockStatus(int tastId, int lockId, int status,int operationId, Response.Listener<CommonInfo> listener, Response.ErrorListener errorListener) {
        // Sorted order: lockId, opreateStepId, status, taskId. The parameter tastId is sent as
        // taskId.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("taskId",tastId);
            jsonObject.put("lockId",lockId);
            jsonObject.put("status",status);
            jsonObject.put("opreateStepId",operationId);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "updateMapRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/weinan/updateLockStatus";
        MyLog.i(TAG, "updateMapUrl=" + rul);

        RequestAddCookie<CommonInfo> request = new RequestAddCookie<>(rul, CommonInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }



    /*
     * 核对信息
     * */
    public static void updateCheckTask(int userid, int taskId, Response.Listener<CommonInfo> listener, Response.ErrorListener errorListener) {
        // Sends userId and taskId to /weinan/updateCheckTask.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId",userid);
            jsonObject.put("taskId",taskId);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "updateMapRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/weinan/updateCheckTask";
        MyLog.i(TAG, "updateMapUrl=" + rul);

        RequestAddCookie<CommonInfo> request = new RequestAddCookie<>(rul, CommonInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /*
     * 获取当前用户所有电力房详情
     * */
    public static void getElectricityPlace(int userid, Response.Listener<EtcInfo> listener, Response.ErrorListener errorListener) {
        // Sends only userId; the reply is parsed into EtcInfo.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId",userid);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "updateMapRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/weinan/getElectricityPlace";
        MyLog.i(TAG, "updateMapUrl=" + rul);

        RequestAddCookie<EtcInfo> request = new RequestAddCookie<>(rul, EtcInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }



    /*
     * 完成任务
     * */
    public static void finishTaskStatus(int userid, int taskId, Response.Listener<CommonInfo> listener, Response.ErrorListener errorListener) {
        // Same two-field body as updateCheckTask, sent to /weinan/finishTaskStatus.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId",userid);
            jsonObject.put("taskId",taskId);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "updateMapRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/weinan/finishTaskStatus";
        MyLog.i(TAG, "updateMapUrl=" + rul);

        RequestAddCookie<CommonInfo> request = new RequestAddCookie<>(rul, CommonInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /*
     * 获取热点信息
     * */
    public static void getWifiList(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        // Uses the caller's full URL with an empty, unsigned body. The reply stays a raw String.
        JSONObject jsonObject = new JSONObject();
        MyLog.i(TAG, "select_all_areaURL=" + url);
        RequestAddCookie<String> request = new RequestAddCookie<>(url, String.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /*
     * 上传现场的图片
     * */
    public static void uploadLogImg(int userId, int logsId, String imagePath, Callback callback) {
        // The multipart form carries the same two ids that are hashed here.
        JSONObject jsonObject = new JSONObject();
        String sign = "";
        try {
            jsonObject.put("userId",userId);
            jsonObject.put("logId",logsId);
            // Computes the hash that key would store, but keeps it in a local. Sorted keys put
            // logId before userId, so for userId 7 and logsId 42 the values go to ListForString as
            // 42 then 7. If a put fails, sign stays "".
            sign = MD5.getMd5(sortJsonObject(jsonObject) + "API_SIGN_SALT");
            MyLog.i(TAG, "updateMapRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String uploadUrl = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/logs/uploadLogImg";
        MyLog.i(TAG, "updateMapUrl=" + uploadUrl);

        MediaType mediaType = MediaType.parse("image/*");

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        // RequestBody.create with a File reads the file only when OkHttp writes the body. A
        // missing or unreadable path therefore shows up later through the callback, not here.
        File file = new File(imagePath);
        RequestBody body = RequestBody.create(mediaType, file);
        // The form part names must match the keys hashed above: "userId" and "logId", with the
        // signature under "api_sign".
        builder.addFormDataPart("file", file.getName(), body);
        builder.addFormDataPart("userId", String.valueOf(userId));
        builder.addFormDataPart("logId", String.valueOf(logsId));
        builder.addFormDataPart("api_sign",sign);
        MultipartBody build = builder.build();
        Request request = new Request.Builder().url(uploadUrl).post(build).build();
        // A new client is built for each upload, with 1000-second connect, read and write
        // timeouts, so a stalled upload can wait a long time before failing.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(1000, TimeUnit.SECONDS)
                .readTimeout(1000, TimeUnit.SECONDS)
                .writeTimeout(1000, TimeUnit.SECONDS)
                .build();

        Call call = okHttpClient.newCall(request);
        // enqueue returns at once. OkHttp runs the callback on a background thread, so UI work
        // inside it must be posted to the main thread.
        call.enqueue(callback);
    }


    /*
     * 4g云台
     * */
    public static void getVideoControlList(int userId, int page, String deviceName, Response.Listener<VideoBallBean> listener, Response.ErrorListener errorListener) {
        // deviceName goes out as select_name. Sorted order: page, select_name, user_id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id",userId);
            jsonObject.put("page",page);
            jsonObject.put("select_name",deviceName);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "updateMapRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/controlball/getControlBallList";
        MyLog.i(TAG, "updateMapUrl=" + rul);

        RequestAddCookie<VideoBallBean> request = new RequestAddCookie<>(rul, VideoBallBean.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /*
     * 获得有线锁的开锁验证码
     * */
    public static void getWiredLockKey(int userId,String macCode, Response.Listener<WiredLockBean> listener, Response.ErrorListener errorListener) {
        // type is fixed at 1 and is signed. Sorted order: mac, type, userId.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId",userId);
            jsonObject.put("mac",macCode);
            jsonObject.put("type",1);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "updateMapRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/applinelock/bluetoothpwd";
        MyLog.i(TAG, "updateMapUrl=" + rul);

        RequestAddCookie<WiredLockBean> request = new RequestAddCookie<>(rul, WiredLockBean.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /**
     * 解锁授权
     */
    public static void checkMessageCode(String ip, String phone, String name, String mac, String userIp, String userPort, Response.Listener<CommonInfo> listener, Response.ErrorListener errorListener){
        // The ip parameter is the base URL and is not sent in the body. The body's "ip" field
        // carries userIp instead.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("user_phone", phone);
            jsonObject.put("user_name", name);
            jsonObject.put("command_number", mac);
            jsonObject.put("ip", userIp);
            jsonObject.put("port", userPort);

            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "短信开门验证Requst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // The base comes from the caller, not from Constants, and ARG is not used.
        String rul = ip + "/azy_yingji_server/common/send_open_lock_code";
        MyLog.i(TAG, "短信验证Url=" + rul);

        RequestAddCookie<CommonInfo> request = new RequestAddCookie<>( rul, CommonInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);

    }


    /**
     * 授权锁具
     */
    public static void getGrant(String ip, String name, String phone, String mac, String code, String userIp, String userPort, Response.Listener<CommonInfo> listener, Response.ErrorListener errorListener) {
        // Same body as checkMessageCode plus the received code. Sorted order: code,
        // command_number, ip, port, user_name, user_phone.
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("user_phone", phone);
            jsonObject.put("user_name", name);
            jsonObject.put("command_number", mac);
            jsonObject.put("code", code);
            jsonObject.put("ip", userIp);
            jsonObject.put("port", userPort);


            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "短信开门验证Requst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = ip + "/azy_yingji_server/common/check_open_lock_code";
        MyLog.i(TAG, "短信验证Url=" + rul);

        RequestAddCookie<CommonInfo> request = new RequestAddCookie<>(rul, CommonInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /*
     * 获取备用路径
     * */
    public static void getErrorConnect(String url,String userIp,String userPort, Response.Listener<ErrorConnectInfo> listener, Response.ErrorListener errorListener) {
        JSONObject jsonObject = new JSONObject();
        try {
            // userIp and userPort are joined with a colon into one value. For example, host "h"
            // and port "8080" give "h:8080".
            jsonObject.put("server_ip",userIp+":"+userPort);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "短信开门验证Requst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // The base URL is the caller's url, not the configured server.
        String rul = url + "/azy_yingji_server/common/select_spare_server";
        MyLog.i(TAG, "短信验证Url=" + rul);

        RequestAddCookie<ErrorConnectInfo> request = new RequestAddCookie<>(rul, ErrorConnectInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }



    /*
     * 获取设备的列表详情
     * */
    public static void getEnvironmentDeviceList(int userId,int page,String keyWord,int workingAreaId, Response.Listener<EnvironmentDeviceBean> listener, Response.ErrorListener errorListener) {
        // The keyword key here is keyWord, camel case, unlike the "keyword" used elsewhere.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("page", page);
            jsonObject.put("keyWord", keyWord);
            jsonObject.put("working_area_id", workingAreaId);


            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "getWorkingAreaTaskRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/workingarea/getEnvironmentDevice";
        MyLog.i(TAG, "getWorkingAreaTaskUrl=" + rul);

        RequestAddCookie<EnvironmentDeviceBean> request = new RequestAddCookie<>(rul, EnvironmentDeviceBean.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /*
     * 获取红外产品列表
     * */
    public static void getInfraredDeviceList(int userId, Response.Listener<InfraredListBean> listener, Response.ErrorListener errorListener) {
        // Sends userId to /environmentDevice/envGatewayAndDeviceList.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);


            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "getWorkingAreaTaskRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/environmentDevice/envGatewayAndDeviceList";
        MyLog.i(TAG, "getWorkingAreaTaskUrl=" + rul);

        RequestAddCookie<InfraredListBean> request = new RequestAddCookie<>(rul, InfraredListBean.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /*
     * 获取用户所有的工作区域
     * */
    public static void getUserAllWorkingArea(int userId, Response.Listener<WorkListBean> listener, Response.ErrorListener errorListener) {
        // Sends user_id to /new_workingarea/selectUserAllWorkingArea.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);


            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "uncheckedTaskRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/new_workingarea/selectUserAllWorkingArea";
        MyLog.i(TAG, "uncheckedTaskURL=" + rul);

        RequestAddCookie<WorkListBean> request = new RequestAddCookie<>(rul, WorkListBean.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /*
     * 获取工作区域轮播图片
     * */
    public static void getBanner(String baseUrl, Response.Listener<BannerBean> listener, Response.ErrorListener errorListener) {
        JSONObject jsonObject = new JSONObject();
        try {


            // The body is empty when signed, so only api_sign is sent.
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "uncheckedTaskRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Built on the caller's baseUrl, not on Constants or ARG.
        String rul = baseUrl + "/azy_yingji_server/common/selectAppWorkingareaPic";
        MyLog.i(TAG, "uncheckedTaskURL=" + rul);

        RequestAddCookie<BannerBean> request = new RequestAddCookie<>(rul, BannerBean.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /*
     * 获取在线消息和任务列表
     * */
    public static void getWorkMessage(int userId, Response.Listener<WorkMessageBean> listener, Response.ErrorListener errorListener) {
        // Sends user_id; the reply is parsed into WorkMessageBean.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);


            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "uncheckedTaskRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/new_workingarea/selectAllUnreadMessageNum";
        MyLog.i(TAG, "uncheckedTaskURL=" + rul);

        RequestAddCookie<WorkMessageBean> request = new RequestAddCookie<>(rul, WorkMessageBean.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }

    /**
     * 进入某个设备的页面入网
     */
    public static void setInfraredAdd(String deviceId, int userId,int opera, Response.Listener<CommonInfo> listener, Response.ErrorListener errorListener) {

        // opera goes out as type. Sorted order: gatewayDeviceId, type, userId.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gatewayDeviceId", deviceId);
            jsonObject.put("userId", userId);
            jsonObject.put("type",opera);

            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "leakageCheckRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/environmentDevice/gatewayStartNet";
        MyLog.i(TAG, "leakageCheck6Url=" + rul);

        RequestAddCookie<CommonInfo> request = new RequestAddCookie<>(rul, CommonInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }



    /*
     * 获取设备的指令列表
     * */
    public static void getInfraredCommandList(int configId,int userId, Response.Listener<InfraredCommandBean> listener, Response.ErrorListener errorListener) {
        // configId goes out under the bare key "id".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", configId);
            jsonObject.put("userId",userId);


            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "leakageCheckRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/environmentDevice/infraredCommandList";
        MyLog.i(TAG, "leakageCheck6Url=" + rul);

        RequestAddCookie<InfraredCommandBean> request = new RequestAddCookie<>(rul, InfraredCommandBean.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }

    /**
     * 红外产品学习指令
     */
    public static void learnInfraredCommand(String deviceId,int indexConfigId,String commandName, int userId, Response.Listener<CommonInfo> listener, Response.ErrorListener errorListener) {

        // indexConfigId goes out as commandNum. Sorted order: commandName, commandNum, deviceId,
        // userId.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("commandNum", indexConfigId);
            jsonObject.put("commandName",commandName);
            jsonObject.put("userId",userId);

            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "leakageCheckRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/environmentDevice/learnInfraredCommand";
        MyLog.i(TAG, "leakageCheck6Url=" + rul);

        RequestAddCookie<CommonInfo> request = new RequestAddCookie<>(rul, CommonInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }

    /**
     * 红外产品发送指令
     */
    public static void sendInfraredCommand(String deviceId,int indexCommand,int userId, Response.Listener<CommonInfo> listener, Response.ErrorListener errorListener) {

        // indexCommand goes out as commandNum, so the same field names a command in both learning
        // and sending.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("commandNum", indexCommand);
            jsonObject.put("userId",userId);

            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "leakageCheckRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/environmentDevice/sendInfraredCommand";
        MyLog.i(TAG, "leakageCheck6Url=" + rul);

        RequestAddCookie<CommonInfo> request = new RequestAddCookie<>(rul, CommonInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /**
     * 删除指令
     */
    public static void deleteInfraredCommand(int id,int userId, Response.Listener<CommonInfo> listener, Response.ErrorListener errorListener) {

        // Deletes a command by id for this userId.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("userId",userId);

            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "leakageCheckRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/environmentDevice/delInfraredCommand";
        MyLog.i(TAG, "leakageCheck6Url=" + rul);

        RequestAddCookie<CommonInfo> request = new RequestAddCookie<>(rul, CommonInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /*
     * 获取某个工作区域的智能设备
     * */
    public static void envWokringAreaDeviceList(int userId,int workingId,String type, Response.Listener<IntellectSwitchBean> listener, Response.ErrorListener errorListener) {
        // type goes out as deviceType and workingId as workingAreaId.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("workingAreaId", workingId);
            jsonObject.put("userId",userId);
            jsonObject.put("deviceType",type);


            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "leakageCheckRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/environmentDevice/envWokringAreaDeviceList";
        MyLog.i(TAG, "leakageCheck6Url=" + rul);

        RequestAddCookie<IntellectSwitchBean> request = new RequestAddCookie<>(rul, IntellectSwitchBean.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /*
     * 两路开关的在线控制开关
     * */
    public static void controlDoubleSwitch(int userId,String deviceId, int position, int type,Response.Listener<CommonInfo> listener, Response.ErrorListener errorListener) {
        // position goes out as nodeNum and type as control. Sorted order: control, deviceId,
        // nodeNum, userId.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("nodeNum",position);
            jsonObject.put("control",type);
            jsonObject.put("userId",userId);


            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "leakageCheckRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/environmentDevice/controlDoubleSwitch";
        MyLog.i(TAG, "leakageCheck6Url=" + rul);

        RequestAddCookie<CommonInfo> request = new RequestAddCookie<>(rul, CommonInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /*
     * 上传NB锁的电池电量
     * */
    public static void UploadBattery(String uniqueId, int electricity, Response.Listener<UploadBatteryInfo> listener, Response.ErrorListener errorListener) {
        // electricity goes out as power, keyed by unique_id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("unique_id", uniqueId);
            jsonObject.put("power",electricity);


            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "leakageCheckRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/nbpadlock/updateLockPower";
        MyLog.i(TAG, "leakageCheck6Url=" + rul);

        RequestAddCookie<UploadBatteryInfo> request = new RequestAddCookie<>(rul, UploadBatteryInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }



    /**
     * 上传设备告警
     */
    public static void saveAppAlarm(int deviceType, String MAC, String alarmMsg, Response.Listener<CommonInfo> listener, Response.ErrorListener errorListener) {

        // The MAC argument goes out as deviceId. Sorted order: alarmMsg, deviceId, deviceType.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceType", deviceType);
            jsonObject.put("deviceId", MAC);
            jsonObject.put("alarmMsg",alarmMsg);

            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "saveAppAlarm=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/locks/saveAppAlarm";
        MyLog.i(TAG, "saveAppAlarm=" + rul);

        RequestAddCookie<CommonInfo> request = new RequestAddCookie<>(rul, CommonInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }



    /*
     * 查询04NB锁的状态
     * */
    public static void Lock04Epower(String mac, String module, Response.Listener<Lock04Epowerlnfo> listener, Response.ErrorListener errorListener) {
        // module goes out as imei, next to mac.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mac", mac);
            jsonObject.put("imei",module);


            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "leakageCheckRequst=" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/nbpadlock/lock04Epower";
        MyLog.i(TAG, "leakageCheck6Url=" + rul);

        RequestAddCookie<Lock04Epowerlnfo> request = new RequestAddCookie<>(rul, Lock04Epowerlnfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /*
     * 通过萤石平台获取授权码
     * */
    public static void getAccessToken(Response.Listener<AccessInfo> listener, Response.ErrorListener errorListener) {

        // This call sends form parameters instead of a signed JSON body, so no api_sign is added.
        // The key and secret are read from BaseApplication at call time.
        Map<String, String> params = new HashMap<String, String>();

        params.put("appKey", BaseApplication.APP_KEY);
        params.put("appSecret", BaseApplication.APP_SECRET);

        // The base URL comes from Constants.EZVIZ_URL, not from the app server.
        String rul = Constants.EZVIZ_URL + "/token/get";
        MyLog.i(TAG, " getAccessToken = " + rul);
        // FormRequest takes the String map as its form fields.
        FormRequest<AccessInfo> request = new FormRequest<>(rul, params, AccessInfo.class, listener, errorListener, BaseApplication.mContext);

       BaseApplication.mRequestQueue.getCache().clear();
       BaseApplication.mRequestQueue.add(request);

    }


    /*
     * 转动海康威视的监控头
     * */
    public static void hkPresetMove(String accessToken, String deviceSerial, int channelNo, int presetIndex,Response.Listener<Result> listener, Response.ErrorListener errorListener) {

        // The form map takes only Strings, so the int arguments are converted. For example,
        // channelNo 1 becomes "1".
        Map<String, String> params = new HashMap<String, String>();

        params.put("accessToken", accessToken);
        params.put("deviceSerial", deviceSerial);
        params.put("channelNo",String.valueOf(channelNo));
        params.put("index",String.valueOf(presetIndex));

        String rul = Constants.EZVIZ_URL + "/device/preset/move";
        MyLog.i(TAG, " hkPresetMove = " + rul);
        FormRequest<Result> request = new FormRequest<>(rul, params, Result.class, listener, errorListener,BaseApplication.mContext);

        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);

    }


    /*
     * 获取海康威视的球机预设点信息
     * */
    public static void getCruiseList(int userId, int cameraId, Response.Listener<CruiseInfo> listener, Response.ErrorListener errorListener) {
        // camera_id selects whose preset list is returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("camera_id", cameraId);

            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "getCruiseList =" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/camera/hkCameraPresetList";
        MyLog.i(TAG, "getCruiseList=" + rul);

        RequestAddCookie<CruiseInfo> request = new RequestAddCookie<>(rul, CruiseInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);

    }


    /*
     * 查询DM08四锁状态
     * */
    public static void getDm08LockStatus(String lockId,Response.Listener<LockStatus> listener, Response.ErrorListener errorListener) {

        // lockId goes out as locks_code. The path is spelled geiDM08FourLockStatus, as written.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("locks_code", lockId);

            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "getDm08LockStatus =" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/locks/geiDM08FourLockStatus";
        MyLog.i(TAG, "getDm08LockStatus=" + rul);

        RequestAddCookie<LockStatus> request = new RequestAddCookie<>(rul, LockStatus.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);

    }


    /*
     * 获取所有DM083B锁列表
     * */
    public static void getDm083bList(int userId, Response.Listener<Dm083bLockInfo> listener, Response.ErrorListener errorListener) {

        // Sends user_id to /dm083b/getData.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);


            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "get dm083b data =" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG + "/dm083b/getData";
        MyLog.i(TAG, "get dm083b data =" + rul);

        RequestAddCookie<Dm083bLockInfo> request = new RequestAddCookie<>(rul, Dm083bLockInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);

    }


    /**
     * ByteRequest hands the whole download to the listener as one byte array, so the full APK is
     * held in memory when it arrives.
     */
    public static void downLoadApk(Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {

        // Uses the same "jganzhiyun.update" property and default as updateVersionV2, but without
        // the ARG prefix.
        String rul = System.getProperty("jganzhiyun.update", "http://203.0.113.1:8070") + "/android_azy/azy.apk";

        MyLog.i(TAG, " downLoadApk = " + rul);
        ByteRequest mReq = new ByteRequest(rul, listener, errorListener);
        BaseApplication.mRequestQueue.getCache().clear();
        // The tag lets callers cancel with mRequestQueue.cancelAll("downLoadApk"). It is set
        // before add so the request can be found in the queue.
        mReq.setTag("downLoadApk");
        BaseApplication.mRequestQueue.add(mReq);

    }




    /**
     * 获取部门信息
     */
    public static void getDepartmentInfo(int userId, Response.Listener<DepartmentInfo> listener, Response.ErrorListener errorListener) {

        // Sends user_id to /create_apply_task/getDepartmentList.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "getDepartmentInfo =" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG  + "/create_apply_task/getDepartmentList";
        MyLog.i(TAG, "departmentInfo URL=" +rul);

        RequestAddCookie<DepartmentInfo> request = new RequestAddCookie<>(rul, DepartmentInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    /**
     * 获取申请人信息
     */
    public static void getApplicantInfo(int deptId, Response.Listener<ApplicantInfo> listener, Response.ErrorListener errorListener) {

        JSONObject jsonObject = new JSONObject();
        try {
            // user_id is always the empty string here, and it still counts as a signed value.
            jsonObject.put("user_id", "");
            // dept_id is left out when deptId is -1, the same marker findLogs uses.
            if (deptId != -1)
                jsonObject.put("dept_id", deptId);
            key(jsonObject,sortJsonObject(jsonObject));
            MyLog.i(TAG, "getApplicantInfo =" + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String rul = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + ARG  + "/create_apply_task/getOperateUser";
        MyLog.i(TAG, "applicantInfo URL=" +rul);

        RequestAddCookie<ApplicantInfo> request = new RequestAddCookie<>(rul, ApplicantInfo.class, jsonObject, listener, errorListener, BaseApplication.mContext);
        BaseApplication.mRequestQueue.getCache().clear();
        BaseApplication.mRequestQueue.add(request);
    }


    // 添加规则 按英文字母首字母排序
    public static String sortJsonObject(JSONObject jsonObject) {

        // Collects every key, sorts them, and returns the values in that order joined by
        // ListForString.listToString. Keys are not part of the result, so {"a":1,"b":2} and
        // {"c":1,"d":2} give the same string.
        Iterator sIterator = jsonObject.keys();
        List<String> list = new ArrayList<>();
        while (sIterator.hasNext()) {
            list.add((String) sIterator.next());
        }

        // Collections.sort uses String natural order, which compares UTF-16 code units. Uppercase
        // letters come before '_', and '_' comes before lowercase, so "deviceType" precedes
        // "device_code" and "userId" precedes "user_id".
        Collections.sort(list);

        List<Object> list2 = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            try {
                // get cannot miss here because every key came from the same object; the catch
                // exists only because get declares JSONException.
                list2.add(jsonObject.get(list.get(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String str = ListForString.listToString(list2);

        return str;
    }


    private static void key(JSONObject jsonObject,String sort)throws JSONException {
        // The fixed suffix "API_SIGN_SALT" is appended before hashing. Callers compute sort before
        // this method stores api_sign, so the signature never covers itself. Calling key twice
        // would fold the first api_sign into the second hash.
        String api_sign = MD5.getMd5(sort + "API_SIGN_SALT");
        // This put mutates the caller's object. Any field added afterwards is sent but not covered
        // by the signature.
        jsonObject.put("api_sign", api_sign);
    }


    private static String keyLog(String sort) {
        // Same hash as key, but returned instead of stored. It serves insertListLogs, where the
        // hashed object differs from the one sent.
        return MD5.getMd5(sort + "API_SIGN_SALT");
    }

}
