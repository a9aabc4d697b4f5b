/*
 * Shows the cameras of one working area as a paged, searchable list, asks the camera SDK whether
 * each listed camera is online, and opens the device screen for a tapped camera once it reports
 * online. requestCameraList fetches one page for workingAreaId, keyword and page, rebuilds the
 * shared Constants.devList from that page and hands its macs to mGetDeviceState. The per-device
 * SYS_GET_DEV_STATE answers come back through OnFunSDKResult and are written into both lists once
 * every device has answered. A tap records the mac and password and asks FunSupport for that
 * device's status; onDeviceStatusChanged then posts MESSAGE_DELAY_FINISH to mHandler, which stores
 * the password and starts DeviceActivitys. The SDK handle and device listener are registered in
 * initView and released in onDestroy.
 */
package com.pritaza.jganzhiyun.module.new_work.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.camera.activity.DeviceActivitys;
import com.pritaza.jganzhiyun.module.camera.entity.MonitorInfo;
import com.pritaza.jganzhiyun.module.camera.support.FunDevicePassword;
import com.pritaza.jganzhiyun.module.camera.support.FunSupport;
import com.pritaza.jganzhiyun.module.camera.support.OnFunDeviceListener;
import com.pritaza.jganzhiyun.module.camera.support.model.FunDevStatus;
import com.pritaza.jganzhiyun.module.camera.support.model.FunDevType;
import com.pritaza.jganzhiyun.module.camera.support.model.FunDevice;
import com.pritaza.jganzhiyun.module.camera.support.model.FunLoginType;
import com.pritaza.jganzhiyun.module.new_work.adapter.CameraAreaAdapter;
import com.pritaza.jganzhiyun.module.new_work.entity.MonitorWorkInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import java.util.HashMap;
import java.util.List;

/*
智能监控-摄像头列表
 */
