/*
 * Shows the locks of one work area in a pull-to-refresh list and, on a tap, opens a popup of
 * actions for the chosen lock: its log, its map, its data, and uploading its position. Pages come
 * from AccountRequest.appWorkAreaDetail into the shared lockList, which the refresh listener, the
 * search broadcast and the response handler replace or extend, with page and keyword as the shared
 * query state. Uploading a position runs in steps: onClick checks location and the connection,
 * then either asks the connected device for its id or posts RIGHT_LOCK at once, and a
 * WORK_LOACTION broadcast also posts RIGHT_LOCK. The handler then compares the device id with the
 * chosen lock's ids, starts AMap location, and onLocationChanged uploads one fix through
 * locationRequst. clickPosition, lockIds, lockIds1 and lock_id carry the chosen lock from one step
 * to the next.
 */
package com.pritaza.jganzhiyun.module.work_area.fragment;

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
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.app.BaseFragment;
import com.pritaza.jganzhiyun.module.app.util.instructionUtil;
import com.pritaza.jganzhiyun.module.security_lock.activity.LockMapctivity;
import com.pritaza.jganzhiyun.module.security_lock.activity.NBDataActivity;
import com.pritaza.jganzhiyun.module.security_lock.activity.SearchLockLogActivity;
import com.pritaza.jganzhiyun.module.security_lock.activity.SecurityMainActivity;
import com.pritaza.jganzhiyun.module.security_lock.entity.ResultCodeInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.module.work_area.adapter.SecurityFragmentAdapter;
import com.pritaza.jganzhiyun.module.work_area.entity.WorkLockInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.widget.CustomDialog;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;
import com.pritaza.jganzhiyun.widget.pullableview.PullToRefreshLayout;
import com.pritaza.jganzhiyun.widget.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作区锁具列表
 * <p>
 * 查询日志，查看锁的位置，查询数据，上传锁的位置
 */
public class SecurityFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, AMapLocationListener {

    /**
     * A new window is made on every tap that opens the popup; onItemClick reads it to ignore taps
     * while one is still showing.
     */
    private PopupWindow popupWindow;
    /**
     * Rebuilt on each toggleGPS call that finds location off.
     */
    private CustomDialog dialogt;
    /**
     * Built lazily on the first login-expired upload response and then reused for later ones.
     */
    private CustomDialogSingle dialogin;
    /**
     * locks_id of the lock chosen for upload, set in onClick and read by onLocationChanged when it
     * finally uploads.
     */
    private int lock_id;
    private SecurityFragmentAdapter adapter;
    private PullableListView securityListview;
    /**
     * 1-based page of the list request; onLoadMore raises it before requesting, and
     * finishFailedLoad lowers it again when that load fails.
     */
    private int page = 1;
    /**
     * Rows from every page loaded so far, in list order, so an adapter position indexes straight
     * into it; refresh and search replace it with a new empty list.
     */
    private List<WorkLockInfo.LocksDataBean> lockList;
    private int workingAreaId;
    /**
     * Row of the lock whose popup was opened; each popup button reads the lock at this index.
     */
    private int clickPosition;
    /**
     * First core id of the chosen lock; the handler compares the connected device's id against it.
     */
    private String lockIds;
    /**
     * Second id to accept: the lock's locks_code for NB type locks, the second core id for
     * two-core locks, otherwise null.
     */
    private String lockIds1;
    /**
     * Only ever set to true, in showPopWindow, so once the user's funcs contain
     * lock_map_navigation it stays true for later map launches.
     */
    private boolean lockMapNavigation;//锁具导航
    /**
     * Any previous player is stopped and released before a new one is created.
     */
    private MediaPlayer keyconnetmp3;//播放音效
    private double lon;
    private double lat;
    /**
     * The handler sets it to 1 just before location starts, and every successful fix adds one, so
     * the upload fires on the fifth success (1 + 5 = 6).
     */
    private int sum;//定位次数计数--上传位置时收到5次定位结果后再上传
    /**
     * Null before any search, empty after a pull refresh, or the broadcast search text; load-more
     * keeps it, so later pages stay filtered.
     */
    String keyword;//搜索锁
    /**
     * Its funcs decide which popup buttons show, and its user id is passed to the log screen.
     */
    private UserInfo userInfo;
    private AMapLocationClient mLocationClient;
    /**
     * Handler message that compares the connected device's id with the chosen lock.
     */
    private final int RIGHT_LOCK = 1;
    /**
     * Handler message that stops the running location client.
     */
    private final int STOP_LOCSTION = 2;
    private AMapLocationClientOption mLocationOption;

