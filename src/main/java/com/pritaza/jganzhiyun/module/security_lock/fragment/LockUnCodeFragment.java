/*
 * Lists locks that still need coding and lets the user pick a lock and one of its cores. It then
 * sends the coding request in one of three ways: as a device command through instructionUtil, as
 * an OTG broadcast, or straight to the server through AccountRequest.updateLocks. Tapping a row
 * opens an operation dialog whose button routes by lock type, either directly to lockCode or
 * through the core-choice dialog built by doubleCoreLock, whose buttons first set the shared
 * lock_core_name. lockCode picks its path from the connected device's name in Constants.MACNAME,
 * and results that arrive later come back as local broadcasts to LockStatusChangeReceiver, which
 * reports them and reloads the list. The list is paged and can be filtered by a search text and by
 * an area code chosen in a three-level picker.
 */
package com.pritaza.jganzhiyun.module.security_lock.fragment;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.app.BaseFragment;
import com.pritaza.jganzhiyun.module.app.BluetoothListActivity;
import com.pritaza.jganzhiyun.module.app.util.instructionUtil;
import com.pritaza.jganzhiyun.module.security_lock.adapter.LockListAdapter;
import com.pritaza.jganzhiyun.module.security_lock.entity.AreaInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.LocksetInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.ResultCodeInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment is its own row-click and load-more listener, so initView wires onItemClick and
 * onLoadMoreRequested by passing this to the adapter.
 */
