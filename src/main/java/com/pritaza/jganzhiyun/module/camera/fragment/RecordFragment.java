package com.pritaza.jganzhiyun.module.camera.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.camera.adapter.RecordSpaceAdapter;
import com.pritaza.jganzhiyun.module.camera.entity.RecordInfo;
import com.pritaza.jganzhiyun.module.camera.support.FunPath;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.FileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RecordFragment extends Fragment {

    private ListView lvRecord;
    private RecordSpaceAdapter adapter;
    /**
     * Distinct date keys, one per group, rebuilt on each load.
     */
    private List<String> dateList;
    private List<RecordInfo> recordList;
    private final int ADD_DELETE_DATA = 0;
    private final int ALL_DELETE_DATA = 1;
    /**
     * Plain filesystem paths, index-aligned with the file names, copied into pathList on
     * select-all.
     */
    private String[] recordPaths1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.record_fragment, null);
        initView(mView);
        initData();
        setBroadcast();
        return mView;
    }

    private void setBroadcast() {
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(RecordChangeReceiver, RecordIntentFilter());
    }

    private static IntentFilter RecordIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.onlock.application.PICTURE_SELECTOR");
        intentFilter.addAction("com.example.onlock.application.DELETE_PHONE_SOURCE");
        return intentFilter;
    }

    private final BroadcastReceiver RecordChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Message msg = Message.obtain();
            switch (intent.getAction()) {
                case "com.example.onlock.application.PICTURE_SELECTOR":
                    msg.what = ADD_DELETE_DATA;
                    mHandler.sendMessage(msg);
                    break;
                case "com.example.onlock.application.DELETE_PHONE_SOURCE":
                    msg.what = ALL_DELETE_DATA;
                    mHandler.sendMessage(msg);
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pending messages are dropped before the fragment is torn down.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(RecordChangeReceiver);
    }

    private void initView(View mView) {
        lvRecord = mView.findViewById(R.id.lv_records);
    }

    private void initData() {
        // Both lists are replaced before the null check, so when getRecordNames returns null they
        // stay empty while the old adapter keeps its earlier lists.
        dateList = new ArrayList<>();
        recordList = new ArrayList<>();
        String[] titlep = FileUtils.getRecordNames(FunPath.getRecordPathr());
        if (titlep == null) {
            return;
        }
        String[] recordUris = new String[titlep.length];
        String[] dates = new String[titlep.length];
        recordPaths1 = new String[titlep.length];
        for (int i = 0; i < titlep.length; i++) {
            RecordInfo recordInfo = new RecordInfo();
            recordUris[i] = "file://" + FunPath.getRecordPathr() + titlep[i];
            recordPaths1[i] = FunPath.getRecordPathr() + titlep[i];
            recordInfo.setPath(recordUris[i]);
            recordList.add(recordInfo);
            // Each name needs an underscore followed by at least eight characters, otherwise split
            // or substring throws; for cam_12345678xyz.mp4 element 1 is 12345678xyz.mp4 and the
            // key is 12345678.
            dates[i] = (titlep[i].split("_")[1]).substring(0, 8).trim();
            // The contains check keeps each key once, in first-seen order until the sort below.
            if (!dateList.contains(dates[i])) {
                dateList.add(dates[i]);
            }
        }
        // Reverse natural String order puts 87654321 before 12345678; for equal-length digit keys
        // this is descending numeric order.
        Collections.sort(dateList, Collections.reverseOrder());
        //将文件位置传在这放的方法
        adapter = new RecordSpaceAdapter(requireActivity(), dateList, recordList);
        lvRecord.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        // Rebuilt on every resume, including the first one just after onCreateView's load.
        initData();
        super.onResume();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADD_DELETE_DATA:
                    // Only the video tab (fragmentState 1) responds; with checkState 1, pathList
                    // becomes every recording path of the last load.
                    if (Constants.fragmentState == 1) {
                        if (Constants.checkState == 1) {
                            BaseApplication.pathList.clear();
                            BaseApplication.pathList.addAll(Arrays.asList(recordPaths1));
                        }
                        // Reattaching the same adapter makes the ListView redraw its rows against
                        // the current state.
                        lvRecord.setAdapter(adapter);
                    }
                    break;
                case ALL_DELETE_DATA:
                    // Reloads from disk after the activity has deleted files.
                    initData();
                    break;

            }

        }
    };
}
