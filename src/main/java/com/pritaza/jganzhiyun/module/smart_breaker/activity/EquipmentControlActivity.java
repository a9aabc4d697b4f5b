/*
 * Shows and controls the lines of one smart circuit breaker, in one of two modes chosen by
 * Constants.swichStatus. In server mode, requstData fetches the breaker's node list over HTTP and
 * fills the grid adapter and the detail panel. A confirmed tap on the switch sends an open or
 * close request, and a RETURN_SWICH_STATUS broadcast triggers a reload. In LAN mode, a scheduler
 * sends a UDP status query every second through the socket held by SmartBreakerActivity;
 * SWICH_NODE_INFO broadcasts rebuild the grid from SmartBreakerActivity.smartSwitchLan, and switch
 * taps queue UDP control packets on a two-thread pool. clickPosition is the selected line in both
 * modes, and the receiver and executors set up in onCreate are released in onDestroy.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gyf.immersionbar.ImmersionBar;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.security_lock.entity.ResultCodeInfo;
import com.pritaza.jganzhiyun.module.smart_breaker.adapter.GridViewRadioAdapter;
import com.pritaza.jganzhiyun.module.smart_breaker.adapter.GridViewRadioLanAdapter;
import com.pritaza.jganzhiyun.module.smart_breaker.adapter.SwichListAdapter;
import com.pritaza.jganzhiyun.module.smart_breaker.entity.DeviceNodeStatusInfo;
import com.pritaza.jganzhiyun.module.smart_breaker.util.UDPUtils;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.StringUitl;
import com.pritaza.jganzhiyun.widget.CustomDialog;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;

import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 描述: 智能断路器 设备控制
 */
