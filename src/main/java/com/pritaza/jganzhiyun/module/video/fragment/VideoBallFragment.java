/*
 * Shows a searchable list of camera devices fetched through the presenter and enriches it with
 * live data from the native video client. A list response replaces the rows, then triggers a
 * request for server connection settings. When those settings arrive, a background task configures
 * the shared ClientJNI, loads its resource tree and overwrites each row whose device_id matches a
 * type-2 resource, including its status. The list, adapter, settings and collected resources are
 * static, so the static nested task can reach them. Tapping an online row starts the network
 * stream and opens the playback screen.
 */
package com.pritaza.jganzhiyun.module.video.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseFragment;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.module.video.Video4GContract.VideoControlContract;
import com.pritaza.jganzhiyun.module.video.Video4GPresent.VideoControlPresent;
import com.pritaza.jganzhiyun.module.video.activity.VideoBallPlayActivity;
import com.pritaza.jganzhiyun.module.video.adapter.VideoBallAdapter;
import com.pritaza.jganzhiyun.module.video.entity.VideoBallBean;
import com.pritaza.jganzhiyun.module.video.entity.VideoDeviceInfo;
import com.pritaza.jganzhiyun.util.MyLog;
import com.cyrevo.client.Resource;
import com.cyrevo.omxvideo.ClientJNI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 *  球机列表
 */

public class VideoBallFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, VideoControlContract.View {


    private RecyclerView mRecyclerView;
    private EditText mEtSearch;

    private String deviceName;
    private UserInfo.UserBean userInfo;
    private VideoControlPresent mPresent;
    private int page = 1;
    /**
     * Replaced by each list response and then rewritten row by row by ClientRefreshTask, so the
     * merge always runs against the latest list.
     */
    private static List<VideoBallBean.DataBean> ballData = new ArrayList<>();
    /**
     * Reassigned in every initView, so the task updates whichever adapter was created last.
     */
    private static VideoBallAdapter ballAdapter;

    /**
     * The connection settings here and below are written by getBallDeviceInfoSuccess and read on
     * the task's background thread, so they must be set before the task is executed.
     */
    private static String addr;
    private static int port;
    private static String user;
    private static String pswd;
    private static int latency;
    /**
     * Type-2 resources gathered during one client load; cleared at the start of each load.
     */
    private static ArrayList<Resource> items = new ArrayList<>();
    /**
     * At most one task is tracked: the previous one is cancelled before a new one starts, and
     * again in onDestroy.
     */
    private ClientRefreshTask clientRefreshTask;
    private static ClientJNI client;
    @Override
    protected int getLayout() {
        return R.layout.fragment_video_control;
    }

