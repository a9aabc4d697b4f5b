/*
 * Shows the security locks of one working area in a paged, searchable, pull-to-refresh list, and
 * for a tapped lock opens a bottom popup whose buttons lead to its unlock log, its map, an NB data
 * screen, or an upload of the phone's position for that lock. The list comes from
 * AccountRequest.appWorkAreaDetail using the shared page and keyword fields: refresh, search and
 * the WORK_LOCK_VIEW broadcast reset page to 1, load-more increments it, and a failed later page
 * steps it back. A position upload runs in stages. The upload button stores the lock's ids in
 * lockIds and lockIds1 and asks the connected device for its id. A RIGHT_LOCK message on mHandler,
 * sent directly or after the WORK_LOACTION broadcast, compares the device id with the stored ids.
 * On a match, uploadLocation starts repeated AMap location readings, and the reading that brings
 * sum to 6 is sent with updateMap. onDestroy clears the handler, the location client, the media
 * player and the receiver.
 */
package com.pritaza.jganzhiyun.module.new_work.view;

import android.bluetooth.BluetoothProfile;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.app.util.instructionUtil;
import com.pritaza.jganzhiyun.module.new_work.adapter.SecurityAdapter;
import com.pritaza.jganzhiyun.module.security_lock.activity.LockMapctivity;
import com.pritaza.jganzhiyun.module.security_lock.activity.NBDataActivity;
import com.pritaza.jganzhiyun.module.security_lock.activity.SearchLockLogActivity;
import com.pritaza.jganzhiyun.module.security_lock.activity.SecurityMainActivity;
import com.pritaza.jganzhiyun.module.security_lock.entity.ResultCodeInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.module.work_area.activity.WorkMapActivity;
import com.pritaza.jganzhiyun.module.work_area.entity.WorkLockInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.widget.CustomDialog;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;

import java.util.List;

/**
 * 工作区域安防锁界面
 */

