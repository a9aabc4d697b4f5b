/*
 * Lists the log entries of one lock, page by page, for the lock and user ids passed in as extras.
 * Every load goes through requstSearchLogInfo, which sends page, beginTime and endTime. On success
 * it appends to logList, building a new adapter on page 1 and refreshing the existing one on later
 * pages. Pull-to-refresh, the radio-group ranges and the date picker opened from the toolbar menu
 * each reset page to 1 and swap in a new list before loading, while load-more only advances page.
 * Tapping a row shows that entry in a detail dialog, and an expired login ends in a dialog that
 * exits the app.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.security_lock.adapter.SearchLogAdapter;
import com.pritaza.jganzhiyun.module.security_lock.entity.LogInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;
import com.pritaza.jganzhiyun.widget.CustomProgressDialog;
import com.pritaza.jganzhiyun.widget.pullableview.PullToRefreshLayout;
import com.pritaza.jganzhiyun.widget.pullableview.PullableListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 查询日志
 */
public class SearchLockLogActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Lock whose logs are fetched, taken from "lock_id" and defaulting to 0 when absent.
     */
    private int lockId;
    /**
     * Lower and upper time bounds sent with every request. They are null until a range is picked,
     * set to "" by some radio choices, and otherwise hold "date 00:00:00" and "date 23:59:59"
     * strings.
     */
    private String beginTime;
    private String endTime;
    private PullableListView lvSearchLog;
    private int userId;
    private DatePickerDialog datePickerDialog;
    private Calendar calendar;
    /**
     * Created on each page-1 success over the logList of that moment. Later pages only notify it,
     * so a load-more needs an earlier page-1 success to have set it.
     */
    private SearchLogAdapter adapter;
    /**
     * Log detail dialog. It stays non-null while showing, so further row taps are ignored until it
     * is closed with its button.
     */
    private CustomDialogSingle dialogs;
    /**
     * Expired-login dialog, built on the first 1000 answer and reused after that.
     */
    private CustomDialogSingle dialogin;
    //设置从第几页开始数据
    private int page = 1;
    /**
     * Rows of all pages loaded since the last reset. Resets replace the list object instead of
     * clearing it, so the adapter keeps showing the old rows until the next page-1 success.
     */
    private List<LogInfo.LogsBean> logList = new ArrayList<>();
    private RadioGroup rgLog;
    private RadioButton rbAll;
    /**
     * Loading spinner shown only by initData; the first response or error dismisses it and sets it
     * to null.
     */
    private CustomProgressDialog progressDialog;


    @Override
    public void initView(Bundle savedInstanceState) {
        setTbTitle("锁具日志");
        setTbMenuTitle(getString(R.string.log_search));
        setTbMenuBackground(R.drawable.order_selector);
        PullToRefreshLayout pullToRefreshLayout = findViewById(R.id.pl_search_log);
        lvSearchLog = findViewById(R.id.lv_search_log);
        pullToRefreshLayout.setOnRefreshListener(new MyListener());
        lvSearchLog.setOnItemClickListener(this);
        rgLog = findViewById(R.id.rg_log);
        rbAll = findViewById(R.id.rb_all);
        rgLog.setOnCheckedChangeListener(this);
    }

    @Override
    public void initData() {
        lockId = getIntent().getIntExtra("lock_id", 0);
        userId = getIntent().getIntExtra("userId", 0);
        // The null check keeps a repeated initData call from stacking a second spinner while one
        // is open.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this, "正在加载");
            progressDialog.show();
        }
        // Null means the request did not come from a pull gesture, so the callbacks finish no
        // pull. beginTime and endTime are still null at this point.
        requstSearchLogInfo(null);
    }

    @Override
    protected void onClickMenu() {
        // The menu opens a date picker, and picking a date limits the search to that single day.
        showDateDailog();
    }

    @Override
    public void onClick(View view) {
        // Only delegates to BaseActivity; this class adds no click handling of its own.
        super.onClick(view);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Guards against taps when no rows are loaded, since the position indexes logList
        // directly.
        if (logList.size() < 1) {
            return;
        }
        View dview = LayoutInflater.from(SearchLockLogActivity.this).inflate(R.layout.log_info_dialog, null);
        TextView tvName = dview.findViewById(R.id.tv_task_executor);
        TextView tvTaskName = dview.findViewById(R.id.tv_task_name);
        TextView tvLockName = dview.findViewById(R.id.tv_lock_name);
        TextView tvKeyName = dview.findViewById(R.id.tv_key_name);
        TextView tvType = dview.findViewById(R.id.tv_operation_type);
        TextView tvState = dview.findViewById(R.id.tv_state);
        TextView tvTime = dview.findViewById(R.id.tv_operation_time);
        TextView tvUploadTime = dview.findViewById(R.id.tv_upload_time);
        tvName.setText(logList.get(i).getLogs_user_name());
        tvTaskName.setText(logList.get(i).getTask_Name());
        tvLockName.setText(logList.get(i).getLogs_locks_name());
        tvKeyName.setText(logList.get(i).getLogs_keys_name());
        tvType.setText(logList.get(i).getLogs_task_type());
        tvState.setText(logList.get(i).getLogs_status());
        tvTime.setText(logList.get(i).getOperation_time());
        tvUploadTime.setText(logList.get(i).getLogs_upload_time());

        // A dialog is built only when none is open; dview is inflated first regardless, so a tap
        // while one is open just discards it.
        if (dialogs == null) {
            CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(SearchLockLogActivity.this);
            builder.setTitle("日志详情")
                    .setContentView(dview)
                    .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // Clearing the field here is what lets the next tap build a new
                            // dialog.
                            dialogs = null;
                        }
                    });
            dialogs = builder.create();
            dialogs.show();

        }
    }

    /**
     * 查询日志
     */
    private void requstSearchLogInfo(final PullToRefreshLayout pullToRefreshLayout) {
        // Each request goes out with the current page and bounds. The layout passed in is used
        // only to end that pull gesture, and it is null for requests started by code.
        AccountRequest.searchLockLogInfo(lockId, userId, page, beginTime, endTime, new Response.Listener<LogInfo>() {
            @Override
            public void onResponse(LogInfo info) {
                // The first answer dismisses the spinner; later answers find the field null.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (info == null) {
                    // A null body counts as a failure, so a failed load-more steps page back
                    // through finishPull.
                    finishPull(pullToRefreshLayout, 1);
                    toast("数据错误");
                    return;
                }
                if (info.getMessage() == 1) {
                    finishPull(pullToRefreshLayout, 0);
                    // An empty page after the first only shows a toast and steps back a page, so
                    // the next load-more asks for it again. logList and the adapter are left untouched.
                    if (page > 1 && (info.getLogs() == null || info.getLogs().size() <= 0)) {
                        toast("无更多内容");
                        page--;
                        return;
                    }
                    // On page 1 a null list still falls through and creates an adapter, showing an
                    // empty list.
                    if (info.getLogs() != null) {
                        logList.addAll(info.getLogs());
                    }
                    if (page > 1) {
                        adapter.notifyDataSetChanged();
                    } else {
                        // A new adapter is needed here because resets swap in a new logList, and
                        // notifying the old adapter would not show the new list.
                        adapter = new SearchLogAdapter(SearchLockLogActivity.this, logList);
                        lvSearchLog.setAdapter(adapter);
                    }
                } else if (info.getMessage() == 1000) {
                    finishPull(pullToRefreshLayout, 1);
                    // The expired-login dialog is created once and never nulled, so it is never
                    // stacked; each 1000 answer shows it again. Confirming it exits the whole application.
                    if (dialogin == null) {
                        View view = LayoutInflater.from(SearchLockLogActivity.this).inflate(R.layout.key_connet, null);
                        TextView key_connet = view.findViewById(R.id.key_connet);
                        key_connet.setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(SearchLockLogActivity.this);
                        builder.setTitle("提示")
                                .setContentView(view)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        BaseApplication.getInstance().exit();
                                    }
                                });
                        dialogin = builder.create();
                    }
                    dialogin.show();
                } else {
                    finishPull(pullToRefreshLayout, 1);
                    toast("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // Any Volley error is handled like a failed answer: a toast, then ending the pull
                // with 1, which steps page back for a load-more.
                toast("请求失败");
                finishPull(pullToRefreshLayout, 1);
            }
        });
    }

    /** Ends the pull that asked, 0 on success and 1 on failure; a failed load-more steps back a page. */
    private void finishPull(PullToRefreshLayout pullToRefreshLayout, int result) {
        if (pullToRefreshLayout == null) {
            return;
        }
        // The page number decides which gesture is ending: page 1 came from a refresh, and above 1
        // from a load-more whose onLoadMore already raised page.
        if (page == 1) {
            pullToRefreshLayout.refreshFinish(result);
        } else {
            pullToRefreshLayout.loadmoreFinish(result);
            if (result != 0) {
                page--;
            }
        }
    }

    private void showDateDailog() {
        // The picker opens on today's date.
        calendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // clearCheck makes the radio group report checkedId -1, which matches no case in
                // onCheckedChanged, so no second request is sent.
                rgLog.clearCheck();
                // DatePicker months are 0-based, hence the +1. The parts are not zero-padded, so
                // March 5 of year Y becomes "Y-3-5", unlike getTime's "yyyy-MM-dd".
                String date = year + "-" + (month + 1) + "-" + dayOfMonth;
                beginTime = date + " " + "00:00:00";
                endTime = date + " " + "23:59:59";
                page = 1;
                logList = new ArrayList<>();
                requstSearchLogInfo(null);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    //下拉刷新和上拉加载实现
    private class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Refresh starts over at page 1 with a fresh list, so the reloaded rows are not
            // appended to the old ones.
            page = 1;
            logList = new ArrayList<>();
            requstSearchLogInfo(pullToRefreshLayout);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // Load-more raises page before the request; finishPull or the empty-page branch lowers
            // it again if nothing new arrives.
            page++;
            requstSearchLogInfo(pullToRefreshLayout);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_all:
                // The rb_all branch loads only while that button is checked, whereas the other
                // ranges load on any change to them.
                if (rbAll.isChecked()) {
                    beginTime = "";
                    endTime = "";
                    page = 1;
                    logList = new ArrayList<>();
                    requstSearchLogInfo(null);
                }
                break;
            case R.id.rb_earlier:
                // This range has no upper day bound of its own and ends at 00:00:00 eight days
                // back; with today the 20th, it ends at the 12th 00:00:00.
                beginTime = "";
                endTime = getTime(8);
                page = 1;
                logList = new ArrayList<>();
                requstSearchLogInfo(null);
                break;
            case R.id.rb_5_7:
                // This range covers whole days from seven to five days back; with today the 20th,
                // it runs from the 13th 00:00:00 to the 15th 23:59:59.
                beginTime = getTime(7);
                endTime = getTimes(5);
                page = 1;
                logList = new ArrayList<>();
                requstSearchLogInfo(null);
                break;
            case R.id.rb_2_4:
                // With today the 20th, this range runs from the 16th 00:00:00 to the 18th
                // 23:59:59.
                beginTime = getTime(4);
                endTime = getTimes(2);
                page = 1;
                logList = new ArrayList<>();
                requstSearchLogInfo(null);
                break;
            case R.id.rb_yesterday:
                // Both bounds come from the same day, giving yesterday from 00:00:00 to 23:59:59.
                beginTime = getTime(1);
                endTime = getTimes(1);
                page = 1;
                logList = new ArrayList<>();
                requstSearchLogInfo(null);
                break;
        }
    }


    /**
     * 得到几天前的时间
     */
    private String getTime(int day) {
        Calendar c = Calendar.getInstance();
        Date date = null;
        // A lenient Calendar carries a day below 1 into the previous month; on the 3rd with day 7,
        // the field becomes -4, which resolves to the 26th of a 30-day previous month.
        c.set(Calendar.DATE, c.get(Calendar.DATE) - day);
        date = c.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // This gives the start-of-day bound; getTimes builds the matching end-of-day bound using
        // the same day arithmetic.
        String time = sdf.format(date) + " " + "00:00:00";
        MyLog.i(TAG, "DATE=" + time);
        return time;
    }

    /**
     * 得到几天前的时间
     */
    private String getTimes(int day) {
        Calendar c = Calendar.getInstance();
        Date date = null;
        c.set(Calendar.DATE, c.get(Calendar.DATE) - day);
        date = c.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String time = sdf.format(date) + " " + "23:59:59";
        MyLog.i(TAG, "DATE=" + time);
        return time;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_search_lock_log;
    }

}