    @Override
    protected void initView(View view) {
        userInfo = (UserInfo.UserBean) getArguments().getSerializable("userInfo");
        mPresent = new VideoControlPresent(this, this);

        SwipeRefreshLayout swipeView = view.findViewById(R.id.id_refresh_layout);
        // Pull-to-refresh is disabled; reloading happens only through the search action.
        swipeView.setEnabled(false);
        mEtSearch = view.findViewById(R.id.et_search);
        mRecyclerView = view.findViewById(R.id.id_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        ballAdapter = new VideoBallAdapter();
        mRecyclerView.setAdapter(ballAdapter);
        ballAdapter.setOnItemClickListener(this);

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) mEtSearch.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(requireActivity().getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // A search reloads the list with this name filter; returning true consumes the
                    // IME action.
                    deviceName = mEtSearch.getText().toString();
                    initData();
                    return true;
                }
                return false;
            }
        });

        //初始化监控设备
        client = ClientJNI.getInstance();
    }

    @Override
    public void initData() {
        // page is never changed in this class, so every request asks for page 1; deviceName stays
        // null until the first search.
        mPresent.getVideoControlList(userInfo.getUser_id(), page, deviceName);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        VideoBallBean.DataBean item = (VideoBallBean.DataBean) adapter.getItem(position);
        // Status 1 is treated as offline; that value can come from the client's resource state
        // written in onPostExecute.
        if (1 == item.getStatus()){
            toast("设备不在线");
            return;
        }
        Resource visitedResource = new Resource();
        visitedResource.id = item.getId();
        visitedResource.text = item.getName();
        startPlayVideo(visitedResource);
    }

    @Override
    public void getVideoControlListSuccess(List<VideoBallBean.DataBean> list) {
        ballData = list;
        if (ballAdapter != null){
            ballAdapter.setNewData(ballData);
        }
        // Device info is requested only after the list is set, so the task has rows to merge into.
        mPresent.getBallDeviceInfo();


    }

    @Override
    public void getBallDeviceInfoSuccess(VideoDeviceInfo.DataBean data) {
        addr = data.getIp();
        user = data.getAccount();
        pswd = data.getPassword();
        // An empty port becomes 0; "8000" parses to 8000, while a non-numeric string makes
        // parseInt throw NumberFormatException.
        port = (TextUtils.isEmpty(data.getPort())) ? 0 : Integer.parseInt(data.getPort());
        latency = 1000;
        if (clientRefreshTask != null) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so an older load
            // cannot overwrite the list.
            clientRefreshTask.cancel(true);
        }
        clientRefreshTask = new ClientRefreshTask(getActivity());
        // The serial executor runs tasks one at a time, so two loads never clear and fill the
        // shared items list concurrently.
        clientRefreshTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    public void showMessage(String text) {

    }

    //只为获得id与name，回调获得资源树
    private static class ClientRefreshTask extends AsyncTask<Void, Void, Boolean> implements ClientJNI.ResourceCallback {

        /**
         * Held weakly so a pending load does not keep a closed screen alive.
         */
        private WeakReference<Activity> activity;

        public ClientRefreshTask(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            client.setNetConfig(addr, port, user, pswd, latency);
            // Cleared before the callback is registered, so only resources reported during this
            // load are merged.
            items.clear();
            client.setResourceCallback(this);
            // The boolean from load() becomes the success flag in onPostExecute.
            return client.load();
        }

        @Override
        public void onVisitResource(Resource resource) {
            Resource target = resource.clone();
            // Only type-2 resources are kept; a clone is stored rather than the callback argument
            // itself.
            if (target.type == 2) {
                items.add(target);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            FragmentActivity ac = (FragmentActivity) activity.get();
            // Skips the UI update when the hosting activity is gone or closing.
            if (ac != null && !ac.isFinishing() && !ac.isDestroyed()) {
                if (!result) {
                    // A failed load is only logged; the rows keep the data from the list response.
                    MyLog.i(getClass().getSimpleName(), "连接失败！");
                } else {
                    // Each resource is compared with every row by string id. For example, resource
                    // id 12 matches a row whose device_id is "12". That row is replaced by a new
                    // bean with id 12, the row's name (or the resource's toString() when that name
                    // is empty), the resource's state as status and the row's address. Any other
                    // fields of the old row are not carried over.
                    for (int i = 0; i < items.size(); i++) {
                        int id = items.get(i).id;
                        for (int j = 0; j < ballData.size(); j++) {
                            if (TextUtils.equals(ballData.get(j).getDevice_id(), String.valueOf(id))) {
                                VideoBallBean.DataBean dataBean = new VideoBallBean.DataBean();
                                dataBean.setName(TextUtils.isEmpty(ballData.get(j).getName()) ? items.get(i).toString() : ballData.get(j).getName());
                                dataBean.setId(items.get(i).id);
                                dataBean.setDevice_id(String.valueOf(id));
                                dataBean.setStatus(items.get(i).state);
                                dataBean.setAddress(ballData.get(j).getAddress());
                                ballData.set(j, dataBean);
                            }
                        }
                    }
                    ballAdapter.setNewData(ballData);
                }
            }
        }
    }

    void startPlayVideo(Resource resource) {

        // The client starts the stream for this id before the playback screen opens.
        client.startNetVideo(resource.id,true);
        Intent intent = new Intent(mContext, VideoBallPlayActivity.class);
        // A type-3 resource with a parent is shown as two lines, "parent\nchild"; any other
        // resource uses its own text.
        String name = (resource.type == 3
                && (resource.parent != null)) ? String.format("%s\n%s", resource.parent.text, resource.text) : resource.text;
        intent.putExtra("device_id", resource.id);
        intent.putExtra("resource_name", name);
        intent.putExtra("hard_dec", true);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending load from touching the list after this fragment is
        // destroyed.
        if (clientRefreshTask != null && !clientRefreshTask.isCancelled()) {
            clientRefreshTask.cancel(true);
        }
    }
}
