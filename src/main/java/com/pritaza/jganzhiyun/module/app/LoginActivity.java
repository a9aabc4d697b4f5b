/*
 * Runs the login screen and decides where a signed-in user goes next. Typed fields are first
 * filled from preferences, and a history checkbox can load saved accounts from AccountDao. An
 * online login goes in this order: save the server address, check the app version, then send the
 * MD5-hashed password. On success it may offer a password change, then records history, analytics
 * and preferences and opens one of two main screens. Offline login only opens when all four fields
 * match the stored values. Agreeing to the privacy dialog starts SDK setup on a background thread
 * and asks for permissions, and granting storage copies an asset file.
 */
package com.pritaza.jganzhiyun.module.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.adapter.OptionsAdapter;
import com.pritaza.jganzhiyun.module.app.entity.SaveLoginInfo;
import com.pritaza.jganzhiyun.module.app.util.AccountDao;
import com.pritaza.jganzhiyun.module.camera.activity.CameraActivity;
import com.pritaza.jganzhiyun.module.new_work.WorkMainActivity;
import com.pritaza.jganzhiyun.module.security_lock.activity.OfflineSelectActivity;
import com.pritaza.jganzhiyun.module.security_lock.activity.SecurityMainActivity;
import com.pritaza.jganzhiyun.module.security_lock.entity.LogOffLineInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.ResultCodeInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.VersionInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.AppUtils;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.DateUtil;
import com.pritaza.jganzhiyun.util.DeviceUtils;
import com.pritaza.jganzhiyun.util.MD5;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.util.StringUitl;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;
import com.pritaza.jganzhiyun.widget.nicedialog.BaseNiceDialog;
import com.pritaza.jganzhiyun.widget.nicedialog.NiceDialog;
import com.pritaza.jganzhiyun.widget.nicedialog.ViewConvertListener;
import com.pritaza.jganzhiyun.widget.nicedialog.ViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes passed to setPermission after a denial and matched again in onActivityResult
     * when the user returns from the permission screen.
     */
    private static final int REQ_CODE_PERMISSION_LOCATION = 0;
    private static final int REQ_CODE_PERMISSION_STORAGE = 1;
    private static final int REQ_CODE_PERMISSION_MICROPHONE = 2;
    private static final int REQ_CODE_PERMISSION_CAMERA = 3;
    /**
     * Server-reported system version, filled by the version check response and sent with the login
     * request; stays empty until a version response arrives.
     */
    private String systemVersion="";
    /**
     * Handler and thread are only created when the user agrees to the privacy dialog; onDestroy
     * quits the thread.
     */
    private Handler mHandler;
    private HandlerThread mThread;
    /**
     * Version-update dialog, built non-cancelable so the user must pick one of its buttons.
     */
    private CustomDialogSingle dialogv;
    /**
     * Password-advice dialog from the login response; each of its buttons sets it back to null
     * after dismissing.
     */
    CustomDialogSingle dialoginfo;
    /**
     * Assigned only inside the privacy-agree handler; onActivityResult reads it for the
     * location-settings result.
     */
    private LocationManager locationManager;
    private RelativeLayout btLocalLogin;
    private TextView btLogin, btLoginL;
    private TextView btBugly;
    private EditText etUserName, etPassword, etIp, etPort;
    private AccountDao accountDao;
    private CheckBox historyCB;
    private TextView tvServerName;
    private PopupWindow selectPopupWindow;
    private ListView listview;
    private OptionsAdapter optionsAdapter;
    /**
     * Backing list shared with OptionsAdapter; initAddNum refills it from the database each time
     * the history popup opens.
     */
    ArrayList<SaveLoginInfo> datas = new ArrayList<>();
    private List<SaveLoginInfo> historyList;
    /**
     * Local version name parsed as a number, compared against the server's forced and general
     * versions in updateVerions.
     */
    private double version;
    /**
     * Static so every receiver instance shares one player; a new alarm releases the old player
     * first so two loops never play at once.
     */
    private static MediaPlayer keyconnetmp3;


    /**
     * Supplies the layout the base activity inflates.
     */
    @Override
    protected int getLayout() {
        return R.layout.activity_login;
    }

    /**
     * Binds the views, fills them from preferences, wires click handlers and creates the DAO that
     * initData and the history popup later read from. The privacy dialog opens at once while the
     * policy flag is still false.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void initView(Bundle savedInstanceState) {
        setTbVisible(false);
        btLogin = findViewById(R.id.bt_login);
        btLoginL = findViewById(R.id.bt_login_l);
        btBugly = findViewById(R.id.bt_bugly);
        btLocalLogin = findViewById(R.id.bt_local_login);
        etIp = findViewById(R.id.et_ip);
        historyCB = findViewById(R.id.historyCB);
        tvServerName = findViewById(R.id.tv_server_name);
        etPort = findViewById(R.id.et_port);
        etUserName = findViewById(R.id.et_userName);
        etPassword = findViewById(R.id.et_password);
        // Fills the fields from the same preference keys that loginSelectorActivity and
        // getServerIpAndPort write, so the last used account shows up again.
        rememberPassword();
        btBugly.setOnClickListener(this);
        btLogin.setOnClickListener(this);
        btLoginL.setOnClickListener(this);
        btLocalLogin.setOnClickListener(this);
        accountDao = new AccountDao(this);
        // The policy flag only becomes true when the user taps agree in initPrivacy, so cancelling
        // brings the dialog back on the next launch.
        if (!SPUtil.getBoolean("policy", false)) {
            initPrivacy();
        }
    }

    /**
     * Needs accountDao from initView, so it must run after it.
     */
    @Override
    public void initData() {
        // Device id kept globally; requestLogin sends it as the uuid parameter.
        Constants.uuid = DeviceUtils.getUniqueId(this);

        historyList = accountDao.queryAll();
        // The checkbox works as a toggle for the dropdown: checking rebuilds and shows it,
        // unchecking dismisses any popup that exists.
        historyCB.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                initPopuWindow();
            } else {
                if (selectPopupWindow != null) {
                    selectPopupWindow.dismiss();
                }
            }

        });
    }

    /** The environment-alarm siren; BaseApplication registers it, so it sounds after a typed or a saved login. */
    public static class NotificationBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two actions below do anything; any other action falls through the switch
            // untouched.
            switch (intent.getAction()) {
                case "com.example.onlock.application.ALARM_SOUND":  // 延安报警开启
                    Log.i("LoginActivity", "延安报警开启ALARM_SOUND");
                    // Release a player left from an earlier alarm before creating a new one, so
                    // repeated start broadcasts restart the sound instead of stacking loops.
                    if (keyconnetmp3 != null) {
                        keyconnetmp3.release();
                        keyconnetmp3 = null;
                    }
                    keyconnetmp3 = MediaPlayer.create(context, R.raw.alarm_sound);
                    // Looping means the sound keeps playing until a stop broadcast arrives.
                    keyconnetmp3.setLooping(true);
                    keyconnetmp3.start();
                    break;
                case "com.example.onlock.application.NOTIFY_ALARM_SOUND":  // 延安报警关闭
                    Log.i("LoginActivity", "延安报警关闭ALARM_SOUND_NOTIFY");
                    // A stop with no alarm playing is a no-op because the player is null.
                    if (keyconnetmp3 != null) {
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                        keyconnetmp3 = null;
                    }
                    break;
            }
        }
    }

    /**
     * Builds the filter for both alarm actions, so one registration receives both start and stop.
     */
    public static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.onlock.application.ALARM_SOUND");
        intentFilter.addAction("com.example.onlock.application.NOTIFY_ALARM_SOUND");
        return intentFilter;
    }

    /**
     * Builds a fresh popup and adapter on every check, after reloading the saved accounts into
     * datas so the list matches the database.
     */
    private void initPopuWindow() {
        // 用于PopupWindow的View
        initAddNum();
        View contentview = LayoutInflater.from(this).inflate(R.layout.options, null);
        selectPopupWindow = new PopupWindow(contentview);
        selectPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        selectPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        listview = contentview.findViewById(R.id.list);
        optionsAdapter = new OptionsAdapter(LoginActivity.this, datas, accountDao);
        listview.setAdapter(optionsAdapter);
        // Shown under the checkbox and shifted 40 pixels left.
        selectPopupWindow.showAsDropDown(historyCB, -40, 0);
        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable(null, (Bitmap) null));

        // Saved entries keep the address as "ip:port" (see loginSelectorActivity), so it is split
        // back into the two fields; for example "host:8080" gives ip "host" and port "8080".
        listview.setOnItemClickListener((parent, view, position, id) -> {
            String ip = datas.get(position).getIp();
            String name = datas.get(position).getName();
            String password = datas.get(position).getPassword();
            etIp.setText(ip.split(":")[0]);
            etPort.setText(ip.split(":")[1]);
            String user;
            // A name holding a comma only uses the part before it, so "admin,2" fills "admin".
            if (name.contains(",")) {
                user = name.split(",")[0];
            } else {
                user = name;
            }
            etUserName.setText(user);
            // With no saved password the field keeps whatever it already holds.
            if (password != null) {
                etPassword.setText(password);
            }
            selectPopupWindow.dismiss();
            // Unchecking keeps the checkbox in step with the closed popup; the listener's second
            // dismiss does nothing further.
            historyCB.setChecked(false);
            optionsAdapter.notifyDataSetChanged();
        });

    }

    /**
     * Reloads from the database instead of reusing historyList, so entries added after the last
     * login or removed through the adapter are reflected.
     */
    private void initAddNum() {
        datas.clear();
        historyList = accountDao.queryAll();
        datas.addAll(historyList);

    }

    /**
     * Once the history list has been emptied, unchecking the box makes its listener dismiss the
     * popup.
     */
    public void uncheckHistoryIfEmpty() {
        if (datas.size() == 0) {
            historyCB.setChecked(false);
        }
    }

    /**
     * Keys here must match those written after a successful login and by getServerIpAndPort.
     */
    private void rememberPassword() {
        etUserName.setText(SPUtil.getString("USER_NAME", ""));
        etPassword.setText(SPUtil.getString("PASSWORD", ""));
        etIp.setText(SPUtil.getString("ip", ""));
        etPort.setText(SPUtil.getString("port", ""));
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(View v) {
        // User id stored by the last successful online login, passed on to the local and offline
        // screens.
        final int userId = SPUtil.getInt("userId");
        switch (v.getId()) {

            // Points the global server address at JVM system properties (or their fallbacks),
            // builds one offline log entry stamped with the current time and uploads it. Errors
            // are ignored, and only a message code of 1 shows the success toast.
            case R.id.bt_bugly:
                List<LogOffLineInfo> listlogs = new ArrayList<>();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The same timestamp goes into the global BLETIME and the log's operation time.
                Constants.BLETIME = simpleDateFormat.format(new Date());
                Constants.SERVER_IP = System.getProperty("jganzhiyun.debug.ip", "192.168.1.111");
                Constants.SERVER_PORT = System.getProperty("jganzhiyun.debug.port", "8080");
                LogOffLineInfo logOffLineInfo = new LogOffLineInfo();
                logOffLineInfo.setOperation_time(Constants.BLETIME);
                logOffLineInfo.setUser_id(userId);
                logOffLineInfo.setLogs_task_type("蓝牙开锁");
                logOffLineInfo.setKey_code("");
                logOffLineInfo.setLockcode("CA:91:5D:B2:F8:3B");
                logOffLineInfo.setUser_name("123");
                logOffLineInfo.setLock_name("123");
                logOffLineInfo.setTask_name("1234");
                logOffLineInfo.setTask_area("1234");
                logOffLineInfo.setLogs_status("操作成功");
                logOffLineInfo.setLogsType(1);
                logOffLineInfo.setLock_open_type(0);
                listlogs.add(logOffLineInfo);
                AccountRequest.insertListLogs(listlogs, new Response.Listener<ResultCodeInfo>() {
                    @Override
                    public void onResponse(ResultCodeInfo response) {
                        if (response == null) {
                            toast("数据错误");
                            return;
                        }
                        if (response.message == 1) {
                            toast("日志上传成功");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
                break;
            // Local mode: clears the shared device list and marks the login type as "local" before
            // opening the camera screen, with no server request.
            case R.id.bt_local_login: {
                Constants.devList.clear();
                Constants.isLongin = "local";
                Intent intent = new Intent(this, CameraActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;
            }
            case R.id.bt_login:
                // Login is blocked until the privacy policy has been accepted; tapping shows the
                // dialog again instead.
                if (!SPUtil.getBoolean("policy", false)) {
                    initPrivacy();
                } else {
                    final String userName = etUserName.getText().toString().trim();
                    final String password = etPassword.getText().toString().trim();
                    String ip = etIp.getText().toString().trim();
                    String port = etPort.getText().toString().trim();
                    // Fields are checked in order and only the first empty one is reported.
                    if (userName.equals("")) {
                        toast("请输入用户名！");
                        return;
                    }
                    if (password.equals("")) {
                        toast("请输入密码！");
                        return;
                    }
                    if (ip.equals("")) {
                        toast("请输入IP地址！");
                        return;
                    }

                    if (port.equals("")) {
                        toast("请输入端口号！");
                        return;
                    }

                    // The typed address is written to preferences and Constants before any request
                    // is sent; the version check then hides this wait dialog and continues the
                    // login itself.
                    showWaitDialog("正在登录");
                    getServerIpAndPort();
                    updateVerions(userName, password);
                }
                break;

            // Offline login needs the same four fields as online login, then demands that each one
            // equals its stored preference value.
            case R.id.bt_login_l: {
                if (TextUtils.isEmpty(etUserName.getText().toString().trim())) {
                    toast("请输入用户名！");
                    return;
                }
                if (TextUtils.isEmpty(etPassword.getText().toString().trim())) {
                    toast("请输入密码！");
                    return;
                }
                if (TextUtils.isEmpty(etIp.getText().toString().trim())) {
                    toast("请输入IP地址！");
                    return;
                }
                if (TextUtils.isEmpty(etPort.getText().toString().trim())) {
                    toast("请输入端口号！");
                    return;
                }

                // USER_NAME and PASSWORD are only written by a successful online login, so these
                // two checks need a prior success. Ip and port are also written when an online
                // attempt starts, so they match the last attempt even if it failed.
                if (!etUserName.getText().toString().trim().equals(SPUtil.getString("USER_NAME", ""))) {
                    toast("离线登录需在线登录记录！");
                    return;
                }

                if (!etPassword.getText().toString().trim().equals(SPUtil.getString("PASSWORD", ""))) {
                    toast("离线登录需有在线登录记录！");
                    return;
                }

                if (!etIp.getText().toString().trim().equals(SPUtil.getString("ip", ""))) {
                    toast("离线登录需有在线登录记录！");
                    return;
                }

                if (!etPort.getText().toString().trim().equals(SPUtil.getString("port", ""))) {
                    toast("离线登录需有在线登录记录！");
                    return;
                }

                Intent intent = new Intent(this, OfflineSelectActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Shows the policy page in a WebView inside a dialog. Agreeing stores the flag, starts SDK
     * setup on a new background thread, logs whether network and GPS location are on, then asks
     * for all four permission groups unless all are already granted. Cancel only dismisses,
     * leaving the flag false.
     */
    private void initPrivacy() {
        @SuppressLint("InflateParams")
        View wv = LayoutInflater.from(this).inflate(R.layout.webview_policy, null);
        WebView webView = wv.findViewById(R.id.id_web_view);
        //去除缩放按钮
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient());
        // JavaScript is enabled above before the page loads from the configured policy address.
        webView.loadUrl(Constants.privacy);

        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(LoginActivity.this);
        builder.setTitle("用户协议和隐私政策")
                .setContentView(wv)
                .setNegativeButton("同意", (dialog, which) -> {
                    dialog.dismiss();


                    SPUtil.setBoolean("policy", true);
                    mThread = new HandlerThread("policy");
                    mThread.start();
                    // The handler runs on the new thread's looper, so the SDK setup posted next
                    // runs off the main thread.
                    mHandler = new Handler(mThread.getLooper());
                    mHandler.post(new SdkInitThread((Application) BaseApplication.mContext));
                    //GPS是否打开
                    locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    Log.e("Tomas", "网络定位是否打开 " + locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
                    Log.e("Tomas", "GPS是否打开 " + locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));

                    //权限判断
                    boolean permissionsAllYes = AndPermission.hasPermissions(LoginActivity.this, Permission.Group.LOCATION, Permission.Group.STORAGE, Permission.Group.MICROPHONE, Permission.Group.CAMERA);
                    // With every group already granted it goes straight to the location step;
                    // otherwise the grouped request runs first and its results arrive in
                    // initPermissionGranted or initPermissionDeny.
                    if (!permissionsAllYes)
                        requestPermission(Permission.Group.LOCATION, Permission.Group.STORAGE, Permission.Group.MICROPHONE, Permission.Group.CAMERA);
                    else
                        requestLocationPermission("");
                }).setPositiveButton("取消", (dialog, which) -> {
            dialog.dismiss();
        });
        builder.create().show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // quitSafely stops the looper after messages that are already due have run, so posted
        // setup that has started is not cut off mid-queue.
        if (mThread != null) {
            mThread.quitSafely();
        }

        if (mHandler != null) {
            mHandler = null;
        }
    }

    /**
     * Compares the local version with the server's. A newer forced version shows a dialog with
     * only an update button, and login never continues from it. A newer general version offers
     * update or "later", and "later" logs in. Otherwise it logs in directly. Example: local 2.0,
     * server version 2.1 not forced, general 2.0 sets isVersion true but matches neither branch,
     * so login proceeds.
     */
    private void updateVerions(final String userName, final String password) {
        String version = AppUtils.getVersionName(this);
        MyLog.i(TAG, "获取本地版本：" + version);
        // The version name must parse as a plain decimal such as "2.5", since parseDouble throws
        // on any other form.
        this.version = Double.parseDouble(version);
        AccountRequest.updateVersionV2(new Response.Listener<VersionInfo>() {
            @Override
            public void onResponse(VersionInfo response) {
                hideWaitDialog();
                if (response != null) {
                    systemVersion=response.getSystemVersion();
                    double androidVersion = response.getAndroid().getVersion();
                    double androidGeneralVersion = response.getAndroid().getGeneralVersion();
                    // The global flag is true when either server version is newer, even if no
                    // dialog is shown.
                    Constants.isVersion = androidVersion > LoginActivity.this.version || androidGeneralVersion > LoginActivity.this.version;
                    if (androidVersion > LoginActivity.this.version && response.getAndroid().getIsForced() == 1) {
                        MyLog.i(TAG, "强制更新");
                        @SuppressLint("InflateParams") View view = LayoutInflater.from(LoginActivity.this).inflate(R.layout.key_connet, null);
                        TextView key_connet = view.findViewById(R.id.key_connet);
                        key_connet.setText(response.getAndroid().getMessage());
                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(LoginActivity.this);
                        builder.setTitle("发现新版本")
                                .setContentView(view)
                                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Uri intentUri = Uri.parse("https://www.pgyer.com/khv5");
                                        Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }
                                });

                        dialogv = builder.create();
                        dialogv.setCancelable(false);
                        dialogv.show();

                    } else if (androidGeneralVersion > LoginActivity.this.version) {
                        @SuppressLint("InflateParams") View view = LayoutInflater.from(LoginActivity.this).inflate(R.layout.key_connet, null);
                        TextView key_connet = view.findViewById(R.id.key_connet);
                        key_connet.setText(response.getAndroid().getMessage());
                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(LoginActivity.this);
                        builder.setTitle("发现新版本")
                                .setContentView(view)
                                .setPositiveButton("现在更新", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Uri intentUri = Uri.parse("https://www.pgyer.com/khv5");
                                        Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        loginMain(userName, password);
                                    }
                                });
                        dialogv = builder.create();
                        dialogv.setCancelable(false);
                        dialogv.show();
                    } else {
                        loginMain(userName, password);
                    }
                } else {
                    // A null body stops here without logging in.
                    toast("版本检测请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On network failure the wait dialog is closed, the update flag cleared and login
                // is not attempted.
                hideWaitDialog();
                toast("版本检测失败");
                Constants.isVersion = false;
                MyLog.e(TAG, "版本检测失败" + error.networkResponse);
            }
        });

    }


    private void loginMain(String userName, String password) {

        login(userName, password);
    }


    /**
     * Only the MD5 hash of the password goes to the server; later steps still read the plain text
     * from the field for the strength check and saving.
     */
    private void login(final String userName, final String password) {
        requestLogin(userName, MD5.getMd5(password));
    }


    /**
     * Login result codes: 0 means wrong credentials, 2 means a disabled account, 1 means success,
     * and any other code is shown in the toast. On success the user id, group name and token go
     * into Constants, with id and group skipped when the user object is null. Then it picks
     * between a weak-password dialog, an overdue-password dialog or going straight to
     * loginSelectorActivity.
     */
    private void requestLogin(final String userName, String password) {
        AccountRequest.login(userName, password, Constants.uuid,systemVersion,new Response.Listener<UserInfo>() {
            @Override
            public void onResponse(final UserInfo info) {
                hideWaitDialog();
                if (info == null) {
                    toast("数据错误！");
                } else if (info.getMessage() == 0) {
                    toast("用户名或密码错误！");
                } else if (info.getMessage() == 2) {
                    toast("您的账户已被停用，无法进行登录！");
                } else if (info.getMessage() == 1) {
                    if (info.getUser() != null) {
                        Constants.user_id = info.getUser().getUser_id();
                        Constants.ug_name = info.getUser().getUg_name();
                    }
                    Constants.token = info.getToken();
                    // Logs only whether a token is present, never its value.
                    MyLog.i(TAG, "token ----" + !TextUtils.isEmpty(Constants.token));
                    int need_update_pwd = info.getNeed_update_pwd();
                    // Checks the plain text still in the field, because the password argument here
                    // is already hashed. This check comes before need_update_pwd, and its ignore
                    // button skips checkLoginPwd.
                    if (!StringUitl.isCorrectPwd(etPassword.getText().toString().trim())){
                        final String pwdInfo = getString(R.string.login_pwd_info);
                        @SuppressLint("InflateParams") View view = LayoutInflater.from(LoginActivity.this).inflate(R.layout.key_connet, null);
                        TextView key_connet = view.findViewById(R.id.key_connet);
                        key_connet.setText(pwdInfo);
                        key_connet.setTextColor(Color.BLACK);
                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(LoginActivity.this);
                        builder.setTitle("密码安全升级")
                                .setContentView(view)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        dialoginfo = null;
                                        // Choosing to change the password opens the change screen
                                        // without saving history or preferences and without
                                        // finishing this screen.
                                        Intent intent = new Intent(LoginActivity.this, ChangePassWordActivity.class);
                                        intent.putExtra("user_info", info.getUser());
                                        startActivity(intent);
                                    }
                                }).setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int which) {
                                dialog.dismiss();
                                dialoginfo = null;
                                loginSelectorActivity(info);
                            }
                        });
                        dialoginfo = builder.create();
                        dialoginfo.show();
                    }else {
                        // An overdue password only prompts when the strength check passed;
                        // ignoring it reports back through checkLoginPwd before continuing.
                        if (need_update_pwd == 1) {
                            CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(LoginActivity.this);
                            builder.setTitle("提示")
                                    .setMessage("系统检测您长时间未修改密码，存在安全隐患，请及时修改密码！")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            dialoginfo = null;
                                            Intent intent = new Intent(LoginActivity.this, ChangePassWordActivity.class);
                                            intent.putExtra("user_info", info.getUser());
                                            startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            dialoginfo = null;
                                            checkLoginPwd(Constants.user_id, info);
                                        }
                                    });
                            dialoginfo = builder.create();
                            dialoginfo.show();
                        } else {
                            loginSelectorActivity(info);
                        }
                    }

                } else {
                    toast("登录失败" + info.getMessage());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.i(TAG, "登录请求失败");
                hideWaitDialog();
                toast("请求失败");
            }
        });
    }



    /**
     * Closes the history popup when the screen pauses; nulling it means the next check builds a
     * fresh one.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
            selectPopupWindow.dismiss();
            selectPopupWindow = null;
        }
    }

    /**
     * Sends the user id and then continues to loginSelectorActivity whether the call succeeds or
     * fails; the response text is not read.
     */
    final void checkLoginPwd(int userId, final UserInfo response) {
        AccountRequest.chechLoginPwd(userId, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                loginSelectorActivity(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.e(TAG, "网络异常");
                loginSelectorActivity(response);
            }
        });
    }

    /**
     * Finishes a successful online login: saves a history entry, sends analytics, writes the
     * account, user object, function list and special needs to preferences, then opens the work
     * screen when the stored selection is "1" (its default) and the security screen otherwise.
     * finish keeps Back from returning to login. response.getUser() must be non-null here, since
     * its id is read without a check.
     */
    public void loginSelectorActivity(final UserInfo response) {

        String serverIp = etIp.getText().toString().trim();

        String name = etUserName.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String serverPort = etPort.getText().toString().trim();
        SaveLoginInfo saveLoginInfo = new SaveLoginInfo();
        // Stored as "ip:port", the format the history popup splits apart again.
        saveLoginInfo.setIp(serverIp + ":" + serverPort);
        saveLoginInfo.setName(name);
        saveLoginInfo.setPassword(password);
        saveLoginInfo.setServerName(response.getServerName());
        accountDao.insert(saveLoginInfo);
        MobclickAgent.onProfileSignIn(serverIp, name);
        //友盟统计
        Map<String, String> searchMap = new HashMap<>();
        searchMap.put("ip", serverIp);
        searchMap.put("ip_port", serverPort);
        searchMap.put("user_name", name);
        // Combines name and current date, for example "admin_" followed by the date string from
        // DateUtil.
        searchMap.put("name_time", name + "_" + DateUtil.getCurrentDate());
        //统计数据以map形式传递
        MobclickAgent.onEventObject(this, "user_info", searchMap);
        Constants.specila_needs = response.getSpecial_needs();

        // These keys feed rememberPassword and the offline-login match on the next visit.
        SPUtil.setString("USER_NAME", name);
        SPUtil.setString("PASSWORD", etPassword.getText().toString().trim());
        SPUtil.setString("ip", serverIp);
        SPUtil.setString("port", serverPort);
        SPUtil.setInt("userId", response.getUser().getUser_id());
        SPUtil.saveObject(BaseApplication.getContext(), "user_info_sp", "userinfo", response.getUser());
        SPUtil.saveFunsList("user_info_funs", response.getFuncs());
        SPUtil.saveSpecilaNeedsList("specila_needs", response.getSpecial_needs());
        // The online status and used flag are written here and nowhere else in this screen.
        SPUtil.setBoolean("isUsed",true);
        SPUtil.setString("status","onLine");

        String select = SPUtil.getString(Constants.select, "1");
        Intent intent = new Intent();
        if (TextUtils.equals("1", select)) {
            intent.setClass(this, WorkMainActivity.class);
        } else {
            intent.putExtra("userInfo", response.getUser());
            intent.setClass(this, SecurityMainActivity.class);
        }
        startActivity(intent);
        finish();
    }


    /**
     * Writes the typed address to preferences and then reads it back into the global server
     * fields, so Constants and preferences hold the same values before any request.
     */
    private void getServerIpAndPort() {
        String serverIp = etIp.getText().toString().trim();
        String serverPort = etPort.getText().toString().trim();
        MyLog.i(TAG, "serverIp=" + serverIp);
        SPUtil.setString("ip", serverIp);
        SPUtil.setString("port", serverPort);

        Constants.SERVER_IP = SPUtil.getString("ip");
        Constants.SERVER_PORT = SPUtil.getString("port");
    }

    /**
     * Opens a store details page for appPkg, optionally limited to the store app named by
     * marketPkg. It returns false for an empty package or when starting the activity throws, for
     * example with no app to handle the market link.
     */
    public boolean launchAppDetail(String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg))
                return false;
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri); // 判断市场地址
            if (!TextUtils.isEmpty(marketPkg))
                intent.setPackage(marketPkg);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //打开应用商店
            startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Only a granted write-storage permission triggers the asset copy; initOffLineMap skips an
     * existing file, so several matching entries do no extra work.
     */
    @Override
    public void initPermissionGranted(List<String> permissions) {
        MyLog.d(TAG, "initPermissionGranted：" + permissions);

        for (int i = 0; i < permissions.size(); i++) {
            if ((permissions.get(i)).contains(Permission.WRITE_EXTERNAL_STORAGE)) {
                //初始化地图
                initOffLineMap();
            }
        }
    }

    /**
     * Only the first denied permission's display name chooses the request code and the dialog
     * text. Location gets its own message; the other groups use the general rationale with all
     * denied names joined with no separator. An unknown name gives code -1 and an empty message.
     * Confirming passes the code to setPermission.
     */
    @Override
    public void initPermissionDeny(Context context, List<String> permissions) {
        List<String> permissionNames = Permission.transformText(context, permissions);
        String message;
        int permissionCode;
        final int requestCode;
        // Matches the display names from transformText; a name not listed here falls to the
        // default.
        switch (permissionNames.get(0)) {
            case "位置信息":
                permissionCode = REQ_CODE_PERMISSION_LOCATION;
                break;
            case "存储空间":
                permissionCode = REQ_CODE_PERMISSION_MICROPHONE;
                break;
            case "麦克风":
                permissionCode = REQ_CODE_PERMISSION_STORAGE;
                break;
            case "相机":
                permissionCode = REQ_CODE_PERMISSION_CAMERA;
                break;
            default:
                permissionCode = -1;
                break;
        }
        switch (permissionCode) {
            case REQ_CODE_PERMISSION_LOCATION:
                requestCode = REQ_CODE_PERMISSION_LOCATION;
                message = context.getString(R.string.message_permission_location_bluetooth, permissionNames.get(0));
                break;
            case REQ_CODE_PERMISSION_MICROPHONE:
                requestCode = REQ_CODE_PERMISSION_STORAGE;
                message = context.getString(R.string.message_permission_rationale, TextUtils.join("", permissionNames));
                break;
            case REQ_CODE_PERMISSION_STORAGE:
                requestCode = REQ_CODE_PERMISSION_MICROPHONE;
                message = context.getString(R.string.message_permission_rationale, TextUtils.join("", permissionNames));
                break;
            case REQ_CODE_PERMISSION_CAMERA:
                requestCode = REQ_CODE_PERMISSION_CAMERA;
                message = context.getString(R.string.message_permission_rationale, TextUtils.join("", permissionNames));
                break;
            default:
                requestCode = -1;
                message = "";
                break;
        }

        // The dialog can be closed by touching outside it or by cancel, and in both cases nothing
        // more is asked.
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_confirm)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog mBaseNiceDialog) {
                        TextView tvTitle = holder.getView(R.id.title);
                        tvTitle.setVisibility(View.VISIBLE);
                        tvTitle.setText(getString(R.string.title_dialog));
                        holder.setText(R.id.sure, R.string.resume);
                        holder.setText(R.id.message, message);

                        holder.setOnClickListener(R.id.cancel, v -> mBaseNiceDialog.dismiss());
                        holder.setOnClickListener(R.id.sure, v -> {
                            mBaseNiceDialog.dismiss();
                            setPermission(requestCode);
                            MyLog.i("initPermissionDeny", message);
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setMargin(20)
                .setShowBottom(false)
                .setOutCancel(true)
                .show(getSupportFragmentManager());
    }

    /**
     * On return from a settings screen each permission code re-checks its group and toasts only on
     * success. The location-settings code instead toasts failure when both network and GPS
     * providers are still off.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_PERMISSION_LOCATION:
                if (AndPermission.hasPermissions(this, Permission.Group.LOCATION)) {
                    toast(getString(R.string.request_permission_location_success));
                }
                break;
            case REQ_CODE_PERMISSION_STORAGE:
                if (AndPermission.hasPermissions(this, Permission.Group.STORAGE))
                    toast(getString(R.string.request_permission_storage_success));
                break;
            case REQ_CODE_PERMISSION_MICROPHONE:
                if (AndPermission.hasPermissions(this, Permission.Group.MICROPHONE))
                    toast(getString(R.string.request_permission_microphone_success));
                break;
            case REQ_CODE_PERMISSION_CAMERA:
                if (AndPermission.hasPermissions(this, Permission.Group.CAMERA))
                    toast(getString(R.string.request_permission_camera_success));
                break;
            case REQ_CODE_LOCATION_SETTINGS:
                if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    toast(getString(R.string.request_permission_fail));
                }
                break;
        }

    }


    /**
     * 初始化离线地图
     */
    private void initOffLineMap() {
        try {
            File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), "data");
            if (!file.exists()) {
                file.mkdir();
            }
            File f = new File(file.getAbsoluteFile(), "style.data");
            if (!f.exists()) {
                // try-with-resources closes the asset stream and the output file even when the
                // copy throws.
                try (InputStream is = getResources().getAssets().open("style.data")) {
                    f.createNewFile();
                    try (FileOutputStream fos = new FileOutputStream(f)) {
                        byte[] bt = new byte[1024];
                        int len = 0;
                        // Copies in 1024-byte chunks until read returns -1, writing only the bytes
                        // read in each pass.
                        while (-1 != (len = is.read(bt))) {
                            fos.write(bt, 0, len);
                        }
                        fos.flush();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
