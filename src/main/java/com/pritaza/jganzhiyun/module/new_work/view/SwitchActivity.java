/*
 * Lists the smart breakers of one working area, fetched from the server page by page, with
 * pull-to-refresh, load-more and keyword search started either from the header search field or
 * from a local broadcast. requestSwitchList reads the shared page and keyword fields; search,
 * refresh, the broadcast receiver and load-more each set those fields before calling it. Tapping a
 * row stores that breaker's MAC in Constants.swichMac and opens a bottom popup whose buttons
 * either launch breaker screens or start an AMap location fix. The location path goes onClick,
 * then uploadLocation, then onLocationChanged, then the main-looper handler. The handler stops
 * location and uploads the coordinates and address for the stored MAC. The receiver is registered
 * in initView and unregistered in onDestroy, which also tears down the location client and the
 * handler.
 */
package com.pritaza.jganzhiyun.module.new_work.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.new_work.adapter.SwitchAdapter;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.module.smart_breaker.activity.EquipmentControlActivity;
import com.pritaza.jganzhiyun.module.smart_breaker.activity.LeakageProtectionActivity;
import com.pritaza.jganzhiyun.module.smart_breaker.activity.PowerCountActivity;
import com.pritaza.jganzhiyun.module.smart_breaker.activity.SecurityInformationMainActivity;
import com.pritaza.jganzhiyun.module.smart_breaker.activity.SmartBreakerActivity;
import com.pritaza.jganzhiyun.module.smart_breaker.activity.TimingControlMainActivity;
import com.pritaza.jganzhiyun.module.smart_breaker.entity.SmartBrekerListInfo;
import com.pritaza.jganzhiyun.module.work_area.activity.WorkMapActivity;
import com.pritaza.jganzhiyun.module.work_area.entity.WorkAreaConmonInfo;
import com.pritaza.jganzhiyun.module.work_area.entity.WorkSwitchInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.widget.nicedialog.BaseNiceDialog;
import com.pritaza.jganzhiyun.widget.nicedialog.NiceDialog;
import com.pritaza.jganzhiyun.widget.nicedialog.ViewConvertListener;
import com.pritaza.jganzhiyun.widget.nicedialog.ViewHolder;

import java.util.List;

/**
 * Acts as its own click listener for the popup buttons, its own location listener, and the
 * adapter's item-click and load-more listener, so all of these callbacks land on this one
 * instance.
 */
