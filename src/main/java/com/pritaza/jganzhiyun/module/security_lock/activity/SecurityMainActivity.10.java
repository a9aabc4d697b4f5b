package com.pritaza.jganzhiyun.module.security_lock.activity;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.app.BluetoothListActivity;
import com.pritaza.jganzhiyun.module.new_work.WorkMainActivity;
import com.pritaza.jganzhiyun.module.security_lock.entity.LogOffLineInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.ResultCodeInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.AES;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.util.StringUitl;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SecurityMainActivity extends BaseActivity implements View.OnClickListener,
        AMapLocationListener, DialogInterface.OnKeyListener {
    /*OTG*/
    private UsbManager usbManager;//OTG管理
    private PendingIntent pendingIntent;//意图
    private UsbDevice usbDevice;//设备
    private UsbInterface Interface1;
    private UsbInterface Interface2;
    private UsbEndpoint epControl, epIntEndpointIn, epIntEndpointOut, epBulkIn, epBulkOut;
    private UsbDeviceConnection myDeviceConnection;
    public static String otgLockId = "";
    public static byte[] otgToken = new byte[4];

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            MyLog.i("", "executorService shutdownNow");
            if (executorService != null) executorService.shutdownNow();
            startActivity(new Intent(SecurityMainActivity.this, WorkMainActivity.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MyLog.i(TAG, "onBackPressed ");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        if (1 == requestCode && 2 == resultCode) {
            String mes = data.getStringExtra("mac");
            scanMac = mes;
            MyLog.i(TAG, "" + mes);
            //判断是否打开了蓝牙
            if (mBluetoothAdapter.isEnabled()) {
                Intent intent = new Intent();
                intent.setClass(SecurityMainActivity.this, BluetoothListActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("maced", mes);
                startActivity(intent);
            } else {
                toast("请打开蓝牙！");
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_security_main;
    }

    private String scanMac;

    /*获取设备端点*/
    private UsbEndpoint assignEndpoint(UsbInterface mInterface) {
        for (int i = 0; i < mInterface.getEndpointCount(); i++) {
            UsbEndpoint ep = mInterface.getEndpoint(i);
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                    epBulkOut = ep;
                } else if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                    epBulkIn = ep;
                }
            }
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_CONTROL) {
                epControl = ep;
            }
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {
                if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                    epIntEndpointOut = ep;
                }
                if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                    epIntEndpointIn = ep;
                }
            }

        }
        if (epBulkOut == null && epBulkIn == null && epControl == null && epIntEndpointOut == null && epIntEndpointIn == null) {
            throw new IllegalArgumentException("not endpoint is founded!");
        }
        return epIntEndpointIn;
    }


    /*打开设备接口2 USB*/
    public void openDevice2(UsbDevice device) {
        if (device != null) {
            // 获得设备接口
            for (int index = 0; index < usbDevice.getInterfaceCount(); index++) {
                UsbInterface usbInterface = usbDevice.getInterface(index);
                if (index == 0) {
                    Interface1 = usbInterface;
                    MyLog.i(TAG, "成功获得设备接口:" + Interface1.getId());
                }
                if (index == 1) {
                    Interface2 = usbInterface;
                    MyLog.i(TAG, "成功获得设备接口:" + Interface2.getId());
                }
            }

            /*获取设备端点*/
            for (int i = 0; i < Interface2.getEndpointCount(); i++) {
                UsbEndpoint ep = Interface2.getEndpoint(i);
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                        epBulkOut = ep;
                    } else {
                        epBulkIn = ep;
                    }
                }
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_CONTROL) {
                    epControl = ep;
                }
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {
                    if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                        epIntEndpointOut = ep;
                    }
                    if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                        epIntEndpointIn = ep;
                    }
                }
            }
            if (epBulkOut == null && epBulkIn == null && epControl == null && epIntEndpointOut == null && epIntEndpointIn == null) {
                throw new IllegalArgumentException("not endpoint is founded!");
            }
            if (Interface2 != null) {
                // 用UsbDeviceConnection 与 UsbInterface 进行端点设置和通讯
                UsbDeviceConnection connection = usbManager.openDevice(usbDevice);
                if (connection == null) {
                    return;
                }
                if (connection.claimInterface(Interface2, true)) {
                    myDeviceConnection = connection;// 到此设备已连接
                    toast("打开设备成功");
                    MyLog.i(TAG, "打开设备成功");
                    StartThread();//打开线程
                    Constants.USBCONNECT = true;
                    Message message = Message.obtain();
                    message.what = 91;
                    mHandler.sendMessage(message);

                } else {
                    MyLog.e(TAG, "无法打开连接通道");
                    connection.close();
                }
            }
        } else {
            MyLog.e(TAG, "");
        }
    }


    /*打开设备接口*/
    public void openDevice(UsbInterface mInterface) {
        if (mInterface != null) {
            UsbDeviceConnection connection = null;
            // 在open前判断是否有连接权限；对于连接权限可以静态分配，也可以动态分配权限
            if (usbManager.hasPermission(usbDevice)) {
                connection = usbManager.openDevice(usbDevice);
            } else {
                usbManager.requestPermission(usbDevice, pendingIntent); // 系统弹出授权对话框
            }

            if (connection == null) {
                return;
            }
            if (connection.claimInterface(mInterface, true)) {
                // 用UsbDeviceConnection 与 UsbInterface 进行端点设置和通讯
                myDeviceConnection = connection;// 到此设备已连接
                toast("打开设备成功");
                MyLog.i(TAG, "打开设备成功");
                StartThread();//打开线程
                Constants.USBCONNECT = true;
                Message message = Message.obtain();
                message.what = 91;
                mHandler.sendMessage(message);

            } else {
                MyLog.e(TAG, "无法打开连接通道");
                connection.close();
            }
        }
    }

    /*otg获取ID*/
    private void getOtgId() {
        if (myDeviceConnection == null) {
            toast("");
            return;
        }
        byte[] order = new byte[]{};
        final byte[] BytesOrder = order;
        byte[] key = new byte[]{};
        final byte[] BytesKey = key;
        byte[] result = StringUitl.addBytes(BytesOrder, otgToken);
        byte[] decString = AES.Encrypt(StringUitl.addBytes(result, BytesKey));
        byte[] idCmd = new byte[16];
        System.arraycopy(decString, 0, idCmd, 0, idCmd.length);
        MyLog.i(TAG, "idDate=" + idCmd.length);
        int ret = myDeviceConnection.bulkTransfer(epBulkOut, idCmd, idCmd.length, 3000);
        if (ret != -1) {
            MyLog.i(TAG, "" + ret + "---" + Constants.otgType);
        } else {
            MyLog.e(TAG, "" + ret);
        }
    }

    /*otg获取ID  CRC16校验*/
    private void getOtgIdCRC16() {
        if (myDeviceConnection == null) {
            toast("");
            return;
        }
        byte[] datas = new byte[]{0x09, 0x01, 0x01, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        String str = StringUitl.byte2hex(datas).replaceAll(" ", "");
        System.out.println("" + str);
        byte[] key = new byte[]{};
        final byte[] BytesKey = key;

        final byte[] BytesciphertextCmd = AES.Encrypt(datas, BytesKey);
        System.out.println("" + StringUitl.byte2hex(BytesciphertextCmd).replaceAll(" ", ""));
        byte[] idCmd = new byte[16];
        System.arraycopy(BytesciphertextCmd, 0, idCmd, 0, idCmd.length);
        MyLog.i(TAG, "idDate=" + idCmd.length);
        int ret = myDeviceConnection.bulkTransfer(epBulkOut, idCmd, idCmd.length, 3000);
        if (ret != -1) {
            MyLog.i(TAG, "" + ret + "---" + Constants.otgType);
        } else {
            MyLog.e(TAG, "" + ret);
        }
    }


    public String getCRC2(byte[] msgs) {
        int CRC = 0xffff;
        int POLYNOMIAL = 0xa001;
        int i, j;
        for (i = 0; i < msgs.length; i++) {
            CRC ^= msgs[i] & 0xff;
            for (j = 0; j < 8; j++) {
                if (((CRC) & 0x01) == 1) {
                    CRC = (CRC >> 1) ^ POLYNOMIAL;
                } else {
                    CRC = CRC >> 1;
                }
            }
        }
        return Integer.toHexString(CRC);
    }

    /*otg开门*/
    private void openOtgDoor() {
        if (myDeviceConnection == null) {
            toast("");
            return;
        }
        byte[] order = new byte[]{};
        final byte[] BytesOrder = order;
        byte[] key = new byte[]{};
        final byte[] BytesKey = key;
        byte[] result = StringUitl.addBytes(BytesOrder, otgToken);
        byte[] decString = AES.Encrypt(StringUitl.addBytes(result, BytesKey));
        byte[] openCmd = new byte[16];
        System.arraycopy(decString, 0, openCmd, 0, openCmd.length);
        MyLog.i(TAG, "openDate=" + openCmd.length);
        int ret = myDeviceConnection.bulkTransfer(epBulkOut, openCmd, openCmd.length, 3000);
        if (ret != -1) {
            MyLog.i(TAG, "已经发送开锁" + ret);
        } else {
            toast("");
        }
    }

    /*otg关门*/
    private void closeOtgDoor() {
        if (myDeviceConnection == null) {
            toast("");
            return;
        }
        byte[] order = new byte[]{};
        final byte[] BytesOrder = order;
        byte[] key = new byte[]{};
        final byte[] BytesKey = key;
        byte[] result = StringUitl.addBytes(BytesOrder, otgToken);
        byte[] decString = AES.Encrypt(StringUitl.addBytes(result, BytesKey));
        byte[] openCmd = new byte[16];
        System.arraycopy(decString, 0, openCmd, 0, openCmd.length);
        MyLog.i(TAG, "colseDate=" + openCmd.length);
        int ret = myDeviceConnection.bulkTransfer(epBulkOut, openCmd, openCmd.length, 3000);
        if (ret != -1) {
            MyLog.i(TAG, "已经发送关锁" + ret);
        } else {
            toast("");
        }
    }


    /*otg日志上传*/
    private void updataOtgLog(final String switchLock) {
        final LogOffLineInfo logInfo1 = new LogOffLineInfo();
        logInfo1.setOperation_time(times);
        logInfo1.setUser_id(userId);
        logInfo1.setUser_name(userBean.getUg_name());
        logInfo1.setLock_name(Constants.MACNAMES);
        logInfo1.setTask_name(Constants.TASKNAME);
        logInfo1.setTask_area(Constants.TASKAREA);
        logInfo1.setLogs_task_type(switchLock);
        logInfo1.setKey_code("");
        logInfo1.setLockcode(switchLock.contains("") ? Constants.MAC : otgLockId);
        logInfo1.setLogs_status("");
        logInfo1.setLogsType(1);
        logInfo1.setLock_open_type(Constants.lock_open_type);
        logInfo.clear();
        logInfo.add(logInfo1);
        AccountRequest.insertListLogs(logInfo, new Response.Listener<ResultCodeInfo>() {
            @Override
            public void onResponse(ResultCodeInfo resultCodeInfo) {
                if (resultCodeInfo == null) {
                    toast("");
                    return;
                }
                if (resultCodeInfo.message == 1) {
                    logInfo.clear();
                    toast("日志上传成功");
                    if (keyconnetmp3 != null) {
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                    }
                    keyconnetmp3 = MediaPlayer.create(SecurityMainActivity.this, R.raw.logupsuccess);
                    keyconnetmp3.start();
                } else if (resultCodeInfo.message == 1000) {

                    logInfooffline.add(logInfo1);
                    SPUtil.setStringList("logOffLineInfo", logInfooffline);
                    toast("登录信息过时，请重新登录");
                    BaseApplication.getInstance().exit();
                } else {
                    logInfooffline.add(logInfo1);
                    SPUtil.setStringList("logOffLineInfo", logInfooffline);
                    toast("日志上传失败,保存本地");

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                toast("网络异常，日志保存本地");
                LogOffLineInfo logInfo1 = new LogOffLineInfo();
                logInfo1.setOperation_time(times);
                logInfo1.setUser_id(userId);
                logInfo1.setLogs_task_type(switchLock);
                logInfo1.setUser_name(userBean.getUg_name());
                logInfo1.setLock_name(Constants.MACNAMES);
                logInfo1.setTask_name(Constants.TASKNAME);
                logInfo1.setTask_area(Constants.TASKAREA);
                logInfo1.setKey_code("");
                logInfo1.setLockcode(otgLockId);
                logInfo1.setLogs_status("");
                logInfo1.setLogsType(1);
                logInfo1.setLock_open_type(Constants.lock_open_type);
                logInfooffline.add(logInfo1);
                SPUtil.setStringList("logOffLineInfo", logInfooffline);

                if (keyconnetmp3 != null) {
                    keyconnetmp3.stop();
                    keyconnetmp3.release();
                }
                keyconnetmp3 = MediaPlayer.create(SecurityMainActivity.this, R.raw.netnotlog);
                keyconnetmp3.start();

            }
        });
    }


    private void getInternetTimeOtg(final String openClose) {
        new Thread(new Runnable() {
            @Override
            public void run() {    //从网络获取时间
                Message msg = Message.obtain();
                SimpleDateFormat formatter = new SimpleDateFormat("");

                try {

                    URL url = new URL("http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT);
                    MyLog.i(TAG, "校时服务器：" + "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT);

                    URLConnection uc = url.openConnection();
                    uc.connect();

                    long ld = uc.getDate();
                    Date date = new Date(ld);

                    times = formatter.format(date);
                    if (openClose.equals("open")) {
                        msg.what = 98;
                    } else {
                        msg.what = 100;
                    }
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    msg.what = 99;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        boolean isSend = LocalBroadcastManager.getInstance(this).sendBroadcast(intent);//发送本地广播
        MyLog.i(TAG, "" + action + "---" + isSend);
    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }


    private List<LogOffLineInfo> logInfo;


    private ScheduledExecutorService executorServicequerySql;//线程池


    public void StartThread() {
        executorServicequerySql = Executors.newScheduledThreadPool(1);
        executorServicequerySql.scheduleAtFixedRate(runnableSetServicequerySql, 100,
                100, TimeUnit.MILLISECONDS);
    }

    Runnable runnableSetServicequerySql;

    private ScheduledExecutorService executorService;
    private MediaPlayer keyconnetmp3;
    private final ServiceConnection connection;

    Handler mHandler;


    private UserInfo.UserBean userBean;
    private int userId;
    private String times;
    private BluetoothAdapter mBluetoothAdapter;


    private List<LogOffLineInfo> logInfooffline;
}