public class SecurityActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * One-based page index shared by refresh, search, load-more and both response handlers. The
     * handlers decrement it when a later page fails, so the next load-more asks for the same page
     * again.
     */
    private int page = 1;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private SecurityAdapter mAdapter;
    private EditText etSearch;
    /**
     * Search text sent with every list request. It is null until a search or broadcast sets it,
     * and "" after a pull-to-refresh.
     */
    String keyword;
    private int workingAreaId;//区域id
    /**
     * Read from the intent extras. Only its user id is used, as an extra for the unlock-log
     * screen.
     */
    private UserInfo.UserBean userInfo;
    private PopupWindow popupWindow;
    /**
     * Permission codes loaded from SPUtil. showPopWindow scans them to unhide the map and upload
     * buttons and to set lockMapNavigation.
     */
    private List<String> funs;
    /**
     * Set to true once "lock_map_navigation" is found in funs and never reset in this class. It is
     * forwarded to the map screen.
     */
    private boolean lockMapNavigation;
    /**
     * The lock last tapped in the list. Every popup button and the RIGHT_LOCK id check read from
     * it.
     */
    private WorkLockInfo.LocksDataBean locksDataBean;
    /**
     * gps的信息
     */
    private AMapLocationClientOption mLocationOption;
    /**
     * 声明AMapLocationClient类对象
     */
    private AMapLocationClient mLocationClient;
    /**
     * Player for the upload result sound. Each new sound stops and releases the previous player
     * first, and onDestroy releases the last one.
     */
    private MediaPlayer keyconnetmp3;
    /**
     * Rebuilt every time toggleGPS shows its prompt.
     */
    private CustomDialog dialogt;
    /**
     * Built on the first login-expired upload response and reused for later ones.
     */
    private CustomDialogSingle dialogin;
    /**
     * Reset to null on each upload tap and then filled according to the lock type. The RIGHT_LOCK
     * check accepts a device id equal to either this field or lockIds1.
     */
    private String lockIds;//定位开锁的锁id
    private String lockIds1;//第二个锁id或锁编码
    /**
     * The two message codes that mHandler switches on.
     */
    private final int RIGHT_LOCK = 1;
    private final int STOP_LOCSTION = 2;//关闭定位

    /**
     * Server id of the lock whose position is being uploaded. It is captured when the upload
     * starts and sent with the coordinates.
     */
    private int lock_id;//锁id
    /**
     * Coordinates of the last successful location reading, overwritten on every callback.
     */
    private double lat, lon;//经纬度

    @Override
    protected int getLayout() {
        return R.layout.activity_recycler_view;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbTitle("智能锁");
        setTbMenuImage(R.mipmap.icon_map);
        // Must be loaded before any popup is built, because showPopWindow iterates over it.
        funs = SPUtil.getFunsList("user_info_funs");

        userInfo = (UserInfo.UserBean) getIntent().getSerializableExtra("userInfo");
        // Falls back to 0 when the extra is missing. It keys every list request and is forwarded
        // to the area map.
        workingAreaId = getIntent().getIntExtra("workingAreaId", 0);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_refresh_layout);
        //下面是菊花轮的颜色
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        mRecyclerView = (RecyclerView) findViewById(R.id.id_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new SecurityAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // When the user scrolls to the end, the adapter calls onLoadMoreRequested on this
        // activity, which bumps page and requests the next page.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);

        // The search box sits in an adapter header view, so it scrolls with the list rather than
        // staying fixed.
        View headerView = LayoutInflater.from(this).inflate(R.layout.headerview_itemkey, null);
        etSearch = headerView.findViewById(R.id.et_search);
        // Only the IME search action is consumed and returns true. Other editor actions return
        // false so their default handling still runs.
        etSearch.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                String search = etSearch.getText().toString();
                // An empty box sends nothing and leaves keyword and page unchanged. The only way
                // to clear a filter in this class is a pull-to-refresh.
                if (!TextUtils.isEmpty(search)) {
                    page = 1;
                    keyword = search;
                    requstLockList();
                }
                return true;
            }
            return false;
        });
        mAdapter.addHeaderView(headerView);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Drops the keyword and reloads page 1, which replaces the adapter data through
                // setNewData.
                page = 1;
                keyword = "";
                requstLockList();
            }
        });
        // Paired with the unregister call in onDestroy.
        regestBroadCast();
    }

    @Override
    public void initData() {
        // The wait dialog is shown only for the first load. Both request callbacks hide it.
        showWaitDialog();
        requstLockList();
    }

    @Override
    protected void onClickMenu() {
        super.onClickMenu();
        Intent intent = new Intent(this, WorkMapActivity.class);
        intent.putExtra("workingAreaId", workingAreaId);
        // The area map screen is opened with type 1 and this area's id.
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    private void requstLockList() {
        // On the first load keyword is still null, and that value is passed through as is.
        AccountRequest.appWorkAreaDetail(workingAreaId, keyword , page, new Response.Listener<WorkLockInfo>() {
            @Override
            public void onResponse(WorkLockInfo response) {
                hideWaitDialog();
                mRefreshLayout.setRefreshing(false);
                // Message code 1 means success, 1000 means the login has expired, and any other
                // code is a failure.
                if (response.getMessage() == 1) {
                    List<WorkLockInfo.LocksDataBean> data = response.getLocksData();
                    // Returns before the paging bookkeeping below, so page keeps its value and the
                    // load-more state is left as it was.
                    if (data == null) {
                        toast("无数据");
                        return;
                    }
                    // Example: on page 3, an empty list calls loadMoreEnd and a non-empty list is
                    // appended with addData. On page 1, any list, even an empty one, replaces the
                    // data.
                    if (page > 1 && data.size() <= 0) {
                        mAdapter.loadMoreEnd();
                    } else {
                        if (page > 1) {
                            mAdapter.addData(data);
                            mAdapter.loadMoreComplete();
                        } else {
                            mAdapter.setNewData(data);
                        }
                    }
                } else if (response.getMessage() == 1000) {
                    toast("登录信息已失效，请重新登录");
                } else {
                    toast("请求失败");
                }
                // Any non-1 code on a later page, 1000 included, rolls page back. For example, a
                // failing page 3 returns page to 2, so the next load-more requests 3 again.
                // Failures on page 1 only toast.
                if (response.getMessage() != 1 && page > 1) {
                    page--;
                    mAdapter.loadMoreFail();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                hideWaitDialog();
                mRefreshLayout.setRefreshing(false);
                // A network error rolls back in the same way. On page 1 the old list stays on
                // screen.
                if (page > 1) {
                    page--;
                    mAdapter.loadMoreFail();
                }
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The stored lock changes even when a popup is already showing. In that case no new popup
        // is built, and the buttons of the open popup then act on the newly tapped lock.
        locksDataBean = (WorkLockInfo.LocksDataBean) adapter.getItem(position);
        if (popupWindow == null || !popupWindow.isShowing()) {
            initPopupWindow();
        }
    }

    private void initPopupWindow() {
        // A new view and PopupWindow are built for each popup, replacing the previous window
        // object.
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_layout_lock, null, false);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null, (Bitmap) null));
        // 设置点击窗口外边窗口不消失
        popupWindow.setOutsideTouchable(false);
        // 设置可触
        popupWindow.setTouchable(true);
        //设置动画弹出效果
        popupWindow.setAnimationStyle(R.style.popup_window_anim);
        // showPopWindow wires the buttons and may return without showing the window.
        showPopWindow(popupView);
    }

    private void showPopWindow(View popupView) {
        Button searchLogButton = popupView.findViewById(R.id.bt_search_log);
        Button lookMapButton = popupView.findViewById(R.id.bt_look_map);
        Button searchDataButton = popupView.findViewById(R.id.bt_search_data);
        Button lookLocationButton = popupView.findViewById(R.id.bt_look_location);
        Button lookRemoteButton = popupView.findViewById(R.id.bt_look_remote);
        Button cancelButton = popupView.findViewById(R.id.cancel);
        searchLogButton.setOnClickListener(this);
        lookMapButton.setOnClickListener(this);
        searchDataButton.setOnClickListener(this);
        lookLocationButton.setOnClickListener(this);
        lookRemoteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The map and upload buttons only ever get switched to visible here; their starting
        // visibility comes from the layout.
        for (String code : funs) {
            if (code.equals("lock_map")) {//地图
                lookMapButton.setVisibility(View.VISIBLE);
            }
            if (code.equals("lock_upload_position")) {//上传定位
                lookLocationButton.setVisibility(View.VISIBLE);
            }
            if (code.equals("lock_map_navigation")) {//地图导航
                lockMapNavigation = true;
            }
        }

        // The "未编码" status hides the upload button even when funs grants it. The "已清码" status
        // toasts and returns before showAtLocation, so that popup is never shown and the next tap
        // builds another one.
        if (locksDataBean.getLocks_status().equals("未编码")) {
            lookLocationButton.setVisibility(View.GONE);
        } else if (locksDataBean.getLocks_status().equals("已清码")) {
            toast("锁具已被清码，无法操作！");
            return;
        }

        // Requires both an exact "NB" type code and the exact type_code "jagon-2". An NB lock with
        // any other type_code gets no data button.
        if (locksDataBean.getLockType().getLock_type_code().equals("NB") && locksDataBean.getType_code().equals("jagon-2")) {
            searchDataButton.setVisibility(View.VISIBLE);
        }
        // A newly inflated layout is passed as the parent for showAtLocation, which places the
        // popup at the bottom with no offset.
        View parent = LayoutInflater.from(this).inflate(R.layout.worke_security_fragment, null);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; the popup buttons are then handled below.
        super.onClick(view);
        Intent intent;
        switch (view.getId()) {
            case R.id.bt_search_log://查看开锁记录
                // The log and map actions both require the status "已编码". In the other branch, the
                // return and the break end the method in the same way.
                if (locksDataBean.getLocks_status().equals("已编码")) {
                    intent = new Intent(this, SearchLockLogActivity.class);
                    intent.putExtra("lock_id", locksDataBean.getLocks_id());
                    intent.putExtra("userId", userInfo.getUser_id());
                    startActivity(intent);
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                } else {
                    toast("锁具未编码");
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    return;
                }
                break;
            case R.id.bt_look_map://地图界面
                if (locksDataBean.getLocks_status().equals("已编码")) {
                    // Only the exact type code "GPRS" yields "GPRS". For example, "NB" or "4G"
                    // locks are sent to the map as "GENERAL".
                    String lockType = "GENERAL";
                    if (!locksDataBean.getLockType().getLock_type_code().equals("GPRS")) {
                        lockType = "GENERAL";
                    } else {
                        lockType = "GPRS";
                    }
                    int lockId = locksDataBean.getLocks_id();
                    intent = new Intent(this, LockMapctivity.class);
                    intent.putExtra("lock_name", locksDataBean.getLocks_name());
                    intent.putExtra("lock_map_navigation", lockMapNavigation);
                    intent.putExtra("lock_type", lockType);
                    // The numeric lock id is passed as an int under the key "lock_ids".
                    intent.putExtra("lock_ids", lockId);
                    startActivity(intent);
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                } else {
                    toast("锁具未编码");
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    return;
                }
                break;
            case R.id.bt_search_data://NB锁特有的查看数据功能
                String deviceId = "";
                // Every core is scanned, and the last one named "NB锁芯" wins. If none matches,
                // deviceId stays "" and the data screen still opens.
                for (int i = 0; i < locksDataBean.getLockInfo().size(); i++) {
                    if ("NB锁芯".equals(locksDataBean.getLockInfo().get(i).getLock_core_name())) {
                        deviceId = locksDataBean.getLockInfo().get(i).getUnique_id();
                    }
                }
                intent = new Intent(this, NBDataActivity.class);
                intent.putExtra("device_id", deviceId);
                intent.putExtra("device_name", locksDataBean.getLocks_name());
                startActivity(intent);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.bt_look_location://上传位置

                // With both location providers off, the whole upload path is skipped and toggleGPS
                // prompts instead. The popup is still dismissed below.
                if (isGpsEnable()) {
                    showWaitDialog();
                    //判断锁是否与连接的otg设备锁一致
                    if (Constants.USBCONNECT && locksDataBean.getLockInfo() != null && locksDataBean.getLockInfo().size() > 0) {
                        String lockId1 = locksDataBean.getLockInfo().get(0).getUnique_id();
                        String lockId2="";
                        if(locksDataBean.getLockInfo().size()==2){
                            lockId2 = locksDataBean.getLockInfo().get(1).getUnique_id();
                        }
                        if(!lockId1.equals(SecurityMainActivity.otgLockId)&&!lockId2.equals(SecurityMainActivity.otgLockId)){
                            toast("选择的锁具与连接的锁具不一致");
                            hideWaitDialog();
                            return;
                        }
                    }
                    // Cleared first so that a previous lock's ids and the global mLgMAC cannot
                    // carry over into this check.
                    lockIds = null;
                    lockIds1 = null;
                    Constants.mLgMAC = null;
                    if(locksDataBean.getLockInfo()!=null&&locksDataBean.getLockInfo().size()>0) {
                        // The checks use contains and run in this order, so a code containing both
                        // "NB" and "4G" takes the NB branch. NB and 4G locks pair the first core
                        // id with locks_code. MF locks use the MAC address for both ids. Other
                        // locks pair the first core id with the second core id, or with the first
                        // again when there is only one core.
                        if (locksDataBean.getLockType().getLock_type_code().contains("NB")) {//NB锁使用绑定的锁芯id来读取数据
                            lockIds = locksDataBean.getLockInfo().get(0).getUnique_id();
                            lockIds1 = locksDataBean.getLocks_code();
                            if(Constants.lgLock){
                                Constants.mLgMAC = locksDataBean.getMac_address();
                            }
                        } else if (locksDataBean.getLockType().getLock_type_code().contains("MF")) {
                            lockIds = locksDataBean.getMac_address();
                            lockIds1 = locksDataBean.getMac_address();
                        } else if (locksDataBean.getLockType().getLock_type_code().contains("4G")) {//4G锁
                            lockIds = locksDataBean.getLockInfo().get(0).getUnique_id();
                            lockIds1 = locksDataBean.getLocks_code();
                        } else {
                            lockIds = locksDataBean.getLockInfo().get(0).getUnique_id();
                            lockIds1 = locksDataBean.getLockInfo().get(0).getUnique_id();
                            if (locksDataBean.getLockInfo().size() == 2) {  //绑定了两个锁id
                                lockIds1 = locksDataBean.getLockInfo().get(1).getUnique_id();
                            }
                        }
                    }
                    lock_id = locksDataBean.getLocks_id();

                    // lockIds stays null when the lock has no cores, or when an MF lock has no MAC
                    // address.
                    if (lockIds == null) {
                        toast("锁具未编码");
                        hideWaitDialog();
                        return;
                    }


                    // Applies when the device at Constants.MAC exists but the Bluetooth client
                    // reports it as not connected. Without USB, the upload stops here. With USB,
                    // RIGHT_LOCK is posted at once, and execution still continues into the
                    // device-name checks below, which may post RIGHT_LOCK a second time.
                    if (BluetoothUtils.getRemoteDevice(Constants.MAC) != null
                            && BaseApplication.mClient.getConnectStatus(Constants.MAC) != BluetoothProfile.STATE_CONNECTED) {
                        if(!Constants.USBCONNECT) {
                            toast("蓝牙未连接");
                            hideWaitDialog();
                            return;
                        }
                        Message msg = Message.obtain();
                        msg.what = RIGHT_LOCK;
                        mHandler.sendMessage(msg);
                    }

                    // The first three device families set readLockInfoType and send a read command
                    // through instructionUtil, but post no RIGHT_LOCK themselves. In this class,
                    // RIGHT_LOCK otherwise comes only from the WORK_LOACTION broadcast. If MACNAME
                    // matches none of these branches, nothing is posted and the wait dialog stays
                    // up.
                    if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGKEY-01") || Constants.MACNAME.contains("JGLOCK-02"))) {
                        com.pritaza.jganzhiyun.module.app.Constants.readLockInfoType = "loacation";
                        instructionUtil.readLockInfo();
                    } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGKEY-03") || Constants.MACNAME.contains("JGLOCK03"))) {
                        com.pritaza.jganzhiyun.module.app.Constants.readLockInfoType = "loacation";
                        instructionUtil.getSecureInfo();
                    } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGLOCKNB") || Constants.MACNAME.contains("CMU812"))) {
                        com.pritaza.jganzhiyun.module.app.Constants.readLockInfoType = "loacation";
                        instructionUtil.getNBImei();
                    } else if ((Constants.MACNAME != null && Constants.MACNAME.contains("DM08IV")) || Constants.macList.contains(Constants.MACNAME)) {
                        Message msg = Message.obtain();
                        msg.what = RIGHT_LOCK;
                        mHandler.sendMessage(msg);
                    } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGGSS") || Constants.MACNAME.contains("XY") || Constants.MACNAME.equals("JG-GS03C") || Constants.MACNAME.contains("JGNBGS4A") || Constants.MACNAME.contains("JG4GGS04D") || Constants.MACNAME.contains("JGNBGS04A"))) {
                        Message msg = Message.obtain();
                        msg.what = RIGHT_LOCK;
                        mHandler.sendMessage(msg);
                    }
                } else {
                    // The wait dialog is not shown on this path, so the prompt appears alone.
                    toggleGPS();
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.cancel:
                // Dismisses only a visible popup; a null or hidden one is ignored.
                if (null != popupWindow && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            default:
                break;
        }
    }

    //判断定位服务是否开启
    public boolean isGpsEnable() {
        LocationManager locationManager = ((LocationManager) getSystemService(Context.LOCATION_SERVICE));
        // Either provider is enough. For example, GPS off with network location on still counts as
        // enabled.
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gpsEnabled || networkEnabled;
    }

    //自定义开启GPS定位的弹窗
    private void toggleGPS() {
        // Re-checks first, so no prompt appears if location was switched on in the meantime.
        if (!isGpsEnable()) {
            View customview = LayoutInflater.from(this).inflate(R.layout.key_connet, null);
            TextView dialog_text = (TextView) customview.findViewById(R.id.key_connet);
            dialog_text.setText("该功能需要开启定位功能");
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle("提示").setContentView(customview).
                    setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).
                    setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // The NEW_TASK flag is set on the settings intent. If no location
                            // settings screen exists, the general settings screen is tried
                            // instead, and a second failure is only printed.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException ex) {
                                // 没有定位设置界面时打开系统设置
                                intent.setAction(Settings.ACTION_SETTINGS);
                                try {
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
            // dialogt is replaced by each new prompt; earlier prompts are not dismissed here.
            dialogt = builder.create();
            dialogt.show();
        }
    }

    /**
     * 这个是蓝牙上传位置
     * 设置定位参数
     */
    private void uploadLocation() {
        // 初始化定位
        if (mLocationClient != null) {
            // Any earlier client is stopped and destroyed before a new one is created, so repeated
            // uploads never leave two clients reporting to this listener.
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(this);
        // 设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        // 设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        // 设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        // 设置是否允许模拟位置，不允许模拟位置
        mLocationOption.setMockEnable(false);
        // 设置定位间隔,单位毫秒
        mLocationOption.setInterval(500);
        // 给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();
    }

    /**
     * Counts successful location readings for the current upload. mHandler sets it to 1 before
     * starting the client, and the upload fires when it reaches exactly 6.
     */
    private int sum;

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Null results are ignored. Errors are only logged and do not count toward sum.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                //可在其中解析amapLocation获取相应内容。
                amapLocation.getLocationType();
                lat = amapLocation.getLatitude();
                lon = amapLocation.getLongitude();
                sum += 1;
                MyLog.i(TAG, "纬度=" + lat);
                MyLog.i(TAG, "经度=" + lon);
                // Worked example: after a match sum is 1, and five successful readings take it
                // through 2 to 6. On the fifth reading the upload happens only if latitude is
                // positive. Because the test is == 6, a fifth reading that fails the latitude test
                // pushes sum past 6, and no later reading uploads until the next RIGHT_LOCK match.
                if (lat > 0 && lat != Double.MIN_VALUE && sum == 6) {//多次定位后再上传，否则接着定位
                    Message msg = Message.obtain();
                    msg.what = STOP_LOCSTION;
                    // The stop is posted through the handler, and the upload request is sent right
                    // away without waiting for that stop to run.
                    mHandler.sendMessage(msg);
                    //上传经纬度
                    locationRequst(lat, lon, lock_id);
                }

            } else {
                //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息
                MyLog.e("地图错误", "定位失败, 错误码:" + amapLocation.getErrorCode() + ", 错误信息:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * The lat and lon parameters shadow the fields; only the passed values are sent.
     */
    private void locationRequst(final double lat, final double lon, int lockId) {
        AccountRequest.updateMap(lockId, lat, lon, new Response.Listener<ResultCodeInfo>() {
            @Override
            public void onResponse(ResultCodeInfo response) {
                // A null response hides the wait dialog but leaves the popup as it is.
                if (response == null) {
                    toast("数据错误");
                    hideWaitDialog();
                    return;
                }
                // Any playing result sound is stopped and released before the success sound is
                // created and started.
                if (response.message == 1) {
                    toast("上传位置成功");
                    if (keyconnetmp3 != null) {
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                    }
                    keyconnetmp3 = MediaPlayer.create(SecurityActivity.this, R.raw.uplocationsuccess);
                    keyconnetmp3.start();
                    hideWaitDialog();

                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                } else if (response.message == 1000) {
                    // In this branch the wait dialog is not hidden. The dialog's OK button exits
                    // the whole app through BaseApplication.
                    if (dialogin == null) {
                        View customview = LayoutInflater.from(SecurityActivity.this).inflate(R.layout.key_connet, null);
                        TextView dialog_text = (TextView) customview.findViewById(R.id.key_connet);
                        dialog_text.setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(SecurityActivity.this);
                        builder.setTitle("提示").setContentView(customview)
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
                    toast("上传位置失败");
                    if (keyconnetmp3 != null) {
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                    }
                    keyconnetmp3 = MediaPlayer.create(SecurityActivity.this, R.raw.uplocationfal);
                    keyconnetmp3.start();
                    hideWaitDialog();

                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure hides the wait dialog and closes the popup, with no sound.
                hideWaitDialog();
                toast("网络请求异常");
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // page is incremented before the request, and the callbacks roll it back if that page
        // fails.
        page++;
        requstLockList();
    }

    private final BroadcastReceiver workLockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.pritaza.jganzhiyun.WORK_LOCK_VIEW":
                    // A new keyword starts again at page 1, so the list is replaced.
                    keyword = intent.getStringExtra("searchText");
                    page = 1;
                    requstLockList();
                    break;
                case "com.pritaza.jganzhiyun.WORK_LOACTION"://蓝牙锁的上传位置通知
                    // The read type set by the upload button is cleared here, and then the device
                    // id check is posted to mHandler.
                    com.pritaza.jganzhiyun.module.app.Constants.readLockInfoType = "";
                    Message msg = Message.obtain();
                    msg.what = RIGHT_LOCK;
                    mHandler.sendMessage(msg);
                    break;
            }
        }
    };
    private void regestBroadCast() {
        // Registered with LocalBroadcastManager, so only broadcasts sent through that same local
        // manager reach this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(workLockReceiver, makeGattUpdateIntentFilter());
    }

    private static IntentFilter makeGattUpdateIntentFilter() {
        // Holds exactly the two actions that workLockReceiver switches on.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pritaza.jganzhiyun.WORK_LOCK_VIEW");
        intentFilter.addAction("com.pritaza.jganzhiyun.WORK_LOACTION");
        return intentFilter;
    }

    /**
     * Bound to the main looper, so posts from the location callback and the receiver both run on
     * the UI thread, where toasts and dialogs can be used.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case RIGHT_LOCK:
                    // Chooses the connected device's id by device family. The -01 family and the
                    // fallback use WLOCKID as is. The -03 family removes spaces from it, so "AB CD
                    // 12" becomes "ABCD12". Gateway names use Constants.MAC, and DM08IV or macList
                    // devices use mLgLogId. The gateway names are checked before DM08IV here.
                    String macAdd = "";
                    if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGKEY-01") || Constants.MACNAME.contains("JGLOCK-02"))) {
                        macAdd = com.pritaza.jganzhiyun.module.app.Constants.WLOCKID;
                    } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGKEY-03") || Constants.MACNAME.contains("JGLOCK03"))) {
                        macAdd = com.pritaza.jganzhiyun.module.app.Constants.WLOCKID.replace(" ", "");
                    } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGGSS") || Constants.MACNAME.contains("XY") || Constants.MACNAME.contains("JG-GS03C") || Constants.MACNAME.contains("JGNBGS4A") || Constants.MACNAME.contains("JG4GGS04D") || Constants.MACNAME.contains("JGNBGS04A"))) {
                        macAdd = Constants.MAC;
                    } else if ((Constants.MACNAME != null && Constants.MACNAME.contains("DM08IV")) || Constants.macList.contains(Constants.MACNAME)) {
                        macAdd = Constants.mLgLogId;
                    } else {
                        macAdd = com.pritaza.jganzhiyun.module.app.Constants.WLOCKID;
                    }
                    // A null or empty device id aborts the upload. The popup is left open in this
                    // case.
                    if (TextUtils.isEmpty(macAdd)) {
                        toast("锁具不符");
                        hideWaitDialog();
                        return;
                    }

                    // The upload goes ahead if the connected device's id matches either stored id
                    // for the chosen lock, or if mLgMAC, set only when this selection is an NB lock
                    // under lgLock, equals the current MAC. Otherwise the popup and wait dialog
                    // are closed and nothing is uploaded.
                    if (!lockIds.equals(macAdd) && !lockIds1.equals(macAdd)&&!(Constants.mLgMAC != null && Constants.mLgMAC.equals(Constants.MAC))) {
                        toast("锁具不匹配");
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        hideWaitDialog();
                    } else {
                        // Restarts the reading count for this upload. uploadLocation also replaces
                        // any client that is still running.
                        sum = 1;
                        uploadLocation();
                    }
                    break;
                case STOP_LOCSTION:
                    // Stops the client without destroying it. The next uploadLocation call or
                    // onDestroy destroys it.
                    mLocationClient.stopLocation();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Pending RIGHT_LOCK and STOP_LOCSTION messages are dropped before teardown, so none
            // of them runs against a destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        if (keyconnetmp3 != null) {
            keyconnetmp3.release();
            keyconnetmp3 = null;
        }
        // Pairs with regestBroadCast, so the receiver does not outlive this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(workLockReceiver);
    }
}