public class SwitchActivity extends BaseActivity implements  View.OnClickListener, AMapLocationListener, BaseQuickAdapter.OnItemClickListener ,
        BaseQuickAdapter.RequestLoadMoreListener{

    /**
     * Search term sent with each list request. It is cleared to "" by pull-to-refresh, set from
     * non-empty input by the search field, and can be set to null by the broadcast when the extra
     * is absent.
     */
    private String keyword;
    /**
     * Null until the first row tap. Each later tap that finds no popup showing replaces it with a
     * freshly built window.
     */
    private PopupWindow popupWindow;

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private SwitchAdapter mAdapter;
    private EditText etSearch;
    /**
     * Row last tapped, assigned before the popup opens, so the switch_location button can read its
     * device name.
     */
    private WorkSwitchInfo.SmartSwitchListBean mSwitchInfo;
    /**
     * Read from the "userInfo" extra and dereferenced immediately, so the starting intent must
     * carry it.
     */
    private UserInfo.UserBean userInfo;
    /**
     * Comes from the "workingAreaId" extra, defaulting to 0. It scopes the list request and is
     * forwarded to the map and equipment control screens.
     */
    private int workingAreaId;
    /**
     * Forwarded as the "userId" extra to every breaker screen opened from the popup.
     */
    private int userId;

    @Override
    protected int getLayout() {
        // The layout must contain id_refresh_layout and id_recycler_view, which initView looks up.
        return R.layout.activity_recycler_view;
    }



    /**
     * Replaced on each location-button tap and torn down in onDestroy; the handler stops whichever
     * client is current.
     */
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Message code shared by onLocationChanged, which sends it, and the handler, which matches on
     * it.
     */
    private final int STOP_LOCATION = 0;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Runs on the main looper. Location stops here once a fix with a positive latitude
            // has been accepted in onLocationChanged, or when the client is destroyed.
            if (msg.what == STOP_LOCATION) {
                // 停止定位
                mLocationClient.stopLocation();
                // The message object is the accepted AMapLocation that onLocationChanged attached.
                AMapLocation aMapLocation = (AMapLocation) msg.obj;
                double latitude = aMapLocation.getLatitude();
                double longitude = aMapLocation.getLongitude();
                // Street, street number and POI name are joined with no separator. These fields
                // are filled because uploadLocation sets setNeedAddress(true).
                String address = aMapLocation.getStreet()+aMapLocation.getStreetNum()+aMapLocation.getPoiName();
                // The MAC comes from Constants.swichMac, written on the last row tap, not from the
                // message.
                uploadBreakerLocation(Constants.swichMac, latitude, longitude,address);
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbTitle("智慧断路器");
        // The toolbar menu icon leads to onClickMenu, which opens the area map.
        setTbMenuImage(R.mipmap.icon_map);

        userInfo = (UserInfo.UserBean) getIntent().getSerializableExtra("userInfo");
        userId = userInfo.getUser_id();
        workingAreaId = getIntent().getIntExtra("workingAreaId",0);
        mRefreshLayout = ((SwipeRefreshLayout) findViewById(R.id.id_refresh_layout));
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        mRecyclerView = findViewById(R.id.id_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new SwitchAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // Binding to mRecyclerView lets the adapter call onLoadMoreRequested when the list is
        // scrolled to its end.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        // Inflated without a parent and added as the adapter header, so the search box scrolls
        // with the rows.
        View headerView = LayoutInflater.from(this).inflate(R.layout.headerview_itemkey, null);
        etSearch = headerView.findViewById(R.id.et_search);
        etSearch.setHint("按断路器名称搜索");
        // Only the IME search action is consumed, by returning true; any other action returns
        // false and keeps its default handling.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    //隐藏键盘
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                String s = etSearch.getText().toString();
                // Empty input is ignored, leaving the current keyword, page and list unchanged.
                if (!TextUtils.isEmpty(s)) {
                    // Resetting to page 1 makes the response replace the list through setNewData
                    // instead of appending to it.
                    page = 1;
                    keyword = s;
                    requestSwitchList();
                }
                return true;
            }
            return false;
        });
        mAdapter.addHeaderView(headerView);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh drops any search: page 1 with an empty keyword reloads the unfiltered
                // list.
                page = 1;
                keyword = "";
                requestSwitchList();
            }
        });
        // Must run once per creation. The matching unregister is in onDestroy.
        regestBroadCast();

    }

    @Override
    public void initData() {
        // The dialog is hidden in both the success and error callbacks of requestSwitchList.
        showWaitDialog();
        requestSwitchList();
    }


    @Override
    protected void onClickMenu() {
        super.onClickMenu();
        Intent intent = new Intent(this, WorkMapActivity.class);
        intent.putExtra("workingAreaId",workingAreaId);
        // Type 2 with only the area id. The popup's switch_location button sends the same extras
        // plus device_name.
        intent.putExtra("type",2);
        startActivity(intent);
    }


    /**
     * Result codes: 1 is success, 1000 means the login has expired, and anything else is a
     * failure. Both callbacks hide the wait dialog that uploadLocation showed.
     */
    private void uploadBreakerLocation(String switchMac,double lat,double lng,String address) {

        AccountRequest.updateBreakerLocation(switchMac, lat, lng,address, new Response.Listener<WorkAreaConmonInfo>() {
            @Override
            public void onResponse(WorkAreaConmonInfo response) {
                hideWaitDialog();
                if (response.getMessage() == 1) {
                    toast("上传位置成功");

                } else if (response.getMessage() == 1000) {
                    toast("登录信息失效，请重新登录");
                } else {
                    toast("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                toast("网络请求异常");
                hideWaitDialog();
            }
        });
    }
    /**
     * One-based page index. Page 1 replaces the adapter data; any higher page appends to it. Only
     * load-more increments it.
     */
    private int page = 1;
    /**
     * Sends workingAreaId, keyword and page. For example, page 1 with 10 rows calls setNewData;
     * load-more then asks for page 2. If page 2 returns 5 rows they are added with
     * loadMoreComplete; if it returns none, loadMoreEnd stops further paging.
     */
    private void requestSwitchList() {
        AccountRequest.getWorkingAreaSmartSwitch(workingAreaId,keyword,page, new Response.Listener<WorkSwitchInfo>() {
            @Override
            public void onResponse(WorkSwitchInfo response) {
                // Both the wait dialog and the refresh spinner are cleared on every response,
                // whatever its result code.
                hideWaitDialog();
                mRefreshLayout.setRefreshing(false);
                if (response.getMessage() == 1) {
                    List<WorkSwitchInfo.SmartSwitchListBean>  smartSwitchList = response.getSmartSwitchList();
                    // An empty or null page ends here: past page 1 load-more is ended, otherwise
                    // a toast is shown before the adapter is touched.
                    if (smartSwitchList == null||smartSwitchList.size() == 0) {
                        if (page > 1) {
                            mAdapter.loadMoreEnd();
                            return;
                        }
                        toast("无数据");
                        return;
                    }
                    // Each returned row is copied field by field into a new ListSmartSwitchBean
                    // and appended to the static SmartBreakerActivity.swichList. This runs for
                    // every non-empty page, including page 1, before the adapter is updated.
                    for (int x = 0;x<smartSwitchList.size();x++){
                        SmartBrekerListInfo.ListSmartSwitchBean listSmartSwitchBean = new SmartBrekerListInfo.ListSmartSwitchBean();
                        listSmartSwitchBean.setAreaName(smartSwitchList.get(x).getAreaName());
                        listSmartSwitchBean.setDeviceName(smartSwitchList.get(x).getDeviceName());
                        listSmartSwitchBean.setDeviceStatus(smartSwitchList.get(x).getDeviceStatus());
                        listSmartSwitchBean.setMac(smartSwitchList.get(x).getMac());
                        listSmartSwitchBean.setSmart_switch_id(smartSwitchList.get(x).getSmart_switch_id());
                        SmartBreakerActivity.swichList.add(listSmartSwitchBean);
                    }
                    if (page > 1 && (smartSwitchList == null || smartSwitchList.size() <= 0)) {
                        mAdapter.loadMoreEnd();
                        return;
                    }
                    // Later pages are appended and the load-more footer is reset so it can fire
                    // again.
                    if (page > 1) {
                        mAdapter.addData(smartSwitchList);
                        mAdapter.loadMoreComplete();
                    } else {
                        // Page 1 comes from the initial load, a search, a refresh or the
                        // broadcast, and replaces whatever the adapter showed.
                        mAdapter.setNewData(smartSwitchList);
                    }
                } else if (response.getMessage() == 1000) {
                    toast("登录信息失效，请重新登录");
                } else {
                    toast("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network errors also clear the spinner and the dialog, so the screen does not
                // stay stuck loading.
                toast("网络请求异常");
                mRefreshLayout.setRefreshing(false);
                hideWaitDialog();
            }
        });
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped bean's MAC is stored globally in Constants.swichMac, because the later
        // location upload reads it from there.
        mSwitchInfo = (WorkSwitchInfo.SmartSwitchListBean) adapter.getItem(position);
        Constants.swichMac = mSwitchInfo.getMac();
        // A new popup is built only when none exists or the current one is hidden. A tap while it
        // is showing just updates the selected row and MAC.
        if (popupWindow==null||popupWindow!=null&&!popupWindow.isShowing()){
            initPopupWindow();
        }


    }

    private void regestBroadCast(){
        // LocalBroadcastManager delivers only broadcasts sent within this app process.
        LocalBroadcastManager.getInstance(this).registerReceiver(workSwitchReceiver, makeGattUpdateIntentFilter());
    }

    private final BroadcastReceiver workSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Only the WORK_SWITCH_VIEW action is handled; the filter admits no other.
            switch (action) {
                case "com.pritaza.jganzhiyun.WORK_SWITCH_VIEW":
                    // The keyword comes from the "searchText" extra and may be null if the sender
                    // omits it. page is reset to 1 so the list is replaced.
                    keyword = intent.getStringExtra("searchText");
                    page = 1;
                    requestSwitchList();
                    break;
            }
        }
    };

    /**
     * Holds the single action matched by the receiver's switch, and the two strings must stay
     * identical.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("com.pritaza.jganzhiyun.WORK_SWITCH_VIEW");

        return intentFilter;
    }

    /**
     * Full-width and wrap-height window with outside touches disabled, so only its own buttons
     * close it.
     */
    private void initPopupWindow() {
        //设置contentView
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_layout, null, false);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null,(Bitmap) null));
        popupWindow.setOutsideTouchable(false);//点击外部不关闭
        popupWindow.setTouchable(true); //设置可点击
        // Before showing, showPopWindow wires the buttons of this same content view.
        popupWindow.setAnimationStyle(R.style.popup_window_anim);
        showPopWindow(contentView);
    }

    /**
     * Routes all eight buttons to onClick and then shows the window against the bottom edge with
     * no offset.
     */
    private void showPopWindow(View contentView){
        Button switch_location = (Button) contentView.findViewById(R.id.switch_location);
        Button swicth_control = (Button) contentView.findViewById(R.id.swicth_control);
        Button timing_control = (Button) contentView.findViewById(R.id.timing_control);
        Button leakage_detection = (Button) contentView.findViewById(R.id.leakage_detection);
        Button electricity_statistics = (Button) contentView.findViewById(R.id.electricity_statistics);
        Button security_information = (Button) contentView.findViewById(R.id.security_information);
        Button cancel = (Button) contentView.findViewById(R.id.cancel);
        Button security_location = (Button) contentView.findViewById(R.id.security_location);

        switch_location.setOnClickListener(this);
        security_location.setOnClickListener(this);
        swicth_control.setOnClickListener(this);
        timing_control.setOnClickListener(this);
        leakage_detection.setOnClickListener(this);
        electricity_statistics.setOnClickListener(this);
        security_information.setOnClickListener(this);
        cancel.setOnClickListener(this);

        View rootView = LayoutInflater.from(this).inflate(R.layout.worke_switch_fragment, null);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View view) {
        // The base class handler runs first, then the popup buttons are dispatched by view id.
        super.onClick(view);
        switch(view.getId()){
            case R.id.security_location:
                LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // Location is attempted if either the network or the GPS provider is on; only when
                // both are off is the settings dialog shown.
                boolean ok = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);//判断网络定位是否打开
                boolean ok1 = lm.isProviderEnabled(LocationManager.GPS_PROVIDER); //判断GPS定位是否打开
                Log.e("Morgan","网络定位是否打开 "+ok);
                Log.e("Morgan","GPS是否打开 "+ok1);
                if (ok || ok1){
                    uploadLocation();
                }else {
                    getLocationPermission();
                }
                // The popup closes in both branches, before any fix or dialog result arrives.
                if (popupWindow!=null){
                    popupWindow.dismiss();
                }
                break;
            case R.id.switch_location:
                Intent switch_location_intent = new Intent(SwitchActivity.this, WorkMapActivity.class);
                switch_location_intent.putExtra("workingAreaId",workingAreaId);
                // Uses the device name of the row tapped last, which is assigned before the popup
                // can be shown.
                switch_location_intent.putExtra("device_name",mSwitchInfo.getDeviceName());
                switch_location_intent.putExtra("type",2);
                startActivity(switch_location_intent);
                if (popupWindow!=null){
                    popupWindow.dismiss();
                }
                break;
            case R.id.swicth_control:
                Intent swicth_control_intent = new Intent(SwitchActivity.this, EquipmentControlActivity.class);
                // Only equipment control also receives workingAreaId; the other breaker screens
                // get just userId.
                swicth_control_intent.putExtra("workingAreaId",workingAreaId);
                swicth_control_intent.putExtra("userId",userId);
                startActivity(swicth_control_intent);
                if (popupWindow!=null){
                    popupWindow.dismiss();
                }
                break;
            case R.id.timing_control:
                Intent timing_intent = new Intent(SwitchActivity.this, TimingControlMainActivity.class);
                timing_intent.putExtra("userId",userId);
                startActivity(timing_intent);
                if (popupWindow!=null){
                    popupWindow.dismiss();
                }
                break;
            case R.id.leakage_detection:
                Intent leakage_intent = new Intent(SwitchActivity.this, LeakageProtectionActivity.class);
                leakage_intent.putExtra("userId",userId);
                startActivity(leakage_intent);
                if (popupWindow!=null){
                    popupWindow.dismiss();
                }
                break;
            case R.id.electricity_statistics:
                Intent electricity_intent = new Intent(SwitchActivity.this, PowerCountActivity.class);
                electricity_intent.putExtra("userId",userId);
                startActivity(electricity_intent);
                if (popupWindow!=null){
                    popupWindow.dismiss();
                }
                break;
            case R.id.security_information:
                Intent security_intent = new Intent(SwitchActivity.this, SecurityInformationMainActivity.class);
                security_intent.putExtra("userId",userId);
                startActivity(security_intent);
                if (popupWindow!=null){
                    popupWindow.dismiss();
                }
                break;
            case R.id.cancel:
                // Cancel dismisses only a popup that is actually showing.
                if (popupWindow!=null&&popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                break;
        }
    }

    /**
     * Called repeatedly, because location is continuous at 500 ms. Only a successful fix can lead
     * to an upload; failures are logged and location keeps running.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null&&aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            double latitude = aMapLocation.getLatitude();
            double longitude = aMapLocation.getLongitude();
            MyLog.i(TAG,"纬度="+latitude);
            MyLog.i(TAG,"经度="+longitude);
            // Any latitude at or below zero, including 0.0, is dropped, as is Double.MIN_VALUE,
            // the smallest positive double. Location continues until an accepted fix arrives.
            if (latitude <= 0 || latitude == Double.MIN_VALUE) return;
            // After onDestroy the handler is null, so late fixes are discarded here.
            if (mHandler == null) return;
            // Takes a recycled message from the pool; the handler reads the fix from obj.
            Message msg = Message.obtain();
            msg.obj = aMapLocation;
            msg.what = STOP_LOCATION;
            mHandler.sendMessage(msg);

        } else if (aMapLocation != null) {
            MyLog.e("地图错误", "定位失败, 错误码:" + aMapLocation.getErrorCode()
                    + ", 错误信息:" + aMapLocation.getErrorInfo());
        }
    }
    /**
     * Shows the wait dialog that uploadBreakerLocation's callbacks later hide. Listener and
     * options are set before startLocation.
     */
    private void uploadLocation() {
        showWaitDialog();
        // A new client is built on every tap of the location button, after any previous one is
        // destroyed. mLocationClient always points at the latest one, and that is the one the
        // handler stops.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(this);
        //设置定位监听
        mLocationClient.setLocationListener(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Needed so the fix carries the street, number and POI name that the handler joins into
        // the address.
        mLocationOption.setNeedAddress(true);
        //设置持续定位，不只定位一次
        mLocationOption.setOnceLocation(false);
        //设置强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(500);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * Shows a confirmation dialog rather than requesting a permission. "设置" opens the system
     * location settings, and cancel closes the dialog and immediately shows it again.
     */
    private void getLocationPermission() {

        NiceDialog.init()
                .setLayoutId(R.layout.dialog_confirm)
                .setConvertListener(new ViewConvertListener() {

                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog baseNiceDialog) {
                        holder.setText(R.id.sure, "设置");
                        holder.setText(R.id.message, "位置服务未开启，请立即设置！");
                        holder.setOnClickListener(R.id.cancel, v -> {
                            baseNiceDialog.dismiss();
                            // Recursion re-shows the same prompt, so cancel does not end it.
                            getLocationPermission();
                        });

                        holder.setOnClickListener(R.id.sure, v -> {
                            baseNiceDialog.dismiss();
                            // Opens the system screen where location providers are switched on;
                            // the location button must be tapped again afterwards.
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setMargin(20)
                .setShowBottom(false)
                .setOutCancel(true)
                .show(getSupportFragmentManager());
    }
    @Override
    public void onDestroy(){
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
        // Pairs with the registration made in initView.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(workSwitchReceiver);
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        requestSwitchList();
    }
}
