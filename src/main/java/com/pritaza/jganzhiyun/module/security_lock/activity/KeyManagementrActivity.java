/*
 * Shows the keys returned by the server for the user passed in the intent, with name search in a
 * list header, pull-to-refresh, and a per-key dialog to connect, disconnect or start offline work.
 * For keys whose device name contains JGKEY-03, the offline path runs in order: getInternetTime_ST
 * fetches a server time on a worker thread and stores it in times, the main-thread Handler keeps
 * the stored tasks for Constants.CURRENT_KEY that have not yet ended, and the picked task goes to
 * OfflineAsynTask, which builds the lock id list and sends the offline instruction. Local
 * broadcasts reload the list or close the task dialog after a successful send. State is shared
 * through static Constants fields (MAC, MACNAME, keysInfo, mState, stLockIdList, offlineType) and
 * through the dialog fields, which are cancelled before being replaced.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.app.BluetoothListActivity;
import com.pritaza.jganzhiyun.module.app.util.instructionUtil;
import com.pritaza.jganzhiyun.module.security_lock.adapter.KeyListAdapter;
import com.pritaza.jganzhiyun.module.security_lock.adapter.TaskAdapters;
import com.pritaza.jganzhiyun.module.security_lock.entity.KeysInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.TasksInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.widget.CommomDialog;
import com.pritaza.jganzhiyun.widget.CustomDialog;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class KeyManagementrActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout idRefreshLayout;
    private KeyListAdapter mAdapter;
    private View headerView;
    private EditText etSearch;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Both come from intent extras in initData and default to 0 when absent; they are forwarded to
     * BluetoothListActivity and userId also goes to the key request and the offline instruction.
     */
    private int cID, userId;
    /**
     * dialoge holds the per-key action dialog; the nested dialogs cancel it and set it to null
     * when their flow ends so a later tap starts fresh.
     */
    private CustomDialogSingle dialoge, dialogin, dialogtask, dialogts;
    private CustomDialog dialogkey;
    /**
     * Only one MediaPlayer is kept: every place that plays a sound first stops and releases the
     * previous one before creating the next.
     */
    private MediaPlayer keyconnetmp3;
    private ListView lv_task;
    /**
     * Rebuilt by the Handler on each network-time result; OfflineAsynTask indexes it with the
     * position tapped in the task dialog, so both must see the same list.
     */
    private ArrayList<TasksInfo.TasksBean> cTaskList;
    /**
     * Written on the worker thread in getInternetTime_ST as a yyyyMMddHHmmss string, then parsed
     * by the Handler and passed to the offline instruction, so it is only valid after a time
     * message arrives.
     */
    private String times;
    private BleConnectOptions options;
    /**
     * The first two values are Handler message codes; ST_OFFLINE_BILL_INFO and KEY_STATUS1 are
     * instead written into Constants.mState before an instruction is sent.
     */
    private final int ST_AUTHENTICATE_MSG = 1;
    private final int ST_KEY_TIMING_NET_NOTS = 2;
    private final int ST_OFFLINE_BILL_INFO = 106;
    private final int KEY_STATUS1 = 9;

    /**
     * Bound to the main looper so the worker thread in getInternetTime_ST can hand back its result
     * and the dialogs are built on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ST_KEY_TIMING_NET_NOTS:
                    toast("网络异常");
                    break;
                case ST_AUTHENTICATE_MSG:
                    // Uses the task list saved under SPUtil.TASK_INFO rather than a fresh server
                    // request, keeping only tasks assigned to Constants.CURRENT_KEY.
                    List<TasksInfo.TasksBean> cTaskLists = SPUtil.getTaskInfoList(SPUtil.TASK_INFO);
                    long time = Long.parseLong(times);
                    cTaskList = new ArrayList<>();
                    for (int i = 0; i < cTaskLists.size(); i++) {
                        if (Constants.CURRENT_KEY.equals(cTaskLists.get(i).getKeys_name())) {
                            // Stripping dashes, colons and spaces from the first window's end time
                            // leaves only digits; when those digits follow the same year-to-second
                            // order as times, comparing the two as longs orders them by time, so a
                            // task whose end is equal to or later than the server time is kept.
                            long et = Long.parseLong(cTaskLists.get(i).getTask_time().get(0).getEnd_time().replace("-", "").replace(":", "").replace(" ", "").trim());
                            if (time <= et) {
                                cTaskList.add(cTaskLists.get(i));
                            }
                        }
                    }
                    // An empty result shows a toast and also closes the per-key action dialog,
                    // since there is nothing left to choose.
                    if (cTaskList != null && cTaskList.size() > 0) {
                        View taskView = LayoutInflater.from(KeyManagementrActivity.this).inflate(R.layout.open_lock_task_dailog, null);//自定义按钮界面
                        lv_task = taskView.findViewById(R.id.lv_task);
                        TaskAdapters taskAdapter = new TaskAdapters(KeyManagementrActivity.this, cTaskList);
                        lv_task.setAdapter(taskAdapter);
                        lv_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The wait dialog stays up while the instruction is sent; it is
                                // hidden by the close button here or by the
                                // COLSE_OFFLINE_TASK_WINDOW broadcast.
                                showWaitDialog();
                                new OfflineAsynTask().execute(position);
                            }
                        });
                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(KeyManagementrActivity.this);
                        builder.setTitle("请选择你要脱机的任务").setContentView(taskView).setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                hideWaitDialog();
                                if (dialoge != null) {
                                    dialoge.cancel();
                                    dialoge = null;
                                }
                            }
                        });
                        dialogtask = builder.create();
                        dialogtask.show();
                    } else {
                        toast("没有可脱机的任务");
                        if (dialoge != null) {
                            dialoge.cancel();
                            dialoge = null;
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_key_managementr;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTbTitle(getString(R.string.tv_key_manager));
        //允许手势下拉刷新
        idRefreshLayout = findViewById(R.id.id_refresh_layout);
        mRecyclerView = findViewById(R.id.id_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new KeyListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        headerView = LayoutInflater.from(this).inflate(R.layout.headerview_itemkey, null);
        etSearch = headerView.findViewById(R.id.et_search);
        etSearch.setHint("按钥匙名称搜索");
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is handled; an empty query hides the keyboard
                // but leaves the current list as it is, and returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//判断是否搜索键
                    //收起键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                    String content = etSearch.getText().toString();
                    if (!TextUtils.isEmpty(content)) {
                        changeClient(content);
                    }
                    return true;
                }
                return false;
            }
        });
        mAdapter.addHeaderView(headerView);
        options = new BleConnectOptions.Builder()
                .setConnectRetry(3)   // 连接如果失败重试3次
                .setConnectTimeout(30000)   // 连接超时30s
                .setServiceDiscoverRetry(3)  // 发现服务如果失败重试3次
                .setServiceDiscoverTimeout(20000)  // 发现服务超时20s
                .build();
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // lifetime of this screen.
        registerReceivers();
        //下拉刷新控件
        idRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull re-fetches the whole list; the spinner is stopped in both the success and
                // the error callback of requestKeyList.
                requestKeyList();
            }
        });
    }

    @Override
    public void initData() {
        userId = getIntent().getIntExtra("userId", 0);
        cID = getIntent().getIntExtra("cID", 0);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The wait dialog opened here is closed by whichever callback of requestKeyList runs.
        showWaitDialog();
        requestKeyList();
    }
    /**
     * 按钥匙名称搜索数据
     */
    public void changeClient(String content) {
        // Filters the copy stored in Constants.keysInfo by the last successful request, not the
        // adapter's current data, so each search starts from the full list; the match is a plain
        // substring test on the key name.
        List<KeysInfo.KeysBean> keys = new ArrayList<>();
        for (int i = 0; i < Constants.keysInfo.getKeys().size(); i++) {
            if (Constants.keysInfo.getKeys().get(i).getKeys_name().contains(content)) {
                keys.add(Constants.keysInfo.getKeys().get(i));
            }
        }
        // Replaces the adapter's items while the header with the search box stays in place.
        mAdapter.setNewData(keys);
        mAdapter.notifyDataSetChanged();
    }
    private void registerReceivers() {
        LocalBroadcastManager.getInstance(this).registerReceiver(keyStatusChangeReceiver, keyGattUpdateIntentFilter());
    }
    private final BroadcastReceiver keyStatusChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles the three actions added in keyGattUpdateIntentFilter: a Bluetooth connect
            // and a refresh request both reload the list, and the offline-window action ends the
            // offline flow.
            String action = intent.getAction();
            switch (action) {
                case "com.example.onlock.application.BLUETOOTH_CONNECT":
                    requestKeyList();
                    break;
                case "com.example.onlock.application.COLSE_OFFLINE_TASK_WINDOW":
                    // Closes the task picker, the per-key dialog and the wait dialog, then plays
                    // the success sound through a fresh MediaPlayer after releasing the old one.
                    toast("下发成功");
                    dialogtask.dismiss();
                    if (dialoge != null) {
                        dialoge.cancel();
                        dialoge = null;
                    }
                    hideWaitDialog();
                    if (keyconnetmp3 != null) {
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                    }
                    keyconnetmp3 = MediaPlayer.create(KeyManagementrActivity.this, R.raw.tuojisuccess);
                    keyconnetmp3.start();
                    break;
                case "com.example.onlock.application.REFRESHVIEW":
                    requestKeyList();
                    break;
            }
        }
    };

    private static IntentFilter keyGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.onlock.application.COLSE_OFFLINE_TASK_WINDOW");
        intentFilter.addAction("com.example.onlock.application.REFRESHVIEW");
        intentFilter.addAction("com.example.onlock.application.BLUETOOTH_CONNECT");
        return intentFilter;
    }

    /**
     * Fetches the keys for userId; message 1 means success and stores the result in
     * Constants.keysInfo for later searches, 1000 means the login has expired, and any other code
     * shows a failure toast.
     */
    private void requestKeyList() {
        AccountRequest.findKeys(userId, new Response.Listener<KeysInfo>() {
            @Override
            public void onResponse(KeysInfo keysInfo) {
                hideWaitDialog();
                if (idRefreshLayout != null) {
                    idRefreshLayout.setRefreshing(false);
                }
                if (keysInfo == null) {
                    toast("数据错误");
                    return;
                }
                if (keysInfo.getMessage() == 1) {
                    Constants.keysInfo=keysInfo;
                    mAdapter.setNewData(keysInfo.getKeys());
                } else if (keysInfo.getMessage() == 1000) { //登录信息已失效
                    // The expiry dialog is built once and reused, so repeated 1000 responses show
                    // the same dialog instead of stacking new ones.
                    if (dialogin == null) {
                        View contentView = LayoutInflater.from(KeyManagementrActivity.this).inflate(R.layout.key_connet, null);//自定义按钮界面
                        TextView keyConnet = contentView.findViewById(R.id.key_connet);
                        keyConnet.setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(KeyManagementrActivity.this);
                        builder.setTitle("提示").setContentView(contentView)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Confirming the expired-login prompt calls the
                                        // application's exit; the dialog offers no other button.
                                        BaseApplication.getInstance().exit();
                                    }
                                });
                        dialogin = builder.create();
                    }
                    dialogin.show();
                } else {
                    toast("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyLog.i(TAG, "请求失败！");
                toast("请求失败");
                hideWaitDialog();
                if (idRefreshLayout != null) {
                    idRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Items that are not KeysBean entries, or positions with no item, return before any dialog
        // is built.
        KeysInfo.KeysBean mData = (KeysInfo.KeysBean) adapter.getItem(position);
        if (mData == null) {
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.key_info_windows, null);//自定义按钮界面
        Button connetBluetooth = contentView.findViewById(R.id.bt_connet_bluetooth);
        Button offline = contentView.findViewById(R.id.bt_offline);
        contentView.findViewById(R.id.view_line);
        // The label reflects whether the device at Constants.MAC is connected, which is the
        // globally tracked device and not necessarily the key that was tapped.
        if (BaseApplication.mClient.getConnectStatus(Constants.MAC) == BluetoothProfile.STATE_CONNECTED) {
            connetBluetooth.setText("断 开 连 接");
        } else {
            connetBluetooth.setText("快速连接");
        }
        connetBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action dialog is cancelled before either branch so only one dialog is on
                // screen.
                if (dialoge != null) {
                    dialoge.cancel();
                }
                if (BaseApplication.mClient.getConnectStatus(Constants.MAC) == BluetoothProfile.STATE_CONNECTED) {
                    // A non-null dialogkey means a disconnect prompt is already open; both of its
                    // buttons reset the field so the next tap can build a new one.
                    if (dialogkey == null) {
                        View contentView = LayoutInflater.from(KeyManagementrActivity.this).inflate(R.layout.key_connet, null);//自定义按钮界面
                        TextView keyConnet = contentView.findViewById(R.id.key_connet);
                        keyConnet.setText("已连接设备，是否要断开？");
                        CustomDialog.Builder builder2 = new CustomDialog.Builder(KeyManagementrActivity.this);
                        builder2.setTitle("提示").setContentView(contentView)
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        dialogkey = null;
                                    }
                                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Disconnects the tracked device, then plays the Bluetooth-lost
                                // sound using the release-then-create pattern used for all sounds
                                // here.
                                BaseApplication.mClient.disconnect(Constants.MAC);
                                toast("蓝牙已断开");
                                if (keyconnetmp3 != null) {
                                    keyconnetmp3.stop();
                                    keyconnetmp3.release();
                                }
                                keyconnetmp3 = MediaPlayer.create(KeyManagementrActivity.this, R.raw.bluetoothfal);
                                keyconnetmp3.start();
                                dialog.dismiss();
                                dialogkey = null;
                            }
                        });
                        dialogkey = builder2.create();
                        dialogkey.show();
                    }
                } else {
                    // The location check runs only on API level 23 exactly; when no provider is on
                    // it opens the prompt to the location settings, but execution still continues
                    // to the Bluetooth check below.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                        if (!isGpsEnable()) {
                            CommomDialog dialog = new CommomDialog(KeyManagementrActivity.this, R.style.dialog, "该功能需要开启GPS", new CommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivityForResult(intent, 10);
                                }
                            }).setTitle("提示").setNegativeButton("确定");
                            dialog.show();
                        }
                    }
                    if (mBluetoothAdapter.isEnabled()) {
                        Intent intent = new Intent();
                        intent.setClass(KeyManagementrActivity.this, BluetoothListActivity.class);
                        intent.putExtra("userId", userId);
                        intent.putExtra("cID", cID);
                        // The key's code is passed as "maced" together with the user and cID, so
                        // the device list screen receives which key was chosen.
                        intent.putExtra("maced", mData.getKeys_code());
                        startActivity(intent);
                    } else {
                        toast("请打开蓝牙！");
                    }
                }
            }
        });
        offline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline work is only allowed for the key whose code equals Constants.MAC; a
                // tracked device whose name contains JGLOCK, or one not in the connected state, is
                // refused with a toast.
                if (Constants.MAC != null && Constants.MAC.equals(mData.getKeys_code())) {
                    if (Constants.MACNAME != null && Constants.MACNAME.contains("JGLOCK")) {
                        toast("钥匙未连接");
                        return;
                    }
                    if (Constants.MAC != null && Constants.MAC.equals(mData.getKeys_code())) {
                        if (BaseApplication.mClient.getConnectStatus(Constants.MAC) != BluetoothProfile.STATE_CONNECTED) {
                            toast("钥匙未连接");
                            return;
                        }
                    } else {
                        toast("该钥匙未连接");
                        return;
                    }
                    if (keyconnetmp3 != null) {
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                    }
                    keyconnetmp3 = MediaPlayer.create(KeyManagementrActivity.this, R.raw.tuojibefor);
                    keyconnetmp3.start();
                    View contentView = LayoutInflater.from(KeyManagementrActivity.this).inflate(R.layout.key_connet, null);//自定义按钮界面
                    TextView keyConnet = contentView.findViewById(R.id.key_connet);
                    keyConnet.setText("脱机开锁后请及时上传日志");
                    // Any earlier reminder dialog is cancelled before a new one is stored in
                    // dialogts.
                    if (dialogts != null) {
                        dialogts.cancel();
                    }
                    CustomDialogSingle.Builder builder2 = new CustomDialogSingle.Builder(KeyManagementrActivity.this);
                    builder2.setTitle("提示")
                            .setContentView(contentView).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Confirming the reminder marks the offline type and branches on the
                            // device name: JGKEY-01 sets state 9 and sends statusKey(0) at once,
                            // JGKEY-03 starts the network-time step that leads to the task picker,
                            // and any other name does neither but still saves the istuoji flag.
                            Constants.offlineType = "key";
                            if (Constants.MACNAME.contains("JGKEY-01")) {
                                Constants.mState = KEY_STATUS1;
                                instructionUtil.statusKey(0);
                                if (dialoge != null) {
                                    dialoge.cancel();
                                    dialoge = null;
                                }
                            } else if (Constants.MACNAME.contains("JGKEY-03")) {
                                getInternetTime_ST();
                            }
                            SPUtil.setString("istuoji", "true");
                        }
                    });
                    dialogts = builder2.create();
                    dialogts.show();
                } else {
                    toast("该钥匙未连接");
                }
            }
        });
        // The previous action dialog is cancelled before dialoge is reassigned.
        if (dialoge != null) {
            dialoge.cancel();
        }
        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(this);
        builder.setTitle("选择对【" + mData.getKeys_name() + "】的操作").setContentView(contentView).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();//关闭dialog
            }
        });
        dialoge = builder.create();
        dialoge.show();
    }

    /**
     * 获取网络时间
     */
    private void getInternetTime_ST() {
        // Runs on a new thread because opening a URL connection is network work; the result
        // returns to the main thread only through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                // The pattern matches the digits-only end times compared in the Handler, and it
                // formats in the device's default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                try {
                    URL url = new URL("http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT);//取得资源对象
                    MyLog.i(TAG, "校时服务器：http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT);
                    URLConnection uc = url.openConnection();//生成连接对象
                    uc.connect(); //发出连接
                    // The time comes from the Date header of the response; when the header is
                    // missing getDate returns 0, so times becomes the epoch formatted in local
                    // time.
                    long ld = uc.getDate(); //取得网站日期时间（时间戳）
                    Date date = new Date(ld); //转换为标准时间对象
                    times = sdf.format(date);
                    message.what = ST_AUTHENTICATE_MSG;
                    // The field is copied into a local first because onDestroy sets mHandler to
                    // null on the main thread, and the null check then skips sending once the
                    // screen is gone.
                    Handler handler = mHandler;
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    // Any failure, including a malformed URL or a connection error, sends the
                    // network-error code, which only shows a toast and leaves times unchanged.
                    message.what = ST_KEY_TIMING_NET_NOTS;
                    Handler handler = mHandler;
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs the offline setup for the task at the given cTaskList position off the UI thread, then
     * sends the offline bill instruction with the server time stored in times.
     */
    class OfflineAsynTask extends AsyncTask<Integer, Void, Void> {
        @Override
        protected Void doInBackground(Integer... integers) {
            int position = integers[0];
            int lockGroupSize = cTaskList.get(position).getTask_locks_0().size();
            String starttime = "";
            String endtime = "";
            // When the task has no time window, the start and end stay empty strings and are
            // passed on as they are.
            if (!cTaskList.get(position).getTask_time().isEmpty()) {
                starttime = cTaskList.get(position).getTask_time().get(0).getStart_time();
            }
            if (!cTaskList.get(position).getTask_time().isEmpty()) {
                endtime = cTaskList.get(position).getTask_time().get(0).getEnd_time();
            }
            // A new list replaces the previous one so ids from an earlier task are never mixed in;
            // the nested loops flatten every group's lock ids, so two groups with three and one
            // locks give four ids while lockGroupSize is 2.
            Constants.stLockIdList = new ArrayList<>();
            for (int i = 0; i < lockGroupSize; i++) {
                for (int j = 0; j < cTaskList.get(position).getTask_locks_0().get(i).getLockInfo().size(); j++) {
                    Constants.stLockIdList.add(cTaskList.get(position).getTask_locks_0().get(i).getLockInfo().get(j).getUnique_id());
                }
            }
            // The state code 106 is stored in Constants.mState before the instruction is issued.
            Constants.mState = ST_OFFLINE_BILL_INFO;
            instructionUtil.offlineBillInfo(lockGroupSize, userId, starttime, endtime, times);
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            hideWaitDialog();
        }
    }
    /**
     * 检测GPS是否打开
     *
     * @return
     */
    public boolean isGpsEnable() {
        // Returns true if either the GPS or the network location provider is enabled, not only
        // GPS.
        LocationManager lm = ((LocationManager) getSystemService(Context.LOCATION_SERVICE));
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    @Override
    protected void onDestroy() {
        // Pending Handler messages are removed and the field is nulled, so a result arriving late
        // from the network-time thread is dropped instead of building dialogs on a destroyed
        // screen.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (keyconnetmp3 != null) {
            keyconnetmp3.release();
            keyconnetmp3 = null;
        }
        super.onDestroy();
        // Pairs with registerReceivers in initView so broadcasts no longer reach this screen after
        // it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(keyStatusChangeReceiver);
    }

}
