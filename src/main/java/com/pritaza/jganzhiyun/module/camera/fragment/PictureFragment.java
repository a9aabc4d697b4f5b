package com.pritaza.jganzhiyun.module.camera.fragment;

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

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.camera.adapter.PictureSpaceAdapter;
import com.pritaza.jganzhiyun.module.camera.support.FunPath;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.FileUtils;

import java.util.Arrays;

public class PictureFragment extends Fragment {

    private RecyclerView rvPicture;
    private PictureSpaceAdapter adapter;
    /**
     * Message codes passed from CameraChangeReceiver to mHandler.
     */
    private final int ADD_DELETE_DATA = 0;
    private final int ALL_DELETE_DATA = 1;
    private String[] titlep, imagePaths, imagePaths1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.picture_fragment, null);
        initViews(mView);
        initDate();
        setBroadcast();
        return mView;
    }

    private void setBroadcast() {
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(CameraChangeReceiver, CameraUpdateIntentFilter());
    }

    private static IntentFilter CameraUpdateIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.onlock.application.PICTURE_SELECTOR");
        intentFilter.addAction("com.example.onlock.application.DELETE_PHONE_SOURCE");
        return intentFilter;
    }

    private final BroadcastReceiver CameraChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Work is posted to mHandler on the main looper rather than done inside onReceive.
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
    public void onResume() {
        // Reloads on every resume, including the first one right after onCreateView's load.
        initDate();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Pending messages are dropped so none is handled after the fragment is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(CameraChangeReceiver);
    }

    private void initViews(View mView) {
        // recyclerview设置布局
        rvPicture = (RecyclerView) mView.findViewById(R.id.id_recycler_view);
        LinearLayoutManager strLayoutManager = new LinearLayoutManager(requireActivity());
        rvPicture.setLayoutManager(strLayoutManager);
        strLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvPicture.setItemAnimator(new DefaultItemAnimator());

    }

    private void initDate() {
        try {
            //获取指定下的多个文件到数组
            titlep = FileUtils.getImageNames(FunPath.getCapturePathr());
            // A null name array returns early, before the adapter is rebuilt, so the list on
            // screen keeps its previous data.
            if (titlep == null) {
                return;
            }
            imagePaths = new String[titlep.length];
            imagePaths1 = new String[titlep.length];
            for (int i = 0; i < titlep.length; i++) {
                imagePaths[i] = "file://" + FunPath.getCapturePathr() + titlep[i];
                imagePaths1[i] = FunPath.getCapturePathr() + titlep[i];
            }
        } catch (Exception e) {
            // On an exception the arrays keep whatever was assigned before it, and the adapter
            // below is still rebuilt from them.
            e.printStackTrace();
        }
        //将文件位置传在这放的方法
        adapter = new PictureSpaceAdapter(requireActivity(), titlep, imagePaths);
        rvPicture.setAdapter(adapter);
    }


    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADD_DELETE_DATA:
                    // Only the picture tab (fragmentState 0) responds, so video-tab selection
                    // changes leave this list alone.
                    if (Constants.fragmentState == 0) {
                        if (Constants.checkState == 1) {
                            // Select-all swaps BaseApplication.pathList for every plain path of
                            // the last load, which the activity's delete button then removes.
                            BaseApplication.pathList.clear();
                            BaseApplication.pathList.addAll(Arrays.asList(imagePaths1));
                        }
                        // Setting the same adapter again makes the RecyclerView rebind all rows
                        // against the current state.
                        rvPicture.setAdapter(adapter);
                    }
                    break;
                case ALL_DELETE_DATA:
                    initDate();
                    break;

            }

        }
    };

}
