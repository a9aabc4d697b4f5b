/*
 * Shows a paged list of messages for one message type and reacts to taps according to that type.
 * The userId, type string and moduleId come from the intent, and requsetMessageTypeList loads a
 * page for the shared page counter. Resume and pull-to-refresh reset the counter to 1, and
 * load-more increments it. A tap marks the message read on the server, then shows an alarm detail
 * dialog or opens a task screen chosen by the message type and moduleId. The toolbar menu marks
 * every message of the type as read and then reloads from page 1.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.app.LoginActivity;
import com.pritaza.jganzhiyun.module.security_lock.adapter.MessageTypeListAdapter;
import com.pritaza.jganzhiyun.module.security_lock.entity.MessageTypeListInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.ResultCodeInfo;
import com.pritaza.jganzhiyun.module.smart_breaker.activity.SecurityInformationMainActivity;
import com.pritaza.jganzhiyun.module.work_area.activity.WorkHomeActivity;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;

public class MessageInfoListActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private MessageTypeListAdapter mAdapter;
    /**
     * page is 1-based and shared by refresh, resume, load-more and read-all; a failed load-more
     * moves it back one step so the same page is asked for again.
     */
    private int page = 1, userId, moduleId;
    /**
     * The type string from the intent; it drives the title, each request, and the choice between
     * alarm dialog and task navigation.
     */
    private String types;
    private CustomDialogSingle dialogin;
    /**
     * Holds whichever info dialog is showing, either read-all or alarm detail, and guards both: a
     * new one is built only while it is null.
     */
    private CustomDialogSingle dialoginfo;

    @Override
    public void initView(Bundle savedInstanceState) {
        setTbMenuTitle("全部已读");
        mRefreshLayout = findViewById(R.id.id_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        mRecyclerView = findViewById(R.id.id_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MessageInfoListActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new MessageTypeListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // Binding the load-more listener to mRecyclerView makes the adapter call
        // onLoadMoreRequested when the user scrolls to the end.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);

        mRefreshLayout.setOnRefreshListener(() -> {
            // Refresh starts again at the first page, so the response is handled by setNewData,
            // which replaces the list rather than appending to it.
            page = 1;
            requsetMessageTypeList();
        });

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_recycler_view;
    }

    @Override
    public void initData() {
        userId = getIntent().getIntExtra("userId", 0);
        types = getIntent().getStringExtra("type");
        moduleId = getIntent().getIntExtra("moduleId", 0);
        // Four of the type strings share the same alarm title; any type not listed here, including
        // null, gets the generic title.
        if ("alarm_message".equals(types)) {
            setTbTitle("报警消息");
        } else if ("task_message".equals(types)) {
            setTbTitle("任务消息");
        } else if ("sms_alarm_message".equals(types)) {
            setTbTitle("报警消息");
        } else if ("camera_alarm_message".equals(types)) {
            setTbTitle("报警消息");
        } else if ("environment_alarm_message".equals(types)) {
            setTbTitle("报警消息");
        } else {
            setTbTitle("消息");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting to page 1 on each resume reloads only the first page and drops any pages
        // loaded earlier.
        page = 1;
        showWaitDialog("正在加载");
        requsetMessageTypeList();
    }

    /**
     * 请求消息列表
     */
    private void requsetMessageTypeList() {
        AccountRequest.pushMessageInfo(userId, types, page, moduleId, new Response.Listener<MessageTypeListInfo>() {
            @Override
            public void onResponse(MessageTypeListInfo response) {
                hideWaitDialog();
                // Both the refresh spinner and the wait dialog are cleared before anything else,
                // so neither is left showing whichever way the response turns out.
                mRefreshLayout.setRefreshing(false);
                if (response == null) {
                    toast("数据错误");
                    return;
                }
                if (response.getMessage() == 1) {
                    // The end of the data is detected only on later pages: for example, if page 3
                    // comes back null or empty, load-more ends and page stays at 3 until a refresh
                    // or resume sets it to 1.
                    if (page > 1 && (!(response.getMessages() != null && response.getMessages().size() > 0))) {
                        mAdapter.loadMoreEnd();
                        toast("无更多内容");
                        return;
                    }
                    if (page > 1) {
                        mAdapter.addData(response.getMessages());
                        mAdapter.loadMoreComplete();
                    } else {
                        // Page 1 replaces the whole list, and an empty first page is passed
                        // straight to setNewData.
                        mAdapter.setNewData(response.getMessages());
                    }
                } else if (response.getMessage() == 1000) {
                    if (dialogin == null) {
                        View viewexist = LayoutInflater.from(MessageInfoListActivity.this).inflate(R.layout.key_connet, null);
                        ((TextView) viewexist.findViewById(R.id.key_connet)).setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder aBuilder = new CustomDialogSingle.Builder(MessageInfoListActivity.this);
                        aBuilder.setTitle("提示")
                                .setContentView(viewexist)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        BaseApplication.getInstance().exit();

                                    }
                                });
                        dialogin = aBuilder.create();
                    }
                    dialogin.show();
                } else {
                    toast("请求失败");
                    // Only a failed load-more rolls back: for example, page 2 failing sets page to
                    // 1, and the next load-more asks for page 2 again; a failed page 1 leaves the
                    // current list alone.
                    if (page > 1) {
                        page--;
                        mAdapter.loadMoreFail();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideWaitDialog();
                mRefreshLayout.setRefreshing(false);
                // This is the same rollback as for a bad result code, so the page counter never
                // stays ahead of the data actually shown.
                if (page > 1) {
                    page--;
                    mAdapter.loadMoreFail();
                }
                toast("网络请求异常");
            }
        });


    }

    @Override
    protected void onClickMenu() {
        // While dialoginfo is non-null, pressing the menu does nothing, so there is never a second
        // info dialog.
        if (dialoginfo == null) {
            View viewexist = LayoutInflater.from(MessageInfoListActivity.this).inflate(R.layout.key_connet, null);
            TextView viewById = viewexist.findViewById(R.id.key_connet);
            viewById.setText("标记消息为全部已读");
            viewById.setTextColor(Color.BLACK);
            CustomDialogSingle.Builder aBuilder = new CustomDialogSingle.Builder(MessageInfoListActivity.this);
            aBuilder.setTitle("提示")
                    .setContentView(viewexist)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Cleared on confirm so the menu can build a fresh dialog next time.
                            dialoginfo = null;
                            // This wait dialog is not hidden on the success path here; the
                            // requsetMessageTypeList call below hides it when its own response
                            // arrives.
                            showWaitDialog("正在加载");
                            AccountRequest.readAllMessage(userId, types, new Response.Listener<ResultCodeInfo>() {
                                @Override
                                public void onResponse(ResultCodeInfo response) {
                                    if (response == null) {
                                        hideWaitDialog();
                                        toast("数据错误");
                                        return;
                                    }
                                    if (response.getMessage() == 1) {
                                        toast("全部已读成功");
                                        // After marking all as read, the list reloads from page 1
                                        // so every row shows its new read state.
                                        page = 1;
                                        requsetMessageTypeList();
                                    } else if (response.getMessage() == 1000) {
                                        if (dialogin == null) {
                                            View viewexist = LayoutInflater.from(MessageInfoListActivity.this).inflate(R.layout.key_connet, null);
                                            ((TextView) viewexist.findViewById(R.id.key_connet)).setText("登录信息已失效，请重新登录");
                                            CustomDialogSingle.Builder aBuilder = new CustomDialogSingle.Builder(MessageInfoListActivity.this);
                                            aBuilder.setTitle("提示")
                                                    .setContentView(viewexist)
                                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            BaseApplication.getInstance().exit();
                                                        }
                                                    });
                                            dialogin = aBuilder.create();
                                        }
                                        dialogin.show();
                                    } else {
                                        // Failure paths must hide the wait dialog themselves,
                                        // because no reload follows them.
                                        hideWaitDialog();
                                        toast("请求失败");
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    hideWaitDialog();
                                    toast("网络请求异常");
                                }
                            });
                        }
                    });
            dialoginfo = aBuilder.create();
            dialoginfo.show();
        }

    }

    @Override
    public void onItemClick(final BaseQuickAdapter adapter, View view, final int position) {
        // The item is captured before the asynchronous read request, because the type-based
        // handling below runs at once and does not wait for the response.
        final MessageTypeListInfo.MessagesBean item = (MessageTypeListInfo.MessagesBean) adapter.getItem(position);
        //标记单条消息为已读
        AccountRequest.readPushMessage(userId, item.getMessage_id(), new Response.Listener<ResultCodeInfo>() {
            @Override
            public void onResponse(ResultCodeInfo response) {
                if (response == null) {
                    toast("数据错误");
                    return;
                }
                if (response.message == 1) {
                    MyLog.i(TAG, "已读");
                    // On success, the item at the same position is fetched again when the response
                    // arrives, flagged with read_flag 1, and the whole list is redrawn.
                    MessageTypeListInfo.MessagesBean messagesBean = (MessageTypeListInfo.MessagesBean) adapter.getItem(position);
                    messagesBean.setRead_flag(1);
                    adapter.notifyDataSetChanged();
                } else if (response.message == 1000) {//"登录信息已失效，请重新登录"
                    if (dialogin == null) {
                        View viewexist = LayoutInflater.from(MessageInfoListActivity.this).inflate(R.layout.key_connet, null);
                        ((TextView) viewexist.findViewById(R.id.key_connet)).setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder aBuilder = new CustomDialogSingle.Builder(MessageInfoListActivity.this);
                        aBuilder.setTitle("提示")
                                .setContentView(viewexist)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // On this path, unlike the other expired-login dialogs,
                                        // confirming first starts LoginActivity with CLEAR_TOP and
                                        // then exits the application.
                                        Intent intent = new Intent(MessageInfoListActivity.this, LoginActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        BaseApplication.getInstance().exit();
                                    }
                                });
                        dialogin = aBuilder.create();
                    }
                    dialogin.show();
                } else {
                    toast("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toast("网络请求异常");
            }
        });

        // Only these three alarm types show a detail dialog; all other types other than
        // task_message get nothing beyond the read request.
        if ("alarm_message".equals(types)|| "camera_alarm_message".equals(types)||"sms_alarm_message".equals(types)) {
            // If the read-all dialog or another alarm dialog is still open, this tap opens no new
            // dialog.
            if (dialoginfo == null) {
                String message_type = item.getMessage_type();
                // The fallback title for any message_type not matched below, including null.
                String title = "其他报警";
                if ("notification_gprs_lock_alarm".equals(message_type)) {
                    title = "GPRS锁报警";
                } else if ("notification_nblock_alarm".equals(message_type)) {
                    title = "NB锁报警";
                } else if ("notification_unlocked_alarm".equals(message_type)) {
                    title = "门锁未关报警";
                } else if ("notification_camera_alarm".equals(message_type)) {
                    title = "摄像头报警";
                } else if ("notification_smartswitch_alarm".equals(message_type)) {
                    title = " 智慧断路器报警";
                } else if ("notification_bluetooth_battery_alarm".equals(message_type)) {
                    title = "低电量报警";
                }
                String message_info = item.getMessage_info();
                View viewexist = LayoutInflater.from(MessageInfoListActivity.this).inflate(R.layout.key_connet, null);
                TextView viewById = viewexist.findViewById(R.id.key_connet);
                viewById.setText(message_info);
                viewById.setTextColor(Color.BLACK);
                CustomDialogSingle.Builder aBuilder = new CustomDialogSingle.Builder(MessageInfoListActivity.this);
                aBuilder.setTitle(title)
                        .setContentView(viewexist)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Clearing the field lets the next alarm tap or menu press build a
                                // new dialog.
                                dialoginfo = null;
                            }
                        });
                dialoginfo = aBuilder.create();
                dialoginfo.show();
            }
        } else if ("task_message".equals(types)) {
            String messageType = item.getMessage_type();
            // The five listed types fall through to the navigation below; any other type returns
            // here unless moduleId is 4. For example, an unlisted type with moduleId 2 opens
            // nothing, while the same type with moduleId 4 goes on to the final else branch.
            switch (messageType){
                case "notification_apply_task":
                case "notification_examine_task_success":
                case "notification_examine_task_refuse":
                case "notification_create_task":
                case "notification_smartswitch_leakage_check":
                    break;
                default:
                    if(moduleId != 4){
                        return;
                    }
            }

            if("notification_apply_task".equals(messageType)){
                Intent  intent  = new Intent(this, AuditTaskActivity.class);
                // The working-area flag is added only for module 4; other modules start
                // AuditTaskActivity without it.
                if (4 == moduleId) {
                    intent.putExtra("working_area_flag", "1");
                }
                intent.putExtra("userId", userId);
                startActivity(intent);
            } else if("notification_examine_task_success".equals(messageType) ||
                    "notification_create_task".equals(messageType)){
                Intent intent;
                // Module 4 goes to task management and other modules to the latest-mission screen,
                // and both receive type 2.
                if(moduleId == 4){
                    intent = new Intent(this, TaskManagementrActivity.class);
                } else {
                    intent = new Intent(this, LatestMissionActivity.class);
                }
                intent.putExtra("type", 2);
                intent.putExtra("userId", userId);
                startActivity(intent);
            } else if("notification_examine_task_refuse".equals(messageType)){
                // A refused task always goes to TaskManagementrActivity, whatever moduleId is.
                Intent intent = new Intent(this, TaskManagementrActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            } else if("notification_smartswitch_leakage_check".equals(messageType)){
                Intent intent;
                // Module 4 goes to the work home screen and any other module to the security
                // information screen.
                if(moduleId == 4){
                    intent = new Intent(this, WorkHomeActivity.class);//进工作板块
                } else {
                    intent = new Intent(this, SecurityInformationMainActivity.class);//安居板块
                }
                intent.putExtra("userId", userId);
                startActivity(intent);
            } else {
                // other task types only reach here from the work area module
                Intent intent = new Intent(this, WorkHomeActivity.class);
                // This branch starts WorkHomeActivity with no userId extra, unlike the other
                // branches.
                startActivity(intent);
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // page is advanced before the request; if the request fails, the callbacks step it back.
        page++;
        requsetMessageTypeList();
    }
}
