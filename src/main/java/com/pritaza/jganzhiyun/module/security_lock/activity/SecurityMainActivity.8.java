package com.pritaza.jganzhiyun.module.security_lock.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.hardware.usb.UsbManager;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.app.LoginActivity;
import com.pritaza.jganzhiyun.module.app.event.XhyInterruptEvent;
import com.pritaza.jganzhiyun.module.app.util.instructionUtil;
import com.pritaza.jganzhiyun.module.security_lock.entity.LogOffLineInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.net.RxHttp.RxBus;
import com.pritaza.jganzhiyun.util.AppUtils;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.DownLoadUtil;
import com.pritaza.jganzhiyun.util.FileUtils;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.util.StringUitl;
import com.pritaza.jganzhiyun.widget.UpgradeDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SecurityMainActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, DialogInterface.OnKeyListener {
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    private NotificationManager manager;
    private double lat;
    private double lon;
    private int sum;
    private String lockBinPath;
    String filePath;
    private byte[] id;
    private UpgradeDialog upgradeDialog;
    /**
     * 上传日志的时间
     */
    private String times;
    private MediaPlayer keyconnetmp3;
    private int userId;
    private long gettime;
    private final ServiceConnection connection;
    private final BroadcastReceiver mUsbReceiver;
    private final BroadcastReceiver BluetoothStatusChangeReceiver;
    Handler mHandler;
    private List<LogOffLineInfo> logInfo;
    private List<LogOffLineInfo> logInfooffline;

    private void receiveBroadCast() {
        IntentFilter intentFilter = new IntentFilter("com.pritaza.jganzhiyun.security_activity.USB_PERMISSION");
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(mUsbReceiver, intentFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(
                BluetoothStatusChangeReceiver,
                makeGattUpdateIntentFilter());
    }

    private static IntentFilter makeGattUpdateIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.onlock.application.WINDOWS_LOCK_INFO");
        intentFilter.addAction("com.example.onlock.application.CLOSE_DAILOG");
        intentFilter.addAction("com.example.onlock.application.BLUETOOTH_LOCK_WINDOWS");
        intentFilter.addAction("com.example.onlock.application.ALARM_CONFIGURATION");
        intentFilter.addAction("com.example.onlock.application.BLUETOOTH_COLSE_WINDOWS");
        intentFilter.addAction("com.example.onlock.application.GET_GPRS");
        intentFilter.addAction("com.example.onlock.application.DISPLAY_BATTERY");
        intentFilter.addAction("com.example.onlock.application.UPLOAD_LOCK_ELECTRICITY");
        intentFilter.addAction("com.example.onlock.application.CUSTOMPROGRESSDIALOGSHOW");
        intentFilter.addAction("com.example.onlock.application.SHOW_BLUETOOTH_INFO_CONNECT");
        intentFilter.addAction("com.example.onlock.application.COLSE_OFFLINE_TASK_WINDOW_MAIN");
        intentFilter.addAction("com.example.onlock.application.GET_OTG_ID");
        intentFilter.addAction("com.example.onlock.application.OTG_OPEN_DOOR");
        intentFilter.addAction("com.example.onlock.application.OTG_CLOSE_DOOR");
        intentFilter.addAction("bluetooth");
        intentFilter.addAction("com.example.onlock.application.UPDATE_MESSAGE_LIST");
        intentFilter.addAction("com.example.onlock.application.BLUEOTG_COLSE_WINDOWS");
        intentFilter.addAction("com.example.onlock.application.BLUEOTG_COLSES_WINDOWS");
        intentFilter.addAction("com.example.onlock.application.PRESSURE_STATE_HIGE");
        intentFilter.addAction("com.example.onlock.application.PRESSURE_STATE_LOW");
        intentFilter.addAction("com.example.onlock.application.WIRED_LOCK_OPEN");
        intentFilter.addAction("com.example.onlock.application.WIRED_LOCK_OPEN_OFFSITE");
        intentFilter.addAction("com.example.onlock.application.BLUETOOTH_CONNECT");
        intentFilter.addAction("com.example.onlock.application.BLE_XHY_READ_LOCK");
        intentFilter.addAction("com.example.onlock.application.BLUETOOTH_DISCONNECT");
        return intentFilter;
    }

    private void receiverRxBusEvent() {
        RxBus.get().toFlowable(XhyInterruptEvent.class)
                .subscribe(it -> {
                    setInterrupt(it.interrupt);
                    MyLog.i("receiverRxBusEvent----", it.interrupt + "");
                });
    }


    private void uploadXhyLog(String logType) {
        LogOffLineInfo info = new LogOffLineInfo();
        times = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        logInfo.clear();
        info.setOperation_time(times);
        info.setUser_id(userId);
        info.setLogs_task_type(logType);
        info.setKey_code("");
        info.setLockcode(Constants.MAC);
        info.setLogs_status("操作成功");
        info.setLogsType(1);
        info.setLock_open_type(Constants.lock_open_type);
        logInfo.clear();
        logInfo.add(info);
        AccountRequest.insertListLogs(logInfo, dataBean -> {
            if (dataBean != null) {
                if (dataBean.message == 1) {
                    logInfo.clear();
                    if (keyconnetmp3 != null) {
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                    }
                    if (logType.contains("开锁")) {
                        toast("开锁日志上传成功");
                        keyconnetmp3 = MediaPlayer.create(SecurityMainActivity.this, R.raw.lizhansuccess);
                    } else {
                        keyconnetmp3 = MediaPlayer.create(SecurityMainActivity.this, R.raw.lock_tips1);
                        toast("关锁日志上传成功");
                    }
                    keyconnetmp3.start();
                } else if (dataBean.message == 1000) {
                    toast("登录信息过时，请重新登录");
                    BaseApplication.getInstance().exit();
                } else {
                    toast("日志上传失败");
                }
            } else {
                toast("数据错误");
            }
        }, e -> {
            toast("网络异常，日志保存本地");
            LogOffLineInfo infooff = new LogOffLineInfo();
            infooff.setOperation_time(times);
            infooff.setUser_id(userId);
            infooff.setLogs_task_type(logType);
            infooff.setKey_code("");
            infooff.setLockcode(Constants.MAC);
            infooff.setLogs_status("操作成功");
            infooff.setLogsType(1);
            infooff.setLock_open_type(Constants.lock_open_type);
            logInfooffline.add(infooff);
            SPUtil.setStringList("logOffLineInfo", logInfooffline);
            if (keyconnetmp3 != null) {
                keyconnetmp3.stop();
                keyconnetmp3.release();
            }
            keyconnetmp3 = MediaPlayer.create(SecurityMainActivity.this, R.raw.netnotlog);
            keyconnetmp3.start();
        });
    }
    private void checkLockBin() {
        filePath = SPUtil.getString("upgradeLockBin");
        List<File> filelst = FileUtils.findFile(filePath);
        if (!filePath.isEmpty()){
            if (filelst != null && filelst.size() > 0) {
                File apkFile = FileUtils.getApkFile(filelst, filePath, "lock.bin");
                if (apkFile != null){
                    lockBinPath = apkFile.getPath();
                    toast("固件包存在，开始升级");
                }else {
                    downLoadLockBin();
                }
            }else {
                downLoadLockBin();
            }
        }else {
            if (filelst != null && filelst.size() > 0) {
                File apkFile = FileUtils.getApkFile(filelst, filePath, "lock.bin");
                if (apkFile != null) {
                    FileUtils.deleteFile(apkFile.getPath());
                }
            }
            downLoadLockBin();
        }
    }
    private byte[] readFromFile(String path) {
        byte[] res = new byte[0];
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
            res = new byte[inputStream.available()];
            int length;
            while ((length = inputStream.read(res)) != -1) {
                Constants.lengthLB = length;
                MyLog.i(TAG, "升级包读取本地中 总长度" + Constants.lengthLB);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }
    private void downLoadLockBin() {
        filePath = Constants.FILE_DIR_PATh + File.separator + "upgrade";
        MyLog.i(TAG, " lock bin --- path --- " + filePath);
        if (upgradeDialog == null) {
            upgradeDialog = new UpgradeDialog(this, "发现新固件", "修复一些已知问题", filePath, mHandler);
            upgradeDialog.setOnCancelListener(dialog -> {
                DownLoadUtil.INSTANCE.cancelWrite();
            });
            upgradeDialog.setOnItemClickListener((dialog, view) -> {
                int viewId = view.getId();
                if (viewId == R.id.cancel_dialog) {
                    dialog.dismiss();
                    upgradeDialog = null;
                } else if (viewId == R.id.determine_dialog) {
                    switch (upgradeDialog.getStatus()) {
                        case 4:
                            Constants.lockPackage = readFromFile(SPUtil.getString("upgradeLockBin") + File.separator + "lock.bin");
                            if (Constants.lockPackage.length > 0) {
                                byte[] lenth = new byte[2];
                                byte[] mAGC = new byte[2];
                                byte[] type = new byte[1];
                                byte[] section = new byte[1];
                                System.arraycopy(Constants.lockPackage, Constants.lockPackage.length - 6, mAGC, 0, 2);
                                System.arraycopy(Constants.lockPackage, Constants.lockPackage.length - 6 + 2, lenth, 0, 2);
                                System.arraycopy(Constants.lockPackage, Constants.lockPackage.length - 6 + 4, type, 0, 1);
                                System.arraycopy(Constants.lockPackage, Constants.lockPackage.length - 6 + 5, section, 0, 1);
                                if (Constants.productionTypeStr.equals(StringUitl.byte2hex(type))) {
                                    instructionUtil.intoUpgrade(mAGC, lenth, type, section);//固件升级
                                } else {
                                    toast("固件类型不匹配");
                                }
                            }
                            break;
                        default:
                            File file = new File(filePath);
                            DownLoadUtil.INSTANCE.downloadFile(file, "/android_azy/azy_lock_update.bin", "lock.bin", new DownLoadBack() {
                                @Override
                                public void setValue(int p) {
                                    upgradeDialog.setProgress(p);
                                }

                                @Override
                                public void finish(boolean b) {
                                    if (b) {
                                        upgradeDialog.setStatus(4);
                                        if (!SecurityMainActivity.this.isFinishing()) {
                                            upgradeDialog.show();
                                        }
                                        toast("下载成功");
                                    } else {
                                        toast("下载失败");
                                    }
                                }
                            });
                            break;
                    }
                }
            });
        }
        if (!isFinishing()) {
            upgradeDialog.show();
        }
    }

    private void getLocation() {
        mLocationClient = new AMapLocationClient(this);
        //设置定位监听
        mLocationClient.setLocationListener(this);
        //设置定位参数
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(10000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
//可在其中解析amapLocation获取相应内容。
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                lat = amapLocation.getLatitude();//获取纬度
                lon = amapLocation.getLongitude();//获取经度
                MyLog.i(TAG, "纬度=" + lat);
                MyLog.i(TAG, "经度=" + lon);
                sum++;
                if (lat > 0 && lat != Double.MIN_VALUE && sum == 10) {
                    Constants.LAT = lat;
                    Constants.LON = lon;
                }
                if (Constants.LAT != 0) {
                    double distance = getDistance(Constants.LAT, Constants.LON, lat, lon);
                    MyLog.i(TAG, "LAT=" + Constants.LAT);
                    MyLog.i(TAG, "LON=" + Constants.LON);
                    MyLog.i(TAG, "distance=" + distance);
                    if (distance >= 150) {
                        if (keyconnetmp3 != null) {
                            keyconnetmp3.stop();
                            keyconnetmp3.release();
                        }
                        keyconnetmp3 = MediaPlayer.create(SecurityMainActivity.this, R.raw.lizhan2);
                        keyconnetmp3.start();
                        shownotification("离站未确认，请进行离站确认");
                    }
                }
            } else {
//定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                MyLog.e("地图错误", "定位失败, 错误码:" + amapLocation.getErrorCode() + ", 错误信息:" + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * 根据经纬度， 获取两点的距离 单位米
     *
     * @return 两点间的距离
     */
    public double getDistance(double lat1, double lon1, double lat2, double lon2) {
        float distance[] = {0};
        try {
            Location.distanceBetween(lat1, lon1, lat2, lon2, distance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return distance[0];
    }

    private void shownotification(String title) {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(
                    NOTIFICATION_SERVICE);
            Intent intent = new Intent(this, LoginActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(AppUtils.getPackageName(this), "anzhyun", NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(notificationChannel);
            }
            Notification notification = new NotificationCompat.Builder(this, AppUtils.getPackageName(this))
                    .setContentTitle("离站未确认")
                    .setContentText(title)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setVisibility((Notification.VISIBILITY_PUBLIC))
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setVibrate(new long[]{0, 1000, 1000, 1000})   //数组参数意义是:[停止，开启，停止，开启]
                    .setContentIntent(pendingIntent).build();
            manager.notify(1, notification);
        }
    }
    /**
     * 获取网络时间校验
     */
    private void getInternetTimes() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message m = Message.obtain();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

                try {

                    URL url = new URL("http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT);// 取得资源对象
                    MyLog.i(TAG, "校时服务器：" + "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT);
                    URLConnection uc = url.openConnection();// 生成连接对象
                    uc.connect();
                    long ld = uc.getDate();
                    Date time = new Date(ld);
                    times = dateFormat.format(time);
                    MyLog.i(TAG, "获取时间times=" + times);
                    m.what = 1;
                    mHandler.sendMessage(m);
                } catch (Exception e) {
                    m.what = 2;
                    mHandler.sendMessage(m);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取网络时间
     */
    private void getNetTime(final String cmdtype) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                Message message = Message.obtain();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

                try {

                    URL url = new URL("http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT);// 取得资源对象
                    MyLog.i(TAG, "校时服务器：" + "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT);
                    URLConnection uc = url.openConnection();// 生成连接对象
                    uc.connect();
                    long ld = uc.getDate();
                    Date time = new Date(ld);
                    times = dateFormat.format(time);
                    MyLog.i(TAG, "获取时间times=" + times);
                    Constants.BLETIME = times;
                    if (cmdtype.equals("unlock")) {
                        message.what = 20;
                    } else if (cmdtype.equals("offsite")) {
                        Constants.mLgLogTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
                        message.what = 23;
                    } else {
                        message.what = 21;
                    }
                    MyLog.i(TAG, " 获取网络时间 结束耗时 " + (System.currentTimeMillis() - gettime));
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    if (cmdtype.equals("offsite")) {
                        message.what = 24;
                    } else {
                        message.what = 6;
                    }
                    mHandler.sendMessage(message);
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
