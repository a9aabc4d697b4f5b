/*
 * Shows security devices grouped by team, filtered by an online-state choice and a name search
 * typed into the search box. Each list response is flattened into one section list, with a header
 * per team followed by its devices, and the devices alone are also kept in mDeviceList. The server
 * IP is fetched once at view creation. It is passed with a tapped device to the presenter, and
 * with the whole device list to the map screen when an RxBus open-map event arrives. The event
 * subscription lives from initView until onDestroyView.
 */
package com.pritaza.jganzhiyun.module.video.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseFragment;
import com.pritaza.jganzhiyun.module.app.Constants;
import com.pritaza.jganzhiyun.module.app.event.CurrencyEvent;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.module.video.Video4GContract.Video4GContract;
import com.pritaza.jganzhiyun.module.video.Video4GPresent.Video4GPresent;
import com.pritaza.jganzhiyun.module.video.activity.VideoMapActivity;
import com.pritaza.jganzhiyun.module.video.adapter.Video4GAdapter;
import com.pritaza.jganzhiyun.module.video.entity.VideoDeviceInfo;
import com.pritaza.jganzhiyun.module.video.entity.VideoListBean;
import com.pritaza.jganzhiyun.module.video.entity.VideoSectionBean;
import com.pritaza.jganzhiyun.net.RxHttp.RxBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 安防设备列表
 */

public class VideoListFragment extends BaseFragment implements Video4GContract.View, BaseQuickAdapter.OnItemClickListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {


    private Video4GPresent mVideoPresent;
    private RecyclerView mRecyclerView;
    private Video4GAdapter video4GAdapter;

    private TextView idType;
    /**
     * Sent with every list request; starts at 0 and is replaced by the value chosen in the type
     * popup.
     */
    private int onlineType = 0;
    private EditText mEtSearch;
    private String deviceName = "";

    private UserInfo.UserBean userInfo;

    /**
     * Null until getVideoDeviceInfoSuccess runs; a tap or map event before then passes null on.
     */
    private String mServerIp;
    /**
     * Never reassigned, only cleared and refilled, so the Serializable cast in the event handler
     * always sees this ArrayList.
     */
    private List<VideoListBean.DataBean.DevicesBean> mDeviceList = new ArrayList<>();
    private Disposable mEventDisposable;


    @Override
    protected int getLayout() {
        return R.layout.fragment_video;
    }


    @Override
    protected void initView(View view) {
        userInfo = (UserInfo.UserBean) getArguments().getSerializable("userInfo");
        mVideoPresent = new Video4GPresent(this, this);
        mEtSearch = view.findViewById(R.id.et_search);
        idType = view.findViewById(R.id.id_video_type);
        mRecyclerView = view.findViewById(R.id.id_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // One layout is used for device rows and one for team headers; the adapter starts empty
        // until the first list response.
        video4GAdapter = new Video4GAdapter(R.layout.item_video_list, R.layout.item_video_group, new ArrayList<VideoSectionBean>());
        mRecyclerView.setAdapter(video4GAdapter);
        video4GAdapter.setOnItemClickListener(this);

        idType.setOnClickListener(this);
        // Subscribed on each view creation and disposed in onDestroyView, so subscriptions do not
        // pile up across view recreation.
        receiverRxBusEvent();
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) mEtSearch.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(requireActivity().getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    deviceName = mEtSearch.getText().toString();
                    initData();
                    return true;
                }
                return false;
            }
        });

        // Fetches the server IP only while it is unknown, so a recreated view on the same fragment
        // instance does not request it again.
        if (TextUtils.isEmpty(mServerIp)){
            mVideoPresent.getVideoDeviceInfo();
        }
    }

    @Override
    public void initData() {
        // The dialog is closed by either get4GVideoListSuccess or showMessage.
        showWaitDialog();
        mVideoPresent.get4GVideoList(userInfo.getUser_id(), onlineType, deviceName);
    }

    /**
     * 监听事件
     */
    private void receiverRxBusEvent() {
        mEventDisposable = RxBus.get().toFlowable(CurrencyEvent.class).subscribe(new Consumer<CurrencyEvent>() {
            @Override
            public void accept(CurrencyEvent currencyEvent) throws Exception {
                if (Constants.EVENT_OPEN_ELEC_MAP == currencyEvent.type && getActivity() != null) {
                    // With no devices loaded, the map event is ignored.
                    if (mDeviceList == null || mDeviceList.size() <= 0) {
                        return;
                    }
                    // The presenter's popup is dismissed before the map screen opens.
                    mVideoPresent.selectPopupWindowDismiss();
                    Intent intent = new Intent(mContext, VideoMapActivity.class);
                    intent.putExtra("server_ip", mServerIp);
                    intent.putExtra("data", (Serializable) mDeviceList);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void getTypePopWindowSuccess(int onlineType) {
        this.onlineType = onlineType;
        initData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the flattened section list, headers included.
        VideoSectionBean videoSectionBean = (VideoSectionBean) adapter.getData().get(position);
        // Header taps do nothing; only device rows open the video functions.
        if (!videoSectionBean.isHeader) {
            mVideoPresent.showVideoFunction(videoSectionBean.t, mServerIp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_video_type:
                mVideoPresent.showTypePopWindow(idType);
                break;
        }
    }


    @Override
    public void get4GVideoListSuccess(List<VideoListBean.DataBean> list) {
        hideWaitDialog();
        // Cleared first so the map and list reflect only this response.
        mDeviceList.clear();
        List<VideoSectionBean> videoSectionBeans = new ArrayList<>();
        // For example, team A with two devices and team B with none give [A header, device 1,
        // device 2, B header], and mDeviceList holds two entries.
        for (int i = 0; i < list.size(); i++) {
            videoSectionBeans.add(new VideoSectionBean(true, list.get(i).getTeam_name()));
            if (list.get(i).getDevices().size() != 0) {
                for (int j = 0; j < list.get(i).getDevices().size(); j++) {
                    mDeviceList.add(list.get(i).getDevices().get(j));
                    videoSectionBeans.add(new VideoSectionBean(list.get(i).getDevices().get(j)));
                }
            }
        }
        video4GAdapter.setNewData(videoSectionBeans);
        video4GAdapter.notifyDataSetChanged();
    }

    @Override
    public void getVideoDeviceInfoSuccess(VideoDeviceInfo.DataBean data) {
        // Only the IP is kept from the device info.
        mServerIp = data.getIp();
    }

    @Override
    public void showMessage(String text) {
        // Errors just close the wait dialog; the message text is not shown.
        hideWaitDialog();
    }

    @Override
    public void onDestroyView() {
        // Disposed before super so no event can start an activity after the view is torn down.
        if (mEventDisposable != null && !mEventDisposable.isDisposed()) {
            mEventDisposable.dispose();
        }
        super.onDestroyView();
    }


    /**
     * Load-more is accepted but does nothing; the whole list comes from one request.
     */
    @Override
    public void onLoadMoreRequested() {

    }
}