    @Override
    protected int getLayout() {
        return R.layout.worke_security_fragment;
    }

    /**
     * Needs arguments holding a serializable "userInfo" and an int "workingAreaId". The first
     * request passes a null layout, since no pull indicator is running yet; the receiver is
     * registered here and unregistered in onDestroy.
     */
    @Override
    public void initView(View view) {
        userInfo = (UserInfo) getArguments().getSerializable("userInfo");
        workingAreaId = getArguments().getInt("workingAreaId");
        PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.security_pulltorefreshlayout);
        pullToRefreshLayout.setOnRefreshListener(new MyListener());
        securityListview = (PullableListView) view.findViewById(R.id.security_pullablelistview);
        securityListview.setOnItemClickListener(this);
        showWaitDialog();
        lockList = new ArrayList<>();
        requstLockList(null);
        regestBroadCast();
    }

    private class MyListener implements PullToRefreshLayout.OnRefreshListener {

        /**
         * Clears any search keyword as well as the list, so a pull refresh always reloads page 1
         * unfiltered.
         */
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            lockList = new ArrayList<>();
            page = 1;
            keyword = "";
            requstLockList(pullToRefreshLayout);
        }

        /**
         * The page is raised before the request; if the load fails, finishFailedLoad moves it back
         * so the next pull asks for the same page again.
         */
        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            page++;
            requstLockList(pullToRefreshLayout);
        }
    }

    /**
     * Fetches one page for workingAreaId and keyword. pullToRefreshLayout is null when called from
     * initView or the search broadcast, in which case no indicator is finished and a failed page
     * is not rolled back. Message 1 means success, 1000 an expired login, and any other value a
     * failure.
     */
    private void requstLockList(final PullToRefreshLayout pullToRefreshLayout) {
        AccountRequest.appWorkAreaDetail(workingAreaId, keyword, page, new Response.Listener<WorkLockInfo>() {
            @Override
            public void onResponse(WorkLockInfo lockInfo) {
                hideWaitDialog();
                if (lockInfo.getMessage() == 1) {
                    if (pullToRefreshLayout != null) {
                        // Page 1 means this was a refresh, so the refresh indicator is finished;
                        // any later page means a load-more.
                        if (page == 1) {
                            pullToRefreshLayout.refreshFinish(0);
                        } else {
                            pullToRefreshLayout.loadmoreFinish(0);
                        }
                    }
                    // Rows are appended, not replaced, so each load-more grows the list, and the
                    // adapter below is rebuilt over all pages.
                    for (int i = 0; i < lockInfo.getLocksData().size(); i++) {
                        lockList.add(lockInfo.getLocksData().get(i));
                    }
                    // With a keyword and no hits the adapter is rebuilt over the empty list and
                    // this returns early.
                    if (!TextUtils.isEmpty(keyword) && lockList.size() == 0) {
                        toast("\u672a\u641c\u7d22\u5230\u76f8\u5173\u9501\u5177");
                        if (getActivity() != null) {
                            adapter = new SecurityFragmentAdapter(getActivity(), lockList);
                            securityListview.setAdapter(adapter);
                        }
                        return;
                    }
                    // With no keyword an empty result still gets an adapter after the toast, so
                    // the list shows empty rather than old rows.
                    if (lockList.size() == 0) {
                        toast("\u65e0\u6570\u636e");
                    }
                    // The response can arrive after the fragment has left its activity; the
                    // adapter is only built while one is attached.
                    if (getActivity() != null) {
                        adapter = new SecurityFragmentAdapter(getActivity(), lockList);
                        securityListview.setAdapter(adapter);
                    }
                } else if (lockInfo.getMessage() == 1000) {
                    finishFailedLoad(pullToRefreshLayout);
                    toast("\u767b\u5f55\u4fe1\u606f\u5df2\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
                } else {
                    finishFailedLoad(pullToRefreshLayout);
                    toast("\u8bf7\u6c42\u5931\u8d25");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error the wait dialog from initView is also dismissed, so it never
                // stays up after a failed first load.
                toast("\u7f51\u7edc\u8bf7\u6c42\u5f02\u5e38");
                hideWaitDialog();
                finishFailedLoad(pullToRefreshLayout);
            }
        });
    }

    /**
     * Stops whichever indicator is running. Example: a load-more of page 3 fails, and page goes
     * back to 2, so the next pull asks for 3 again. A failed refresh leaves page at 1.
     */
    private void finishFailedLoad(PullToRefreshLayout pullToRefreshLayout) {
        if (pullToRefreshLayout != null) {
            if (page == 1) {
                pullToRefreshLayout.refreshFinish(0);
            } else {
                pullToRefreshLayout.loadmoreFinish(0);
                page--;
            }
        }
    }


    /**
     * Taps are ignored while a popup shows. clickPosition is only stored after the popup has been
     * built for that row.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            initPopupWindow(position);
            clickPosition = position;
        }
    }

    /**
     * Builds a fresh full-width, content-high window for each tap and hands it to showPopWindow to
     * fill and show.
     */
    private void initPopupWindow(int position) {
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_layout_lock, null, false);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null, (Bitmap) null));
        // 点击窗口外边窗口不消失
        popupWindow.setOutsideTouchable(false);
        // 设置窗口可触摸
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.popup_window_anim);
        showPopWindow(popupView, position);
    }

    /**
     * All six buttons share this fragment's onClick. The map and upload buttons are shown only for
     * matching entries in userInfo's funcs, and the data button only for NB type locks with type
     * code "jagon-2".
     */
    private void showPopWindow(View contentView, int position) {
        Button searchLog = (Button) contentView.findViewById(R.id.bt_search_log);
        Button lookMap = (Button) contentView.findViewById(R.id.bt_look_map);
        Button btData = (Button) contentView.findViewById(R.id.bt_search_data);
        Button btLocation = (Button) contentView.findViewById(R.id.bt_look_location);
        Button close = (Button) contentView.findViewById(R.id.bt_look_remote);
        Button btCancel = (Button) contentView.findViewById(R.id.cancel);
        searchLog.setOnClickListener(this);//进行查看日志
        lookMap.setOnClickListener(this);//查询地图
        btData.setOnClickListener(this);//查询数据
        btLocation.setOnClickListener(this);//上传位置
        close.setOnClickListener(this);
        btCancel.setOnClickListener(this);
        for (String function : userInfo.getFuncs()) {
            if (function.equals("lock_map")) {
                lookMap.setVisibility(View.VISIBLE);
            }
            if (function.equals("lock_upload_position")) {
                btLocation.setVisibility(View.VISIBLE);
            }
            if (function.equals("lock_map_navigation")) {
                lockMapNavigation = true;
            }
        }
        // One status hides the upload button but still shows the popup; the other status toasts
        // and returns before showAtLocation, so no popup appears for that lock.
        if (lockList.get(position).getLocks_status().equals("\u672a\u7f16\u7801")) {
            btLocation.setVisibility(View.GONE);
        } else if (lockList.get(position).getLocks_status().equals("\u5df2\u6e05\u7801")) {
            toast("\u9501\u5177\u5df2\u88ab\u6e05\u7801\uff0c\u65e0\u6cd5\u64cd\u4f5c\uff01");
            return;
        }
        if (lockList.get(position).getLockType().getLock_type_code().equals("NB") && lockList.get(position).getType_code().equals("jagon-2")) {
            btData.setVisibility(View.VISIBLE);
        }
        // The popup is shown at the bottom of the screen, anchored on a freshly inflated copy of
        // this fragment's layout.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.worke_security_fragment, null);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Starts the upload steps. It needs location on, a connected device matching the
            // chosen lock, and then five fixes before anything is sent.
            case R.id.bt_look_location://上传位置
                if (isGpsEnable()) {//定位已开启
                    showWaitDialog();
                    // Over USB, the lock on the OTG link must be one of the row's cores. lockIdx1
                    // stays "" for a single-core lock, so only the first core is compared then.
                    if (Constants.USBCONNECT) {
                        String lockIdx = lockList.get(clickPosition).getLockInfo().get(0).getUnique_id();
                        String lockIdx1 = "";
                        if (lockList.get(clickPosition).getLockInfo().size() == 2) {
                            lockIdx1 = lockList.get(clickPosition).getLockInfo().get(1).getUnique_id();
                        }
                        if (!lockIdx.equals(SecurityMainActivity.otgLockId) && !lockIdx1.equals(SecurityMainActivity.otgLockId)) {
                            toast("\u9009\u62e9\u7684\u9501\u5177\u4e0e\u8fde\u63a5\u7684\u9501\u5177\u4e0d\u4e00\u81f4");
                            return;
                        }
                    }
                    // NB type locks pair their first core id with the lock code, while other locks
                    // pair their first and second core ids; the handler accepts a device id equal
                    // to either of the two.
                    if (lockList.get(clickPosition).getLockInfo() != null && lockList.get(clickPosition).getLockInfo().size() > 0) {
                        if (lockList.get(clickPosition).getLockType().getLock_type_code().equals("NB")) {
                            lockIds = lockList.get(clickPosition).getLockInfo().get(0).getUnique_id();//获取NB锁芯ID
                            lockIds1 = lockList.get(clickPosition).getLocks_code();//NB锁具id
                        } else {
                            lockIds = lockList.get(clickPosition).getLockInfo().get(0).getUnique_id();//第一个锁芯id
                            lockIds1 = null;
                            if (lockList.get(clickPosition).getLockInfo().size() == 2) {
                                lockIds1 = lockList.get(clickPosition).getLockInfo().get(1).getUnique_id();//第二个锁芯id
                            }
                        }
                    }
                    lock_id = lockList.get(clickPosition).getLocks_id();//锁具id
                    // A null here means the row gave no core id, so nothing can be compared and
                    // the upload stops.
                    if (lockIds == null) {
                        toast("\u9501\u5177\u672a\u7f16\u7801");
                        hideWaitDialog();
                        return;
                    }
                    // STATE_CONNECTED is the only status treated as connected. With the device
                    // known but not connected, Bluetooth-only use aborts. Over USB, the comparison
                    // is posted at once instead.
                    if (BluetoothUtils.getRemoteDevice(Constants.MAC) != null && BaseApplication.mClient.getConnectStatus(Constants.MAC) != BluetoothProfile.STATE_CONNECTED) {
                        if (!Constants.USBCONNECT) {
                            toast("\u84dd\u7259\u672a\u8fde\u63a5");
                            hideWaitDialog();
                            return;
                        } else {
                            Message message = Message.obtain();
                            message.what = RIGHT_LOCK;
                            mHandler.sendMessage(message);
                        }
                    }
                    // The device name decides how its id is obtained. The first three groups send
                    // a read instruction tagged with readLockInfoType "loacation"; the last group
                    // compares by MAC, so RIGHT_LOCK is posted at once.
                    if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGKEY-01") || Constants.MACNAME.contains("JGLOCK-02"))) {//确认连接设备是否为JGKEY-01或JGLOCK-02
                        com.pritaza.jganzhiyun.module.app.Constants.readLockInfoType = "loacation";
                        instructionUtil.readLockInfo();
                    } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGKEY-03") || Constants.MACNAME.contains("JGLOCK03"))) {
                        com.pritaza.jganzhiyun.module.app.Constants.readLockInfoType = "loacation";
                        instructionUtil.getSecureInfo();
                    } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGLOCKNB") || Constants.MACNAME.contains("CMU812"))) {
                        com.pritaza.jganzhiyun.module.app.Constants.readLockInfoType = "loacation";
                        instructionUtil.getNBImei();
                    } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGGSS") || Constants.MACNAME.contains("XY") || Constants.MACNAME.equals("JG-GS03C") || Constants.MACNAME.contains("JGNBGS4A") || Constants.MACNAME.contains("JG4GGS04D") || Constants.MACNAME.contains("JGNBGS04A"))) {//这些设备直接用MAC地址比对
                        Message message = Message.obtain();
                        message.what = RIGHT_LOCK;
                        mHandler.sendMessage(message);
                    }
                } else {
                    // With location off nothing starts; toggleGPS offers to open the settings
                    // instead.
                    toggleGPS();
                }
                // Reached unless one of the early returns above fired, which leave the popup open.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.bt_look_map://查询地图
                // The map opens only for one status value; any lock type code other than GPRS is
                // sent as "GENERAL".
                if (lockList.get(clickPosition).getLocks_status().equals("\u5df2\u7f16\u7801")) {
                    String lockType;
                    if (!lockList.get(clickPosition).getLockType().getLock_type_code().equals("GPRS")) {//不为GPRS的情况下，锁具类型为"GENERAL"
                        lockType = "GENERAL";
                    } else {//锁具类型为GPRS
                        lockType = "GPRS";
                    }
                    int lockId = lockList.get(clickPosition).getLocks_id();
                    Intent intent1 = new Intent(getActivity(), LockMapctivity.class);
                    intent1.putExtra("lock_name", lockList.get(clickPosition).getLocks_name());
                    intent1.putExtra("lock_map_navigation", lockMapNavigation);
                    intent1.putExtra("lock_type", lockType);
                    intent1.putExtra("lock_ids", lockId);
                    startActivity(intent1);
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }

                } else {
                    toast("\u9501\u5177\u672a\u7f16\u7801");
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    return;
                }
                break;
            case R.id.bt_search_data://查询数据
                //NB锁具，查询数据

                String lockId = "";
                for (int i = 0; i < lockList.get(clickPosition).getLockInfo().size(); i++) {//循环这个锁具的内部的锁芯信息
                    if ("NB\u9501\u82af".equals(lockList.get(clickPosition).getLockInfo().get(i).getLock_core_name())) {//判断是否为NB锁芯
                        lockId = lockList.get(clickPosition).getLockInfo().get(i).getUnique_id();
                    }
                }
                Intent intent = new Intent(getActivity(), NBDataActivity.class);
                intent.putExtra("device_id", lockId);
                intent.putExtra("device_name",lockList.get(clickPosition).getLocks_name());
                startActivity(intent);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.bt_search_log://查询日志
                // Logs open only for the same status value the map requires, and the current
                // user's id is passed along with the lock id.
                if (lockList.get(clickPosition).getLocks_status().equals("\u5df2\u7f16\u7801")) {
                    Intent intent1 = new Intent(getActivity(), SearchLockLogActivity.class);
                    intent1.putExtra("lock_id", lockList.get(clickPosition).getLocks_id());
                    intent1.putExtra("userId", userInfo.getUser().getUser_id());
                    startActivity(intent1);
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }

                } else {
                    toast("\u9501\u5177\u672a\u7f16\u7801");
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    return;
                }
                break;
            case R.id.cancel:
                // Cancel only closes the popup; the chosen lock and any upload already running are
                // left as they are.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
        }
    }

    /**
     * 判断定位是否开启，GPS或者网络定位开启一个就认为是开启的
     *
     * @return true 表示开启
     */
    public boolean isGpsEnable() {
        // Either provider being on is enough, so a device with only network location on still
        // counts as enabled.
        LocationManager locationManager = ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE));
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    /**
     * If the location settings screen cannot be opened, the general settings screen is tried; a
     * failure there is ignored and the dialog just closes.
     */
    private void toggleGPS() {
        if (!isGpsEnable()) {
            View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.key_connet, null);
            TextView keyconn = (TextView) view1.findViewById(R.id.key_connet);
            keyconn.setText("\u8be5\u529f\u80fd\u9700\u8981\u5f00\u542f\u5b9a\u4f4d\u529f\u80fd");
            CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
            builder.setTitle("\u63d0\u793a").setContentView(view1)
                    .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        intent.setAction(Settings.ACTION_SETTINGS);
                        try {
                            startActivity(intent);
                        } catch (Exception e1) {

                        }

                    }
                }
            });

            dialogt = builder.create();
            dialogt.show();
        }
    }


    /**
     * 开始定位，取得位置后上传锁具位置
     */
    private void uploadLocation() {
        // Any earlier client is stopped and destroyed first, so only one client delivers fixes to
        // onLocationChanged.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        // Location runs continuously every 500 ms (once-only is off) until the handler's
        // STOP_LOCSTION message stops it.
        mLocationClient = new AMapLocationClient(getActivity());
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置，不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,设定单位为毫秒（ms）
        mLocationOption.setInterval(500);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                aMapLocation.getLocationType();//获取当前定位结果来源
                lat = aMapLocation.getLatitude();//获取纬度
                lon = aMapLocation.getLongitude();//获取经度
                sum++;
                MyLog.i(TAG, "\u7eac\u5ea6=" + lat);
                MyLog.i(TAG, "\u7ecf\u5ea6=" + lon);
                if (lat > 0 && lat != Double.MIN_VALUE && sum == 6) {
                    Message message = Message.obtain();//发消息给Handler
                    message.what = STOP_LOCSTION;
                    // The stop goes through the main-looper handler, while the upload request
                    // starts here at once.
                    mHandler.sendMessage(message);
                    locationRequst(lat, lon, lock_id);
                }
            } else {
                //定位失败
                MyLog.e("\u5730\u56fe\u9519\u8bef", "\u5b9a\u4f4d\u5931\u8d25, \u9519\u8bef\u7801:" + aMapLocation.getErrorCode() + ", \u9519\u8bef\u4fe1\u606f:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Uploads lat/lon as the position of the lock lockId.
     */
    private void locationRequst(final double lat, final double lon, final int lockId) {
        AccountRequest.updateMap(lockId, lat, lon, new Response.Listener<ResultCodeInfo>() {
            @Override
            public void onResponse(ResultCodeInfo info) {
                // A response that arrives after the fragment has left its activity is dropped.
                if (getActivity() == null) {
                    return;
                }
                if (info == null) {
                    toast("\u6570\u636e\u9519\u8bef");
                    hideWaitDialog();
                    return;
                }
                if (info.message == 1) {
                    toast("\u4e0a\u4f20\u4f4d\u7f6e\u6210\u529f");
                    // The previous player is stopped and released before a new one is created, so
                    // only one sound is held at a time.
                    if (keyconnetmp3 != null) {
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                    }
                    keyconnetmp3 = MediaPlayer.create(getActivity(), R.raw.uplocationsuccess);
                    keyconnetmp3.start();
                    hideWaitDialog();
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                } else if (info.message == 1000) {
                    // The dialog is built on the first 1000 response and reused, so repeated
                    // responses don't stack new dialogs.
                    if (dialogin == null) {
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.key_connet, null);
                        TextView keyconn = (TextView) view.findViewById(R.id.key_connet);
                        keyconn.setText("\u767b\u5f55\u4fe1\u606f\u5df2\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(getActivity());
                        builder.setTitle("\u63d0\u793a")
                                .setContentView(view)
                                .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        BaseApplication.getInstance().exit();
                                    }
                                });
                        dialogin = builder.create();
                    }
                    // Shown only while the activity is not finishing.
                    if (!requireActivity().isFinishing()) {
                        dialogin.show();
                    }

                } else {
                    toast("\u4e0a\u4f20\u4f4d\u7f6e\u5931\u8d25");
                    if (keyconnetmp3 != null) {
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                    }
                    keyconnetmp3 = MediaPlayer.create(getActivity(), R.raw.uplocationfal);
                    keyconnetmp3.start();
                    hideWaitDialog();
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideWaitDialog();
                toast("\u7f51\u7edc\u8bf7\u6c42\u5f02\u5e38");
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Runs on the main looper, so both the comparison and the stop run on the UI thread, whether
     * posted from a click, a broadcast or a location callback.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RIGHT_LOCK:
                    // The device id comes from the same name groups as onClick: WLOCKID for the
                    // first group, WLOCKID with spaces removed for the second, the MAC for the MAC
                    // group, and WLOCKID for any other name.
                    String mLockId = null;
                    if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGKEY-01") || Constants.MACNAME.contains("JGLOCK-02"))) {
                        mLockId = com.pritaza.jganzhiyun.module.app.Constants.WLOCKID;
                    } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGKEY-03") || Constants.MACNAME.contains("JGLOCK03"))) {
                        mLockId = com.pritaza.jganzhiyun.module.app.Constants.WLOCKID.replace(" ", "").toString();
                    } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGGSS") || Constants.MACNAME.contains("XY") || Constants.MACNAME.contains("JG-GS03C") || Constants.MACNAME.contains("JGNBGS4A") || Constants.MACNAME.contains("JG4GGS04D") || Constants.MACNAME.contains("JGNBGS04A"))) {
                        mLockId = Constants.MAC;
                    } else {
                        mLockId = com.pritaza.jganzhiyun.module.app.Constants.WLOCKID;
                    }
                    if (TextUtils.isEmpty(mLockId)) {
                        toast("\u9501\u5177\u4e0d\u7b26");
                        return;
                    }
                    // Either stored id may match. Example: a single-core lock has lockIds1 null,
                    // so mLockId.equals(null) is false and only lockIds can match.
                    if (!lockIds.equals(mLockId) && !mLockId.equals(lockIds1)) {
                        toast("\u9501\u5177\u4e0d\u5339\u914d");
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        hideWaitDialog();
                    } else {
                        // sum is reset just before location starts, so the count of fixes for this
                        // upload begins at 1.
                        sum = 1;
                        uploadLocation();
                    }
                    break;
                case STOP_LOCSTION:
                    // Stops fixes, but the client is kept until uploadLocation replaces it or the
                    // fragment is destroyed.
                    mLocationClient.stopLocation();
                    break;
            }
        }
    };
    /**
     * Two local actions: WORK_LOCK_VIEW runs a search, and WORK_LOACTION clears readLockInfoType
     * and runs the device comparison.
     */
    private final BroadcastReceiver workLockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            switch (action) {
                case "com.pritaza.jganzhiyun.WORK_LOCK_VIEW":
                    // A search restarts at page 1 with a new list and passes a null layout, since
                    // no pull indicator is running.
                    keyword = intent.getStringExtra("searchText");
                    page = 1;
                    lockList = new ArrayList<>();
                    requstLockList(null);
                    break;
                case "com.pritaza.jganzhiyun.WORK_LOACTION":
                    com.pritaza.jganzhiyun.module.app.Constants.readLockInfoType = "";
                    Message message = Message.obtain();
                    message.what = RIGHT_LOCK;
                    mHandler.sendMessage(message);
                    break;
            }
        }
    };

    /**
     * LocalBroadcastManager delivers only broadcasts sent inside this app process.
     */
    private void regestBroadCast() {
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(workLockReceiver, makeGattUpdateIntentFilter());

    }

    /**
     * The filter holds the two actions that workLockReceiver switches on.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pritaza.jganzhiyun.WORK_LOCK_VIEW");
        intentFilter.addAction("com.pritaza.jganzhiyun.WORK_LOACTION");
        return intentFilter;
    }

    /**
     * Pending handler messages are removed first, so no queued comparison or stop runs after
     * teardown. Then location is stopped, the player is released and the receiver is unregistered.
     */
    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
        if (keyconnetmp3 != null) {
            keyconnetmp3.release();
            keyconnetmp3 = null;
        }
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(workLockReceiver);
    }
}
