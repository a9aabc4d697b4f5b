/*
 * Shows a paged, searchable list of one working area's smart switches in a pull-to-refresh list,
 * and offers a bottom popup of actions for the tapped switch. Every list load goes through
 * requestSwitchList, which reads the fields workingAreaId, keyword and page. Refresh, load-more
 * and a local search broadcast each set those fields before calling it, and its success callback
 * either replaces or extends the shown rows. Tapping a row stores its MAC in Constants.swichMac
 * and the row in mSwitchInfo for the popup actions to read. Most actions open another activity,
 * while the location action starts AMap positioning; an accepted fix reaches the main-thread
 * handler, which stops positioning and uploads the coordinates and address for that MAC. onDestroy
 * clears the handler, the location client and the receiver registration.
 */
package com.pritaza.jganzhiyun.module.work_area.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseFragment;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.module.smart_breaker.activity.EquipmentControlActivity;
import com.pritaza.jganzhiyun.module.smart_breaker.activity.LeakageProtectionActivity;
import com.pritaza.jganzhiyun.module.smart_breaker.activity.PowerCountActivity;
import com.pritaza.jganzhiyun.module.smart_breaker.activity.SecurityInformationMainActivity;
import com.pritaza.jganzhiyun.module.smart_breaker.activity.SmartBreakerActivity;
import com.pritaza.jganzhiyun.module.smart_breaker.activity.TimingControlMainActivity;
import com.pritaza.jganzhiyun.module.smart_breaker.entity.SmartBrekerListInfo;
import com.pritaza.jganzhiyun.module.work_area.activity.WorkMapActivity;
import com.pritaza.jganzhiyun.module.work_area.adapter.SwitchFragemtAdapter;
import com.pritaza.jganzhiyun.module.work_area.entity.WorkAreaConmonInfo;
import com.pritaza.jganzhiyun.module.work_area.entity.WorkSwitchInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.widget.pullableview.PullToRefreshLayout;
import com.pritaza.jganzhiyun.widget.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 开关
 */
public class SwitchFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, AMapLocationListener {
    /**
     * Read from the fragment arguments in initView; afterwards only its user id is used.
     */
    private UserInfo userInfo;
    private int userId;
    /**
     * Area whose switches are requested; it is also passed to the map and switch-control screens.
     */
    private int workingAreaId;
    /**
     * Latest page returned by the server; it is reset to an empty list before each request and
     * then replaced by the response list.
     */
    private List<WorkSwitchInfo.SmartSwitchListBean> switchList;
    /**
     * The rows the adapter currently shows. Taps are resolved against this list.
     */
    private List<WorkSwitchInfo.SmartSwitchListBean> shownList = new ArrayList<>();
    /**
     * Page number sent with each request, starting at 1. Load-more raises it before requesting,
     * and pullFailed lowers it again when that request fails.
     */
    private int page = 1;
    private PullableListView switchListview;
    private SwitchFragemtAdapter adapter;
    private PopupWindow popupWindow;
    /**
     * Row tapped last; the device-location action reads its device name.
     */
    private WorkSwitchInfo.SmartSwitchListBean mSwitchInfo;

    //定位
    //声明mLocationOption对象
    private AMapLocationClientOption mLocationOption;
    //声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient;

    /**
     * Search text sent with every request. It is null on the first load, set by the search
     * broadcast, and cleared to an empty string by pull-down refresh.
     */
    String keyword;

