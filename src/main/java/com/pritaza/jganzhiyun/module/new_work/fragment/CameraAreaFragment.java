/*
 * Shows the cameras of one working area in a paged list with pull-to-refresh and keyword search,
 * loaded through AccountRequest.getWorkingAreaCamera. Each loaded page is copied into the shared
 * Constants.devList, and the serials of its entries are sent in one FunSDK.SysGetDevState call.
 * The SDK then replies one serial at a time through OnFunSDKResult, and the statuses are written
 * back once every serial has answered. Tapping an item asks FunSupport for that device's status;
 * when onDeviceStatusChanged reports the tapped device online, a main-thread handler message saves
 * its password and opens DeviceActivitys. initView registers with FunSDK and FunSupport, and
 * onDestroy undoes those registrations.
 */
package com.pritaza.jganzhiyun.module.new_work.fragment;

import android.content.Context;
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
import com.pritaza.jganzhiyun.module.app.BaseFragment;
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

public class CameraAreaFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, IFunSDKResult, View.OnClickListener, OnFunDeviceListener, BaseQuickAdapter.RequestLoadMoreListener {
    private CameraAreaAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private EditText etSearch;
    private int workingAreaId;
    private List<MonitorWorkInfo.CameraListBean> cameraListBeans;
    /**
     * Handle returned by FunSDK.RegUser(this); SDK replies for it arrive in OnFunSDKResult, and it
     * is released with UnRegUser in onDestroy.
     */
    private int hUser;
    /**
     * Maps each serial string reported by the SDK to its status integer; mGetDeviceState replaces
     * it with a new empty map before every state request.
     */
    private HashMap<String, Object> mStateList;

    private UserInfo.UserBean userInfo;
    /**
     * List position of the last tapped item, later passed to DeviceActivitys.startDeviceActivity.
     */
    private int index;
    private FunDevice mfunDevice;
    private String loginPsw;
    /**
     * what code of the handler message that opens the device screen.
     */
    private final int MESSAGE_DELAY_FINISH = 256;
    private String mCurrDevSn;

    @Override
    protected int getLayout() {
        return R.layout.activity_recycler_view;
    }

    @Override
    protected void initView(View view) {
        mRefreshLayout = view.findViewById(R.id.id_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));

        mRecyclerView = view.findViewById(R.id.id_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new CameraAreaAdapter(false);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments, userInfo stays null and workingAreaId stays 0; if the arguments
            // lack the area id, it also defaults to 0.
            userInfo = (UserInfo.UserBean) arguments.getSerializable("userInfo");
            workingAreaId = arguments.getInt("areaId", 0);
        }

        // Registration must happen before initData, because the state request sent after a load
        // replies to hUser.
        hUser = FunSDK.RegUser(this);
        FunSupport.getInstance().setLoginType(FunLoginType.LOGIN_BY_LOCAL);
        FunSupport.getInstance().registerOnFunDeviceListener(this);

        // Refresh goes back to page 1 but keeps the current keyword, so a refresh repeats the last
        // search.
        mRefreshLayout.setOnRefreshListener(() -> {
            page = 1;
            requestCameraList();
        });

