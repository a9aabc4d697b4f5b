package com.pritaza.jganzhiyun.module.smart_breaker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.app.BaseWebActivity;
import com.pritaza.jganzhiyun.module.app.LoginActivity;
import com.pritaza.jganzhiyun.module.security_lock.activity.MessageCenterActivity;
import com.pritaza.jganzhiyun.module.security_lock.entity.MessagequqeInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.module.smart_breaker.adapter.SmartBreakerAdapter;
import com.pritaza.jganzhiyun.module.smart_breaker.adapter.SwichListAdapter;
import com.pritaza.jganzhiyun.module.smart_breaker.entity.SmartBean;
import com.pritaza.jganzhiyun.module.smart_breaker.entity.SmartBrekerListInfo;
import com.pritaza.jganzhiyun.module.smart_breaker.entity.SmartSwitch;
import com.pritaza.jganzhiyun.module.smart_breaker.util.UDPUtils;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.util.StringUitl;
import com.pritaza.jganzhiyun.util.ToastUtil;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 描述：  智能断路器主界面
 */
public class SmartBreakerActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private ImageView btBack;
    private CustomDialogSingle dialogin;
    private TextView tvCount;//消息数量
    private RecyclerView mRecyclerView;
    private SmartBreakerAdapter mAdapter;
    private TextView tvDev;
    private TextView tvMac;
    private TextView tvArea;
    private UserInfo.UserBean userInfo;
    private ThreadPoolExecutor poolExecutor;
    private List<SmartBean> smartList = new ArrayList<>();

    public SmartBreakerActivity() {
    }

    /**
     * Static, so this list outlives the activity and is shared by every instance. requstData
     * replaces it with the server's list reference.
     */
    public static List<SmartBrekerListInfo.ListSmartSwitchBean> swichList = new ArrayList<>();
    private CustomDialogSingle dialogSwich;
    private int userId;
    private int mPosition = 0;
    private MyHandler mHandler;

    @Override
    public void initView(Bundle savedInstanceState) {
        setTbVisible(false);
        ImmersionBar.setTitleBar(this, (RelativeLayout) findViewById(R.id.ll_title));

        Intent intent = getIntent();
        if (intent.getSerializableExtra("userInfo") != null) {
            userInfo = (UserInfo.UserBean) intent.getSerializableExtra("userInfo");
        } else {
            userInfo = (UserInfo.UserBean) SPUtil.readObject(this, "user_info_sp", "userinfo");
        }

        btBack = (ImageView) findViewById(R.id.bt_back);
        tvDev = (TextView) findViewById(R.id.tv_dev);
        tvMac = (TextView) findViewById(R.id.tv_mac);
        tvArea = (TextView) findViewById(R.id.tv_area);
        ImageView btAdd = (ImageView) findViewById(R.id.bt_add);
        ImageView tvMessage = (ImageView) findViewById(R.id.tv_message);
        tvCount = (TextView) findViewById(R.id.tv_count);
        btBack.setOnClickListener(this);
        btAdd.setOnClickListener(this);
        tvMessage.setOnClickListener(this);
        findViewById(R.id.rl_houres).setOnClickListener(this);
        mRecyclerView = findViewById(R.id.id_recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new SmartBreakerAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        smartList.clear();
        smartList.add(new SmartBean(R.mipmap.icon_open, "智能空开", R.drawable.shap_bd80f2));
        smartList.add(new SmartBean(R.mipmap.icon_time, "定时控制", R.drawable.shap_6372f0));
        smartList.add(new SmartBean(R.mipmap.icon_eclectric, "电量", R.drawable.shap_25a54f));
        smartList.add(new SmartBean(R.mipmap.icon_leak, "漏电自检", R.drawable.shap_f4951e));
        smartList.add(new SmartBean(R.mipmap.icon_security, "安全信息", R.drawable.shap_2bc09f));
        smartList.add(new SmartBean(R.mipmap.icon_map, "位置地图", R.drawable.shap_7fae2a));
        mAdapter.setNewData(smartList);
        mHandler = new MyHandler(this);
    }

    @Override
    public void initData() {
        try {
            // The UDP socket is bound to local port 5678. If binding fails the exception is only
            // printed, and socket keeps its earlier value, which may be null.
            socket = new DatagramSocket(5678);
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // At most two tasks run at once and up to 128 more wait in the queue. A submission beyond
        // that is rejected by the default policy.
        poolExecutor = new ThreadPoolExecutor(2, 2, 1, TimeUnit.SECONDS, new LinkedBlockingDeque(128));
        // Requires userInfo to be non-null, either from the intent or from the saved
        // "user_info_sp" object.
        userId = userInfo.getUser_id();
        poolExecutor.execute(runnableReceive);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_smart_breaker;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so devices added in AddDevActivity show up without
        // a manual refresh.
        requstData();
        requestMessageList();
    }

    private void requstData() {
        showWaitDialog();
        // Only page 1 with up to 50 entries is requested, so devices beyond the first 50 never
        // appear here.
        AccountRequest.getlistSmartSwitch(userId, 1, 50, new Response.Listener<SmartBrekerListInfo>() {
            @Override
            public void onResponse(SmartBrekerListInfo response) {
                hideWaitDialog();
                if (response == null) {
                    toast("返回数据异常");
                    return;
                }
                // An empty or missing list clears the cached switches before the message code is
                // checked, unless the login has expired. Tapping a tile then leads to AddDevActivity.
                if (response.getMessage() != 1000 && (response.getListSmartSwitch() == null || response.getListSmartSwitch().size() == 0)) {
                    swichList.clear();
                    return;
                }
                // 1 means success and 1000 means the login has expired. Any other code only shows
                // the server's text.
                if (response.getMessage() == 1) {
                    swichList = response.getListSmartSwitch();
                    // The selected MAC is resolved in this order: the value in memory, then the
                    // value saved per user under "swichMac" + userId, then the first device in the
                    // list.
                    if (TextUtils.isEmpty(Constants.swichMac)) {
                        Constants.swichMac = SPUtil.getString("swichMac" + userId);
                    }
                    // Only when falling back to the first device is the header filled directly.
                    // Otherwise showSwitchLists looks up the saved MAC in the new list.
                    if (TextUtils.isEmpty(Constants.swichMac)) {
                        Constants.swichMac = swichList.get(0).getMac();
                        tvDev.setText("名称：" + response.getListSmartSwitch().get(0).getDeviceName());
                        tvMac.setText("MAC：" + Constants.swichMac);
                        tvArea.setText("地点：" + response.getListSmartSwitch().get(0).getAreaName());
                        if (response.getListSmartSwitch().get(0).getDeviceStatus().equals("不在线"))
                            toast("设备不在线");
                    } else {
                        showSwitchLists(response.getListSmartSwitch());
                    }
                    // The LAN search goes out once the current MAC is known, so that the breaker's
                    // answer can be matched with it.
                    if (!poolExecutor.isShutdown())
                        poolExecutor.execute(runnableStatus);

                } else if (response.getMessage() == 1000) {
                    // The null check keeps repeated 1000 responses from stacking several expiry
                    // dialogs.
                    if (dialogin == null) {
                        View v = LayoutInflater.from(SmartBreakerActivity.this).inflate(R.layout.key_connet, null);
                        ((TextView) (v.findViewById(R.id.key_connet))).setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(SmartBreakerActivity.this);
                        builder.setTitle("提示")
                                .setContentView(v)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        BaseApplication.getInstance().exit();
                                    }
                                });
                        dialogin = builder.create();
                    }
                    dialogin.show();
                } else
                    toast(response.getMessageText());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toast("网络请求异常");
                hideWaitDialog();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.bt_add:
                Intent intentAdd = new Intent(SmartBreakerActivity.this, AddDevActivity.class);
                intentAdd.putExtra("userId", userId);
                startActivity(intentAdd);
                break;
            case R.id.rl_houres:
                showWaitDialog();
                // Fetches a fresh list only to offer a picker. The cached swichList is left
                // unchanged here.
                AccountRequest.getlistSmartSwitch(userId, 1, 50, new Response.Listener<SmartBrekerListInfo>() {
                    @Override
                    public void onResponse(SmartBrekerListInfo response) {
                        hideWaitDialog();
                        if (response == null)
                            return;
                        if (response.getListSmartSwitch() == null || response.getListSmartSwitch().size() == 0) {
                            return;
                        }
                        if (response.getMessage() == 1) {
                            showSwichList(response.getListSmartSwitch());
                        } else {
                            toast(response.getMessageText());

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        toast("网络请求异常");
                        hideWaitDialog();
                    }
                });
                break;
            case R.id.tv_message:
                Intent intent = new Intent(this, MessageCenterActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("moduleId", 3);
                startActivity(intent);
                break;
        }
    }

    private void showSwichList(final List<SmartBrekerListInfo.ListSmartSwitchBean> list) {
        View v = LayoutInflater.from(this).inflate(R.layout.swich_listview, null);
        ListView lv = (ListView) v.findViewById(R.id.lv_swich_list);
        // Defaults the selection to the first device so the adapter has a MAC to mark as current.
        if (TextUtils.isEmpty(Constants.swichMac))
            Constants.swichMac = list.get(0).getMac();
        lv.setAdapter(new SwichListAdapter(this, list, Constants.swichMac));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an entry changes the global selection that the other breaker screens
                // use. dialogSwich is assigned below, before any click can reach this point.
                Constants.swichMac = list.get(position).getMac();
                tvDev.setText("名称：" + list.get(position).getDeviceName());
                tvMac.setText("MAC：" + Constants.swichMac);
                tvArea.setText("地点：" + (list.get(position).getAreaName()));
                if (list.get(position).getDeviceStatus().equals("不在线"))
                    toast("设备不在线");
                dialogSwich.cancel();
            }
        });
        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(SmartBreakerActivity.this);
        builder.setTitle("选择电箱")
                .setContentView(v)
                .setNegativeButton("取 消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialogSwich = builder.create();
        // Skips showing the dialog when the response arrives after the activity has begun
        // finishing.
        if (!isFinishing())
            dialogSwich.show();
    }

    private void showSwitchLists(final List<SmartBrekerListInfo.ListSmartSwitchBean> list) {
        // If no entry matches the saved MAC, the header stays as it was. The loop does not stop at
        // the first match, so with duplicate MACs the last one wins and the offline toast can
        // repeat.
        for (int i = 0; i < list.size(); i++) {
            if (Constants.swichMac.equals(list.get(i).getMac())) {
                tvDev.setText("名称：" + list.get(i).getDeviceName());
                tvMac.setText("MAC：" + Constants.swichMac);
                tvArea.setText("地点：" + (list.get(i).getAreaName()));
                if (list.get(i).getDeviceStatus().equals("不在线"))
                    toast("设备不在线");
            }
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Positions follow the order in which smartList is filled in initView: 0 switch, 1 timing,
        // 2 power, 3 leakage, 4 security, 5 map.
        switch (position) {
            case 0:
                // Only the switch tile needs a device. With no devices it sends the user to add
                // one. The other tiles open even when the list is empty.
                if (swichList != null && swichList.size() > 0) {
                    if (TextUtils.isEmpty(Constants.swichMac))
                        Constants.swichMac = swichList.get(0).getMac();
                    Intent intent = new Intent(SmartBreakerActivity.this, EquipmentControlActivity.class);
                    intent.putExtra("userId", userId);
                    startActivity(intent);
                } else {
                    Intent intentAdd = new Intent(SmartBreakerActivity.this, AddDevActivity.class);
                    intentAdd.putExtra("userId", userId);
                    startActivity(intentAdd);
                }
                break;
            case 1:
                if (swichList != null && swichList.size() > 0) {
                    if (TextUtils.isEmpty(Constants.swichMac))
                        Constants.swichMac = swichList.get(0).getMac();
                }
                Intent intent = new Intent(SmartBreakerActivity.this, TimingControlMainActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;
            case 2:
                if (swichList != null && swichList.size() > 0) {
                    if (TextUtils.isEmpty(Constants.swichMac))
                        Constants.swichMac = swichList.get(0).getMac();
                }
                intent = new Intent(SmartBreakerActivity.this, PowerCountActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;
            case 3:
                if (swichList != null && swichList.size() > 0) {
                    if (TextUtils.isEmpty(Constants.swichMac))
                        Constants.swichMac = swichList.get(0).getMac();
                }
                intent = new Intent(SmartBreakerActivity.this, LeakageProtectionActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;
            case 4:
                if (swichList != null && swichList.size() > 0) {
                    if (TextUtils.isEmpty(Constants.swichMac))
                        Constants.swichMac = swichList.get(0).getMac();
                }
                intent = new Intent(SmartBreakerActivity.this, SecurityInformationMainActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;
            case 5:
                if (swichList != null && swichList.size() > 0) {
                    if (TextUtils.isEmpty(Constants.swichMac))
                        Constants.swichMac = swichList.get(0).getMac();
                }
                Intent intent1 = new Intent(this, BaseWebActivity.class);
                intent1.putExtra("title", "地图显示");
                // The map page is served by the configured server, built from Constants.SERVER_IP
                // and SERVER_PORT.
                intent1.putExtra("url", "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + "/azy/app/circuit_map/goto_app_circuit_map_manage");
                startActivity(intent1);
                break;
        }
    }

    public static SmartSwitch smartSwitchLan;
    public static DatagramSocket socket;
    private Runnable runnableReceive = new Runnable() {

        @Override
        public void run() {
            try {
                // The loop ends when onDestroy closes the socket and sets it to null. The blocked
                // receive then throws, and the catch below stops the thread.
                while (socket != null) {
                    byte[] result = new byte[512];
                    DatagramPacket packet = new DatagramPacket(result, result.length);
                    socket.receive(packet);
                    byte[] data = packet.getData();
                    // The whole 512-byte buffer is converted, not just packet.getLength() bytes.
                    // This is harmless because only the leading bytes are compared.
                    String res = StringUitl.byte2hex(data);
                    MyLog.i(TAG, "UDP result: " + res);
                    // Prefixes are matched against byte2hex text, so they must follow its spacing
                    // and case.
                    if (res.startsWith("F1 B1")) {
                        // Only a reply from the currently selected MAC records the LAN address and
                        // marks the switch online. Replies from other devices are dropped.
                        if (UDPUtils.getDeviceNetConfigurationResponse(data).getMac().equals(Constants.swichMac)) {
                            Constants.swichAddress = packet.getAddress();
                            Constants.swichStatus = true;
                            Message msg = Message.obtain();
                            msg.what = 256;
                            mHandler.sendMessage(msg);
                        }
                        continue;
                    }
                    if (res.startsWith("F1 A1")) {
                        smartSwitchLan = UDPUtils.queryDeviceStatusResponse(data);
                        broadcastUpdate("com.example.onlock.application.SWICH_NODE_INFO");
                        continue;
                    }
                    if (res.startsWith("F1 D3 A1")) {
                        // Only the byte at index 3 is examined. 0x00 is just logged, 0xEB raises
                        // SWICH_EB_LAN, and any other value is ignored.
                        if (data[3] == (byte) 0x00)
                            MyLog.i(TAG, "开");
                        else if (data[3] == (byte) 0xEB)
                            broadcastUpdate("com.example.onlock.application.SWICH_EB_LAN");
                        continue;
                    }
                    if (res.startsWith("F1 D3 A2")) {
                        if (data[3] == (byte) 0x00)
                            MyLog.i(TAG, "关");
                        else if (data[3] == (byte) 0xEB)
                            broadcastUpdate("com.example.onlock.application.SWICH_EB_LAN");
                        continue;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Runnable runnableStatus = new Runnable() {
        @Override
        public void run() {
            try {
                Map<String, String> broadIps = UDPUtils.getAllLocalBroadIp();
                String broadIp = null;
                String localIp = null;
                // With several interfaces only the last entry is kept. With none, broadIp stays
                // null and InetAddress.getByName(null) resolves to the loopback address.
                for (Map.Entry<String, String> entry : broadIps.entrySet()) {
                    localIp = entry.getKey();
                    broadIp = entry.getValue();
                    MyLog.i(TAG, "broadIp:" + broadIp + "\nlocalIp:" + localIp);
                }
                MyLog.d(TAG, "*** run udp send ***");
                InetAddress targetInet = InetAddress.getByName(broadIp);
                byte[] send = UDPUtils.getDeviceNetConfig(userId);//设备网络配置报文
                // The packet goes to port 5918 from the socket bound to 5678. Responses sent back
                // to the source port therefore reach runnableReceive.
                DatagramPacket packet = new DatagramPacket(send, send.length, targetInet, 5918);
                socket.send(packet);
                MyLog.i(TAG, "send done，data: " + StringUitl.byte2hex(send));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        sendLocalBroadcast(intent);
    }

    private void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        // Pending messages are dropped before the handler is nulled, so a queued 256 message is
        // not delivered after destroy.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
        // Saves the selection per user so the next launch restores it before falling back to the
        // first device.
        if (!TextUtils.isEmpty(Constants.swichMac))
            SPUtil.setString("swichMac" + userId, Constants.swichMac);
        // Closing the socket unblocks the receive thread. Setting it to null also fails the loop
        // condition.
        if (socket != null) {
            socket.close();
            socket = null;
        }
        // Clears the LAN-online flag so another screen does not use a stale swichAddress as
        // reachable.
        Constants.swichStatus = false;
        if (poolExecutor != null) {
            // shutdown lets tasks that are already queued finish but accepts no new ones.
            poolExecutor.shutdown();
        }
    }

    /**
     * 获取消息数量
     */
    private void requestMessageList() {
        AccountRequest.pushMessageList(userId, 3, new Response.Listener<MessagequqeInfo>() {
            @Override
            public void onResponse(MessagequqeInfo response) {
                if (response == null) {
                    toast("数据错误");
                    return;
                }
                if (response.getMessage() == 1) {
                    // The label is capped at "99", while the launcher badge gets the real count.
                    if (response.getUnread_count() > 99) {
                        tvCount.setText("99");
                    } else {
                        tvCount.setText(String.valueOf(response.getUnread_count()));
                    }
                    ShortcutBadger.applyCount(SmartBreakerActivity.this, response.getUnread_count());
                    if (response.getUnread_count() > 0) {
                        tvCount.setVisibility(View.VISIBLE);
                    } else {
                        tvCount.setVisibility(View.GONE);
                    }
                } else if (response.getMessage() == 1000) {
                    if (dialogin == null) {
                        View v = LayoutInflater.from(SmartBreakerActivity.this).inflate(R.layout.key_connet, null);
                        ((TextView) (v.findViewById(R.id.key_connet))).setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(SmartBreakerActivity.this);
                        builder.setTitle("提示")
                                .setContentView(v)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(SmartBreakerActivity.this, LoginActivity.class);
                                        // Goes back to the login screen and signs out of analytics
                                        // before exiting the app.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        MobclickAgent.onProfileSignOff();
                                        startActivity(intent);
                                        BaseApplication.getInstance().exit();
                                    }
                                });
                        dialogin = builder.create();
                    }
                    if (!isFinishing())
                        dialogin.show();
                } else
                    MyLog.i(TAG, " pushMessageList 请求失败");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.i(TAG, " pushMessageList  VolleyError 请求异常");
            }
        });
    }

    /**
     * Static, and it holds the activity only weakly, so messages waiting in the queue do not keep
     * a destroyed activity alive.
     */
    private static class MyHandler extends Handler {
        private WeakReference<SmartBreakerActivity> mWeakReference;

        public MyHandler(SmartBreakerActivity activity) {
            mWeakReference = new WeakReference<SmartBreakerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 256:
                    ToastUtil.showShort("局域网在线");
                    break;
            }
        }
    }
}