    /**
     * Message code that onLocationChanged posts, with the accepted fix as msg.obj.
     */
    private final int STOP_LOCATION = 0;
    /**
     * Bound to the main looper, so the stop-and-upload step below runs on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Positioning runs continuously every 500 ms, so it is stopped as soon as the first
            // accepted fix arrives here.
            if (msg.what == STOP_LOCATION) {
                //停止定位
                mLocationClient.stopLocation();
                AMapLocation loc = (AMapLocation) msg.obj;
                double latitude = loc.getLatitude();
                double longitude = loc.getLongitude();
                // The parts are joined with no separator; for example, "Main St" + "12" + "Park"
                // gives "Main St12Park".
                String address = loc.getStreet() + loc.getStreetNum() + loc.getPoiName();
                // Uploads against the MAC that onItemClick stored, so the location is recorded for
                // the switch tapped last.
                uploadBreakerLocation(Constants.swichMac, latitude, longitude, address);
            }
        }
    };

    @Override
    public void initView(View parent) {
        // The arguments must carry a UserInfo under "userInfo" and an int under "workingAreaId".
        // Bundle.getInt returns 0 when that key is absent.
        userInfo = (UserInfo) getArguments().getSerializable("userInfo");
        userId = userInfo.getUser().getUser_id();
        workingAreaId = getArguments().getInt("workingAreaId");

        PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout) parent.findViewById(R.id.switch_pulltorefreshlayout);
        // Both the pull-down and pull-up gestures go to MyListener, which passes this layout on so
        // the request can close the matching spinner.
        pullToRefreshLayout.setOnRefreshListener(new MyListener());

        switchListview = parent.findViewById(R.id.switch_pullablelistview);
        switchListview.setOnItemClickListener(this);
        switchList = new ArrayList<>();

        // Registered here and unregistered in onDestroy.
        regestBroadCast();
    }

    @Override
    public void initData() {
        // Either callback of requestSwitchList closes this dialog. Passing null means there is no
        // spinner to finish on the first load.
        showWaitDialog();
        requestSwitchList(null);
    }

    /**
     * Reports the server result by toast. Code 1 means success, 1000 means the login has expired,
     * and any other code is shown as a plain failure. Either callback also closes the wait dialog
     * that uploadLocation opened.
     */
    private void uploadBreakerLocation(String mac, double latitude, double longitude, String address) {
        AccountRequest.updateBreakerLocation(mac, latitude, longitude, address, new Response.Listener<WorkAreaConmonInfo>() {
            @Override
            public void onResponse(WorkAreaConmonInfo response) {
                hideWaitDialog();
                int message = response.getMessage();
                if (message == 1) {
                    toast("上传位置成功");
                } else if (message == 1000) {
                    toast("登录信息失效，请重新登录");
                } else {
                    toast("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toast("网络异常");
                hideWaitDialog();
            }
        });
    }

    /**
     * Fetches one page for the current workingAreaId, keyword and page, so callers set those
     * fields first. The layout is null for the first load and for searches, which makes every
     * spinner call below do nothing.
     */
    private void requestSwitchList(PullToRefreshLayout pullToRefreshLayout) {
        AccountRequest.getWorkingAreaSmartSwitch(workingAreaId,keyword,page, new Response.Listener<WorkSwitchInfo>() {
            @Override
            public void onResponse(WorkSwitchInfo response) {
                hideWaitDialog();
                int message = response.getMessage();
                if (message == 1) {
                    finishPull(pullToRefreshLayout);
                    // On page 1 this same list object also becomes shownList, so the adapter
                    // displays the response list itself.
                    switchList = response.getSmartSwitchList();
                    // An empty search result is told, and page 1 then shows the empty list.
                    if (!TextUtils.isEmpty(keyword)&&switchList.size()==0){
                        toast("未搜索到相关设备");
                    }
                    // Each row is copied into the breaker-list bean and appended to the static
                    // SmartBreakerActivity.swichList. This method never clears that list, so it
                    // grows with every page and reload.
                    for (int i = 0; i < switchList.size(); i++) {
                        SmartBrekerListInfo.ListSmartSwitchBean switchBean = new SmartBrekerListInfo.ListSmartSwitchBean();
                        switchBean.setAreaName(switchList.get(i).getAreaName());
                        switchBean.setDeviceName(switchList.get(i).getDeviceName());
                        switchBean.setDeviceStatus(switchList.get(i).getDeviceStatus());
                        switchBean.setMac(switchList.get(i).getMac());
                        switchBean.setSmart_switch_id(switchList.get(i).getSmart_switch_id());
                        SmartBreakerActivity.swichList.add(switchBean);
                    }
                    // The page number decides between appending and replacing. For example, after
                    // pages 1 and 2 of 10 rows each, shownList holds 20 rows; a refresh then
                    // builds a new adapter over page 1's 10 rows.
                    if (page > 1) {
                        shownList.addAll(switchList);
                        adapter.notifyDataSetChanged();
                    } else {
                        shownList = switchList;
                        adapter = new SwitchFragemtAdapter(getActivity(), shownList);
                        switchListview.setAdapter(adapter);
                    }
                } else if (message == 1000) {
                    pullFailed(pullToRefreshLayout);
                    toast("登录信息失效，请重新登录");
                } else {
                    pullFailed(pullToRefreshLayout);
                    toast("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error also goes through pullFailed, so the next pull-up asks for the
                // same page again.
                pullFailed(pullToRefreshLayout);
                toast("网络异常");
                hideWaitDialog();
            }
        });
    }

    /**
     * Closes the spinner that matches the current page: page 1 comes from a pull-down refresh, and
     * any higher page from a load-more.
     */
    private void finishPull(PullToRefreshLayout pullToRefreshLayout) {
        if (pullToRefreshLayout != null) {
            if (page == 1) {
                pullToRefreshLayout.refreshFinish(0);
            } else {
                pullToRefreshLayout.loadmoreFinish(0);
            }
        }
    }

    /** A failed pull closes its spinner, and a failed load-more steps back to the last page loaded. */
    private void pullFailed(PullToRefreshLayout pullToRefreshLayout) {
        finishPull(pullToRefreshLayout);
        // Only load-more raises page above 1. For example, a failed request for page 3 leaves page
        // at 2, so the next pull-up requests page 3 again.
        if (pullToRefreshLayout != null && page > 1) {
            page--;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes shownList, the list the adapter displays. The MAC goes into the
        // static Constants.swichMac, which the upload in mHandler reads.
        Constants.swichMac = shownList.get(position).getMac();
        mSwitchInfo = shownList.get(position);

        // A popup is built only when none is showing. A tap while the popup is open just changes
        // the selected switch without stacking a second popup.
        if (popupWindow == null || !popupWindow.isShowing()) {
            initPopupWindow();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.worke_switch_fragment;
    }

    /**
     * Turns the list gestures into requests by setting page and keyword before calling
     * requestSwitchList with the gesture's layout.
     */
    private class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Refresh restarts at page 1 and clears the keyword, so a pull-down after a search
            // shows the unfiltered list again.
            page = 1;
            keyword="";
            switchList = new ArrayList<>();
            requestSwitchList(pullToRefreshLayout);
        }


        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // Load-more keeps the keyword, so search results are paged with the same filter.
            page++;
            switchList = new ArrayList<>();
            requestSwitchList(pullToRefreshLayout);
        }
    }


    // 创建广播接收器
    private final BroadcastReceiver workSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // makeGattUpdateIntentFilter registers only the search action, so no other action is
            // expected here.
            switch (action) {
                case "com.pritaza.jganzhiyun.WORK_SWITCH_VIEW":
                    // A search sets the keyword and reloads page 1 with no pull layout.
                    keyword=intent.getStringExtra("searchText");
                    // Resetting page to 1 makes the response replace the shown rows instead of
                    // appending to them. An absent or empty "searchText" skips the no-results
                    // toast.
                    page = 1;
                    switchList =new ArrayList<>();
                    requestSwitchList(null);
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent through the same in-app
     * manager reach this receiver.
     */
    private void regestBroadCast() {
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(workSwitchReceiver, makeGattUpdateIntentFilter());
    }

    /**
     * The filter holds one action, the same string the receiver's switch handles.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pritaza.jganzhiyun.WORK_SWITCH_VIEW");
        return intentFilter;
    }

    /**
     * Builds a fresh popup, full width and as tall as its content, on each call and stores it in
     * popupWindow. It then wires the buttons and shows the popup.
     */
    private void initPopupWindow() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_layout, null, false);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null, (Bitmap) null));
        //点击外部不消失
        popupWindow.setOutsideTouchable(false);
        //可触摸
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.popup_window_anim);
        showPopWindow(contentView);
    }

    private void showPopWindow(View contentView) {
        Button switch_location = contentView.findViewById(R.id.switch_location);
        Button swicth_control = contentView.findViewById(R.id.swicth_control);
        Button timing_control = contentView.findViewById(R.id.timing_control);
        Button leakage_detection = contentView.findViewById(R.id.leakage_detection);
        Button electricity_statistics = contentView.findViewById(R.id.electricity_statistics);
        Button security_information = contentView.findViewById(R.id.security_information);
        Button cancel = contentView.findViewById(R.id.cancel);
        Button security_location = contentView.findViewById(R.id.security_location);

        // Every button, cancel included, goes to this fragment's onClick, which tells them apart
        // by view id.
        switch_location.setOnClickListener(this);
        security_location.setOnClickListener(this);
        swicth_control.setOnClickListener(this);
        timing_control.setOnClickListener(this);
        leakage_detection.setOnClickListener(this);
        electricity_statistics.setOnClickListener(this);
        security_information.setOnClickListener(this);
        cancel.setOnClickListener(this);

        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.worke_switch_fragment, null);
        //显示PopupWindow
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Each action that opens a screen starts it first and then dismisses the popup. The map
        // screen gets the area, the device name and "type"; switch control gets the area and user
        // id; the remaining screens get only the user id.
        switch (v.getId()) {
            case R.id.switch_location: {//设备位置
                Intent intent = new Intent(getActivity(), WorkMapActivity.class);
                intent.putExtra("workingAreaId", workingAreaId);
                intent.putExtra("device_name", mSwitchInfo.getDeviceName());
                intent.putExtra("type", 2);
                startActivity(intent);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
            break;
            case R.id.swicth_control: {//开关控制
                Intent intent = new Intent(getActivity(), EquipmentControlActivity.class);
                intent.putExtra("workingAreaId", workingAreaId);
                intent.putExtra("userId", userId);
                startActivity(intent);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
            break;
            case R.id.timing_control: {//定时控制
                Intent intent = new Intent(getActivity(), TimingControlMainActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
            break;
            case R.id.leakage_detection: {//漏电检测
                Intent intent = new Intent(getActivity(), LeakageProtectionActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
            break;
            case R.id.electricity_statistics: {//电量统计
                Intent intent = new Intent(getActivity(), PowerCountActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
            break;
            case R.id.security_information: {//安防信息
                Intent intent = new Intent(getActivity(), SecurityInformationMainActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
            break;
            case R.id.security_location: {//上传安防位置
                LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                Log.e("LocationCheck","网络定位是否打开 "+locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
                Log.e("LocationCheck","GPS是否打开 "+locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
                // When both the network and GPS providers are off, requestLocationPermission runs
                // instead and nothing is uploaded. The popup is dismissed in either case.
                if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                        && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    requestLocationPermission();

                } else {
                    uploadLocation();
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
            break;
            case R.id.cancel://取消
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        // Fixes with a non-success error code are only logged, so positioning keeps running at its
        // interval.
        if (null != aMapLocation) {
            if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                //可在其中解析amapLocation获取相应内容。
                aMapLocation.getLocationType();
                //获取纬度
                double latitude = aMapLocation.getLatitude();
                //获取经度
                double longitude = aMapLocation.getLongitude();
                MyLog.i(TAG, "纬度=" + latitude);
                MyLog.i(TAG, "经度=" + longitude);
                // Only a fix with a latitude above 0 is handed to the handler. For example, 31.2
                // passes, while 0.0 or a negative latitude is dropped and positioning continues.
                if (latitude > 0 && latitude != Double.MIN_VALUE) {
                    Message msg = Message.obtain();
                    msg.obj = aMapLocation;
                    msg.what = STOP_LOCATION;
                    // mHandler is set to null in onDestroy, so a fix that arrives after that is
                    // ignored.
                    if (mHandler != null) {
                        mHandler.sendMessage(msg);
                    }
                }
            } else {
                //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
                MyLog.e("地图错误", "定位失败, 错误码:" + aMapLocation.getErrorCode() + ", 错误信息:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Destroys any earlier client before creating a new one, so repeated taps leave a single
     * client running. The wait dialog opened here is closed by the callbacks of
     * uploadBreakerLocation.
     */
    private void uploadLocation() {
        showWaitDialog();
        //初始化定位
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(mContext);
        //设置定位回调监听
        mLocationClient.setLocationListener(this);

        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Address fields are needed because the handler builds the uploaded address from the
        // street, street number and POI name.
        mLocationOption.setNeedAddress(true);//设置是否返回地址信息
        // Positioning is continuous here, so it stops only when the handler receives an accepted
        // fix or the fragment is destroyed.
        mLocationOption.setOnceLocation(false);//设置是否只定位一次
        mLocationOption.setWifiActiveScan(true);//设置是否强制刷新WIFI
        mLocationOption.setMockEnable(false);//设置是否允许模拟位置
        mLocationOption.setInterval(500);//设置定位间隔,单位毫秒

        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    public void onDestroy() {
        //移除所有的handler事件
        if (mHandler != null) {
            // Queued messages are removed before the handler is nulled, so a pending fix cannot
            // start an upload after the fragment is gone.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mLocationClient != null) {
            // Destroying the client stops positioning along with the fragment.
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        super.onDestroy();
        // Undoes the registration made in initView, so later searches no longer start requests
        // here.
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(workSwitchReceiver);

    }
}
