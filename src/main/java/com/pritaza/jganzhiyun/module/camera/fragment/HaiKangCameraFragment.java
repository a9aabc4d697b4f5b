/*
 * Shows a paged list of monitoring cameras from the app server and opens live view or playback for
 * a tapped row. Each load sends two fetches that share the `page` counter: a server query filtered
 * by user, search text and area, and a background task that merges the same page of the camera SDK
 * device list into the shared `result` cache. The SDK access token comes from the fragment
 * arguments or, if absent, from stored access info, and is set on the SDK before the first load.
 * For playback, a row's camera MAC is matched against device serials in the cache, with a direct
 * device query as fallback.
 */
package com.pritaza.jganzhiyun.module.camera.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.app.BaseFragment;
import com.pritaza.jganzhiyun.module.camera.QueryCameraDeviceAsyncTask;
import com.pritaza.jganzhiyun.module.camera.activity.HaiKangPlayActivity;
import com.pritaza.jganzhiyun.module.camera.activity.PlayBackActivity;
import com.pritaza.jganzhiyun.module.camera.adapter.CameraAdapter1;
import com.pritaza.jganzhiyun.module.camera.entity.MonitorBean;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.module.video.entity.AccessInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.EZUtils;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.util.UiUtils;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频监控控制界面
 */