public class LockUnCodeFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Values written into the shared Constants.mState just before lockCode sends the matching
     * instructionUtil command; INSTRUCT_RED_DOOR_INFO, ST_OPERATOR_KEY,
     * ST_GET_SECURE_LOCK_INFO_CODE and ST_GET_IMEI_REGISTER are the ones written in this file.
     */
    private final int INSTRUCT_CREA_LOG = 0x04;
    private final int INSTRUCT_RED_DOOR_INFO = 0x0A;
    private final int ST_OPERATOR_KEY = 0x6C;
    private final int ST_GET_SECURE_LOCK_INFO_CODE = 0x6D;  //获取硬加密锁具信息
    private final int ST_GET_IMEI_REGISTER = 0x7D;  //获取NB锁IMEI

    /**
     * Logged-in user read from the "userInfo" argument in initData; its user id goes with every
     * updateLocks request, so initData must have run with that argument before any coding reaches
     * the server.
     */
    private UserInfo.UserBean userBean;

    private SwipeRefreshLayout mRefereshLayout;
    private RecyclerView mRecyclerView;

    private LockListAdapter mAdapter;

    /**
     * One-based page number sent to findLocks. Refresh, search and area pick reset it to 1,
     * load-more raises it, and a failed load-more lowers it again.
     */
    private int page = 1;

    /**
     * Status filter from the "code_type" argument; requestLockList sends "未编码" (uncoded) while it
     * is null.
     */
    private String codeType;

    /*
            双芯锁
            外锁
            内锁
     */

    private final String OUTSIDE_LOCK_CORE_CODE = "1";    //外锁芯
    /**
     * Core codes "1" to "7" are the values that end up in lock_core_name; the core buttons in
     * addDoubleListener pick one, and lockCode compares it with the OTG and Bluetooth codes and,
     * on one device path, sends it to updateLocks.
     */
    private final String INSIDE_LOCK_CORE_CODE = "2";     //内锁芯
    private final String BLUETOOTH_LOCK_CORE_CODE = "3";    //蓝牙锁芯
    private final String GENERAL_LOCK_CORE_CODE = "4";    //普通锁芯
    private final String NB_LOCK_CORE_CODE = "5";       //NB锁芯
    private final String OTG_LOCK_CORE_CODE = "6";      //OTG锁芯
    private final String FOURG_LOCK_CORE_CODE = "7";      //4G锁芯
    /**
     * Static, so it is shared by every instance and outlives the dialog that set it; a value
     * chosen for an earlier lock stays until a later core button or the passive single-core branch
     * overwrites it.
     */
    public static String lock_core_name;

    /**
     * dialoglock holds the per-lock operation dialog from onItemClick and ddialog the core-choice
     * dialog from doubleCoreLock; dialoglock is cancelled before either kind is built, so only the
     * newest operation dialog stays open.
     */
    private CustomDialogSingle ddialog;
    private CustomDialogSingle dialoglock;

    private final String JAGON_3 = "jagon-3";

    /**
     * Static lock id written on the NB device path in lockCode before the IMEI command is sent;
     * this file only writes it.
     */
    public static int NBLOCKID;
    /**
     * IMEI copied from BluetoothListActivity.mImeiStr on the NB_LOCK_IMEI broadcast and sent by
     * updateLocks; when lockCode calls updateLocks directly it keeps its previous value, null at
     * first.
     */
    private String imeiStr;
    /**
     * Lock id saved by lockCode on the IMEI paths, because the server update in updateLocks may
     * run later from the broadcast receiver with no lock bean in hand.
     */
    private int jgLocksId;
    /**
     * Lock-kind label set by doubleCoreLock and switched on by both core buttons and by
     * updateLocks; it must be set before a core button is pressed, because a Java switch on a null
     * String throws NullPointerException.
     */
    private String LockType;

    /**
     * Display names compared with getLock_core_name() of a lock's first coded core, so they must
     * be spelled exactly as the lock info returns them; a match disables that core's button and
     * appends "(已编码)" (coded).
     */
    private final String OUTSIDE_LOCK_CORE = "外锁芯"; //外锁芯
    private final String INSIDE_LOCK_CORE = "内锁芯"; //内锁芯
    private final String BLUETOOTH_LOCK_CORE = "蓝牙锁芯"; //蓝牙锁芯
    private final String NB_LOCK_CORE = "NB锁芯"; //NB锁芯
    private final String GENERAL_LOCK_CORE = "普通锁芯"; //普通锁芯
    private final String OTG_LOCK_CORE = "OTG锁芯"; //OTG锁芯
    private final String FOURG_LOCK_CORE = "4G锁芯"; //4G锁芯

    /**
     * argCode is the area filter sent to findLocks; argCode1 and argCode2 hold the first- and
     * second-level codes used as fallbacks while a picker selection is resolved.
     */
    private String argCode = "";
    private String argCode1 = "";
    private String argCode2 = "";
    private String searchText = "";

    private boolean isSearch = false;
    private boolean isSearch_code = false;

    private MediaPlayer keyconnetmp3;
    private CustomDialogSingle dialogin;
    /**
     * Receives the local broadcasts listed in makeGattUpdateIntentFilter; it is registered in
     * initView and unregistered in onDestroy. Coding outcomes hide the wait dialog and set
     * Constants.mState to 4, and only success also plays the sound and reloads the list.
     */
    private final BroadcastReceiver LockStatusChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                // On success the operation dialog is closed and the list is reloaded with the
                // current page, search text and area filter, so the rows show the lock's new
                // status.
                case "com.example.onlock.application.LOCK_CODE_SUCCESS":
                    toast("编码成功");
                    hideWaitDialog();
                    if (dialoglock != null) {
                        dialoglock.cancel();
                    }
                    com.pritaza.jganzhiyun.util.Constants.mState = 4;
                    // The old player is stopped and released before a new one is created, because
                    // each MediaPlayer.create returns a fresh player that holds native resources
                    // until it is released.
                    if (keyconnetmp3 != null) {
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                    }
                    keyconnetmp3 = MediaPlayer.create(mContext, R.raw.bianmasuccess);
                    keyconnetmp3.start();
                    requestLockList();
                    break;
                case "com.example.onlock.application.LOCK_CODE_DEFEAT":
                    com.pritaza.jganzhiyun.util.Constants.mState = 4;
                    hideWaitDialog();
                    break;
                case "com.example.onlock.application.LOCK_CODE_ED":
                    toast("锁具已安装");
                    hideWaitDialog();
                    com.pritaza.jganzhiyun.util.Constants.mState = 4;
                    break;
                case "com.example.onlock.application.LOCK_CODE_YC":
                    toast("编码失败");
                    hideWaitDialog();
                    com.pritaza.jganzhiyun.util.Constants.mState = 4;
                    break;
                // A new search clears the area codes and restarts at page 1; initData then
                // re-reads the arguments, shows the wait dialog and loads. The text comes from the
                // "search" extra and is null if the sender left it out.
                case "com.example.onlock.application.LOCK_SEARCH_NUCODE":
                    page = 1;
                    argCode = "";
                    argCode1 = "";
                    argCode2 = "";
                    searchText = intent.getStringExtra("search");
                    initData();
                    break;
                // Opens the area picker; the tree is fetched first in initAreaDate, and the picker
                // appears only after a successful reply.
                case "com.example.onlock.application.LOCK_MANAGER_UNCODE":
                    areaSelector();
                    break;
                case "com.example.onlock.application.ST_GET_SECURE_INFO_LOCATION_OFF_BROAD":
                    toast("钥匙与锁具未连接或断开");
                    hideWaitDialog();
                    break;
                // The wait dialog stays up while the device restarts; a one-shot Timer hides it
                // 4000 ms later and reports the restart as done.
                case "com.example.onlock.application.RESTART_SUCCESSFULLY":
                    toast("编码成功,正在重启...");
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            hideWaitDialog();
                            toast("重启完成");
                        }
                    };
                    Timer timer = new Timer();
                    timer.schedule(task, 4000);
                    break;
                // Second half of the IMEI paths: lockCode saved jgLocksId before asking the device
                // for its IMEI, and this handler copies the IMEI from
                // BluetoothListActivity.mImeiStr and sends both through updateLocks.
                case "com.example.onlock.application.NB_LOCK_IMEI":
                    imeiStr = BluetoothListActivity.mImeiStr;
                    updateLocks();
                    break;
            }
        }
    };

    /**
     * Picker data: areaList1 holds first-level names, areaList2.get(i) the second-level names
     * under first-level i, and areaList3.get(i).get(j) the third-level names under second-level j,
     * so the picker's three selected indexes address these lists directly. area2, area3 and area3s
     * are scratch lists rebuilt in showAreaSelector.
     */
    private Map areaMap = new HashMap<>();
    List<String> area2;
    List<String> area3;
    List<List<String>> area3s;
    List<String> areaList1 = new ArrayList<>();
    List<List<String>> areaList2 = new ArrayList<>();
    List<List<List<String>>> areaList3 = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.activity_lock_list;
    }

    @Override
    protected void initView(View view) {
        mRefereshLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_refresh_layout);
        mRefereshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        mRecyclerView = (RecyclerView) view.findViewById(R.id.id_recycler_view);

        // Vertical list; the adapter's load-more listener is bound to this RecyclerView, so
        // reaching the end of the list calls onLoadMoreRequested.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new LockListAdapter();
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        // Pull-to-refresh drops every filter, both search and area, and reloads page 1; the swipe
        // spinner is the only progress shown, and requestLockList stops it on a successful reply
        // or an error.
        mRefereshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                argCode = "";
                argCode1 = "";
                argCode2 = "";
                searchText = "";

                requestLockList();
            }
        });

        // Registered once per initView call; onDestroy unregisters it.
        registerReceivers();
    }

    @Override
    public void initData() {
        // Arguments are read on every call, including calls from the search broadcast; with no
        // bundle, userBean and codeType keep their previous values, null at first.
        Bundle bundle = getArguments();
        if (bundle != null) {
            userBean = (UserInfo.UserBean) bundle.getSerializable("userInfo");
            codeType = bundle.getString("code_type");
        }
        showWaitDialog();
        requestLockList();
    }

    private void registerReceivers() {
        // LocalBroadcastManager delivers only broadcasts sent through it inside this app, which is
        // also how broadcastUpdates sends the OTG request.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(LockStatusChangeReceiver, makeGattUpdateIntentFilter());
    }

    /**
     * Static because it touches no instance state; an action listed here has an effect only if
     * LockStatusChangeReceiver has a matching case.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("com.example.onlock.application.LOCK_SEARCH_NUCODE");
        intentFilter.addAction("com.example.onlock.application.LOCK_MANAGER_UNCODE");

        intentFilter.addAction("com.example.onlock.application.LOCK_CODE_DEFEAT");
        intentFilter.addAction("com.example.onlock.application.LOCK_CODE_SUCCESS");
        intentFilter.addAction("com.example.onlock.application.LOCK_CODE_ED");
        intentFilter.addAction("com.example.onlock.application.LOCK_CODE_YC");
        intentFilter.addAction("com.example.onlock.application.NB_LOCK_IMEI");

        intentFilter.addAction("com.example.onlock.application.ST_GET_SECURE_INFO_LOCATION_OFF_BROAD");  //钥匙未连接
        intentFilter.addAction("com.example.onlock.application.RESTART_SUCCESSFULLY");  //设备重启完成

        return intentFilter;
    }

    /**
     * Loads one page of locks for the current page, search text, area code and status. Message 1
     * replaces the adapter data on page 1, appends on later pages and ends load-more when a later
     * page is empty; 1000 shows the login-expired dialog; other values toast a failure.
     */
    private void requestLockList() {
        AccountRequest.findLocks(page, searchText, argCode, codeType != null ? codeType : "未编码", new Response.Listener<LocksetInfo>() {
            @Override
            public void onResponse(LocksetInfo info) {
                hideWaitDialog();
                if (info == null) {
                    toast("数据错误");
                } else {
                    if (info.getMessage() == 1) {
                        if (mRefereshLayout != null) {
                            mRefereshLayout.setRefreshing(false);
                        }
                        List<LocksetInfo.LocksBean> data = info.getLocks();
                        // Example: page 3 returning no locks calls loadMoreEnd, which stops
                        // further load-more calls and leaves page at 3; page 1 returning nothing
                        // goes to setNewData and shows an empty list.
                        if (page > 1 && (data == null || data.size() < 1)) {
                            mAdapter.loadMoreEnd();
                            toast("无更多内容");
                        } else {
                            if (page > 1) {
                                mAdapter.addData(data);
                                mAdapter.loadMoreComplete();
                            } else {
                                mAdapter.setNewData(info.getLocks());
                            }
                        }
                    } else if (info.getMessage() == 1000) {

                        // The login-expired dialog is built once; each 1000 reply to this request
                        // shows it again. Its button exits through BaseApplication.
                        if (dialogin == null) {
                            @SuppressLint("InflateParams") View contentView = LayoutInflater.from(mContext).inflate(R.layout.key_connet, null);
                            TextView key_connet = (TextView) contentView.findViewById(R.id.key_connet);
                            key_connet.setText("登录信息已失效，请重新登录");
                            CustomDialogSingle.Builder bb = new CustomDialogSingle.Builder(mContext);
                            bb.setTitle("提示").setContentView(contentView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    BaseApplication.getInstance().exit();
                                }
                            });
                            dialogin = bb.create();
                        }
                        dialogin.show();
                    } else {
                        toast("请求失败");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.i(TAG, "请求失败！");
                // A failed load-more steps the page back, so the next load-more asks for the same
                // page again: a failure on page 3 leaves page at 2, and the retry raises it back
                // to 3. A failure on page 1 leaves page unchanged.
                if (page > 1) {
                    page--;
                    mAdapter.loadMoreFail();
                }
                toast("请求失败");
                hideWaitDialog();
                mRefereshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        requestLockList();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        LocksetInfo.LocksBean lockInfoBean = (LocksetInfo.LocksBean) adapter.getItem(position);

        // The tapped row's bean is captured by the button handler, so routing uses that lock even
        // if the list reloads while the dialog is open.
        @SuppressLint("InflateParams") View contentView = LayoutInflater.from(mContext).inflate(R.layout.lock_code_item, null);
        //设置我们自己定义的布局文件作为弹出框的Content
        Button bt_lock_number = contentView.findViewById(R.id.bt_lock_number);
        bt_lock_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialoglock != null) {
                    dialoglock.cancel();
                }
                //无电OTG
                if (lockInfoBean.getLockType().getPower_code().equals("no_power") && (lockInfoBean.getLockType().getLock_type_code().equals("OTG") || lockInfoBean.getLockType().getLock_type_code().equals("no_power_OTG"))) {
                    if (Constants.USBCONNECT) {
                        Constants.mLockId = lockInfoBean.getLocks_id();
                        broadcastUpdates("com.example.onlock.application.GET_OTG_ID");
                    } else {
                        toast("手机与锁未连接");
                    }
                } else if (lockInfoBean.getLockType().getLock_type_code().contains("NB")) {  //NB锁
                    // At most two unlock methods counts as a single-core NB lock, which goes
                    // straight to lockCode over Bluetooth without setting lock_core_name. With
                    // three or more, for example "NB5" with three methods, the core-choice dialog
                    // from doubleCoreLock is shown instead.
                    if (lockInfoBean.getUnlockMethod().size() <= 2) {  //单芯锁
                        if (BaseApplication.mClient.getConnectStatus(Constants.MAC) != BluetoothProfile.STATE_CONNECTED) {
                            toast("蓝牙未连接");
                            return;
                        }
                        lockCode(lockInfoBean);
                    } else {
                        doubleCoreLock(lockInfoBean);
                    }
                } else if (lockInfoBean.getLockType().getLock_type_code().contains("4G")) {  //4G
                    doubleCoreLock(lockInfoBean);
                } else if (lockInfoBean.getLockType().getLock_type_code().equals("double_core") || lockInfoBean.getLockType().getLock_type_code().equals("bluetooth")) {  //双芯锁
                    // Either link is enough here: with USB connected, the Bluetooth check is
                    // skipped.
                    if (!Constants.USBCONNECT) {
                        if (BaseApplication.mClient.getConnectStatus(Constants.MAC) != BluetoothProfile.STATE_CONNECTED) {
                            toast("蓝牙或OTG未连接");
                            return;
                        }
                    }
                    doubleCoreLock(lockInfoBean);
                } else if (lockInfoBean.getLockType().getPower_code().equals("no_power") && lockInfoBean.getLockType().getLock_type_code().equals("single_core")) {  //无源单芯锁
                    if (BaseApplication.mClient.getConnectStatus(Constants.MAC) != BluetoothProfile.STATE_CONNECTED) {
                        toast("蓝牙未连接");
                        return;
                    }
                    // The passive single-core lock has only the general core, so its code is fixed
                    // here instead of being chosen with a core button.
                    lock_core_name = GENERAL_LOCK_CORE_CODE;
                    lockCode(lockInfoBean);
                } else {
                    toast("锁具类型不存在");
                }
            }
        });

