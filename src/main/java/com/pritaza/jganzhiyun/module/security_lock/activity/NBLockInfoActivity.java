/*
 * Lists the locks a user may operate and lets a tapped row open a chooser dialog that starts
 * remote, Bluetooth or OTG open and close actions. The list comes from the server, for the mode
 * (OTG, bluetooth or remote) taken from the launching intent. Remote actions go straight to
 * AccountRequest. Bluetooth actions first check that the connected device, read from static
 * Constants fields, matches the tapped lock; then they fetch server time on a worker thread and
 * post a code to mHandler, which issues the instructionUtil command on the main thread. OTG
 * actions send local broadcasts, while a registered receiver hides the wait dialog or shows a tip
 * when window-close broadcasts arrive.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.app.BluetoothListActivity;
import com.pritaza.jganzhiyun.module.app.util.instructionUtil;
import com.pritaza.jganzhiyun.module.security_lock.adapter.NbLocksOpenListAdapter;
import com.pritaza.jganzhiyun.module.security_lock.entity.NbLocksOpenListInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.ResultCodeInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NBLockInfoActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private RecyclerView lvLock;
    private NbLocksOpenListAdapter mAdapter;
    private int userId;
    /**
     * Last server time fetched by getInternetTime, written from the worker thread as fourteen
     * digits (year, then two each for month, day, hour, minute and second); the same text is
     * copied to Constants.BLETIME.
     */
    private  String times;
    private EditText etSearch;
    /**
     * Full list from the last response whose message was 1; changeClient filters this copy so a
     * search never needs another request, and stays a no-op until the first such response arrives.
     */
    private NbLocksOpenListInfo nbInfo;

    /**
     * Created in the instance initializer, so it exists before any lifecycle method runs;
     * onDestroy sets it to null, which is how late worker results are dropped.
     */
    private Handler mHandler;
    /**
     * The ST_GET_IMEI, INSTRUCT_RED_LOCK_INFO, ST_GET_SECURE_LOCK_INFO_OPEN and LB_ codes are only
     * written to Constants.mState before an instructionUtil call, while the *_TIMING_NET* codes
     * below are Message.what values that getInternetTime posts to mHandler.
     */
    private final int ST_GET_IMEI = 120;
    private final int INSTRUCT_RED_LOCK_INFO = 12;
    private final int ST_GET_SECURE_LOCK_INFO_OPEN = 112;
    /**
     * Posted after a successful time fetch for type "JGLOCK03"; the handler then resets the
     * secure-info buffer and requests secure lock info.
     */
    private final int ST_LOCK_TIMING_NETS = 4;
    /**
     * Failure code for every time-fetch type except "JGLOCK-02"; the handler hides the wait dialog
     * and toasts that network time could not be fetched.
     */
    private final int ST_KEY_TIMING_NET_NOTS = 5;

    /**
     * Posted after a successful time fetch for "JGLOCK-02"; JG_KEY_TIMING_NET_NOTS below is that
     * type's failure code, which only toasts a network error.
     */
    private final int JG_LOCK_TIMING_NETS = 6;
    private final int JG_KEY_TIMING_NET_NOTS = 7;

    /**
     * OTG codes are posted for "JGGSS1" (open) and "JGGSS2" (close), the GPRS codes for "JGGPS"
     * (open) and "JGGPSC" (close), and the NB codes for "XY1" (open) and "XY2" (close).
     */
    private final int OTG_LOCK_TIMING_NETS = 8;
    private final int OTG_CLOCK_TIMING_NETS = 9;
    private final int GPRS_CLOCK_TIMING_NETS = 10;
    private final int GPRS_CLOCK1_TIMING_NETS = 11;
    private final int NB_OLOCK_TIMING_NETS = 12;
    private final int NB_CLOCK_TIMING_NETS = 13;
    private final int LB_OPNE_LOCK = 10003;
    private final int LB_COLSE_LOCK = 10004;


    /**
     * Sent to openTheNBDoor_jg3 as the operation: the remote open button sets "1" and the stretch
     * close button sets "2" just before each request.
     */
    private String openType = "1";
    /**
     * Shared login-expired dialog for every request in this screen; it is created on the first
     * response with message 1000 and reused after that.
     */
    private CustomDialogSingle dialogin;


    /**
     * The current chooser dialog built by onItemClick; request callbacks cancel it once an answer
     * arrives, and a new tap cancels the old one before building the next.
     */
    private CustomDialogSingle dialognb;
    private SwipeRefreshLayout idRefreshLayout;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The refresh spinner stops in both callbacks of requestNbLocksOpenList, so each pull
        // starts one request and always ends with the spinner hidden.
        idRefreshLayout = findViewById(R.id.id_refresh_layout);
        idRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));

        lvLock = findViewById(R.id.lv_lock_info);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        lvLock.setLayoutManager(layoutManager);
        mAdapter = new NbLocksOpenListAdapter();
        lvLock.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // The search box sits inside a header view added to the adapter, so it scrolls with the
        // list instead of being part of the activity layout.
        View headerView = LayoutInflater.from(this).inflate(R.layout.headerview_itemkey, null);
        etSearch = headerView.findViewById(R.id.et_search);

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false for other actions
                // leaves them to the default EditText handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) NBLockInfoActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(NBLockInfoActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                    }
                    String tag = "";
                    tag = etSearch.getText().toString();
                    // An empty query is ignored, so clearing the box and pressing search keeps the
                    // current filtered list; a pull to refresh reloads the full list.
                    if (!TextUtils.isEmpty(tag)) {
                        changeClient(tag);
                    }
                    return true;
                }
                return false;
            }
        });

        mAdapter.addHeaderView(headerView);

        // The receiver is registered here and unregistered in onDestroy; the actions it hears must
        // match both makeGattUpdateIntentFilter and the switch in the receiver.
        receiveBroadCast();
        idRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Uses the lockType field, which initData fills from the intent, so a refresh asks
                // for the same mode the screen opened with.
                requestNbLocksOpenList(lockType);
            }
        });
    }

    @Override
    public void initData() {
        // A missing "userId" extra gives 0, which is then sent as the user id in every request
        // from this screen.
        userId = getIntent().getIntExtra("userId", 0);
        lockType = getIntent().getStringExtra("type");
        // The wait dialog shown here is hidden by either callback of requestNbLocksOpenList; a
        // "type" other than the three checked below leaves the toolbar title unchanged but still
        // loads the list.
        showWaitDialog();
        if ("OTG".equals(lockType)) {
            setTbTitle("OTG锁具列表");
        } else if ("bluetooth".equals(lockType)) {
            setTbTitle("授权锁列表");
        } else if ("remote".equals(lockType)) {
            setTbTitle("远程开锁");
        }
        requestNbLocksOpenList(lockType);
    }

    /**
     * Mode string from the intent ("OTG", "bluetooth" or "remote"); besides the request, it
     * decides which panel the chooser dialog shows in onItemClick.
     */
    String lockType;

    /**
     * Tip asking the user to confirm the lock beam is closed; it is non-null while shown, so
     * repeated broadcasts do not stack dialogs, and its OK button resets it to null.
     */
    private CustomDialogSingle dialogtips;

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent inside this app through the
     * same manager reach the receiver.
     */
    private void receiveBroadCast() {
        LocalBroadcastManager.getInstance(NBLockInfoActivity.this).registerReceiver(BluetoothStatusChangeReceiver,
                makeGattUpdateIntentFilter());
    }

    /**
     * 更改客户显示数据
     *
     * @param tag 标注
     */
    public void changeClient(String tag) {
        // Before the first successful list response there is nothing to filter, so the search is
        // ignored.
        if (nbInfo == null) {
            return;
        }
        // Case-sensitive substring match on the lock name, in list order; for tag "A" and names
        // "A1", "B2", "BA" the adapter shows "A1" and "BA".
        List<NbLocksOpenListInfo.LocksBean> ZoneList = new ArrayList<>();
        for (int i = 0; i < nbInfo.getLocks().size(); i++) {
            if (nbInfo.getLocks().get(i).getLocks_name().contains(tag)) {
                ZoneList.add(nbInfo.getLocks().get(i));
            }
        }
        // setNewData replaces the adapter's list with the filtered copy while nbInfo keeps the
        // full one, so a later search filters the full list again rather than the previous result.
        mAdapter.setNewData(ZoneList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 蓝牙匹配关锁
     */
    private final BroadcastReceiver BluetoothStatusChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Every case hides the wait dialog except the last, which only cancels an open tip
            // dialog.
            switch (action) {
                //nb锁具蓝牙授权页面
                case "com.example.onlock.application.NB_COLSE_WINDOWS":
                    hideWaitDialog();
                    break;
                case "com.example.onlock.application.GPRS_COLSE_WINDOWS":
                    hideWaitDialog();
                    // The GPRS close-window broadcast also toasts a prompt to press the lock beam
                    // down.
                    toast("请先按下锁梁");
                    break;
                case "com.example.onlock.application.BLUEOTG_COLSE_LIST_WINDOWS":
                    hideWaitDialog();
                    if (dialogtips == null) {
                        final LayoutInflater inflaters = LayoutInflater.from(NBLockInfoActivity.this);
                        final View layouts = inflaters.inflate(R.layout.key_connet, null);
                        final TextView textlin = layouts.findViewById(R.id.key_connet);
                        textlin.setText("请确认锁梁是否关闭(连接状态)，否则无法生成关锁日志");
                        final CustomDialogSingle.Builder builders = new CustomDialogSingle.Builder(NBLockInfoActivity.this);
                        builders.setTitle("提示")
                                .setContentView(layouts)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        dialogtips = null;
                                    }
                                });
                        dialogtips = builders.create();
                        // The dialog is built even when the activity is finishing but only shown
                        // while it is not, so no window is attached to a dying activity.
                        if (!isFinishing()) {
                            dialogtips.show();
                        }
                    }
                    break;
                case "com.example.onlock.application.BLUEOTG_COLSES_LIST_WINDOWS":
                    if (dialogtips != null) {
                        dialogtips.cancel();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Clearing queued messages and nulling the field before super.onDestroy means a time
            // fetch that finishes later finds mHandler null in sendTimeMessage and posts nothing.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
        LocalBroadcastManager.getInstance(NBLockInfoActivity.this).unregisterReceiver(BluetoothStatusChangeReceiver);
    }

    {
        // Instance initializer: the handler is tied to the main looper, so instructionUtil calls
        // and UI work triggered from getInternetTime's worker thread all run on the UI thread.
        mHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    // NB close and open send the command without setting Constants.mState, unlike
                    // the OTG cases below, which set LB_COLSE_LOCK or LB_OPNE_LOCK first.
                    case NB_CLOCK_TIMING_NETS:
                        instructionUtil.lbcolseLock();
                        break;
                    case NB_OLOCK_TIMING_NETS:
                        instructionUtil.lbopenLock();
                        break;
                    case ST_LOCK_TIMING_NETS:
                        // The shared buffer is replaced before the request and the state is set to
                        // ST_GET_SECURE_LOCK_INFO_OPEN, both before getSecureInfo is called, so
                        // whatever reads the device reply starts from an empty buffer in the
                        // expected state.
                        BluetoothListActivity.secureLockInfoOpenBuf = new StringBuffer();
                        Constants.mState = ST_GET_SECURE_LOCK_INFO_OPEN;
                        instructionUtil.getSecureInfo();
                        break;
                    case JG_LOCK_TIMING_NETS:
                        // State is set before readLockInfo so the reply is handled as a lock-info
                        // read; this is the success path for a connected "JGLOCK-02" device.
                        Constants.mState = INSTRUCT_RED_LOCK_INFO;
                        instructionUtil.readLockInfo();
                        break;
                    case ST_KEY_TIMING_NET_NOTS:
                        hideWaitDialog();
                        toast("获取网络时间失败");
                        break;
                    case JG_KEY_TIMING_NET_NOTS:
                        hideWaitDialog();
                        toast("网络异常");
                        break;
                    case OTG_LOCK_TIMING_NETS:
                        Constants.mState = LB_OPNE_LOCK;
                        instructionUtil.lbopenLock();
                        break;
                    case OTG_CLOCK_TIMING_NETS:
                        Constants.mState = LB_COLSE_LOCK;
                        instructionUtil.lbcolseLock();
                        break;
                    case GPRS_CLOCK_TIMING_NETS:
                        // GPRSSTATUS records which direction was requested ("OPEN" here, "CLOSE"
                        // below) before openGpsLock is given the same direction and the user id.
                        Constants.GPRSSTATUS = "OPEN";
                        instructionUtil.openGpsLock("open",userId);

                        break;
                    case GPRS_CLOCK1_TIMING_NETS:
                        Constants.GPRSSTATUS = "CLOSE";
                        instructionUtil.openGpsLock("close",userId);
                        break;
                }
            }
        };
    }

    /**
     * Static because it only builds a filter; the four actions are the same strings the receiver's
     * switch handles.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.onlock.application.NB_COLSE_WINDOWS");
        intentFilter.addAction("com.example.onlock.application.BLUEOTG_COLSE_LIST_WINDOWS");
        intentFilter.addAction("com.example.onlock.application.BLUEOTG_COLSES_LIST_WINDOWS");
        intentFilter.addAction("com.example.onlock.application.GPRS_COLSE_WINDOWS");
        return intentFilter;
    }

    private void requestNbLocksOpenList(String lockType) {
        // Sends userId and the mode to the server; both callbacks run later on the Volley response
        // path, so the list, spinner and dialogs update asynchronously.
        AccountRequest.getNbLocksOpenList(userId, lockType, new Response.Listener<NbLocksOpenListInfo>() {
            @Override
            public void onResponse(NbLocksOpenListInfo response) {
                // The wait dialog and the refresh spinner both stop even for a null response.
                hideWaitDialog();
                if (idRefreshLayout != null) {
                    idRefreshLayout.setRefreshing(false);
                }
                if (response == null) {
                    toast("数据错误");
                    return;
                }
                // Message 1 keeps the whole response in nbInfo for searching and shows all its
                // locks; 1000 shows the login-expired dialog; any other value only toasts a
                // failure.
                if (response.getMessage() == 1) {
                    nbInfo = response;
                    mAdapter.setNewData(response.getLocks());
                } else if (response.getMessage() == 1000) {
                    // dialogin is never reset to null, so the expiry dialog is built at most once
                    // per screen and shown again on each 1000 answer.
                    if (dialogin == null) {
                        final LayoutInflater inflater = LayoutInflater.from(NBLockInfoActivity.this);
                        final View layout = inflater.inflate(R.layout.key_connet, null);
                        final TextView text = layout.findViewById(R.id.key_connet);
                        text.setText("登录信息已失效，请重新登录");
                        final CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(NBLockInfoActivity.this);
                        builder.setTitle("提示")
                                .setContentView(layout)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The expiry dialog's only button dismisses it and then
                                        // calls BaseApplication.getInstance().exit().
                                        BaseApplication.getInstance().exit();
                                    }
                                });
                        dialogin = builder.create();
                    }
                    if (!isFinishing()) {
                        dialogin.show();
                    }
                } else {
                    toast("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideWaitDialog();
                if (idRefreshLayout != null) {
                    idRefreshLayout.setRefreshing(false);
                }
                toast("网络异常");
            }
        });

    }

    /**
     * 获取网络时间
     */
    private void getInternetTime(final String type) {
        // A plain thread is used because opening a URL connection is blocking I/O; the result
        // reaches the UI only through sendTimeMessage and mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg1 = Message.obtain();
                // Formats in the device's default time zone, giving fourteen digits: year, month,
                // day, hour, minute and second.
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                try {
                    // The time source is the app's own server: connect() fetches the response
                    // headers, and getDate() reads their Date header as milliseconds since the
                    // epoch.
                    URL url = new URL("http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT);
                    MyLog.i(TAG, "校时服务器：http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT);
                    URLConnection uc = url.openConnection();
                    uc.connect();
                    long ld = uc.getDate();
                    if (uc instanceof HttpURLConnection) {
                        ((HttpURLConnection) uc).disconnect();
                    }
                    Date date = new Date(ld);
                    // times and Constants.BLETIME are written on the worker thread before the
                    // message is posted, so the handler's instructionUtil call reads the new time.
                    times = format.format(date);
                    Constants.BLETIME = times;

                    MyLog.i(TAG, "获取时间times=" + times);
                    // Maps the caller's type to a handler code, e.g. "XY1" gives
                    // NB_OLOCK_TIMING_NETS, whose handler case calls instructionUtil.lbopenLock().
                    // A type matching none of these strings posts no message.
                    if ("JGLOCK-02".equals(type)) {
                        msg1.what = JG_LOCK_TIMING_NETS;
                        sendTimeMessage(msg1);
                    } else if ("JGLOCK03".equals(type)) {
                        msg1.what = ST_LOCK_TIMING_NETS;
                        sendTimeMessage(msg1);
                    } else if ("JGGSS1".equals(type)) {
                        msg1.what = OTG_LOCK_TIMING_NETS;
                        sendTimeMessage(msg1);
                    } else if ("JGGSS2".equals(type)) {
                        msg1.what = OTG_CLOCK_TIMING_NETS;
                        sendTimeMessage(msg1);
                    } else if ("XY1".equals(type)) {
                        msg1.what = NB_OLOCK_TIMING_NETS;
                        sendTimeMessage(msg1);
                    } else if ("XY2".equals(type)) {
                        msg1.what = NB_CLOCK_TIMING_NETS;
                        sendTimeMessage(msg1);
                    } else if ("JGGPS".equals(type)) {
                        msg1.what = GPRS_CLOCK_TIMING_NETS;
                        sendTimeMessage(msg1);
                    } else if ("JGGPSC".equals(type)) {
                        msg1.what = GPRS_CLOCK1_TIMING_NETS;
                        sendTimeMessage(msg1);
                    }

                } catch (Exception e) {
                    // Any exception, from the URL to formatting, posts a failure code: "JGLOCK-02"
                    // gets JG_KEY_TIMING_NET_NOTS and every other type ST_KEY_TIMING_NET_NOTS;
                    // both handler cases hide the wait dialog and toast.
                    if ("JGLOCK-02".equals(type)) {
                        msg1.what = JG_KEY_TIMING_NET_NOTS;
                    } else {
                        msg1.what = ST_KEY_TIMING_NET_NOTS;
                    }
                    sendTimeMessage(msg1);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void sendTimeMessage(Message msg) {
        // Reads the field once into a local because onDestroy can null it on the main thread
        // between the check and the send.
        Handler handler = mHandler;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * Sends an intent carrying only the action through LocalBroadcastManager; the OTG buttons use
     * it to send OTG_OPEN_DOOR and OTG_CLOSE_DOOR.
     */
    private void broadcastUpdate(String action) {
        final Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(NBLockInfoActivity.this).sendBroadcast(intent);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The chooser layout holds every button; visibility below decides which ones appear for
        // this lock and mode, and each listener captures itemData and lockTypeCode.
        final NbLocksOpenListInfo.LocksBean itemData = (NbLocksOpenListInfo.LocksBean) adapter.getItem(position);
        final LayoutInflater inflaters = LayoutInflater.from(NBLockInfoActivity.this);
        final View layouts = inflaters.inflate(R.layout.open_the_nbdoor, null);
        final LinearLayout nbopen = layouts.findViewById(R.id.ll_nb);
        final LinearLayout OTGopen = layouts.findViewById(R.id.ll_otg);
        final Button nbopen_bluetooth_open = layouts.findViewById(R.id.bt_open);
        final Button nbopen_bluetooth_colse = layouts.findViewById(R.id.bt_close);
        final View tv_linecolse = layouts.findViewById(R.id.view_line_close);
        final Button bluetooth_open = layouts.findViewById(R.id.bt_open_ble);
        final Button bluetooth_close = layouts.findViewById(R.id.bt_close_ble);
        final View tv_linecolses = layouts.findViewById(R.id.tv_linecolse);
        final Button otgbluetooth_open = layouts.findViewById(R.id.bt_otg_open);
        final Button otgbluetooth_close = layouts.findViewById(R.id.bt_otg_close);
        if (itemData == null) {
            toast("数据错误");
            return;
        } else {
            // The Bluetooth close button is first shown only for lock type name "ZN-GS03C"; the
            // "remote" and "OTG" branches below hide it again, so it survives only in "bluetooth"
            // mode.
            if (itemData.getLockType() != null && itemData.getLockType().getLock_type_name().equals("ZN-GS03C")) {
                bluetooth_close.setVisibility(View.VISIBLE);
                tv_linecolses.setVisibility(View.VISIBLE);
            } else {
                bluetooth_close.setVisibility(View.GONE);
                tv_linecolses.setVisibility(View.GONE);
            }
            // "remote" shows the NB panel with the remote open button, "bluetooth" shows it with
            // the Bluetooth open button, and "OTG" shows the OTG panel. E.g. mode "bluetooth" with
            // a "ZN-GS03C" lock shows Bluetooth open and close.
            if (!"OTG".equals(lockType)) {
                if ("remote".equals(lockType)) {
                    nbopen.setVisibility(View.VISIBLE);
                    nbopen_bluetooth_open.setVisibility(View.VISIBLE);
                    bluetooth_close.setVisibility(View.GONE);
                } else if ("bluetooth".equals(lockType)) {
                    nbopen.setVisibility(View.VISIBLE);
                    bluetooth_open.setVisibility(View.VISIBLE);
                }
            } else {
                OTGopen.setVisibility(View.VISIBLE);
                bluetooth_close.setVisibility(View.GONE);
            }
        }
        // A lock without type info gets "", which matches no branch in the remote open handler, so
        // rId and name stay "" and the request goes to openTheNBDoor.
        final String lockTypeCode = itemData.getLockType() != null ? itemData.getLockType().getLock_type_code() : "";
        // The remote close button and its divider appear only for the "stretch" type code, which
        // is the only case the close handler fills in.
        if (TextUtils.equals("stretch", lockTypeCode)) {
            nbopen_bluetooth_colse.setVisibility(View.VISIBLE);
            tv_linecolse.setVisibility(View.VISIBLE);
        } else {
            nbopen_bluetooth_colse.setVisibility(View.GONE);
            tv_linecolse.setVisibility(View.GONE);
        }
        nbopen_bluetooth_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWaitDialog("正在发送...");
                openType = "1";
                String name = "", rId = "";
                // "NB3" is tested by exact match before the broader "NB" test. E.g. "NB2" contains
                // "NB" and neither "NB4" nor "NB5", so name becomes "NB" and rId comes from a core
                // named "NB锁芯".
                if (TextUtils.equals("NB3", lockTypeCode)) {
                    rId = itemData.getLockInfo().get(0).getUnique_id();
                    name = "NB3";
                } else if ((lockTypeCode.contains("NB")) && !lockTypeCode.contains("NB4") && !lockTypeCode.contains("NB5")) {
                    int count = itemData.getLockInfo().size();
                    // When several cores share the target name the last one wins; when none match,
                    // rId stays "".
                    for (int i = 0; i < count; i++) {
                        if (itemData.getLockInfo().get(i).getLock_core_name().equals("NB锁芯")) {
                            rId = itemData.getLockInfo().get(i).getUnique_id();
                        }
                    }
                    name = "NB";
                } else if (lockTypeCode.equals("GPRS")) {
                    rId = itemData.getLockInfo().get(0).getUnique_id();
                    name = "GPRS";
                } else if ((TextUtils.equals("MF", lockTypeCode))) {
                    rId = itemData.getLockInfo().get(0).getUnique_id();
                    name = "MF";
                } else if ((TextUtils.equals("stretch", lockTypeCode))) {
                    rId = itemData.getLockInfo().get(0).getUnique_id();
                    name = "stretch";
                } else if ((TextUtils.equals("PG", lockTypeCode))) {
                    rId = itemData.getLockInfo().get(0).getUnique_id();
                    name = "PG";
                } else if ((TextUtils.equals("YS", lockTypeCode))) {
                    rId = itemData.getLockInfo().get(0).getUnique_id();
                    name = "YS";
                } else if ((TextUtils.equals("NB4", lockTypeCode))) {
                    rId = itemData.getLockInfo().get(0).getUnique_id();
                    name = "NB4";
                } else if ((TextUtils.equals("NB5", lockTypeCode))) {
                    int count = itemData.getLockInfo().size();
                    for (int i = 0; i < count; i++) {
                        if (itemData.getLockInfo().get(i).getLock_core_name().equals("NB锁芯")) {
                            rId = itemData.getLockInfo().get(i).getUnique_id();
                        }
                    }
                    name = "NB5";
                } else if ((TextUtils.equals("4G", lockTypeCode))) {
                    int count = itemData.getLockInfo().size();
                    for (int i = 0; i < count; i++) {
                        if (itemData.getLockInfo().get(i).getLock_core_name().equals("4G锁芯")) {
                            rId = itemData.getLockInfo().get(i).getUnique_id();
                        }
                    }
                    name = "4G";
                }
                MyLog.i(TAG, " rId  " + rId);
                // Names listed here, plus "NB" when the lock's type code is "jagon-3", use
                // openTheNBDoor_jg3 with openType. Everything else, including plain "NB", "GPRS"
                // and an unmatched code, uses openTheNBDoor with "open_lock" and "remote".
                if (("NB".equals(name) && itemData.getType_code().equals("jagon-3")) || TextUtils.equals("MF", name) || TextUtils.equals("4G", name) || TextUtils.equals("NB5", name) || TextUtils.equals("NB4", name) || TextUtils.equals("stretch", name) || TextUtils.equals("PG", name) || TextUtils.equals("YS", name) || TextUtils.equals("NB3", name)) {
                    AccountRequest.openTheNBDoor_jg3(rId, userId, name, openType, new Response.Listener<ResultCodeInfo>() {
                        @Override
                        public void onResponse(ResultCodeInfo info) {
                            if (info == null) {
                                toast("数据错误");
                                hideWaitDialog();
                                return;
                            }
                            if (info.message == 1) {
                                hideWaitDialog();
                                Constants.NB_UNLOCK_TYPE = "remote";
                                toast("开锁指令已发送");
                                // The chooser is cancelled only after the server answers; dialognb
                                // is assigned at the end of onItemClick, before any button in it
                                // can be pressed.
                                dialognb.cancel();
                            } else if (info.message == 1000) {
                                // On 1000 the wait dialog stays up and the chooser stays open; the
                                // login-expired dialog is shown on top of them.
                                if (dialogin == null) {
                                    final LayoutInflater inflater = LayoutInflater.from(NBLockInfoActivity.this);
                                    final View layout = inflater.inflate(R.layout.key_connet, null);
                                    final TextView text = layout.findViewById(R.id.key_connet);
                                    text.setText("登录信息已失效，请重新登录");
                                    final CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(NBLockInfoActivity.this);
                                    builder.setTitle("提示")
                                            .setContentView(layout)
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    BaseApplication.getInstance().exit();
                                                }
                                            });
                                    dialogin = builder.create();
                                }
                                if (!isFinishing()) {
                                    dialogin.show();
                                }
                            } else {
                                hideWaitDialog();
                                toast(info.messageText);
                                dialognb.cancel();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            hideWaitDialog();
                            toast("网络异常");
                            dialognb.cancel();
                        }
                    });
                } else {
                    // The older endpoint takes an action and a channel instead of openType, so
                    // this path does not set Constants.NB_UNLOCK_TYPE on success.
                    AccountRequest.openTheNBDoor(rId, userId, name, "open_lock", "remote", new Response.Listener<ResultCodeInfo>() {
                        @Override
                        public void onResponse(ResultCodeInfo info) {
                            if (info == null) {
                                toast("数据错误");
                                hideWaitDialog();
                                return;
                            }
                            if (info.message == 1) {
                                hideWaitDialog();
                                toast("开锁指令已发送");
                                dialognb.cancel();
                            } else if (info.message == 1000) {
                                if (dialogin == null) {
                                    final LayoutInflater inflater = LayoutInflater.from(NBLockInfoActivity.this);
                                    final View layout = inflater.inflate(R.layout.key_connet, null);
                                    final TextView text = layout.findViewById(R.id.key_connet);
                                    text.setText("登录信息已失效，请重新登录");
                                    final CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(NBLockInfoActivity.this);
                                    builder.setTitle("提示")
                                            .setContentView(layout)
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    BaseApplication.getInstance().exit();
                                                }
                                            });
                                    dialogin = builder.create();
                                }
                                if (!isFinishing()) {
                                    dialogin.show();
                                }
                            } else {
                                hideWaitDialog();
                                toast(info.messageText);
                                dialognb.cancel();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            hideWaitDialog();
                            toast("网络异常");
                            dialognb.cancel();
                        }
                    });
                }
            }
        });

        nbopen_bluetooth_colse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWaitDialog();
                // openType "2" marks a close; the stretch close uses the second lock-info entry,
                // while the stretch open above uses the first, so a stretch lock needs at least
                // two entries.
                openType = "2";
                String name = "", rId = "";
                if (TextUtils.equals("stretch", lockTypeCode)) {
                    rId = itemData.getLockInfo().get(1).getUnique_id();
                    name = "stretch";
                }
                AccountRequest.openTheNBDoor_jg3(rId, userId, name, openType, new Response.Listener<ResultCodeInfo>() {
                    @Override
                    public void onResponse(ResultCodeInfo info) {
                        if (info == null) {
                            toast("数据错误");
                            hideWaitDialog();
                            return;
                        }
                        if (info.message == 1) {
                            hideWaitDialog();
                            Constants.NB_UNLOCK_TYPE = "remote";
                            toast("开锁指令已发送");
                            dialognb.cancel();
                        } else if (info.message == 1000) {
                            if (dialogin == null) {
                                final LayoutInflater inflater = LayoutInflater.from(NBLockInfoActivity.this);
                                final View layout = inflater.inflate(R.layout.key_connet, null);
                                final TextView text = layout.findViewById(R.id.key_connet);
                                text.setText("登录信息已失效，请重新登录");
                                final CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(NBLockInfoActivity.this);
                                builder.setTitle("提示")
                                        .setContentView(layout)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                BaseApplication.getInstance().exit();
                                            }
                                        });
                                dialogin = builder.create();
                            }
                            if (!isFinishing()) {
                                dialogin.show();
                            }
                        } else {
                            hideWaitDialog();
                            toast(info.messageText);
                            dialognb.cancel();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        hideWaitDialog();
                        toast("网络异常");
                        dialognb.cancel();
                    }
                });
            }
        });

        bluetooth_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWaitDialog();
                // Branches on the connected Bluetooth device's name in Constants.MACNAME, testing
                // substrings in order, so the first match decides the protocol; a null or
                // unmatched name toasts that the Bluetooth lock is not connected.
                if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGLOCKNB") || Constants.MACNAME.contains("CMU812"))) {
                    // For these devices the server must approve the open first; only a message of
                    // 1 starts the device command.
                    AccountRequest.openTheNBDoor(itemData.getLockInfo().get(0).getUnique_id(), userId, "NB", "open_lock", "bluetooth", new Response.Listener<ResultCodeInfo>() {
                        @Override
                        public void onResponse(ResultCodeInfo info) {
                            if (info == null) {
                                toast("数据错误");
                                hideWaitDialog();
                                return;
                            }
                            if (info.message == 1) {
                                // The lock id and lock code are stored and the shared buffers
                                // reset before mState is set to ST_GET_IMEI and getNBImei is
                                // called, so the reply handler sees fresh buffers and the right
                                // target.
                                Constants.NblockId = itemData.getLockInfo().get(0).getUnique_id();
                                Constants.NblockMei = itemData.getLocks_code();
                                BluetoothListActivity.secureLockInfoOpenBuf = new StringBuffer();
                                Constants.NBLockMEIOptBuf = new StringBuffer();
                                Constants.mState = ST_GET_IMEI;
                                instructionUtil.getNBImei();
                            } else if (info.message == 1000) {
                                if (dialogin == null) {
                                    final LayoutInflater inflater = LayoutInflater.from(NBLockInfoActivity.this);
                                    final View layout = inflater.inflate(R.layout.key_connet, null);
                                    final TextView text = layout.findViewById(R.id.key_connet);
                                    text.setText("登录信息已失效，请重新登录");
                                    final CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(NBLockInfoActivity.this);
                                    builder.setTitle("提示")
                                            .setContentView(layout)
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    BaseApplication.getInstance().exit();
                                                }
                                            });
                                    dialogin = builder.create();
                                }
                                if (!isFinishing()) {
                                    dialogin.show();
                                }
                            } else {
                                toast("开锁指令发送失败");
                                hideWaitDialog();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            hideWaitDialog();
                            toast("网络异常");
                        }
                    });
                } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGLOCK-02"))) {
                    int count = itemData.getLockInfo().size();
                    String coreId = null;
                    // Takes the last core named "蓝牙锁芯" as the Bluetooth core and writes each such
                    // id to Constants.NblockId, even if the match check below then fails.
                    for (int i = 0; i < count; i++) {
                        if (itemData.getLockInfo().get(i).getLock_core_name().equals("蓝牙锁芯")) {
                            coreId = itemData.getLockInfo().get(i).getUnique_id();
                            Constants.NblockId = coreId;
                        }
                    }
                    // The tapped lock must be the connected one: its Bluetooth core id must equal
                    // Constants.connectlockinfo before the time fetch starts the device command.
                    if (coreId != null && coreId.equals(Constants.connectlockinfo)) {
                        getInternetTime("JGLOCK-02");
                    } else {
                        toast("锁具不匹配");
                        hideWaitDialog();
                    }
                } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGLOCK03"))) {
                    int count = itemData.getLockInfo().size();
                    String coreId = null;
                    for (int i = 0; i < count; i++) {
                        if (itemData.getLockInfo().get(i).getLock_core_name().equals("蓝牙锁芯")) {
                            coreId = itemData.getLockInfo().get(i).getUnique_id();
                            Constants.NblockId = coreId;
                        }
                    }
                    if (coreId != null && coreId.equals(Constants.connectlockinfo)) {
                        getInternetTime("JGLOCK03");
                    } else {
                        toast("锁具不匹配");
                        hideWaitDialog();
                    }
                } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGGSS") || Constants.MACNAME.equals("JG-GS03C"))) {
                    int count = itemData.getLockInfo().size();
                    String coreId = null;
                    for (int i = 0; i < count; i++) {
                        if (itemData.getLockInfo().get(i).getLock_core_name().equals("蓝牙锁芯")) {
                            coreId = itemData.getLockInfo().get(i).getUnique_id();
                            Constants.NblockId = coreId;
                        }
                    }
                    // Devices named like "JGGSS", or exactly "JG-GS03C", match against
                    // Constants.MAC instead, and unlock_type is set to "BLE" before the time
                    // fetch.
                    if (coreId != null && coreId.equals(Constants.MAC)) {
                        Constants.unlock_type = "BLE";
                        getInternetTime("JGGSS1");
                    } else {
                        toast("锁具不匹配");
                        hideWaitDialog();
                    }
                } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGGPS"))) {
                    // For "JGGPS" devices the first lock-info entry's id must equal
                    // Constants.gprsIMEIstr; no core-name search is done.
                    if (itemData.getLockInfo().get(0).getUnique_id().equals(Constants.gprsIMEIstr)) {
                        getInternetTime("JGGPS");
                    } else {
                        toast("锁具不匹配");
                        hideWaitDialog();
                    }
                } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("XY") || Constants.MACNAME.contains("JGNBGS4A") || Constants.MACNAME.contains("JGNBGS04A") || Constants.MACNAME.contains("JG4GGS04D"))) {
                    // Here the whole Constants.MAC string is compared with the lock's code, not
                    // with a core id, and NB_UNLOCK_TYPE is set to "bluetooth" before the open.
                    if (Constants.MAC.equals(itemData.getLocks_code())) {
                        Constants.NB_UNLOCK_TYPE = "bluetooth";
                        getInternetTime("XY1");
                    } else {
                        toast("锁具不匹配");
                        hideWaitDialog();
                    }
                } else {
                    hideWaitDialog();
                    toast("蓝牙锁未连接");
                }
                // The chooser closes right away whatever branch ran; any started request or time
                // fetch reports through toasts and the wait dialog instead.
                if (dialognb != null) {
                    dialognb.cancel();
                }
            }
        });
        bluetooth_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWaitDialog();
                // Bluetooth close supports three device families; "JGGSS" or "JG-GS03C" close
                // through the OTG close code after the time fetch, with OTGCLICKTYPE set to
                // "list".
                if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGGSS") || Constants.MACNAME.equals("JG-GS03C"))) {
                    int count = itemData.getLockInfo().size();
                    String coreId = null;
                    for (int i = 0; i < count; i++) {
                        if (itemData.getLockInfo().get(i).getLock_core_name().equals("蓝牙锁芯")) {
                            coreId = itemData.getLockInfo().get(i).getUnique_id();
                            Constants.NblockId = coreId;
                        }
                    }
                    if (coreId != null && coreId.equals(Constants.MAC)) {
                        Constants.OTGCLICKTYPE = "list";
                        Constants.unlock_type = "BLE";
                        getInternetTime("JGGSS2");
                    } else {
                        toast("锁具不匹配");
                        hideWaitDialog();
                    }
                    if (dialognb != null) {
                        dialognb.cancel();
                    }
                } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("XY") || Constants.MACNAME.contains("JGNBGS4B"))) {
                    int count = itemData.getLockInfo().size();
                    String coreId = null;
                    for (int i = 0; i < count; i++) {
                        if (itemData.getLockInfo().get(i).getLock_core_name().equals("蓝牙锁芯")) {
                            coreId = itemData.getLockInfo().get(i).getUnique_id();
                            Constants.NblockId = coreId;
                        }
                    }
                    // Colons are stripped from the MAC before comparing, so a core id stored as
                    // "AABBCC" matches a MAC of "AA:BB:CC".
                    if (coreId != null && coreId.equals(Constants.MAC.replace(":", ""))) {
                        getInternetTime("XY2");
                    } else {
                        toast("锁具不匹配");
                        hideWaitDialog();
                    }
                    if (dialognb != null) {
                        dialognb.cancel();
                    }
                } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGGPS"))) {
                    if (itemData.getLockInfo().get(0).getUnique_id().equals(Constants.gprsIMEIstr)) {
                        // GPRS close asks the server first, with "open_lock" and "bluetooth"; only
                        // message 1 starts the time fetch for "JGGPSC", which sends
                        // openGpsLock("close").
                        AccountRequest.openTheNBDoor(itemData.getLockInfo().get(0).getUnique_id(), userId, "GPRS", "open_lock", "bluetooth", new Response.Listener<ResultCodeInfo>() {
                            @Override
                            public void onResponse(ResultCodeInfo info) {
                                if (info == null) {
                                    toast("数据错误");
                                    hideWaitDialog();
                                    return;
                                }
                                if (info.message == 1) {
                                    getInternetTime("JGGPSC");
                                } else if (info.message == 1000) {
                                    if (dialogin == null) {
                                        final LayoutInflater inflater = LayoutInflater.from(NBLockInfoActivity.this);
                                        final View layout = inflater.inflate(R.layout.key_connet, null);
                                        final TextView text = layout.findViewById(R.id.key_connet);
                                        text.setText("登录信息已失效，请重新登录");
                                        final CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(NBLockInfoActivity.this);
                                        builder.setTitle("提示")
                                                .setContentView(layout)
                                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        BaseApplication.getInstance().exit();
                                                    }
                                                });
                                        dialogin = builder.create();
                                    }
                                    if (!isFinishing()) {
                                        dialogin.show();
                                    }
                                } else {
                                    toast("关锁指令发送失败");
                                    hideWaitDialog();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                hideWaitDialog();
                                toast("网络异常");
                            }
                        });
                        // The chooser is cancelled as soon as the request is queued, not when it
                        // answers, unlike the remote buttons.
                        if (dialognb != null) {
                            dialognb.cancel();
                        }
                    } else {
                        toast("锁具不匹配");
                        if (dialognb != null) {
                            dialognb.cancel();
                        }
                        hideWaitDialog();
                    }
                } else {
                    hideWaitDialog();
                    toast("蓝牙锁未连接");
                }
            }
        });
        otgbluetooth_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OTG actions close the chooser first and need Constants.USBCONNECT; the result is
                // only a local broadcast handled elsewhere.
                if (dialognb != null) {
                    dialognb.cancel();
                }
                if (Constants.USBCONNECT) {
                    int count = itemData.getLockInfo().size();
                    // With one lock-info entry only that id must equal
                    // SecurityMainActivity.otgLockId; with more, either of the first two may
                    // match.
                    if (count == 1) {
                        if (SecurityMainActivity.otgLockId.equals(itemData.getLockInfo().get(0).getUnique_id())) {
                            Constants.unlock_type = "OTG";
                            broadcastUpdate("com.example.onlock.application.OTG_OPEN_DOOR");
                        } else {
                            toast("任务锁具与目标锁具不符");
                        }
                    } else {
                        if (SecurityMainActivity.otgLockId.equals(itemData.getLockInfo().get(0).getUnique_id()) || SecurityMainActivity.otgLockId.equals(itemData.getLockInfo().get(1).getUnique_id())) {
                            Constants.unlock_type = "OTG";
                            broadcastUpdate("com.example.onlock.application.OTG_OPEN_DOOR");
                        } else {
                            toast("任务锁具与目标锁具不符");
                        }
                    }
                } else {
                    toast("手机与锁具未连接");
                }
            }
        });
        otgbluetooth_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialognb != null) {
                    dialognb.cancel();
                }
                if (Constants.USBCONNECT) {

                    // OTG_TYPE_ISBLE is "no_power_OTG" only for type code "OTG" and "BLE_OTG" for
                    // any other; it and OTGCLICKTYPE are set before the lock match check, so they
                    // change even when the lock does not match.
                    if (lockTypeCode.equals("OTG")) {
                        Constants.OTG_TYPE_ISBLE = "no_power_OTG";
                    } else {
                        Constants.OTG_TYPE_ISBLE = "BLE_OTG";
                    }
                    MyLog.i(TAG, "OTG_TYPE_ISBLE=" + lockTypeCode);
                    Constants.OTGCLICKTYPE = "list";

                    int count = itemData.getLockInfo().size();
                    if (count == 1) {
                        if (SecurityMainActivity.otgLockId.equals(itemData.getLockInfo().get(0).getUnique_id())) {
                            Constants.unlock_type = "OTG";
                            broadcastUpdate("com.example.onlock.application.OTG_CLOSE_DOOR");
                        } else {
                            toast("任务锁具与目标锁具不符");
                        }
                    } else {
                        if (SecurityMainActivity.otgLockId.equals(itemData.getLockInfo().get(0).getUnique_id()) || SecurityMainActivity.otgLockId.equals(itemData.getLockInfo().get(1).getUnique_id())) {
                            Constants.unlock_type = "OTG";
                            broadcastUpdate("com.example.onlock.application.OTG_CLOSE_DOOR");
                        } else {
                            toast("任务锁具与目标锁具不符");
                        }
                    }
                } else {
                    toast("手机与锁具未连接");
                }
            }
        });
        // Cancels any chooser from an earlier tap so only one is open, then builds a new one whose
        // title names the tapped lock and whose only built-in button is Cancel.
        if (dialognb != null) {
            dialognb.cancel();
        }
        final CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(NBLockInfoActivity.this);
        builder.setTitle("选择对【" + itemData.getLocks_name() + "】" + "的操作")
                .setContentView(layouts)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialognb = builder.create();
        if (!isFinishing()) {
            dialognb.show();
        }
    }

    @Override
    protected int getLayout() {
        // Layout that BaseActivity inflates for this screen; it must hold id_refresh_layout and
        // lv_lock_info, which initView looks up.
        return R.layout.activity_nblock_info;
    }

}
