package com.pritaza.jganzhiyun.module.app;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.util.instructionUtil;
import com.pritaza.jganzhiyun.module.security_lock.activity.OfflineServiceActivity;
import com.pritaza.jganzhiyun.module.security_lock.entity.LogOffLineInfo;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.util.StringUitl;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Activity that turns on BLE notifications for a key or a lock. Each notification becomes a
 * handler message or a broadcast, and Constants.mState decides which parser handles it.
 */
public class BluetoothListActivity extends BaseActivity implements View.OnClickListener {
    private MediaPlayer keyconnetmp3;
    private byte lockEnable;
    private StringBuffer secureLockInfoOptBuf;
    private StringBuffer NBLockInfoOptBuf;
    private String SwitchLock;
    private int power;
    public static byte lockStatus;
    //APP读取安全信息返回安全信息缓存
    private StringBuffer secureInfoBuf;

    //APP读取离线日志返回离线日志信息缓存
    private StringBuffer offlineLogs;

    /**
     * Static frame buffer shared by states 28, 109, 112, 115, 117, 118 and 122. If mState changes
     * mid-frame, a frame started under one of them is continued by another.
     */
    public static StringBuffer secureLockInfoOpenBuf = new StringBuffer();
    public static String st_lock_id_lock;

    public static String st_lock_idstr_action;
    public static String NBMEI;

    //离线日志信息 对象
    private List<LogOffLineInfo> logInfooffline;
    private int userId;
    /**
     * 1 when the last security frame reported flag 0x00, 0 when it reported 0x01.
     */
    public int lockState;
    /**
     * Must be set before notifications arrive; both callbacks call contains on it.
     */
    String macName;
    /**
     * Must be set before notifications arrive; every parsed reply is posted to it.
     */
    private Handler mHandler;

    /**
     * Subscribes to notifications on the given characteristic through BaseApplication.mClient. mac
     * is also used as the lock ID for NB and CMU812 locks in state 115.
     */
    private void openNotify_st(UUID service, UUID characters, final String mac) {
        BaseApplication.mClient.notify(mac, service, characters, new BleNotifyResponse() {
            @Override
            public void onResponse(int code) {
                // Code 0 is treated as a successful subscription. Any other code reports failure
                // and broadcasts BLUETOOTH_DISCONNECT and REFRESHVIEW.
                if (code == 0) {
                    MyLog.i(TAG, "通知开启成功");
                    // Names containing "JGKEY-03" are handled as keys and everything else as
                    // locks. Online logins query or show the battery; offline ones show a toast
                    // and play a tone.
                    if (macName.contains("JGKEY-03")) {
                        if ("onLine".equals(com.pritaza.jganzhiyun.util.Constants.LOGIN_STATUS)){
                            // mState is set to 101 inside the task, just before the query, so the
                            // reply is routed to the electricity case. The query goes out 500 ms
                            // after notify is on, on the Timer's own thread.
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    com.pritaza.jganzhiyun.util.Constants.mState = 101;
                                    instructionUtil.stQueryElectricity();
                                }
                            },500);
                        }else {
                            toast("钥匙已连接");
                            // The previous player is stopped and released before a new one is
                            // created, so only one tone player is held at a time.
                            if(keyconnetmp3!=null)
                            {
                                keyconnetmp3.stop();
                                keyconnetmp3.release();
                            }
                            keyconnetmp3=MediaPlayer.create(BluetoothListActivity.this, R.raw.keyconnet);
                            keyconnetmp3.start();
                            broadcastUpdate("com.example.onlock.application.JL_ST_MAC");
                        }
                    } else {
                        if ("onLine".equals(com.pritaza.jganzhiyun.util.Constants.LOGIN_STATUS)){
                            broadcastUpdate("com.example.onlock.application.DISPLAY_BATTERY");
                            broadcastUpdate("com.example.onlock.application.CLOSE_DAILOG");
                        }else {
                            toast("蓝牙锁已连接");
                            broadcastUpdate("com.example.onlock.application.VISIBLE_BT");
                            //若提示音模块还在运行中，则先停止
                            if(keyconnetmp3!=null)
                            {
                                keyconnetmp3.stop();
                                keyconnetmp3.release();
                            }
                            keyconnetmp3=MediaPlayer.create(BluetoothListActivity.this, R.raw.lockconnet);
                            keyconnetmp3.start();
                        }

                    }

                } else {
                    toast("蓝牙连接失败");
                    broadcastUpdate("com.example.onlock.application.BLUETOOTH_DISCONNECT");
                    broadcastUpdate("com.example.onlock.application.REFRESHVIEW");
                }
            }

            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                // A fresh Message is taken for every notification, and each path sends it at most
                // once. A Message that is already queued cannot be sent a second time, so a new
                // path must not reuse it after sendMessage.
                Message message = Message.obtain();

