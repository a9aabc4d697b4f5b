/*
 * Shows a paged, pull-to-refresh list of the cameras in one working area, and marks which are
 * online. Each page comes from AccountRequest.getWorkingAreaCamera, is appended to cameraList and
 * is copied into Constants.devList as MonitorInfo.CamerasBean entries. After a successful load of
 * a non-empty list, the MACs of every listed camera go to FunSDK.SysGetDevState in one call.
 * OnFunSDKResult collects one state per device into stateList and, once as many results as cameras
 * have arrived, rebuilds the adapter on the main thread. A local search broadcast and a
 * pull-to-refresh both reset paging and start again from page 1.
 */
package com.pritaza.jganzhiyun.module.work_area.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseFragment;
import com.pritaza.jganzhiyun.module.camera.entity.MonitorInfo;
import com.pritaza.jganzhiyun.module.new_work.entity.MonitorWorkInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.module.work_area.adapter.WCameraAdpter;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.widget.pullableview.PullToRefreshLayout;
import com.pritaza.jganzhiyun.widget.pullableview.PullableListView;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WCameraFragment extends BaseFragment implements IFunSDKResult {
    private PullableListView pListViewCamera;
    private WCameraAdpter adpter;
    /**
     * Holds every loaded page in order and is the list the adapter shows; refresh and search
     * replace it with a new list instead of clearing it.
     */
    private List<MonitorWorkInfo.CameraListBean> cameraList;
    private List<MonitorWorkInfo.CameraListBean> cameraListBeans;
    /**
     * Null or empty means no filter; only the broadcast receiver sets it, so a search term stays
     * in force across later refreshes and load-mores.
     */
    String keyword;
    /**
     * One-based page sent with each request; raised before a load-more and lowered again by
     * pullFailed if that load fails.
     */
    private int page = 1;
    /**
     * Handle from FunSDK.RegUser; device-state results for queries made with it come back to
     * OnFunSDKResult, and onDestroy releases it.
     */
    private int hUser;

    private UserInfo.UserBean userInfo;
    private int workingAreaId;
    /**
     * Maps a device MAC to the state in the callback's arg1; null until the first state query, and
     * each query replaces it with an empty map.
     */
    private Map<String, Integer> stateList;
    private final int UPDATE_LIST_UI = 0;
    /**
     * Number of state callbacks since the last UI update; compared with the size of cameraList to
     * know when a round is complete.
     */
    private int receivedCount = 0;

    @Override
    protected void initView(View mRootView) {
        PullToRefreshLayout ptrlCamera = mRootView.findViewById(R.id.refresh_camera);
        ptrlCamera.setOnRefreshListener(new MyListener());

        pListViewCamera = mRootView.findViewById(R.id.xListView_camera);
        hUser = FunSDK.RegUser(this);

        // The fragment needs arguments holding a serialized UserInfo under "userInfo" and an int
        // "workingAreaId"; without them this line throws.
        userInfo = ((UserInfo) getArguments().getSerializable("userInfo")).getUser();
        workingAreaId = getArguments().getInt("workingAreaId");

        showWaitDialog();
        // Must exist before the first request, because a successful response appends to it.
        cameraList = new ArrayList<>();
        // A null layout means no pull indicator to finish, and a failure leaves page unchanged.
        requestCameraList(null, "");

        regestBroadCast();
    }

    @Override
    protected int getLayout() {
        return R.layout.camera_fragment;
    }


    /**
     * Fetches the current page for workingAreaId and keyword; message 1 is success, 1000 expired
     * login, anything else a failure, and both failure paths end the pull and show a toast. A
     * non-empty onlyMonitor skips the state query.
     */
    private void requestCameraList(final PullToRefreshLayout pullToRefreshLayout, String onlyMonitor) {
        AccountRequest.getWorkingAreaCamera(workingAreaId, keyword, page, new Response.Listener<MonitorWorkInfo>() {
            @Override
            public void onResponse(MonitorWorkInfo response) {
                hideWaitDialog();
                if (response.getMessage() == 1) {
                    // Cleared on every successful response, so after a load-more devList holds
                    // only that page's cameras while cameraList holds all pages.
                    Constants.devList.clear();
                    cameraListBeans = response.getCameraList();
                    // A search with no hits ends here: on page 1 the adapter is rebuilt over
                    // cameraList (already replaced by an empty list) so the old results disappear,
                    // and no state query runs.
                    if (!TextUtils.isEmpty(keyword) && (cameraListBeans == null || cameraListBeans.size() == 0)) {
                        MyLog.i(TAG, "未搜索到相关设备");
                        finishPull(pullToRefreshLayout);
                        if (page == 1) {
                            adpter = new WCameraAdpter(getActivity(), cameraList, stateList, userInfo);
                            pListViewCamera.setAdapter(adpter);
                        }
                        return;
                    }
                    // Without a keyword, an empty or null page goes through the normal path as
                    // zero items.
                    if (cameraListBeans == null) {
                        cameraListBeans = new ArrayList<>();
                    }
                    for (int i = 0; i < cameraListBeans.size(); i++) {
                        cameraList.add(cameraListBeans.get(i));
                        MonitorInfo.CamerasBean monitorCamera = new MonitorInfo.CamerasBean();
                        monitorCamera.setDev_ip(cameraListBeans.get(i).getDev_ip());
                        monitorCamera.setDev_mac(cameraListBeans.get(i).getDev_mac());
                        monitorCamera.setDev_name(cameraListBeans.get(i).getDev_name());
                        monitorCamera.setLogin_name(cameraListBeans.get(i).getLogin_name());
                        monitorCamera.setNid(cameraListBeans.get(i).getNid());
                        monitorCamera.setNport(cameraListBeans.get(i).getNport());
                        monitorCamera.setUser_id(String.valueOf(cameraListBeans.get(i).getUser_id()));
                        monitorCamera.setLogin_psw(cameraListBeans.get(i).getLogin_psw());
                        monitorCamera.setNtype(cameraListBeans.get(i).getNtype());
                        Constants.devList.add(monitorCamera);
                    }
                    finishPull(pullToRefreshLayout);
                    // A load-more appended into the list the adapter already holds, so a notify is
                    // enough; page 1 may use a new list object and needs a new adapter.
                    if (page > 1) {//加载更多
                        adpter.notifyDataSetChanged();
                    } else {
                        adpter = new WCameraAdpter(getActivity(), cameraList, stateList, userInfo);
                        pListViewCamera.setAdapter(adpter);
                    }

                    // Queries the state of all cameras loaded so far, not only the new page.
                    if (TextUtils.isEmpty(onlyMonitor) && cameraList.size() > 0) {
                        SysGetDevState();
                    }
                } else if (response.getMessage() == 1000) {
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
                hideWaitDialog();
                pullFailed(pullToRefreshLayout);
                toast("网络请求异常");
            }
        });
    }

    /**
     * Ends the indicator that matches the request: refreshFinish for page 1, loadmoreFinish for
     * later pages; does nothing when there is no layout.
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

    /**
     * Undoes the page increment of a failed load-more, e.g. page 2 to 3 fails, page returns to 2,
     * and the next load-more asks for 3 again.
     */
    private void pullFailed(PullToRefreshLayout pullToRefreshLayout) {
        finishPull(pullToRefreshLayout);
        if (pullToRefreshLayout != null && page > 1) {
            page--;
        }
    }

    /**
     * Joins the MACs with ";" and no trailing separator, e.g. A, B, C give "A;B;C".
     */
    private void SysGetDevState() {
        //查询设备在线状态
        StringBuffer sb = new StringBuffer();
        stateList = new HashMap<>();
        for (int i = 0; i < cameraList.size(); i++) {
            sb.append(cameraList.get(i).getDev_mac());
            if (i < cameraList.size() - 1) {
                sb.append(";");
            }
        }
        FunSDK.SysGetDevState(hUser, sb.toString(), 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Callbacks with an empty device string are ignored and not counted.
        if (msg.what == EUIMSG.SYS_GET_DEV_STATE && !TextUtils.isEmpty(msgContent.str)) {
            stateList.put(msgContent.str, msg.arg1);
            receivedCount++;
            // With three cameras, the third counted result posts the update and resets the count
            // to 0.
            if (receivedCount == cameraList.size()) {
                Message msgs = Message.obtain();
                msgs.what = UPDATE_LIST_UI;
                mHandler.sendMessage(msgs);
                receivedCount = 0;
            }
        }
        return 0;
    }

    /**
     * Bound to the main looper, so the adapter rebuild runs on the UI thread whichever thread
     * delivered the result.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_LIST_UI) {
                adpter = new WCameraAdpter(getActivity(), cameraList, stateList, userInfo);
                pListViewCamera.setAdapter(adpter);
            }
        }
    };

    private class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // Resets paging and swaps in a new list; the adapter keeps showing the old list until
            // the response builds a new adapter.
            page = 1;
            cameraList = new ArrayList<>();
            requestCameraList(pullToRefreshLayout, "");
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // Incremented before the request so requestCameraList reads the next page number.
            page++;
            requestCameraList(pullToRefreshLayout, "");
        }
    }

    private void regestBroadCast() {
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(workCameraReceiver, makeGattUpdateIntentFilter());
    }

    /**
     * Matches only the search action, which the receiver handles below.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pritaza.jganzhiyun.WORK_CAMERA_VIEW");
        return intentFilter;
    }

    //监听广播
    private final BroadcastReceiver workCameraReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            final String action = intent.getAction();
            switch (action) {
                case "com.pritaza.jganzhiyun.WORK_CAMERA_VIEW":
                    // Stored before the request because requestCameraList reads the field, not a
                    // parameter.
                    keyword = intent.getStringExtra("searchText");
                    page = 1;
                    cameraList = new ArrayList<>();
                    requestCameraList(null, "");
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the two registrations made in initView.
        FunSDK.UnRegUser(hUser);
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(workCameraReceiver);
    }
}
