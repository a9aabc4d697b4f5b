package com.pritaza.jganzhiyun.module.app;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.util.instructionUtil;
import com.pritaza.jganzhiyun.util.AES;
import com.pritaza.jganzhiyun.util.GPRS_AESUtil;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.StringUitl;
import java.util.UUID;

/**
 * Handles lock connections over the shared BLE client and turns lock replies into handler
 * messages, broadcasts and values in Constants.
 */
public class BluetoothListActivity extends BaseActivity implements View.OnClickListener {
    public static String mImeiStr = "";
    private long invokeTime;
    private byte[] getLockBytes;
    private MediaPlayer keyconnetmp3;
    private Handler mHandler;
    private String gprslockType;
    private String unlockType;

    /**
     * Subscribes to notifications at address. Each reply is read as one 16-byte AES block and
     * routed by its leading hex bytes.
     */
    private void openNotify_nokes(UUID UUID_LSCJ, UUID ucfff4, final String address) {
        BaseApplication.mClient.notify(address, UUID_LSCJ, ucfff4,
                new BleNotifyResponse() {
                    private byte[] imeiValue;

                    @Override
                    public void onResponse(int code) {
                        // invokeTime is reset after each logged stage, so every log shows only the
                        // time since the previous step.
                        MyLog.i(TAG, " 打开通知开始获取token  结束 耗时 " + (System.currentTimeMillis() - invokeTime));
                        invokeTime = System.currentTimeMillis();
                        // The token is requested only once the subscription is confirmed, because
                        // the token reply arrives through onNotify.
                        instructionUtil.getToken();
                    }

                    @Override
                    public void onNotify(UUID service, UUID character, byte[] value) {
                        Message msg = Message.obtain();
                        MyLog.i("onNotify-->value", value.length + "长度" + StringUitl.byte2hex(value));
                        // Notifications shorter than 16 bytes are ignored. Only the first 16 bytes
                        // are decrypted and any extra bytes are dropped.
                        if (value.length >= 16) {
                            byte[] recei = new byte[16];
                            System.arraycopy(value, 0, recei, 0, 16);
                            byte[] ret = AES.Decrypt(recei);
                            String str = StringUitl.byte2hex(ret);
                            MyLog.i(TAG, "str==" + str);
                            // str is space-separated hex of the decrypted block, so each prefix
                            // matches whole leading bytes. In this reply, bytes 3-6 are the token,
                            // byte 7 the type and bytes 8-9 the version.
                            if (str.startsWith("06 02")) {
                                byte[] tokenLB = new byte[4];
                                byte[] type = new byte[1];
                                byte[] versionLB = new byte[2];
                                System.arraycopy(ret, 3, tokenLB, 0, 4);
                                System.arraycopy(ret, 7, type, 0, 1);
                                System.arraycopy(ret, 8, versionLB, 0, 2);
                                com.pritaza.jganzhiyun.util.Constants.tokenLB = tokenLB;
                                com.pritaza.jganzhiyun.util.Constants.productionType = type;
                                com.pritaza.jganzhiyun.util.Constants.versionLB = versionLB;
                                String tokenLBStr = StringUitl.byte2hex(tokenLB);
                                com.pritaza.jganzhiyun.util.Constants.productionTypeStr = StringUitl.byte2hex(type);
                                String versionLBStr = StringUitl.byte2hex(versionLB);
                                MyLog.i(TAG, " tokenLBStr = " + tokenLBStr + "  typeStr = " + com.pritaza.jganzhiyun.util.Constants.productionTypeStr + "  versionLBStr = " + versionLBStr);
                                MyLog.i(TAG, "LOGIN_STATUS=" + com.pritaza.jganzhiyun.util.Constants.LOGIN_STATUS);

                                // When online, the handler gets 305. When offline, the user is
                                // told the lock is connected and a sound plays.
                                if ("onLine".equals(com.pritaza.jganzhiyun.util.Constants.LOGIN_STATUS)) {
                                    MyLog.i(TAG, " 获取token结束并开始获取电量 耗时 " + (System.currentTimeMillis() - invokeTime));
                                    invokeTime = System.currentTimeMillis();
                                    msg.what = 305;
                                    mHandler.sendMessage(msg);
                                } else {
                                    toast("蓝牙锁已连接");
                                    broadcastUpdate("com.example.onlock.application.VISIBLE_BT");
                                    // The previous player is stopped and released before a new one
                                    // is created, so repeated connects hold only one player.
                                    if (keyconnetmp3 != null) {
                                        keyconnetmp3.stop();
                                        keyconnetmp3.release();
                                    }
                                    keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.lockconnet);
                                    keyconnetmp3.start();
                                }
                            } else if (str.startsWith("BF 00")) {
                                byte[] devType = new byte[1];
                                System.arraycopy(ret, 2, devType, 0, 1);
                                String devTypeStr = StringUitl.byte2hex(devType);
                                // This is the count of 128-byte packages, rounded up. For example,
                                // lengthLB 300 gives 2, plus 1 for the remainder, so 3, with
                                // remainLength 44. When lengthLB divides evenly, remainLength
                                // keeps whatever value it already had.
                                com.pritaza.jganzhiyun.util.Constants.packageTotal = com.pritaza.jganzhiyun.util.Constants.lengthLB / 128;
                                if (com.pritaza.jganzhiyun.util.Constants.lengthLB % 128 > 0) {
                                    com.pritaza.jganzhiyun.util.Constants.packageTotal += 1;
                                    com.pritaza.jganzhiyun.util.Constants.remainLength = com.pritaza.jganzhiyun.util.Constants.lengthLB % 128;
                                }
                                MyLog.i(TAG, "进入空中升级模式 " + devTypeStr);
                            } else if (str.startsWith("BF 02")) {
                                byte[] oneSequence = new byte[2];
                                // The sequence bytes the lock sends are passed back unchanged with
                                // the package.
                                System.arraycopy(ret, 2, oneSequence, 0, 2);
                                byte[] onePackage = new byte[128];
                                // The index is incremented before use, so the first request reads
                                // with index 1, giving source offset 128*1-1 = 127.
                                com.pritaza.jganzhiyun.util.Constants.packageIndex++;
                                if (com.pritaza.jganzhiyun.util.Constants.packageIndex == com.pritaza.jganzhiyun.util.Constants.packageTotal && com.pritaza.jganzhiyun.util.Constants.remainLength > 0) {
                                    // 最后一包，长度是remainLength
                                    byte[] tempPackage = new byte[(int) com.pritaza.jganzhiyun.util.Constants.remainLength];
                                    System.arraycopy(com.pritaza.jganzhiyun.util.Constants.lockPackage, (int) (128 * com.pritaza.jganzhiyun.util.Constants.packageIndex - 1), tempPackage, 0, (int) com.pritaza.jganzhiyun.util.Constants.remainLength);
                                    byte[] remainPackage = new byte[128 - (int) com.pritaza.jganzhiyun.util.Constants.remainLength];
                                    // The last package is padded with zeros to 128 bytes. For
                                    // example, 44 data bytes are followed by 84 zero bytes.
                                    onePackage = StringUitl.addBytes(tempPackage, remainPackage);
                                } else {
                                    System.arraycopy(com.pritaza.jganzhiyun.util.Constants.lockPackage, (int) (128 * com.pritaza.jganzhiyun.util.Constants.packageIndex - 1), onePackage, 0, 128);
                                }
                                instructionUtil.sendPackage(oneSequence, onePackage);
                            } else if (str.startsWith("05 02 01")) {
                                MyLog.i(TAG, "XYopen=" + str);
                                if ("bluetooth".equals(com.pritaza.jganzhiyun.util.Constants.NB_UNLOCK_TYPE)) {
                                    // The unlock is reported only when byte 3 is 0x00. Any other
                                    // value is ignored without a message.
                                    if (ret[3] == 0x00) {
                                        unlockType = "蓝牙开锁";
                                        broadcastUpdate("com.example.onlock.application.NB_COLSE_WINDOWS");
                                        if ("onLine".equals(com.pritaza.jganzhiyun.util.Constants.LOGIN_STATUS)) {
                                            getNetTime();
                                        } else {
                                            msg.what = 302;
                                            mHandler.sendMessage(msg);
                                        }
                                    }
                                }
                            } else if (str.startsWith("02 02 01")) {
                                // Byte 3 of the reply is stored as the battery level before the
                                // display broadcasts.
                                com.pritaza.jganzhiyun.util.Constants.ELECTRICITY = ret[3];
                                MyLog.i(TAG, " 电量返回成功 耗时 " + (System.currentTimeMillis() - invokeTime));
                                broadcastUpdate("com.example.onlock.application.DISPLAY_BATTERY");
                                broadcastUpdate("com.example.onlock.application.CLOSE_DAILOG");
                                MyLog.i(TAG, "ELECTRICITY=" + com.pritaza.jganzhiyun.util.Constants.ELECTRICITY);
                                MyLog.i(TAG, "XYEL=" + str);
                            } else if (str.startsWith("05 08 01")) {
                                if ("bluetooth".equals(com.pritaza.jganzhiyun.util.Constants.NB_UNLOCK_TYPE)) {
                                    unlockType = "蓝牙关锁";
                                    MyLog.i(" unlockType关锁 LOGIN_STATUS", com.pritaza.jganzhiyun.util.Constants.LOGIN_STATUS);
                                    if ("onLine".equals(com.pritaza.jganzhiyun.util.Constants.LOGIN_STATUS)) {
                                        getNetTime();
                                    } else {
                                        msg.what = 302;
                                        mHandler.sendMessage(msg);
                                    }

                                }
                                MyLog.i(TAG, "XYclose1=" + str);
                            } else if (str.startsWith("0E 0A")) {
                                MyLog.i(TAG, "Imei=" + str);
                                // imeiValue belongs to this response object, so it persists across
                                // notifications and holds the 15-byte IMEI while it arrives in two
                                // replies.
                                if (imeiValue == null) {
                                    imeiValue = new byte[15];
                                }
                                if (str.startsWith("0E 0A 0D")) {
                                    // The first reply fills bytes 0-11 and then asks for the
                                    // second part with getImei(0x02).
                                    System.arraycopy(ret, 4, imeiValue, 0, 12);
                                    instructionUtil.getImei((byte) 0x02);

                                } else if (str.startsWith("0E 0A 04")) {
                                    // The second reply fills bytes 12-14. mImeiStr is static, so
                                    // the last IMEI read is visible outside this instance.
                                    System.arraycopy(ret, 4, imeiValue, 12, 3);
                                    mImeiStr = StringUitl.byte2hex(imeiValue).replace(" ", "").trim();
                                    mImeiStr = StringUitl.toStringHex(mImeiStr);
                                    MyLog.i(TAG, "mImeiStr=" + mImeiStr);
                                    broadcastUpdate("com.example.onlock.application.NB_LOCK_IMEI");
                                }
                            } else if (str.startsWith("04 02 01")) {
                                MyLog.i(TAG, "valuemodify=" + str);
                            } else if (str.startsWith("05 0F 01") || str.startsWith("05 0F 02")) {
                                // Lock state replies are acted on only while mState is 18. Byte 3
                                // of 1 sends 245 and 0 sends 247, and other values send nothing.
                                if (com.pritaza.jganzhiyun.util.Constants.mState == 18) {
                                    switch (ret[3]) {
                                        case 1:
                                            msg.what = 245;
                                            mHandler.sendMessage(msg);
                                            MyLog.i(TAG, "锁开关状态：关");
                                            break;
                                        case 0:
                                            msg.what = 247;
                                            mHandler.sendMessage(msg);
                                            MyLog.i(TAG, "锁开关状态：开");
                                            break;
                                    }
                                }
                                MyLog.i(TAG, "valuesta=" + str);
                            } else if (str.startsWith("05 23 06")) {
                                MyLog.i(TAG, "valuegsmid=" + str);
                            } else if (str.startsWith("05 32 04")) {
                                //服务器
                                MyLog.i(TAG, "valueip=" + str);
                            } else if (str.startsWith("05 33 02")) {
                                //端口
                                MyLog.i(TAG, "valueport=" + str);
                            } else if (str.startsWith("0E 08")) {
                                //http服务器
                                MyLog.i(TAG, "http=" + str);
                            }
                        }
                    }
                });
    }

    /**
     * Subscribes to notifications at address and rebuilds multi-chunk frames in getLockBytes
     * before decrypting them.
     */
    private void openNotify_gps(UUID UUID_LSCJ, UUID ucfff4, final String address) {
        BaseApplication.mClient.notify(address, UUID_LSCJ, ucfff4,
                new BleNotifyResponse() {
                    @Override
                    public void onResponse(int code) {
                        // Only the exact value "offLine" plays the connect sound. Any other status
                        // refreshes the battery display and closes the dialog.
                        if ("offLine".equals(com.pritaza.jganzhiyun.util.Constants.LOGIN_STATUS)) {
                            toast("蓝牙锁已连接");
                            broadcastUpdate("com.example.onlock.application.VISIBLE_BT");
                            if (keyconnetmp3 != null) {
                                keyconnetmp3.stop();
                                keyconnetmp3.release();
                            }
                            keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.lockconnet);
                            keyconnetmp3.start();
                        } else {
                            broadcastUpdate("com.example.onlock.application.DISPLAY_BATTERY");
                            broadcastUpdate("com.example.onlock.application.CLOSE_DAILOG");
                        }
                    }

                    @Override
                    public void onNotify(UUID service, UUID character, byte[] chunk) {
                        Message msg = Message.obtain();
                        // Chunks build up across notifications until a short chunk closes the
                        // frame.
                        getLockBytes = StringUitl.addBytes(getLockBytes, chunk);
                        // a chunk shorter than 20 bytes ends the frame
                        if (chunk.length < 20) {
                            // Frames under 11 bytes are dropped and the buffer is reset, because 8
                            // header bytes and 3 trailing bytes are excluded from the payload.
                            if (getLockBytes == null || getLockBytes.length < 11) {
                                getLockBytes = new byte[0];
                                return;
                            }
                            byte[] contentValue;
                            // Payload length n = length - 11 is padded to whole 16-byte blocks.
                            // For example, n=5 gives 11 padding bytes (16 total), n=16 gives 0
                            // (16), n=20 gives 12 (32), and n=32 gives 16 (48).
                            int paddingNumber = 16 - ((getLockBytes.length - 11) <= 16 ? (getLockBytes.length - 11) : ((getLockBytes.length - 11) % 16));
                            contentValue = new byte[getLockBytes.length - 11 + paddingNumber];
                            // The payload starts after the 8 header bytes. The padding bytes stay
                            // zero.
                            System.arraycopy(getLockBytes, 8, contentValue, 0, getLockBytes.length - 11);
                            String contentValuestr = StringUitl.byte2hex(contentValue);
                            MyLog.i(TAG, "contentValuestr=" + contentValuestr);
                            byte[] open = GPRS_AESUtil.Decrypt_gprs(contentValue);
                            if (open == null) {
                                // Resetting here keeps an undecryptable frame from being joined
                                // onto the next one.
                                getLockBytes = new byte[0];
                                return;
                            }
                            // Byte 5 of the raw frame, which lies outside the encrypted part,
                            // selects the reply kind. Each length check guards the index read
                            // next.
                            if (getLockBytes[5] == 0x00 && open.length > 12) {
                                // 0x01 is success, and GPRSSTATUS decides whether it is reported
                                // as an open or a close. 0x02 only closes the window.
                                if (open[12] == 0X01) {
                                    if ("OPEN".equals(com.pritaza.jganzhiyun.util.Constants.GPRSSTATUS)) {
                                        // This flag allows exactly one later close report, which
                                        // is handled and then cleared.
                                        com.pritaza.jganzhiyun.util.Constants.GPRSLOG = true;
                                        MyLog.i(TAG, "解封操作成功");
                                        gprslockType = "蓝牙开锁";
                                        broadcastUpdate("com.example.onlock.application.NB_COLSE_WINDOWS");
                                        msg.what = 303;
                                        mHandler.sendMessage(msg);
                                    } else if ("CLOSE".equals(com.pritaza.jganzhiyun.util.Constants.GPRSSTATUS)) {
                                        MyLog.i(TAG, "施封操作成功");
                                        gprslockType = "蓝牙关锁";
                                        broadcastUpdate("com.example.onlock.application.NB_COLSE_WINDOWS");
                                        msg.what = 303;
                                        mHandler.sendMessage(msg);
                                    }

                                } else if (open[12] == 0X02) {
                                    MyLog.i(TAG, "施封操作失败");
                                    broadcastUpdate("com.example.onlock.application.GPRS_COLSE_WINDOWS");
                                }
                            } else if (getLockBytes[5] == 0x12 && open.length >= 21) {//imei号码
                                byte[] imeiStrBytes = new byte[6];
                                // The decrypted bytes 15-20 become a 12-digit hex IMEI string with
                                // its spaces removed.
                                System.arraycopy(open, 15, imeiStrBytes, 0, 6);
                                com.pritaza.jganzhiyun.util.Constants.gprsIMEIstr = StringUitl.byte2hex(imeiStrBytes).replace(" ", "");
                                MyLog.i(TAG, "gprsIMEIstr=" + com.pritaza.jganzhiyun.util.Constants.gprsIMEIstr);
                                if ("offLine".equals(com.pritaza.jganzhiyun.util.Constants.LOGIN_STATUS)) {
                                    broadcastUpdate("com.example.onlock.application.PASSWORDVERIFICATION");
                                } else {
                                    broadcastUpdate("com.example.onlock.application.SHOW_BLUETOOTH_INFO_CONNECT");
                                }
                            } else if (getLockBytes[5] == 0x07 && open.length > 14) {//关锁
                                if (com.pritaza.jganzhiyun.util.Constants.GPRSLOG) {
                                    // The close report counts only when bytes 13 and 14 are both
                                    // 0x31 and an open was recorded earlier.
                                    if (open[13] == 0x31 && open[14] == 0x31) {
                                        gprslockType = "蓝牙关锁";
                                        broadcastUpdate("com.example.onlock.application.NB_COLSE_WINDOWS");
                                        msg.what = 303;
                                        mHandler.sendMessage(msg);
                                        com.pritaza.jganzhiyun.util.Constants.GPRSLOG = false;
                                    }
                                }
                            }
                            String openValuestr = StringUitl.byte2hex(open);
                            MyLog.i(TAG, "openValuestr=" + openValuestr);
                            // The buffer is cleared after every complete frame, whatever its kind,
                            // so the next frame starts empty.
                            getLockBytes = new byte[0];
                        }

                    }

                });
    }


}
