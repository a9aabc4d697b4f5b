/*
 * Shows a paged list of locks fetched from the server and lets the user act on one lock through a
 * dialog: open its log, its NB data, its map, or upload the phone's position for it. For the
 * upload, the click handler picks candidate ids from the chosen item and sets Constants.mState
 * according to the connected device name. Depending on that name, it either sends a device
 * instruction or posts RIGHT_LOCK straight to the handler. When RIGHT_LOCK runs, MyHandler
 * compares the id read from the device with the candidates, starts AMap location on a match, and
 * posts the position once enough fixes have arrived. Local broadcasts drive a search, a
 * three-level area picker that sets the argCode filter, and the lock-info trigger. The page,
 * filter, candidate-id and dialog fields are shared by the click handlers, the handler, the
 * receiver and the network callbacks.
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

import androidx.annotation.NonNull;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 锁管理
 */

public class LockManagerFragment extends BaseFragment implements View.OnClickListener,
        AMapLocationListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Values written into the shared Constants.mState just before a device instruction is sent.
     * The click handler picks one of them by the connected device name.
     */
    private final int READ_LOCK_INFO_LOCATION = 0x13;//双向获取锁池信息
    /**
     * Written to Constants.mState after an upload succeeds, fails or gets a network error. It has
     * the same value as STOP_LOCSTION, but this one is only stored as state and is never sent as a
     * handler message.
     */
    private final int INSTRUCT_CREA_LOG = 0x2;//安卓上存log
    private final int ST_READ_LOCK_INFO_LOCATION = 0x74;//单点获取锁池信息
    private final int ST_READ_LOCK_IMEI_LOCATION = 0x80;//单点获取IMEI

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LockListAdapter mAdapter;
    /**
     * Read from the "userInfo" argument in initData, and stays null when the fragment has no
     * arguments. Its user id is passed to the log screen.
     */
    private UserInfo.UserBean userBean;
    /**
     * Function codes loaded from SPUtil in initData. onItemClick checks them to show the map and
     * location buttons and to set lock_map_navigation.
     */
    private List<String> funs;
    /**
     * The expired-login dialog, built lazily the first time any of the three network callbacks
     * gets message 1000, and then reused by all of them.
     */
    private CustomDialogSingle dialogin;
    /**
     * Reassigned on every item click to the views of the newly inflated popup, so addListener must
     * run after that inflation and always wires the most recent popup.
     */
    private Button bt_search_log, bt_search_data, bt_look_map, bt_look_location, codeLock;
    /**
     * The action dialog for the current item. It is cancelled before a new one is shown and after
     * a mismatch or any upload result.
     */
    private CustomDialogSingle dialoglock;

    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    private double lat, lon;
    /**
     * Counts successful location fixes for the current upload. The handler sets it to 1 before
     * starting location, and each fix adds one, so the upload check sees 6 on the fifth successful
     * fix.
     */
    private int sum;
    /**
     * Plays the upload result sound. An old player is stopped and released before a new one is
     * created, and onDestroy releases the last one.
     */
    private MediaPlayer keyconnetmp3;
    /**
     * The two candidate ids taken from the selected item. MyHandler accepts the device when its id
     * equals either of them.
     */
    private String lockIds, lockIds1;
    /**
     * Set only for NB locks while Constants.lgLock is on, and cleared at each upload click. It
     * lets a match succeed on the connected MAC alone.
     */
    private String lgMac;
    /**
     * Server id of the lock being uploaded. It is captured at click time and read by
     * onLocationChanged when the fifth fix arrives.
     */
    private int lock_id;

    /**
     * Handler message that runs the id match. It can come from the upload click or from the
     * LOCK_INFO_LOCATION broadcast.
     */
    private final int RIGHT_LOCK = 0x1;//设置为正常状态
    /**
     * Handler message that stops the location client once a position has been taken for upload.
     */
    private final int STOP_LOCSTION = 0x2; //停止定位


    /**
     * Page number for findLocks, starting at 1. onLoadMoreRequested raises it before the request,
     * and a failed request lowers it again.
     */
    private int page = 1;
    /**
     * Filters sent with findLocks. argCode is the final area code; argCode1 and argCode2 only hold
     * the parent-level codes while a picker selection is being resolved.
     */
    private String searchText = "", argCode = "", argCode1 = "", argCode2 = "";
    private CustomDialog dialogt;
    /**
     * Becomes true on any item click when funs holds "lock_map_navigation". Nothing in this
     * fragment sets it back to false, and it is passed to the map screen.
     */
    private boolean lock_map_navigation;
    private int userId;

    @Override
    protected int getLayout() {
        return R.layout.activity_lock_list;
    }

    @Override
    protected void initView(View view) {
        // Sets up the list with click and load-more listeners and registers the local receiver.
        // Registering here pairs with the unregister in onDestroy.
        mRefreshLayout = view.findViewById(R.id.id_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        mRecyclerView = view.findViewById(R.id.id_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置为垂直布局，这也是默认的
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new LockListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        //注册接收器
        registerReceivers();
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh starts again from page 1 and drops both the search text and
                // the area filter, so the whole list comes back.
                page = 1;
                searchText = "";
                argCode = "";
                requestLockList();
            }
        });
    }


    @Override
    public void initData() {
        //接收用户信息 和功能点
        Bundle bundle = getArguments();
        if (bundle != null) {
            userBean = (UserInfo.UserBean) bundle.getSerializable("userInfo");
        }
        funs = SPUtil.getFunsList("user_info_funs");
        // The wait dialog is hidden by either callback of requestLockList.
        showWaitDialog("正在加载");
        requestLockList();
    }

    /**
     * 注册接收广播
     */
    private void registerReceivers() {
        // Registered with the app-local broadcast manager, so only broadcasts sent through
        // LocalBroadcastManager reach LockStatusChangeReceiver.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(LockStatusChangeReceiver,
                makeGattUpdateIntentFilter());
    }

    private static IntentFilter makeGattUpdateIntentFilter() {
        // Each of these four actions has a matching case in LockStatusChangeReceiver; an action
        // added here without a case there would be received and ignored.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.onlock.application.LOCK_SEARCH_ALL");
        intentFilter.addAction("com.example.onlock.application.LOCK_MANAGER_ALL");
        intentFilter.addAction("com.example.onlock.application.LOCK_INFO_LOCATION");
        intentFilter.addAction("com.example.onlock.application.ST_GET_SECURE_INFO_LOCATION_OFF_BROAD");//单点获取锁池
        return intentFilter;
    }

    /**
     * 请求锁具列表
     */
    private void requestLockList() {

        // Sends the current page, searchText and argCode with an empty fourth argument. In the
        // response, message 1 means success, 1000 opens the expired-login dialog, and any other
        // value shows a failure toast.
        AccountRequest.findLocks(page, searchText, argCode, "", new Response.Listener<LocksetInfo>() {
            @Override
            public void onResponse(LocksetInfo response) {
                hideWaitDialog();
                if (response == null) {
                    toast("数据错误");
                    return;
                }
                if (response.getMessage() == 1) {
                    //刷新成功
                    if (mRefreshLayout != null) {
                        mRefreshLayout.setRefreshing(false);
                    }
                    List<LocksetInfo.LocksBean> locks = response.getLocks();
                    // An empty later page ends paging and returns without changing page. For
                    // example, page 3 coming back empty calls loadMoreEnd, and page stays 3.
                    if (page > 1 && (response.getLocks() == null || response.getLocks().size() <= 0)) {
                        //没有加载的数据了
                        mAdapter.loadMoreEnd();
                        toast("无更多内容");
                        return;
                    }
                    // Later pages are appended, while page 1 (the first load, a refresh, a search
                    // or an area pick) replaces the adapter data.
                    if (page > 1) {
                        mAdapter.addData(locks);
                        //本次加载完成
                        mAdapter.loadMoreComplete();
                    } else {
                        //只有首次加载或者下拉刷新的时候才会走这里，其他时间使用addData方法
                        mAdapter.setNewData(locks);
                    }
                } else if (response.getMessage() == 1000) {
                    // Message 1000 is treated as an expired login. dialogin is created once and
                    // never reset, so each 1000 answer shows the same prompt again, and its button
                    // exits the whole app.
                    if (dialogin == null) {
                        View viewti = LayoutInflater.from(mContext).inflate(
                                R.layout.key_connet, null);
                        TextView key_connet = (TextView) viewti.findViewById(R.id.key_connet);
                        key_connet.setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(mContext);
                        builder.setTitle("提示").setContentView(viewti)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
                MyLog.i(TAG, "查找锁具数据 请求失败！");
                toast("请求失败");
                // Rolls the page back so the next load-more asks for the same page again. For
                // example, if page 2 fails, page becomes 1, and the next onLoadMoreRequested
                // raises it back to 2.
                if (page > 1) {
                    page--;
                    mAdapter.loadMoreFail();
                }
                hideWaitDialog();
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        });

    }

    /**
     * item点击
     *
     * @param adapter
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Inflates a fresh popup on every tap, sets which sections show from the lock status, the
        // function codes and the lock type, then wires the buttons and replaces any open action
        // dialog.
        LocksetInfo.LocksBean item = (LocksetInfo.LocksBean) adapter.getItem(position); // 获取数据

        //将popwindow展示大自定义dialog中
        View popView = LayoutInflater.from(mContext).inflate(R.layout.lock_item_info, null);
        LinearLayout ll_uncode = (LinearLayout) popView.findViewById(R.id.ll_uncode);
        codeLock = (Button) popView.findViewById(R.id.bt_lock_number);
        LinearLayout ll_other = (LinearLayout) popView.findViewById(R.id.ll_other);
        bt_look_map = (Button) popView.findViewById(R.id.bt_look_map);
        bt_look_location = (Button) popView.findViewById(R.id.bt_look_location);
        bt_search_log = (Button) popView.findViewById(R.id.bt_search_log);
        View tv_line_status = popView.findViewById(R.id.tv_line_status);
        bt_search_data = (Button) popView.findViewById(R.id.bt_search_data);
        View tv_line_map = popView.findViewById(R.id.tv_line_map);
        View tv_line_location = popView.findViewById(R.id.tv_line_location);


        String locks_status = item.getLocks_status();
        // Encoded locks show the action buttons, and unencoded locks show only the lock-number
        // button. Cleared locks return at once with a toast and get no dialog. Any other status
        // keeps the layout's default visibility.
        switch (locks_status) {
            case "已编码"://已编码
                ll_other.setVisibility(View.VISIBLE);
                bt_look_location.setVisibility(View.VISIBLE);
                ll_uncode.setVisibility(View.GONE);
                break;
            case "未编码":

                ll_other.setVisibility(View.GONE);
                ll_uncode.setVisibility(View.VISIBLE);
                break;
            case "已清码":
                toast("锁具已被清码，无法操作！");
                return;
        }

        // Each matching code makes a button and its divider visible. These only add visibility on
        // top of the status switch above.
        if (funs != null) {
            for (String code : funs) {

                if (code.equals("lock_map")) {
                    bt_look_map.setVisibility(View.VISIBLE);
                    tv_line_map.setVisibility(View.VISIBLE);

                }
                if (code.equals("lock_upload_position")) {
                    bt_look_location.setVisibility(View.VISIBLE);
                    tv_line_location.setVisibility(View.VISIBLE);

                }
                if (code.equals("lock_map_navigation")) {
                    lock_map_navigation = true;
                }

            }
        }

        // The data button appears only for an NB lock type whose type code is exactly "jagon-2".
        if (item.getLockType().getLock_type_code().equals("NB") &&
                item.getType_code().equals("jagon-2"))
        {
            bt_search_data.setVisibility(View.VISIBLE);
            tv_line_status.setVisibility(View.VISIBLE);
        }
        // Runs after the function-code loop, so a GPRS lock hides the location button even when a
        // function code or the encoded status made it visible.
        if (item.getLockType().getLock_type_code().equals("GPRS")) {
            bt_look_location.setVisibility(View.GONE);
            tv_line_location.setVisibility(View.GONE);
        }


        // Must come after the find calls above, because the listeners are set on the button fields
        // those calls just assigned.
        addListener(item);

        // Cancels the previous item's dialog so only one action dialog is open at a time.
        if (dialoglock != null) {
            dialoglock.cancel();
        }

        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(mContext);
        builder.setTitle("选择对【" + item.getLocks_name() + "】操作").setContentView(popView)
                .setNegativeButton("取 消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        dialoglock = builder.create();
        dialoglock.show();

    }


    /**
     * Each listener captures this item, so a click acts on the lock that was tapped even if the
     * list has changed since. Every action except the lock-number button also closes the action
     * dialog.
     */
    private void addListener(final LocksetInfo.LocksBean locksBean) {
        bt_search_log.setOnClickListener(new View.OnClickListener() {//查看日志--查看日志--查看日志
            @Override
            public void onClick(View v) {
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
            public void onClick(View v) {//查看数据--查看数据--查看数据
                // Scans every lock core and keeps the unique id of the last one named "NB锁芯". If
                // no core has that name, an empty device id is sent.
                String uuid = "";
                for (int i = 0; i < locksBean.getLockInfo().size(); i++) {

                    if ("NB锁芯".equals(locksBean.getLockInfo().get(i).getLock_core_name())) {
                        uuid = locksBean.getLockInfo().get(i).getUnique_id();
                    }
                }
                Intent intent = new Intent(mContext, NBDataActivity.class);
                intent.putExtra("device_id", uuid);
                intent.putExtra("device_name", locksBean.getLocks_name());
                startActivity(intent);
                if (dialoglock != null && dialoglock.isShowing()) {
                    dialoglock.cancel();
                }
            }
        });
        bt_look_map.setOnClickListener(new View.OnClickListener() {//查看地图--查看地图--查看地图
            @Override
            public void onClick(View v) {
                if (locksBean.getLocks_status().equals("已编码")) {
                    // Any lock type other than GPRS goes to the map screen as "GENERAL".
                    String lockType = "GENERAL";
                    if (locksBean.getLockType().getLock_type_code().equals("GPRS")) {
                        lockType = "GPRS";
                    }
                    int lockId = locksBean.getLocks_id();
                    Intent intent = new Intent(mContext, LockMapctivity.class);
                    intent.putExtra("lock_name", locksBean.getLocks_name());
                    intent.putExtra("lock_map_navigation", lock_map_navigation);
                    intent.putExtra("lock_type", lockType);
                    intent.putExtra("lock_ids", lockId);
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
        bt_look_location.setOnClickListener(new View.OnClickListener() {//上传锁池
            @Override
            public void onClick(View v) {
                // When no location provider is on, nothing is uploaded and toggleGPS offers the
                // location settings instead.
                if (isGpsEnable()) {

                    //所选列表中的锁具是否与连接的锁具匹配,只适合OTG通讯方式
                    showWaitDialog();

                    if (Constants.USBCONNECT) {
                        // Over USB, the selected lock's first and, when there are exactly two,
                        // second core ids must equal SecurityMainActivity.otgLockId. With a single
                        // core, lock2 stays "" and only lock1 can match.
                        String lock1 = locksBean.getLockInfo() != null && locksBean.getLockInfo().size() > 0 ? locksBean.getLockInfo().get(0).getUnique_id() : "";
                        String lock2 = "";
                        if (locksBean.getLockInfo() != null && locksBean.getLockInfo().size() == 2) {
                            lock2 = locksBean.getLockInfo().get(1).getUnique_id();
                        }
                        if (!lock1.equals(SecurityMainActivity.otgLockId) && !lock2.equals(SecurityMainActivity.otgLockId)) {
                            toast("选择的锁具与连接的锁具不一致");
                            hideWaitDialog();
                            return;
                        }
                    }
                    // Cleared on every click so candidates from an earlier item can never match
                    // this one.
                    lockIds = null;
                    lockIds1 = null;
                    lgMac = null;
                    if (locksBean.getLockInfo() != null && locksBean.getLockInfo().size() > 0) {
                        // The type code is checked by substring in the order NB, MF, 4G, other, so
                        // a code containing both "NB" and "4G" takes the NB branch. For example,
                        // an NB lock yields its first core id and its lock code. For other types
                        // with two cores, the second candidate is the second core's id.
                        if (locksBean.getLockType().getLock_type_code().contains("NB")) {

                            lockIds = locksBean.getLockInfo().get(0).getUnique_id(); // 锁芯
                            lockIds1 = locksBean.getLocks_code(); // 锁编码

                            if (Constants.lgLock){
                                Constants.mLgMAC =locksBean.getMac_address();
                                lgMac = locksBean.getMac_address();
                            }
                        } else if (locksBean.getLockType().getLock_type_code().contains("MF")) {
                            lockIds = locksBean.getMac_address();
                            lockIds1 = locksBean.getMac_address();
                        } else if (locksBean.getLockType().getLock_type_code().contains("4G")) {
                            lockIds = locksBean.getLockInfo().get(0).getUnique_id();
                            lockIds1 = locksBean.getLocks_code();
                        } else {
                            lockIds = locksBean.getLockInfo().get(0).getUnique_id();
                            lockIds1 = locksBean.getLockInfo().get(0).getUnique_id();
                            if (locksBean.getLockInfo().size() == 2) {
                                lockIds1 = locksBean.getLockInfo().get(1).getUnique_id();
                            }
                        }
                    }

                    // Stored for locationRequst, which runs later from onLocationChanged.
                    lock_id = locksBean.getLocks_id();

                    //根据锁具类型发送查询锁池的指令
                    if (lockIds == null) {
                        toast("锁具未编码");
                        hideWaitDialog();
                        return;
                    }

                    // 2 = 蓝牙已连接
                    if (BaseApplication.mClient.getConnectStatus(Constants.MAC) != BluetoothProfile.STATE_CONNECTED) {

                        if (!Constants.USBCONNECT) {
                            toast("蓝牙未连接");
                            hideWaitDialog();
                            return;
                        }
                        // Over USB, the match check is queued at once without any device
                        // instruction.
                        Message mHandlerMsg = Message.obtain();
                        mHandlerMsg.what = RIGHT_LOCK;
                        mHandler.sendMessage(mHandlerMsg);
                    }


                    // Checks the connected device name against groups in order. The first three
                    // groups set mState and send an instruction but post no handler message. For
                    // them, the match check runs only when RIGHT_LOCK arrives another way, such as
                    // the LOCK_INFO_LOCATION broadcast. The last group queues the check directly.
                    if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGKEY-01") || Constants.MACNAME.contains("JGLOCK-02"))) {
                        Constants.mState = READ_LOCK_INFO_LOCATION;
                        instructionUtil.readLockInfo();
                    } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGKEY-03") || Constants.MACNAME.contains("JGLOCK03"))) {
                        Constants.mState = ST_READ_LOCK_INFO_LOCATION;
                        instructionUtil.getSecureInfo();
                    } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGLOCKNB") || Constants.MACNAME.contains("CMU812"))) {
                        Constants.mState = ST_READ_LOCK_IMEI_LOCATION;
                        instructionUtil.getNBImei();
                    } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGGSS") || Constants.MACNAME.contains("XY") ||
                            Constants.MACNAME.equals("JG-GS03C")||Constants.MACNAME.contains("JGNBGS4A")
                            ||Constants.MACNAME.contains("JGNBGS04A")||Constants.MACNAME.contains("DM08IV")||Constants.macList.contains(Constants.MACNAME)
                            ||Constants.MACNAME.contains("JG4GGS04D"))) {

                        //无需发送指令直接获取锁池，使用handler统一处理
                        Message mHandlerMsg = Message.obtain();
                        mHandlerMsg.what = RIGHT_LOCK;
                        mHandler.sendMessage(mHandlerMsg);
                    }

                } else {
                    toggleGPS();
                }

            }
        });
        // Encoding is not offered from this screen; the button only shows a toast.
        codeLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toast("请到未编码界面操作");
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Raised before the request; the error callback in requestLockList lowers it again if the
        // request fails.
        page++;
        requestLockList();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Runs on the main looper and reaches the fragment through a weak reference. It drops the
     * message if the fragment has already been collected, and handles RIGHT_LOCK (match and start
     * location) and STOP_LOCSTION.
     */
    private static class MyHandler extends Handler {
        //弱引用 避免内存泄漏
        private WeakReference<LockManagerFragment> fragmentWeakReference;


        private MyHandler(LockManagerFragment fragment) {
            super(Looper.getMainLooper());
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            LockManagerFragment fragment = fragmentWeakReference.get();
            if (fragment == null) {
                return;
            }
            if (msg.what == fragment.RIGHT_LOCK) {
                // Reads the id the connected device reported, from a different Constants field for
                // each device-name group. Names that fit no group fall back to the OTG lock id
                // over USB, or to BluetoothListActivity.NBMEI otherwise.
                String lockId = "";
                if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGKEY-01") || Constants.MACNAME.contains("JGLOCK-02"))) {
                    lockId = Constants.mLocks_no;
                } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGKEY-03") || Constants.MACNAME.contains("JGLOCK03"))) {
                    // The stored bytes are turned into hex text by StringUitl, and the spaces are
                    // removed before the text is compared.
                    lockId = StringUitl.byte2hex(Constants.st_lock_id);
                    lockId = lockId.replace(" ", "");
                } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGGSS") || Constants.MACNAME.contains("XY") ||
                        Constants.MACNAME.contains("JG-GS03C")||Constants.MACNAME.contains("JGNBGS4A") ||Constants.MACNAME.contains("JGNBGS04A")||
                        Constants.MACNAME.contains("JG4GGS04D"))) {
                    lockId = Constants.MAC;
                } else if (Constants.MACNAME != null && Constants.MACNAME.contains("DM08IV")||Constants.macList.contains(Constants.MACNAME)) {
                    lockId = Constants.mLgLogId;
                } else {
                    if (Constants.USBCONNECT) {
                        lockId = SecurityMainActivity.otgLockId;
                    } else {
                        lockId = BluetoothListActivity.NBMEI;
                    }
                }

                // Any empty side stops the check with a toast, before the candidate fields are
                // compared.
                if (TextUtils.isEmpty(lockId) || TextUtils.isEmpty(fragment.lockIds) || TextUtils.isEmpty(fragment.lockIds1)) {
                    fragment.hideWaitDialog();
                    fragment.toast("锁具锁芯为空");
                    return;
                }
                // Matches if the id read from the device equals either candidate taken from the
                // selected item, or if the MAC saved at selection equals the connected MAC. That
                // MAC is saved only for NB locks under lgLock, and is cleared at each new
                // selection.
                if (fragment.lockIds.equals(lockId) || fragment.lockIds1.equals(lockId)||(fragment.lgMac != null && fragment.lgMac.equals(Constants.MAC))) {
                    // Setting the count to 1 here means the sixth value, and the upload, comes on
                    // the fifth successful fix.
                    fragment.sum = 1;
                    fragment.uploadLocation();//上传地图
                } else {
                    fragment.toast("锁具不匹配");

                    // A mismatch closes the action dialog and clears the field, so the next item
                    // click builds a fresh one.
                    if (fragment.dialoglock != null && fragment.dialoglock.isShowing()) {
                        fragment.dialoglock.cancel();
                        fragment.dialoglock = null;
                    }
                    fragment.hideWaitDialog();

                }
            } else if (msg.what == fragment.STOP_LOCSTION) {
                // Only stops updates; the client object stays in mLocationClient until the next
                // upload or onDestroy destroys it.
                fragment.mLocationClient.stopLocation();
            }

        }
    }
    /**
     * 接收广播，更新界面
     */
    private final BroadcastReceiver LockStatusChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Message mHanderMsg = Message.obtain();
            switch (action) {

                // A search resets page and all area codes, so the new text is applied without any
                // area filter.
                case "com.example.onlock.application.LOCK_SEARCH_ALL": //搜索请求
                    page = 1;
                    argCode = "";
                    argCode1 = "";
                    argCode2 = "";
                    searchText = intent.getStringExtra("search");
                    initData();
                    break;

                case "com.example.onlock.application.LOCK_MANAGER_ALL": //区域选择请求
                    // Opens the area picker; its selection sets argCode and reloads page 1.
                    areaSelector();
                    break;
                case "com.example.onlock.application.LOCK_INFO_LOCATION":
                    // Only answers when this fragment is marked visible to the user, so a hidden
                    // instance does not start a match.
                    if (getUserVisibleHint()) {
                        mHanderMsg.what = RIGHT_LOCK;
                        mHandler.sendMessage(mHanderMsg);
                    }
                    break;

                case "com.example.onlock.application.ST_GET_SECURE_INFO_LOCATION_OFF_BROAD"://单点获取锁池
                    // Hides the wait dialog that the upload click left showing.
                    toast("钥匙与锁具未连接或断开");
                    hideWaitDialog();
                    break;
            }

        }
    };
    /**
     * Built after the receiver field, but the receiver only reads it when a broadcast arrives.
     * onDestroy removes pending messages and sets it to null.
     */
    private Handler mHandler = new MyHandler(this);

    /**
     * Parallel nested lists for the picker. areaList2 at i and areaList3 at i hold the children of
     * areaList1 at i. initAreaDate clears them before each rebuild.
     */
    List<String> areaList1 = new ArrayList<>();//存放第一级数据
    List<List<String>> areaList2 = new ArrayList<>();//存放第二级目录
    List<List<List<String>>> areaList3 = new ArrayList<>();
    /**
     * Temporary lists reused while building one province's entries in showAreaSelector.
     */
    List<String> area2, area3;
    List<List<String>> area3s;
    private OptionsPickerView<String> pvOptions;
    private AreaInfo mAreaInfo;


    /**
     * 区域
     */

    private void areaSelector() {
        // The wait dialog is hidden by either callback in initAreaDate.
        showWaitDialog();
        initAreaDate();
    }

    /**
     * Builds the three-level picker from the area response, fills the parallel lists, selects
     * 0,0,0 and shows it. On confirm, the chosen names are mapped back to an area code and page 1
     * is reloaded.
     */
    private void showAreaSelector(AreaInfo areaInfo) {
        //条件选择器
        pvOptions = new OptionsPickerBuilder(requireActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String areaName1 = areaList1.get(options1);
                // The three indexes address the parallel lists, so the names come from the same
                // order in which they were built below.
                String areaName2 = areaList2.get(options1).get(options2);
                String areaName3 = areaList3.get(options1).get(options2).get(options3);
                MyLog.i(TAG, "areaName1=" + areaName1);
                MyLog.i(TAG, "areaName2=" + areaName2);
                MyLog.i(TAG, "areaName3=" + areaName3);

                //筛选
                for (int i = 0; i < areaInfo.getArea().size(); i++) {
                    if (areaInfo.getArea().get(i).getArea_name().equals(areaName1)) {
                        argCode1 = areaInfo.getArea().get(i).getArea_code();
                        for (int j = 0; j < areaInfo.getArea().get(i).getSecond_area().size(); j++) {
                            String[] s = areaInfo.getArea().get(i).getSecond_area().get(j).getArea_name().split("/");
                            String secondName = s[s.length - 1];

                            // A code of "0" takes the parent's code. For example, if both the
                            // third-level and second-level codes are "0", argCode ends up equal to
                            // the province code argCode1.
                            argCode2 = areaInfo.getArea().get(i).getSecond_area().get(j).getArea_code().equals("0") ? argCode1 : areaInfo.getArea().get(i).getSecond_area().get(j).getArea_code();
                            if (secondName.equals(areaName2)) {
                                for (int k = 0; k < areaInfo.getArea().get(i).getSecond_area().get(j).getThird_area().size(); k++) {
                                    String[] s1 = areaInfo.getArea().get(i).getSecond_area().get(j).getThird_area().get(k).getArea_name().split("/");
                                    String thirdName = s1[s1.length - 1];
                                    if (thirdName.equals(areaName3)) {
                                        argCode = areaInfo.getArea().get(i).getSecond_area().get(j).getThird_area().get(k).getArea_code().equals("0") ? argCode2 : areaInfo.getArea().get(i).getSecond_area().get(j).getThird_area().get(k).getArea_code();

                                    }
                                }
                            }
                        }


                    }
                }
                // Keeps the current searchText and reloads from page 1 with the new argCode.
                page = 1;
                showWaitDialog();
                requestLockList();
            }

        })

                .setCyclic(false, false, false)
                .build();


        // One province per top-level entry. Each city adds its short name to area2 and its list of
        // third-level names to area3s, keeping the three lists index-aligned.
        for (int i = 0; i < areaInfo.getArea().size(); i++) {//遍历省份
            areaList1.add(areaInfo.getArea().get(i).getArea_name());//省份

            area2 = new ArrayList<>();//该省的所有地级市列表(第二级)
            area3s = new ArrayList<>();//二级里包含多个三级
            for (int j = 0; j < areaInfo.getArea().get(i).getSecond_area().size(); j++) {//遍历该省份的所有城市
                String[] s = areaInfo.getArea().get(i).getSecond_area().get(j).getArea_name().split("/");
                String secondName = s[s.length - 1];
                area2.add(secondName);

                area3 = new ArrayList<>();//该城市的所有三级别
                for (int k = 0; k < areaInfo.getArea().get(i).getSecond_area().get(j).getThird_area().size(); k++) {
                    String[] s1 = areaInfo.getArea().get(i).getSecond_area().get(j).getThird_area().get(k).getArea_name().split("/");
                    String thirdName = s1[s1.length - 1];
                    area3.add(thirdName);
                }
                area3s.add(area3);//三级目录添加到二级里

            }
            areaList3.add(area3s);
            areaList2.add(area2);//地级市添加到该节点上

        }
        //三级联动效果
        pvOptions.setPicker(areaList1, areaList2, areaList3);
        //设置默认选中的三级项目
        pvOptions.setSelectOptions(0, 0, 0);
        //监听确定选择按钮
        pvOptions.show();

    }

    /**
     * 获取区域信息
     */

    private void initAreaDate() {

        // Fetches the area tree. On message 1 it clears the picker lists (showAreaSelector only
        // appends), keeps the response and shows the picker. Message 1000 shows the expired-login
        // dialog.
        AccountRequest.getAreaInfo(new Response.Listener<AreaInfo>() {
            @Override
            public void onResponse(AreaInfo response) {
                hideWaitDialog();
                if (response == null) {
                    toast("数据错误");
                    return;
                }
                if (response.getMessage() == 1) {
                    areaList1.clear();
                    areaList2.clear();
                    areaList3.clear();
                    mAreaInfo = response;
                    showAreaSelector(mAreaInfo);
                } else if (response.getMessage() == 1000) {
                    if (dialogin == null) {
                        View viewti = LayoutInflater.from(mContext).inflate(
                                R.layout.key_connet, null);
                        TextView key_connet = (TextView) viewti.findViewById(R.id.key_connet);
                        key_connet.setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(mContext);
                        builder.setTitle("提示").setContentView(viewti)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        BaseApplication.getInstance().exit();//退出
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
                toast("网络请求异常");
            }
        });

    }
    /**
     * 判断GPS是否可用
     */
    public boolean isGpsEnable() {
        // True when either the GPS or the network provider is enabled, so network location alone
        // is enough to allow an upload.
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    /**
     * 强制帮用户打开GPS
     */
    private void toggleGPS() {
        // Nothing is changed directly: the dialog only opens the system location settings if the
        // user confirms.
        if (!isGpsEnable()) {
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.key_connet, null);
            TextView key_connet = (TextView) view.findViewById(R.id.key_connet);
            key_connet.setText("该功能需要开启定位功能");
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setTitle("提示").setContentView(view)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Adds NEW_TASK to the intent before the settings screen is started.
                            gpsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(gpsIntent);

                            } catch (ActivityNotFoundException ex) {
                                // The Android SDK doc says that the location settings activity
                                // may not be found. In that case show the general settings.
                                // General settings activity
                                gpsIntent.setAction(Settings.ACTION_SETTINGS);
                                try {
                                    startActivity(gpsIntent);
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
            // Kept in dialogt; a new dialog is created and assigned each time location is off.
            dialogt = builder.create();
            dialogt.show();

        }

    }

    /**
     * 上传定位信息
     */
    private void uploadLocation() {
        // Each upload builds a new client. Any earlier client is stopped and destroyed first, and
        // the fields keep only the latest one, which STOP_LOCSTION and onDestroy stop.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(mContext);
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        // Asks for continuous high-accuracy fixes at a 500 ms interval with address data.
        // onLocationChanged counts them and stops after the upload fix.
        mLocationOption = new AMapLocationClientOption();
//高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
//设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(false);
//设置是否强制刷新WIFI，默认为true，强制刷新。
        mLocationOption.setWifiActiveScan(true);
//设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
//设置定位间隔,单位毫秒
        mLocationOption.setInterval(500);
//给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
//启动定位
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {


        if (aMapLocation != null) {
            // Only successful fixes update lat, lon and sum; failed fixes are logged and do not
            // count.
            if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
//可在其中解析amapLocation获取相应内容。
                aMapLocation.getLocationType();
                lat = aMapLocation.getLatitude();
                lon = aMapLocation.getLongitude();
                sum++;
                MyLog.i(TAG, "纬度=" + lat);
                MyLog.i(TAG, "经度=" + lon);


                // Requires a positive latitude on the fix that makes sum exactly 6. Because the
                // check is an equality, only that one fix can trigger the stop message and the
                // upload of lock_id.
                if (lat > 0 && lat != Double.MIN_VALUE && sum == 6) {
                    Message mHandlerMsg = Message.obtain();
                    mHandlerMsg.what = STOP_LOCSTION;
                    mHandler.sendMessage(mHandlerMsg);
                    locationRequst(lat, lon, lock_id);
                }

            } else {
//定位失败时，可以通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                MyLog.e("地图错误", "定位失败, 错误码:" + aMapLocation.getErrorCode() + ", 错误信息:"
                        + aMapLocation.getErrorInfo());
            }
        }

    }


    private void locationRequst(double lat, double lon, int lockId) {
        // Posts lock_id with the fix. Message 1 plays the success sound, 1000 shows the
        // expired-login dialog, and anything else plays the failure sound. The success, failure
        // and network-error paths set mState to INSTRUCT_CREA_LOG and close the action dialog.
        AccountRequest.updateMap(lockId, lat, lon, new Response.Listener<ResultCodeInfo>() {
            @Override
            public void onResponse(ResultCodeInfo response) {

                if (response == null) {
                    toast("数据错误");
                    hideWaitDialog();
                    return;
                }
                if (response.message == 1) {
                    toast("上传位置成功");
                    // Stops and releases the previous player before a new one is created, so only
                    // one result sound holds a player at a time.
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
                    // This branch leaves mState and the wait dialog as they are, unlike the other
                    // outcomes.
                    if (dialogin == null) {

                        View viewti = LayoutInflater.from(mContext).inflate(
                                R.layout.key_connet, null);
                        TextView key_connet = (TextView) viewti.findViewById(R.id.key_connet);
                        key_connet.setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(mContext);
                        builder.setTitle("提示").setContentView(viewti)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
                    // A server-side failure still resets mState, the same as a success.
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
                // A network error resets mState as well, but plays no sound.
                Constants.mState = INSTRUCT_CREA_LOG;
                toast("网络请求异常");
                if (dialoglock != null && dialoglock.isShowing()) {
                    dialoglock.cancel();
                    dialoglock = null;
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        // Pending messages are removed first, so a queued RIGHT_LOCK cannot start location or an
        // upload after the fragment is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            //handler 置为空
            mHandler = null;
        }
        super.onDestroy();
        // Stops and destroys the most recent location client, the only one still held.
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        if (keyconnetmp3 != null) {
            keyconnetmp3.release();
            keyconnetmp3 = null;
        }
        // Pairs with registerReceivers in initView; once this runs, broadcasts no longer reach
        // this fragment.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(LockStatusChangeReceiver);
    }
}
