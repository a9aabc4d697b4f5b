/*
 * Shows the server's paged list of locks, and uploads the phone's location for a lock once that
 * lock is proved to be the one attached to the key. initView registers a local broadcast receiver
 * and wires paging; initData reads the fragment arguments and makes the first request, and
 * pull-to-refresh, search, area filter and load-more all reuse requestLockList with the shared
 * page, searchText and argCode. Tapping an item opens an action dialog whose buttons are bound to
 * that lock. The location button stores the lock's ids, then reaches the handler's RIGHT_LOCK
 * check directly or through a broadcast. A match starts AMap locating, and a later fix sends the
 * coordinates to the server.
 */
package com.pritaza.jganzhiyun.module.security_lock.fragment;

import android.bluetooth.BluetoothProfile;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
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
import com.pritaza.jganzhiyun.module.security_lock.activity.LockMapctivity;
import com.pritaza.jganzhiyun.module.security_lock.activity.NBDataActivity;
import com.pritaza.jganzhiyun.module.security_lock.activity.SearchLockLogActivity;
import com.pritaza.jganzhiyun.module.security_lock.activity.SecurityMainActivity;
import com.pritaza.jganzhiyun.module.security_lock.adapter.LockListAdapter;
import com.pritaza.jganzhiyun.module.security_lock.entity.AreaInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.LocksetInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.ResultCodeInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.util.StringUitl;
import com.pritaza.jganzhiyun.widget.CustomDialog;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click, location, item-click and load-more listener, so the adapter and the
 * AMap client call back into this instance.
 */
