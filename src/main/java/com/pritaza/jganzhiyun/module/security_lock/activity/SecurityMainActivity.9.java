package com.pritaza.jganzhiyun.module.security_lock.activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.app.BluetoothListActivity;
import com.pritaza.jganzhiyun.module.app.util.instructionUtil;
import com.pritaza.jganzhiyun.module.security_lock.entity.ResultCodeInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.TasksInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.widget.CustomDialog;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Main security-lock screen: SMS super verification, lock unlock dispatch by device name,
 * server-time fetching, USB device lookup and teardown of connections and receivers on destroy.
 */
public class SecurityMainActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener,
        DialogInterface.OnKeyListener {
    /**
     * Both location permissions must be granted for hasBasePhoneAuth to return true; initNavi
     * requests them together.
     */
    private static final String[] authBaseArr = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};
    private String scanMac;
    private PendingIntent pendingIntent;
    private UserInfo.UserBean userBean;
    private UsbManager usbManager;
    private UsbDevice usbDevice;
    private int userId;
    private String times;
    private UsbInterface Interface1;
    private UsbInterface Interface2;
    private ScheduledExecutorService executorService;
    private ScheduledExecutorService executorServicequerySql;
    private final ServiceConnection connection;

    private ArrayList<TasksInfo.TasksBean> cTaskList;
    private CustomDialog dialogsuper;
    private CustomDialogSingle dialogin;
    /**
     * Both flags are volatile and also go through synchronized getters and setters, so a value
     * written on a worker thread is seen by the others.
     */
    private volatile boolean interrupt;
    private volatile boolean schedule;

    private final BroadcastReceiver mUsbReceiver;
    private final BroadcastReceiver BluetoothStatusChangeReceiver;
    Handler mHandler;

    /**
     * 获取网络时间的方法
     */
    private void getInternetTimeotg(final String type) {
        // Runs off the main thread because Android forbids network I/O there. The result goes back
        // through mHandler: 4 for type "open", 5 for any other type, 6 on any exception.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                // SimpleDateFormat is not thread-safe, so each thread makes its own. The pattern
                // gives 14 digits with no separators, in the device's time zone.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                try {
                    URL url = new URL("http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT);
                    MyLog.i(TAG, "校时服务器：http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT);
                    URLConnection uc = url.openConnection();
                    uc.connect();
                    // The time comes from the server's HTTP Date header, not the device clock.
                    // URLConnection.getDate returns 0 when the header is absent, which formats as
                    // the epoch.
                    long ld = uc.getDate();
                    Date allDate = new Date(ld);
                    times = formatter.format(allDate);
                    MyLog.i(TAG, "获取时间times=" + times);
                    // Shared copy of the fetched time for other code. It is written from this
                    // background thread.
                    Constants.BLETIME = times;
                    if ("open".equals(type)) {
                        msg.what = 4;
                    } else {
                        msg.what = 5;
                    }

                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    msg.what = 6;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Static, so the count is shared by every instance. The increment is synchronized because ++
     * on a volatile field alone is not atomic.
     */
    public volatile static int readCount = 0;

    synchronized private void setReadXHYCount() {
        readCount++;
    }

    synchronized private int getReadXHYCount() {
        return readCount;
    }

    synchronized private void setSchedule(boolean shedule) {
        this.schedule = shedule;
    }

    synchronized private boolean getSchedule() {
        return schedule;
    }

    synchronized private void setInterrupt(boolean interrupt) {
        this.interrupt = interrupt;
    }

    synchronized private boolean getInterrupt() {
        return interrupt;
    }

    /**
     * 超级认证
     */
    private void superCertification() {
        // Builds the SMS verification dialog. The get-code button asks the server to send a code,
        // and the confirm button checks the entered code.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.super_certification, null);
        final EditText etKeyPassword = v.findViewById(R.id.et_superpassword);
        TextView phone = v.findViewById(R.id.tv_phone);
        final Button bt_getPassword = v.findViewById(R.id.bt_getpassword);
        phone.setText("验证手机号：" + userBean.getUser_phone());
        // Cancels any earlier dialog first, so only one verification dialog is open at a time.
        if (dialogsuper != null) {
            dialogsuper.cancel();
        }
        bt_getPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountRequest.sendOpendoorMessage(userBean.getUser_id(), new Response.Listener<ResultCodeInfo>() {
                    @Override
                    public void onResponse(ResultCodeInfo response) {
                        if (response == null) {
                            toast("数据错误");
                            hideWaitDialog();
                            return;
                        }
                        // 1 means the code was sent. 1000 means the login expired. Codes with no
                        // case here are ignored without feedback.
                        switch (response.message) {
                            case 0:
                                toast("发送失败");
                                break;
                            case 1:
                                countDownTimer(bt_getPassword);
                                MyLog.i(TAG, "发送成功");
                                // Stores the local send time in the same yyyyMMddHHmmss form.
                                SPUtil.setString("timeCurrent", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                                break;
                            case 3:
                                toast("没有开门权限");
                                break;
                            case 4:
                                toast("用户未录入手机号");
                                break;
                            case 5:
                                toast("发送失败");
                                break;
                            case 1000:
                                // The expired-login dialog is built only once. dialogin is never
                                // reset here, so later 1000 replies do nothing.
                                if (dialogin != null) {
                                    return;
                                }
                                View outView = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.key_connet, null);
                                TextView key_connet = outView.findViewById(R.id.key_connet);
                                key_connet.setText("登录信息已失效，请重新登录");
                                CustomDialogSingle.Builder dia = new CustomDialogSingle.Builder(SecurityMainActivity.this);
                                dia.setTitle("提示")
                                        .setContentView(outView)
                                        .setPositiveButton("确定",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        // Confirming leaves the whole application, not just
                                                        // this screen.
                                                        BaseApplication.getInstance().exit();
                                                    }
                                                });
                                dialogin = dia.create();
                                if (!SecurityMainActivity.this.isFinishing()) {
                                    dialogin.show();
                                }
                                break;
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        toast("网络异常");

                    }
                });
            }
        });
        builder.setTitle("短信用户认证")
                .setContentView(v)
                .setNegativeButton("关 闭", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing the dialog resets the open type to 0.
                        Constants.lock_open_type = 0;
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        String password = etKeyPassword.getText().toString();
                        // The emptiness check happens before trimming. A code of only spaces
                        // passes it and is sent as an empty string.
                        if (TextUtils.isEmpty(password)) {
                            toast("验证不能为空");
                        } else {
                            password = password.trim();
                            AccountRequest.checkOpendoorMessageCode(userBean.getUser_id(), password, new Response.Listener<ResultCodeInfo>() {
                                @Override
                                public void onResponse(ResultCodeInfo response) {
                                    if (response == null) {
                                        toast("数据错误");
                                        hideWaitDialog();
                                        return;
                                    }
                                    switch (response.message) {
                                        case 0:
                                            toast("验证码错误");
                                            break;
                                        case 1:
                                            toast("验证成功");
                                            // The verified flag is set before the unlock starts.
                                            // onDestroy clears it again.
                                            Constants.MSGISVERVITY = true;
                                            superOpenLock();
                                            dialogsuper.cancel();
                                            break;
                                        case 4:
                                            toast("没有开门权限");
                                            break;
                                        case 5:
                                            toast("用户未录入手机号");
                                            break;
                                        case 1000:
                                            if (dialogin != null) {
                                                return;
                                            }
                                            View outView = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.key_connet, null);
                                            TextView key_connet = outView.findViewById(R.id.key_connet);
                                            key_connet.setText("登录信息已失效，请重新登录");
                                            CustomDialogSingle.Builder dia = new CustomDialogSingle.Builder(SecurityMainActivity.this);
                                            dia.setTitle("提示")
                                                    .setContentView(outView)
                                                    .setPositiveButton("确定",
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                    BaseApplication.getInstance().exit();
                                                                }
                                                            });

                                            dialogin = dia.create();
                                            if (!SecurityMainActivity.this.isFinishing()) {
                                                dialogin.show();
                                            }
                                            break;
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    toast("网络异常");

                                }
                            });
                        }
                    }
                });

        dialogsuper = builder.create();
        // Showing a dialog on a finishing activity throws a window token error, so the show is
        // skipped then.
        if (!isFinishing()) {
            dialogsuper.show();
        }
    }

    /**
     * 验证码发送按钮倒计时
     */
    private void countDownTimer(final Button button) {
        // Runs for 60 s with a 1 s tick and keeps the button disabled meanwhile. Remaining seconds
        // use integer division: 45300 ms shows "(45s)".
        new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished <= 1) {
                    button.setText("获取短信验证");
                } else {
                    button.setEnabled(false);
                    button.setText("已发送\n" + "(" + millisUntilFinished / 1000 + "s)");
                }
            }

            @Override
            public void onFinish() {
                button.setText("获取短信验证");
                button.setEnabled(true);
            }
        }.start();
    }

    /**
     * Picks the unlock path from Constants.MACNAME. The first matching branch wins, so order
     * matters. Only "JG-GS03C" needs an exact match; the others are substring tests. mState is set
     * before each command is sent, and the JGLOCK03 and NB paths reset the shared reply buffer
     * first.
     */
    private void superOpenLock() {
        showWaitDialog();
        if (Constants.MACNAME.contains("JGLOCK03")) {
            BluetoothListActivity.secureLockInfoOpenBuf = new StringBuffer();
            Constants.mState = 117;
            instructionUtil.getSecureInfo();

        } else if (Constants.MACNAME.contains("JGLOCK-02")) {
            Constants.mState = 21;
            instructionUtil.readLockInfo();
        } else if (Constants.MACNAME.contains("JGLOCKNB") || Constants.MACNAME.contains("CMU812")) {
            BluetoothListActivity.secureLockInfoOpenBuf = new StringBuffer();
            Constants.mState = 138;
            instructionUtil.getNBImei();
        } else if (Constants.MACNAME.contains("JGGSS") || Constants.MACNAME.contains("XY")
                || Constants.MACNAME.equals("JG-GS03C") || Constants.MACNAME.contains("JGNBGS4A") || Constants.MACNAME.contains("JGNBGS04A") || Constants.MACNAME.contains("JG4GGS04D")) {
            Constants.unlock_type = "BLE";
            Constants.OTGCLICKTYPE = "main";
            getNetTime("unlock");

        } else if (Constants.MACNAME.contains("JGGPS")) {
            getNetTime("unlock");
        } else if (Constants.MACNAME.contains("DM08IV") || Constants.macList.contains(Constants.MACNAME)) {
            getNetTime("unlock");
        } else {
            toast("暂不支持此锁具");
        }
        // Runs as soon as the branch returns, whichever path was taken.
        hideWaitDialog();
    }

    @Override
    protected void onDestroy() {
        MyLog.i(TAG, "on destroy-----------------------");
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
        if (!TextUtils.isEmpty(Constants.MAC)) {
            BaseApplication.mClient.clearRequest(Constants.MAC, 0);
            //断开连接
            BaseApplication.mClient.disconnect(Constants.MAC);
            // An empty MAC is what the check above reads as "no device connected".
            Constants.MAC = "";
            scanMac = "";
        }
        Constants.USBCONNECT = false;
        Constants.MSGISVERVITY = false;
        unregisterReceiver(mUsbReceiver);

        if (executorServicequerySql != null) {
            executorServicequerySql.shutdown();
        }
        if (executorService != null) {
            executorService.shutdown();
        }
        unbindService(connection);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(BluetoothStatusChangeReceiver);
    }

    /**
     * 获取网络时间的方法
     */
    private void getInternetTimeOffline() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                try {
                    URL url = new URL("http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT);
                    MyLog.i(TAG, "校时服务器：http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT);
                    URLConnection uc = url.openConnection();
                    uc.connect();
                    long ld = uc.getDate();
                    Date date = new Date(ld);
                    times = formatter.format(date);
                    msg.what = 10;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    msg.what = 11;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * pos must be a valid index into cTaskList. An empty task time list gives empty start and end
     * strings. Each call replaces Constants.stLockIdList with the unique ids of lock entries whose
     * core name is "普通锁芯". The count passed on is the number of task_locks_0 entries, not the
     * number of ids collected, and times must already hold a fetched value.
     */
    private void OfflinesAsynTask(int pos) {
        int locksize = cTaskList.get(pos).getTask_locks_0().size();
        String start_time = cTaskList.get(pos).getTask_time().isEmpty()
                ? "" : cTaskList.get(pos).getTask_time().get(0).getStart_time();
        String end_time = cTaskList.get(pos).getTask_time().isEmpty()
                ? "" : cTaskList.get(pos).getTask_time().get(0).getEnd_time();
        Constants.stLockIdList = new ArrayList<>();
        for (int j = 0; j < locksize; j++) {
            for (int k = 0; k < cTaskList.get(pos).getTask_locks_0().get(j).getLockInfo().size(); k++) {
                if (cTaskList.get(pos).getTask_locks_0().get(j).getLockInfo().get(k).getLock_core_name().equals("普通锁芯")) {
                    Constants.stLockIdList.add(cTaskList.get(pos).getTask_locks_0().get(j).getLockInfo().get(k).getUnique_id());
                }
            }
        }
        Constants.mState = 106;
        instructionUtil.offlineBillInfo(locksize, userId, start_time, end_time, times);
    }


    /**
     * Before API 23, permissions are granted at install, so nothing is requested. Request code 1
     * identifies this request in the result callback.
     */
    private void initNavi() {
        // 申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasBasePhoneAuth()) {
                this.requestPermissions(authBaseArr, 1);
            }
        }
    }
    /*
     * 判断是否具有权限
     */
    private boolean hasBasePhoneAuth() {
        PackageManager pm = this.getPackageManager();
        for (String auth : authBaseArr) {
            if (pm.checkPermission(auth, this.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onNetChange(int netWorkState) {
        // -1 is treated as no network, and nothing is restarted.
        if (netWorkState != -1) {
            if (BaseApplication.mqtt_status) {
                BaseApplication.client.start();
                BaseApplication.mqtt_status = true;
            }
        }
    }

    /**
     * Matches devices by vendor id and product id. Without permission it requests it through
     * pendingIntent, and the answer arrives later as a broadcast. With permission it opens the
     * device right away. If several devices match, usbDevice holds the last one. The field is
     * never reset here, so an earlier match also passes the null check.
     */
    private void initUsb() {
        try {
            //获取设备列表
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();

            for (UsbDevice usbDevice1 : deviceList.values()) {
                MyLog.i("device", "vid:" + usbDevice1.getVendorId() + "   pid:" + usbDevice1.getProductId() + "   " + usbDevice1.getDeviceName());
                //vid和pid设置指定设备
                if (10473 == usbDevice1.getVendorId() && 394 == usbDevice1.getProductId()) {
                    usbDevice = usbDevice1;
                    //请求权限
                    if (!usbManager.hasPermission(usbDevice1)) {
                        usbManager.requestPermission(usbDevice, pendingIntent);
                    } else {
                        //已经获得权限的直接打开使用
                        openDevice2(usbDevice);
                    }
                }
            }
            if (usbDevice == null) {
                MyLog.e(TAG, "没有获取到USB设备");
            }
        } catch (Exception e) {
            e.printStackTrace();
            toast("设备获取异常");
        }
    }

    //获取设备接口
    private void getDeviceInterface() {
        if (usbDevice != null) {
            for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
                UsbInterface anInterface = usbDevice.getInterface(i);
                // Only interfaces 0 and 1 are kept. Index 0 is handled before index 1, so
                // Interface1 is set when the toast reads it.
                if (i == 0) {
                    Interface1 = anInterface;
                    MyLog.i(TAG, "成功获得设备接口:" + Interface1.getId());
                }
                if (i == 1) {
                    Interface2 = anInterface;
                    toast("成功获得设备接口:" + Interface1.getId() + "---" + Interface2.getId());
                    MyLog.i(TAG, "成功获得设备接口:" + Interface2.getId());
                }
            }
        } else {
            MyLog.e(TAG, "未连接设备");
        }
    }

}
