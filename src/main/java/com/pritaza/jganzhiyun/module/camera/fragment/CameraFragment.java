/*
 * Shows the user's cameras in a pull-to-refresh list. The list comes from the server when the
 * saved login status is "onLine", and from a locally stored list otherwise. After a server load,
 * it asks the camera SDK for each listed device's state through its registered SDK user handle.
 * When a reply has arrived for every device, it writes the states into the shared device list and
 * saves that list. Tapping an item records the device serial and password and requests that
 * device's status. When the listener reports the device online, a main-thread message stores the
 * password, sets it in the SDK and opens the device screen.
 */
package com.pritaza.jganzhiyun.module.camera.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.app.BaseFragment;
import com.pritaza.jganzhiyun.module.app.Constants;
import com.pritaza.jganzhiyun.module.app.event.CurrencyEvent;
import com.pritaza.jganzhiyun.module.camera.activity.DeviceActivitys;
import com.pritaza.jganzhiyun.module.camera.adapter.CameraAdapter;
import com.pritaza.jganzhiyun.module.camera.entity.MonitorInfo;
import com.pritaza.jganzhiyun.module.camera.support.FunDevicePassword;
import com.pritaza.jganzhiyun.module.camera.support.FunSupport;
import com.pritaza.jganzhiyun.module.camera.support.OnFunDeviceListener;
import com.pritaza.jganzhiyun.module.camera.support.model.FunDevStatus;
import com.pritaza.jganzhiyun.module.camera.support.model.FunDevType;
import com.pritaza.jganzhiyun.module.camera.support.model.FunDevice;
import com.pritaza.jganzhiyun.module.camera.support.model.FunLoginType;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.net.RxHttp.RxBus;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the list click handler, the SDK result receiver and the device listener; the load-more
 * callback and most device-list callbacks are empty.
 */
public class CameraFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, IFunSDKResult, OnFunDeviceListener, BaseQuickAdapter.RequestLoadMoreListener {
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private CameraAdapter mediaListAdapter;

    private List<MonitorInfo.CamerasBean> camerasBeans = new ArrayList<>();

    private UserInfo.UserBean userInfo;
    /**
     * Handle from FunSDK.RegUser; state queries pass it so replies reach OnFunSDKResult, and
     * onDestroy releases it.
     */
    private int hUser;
    private String mCurrDevSn;
    /**
     * Maps a device serial to its state code; it is rebuilt before each state query and filled by
     * the replies.
     */
    private HashMap<String, Object> mStateList;

    /**
     * Password of the last tapped camera, copied into mfunDevice once that device reports online.
     */
    private String loginPsw;
    private FunDevice mfunDevice;
    private final int MESSAGE_DELAY_FINISH = 0x100;
    /**
     * The only sender of MESSAGE_DELAY_FINISH is onDeviceStatusChanged, right after it sets
     * mfunDevice, so mfunDevice is set when the message is handled.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_DELAY_FINISH:
                    FunDevicePassword.getInstance().saveDevicePassword(
                            mCurrDevSn, mfunDevice.loginPsw);
                    // Modify the device default login password
                    FunSDK.DevSetLocalPwd(mCurrDevSn, "admin",
                            mfunDevice.loginPsw);
                    // index is the adapter position of the tapped item, stored in onItemClick.
                    DeviceActivitys.startDeviceActivity(mContext, mfunDevice, userInfo, index);
                    break;
                default:
                    break;
            }
        }
    };
    private int index;
    /**
     * Read once when the fragment is constructed, so later changes to the stored status are not
     * seen by initData.
     */
    private String isLongin = SPUtil.getString("status");

    /**
     * Name filter sent with the server query; a refresh resets it to empty, and a search sets it
     * from the text field.
     */
    private String deviceName = "";
    private int areaId = 0;
    private int page = 1;
    /**
     * Set in onDestroy; the takeWhile below then ends the RxBus subscription at the next event
     * that arrives.
     */
    private boolean mDestroyed;