public class LockCodeFragment extends BaseFragment implements View.OnClickListener, AMapLocationListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LockListAdapter mAdapter;
    /**
     * Reassigned on each item tap from the freshly inflated dialog layout, so listeners always
     * attach to the buttons of the dialog being shown.
     */
    private Button bt_look_map, bt_search_log, bt_look_location;
    private Button bt_search_data;
    private double lat, lon;
    private AMapLocationClient mLocationClient;//定位发起端
    private AMapLocationClientOption mLocationOption;//定位参数
    /**
     * Set to true when any tapped item finds the lock_map_navigation permission; nothing here sets
     * it back, so it stays true for later map launches.
     */
    private boolean lock_map_navigation;
    /**
     * These state values are written to Constants.mState before the matching device instruction is
     * sent, or after an upload finishes; their numeric values are not interpreted here.
     */
    private final int READ_LOCK_INFO_LOCATION = 0x13;
    private final int INSTRUCT_CREA_LOG = 0x02;
    private final int ST_READ_LOCK_INFO_LOCATION = 0x74;
    private final int ST_READ_LOCK_IMEI_LOCATION = 0x80;
    private List<String> funs;
    /**
     * Handler message codes: RIGHT_LOCK runs the lock match check, STOP_LOCSTION stops the AMap
     * client on the main thread.
     */
    private final int RIGHT_LOCK = 1;
    private final int STOP_LOCSTION = 2;
    private CustomDialogSingle dialogin;
    /**
     * Ids taken from the chosen lock in the location click and compared in RIGHT_LOCK with the id
     * read from the connected device; either one matching is enough.
     */
    private String lockIds, lockIds1;
    /**
     * True only when the chosen lock is an NB type and Constants.lgLock was set, allowing the
     * stored mLgMAC to count as a match against Constants.MAC.
     */
    private boolean lgMacChosen;
    private MediaPlayer keyconnetmp3;
    private CustomDialogSingle dialoglock;
    private int userId, lock_id;
    private UserInfo.UserBean userBean;
    /**
     * Server page index, starting at 1; load-more increments it and a failed load-more decrements
     * it again so the same page is retried.
     */
    private int page = 1;
    private String searchText = "";
    /**
     * argCode is the area code sent with the list request; argCode1 and argCode2 hold the first-
     * and second-level codes used as fallbacks while resolving it.
     */
    private String argCode = "", argCode1 = "", argCode2 = "";
    private String codeType;
    private AreaInfo mAreaInfo;
    /**
     * Counts successful location fixes after a match; RIGHT_LOCK resets it to 1 and the upload
     * happens when it reaches 6.
     */
    private int sum = 0;
    private OptionsPickerView<String> pvOptions;
    public static String lock_core_name;

    @Override
    protected int getLayout() {
        return R.layout.activity_lock_list;
    }

    @Override
    protected void initView(View view) {
        // The refresh spinner is stopped in both the success and error callbacks of
        // requestLockList, so every pull ends with the spinner hidden.
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));

        mRecyclerView = view.findViewById(R.id.id_recycler_view);
        // 创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // 创建并设置Adapter
        mAdapter = new LockListAdapter();
        // The adapter starts empty; data arrives only through setNewData or addData in
        // requestLockList.
        mRecyclerView.setAdapter(mAdapter);
        // 点击
        mAdapter.setOnItemClickListener(this);
        // 上拉加载
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);

        // Registered here and unregistered in onDestroy, so search, area and location broadcasts
        // reach this fragment for its whole lifetime.
        registerReceivers();

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh drops the search text and area filter and reloads page 1, whose result
                // replaces the list instead of appending.
                page = 1;
                searchText = "";
                argCode = "";
                //下拉刷新
                requestLockList();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void initData() {
        // Arguments may be absent; codeType then stays null and requestLockList falls back to the
        // encoded status.
        Bundle bundle = getArguments();
        if (bundle != null) {
            userBean = (UserInfo.UserBean) bundle.getSerializable("userInfo");
            codeType = bundle.getString("code_type");
        }
        //权限列表
        funs = SPUtil.getFunsList("user_info_funs");

        showWaitDialog("正在加载");
        // Also reached from the search broadcast, which first resets paging and filters and sets
        // searchText, so a search re-reads the arguments and reloads page 1.
        requestLockList();

    }

    private void registerReceivers() {
        LocalBroadcastManager.getInstance(mContext).registerReceiver(LockStatusChangeReceiver, makeGattUpdateIntentFilter());
    }

    /**
     * 广播接收器
     */
    private final BroadcastReceiver LockStatusChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is first mapped to an index and the work is done in a second switch; an
            // action outside the filter leaves the index at -1 and nothing runs.
            final String action = intent.getAction();
            Message message = Message.obtain();
            int i = -1;
            switch (action) {
                case "com.example.onlock.application.LOCK_SEARCH_CODE":  //搜索
                    i = 0;
                    break;
                case "com.example.onlock.application.LOCK_MANAGER_CODE":
                    i = 1;
                    break;
                case "com.example.onlock.application.LOCK_INFO_LOCATION":
                    i = 2;
                    break;
                case "com.example.onlock.application.ST_GET_SECURE_INFO_LOCATION_OFF_BROAD":
                    i = 3;
                    break;
                default:
            }
            switch (i) {
                case 0:
                    page = 1;
                    argCode = "";
                    argCode1 = "";
                    argCode2 = "";
                    searchText = intent.getStringExtra("search");
                    initData();
                    break;
                case 1:
                    areaSelector();
                    break;
                case 2:
                    // Only the fragment currently marked visible to the user reacts, so the lock
                    // check runs only for the list the user is looking at.
                    if (getUserVisibleHint()) {
                        message.what = RIGHT_LOCK;
                        mHandler.sendMessage(message);
                    }
                    break;
                case 3:
                    // Ends the pending wait dialog with a "key and lock not connected or
                    // disconnected" message instead of proceeding to the check.
                    toast("钥匙与锁具未连接或断开");
                    hideWaitDialog();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Must list exactly the actions handled in onReceive; an action missing here never reaches the
     * receiver.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.onlock.application.LOCK_SEARCH_CODE");
        intentFilter.addAction("com.example.onlock.application.LOCK_MANAGER_CODE");
        intentFilter.addAction("com.example.onlock.application.LOCK_INFO_LOCATION");
        intentFilter.addAction("com.example.onlock.application.ST_GET_SECURE_INFO_LOCATION_OFF_BROAD");
        return intentFilter;
    }


    private void requestLockList() {
        // Sends page, search text, area code and the lock status filter; with no code_type
        // argument the status defaults to the encoded one.
        AccountRequest.findLocks(page, searchText, argCode, codeType == null ? "已编码" : codeType, new Response.Listener<LocksetInfo>() {
            @Override
            public void onResponse(LocksetInfo response) {
                hideWaitDialog();
                if (response == null) {
                    toast("数据错误");
                    return;
                }
                // Message 1 means success, 1000 means the login has expired, and any other value
                // is treated as a failed request.
                if (response.getMessage() == 1) {
                    if (mRefreshLayout != null) {
                        mRefreshLayout.setRefreshing(false);
                    }
                        List<LocksetInfo.LocksBean> data = response.getLocks();
                        // An empty or null list on a page after the first ends load-more and stops
                        // paging, while an empty first page still replaces the list below.
                        if (page > 1 && (response.getLocks() == null || (response.getLocks() != null && response.getLocks().size() <= 0))) {
                            mAdapter.loadMoreEnd();
                            toast("无更多内容");
                            return;
                        }
                        // Pages after the first are appended and the load-more footer is released;
                        // page 1 replaces the whole list, as after refresh, search or area change.
                        if (page > 1) {
                            //加载更多时
                            mAdapter.addData(data);
                            // 加载更多完成
                            mAdapter.loadMoreComplete();
                        } else {
                            mAdapter.setNewData(data);
                        }
                } else if (response.getMessage() == 1000) {
                    // The expired-login dialog is built once and cached in dialogin, so repeated
                    // 1000 responses reuse it; confirming it exits the whole application.
                    if (dialogin == null) {
                        View view = LayoutInflater.from(mContext).inflate(R.layout.key_connet, null);
                        TextView key_connet = (TextView) view.findViewById(R.id.key_connet);
                        key_connet.setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(mContext);
                        builder.setTitle("提示").setContentView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                BaseApplication.getInstance().exit();
                            }
                        });
                        dialogin = builder.create();
                    }
                    dialogin.show();
                } else {
                    toast("请求失败");
                    // Undoing the increment from onLoadMoreRequested keeps the page counter in
                    // step: if page 3 fails, page returns to 2 and the next load-more asks for 3
                    // again.
                    if (page > 1) {
                        page--;
                        mAdapter.loadMoreFail();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.i(TAG, "请求失败！");
                toast("请求失败，请检查网络！");
                hideWaitDialog();
                // Network errors roll back the page the same way as server failures, and also stop
                // the refresh spinner.
                if (page > 1) {
                    page--;
                    mAdapter.loadMoreFail();
                }
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A fresh layout is inflated per tap, so the visibility changes below start from the
        // layout's defaults each time.
        LocksetInfo.LocksBean locks = (LocksetInfo.LocksBean) adapter.getItem(position);
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.lock_item_info, null);
        LinearLayout ll_other = (LinearLayout) view1.findViewById(R.id.ll_other);
        bt_look_map = (Button) view1.findViewById(R.id.bt_look_map);
        bt_look_location = (Button) view1.findViewById(R.id.bt_look_location);
        bt_search_log = (Button) view1.findViewById(R.id.bt_search_log);
        View line_status = view1.findViewById(R.id.tv_line_status);
        bt_search_data = (Button) view1.findViewById(R.id.bt_search_data);
        View line_map = view1.findViewById(R.id.tv_line_map);
        View line_location = view1.findViewById(R.id.tv_line_location);

        // Encoded locks show the extra actions; a cleared lock is refused with a toast and no
        // dialog opens, and any other status opens the dialog with only the default buttons.
        if (("已编码").equals(locks.getLocks_status())) {
            ll_other.setVisibility(View.VISIBLE);
            bt_look_location.setVisibility(View.VISIBLE);
        } else if (("已清码").equals(locks.getLocks_status())) {
            toast("锁具已被清码，无法操作！");
            return;
        }
        // Each permission string toggles its button and divider; lock_map_navigation only sets the
        // flag later passed to the map screen.
        if (funs != null) {
            for (String s : funs) {
                if (s.equals("lock_map")) {
                    bt_look_map.setVisibility(View.VISIBLE);
                    line_map.setVisibility(View.VISIBLE);
                }
                if (s.equals("lock_upload_position")) {
                    bt_look_location.setVisibility(View.VISIBLE);
                    line_location.setVisibility(View.VISIBLE);
                }
                if (s.equals("lock_map_navigation")) {
                    lock_map_navigation = true;
                }
            }
        }
        // The data button appears only for an NB lock type whose type code is jagon-2.
        if (locks.getLockType().getLock_type_code().equals("NB")&&locks.getType_code().equals("jagon-2")) {
                bt_search_data.setVisibility(View.VISIBLE);
                line_status.setVisibility(View.VISIBLE);
        }
        // Runs after the permission loop so that a GPRS lock hides the location button even when
        // the encoded status or a permission made it visible.
        if (locks.getLockType().getLock_type_code().equals("GPRS")){
            bt_look_location.setVisibility(View.GONE);
            line_location.setVisibility(View.GONE);
        }
        // Binds the buttons to this lock before the dialog is built, so each click acts on the
        // tapped item.
        addListener(locks);
        // Any earlier action dialog is cancelled first, so at most one is open and dialoglock
        // always refers to the current one.
        if (dialoglock != null) {
            dialoglock.cancel();
        }
        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(mContext);
        builder.setTitle("选择对【" + locks.getLocks_name() + "】操作").setContentView(view1)
                .setNegativeButton("取 消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialoglock = builder.create();
        dialoglock.show();
    }

    /**
     * Each listener ends by cancelling the open action dialog, except the location button, which
     * leaves it open until the upload or match check finishes.
     */
    private void addListener(final LocksetInfo.LocksBean locksBean) {
        bt_search_log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The log screen gets the lock id and the logged-in user's id; non-encoded locks
                // only get a toast.
                if (locksBean.getLocks_status().equals("已编码")) {
                    Intent intent = new Intent(mContext, SearchLockLogActivity.class);
                    intent.putExtra("lock_id", locksBean.getLocks_id());
                    intent.putExtra("userId", userBean.getUser_id());
                    startActivity(intent);
                } else {
                    toast("锁具未编码");
                }
                if (dialoglock != null && dialoglock.isShowing()) {
                    dialoglock.cancel();
                }
            }
        });
        bt_search_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String device_id = "";
                // Takes the unique id of the last core named as the NB core; with no such core the
                // data screen receives an empty device id.
                for (int i = 0; i < locksBean.getLockInfo().size(); i++) {
                    if ("NB锁芯".equals(locksBean.getLockInfo().get(i).getLock_core_name())) {
                        device_id = locksBean.getLockInfo().get(i).getUnique_id();
                    }
                }
                Intent intent = new Intent(mContext, NBDataActivity.class);
                intent.putExtra("device_id", device_id);
                intent.putExtra("device_name", locksBean.getLocks_name());
                startActivity(intent);
                if (dialoglock != null && dialoglock.isShowing()) {
                    dialoglock.cancel();
                }
            }
        });
        bt_look_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (locksBean.getLocks_status().equals("已编码")) {
                    String lock_type;
                    // The map screen only distinguishes GPRS locks from all others, which are sent
                    // as GENERAL.
                    if (locksBean.getLockType().getLock_type_code().equals("GPRS")) {
                        lock_type = "GPRS";
                    } else {
                        lock_type = "GENERAL";
                    }
                    int lock_id = locksBean.getLocks_id();
                    Intent intent = new Intent(mContext, LockMapctivity.class);
                    intent.putExtra("lock_name",locksBean.getLocks_name());
                    intent.putExtra("lock_map_navigation", lock_map_navigation);
                    intent.putExtra("lock_type", lock_type);
                    intent.putExtra("lock_ids", lock_id);
                    intent.putExtra("status", locksBean.getStatus());
                    startActivity(intent);
                } else {
                    toast("锁具未编码");
                }
                if (dialoglock != null && dialoglock.isShowing()) {
                    dialoglock.cancel();
                }
            }
        });
        bt_look_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With neither GPS nor network location enabled, the whole flow is skipped and the
                // user is offered the location settings instead.
                if (isGpsEnable()) {
                    showWaitDialog();
                    // When the key is on USB, the id read from the USB device must equal the first
                    // or, for a two-core lock, the second core id; otherwise the flow stops before
                    // any state changes.
                    if (Constants.USBCONNECT) {
                        String st_id = locksBean.getLockInfo() != null && locksBean.getLockInfo().size() > 0 ? locksBean.getLockInfo().get(0).getUnique_id() : "";
                        String st_id1 = "";
                        if (locksBean.getLockInfo().size()==2){
                            st_id1 = locksBean.getLockInfo().get(1).getUnique_id();
                        }
                        if (!st_id.equals(SecurityMainActivity.otgLockId)&&!st_id1.equals(SecurityMainActivity.otgLockId)) {
                            toast("选择的锁具与连接的锁具不一致");
                            hideWaitDialog();
                            return;
                        }
                    }
                    // Cleared first so that an empty core list leaves lockIds null and a stale
                    // lgMacChosen from a previous lock cannot count as a match.
                    lockIds = null;
                    lockIds1 = null;
                    lgMacChosen = false;
                    if (locksBean.getLockInfo()!=null&&locksBean.getLockInfo().size()>0) {
                        // Ids chosen per type: NB uses the first core id and the lock code, and
                        // may record the MAC for the lgLock case; MF uses the MAC address and lock
                        // code; 4G uses the first core id and lock code.
                        if (locksBean.getLockType().getLock_type_code().contains("NB")) {
                            lockIds = locksBean.getLockInfo().get(0).getUnique_id();
                            lockIds1 = locksBean.getLocks_code();
                            if (Constants.lgLock){
                                Constants.mLgMAC = locksBean.getMac_address();
                                lgMacChosen = true;
                            }
                        } else if (locksBean.getLockType().getLock_type_code().contains("MF")) {
                            lockIds = locksBean.getMac_address();
                            lockIds1 = locksBean.getLocks_code();
                        } else if (locksBean.getLockType().getLock_type_code().contains("4G")) {
                            lockIds = locksBean.getLockInfo().get(0).getUnique_id();
                            lockIds1 = locksBean.getLocks_code();
                    }else {
                            // Other types use core ids only: cores [A, B] give lockIds A and
                            // lockIds1 B, while a single core [A] gives A for both, so either id
                            // can match.
                            lockIds = locksBean.getLockInfo().get(0).getUnique_id();
                            lockIds1 = locksBean.getLockInfo().get(0).getUnique_id();
                            if (locksBean.getLockInfo().size()==2){
                                lockIds1 = locksBean.getLockInfo().get(1).getUnique_id();
                            }
                        }
                    }
                    // Kept for the later upload, which sends the coordinates under this lock id.
                    lock_id = locksBean.getLocks_id();
                    // Null here means no core id or MAC was found, reported as an unencoded lock.
                    if (lockIds == null) {
                        toast("锁具未编码");
                        hideWaitDialog();
                        return;
                    }
                    boolean lockCheckQueued = false;
                    // Without a Bluetooth connection the flow needs USB; with USB the check is
                    // queued at once, and lockCheckQueued stops the last branch below from queuing
                    // a second check.
                    if (BaseApplication.mClient.getConnectStatus(Constants.MAC) != BluetoothProfile.STATE_CONNECTED) {
                        if (!Constants.USBCONNECT) {
                            toast("蓝牙未连接");
                            hideWaitDialog();
                            return;
                        } else {
                            Message message = Message.obtain();
                            message.what = RIGHT_LOCK;
                            mHandler.sendMessage(message);
                            lockCheckQueued = true;
                        }
                    }
                    // For these device families the id is read from the device first and no check
                    // is queued here; the check is then reached from the LOCK_INFO_LOCATION
                    // broadcast. mState is set before each instruction is sent.
                    if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGKEY-01") || Constants.MACNAME.contains("JGLOCK-02"))) {
                        // 读取锁具信息
                        Constants.mState = READ_LOCK_INFO_LOCATION;
                        instructionUtil.readLockInfo();
                    } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGKEY-03") || Constants.MACNAME.contains("JGLOCK03"))) {
                        // 读取安全性信息
                        Constants.mState = ST_READ_LOCK_INFO_LOCATION;
                        instructionUtil.getSecureInfo();
                    } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGLOCKNB") || Constants.MACNAME.contains("CMU812"))) {
                        // 读取NB imei
                        Constants.mState = ST_READ_LOCK_IMEI_LOCATION;
                        instructionUtil.getNBImei();
                    } else if (!lockCheckQueued && Constants.MACNAME != null && (Constants.MACNAME.contains("JGGSS") || Constants.MACNAME.contains("XY")
                            || Constants.MACNAME.equals("JG-GS03C") || Constants.macList.contains(Constants.MACNAME)
                            || Constants.MACNAME.contains("JGNBGS4A") || Constants.MACNAME.contains("JGNBGS04A")|| Constants.MACNAME.contains("JG4GGS04D")  || Constants.MACNAME.contains("DM08IV"))) {
                        // 其他门锁直接校验锁具
                        Message message = Message.obtain();
                        message.what = RIGHT_LOCK;
                        mHandler.sendMessage(message);
                    }
                } else {
                    toggleGPS();
                }
            }
        });
    }

    /**
     * Runs on the main looper, so the check and the stop request touch views and the AMap client
     * on the UI thread whichever thread posted them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case RIGHT_LOCK:
                    String mLock_id;

                    // Picks where the connected device's id comes from, by device name: the lock
                    // number already read, the hex of st_lock_id without spaces, the connected
                    // MAC, mLgLogId, or else the USB id or the Bluetooth NB IMEI.
                    if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGKEY-01") || Constants.MACNAME.contains("JGLOCK-02"))) {
                        mLock_id = Constants.mLocks_no;
                    } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGKEY-03") || Constants.MACNAME.contains("JGLOCK03"))) {
                        mLock_id = StringUitl.byte2hex(Constants.st_lock_id).replace(" ","");
                    } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGGSS") || Constants.MACNAME.contains("XY")||Constants.MACNAME.contains("JG-GS03C")||Constants.MACNAME.contains("JGNBGS4A")|| Constants.MACNAME.contains("JGNBGS04A") || Constants.MACNAME.contains("JG4GGS04D"))) {
                        mLock_id = Constants.MAC;
                    } else if (Constants.MACNAME != null && Constants.MACNAME.contains("DM08IV")||Constants.macList.contains(Constants.MACNAME)){
                        mLock_id = Constants.mLgLogId;
                    }else {
                        if (Constants.USBCONNECT){
                            mLock_id = SecurityMainActivity.otgLockId;
                        }else {
                            mLock_id = BluetoothListActivity.NBMEI;
                        }
                    }
                    // All three ids must be non-empty; otherwise the flow ends with an "empty lock
                    // core" toast and no location is taken.
                    if (!TextUtils.isEmpty(mLock_id)&&!TextUtils.isEmpty(lockIds)&&!TextUtils.isEmpty(lockIds1)) {
                        // Either id taken from the chosen lock may match the id read from the
                        // connected device. So may the stored mLgMAC against the current MAC,
                        // which counts only when the chosen lock is an NB lock while
                        // Constants.lgLock is set.
                        if (lockIds.equals(mLock_id) || lockIds1.equals(mLock_id)||(lgMacChosen && Constants.mLgMAC != null && Constants.mLgMAC.equals(Constants.MAC))) {
                            // Starts the fix counter at 1 so that onLocationChanged uploads on the
                            // fifth successful fix after this point.
                            sum = 1;
                            uploadLocation();
                        } else {
                            toast("锁具不匹配");
                            // On a mismatch the action dialog is closed and cleared, so the user
                            // must pick the lock again.
                            if (dialoglock != null && dialoglock.isShowing()) {
                                dialoglock.cancel();
                                dialoglock = null;
                            }
                            hideWaitDialog();
                        }
                    } else {
                        hideWaitDialog();
                        toast("锁具锁芯为空");
                    }
                    break;
                case STOP_LOCSTION:
                    // mLocationClient is set by uploadLocation, which runs before any fix can post
                    // this message.
                    mLocationClient.stopLocation();
                    break;
            }
        }
    };

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request; requestLockList decrements it again if the request fails
        // or returns an error.
        page++;
        requestLockList();
    }

    private void areaSelector() {
        // The wait dialog is hidden in every response path of initAreaDate, so the spinner covers
        // only the area fetch.
        showWaitDialog();
        initAreaDate();
    }

    /**
     * Picker data in parallel levels: areaList2 at index i holds the second-level names under
     * areaList1 at i, and areaList3 at i and j the third-level names under that second-level
     * entry.
     */
    List<String> areaList1 = new ArrayList<>();//一级列表数据
    List<List<String>> areaList2 = new ArrayList<>();
    List<List<List<String>>> areaList3 = new ArrayList<>();//三级列表数据
    List<String> area2;
    List<String> area3;
    List<List<String>> area3s;

    /**
     * Appends to the picker lists without clearing them, so callers must clear them first, as
     * initAreaDate does, or options would repeat on each open.
     */
    private void showAreaSelector(final AreaInfo areas) {
        //条件选择器
        pvOptions = new OptionsPickerBuilder(requireActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String areaName1 = areaList1.get(options1);
                String areaName2 = areaList2.get(options1).get(option2);
                String areaName3 = areaList3.get(options1).get(option2).get(options3);
                MyLog.i(TAG, "areaName1=" + areaName1);
                MyLog.i(TAG, "areaName2=" + areaName2);
                MyLog.i(TAG, "areaName3=" + areaName3);
                // Walks the area tree by name to turn the chosen names into codes; with duplicate
                // names at one level, the last match wins.
                for (int i = 0; i < areas.getArea().size(); i++) {
                    if (areas.getArea().get(i).getArea_name().equals(areaName1)) {
                        argCode1 = areas.getArea().get(i).getArea_code();
                        for (int j = 0; j < areas.getArea().get(i).getSecond_area().size(); j++) {
                            String[] split2 = areas.getArea().get(i).getSecond_area().get(j).getArea_name().split("/");
                            // Only the last slash segment of a stored name is shown and compared,
                            // so a name like A/B/C is matched as C.
                            String names = split2[split2.length - 1];
                            // A second-level code of "0" falls back to the first-level code;
                            // assigned before the name test, but the third-level loop reads it
                            // only in the matching iteration.
                            argCode2 = areas.getArea().get(i).getSecond_area().get(j).getArea_code().equals("0") ? argCode1 :areas.getArea().get(i).getSecond_area().get(j).getArea_code() ;
                            if (names.equals(areaName2)) {
                                for (int k = 0; k < areas.getArea().get(i).getSecond_area().get(j).getThird_area().size(); k++) {
                                    String[] split = areas.getArea().get(i).getSecond_area().get(j).getThird_area().get(k).getArea_name().split("/");
                                    String name = split[split.length - 1];
                                    if (name.equals(areaName3)) {
                                        // A third-level code of "0" falls back to the matched
                                        // second-level code; if no third-level name matches,
                                        // argCode keeps its previous value.
                                        argCode = areas.getArea().get(i).getSecond_area().get(j).getThird_area().get(k).getArea_code().equals("0")?argCode2:areas.getArea().get(i).getSecond_area().get(j).getThird_area().get(k).getArea_code();
                                    }
                                }
                            }
                        }
                    }
                }
                // Paging restarts at page 1 so the filtered list replaces the current one; the
                // search text is kept.
                page = 1;
                showWaitDialog();
                requestLockList();
            }
        }).setCyclic(false, false, false).build();
        //填充一、二、三级列表
        for (int i = 0; i < areas.getArea().size(); i++) {
            areaList1.add(areas.getArea().get(i).getArea_name());//弹出的数据
            area2 = new ArrayList<>();
            area3s = new ArrayList<>();
            for (int j = 0; j < areas.getArea().get(i).getSecond_area().size(); j++) {
                String[] split2 = areas.getArea().get(i).getSecond_area().get(j).getArea_name().split("/");
                String names = split2[split2.length - 1];
                area2.add(names);
                area3 = new ArrayList<>();
                for (int k = 0; k < areas.getArea().get(i).getSecond_area().get(j).getThird_area().size(); k++) {
                    String[] split = areas.getArea().get(i).getSecond_area().get(j).getThird_area().get(k).getArea_name().split("/");
                    String name = split[split.length - 1];
                    area3.add(name);
                }
                area3s.add(area3);
            }
            areaList3.add(area3s);
            areaList2.add(area2);
        }
        //三级联动效果
        pvOptions.setPicker(areaList1, areaList2, areaList3);
        // The picker opens on the first entry at each level.
        pvOptions.setSelectOptions(0, 0, 0);
        pvOptions.show();
    }

    private void initAreaDate() {
        AccountRequest.getAreaInfo(new Response.Listener<AreaInfo>() {
            @Override
            public void onResponse(final AreaInfo response) {
                hideWaitDialog();
                if (response == null) {
                    toast("数据错误");
                    return;
                }
                if (response.getMessage() == 1) {
                    // The lists are cleared here, right before showAreaSelector appends to them,
                    // so every open starts with only the latest server data.
                    areaList1.clear();
                    areaList2.clear();
                    areaList3.clear();
                    // The response is stored and also captured by the selection handler, which
                    // maps the picked names back to codes from it.
                    mAreaInfo = response;
                    showAreaSelector(mAreaInfo);
                } else if (response.getMessage() == 1000) {
                    if (dialogin == null) {
                        View view = LayoutInflater.from(mContext).inflate(R.layout.key_connet, null);
                        TextView key_connet = (TextView) view.findViewById(R.id.key_connet);
                        key_connet.setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(mContext);
                        builder.setTitle("提示").setContentView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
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
            public void onErrorResponse(VolleyError error) {
                MyLog.e(TAG, "网络异常");
                hideWaitDialog();
                toast("请求失败，请检查网络！");
            }
        });
    }

    private CustomDialog dialogt;

    /**
     * Reports location as on when either the GPS or the network provider is enabled.
     */
    public boolean isGpsEnable() {
        LocationManager locationManager = ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE));
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;

    }

    private void toggleGPS() {
        if (!isGpsEnable()) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.key_connet, null);
            TextView key_connet = (TextView) v.findViewById(R.id.key_connet);
            key_connet.setText("该功能需要开启定位功能");
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setTitle("提示").setContentView(v).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the location settings; if no activity handles it, the same intent
                    // falls back to the general settings screen, and a failure there is only
                    // printed.
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        intent.setAction(Settings.ACTION_SETTINGS);
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            dialogt = builder.create();
            dialogt.show();
        }
    }

    @Override
    public void onDestroy() {
        // Removing queued messages and dropping the handler first keeps a pending check or stop
        // request from running after the fragment is torn down.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
        // The location client and the media player are released here because both outlive
        // individual uploads otherwise.
        if (mLocationClient!=null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        if (keyconnetmp3 != null) {
            keyconnetmp3.release();
            keyconnetmp3 = null;
        }
        // Pairs with registerReceivers in initView.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(LockStatusChangeReceiver);
    }

    /**
     * 开始定位
     */
    private void uploadLocation() {
        // Any earlier client is stopped and destroyed so that only one locating session feeds
        // onLocationChanged at a time.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        // Locates continuously every 500 ms with address lookup and mock locations disabled; the
        // session ends when STOP_LOCSTION is handled or the fragment is destroyed.
        mLocationClient = new AMapLocationClient(mContext);
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        // 设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        // 设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        // 设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位时间间隔（500ms）
        mLocationOption.setInterval(500);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Failed fixes are only logged and do not advance the counter, so the upload waits for
        // successful fixes.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                //可在其中解析amapLocation获取相应内容。
                amapLocation.getLocationType();//获取当前定位结果来源
                lat = amapLocation.getLatitude();//获取纬度
                lon = amapLocation.getLongitude();//获取经度
                // sum starts at 1 after a match, so the fix that raises it to 6 is the fifth
                // successful one, roughly 2.5 s into locating at the 500 ms interval.
                sum++;
                MyLog.i(TAG, "纬度=" + lat);
                MyLog.i(TAG, "经度=" + lon);
                // The upload fires only when that fix has a positive latitude; stopping goes
                // through the handler while the coordinates are sent at once.
                if (lat > 0 && lat != Double.MIN_VALUE && sum == 6) {
                    Message message = Message.obtain();
                    message.what = STOP_LOCSTION;
                    mHandler.sendMessage(message);
                    locationRequst(lat, lon, lock_id);
                }
            } else {
                //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
                MyLog.e("地图错误", "定位失败, 错误码:" + amapLocation.getErrorCode()
                        + ", 错误信息:" + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Sends the coordinates for lock_id; success and failure each close the action dialog and
     * leave mState at the log-creation state.
     */
    private void locationRequst(double latitude, double longitude, int lock_id) {
        AccountRequest.updateMap(lock_id, latitude, longitude, new Response.Listener<ResultCodeInfo>() {
            @Override
            public void onResponse(ResultCodeInfo response) {
                if (response == null) {
                    toast("数据错误");
                    hideWaitDialog();
                    return;
                }
                if (response.message == 1) {
                    // Any previous sound is stopped and released before the success sound is
                    // created, so only one player is held in keyconnetmp3.
                    toast("上传位置成功");
                    if (keyconnetmp3 != null) {
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                    }
                    keyconnetmp3 = MediaPlayer.create(mContext, R.raw.uplocationsuccess);
                    keyconnetmp3.start();
                    Constants.mState = INSTRUCT_CREA_LOG;
                    hideWaitDialog();
                    if (dialoglock != null && dialoglock.isShowing()) {
                        dialoglock.cancel();
                        dialoglock = null;
                    }
                } else if (response.message == 1000) {
                    if (dialogin == null) {
                        View view = LayoutInflater.from(mContext).inflate(R.layout.key_connet, null);
                        TextView key_connet = (TextView) view.findViewById(R.id.key_connet);
                        key_connet.setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(mContext);
                        builder.setTitle("提示").setContentView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                BaseApplication.getInstance().exit();
                            }
                        });
                        dialogin = builder.create();
                    }
                    dialogin.show();
                } else {
                    // A rejected upload plays the failure sound and ends the flow the same way as
                    // success, apart from the message.
                    Constants.mState = INSTRUCT_CREA_LOG;
                    toast("上传位置失败");
                    if (keyconnetmp3 != null) {
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                    }
                    keyconnetmp3 = MediaPlayer.create(mContext, R.raw.uplocationfal);
                    keyconnetmp3.start();
                    hideWaitDialog();
                    if (dialoglock != null && dialoglock.isShowing()) {
                        dialoglock.cancel();
                        dialoglock = null;
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideWaitDialog();
                // Network errors also reset mState and close the action dialog, but play no sound.
                Constants.mState = INSTRUCT_CREA_LOG;
                toast("网络请求异常");
                if (dialoglock != null && dialoglock.isShowing()) {
                    dialoglock.cancel();
                    dialoglock = null;
                }
            }
        });
    }
}
