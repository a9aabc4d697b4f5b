/*
 * Searches a device's recorded video files for one day and time window and hands the sorted
 * results to VideoRecordPresent. Dialogs set the storage location, record type, date and the start
 * and end seconds of the day. The search button closes any open search and opens a new one through
 * NetClient's search calls, keeping the handle in mSearchHandle. SearchRunnable, posted on
 * mHandler, polls for results, parses each semicolon-separated record into a RecordFile, and when
 * the listing ends sorts the list and passes it on. stopSearch closes the handle and removes the
 * runnable, and onDestroy calls it too.
 */
package com.pritaza.jganzhiyun.module.video.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.babelstar.gviewer.NetClient;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.video.Video4GContract.VideoRecordContract;
import com.pritaza.jganzhiyun.module.video.Video4GPresent.VideoRecordPresent;
import com.pritaza.jganzhiyun.module.video.entity.RecordFile;
import com.pritaza.jganzhiyun.module.video.entity.VideoListBean;
import com.pritaza.jganzhiyun.util.DateUtil;
import com.pritaza.jganzhiyun.widget.superview.SuperButton;
import com.pritaza.jganzhiyun.widget.superview.SuperTextView;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoRecordSearchActivity extends BaseActivity implements OnDateSetListener, VideoRecordContract.View {

    /**
     * Read from the Intent in initData and passed with mDeviceId to the presenter's
     * onUpdateServer.
     */
    private String mServerIp = "";
    private String mDeviceId;

    private SuperButton idVideoSearch;
    private SuperTextView idFileLocation;
    private SuperTextView idPassageway;
    private SuperTextView idVideoType;
    private SuperTextView idTimeDate;
    private SuperTextView idTimeStart;
    private SuperTextView idTimeEnd;

    /**
     * Tells the shared dialog callbacks which field is being edited: 0 location, 1 channel, 2
     * record type, 3 start time, 4 end time; the date picker does not change it.
     */
    private int mTimeTypePosition = 0;
    private TimePickerDialog mDialogAll;
    /**
     * Type of the last picker opened; while it is null, startSearch resets the date and window to
     * today and the whole day.
     */
    private Type mTimeType;

    /**
     * Handle of the open search, 0 when none is open; startSearch opens one only at 0 and
     * stopSearch puts it back to 0.
     */
    private long mSearchHandle = 0;
    private Handler mHandler = new Handler();
    private SearchRunnable mSearchRunnable = new SearchRunnable();
    /**
     * Filled by SearchRunnable and cleared at the start of each search.
     */
    private List<RecordFile> mFileList = new ArrayList<>();
    private VideoListBean.DataBean.DevicesBean mDeviceData;

    private VideoRecordPresent mPresent;

    private int mYearTime;
    private int mMonthTime;
    private int mDayTime;
    /**
     * Window in seconds since midnight; the end default 86400 is 24 * 60 * 60, the whole day.
     */
    private int mDayStartTime = 0;
    private int mDayEndTime = 86400;
    /**
     * -1 searches all types; selectVideoType sets 0 or 1 for the dialog's second and third
     * choices.
     */
    private int mVideoRecordType = -1;
    /**
     * Passed to SFOpenSrchFile; selectVideoType sets 1 for the location dialog's first choice and
     * 2 for its second, and 2 is also the default.
     */
    private int mStoryType = 2;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbTitle(getString(R.string.video_record_title));

        mPresent = new VideoRecordPresent(this, this);

        idVideoSearch = (SuperButton) findViewById(R.id.id_video_search);
        idFileLocation = (SuperTextView) findViewById(R.id.id_file_location);
        idPassageway = (SuperTextView) findViewById(R.id.id_passageway);
        idVideoType = (SuperTextView) findViewById(R.id.id_video_type);
        idTimeDate = (SuperTextView) findViewById(R.id.id_time_date);
        idTimeStart = (SuperTextView) findViewById(R.id.id_time_start);
        idTimeEnd = (SuperTextView) findViewById(R.id.id_time_end);

        idVideoSearch.setOnClickListener(this);
        idFileLocation.setOnClickListener(this);
        idPassageway.setOnClickListener(this);
        idVideoType.setOnClickListener(this);
        idTimeDate.setOnClickListener(this);
        idTimeStart.setOnClickListener(this);
        idTimeEnd.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // If the data extra is absent, mDeviceId stays null and is passed on to the presenter and
        // search calls as is.
        mDeviceData = (VideoListBean.DataBean.DevicesBean) getIntent().getSerializableExtra("data");
        mServerIp = getIntent().getStringExtra("server_ip");
        if (null != mDeviceData) {
            mDeviceId = mDeviceData.getImei_code();
        }

        Date date = new Date(System.currentTimeMillis());
        // These labels match the values startSearch falls back to while no picker has been opened.
        idTimeDate.setRightString(DateUtil.formatDate(date, "yyyy-MM-dd"));
        idTimeStart.setRightString(("00:00"));
        idTimeEnd.setRightString("23:59");
        mYearTime = DateUtil.getCurrentYear();
        mMonthTime = DateUtil.getCurrentMonth();
        mDayTime = DateUtil.getCurrentDay();

        mPresent.onUpdateServer(mServerIp, mDeviceId);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.id_video_search:
                // Closing any earlier search makes startSearch open a new one even if an earlier
                // handle is still set.
                stopSearch();
                startSearch();
                break;
            case R.id.id_file_location:
                mTimeTypePosition = 0;
                selectVideoType("文件位置", new String[]{"终端磁盘", "服务器"});
                break;
            case R.id.id_passageway:
                mTimeTypePosition = 1;
                selectVideoType("通道", new String[]{"全部", "CH1"});
                break;
            case R.id.id_video_type:
                mTimeTypePosition = 2;
                selectVideoType("录像类型", new String[]{"全部", "常规录像", "报警录像"});
                break;
            case R.id.id_time_date:
                selectTimeDate(Type.YEAR_MONTH_DAY);
                break;
            case R.id.id_time_start:
                mTimeTypePosition = 3;
                selectTimeDate(Type.HOURS_MINS);
                break;
            case R.id.id_time_end:
                mTimeTypePosition = 4;
                selectTimeDate(Type.HOURS_MINS);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing while a handle is open, which is why the search button calls stopSearch first.
     * Once any picker has been opened the chosen date and window persist; for example, picking
     * only a start time of 08:30 searches today from 30600 seconds to 86400.
     */
    protected void startSearch() {
        if (0L == mSearchHandle) {
            showWaitDialog();
            if (null == mTimeType) {
                mYearTime = DateUtil.getCurrentYear();
                mMonthTime = DateUtil.getCurrentMonth();
                mDayTime = DateUtil.getCurrentDay();
                mDayStartTime = 0;
                mDayEndTime = 86400;
            }
            // Opens the search with the chosen storage type; mFileList is cleared only after the
            // new handle is obtained.
            mSearchHandle = NetClient.SFOpenSrchFile(mDeviceId, mStoryType, 2);
            mFileList.clear();
            NetClient.SFStartSearchFile(mSearchHandle, mYearTime, mMonthTime, mDayTime, mVideoRecordType, 0, mDayStartTime, mDayEndTime);
            Log.i(TAG, "YEAR：" + mYearTime + "MONTH：" + mMonthTime + "DAY：" + mDayTime);
            // The first poll runs after 600 ms; SearchRunnable then reposts itself every 50 ms
            // until results end or its callbacks are removed.
            mHandler.postDelayed(mSearchRunnable, 600L);
        }
    }

    protected void stopSearch() {
        if (0L != mSearchHandle) {
            // The wait dialog is hidden only when a search was open; the search is stopped before
            // its handle is closed.
            hideWaitDialog();
            NetClient.SFStopSearchFile(mSearchHandle);
            NetClient.SFCloseSearchFile(mSearchHandle);
            // Removing the runnable ends its self-reposting loop before the handle is cleared.
            mHandler.removeCallbacks(mSearchRunnable);
            mSearchHandle = 0L;
        }
    }

    @Override
    public void showMessage(String message) {
        // Only hides the wait dialog; the message text is not shown.
        hideWaitDialog();
    }

    /**
     * Runs on mHandler's thread. With an open handle, it drains results in one loop. 0 yields one
     * file record, 99 ends the listing, 100 ends with a finished toast. Any other code polls
     * again after 50 ms.
     */
    private class SearchRunnable implements Runnable {
        public void run() {
            boolean bContinue = false;
            if (0 != mSearchHandle) {
                while (true) {
                    // A fresh zero-filled 1024-byte buffer per record lets the scan below find
                    // where the text ends.
                    byte[] szFileInfo = new byte[1024];
                    Arrays.fill(szFileInfo, (byte) 0);
                    int nResult = NetClient.SFGetSearchFile(mSearchHandle, szFileInfo, 1024);
                    if (0 == nResult) {
                        int nLength = 0;
                        // nLength counts the bytes before the first 0, at most 1024; 37 text bytes
                        // followed by zeros give 37.
                        while (nLength < 1024) {
                            if (0 == szFileInfo[nLength])
                                break;
                            else
                                ++nLength;
                        }
                        byte[] szFileInfoEx = new byte[nLength];
                        System.arraycopy(szFileInfo, 0, szFileInfoEx, 0, nLength);
                        // Decoded with the platform default charset.
                        String sFileInfo = new String(szFileInfoEx);
                        // Fields by index: 0 name, 1 to 3 year, month and day, 4 and 5 begin and
                        // end time, 7 channel, 8 length, 9 type, 10 location, 11 server id; index
                        // 6 is not read. A record with fewer than 12 fields, or a non-numeric
                        // field among those parsed, throws here.
                        String szParser[] = sFileInfo.split(";");
                        RecordFile recordFile = new RecordFile();
                        // The raw bytes and their length are kept beside the parsed fields.
                        recordFile.setOrginalFileInfo(szFileInfo, nLength);
                        recordFile.setFileInfo(sFileInfo);
                        recordFile.setDevIdno(mDeviceId);
                        recordFile.setName(szParser[0]);
                        recordFile.setYear(Integer.parseInt(szParser[1]));
                        recordFile.setMonth(Integer.parseInt(szParser[2]));
                        recordFile.setDay(Integer.parseInt(szParser[3]));
                        recordFile.setBeginTime(Integer.parseInt(szParser[4]));
                        recordFile.setEndTime(Integer.parseInt(szParser[5]));
                        recordFile.setChn(Integer.parseInt(szParser[7]));
                        recordFile.setFileLength(Integer.parseInt(szParser[8]));
                        recordFile.setFileType(Integer.parseInt(szParser[9]));
                        recordFile.setLocation(Integer.parseInt(szParser[10]));
                        recordFile.setSvrId(Integer.parseInt(szParser[11]));
                        recordFile.setIsPlaying(false);
                        mFileList.add(recordFile);
                    } else {
                        if (99 == nResult) {
                            if (mFileList.size() > 0) {
                                // Orders by begin time, then by channel for equal times; records
                                // at begin 3600 on channels 2 and 1 sort channel 1 first.
                                Collections.sort(mFileList, new Comparator<RecordFile>() {
                                    public int compare(RecordFile lhs, RecordFile rhs) {
                                        int nSort = lhs.getBeginTime() - rhs.getBeginTime();
                                        if (0 == nSort) {
                                            nSort = lhs.getChn() - rhs.getChn();
                                        }
                                        return nSort;
                                    }
                                });
                            }

                            hideWaitDialog();
                            // An empty listing only shows a toast and leaves the handle open; the
                            // next search press closes it through stopSearch.
                            if (mFileList.size() == 0) {
                                toast("File is empty");
                            } else {
                                // The handle is closed before the list is handed on, and the list
                                // passed is the same field that the next startSearch clears.
                                stopSearch();
                                mPresent.showSearchVideoRecord(mFileList, mDeviceId);
                            }
                            break;
                        } else if (100 == nResult) {
                            stopSearch();
                            toast("Search Finished");
                            break;
                        } else {
                            // Any other code means no result is ready yet, so it retries in 50 ms
                            // and returns without reaching the checks below.
                            mHandler.postDelayed(mSearchRunnable, 50L);
                            return;
                        }
                    }
                }
                // Reached only after 99 or 100 ends the loop, so no repost follows.
                bContinue = true;
            }
            // It also reposts when no handle is open, every 50 ms, until its callbacks are
            // removed.
            if (false == bContinue) {
                mHandler.postDelayed(mSearchRunnable, 50L);
            }
        }
    }

    /**
     * One dialog serves three fields, and the mTimeTypePosition set before the call decides which
     * field the choice updates. A channel choice only changes its label; no search value is set
     * from it.
     */
    private void selectVideoType(final String title, final String[] itemData) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(title);
        dialog.setSingleChoiceItems(itemData, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                switch (mTimeTypePosition) {
                    case 0:
                        idFileLocation.setRightString(itemData[position]);
                        // First choice gives 1 and second gives 2, so the value sent to
                        // SFOpenSrchFile follows the label.
                        if (0 == position) {
                            mStoryType = 1;
                        } else if (1 == position) {
                            mStoryType = 2;
                        }
                        break;
                    case 1:
                        idPassageway.setRightString(itemData[position]);
                        break;
                    case 2:
                        idVideoType.setRightString(itemData[position]);
                        // Second choice gives 0, third gives 1, and the first choice (all) gives
                        // -1.
                        if (1 == position) {
                            mVideoRecordType = 0;
                        } else if (2 == position) {
                            mVideoRecordType = 1;
                        } else {
                            mVideoRecordType = -1;
                        }
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Stores the type so onDateSet knows which field the chosen time is for. The picker allows
     * 3650 days either side of now.
     */
    private void selectTimeDate(Type type) {
        mTimeType = type;
        mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("选择时间")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(true)
                .setMinMillseconds(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(365 * 10))
                .setMaxMillseconds(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(365 * 10))
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.theme_color))
                .setType(type)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.black))
                .setWheelItemTextSize(12)
                .build();

        mDialogAll.show(getSupportFragmentManager(), "all");
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // The date branch checks only the type, so it applies whatever mTimeTypePosition holds;
        // the time branches also need position 3 or 4.
        if (Type.YEAR_MONTH_DAY == mTimeType) {
            mYearTime = Integer.parseInt(DateUtil.formatDate(millseconds, "yyyy"));
            mMonthTime = Integer.parseInt(DateUtil.formatDate(millseconds, "MM"));
            mDayTime = Integer.parseInt(DateUtil.formatDate(millseconds, "dd"));
            String yyyy_mm_dd = DateUtil.formatDate(millseconds, "yyyy-MM-dd");
            idTimeDate.setRightString(yyyy_mm_dd);
        } else if (Type.HOURS_MINS == mTimeType && 3 == mTimeTypePosition) {
            try {
                SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
                String date = dfs.format(millseconds);
                // Formatting the chosen time as a date and parsing it back gives local midnight of
                // that day, so the difference is seconds since midnight; 08:30 gives 8 * 3600 + 30
                // * 60 = 30600.
                mDayStartTime = (int) ((millseconds - dfs.parse(date).getTime()) / 1000L);
                String startHourMin = DateUtil.formatDate(millseconds, "HH:mm");
                idTimeStart.setRightString(startHourMin);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (Type.HOURS_MINS == mTimeType && 4 == mTimeTypePosition) {
            try {
                SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
                String date = dfs.format(millseconds);
                // Same calculation for the end; choosing 23:59 gives 86340, just under the 86400
                // default.
                mDayEndTime = (int) ((millseconds - dfs.parse(date).getTime()) / 1000L);
                String endHourMin = DateUtil.formatDate(millseconds, "HH:mm");
                idTimeEnd.setRightString(endHourMin);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The search is closed while the handle and handler still exist, then any pending posts
        // are dropped.
        stopSearch();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_video_record;
    }
}
