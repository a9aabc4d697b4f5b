package com.pritaza.jganzhiyun.module.app;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.util.instructionUtil;
import com.pritaza.jganzhiyun.util.AES;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.StringUitl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Activity that talks to BLE locks. The meaning of each notification depends on the last command
 * sent, which is tracked in the shared Constants.mState, so every sender must set mState before
 * writing its command.
 */
public class BluetoothListActivity extends BaseActivity implements View.OnClickListener {
    private String unlockType;//开锁或者关锁
    private Handler mHandler;
    String maced;
    String macName;
    boolean isquick;
    private MediaPlayer keyconnetmp3;
    /**
     * 开启通知
     *
     * @param serviceUUID
     * @param characterUUID
     * @param mac
     */
    private void openNotify_noke(final UUID serviceUUID, final UUID characterUUID, String mac) {

        // Subscribes to notifications on the given service and characteristic of this mac. A code
        // of 0 means the subscription succeeded; any other code is handled as a failed connection.
        BaseApplication.mClient.notify(mac, serviceUUID, characterUUID, new BleNotifyResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {//连接成功
                    if ("onLine".equals(Constants.LOGIN_STATUS)) {
                        // mState is set before getToken() so the token reply is routed to case
                        // 10001 below.
                        Constants.mState = 10001;
                        instructionUtil.getToken();
                    } else {
                        broadcastUpdate("com.example.onlock.application.VISIBLE_BT");
                        toast("蓝牙锁已连接");
                        // Releases any earlier player before creating a new one, so repeated
                        // connects do not leak players.
                        if (keyconnetmp3 != null) {
                            keyconnetmp3.stop();
                            keyconnetmp3.release();
                        }
                        keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.lockconnet);
                        keyconnetmp3.start();
                    }
                } else {
                    // Sends both the disconnect and the refresh broadcasts so listeners can reset
                    // their views.
                    toast("蓝牙锁连接失败");
                    broadcastUpdate("com.example.onlock.application.BLUETOOTH_DISCONNECT");
                    broadcastUpdate("com.example.onlock.application.REFRESHVIEW");
                }
            }

            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                // The message is only sent in some branches; otherwise it is simply dropped.
                Message msg = Message.obtain();
                // Decrypted once here for the log. Each case decrypts again on its own.
                byte[] valuePlain = AES.Decrypt(value);
                String valuestr = StringUitl.byte2hex(valuePlain);
                MyLog.i(TAG, "onNotify = " + valuestr + "-- length " + valuePlain.length);
                // States with no matching case ignore the notification.
                switch (Constants.mState) {

                    case 10001://token
                        byte[] bytes = AES.Decrypt(value);
                        String valueStr = StringUitl.byte2hex(bytes);
                        // Prefixes are compared in the spaced hex form, for example "06 02". The
                        // length check of 7 or more guarantees that bytes 3 to 6 exist for the
                        // copy below.
                        if (valueStr.startsWith("06 02") && bytes.length >= 7) {//token
                            // The token is the four bytes at indexes 3 to 6. For example, "06 02
                            // 04 1A 2B 3C 4D" gives tokenLB = 1A 2B 3C 4D.
                            System.arraycopy(bytes, 3, Constants.tokenLB, 0, 4);
                            String tokenStr = StringUitl.byte2hex(Constants.tokenLB);
                            MyLog.i(TAG, "token=" + tokenStr);
                            // In quick mode with a known mac, the flow stops after the token and
                            // only broadcasts.
                            if (isquick && !TextUtils.isEmpty(maced)) {
                                broadcastUpdate("com.example.onlock.application.BLUEOTG_COLSE_LE_OPEN");
                            } else {
                                // macName must be set before a token reply arrives.
                                if (macName.contains("JC")) {
                                    // The state is switched before the query is sent, so its reply
                                    // lands in case 310.
                                    Constants.mState = 310;
                                    instructionUtil.hidePressureStatus();
                                } else {
                                    msg.what = 300;
                                    mHandler.sendMessage(msg);
                                }
                            }

                        }
                        break;
                    case 10003:
                        if ("BLE".equals(Constants.unlock_type)) {//BLE开锁
                            byte[] openValuePlan = AES.Decrypt(value);
                            String openValuestr = StringUitl.byte2hex(openValuePlan);
                            if (openValuestr.startsWith("05 02 01")) {
                                MyLog.i(TAG, "openValuestr=" + openValuestr);
                                // The length check of more than 3 keeps the index 3 read in
                                // bounds.
                                if (openValuestr.startsWith("05 02 01") && openValuePlan.length > 3 && openValuePlan[3] == 0x00) {
                                    MyLog.i(TAG, "开锁成功");
                                    unlockType = "蓝牙开锁";
                                    getNetTime();
                                    broadcastUpdate("com.example.onlock.application.NB_COLSE_WINDOWS");
                                }
                            }
                        }
                        break;
                    case 10004:
                        if ("BLE".equals(Constants.unlock_type)) {//BLE
                            byte[] closeValuePlan = AES.Decrypt(value);
                            String closeValuestr = StringUitl.byte2hex(closeValuePlan);
                            MyLog.i(TAG, "closeValuestr=" + closeValuestr);
                            // This reply only acknowledges the lock command. The actual locked
                            // state arrives later as "05 0F 01" with status 01.
                            if (closeValuestr.startsWith("05 0D 01") && closeValuePlan.length > 3 && closeValuePlan[3] == 0x00) {
                                MyLog.i(TAG, "关锁指令成功");
                                // OTGCLICKTYPE selects which screen is told. Any other value sends
                                // no broadcast.
                                if ("main".equals(Constants.OTGCLICKTYPE)) {
                                    broadcastUpdate("com.example.onlock.application.BLUEOTG_COLSE_WINDOWS");
                                } else if ("list".equals(Constants.OTGCLICKTYPE)) {
                                    broadcastUpdate("com.example.onlock.application.BLUEOTG_COLSE_LIST_WINDOWS");
                                } else if ("ble".equals(Constants.OTGCLICKTYPE)) {
                                    broadcastUpdate("com.example.onlock.application.BLUEOTG_COLSE_BLE_ORDER");
                                }
                            }
                            if (closeValuestr.startsWith("05 0F 01") && closeValuePlan.length > 3 && closeValuePlan[3] == 0x01) {//关锁成功
                                MyLog.i(TAG, "关锁成功");
                                unlockType = "蓝牙关锁";
                                getNetTime();
                                if ("main".equals(Constants.OTGCLICKTYPE)) {
                                    broadcastUpdate("com.example.onlock.application.BLUEOTG_COLSES_WINDOWS");
                                } else if ("list".equals(Constants.OTGCLICKTYPE)) {
                                    broadcastUpdate("com.example.onlock.application.BLUEOTG_COLSES_LIST_WINDOWS");
                                } else if ("ble".equals(Constants.OTGCLICKTYPE)) {
                                    broadcastUpdate("com.example.onlock.application.BLUEOTG_COLSE_LE_OPERATION");
                                }
                            }
                        }
                        break;
                    // Same parsing as 10003, but the result goes to mHandler instead of fetching
                    // the time.
                    case 10023: {//BLE开锁，结果交给 mHandler
                        if ("BLE".equals(Constants.unlock_type)) {
                            byte[] openPlan = AES.Decrypt(value);
                            String openStr = StringUitl.byte2hex(openPlan);
                            if (openStr.startsWith("05 02 01")) {
                                MyLog.i(TAG, "openValuestr=" + openStr);
                                if (openStr.startsWith("05 02 01") && openPlan.length > 3 && openPlan[3] == 0x00) {
                                    MyLog.i(TAG, "开锁成功");
                                    unlockType = "蓝牙开锁";
                                    // Open and close both use what = 302. unlockType tells them
                                    // apart.
                                    msg.what = 302;
                                    mHandler.sendMessage(msg);
                                }
                            }
                        }
                        break;
                    }
                    case 10024: {//BLE关锁，结果交给 mHandler
                        if ("BLE".equals(Constants.unlock_type)) {
                            byte[] closePlan = AES.Decrypt(value);
                            String closeStr = StringUitl.byte2hex(closePlan);
                            MyLog.i(TAG, "closeValuestr=" + closeStr);
                            // Here the command acknowledgement is only logged.
                            if (closeStr.startsWith("05 0D 01") && closePlan.length > 3 && closePlan[3] == 0x00) {
                                MyLog.i(TAG, "关锁指令成功");
                            }
                            if (closeStr.startsWith("05 0F 01") && closePlan.length > 3 && closePlan[3] == 0x01) {
                                MyLog.i(TAG, "关锁成功");
                                unlockType = "蓝牙关锁";
                                msg.what = 302;
                                mHandler.sendMessage(msg);
                            }
                        }
                        break;
                    }

                    case 18:
                        byte[] vauecodePlan = AES.Decrypt(value);
                        String vauecodestr = StringUitl.byte2hex(vauecodePlan);
                        // Byte 3 is the lock state: 00 means open (247) and 01 means closed (245).
                        // Any other value is only logged.
                        if (vauecodestr.startsWith("05 0F 01") && vauecodePlan.length > 3) {
                            if (vauecodePlan[3] == 0x00) {
                                msg.what = 247;
                                mHandler.sendMessage(msg);
                                MyLog.i(TAG, "锁开关状态：开");
                            } else if (vauecodePlan[3] == 0x01) {
                                msg.what = 245;
                                mHandler.sendMessage(msg);
                                MyLog.i(TAG, "锁开关状态：关");
                            }
                            MyLog.i(TAG, "valuesta=" + vauecodestr);
                        }
                        break;
                    case 10002://电量
                        byte[] valueCodePlan = AES.Decrypt(value);
                        String valueCode = StringUitl.byte2hex(valueCodePlan);
                        // Byte 3 of the reply is stored as the battery level. Cases 10002 and
                        // 10005 parse identically.
                        if (valueCode.startsWith("02 02 01") && valueCodePlan.length > 3) {//电量
                            MyLog.i(TAG, "电量=" + valueCode);
                            Constants.ELECTRICITY = valueCodePlan[3];
                            MyLog.i(TAG, "ELECTRICITY=" + Constants.ELECTRICITY);
                            broadcastUpdate("com.example.onlock.application.DISPLAY_BATTERY");
                            broadcastUpdate("com.example.onlock.application.CLOSE_DAILOG");
                        }
                        break;
                    case 10005:
                        byte[] valueCodePlanre = AES.Decrypt(value);
                        String valueCodere = StringUitl.byte2hex(valueCodePlanre);
                        if (valueCodere.startsWith("02 02 01") && valueCodePlanre.length > 3) {//电量
                            MyLog.i(TAG, "reValuestr=" + valueCodere);
                            Constants.ELECTRICITY = valueCodePlanre[3];
                            broadcastUpdate("com.example.onlock.application.DISPLAY_BATTERY");
                            broadcastUpdate("com.example.onlock.application.CLOSE_DAILOG");
                            MyLog.i(TAG, "REFRESH_ELECTRICITY=" + Constants.ELECTRICITY);
                        }
                        break;
                    case 10021://按钮锁
                        byte[] bytesotf = AES.Decrypt(value);
                        String stringotf = StringUitl.byte2hex(bytesotf);
                        if (stringotf.startsWith("06 02") && bytesotf.length >= 7) {//token
                            System.arraycopy(bytesotf, 3, Constants.tokenLB, 0, 4);
                            final String tokenStr = StringUitl.byte2hex(Constants.tokenLB);
                            // The same token is kept without spaces. For example, "1A 2B 3C 4D"
                            // becomes "1A2B3C4D".
                            Constants.bleOtg = tokenStr.replace(" ", "");
                            MyLog.i(TAG, "token=" + tokenStr);
                            broadcastUpdate("com.example.onlock.application.PASSWORDVERIFICATION");
                        }
                        break;
                    case 310://压力状态
                        byte[] bytePressure = AES.Decrypt(value);
                        String pressureStatusStr = StringUitl.byte2hex(bytePressure);
                        MyLog.i(TAG, "pressureStatusStr=" + pressureStatusStr);
                        // "10 02 01" must be at the start, while "10 03 01" may appear anywhere in
                        // the string.
                        if ((pressureStatusStr.startsWith("10 02 01") || pressureStatusStr.contains("10 03 01")) && bytePressure.length > 3) {
                            if (bytePressure[3] == 0x00) {
                                MyLog.i(TAG, "0低电平");
                                broadcastUpdate("com.example.onlock.application.PRESSURE_STATE_LOW");
                            } else {
                                MyLog.i(TAG, "1高电平");
                                broadcastUpdate("com.example.onlock.application.PRESSURE_STATE_HIGE");
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Reads the bundled upgrade package into a buffer sized by available(). On an IOException the
     * result is empty or left zero-filled. The stream is closed on every path.
     */
    private byte[] readFromAssets() {
        byte[] data = {};
        InputStream is = null;
        try {
            is = getAssets().open("JA65S_SIM_V0.64.bin");
            data = new byte[is.available()];
            int b = 0;
            while ((b = is.read(data)) != -1) {
                // lengthLB holds the byte count of the most recent read call.
                Constants.lengthLB = b;
                MyLog.i(TAG, "升级包读取中 总长度" + Constants.lengthLB);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * Same as readFromAssets, but it reads from a file path.
     */
    private byte[] readFromFile(String path) {
        byte[] data = {};
        FileInputStream is = null;
        try {
            is = new FileInputStream(path);
            data = new byte[is.available()];
            int b = 0;
            while ((b = is.read(data)) != -1) {
                Constants.lengthLB = b;
                MyLog.i(TAG, "升级包读取本地中 总长度" + Constants.lengthLB);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

}