        View headerView = LayoutInflater.from(mContext).inflate(R.layout.headerview_itemkey, null);
        etSearch = headerView.findViewById(R.id.et_search);
        etSearch.setHint("按监控名称搜索");
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Hides the soft keyboard before searching so it does not cover the results.
                    imm.hideSoftInputFromWindow(requireActivity().getWindow().getDecorView().getWindowToken(), 0);
                }

                String key = etSearch.getText().toString();
                // Only non-empty text starts a search; an empty box leaves the previous keyword
                // and page untouched.
                if (!TextUtils.isEmpty(key)) {
                    page = 1;
                    keyword = key;
                    requestCameraList();
                }
                // Returning true consumes the search action; other IME actions fall through to the
                // default handling.
                return true;
            }
            return false;
        });
        mAdapter.addHeaderView(headerView);

        initData();
    }

    /**
     * This and the following empty callbacks are required by OnFunDeviceListener; only
     * onDeviceStatusChanged acts on events.
     */
    @Override
    public void onDeviceListChanged() {

    }

    @Override
    public void onDeviceAddedSuccess() {

    }

    @Override
    public void onDeviceAddedFailed(Integer errId) {

    }

    @Override
    public void onDeviceRemovedSuccess() {

    }

    @Override
    public void onDeviceRemovedFailed(Integer errId) {

    }

    @Override
    public void onLanDeviceListChanged() {

    }

    @Override
    public void onAPDeviceListChanged() {

    }

    private int page = 1;
    private String keyword;
    /**
     * Read once when the fragment object is created, so a status change after that is not seen by
     * initData.
     */
    private String isLongin = SPUtil.getString("status");

    @Override
    public void initData() {
        // Loads only when the saved status is exactly "onLine"; otherwise neither the wait dialog
        // nor a request happens, and the list stays empty.
        if (isLongin != null && TextUtils.equals("onLine", isLongin)) {
            showWaitDialog();
            requestCameraList();
        }
    }

    private void requestCameraList() {
        AccountRequest.getWorkingAreaCamera(workingAreaId, keyword, page, new Response.Listener<MonitorWorkInfo>() {
            @Override
            public void onResponse(MonitorWorkInfo response) {
                hideWaitDialog();
                mRefreshLayout.setRefreshing(false);
                // Code 1 is treated as success and 1000 as expired login; any other code, like a
                // network error, goes through onLoadMoreFailed.
                if (response.getMessage() == 1) {
                    cameraListBeans = response.getCameraList();
                    if (cameraListBeans == null) {
                        toast("无数据");
                    } else {
                        // devList is rebuilt from the current page only, in the same order as
                        // cameraListBeans, so index j in OnFunSDKResult refers to the same camera
                        // in both lists.
                        Constants.devList.clear();
                        for (int i = 0; i < cameraListBeans.size(); i++) {
                            MonitorInfo.CamerasBean camerasBean = new MonitorInfo.CamerasBean();
                            camerasBean.setDev_ip(cameraListBeans.get(i).getDev_ip());
                            camerasBean.setDev_mac(cameraListBeans.get(i).getDev_mac());
                            camerasBean.setDev_name(cameraListBeans.get(i).getDev_name());
                            camerasBean.setLogin_name(cameraListBeans.get(i).getLogin_name());
                            camerasBean.setNid(cameraListBeans.get(i).getNid());
                            camerasBean.setNport(cameraListBeans.get(i).getNport());
                            // The user id is turned into a String because MonitorInfo.CamerasBean
                            // stores it that way.
                            camerasBean.setUser_id(String.valueOf(cameraListBeans.get(i).getUser_id()));
                            camerasBean.setLogin_psw(cameraListBeans.get(i).getLogin_psw());
                            camerasBean.setNtype(cameraListBeans.get(i).getNtype());
                            Constants.devList.add(camerasBean);
                        }
                        // Starts the asynchronous state query before the adapter is updated;
                        // statuses are filled in later by OnFunSDKResult.
                        mGetDeviceState(Constants.devList);
                        // A later page with no items ends loading more, page 1 replaces the
                        // adapter data, and any later page is appended. For example, page 3
                        // returning 0 items calls loadMoreEnd and leaves page at 3.
                        if (page > 1 && (cameraListBeans == null || cameraListBeans.size() <= 0)) {
                            mAdapter.loadMoreEnd();
                        } else {
                            if (page > 1) {
                                mAdapter.addData(cameraListBeans);
                                mAdapter.loadMoreComplete();
                            } else {
                                mAdapter.setNewData(cameraListBeans);
                            }
                        }
                    }
                } else if (response.getMessage() == 1000) {
                    toast("登录信息失效，请重新登录");
                    onLoadMoreFailed();
                } else {
                    toast("请求失败");
                    onLoadMoreFailed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mRefreshLayout.setRefreshing(false);
                hideWaitDialog();
                toast("网络请求异常");
                onLoadMoreFailed();
            }
        });
    }

    /**
     * Moves page back one so the next load-more asks for the same page again; for example, a
     * failed page 3 sets page to 2, and the next onLoadMoreRequested raises it to 3 again.
     * Failures on page 1 leave page unchanged.
     */
    private void onLoadMoreFailed() {
        if (page > 1) {
            page--;
            mAdapter.loadMoreFail();
        }
    }

    /**
     * Joins every serial with ';' into one request string, for example three devices give "A;B;C"
     * with no trailing separator.
     */
    private void mGetDeviceState(List<MonitorInfo.CamerasBean> list) {
        mStateList = new HashMap<>();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            buffer.append(list.get(i).getDev_mac());
            if (i < list.size() - 1) {
                buffer.append(";");
            }
        }
        FunSDK.SysGetDevState(hUser, buffer.toString(), 0);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        index = position;
        MonitorWorkInfo.CameraListBean camerasBean = (MonitorWorkInfo.CameraListBean) adapter.getItem(position);
        String mac = camerasBean.getDev_mac();
        loginPsw = camerasBean.getLogin_psw();
        mCurrDevSn = mac;
        // Saves the tapped camera's nid in SPUtil under "nid" for use beyond this fragment.
        SPUtil.setString("nid", camerasBean.getNid());
        // The status request is asynchronous; its result arrives in onDeviceStatusChanged, matched
        // against mCurrDevSn.
        FunSupport.getInstance().requestDeviceStatus(FunDevType.EE_DEV_NORMAL_MONITOR, mac);
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        requestCameraList();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // device state result for one serial number
            case EUIMSG.SYS_GET_DEV_STATE:
                // Each reply carries one serial in msgContent.str and its state in arg1; a
                // repeated serial overwrites its earlier entry.
                mStateList.put(msgContent.str, msg.arg1);
                Log.i(TAG, "arg1：" + msg.arg1);
                // Waits until as many distinct serials have answered as devList holds. For
                // example, with 3 devices nothing happens after 2 replies; the third reply copies
                // all statuses, saves the list and refreshes the adapter.
                if (mStateList != null && mStateList.size() > 0 && mStateList.size() == Constants.devList.size()) {
                    for (int j = 0; j < Constants.devList.size(); j++) {
                        if (mStateList.containsKey(Constants.devList.get(j).getDev_mac())) {
                            int i = (int) mStateList.get(Constants.devList.get(j).getDev_mac());
                            Constants.devList.get(j).setStatus(i);
                            // Relies on cameraListBeans being the same page, in the same order,
                            // that devList was built from.
                            cameraListBeans.get(j).setStatus(i);
                        }
                    }
                    // Saves the status-filled list in SPUtil under "cameralist".
                    SPUtil.setCameraList("cameralist", Constants.devList);
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
        // Returns 0 for every message, whether or not it was handled.
        return 0;
    }

    @Override
    public void onDeviceStatusChanged(FunDevice funDevice) {
        // Acts only on the device tapped last and only when it is online; an offline report is
        // ignored without any message to the user.
        if (mCurrDevSn != null) {
            if (mCurrDevSn.equals(funDevice.getDevSn())) {
                if (funDevice.devStatus == FunDevStatus.STATUS_ONLINE) {
                    mfunDevice = funDevice;
                    // Falls back to the normal monitor type when the SDK gives no usable type, so
                    // DeviceActivitys always receives a concrete type.
                    if (funDevice.devType == null || funDevice.devType == FunDevType.EE_DEV_UNKNOWN) {
                        funDevice.devType = FunDevType.EE_DEV_NORMAL_MONITOR;
                    }
                    // The login name is fixed to "admin", and the password comes from the tapped
                    // list item.
                    funDevice.loginName = "admin";
                    funDevice.loginPsw = loginPsw;
                    if (mHandler != null) {
                        // Removing the pending message before sending merges status callbacks that
                        // arrive before the handler runs into a single screen open.
                        mHandler.removeMessages(MESSAGE_DELAY_FINISH);
                        mHandler.sendEmptyMessage(MESSAGE_DELAY_FINISH);
                    }
                }
            }
        }
    }

    /**
     * Bound to the main looper, so saving the password and starting the activity run on the UI
     * thread whatever thread the status callback came from.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_DELAY_FINISH:
                    // Saves the password and sets it as the SDK's local password before opening
                    // the device screen, so the new screen can log in with it.
                    FunDevicePassword.getInstance().saveDevicePassword(mCurrDevSn, mfunDevice.loginPsw);
                    FunSDK.DevSetLocalPwd(mCurrDevSn, "admin", mfunDevice.loginPsw);
                    DeviceActivitys.startDeviceActivity(mContext, mfunDevice, userInfo, index);
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Switches the login type away from LOGIN_BY_LOCAL and unregisters from FunSupport and
        // FunSDK, so no further callbacks reach this fragment.
        FunSupport.getInstance().setLoginType(FunLoginType.LOGIN_BY_INTENTT);
        FunSupport.getInstance().removeOnFunDeviceListener(this);
        FunSDK.UnRegUser(hUser);
        if (mHandler != null) {
            // Drops any pending open message so DeviceActivitys is not started after the fragment
            // is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
