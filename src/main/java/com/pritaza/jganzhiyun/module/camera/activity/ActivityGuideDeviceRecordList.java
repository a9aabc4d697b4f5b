/*
 * Lists a device's storage-card files for one calendar day and refreshes when another day is
 * picked. initView reads FILE_TYPE and the device, then binds an ArrayAdapter to mFiles with an
 * empty view. initData then asks FunSupport for the day's files. The result arrives through the
 * registered listener, which appends one row per file. mDay is the only day state: the date picker
 * changes it, and requestFiles derives the query range and the date label from it.
 */
package com.pritaza.jganzhiyun.module.camera.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.basic.G;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.camera.sdk.struct.H264_DVR_FILE_DATA;
import com.pritaza.jganzhiyun.module.camera.support.FunSupport;
import com.pritaza.jganzhiyun.module.camera.support.OnFunDeviceOptListener;
import com.pritaza.jganzhiyun.module.camera.support.model.FunDevice;
import com.pritaza.jganzhiyun.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Files on a device's storage card for one day (today first; tap the date for another). Extras
 * "FUN_DEVICE_ID" and "FILE_TYPE": "h264;mp4" for recordings, "jpg" for pictures.
 */
public class ActivityGuideDeviceRecordList extends BaseActivity implements OnFunDeviceOptListener {
    private FunDevice mFunDevice;
    private String mFileType;
    private final Calendar mDay = Calendar.getInstance();
    private final List<String> mFiles = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView mTvDate;
    private TextView mTvEmpty;

    @Override
    protected int getLayout() {
        return R.layout.activity_camera_device_files;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mFileType = getIntent().getStringExtra("FILE_TYPE");
        // Any FILE_TYPE other than "jpg", including a missing one, gets the recordings title.
        setTbTitle(getString("jpg".equals(mFileType) ? R.string.xmcam_picture_list : R.string.xmcam_record_list));
        mFunDevice = FunSupport.getInstance().findDeviceById(getIntent().getIntExtra("FUN_DEVICE_ID", 0));
        mTvDate = findViewById(R.id.device_files_date);
        mTvDate.setOnClickListener(this);
        mTvEmpty = findViewById(R.id.device_files_empty);
        ListView listView = findViewById(R.id.device_files_list);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mFiles);
        listView.setAdapter(mAdapter);
        listView.setEmptyView(mTvEmpty);
        FunSupport.getInstance().registerOnFunDeviceOptListener(this);
    }

    @Override
    public void initData() {
        // initData handles a missing device, so initView registers the listener even then and
        // onDestroy removes it.
        if (mFunDevice == null) {
            toast(getString(R.string.xmcam_no_device));
            finish();
            return;
        }
        requestFiles();
    }

    private void requestFiles() {
        mTvDate.setText(DateUtil.formatDate(mDay.getTime(), "yyyy-MM-dd"));
        // The list is emptied before each request so the previous day's rows are not shown while
        // waiting; results are only appended.
        mFiles.clear();
        mAdapter.notifyDataSetChanged();
        Calendar begin = (Calendar) mDay.clone();
        // The range runs from 00:00:00 of mDay to one second before the next midnight, that is
        // 23:59:59. Adding a day through Calendar handles month and year rollover.
        begin.set(Calendar.HOUR_OF_DAY, 0);
        begin.set(Calendar.MINUTE, 0);
        begin.set(Calendar.SECOND, 0);
        Calendar end = (Calendar) begin.clone();
        end.add(Calendar.DAY_OF_MONTH, 1);
        showWaitDialog();
        FunSupport.getInstance().requestDeviceFileList(mFunDevice, mFileType, begin.getTimeInMillis(), end.getTimeInMillis() - 1000);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.device_files_date) {
            new DatePickerDialog(this, (view, year, month, day) -> {
                // DatePickerDialog and Calendar both count months from 0, so the values go
                // straight in. The hour left in mDay is reset by requestFiles.
                mDay.set(year, month, day);
                requestFiles();
            }, mDay.get(Calendar.YEAR), mDay.get(Calendar.MONTH), mDay.get(Calendar.DAY_OF_MONTH)).show();
        }
    }

    @Override
    public void onDeviceFileListChanged(FunDevice funDevice, H264_DVR_FILE_DATA[] files) {
        if (funDevice.getId() != mFunDevice.getId()) return;
        hideWaitDialog();
        for (H264_DVR_FILE_DATA file : files) {
            // Each row is the file name from the fixed-size name field, followed by st_1_size
            // labeled as KB, for example "name  (2048 KB)".
            mFiles.add(G.ToString(file.st_2_fileName) + "  (" + file.st_1_size + " KB)");
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDeviceFileListGetFailed(FunDevice funDevice) {
        if (funDevice.getId() != mFunDevice.getId()) return;
        hideWaitDialog();
        toast(getString(R.string.xmcam_files_failed));
    }

    @Override
    protected void onDestroy() {
        FunSupport.getInstance().removeOnFunDeviceOptListener(this);
        super.onDestroy();
    }
}
