package com.pritaza.jganzhiyun.module.security_lock.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.security_lock.adapter.AuditTaskListAdapter;
import com.pritaza.jganzhiyun.module.security_lock.entity.AreaInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.AuditTaskInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.MessagequqeInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.ResultCodeInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.DeviceUtils;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 任务审核列表
 */
public class AuditTaskActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private String TAG = "AuditTaskActivity";

    private int page = 1;

    private SwipeRefreshLayout idRefreshLayout;
    private RecyclerView idRecyclerView;
    private int userId;
    private AuditTaskListAdapter adapter;
    private CustomDialogSingle dialogin;

    private OptionsPickerView<String> pvOptions;

    List<String> areaList1 = new ArrayList<>();
    List<List<String>> areaList2 = new ArrayList<>();
    List<List<List<String>>> areaList3 = new ArrayList<>();

    List<String> area2;
    List<String> area3;

    List<List<String>> area3s;


    private AreaInfo mAreaInfo;

    @Override
    public void initView(Bundle savedInstanceState) {

        setTbTitle(getString(R.string.task_audit));
        setTbMenuTitle(getString(R.string.regional_screening));
        setTbMenuBackground(R.drawable.order_selector);

        idRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_refresh_layout);

        idRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));

        idRecyclerView = (RecyclerView) findViewById(R.id.id_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        idRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new AuditTaskListAdapter();
        idRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);


        idRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                argCode = "";
                auditRequst();
            }
        });

        registerReceivers();
        areaSelector();

    }

    @Override
    public void initData() {
        userId = getIntent().getIntExtra("userId", 0);


        try {
            int messActionId = getIntent().getIntExtra("messageId", 0);
            if (messActionId > 0) {
                requstReadMsg(messActionId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        showWaitDialog();
        auditRequst();
    }


    private String argCode = "";

    @Override
    protected void onClickMenu() {
        super.onClickMenu();
        showAreaSelector(mAreaInfo);
    }

    private String argCode1 = "";
    private String argCode2 = "";

    private void showAreaSelector(final AreaInfo areaInfo) {
        // 区域数据尚未加载
        if (areaInfo == null) {
            return;
        }
        areaList1.clear();
        areaList2.clear();
        areaList3.clear();
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int option3, View v) {
                //返回的分别是三个级别的选中位置
                String areaName1 = areaList1.get(options1);
                String areaName2 = areaList2.get(options1).get(options2);
                String AreaName3 = areaList3.get(options1).get(options2).get(option3);
                MyLog.i(TAG, "areaName1=" + areaName1);
                MyLog.i(TAG, "areaName2=" + areaName2);
                MyLog.i(TAG, "areaName3=" + AreaName3);


                for (int i = 0; i < areaInfo.getArea().size(); i++) {
                    if (areaInfo.getArea().get(i).getArea_name().equals(areaName1)) {
                        argCode1 = areaInfo.getArea().get(i).getArea_code();
                        for (int N = 0; N < areaInfo.getArea().get(i).getSecond_area().size(); N++) {
                            String[] areaNames2 = areaInfo.getArea().get(i).getSecond_area().get(N).getArea_name().split("/");
                            String areaName2S = areaNames2[areaNames2.length - 1];
                            argCode2 = areaInfo.getArea().get(i).getSecond_area().get(N).getArea_code().equals("0") ? argCode1 : areaInfo.getArea().get(i).getSecond_area().get(N).getArea_code();
                            if (areaName2S.equals(areaName2)) {
                                for (int M = 0; M < areaInfo.getArea().get(i).getSecond_area().get(N).getThird_area().size(); M++) {
                                    String[] areaNameS = areaInfo.getArea().get(i).getSecond_area().get(N).getThird_area().get(M).getArea_name().split("/");

                                    if (areaNameS[areaNameS.length - 1].equals(AreaName3)) {
                                        argCode = areaInfo.getArea().get(i).getSecond_area().get(N).getThird_area().get(M).getArea_code().equals("0") ? argCode2 : areaInfo.getArea().get(i).getSecond_area().get(N).getThird_area().get(M).getArea_code();
                                    }
                                }
                            }
                        }
                    }
                }
                page = 1;
                showWaitDialog();
                auditRequst();
            }
        }).setCyclic(false, false, false)
                .build();
        for (int i = 0; i < areaInfo.getArea().size(); i++) {
            areaList1.add(areaInfo.getArea().get(i).getArea_name());
            area2 = new ArrayList<>();
            area3s = new ArrayList<>();
            for (int j = 0; j < areaInfo.getArea().get(i).getSecond_area().size(); j++) {
                String[] areaName2s = areaInfo.getArea().get(i).getSecond_area().get(j).getArea_name().split("/");
                String areaName2S = areaName2s[areaName2s.length - 1];
                area2.add(areaName2S);
                area3 = new ArrayList<>();
                for (int Z = 0; Z < areaInfo.getArea().get(i).getSecond_area().get(j).getThird_area().size(); Z++) {
                    String[] areaNames3 = areaInfo.getArea().get(i).getSecond_area().get(j).getThird_area().get(Z).getArea_name().split("/");
                    String areaName3s = areaNames3[areaNames3.length - 1];
                    area3.add(areaName3s);
                }
                area3s.add(area3);
            }
            areaList3.add(area3s);
            areaList2.add(area2);
        }


        pvOptions.setPicker(areaList1, areaList2, areaList3);
        pvOptions.setSelectOptions(0, 0, 0);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pvOptions.getDialogContainerLayout().getLayoutParams();
        layoutParams.bottomMargin = DeviceUtils.getNavigationBarHeight(this);
        pvOptions.getDialogContainerLayout().setLayoutParams(layoutParams);
        pvOptions.show();


    }

    private void areaSelector() {
        Response.Listener<AreaInfo> resultListener = new Response.Listener<AreaInfo>() {
            @Override
            public void onResponse(AreaInfo areaInfo) {
                if (areaInfo == null) {
                    toast("数据错误");
                    return;
                }
                if (areaInfo.getMessage() == 1) {

                    mAreaInfo = areaInfo;
                } else if (areaInfo.getMessage() == 1000) {
                    if (dialogin == null) {
                        View view = LayoutInflater.from(AuditTaskActivity.this).inflate(R.layout.key_connet, null);
                        TextView key_connet = (TextView) view.findViewById(R.id.key_connet);
                        key_connet.setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder customBuilder = new CustomDialogSingle.Builder(AuditTaskActivity.this);
                        customBuilder.setTitle("提示")
                                .setContentView(view)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        BaseApplication.getInstance().exit();
                                    }
                                });

                        dialogin = customBuilder.create();
                    }
                    dialogin.show();

                } else {
                    toast("请求失败");
                    return;
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                MyLog.e(TAG, "网络异常");
            }
        };
        AccountRequest.getAreaInfo(resultListener, errorListener);
    }

    private void requstReadMsg(int messActiveId) {

        Response.Listener<ResultCodeInfo> resultListener = new Response.Listener<ResultCodeInfo>() {
            @Override
            public void onResponse(ResultCodeInfo resultCodeInfo) {
                if (resultCodeInfo == null) {
                    toast("数据错误");
                    return;
                }
                if (resultCodeInfo.message == 1) {
                    allMsgCount();
                    MyLog.i(TAG, "已读");
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
        AccountRequest.readPushMessage(userId, messActiveId, resultListener, errorListener);
    }

    private void allMsgCount() {
        Response.Listener<MessagequqeInfo> resultListener = new Response.Listener<MessagequqeInfo>() {
            @Override
            public void onResponse(MessagequqeInfo messagequqeInfo) {
                if (messagequqeInfo == null) {
                    toast("数据错误");
                    return;
                }
                if (messagequqeInfo.getMessage() == 1) {
                    //未读消息数
                    int unreadCount = messagequqeInfo.getUnread_count();

                    //设置桌面图标未读消息数
                    ShortcutBadger.applyCount(AuditTaskActivity.this, unreadCount);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.i(TAG, " pushMessageList  VolleyError 请求异常");
            }
        };
        AccountRequest.pushMessageList(userId, 1, resultListener, errorListener);
    }


    private void auditRequst() {
        Response.Listener<AuditTaskInfo> resultListener = new Response.Listener<AuditTaskInfo>() {
            @Override
            public void onResponse(AuditTaskInfo auditTaskInfo) {
                hideWaitDialog();
                if (idRefreshLayout != null) {
                    idRefreshLayout.setRefreshing(false);
                }
                if (auditTaskInfo == null) {
                    toast("数据错误");
                    return;
                }
                if (auditTaskInfo.getMessage() == 1) {
                    adapter.setNewData(auditTaskInfo.getTask());

                } else if (auditTaskInfo.getMessage() == 1000) {
                    if (dialogin == null) {
                        View view = LayoutInflater.from(AuditTaskActivity.this).inflate(R.layout.key_connet, null);
                        TextView key_connet = (TextView) view.findViewById(R.id.key_connet);
                        key_connet.setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder customBuilder = new CustomDialogSingle.Builder(AuditTaskActivity.this);
                        customBuilder.setTitle("提示")
                                .setContentView(view)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        BaseApplication.getInstance().exit();
                                    }
                                });

                        dialogin = customBuilder.create();
                    }
                    dialogin.show();

                } else {
                    toast("请求失败");
                    return;
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                toast("请求失败!");
                hideWaitDialog();
            }
        };
        AccountRequest.uncheckedTask(userId, argCode, resultListener, errorListener);
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AuditTaskInfo.TaskBean info = (AuditTaskInfo.TaskBean) adapter.getItem(position);
        if (info == null) {
            return;
        }
        Intent intent = new Intent(this, AuditInfoActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("auditTaskInfo", info);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_audit_task;
    }

    private void registerReceivers() {
        LocalBroadcastManager.getInstance(this).registerReceiver(audiTaskStatusChangeReceiver, audiTaskGattUpdateIntentFilter());
    }

    /**
     * 状态改变监听广播
     */
    private final BroadcastReceiver audiTaskStatusChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            switch (action) {
                case "com.example.onlock.application.REFRESHVIEW_AUDITASK":
                    auditRequst();
                    break;
            }
        }
    };

    private static IntentFilter audiTaskGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.onlock.application.REFRESHVIEW_AUDITASK");
        return intentFilter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(audiTaskStatusChangeReceiver);
    }
}