public class CameraAreaActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, IFunSDKResult, View.OnClickListener, OnFunDeviceListener, BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private CameraAreaAdapter mAdapter;
    /**
     * Not read here except to pass it on to DeviceActivitys.
     */
    private UserInfo.UserBean userInfo;
    private int workingAreaId;
    /**
     * Adapter position of the last tapped item, handed to DeviceActivitys.
     */
    private int index;
    /**
     * Holds only the most recent page, in the same order as Constants.devList, so index i in one
     * list matches index i in the other.
     */
    private List<MonitorWorkInfo.CameraListBean> cameraListBeans;
    /**
     * Set only when the tapped device reports online; the handler reads it, so it must be set
     * before MESSAGE_DELAY_FINISH is sent.
     */
    private FunDevice mfunDevice;
    /**
     * Handle from FunSDK.RegUser that routes SDK results to OnFunSDKResult; released with
     * UnRegUser in onDestroy.
     */
    private int hUser;
    /**
     * Mac of the tapped camera; onDeviceStatusChanged ignores every device whose serial differs
     * from it.
     */
    private String mCurrDevSn;
    private EditText etSearch;
    /**
     * Keyed by device mac (msgContent.str of each SYS_GET_DEV_STATE result); the value is
     * msg.arg1. Rebuilt on every mGetDeviceState call, so old answers never mix with a new page.
     */
    private HashMap<String, Object> mStateList; //存放设备状态值
    private String loginPsw;

    /**
     * Message code for mHandler; the sender removes pending copies first, so at most one
     * navigation is queued.
     */
    private final int MESSAGE_DELAY_FINISH = 256;

    /**
     * 1-based page number: load more increments it, refresh and search reset it to 1, and
     * failLoadMore rolls it back.
     */
    private int page = 1;
    /**
     * Null until the first search; a refresh keeps it, and an empty search box is ignored, so it
     * cannot be cleared once set.
     */
    private String keyword;
    private String isLongin;


    public CameraAreaActivity() {
        // Read once at construction; initData loads the list automatically only when this equals
        // "onLine".
        isLongin = SPUtil.getString("status");
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_recycler_view;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbTitle("智能监控");

        mRefreshLayout = findViewById(R.id.id_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));

        mRecyclerView = findViewById(R.id.id_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new CameraAreaAdapter(false);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);

        Intent intent = getIntent();
        if (null != intent) {
            userInfo = (UserInfo.UserBean) intent.getSerializableExtra("userInfo");
            // Falls back to area 0 when the extra is absent.
            workingAreaId = intent.getIntExtra("workingAreaId", 0);
        }

        // Must happen before mGetDeviceState, since SysGetDevState reports to this handle.
        hUser = FunSDK.RegUser(this);
        // Switched back to LOGIN_BY_INTENTT in onDestroy.
        FunSupport.getInstance().setLoginType(FunLoginType.LOGIN_BY_LOCAL);
        FunSupport.getInstance().registerOnFunDeviceListener(this);

        // Pull to refresh reloads page 1 with the current keyword.
        mRefreshLayout.setOnRefreshListener(() -> {
            page = 1;
            requestCameraList();
        });


        View headerView = LayoutInflater.from(this).inflate(R.layout.headerview_itemkey, null);
        etSearch = headerView.findViewById(R.id.et_search);
        etSearch.setHint("按监控名称搜索");


        // Search hides the keyboard and restarts from page 1; blank text consumes the action but
        // sends no request.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                String search = etSearch.getText().toString();
                if (!TextUtils.isEmpty(search)) {
                    page = 1;
                    keyword = search;
                    requestCameraList();
                }
                return true;
            }
            return false;
        });

        mAdapter.addHeaderView(headerView);
    }

    @Override
    public void initData() {
        // With any other status no request is made here, and the list stays empty until a refresh
        // or search.
        if (isLongin != null) {
            if (TextUtils.equals("onLine", isLongin)) {
                showWaitDialog();
                requestCameraList();
            }
        }
    }

    //请求摄像头数据
    private void requestCameraList() {
        AccountRequest.getWorkingAreaCamera(workingAreaId, keyword, page, new Response.Listener<MonitorWorkInfo>() {
            @Override
            public void onResponse(MonitorWorkInfo response) {
                hideWaitDialog();
                mRefreshLayout.setRefreshing(false);
                // 1 is the success code; 1000 and every other code show a toast and roll back a
                // load-more page.
                if (response.getMessage() == 1) {
                    cameraListBeans = response.getCameraList();
                    if ((cameraListBeans == null) || cameraListBeans.size() == 0) {
                        toast("无数据");
                        // Cleared so that late SYS_GET_DEV_STATE answers never index the empty
                        // cameraListBeans.
                        Constants.devList.clear();
                        // An empty first page clears the adapter; an empty later page ends load
                        // more and leaves page at the number that came back empty.
                        if (page > 1) {
                            mAdapter.loadMoreEnd();
                        } else {
                            mAdapter.setNewData(cameraListBeans);
                        }
                        return;
                    }
                    // Rebuilt from this page alone, so state answers are matched only against the
                    // cameras just received.
                    Constants.devList.clear();
                    for (int i = 0; i < cameraListBeans.size(); i++) {
                        MonitorInfo.CamerasBean camerasBean = new MonitorInfo.CamerasBean();
                        camerasBean.setDev_ip(cameraListBeans.get(i).getDev_ip());
                        camerasBean.setDev_mac(cameraListBeans.get(i).getDev_mac());
                        camerasBean.setDev_name(cameraListBeans.get(i).getDev_name());
                        camerasBean.setLogin_name(cameraListBeans.get(i).getLogin_name());
                        camerasBean.setNid(cameraListBeans.get(i).getNid());
                        camerasBean.setNport(cameraListBeans.get(i).getNport());
                        camerasBean.setUser_id(String.valueOf(cameraListBeans.get(i).getUser_id()));
                        camerasBean.setLogin_psw(cameraListBeans.get(i).getLogin_psw());
                        camerasBean.setNtype(cameraListBeans.get(i).getNtype());
                        Constants.devList.add(camerasBean);
                    }
                    // Sent before the adapter is updated; the answers arrive later through
                    // OnFunSDKResult.
                    mGetDeviceState(Constants.devList);

                    // Later pages are appended to the adapter, while page 1 replaces its contents.
                    if (page > 1) {
                        if ((cameraListBeans == null) || cameraListBeans.size() <= 0) {
                            mAdapter.loadMoreEnd();
                        } else {
                            mAdapter.addData(cameraListBeans);
                            mAdapter.loadMoreComplete();
                        }
                    } else {
                        mAdapter.setNewData(cameraListBeans);
                    }
                } else if (response.getMessage() == 1000) {
                    toast("登录信息失效，请重新登录");
                    failLoadMore();
                } else {
                    toast("请求失败");
                    failLoadMore();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mRefreshLayout.setRefreshing(false);
                hideWaitDialog();
                toast("网络请求异常");
                failLoadMore();
            }
        });
    }

    /**
     * Undoes the increment from onLoadMoreRequested, so the next attempt asks for the same page;
     * for example, a failed page 3 sets page back to 2. On page 1 nothing changes.
     */
    private void failLoadMore() {
        if (page > 1) {
            page--;
            mAdapter.loadMoreFail();
        }
    }

    //获取设备在线状态
    private void mGetDeviceState(List<MonitorInfo.CamerasBean> listCameras) {
        // Joins every mac with ";" and no trailing separator (for example "A;B;C") and sends one
        // query for the whole page. mStateList is replaced first, so answers are counted against
        // this page only.
        mStateList = new HashMap<>();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < listCameras.size(); i++) {
            sb.append(listCameras.get(i).getDev_mac());
            if (i < (listCameras.size() - 1))
                sb.append(";");
        }
        FunSDK.SysGetDevState(hUser, sb.toString(), 0);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        index = position;
        MonitorWorkInfo.CameraListBean cameraListBean = (MonitorWorkInfo.CameraListBean) adapter.getItem(position);
        String mac = cameraListBean.getDev_mac();
        mCurrDevSn = mac;
        loginPsw = cameraListBean.getLogin_psw();
        // Stores the item's nid in SPUtil.
        SPUtil.setString("nid", cameraListBean.getNid());
        //根据设备的设备序列号mac、设备类型来判断设备的在线状态
        FunSupport.getInstance().requestDeviceStatus(FunDevType.EE_DEV_NORMAL_MONITOR, mac);
    }

    //上拉加载更多
    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request; failLoadMore restores it if the request fails.
        page++;
        requestCameraList();
    }

    //获取摄像头在线状态的回调（SYS_GET_DEV_STATE：设备状态查询结果）
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == EUIMSG.SYS_GET_DEV_STATE) {
            // Answers are keyed by mac, so a repeated answer for the same device overwrites its
            // entry instead of raising the count.
            mStateList.put(msgContent.str, msg.arg1);
            Log.i(TAG, "arg1：" + msg.arg1);
            //当获取到所有设备信息后刷新界面，
            if (null != mStateList && mStateList.size() > 0) {
                // Statuses are written only when the count of answered macs equals the page size;
                // for example, with 3 cameras, nothing is applied until the third distinct mac
                // arrives. Then each device's status is copied into both lists by shared index,
                // persisted under "cameralist" and redrawn.
                if (mStateList.size() == Constants.devList.size()) {
                    for (int i = 0; i < Constants.devList.size(); i++) {
                        if (mStateList.containsKey(Constants.devList.get(i).getDev_mac())) {
                            int ret = (Integer) mStateList.get(Constants.devList.get(i).getDev_mac());
                            Constants.devList.get(i).setStatus(ret);
                            cameraListBeans.get(i).setStatus(ret);
                        }
                    }
                    SPUtil.setCameraList("cameralist", Constants.devList);
                    mAdapter.notifyDataSetChanged();
                }
            }

        }
        // Returns 0 whatever the message.
        return 0;
    }


    /**
     * The device-list callbacks below are required by OnFunDeviceListener and do nothing here.
     */
    @Override
    public void onAPDeviceListChanged() {

    }

    @Override
    public void onLanDeviceListChanged() {

    }

    @Override
    public void onDeviceListChanged() {

    }

    @Override
    public void onDeviceAddedSuccess() {

    }

    @Override
    public void onDeviceAddedFailed(Integer error) {

    }

    //设备状态变化回调：当前选中的设备在线时进入设备页面
    @Override
    public void onDeviceStatusChanged(FunDevice funDevice) {
        // Only the tapped device in STATUS_ONLINE leads to navigation; offline or unrelated
        // updates are ignored.
        if (mCurrDevSn != null && mCurrDevSn.equals(funDevice.getDevSn())) {
            if (funDevice.devStatus == FunDevStatus.STATUS_ONLINE) {
                this.mfunDevice = funDevice;
                // A missing or unknown type is replaced with EE_DEV_NORMAL_MONITOR.
                if (mfunDevice.devType == null || mfunDevice.devType == FunDevType.EE_DEV_UNKNOWN) {
                    mfunDevice.devType = FunDevType.EE_DEV_NORMAL_MONITOR;
                }
                // The login name is fixed to "admin" and the password comes from the tapped list
                // item.
                mfunDevice.loginName = "admin";
                mfunDevice.loginPsw = loginPsw;
                if (mHandler != null) {
                    mHandler.removeMessages(MESSAGE_DELAY_FINISH);
                    mHandler.sendEmptyMessage(MESSAGE_DELAY_FINISH);
                }
            }
        }
    }

    @Override
    public void onDeviceRemovedSuccess() {

    }

    @Override
    public void onDeviceRemovedFailed(Integer error) {

    }

    /**
     * Bound to the main looper, so DeviceActivitys is started on the UI thread whichever thread
     * delivered the status.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_DELAY_FINISH:
                    // Password is saved and set as the SDK's local password before the device
                    // screen opens.
                    FunDevicePassword.getInstance().saveDevicePassword(mCurrDevSn, mfunDevice.loginPsw);
                    FunSDK.DevSetLocalPwd(mCurrDevSn, "admin", mfunDevice.loginPsw);
                    DeviceActivitys.startDeviceActivity(CameraAreaActivity.this, mfunDevice, userInfo, index);
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reverses the registrations made in initView; removing all messages drops any queued
        // navigation.
        FunSupport.getInstance().setLoginType(FunLoginType.LOGIN_BY_INTENTT);
        FunSupport.getInstance().removeOnFunDeviceListener(this);
        FunSDK.UnRegUser(hUser);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
