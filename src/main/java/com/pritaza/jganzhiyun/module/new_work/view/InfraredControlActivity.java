/*
 * Lists the infrared commands stored for one device and lets the user learn a new one, send one,
 * or delete one. The device (a serialized IntellectSwitchBean.DataBean) and the user id come from
 * intent extras. The list request uses the device's getId(), learn and send use its getDeviceId(),
 * and delete uses the command's own id. A tap asks for confirmation and then sends the command. A
 * long press asks for confirmation and then deletes it, removing the row locally on success.
 * Learning only toasts the server's text, so the list changes only on the next load.
 */
package com.pritaza.jganzhiyun.module.new_work.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.new_work.adapter.GatewayControlAdapter;
import com.pritaza.jganzhiyun.module.new_work.entity.InfraredCommandBean;
import com.pritaza.jganzhiyun.module.new_work.entity.IntellectSwitchBean;
import com.pritaza.jganzhiyun.module.security_lock.entity.CommonInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;

import java.util.List;

/**
 * 功能:    红外命令学习
 */
public class InfraredControlActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener , BaseQuickAdapter.OnItemLongClickListener {

    private GatewayControlAdapter mAdapter;
    private SwipeRefreshLayout mRefreshLayout;

    private EditText etLearnCode;
    private EditText etLearnName;

    private int userId;
    /**
     * Device whose commands are shown. It must be in the intent, because initData and the learn
     * and send calls read it without a null check.
     */
    private IntellectSwitchBean.DataBean deviceInfo;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbTitle("红外命令学习");
        // Shown here and hidden by either callback of the initData request.
        showWaitDialog("正在加载...");

        deviceInfo = (IntellectSwitchBean.DataBean) getIntent().getSerializableExtra("device_info");
        userId = getIntent().getIntExtra("user_id",0);

        TextView btnLearn = findViewById(R.id.id_learn_btn);
        etLearnCode = findViewById(R.id.id_learn_code);
        etLearnName = findViewById(R.id.id_learn_name);
        btnLearn.setOnClickListener(this);

        mRefreshLayout = findViewById(R.id.id_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));

        // 设置List布局
        RecyclerView recyclerView = findViewById(R.id.id_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        mAdapter = new GatewayControlAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        // A pull reruns initData, which replaces the whole list through setNewData.
        mRefreshLayout.setOnRefreshListener(()-> initData());
    }

    @Override
    public void initData() {
        super.initData();
        AccountRequest.getInfraredCommandList(deviceInfo.getId(), userId, new Response.Listener<InfraredCommandBean>() {
            @Override
            public void onResponse(InfraredCommandBean infraredCommandBean) {
                mRefreshLayout.setRefreshing(false);
                hideWaitDialog();
                // Only message 1 replaces the list; any other code keeps the current rows and
                // shows the server's text.
                if (infraredCommandBean.getMessage() == 1) {
                    List<InfraredCommandBean.DataBean> data = infraredCommandBean.getData();
                    mAdapter.setNewData(data);
                } else {
                    toast(infraredCommandBean.getMessageText());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mRefreshLayout.setRefreshing(false);
                toast("网络请求异常");
                hideWaitDialog();
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_infrared_control;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Both fields are trimmed and must be non-empty; the first empty one shows a toast and
        // stops the request.
        if (view.getId() == R.id.id_learn_btn) {
            String commandNum = etLearnCode.getText().toString().trim();
            if (TextUtils.isEmpty(commandNum)) {
                toast("请输入命令号");
                return;
            }
            String commandName = etLearnName.getText().toString().trim();
            if (TextUtils.isEmpty(commandName)) {
                toast("请输入命令名称");
                return;
            }
            learnInfraredCommand(commandNum,commandName);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The dialog lambda captures this item, so the command sent is the one tapped, even if the
        // list changes before confirming.
        InfraredCommandBean.DataBean item = (InfraredCommandBean.DataBean) adapter.getItem(position);
        View contentView = LayoutInflater.from(this).inflate(R.layout.key_connet, null);
        TextView key_connet = contentView.findViewById(R.id.key_connet);
        key_connet.setText("确认要" + item.getCommandName() + "?");
        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(this);
        builder.setTitle("提示")
                .setContentView(contentView)
                .setPositiveButton("确定", (dialog, which) -> {
                    sendInfraredCommand(item);
                    dialog.dismiss();
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                });
        Dialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Deleting needs both the row position, to remove the row locally, and the item, whose
        // command id goes to the server.
        InfraredCommandBean.DataBean item = (InfraredCommandBean.DataBean) adapter.getItem(position);
        View contentView = LayoutInflater.from(this).inflate(R.layout.key_connet, null);
        TextView key_connet = contentView.findViewById(R.id.key_connet);
        key_connet.setText("确认要删除" + item.getCommandName() + "命令?");
        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(this);
        builder.setTitle("提示").setContentView(contentView)
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                })
                .setPositiveButton("确定", (dialog, which) -> {
                    deleteInfraredCommand(position, item);
                    dialog.dismiss();
                });
        Dialog dialog = builder.create();
        dialog.show();
        // Returns true, so the long press is reported as consumed.
        return true;
    }

    /**
     * 型红外管理添加命令接口 commandNum//命令号 commandName//命令名称
     */
    public void learnInfraredCommand(String commandNum,String commandName) {
        showWaitDialog();
        // commandNum must parse as an int: Integer.parseInt throws NumberFormatException on text
        // such as 12a, and the check in onClick only rules out empty input.
        AccountRequest.learnInfraredCommand(deviceInfo.getDeviceId(), Integer.parseInt(commandNum), commandName, userId, new Response.Listener<CommonInfo>() {
            @Override
            public void onResponse(CommonInfo commonInfo) {
                hideWaitDialog();
                // Both branches show the server's message text, and the list is not reloaded here.
                if (commonInfo.getMessage() == 1) {
                    toast(commonInfo.getMessageText());
                } else {
                    toast(commonInfo.getMessageText());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                toast("网络请求异常");
                hideWaitDialog();
            }
        });
    }

    /**
     * 型红外管理发送命令接口 commandNum//命令号
     */
    public void sendInfraredCommand(InfraredCommandBean.DataBean item) {
        // Sends the stored command number for this device. The reply only produces a toast of the
        // server's message, and the list is left as it is.
        AccountRequest.sendInfraredCommand(deviceInfo.getDeviceId(), item.getCommandNum(), userId, new Response.Listener<CommonInfo>() {
            @Override
            public void onResponse(CommonInfo commonInfo) {
                mRefreshLayout.setRefreshing(false);
                hideWaitDialog();
                if (commonInfo.getMessage() == 1) {
                    toast(commonInfo.getMessageText());
                } else {
                    toast(commonInfo.getMessageText());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                toast("网络请求异常");
                hideWaitDialog();
            }
        });
    }

    /**
     * 型红外管理删除命令接口 commandId//命令id
     */
    public void deleteInfraredCommand(int position, InfraredCommandBean.DataBean item) {
        AccountRequest.deleteInfraredCommand(item.getCommandId(), userId, new Response.Listener<CommonInfo>() {
            @Override
            public void onResponse(CommonInfo commonInfo) {
                // On success, the row at the position captured at long-press time is removed
                // without reloading the list; for example, deleting the third row calls remove(2).
                if (commonInfo.getMessage() == 1) {
                    mAdapter.remove(position);
                    toast(commonInfo.getMessageText());
                } else {
                    toast(commonInfo.getMessageText());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                toast("网络请求异常");
                hideWaitDialog();
            }
        });
    }

}