                if (value != null && value.length != 0) {
                    if (value.length == 14) {
                        // Byte 10 is masked with 0xFF because Java bytes are signed. Read raw,
                        // 0x85 is -123 and would never equal the int 0x85 (133). Only 14-byte
                        // notifications are checked here, and all three matches return early, so
                        // they are handled whatever Constants.mState holds.
                        if( (value[10] & 0xFF) == 0x85 && value[9] == 0x00)
                        {//钥匙与锁建立连接
                            String str = StringUitl.byte2hex(value);

                            MyLog.i(TAG,"钥匙与锁具连接数据="+str);
                            message.what = 205;
                            mHandler.sendMessage(message);
                            return;
                        }
                        else if(((value[10] & 0xFF) == 0x85 && value[9] == 0x01))
                        {//钥匙与锁具断开
                            String str = StringUitl.byte2hex(value);
                            MyLog.i(TAG,"钥匙与锁具断开数据="+str);
                            // For a disconnect notice, states 116 and 108 send 262, and state 103
                            // shows a toast and closes the dialog. In other states it is only
                            // logged.
                            if(com.pritaza.jganzhiyun.util.Constants.mState==116||com.pritaza.jganzhiyun.util.Constants.mState==108)
                            {
                                message.what = 262;
                                mHandler.sendMessage(message);
                            }
                            if(com.pritaza.jganzhiyun.util.Constants.mState==103){
                                toast("钥匙与锁具未连接或断开");
                                broadcastUpdate("com.example.onlock.application.CLOSE_DAILOG");
                            }
                            return;
                        }
                        else if(((value[10] & 0xFF) == 0x85 && value[9] == 0x06))
                        {//低电压通知
                            String str = StringUitl.byte2hex(value);
                            MyLog.i(TAG,"低电压数据="+str);
                            // power counts the low-voltage notifications received and only ever
                            // increases here.
                            power = power+1;
                            message.what = 206;
                            mHandler.sendMessage(message);
                            BluetoothListActivity.this.broadcastUpdate("com.example.onlock.application.ST_LOW_POWER_MSG");
                            return;
                        }
                    }
                    //按当前指令状态解析返回数据；分包数据以0x7E开头、以0x7E结尾，先拼接完整再解析
                    switch (com.pritaza.jganzhiyun.util.Constants.mState) {
                        case 28:
                        {
                            // A chunk that starts with 0x7E 0x00 begins a new frame and throws
                            // away whatever was buffered. Any other chunk is appended to the
                            // current buffer.
                            if(value[0]==0x7E&&value[1]==0x00)
                            {
                                secureLockInfoOpenBuf=new StringBuffer();
                            }

                            String secureInfoValue = StringUitl.byte2hex(value);
                            String secureInfoStr = secureLockInfoOpenBuf.append(secureInfoValue).toString();

                            // A chunk whose last byte is 0x7E completes the frame. The hex text is
                            // stripped of spaces, turned back into bytes and passed through
                            // receiveConversionList before any field is read.
                            if (value[value.length - 1] == 0x7E) {
                                MyLog.i(TAG,"安全信息="+secureInfoStr);
                                byte[] backup = StringUitl.hex2byte(secureInfoStr.replace(" ", ""));
                                byte[] decode = StringUitl.receiveConversionList(backup);

                                byte[] secureInfoArg = new byte[48];

                                // The 48-byte block is copied from offset 11, so at least 59 bytes
                                // are needed, and frames shorter than 62 are ignored. The buffer
                                // is not cleared, so it keeps growing until the next 0x7E 0x00
                                // chunk. Example: a 62-byte frame yields bytes 11 to 58.
                                if(decode.length < 62)
                                {
                                    break;
                                }
                                // Layout of the block as read here: byte 2 is a status that other
                                // states compare with 2, and byte 3 is the open or closed flag.
                                // Bytes 4 to 19 are the 16-byte lock ID and bytes 40 to 47 the
                                // 8-byte session. In the decoded frame these sit at 13, 14, 15 to
                                // 30 and 51 to 58.
                                System.arraycopy(decode, 11, secureInfoArg, 0, 48);
                                // lockState becomes 1 for flag 0x00 and 0 for 0x01. Any other flag
                                // leaves the previous lockState in place.
                                if (secureInfoArg[3] == 0x00) {
                                    lockState = 1;
                                    MyLog.i(TAG,"锁开关状态：开");
                                } else if (secureInfoArg[3] == 0x01) {
                                    lockState = 0;
                                    MyLog.i(TAG,"锁开关状态：关");
                                }
                                // Constants.st_lock_id and Constants.st_session are shared arrays
                                // overwritten in place. Every state that reads a security frame
                                // replaces the values left by the one before.
                                System.arraycopy(secureInfoArg, 4, com.pritaza.jganzhiyun.util.Constants.st_lock_id, 0, 16);
                                System.arraycopy(secureInfoArg, 40, com.pritaza.jganzhiyun.util.Constants.st_session, 0, 8);
                                st_lock_id_lock=StringUitl.byte2hex(com.pritaza.jganzhiyun.util.Constants.st_lock_id);
                                st_lock_idstr_action=st_lock_id_lock;
                                String str=StringUitl.byte2hex(com.pritaza.jganzhiyun.util.Constants.st_session);

                                MyLog.i(TAG,"蓝牙锁ID="+st_lock_id_lock);
                                MyLog.i(TAG,"蓝牙锁会话码="+str);
                                // State 28 ends with a PASSWORDVERIFICATION broadcast rather than
                                // a handler message.
                                broadcastUpdate("com.example.onlock.application.PASSWORDVERIFICATION");
                            }
                        }
                        break;
                        case 101://电量
                        {
                            String opstr = StringUitl.byte2hex(value);
                            MyLog.i(TAG,"electricitys="+opstr);
                            // Byte 11 carries the level: 0, 1, 2 and 3 map to 0, 20, 40 and 100.
                            // Any other value keeps the previous Constants.ELECTRICITY, but the
                            // message and the dialog broadcast are still sent. A reply of 11 bytes
                            // or fewer does nothing.
                            if(value.length>11)
                            {
                                if (value[11] == 0x00) {
                                    com.pritaza.jganzhiyun.util.Constants.ELECTRICITY=0;
                                } else if(value[11] == 0x01) {
                                    com.pritaza.jganzhiyun.util.Constants.ELECTRICITY=20;
                                } else if(value[11] == 0x02) {
                                    com.pritaza.jganzhiyun.util.Constants.ELECTRICITY=40;
                                } else if(value[11] == 0x03) {
                                    com.pritaza.jganzhiyun.util.Constants.ELECTRICITY=100;
                                }

                                message.what = 201;
                                mHandler.sendMessage(message);
                                broadcastUpdate("com.example.onlock.application.CLOSE_DAILOG");
                            }


                        }
                        break;
                        case 102://离线日志
                        {
                            String logValue = StringUitl.byte2hex(value);
                            // Every chunk is appended to offlineLogs, and the whole buffer is
                            // decoded again each time. It is emptied only when a recognised
                            // 62-byte or 42-byte record appears, so unmatched chunks pile up until
                            // then.
                            byte[] logArg = StringUitl.receiveConversionList(StringUitl.hex2byte(offlineLogs.append(logValue).toString().replace(" ", "")));
                            // A 62-byte record with bytes 9 and 10 equal to 48 and 5 is only
                            // logged. The 42-byte record with 49 and 5 is the one turned into a
                            // log entry.
                            if (logArg.length == 62 && logArg[9] == 48 && logArg[10] == 5) {
                                offlineLogs = new StringBuffer();
                                MyLog.i(TAG,"st_log1="+StringUitl.byte2hex(logArg));
                            }
                            if (logArg.length == 42 && logArg[9] == 49 && logArg[10] == 5) {
                                offlineLogs = new StringBuffer();
                                MyLog.i(TAG,"st_log2="+StringUitl.byte2hex(logArg));
                                // Byte 11 equal to -1 (0xFF) sends 203 and no entry is built.
                                // Field layout: bytes 11 to 12 are the log number, 13 to 19 the
                                // time, 20 to 35 the lock code, 36 the task type and 38 the
                                // status.
                                if (logArg[11] != -1) {
                                    System.arraycopy(logArg, 11, com.pritaza.jganzhiyun.util.Constants.log_num, 0, 2);
                                    byte[] operationTime = new byte[7];
                                    System.arraycopy(logArg, 13, operationTime, 0, 7);
                                    String operationTimeStr = StringUitl.byte2hex(operationTime).replace(" ", "");
                                    byte[] lockCode = new byte[16];
                                    System.arraycopy(logArg, 20, lockCode, 0, 16);
                                    String lockCodeStr = StringUitl.byte2hex(lockCode).replace(" ", "");
                                    // A task type other than 3 or 4 leaves an empty string, and so
                                    // does a status other than 0, 1 or 2.
                                    String taskType = logArg[36] == 3 ? "钥匙开锁" : "";
                                    taskType = logArg[36] == 4 ? "钥匙关锁" : taskType;
                                    String logStatus = logArg[38] == 0 ? "操作成功" : "";
                                    logStatus = logArg[38] == 1 ? "认证失败" : logStatus;
                                    logStatus = logArg[38] == 2 ? "操作错误" : logStatus;
                                    LogOffLineInfo info = new LogOffLineInfo();
                                    info.setOperation_time(operationTimeStr);
                                    info.setUser_id(userId);
                                    info.setLogs_task_type(taskType);
                                    info.setKey_code(com.pritaza.jganzhiyun.util.Constants.MAC);
                                    info.setKeyName(com.pritaza.jganzhiyun.util.Constants.MACNAMES);
                                    info.setUser_name(com.pritaza.jganzhiyun.util.Constants.ug_name);
                                    info.setLockcode(lockCodeStr);
                                    info.setLogs_status(logStatus);
                                    info.setLogsType(1);
                                    info.setLock_open_type(com.pritaza.jganzhiyun.util.Constants.lock_open_type);
                                    // The list is cleared first, so each time only the latest
                                    // record is handed to SPUtil under "logOffLineInfos".
                                    logInfooffline.clear();
                                    logInfooffline.add(info);
                                    SPUtil.setStringList2("logOffLineInfos", logInfooffline);
                                    message.what = 202;
                                } else {
                                    message.what = 203;
                                }
                                mHandler.sendMessage(message);
                            }
                        }
                        break;
                        case 103://读取安全信息
                        {
                            // State 103 shares secureInfoBuf with state 104 rather than using
                            // secureLockInfoOpenBuf. It takes only the lock ID; the session and
                            // lockState are left untouched.
                            if(value[0]==0x7E&&value[1]==0x00)
                            {
                                secureInfoBuf=new StringBuffer();
                            }

                            String secureInfoValue = StringUitl.byte2hex(value);
                            String secureInfoStr = secureInfoBuf.append(secureInfoValue).toString();

                            if (value[value.length - 1] == 0x7E) {
                                MyLog.i(TAG,"安全信息="+secureInfoStr);
                                byte[] backup = StringUitl.hex2byte(secureInfoStr.replace(" ", ""));
                                byte[] decode = StringUitl.receiveConversionList(backup);

                                byte[] secureInfoArg = new byte[48];

                                if(decode.length < 62)
                                {
                                    break;
                                }
                                System.arraycopy(decode, 11, secureInfoArg, 0, 48);

                                System.arraycopy(secureInfoArg, 4, com.pritaza.jganzhiyun.util.Constants.st_lock_id, 0, 16);
                                st_lock_idstr_action=StringUitl.byte2hex(com.pritaza.jganzhiyun.util.Constants.st_lock_id);

                                message.what = 204;
                                mHandler.sendMessage(message);
                            }

                        }
                        break;
                        case 104://读取安全信息
                        {
                            if(value[0]==0x7E&&value[1]==0x00)
                            {
                                secureInfoBuf=new StringBuffer();
                            }

                            String secureInfoValue = StringUitl.byte2hex(value);
                            String secureInfoStr = secureInfoBuf.append(secureInfoValue).toString();

                            if (value[value.length - 1] == 0x7E) {
                                MyLog.i(TAG,"安全信息="+secureInfoStr);
                                byte[] secureInfoValue1 = StringUitl.hex2byte(secureInfoStr.replace(" ", ""));
                                MyLog.i(TAG,"secureInfoValue ="+ StringUitl.byte2hex(secureInfoValue1));
                                byte[] secureInfoValue2 = StringUitl.receiveConversionList(secureInfoValue1);

                                MyLog.i(TAG,"转义后 ="+ StringUitl.byte2hex(secureInfoValue2));
                                byte[] secureInfoArg = new byte[48];

                                if(secureInfoValue2.length < 62)
                                {
                                    break;
                                }
                                System.arraycopy(secureInfoValue2, 11, secureInfoArg, 0, 48);
                                MyLog.i(TAG,"secureInfoArg ="+ StringUitl.byte2hex(secureInfoArg));
                                if (secureInfoArg[3] == 0x00) {
                                    MyLog.i(TAG,"锁开关状态：开");
                                    lockState = 1;
                                } else if (secureInfoArg[3] == 0x01) {
                                    MyLog.i(TAG,"锁开关状态：关");
                                    lockState = 0;
                                }
                                // lockStatus is static, so the status byte read here can be read
                                // through the class by other code.
                                lockStatus = secureInfoArg[2];
                                MyLog.i(TAG,"锁状态："+ (int) lockStatus);

                                System.arraycopy(secureInfoArg, 4, com.pritaza.jganzhiyun.util.Constants.st_lock_id, 0, 16);
                                System.arraycopy(secureInfoArg, 40, com.pritaza.jganzhiyun.util.Constants.st_session, 0, 8);
                                st_lock_idstr_action=StringUitl.byte2hex(com.pritaza.jganzhiyun.util.Constants.st_lock_id);
                                String str=StringUitl.byte2hex(com.pritaza.jganzhiyun.util.Constants.st_session);
                                MyLog.i(TAG,"锁ID="+ st_lock_idstr_action);
                                MyLog.i(TAG,"会话码="+str);
                                // An offline login is handled only with a temporary grant. Once
                                // openMap holds two or more locks, a lock not already in it is
                                // refused. Both returns leave without sending any handler message.
                                if(TextUtils.equals("offLine",com.pritaza.jganzhiyun.util.Constants.LOGIN_STATUS)){
                                    if(!OfflineServiceActivity.isGrant){
                                        toast("未获取临时授权");
                                        return;
                                    }
                                    if(OfflineServiceActivity.openMap!=null&&OfflineServiceActivity.openMap.size()>=2&&!OfflineServiceActivity.openMap.containsKey(st_lock_idstr_action)){
                                        toast(getString(R.string.urgent_open_lock));
                                        return;
                                    }
                                }
                                // Status 2 sends 207 only when online with offlineStatus false,
                                // and 263 only when offline with offlineStatus true. The other two
                                // combinations send nothing. Any other status sends 208.
                                if (secureInfoArg[2] ==2) {
                                    if(!com.pritaza.jganzhiyun.util.Constants.offlineStatus&&"onLine".equals(com.pritaza.jganzhiyun.util.Constants.LOGIN_STATUS)){
                                        message.what = 207;
                                        mHandler.sendMessage(message);
                                    }else if (com.pritaza.jganzhiyun.util.Constants.offlineStatus&&"offLine".equals(com.pritaza.jganzhiyun.util.Constants.LOGIN_STATUS)){
                                        message.what = 263;
                                        mHandler.sendMessage(message);
                                    }
                                }else {
                                    message.what = 208;
                                    mHandler.sendMessage(message);
                                }


                    }
                        break;
                        }
                        case 105://开锁
                        {
                            // The state is cleared before the length check. Even a short or failed
                            // reply ends this command, and later notifications fall to default.
                            com.pritaza.jganzhiyun.util.Constants.mState=0;
                            String opstr = StringUitl.byte2hex(value);
                            MyLog.i(TAG,"开锁结果数据="+opstr);
                            MyLog.i(TAG,"开锁结果="+lockState);
                            if(value.length < 13)
                            {
                                break;
                            }
                            // Bytes 11 and 12 of (0,0), (2,0) or (2,7) count as success and send
                            // 212. (0,7) only shows a toast, and any other pair is dropped
                            // silently. SwitchLock names an opening when lockState is 0, meaning
                            // the lock last reported flag 0x01, and a closing otherwise.
                            if ((value[11] == (byte) 0x00)&&value[12] == (byte)0x00) {
                                if (lockState == 0)
                                    SwitchLock = "钥匙开锁";
                                else
                                    SwitchLock = "钥匙关锁";
                                message.what = 212;
                                mHandler.sendMessage(message);
                            }else if ((value[11] == (byte) 0x02)&&value[12] == (byte)0x00) {
                                if (lockState == 0)
                                    SwitchLock = "钥匙开锁";
                                else
                                    SwitchLock = "钥匙关锁";
                                message.what = 212;
                                mHandler.sendMessage(message);
                            }else if ((value[11] == (byte) 0x02)&&value[12] == (byte)0x07) {
                                if (lockState == 0)
                                    SwitchLock = "钥匙开锁";
                                else
                                    SwitchLock = "钥匙关锁";
                                message.what = 212;
                                mHandler.sendMessage(message);
                            }else if ((value[11] == (byte) 0x00)&&value[12] == (byte)0x07) {
                                toast("关锁失败");
                            }
                        }
                        break;
                        case 106:
                        {
                            String opstr = StringUitl.byte2hex(value);
                            MyLog.i(TAG,"offline1="+opstr);
                            // Any reply sends 213; its content is only logged.
                            message.what = 213;
                            mHandler.sendMessage(message);

                        }
                        break;
                        case 107:
                        {
                            String opstr = StringUitl.byte2hex(value);
                            MyLog.i(TAG,"offline2="+opstr);
                            // Needs at least 15 bytes with bytes 13 and 14 both zero; otherwise
                            // nothing is sent.
                            if(value.length > 14&&(value[13]==value[14])&&(value[14]==0x00))
                            {
                                message.what = 214;
                                mHandler.sendMessage(message);
                            }


                        }
                        break;
                        case 108://设置密钥
                        {
                            String opstr = StringUitl.byte2hex(value);
                            MyLog.i(TAG,"设置密钥结果="+opstr);
                            // Success needs at least 13 bytes with bytes 11 and 12 both zero.
                            // Every other reply, including a short one, sends 216.
                            if (value.length > 12 && (value[11] == (byte) 0x00)&&value[12] == (byte)0x00) {

                                message.what = 215;

                            } else {
                                message.what = 216;
                            }
                            mHandler.sendMessage(message);

                        }
                        break;
                        case 109:
                        {
                            // Same frame as state 28, but the lock ID goes to
                            // st_lock_idstr_action, not st_lock_id_lock. Status 2 broadcasts
                            // LOCK_CODE_ED and any other status sends 304.
                            if(value[0]==0x7E&&value[1]==0x00)
                            {
                                secureLockInfoOpenBuf=new StringBuffer();
                            }

                            String secureInfoValue = StringUitl.byte2hex(value);
                            String secureInfoStr = secureLockInfoOpenBuf.append(secureInfoValue).toString();

                            if (value[value.length - 1] == 0x7E) {
                                MyLog.i(TAG,"安全信息="+secureInfoStr);
                                byte[] backup = StringUitl.hex2byte(secureInfoStr.replace(" ", ""));
                                byte[] decode = StringUitl.receiveConversionList(backup);

                                if(decode.length < 62)
                                {
                                    break;
                                }
                                byte[] secureInfoArg = new byte[48];
                                System.arraycopy(decode, 11, secureInfoArg, 0, 48);
                                if (secureInfoArg[3] == 0x00) {
                                    lockState = 1;
                                    MyLog.i(TAG,"锁开关状态：开");
                                } else if (secureInfoArg[3] == 0x01) {
                                    lockState = 0;
                                    MyLog.i(TAG,"锁开关状态：关");
                                }
                                System.arraycopy(secureInfoArg, 4, com.pritaza.jganzhiyun.util.Constants.st_lock_id, 0, 16);
                                System.arraycopy(secureInfoArg, 40, com.pritaza.jganzhiyun.util.Constants.st_session, 0, 8);
                                st_lock_idstr_action=StringUitl.byte2hex(com.pritaza.jganzhiyun.util.Constants.st_lock_id);
                                String str=StringUitl.byte2hex(com.pritaza.jganzhiyun.util.Constants.st_session);

                                MyLog.i(TAG,"蓝牙锁ID="+st_lock_idstr_action);
                                MyLog.i(TAG,"蓝牙锁会话码="+str);
                                if (secureInfoArg[2] ==2) {
                                    broadcastUpdate("com.example.onlock.application.LOCK_CODE_ED");
                                } else {
                                    message.what = 304;
                                    mHandler.sendMessage(message);
                                }
                            }
                        }
                        break;
                        case 112:
                        {
                            if(value[0]==0x7E&&value[1]==0x00)
                            {
                            	secureLockInfoOpenBuf=new StringBuffer();
                            }

                            String secureInfoValue = StringUitl.byte2hex(value);
                            String secureInfoStr = secureLockInfoOpenBuf.append(secureInfoValue).toString();

                            if (value[value.length - 1] == 0x7E) {
                                MyLog.i(TAG,"安全信息="+secureInfoStr);
                                byte[] backup = StringUitl.hex2byte(secureInfoStr.replace(" ", ""));
                                byte[] decode = StringUitl.receiveConversionList(backup);

                                if(decode.length < 62)
                                {
                                    break;
                                }
                                byte[] secureInfoArg = new byte[48];
                                System.arraycopy(decode, 11, secureInfoArg, 0, 48);
                                if (secureInfoArg[3] == 0x00) {
	                                lockState = 1;
                                    MyLog.i(TAG,"锁开关状态：开");
                                } else if (secureInfoArg[3] == 0x01) {
	                                lockState = 0;
                                    MyLog.i(TAG,"锁开关状态：关");
                                }
                                System.arraycopy(secureInfoArg, 4, com.pritaza.jganzhiyun.util.Constants.st_lock_id, 0, 16);

                                System.arraycopy(secureInfoArg, 40, com.pritaza.jganzhiyun.util.Constants.st_session, 0, 8);

                                st_lock_id_lock=StringUitl.byte2hex(com.pritaza.jganzhiyun.util.Constants.st_lock_id);
                                String str=StringUitl.byte2hex(com.pritaza.jganzhiyun.util.Constants.st_session);

                                MyLog.i(TAG,"蓝牙锁ID="+st_lock_id_lock);
                                MyLog.i(TAG,"蓝牙锁会话码="+str);

                                // Status 2 sends 244; anything else sends 208.
                                if (secureInfoArg[2] ==2) {
                                    message.what = 244;
                                } else {
                                    message.what = 208;
                                }

                                mHandler.sendMessage(message);
                            }
                        }
                        break;
                        case 113:
                        {
                        	com.pritaza.jganzhiyun.util.Constants.mState = 0;
                            String opstr = StringUitl.byte2hex(value);
                            MyLog.i(TAG,"开锁结果="+opstr);
                            MyLog.i(TAG,"开锁结果="+lockState);
                            // SwitchLock is set before the result is checked, so it changes even
                            // when the reply is not a success. Success needs at least 13 bytes
                            // with bytes 11 and 12 both zero.
                            if(!macName.contains("JGKEY-03"))
                                SwitchLock = "蓝牙开锁";
                            if (value.length > 12 && (value[11] == (byte) 0x00)&&value[12] == (byte)0x00) {
                                message.what = 212;
                                mHandler.sendMessage(message);
                            }else {
                             	MyLog.i(TAG,"无权限");
                            }
                        }
                        break;
                        case 114:
                        {
                            MyLog.i(TAG,"lizan="+StringUitl.byte2hex(value));
                            if(value.length < 14)
                            {
                                break;
                            }
                            // Only bytes 12 and 13 equal to 0x01 0x01 send 246. Anything else,
                            // including other non-zero pairs, sends 247. State 1000 reads the same
                            // bytes but expects 0x01 0x00.
                            if(value[12] == (byte)0x01&&value[13] == (byte)0x01)
                            {
                            	message.what = 246;
                            	mHandler.sendMessage(message);
                            	MyLog.i(TAG,"锁开关状态：关");
                            }
                            else
                            {
                            	message.what = 247;
                            	mHandler.sendMessage(message);
                            	MyLog.i(TAG,"锁开关状态：开");
                            }
                        }
                        break;
                        case 115:
                        {
                            if(value[0]==0x7E&&value[1]==0x00)
                            {
                            	secureLockInfoOpenBuf=new StringBuffer();
                            }

                            String secureInfoValue = StringUitl.byte2hex(value);
                            String secureInfoStr = secureLockInfoOpenBuf.append(secureInfoValue).toString();

                            if (value[value.length - 1] == 0x7E) {
                                MyLog.i(TAG,"安全信息="+secureInfoStr);
                                byte[] backup = StringUitl.hex2byte(secureInfoStr.replace(" ", ""));
                                byte[] decode = StringUitl.receiveConversionList(backup);

                                byte[] secureInfoArg = new byte[48];

                                if(decode.length < 62)
                                {
                                    break;
                                }
                                System.arraycopy(decode, 11, secureInfoArg, 0, 48);

                                System.arraycopy(secureInfoArg, 4, com.pritaza.jganzhiyun.util.Constants.st_lock_id, 0, 16);

                                System.arraycopy(secureInfoArg, 40, com.pritaza.jganzhiyun.util.Constants.st_session, 0, 8);

                                //NB锁与CMU812锁以MAC作为锁ID
                                st_lock_id_lock=com.pritaza.jganzhiyun.util.Constants.MACNAME.contains("JGLOCKNB")||com.pritaza.jganzhiyun.util.Constants.MACNAME.contains("CMU812")?mac:StringUitl.byte2hex(com.pritaza.jganzhiyun.util.Constants.st_lock_id);
                                String str=StringUitl.byte2hex(com.pritaza.jganzhiyun.util.Constants.st_session);

                                MyLog.i(TAG,"蓝牙锁ID="+st_lock_id_lock);
                                MyLog.i(TAG,"蓝牙锁会话码="+str);
                                // Flag 1 sends 245 and flag 0 sends 247; any other flag sends
                                // nothing.
                                if(secureInfoArg[3]==1)
                                {
                                	message.what = 245;
                                	mHandler.sendMessage(message);
                                	MyLog.i(TAG,"锁开关状态：关");
                                }
                                else if(secureInfoArg[3]==0)
                                {
                                	message.what = 247;
                                	mHandler.sendMessage(message);
                                	MyLog.i(TAG,"锁开关状态：开");
                                }
                            }
                        }
                        break;
                        case 116:{
                            if(value[0]==0x7E&&value[1]==0x00)
                            {
                                // State 116 has its own buffer, so it never disturbs a frame being
                                // gathered in secureLockInfoOpenBuf. It keeps only the lock ID;
                                // status 0 sends 251 and anything else 252.
                                secureLockInfoOptBuf=new StringBuffer();
                            }

                            String secureInfoValue = StringUitl.byte2hex(value);
                            String secureInfoStr = secureLockInfoOptBuf.append(secureInfoValue).toString();

                            if (value[value.length - 1] == 0x7E) {
                                MyLog.i(TAG,"安全信息="+secureInfoStr);
                                byte[] secureInfoValue1 = StringUitl.hex2byte(secureInfoStr.replace(" ", ""));
                                byte[] secureInfoArg1 = StringUitl.receiveConversionList(secureInfoValue1);

                                if(secureInfoArg1.length < 62)
                                {
                                    break;
                                }
                                byte[] secureInfoArg = new byte[48];
                                System.arraycopy(secureInfoArg1, 11, secureInfoArg, 0, 48);
                                System.arraycopy(secureInfoArg, 4, com.pritaza.jganzhiyun.util.Constants.st_lock_id, 0, 16);

                                if (secureInfoArg[2] ==0) {
                                    message.what = 251;
                                } else {
                                    message.what = 252;
                                }
                                mHandler.sendMessage(message);
                            }

                         }
                        break;
                        case 117:
                        {
                            if(value[0]==0x7E&&value[1]==0x00)
                            {
                            	secureLockInfoOpenBuf=new StringBuffer();
                            }

                            String secureInfoValue = StringUitl.byte2hex(value);
                            String secureInfoStr = secureLockInfoOpenBuf.append(secureInfoValue).toString();

                            if (value[value.length - 1] == 0x7E) {
                                MyLog.i(TAG,"安全信息="+secureInfoStr);
                                byte[] backup = StringUitl.hex2byte(secureInfoStr.replace(" ", ""));
                                byte[] decode = StringUitl.receiveConversionList(backup);

                                if(decode.length < 62)
                                {
                                    break;
                                }
                                byte[] secureInfoArg = new byte[48];
                                System.arraycopy(decode, 11, secureInfoArg, 0, 48);
                                if (secureInfoArg[3] == 0x00) {
                                    lockState = 1;
                                    MyLog.i(TAG,"锁开关状态：开");
                                } else if (secureInfoArg[3] == 0x01) {
                                    lockState = 0;
                                    MyLog.i(TAG,"锁开关状态：关");
                                }

                                System.arraycopy(secureInfoArg, 4, com.pritaza.jganzhiyun.util.Constants.st_lock_id, 0, 16);
                                System.arraycopy(secureInfoArg, 40, com.pritaza.jganzhiyun.util.Constants.st_session, 0, 8);
                                st_lock_id_lock=StringUitl.byte2hex(com.pritaza.jganzhiyun.util.Constants.st_lock_id);
                                String str=StringUitl.byte2hex(com.pritaza.jganzhiyun.util.Constants.st_session);

                                MyLog.i(TAG,"蓝牙锁ID="+st_lock_id_lock);
                                MyLog.i(TAG,"蓝牙锁会话码="+str);

                                // Status 2 sends 253; anything else sends 208.
                                if(secureInfoArg[2]==2)
                                {
                                	message.what = 253;
                                }
                                else
                                {
                                	message.what = 208;
                                }
                                mHandler.sendMessage(message);
                            }
                        }
                        break;
                        case 118:{
                            if(value[0]==0x7E&&value[1]==0x00)
                            {
                                secureLockInfoOpenBuf=new StringBuffer();
                            }

                            String secureInfoValue = StringUitl.byte2hex(value);
                            String secureInfoStr = secureLockInfoOpenBuf.append(secureInfoValue).toString();

                            if (value[value.length - 1] == 0x7E) {
                                MyLog.i(TAG,"安全信息="+secureInfoStr);
                                byte[] secureInfoValue1 = StringUitl.hex2byte(secureInfoStr.replace(" ", ""));
                                byte[] secureInfoArg1 = StringUitl.receiveConversionList(secureInfoValue1);

                                if(secureInfoArg1.length < 62)
                                {
                                    break;
                                }
                                byte[] secureInfoArg = new byte[48];
                                System.arraycopy(secureInfoArg1, 11, secureInfoArg, 0, 48);
                                if (secureInfoArg[3] == 0x00) {
                                    lockState = 1;
                                    MyLog.i(TAG,"锁开关状态：开");
                                } else if (secureInfoArg[3] == 0x01) {
                                    lockState = 0;
                                    MyLog.i(TAG,"锁开关状态：关");
                                }
                                System.arraycopy(secureInfoArg, 4, com.pritaza.jganzhiyun.util.Constants.st_lock_id, 0, 16);
                                System.arraycopy(secureInfoArg, 40, com.pritaza.jganzhiyun.util.Constants.st_session, 0, 8);
                                // connectlockinfo is the lock ID hex with spaces removed, unlike
                                // st_lock_id_lock and st_lock_idstr_action, which keep byte2hex's
                                // own format.
                                com.pritaza.jganzhiyun.util.Constants.connectlockinfo= StringUitl.byte2hex(com.pritaza.jganzhiyun.util.Constants.st_lock_id).replace(" ","");
                                String session_keys=StringUitl.byte2hex(com.pritaza.jganzhiyun.util.Constants.st_session);

                                MyLog.i(TAG,"蓝牙锁ID="+com.pritaza.jganzhiyun.util.Constants.connectlockinfo);
                                MyLog.i(TAG,"蓝牙锁会话码="+session_keys);

                                message.what = 267;
                                mHandler.sendMessage(message);
                            }

                        }
                        break;
                        case 119://电量
                        {
                            String opstr = StringUitl.byte2hex(value);
                            MyLog.i(TAG,"electricityr="+opstr);
                            if(value.length>11)
                            {
                                if (value[11] == 0x00) {
                                    com.pritaza.jganzhiyun.util.Constants.ELECTRICITY=0;
                                } else if(value[11] == 0x01) {
                                    com.pritaza.jganzhiyun.util.Constants.ELECTRICITY=20;
                                } else if(value[11] == 0x02) {
                                    com.pritaza.jganzhiyun.util.Constants.ELECTRICITY=40;
                                } else if(value[11] == 0x03) {
                                    com.pritaza.jganzhiyun.util.Constants.ELECTRICITY=100;
                                }

                                broadcastUpdate("com.example.onlock.application.DISPLAY_BATTERY");
                                broadcastUpdate("com.example.onlock.application.CLOSE_DAILOG");
                            }


                        }
                        break;
                        case 120://NB电信平台NB-MEI获取序列号
                        {

                            // States 120, 125 to 130 and 138 all share the static
                            // Constants.NBLockMEIOptBuf and parse the same 15-byte serial. They
                            // differ only in the message or broadcast sent at the end.
                            if(value[0]==0x7E&&value[1]==0x00)
                            {
                                com.pritaza.jganzhiyun.util.Constants.NBLockMEIOptBuf=new StringBuffer();
                            }

                            String secureInfoValue = StringUitl.byte2hex(value);
                            String secureInfoStr = com.pritaza.jganzhiyun.util.Constants.NBLockMEIOptBuf.append(secureInfoValue).toString();

                            // (byte) 0x7E equals 0x7E because 126 fits in a byte, so the cast
                            // changes nothing.
                            if (value[value.length - 1] ==(byte) 0x7E) {
                                MyLog.i(TAG,"NB序列号="+secureInfoStr);
                                byte[] secureInfoValue1 = StringUitl.hex2byte(secureInfoStr.replace(" ", ""));
                                byte[] secureInfoValue2 = StringUitl.receiveConversionList(secureInfoValue1);
                                // The 15-byte serial is copied from offset 11, so 26 bytes are
                                // needed, and frames shorter than 29 are ignored. Example: a
                                // 29-byte frame gives bytes 11 to 25.
                                if(secureInfoValue2.length < 29)
                                {
                                    break;
                                }
                                byte[] secureInfoArg = new byte[15];

                                System.arraycopy(secureInfoValue2, 11, secureInfoArg, 0, 15);

                                // The 15 bytes become a String in the platform default charset,
                                // with no trimming of padding.
                                NBMEI= new String(secureInfoArg);
                                MyLog.i(TAG,"NBMEI="+NBMEI);
                                message.what = 268;
                                mHandler.sendMessage(message);
                            }

                        }
                        break;
                        case 121://NB锁具信息
                        {

                            if(value[0]==0x7E&&value[1]==0x00)
                            {
                                NBLockInfoOptBuf=new StringBuffer();
                            }

                            String secureInfoValue = StringUitl.byte2hex(value);
                            String secureInfoStr = NBLockInfoOptBuf.append(secureInfoValue).toString();

                            if (value[value.length - 1] ==(byte) 0x7E) {
                                MyLog.i(TAG,"NB锁具信息="+secureInfoStr);
                                byte[] secureInfoValue1 = StringUitl.hex2byte(secureInfoStr.replace(" ", ""));
                                byte[] secureInfoValue2 = StringUitl.receiveConversionList(secureInfoValue1);
                                // The 17-byte block from offset 11 needs 28 bytes, and frames
                                // under 31 are dropped. Byte 0 is kept as lockEnable; the four
                                // 4-byte groups at offsets 1, 5, 9 and 13 are only logged.
                                if(secureInfoValue2.length < 31)
                                {
                                    break;
                                }
                                byte[] secureInfoArg = new byte[17];

                                System.arraycopy(secureInfoValue2, 11, secureInfoArg, 0, 17);
                                MyLog.i(TAG,"lockEnable="+secureInfoArg[0]);
                                lockEnable=secureInfoArg[0];

                                byte[] lockBolt = new byte[4];
                                System.arraycopy(secureInfoArg, 1, lockBolt, 0, 4);
                                String lockBoltStr=StringUitl.byte2hex(lockBolt);
                                MyLog.i(TAG,"lockBolt="+lockBoltStr);

                                byte[] LockHandle = new byte[4];
                                System.arraycopy(secureInfoArg, 5, LockHandle, 0, 4);
                                String LockHandlestr=StringUitl.byte2hex(LockHandle);
                                MyLog.i(TAG,"LockHandle="+LockHandlestr);

                                byte[] lockDoorMag = new byte[4];
                                System.arraycopy(secureInfoArg, 9, lockDoorMag, 0, 4);
                                String lockDoorMagstr=StringUitl.byte2hex(lockDoorMag);
                                MyLog.i(TAG,"lockDoorMag="+lockDoorMagstr);

                                byte[] lockDoorCfg = new byte[4];
                                System.arraycopy(secureInfoArg, 13, lockDoorCfg, 0, 4);
                                String lockDoorCfgstr=StringUitl.byte2hex(lockDoorCfg);
                                MyLog.i(TAG,"lockDoorCfg="+lockDoorCfgstr);

                                message.what = 269;
                                mHandler.sendMessage(message);
                            }

                        }
                        break;
                        case 122:{
                            if(value[0]==0x7E&&value[1]==0x00)
                            {
                                secureLockInfoOpenBuf=new StringBuffer();
                            }

                            String secureInfoValue = StringUitl.byte2hex(value);
                            String secureInfoStr = secureLockInfoOpenBuf.append(secureInfoValue).toString();

                            if (value[value.length - 1] == 0x7E) {
                                MyLog.i(TAG,"安全信息="+secureInfoStr);
                                byte[] secureInfoValue1 = StringUitl.hex2byte(secureInfoStr.replace(" ", ""));
                                byte[] secureInfoArg1 = StringUitl.receiveConversionList(secureInfoValue1);

                                if(secureInfoArg1.length < 62)
                                {
                                    break;
                                }
                                byte[] secureInfoArg = new byte[48];
                                System.arraycopy(secureInfoArg1, 11, secureInfoArg, 0, 48);
                                if (secureInfoArg[3] == 0x00) {
                                    lockState = 1;
                                    MyLog.i(TAG,"锁开关状态：开");
                                } else if (secureInfoArg[3] == 0x01) {
                                    lockState = 0;
                                    MyLog.i(TAG,"锁开关状态：关");
                                }
                                System.arraycopy(secureInfoArg, 4, com.pritaza.jganzhiyun.util.Constants.st_lock_id, 0, 16);
                                System.arraycopy(secureInfoArg, 40, com.pritaza.jganzhiyun.util.Constants.st_session, 0, 8);
                                com.pritaza.jganzhiyun.util.Constants.connectlockinfo= StringUitl.byte2hex(com.pritaza.jganzhiyun.util.Constants.st_lock_id).replace(" ","");
                                String session_keys=StringUitl.byte2hex(com.pritaza.jganzhiyun.util.Constants.st_session);

                                MyLog.i(TAG,"NB蓝牙锁ID="+com.pritaza.jganzhiyun.util.Constants.connectlockinfo);
                                MyLog.i(TAG,"NB蓝牙锁会话码="+session_keys);

                                message.what = 270;
                                mHandler.sendMessage(message);
                            }

                        }
                        break;
                        case 123:
                        {
                            // Ends the command and sets SwitchLock for non-key names. No message
                            // is sent, whatever the reply says.
                            com.pritaza.jganzhiyun.util.Constants.mState = 0;
                            String opstr = StringUitl.byte2hex(value);
                            MyLog.i(TAG,"NB认证结果="+opstr);
                            MyLog.i(TAG,"NB认证结果="+lockState);

                            if(!macName.contains("JGKEY-03"))
                                SwitchLock = "蓝牙开锁";
                        }
                        break;
                        case 124:
                        {
                            String opstr = StringUitl.byte2hex(value);
                            MyLog.i(TAG,"NB开锁结果="+opstr);
                            // Needs at least 13 bytes; a reply that long always sends 212.
                            if(value.length < 13)
                            {
                                break;
                            }
                            MyLog.i(TAG,"NB开锁 11="+value[11]+"-->12 ="+value[12]);
                            if(value[11]!=0)
                            {
                                SwitchLock = "蓝牙开锁失败";
                            }
                            if(!macName.contains("JGKEY-03"))
                                SwitchLock = "蓝牙开锁";
                            message.what = 212;
                            mHandler.sendMessage(message);
                        }
                        break;
                        case 125:{
                            if(value[0]==0x7E&&value[1]==0x00)
                            {
                                com.pritaza.jganzhiyun.util.Constants.NBLockMEIOptBuf=new StringBuffer();
                            }

                            String secureInfoValue = StringUitl.byte2hex(value);
                            String secureInfoStr = com.pritaza.jganzhiyun.util.Constants.NBLockMEIOptBuf.append(secureInfoValue).toString();

                            if (value[value.length - 1] == 0x7E) {
                                MyLog.i(TAG,"NB序列号="+secureInfoStr);
                                byte[] secureInfoValue1 = StringUitl.hex2byte(secureInfoStr.replace(" ", ""));
                                byte[] secureInfoValue2 = StringUitl.receiveConversionList(secureInfoValue1);
                                if(secureInfoValue2.length < 29)
                                {
                                    break;
                                }
                                byte[] secureInfoArg = new byte[15];

                                System.arraycopy(secureInfoValue2, 11, secureInfoArg, 0, 15);

                                NBMEI= new String(secureInfoArg);
                                MyLog.i(TAG,"NBMEIr="+NBMEI);
                                message.what = 272;
                                mHandler.sendMessage(message);
                            }
                            break;
                        }
                        case 126:{
                            if(value[0]==0x7E&&value[1]==0x00)
                            {
                                com.pritaza.jganzhiyun.util.Constants.NBLockMEIOptBuf=new StringBuffer();
                            }

                            String secureInfoValue = StringUitl.byte2hex(value);
                            String secureInfoStr = com.pritaza.jganzhiyun.util.Constants.NBLockMEIOptBuf.append(secureInfoValue).toString();

                            if (value[value.length - 1] == 0x7E) {
                                MyLog.i(TAG,"NB序列号="+secureInfoStr);
                                byte[] secureInfoValue1 = StringUitl.hex2byte(secureInfoStr.replace(" ", ""));
                                byte[] secureInfoValue2 = StringUitl.receiveConversionList(secureInfoValue1);
                                if(secureInfoValue2.length < 29)
                                {
                                    break;
                                }
                                byte[] secureInfoArg = new byte[15];

                                System.arraycopy(secureInfoValue2, 11, secureInfoArg, 0, 15);

                                NBMEI= new String(secureInfoArg);
                                MyLog.i(TAG,"NBMEIt="+NBMEI);
                                // Sends 204, the same code as state 103.
                                message.what = 204;
                                mHandler.sendMessage(message);
                            }
                            break;
                        }
                        case 127:
                        {
                            String opstr = StringUitl.byte2hex(value);
                            MyLog.i(TAG,"重启结果="+opstr);
                            // Broadcast on any reply; its content is only logged.
                            broadcastUpdate("com.example.onlock.application.RESTART_SUCCESSFULLY");

                        }
                        break;
                        case 128:{
                            if(value[0]==0x7E&&value[1]==0x00)
                            {
                                com.pritaza.jganzhiyun.util.Constants.NBLockMEIOptBuf=new StringBuffer();
                            }

                            String secureInfoValue = StringUitl.byte2hex(value);
                            String secureInfoStr = com.pritaza.jganzhiyun.util.Constants.NBLockMEIOptBuf.append(secureInfoValue).toString();

                            if (value[value.length - 1] == 0x7E) {
                                MyLog.i(TAG,"NB序列号="+secureInfoStr);
                                byte[] secureInfoValue1 = StringUitl.hex2byte(secureInfoStr.replace(" ", ""));
                                byte[] secureInfoValue2 = StringUitl.receiveConversionList(secureInfoValue1);
                                if(secureInfoValue2.length < 29)
                                {
                                    break;
                                }
                                byte[] secureInfoArg = new byte[15];

                                System.arraycopy(secureInfoValue2, 11, secureInfoArg, 0, 15);

                                NBMEI= new String(secureInfoArg);
                                MyLog.i(TAG,"NBMEIl="+NBMEI);
                                // Sends 252, the same code state 116 uses for a non-zero status.
                                message.what = 252;
                                mHandler.sendMessage(message);
                            }
                            break;
                        }
                        case 129:{
                            if(value[0]==0x7E&&value[1]==0x00)
                            {
                                com.pritaza.jganzhiyun.util.Constants.NBLockMEIOptBuf=new StringBuffer();
                            }

                            String secureInfoValue = StringUitl.byte2hex(value);
                            String secureInfoStr = com.pritaza.jganzhiyun.util.Constants.NBLockMEIOptBuf.append(secureInfoValue).toString();

                            if (value[value.length - 1] == 0x7E) {
                                MyLog.i(TAG,"NB序列号="+secureInfoStr);
                                byte[] secureInfoValue1 = StringUitl.hex2byte(secureInfoStr.replace(" ", ""));
                                byte[] secureInfoValue2 = StringUitl.receiveConversionList(secureInfoValue1);
                                if(secureInfoValue2.length < 29)
                                {
                                    break;
                                }
                                byte[] secureInfoArg = new byte[15];

                                System.arraycopy(secureInfoValue2, 11, secureInfoArg, 0, 15);
                                String str=StringUitl.byte2hex(secureInfoArg);
                                MyLog.i(TAG,"NBMEIArgstr="+str);
                                NBMEI= new String(secureInfoArg);
                                MyLog.i(TAG,"NBMEIc="+NBMEI);
                                // Sends 267, the same code as state 118.
                                message.what = 267;
                                mHandler.sendMessage(message);
                            }
                            break;
                        }
                        case 130:{
                            if(value[0]==0x7E&&value[1]==0x00)
                            {
                                com.pritaza.jganzhiyun.util.Constants.NBLockMEIOptBuf=new StringBuffer();
                            }

                            String secureInfoValue = StringUitl.byte2hex(value);
                            String secureInfoStr = com.pritaza.jganzhiyun.util.Constants.NBLockMEIOptBuf.append(secureInfoValue).toString();

                            if (value[value.length - 1] == 0x7E) {
                                MyLog.i(TAG,"NB序列号="+secureInfoStr);
                                byte[] secureInfoValue1 = StringUitl.hex2byte(secureInfoStr.replace(" ", ""));
                                byte[] secureInfoValue2 = StringUitl.receiveConversionList(secureInfoValue1);
                                if(secureInfoValue2.length < 29)
                                {
                                    break;
                                }
                                byte[] secureInfoArg = new byte[15];

                                System.arraycopy(secureInfoValue2, 11, secureInfoArg, 0, 15);
                                String str=StringUitl.byte2hex(secureInfoArg);
                                MyLog.i(TAG,"NBMEIArgstr="+str);
                                NBMEI= new String(secureInfoArg);
                                MyLog.i(TAG,"NBMEIc="+NBMEI);
                                // Broadcasts PASSWORDVERIFICATION, as state 28 does.
                                broadcastUpdate("com.example.onlock.application.PASSWORDVERIFICATION");
                            }
                            break;
                        }
                        case 138:
                        {

                            if(value[0]==0x7E&&value[1]==0x00)
                            {
                                com.pritaza.jganzhiyun.util.Constants.NBLockMEIOptBuf=new StringBuffer();
                            }

                            String secureInfoValue = StringUitl.byte2hex(value);
                            String secureInfoStr = com.pritaza.jganzhiyun.util.Constants.NBLockMEIOptBuf.append(secureInfoValue).toString();

                            if (value[value.length - 1] ==(byte) 0x7E) {
                                MyLog.i(TAG,"NB序列号="+secureInfoStr);
                                byte[] secureInfoValue1 = StringUitl.hex2byte(secureInfoStr.replace(" ", ""));
                                byte[] secureInfoValue2 = StringUitl.receiveConversionList(secureInfoValue1);
                                if(secureInfoValue2.length < 29)
                                {
                                    break;
                                }
                                byte[] secureInfoArg = new byte[15];

                                System.arraycopy(secureInfoValue2, 11, secureInfoArg, 0, 15);

                                NBMEI= new String(secureInfoArg);
                                MyLog.i(TAG,"NBMEIs="+NBMEI);
                                message.what = 301;
                                mHandler.sendMessage(message);
                            }

                        }
                        break;
                        case 1000:
                        {
                            MyLog.i(TAG,"lizan="+StringUitl.byte2hex(value));
                            if(value.length < 14)
                            {
                                break;
                            }
                            if(value[12] == (byte)0x01&&value[13] == (byte)0x00)
                            {
                            	message.what = 246;
                            	mHandler.sendMessage(message);
                            	MyLog.i(TAG,"锁开关状态：关");
                            }
                            else
                            {
                            	message.what = 247;
                            	mHandler.sendMessage(message);
                            	MyLog.i(TAG,"锁开关状态：开");
                            }
                        }
                        break;
                        default:
                        break;
                    }
                }
            }
        });
    }
}
