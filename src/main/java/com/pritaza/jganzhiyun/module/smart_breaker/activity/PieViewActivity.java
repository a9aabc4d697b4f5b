/*
 * Shows how the selected breaker's load is split across its nodes, as a pie chart with a matching
 * list, over a chosen date range. initData asks AccountRequest.findSmartSwitchLoads for the loads
 * of Constants.swichMac between mStartTime and mEndTime. It gives each node a random color and
 * passes the same colors to both the chart and the adapter, so slices and rows line up. Tapping
 * the toolbar title opens a range picker; its result replaces both times, retitles the bar and
 * calls initData again. No request is made unless a MAC is set and SmartBreakerActivity.swichList
 * is non-empty.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.security_lock.entity.PieElecInfo;
import com.pritaza.jganzhiyun.module.smart_breaker.adapter.PieViewAdapter;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.AppUtils;
import com.pritaza.jganzhiyun.util.ColorUtils;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.DateUtil;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.widget.DatePickerWithdrawalPopWin;
import com.pritaza.jganzhiyun.widget.PieChartView;

import java.util.ArrayList;
import java.util.List;

public class PieViewActivity extends BaseActivity implements PieChartView.OnItemClickListener {

    private PieChartView pieChartView;
    private PieViewAdapter pieViewAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Both bounds start at DateUtil's current-month value, so the first load covers a single
     * month.
     */
    private String mStartTime = DateUtil.getMonth();
    private String mEndTime = DateUtil.getMonth();
    /**
     * Sent as the date type on every request; nothing in this class changes it, including after a
     * new range is picked.
     */
    private String mDateType = "month";
    private DatePickerWithdrawalPopWin pickerPopWin;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Matches the initial mStartTime and mEndTime, so the title reflects the range of the
        // first query.
        setTbTitle(DateUtil.getMonth()+"至" + DateUtil.getMonth());
        pieChartView = (PieChartView)findViewById(R.id.pie_chart);
        // The radius is set in pixels, converted from 80dp so the chart keeps the same physical
        // size across screen densities.
        pieChartView.setRadius(AppUtils.dp2px(this, 80));
        pieChartView.setOnItemClickListener(this);
        mRecyclerView = findViewById(R.id.id_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        pieViewAdapter = new PieViewAdapter();
        mRecyclerView.setAdapter(pieViewAdapter);

    }

    @Override
    public void initData() {

        // Both the shared MAC and SmartBreakerActivity's breaker list must be present; otherwise
        // the user is only asked to pick a breaker.
        if (!TextUtils.isEmpty(Constants.swichMac) && SmartBreakerActivity.swichList != null && SmartBreakerActivity.swichList.size() != 0) {

            AccountRequest.findSmartSwitchLoads(Constants.swichMac, mDateType, mStartTime, mEndTime,
                    new Response.Listener<PieElecInfo>() {
                        @Override
                        public void onResponse(PieElecInfo bean) {
                            // Code 1 carries data; 1000 is treated as an expired login, and any
                            // other code shows the server text.
                            if (bean.getMessage() == 1) {
                                PieElecInfo.DataBean data = bean.getData();
                                data.getMain_load();
                                List<PieElecInfo.DataBean.NodeLoadsBean> nodeLoadsBeanList = data.getNode_loads();
                                List<PieChartView.PieEntry> pieEntries = new ArrayList<>();
                                // Each node gets a fresh random color on every load, stored on its
                                // bean so PieViewAdapter can draw the same color as the slice.
                                // Entry i and list row i describe the same node. As a result,
                                // colors change each time the data reloads.
                                for (int i = 0; i < nodeLoadsBeanList.size(); i++) {
                                    int randIntColor = ColorUtils.getRandIntColor();
                                    nodeLoadsBeanList.get(i).setColor(randIntColor);
                                    pieEntries.add(new PieChartView.PieEntry((float) nodeLoadsBeanList.get(i).getLoad(), randIntColor, false));
                                }

                                // The chart and the adapter are updated from the same list in the
                                // same order, which keeps slices and rows matched.
                                pieChartView.setPieEntries(pieEntries);
                                pieViewAdapter.setNewData(nodeLoadsBeanList);
                            } else if (bean.getMessage() == 1000) {
                                toast("登录信息已失效，请重新登录");
                            } else {
                                toast(bean.getMessageText());
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network failure only shows a toast; the chart and list keep
                            // whatever they showed before.
                            toast("网络异常");
                        }
                    });
        } else {
            toast("请选择断路器");
        }

    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, so any click handling in BaseActivity still applies before the
        // title case is checked.
        super.onClick(v);
        switch (v.getId()) {
            // Tapping the toolbar title opens the date-range picker.
            case R.id.toolbar_title:
                onTitleDateOnClick();
                break;
        }
    }

    @Override
    public void onItemClick(int which) {

    }

    private void onTitleDateOnClick() {
        // The picker is built once and reused. Its listener and styling are set only on the first
        // tap; later taps just show it again.
        if (pickerPopWin == null) {
            pickerPopWin = new DatePickerWithdrawalPopWin.Builder(this, new DatePickerWithdrawalPopWin.OnDatePickedListener() {
                @Override
                public void onDatePickCompleted(String startTime, String endTime) {
                    // The picker's start and end strings are passed to the request unchanged.
                    MyLog.d(TAG, "startTime：" + startTime + "endTime：" + endTime);
                    mStartTime = startTime;
                    mEndTime = endTime;
                    setTbTitle(startTime + "至" + endTime);
                    // Reloads with the new range; the date type stays "month".
                    initData();
                }
            })
                    .textConfirm(this.getResources().getString(R.string.date_pick_ok)) //text of confirm button
                    .textCancel(this.getResources().getString(R.string.date_pick_cancel)) //text of cancel button
                    .btnTextSize(16) // button text size
                    .viewTextSize(45) // pick view text size
                    .colorCancel(this.getResources().getColor(R.color.light_blue)) //color of cancel button
                    .colorConfirm(this.getResources().getColor(R.color.light_blue))//color of confirm button
                    .minYear(2012) //min year in loop
                    .maxYear(2050) // max year in loop
                    .showDayMonthYear(true) // shows like dd mm yyyy
                    .dateChose(DateUtil.getCurrentDate()) // date chose when init popwindow
                    .build();
        }
        // Shown on every tap, whether the picker was just built or reused.
        pickerPopWin.showPopWin(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_pie_view;
    }


}