    @Override
    protected void initView(View v) {
        mRefreshLayout = v.findViewById(R.id.id_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        EditText searchContent = v.findViewById(R.id.et_search);
        mRecyclerView = v.findViewById(R.id.id_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mediaListAdapter = new CameraAdapter(false);
        mRecyclerView.setAdapter(mediaListAdapter);
        mediaListAdapter.setOnItemClickListener(this);

        // The user comes from the fragment arguments, with the persisted user object as the
        // fallback.
        Bundle bundle = getArguments();
        if (bundle != null) {
            userInfo = (UserInfo.UserBean) bundle.getSerializable("userInfo");
        }
        if (userInfo == null) {
            userInfo = (UserInfo.UserBean) SPUtil.readObject(BaseApplication.getContext(), "user_info_sp", "userinfo");
        }
        // Registered before any state query so that hUser is valid when mGetDeviceState uses it.
        hUser = FunSDK.RegUser(this);
        // Local login applies while this fragment lives; onDestroy switches to LOGIN_BY_INTENTT.
        FunSupport.getInstance().setLoginType(FunLoginType.LOGIN_BY_LOCAL);
        FunSupport.getInstance().registerOnFunDeviceListener(this);

        mRefreshLayout.setOnRefreshListener(() -> {
            deviceName = "";
            searchContent.getText().clear();
            page = 1;
            camerasBeans.clear();
            // A null user or user id -1 is treated as having no account, so the refresh only stops
            // the spinner.
            if (userInfo == null || userInfo.getUser_id() == -1) {
                mRefreshLayout.setRefreshing(false);

            } else {
                mRequestListMonitor();
            }
        });

        // Adding or deleting a monitor elsewhere reloads the list when a real user id is present.
        RxBus.get().toFlowable(CurrencyEvent.class).takeWhile(event -> !mDestroyed).subscribe(event -> {
            if (Constants.EVENT_ADD_MONITOR_SUCCESS == event.type || Constants.EVENT_DELETE_MONITOR_SUCCESS == event.type) {
                if (userInfo != null){
                    if (userInfo.getUser_id() != -1){
                        mRequestListMonitor();
                    }
                }

            }
        });
        searchContent.setOnEditorActionListener((textView, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager manager = (InputMethodManager) searchContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before running the filtered load.
                manager.hideSoftInputFromWindow(requireActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                deviceName = searchContent.getText().toString();
                initData();
                return true;
            }
            return false;
        });

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_video_control;
    }

    @Override
    public void initData() {
        // Only the exact status "onLine" queries the server; any other value, or none, shows the
        // saved camera list instead.
        if (isLongin != null && TextUtils.equals("onLine", isLongin)) {
            if (userInfo != null){
                if (userInfo.getUser_id() != -1){
                    showWaitDialog();
                    mRequestListMonitor();
                }
            }

        } else {
            com.pritaza.jganzhiyun.util.Constants.devList.clear();
            // The shared list object is replaced by the saved copy, not merged with it.
            com.pritaza.jganzhiyun.util.Constants.devList = SPUtil.getCameraList("cameralist");
            mediaListAdapter.setNewData(com.pritaza.jganzhiyun.util.Constants.devList);
        }    }

    /**
     * @描述 获取监控列表
     */
    private void mRequestListMonitor() {
        // Both the success and error paths stop the refresh spinner and the wait dialog before
        // doing anything else.
        AccountRequest.selectMonitoring(userInfo.getUser_id(), null, deviceName, new Response.Listener<MonitorInfo>() {
            @Override
            public void onResponse(MonitorInfo monitorInfo) {
                mRefreshLayout.setRefreshing(false);
                hideWaitDialog();
                if (monitorInfo == null) {
                    toast("数据错误");
                    return;
                }
                // Only code 1 replaces the shared list and starts the state query; any other code
                // leaves the list as it was and shows no message.
                if (monitorInfo.getCode() == 1) {
                    com.pritaza.jganzhiyun.util.Constants.devList = monitorInfo.getCameras();
                    mediaListAdapter.setNewData(com.pritaza.jganzhiyun.util.Constants.devList);
                    mGetDeviceState(com.pritaza.jganzhiyun.util.Constants.devList);
                }
            }
        }, error -> {
            toast("请求失败");
            hideWaitDialog();
            mRefreshLayout.setRefreshing(false);
        });
    }

    private void mGetDeviceState(List<MonitorInfo.CamerasBean> list) {
        // Joins the device MACs with semicolons; for example, three devices A, B and C give
        // "A;B;C".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            builder.append(list.get(i).getDev_mac());
            if (i < list.size() - 1) {
                builder.append(";");
            }
        }
        // A fresh map makes the reply count in OnFunSDKResult start at zero for this query.
        mStateList = new HashMap<>();
        // Results arrive asynchronously, one SYS_GET_DEV_STATE message per device, in
        // OnFunSDKResult.
        FunSDK.SysGetDevState(hUser, builder.toString(), 0);

    }

    /**
     * @描述 视频列表点击监听
     */
    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        index = i;
        MonitorInfo.CamerasBean camerasBean = (MonitorInfo.CamerasBean) baseQuickAdapter.getItem(i);
        String deviceMac = camerasBean.getDev_mac();
        loginPsw = camerasBean.getLogin_psw();
        mCurrDevSn = deviceMac;
        // Stores the tapped camera's nid in preferences for later screens.
        SPUtil.setString("nid",camerasBean.getNid());
        // Nothing opens here; navigation waits until onDeviceStatusChanged reports this serial
        // online.
        FunSupport.getInstance().requestDeviceStatus(FunDevType.EE_DEV_NORMAL_MONITOR, deviceMac);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // device state result
            case EUIMSG.SYS_GET_DEV_STATE:
                // Keyed by the serial in msgContent.str with the state code in arg1, so a repeated
                // reply for the same serial overwrites it and does not raise the count.
                mStateList.put(msgContent.str, msg.arg1);
                Log.i(TAG, "arg1：" + msg.arg1);
                // Updates only when the number of distinct replies equals the list length. For
                // example, with three devices this happens on the third distinct serial, and each
                // device's status is then looked up by its MAC.
                if (mStateList.size() == com.pritaza.jganzhiyun.util.Constants.devList.size()) {
                    for (int i = 0; i < mStateList.size(); i++) {
                        com.pritaza.jganzhiyun.util.Constants.devList.get(i).setStatus((Integer) mStateList.get(com.pritaza.jganzhiyun.util.Constants.devList.get(i).getDev_mac()));
                        // The adapter refresh and the save repeat on every pass of the loop, so
                        // the last pass shows and stores the complete list.
                        mediaListAdapter.setNewData(com.pritaza.jganzhiyun.util.Constants.devList);
                        SPUtil.setCameraList("cameralist", com.pritaza.jganzhiyun.util.Constants.devList);
                    }
                }
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    public void onAPDeviceListChanged() {

    }

    @Override
    public void onDeviceAddedSuccess() {

    }

    @Override
    public void onDeviceListChanged() {

    }

    @Override
    public void onDeviceRemovedSuccess() {

    }

    @Override
    public void onDeviceRemovedFailed(Integer error) {

    }

    @Override
    public void onDeviceAddedFailed(Integer error) {

    }

    /**
     * @描述 设备状态改变
     */
    @Override
    public void onDeviceStatusChanged(FunDevice device) {
        // Only the device tapped last is handled; any other serial, or a cleared one, is ignored.
        if (mCurrDevSn != null && mCurrDevSn.equals(device.getDevSn())) {
            if (device.devStatus == FunDevStatus.STATUS_ONLINE) {
                mfunDevice = device;
                // A missing or unknown type defaults to a normal monitor before the device screen
                // opens.
                if (mfunDevice.devType == null
                        || mfunDevice.devType == FunDevType.EE_DEV_UNKNOWN) {
                    mfunDevice.devType = FunDevType.EE_DEV_NORMAL_MONITOR;
                }
                // The login name is fixed as "admin", the same user name the handler passes to
                // DevSetLocalPwd.
                mfunDevice.loginName = "admin";
                mfunDevice.loginPsw = loginPsw;
                if (mHandler != null) {
                    // Dropping any pending message first means repeated online reports in quick
                    // succession queue only one navigation.
                    mHandler.removeMessages(MESSAGE_DELAY_FINISH);
                    mHandler.sendEmptyMessage(MESSAGE_DELAY_FINISH);
                }
            }

        }
    }

    @Override
    public void onLanDeviceListChanged() {

    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the serial stops later status reports from matching the tapped device, so no
        // device screen opens after the fragment stops.
        mCurrDevSn = "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the local login type set in initView.
        FunSupport.getInstance().setLoginType(FunLoginType.LOGIN_BY_INTENTT);
        FunSupport.getInstance().removeOnFunDeviceListener(this);
        // Releases the SDK handle, so state replies no longer reach this fragment.
        FunSDK.UnRegUser(hUser);
        mDestroyed = true;
        if (mHandler != null) {
            // Drops any queued navigation so the device screen cannot open after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }

    }
}
