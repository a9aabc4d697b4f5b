/*
 * Lists locks fetched page by page from the server, with keyword search, pull-to-refresh and a
 * three-level area filter, and opens an action dialog when a lock is tapped. The actions open a
 * log screen, an NB data screen or a map screen, or upload the phone's position for the lock. For
 * an upload, the connected key or lock (over Bluetooth or USB) must first prove it is the chosen
 * lock. An instruction is sent, or the check is posted at once, and a RIGHT_LOCK message reaches
 * mHandler, directly or through LockStatusChangeReceiver. mHandler compares the connected id with
 * lockIds/lockIds1, starts AMap location, and onLocationChanged sends the coordinates through
 * locationRequst. The flow shares page, the filter strings, lockIds, lock_id, sum and the global
 * Constants.mState between callbacks, so the order of these calls matters.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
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
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.util.StringUitl;
import com.pritaza.jganzhiyun.widget.CustomDialog;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述     ：锁具管理
 */
public class LockManagementrActivity extends BaseActivity implements
        View.OnClickListener, AMapLocationListener,BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Read from the launching intent in initData; its user id is passed to the lock log screen.
     */
    private UserInfo.UserBean userInfo;
    private int userId;
    /**
     * Session-expired dialog, built lazily by whichever request first gets code 1000 and reused by
     * all later ones.
     */
    private CustomDialogSingle dialogin;
    /**
     * Permission codes loaded in initData; onItemClick reads them to decide which action buttons
     * are visible.
     */
    private List<String> funs;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LockListAdapter mAdapter;
    private EditText etSearch;
    /**
     * Views from the per-item dialog layout, reassigned on every item click, so addListener always
     * binds the buttons of the dialog being built.
     */
    private Button bt_look_map, bt_look_location;

    /**
     * Upload result sound; stopped and released before a new player is created, so at most one
     * player is held.
     */
    private MediaPlayer keyconnetmp3;

    /**
     * READ_LOCK_INFO_LOCATION, INSTRUCT_CREA_LOG and the two ST_ codes are written to the shared
     * Constants.mState; RIGHT_LOCK and STOP_LOCSTION are mHandler message codes, so
     * INSTRUCT_CREA_LOG and STOP_LOCSTION can both be 0x02 without clashing.
     */
    private final int READ_LOCK_INFO_LOCATION = 0x13;
    private final int INSTRUCT_CREA_LOG = 0x02;
    private final int ST_READ_LOCK_INFO_LOCATION = 0x74;
    private final int ST_READ_LOCK_IMEI_LOCATION = 0x80;
    private final int RIGHT_LOCK = 0x01;
    private final int STOP_LOCSTION = 0x02;

    /**
     * 1-based page of the lock list; load-more increments it, a failed load rolls it back, and
     * search, refresh and an area pick reset it to 1.
     */
    private int page = 1;
    /**
     * Server id of the lock chosen for a position upload; set in the upload click and read when
     * the chosen fix arrives in onLocationChanged.
     */
    private int lock_id;
    private String searchText = "";
    /**
     * Area code sent as the list filter; argCode1 and argCode2 hold the first- and second-level
     * codes that stand in when a deeper level's code is "0".
     */
    private String argCode = "";
    private String argCode1 = "";
    private String argCode2 = "";
    //记录高德地图定位的次数
    private int sum = 0;

    private Button bt_search_data,bt_search_log;
    /**
     * The action dialog for the tapped lock; a new tap cancels the old one, so only one is open at
     * a time.
     */
    private CustomDialogSingle dialoglock;
    /**
     * Only ever set to true in onItemClick, so once a lock tap has found the permission it stays
     * true for later taps in this activity.
     */
    private boolean lock_map_navigation;

    @Override
    public void initView(Bundle savedInstanceState) {
        setTbTitle(getString(R.string.bt_lock_manager));
        setTbMenuTitle(getString(R.string.regional_screening));

        // The refresh layout is stopped by requestLockList on success or network error.
        mRefreshLayout = findViewById(R.id.id_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        mRecyclerView = findViewById(R.id.id_recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new LockListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);

        // The search box lives in a header view added to the adapter, so it scrolls with the list.
        View headerView = LayoutInflater.from(this).inflate(R.layout.headerview_itemkey,null);
        mAdapter.addHeaderView(headerView);
        etSearch = headerView.findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isSearch = false;
                // Only the IME search action is handled; other editor actions return false and
                // fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {   // 点击搜索按钮
                    //隐藏软键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(LockManagementrActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                    }
                    // An empty query leaves the current list, page and filter untouched, but the
                    // event is still reported as handled.
                    searchText = etSearch.getText().toString();
                    if (!TextUtils.isEmpty(searchText)) {
                        page = 1;
                        requestLockList();
                    }
                    isSearch = true;
                }
                return isSearch;
            }
        });
        // Registered here and unregistered in onDestroy, pairing the receiver with the activity's
        // life.
        registerReceivers();
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh drops both the keyword and the area filter and reloads the first page;
                // argCode1 and argCode2 are left as they are because the next area pick rebuilds
                // them.
                page = 1;
                searchText = "";
                argCode = "";
                etSearch.setText("");
                requestLockList();
            }
        });
    }

    @Override
    public void initData() {
        // A missing extra yields userId 0.
        userId = getIntent().getIntExtra("userId", 0);
        userInfo = (UserInfo.UserBean) getIntent().getSerializableExtra("userInfo");
        funs = SPUtil.getFunsList("user_info_funs");
        // The wait dialog is hidden by the first response or error of requestLockList.
        showWaitDialog("正在加载");
        requestLockList();

        //初始化地址选择器
        areaSelector();
    }

    private void registerReceivers() {
        // A LocalBroadcastManager receiver only sees broadcasts sent through the same manager in
        // this process.
        LocalBroadcastManager.getInstance(LockManagementrActivity.this).registerReceiver(LockStatusChangeReceiver,
                makeGattUpdateIntentFilter());
    }

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        // The first action reports that lock info was read; the second reports that key and lock
        // are not connected.
        intentFilter.addAction("com.example.onlock.application.LOCK_INFO_LOCATION"); //读取锁具信息
        intentFilter.addAction("com.example.onlock.application.ST_GET_SECURE_INFO_LOCATION_OFF_BROAD"); //读取锁具信息
        return intentFilter;
    }

    // 读取锁具信息
    private final BroadcastReceiver LockStatusChangeReceiver = new BroadcastReceiver() {
        // The read-info action is forwarded to mHandler as RIGHT_LOCK, so the id comparison runs
        // in one place for both the broadcast path and the direct paths in the upload click.
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Message msg = Message.obtain();
            switch (action) {
                case "com.example.onlock.application.LOCK_INFO_LOCATION": // 读取锁具信息
                    msg.what = RIGHT_LOCK;
                    mHandler.sendMessage(msg);
                    break;
                case "com.example.onlock.application.ST_GET_SECURE_INFO_LOCATION_OFF_BROAD":
                    // This branch ends the upload attempt: the wait dialog is hidden and no
                    // location is started.
                    toast("钥匙与锁具未连接或断开");
                    hideWaitDialog();
                    break;
            }
        }
    };


    /**
     * Requests page `page` with the current keyword and area code; the reply code 1 means success,
     * 1000 means the login has expired, and any other code is a failure.
     */
    private void requestLockList() {
        AccountRequest.findLocks(page, searchText,argCode,"",new Response.Listener<LocksetInfo>() {
            @Override
            public void onResponse(LocksetInfo response) {
                hideWaitDialog();
                if (response == null) {
                    toast("数据错误");
                    return;
                }
                // Only this branch and the network error branch stop the refresh spinner.
                if (response.getMessage() == 1) {
                    if (mRefreshLayout != null) {
                        mRefreshLayout.setRefreshing(false);
                    }
                    List<LocksetInfo.LocksBean> list = response.getLocks();

                    // An empty page after the first ends paging and leaves page where it is; for
                    // example, page 3 returning no locks calls loadMoreEnd, so no page 4 is
                    // requested.
                    if (page > 1 && (response.getLocks() == null || response.getLocks().size() <= 0)) {
                        mAdapter.loadMoreEnd();  //标记数据加载结束
                        toast("无更多内容");
                        return;
                    }

                    if (page > 1) {
                        mAdapter.addData(list);
                        mAdapter.loadMoreComplete();  //本次数据加载完毕
                    } else {
                        // Page 1 replaces the whole list, which covers search, refresh and an area
                        // pick; an empty first page simply empties the list.
                        mAdapter.setNewData(list);
                    }
                } else  if (response.getMessage()==1000) {
                    if (dialogin == null) {
                        View view = LayoutInflater.from(LockManagementrActivity.this).inflate(R.layout.key_connet, null);
                        TextView tvContent = view.findViewById(R.id.key_connet);
                        tvContent.setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(LockManagementrActivity.this);
                        builder.setTitle("提示").setContentView(view)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Confirming the expired-login dialog exits the
                                        // application through BaseApplication.
                                        BaseApplication.getInstance().exit();
                                    }
                                });
                        dialogin = builder.create();
                    }
                    dialogin.show();
                } else{
                    toast("请求失败");
                    // Rolls the page back so the next load-more retries it; for example, a failed
                    // page 3 returns page to 2, and the next scroll asks for 3 again.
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
                // Same rollback as a failed reply code, so a network error does not skip a page.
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

    /**
     * 地址选择器
     */
    List<String> areaList1 = new ArrayList<>();
    /**
     * Parallel lists for the three-level picker: areaList2.get(i) holds the second-level names
     * under areaList1.get(i), and areaList3.get(i).get(j) holds the third-level names under that
     * second-level entry.
     */
    List<List<String>> areaList2 = new ArrayList<>();
    List<List<List<String>>> areaList3 = new ArrayList<>();
    private OptionsPickerView<String> pvOptions;
    /**
     * Scratch fields reused while showAreaSelector builds each branch; a fresh list is made for
     * every branch.
     */
    List<List<String>> area3s;
    List<String> area2, area3;
    /**
     * Stays null until getAreaInfo returns code 1.
     */
    private AreaInfo mAreaInfo;

    @Override
    protected void onClickMenu() {
        super.onClickMenu();
        // If the area tree is not loaded yet, this tap only starts the request, and the user taps
        // again once it arrives, because a successful load stores the data without showing the
        // picker.
        if (mAreaInfo == null) {
            initAreaDate();
            return;
        }
        showAreaSelector(mAreaInfo);
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_lock_list;
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        final LocksetInfo.LocksBean item = (LocksetInfo.LocksBean) adapter.getItem(position);
        View v = LayoutInflater.from(this).inflate(R.layout.lock_item_info,null);
        LinearLayout llother = v.findViewById(R.id.ll_other);
        bt_look_map = v.findViewById(R.id.bt_look_map);
        bt_look_location = v.findViewById(R.id.bt_look_location);
        bt_search_log = v.findViewById(R.id.bt_search_log);
        View lineStatus = v.findViewById(R.id.tv_line_status);
        bt_search_data = v.findViewById(R.id.bt_search_data);
        View lineMap = v.findViewById(R.id.tv_line_map);
        View lineLocation = v.findViewById(R.id.tv_line_location);

        // An encoded lock shows the extra section and the upload button; a cleared lock gets a
        // toast and no dialog; any other status keeps the layout's default visibility.
        if (item.getLocks_status().equals("已编码")) {   //判断锁具是否已编码
            llother.setVisibility(View.VISIBLE);
            bt_look_location.setVisibility(View.VISIBLE);
        } else if(item.getLocks_status().equals("已清码")){
            toast("锁具已被清码，无法操作！");
            return;
        }
        if(funs!=null) {
            // Each permission code shows its button; the navigation code is only remembered and
            // passed on to the map screen.
            for (String limit : funs) {
                if (limit.equals("lock_map")) {
                    bt_look_map.setVisibility(View.VISIBLE);
                    lineMap.setVisibility(View.VISIBLE);
                }else

                if (limit.equals("lock_upload_position")) {
                    bt_look_location.setVisibility(View.VISIBLE);
                    lineLocation.setVisibility(View.VISIBLE);
                }else

                if (limit.equals("lock_map_navigation")) {
                    lock_map_navigation = true;
                }
            }
        }

        // The NB data button is shown only when the lock type code is "NB" and the type code is
        // "jagon-2".
        if (item.getLockType().getLock_type_code().equals("NB")&&item.getType_code().equals("jagon-2")) {
            bt_search_data.setVisibility(View.VISIBLE);
            lineStatus.setVisibility(View.VISIBLE);
        }
        // This check runs after the permission loop, so a GPRS lock never shows the upload button,
        // even with lock_upload_position.
        if (item.getLockType().getLock_type_code().equals("GPRS")) {
            bt_look_location.setVisibility(View.GONE);
            lineLocation.setVisibility(View.GONE);
        }

        // Listeners are bound before the dialog is shown, and each one captures this item.
        addListener(item);

        // The previous dialog is cancelled before it is replaced, so only one action dialog exists
        // at a time.
        if (dialoglock != null) {
            dialoglock.cancel();
        }
        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(LockManagementrActivity.this);
        builder.setTitle("选择对【" + item.getLocks_name() + "】操作")
                .setContentView(v)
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
     * 事件监听
     * @param item
     */
    private void addListener(final LocksetInfo.LocksBean item) {
        // The log screen is opened only for encoded locks; either way the action dialog is closed
        // afterwards.
        bt_search_log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.getLocks_status().equals("已编码")) {
                    Intent intent = new Intent(LockManagementrActivity.this, SearchLockLogActivity.class);
                    intent.putExtra("lock_id", item.getLocks_id());
                    intent.putExtra("userId", userInfo.getUser_id());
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
            public void onClick(View view) {
                String device_id = "";
                // Scans every lock core and keeps the unique id of the last one named "NB锁芯"; if
                // none matches, an empty device id is passed on.
                for (int i=0; i < item.getLockInfo().size(); i++) {
                    if ("NB锁芯".equals(item.getLockInfo().get(i).getLock_core_name())){
                        device_id = item.getLockInfo().get(i).getUnique_id();
                    }
                }

                Intent intent = new Intent(LockManagementrActivity.this, NBDataActivity.class);
                intent.putExtra("device_id", device_id);
                intent.putExtra("device_name", item.getLocks_name());
                startActivity(intent);
                if (dialoglock != null && dialoglock.isShowing()) {
                    dialoglock.cancel();
                }
            }
        });

        //位置地图
        bt_look_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.getLocks_status().equals("已编码")) {
                    String lock_type;
                    // The map screen receives "GPRS" for GPRS locks and "GENERAL" for all other
                    // types.
                    if (item.getLockType().getLock_type_code().equals("GPRS")) {
                        lock_type = "GPRS";
                    } else {
                        lock_type = "GENERAL";
                    }
                    int lock_ids = item.getLocks_id();
                    Intent intent = new Intent(LockManagementrActivity.this, LockMapctivity.class);
                    intent.putExtra("lock_name",item.getLocks_name());
                    intent.putExtra("lock_map_navigation",lock_map_navigation);
                    intent.putExtra("lock_type", lock_type);
                    intent.putExtra("lock_ids", lock_ids);
                    intent.putExtra("status", item.getStatus());
                    startActivity(intent);
                } else {
                    toast("锁具未编码");
                }
                if (dialoglock != null && dialoglock.isShowing()) {
                    dialoglock.cancel();
                }
            }
        });
        //位置上传
        bt_look_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The upload needs either the GPS or the network location provider; if both are
                // off, the settings prompt is shown instead.
                if (isGpsEnable()) {
                    showWaitDialog();
                    // Over USB, the lock on the OTG connection must match the selected lock's
                    // first or second core id, or the attempt ends here.
                    if (Constants.USBCONNECT) {
                        //判断锁id是否一致
                        String lockid1 = item.getLockInfo().get(0).getUnique_id();
                        String lockid2 = "";
                        if (item.getLockInfo().size()==2){
                            lockid2 = item.getLockInfo().get(1).getUnique_id();
                        }
                        if (lockid1.equals(SecurityMainActivity.otgLockId) || lockid2.equals(SecurityMainActivity.otgLockId)) {

                        } else {
                            toast("选择的锁具与连接的锁具不一致");
                            hideWaitDialog();
                            return;
                        }
                    }
                    // Cleared first so the ids of a previously chosen lock cannot be used for this
                    // one.
                    lockIds = null;
                    lockIds1 = null;
                    if (item.getLockInfo() != null && item.getLockInfo().size() > 0) {
                        // NB types match on the first core id or on the lock code; other types
                        // match on the first core and, with two cores, on the second. For example,
                        // cores A and B give lockIds=A and lockIds1=B, and a single core A gives A
                        // for both.
                        if (item.getLockType().getLock_type_code().contains("NB")) {
                            lockIds = item.getLockInfo().get(0).getUnique_id();
                            lockIds1 = item.getLocks_code();
                        } else {
                            lockIds = item.getLockInfo().get(0).getUnique_id();
                            lockIds1 = item.getLockInfo().get(0).getUnique_id();
                            if (item.getLockInfo().size() == 2) {
                                lockIds1 = item.getLockInfo().get(1).getUnique_id();
                            }
                        }
                    }
                    lock_id = item.getLocks_id();
                    // lockIds is reset above, so it is null here when the chosen item has no
                    // lock info.
                    if (lockIds == null) {
                        toast("锁具未编码");
                        hideWaitDialog();
                        return;
                    }
                    // 2 为蓝牙已连接状态
                    boolean connected = BaseApplication.mClient.getConnectStatus(Constants.MAC) == BluetoothProfile.STATE_CONNECTED;
                    // Without a Bluetooth connection, a USB connection skips the instruction and
                    // posts RIGHT_LOCK at once, so mHandler resolves the connected id itself.
                    if (!connected) {
                        if (!Constants.USBCONNECT) {
                            toast("蓝牙未连接");
                            hideWaitDialog();
                            return;
                        } else {
                            Message msg;
                            msg = Message.obtain();
                            msg.what = RIGHT_LOCK;
                            mHandler.sendMessage(msg);
                            return;
                        }
                    }
                    // The key's advertised name picks the read instruction and the
                    // Constants.mState value for it; for these three families, RIGHT_LOCK comes
                    // later from LockStatusChangeReceiver, not from this click.
                    if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGKEY-01") || Constants.MACNAME.contains("JGLOCK-02"))) { // 蓝牙钥匙
                        Constants.mState = READ_LOCK_INFO_LOCATION;
                        instructionUtil.readLockInfo();
                    }else

                    if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGKEY-03")|| Constants.MACNAME.contains("JGLOCK03"))) { // 蓝牙钥匙
                        Constants.mState = ST_READ_LOCK_INFO_LOCATION;
                        instructionUtil.getSecureInfo();   // 读取锁具信息
                    }else

                    if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGLOCKNB") || Constants.MACNAME.contains("CMU812"))) { // 蓝牙钥匙
                        Constants.mState = ST_READ_LOCK_IMEI_LOCATION;
                        instructionUtil.getNBImei();
                    }else

                    if(Constants.MACNAME!= null && (Constants.MACNAME.contains("JGGSS")|| Constants.MACNAME.contains("XY") || Constants.MACNAME.equals("JG-GS03C")||Constants.MACNAME.contains("JGNBGS4A")||Constants.MACNAME.contains("JGNBGS04A"))) {
                        Message msg;
                        msg = Message.obtain();
                        msg.what = RIGHT_LOCK;
                        mHandler.sendMessage(msg);
                    }
                } else {
                    // Reached only when both providers are off; the prompt offers the location
                    // settings.
                    toggleGPS();
                }
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        requestLockList();
    }

    private void areaSelector() {
        // 添加数据
        initAreaDate();
    }


    /**
     * Rebuilds the picker data from the area tree and shows it; picked names are mapped back to
     * codes through the same tree.
     */
    private void showAreaSelector(final AreaInfo areaDate) {
        pvOptions = new OptionsPickerBuilder(LockManagementrActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The picker returns indices, which are turned back into names through the
                // parallel lists built below.
                String areaName1 = areaList1.get(options1);
                String areaName2 = areaList2.get(options1).get(options2);
                String areaName3 = areaList3.get(options1).get(options2).get(options3);
                MyLog.i(TAG, "areaName1=" + areaName1);
                MyLog.i(TAG, "areaName2=" + areaName2);
                MyLog.i(TAG, "areaName3=" + areaName3);
                //确定选择的地方
                for (int i = 0; i < areaDate.getArea().size(); i++) {
                    // Matching is by name, so if names repeat, the code from the last match wins.
                    if (areaDate.getArea().get(i).getArea_name().equals(areaName1 )) {
                        //点击picker,记录参数,用于请求锁列表
                        argCode1 = areaDate.getArea().get(i).getArea_code();
                        for (int j = 0; j < areaDate.getArea().get(i).getSecond_area().size(); j++) {
                            String[] split = areaDate.getArea().get(i).getSecond_area().get(j).getArea_name().split("/");
                            String s = split[split.length-1];
                            // A second-level code of "0" falls back to the first-level code.
                            argCode2 = areaDate.getArea().get(i).getSecond_area().get(j).getArea_code().equals("0") ?
                                    argCode1 : areaDate.getArea().get(i).getSecond_area().get(j).getArea_code();
                            if (s.equals(areaName2)) {
                                for (int k = 0; k < areaDate.getArea().get(i).getSecond_area().get(j).getThird_area().size(); k++) {
                                    String[] split1 = areaDate.getArea().get(i).getSecond_area().get(j).getThird_area().get(k).getArea_name().split("/");
                                    String s1 = split1[split1.length-1];
                                    if (s1.equals(areaName3)) {
                                        // A third-level code of "0" falls back to argCode2; for
                                        // example, codes "11", "0", "0" along the picked path give
                                        // argCode "11".
                                        argCode = areaDate.getArea().get(i).getSecond_area().get(j).getThird_area()
                                                .get(k).getArea_code().equals("0") ? argCode2 : areaDate.getArea()
                                                .get(i).getSecond_area().get(j).getThird_area().get(k).getArea_code();
                                    }
                                }
                            }
                        }
                    }
                }
                // The new area filter always starts from the first page.
                page = 1;
                showWaitDialog();
                requestLockList();
            }
        }).setCyclic(false, false, false).build();
        // 这里为如何选择区的
        areaList1.clear();
        // Cleared before rebuilding so repeated menu taps do not append duplicate entries.
        areaList2.clear();
        areaList3.clear();
        for (int i = 0; i < areaDate.getArea().size(); i++) {// 循环遍历第一层元素
            areaList1.add(areaDate.getArea().get(i).getArea_name());
            area2 = new ArrayList<>();
            area3s = new ArrayList<>();
            for (int j = 0; j < areaDate.getArea().get(i).getSecond_area().size(); j++) {
                // Only the text after the last "/" is shown; for example, "A/B/C" appears as "C",
                // and a name without "/" appears unchanged.
                String[] split = areaDate.getArea().get(i).getSecond_area().get(j).getArea_name().split("/");
                String s = split[split.length-1];
                area2.add(s);
                area3 = new ArrayList<>();
                for (int k = 0; k < areaDate.getArea()
                        .get(i).getSecond_area().get(j).getThird_area().size(); k++) {
                    String[] split1 = areaDate.getArea().get(i).getSecond_area().get(j).getThird_area().get(k).getArea_name().split("/");
                    String s1 = split1[split1.length-1];
                    // 遍历第三层节点的元素
                    area3.add(s1);
                }
                // Third-level lists are added in the same order as area2, keeping the two indices
                // aligned.
                area3s.add(area3);// 添加第三层的内容到第二层容器中
            }
            areaList3.add(area3s);
            areaList2.add(area2);
        }
        pvOptions.setPicker(areaList1, areaList2, areaList3);// 三级选择器
        // The picker always opens on the first entry of each level.
        pvOptions.setSelectOptions(0, 0, 0);
        pvOptions.show();
    }

    private void initAreaDate() {
        // Loads the area tree; a successful load stores it without showing the picker.
        AccountRequest.getAreaInfo(new Response.Listener<AreaInfo>() {
            @Override
            public void onResponse(AreaInfo response) {
                if (response == null) {
                    toast("数据错误");
                    return;
                }
                // The lists are cleared here as well, and showAreaSelector refills them from
                // mAreaInfo.
                if (response.getMessage() == 1) {
                    areaList1.clear();
                    areaList2.clear();
                    areaList3.clear();
                    mAreaInfo = response;
                } else if (response.getMessage() == 1000) {
                    if (dialogin == null) {
                        View view = LayoutInflater.from(LockManagementrActivity.this).inflate(R.layout.key_connet, null);
                        TextView tvContent = view.findViewById(R.id.key_connet);
                        tvContent.setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(LockManagementrActivity.this);
                        builder.setTitle("提示").setContentView(view)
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
                // A network error is only logged, so mAreaInfo stays null and the next menu tap
                // requests the tree again.
                MyLog.e(TAG, "网络异常");
            }
        });
    }


    /**
     * 描述：判断gps是否打开
     */
    public boolean isGpsEnable() {
        // Returns true when either the GPS or the network provider is enabled, so network-only
        // location passes.
        final LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsEnable = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetwork = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return isGpsEnable || isNetwork;
    }

    private CustomDialog dialogt;

    /**
     * 描述：跳转设置gps界面
     */
    private void toggleGPS() {
        // Checks again so the prompt appears only while both providers are still off.
        if (!isGpsEnable()) {
            View view = LayoutInflater.from(LockManagementrActivity.this).inflate(R.layout.key_connet, null);
            TextView tvContent = view.findViewById(R.id.key_connet);
            tvContent.setText("该功能需要开启定位功能");
            CustomDialog.Builder builder = new CustomDialog.Builder(LockManagementrActivity.this);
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
                            // Opens location settings in a new task; if no activity handles that,
                            // it falls back to general settings, and a second failure is ignored.
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                intent.setAction(Settings.ACTION_SETTINGS);
                                try {
                                    startActivity(intent);
                                } catch (Exception e2) {
                                }
                            }
                        }
                    });
            dialogt = builder.create();
            dialogt.show();
        }
    }



    //高德地图客户端
    private AMapLocationClient mLocationClient;
    //高德地图配置
    private AMapLocationClientOption mLocationOption;
    /**
     * lat and lon hold the latest successful fix; lockIds and lockIds1 are the two ids accepted as
     * a match for the chosen lock.
     */
    private double lat;
    private double lon;
    private String lockIds;
    private String lockIds1;

    /**
     * 初始化定位
     */

    private void uploadLocation() {
        // Any earlier client is stopped and destroyed before a new one is made, so repeated
        // uploads do not leave clients running.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        //初始化client
        mLocationClient = new AMapLocationClient(this);
        // 设置定位监听
        mLocationClient.setLocationListener(this);
        //设置定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        // 设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        // 设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        // 设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        // 设置定位间隔,单位毫秒
        mLocationOption.setInterval(500);
        // 给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Counts successful fixes in sum; mHandler sets sum to 1 before starting, so the fifth
        // successful fix makes sum 6 and triggers the upload.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                //定位成功回调信息，设置相关消息
                aMapLocation.getLocationType();//获取当前定位结果来源
                this.lat = aMapLocation.getLatitude();
                this.lon = aMapLocation.getLongitude();
                sum++;
                MyLog.i(TAG, "纬度=" + lat);
                MyLog.i(TAG, "经度=" + lon);
                // Only positive latitudes are accepted, so zero is rejected; every successful fix
                // still increments sum, including ones this check rejects.
                if (lat > 0 && lat != Double.MIN_VALUE) {
                    if (sum == 6) {
                        // Location is stopped through mHandler and the upload starts at the same
                        // time; the client itself is only destroyed by the next uploadLocation.
                        Message msg = Message.obtain();
                        msg.what = STOP_LOCSTION;
                        mHandler.sendMessage(msg);
                        locationRequst(lat, lon, lock_id);
                    }
                }
            } else {
                //定位失败
                MyLog.e("地图错误", "定位失败, 错误码:" + aMapLocation.getErrorCode() + ", 错误信息:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * 上传位置请求
     *
     * @param lat
     * @param lon
     * @param lock_id
     */
    private void locationRequst(final double lat, final double lon, int lock_id) {
        // Sends the lock id and coordinates; the reply code 1 means success, 1000 means the login
        // has expired, and other codes mean failure.
        AccountRequest.updateMap(lock_id, lat, lon, new Response.Listener<ResultCodeInfo>() {
            @Override
            public void onResponse(ResultCodeInfo response) {
                if (response == null){
                    toast("数据错误");
                    hideWaitDialog();
                    return;
                }
                if(response.message == 1){  //判断定位上传成功
                    toast("上传位置成功");
                    // The old player is stopped and released before the success sound is created,
                    // so only one player is held.
                    if (keyconnetmp3 != null) {
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                    }
                    keyconnetmp3 = MediaPlayer.create(LockManagementrActivity.this, R.raw.uplocationsuccess);//重新设置要播放的音频
                    keyconnetmp3.start();
                    // On success, failure and network error alike, the shared state is set to
                    // INSTRUCT_CREA_LOG and the action dialog is closed, which ends the upload
                    // flow.
                    Constants.mState = INSTRUCT_CREA_LOG;
                    hideWaitDialog();
                    if (dialoglock != null && dialoglock.isShowing()) {
                        dialoglock.cancel();
                        dialoglock = null;
                    }
                } else if (response.message == 1000) {
                    if (dialogin == null) {
                        View view = LayoutInflater.from(LockManagementrActivity.this).inflate(R.layout.key_connet, null);
                        TextView tvContent = view.findViewById(R.id.key_connet);
                        tvContent.setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(LockManagementrActivity.this);
                        builder.setTitle("提示").setContentView(view)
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
                }else {
                    Constants.mState = INSTRUCT_CREA_LOG;
                    toast("上传位置失败");
                    // Same player replacement as on success, but with the failure sound.
                    if (keyconnetmp3 != null) {
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                    }
                    keyconnetmp3 = MediaPlayer.create(LockManagementrActivity.this, R.raw.uplocationfal);//重新设置要播放的音频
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
                Constants.mState = INSTRUCT_CREA_LOG;
                toast("网络请求异常");
                if (dialoglock != null && dialoglock.isShowing()) {
                    dialoglock.cancel();
                    dialoglock = null;
                }
            }
        });
    }

    /**
     * Bound to the main looper so the toasts, dialogs and location calls triggered by broadcasts
     * run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String macaddress;
            switch (msg.what) {
                case RIGHT_LOCK:
                    // Finds the id of the connected device by name family: the key's lock number,
                    // the hex of st_lock_id with spaces removed, the Bluetooth address for cable
                    // types, or otherwise the USB OTG id or the Bluetooth NB IMEI.
                    if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGKEY-01") || Constants.MACNAME.contains("JGLOCK-02") )) {  //判断是蓝牙钥匙
                        macaddress = Constants.mLocks_no;
                    }else

                    if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGKEY-03") || Constants.MACNAME.contains("JGLOCK03") )) {  //判断是蓝牙钥匙
                        macaddress = StringUitl.byte2hex(Constants.st_lock_id).replace(" ","");// 返回钥匙编码
                    }else

                    if(Constants.MACNAME!= null && (Constants.MACNAME.contains("JGGSS")|| Constants.MACNAME.contains("XY") || Constants.MACNAME.contains("JG-GS03C") || Constants.MACNAME.contains("JGNBGS4A") || Constants.MACNAME.contains("JGNBGS04A"))) {   // 判断是钢索
                        macaddress = Constants.MAC; // 读取钢索蓝牙地址
                    }else

                    if (Constants.USBCONNECT) {
                        macaddress = SecurityMainActivity.otgLockId;//返回NB锁芯imei号
                    } else {
                        macaddress = BluetoothListActivity.NBMEI;//返回NB锁芯imei号
                    }
                    // Either id missing ends the attempt with the same toast and hides the wait
                    // dialog.
                    if (TextUtils.isEmpty(macaddress)) {
                        hideWaitDialog();
                        toast("锁具不符");
                        return;
                    }
                    if (TextUtils.isEmpty(lockIds) || TextUtils.isEmpty(lockIds1)) {
                        hideWaitDialog();
                        toast("锁具不符");
                        return;
                    }
                    // A match on either accepted id resets the fix counter and starts location; a
                    // mismatch closes the action dialog.
                    if (lockIds.equals(macaddress) || lockIds1.equals(macaddress)) {
                        sum = 1;
                        uploadLocation(); // 调用位置上传方法
                    } else {
                        toast("锁具不匹配");
                        if (dialoglock != null && dialoglock.isShowing()) {
                            dialoglock.cancel();
                            dialoglock = null;
                        }
                        hideWaitDialog();
                    }
                    break;
                case STOP_LOCSTION:
                    //停止
                    mLocationClient.stopLocation();
                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {

        // Pending RIGHT_LOCK and STOP_LOCSTION messages are removed and the handler dropped first,
        // so no queued check or location call runs after destruction.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
        if (null != mLocationClient) {
            // A client still reporting fixes is stopped; the receiver is unregistered afterwards,
            // matching registerReceivers.
            mLocationClient.stopLocation();    //定位状态下退出要调用一次结束定位
        }
        LocalBroadcastManager.getInstance(LockManagementrActivity.this).unregisterReceiver(LockStatusChangeReceiver);
    }
}