public class EquipmentControlActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private GridView gridView;
    /**
     * Server-mode grid adapter; it exists only after requstData has received a successful reply,
     * and onItemClick in server mode relies on it.
     */
    private GridViewRadioAdapter adapter;
    private CustomDialogSingle dialogSwich;
    private int userId;//登录成功后的用户Id
    private int workingAreaId;
    /**
     * Server-mode lines of the current breaker; replaced wholesale by each successful reply and
     * emptied when another breaker is picked in the title dialog.
     */
    private List<DeviceNodeStatusInfo.ListDeviceNodeStatusBean> list = new ArrayList<>();
    /**
     * Index of the selected line, shared by both modes; every get(clickPosition) assumes it is
     * below the current list size, which is why choosing another breaker resets it to 0.
     */
    private int clickPosition=0;
    private CustomDialog dialogsure;//确定对话框
    /**
     * Holds "close" when the selected line reads "开" and "open" otherwise; it is recomputed right
     * before openOrClose uses it.
     */
    String swichType = "";//开关的状态 --- 获取该数据的目的：因为同时也要控制开或者关，所以未来的状态是相反的值
    private TextView tvLeakageCurrent, imgSwitch, tvRoad, tvStatus, tvTemperature, tvCurrent, tvVoltage, tvPower;//控制设备参数
    private LinearLayout llStatusBg;
    /**
     * Node number of the LAN line to switch; written on the UI thread by the switch tap and read
     * by runnableOpen or runnableClose only when the pool runs them.
     */
    private int line =1;
    /**
     * Created only in LAN mode by StartThread, so it stays null in server mode; onDestroy checks
     * for that.
     */
    private ScheduledExecutorService executorServicequerySql;//设置查询状态
    /**
     * Created in onCreate with two core and two maximum threads, one second keep-alive and a queue
     * bounded at 128; with the default policy a task beyond that capacity is rejected with an
     * exception.
     */
    private ThreadPoolExecutor poolExecutor;//局域网下的线程池
    /**
     * Built once on the first session-expired reply and reused afterwards, so repeated 1000
     * replies show the same dialog instead of creating new ones.
     */
    private CustomDialogSingle dialogin;//重新登录对话框
    private GridViewRadioLanAdapter gridViewRadioLanAdapter;

    @Override
    protected int getLayout() {
        return R.layout.activity_equipment_control;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The base title bar is hidden and ImmersionBar adjusts this screen's own rl_title layout
        // for the status bar.
        setTbVisible(false);
        ImmersionBar.setTitleBar(this, (RelativeLayout) findViewById(R.id.rl_title));
        gridView = (GridView) findViewById(R.id.gridview);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_list);
        ImageView imgBack = (ImageView) findViewById(R.id.bt_back);
        Button btSet = (Button) findViewById(R.id.bt_set);
        llStatusBg = findViewById(R.id.ll_status_bg);
        imgSwitch = findViewById(R.id.im_switch);
        tvRoad = (TextView) findViewById(R.id.tv_road);//路
        tvStatus = (TextView) findViewById(R.id.tv_status);//连接状态
        tvLeakageCurrent = findViewById(R.id.tv_leakage_current);//漏电流值
        tvTemperature = findViewById(R.id.tv_temperature);//温度
        tvCurrent = findViewById(R.id.tv_current);//电流
        tvVoltage = findViewById(R.id.tv_voltage);//电压
        tvPower = findViewById(R.id.tv_power);//功率

        imgBack.setOnClickListener(this);//返回
        btSet.setOnClickListener(this);//设置
        imgSwitch.setOnClickListener(this);//开关
        tvTitle.setOnClickListener(this);//点击title
        gridView.setOnItemClickListener(this);//线路点击事件
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both ids default to 0 when the starting intent lacks them; they go into every server
        // request, and userId also into each UDP packet.
        userId = getIntent().getIntExtra("userId", 0);
        workingAreaId = getIntent().getIntExtra("workingAreaId", 0);
        //通过队列来实现与交互数据处理的-延迟长的用线程池
        poolExecutor = new ThreadPoolExecutor(2, 2, 1, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(128));
        // The wait dialog is hidden by requstData's callbacks on the server path and by the first
        // SWICH_NODE_INFO broadcast on the LAN path.
        showWaitDialog();//发送请求前先加载等待对话框，数据加载完毕进行隐藏，显示数据
        // Constants.swichStatus is read here to pick the start path and read again at each
        // broadcast, switch tap and line tap, so those follow its current value.
        if (!Constants.swichStatus){
            //锁网关
            requstData();
        }else{
            //锁网关并且加上连接局域网某个设备
            StartThread();
        }
        // Paired with the unregister call in onDestroy.
        register_receiver();
    }

    @Override
    protected void onResume() {
        // After the base resume, each return to this screen sends updateTempTimeInterval for the
        // current breaker MAC; success is only logged and failure shows a toast, so nothing on
        // screen depends on its result.
        super.onResume();
        //断路器节点优化
        AccountRequest.updateTempTimeInterval(Constants.swichMac, userId, workingAreaId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyLog.i(TAG, "断路器节点优化成功");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toast("网络请求异常");
            }
        });
    }

    /**
     * 注册广播接收者
     */
    private void register_receiver(){
        // Registering on LocalBroadcastManager means only broadcasts sent inside this app process
        // reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(swichStatusChangeReceiver, makeGattUpdateIntentFilter());
    }
    private final BroadcastReceiver swichStatusChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Only the five actions in makeGattUpdateIntentFilter are handled; anything else falls
            // through without effect.
            switch (action){
                case "com.example.onlock.application.RETURN_SWICH_STATUS": //连接-对接锁网关的数据刷新
                    // The reload is skipped in LAN mode, where the panel is refreshed from the UDP
                    // status replies instead.
                    if (!Constants.swichStatus){
                        //锁网关
                        Log.i(TAG,"状态改变");
                        requstData();
                    }
                    break;
                case "com.example.onlock.application.SWICH_NODE_INFO"://局域网--异步返回，对应发送的queryDeviceStatus
                    hideWaitDialog();
                    // A new adapter is built on every reply from the latest shared snapshot and
                    // then reselects clickPosition, so the highlighted line stays the same across
                    // refreshes.
                    if (SmartBreakerActivity.smartSwitchLan!=null){
                        //局域网
                        gridViewRadioLanAdapter = new GridViewRadioLanAdapter(EquipmentControlActivity.this, SmartBreakerActivity.smartSwitchLan);
                        gridViewRadioLanAdapter.setSelection(clickPosition);
                        gridView.setAdapter(gridViewRadioLanAdapter);
                        showSmartInfoLan(clickPosition);
                    }else{
                        //初始化局域网数据
                        initData();
                    }
                    break;
                case "com.example.onlock.application.SWICH_OPEN_LAN"://局域网--- 异步返回
                    // Open and close replies are only logged; the panel changes only when a status
                    // reply is handled.
                    Log.i(TAG,"已开");
                    break;
                case "com.example.onlock.application.SWICH_CLOSE_LAN"://局域网--异步返回
                    Log.i(TAG,"已关");
                    break;
                case "com.example.onlock.application.SWICH_EB_LAN"://局域网--异步返回
                    // Remote control was refused; the same message appears on the server path when
                    // enableRemoteControl is 1 and on the LAN path when alarm bit 16 is set.
                    toast("因用电报警断电或现场关断，遥控功能关闭。请现场手动送电后恢复遥控功能！",Toast.LENGTH_LONG);
                    break;
            }
        }
    };

    //意图过滤
    private static IntentFilter makeGattUpdateIntentFilter() {
        // The five actions here must match the case labels in the receiver; an action missing here
        // is never delivered, one missing there is ignored.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.onlock.application.RETURN_SWICH_STATUS");
        intentFilter.addAction("com.example.onlock.application.SWICH_NODE_INFO");
        intentFilter.addAction("com.example.onlock.application.SWICH_OPEN_LAN");//开
        intentFilter.addAction("com.example.onlock.application.SWICH_CLOSE_LAN");//关
        intentFilter.addAction("com.example.onlock.application.SWICH_EB_LAN");//用电报警
        return intentFilter;
    }


    //锁网关
    private void requstData() {
        /**
         * 获取断路器下的所有节点
         */
        AccountRequest.getlistDeviceNodeStatus(Constants.swichMac, userId, new Response.Listener<DeviceNodeStatusInfo>() {
            @Override
            public void onResponse(DeviceNodeStatusInfo info) {
                // hideWaitDialog runs first, so every outcome of a reply, including empty data or
                // an error code, clears the dialog.
                hideWaitDialog();
                // A null reply or a null node list is reported as no data before the message code
                // is looked at.
                if (info != null&&info.getListDeviceNodeStatus()!=null) {
                    if (info.getMessage() == 1) {
                        // The server list replaces the local one before the size check, so an
                        // empty reply also clears stale lines.
                        list = info.getListDeviceNodeStatus();
                        if (info.getListDeviceNodeStatus().size() == 0) {
                            toast("无数据");
                            // An empty adapter is still set so the grid drops old cells; returning
                            // early skips list.get(clickPosition), which would throw on an empty
                            // list.
                            adapter = new GridViewRadioAdapter(EquipmentControlActivity.this, list);
                            gridView.setAdapter(adapter);
                            return;
                        }
                        //判断返回的deviceNodeStatus 是“开”还是“关”,判断当前的几路然后取反，获取到他的状态取反
                        if ("开".equals(list.get(clickPosition).getDeviceNodeStatus())) {
                            swichType = "close";
                        } else {
                            swichType = "open";
                        }
                        adapter = new GridViewRadioAdapter(EquipmentControlActivity.this, info.getListDeviceNodeStatus());
                        // Selection is restored before the details are shown, so grid highlight
                        // and panel agree on clickPosition.
                        adapter.setSelection(clickPosition);
                        gridView.setAdapter(adapter);
                        showSmartInfo(clickPosition);
                    } else if (info.getMessage() == 1000) {
                        // Confirming this dialog calls BaseApplication.exit(); the dialog instance
                        // is created only once per activity.
                        if (dialogin==null) {
                            //如果为登录信息已失效，就重新登陆
                            View v = LayoutInflater.from(EquipmentControlActivity.this).inflate(R.layout.key_connet, null);
                            TextView textView = v.findViewById(R.id.key_connet);
                            textView.setText("登录信息已失效，请重新登录");
                            CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(EquipmentControlActivity.this);
                            builder.setTitle("提示").setContentView(v).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    BaseApplication.getInstance().exit();
                                }
                            });
                            dialogin = builder.create();
                        }
                        dialogin.show();
                    }else {
                        // Any other code shows the server's message text as is.
                        toast(info.getMessageText());
                    }
                }else {
                    toast("无数据");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure toasts and hides the wait dialog but leaves list and adapter
                // as they were.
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
            // Opens SwichSetActivity with userId as its only extra.
            case R.id.bt_set:
                //设置界面
                Intent intent = new Intent(this, SwichSetActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;
            case R.id.im_switch://点击开关的时候
                // Server path: requires a loaded list, so with an empty or null list the tap does
                // nothing.
                if (!Constants.swichStatus) {
                    //锁网关
                    if (list == null || list.size() == 0) return;
                    //如果禁用遥控
                    if (list.get(clickPosition).getEnableRemoteControl() == 1) {
                        // Blocked when the selected line reports enableRemoteControl 1; no request
                        // is sent.
                        toast("因用电报警断电或现场关断，遥控功能关闭。请现场手动送电后恢复遥控功能！", Toast.LENGTH_LONG);
                        return;
                    }
                    // dialogsure is non-null while a confirm dialog is open, so further taps do
                    // nothing until one of its buttons clears it.
                    if (dialogsure == null) {
                        // The verb is fixed from the status label when the dialog is built: "已通"
                        // asks to switch off ("关"), anything else asks to switch on ("开").
                        String text = tvStatus.getText().toString().equals("已通") ? "关" : "开";
                        View contentView = LayoutInflater.from(EquipmentControlActivity.this).inflate(R.layout.key_connet, null);
                        TextView textView = contentView.findViewById(R.id.key_connet);
                        textView.setText("您确定要" + text + "?");
                        CustomDialog.Builder builder = new CustomDialog.Builder(EquipmentControlActivity.this);
                        // The button labelled "确定" is registered as the negative button and
                        // carries the send action; "取消" is the positive one and only closes.
                        builder.setTitle("提示").setContentView(contentView).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling and nulling dialogsure first lets the next tap build
                                // a fresh dialog with a current verb.
                                if (dialogsure != null) {
                                    dialogsure.cancel();
                                    dialogsure = null;
                                }
                                showWaitDialog();//发送请求加载框
                                //判断返回的deviceNodeStatus 是“开”还是“关”,判断当前的几路然后取反，获取到他的状态取反
                                if ("开".equals(list.get(clickPosition).getDeviceNodeStatus())) {
                                    swichType = "close";
                                } else {
                                    swichType = "open";
                                }
                                // The request targets the selected line's node number on the
                                // breaker in Constants.swichMac; no local state is changed when it
                                // is sent.
                                AccountRequest.openOrClose(swichType, userId, list.get(clickPosition).getDeviceNodeNumber(), Constants.swichMac, new Response.Listener<ResultCodeInfo>() {
                                    @Override
                                    public void onResponse(ResultCodeInfo info) {
                                        hideWaitDialog();
                                        // Code 1 only confirms the command was accepted for
                                        // sending; the panel is not updated here.
                                        if (info.message == 1) {
                                            toast("发送成功");
                                        } else if (info.message == 1000) {
                                            //如果登录已失效就重新登录
                                            if (dialogin==null) {
                                                //如果为登录信息已失效，就重新登陆
                                                View v = LayoutInflater.from(EquipmentControlActivity.this).inflate(R.layout.key_connet, null);
                                                TextView textView = v.findViewById(R.id.key_connet);
                                                textView.setText("登录信息已失效，请重新登录");
                                                CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(EquipmentControlActivity.this);
                                                builder.setTitle("提示").setContentView(v).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        BaseApplication.getInstance().exit();
                                                    }
                                                });
                                                dialogin = builder.create();
                                            }
                                            // Same single session-expired dialog as in requstData,
                                            // shared through dialogin.
                                            dialogin.show();
                                        }else {
                                            toast(info.messageText);
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // The wait dialog is hidden on failure as well, so it does
                                        // not stay up after a send.
                                        hideWaitDialog();
                                        toast("网络请求异常");
                                    }
                                });
                            }
                        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialogsure != null) {
                                    dialogsure.cancel();
                                    dialogsure = null;
                                }
                            }
                        });
                        dialogsure = builder.create();
                        dialogsure.show();
                    }
                }else {
                    //局域网
                    //alarm用来判断是开还是关，如果为开，就点击为关、反之亦然
                    long alarm = SmartBreakerActivity.smartSwitchLan.getDeviceNodeStatuses().get(clickPosition).getAlarm();
                    // line is written before a runnable is queued, and the runnable reads it only
                    // when it runs.
                    line = SmartBreakerActivity.smartSwitchLan.getDeviceNodeStatuses().get(clickPosition).getDeviceNodeNumber();

                    //alarm第16位为1时禁用遥控
                    long aLong = alarm>>16&0xFF;
                    long rc = aLong<<7&0xFF;
                    int enableRemoteControl = (int) (rc>>7);
                    if (enableRemoteControl == 1){
                        toast("因用电报警断电或现场关断，遥控功能关闭。请现场手动送电后恢复遥控功能！", Toast.LENGTH_LONG);
                        return;
                    }
                    //判断是 开还是关,进行相应的操作
                    if ("开".equals(getSwitchStatus(alarm))){
                        poolExecutor.execute(runnableOpen);
                    }else{
                        poolExecutor.execute(runnableClose);
                    }
                }

                break;
            case R.id.tv_title_list://title
                // Breaker picker: lists SmartBreakerActivity.swichList and passes the current MAC
                // to the adapter.
                View contentView = LayoutInflater.from(this).inflate(R.layout.swich_listview, null);
                ListView view = (ListView) contentView.findViewById(R.id.lv_swich_list);
                view.setAdapter(new SwichListAdapter(this, SmartBreakerActivity.swichList, Constants.swichMac));
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Changing Constants.swichMac switches the breaker for every later request
                        // made from this screen.
                        Constants.swichMac = SmartBreakerActivity.swichList.get(position).getMac();
                        clickPosition = 0; // the other breaker may have fewer lines
                        list = new ArrayList<>(); // the old breaker's lines must not go to the new one
                        // The new breaker is loaded through requstData, the server path, whatever
                        // the mode.
                        requstData();
                        // dialogSwich is assigned below before the dialog is shown, so it is set
                        // by the time an item can be tapped.
                        dialogSwich.cancel();
                    }
                });
                CustomDialogSingle.Builder buidler = new CustomDialogSingle.Builder(this);
                buidler.setTitle("选择设备").setContentView(contentView).setNegativeButton("取 消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialogSwich = buidler.create();
                // Showing a dialog on a finishing activity can fail with a window token error, so
                // it is skipped then.
                if (!isFinishing()) {
                    dialogSwich.show();
                }
                break;
        }
    }


    //线路点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // clickPosition is stored first so later switch taps and reloads act on this line.
        clickPosition = position;
        // Server mode needs adapter from a successful requstData; LAN mode needs
        // gridViewRadioLanAdapter from a SWICH_NODE_INFO broadcast.
        if (!Constants.swichStatus){
            //锁网关
            adapter.setSelection(position);
            adapter.notifyDataSetChanged();
            showSmartInfo(position);
        }else {
            //局域网
            gridViewRadioLanAdapter.setSelection(position);
            gridViewRadioLanAdapter.notifyDataSetChanged();
            showSmartInfoLan(position);
        }
    }

    //锁网关显示响应的数据
    private void showSmartInfo(int position) {
        // With no lines only the five value fields are cleared; the road, status and switch labels
        // keep their previous text.
        if (list.size() < 1) {
            tvLeakageCurrent.setText("");
            tvTemperature.setText("");
            tvCurrent.setText("");
            tvVoltage.setText("");
            tvPower.setText("");
            return;
        }
        // Node 1 is shown as the main line and node n as line n-1; for example node number 3 shows
        // "线路2•".
        if (list.get(position).getDeviceNodeNumber() == 1) {
            tvRoad.setText("总路 • ");
        } else {
            tvRoad.setText("线路" + (list.get(position).getDeviceNodeNumber() - 1) + "•");
        }
        // The switch button shows the action opposite to the state: a line that is "开" reads "已通"
        // with button "关".
        if ("开".equals(list.get(position).getDeviceNodeStatus())) {
            imgSwitch.setText("关");
            tvStatus.setText("已通");
        } else {
            imgSwitch.setText("开");
            tvStatus.setText("已断");
        }
        tvLeakageCurrent.setText(list.get(position).getLeakageElectricFlow() + "mA");
        // A raw temperature of 253 displays as "25.3℃"; the other values are shown unscaled with
        // their unit.
        tvTemperature.setText(list.get(position).getTemperature() / 10.0 + "℃");
        tvCurrent.setText(list.get(position).getCurrent() + "A");
        tvVoltage.setText(list.get(position).getVoltage() + "V");
        tvPower.setText(list.get(position).getPower() + "W");
    }


    //局域网
    private void showSmartInfoLan(int position) {
        // Same layout as showSmartInfo but reads the static LAN snapshot, which must be non-null
        // here, and takes the on/off state from alarm bit 30.
        if (SmartBreakerActivity.smartSwitchLan.getDeviceNodeStatuses().size() < 1) {
            tvLeakageCurrent.setText("");
            tvTemperature.setText("");
            tvCurrent.setText("");
            tvVoltage.setText("");
            tvPower.setText("");
            return;
        }
        if (SmartBreakerActivity.smartSwitchLan.getDeviceNodeStatuses().get(position).getDeviceNodeNumber() == 1) {
            tvRoad.setText("总路 • ");
        } else {
            tvRoad.setText("线路" + (SmartBreakerActivity.smartSwitchLan.getDeviceNodeStatuses().get(position).getDeviceNodeNumber() - 1) + "•");
        }
        //获取状态的方法
        long alarm = SmartBreakerActivity.smartSwitchLan.getDeviceNodeStatuses().get(position).getAlarm();
        String s = getSwitchStatus(alarm);
        if ("开".equals(s)) {
            imgSwitch.setText("关");
            tvStatus.setText("已通");
        } else {
            imgSwitch.setText("开");
            tvStatus.setText("已断");
        }
        tvLeakageCurrent.setText(SmartBreakerActivity.smartSwitchLan.getDeviceNodeStatuses().get(position).getLeakageElectricFlow() + "mA");
        tvTemperature.setText(SmartBreakerActivity.smartSwitchLan.getDeviceNodeStatuses().get(position).getTemperature() / 10.0 + "℃");
        tvCurrent.setText(SmartBreakerActivity.smartSwitchLan.getDeviceNodeStatuses().get(position).getCurrent() + "A");
        tvVoltage.setText(SmartBreakerActivity.smartSwitchLan.getDeviceNodeStatuses().get(position).getVoltage() + "V");
        tvPower.setText(SmartBreakerActivity.smartSwitchLan.getDeviceNodeStatuses().get(position).getPower() + "W");
    }

    @Override
    protected void onDestroy() {
        // shutdown accepts no new tasks, lets queued sends finish and cancels the one-second
        // polling.
        super.onDestroy();
        if (executorServicequerySql!=null) executorServicequerySql.shutdown();
        if (poolExecutor!=null) poolExecutor.shutdown();
        // Unregistering matches register_receiver, so no broadcast reaches this activity after it
        // is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(swichStatusChangeReceiver);
    }


    /**
     * 描述:定时查询设备状态
     */
    Runnable runnableSetServicequerySql = new Runnable() {
        @Override
        public void run() {
            // Exceptions are caught and only printed, because an exception escaping a
            // scheduleAtFixedRate task would stop all later runs.
            try {
                byte[] data = UDPUtils.queryDeviceStatus(userId);
                // The packet goes to Constants.swichAddress at port 5918 through the socket held
                // by SmartBreakerActivity.
                DatagramPacket packet = new DatagramPacket(data, data.length, Constants.swichAddress, 5918);
                SmartBreakerActivity.socket.send(packet);
                Log.i(TAG, "send done，data: " + StringUitl.byte2hex(data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 启动定时发送UDP查询的线程
     */
    public void StartThread() {
        // A new single-thread scheduler per call; the first query goes out after 1000 ms, then
        // every 1000 ms until onDestroy shuts it down.
        executorServicequerySql = Executors.newScheduledThreadPool(1);
        executorServicequerySql.scheduleAtFixedRate(runnableSetServicequerySql, 1000, 1000, TimeUnit.MILLISECONDS);//定时查询状态
    }


    /**
     * One-shot form of runnableSetServicequerySql: sends a single status query on its own thread
     * and prints any exception.
     */
    public class UdpSendThread1 extends Thread {
        @Override
        public void run() {
            try {
                byte[] data = UDPUtils.queryDeviceStatus(userId);
                DatagramPacket packet = new DatagramPacket(data, data.length, Constants.swichAddress, 5918);
                SmartBreakerActivity.socket.send(packet);
                Log.i(TAG, "send done，data: " + StringUitl.byte2hex(data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 描述:开的线程
     */
    private Runnable runnableOpen = new Runnable() {
        @Override
        public void run() {
            try {
                byte[] deviceNodeNumbers = {(byte) line, (byte) line};
                Log.i(TAG, "deviceNodeNumbers=" + StringUitl.byte2hex(deviceNodeNumbers));
                // This runnable uses command byte 0xA2 and runnableClose uses 0xA1; the rest of
                // the packet is built by UDPUtils.
                byte[] data = UDPUtils.controlDeviceA1_A4(userId, (byte) 0xA2, deviceNodeNumbers);
                DatagramPacket packet = new DatagramPacket(data, data.length, Constants.swichAddress, 5918);
                SmartBreakerActivity.socket.send(packet);
                Log.i(TAG, "send done，data: " + StringUitl.byte2hex(data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 描述:关的线程
     */
    private Runnable runnableClose = new Runnable() {
        // Identical to runnableOpen except that it sends command byte 0xA1.
        @Override
        public void run() {
            try {
                byte[] deviceNodeNumbers = {(byte) line, (byte) line};
                Log.i(TAG, "deviceNodeNumbers=" + StringUitl.byte2hex(deviceNodeNumbers));
                byte[] data = UDPUtils.controlDeviceA1_A4(userId, (byte) 0xA1, deviceNodeNumbers);
                DatagramPacket packet = new DatagramPacket(data, data.length, Constants.swichAddress, 5918);
                SmartBreakerActivity.socket.send(packet);
                Log.i(TAG, "send done，data: " + StringUitl.byte2hex(data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    //根据alarm取断路器的开关状态
    private String getSwitchStatus(long alarm) {
        //取alarm第30位作为开关状态
        long onOrCloseStatus = alarm>>30&0xFF;
        long status = onOrCloseStatus<<7&0xFF;
        int i = (int) (status >> 7);
        if (i == 1) return "开";//开
        return "关";
    }

}
