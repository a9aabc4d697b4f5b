/*
 * Shows the current user's message categories in a list and opens the detail list for a tapped
 * category. Each time the activity resumes, requestMessageList fetches the categories with the
 * userId and moduleId taken from the launching intent and replaces the adapter's data. A result
 * code of 1 fills the list, 1000 shows a one-button dialog that exits the application, and any
 * other code or a network error is only logged. A tap passes the same userId and moduleId on to
 * MessageInfoListActivity, along with the row's position and large type.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.security_lock.adapter.MessageQueueAdapter;
import com.pritaza.jganzhiyun.module.security_lock.entity.MessagequqeInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;

import java.util.List;

public class MessageCenterActivity extends BaseActivity implements View.OnClickListener,BaseQuickAdapter.OnItemClickListener {
    private RecyclerView rvMessage;
    private CustomDialogSingle dialogin;
    private int userId;
    private MessageQueueAdapter mAdapter;
    /**
     * Defaults to 0, the same fallback initData uses when the launching intent has no "moduleId"
     * extra; it is sent with every list request and forwarded on item clicks.
     */
    private int moduleId = 0;

    @Override
    public void initView(Bundle savedInstanceState) {
        setTbTitle(getString(R.string.message_info));
        rvMessage = (RecyclerView) findViewById(R.id.rv_message_main);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MessageCenterActivity.this);
        rvMessage.setLayoutManager(linearLayoutManager);
        mAdapter = new MessageQueueAdapter();
        rvMessage.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // Sent through LocalBroadcastManager, so only receivers registered with it inside this
        // process get this action.
        Intent intent = new Intent("com.example.onlock.application.NOTIFY_ALARM_SOUND");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_message_center;
    }

    @Override
    public void initData() {
        // Both ids fall back to 0 when the extra is missing, and that 0 is then sent to the server
        // as is.
        userId = getIntent().getIntExtra("userId", 0);
        moduleId = getIntent().getIntExtra("moduleId", 0);
    }


    @Override
    public void onResume() {
        // The list is refetched on every resume, including on returning from
        // MessageInfoListActivity, rather than only once at creation.
        super.onResume();
        showWaitDialog("正在加载");
        requestMessageList();
    }

    /**
     * 获取消息队列
     */
    private void requestMessageList() {
        AccountRequest.pushMessageList(userId,moduleId, new Response.Listener<MessagequqeInfo>() {
            @Override
            public void onResponse(MessagequqeInfo response) {
                hideWaitDialog();
                if (response == null) {
                    toast("数据错误");
                    return;
                }
                // The response's message field is a result code: 1 means success, 1000 means the
                // login has expired, and anything else is treated as failure.
                if (response.getMessage() == 1) {
                    List<MessagequqeInfo.MessagesBean> list = response.getMessages();
                    mAdapter.setNewData(list);
                } else if (response.getMessage() == 1000) {
                    // The expired-login dialog is built once and cached in dialogin, so repeated
                    // 1000 responses show the same dialog instead of creating new ones.
                    if (dialogin == null) {
                        View viewexist = LayoutInflater.from(MessageCenterActivity.this).inflate(R.layout.key_connet, null);
                        ((TextView)viewexist.findViewById(R.id.key_connet)).setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder aBuilder = new CustomDialogSingle.Builder(MessageCenterActivity.this);
                        aBuilder.setTitle("提示")
                                .setContentView(viewexist)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Dismissing the dialog is not enough on its own;
                                        // confirming also calls the application-wide exit.
                                        BaseApplication.getInstance().exit();
                                    }
                                });
                        dialogin = aBuilder.create();
                    }
                    dialogin.show();
                } else {
                    MyLog.i(TAG, " pushMessageList 请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The wait dialog from onResume must be hidden on failure too, or it would stay
                // up; the current list is left as it was.
                hideWaitDialog();
                MyLog.i(TAG, " pushMessageList  VolleyError 请求异常");
            }
        });
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter item at the tapped position is cast to MessagesBean, the element type that
        // requestMessageList handed to setNewData.
        MessagequqeInfo.MessagesBean messagesBean = (MessagequqeInfo.MessagesBean) adapter.getItem(position);
        Intent intent = new Intent(MessageCenterActivity.this, MessageInfoListActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("moduleId", moduleId);
        // The position goes under the key "postion", spelled exactly so; any reader must use the
        // same key.
        intent.putExtra("postion", position);
        // MessageInfoListActivity reads this with getStringExtra("type") and uses it as the
        // message type in all of its requests and branches.
        intent.putExtra("type", messagesBean.getMessage_largetype());
        startActivity(intent);
    }
}