//设置contentView
        if (dialoglock != null) {
            dialoglock.cancel();
        }
        CustomDialogSingle.Builder ccb = new CustomDialogSingle.Builder(mContext);
        ccb.setTitle("选择对【" + lockInfoBean.getLocks_name() + "】操作").setContentView(contentView).setNegativeButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialoglock = ccb.create();
        // The dialog is shown only while the hosting activity is not finishing, because Android
        // cannot attach a dialog window to a finishing activity.
        if (!requireActivity().isFinishing())
            dialoglock.show();
    }

    /**
     * Builds the core-choice dialog. For the lock's type code it labels the two buttons with the
     * two core names, sets LockType for addDoubleListener, disables a button whose core is already
     * coded and stops when two cores are coded. It calls dialoglock.isShowing() without a null
     * check, so onItemClick must have created that dialog first.
     */
    private void doubleCoreLock(LocksetInfo.LocksBean lockInfoBean) {
        @SuppressLint("InflateParams") View contentView1 = LayoutInflater.from(mContext).inflate(R.layout.doble_dailog, null);
        //设置我们自己定义的布局文件作为弹出框的Content
        Button btLeft = (Button) contentView1.findViewById(R.id.btLeft);
        Button btRight = (Button) contentView1.findViewById(R.id.btRight);

        // A type code with no case here leaves the layout's own button texts and the previous
        // LockType in place, and the dialog is still shown.
        switch (lockInfoBean.getLockType().getLock_type_code()) {
            case "double_core":
                if (BaseApplication.mClient.getConnectStatus(Constants.MAC) != BluetoothProfile.STATE_CONNECTED) {
                    toast("蓝牙未连接");
                    return;
                }
                // Passive double-core locks need a Bluetooth link and are refused for one
                // device-name family before any button is labelled.
                if (Constants.MACNAME.contains("JGLOCK")) {
                    toast("锁具类型不符合");
                    return;
                } else {
                    btLeft.setText(OUTSIDE_LOCK_CORE);
                    btRight.setText(INSIDE_LOCK_CORE);
                    LockType = "无源双芯锁";
                    // Only the first lock-info entry is compared with the core names, so one coded
                    // core disables its button; a second entry means both cores are coded and no
                    // dialog is shown. Example: a single entry named "外锁芯" disables the left
                    // button and labels it "外锁芯(已编码)".
                    if (lockInfoBean.getLockInfo() != null && lockInfoBean.getLockInfo().size() > 0) {
                        if (lockInfoBean.getLockInfo().get(0).getLock_core_name().equals(OUTSIDE_LOCK_CORE)) {  //已编码，灰色显示，不可选中
                            btLeft.setEnabled(false);
                            btLeft.setText(lockInfoBean.getLockInfo().get(0).getLock_core_name() + "(已编码)");
                        }
                        if (lockInfoBean.getLockInfo().get(0).getLock_core_name().equals(INSIDE_LOCK_CORE)) {  //已编码，灰色显示，不可选中
                            btRight.setEnabled(false);
                            btRight.setText(lockInfoBean.getLockInfo().get(0).getLock_core_name() + "(已编码)");
                        }
                        if (lockInfoBean.getLockInfo().size() == 2) {
                            if (dialoglock.isShowing()) {
                                dialoglock.cancel();
                            }
                            toast("该锁具已经被安装");
                            return;
                        }
                    }
                }
                break;
            case "bluetooth":
                // Each unlock method is checked in turn: a "key" method sets the Bluetooth and
                // general-core labels, and an "OTG" method sets the Bluetooth and OTG labels. When
                // both appear, the later one in the list decides the labels and LockType.
                for (int i = 0; i < lockInfoBean.getUnlockMethod().size(); i++) {
                    if (lockInfoBean.getUnlockMethod().get(i).getUnlock_method_code().equals("key")) {
                        if (BaseApplication.mClient.getConnectStatus(Constants.MAC) != BluetoothProfile.STATE_CONNECTED) {
                            toast("蓝牙未连接");
                            return;
                        }
                        if (Constants.MACNAME.contains("JGLOCKNB") || Constants.MACNAME.contains("CMU812")) {
                            toast("锁具类型不符合");
                            return;
                        }
                        btLeft.setText(BLUETOOTH_LOCK_CORE);
                        btRight.setText(GENERAL_LOCK_CORE);
                        LockType = "蓝牙锁";
                        if (lockInfoBean.getLockInfo() != null && lockInfoBean.getLockInfo().size() > 0) {
                            if (lockInfoBean.getLockInfo().get(0).getLock_core_name().equals(BLUETOOTH_LOCK_CORE)) {  //已编码，灰色显示，不可选中
                                btLeft.setEnabled(false);
                                btLeft.setText(lockInfoBean.getLockInfo().get(0).getLock_core_name() + "(已编码)");
                            }
                            if (lockInfoBean.getLockInfo().get(0).getLock_core_name().equals(GENERAL_LOCK_CORE)) {  //已编码，灰色显示，不可选中
                                btRight.setEnabled(false);
                                btRight.setText(lockInfoBean.getLockInfo().get(0).getLock_core_name() + "(已编码)");
                            }
                            if (lockInfoBean.getLockInfo().size() == 2) {
                                if (dialoglock.isShowing()) {
                                    dialoglock.cancel();
                                }
                                toast("该锁具已经被安装");
                                return;
                            }
                        }
                    } else if (lockInfoBean.getUnlockMethod().get(i).getUnlock_method_code().equals("OTG")) {
                        if (Constants.MACNAME.contains("JGKEY")) {
                            toast("锁具类型不符合");
                            return;
                        }
                        btLeft.setText(BLUETOOTH_LOCK_CORE);
                        btRight.setText(OTG_LOCK_CORE);
                        LockType = "蓝牙OTG锁";
                        if (lockInfoBean.getLockInfo() != null && lockInfoBean.getLockInfo().size() > 0) {
                            if (lockInfoBean.getLockInfo().get(0).getLock_core_name().equals(BLUETOOTH_LOCK_CORE)) {  //已编码，灰色显示，不可选中
                                btLeft.setEnabled(false);
                                btLeft.setText(lockInfoBean.getLockInfo().get(0).getLock_core_name() + "(已编码)");
                            }
                            if (lockInfoBean.getLockInfo().get(0).getLock_core_name().equals(OTG_LOCK_CORE)) {  //已编码，灰色显示，不可选中
                                btRight.setEnabled(false);
                                btRight.setText(lockInfoBean.getLockInfo().get(0).getLock_core_name() + "(已编码)");
                            }
                            if (lockInfoBean.getLockInfo().size() == 2) {
                                if (dialoglock.isShowing()) {
                                    dialoglock.cancel();
                                }
                                toast("该锁具已经被安装");
                                return;
                            }
                        }
                    }
                }
                break;

            // As with bluetooth, later unlock methods overwrite earlier labels. Both methods set
            // LockType "NB锁", so addDoubleListener treats them alike, and an OTG method without
            // USB returns without showing the dialog.
            case "NB":  //NB锁
                for (int i = 0; i < lockInfoBean.getUnlockMethod().size(); i++) {
                    if (lockInfoBean.getUnlockMethod().get(i).getUnlock_method_code().equals("key")) {
                        if (BaseApplication.mClient.getConnectStatus(Constants.MAC) != BluetoothProfile.STATE_CONNECTED) {
                            toast("蓝牙未连接");
                            return;
                        }
                        btLeft.setText(NB_LOCK_CORE);
                        btRight.setText(GENERAL_LOCK_CORE);
                        LockType = "NB锁";
                        if (lockInfoBean.getLockInfo() != null && lockInfoBean.getLockInfo().size() > 0) {
                            if (lockInfoBean.getLockInfo().get(0).getLock_core_name().equals(NB_LOCK_CORE)) {  //已编码，灰色显示，不可选中
                                btLeft.setEnabled(false);
                                btLeft.setText(lockInfoBean.getLockInfo().get(0).getLock_core_name() + "(已编码)");
                            }
                            if (lockInfoBean.getLockInfo().get(0).getLock_core_name().equals(GENERAL_LOCK_CORE)) {  //已编码，灰色显示，不可选中
                                btRight.setEnabled(false);
                                btRight.setText(lockInfoBean.getLockInfo().get(0).getLock_core_name() + "(已编码)");
                            }
                            if (lockInfoBean.getLockInfo().size() == 2) {
                                if (dialoglock.isShowing()) {
                                    dialoglock.cancel();
                                }
                                toast("该锁具已经被安装");
                                return;
                            }
                        }
                    } else if (lockInfoBean.getUnlockMethod().get(i).getUnlock_method_code().equals("OTG")) {
                        if (!Constants.USBCONNECT) {
                            toast("手机未通过数据线连接锁具");
                            return;
                        } else {
                            btLeft.setText(NB_LOCK_CORE);
                            btRight.setText(OTG_LOCK_CORE);
                            LockType = "NB锁";
                            if (lockInfoBean.getLockInfo() != null && lockInfoBean.getLockInfo().size() > 0) {
                                if (lockInfoBean.getLockInfo().get(0).getLock_core_name().equals(NB_LOCK_CORE)) {  //已编码，灰色显示，不可选中
                                    btLeft.setEnabled(false);
                                    btLeft.setText(lockInfoBean.getLockInfo().get(0).getLock_core_name() + "(已编码)");
                                }
                                if (lockInfoBean.getLockInfo().get(0).getLock_core_name().equals(OTG_LOCK_CORE)) {  //已编码，灰色显示，不可选中
                                    btRight.setEnabled(false);
                                    btRight.setText(lockInfoBean.getLockInfo().get(0).getLock_core_name() + "(已编码)");
                                }
                                if (lockInfoBean.getLockInfo().size() == 2) {
                                    if (dialoglock.isShowing()) {
                                        dialoglock.cancel();
                                    }
                                    toast("该锁具已经被安装");
                                    return;
                                }
                            }
                        }
                    }
                }
                break;
            // NB5 and 4G react only to an OTG unlock method and make no Bluetooth check here; the
            // core buttons check the device name when pressed.
            case "NB5":  //NB锁
                for (int i = 0; i < lockInfoBean.getUnlockMethod().size(); i++) {
                    if (lockInfoBean.getUnlockMethod().get(i).getUnlock_method_code().equals("OTG")) {
                        btLeft.setText(BLUETOOTH_LOCK_CORE);
                        btRight.setText(OTG_LOCK_CORE);
                        LockType = "NBOTG锁";
                        if (lockInfoBean.getLockInfo() != null && lockInfoBean.getLockInfo().size() > 0) {
                            if (lockInfoBean.getLockInfo().get(0).getLock_core_name().equals(NB_LOCK_CORE)) {  //已编码，灰色显示，不可选中
                                btLeft.setEnabled(false);
                                btLeft.setText(BLUETOOTH_LOCK_CORE + "(已编码)");
                            }
                            if (lockInfoBean.getLockInfo().get(0).getLock_core_name().equals(OTG_LOCK_CORE)) {  //已编码，灰色显示，不可选中
                                btRight.setEnabled(false);
                                btRight.setText(lockInfoBean.getLockInfo().get(0).getLock_core_name() + "(已编码)");
                            }
                            if (lockInfoBean.getLockInfo().size() == 2) {
                                if (dialoglock.isShowing()) {
                                    dialoglock.cancel();
                                }
                                toast("该锁具已经被安装");
                                return;
                            }
                        }
                    }
                }
                break;
            case "4G":  //4G锁
                for (int i = 0; i < lockInfoBean.getUnlockMethod().size(); i++) {
                    if (lockInfoBean.getUnlockMethod().get(i).getUnlock_method_code().equals("OTG")) {
                        btLeft.setText(FOURG_LOCK_CORE);
                        btRight.setText(OTG_LOCK_CORE);
                        LockType = "4GOTG锁";
                        if (lockInfoBean.getLockInfo() != null && lockInfoBean.getLockInfo().size() > 0) {
                            if (lockInfoBean.getLockInfo().get(0).getLock_core_name().equals(FOURG_LOCK_CORE)) {  //已编码，灰色显示，不可选中
                                btLeft.setEnabled(false);
                                btLeft.setText(lockInfoBean.getLockInfo().get(0).getLock_core_name() + "(已编码)");
                            }
                            if (lockInfoBean.getLockInfo().get(0).getLock_core_name().equals(OTG_LOCK_CORE)) {  //已编码，灰色显示，不可选中
                                btRight.setEnabled(false);
                                btRight.setText(lockInfoBean.getLockInfo().get(0).getLock_core_name() + "(已编码)");
                            }
                            if (lockInfoBean.getLockInfo().size() == 2) {
                                if (dialoglock.isShowing()) {
                                    dialoglock.cancel();
                                }
                                toast("该锁具已经被安装");
                                return;
                            }
                        }
                    }
                }
                break;
        }

        // The handlers read LockType and lock_core_name when a button is pressed, not now, so they
        // see the values current at that moment.
        addDoubleListener(btLeft, btRight, lockInfoBean);

//设置contentView
        if (dialoglock != null) {
            dialoglock.cancel();
        }
        CustomDialogSingle.Builder ddb = new CustomDialogSingle.Builder(mContext);
        ddb.setTitle("编码选择").setContentView(contentView1).setNegativeButton("关 闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ddialog = ddb.create();
        if (!requireActivity().isFinishing())
            ddialog.show();
    }

    /**
     * Attaches the core-button handlers. Each maps LockType to a case number, checks that the
     * connected device or USB link fits the chosen core, stores the core code in lock_core_name,
     * closes the choice dialog and calls lockCode. The two buttons number the lock kinds
     * differently, so their case numbers cannot be compared.
     */
    private void addDoubleListener(Button btLeft, Button btRight, LocksetInfo.LocksBean lockInfoBean) {

        btLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Left-button mapping: "蓝牙锁" 0, "蓝牙OTG锁" 1, "无源双芯锁" 2, "NB锁" 3, "NBOTG锁" 4,
                // "4GOTG锁" 5. An unmatched LockType keeps -1, so no case runs and lockCode is
                // called with whatever lock_core_name already holds.
                int type = -1;
                switch (LockType) {
                    case "蓝牙锁":
                        type = 0;
                        break;
                    case "蓝牙OTG锁":
                        type = 1;
                        break;
                    case "无源双芯锁":
                        type = 2;
                        break;
                    case "NB锁":
                        type = 3;
                        break;
                    case "NBOTG锁":
                        type = 4;
                        break;
                    case "4GOTG锁":
                        type = 5;
                        break;
                }
                switch (type) {
                    case 0:
                    case 1:
                        if (Constants.MACNAME.contains("JGKEY") || Constants.MACNAME.contains("JGLOCKNB") || Constants.MACNAME.contains("CMU812")) {
                            toast("类型不匹配，无法编码");
                            return;
                        }
                        lock_core_name = BLUETOOTH_LOCK_CORE_CODE;
                        break;
                    case 2:
                        if (Constants.MACNAME.contains("JGLOCK")) {
                            toast("类型不匹配，无法编码");
                            return;
                        } else {
                            lock_core_name = OUTSIDE_LOCK_CORE_CODE;
                        }
                        break;
                    // For NB locks the left core can be coded only from the NB device family, and
                    // it is stored as core code "3".
                    case 3:
                        if (Constants.MACNAME.contains("JGLOCKNB") || Constants.MACNAME.contains("CMU812")) {
                            lock_core_name = BLUETOOTH_LOCK_CORE_CODE;
                        } else {
                            toast("类型不匹配，无法编码");
                            return;
                        }
                        break;
                    case 4:
                        if (!Constants.MACNAME.contains("JGNBGS04A")) {
                            toast("类型不匹配，无法编码");
                            return;
                        } else {
                            lock_core_name = NB_LOCK_CORE_CODE;
                        }
                        break;
                    case 5:
                        if (!Constants.MACNAME.contains("JG4GGS04D")) {
                            toast("类型不匹配，无法编码");
                            return;
                        } else {
                            lock_core_name = FOURG_LOCK_CORE_CODE;
                        }
                        break;
                }

                ddialog.dismiss();
                lockCode(lockInfoBean);
            }
        });
        btRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Right-button mapping: "蓝牙锁" 0 and "NB锁" 1 pick the general core; "蓝牙OTG锁" 2,
                // "4GOTG锁" 3 and "NBOTG锁" 4 pick the OTG core; "无源双芯锁" 5 picks the inside core.
                // Example: an NB lock's right button takes case 1 and stores "4", unless the
                // device name rules it out.
                int type = -1;
                switch (LockType) {
                    case "蓝牙锁":
                        type = 0;
                        break;
                    case "蓝牙OTG锁":
                        type = 2;
                        break;
                    case "无源双芯锁":
                        type = 5;
                        break;
                    case "NB锁":
                        type = 1;
                        break;
                    case "NBOTG锁":
                        type = 4;
                        break;
                    case "4GOTG锁":
                        type = 3;
                        break;
                }
                switch (type) {
                    case 0:
                    case 1:
                        if (Constants.MACNAME.contains("JGLOCK")) {
                            toast("类型不匹配，无法编码");
                            return;
                        } else {
                            lock_core_name = GENERAL_LOCK_CORE_CODE;
                        }
                        break;
                    case 2:
                    case 3:
                    case 4:
                        // OTG cores need only the USB link; no device-name check is made.
                        if (!Constants.USBCONNECT) {
                            toast("数据线未连接");
                            return;
                        } else {
                            lock_core_name = OTG_LOCK_CORE_CODE;
                        }
                        break;
                    case 5:
                        if (Constants.MACNAME.contains("JGLOCK")) {
                            toast("类型不匹配，无法编码");
                            return;
                        } else {
                            lock_core_name = INSIDE_LOCK_CORE_CODE;
                        }
                        break;
                }

                // The choice dialog is dismissed before coding starts; lockCode then shows its own
                // wait dialog.
                ddialog.dismiss();
                lockCode(lockInfoBean);
            }
        });
    }

    /**
     * Starts coding one lock. It stops if the lock's status is already "已编码" or no network is
     * reachable; otherwise it shows the "编码中" wait dialog and takes the path of the first
     * device-name test that matches Constants.MACNAME. The paths are a device command through
     * instructionUtil, an IMEI request whose answer later reaches updateLocks, a direct server
     * update, or the GET_OTG_ID broadcast; if no test matches, nothing more happens here.
     */
    private void lockCode(LocksetInfo.LocksBean lockInfoBean) {
        if (lockInfoBean.getLocks_status().equals("已编码")) {
            if (dialoglock.isShowing()) {
                dialoglock.cancel();
            }
            toast("该锁具已经被安装");
            return;
        }
        // Coding is refused only when both checks report no connection; the operation dialog is
        // then cancelled and dialoglock set to null.
        if (!AccountRequest.isNetworkAvailable(mContext) && !AccountRequest.isWiFiActive(mContext)) {
            toast("网络异常");
            if (dialoglock != null && dialoglock.isShowing()) {
                dialoglock.cancel();
                dialoglock = null;
            }
        } else {
            showWaitDialog("编码中");
            //如果弹出编码锁芯选择框时，则关闭
            if (dialoglock != null && dialoglock.isShowing()) {
                dialoglock.cancel();
            }
            // Device names are matched with contains, so the order of these tests decides which
            // family wins. This first family reads the lock's info after the lock id and code are
            // stored in Constants.
            if (Constants.MACNAME.contains("JGKEY-01") || Constants.MACNAME.contains("JGLOCK-02")) {
                //锁芯编号  1:外锁   2:内锁   3：蓝牙锁  4：普通锁  5:nb锁 6:OTG锁
                Constants.mLockId = lockInfoBean.getLocks_id();
                Constants.mLockCode = lockInfoBean.getLocks_code();
                com.pritaza.jganzhiyun.util.Constants.mState = INSTRUCT_RED_DOOR_INFO;
                instructionUtil.readLockInfo();
            } else if (Constants.MACNAME.contains("JGKEY-03") || Constants.MACNAME.contains("JGLOCK03")) {
                //锁芯编号  1:外锁   2:内锁   3：蓝牙锁  4：普通锁  5:nb锁 6:OTG锁
                Constants.mLockId = lockInfoBean.getLocks_id();
                //如果进行编码操作，则判断锁具是否安装
                if (BluetoothListActivity.lockStatus == 0) {
                    if (Constants.MACNAME.contains("JGKEY-03")) {
                        com.pritaza.jganzhiyun.util.Constants.mState = ST_OPERATOR_KEY;
                        instructionUtil.stOperatorKey();
                    } else {
                        com.pritaza.jganzhiyun.util.Constants.mState = ST_GET_SECURE_LOCK_INFO_CODE;
                        instructionUtil.getSecureInfo();
                    }
                } else {
                    toast("锁具已安装");
                    hideWaitDialog();
                }
            } else if (Constants.MACNAME.contains("JGLOCKNB") || Constants.MACNAME.contains("CMU812")) { //NB锁具
                //锁芯编号  1:外锁   2:内锁   3：蓝牙锁  4：普通锁  5:nb锁 6:OTG锁
                NBLOCKID = lockInfoBean.getLocks_id();
                com.pritaza.jganzhiyun.util.Constants.mState = ST_GET_IMEI_REGISTER;
                instructionUtil.getNBImei();
            } else if (Constants.MACNAME.contains("XY") || Constants.MACNAME.contains("JGNBGS4A")) {  //nb锁
                //锁芯编号  1:外锁   2:内锁   3：蓝牙锁  4：普通锁  5:nb锁 6:OTG锁
                if (Constants.MACNAME.contains("JGKEY")) {
                    toast("锁具类型不符");
                    return;
                }
                jgLocksId = lockInfoBean.getLocks_id();

                // One name family asks the device for its IMEI and waits for it; the other sends
                // updateLocks at once with whatever imeiStr currently holds.
                if (Constants.MACNAME.contains("JGNBGS4A")) {  //nb锁
                    //这里发送指令判断imei
                    instructionUtil.getImei((byte) 0x01);
                } else {
                    updateLocks();
                }
            } else if (Constants.MACNAME.contains("JGNBGS04A")) {  //nb锁
                jgLocksId = lockInfoBean.getLocks_id();
                // For this family the OTG core goes through the GET_OTG_ID broadcast with the lock
                // id in Constants.mLockId. Any other core asks the device for its IMEI, and the
                // receiver's NB_LOCK_IMEI case then calls updateLocks.
                if (lock_core_name != null && lock_core_name.equals(OTG_LOCK_CORE_CODE)) {
                    Constants.mLockId = lockInfoBean.getLocks_id();
                    System.out.println("OTG_LOCK_CORE_CODE "+Constants.mLockId);
                    broadcastUpdates("com.example.onlock.application.GET_OTG_ID");
                } else {
                    instructionUtil.getImei((byte) 0x01);
                }
            } else if (Constants.MACNAME.contains("JG4GGS04D")) {  //4g锁
                //锁芯编号  1:外锁   2:内锁   3：蓝牙锁  4：普通锁  5:nb锁 6:OTG锁 7:4g锁
                jgLocksId = lockInfoBean.getLocks_id();
                if (lock_core_name != null && lock_core_name.equals(OTG_LOCK_CORE_CODE)) {
                    Constants.mLockId = lockInfoBean.getLocks_id();
                    System.out.println("OTG_LOCK_CORE_CODE "+Constants.mLockId);
                    broadcastUpdates("com.example.onlock.application.GET_OTG_ID");
                } else {
                    instructionUtil.getImei((byte) 0x01);
                }
            } else if (Constants.MACNAME.contains("JGGSS") || Constants.MACNAME.equals("JG-GS03C")) {
                if (lock_core_name.equals(BLUETOOTH_LOCK_CORE_CODE)) {  //蓝牙锁芯
                    //锁芯编号  1:外锁   2:内锁   3：蓝牙锁  4：普通锁  5:nb锁 6:OTG锁
                    AccountRequest.updateLocks(JAGON_3, lockInfoBean.getLocks_id(), Constants.MAC, lock_core_name, userBean.getUser_id(), "", new Response.Listener<ResultCodeInfo>() {
                        @Override
                        public void onResponse(ResultCodeInfo info) {
                            hideWaitDialog();
                            if (info == null) {
                                toast("数据错误");
                                return;
                            }
                            // Same outcome handling as updateLocks: 1 plays the success sound and
                            // reloads the list, 1000 shows the shared login-expired dialog, and
                            // any other value shows the reply's messageText.
                            if (info.message == 1) {
                                com.pritaza.jganzhiyun.util.Constants.mState = 4;
                                if (keyconnetmp3 != null) {
                                    keyconnetmp3.stop();
                                    keyconnetmp3.release();
                                }
                                keyconnetmp3 = MediaPlayer.create(mContext, R.raw.bianmasuccess);
                                keyconnetmp3.start();
                                requestLockList();
                                toast("编码成功");
                            } else if (info.message == 1000) {

                                if (dialogin == null) {
                                    @SuppressLint("InflateParams") View contentView = LayoutInflater.from(mContext).inflate(R.layout.key_connet, null);
                                    TextView key_connet = (TextView) contentView.findViewById(R.id.key_connet);
                                    key_connet.setText("登录信息已失效，请重新登录");
                                    CustomDialogSingle.Builder bb = new CustomDialogSingle.Builder(mContext);
                                    bb.setTitle("提示").setContentView(contentView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            BaseApplication.getInstance().exit();
                                        }
                                    });
                                    dialogin = bb.create();
                                }
                                if (!requireActivity().isFinishing()) {
                                    dialogin.show();
                                }
                            } else {
                                toast(info.messageText);
                                com.pritaza.jganzhiyun.util.Constants.mState = 4;
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // After a network error the player is released and set to null, so the
                            // null check before the next MediaPlayer.create still holds.
                            hideWaitDialog();
                            toast("请求异常");
                            if (keyconnetmp3 != null) {
                                keyconnetmp3.stop();
                                keyconnetmp3.release();
                                keyconnetmp3 = null;
                            }
                        }
                    });
                } else if (lock_core_name.equals(OTG_LOCK_CORE_CODE)) { //OTG锁芯
                    Constants.mLockId = lockInfoBean.getLocks_id();
                    broadcastUpdates("com.example.onlock.application.GET_OTG_ID");
                } else {
                    hideWaitDialog();
                    toast("锁具类型不符");
                }
            } else if (Constants.USBCONNECT) {//OTG锁芯
                Constants.mLockId = lockInfoBean.getLocks_id();
                broadcastUpdates("com.example.onlock.application.GET_OTG_ID");
            }
        }
    }

    /**
     * Sends the server update for the lock in jgLocksId, with the device MAC, the user id and
     * imeiStr. The core code is "7" only when LockType is "4GOTG锁" and the device name is of the
     * 4G family, and "5" otherwise, so a 4G OTG lock coded from another device still sends "5". It
     * runs from lockCode or from the NB_LOCK_IMEI broadcast, so jgLocksId must already be set.
     */
    private void updateLocks() {
        String lockCoreNameId;
        if ("4GOTG锁".equals(LockType) && Constants.MACNAME.contains("JG4GGS04D")) {
            //4G OTG锁使用4G锁芯编号
            lockCoreNameId = "7";
        } else {
            lockCoreNameId = "5";
        }
        AccountRequest.updateLocks(JAGON_3, jgLocksId, Constants.MAC, lockCoreNameId, userBean.getUser_id(), imeiStr, new Response.Listener<ResultCodeInfo>() {
            @Override
            public void onResponse(ResultCodeInfo info) {
                hideWaitDialog();
                if (info == null) {
                    toast("数据错误");
                    return;
                }
                if (info.message == 1) {
                    com.pritaza.jganzhiyun.util.Constants.mState = 4;
                    if (keyconnetmp3 != null) {
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                    }
                    keyconnetmp3 = MediaPlayer.create(mContext, R.raw.bianmasuccess);
                    keyconnetmp3.start();
                    requestLockList();
                    toast("编码成功");
                } else if (info.message == 1000) {
                    if (dialogin == null) {
                        @SuppressLint("InflateParams") View contentView = LayoutInflater.from(mContext).inflate(R.layout.key_connet, null);
                        TextView key_connet = (TextView) contentView.findViewById(R.id.key_connet);
                        key_connet.setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder bb = new CustomDialogSingle.Builder(mContext);
                        bb.setTitle("提示").setContentView(contentView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                BaseApplication.getInstance().exit();
                            }
                        });
                        dialogin = bb.create();
                    }
                    // Shown only while the activity is not finishing; the same dialogin instance
                    // serves requestLockList, lockCode, updateLocks and initAreaDate.
                    if (!requireActivity().isFinishing()) {
                        dialogin.show();
                    }
                } else {
                    toast(info.messageText);
                    com.pritaza.jganzhiyun.util.Constants.mState = 4;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideWaitDialog();
                toast("请求异常");
                if (keyconnetmp3 != null) {
                    keyconnetmp3.stop();
                    keyconnetmp3.release();
                    keyconnetmp3 = null;
                }
            }
        });
    }

    /**
     * Sends an intent with only an action through LocalBroadcastManager, so it reaches receivers
     * registered in this app and not other apps.
     */
    private void broadcastUpdates(final String ACTION) {
        final Intent intent = new Intent(ACTION);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * The picker is rebuilt on every area request; mAreaInfo keeps the last successfully fetched
     * tree.
     */
    private OptionsPickerView<String> pvOptions;
    private AreaInfo mAreaInfo;

    /**
     * The wait dialog stays up until initAreaDate's reply or error hides it.
     */
    private void areaSelector() {
        showWaitDialog();
        initAreaDate();
    }

    /**
     * Fills the three parallel name lists from info and shows the picker at the first entry of
     * each level. Names are split on "/" and only the last segment is shown, so "A/B/C" appears as
     * "C". The lists must be empty on entry, which initAreaDate ensures by clearing them;
     * otherwise new entries would follow old ones and index 0 would point at stale data.
     */
    private void showAreaSelector(final AreaInfo info) {
        pvOptions = new OptionsPickerBuilder(requireActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String area1 = areaList1.get(options1);
                String area2 = areaList2.get(options1).get(option2);
                String area3 = areaList3.get(options1).get(option2).get(options3);

                MyLog.i(TAG, "areaName1=" + area1);
                MyLog.i(TAG, "areaName2=" + area2);
                MyLog.i(TAG, "areaName3=" + area3);

                // Names are mapped back to codes by scanning info again and comparing last
                // segments; the loops never stop early, so with repeated names the last match
                // wins. A code of "0" falls back one level: first "A" code "10", second "B" code
                // "0" and third "C" code "0" give argCode2 "10" and then argCode "10".
                for (int i = 0; i < info.getArea().size(); i++) {
                    if (info.getArea().get(i).getArea_name().equals(area1)) {
                        argCode1 = info.getArea().get(i).getArea_code(); //一级区域code
                        for (int j = 0; j < info.getArea().get(i).getSecond_area().size(); j++) {
                            String[] area_name_second = info.getArea().get(i).getSecond_area().get(j).getArea_name().split("/");
                            String region_name_second = area_name_second[area_name_second.length - 1];
                            //二级区域code
                            argCode2 = info.getArea().get(i).getSecond_area().get(j).getArea_code().equals("0") ? argCode1 : info.getArea().get(i).getSecond_area().get(j).getArea_code();
                            if (region_name_second.equals(area2)) {
                                //三级区域code
                                for (int k = 0; k < info.getArea().get(i).getSecond_area().get(j).getThird_area().size(); k++) {
                                    String[] area_name_third = info.getArea().get(i).getSecond_area().get(j).getThird_area().get(k).getArea_name().split("/");
                                    if (area_name_third[area_name_third.length - 1].equals(area3)) {
                                        argCode = info.getArea().get(i).getSecond_area().get(j).getThird_area().get(k).getArea_code().equals("0") ? argCode2 : info.getArea().get(i).getSecond_area().get(j).getThird_area().get(k).getArea_code();
                                    }
                                }
                            }
                        }
                    }
                }
                // The search text is kept, so the area filter combines with any active search; the
                // list restarts at page 1 with the wait dialog shown.
                page = 1;
                showWaitDialog();
                requestLockList();
            }
        })
                .setCyclic(false, false, false)
                .build();
        // area2 and area3s are new lists for each first-level entry, and area3 is new for each
        // second-level entry, so lists already added are never changed by later iterations.
        for (int i = 0; i < info.getArea().size(); i++) {
            areaList1.add(info.getArea().get(i).getArea_name());

            area2 = new ArrayList<>();
            area3s = new ArrayList<>();
            for (int j = 0; j < info.getArea().get(i).getSecond_area().size(); j++) {
                String[] area_name_second = info.getArea().get(i).getSecond_area().get(j).getArea_name().split("/");
                String region_name_second = area_name_second[area_name_second.length - 1];

                area2.add(region_name_second);

                //三级区域
                area3 = new ArrayList<>();
                for (int k = 0; k < info.getArea().get(i).getSecond_area().get(j).getThird_area().size(); k++) {
                    String[] area_name_third = info.getArea().get(i).getSecond_area().get(j).getThird_area().get(k).getArea_name().split("/");
                    String region_name_third = area_name_third[area_name_third.length - 1];
                    area3.add(region_name_third);
                }
                area3s.add(area3);
            }
            areaList3.add(area3s);
            areaList2.add(area2);
        }

        //设置三级联动数据
        pvOptions.setPicker(areaList1, areaList2, areaList3);

        //设置默认位置
        pvOptions.setSelectOptions(0, 0, 0);
        // Selecting an entry calls the listener above, which resolves the codes and reloads the
        // list.
        pvOptions.show();
    }

    /**
     * Fetches the area tree. On message 1 it clears the three picker lists before showAreaSelector
     * refills them, so repeated picks do not stack old entries; network errors only hide the wait
     * dialog and log.
     */
    private void initAreaDate() {
        AccountRequest.getAreaInfo(new Response.Listener<AreaInfo>() {
            @Override
            public void onResponse(AreaInfo info) {
                hideWaitDialog();
                if (info == null) {
                    toast("数据错误");
                    return;
                }
                if (info.getMessage() == 1) {
                    areaList1.clear();
                    areaList2.clear();
                    areaList3.clear();
                    mAreaInfo = info;
                    showAreaSelector(mAreaInfo);
                } else if (info.getMessage() == 1000) {

                    if (dialogin == null) {
                        @SuppressLint("InflateParams") View contentView = LayoutInflater.from(mContext).inflate(R.layout.key_connet, null);
                        TextView key_connet = (TextView) contentView.findViewById(R.id.key_connet);
                        key_connet.setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder bb = new CustomDialogSingle.Builder(mContext);
                        bb.setTitle("提示").setContentView(contentView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                BaseApplication.getInstance().exit();
                            }
                        });
                        dialogin = bb.create();
                    }
                    if (!requireActivity().isFinishing()) {
                        dialogin.show();
                    }
                } else {
                    toast("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideWaitDialog();
                MyLog.e(TAG, "网络异常");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(LockStatusChangeReceiver);
        if (keyconnetmp3 != null) {
            keyconnetmp3.release();
            keyconnetmp3 = null;
        }
    }
}