public class HaiKangCameraFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Comes from the arguments or, failing that, from the stored user object; its user id is sent
     * with every list request, so it must be set before one is made.
     */
    private UserInfo.UserBean userInfo;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Search filter sent with the list request; the empty string means no filter, and a
     * pull-to-refresh resets it to empty.
     */
    private String deviceName = "";
    /**
     * Area sent with the list request; when it is 0, initView does not start a load.
     */
    private int areaId = 0;
    /**
     * One-based page shared by the server request and the SDK device task, which asks for index
     * page - 1.
     */
    private int page = 1;
    /**
     * Rows shown so far: replaced when page 1 arrives and appended to for later pages.
     */
    private List<MonitorBean.CamerasEntity> mList;
    private CameraAdapter1 mAdapter;
    private MonitorBean.CamerasEntity camerasEntity;
    private String khToken;
    private AccessInfo.DataBean dataBean;
    /**
     * SDK devices gathered across all pages. The background task writes it while the main-thread
     * click handler reads it, so both lock on the list itself.
     */
    private List<EZDeviceInfo> result = new ArrayList<EZDeviceInfo>();
    private EZDeviceInfo mDeviceInfo = null;

    @Override
    protected int getLayout() {
        return R.layout.fragment_video_control;
    }

    /**
     * 初始化界面
     * 优先使用参数中传入的token
     * 如果token不存在则用存在sp的，没有则为null
     */
    @Override
    protected void initView(View view) {
        mRefreshLayout = view.findViewById(R.id.id_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        final EditText mEtSearch = view.findViewById(R.id.et_search);
        mRecyclerView = view.findViewById(R.id.id_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new CameraAdapter1(true);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child-view clicks open playback, whereas whole-row clicks open live view in
                // onItemClick.
                camerasEntity = (MonitorBean.CamerasEntity) adapter.getItem(position);
                // A status of 0 counts as offline and stops here, before any device lookup.
                if (camerasEntity != null && camerasEntity.getOnlie_statu() == 0) {
                    toast("设备不在线");
                    return;
                }
                showWaitDialog("获取设备信息中");
                mDeviceInfo = null;
                synchronized (result) {
                    // Device serial is compared with the row's camera MAC; if several match, the
                    // last one wins.
                    for (EZDeviceInfo deviceInfo : result) {
                        if (camerasEntity.getCamera_mac().equals(deviceInfo.getDeviceSerial())) {
                            mDeviceInfo = deviceInfo;
                        }
                    }
                }
                if (mDeviceInfo == null) {
                    try {
                        // get() waits for the query task's result; any exception leaves
                        // mDeviceInfo null, which leads to the failure toast below.
                        mDeviceInfo = new QueryCameraDeviceAsyncTask().execute(camerasEntity.getCamera_mac()).get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                hideWaitDialog();
                if (mDeviceInfo == null) {
                    toast("获取失败");
                    return;
                }
                // Takes the camera info for channel 0 of the device; null means the device yielded
                // no usable camera.
                EZCameraInfo cameraInfo = EZUtils.getCameraInfoFromDevice(mDeviceInfo, 0);
                if (cameraInfo == null) {
                    toast("获取失败");
                } else {
                    // Playback starts at the current time and carries the camera's verify code and
                    // name along with the SDK camera info.
                    Intent intent = new Intent(requireActivity(), PlayBackActivity.class);
                    intent.putExtra("queryDate", DateTimeUtil.getNow());
                    intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
                    intent.putExtra("verifyCode", camerasEntity.getAuth_code());
                    intent.putExtra("deviceName", camerasEntity.getCamera_name());
                    startActivity(intent);
                }
            }
        });
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);


        // Argument values take precedence: token, area and user are read here before any stored
        // fallback is tried.
        Bundle arguments = getArguments();
        if (arguments != null) {
            khToken = arguments.getString("token");
            areaId = arguments.getInt("areaId", 0);
            userInfo = (UserInfo.UserBean) arguments.getSerializable("userInfo");
        }
        if (userInfo == null) {
            userInfo = (UserInfo.UserBean) SPUtil.readObject(BaseApplication.getContext(), "user_info_sp", "userinfo");
        }

        dataBean = (AccessInfo.DataBean) SPUtil.readObject(requireActivity(), "access_info_sp", "accessinfo");
        if (dataBean != null) {
            // The stored access token is used only when the arguments gave none.
            if (khToken == null) {
                khToken = dataBean.getAccessToken();
            }
        }

        // Setting the token here comes before initData below, so the SDK device task runs with it.
        if (khToken != null) {
            EZOpenSDK.getInstance().setAccessToken(khToken);
        }
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh clears the search and restarts at page 1, but only re-runs the server
                // query, not the SDK device task.
                deviceName = "";
                mEtSearch.getText().clear();
                if (mList != null) {
                    mList.clear();
                }
                page = 1;
                mRequestListMonitor();
            }
        });
        mEtSearch.setOnEditorActionListener((textView, actionId, event) -> {
            // The search key hides the keyboard, takes the typed text as the filter and reloads
            // from page 1 through initData.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                ((InputMethodManager) mEtSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(requireActivity().getCurrentFocus().getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                deviceName = mEtSearch.getText().toString();
                initData();
                return true;
            }
            return false;
        });
        // With no area given, the list stays empty until the user searches or refreshes.
        if (areaId != 0) {
            initData();
        }
    }

    @Override
    public void initData() {
        // Resets the list and page, shows the wait dialog and starts both fetches; the server
        // response hides the dialog.
        mList = new ArrayList<>();
        page = 1;
        showWaitDialog();
        new GetCamersInfoListTask().execute();
        mRequestListMonitor();
    }

    /**
     * 监控分区请求
     */
    private void mRequestListMonitor() {
        // Both the success and error paths stop the refresh spinner and hide the wait dialog, so
        // either one ends a load.
        AccountRequest.selectMonitoring2(userInfo.getUser_id(), page, deviceName, areaId, new Response.Listener<MonitorBean>() {
            @Override
            public void onResponse(MonitorBean bean) {
                mRefreshLayout.setRefreshing(false);
                hideWaitDialog();
                if (bean == null) {
                    toast("数据错误");
                    return;
                }
                // A code of 1 means success; any other code is only logged, leaving the list
                // unchanged.
                if (bean.getCode() == 1) {
                    List<MonitorBean.CamerasEntity> cameras = bean.getCameras();
                    // An empty reply after page 1 ends paging: the adapter stops asking for more,
                    // and page keeps its incremented value.
                    if (page > 1 && (cameras == null || cameras.size() <= 0)) {
                        toast("无更多内容");
                        mAdapter.loadMoreEnd();
                        return;
                    }
                    if (page == 1) {
                        // Page 1 replaces the list outright; a null camera list becomes an empty
                        // one so the size check below works.
                        mList = cameras != null ? cameras : new ArrayList<>();
                    } else {
                        mList.addAll(cameras);
                    }
                    // With no rows at all, the adapter data is cleared and the empty view is shown
                    // instead.
                    if (mList.size() == 0) {
                        mAdapter.getData().clear();
                        mAdapter.setEmptyView(UiUtils.getEmptyView(requireActivity(), mRecyclerView));
                        mAdapter.notifyDataSetChanged();
                    }
                    mAdapter.setNewData(mList);
                    mAdapter.loadMoreComplete();
                } else {
                    MyLog.i(TAG, bean.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request ends paging, so no further load-more calls come until the next
                // refresh or search.
                toast("请求失败");
                hideWaitDialog();
                mRefreshLayout.setRefreshing(false);
                mAdapter.loadMoreEnd();
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Live view gets the whole row under "data"; offline rows are rejected first, as in the
        // child-click path.
        MonitorBean.CamerasEntity entity = (MonitorBean.CamerasEntity) adapter.getItem(position);
        if (entity != null && entity.getOnlie_statu() == 0) {
            toast("设备不在线");
            return;
        }
        Intent mIntent = new Intent(mContext, HaiKangPlayActivity.class);
        mIntent.putExtra("data", entity);
        startActivity(mIntent);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        // The page is increased before both fetches, so they ask for the next page: server page n
        // and SDK index n - 1.
        page++;
        mRequestListMonitor();
        new GetCamersInfoListTask().execute();
    }

    /**
     * 获取设备列表信息
     */
    private class GetCamersInfoListTask extends AsyncTask<Void, Void, List<EZDeviceInfo>> {
        /**
         * 0 means no error; otherwise it holds the network error code or the SDK error code, and
         * onPostExecute reports it.
         */
        private int mErrorCode = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<EZDeviceInfo> doInBackground(Void... arg0) {

            // Stops early when the hosting activity is gone or finishing.
            Activity activity = getActivity();
            // Returns early when the hosting activity is gone or finishing, without touching the
            // cache.
            if (activity == null || activity.isFinishing()) {
                return null;
            }
            /**
             * 判断网络是否可用
             */
            if (!ConnectionDetector.isNetworkAvailable(activity)) {
                // 网络异常错误码
                mErrorCode = 120006;
                return null;
            }

            try {
                // Requests ten devices per page at index page - 1; for example, page 3 reads index
                // 2.
                List<EZDeviceInfo> devicelist = BaseApplication.getOpenSDK().getDeviceList(page - 1, 10);
                synchronized (result) {
                    // Merging skips devices the cache already holds, going by EZDeviceInfo
                    // equality, so reloading a page adds no duplicates.
                    for (EZDeviceInfo d : devicelist) {
                        if (!result.contains(d)) {
                            result.add(d);
                        }
                    }
                }
                LogUtil.d("EZDeviceInfo list", " length " + result.size());
                // Returns only this page; callers use the shared cache rather than this return
                // value.
                return devicelist;
            } catch (BaseException e) {
                ErrorInfo errorInfo = e.getErrorInfo();
                mErrorCode = errorInfo.errorCode;
                LogUtil.d(TAG, errorInfo.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<EZDeviceInfo> result) {
            // The parameter named result hides the outer cache field; only mErrorCode decides what
            // happens here.
            super.onPostExecute(result);
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            /**
             * 获取不到摄像头列表的异常处理
             */
            if (mErrorCode != 0) {
                onError(mErrorCode);
            }
        }

        protected void onError(int errorCode) {
            // The two listed codes are only logged; every other code shows a toast with the code
            // appended to the message.
            switch (errorCode) {
                case 110002:
                case 110003:
                    MyLog.i(TAG, " 获取设备列表异常 ");
                    break;
                default:
                    toast(getString(R.string.get_camera_list_fail) + errorCode);
                    break;
            }
        }
    }
}
