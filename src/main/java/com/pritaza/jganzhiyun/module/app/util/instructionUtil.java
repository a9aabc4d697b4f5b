package com.pritaza.jganzhiyun.module.app.util;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.app.event.CurrencyEvent;
import com.pritaza.jganzhiyun.module.security_lock.fragment.LockCodeFragment;
import com.pritaza.jganzhiyun.net.RxHttp.RxBus;
import com.pritaza.jganzhiyun.util.AES;
import com.pritaza.jganzhiyun.util.CRC16;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.DES;
import com.pritaza.jganzhiyun.util.GPRS_AESUtil;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.RC4;
import com.pritaza.jganzhiyun.util.StringUitl;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class instructionUtil {

    private final static String TAG = instructionUtil.class.getSimpleName();

    /**
     * ASCII bytes of the literal, placed in front of Constants.st_lock_id and Constants.st_session
     * when stOperatorKey builds its RC4 input. getBytes() uses the platform default charset, which
     * matches ASCII for these letters, so the prefix is six bytes on any common platform.
     */
    private static final byte[] LOCK_AUTH_OPERATOR = "OPTKEY".getBytes();

    /**
     * Writes the zero-length array data5 to the SUUIDC/CUUIDC2 characteristic pair that the FA FB
     * frames use. The callback only logs on code 0, and nothing is reported back to the caller.
     */
    public static void writeDate() {
        byte enCmdType1 = 0x06;
        byte deviceId0 = 0x02;
        byte data = 0x00;
        short checkSum;
        checkSum = (short) ~(enCmdType1 + data + deviceId0);
        byte[] data5 = new byte[0];
        MyLog.i(TAG, "电量指令发送：" + StringUitl.byte2hex(data5));
        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.SUUIDC,
                com.pritaza.jganzhiyun.module.app.Constants.CUUIDC2, data5, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    MyLog.i(TAG, "");
                }
            }
        });
    }

    public static void keyTiming(String date) {
        // Logs the date string exactly as received, before any conversion, so the log shows the
        // caller's input even if encoding or encryption fails later.
        MyLog.i(TAG, "钥匙校时时间=" + date);
        byte[] dataKey = new byte[]{};
        // The date goes through StringUitl.encode and then StringUitl.hex2byte, and dataKey is
        // appended to the result. The bytes that reach DES therefore depend on both helpers, and
        // any change to how callers format the date changes the plaintext.
        byte[] data_v = StringUitl.addBytes(StringUitl.hex2byte(StringUitl.encode(date)), dataKey);
        // DES.encrypts uses the key built into that helper. Later steps read output bytes 0 to 23,
        // so the cipher must return at least 24 bytes or System.arraycopy throws
        // IndexOutOfBoundsException.
        byte[] enValue = DES.encrypts(data_v);

        byte[] value_en = new byte[16];
        System.arraycopy(enValue, 0, value_en, 0, 16);
        // Only cipher bytes 0 to 15 enter the frame. Bytes 16 to 23 are copied into
        // Constants.value_en_key_timing, which overwrites whatever an earlier call left there.
        // That array must already hold at least 8 bytes, because arraycopy does not grow it.
        System.arraycopy(enValue, 16, Constants.value_en_key_timing, 0, 8);

        int check = 0;
        for (int i = 0; i < value_en.length; i++) {
            int nValue = (value_en[i] & 0x00FF);
            check += nValue;
        }
        byte k_dev = 12;
        // len counts the 16 payload bytes plus 2, which gives 18. data_len_L receives the high
        // byte (0x00) and data_len_H the low byte (0x12), the reverse of what the suffixes
        // suggest; the trailing comments confirm this order.
        short len = (short) (value_en.length + 2);
        byte data_len_L = (byte) ((len & 0xff00) >> 8);    //数据长度高字节
        byte data_len_H = (byte) (len & 0x00ff);           //数据长度低字节
        short checkSum;
        checkSum = (short) ~((data_len_L & 0x00ff) + (k_dev & 0x00ff) + (data_len_H & 0x00ff) + check);

        // Header layout shared by every FA FB frame in this class: the fixed 0xFA 0xFB marker, the
        // byte k_dev, then the two length bytes with the high byte first. The 16 cipher bytes
        // follow directly after it.
        byte[] data = new byte[]{(byte) 0xFA, (byte) 0xFB, k_dev, data_len_L, data_len_H};
        byte[] totalValue = StringUitl.addBytes(data, value_en);

        byte[] data5 = new byte[]{};

        byte[] totalValue5 = StringUitl.addBytes(totalValue, data5);
        String totalValue6 = StringUitl.byte2hex(totalValue5);
        MyLog.i(TAG, "钥匙校时指令：" + totalValue6);

        // Sent in two pieces: bytes 0 to 19, then 3 bytes starting at offset 20. The order is
        // guaranteed because the second write is started only inside the first write's success
        // callback.
        byte[] totalValue1 = new byte[20];
        System.arraycopy(totalValue5, 0, totalValue1, 0, 20);
        byte[] totalValue2 = new byte[3];
        System.arraycopy(totalValue5, 20, totalValue2, 0, 3);

        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.SUUIDC,
                com.pritaza.jganzhiyun.module.app.Constants.CUUIDC2, totalValue1, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                // A nonzero code ends the chain here, so the second piece is never written. The
                // caller has already returned and receives no error. Only the log lines show how
                // far the command got.
                if (code == 0) {
                    MyLog.i(TAG, "钥匙校时指令写入成功1");
                    BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.SUUIDC,
                            com.pritaza.jganzhiyun.module.app.Constants.CUUIDC2, totalValue2, new BleWriteResponse() {
                        @Override
                        public void onResponse(int code) {
                            if (code == 0) {
                                MyLog.i(TAG, "钥匙校时指令写入成功2");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends an unencrypted FA FB frame with a single data byte chosen by flag. flag 0 gives 0x00
     * and flag 1 gives 0x01. Any other value leaves the zero-filled new byte[1] in place, so the
     * device receives the same byte as for flag 0.
     */
    public static void statusKey(int flag) {
        byte[] data4 = new byte[1];
        byte k_dev = 28;
        if (flag == 0) {
            data4 = new byte[]{(byte) 0x00};
        } else if (flag == 1) {
            data4 = new byte[]{(byte) 0x01};
        }
        int check = 0;
        for (int i = 0; i < data4.length; i++) {
            int nValue = (data4[i] & 0x00FF);
            check += nValue;
        }
        // len = 1 + 2 = 3, so the header length bytes are 0x00 and 0x03. The whole frame is 5
        // header bytes plus 1 data byte, which fits in the single write below.
        short len = (short) (data4.length + 2);
        byte data_len_L = (byte) ((len & 0xff00) >> 8);    //数据长度高字节
        byte data_len_H = (byte) (len & 0x00ff);           //数据长度低字节
        short checkSum;
        checkSum = (short) ~((data_len_L & 0x00ff) + (k_dev & 0x00ff) + (data_len_H & 0x00ff) + check);
        byte[] data = new byte[]{(byte) 0xFA, (byte) 0xFB, k_dev, data_len_L, data_len_H};
        byte[] totalValue = StringUitl.addBytes(data, data4);
        byte[] data5 = new byte[]{};

        byte[] totalValue5 = StringUitl.addBytes(totalValue, data5);
        String totalValue6 = StringUitl.byte2hex(totalValue5);
        MyLog.i(TAG, "" + totalValue6);

        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.SUUIDC,
                com.pritaza.jganzhiyun.module.app.Constants.CUUIDC2, totalValue5, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    MyLog.i(TAG, "设置钥匙的状态指令写入成功2");
                }
            }
        });
    }

    /**
     * Same unencrypted frame shape as statusKey, with 27 as the byte after the marker. The data
     * bytes come from StringUitl.encode and hex2byte of the literal below, so the length bytes
     * follow whatever size that conversion returns.
     */
    public static void activateKey() {
        byte k_dev = 27;
        byte[] data4 = StringUitl.hex2byte(StringUitl.encode(""));
        int check = 0;
        for (int i = 0; i < data4.length; i++) {
            int nValue = (data4[i] & 0x00FF);
            check += nValue;
        }

        // For n data bytes the header carries (n + 2) >> 8 and then (n + 2) & 0xFF. Any payload of
        // up to 253 bytes therefore keeps the high length byte at zero.
        short len = (short) (data4.length + 2);

        byte data_len_L = (byte) ((len & 0xff00) >> 8);    //数据长度高字节
        byte data_len_H = (byte) (len & 0x00ff);           //数据长度低字节
        short checkSum;
        checkSum = (short) ~((data_len_L & 0x00ff) + (k_dev & 0x00ff) + (data_len_H & 0x00ff) + check);
        byte[] data = new byte[]{(byte) 0xFA, (byte) 0xFB, k_dev, data_len_L, data_len_H};
        byte[] totalValue = StringUitl.addBytes(data, data4);
        byte[] data5 = new byte[]{};

        byte[] totalValue5 = StringUitl.addBytes(totalValue, data5);
        String totalValue6 = StringUitl.byte2hex(totalValue5);
        MyLog.i(TAG, "" + totalValue6);

        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.SUUIDC,
                com.pritaza.jganzhiyun.module.app.Constants.CUUIDC2, totalValue5, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    MyLog.i(TAG, "");
                }
            }
        });
    }

    /**
     * Builds a DES.encrypt frame whose plaintext begins with data3, a four-byte array copied
     * element by element from data1, followed by data6. Cipher bytes 0 to 15 form the payload, and
     * bytes 16 to 23 are saved to Constants.keyValue.
     */
    public static void writeBoundDate(int status) {
        byte[] data1 = {};
        byte[] data3 = new byte[4];
        data3[0] = data1[0];
        data3[1] = data1[1];
        data3[2] = data1[2];
        data3[3] = data1[3];

        byte[] data6 = new byte[0];
        byte[] data6_1 = StringUitl.addBytes(data3, data6);
        // len is taken from data6_1, the plaintext, before DES.encrypt runs, so the header length
        // follows the plaintext size. The other FA FB builders take their length from the framed
        // ciphertext instead.
        short len = (short) (data6_1.length + 2);
        byte data_len_L = (byte) ((len & 0xff00) >> 8);    //数据长度高字节
        byte data_len_H = (byte) (len & 0x00ff);           //数据长度低字节
        // DES.encrypt is the variant without the trailing s. It is a different helper from the
        // DES.encrypts used by keyTiming, and the two must not be swapped without checking which
        // one the device expects.
        byte[] enValue = DES.encrypt(data6_1);

        byte[] value_en = new byte[16];
        System.arraycopy(enValue, 0, value_en, 0, 16);
        // Bytes 16 to 23 of the cipher are stored in Constants.keyValue and are not sent. The
        // cipher must be at least 24 bytes long, and the target array must hold 8.
        System.arraycopy(enValue, 16, Constants.keyValue, 0, 8);

        int check = 0;
        for (int i = 0; i < value_en.length; i++) {
            int nValue = (value_en[i] & 0x00FF);
            check += nValue;
        }

        byte wKey = 7;
        short checkSum;
        checkSum = (short) ~((data_len_L & 0x00ff) + wKey + (data_len_H & 0x00ff) + check);
        byte[] data = new byte[]{(byte) 0xFA, (byte) 0xFB, wKey, data_len_L, data_len_H};
        byte[] totalValue = StringUitl.addBytes(data, value_en);

        byte[] data5 = new byte[]{};
        byte[] totalValue5 = StringUitl.addBytes(totalValue, data5);
        String totalValue6 = StringUitl.byte2hex(totalValue5);
        MyLog.i(TAG, "" + totalValue6);

        // This command is cut at 10 bytes rather than the 20 used elsewhere: bytes 0 to 9 go
        // first, then 13 bytes from offset 10. Each write waits for code 0 from the one before it.
        byte[] totalValue1 = new byte[10];
        System.arraycopy(totalValue5, 0, totalValue1, 0, 10);
        byte[] totalValue2 = new byte[13];
        System.arraycopy(totalValue5, 10, totalValue2, 0, 13);

        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.SUUIDC,
                com.pritaza.jganzhiyun.module.app.Constants.CUUIDC2, totalValue1, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    MyLog.i(TAG, "");
                    BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.SUUIDC,
                            com.pritaza.jganzhiyun.module.app.Constants.CUUIDC2, totalValue2, new BleWriteResponse() {
                        @Override
                        public void onResponse(int code) {
                            if (code == 0) {
                                MyLog.i(TAG, "");
                            }
                        }
                    });
                }
            }
        });
    }

    //生成 发送授权钥匙的指令
    public static void licensekeyString(int keyType, String lockId, String startTime, String endTime, String MACa) {
        // nowDate is the current time, formatted by SimpleDateFormat with the pattern given here.
        // It is encoded the same way as startTime and endTime before being joined into the first
        // plaintext.
        String nowDate = new SimpleDateFormat("").format(new Date());
        byte[] keyId = {};
        // data0 is a four-byte copy of keyId. It is used twice: at the front of the first
        // plaintext, and again right after the 64 inner cipher bytes in the second plaintext.
        byte[] data0 = new byte[]{keyId[0], keyId[1], keyId[2], keyId[3]};
        // lockId goes straight into StringUitl.hex2byte, so callers must pass it as hex digits.
        // startTime, endTime and nowDate first go through StringUitl.encode, which gives the same
        // conversion that keyTiming applies to its date.
        byte[] data1 = StringUitl.hex2byte(lockId);
        byte[] data2 = StringUitl.hex2byte(StringUitl.encode(startTime));
        String data22 = StringUitl.byte2hex(data2);
        byte[] data3 = StringUitl.hex2byte(StringUitl.encode(endTime));
        String data33 = StringUitl.byte2hex(data3);
        byte[] data4 = StringUitl.hex2byte(StringUitl.encode(nowDate));
        String data44 = StringUitl.byte2hex(data4);

        // First plaintext order: data0, lockId bytes, start, end, now, and an empty array.
        // DES.encrypts output bytes 0 to 63 are kept for the second layer, so this plaintext must
        // encrypt to at least 72 bytes for the copies below.
        byte[] plainValue1 = StringUitl.addBytes(StringUitl.addBytes(StringUitl.addBytes(data0, data1), StringUitl.addBytes(data2, data3)), StringUitl.addBytes(data4, new byte[]{}));
        byte[] enValue = DES.encrypts(plainValue1);

        byte[] value_en = new byte[64];
        System.arraycopy(enValue, 0, value_en, 0, 64);
        // Cipher bytes 64 to 71 of the inner layer go to Constants.value_num_en. This happens
        // before the mFalg check, so the field is updated even when the method then returns
        // without sending anything.
        System.arraycopy(enValue, 64, Constants.value_num_en, 0, 8);

        byte[] data9 = new byte[]{1};
        // Colons are removed and the result is trimmed before hex parsing, so a colon-separated
        // address of six hex pairs becomes six bytes. Spaces inside the string are not removed.
        byte[] MAC1 = StringUitl.hex2byte(MACa.replace(":", "").trim());

        // A negative Constants.mFalg ends the method with nothing written. A value at or past the
        // end of Constants.locationValue throws ArrayIndexOutOfBoundsException on the next line
        // instead.
        if (Constants.mFalg < 0) return;
        // The location byte is looked up from the shared Constants.locationValue table by the
        // shared index mFalg. Whatever code sets those two fields decides this byte, not the
        // method's parameters.
        byte location = Constants.locationValue[Constants.mFalg];
        byte[] data10 = new byte[]{location};

        String data11 = StringUitl.byte2hex(data10);
        MyLog.i(TAG, "" + Constants.mFalg);

        // The second plaintext wraps the first cipher: the 64 cipher bytes, data0, the single byte
        // 1 from data9, the lockId bytes, the MAC bytes and the location byte, in that order. Its
        // own DES.encrypts output supplies the bytes that are framed.
        byte[] plainValue = StringUitl.addBytes(StringUitl.addBytes(StringUitl.addBytes(value_en, data0), StringUitl.addBytes(data9, data1)), StringUitl.addBytes(StringUitl.addBytes(MAC1, data10), new byte[]{}));
        byte[] enValue1 = DES.encrypts(plainValue);
        MyLog.i(TAG, "enValue.size=" + enValue1.length);
        // Outer cipher bytes 0 to 95 become the payload, and bytes 96 to 103 go to
        // Constants.value_num_ens. The second encryption must therefore yield at least 104 bytes.
        byte[] value_en1 = new byte[96];
        System.arraycopy(enValue1, 0, value_en1, 0, 96);
        System.arraycopy(enValue1, 96, Constants.value_num_ens, 0, 8);

        // len = 96 + 2 = 98, so the header length bytes are 0x00 and 0x62.
        short len = (short) (value_en1.length + 2);
        byte data_len_L = (byte) ((len & 0xff00) >> 8);    //数据长度高字节
        byte data_len_H = (byte) (len & 0x00ff);           //数据长度低字节

        int check = 0;
        for (int i = 0; i < value_en1.length; i++) {
            int nValue = (value_en1[i] & 0x00FF);

            check += nValue;
        }
        byte wKey = 5;
        short checkSum;
        checkSum = (short) ~((data_len_L & 0x00FF) + wKey + (data_len_H & 0x00FF) + check);
        // The byte after the 0xFA 0xFB marker is wKey (5) in this command. Callers on the device
        // side tell FA FB commands apart by that single byte, so it must stay distinct from the
        // values the other builders use.
        byte[] data = new byte[]{(byte) 0xFA, (byte) 0xFB, wKey, data_len_L, data_len_H};
        // 数据合并
        byte[] totalValue = StringUitl.addBytes(data, value_en1);

        byte[] data6 = new byte[]{};

        byte[] totalValue1 = StringUitl.addBytes(totalValue, data6);
        String totalValue2 = StringUitl.byte2hex(totalValue1);
        MyLog.i(TAG, "同步钥匙串指令：" + totalValue2);

        //拆分totalValue
        byte[] totlValue11 = new byte[20];
        // Pieces are taken from offsets 0, 20, 40, 60 and 80 at 20 bytes each, and a last copy of
        // 3 bytes is taken from offset 100.
        System.arraycopy(totalValue1, 0, totlValue11, 0, 20);
        byte[] totlValue12 = new byte[20];
        System.arraycopy(totalValue1, 20, totlValue12, 0, 20);
        byte[] totlValue13 = new byte[20];
        System.arraycopy(totalValue1, 40, totlValue13, 0, 20);
        byte[] totlValue14 = new byte[20];
        System.arraycopy(totalValue1, 60, totlValue14, 0, 20);
        byte[] totlValue15 = new byte[20];
        System.arraycopy(totalValue1, 80, totlValue15, 0, 20);
        byte[] totlValue16 = new byte[20];
        System.arraycopy(totalValue1, 100, totlValue16, 0, 3);

        //1 写入数据
        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.SUUIDC,
                com.pritaza.jganzhiyun.module.app.Constants.CUUIDC2, totlValue11, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                // Six writes are nested so that each piece waits for the previous piece's success
                // callback. The logs number them 1 to 6, and any failure stops the chain with no
                // retry.
                if (code == 0) {
                    MyLog.i(TAG, "同步钥匙串指令写入成功1");
                    BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.SUUIDC,
                            com.pritaza.jganzhiyun.module.app.Constants.CUUIDC2, totlValue12, new BleWriteResponse() {
                        @Override
                        public void onResponse(int code) {
                            if (code == 0) {
                                MyLog.i(TAG, "同步钥匙串指令写入成功2");
                                BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.SUUIDC,
                                        com.pritaza.jganzhiyun.module.app.Constants.CUUIDC2, totlValue13, new BleWriteResponse() {
                                    @Override
                                    public void onResponse(int code) {
                                        if (code == 0) {
                                            MyLog.i(TAG, "同步钥匙串指令写入成功3");
                                            BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.SUUIDC,
                                                    com.pritaza.jganzhiyun.module.app.Constants.CUUIDC2, totlValue14, new BleWriteResponse() {
                                                @Override
                                                public void onResponse(int code) {
                                                    if (code == 0) {
                                                        MyLog.i(TAG, "同步钥匙串指令写入成功4");
                                                        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.SUUIDC,
                                                                com.pritaza.jganzhiyun.module.app.Constants.CUUIDC2, totlValue15, new BleWriteResponse() {
                                                            @Override
                                                            public void onResponse(int code) {
                                                                if (code == 0) {
                                                                    MyLog.i(TAG, "同步钥匙串指令写入成功5");
                                                                    BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.SUUIDC,
                                                                            com.pritaza.jganzhiyun.module.app.Constants.CUUIDC2, totlValue16, new BleWriteResponse() {
                                                                        @Override
                                                                        public void onResponse(int code) {
                                                                            if (code == 0) {
                                                                                MyLog.i(TAG, "同步钥匙串指令写入成功6");
                                                                            }
                                                                        }
                                                                    });
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    //生成 发送授权钥匙的指令
    public static void licensekeyStringL(int keyType, String lockId, String startTime, String endTime, String MACa) {
        // Repeats licensekeyString step for step: the same inner and outer DES layers, the same
        // Constants fields updated, and the same six-piece split. Any change to the frame layout
        // has to be made in both methods.
        String nowDate = new SimpleDateFormat("").format(new Date());
        byte[] keyId = {};
        byte[] data0 = new byte[]{keyId[0], keyId[1], keyId[2], keyId[3]};
        byte[] data1 = StringUitl.hex2byte(lockId);
        byte[] data2 = StringUitl.hex2byte(StringUitl.encode(startTime));
        String data22 = StringUitl.byte2hex(data2);
        byte[] data3 = StringUitl.hex2byte(StringUitl.encode(endTime));
        String data33 = StringUitl.byte2hex(data3);
        byte[] data4 = StringUitl.hex2byte(StringUitl.encode(nowDate));
        String data44 = StringUitl.byte2hex(data4);

        byte[] plainValue1 = StringUitl.addBytes(StringUitl.addBytes(StringUitl.addBytes(data0, data1), StringUitl.addBytes(data2, data3)), StringUitl.addBytes(data4, new byte[]{}));
        byte[] enValue = DES.encrypts(plainValue1);

        byte[] value_en = new byte[64];
        System.arraycopy(enValue, 0, value_en, 0, 64);
        System.arraycopy(enValue, 64, Constants.value_num_en, 0, 8);

        byte[] data9 = new byte[]{1};
        byte[] MAC1 = StringUitl.hex2byte(MACa.replace(":", "").trim());

        // The early return on a negative mFalg sits after Constants.value_num_en has been written,
        // exactly as in licensekeyString.
        if (Constants.mFalg < 0) return;
        byte location = Constants.locationValue[Constants.mFalg];
        byte[] data10 = new byte[]{location};

        String data11 = StringUitl.byte2hex(data10);
        MyLog.i(TAG, "" + Constants.mFalg);

        byte[] plainValue = StringUitl.addBytes(StringUitl.addBytes(StringUitl.addBytes(value_en, data0), StringUitl.addBytes(data9, data1)), StringUitl.addBytes(StringUitl.addBytes(MAC1, data10), new byte[]{}));
        // The outer cipher is not logged here, unlike licensekeyString. Otherwise the bytes 96 to
        // 103 still go to Constants.value_num_ens.
        byte[] enValue1 = DES.encrypts(plainValue);
        byte[] value_en1 = new byte[96];
        System.arraycopy(enValue1, 0, value_en1, 0, 96);
        System.arraycopy(enValue1, 96, Constants.value_num_ens, 0, 8);

        short len = (short) (value_en1.length + 2);
        byte data_len_L = (byte) ((len & 0xff00) >> 8);    //数据长度高字节
        byte data_len_H = (byte) (len & 0x00ff);           //数据长度低字节

        int check = 0;
        for (int i = 0; i < value_en1.length; i++) {
            int nValue = (value_en1[i] & 0x00FF);

            check += nValue;
        }
        byte wKey = 5;
        short checkSum;
        checkSum = (short) ~((data_len_L & 0x00FF) + wKey + (data_len_H & 0x00FF) + check);
        byte[] data = new byte[]{(byte) 0xFA, (byte) 0xFB, wKey, data_len_L, data_len_H};
        // 数据合并
        byte[] totalValue = StringUitl.addBytes(data, value_en1);

        byte[] data6 = new byte[]{};

        byte[] totalValue1 = StringUitl.addBytes(totalValue, data6);
        String totalValue2 = StringUitl.byte2hex(totalValue1);
        MyLog.i(TAG, "同步钥匙串指令：" + totalValue2);

        //拆分totalValue
        byte[] totlValue11 = new byte[20];
        System.arraycopy(totalValue1, 0, totlValue11, 0, 20);
        byte[] totlValue12 = new byte[20];
        System.arraycopy(totalValue1, 20, totlValue12, 0, 20);
        byte[] totlValue13 = new byte[20];
        System.arraycopy(totalValue1, 40, totlValue13, 0, 20);
        byte[] totlValue14 = new byte[20];
        System.arraycopy(totalValue1, 60, totlValue14, 0, 20);
        byte[] totlValue15 = new byte[20];
        System.arraycopy(totalValue1, 80, totlValue15, 0, 20);
        byte[] totlValue16 = new byte[20];
        System.arraycopy(totalValue1, 100, totlValue16, 0, 3);

        //1 写入数据
        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.SUUIDC,
                com.pritaza.jganzhiyun.module.app.Constants.CUUIDC2, totlValue11, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    MyLog.i(TAG, "同步钥匙串指令写入成功1");
                    BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.SUUIDC,
                            com.pritaza.jganzhiyun.module.app.Constants.CUUIDC2, totlValue12, new BleWriteResponse() {
                        @Override
                        public void onResponse(int code) {
                            if (code == 0) {
                                MyLog.i(TAG, "同步钥匙串指令写入成功2");
                                BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.SUUIDC,
                                        com.pritaza.jganzhiyun.module.app.Constants.CUUIDC2, totlValue13, new BleWriteResponse() {
                                    @Override
                                    public void onResponse(int code) {
                                        if (code == 0) {
                                            MyLog.i(TAG, "同步钥匙串指令写入成功3");
                                            BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.SUUIDC,
                                                    com.pritaza.jganzhiyun.module.app.Constants.CUUIDC2, totlValue14, new BleWriteResponse() {
                                                @Override
                                                public void onResponse(int code) {
                                                    if (code == 0) {
                                                        MyLog.i(TAG, "同步钥匙串指令写入成功4");
                                                        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.SUUIDC,
                                                                com.pritaza.jganzhiyun.module.app.Constants.CUUIDC2, totlValue15, new BleWriteResponse() {
                                                            @Override
                                                            public void onResponse(int code) {
                                                                if (code == 0) {
                                                                    MyLog.i(TAG, "同步钥匙串指令写入成功5");
                                                                    BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.SUUIDC,
                                                                            com.pritaza.jganzhiyun.module.app.Constants.CUUIDC2, totlValue16, new BleWriteResponse() {
                                                                        @Override
                                                                        public void onResponse(int code) {
                                                                            if (code == 0) {
                                                                                MyLog.i(TAG, "同步钥匙串指令写入成功6");
                                                                            }
                                                                        }
                                                                    });
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    //读取锁信息
    public static void readLockInfo() {
        // Encrypts a fixed 8-byte block that starts with 0xFF and is zero after that. The first 8
        // cipher bytes are framed, and the next 8 are copied into Constants.value_en, so
        // DES.encrypt must return at least 16 bytes here.
        byte[] enValue = DES.encrypt(new byte[]{(byte) 0xff, 0, 0, 0, 0, 0, 0, 0});
        //取前8位加密数据
        byte[] value_en = new byte[8];
        System.arraycopy(enValue, 0, value_en, 0, 8);

        System.arraycopy(enValue, 8, Constants.value_en, 0, 8);

        int check = 0;
        for (int i = 0; i < value_en.length; i++) {
            int nValue = (value_en[i] & 0x00FF);
            check += nValue;
        }
        byte wKey = 0x01;
        // len = 8 + 2 = 10, which gives header length bytes 0x00 and 0x0A. The frame is 5 + 8 = 13
        // bytes and goes out in a single write with no chunking.
        short len = (short) (value_en.length + 2);
        byte data_len_L = (byte) ((len & 0xff00) >> 8);    //数据长度高字节
        byte data_len_H = (byte) (len & 0x00ff);           //数据长度低字节

        short checkSum;
        checkSum = (short) ~((data_len_L & 0x00ff) + (wKey & 0x00ff) + (data_len_H & 0x00ff) + check);

        byte[] data1 = new byte[]{(byte) 0xFA, (byte) 0xFB, wKey, data_len_L, data_len_H};
        byte[] totalValue = StringUitl.addBytes(StringUitl.addBytes(data1, value_en), new byte[]{});
        String totalValue1 = StringUitl.byte2hex(totalValue);
        MyLog.i(TAG, "" + totalValue1);

        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.SUUIDC,
                com.pritaza.jganzhiyun.module.app.Constants.CUUIDC2, totalValue, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    MyLog.i(TAG, "");
                }
            }
        });
    }


    //修改锁的密码，DES
    public static void modificationLockCode(String PSW, int LOCK_ID) {
        // PSW must contain at least four fields separated by '-'. Fewer fields throw
        // ArrayIndexOutOfBoundsException, a field that is not a decimal integer throws
        // NumberFormatException, and fields after the fourth are ignored.
        String[] split = PSW.split("-");
        int num1 = Integer.parseInt(split[0]);
        int num2 = Integer.parseInt(split[1]);
        int num3 = Integer.parseInt(split[2]);
        int num4 = Integer.parseInt(split[3]);
        // The (byte) casts keep only the low 8 bits, so an input of 300 becomes 0x2C. Values 0 to
        // 255 pass unchanged, and values 128 to 255 simply become negative Java bytes with the
        // same bit pattern.
        byte data1 = (byte) num1;
        byte data2 = (byte) num2;
        byte data3 = (byte) num3;
        byte data4 = (byte) num4;
        // num4 / 256 supplies the next byte of num4. For 300, data4 is 0x2C and data5 is 0x01, so
        // the plaintext carries the low byte first and then the high byte.
        byte data5 = (byte) (num4 / 256);
        // 255 - LOCK_ID is cast to a byte: LOCK_ID 3 gives 0xFC and LOCK_ID 0 gives 0xFF. LOCK_ID
        // values above 255 wrap through the cast.
        byte data6 = (byte) (255 - LOCK_ID);

        // data00 is -1 (0xFF) for lock_core_name "1" or "3" and -2 (0xFE) for "2" or "4". It keeps
        // its initial -1 for any other name. equals is called on the static field, so that field
        // must not be null.
        byte data00 = -1;
        if (LockCodeFragment.lock_core_name.equals("3") || (LockCodeFragment.lock_core_name.equals("1"))) {
            data00 = -1;
        } else if ((LockCodeFragment.lock_core_name.equals("4") || LockCodeFragment.lock_core_name.equals("2"))) {
            data00 = -2;
        }
        // The plaintext is 16 bytes: each of the first three numbers followed by a zero byte, the
        // low and high bytes of num4, then the LOCK_ID byte, data00 and six 0xFF fill bytes.
        byte[] data = new byte[]{data1, 0, data2, 0, data3, 0, data4, data5};
        byte[] data110 = new byte[]{data6, data00, -1, -1, -1, -1, -1, -1};
        byte[] mDes = StringUitl.addBytes(data, data110);
        String str = StringUitl.byte2hex(mDes);
        // The hex of the plaintext, with spaces removed, is stored in Constants.mLocks_no before
        // encryption. The field therefore holds the requested values even if a later write fails.
        Constants.mLocks_no = str.replace(" ", "").trim();
        MyLog.i(TAG, "" + str);

        byte[] enValue = DES.encrypt(mDes);
        byte[] value_en = new byte[16];
        System.arraycopy(enValue, 0, value_en, 0, 16);
        // Cipher bytes 16 to 23 go into Constants.value_en_lock, and only bytes 0 to 15 are framed
        // behind the header, whose length bytes are 0x00 and 0x12.
        System.arraycopy(enValue, 16, Constants.value_en_lock, 0, 8);

        //验证和 sum
        int sum = 0;
        for (int i = 0; i < value_en.length; i++) {
            int nValue = (value_en[i] & 0x00FF);
            sum += nValue;
        }
        short len = (short) (value_en.length + 2);

        byte data8 = 0x0b;
        byte data_len_L = (byte) ((len & 0xff00) >> 8);    //数据长度高字节
        byte data_len_H = (byte) (len & 0x00ff);           //数据长度低字节
        short checkSum;
        checkSum = (short) ~((data8 & 0x00ff) + (data_len_L & 0x00ff) + (data_len_H & 0x00ff) + sum);
        byte[] data_all = new byte[]{(byte) 0xFA, (byte) 0xFB, data8, data_len_L, data_len_H};
        byte[] totalValue = StringUitl.addBytes(data_all, value_en);
        totalValue = StringUitl.addBytes(totalValue, new byte[]{});

        String str1 = StringUitl.byte2hex(totalValue);
        MyLog.i(TAG, "" + str1);

        // Written as 20 bytes and then 3 bytes from offset 20. The second write is issued only
        // after the first reports code 0.
        byte[] totalValue1 = new byte[20];
        System.arraycopy(totalValue, 0, totalValue1, 0, 20);
        byte[] totalValue2 = new byte[3];
        System.arraycopy(totalValue, 20, totalValue2, 0, 3);

        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.SUUIDC,
                com.pritaza.jganzhiyun.module.app.Constants.CUUIDC2, totalValue1, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    MyLog.i(TAG, "");
                    BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.SUUIDC,
                            com.pritaza.jganzhiyun.module.app.Constants.CUUIDC2, totalValue2, new BleWriteResponse() {
                        @Override
                        public void onResponse(int code) {
                            if (code == 0) {
                                MyLog.i(TAG, "");
                            }
                        }
                    });
                }
            }
        });
    }

    public static void initLockInfo() {
        // Fixed 16-byte plaintext: eight bytes of 8, two bytes of 0xFF and six zeros. It takes no
        // input, so every call sends the same cipher as long as the DES helper's key is unchanged.
        byte[] enValue = DES.encrypt(new byte[]{8, 8, 8, 8, 8, 8, 8, 8, (byte) 0xff, (byte) 0xff, 0, 0, 0, 0, 0, (byte) 0x00});

        byte[] value_en = new byte[16];
        System.arraycopy(enValue, 0, value_en, 0, 16);
        // Bytes 16 to 23 of the cipher go to Constants.initlock_en. As in the other two-block
        // commands, the helper's output must be at least 24 bytes long.
        System.arraycopy(enValue, 16, Constants.initlock_en, 0, 8);

        byte data8 = 2;
        short len = (short) (value_en.length + 2);
        byte data_len_L = (byte) ((len & 0xff00) >> 8);    //数据长度高字节
        byte data_len_H = (byte) (len & 0x00ff);           //数据长度低字节
        int check = 0;
        for (int i = 0; i < value_en.length; i++) {
            int nValue = (value_en[i] & 0x00FF);
            check += nValue;
        }
        short checkSum;
        checkSum = (short) ~((data8 & 0x00ff) + (data_len_L & 0x00ff) + (data_len_H & 0x00ff) + check);
        byte[] data1 = new byte[]{(byte) 0xFA, (byte) 0xFB, data8, data_len_L, data_len_H};
        byte[] totalValue = StringUitl.addBytes(data1, value_en);
        byte[] data99 = new byte[]{};
        totalValue = StringUitl.addBytes(totalValue, data99);
        String str = StringUitl.byte2hex(totalValue);
        MyLog.i(TAG, "" + str);


        byte[] totlValue1 = new byte[20];
        System.arraycopy(totalValue, 0, totlValue1, 0, 20);
        byte[] totlValue2 = new byte[13];
        System.arraycopy(totalValue, 20, totlValue2, 0, 3);

        // The first piece holds the header and the first 15 cipher bytes. The second piece is
        // written only after the first one succeeds.
        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.SUUIDC,
                com.pritaza.jganzhiyun.module.app.Constants.CUUIDC2, totlValue1, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    MyLog.i(TAG, "");
                    BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.SUUIDC,
                            com.pritaza.jganzhiyun.module.app.Constants.CUUIDC2, totlValue2, new BleWriteResponse() {
                        @Override
                        public void onResponse(int code) {
                            if (code == 0) {
                                MyLog.i(TAG, "");
                            }
                        }
                    });
                }
            }
        });
    }


    //app认证
    public static void appCertificationLock() {
        // DES.encrypts is applied to the fixed bytes 1 to 8. Cipher bytes 0 to 7 are sent, and
        // bytes 8 to 15 are copied to Constants.value_num_al.
        byte[] enValue = DES.encrypts(new byte[]{1, 2, 3, 4, 5, 6, 7, 8});

        byte[] value_en = new byte[8];
        System.arraycopy(enValue, 0, value_en, 0, 8);
        System.arraycopy(enValue, 8, Constants.value_num_al, 0, 8);

        //验证和 sum
        int sum = 0;
        for (int i = 0; i < value_en.length; i++) {
            int nValue = (value_en[i] & 0x00FF);
            sum += nValue;
        }
        // The frame is 5 + 8 = 13 bytes, so it fits in one write and needs no chunking. The length
        // bytes are 0x00 and 0x0A.
        short len = (short) (value_en.length + 2);
        byte data8 = 0x14;
        byte data_len_L = (byte) ((len & 0xff00) >> 8);    //数据长度高字节
        byte data_len_H = (byte) (len & 0x00ff);           //数据长度低字节
        short checkSum;
        checkSum = (short) ~((data8 & 0x00ff) + (data_len_L & 0x00ff) + (data_len_H & 0x00ff) + sum);

        byte[] data1 = new byte[]{(byte) 0xFA, (byte) 0xFB, data8, data_len_L, data_len_H};
        byte[] totalValue = StringUitl.addBytes(data1, value_en);
        byte[] data99 = new byte[]{};
        totalValue = StringUitl.addBytes(totalValue, data99);
        String str = StringUitl.byte2hex(totalValue);
        MyLog.i(TAG, "" + str);

        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.SUUIDC,
                com.pritaza.jganzhiyun.module.app.Constants.CUUIDC2, totalValue, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    MyLog.i(TAG, "");
                }
            }
        });
    }


    //app认证，公钥与0x5a异或后加密
    public static void appCertificationLock1(byte[] publicKey) {
        // Each of the first eight publicKey bytes is XORed with 0x5A before encryption, so 0x00
        // becomes 0x5A and 0xFF becomes 0xA5. A key shorter than 8 bytes throws
        // ArrayIndexOutOfBoundsException, and bytes after index 7 are ignored.
        byte[] enValue = DES.encrypts(new byte[]{(byte) (publicKey[0] ^ 0x5a),
                (byte) (publicKey[1] ^ 0x5a),
                (byte) (publicKey[2] ^ 0x5a),
                (byte) (publicKey[3] ^ 0x5a),
                (byte) (publicKey[4] ^ 0x5a),
                (byte) (publicKey[5] ^ 0x5a),
                (byte) (publicKey[6] ^ 0x5a),
                (byte) (publicKey[7] ^ 0x5a)});

        // Only the first 8 cipher bytes are kept. Unlike the neighbouring certification commands,
        // no trailing block is saved in Constants.
        byte[] value_en = new byte[8];
        System.arraycopy(enValue, 0, value_en, 0, 8);

        //验证和 sum
        int sum = 0;
        for (int i = 0; i < value_en.length; i++) {
            int nValue = (value_en[i] & 0x00FF);
            sum += nValue;
        }
        short len = (short) (value_en.length + 2);
        byte data8 = 0x15;
        byte data_len_L = (byte) ((len & 0xff00) >> 8);    //数据长度高字节
        byte data_len_H = (byte) (len & 0x00ff);           //数据长度低字节
        short checkSum;
        checkSum = (short) ~((data8 & 0x00ff) + (data_len_L & 0x00ff) + (data_len_H & 0x00ff) + sum);

        byte[] data1 = new byte[]{(byte) 0xFA, (byte) 0xFB, data8, data_len_L, data_len_H};
        byte[] totalValue = StringUitl.addBytes(data1, value_en);
        byte[] data99 = new byte[]{};
        totalValue = StringUitl.addBytes(totalValue, data99);
        String str = StringUitl.byte2hex(totalValue);
        MyLog.i(TAG, "" + str);

        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.SUUIDC,
                com.pritaza.jganzhiyun.module.app.Constants.CUUIDC2, totalValue, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    MyLog.i(TAG, "");
                }
            }
        });
    }


    /**
     * app认证，以共享密钥作为数据和密钥加密
     *
     * @param sharekey
     */
    public static void appCertificationLock2(byte[] sharekey) {
        // DES.encryptss receives sharekey as both of its arguments. Cipher bytes 0 to 7 go into
        // the frame and bytes 8 to 15 into Constants.value_en_lock_mid.
        byte[] enValue = DES.encryptss(sharekey, sharekey);

        byte[] value_en = new byte[8];
        System.arraycopy(enValue, 0, value_en, 0, 8);
        System.arraycopy(enValue, 8, Constants.value_en_lock_mid, 0, 8);

        //验证和 sum
        int sum = 0;
        for (int i = 0; i < value_en.length; i++) {
            int nValue = (value_en[i] & 0x00FF);
            sum += nValue;
        }
        short len = (short) (value_en.length + 2);
        // The three certification builders share one 13-byte frame layout. They differ only in the
        // byte after 0xFA 0xFB (0x14, 0x15 or 0x16) and in how the 8 plaintext bytes are chosen.
        byte data8 = 0x16;
        byte data_len_L = (byte) ((len & 0xff00) >> 8);    //数据长度高字节
        byte data_len_H = (byte) (len & 0x00ff);           //数据长度低字节
        short checkSum;
        checkSum = (short) ~((data8 & 0x00ff) + (data_len_L & 0x00ff) + (data_len_H & 0x00ff) + sum);

        byte[] data1 = new byte[]{(byte) 0xFA, (byte) 0xFB, data8, data_len_L, data_len_H};
        byte[] totalValue = StringUitl.addBytes(data1, value_en);
        byte[] data99 = new byte[]{};
        totalValue = StringUitl.addBytes(totalValue, data99);
        String str = StringUitl.byte2hex(totalValue);
        MyLog.i(TAG, "" + str);

        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.SUUIDC,
                com.pritaza.jganzhiyun.module.app.Constants.CUUIDC2, totalValue, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    MyLog.i(TAG, "");
                }
            }
        });
    }

    //锁校时，两段写入
    public static void lockTiming(byte[] prkey) {
        // The current time is formatted with the pattern given here, then converted by
        // StringUitl.encode and hex2byte. data_0 is appended, and the result is the plaintext.
        String enDate = new SimpleDateFormat("").format(new Date());
        byte[] data4 = StringUitl.hex2byte(StringUitl.encode(enDate));
        byte[] data_0 = new byte[]{};
        byte[] datas = StringUitl.addBytes(data4, data_0);

        // Unlike the fixed-key calls, DES.encryptT takes prkey from the caller. Bytes 16 to 23 of
        // its output are kept in Constants.value_en_lock_timing, and bytes 0 to 15 are framed.
        byte[] enValue1 = DES.encryptT(datas, prkey);
        byte[] value_en1 = new byte[16];
        System.arraycopy(enValue1, 0, value_en1, 0, 16);
        System.arraycopy(enValue1, 16, Constants.value_en_lock_timing, 0, 8);

        //验证和 sum
        int sum1 = 0;
        for (int i = 0; i < value_en1.length; i++) {
            int nValue = (value_en1[i] & 0x00FF);
            sum1 += nValue;
        }
        // The byte after the marker is 0x09 in this command. The 16 framed cipher bytes give
        // length bytes 0x00 and 0x12.
        byte sticker = 0x09;
        short len1 = (short) (value_en1.length + 2);
        byte data_len_L1 = (byte) ((len1 & 0xff00) >> 8);    //数据长度高字节
        byte data_len_H1 = (byte) (len1 & 0x00ff);           //数据长度低字节

        short checkSum1;
        checkSum1 = (short) ~((data_len_L1 & 0x00ff) + (sticker & 0x00ff) + (data_len_H1 & 0x00ff) + sum1);

        //写入数据
        byte[] data_all = new byte[]{(byte) 0xFA, (byte) 0xFB, sticker, data_len_L1, data_len_H1};
        byte[] totalValue1 = StringUitl.addBytes(data_all, value_en1);
        byte[] data10 = new byte[]{};
        totalValue1 = StringUitl.addBytes(totalValue1, data10);

        String totalValue2 = StringUitl.byte2hex(totalValue1);
        MyLog.i(TAG, "锁校时指令：" + totalValue2);

        // Sent as datasA (bytes 0 to 19) and then datasE (3 bytes from offset 20), the same
        // two-piece split that keyTiming uses.
        byte[] datasA = new byte[20];
        System.arraycopy(totalValue1, 0, datasA, 0, 20);
        byte[] datasE = new byte[3];
        System.arraycopy(totalValue1, 20, datasE, 0, 3);

        //写入数据
        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.SUUIDC,
                com.pritaza.jganzhiyun.module.app.Constants.CUUIDC2, datasA, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                // The second write is started only on code 0, so a failed first piece leaves the
                // lock with a partial frame and the caller is not told.
                if (code == 0) {
                    MyLog.i(TAG, "蓝牙锁校时指令写入成功1");
                    BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.SUUIDC,
                            com.pritaza.jganzhiyun.module.app.Constants.CUUIDC2, datasE, new BleWriteResponse() {
                        @Override
                        public void onResponse(int code) {
                            if (code == 0) {
                                MyLog.i(TAG, "蓝牙锁校时指令写入成功2");
                            }
                        }
                    });
                }
            }
        });
    }

    //开关门
    public static void openCloseDoor(int doorStatus, String sure, String timeStart, String timeEnd, byte[] prkey) {
        // Builds two encryption layers. The inner plaintext is data1 (four bytes from keyId), the
        // sure bytes, the start time, the end time and the current time, encrypted with
        // DES.encrypts; its first 64 bytes are then wrapped again.
        String enDate = new SimpleDateFormat("").format(new Date());
        byte[] keyId = {};
        byte[] data1 = new byte[]{keyId[0], keyId[1], keyId[2], keyId[3]};
        // sure is parsed directly by StringUitl.hex2byte, so it must be a string of hex digits.
        // The three time strings go through StringUitl.encode first.
        byte[] data2 = StringUitl.hex2byte(sure);
        byte[] data3 = StringUitl.hex2byte(StringUitl.encode(timeStart));
        byte[] data4 = StringUitl.hex2byte(StringUitl.encode(timeEnd));
        byte[] data5 = StringUitl.hex2byte(StringUitl.encode(enDate));
        byte[] plainData = StringUitl.addBytes(StringUitl.addBytes(StringUitl.addBytes(data1, data2), StringUitl.addBytes(data3, data4)), StringUitl.addBytes(data5, new byte[]{}));
        //DES加密
        byte[] enValue1 = DES.encrypts(plainData);
        // Only cipher bytes 0 to 63 of the inner layer are kept. Nothing from this layer is stored
        // in Constants, unlike licensekeyString.
        byte[] data_all = new byte[64];
        System.arraycopy(enValue1, 0, data_all, 0, 64);

        // The outer plaintext is the 64 inner cipher bytes, data1 again, the single byte 1 and
        // reserved. DES.encryptT encrypts it with the caller's prkey.
        byte[] host_lock_id = {1};//主机锁
        byte[] reserved = {};//保留
        byte[] hostAll = StringUitl.addBytes(StringUitl.addBytes(data_all, data1),
                StringUitl.addBytes(host_lock_id, reserved));

        byte[] enValue = DES.encryptT(hostAll, prkey);
        byte[] hostAll_EN = new byte[72];
        // The first 72 outer cipher bytes are framed. encryptT must return at least that many, or
        // the copy throws.
        System.arraycopy(enValue, 0, hostAll_EN, 0, 72);

        //cmd_id组装
        short len = (short) (hostAll_EN.length + 2);
        // len = 72 + 2 = 74, so the header carries 0x00 and then 0x4A.
        byte cmd_data_L = (byte) ((len & 0xff00) >> 8);    //数据长度高字节
        byte cmd_data_H = (byte) (len & 0x00ff);           //数据长度低字节
        int sum = 0;
        for (int i = 0; i < hostAll_EN.length; i++) {
            int nValue = (hostAll_EN[i] & 0x00FF);
            sum += nValue;
        }
        byte data_id = 0x03;
        short checkSum;
        checkSum = (short) ~((cmd_data_L & 0x00ff) + (data_id & 0x00ff) + (cmd_data_H & 0x00ff) + sum);

        byte[] cmd_id = new byte[]{(byte) 0xFA, (byte) 0xFB, data_id, cmd_data_L, cmd_data_H};
        byte[] cmdABC = StringUitl.addBytes(cmd_id, hostAll_EN);
        cmdABC = StringUitl.addBytes(cmdABC, new byte[]{});
        String str = StringUitl.byte2hex(cmdABC);
        MyLog.i(TAG, "" + str);
        MyLog.i(TAG, "开门指令长度 ：" + cmdABC.length);

        // The frame goes out in four nested writes taken from offsets 0, 20, 40 and 60. Each write
        // waits for code 0 from the one before it.
        byte[] totalValue1 = new byte[20];
        System.arraycopy(cmdABC, 0, totalValue1, 0, 20);
        byte[] totalValue2 = new byte[20];
        System.arraycopy(cmdABC, 20, totalValue2, 0, 20);
        byte[] totalValue3 = new byte[20];
        System.arraycopy(cmdABC, 40, totalValue3, 0, 20);
        byte[] totalValue4 = new byte[20];
        System.arraycopy(cmdABC, 60, totalValue4, 0, 19);

        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.SUUIDC,
                com.pritaza.jganzhiyun.module.app.Constants.CUUIDC2, totalValue1, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    MyLog.i(TAG, "开门指令写入成功1");
                    BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.SUUIDC,
                            com.pritaza.jganzhiyun.module.app.Constants.CUUIDC2, totalValue2, new BleWriteResponse() {
                        @Override
                        public void onResponse(int code) {
                            if (code == 0) {
                                MyLog.i(TAG, "开门指令写入成功2");
                                BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.SUUIDC,
                                        com.pritaza.jganzhiyun.module.app.Constants.CUUIDC2, totalValue3, new BleWriteResponse() {
                                    @Override
                                    public void onResponse(int code) {
                                        if (code == 0) {
                                            MyLog.i(TAG, "开门指令写入成功3");
                                            BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.SUUIDC,
                                                    com.pritaza.jganzhiyun.module.app.Constants.CUUIDC2, totalValue4, new BleWriteResponse() {
                                                @Override
                                                public void onResponse(int code) {
                                                    if (code == 0) {
                                                        MyLog.i(TAG, "开门指令写入成功4");
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds a frame for the 0x7E-delimited protocol on UUID_STS/UUID_STW. The steps are: the
     * payload; the CRC16.Make_CRC of the payload appended low byte first; all of that passed
     * through StringUitl.sendConversionList; and finally one 0x7E byte added at each end.
     */
    public static void stQueryElectricity() {
        //头部
        byte[] data0 = new byte[]{0x7e};
        byte[] data_all = StringUitl.addBytes(StringUitl.addBytes(new byte[]{}, new byte[]{}), new byte[]{});
        int sum = CRC16.Make_CRC(data_all);
        //校验码
        byte sum1 = (byte) (sum & 0xff);
        // sum1 holds CRC bits 0 to 7 and sum2 holds bits 8 to 15, so a CRC of 0x1234 is appended
        // as 0x34 and then 0x12. This is the reverse of the FA FB length bytes.
        byte sum2 = (byte) ((sum & 0xff00) >> 8);
        byte[] sumValue = new byte[]{sum1, sum2};
        byte[] totalValue = StringUitl.addBytes(data_all, sumValue);

        // The CRC is computed over the unconverted payload, while the conversion runs over the
        // payload and CRC together. The two 0x7E bytes are added afterwards, so they never pass
        // through the conversion.
        byte[] encodeAll = StringUitl.sendConversionList(totalValue);

        //尾部
        byte[] data100 = new byte[]{0x7e};

        // The whole frame is sent in one write, without the 20-byte split that the authentication
        // commands below use.
        byte[] all = StringUitl.addBytes(StringUitl.addBytes(data0, encodeAll), data100);

        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_STS,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_STW, all, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    MyLog.i(TAG, "");
                }
            }
        });
    }


    /**
     * Uses the same 0x7E framing as stQueryElectricity, on the same characteristic pair. The
     * success log is the only visible difference.
     */
    public static void uploadKeyOffline() {
        //头部
        byte[] data0 = new byte[]{0x7e};
        byte[] data_all = StringUitl.addBytes(StringUitl.addBytes(new byte[]{}, new byte[]{}), new byte[]{});
        int sum = CRC16.Make_CRC(data_all);
        //校验码
        byte sum1 = (byte) (sum & 0xff);
        byte sum2 = (byte) ((sum & 0xff00) >> 8);
        byte[] sumValue = new byte[]{sum1, sum2};
        byte[] totalValue = StringUitl.addBytes(data_all, sumValue);

        byte[] encodeAll = StringUitl.sendConversionList(totalValue);

        //尾部
        byte[] data100 = new byte[]{0x7e};

        byte[] all = StringUitl.addBytes(StringUitl.addBytes(data0, encodeAll), data100);

        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_STS,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_STW, all, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    MyLog.i(TAG, "获取脱机日志1指令写入成功");
                }
            }
        });
    }

    public static void stLogFinish() {
        //头部
        byte[] data0 = new byte[]{0x7e};
        //设备
        byte[] sts_id = new byte[]{};
        // The level byte 0x00 follows sts_id in the payload and sits in front of the log block.
        byte data_level = 0x00;

        byte[] data_level_02 = new byte[]{data_level};
        // log_data is Constants.log_num followed by one zero byte. The field is read but not
        // changed, so the frame carries whatever value it holds at call time.
        byte[] log_data = StringUitl.addBytes(Constants.log_num, new byte[]{0});
        // Payload order before the CRC: sts_id, the level byte, an empty array, then log_data. The
        // CRC, conversion and 0x7E delimiters follow the same steps as stQueryElectricity.
        byte[] data_all = StringUitl.addBytes(StringUitl.addBytes(StringUitl.addBytes(sts_id,
                data_level_02), new byte[]{}), log_data);

        int sum = CRC16.Make_CRC(data_all);
        //校验码
        byte sum1 = (byte) (sum & 0xff);
        byte sum2 = (byte) ((sum & 0xff00) >> 8);
        byte[] sumValue = new byte[]{sum1, sum2};
        byte[] totalValue = StringUitl.addBytes(data_all, sumValue);

        byte[] encodeAll = StringUitl.sendConversionList(totalValue);

        //尾部
        byte[] data100 = new byte[]{0x7e};

        byte[] all = StringUitl.addBytes(StringUitl.addBytes(data0, encodeAll), data100);

        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_STS,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_STW, all, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    MyLog.i(TAG, "获取 收到日志通知设备 指令写入成功");
                }
            }
        });
    }

    public static void getSecureInfo() {
        //头部
        byte[] data0 = new byte[]{0x7e};
        // The variable all is used twice: first as the CRC input, and later replaced by the
        // finished delimited frame that is written in a single call.
        byte[] all = StringUitl.addBytes(StringUitl.addBytes(new byte[]{}, new byte[]{}), new byte[]{});
        int sum = CRC16.Make_CRC(all);
        //校验码
        byte sum1 = (byte) (sum & 0xff);
        byte sum2 = (byte) ((sum & 0xff00) >> 8);
        byte[] sumValue = new byte[]{sum1, sum2};
        byte[] totalValue = StringUitl.addBytes(all, sumValue);

        byte[] encodeAll = StringUitl.sendConversionList(totalValue);

        //尾部
        byte[] data100 = new byte[]{0x7e};
        // 数据合并
        all = StringUitl.addBytes(StringUitl.addBytes(data0, encodeAll), data100);

        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_STS,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_STW, all, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    MyLog.i(TAG, "");
                }
            }
        });
    }

    /**
     * Builds an authentication frame for the 0x7E protocol. The 16-byte block data5 is joined with
     * Constants.st_session and passed to RC4.HloveyRC4 together with 24. The result follows
     * Constants.st_lock_id and a two-byte wkeyB in the payload, which is itself preceded by
     * message_properties and aes_id.
     */
    public static void stAuthenticate(int msg_level) {
        //头部
        byte[] data0 = new byte[]{0x7e};
        byte[] message_properties = new byte[]{0x00};
        byte[] aes_id = new byte[]{0x11, 0x07};
        //加密
        byte[] data5 = new byte[]{(byte) 0x08, (byte) 0x08, (byte) 0x08, (byte) 0x08, (byte) 0x08,
                (byte) 0x08, (byte) 0x08, (byte) 0x08, (byte) 0x08, (byte) 0x08, (byte) 0x08,
                (byte) 0x08, (byte) 0x08, (byte) 0x08, (byte) 0x08, (byte) 0x00,};
        // The plaintext, including the session bytes, is logged before encryption. The matching
        // log after encryption follows once data55 has been built.
        MyLog.i(TAG, "加密前的认证参数=" + StringUitl.byte2hex(StringUitl.addBytes(data5, Constants.st_session)));

        byte[] data_encode = RC4.HloveyRC4(StringUitl.addBytes(data5, Constants.st_session), 24);
        // wkeyB starts as two zero bytes and is replaced only when one of the branches below
        // assigns w_key1 or w_key2.
        byte[] wkeyB = new byte[2];

        byte[] w_key1 = new byte[]{0x01, 0x01};
        byte[] w_key2 = new byte[]{0x01, 0x02};
        // In the first branch, msg_level 0 picks {0x01, 0x01} and msg_level 1 picks {0x01, 0x02};
        // any other level keeps the zero default. The second branch picks {0x01, 0x02} whatever
        // msg_level is.
        if (Constants.MACNAME.contains("JGLOCK03") || Constants.MACNAME.contains("")) {
            if (msg_level == 0) {
                MyLog.i(TAG, "");
                wkeyB = w_key1;
            } else if (msg_level == 1) {
                MyLog.i(TAG, "");
                wkeyB = w_key2;
            }
        } else if (Constants.MACNAME.contains("") || Constants.MACNAME.contains("")) {
            MyLog.i(TAG, "");
            wkeyB = w_key2;
        }
        // data55 is the lock id from Constants.st_lock_id, then wkeyB, then the RC4 output. The
        // device reads the lock id and wkeyB in clear text and only the last part is encrypted.
        byte[] data55 = StringUitl.addBytes(StringUitl.addBytes(Constants.st_lock_id, wkeyB), data_encode);
        String str5 = StringUitl.byte2hex(data55);
        MyLog.i(TAG, "加密后的认证参数=" + str5);

        // The payload covered by the CRC is message_properties, aes_id {0x11, 0x07}, then data55.
        // The 0x7E bytes are added after conversion, as in the other frames of this protocol.
        byte[] all = StringUitl.addBytes(StringUitl.addBytes(StringUitl.addBytes(new byte[]{}, message_properties), aes_id), data55);
        int sum = CRC16.Make_CRC(all);
        //校验码
        byte sum1 = (byte) (sum & 0xff);
        byte sum2 = (byte) ((sum & 0xff00) >> 8);
        byte[] sumValue = new byte[]{sum1, sum2};
        byte[] totalValue = StringUitl.addBytes(all, sumValue);

        byte[] encodeAll = StringUitl.sendConversionList(totalValue);

        //尾部
        byte[] data100 = new byte[]{0x7e};
        // 数据合并
        all = StringUitl.addBytes(StringUitl.addBytes(data0, encodeAll), data100);
        MyLog.i(TAG, "加密后的认证完整指令=" + StringUitl.byte2hex(all));

        // The frame is split into 20, 20 and all.length - 40 bytes. all must be at least 40 bytes
        // long, or the third array size becomes negative and throws NegativeArraySizeException
        // before anything is written.
        byte[] totalValue1 = new byte[20];
        byte[] totalValue2 = new byte[20];
        byte[] totalValue3 = new byte[all.length - 40];
        //拆分totalValue
        System.arraycopy(all, 0, totalValue1, 0, 20);
        System.arraycopy(all, 20, totalValue2, 0, 20);
        System.arraycopy(all, 40, totalValue3, 0, all.length - 40);

        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_STS,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_STW, totalValue1, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    MyLog.i(TAG, "开关锁认证指令写入成功1");
                    BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_STS,
                            com.pritaza.jganzhiyun.module.app.Constants.UUID_STW, totalValue2, new BleWriteResponse() {
                        @Override
                        public void onResponse(int code) {
                            if (code == 0) {
                                MyLog.i(TAG, "开关锁认证指令写入成功2");
                                BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_STS,
                                        com.pritaza.jganzhiyun.module.app.Constants.UUID_STW, totalValue3, new BleWriteResponse() {
                                    @Override
                                    public void onResponse(int code) {
                                        if (code == 0) {
                                            // Only after the third piece succeeds, and only when
                                            // the MACNAME check here passes, is EVENT_ST_LOCK_OPEN
                                            // posted on RxBus. A listener therefore sees the event
                                            // only once every piece of the frame has been
                                            // accepted.
                                            if (!Constants.MACNAME.contains("")) {
                                                RxBus.get().post(new CurrencyEvent(com.pritaza.jganzhiyun.module.app.Constants.EVENT_ST_LOCK_OPEN));
                                            }
                                            MyLog.i(TAG, "开关锁认证指令写入成功3");
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Logs serial, offline_count, the two time strings and pdd_id, then packs them into a 0x7E
     * frame that is written in five chained pieces. The two time strings are logged as received,
     * before they are cleaned up.
     */
    public static void offlineBillInfo(int serial, int offline_count, String adminancestart, String adminancestartend, String pdd_id) {
        MyLog.i(TAG, "" + serial);
        MyLog.i(TAG, "" + offline_count);
        MyLog.i(TAG, "" + adminancestart);//授权开始
        MyLog.i(TAG, "" + adminancestartend);//授权截止
        MyLog.i(TAG, "" + pdd_id);
        //头部
        byte[] data0 = new byte[]{0x7e};
        byte[] message_properties = new byte[]{0x00};

        // Eight 0xFF bytes lead data_all, ahead of the pdd_id bytes, which are parsed as hex and
        // so must be hex digits.
        byte[] data55 = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
                (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,};
        byte[] data5 = StringUitl.hex2byte(pdd_id);

        // '-', ':' and ' ' are removed before StringUitl.hex2byte reads the rest. A time string
        // written as digits with those separators becomes the bare digit string. Any other
        // separator stays in the string and reaches hex2byte.
        byte[] start = StringUitl.hex2byte(adminancestart.replace("-", "").replace(":", "").replace(" ", "").trim());
        byte[] end = StringUitl.hex2byte(adminancestartend.replace("-", "").replace(":", "").replace(" ", "").trim());

        MyLog.i(TAG, "授权结束时间=" + StringUitl.byte2hex(end));

        // Fifteen zero bytes followed by offline_count cast to a byte, so counts above 255 keep
        // only their low 8 bits: 300 becomes 0x2C.
        byte[] data_zero = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) (offline_count),};

        // serial is written high byte first, the opposite order to the CRC. 300 gives 0x01 and
        // then 0x2C, and any bits above 16 are dropped.
        byte[] data_offline_serial = new byte[2];
        data_offline_serial[0] = (byte) ((serial & 0xff00) >> 8);
        data_offline_serial[1] = (byte) (serial & 0x00ff);

        // data_all order: the 0xFF block, pdd_id, start, end, the count block, then serial. The
        // next line puts message_properties in front of it before the CRC is computed.
        byte[] data_all = StringUitl.addBytes(StringUitl.addBytes(StringUitl.addBytes(StringUitl.addBytes(StringUitl.addBytes(StringUitl.addBytes(StringUitl.addBytes(data55, new byte[]{}), data5), start), end), data_zero), new byte[]{}), data_offline_serial);
        byte[] all = StringUitl.addBytes(StringUitl.addBytes(StringUitl.addBytes(new byte[]{}, message_properties), new byte[]{}), data_all);
        int sum = CRC16.Make_CRC(all);
        //校验码
        byte sum1 = (byte) (sum & 0xff);
        byte sum2 = (byte) ((sum & 0xff00) >> 8);
        byte[] sumValue = new byte[]{sum1, sum2};
        byte[] totalValue = StringUitl.addBytes(all, sumValue);

        byte[] encodeAll = StringUitl.sendConversionList(totalValue);

        //尾部
        byte[] data100 = new byte[]{0x7e};
        // 数据合并
        all = StringUitl.addBytes(StringUitl.addBytes(data0, encodeAll), data100);

        MyLog.i(TAG, "" + StringUitl.byte2hex(all));

        // Cut into four 20-byte pieces and a remainder from offset 80. all must be at least 80
        // bytes long, or the last array size goes negative and nothing is sent.
        byte[] totalValue1 = new byte[20];
        byte[] totalValue2 = new byte[20];
        byte[] totalValue3 = new byte[20];
        byte[] totalValue4 = new byte[20];
        byte[] totalValue5 = new byte[all.length - 80];
        //拆分totalValue
        System.arraycopy(all, 0, totalValue1, 0, 20);
        System.arraycopy(all, 20, totalValue2, 0, 20);
        System.arraycopy(all, 40, totalValue3, 0, 20);
        System.arraycopy(all, 60, totalValue4, 0, 20);
        System.arraycopy(all, 80, totalValue5, 0, all.length - 80);

        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_STS,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_STW, totalValue1, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    MyLog.i(TAG, "");
                    BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_STS,
                            com.pritaza.jganzhiyun.module.app.Constants.UUID_STW, totalValue2, new BleWriteResponse() {
                        @Override
                        public void onResponse(int code) {
                            if (code == 0) {
                                MyLog.i(TAG, "");
                                BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_STS,
                                        com.pritaza.jganzhiyun.module.app.Constants.UUID_STW, totalValue3, new BleWriteResponse() {
                                    @Override
                                    public void onResponse(int code) {
                                        if (code == 0) {
                                            MyLog.i(TAG, "");
                                            BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_STS,
                                                    com.pritaza.jganzhiyun.module.app.Constants.UUID_STW, totalValue4, new BleWriteResponse() {
                                                @Override
                                                public void onResponse(int code) {
                                                    if (code == 0) {
                                                        MyLog.i(TAG, "");
                                                        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_STS,
                                                                com.pritaza.jganzhiyun.module.app.Constants.UUID_STW, totalValue5, new BleWriteResponse() {
                                                            @Override
                                                            public void onResponse(int code) {
                                                                if (code == 0) {
                                                                    MyLog.i(TAG, "");
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Parses keyValue as hex and encrypts it with RC4.HloveyRC4, keyed with the bytes of
     * Constants.MAC with colons removed. The result is then put into the usual CRC-checked 0x7E
     * frame.
     */
    public static void offlineBillInfo2(String keyValue, int jilu) {
        MyLog.i(TAG, "" + keyValue);
        MyLog.i(TAG, "" + jilu);
        //头部
        byte[] data0 = new byte[]{0x7e};
        byte[] message_properties = new byte[]{0x00};

        byte[] datas = StringUitl.hex2byte(keyValue);
        byte[] data_all = StringUitl.addBytes(StringUitl.addBytes(new byte[]{}, datas), new byte[]{});

        // The RC4 key is built from the address in Constants.MAC, the same field that picks the
        // target device. The cipher therefore changes whenever a different device is selected.
        byte[] enKey = StringUitl.hex2byte(Constants.MAC.replace(":", "").trim());
        enKey = StringUitl.addBytes(enKey, new byte[]{});
        byte[] data_encode = RC4.HloveyRC4(data_all, enKey);
        MyLog.i(TAG, "" + StringUitl.byte2hex(data_all));
        MyLog.i(TAG, "" + StringUitl.byte2hex(data_encode));

        byte[] all = StringUitl.addBytes(StringUitl.addBytes(StringUitl.addBytes(new byte[]{}, message_properties), new byte[]{}), data_encode);

        int sum = CRC16.Make_CRC(all);
        //校验码
        byte sum1 = (byte) (sum & 0xff);
        byte sum2 = (byte) ((sum & 0xff00) >> 8);
        byte[] sumValue = new byte[]{sum1, sum2};
        byte[] totalValue = StringUitl.addBytes(all, sumValue);

        byte[] encodeAll = StringUitl.sendConversionList(totalValue);

        //尾部
        byte[] data100 = new byte[]{0x7e};
        // 数据合并
        all = StringUitl.addBytes(StringUitl.addBytes(data0, encodeAll), data100);

        MyLog.i(TAG, "" + StringUitl.byte2hex(all));

        byte[] totalValue1 = new byte[20];
        byte[] totalValue2 = new byte[20];
        // Split into 20, 20 and the remainder, as in stAuthenticate. The frame must be at least 40
        // bytes long.
        byte[] totalValue3 = new byte[all.length - 40];
        //拆分totalValue
        System.arraycopy(all, 0, totalValue1, 0, 20);
        System.arraycopy(all, 20, totalValue2, 0, 20);
        System.arraycopy(all, 40, totalValue3, 0, all.length - 40);

        Constants.offlinenum = "";
        if (jilu == Constants.stLockIdList.size()) {
            Constants.offlinenum = "";
        }
        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_STS,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_STW, totalValue1, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    MyLog.i(TAG, "");
                    BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_STS,
                            com.pritaza.jganzhiyun.module.app.Constants.UUID_STW, totalValue2, new BleWriteResponse() {
                        @Override
                        public void onResponse(int code) {
                            if (code == 0) {
                                MyLog.i(TAG, "");
                                BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_STS,
                                        com.pritaza.jganzhiyun.module.app.Constants.UUID_STW, totalValue3, new BleWriteResponse() {
                                    @Override
                                    public void onResponse(int code) {
                                        if (code == 0) {
                                            MyLog.i(TAG, "");
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }


    public static void stOperatorKey() {
        //设置操作密钥
        //头部
        byte[] data0 = new byte[]{0x7e};
        byte[] message_properties = new byte[]{0x00};
        byte[] data5 = new byte[]{(byte) 0x08, (byte) 0x08, (byte) 0x08, (byte) 0x08, (byte) 0x08,
                (byte) 0x08, (byte) 0x08, (byte) 0x08, (byte) 0x08, (byte) 0x08, (byte) 0x08,
                (byte) 0x08, (byte) 0x08, (byte) 0x08, (byte) 0x08, (byte) 0x00,};
        // LOCK_AUTH_OPERATOR, Constants.st_lock_id and Constants.st_session are joined and passed
        // to RC4.HloveyRC4 with 16. RC4.getResult then combines data5 with that output, and the
        // payload is message_properties plus that result.
        byte[] data_encode = RC4.getResult(data5, RC4.HloveyRC4(StringUitl.addBytes(StringUitl.addBytes(LOCK_AUTH_OPERATOR, Constants.st_lock_id),
                Constants.st_session), 16));
        String str5 = StringUitl.byte2hex(data_encode);
        MyLog.i(TAG, "加密后的操作密钥=" + str5);

        byte[] all = StringUitl.addBytes(StringUitl.addBytes(StringUitl.addBytes(new byte[]{}, message_properties), new byte[]{}), data_encode);

        int sum = CRC16.Make_CRC(all);
        //校验码
        byte sum1 = (byte) (sum & 0xff);
        byte sum2 = (byte) ((sum & 0xff00) >> 8);
        byte[] sumValue = new byte[]{sum1, sum2};
        byte[] totalValue = StringUitl.addBytes(all, sumValue);

        byte[] encodeAll = StringUitl.sendConversionList(totalValue);

        //尾部
        byte[] data100 = new byte[]{0x7e};
        // 数据合并
        all = StringUitl.addBytes(StringUitl.addBytes(data0, encodeAll), data100);

        MyLog.i(TAG, "totalValue=" + StringUitl.byte2hex(all));

        // Two pieces: 20 bytes, then the rest. The frame must be at least 20 bytes long, and the
        // second write runs only after the first succeeds.
        byte[] totalValue1 = new byte[20];
        byte[] totalValue2 = new byte[all.length - 20];
        //拆分totalValue
        System.arraycopy(all, 0, totalValue1, 0, 20);
        System.arraycopy(all, 20, totalValue2, 0, all.length - 20);

        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_STS,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_STW, totalValue1, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    MyLog.i(TAG, "设置操作员密钥指令写入成功1");
                    BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_STS,
                            com.pritaza.jganzhiyun.module.app.Constants.UUID_STW, totalValue2, new BleWriteResponse() {
                        @Override
                        public void onResponse(int code) {
                            if (code == 0) {
                                MyLog.i(TAG, "设置操作员密钥指令写入成功2");
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Uses the same RC4 step as stAuthenticate, but the payload leaves out aes_id and wkeyB: it is
     * message_properties, st_lock_id, then the cipher. No RxBus event is posted when the last
     * piece succeeds.
     */
    public static void setLockAutthenticate() {
        //头部
        byte[] data0 = new byte[]{0x7e};
        byte[] message_properties = new byte[]{0x00};

        //加密
        byte[] data5 = new byte[]{(byte) 0x08, (byte) 0x08, (byte) 0x08, (byte) 0x08, (byte) 0x08,
                (byte) 0x08, (byte) 0x08, (byte) 0x08, (byte) 0x08, (byte) 0x08, (byte) 0x08,
                (byte) 0x08, (byte) 0x08, (byte) 0x08, (byte) 0x08, (byte) 0x00,};
        MyLog.i(TAG, "加密前的认证参数=" + StringUitl.byte2hex(StringUitl.addBytes(data5, Constants.st_session)));

        // Same RC4 call and arguments as in stAuthenticate, so both frames carry the same cipher
        // for a given session.
        byte[] data_encode = RC4.HloveyRC4(StringUitl.addBytes(data5, Constants.st_session), 24);

        byte[] data55 = StringUitl.addBytes(StringUitl.addBytes(Constants.st_lock_id, new byte[]{}), data_encode);

        String str5 = StringUitl.byte2hex(data55);
        MyLog.i(TAG, "加密后的认证参数=" + str5);

        byte[] all = StringUitl.addBytes(StringUitl.addBytes(StringUitl.addBytes(new byte[]{}, message_properties), new byte[]{}), data55);
        int sum = CRC16.Make_CRC(all);
        //校验码
        byte sum1 = (byte) (sum & 0xff);
        byte sum2 = (byte) ((sum & 0xff00) >> 8);
        byte[] sumValue = new byte[]{sum1, sum2};
        byte[] totalValue = StringUitl.addBytes(all, sumValue);

        byte[] encodeAll = StringUitl.sendConversionList(totalValue);

        //尾部
        byte[] data100 = new byte[]{0x7e};
        // 数据合并
        all = StringUitl.addBytes(StringUitl.addBytes(data0, encodeAll), data100);

        // Split into three pieces of 20, 20 and the rest. Each later piece waits for the success
        // callback of the one before.
        byte[] totalValue1 = new byte[20];
        byte[] totalValue2 = new byte[20];
        byte[] totalValue3 = new byte[all.length - 40];
        //拆分totalValue
        System.arraycopy(all, 0, totalValue1, 0, 20);
        System.arraycopy(all, 20, totalValue2, 0, 20);
        System.arraycopy(all, 40, totalValue3, 0, all.length - 40);

        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_STS,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_STW, totalValue1, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    MyLog.i(TAG, "蓝牙锁开锁认证指令写入成功1");
                    BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_STS,
                            com.pritaza.jganzhiyun.module.app.Constants.UUID_STW, totalValue2, new BleWriteResponse() {
                        @Override
                        public void onResponse(int code) {
                            if (code == 0) {
                                MyLog.i(TAG, "蓝牙锁开锁认证指令写入成功2");
                                BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_STS,
                                        com.pritaza.jganzhiyun.module.app.Constants.UUID_STW, totalValue3, new BleWriteResponse() {
                                    @Override
                                    public void onResponse(int code) {
                                        if (code == 0) {
                                            MyLog.i(TAG, "蓝牙锁开锁认证指令写入成功3");
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends a single-write 0x7E frame built with the same CRC, conversion and delimiter steps as
     * stQueryElectricity. The payload is the join of the arrays shown.
     */
    public static void getSensorStatus() {
        //读取传感器状态
        //头部
        byte[] data0 = new byte[]{0x7e};

        byte[] all = StringUitl.addBytes(StringUitl.addBytes(new byte[]{}, new byte[]{}), new byte[]{});

        int sum = CRC16.Make_CRC(all);
        //校验码
        byte sum1 = (byte) (sum & 0xff);
        byte sum2 = (byte) ((sum & 0xff00) >> 8);
        byte[] sumValue = new byte[]{sum1, sum2};
        byte[] totalValue = StringUitl.addBytes(all, sumValue);

        byte[] encodeAll = StringUitl.sendConversionList(totalValue);

        //尾部
        byte[] data100 = new byte[]{0x7e};
        // 数据合并
        all = StringUitl.addBytes(StringUitl.addBytes(data0, encodeAll), data100);

        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_STS,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_STW, all, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    MyLog.i(TAG, "");
                }
            }
        });
    }

    /**
     * Uses the same single-write 0x7E framing as getSensorStatus; only the success log differs.
     */
    public static void getNBImei() {
        //获取设备序列号
        //头部
        byte[] data0 = new byte[]{0x7e};

        byte[] all = StringUitl.addBytes(StringUitl.addBytes(new byte[]{}, new byte[]{}), new byte[]{});

        int sum = CRC16.Make_CRC(all);
        //校验码
        byte sum1 = (byte) (sum & 0xff);
        byte sum2 = (byte) ((sum & 0xff00) >> 8);
        byte[] sumValue = new byte[]{sum1, sum2};
        byte[] totalValue = StringUitl.addBytes(all, sumValue);

        byte[] encodeAll = StringUitl.sendConversionList(totalValue);

        //尾部
        byte[] data100 = new byte[]{0x7e};
        // 数据合并
        all = StringUitl.addBytes(StringUitl.addBytes(data0, encodeAll), data100);

        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_STS,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_STW, all, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    MyLog.i(TAG, "获取智能锁的设备序列指令写入成功");
                }
            }
        });
    }


    /**
     * Uses the same single-write 0x7E framing on UUID_STS/UUID_STW. The callback logs on code 0
     * and ignores any other code.
     */
    public static void getNBInfo() {
        //查询NB信息
        //头部
        byte[] data0 = new byte[]{0x7e};

        byte[] all = StringUitl.addBytes(StringUitl.addBytes(new byte[]{}, new byte[]{}), new byte[]{});

        int sum = CRC16.Make_CRC(all);
        //校验码
        byte sum1 = (byte) (sum & 0xff);
        byte sum2 = (byte) ((sum & 0xff00) >> 8);
        byte[] sumValue = new byte[]{sum1, sum2};
        byte[] totalValue = StringUitl.addBytes(all, sumValue);

        byte[] encodeAll = StringUitl.sendConversionList(totalValue);

        //尾部
        byte[] data100 = new byte[]{0x7e};
        // 数据合并
        all = StringUitl.addBytes(StringUitl.addBytes(data0, encodeAll), data100);

        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_STS,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_STW, all, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    MyLog.i(TAG, "");
                }
            }
        });
    }


    /**
     * Uses the same 0x7E framing, sent from the app side in a single write, with the payload
     * joined from the arrays shown.
     */
    public static void returnRegResult() {

        //服务端注册应答
        byte[] data0 = new byte[]{0x7e};

        byte[] all = StringUitl.addBytes(StringUitl.addBytes(new byte[]{}, new byte[]{}), new byte[]{});

        int sum = CRC16.Make_CRC(all);
        //校验码
        byte sum1 = (byte) (sum & 0xff);
        byte sum2 = (byte) ((sum & 0xff00) >> 8);
        byte[] sumValue = new byte[]{sum1, sum2};
        byte[] totalValue = StringUitl.addBytes(all, sumValue);

        byte[] encodeAll = StringUitl.sendConversionList(totalValue);

        //尾部
        byte[] data100 = new byte[]{0x7e};
        // 数据合并
        all = StringUitl.addBytes(StringUitl.addBytes(data0, encodeAll), data100);

        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_STS,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_STW, all, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    MyLog.i(TAG, "");
                }
            }
        });
    }

    /**
     * Uses the same 0x7E framing and single write as stQueryElectricity, logging only when the
     * write reports code 0.
     */
    public static void executeUnlock() {
        //头部
        byte[] data0 = new byte[]{0x7e};
        byte[] data_all = StringUitl.addBytes(StringUitl.addBytes(new byte[]{}, new byte[]{}), new byte[]{});
        int sum = CRC16.Make_CRC(data_all);
        //校验码
        byte sum1 = (byte) (sum & 0xff);
        byte sum2 = (byte) ((sum & 0xff00) >> 8);
        byte[] sumValue = new byte[]{sum1, sum2};
        byte[] totalValue = StringUitl.addBytes(data_all, sumValue);

        byte[] encodeAll = StringUitl.sendConversionList(totalValue);

        //尾部
        byte[] data100 = new byte[]{0x7e};

        byte[] all = StringUitl.addBytes(StringUitl.addBytes(data0, encodeAll), data100);

        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_STS,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_STW, all, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    MyLog.i(TAG, "执行开锁操指令写入成功");
                }
            }
        });
    }

    public static void getToken() {
        //获取 token
        byte[] data55 = StringUitl.addBytes(new byte[]{}, new byte[]{});
        // Encrypts data55 with AES.Encrypt and writes it to UUID_NOKES/UUID_NOKEW in one call.
        // Unlike the token commands that follow, no Constants.tokenLB is included.
        String str5 = StringUitl.byte2hex(data55);
        MyLog.i(TAG, "" + str5);
        byte[] data_encode = AES.Encrypt(data55);
        String str6 = StringUitl.byte2hex(data_encode);
        MyLog.i(TAG, "" + str6);
        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKES,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKEW, data_encode, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            MyLog.i(TAG, "获取Token指令写入成功");
                        }
                    }
                });
    }


    public static void lbQueryElectricity() {
        // 发送获取电量的数据
        //TOKEN
        byte[] data_token = Constants.tokenLB;
        // Constants.tokenLB is placed between the arrays shown before AES.Encrypt. Nothing in this
        // class assigns tokenLB, so the frame carries whatever token the field holds at call time.
        byte[] data_all = StringUitl.addBytes(StringUitl.addBytes(new byte[]{}, data_token), new byte[]{});
        String str = StringUitl.byte2hex(data_all);
        MyLog.i(TAG, "" + str);

        byte[] data_encode = AES.Encrypt(data_all);

        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKES,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKEW, data_encode, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            MyLog.i(TAG, "");
                        }
                    }
                });
    }

    public static void hidePressureStatus() {
        //TOKEN
        byte[] data_token = Constants.tokenLB;


        // Same token and AES steps as lbQueryElectricity, with a single write and no chunking.
        byte[] data_all = StringUitl.addBytes(StringUitl.addBytes(new byte[]{}, data_token), new byte[]{});
        String str = StringUitl.byte2hex(data_all);
        MyLog.i(TAG, "" + str);

        byte[] data_encode = AES.Encrypt(data_all);
        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKES,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKEW, data_encode, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            MyLog.i(TAG, "");
                        }
                    }
                });
    }


    public static void lbopenLock() {
        byte[] data_id = new byte[]{};
        //TOKEN
        byte data_token[] = Constants.tokenLB;
        // data_id and an empty array come before the token. The log on success appends
        // System.currentTimeMillis(), so the moment of the write can be read from the log.
        byte[] data_all = StringUitl.addBytes(StringUitl.addBytes(StringUitl.addBytes(data_id, new byte[]{}), data_token), new byte[]{});
        String str = StringUitl.byte2hex(data_all);
        MyLog.i(TAG, "" + str);

        byte[] data_encode = AES.Encrypt(data_all);

        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKES,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKEW, data_encode, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            MyLog.i(TAG, "开锁指令写入成功" + System.currentTimeMillis());
                        }
                    }
                });
    }

    public static void lbcolseLock() {
        //TOKEN
        byte data_token[] = Constants.tokenLB;
        // Same token and AES steps, written once. The callback logs only on code 0.
        byte[] data_all = StringUitl.addBytes(StringUitl.addBytes(new byte[]{}, data_token), new byte[]{});
        String str = StringUitl.byte2hex(data_all);
        MyLog.i(TAG, "" + str);

        byte[] data_encode = AES.Encrypt(data_all);
        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKES,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKEW, data_encode, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            MyLog.i(TAG, "关锁指令写入成功");
                        }
                    }
                });
    }

    public static void searchLockStatus() {
        //TOKEN
        byte data_token[] = Constants.tokenLB;
        // Same token-carrying AES payload, written once to the NOKE characteristic pair.
        byte[] data_all = StringUitl.addBytes(StringUitl.addBytes(new byte[]{}, data_token), new byte[]{});
        String str = StringUitl.byte2hex(data_all);
        MyLog.i(TAG, "" + str);

        byte[] data_encode = AES.Encrypt(data_all);
        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKES,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKEW, data_encode, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            MyLog.i(TAG, "");
                        }
                    }
                });
    }

    public static void searchLocGSMID() {
        //TOKEN
        byte data_token[] = Constants.tokenLB;
        // Same token-carrying AES payload, written once. Only the success log text tells this
        // command apart from the others in the log.
        byte[] data_all = StringUitl.addBytes(StringUitl.addBytes(new byte[]{}, data_token), new byte[]{});
        String str = StringUitl.byte2hex(data_all);
        MyLog.i(TAG, "" + str);

        byte[] data_encode = AES.Encrypt(data_all);
        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKES,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKEW, data_encode, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            MyLog.i(TAG, "查询锁的GSMID写入成功");
                        }
                    }
                });
    }


    public static void searchLocIP() {
        //TOKEN
        byte data_token[] = Constants.tokenLB;
        // Same token-carrying AES payload, written once, with its own success log.
        byte[] data_all = StringUitl.addBytes(StringUitl.addBytes(new byte[]{}, data_token), new byte[]{});
        String str = StringUitl.byte2hex(data_all);
        MyLog.i(TAG, "" + str);

        byte[] data_encode = AES.Encrypt(data_all);
        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKES,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKEW, data_encode, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            MyLog.i(TAG, "查询锁的IP写入成功");
                        }
                    }
                });
    }

    public static void searchLocPort() {
        //TOKEN
        byte data_token[] = Constants.tokenLB;
        // Same token and AES steps as searchLocIP, and it logs the same success text, so the two
        // commands cannot be told apart in the log.
        byte[] data_all = StringUitl.addBytes(StringUitl.addBytes(new byte[]{}, data_token), new byte[]{});
        String str = StringUitl.byte2hex(data_all);
        MyLog.i(TAG, "" + str);

        byte[] data_encode = AES.Encrypt(data_all);
        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKES,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKEW, data_encode, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            MyLog.i(TAG, "查询锁的IP写入成功");
                        }
                    }
                });
    }

    public static void modifyName() {
        byte[] data_id = new byte[]{};
        //TOKEN
        byte data_token[] = Constants.tokenLB;
        byte[] data_1 = new byte[]{0x00};
        // The payload is data_id, an empty array, the token and a trailing 0x00 byte. The extra
        // byte comes after the token, unlike getImei, where the fixed bytes come first.
        byte[] datas = StringUitl.addBytes(StringUitl.addBytes(StringUitl.addBytes(data_id, new byte[]{}), data_token), data_1);
        String str = StringUitl.byte2hex(datas);
        MyLog.i(TAG, "" + str);

        byte[] data_encode = AES.Encrypt(datas);
        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKES,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKEW, data_encode, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            MyLog.i(TAG, "修改名称写入成功");
                        }
                    }
                });
    }


    public static void getHttp() {
        //TOKEN
        byte data_token[] = Constants.tokenLB;
        // Same token-carrying AES payload, written once.
        byte[] data_all = StringUitl.addBytes(StringUitl.addBytes(new byte[]{}, data_token), new byte[]{});
        String str = StringUitl.byte2hex(data_all);
        MyLog.i(TAG, "" + str);

        byte[] data_encode = AES.Encrypt(data_all);
        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKES,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKEW, data_encode, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            MyLog.i(TAG, "查询 域名 写入成功");
                        }
                    }
                });
    }


    public static void getImei(byte data_msg_id1) {
        byte data_id = 0x0e;
        byte data_l_level = 0x09;

        //TOKEN
        byte data_token[] = Constants.tokenLB;
        // The payload starts with the four bytes 0x0E, 0x09, 0x01 and data_msg_id1, followed by
        // the token. The caller chooses only the fourth byte.
        byte[] data_all = StringUitl.addBytes(StringUitl.addBytes(new byte[]{data_id, data_l_level, 0x01, data_msg_id1}, data_token), new byte[]{});
        String str = StringUitl.byte2hex(data_all);
        MyLog.i(TAG, "" + str);

        byte[] data_encode = AES.Encrypt(data_all);
        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKES,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKEW, data_encode, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            MyLog.i(TAG, "查询 IMEI写入成功");
                        }
                    }
                });
    }


    public static void intoUpgrade(byte[] packageLength, byte[] crc, byte[] version, byte[] package_size) {
        // 进入空中升级
        byte[] data_all = StringUitl.addBytes(StringUitl.addBytes(new byte[]{}, StringUitl.addBytes(StringUitl.addBytes(packageLength, crc), StringUitl.addBytes(version, package_size))), new byte[]{});
        String str = StringUitl.byte2hex(data_all);
        MyLog.i(TAG, "" + str);
        byte[] data_encode = AES.Encrypt(data_all);
        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKES,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKEW, data_encode, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            MyLog.i(TAG, "进行空中升级写入成功");
                        }
                    }
                });
    }


    public static void sendPackage(byte[] indexBytes, byte[] dataBytes) {
        byte[] dataMsg = new byte[]{64, 1};
        // Unlike the other NOKE commands, this frame is not AES-encrypted. It consists of {64, 1},
        // indexBytes, dataBytes, then one check byte.
        byte[] data_all = StringUitl.addBytes(indexBytes, dataBytes);
        // StringUitl.byteArrayCheck runs over the header, index and data together. Its int result
        // is cast to one byte, so only its low 8 bits are sent.
        byte[] crc16 = new byte[]{(byte) StringUitl.byteArrayCheck(StringUitl.addBytes(dataMsg, data_all))};
        byte[] encrypt = StringUitl.addBytes(StringUitl.addBytes(dataMsg, data_all), crc16);
        String str = StringUitl.byte2hex(encrypt);
        MyLog.i(TAG, "" + str);
        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKES,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKEW, encrypt, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            // The success log prints Constants.packageIndex rather than
                            // indexBytes, so the log is only as accurate as that shared field.
                            MyLog.i(TAG, "" + Constants.packageIndex + "包数据包写入成功");
                        }
                    }
                });
    }

    public static void getIccid() {
        //TOKEN
        byte data_token[] = Constants.tokenLB;
        // Same token-carrying AES payload, written once. Its success log text repeats the one used
        // by getImei.
        byte[] data_all = StringUitl.addBytes(StringUitl.addBytes(new byte[]{}, data_token), new byte[]{});
        String str = StringUitl.byte2hex(data_all);
        MyLog.i(TAG, "" + str);

        byte[] data_encode = AES.Encrypt(data_all);
        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKES,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKEW, data_encode, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            MyLog.i(TAG, "查询 IMEI写入成功");
                        }
                    }
                });
    }


    public static void openGpsLock(String type, int sure) {
        //帧头
        byte[] start = new byte[]{(byte) 0xf1, 0x1f};
        byte[] data = new byte[0];

        byte[] data1 = new byte[6];
        byte[] data1_1 = new byte[8];
        // sure is written as decimal ASCII digits into a 6-byte field, left-aligned and
        // zero-filled, so 1234 gives '1','2','3','4',0,0. More than six characters, a minus sign
        // included, overflows data1 and throws ArrayIndexOutOfBoundsException.
        byte[] mdata = String.valueOf(sure).getBytes();
        for (int i = 0; i < mdata.length; i++) {
            data1[i] = mdata[i];
        }
        byte[] data1_ = "".getBytes();
        for (int i = 0; i < 8; i++) {
            data1_1[i] = data1_[i];
        }

        byte[] data2 = null;
        // "open" selects 0x30. Every other type, including null, selects 0x31, because equals is
        // called on the literal.
        if ("open".equals(type)) {
            data2 = new byte[]{0x30};
        } else {
            data2 = new byte[]{0x31};
        }
        byte[] packageAll = StringUitl.addBytes(StringUitl.addBytes(data1, data1_1), data2);
        // Crc16_Ccitt covers the 15 body bytes (6 + 8 + 1) and is stored high byte first, so
        // 0xABCD becomes 0xAB, 0xCD.
        int check = GPRS_AESUtil.Crc16_Ccitt(packageAll, 15);
        byte[] byteCheck = new byte[]{(byte) (check >> 8), (byte) (check)};

        byte[] head = new byte[10];

        // head takes bytes 1 to 6 of GPRS_AESUtil.getTimeByte(), followed by the four ASCII bytes
        // of "1234". Every F1 1F command in this class builds the same 10-byte head.
        byte[] mTime = GPRS_AESUtil.getTimeByte();
        System.arraycopy(mTime, 1, head, 0, 6);
        System.arraycopy("1234".getBytes(), 0, head, 6, 4);

        // The plaintext is 2 + 10 + 15 = 27 bytes and is passed to Encrypt_gprs unpadded. The set*
        // commands below zero-pad to a multiple of 16 first.
        byte[] all1 = StringUitl.addBytes(StringUitl.addBytes(byteCheck, head), packageAll);
        all1 = StringUitl.addBytes(all1, new byte[]{});

        String plainHex = StringUitl.byte2hex(all1);
        MyLog.i(TAG, "执行解封操内容加密前=" + plainHex);


        byte[] eInfoo = GPRS_AESUtil.Encrypt_gprs(all1);
        byte[] encryptedBody = StringUitl.addBytes(data, eInfoo);
        byte[] Send_data0 = new byte[1];
        // SunCheck is taken over the cipher only, not over the F1 1F start bytes. The resulting
        // single byte is appended after the cipher.
        Send_data0[0] = (byte) CRC16.SunCheck(encryptedBody, encryptedBody.length);


        byte[] packageValue = StringUitl.addBytes(start, encryptedBody);
        packageValue = StringUitl.addBytes(packageValue, Send_data0);
        packageValue = StringUitl.addBytes(packageValue, new byte[]{});
        String str1 = StringUitl.byte2hex(packageValue);
        MyLog.i(TAG, "执行解封操加密后=" + str1);

        byte[] totalValue1 = new byte[20];
        byte[] totalValue2 = new byte[20];
        byte[] totalValue3 = new byte[packageValue.length - 20];
        System.arraycopy(packageValue, 0, totalValue1, 0, 20);
        System.arraycopy(packageValue, 20, totalValue2, 0, 20);
        System.arraycopy(packageValue, 40, totalValue3, 0, packageValue.length - 40);


        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_GS,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_GW, totalValue1, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            MyLog.i(TAG, "执行解封操指令写入成功1");

                            //延时
                            try {
                                // The 100 ms sleep runs inside the write callback, on the thread
                                // that delivers it. It holds back the next piece by that much
                                // after the previous one succeeds.
                                Thread.sleep(100L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_GS,
                                    com.pritaza.jganzhiyun.module.app.Constants.UUID_GW, totalValue2, new BleWriteResponse() {
                                        @Override
                                        public void onResponse(int code) {
                                            if (code == 0) {
                                                MyLog.i(TAG, "执行解封操指令写入成功2");

                                                //延时
                                                try {
                                                    Thread.sleep(100L);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }

                                                BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_GS,
                                                        com.pritaza.jganzhiyun.module.app.Constants.UUID_GW, totalValue3, new BleWriteResponse() {
                                                            @Override
                                                            public void onResponse(int code) {
                                                                if (code == 0) {
                                                                    MyLog.i(TAG, "执行解封操指令写入成功3");
                                                                }
                                                            }
                                                        });
                                            }
                                        }
                                    });
                        }
                    }
                });

    }


    public static void readGpsLockAll() {
        // Builds the frame in a 5000-byte scratch buffer. Bytes 0 and 1 are F1 1F, bytes 2 to 5
        // are FF EE 03 12, bytes 6 and 7 hold a big-endian length, and the payload starts at 8.
        // The sum and the F2 2F tail follow the payload.
        byte[] debugPass0 = new byte[5000];
        debugPass0[0] = (byte) 0xf1;
        debugPass0[1] = (byte) 0x1f;
        debugPass0[2] = (byte) 0xff;
        debugPass0[3] = (byte) 0xee;
        debugPass0[4] = (byte) 0x03;
        debugPass0[5] = (byte) 0x12;
        int length = 0;
        // Writes the values 1 to 43 at offsets 9 to 51 and counts them, so length ends at 43.
        for (int i = 1; i < 44; i++) {
            debugPass0[8 + i] = (byte) i;
            length++;
        }

        byte key = (byte) 0x35;
        // key 0x35 lands at offset 8 + 44 = 52, right after the 43 values. Offset 8 then receives
        // 44, the count including key.
        debugPass0[8 + (length + 1)] = key;
        debugPass0[8] = (byte) (length + 1);

        // length becomes 44 and byte 7 receives 45. The plaintext read from offset 8 onward is
        // therefore 45 bytes: the count byte, the 43 values and key.
        length = length + 1;
        debugPass0[6] = (byte) 0x00;
        debugPass0[7] = (byte) (length + 1);

        length = length + 6 + 1;//到校验和

        // data places bytes 6 and 7 in the low half of a 4-byte big-endian array. The value
        // CRC16.byte2Int returns for it is used as the plaintext length for the copy, the CRC and
        // the padding.
        byte[] data = new byte[]{0, 0, debugPass0[6], debugPass0[7]};
        byte[] temp = new byte[CRC16.byte2Int(data)];
        System.arraycopy(debugPass0, 8, temp, 0, CRC16.byte2Int(data));//需要加密的明文
        int sum = GPRS_AESUtil.Crc16_Ccitt(temp, CRC16.byte2Int(data));

        // The block size is ceil((n + 12) / 16) * 16, because the CRC, the time bytes and "1234"
        // take 12 bytes in front of the n plaintext bytes. For n = 45 that is 57 bytes, rounded up
        // to 64.
        int paddingBugLengh = (int) (Math.ceil((CRC16.byte2Int(data) + 12) / 16.0) * 16);
        byte[] SendDataText1 = new byte[paddingBugLengh];

        // The whole block is first filled with 0x30. Any bytes after the plaintext keep that
        // value, and that fill is what gets encrypted.
        for (int j = 0; j < paddingBugLengh; j++) {
            SendDataText1[j] = (byte) 0x30;
        }

        // Fields in the block: the CRC at 0 and 1 (high byte first), time bytes 1 to 6 at offsets
        // 2 to 7, "1234" at 8 to 11, and the plaintext from 12.
        SendDataText1[0] = (byte) (sum >> 8);
        SendDataText1[1] = (byte) sum;

        byte[] m_nTime = GPRS_AESUtil.getTimeByte();
        System.arraycopy(m_nTime, 1, SendDataText1, 2, 6);
        System.arraycopy("1234".getBytes(), 0, SendDataText1, 6 + 2, 4);
        System.arraycopy(debugPass0, 8, SendDataText1, 12, CRC16.byte2Int(data));

        int dataLen;
        try {
            byte[] newBuf = GPRS_AESUtil.Encrypt_gprs(SendDataText1);
            int msg_len = CRC16.byte2Int(data) + 12;
            // After encryption, bytes 6 and 7 are overwritten with n + 12 (57 for n = 45), the
            // unpadded size. The cipher then replaces the plaintext from offset 8.
            debugPass0[6] = (byte) (msg_len >> 8);
            debugPass0[7] = (byte) msg_len;
            // length = cipher size + 6, which covers bytes 2 to 7 plus the cipher; with a 64-byte
            // cipher it is 70. dataLen = 64 + 11 = 75 counts the start, fixed bytes, length,
            // cipher, sum and tail.
            length = newBuf.length + 6;
            System.arraycopy(newBuf, 0, debugPass0, 8, newBuf.length);
            //帧头2 + 数据 + 校验1 + 帧尾2
            dataLen = newBuf.length + 11;
        } catch (Exception e) {
            // If encryption throws, dataLen becomes 0 and length keeps its earlier value. The loop
            // below then runs once, copying a zero-length chunk.
            e.printStackTrace();
            dataLen = 0;
        }
        byte[] checkedBytes = new byte[length];
        // The sum covers length bytes starting at offset 2, so the F1 1F start is excluded. It is
        // stored at length + 2 and the F2 2F tail at length + 3 and length + 4, which makes the
        // frame length + 5 bytes, equal to dataLen.
        System.arraycopy(debugPass0, 2, checkedBytes, 0, length);

        debugPass0[length + 2] = (byte) CRC16.SunCheck(checkedBytes, length);

        debugPass0[length + 3] = (byte) 0xF2;
        debugPass0[length + 4] = (byte) 0x2F;

        StringBuilder sbBuilder = new StringBuilder();
        int SL = debugPass0[6];
        int SH = debugPass0[7];
        // The loop makes dataLen / 20 + 1 passes. With dataLen 75 that is 4: three full chunks
        // from offsets 0, 20 and 40, and a last chunk of 75 % 20 = 15 bytes from offset 60.
        int limitLength = dataLen / 20 + 1;
        for (int j = 0; j < limitLength; j++) {
            if (j == (limitLength - 1)) {
                int tempLen = (dataLen % 20);
                byte[] temp1 = new byte[tempLen];
                System.arraycopy(debugPass0, j * 20, temp1, 0, tempLen);
                sbBuilder.append(StringUitl.byte2hex(temp1));
                try {
                    BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_GS,
                            com.pritaza.jganzhiyun.module.app.Constants.UUID_GW, temp1, new BleWriteResponse() {
                                @Override
                                public void onResponse(int code) {
                                    if (code == 0) {
                                        MyLog.i(TAG, "查询参数写入成功");
                                    }
                                }
                            });
                    // Writes are not chained here. Each one is issued from the loop, and the
                    // calling thread sleeps 100 ms before the next, so the caller is blocked for
                    // about 100 ms per chunk and a failed chunk does not stop the later ones.
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                byte[] tempData = new byte[20];
                System.arraycopy(debugPass0, j * 20, tempData, 0, 20);
                sbBuilder.append(StringUitl.byte2hex(tempData));
                try {
                    BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_GS,
                            com.pritaza.jganzhiyun.module.app.Constants.UUID_GW, tempData, new BleWriteResponse() {
                                @Override
                                public void onResponse(int code) {
                                    if (code == 0) {
                                        MyLog.i(TAG, "查询参数写入成功");
                                    }
                                }
                            });
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // The hex of every chunk is collected in sbBuilder and logged once after the loop, giving
        // the whole frame as it was sent.
        MyLog.i(TAG, "" + sbBuilder);
    }


    public static void readGpsLocks() {
        byte[] debugPass0 = new byte[5000];
        debugPass0[0] = (byte) 0xf1;
        debugPass0[1] = (byte) 0x1f;
        debugPass0[2] = (byte) 0xff;
        debugPass0[3] = (byte) 0xee;
        debugPass0[4] = (byte) 0x03;
        debugPass0[5] = (byte) 0x12;
        debugPass0[9] = (byte) 0x01;
        debugPass0[6] = (byte) 0x00;
        debugPass0[7] = (byte) 2;
        // length = 8 is only used if encryption throws. Otherwise it is replaced by the cipher
        // size plus 6.
        int length = 8;//到校验和
        byte key = (byte) 0x01;//查询
        // Uses the same buffer layout as readGpsLockAll, but the plaintext is only two bytes: key
        // 0x01 at offset 8 and 0x01 at offset 9. Bytes 6 and 7 are set to 0 and 2, the plaintext
        // length.
        debugPass0[8] = key;

        byte[] data = new byte[]{0, 0, debugPass0[6], debugPass0[7]};
        byte[] temp = new byte[CRC16.byte2Int(data)];
        System.arraycopy(debugPass0, 8, temp, 0, CRC16.byte2Int(data));//需要加密的明文
        int sum = GPRS_AESUtil.Crc16_Ccitt(temp, CRC16.byte2Int(data));

        // n = 2 gives 2 + 12 = 14, which rounds up to a single 16-byte block. The last two bytes
        // of that block keep the 0x30 fill.
        int paddingBugLengh = (int) (Math.ceil((CRC16.byte2Int(data) + 12) / 16.0) * 16);
        byte[] SendDataText1 = new byte[paddingBugLengh];

        for (int j = 0; j < paddingBugLengh; j++) {
            SendDataText1[j] = (byte) 0x30;
        }

        SendDataText1[0] = (byte) (sum >> 8);
        SendDataText1[1] = (byte) sum;

        byte[] m_nTime = GPRS_AESUtil.getTimeByte();
        System.arraycopy(m_nTime, 1, SendDataText1, 2, 6);
        System.arraycopy("1234".getBytes(), 0, SendDataText1, 6 + 2, 4);
        System.arraycopy(debugPass0, 8, SendDataText1, 12, CRC16.byte2Int(data));

        int dataLen;
        try {
            byte[] newBuf = GPRS_AESUtil.Encrypt_gprs(SendDataText1);
            int msg_len = CRC16.byte2Int(data) + 12;
            debugPass0[6] = (byte) (msg_len >> 8);
            debugPass0[7] = (byte) msg_len;
            // With a 16-byte cipher, length = 22 and dataLen = 27, so the loop sends 20 bytes and
            // then 7.
            length = newBuf.length + 6;
            System.arraycopy(newBuf, 0, debugPass0, 8, newBuf.length);
            //帧头2 + 数据 + 校验1 + 帧尾2
            dataLen = newBuf.length + 11;
        } catch (Exception e) {
            e.printStackTrace();
            dataLen = 0;
        }
        byte[] checkedBytes = new byte[length];
        System.arraycopy(debugPass0, 2, checkedBytes, 0, length);

        debugPass0[length + 2] = (byte) CRC16.SunCheck(checkedBytes, length);

        debugPass0[length + 3] = (byte) 0xF2;
        debugPass0[length + 4] = (byte) 0x2F;

        StringBuilder sbBuilder = new StringBuilder();
        int SL = debugPass0[6];
        int SH = debugPass0[7];
        int limitLength = dataLen / 20 + 1;
        for (int j = 0; j < limitLength; j++) {
            if (j == (limitLength - 1)) {
                int tempLen = (dataLen % 20);
                byte[] temp1 = new byte[tempLen];
                System.arraycopy(debugPass0, j * 20, temp1, 0, tempLen);
                sbBuilder.append(StringUitl.byte2hex(temp1));
                try {
                    BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_GS,
                            com.pritaza.jganzhiyun.module.app.Constants.UUID_GW, temp1, new BleWriteResponse() {
                                @Override
                                public void onResponse(int code) {
                                    if (code == 0) {
                                        MyLog.i(TAG, "查询参数写入成功");
                                    }
                                }
                            });
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                byte[] tempData = new byte[20];
                System.arraycopy(debugPass0, j * 20, tempData, 0, 20);
                sbBuilder.append(StringUitl.byte2hex(tempData));
                try {
                    BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_GS,
                            com.pritaza.jganzhiyun.module.app.Constants.UUID_GW, tempData, new BleWriteResponse() {
                                @Override
                                public void onResponse(int code) {
                                    if (code == 0) {
                                        MyLog.i(TAG, "查询参数写入成功");
                                    }
                                }
                            });
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        MyLog.i(TAG, "" + sbBuilder);
    }


    /**
     * Builds an F1 1F frame whose body is the eight ASCII bytes of "66666666". The steps are:
     * CRC-CCITT of the body, the 10-byte head, then the body, zero-padded to a multiple of 16,
     * encrypted, and followed by a SunCheck byte.
     */
    public static void setPasswordLocks() {
        //密码
        byte[] data1 = new byte[]{(byte) (0xf1), (byte) (0x1f)};
        byte[] data1_1 = new byte[0];
        byte[] data2 = new byte[8];
        byte[] str = new byte[8];
        try {
            // US-ASCII is a charset every Java platform must support, so the catch is not reached
            // in practice and str ends up holding 8 bytes.
            str = "66666666".getBytes("US-ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < 8; i++) {
            data2[i] = str[i];
        }
        byte[] all1 = StringUitl.addBytes(data1_1, data2);
        int check = GPRS_AESUtil.Crc16_Ccitt(all1, all1.length);
        byte[] byteCheck = new byte[]{(byte) (check >> 8), (byte) (check)};

        byte[] head = new byte[10];

        byte[] mTime = GPRS_AESUtil.getTimeByte();
        System.arraycopy(mTime, 1, head, 0, 6);
        System.arraycopy("1234".getBytes(), 0, head, 6, 4);

        byte[] all = StringUitl.addBytes(StringUitl.addBytes(byteCheck, head), all1);

        int paddingCount;
        // The plaintext is 2 + 10 + 8 = 20 bytes; 20 % 16 = 4, so 12 zero bytes bring it to 32. At
        // 16 bytes or fewer the padding count is 16 minus the length. An exact multiple above 16,
        // such as 32, gets a whole extra block of 16.
        paddingCount = all.length <= 16 ? all.length : all.length % 16;
        paddingCount = 16 - paddingCount;
        byte[] paddingData = new byte[paddingCount];

        String plainHex = StringUitl.byte2hex(StringUitl.addBytes(all, paddingData));
        MyLog.i(TAG, "" + plainHex);

        // The padded plaintext is logged first and then joined again for encryption. Both joins
        // use the same arrays, so the log matches what is encrypted.
        byte[] eInfoo = GPRS_AESUtil.Encrypt_gprs(StringUitl.addBytes(all, paddingData));
        byte[] encryptedBody = StringUitl.addBytes(data1_1, eInfoo);
        byte[] Send_data0 = new byte[1];
        // The sum is taken over encryptedBody, which is the cipher alone because data1_1 has no
        // bytes. The F1 1F start is added after this.
        Send_data0[0] = (byte) CRC16.SunCheck(encryptedBody, encryptedBody.length);

        byte[] packageValue = StringUitl.addBytes(data1, encryptedBody);
        packageValue = StringUitl.addBytes(packageValue, Send_data0);
        packageValue = StringUitl.addBytes(packageValue, new byte[]{});
        String str1 = StringUitl.byte2hex(packageValue);
        MyLog.i(TAG, "" + str1);


        byte[] totalValue1 = new byte[20];
        byte[] totalValue2 = new byte[20];
        byte[] totalValue3 = new byte[packageValue.length - 20];
        System.arraycopy(packageValue, 0, totalValue1, 0, 20);
        System.arraycopy(packageValue, 20, totalValue2, 0, 20);
        System.arraycopy(packageValue, 40, totalValue3, 0, packageValue.length - 40);

        // Three chained writes: bytes 0 to 19, bytes 20 to 39, then the rest from offset 40. Each
        // write waits for code 0 from the one before it.
        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_GS,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_GW, totalValue1, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            MyLog.i(TAG, "");

                            BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_GS,
                                    com.pritaza.jganzhiyun.module.app.Constants.UUID_GW, totalValue2, new BleWriteResponse() {
                                        @Override
                                        public void onResponse(int code) {
                                            if (code == 0) {
                                                MyLog.i(TAG, "");

                                                BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_GS,
                                                        com.pritaza.jganzhiyun.module.app.Constants.UUID_GW, totalValue3, new BleWriteResponse() {
                                                            @Override
                                                            public void onResponse(int code) {
                                                                if (code == 0) {
                                                                    MyLog.i(TAG, "");

                                                                }
                                                            }
                                                        });
                                            }
                                        }
                                    });
                        }
                    }
                });
    }


    /**
     * Same steps as setPasswordLocks, with the four ASCII bytes of "9999" as the body. The frame
     * is sent in three chained pieces.
     */
    public static void setGpsLocks() {
        byte[] data1 = new byte[]{(byte) (0xf1), (byte) (0x1f)};
        byte[] data1_1 = new byte[0];
        byte[] data2 = new byte[4];
        byte[] str = new byte[4];
        try {
            str = "9999".getBytes("US-ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < 4; i++) {
            data2[i] = str[i];
        }
        byte[] all1 = StringUitl.addBytes(data1_1, data2);
        int check = GPRS_AESUtil.Crc16_Ccitt(all1, all1.length);
        byte[] byteCheck = new byte[]{(byte) (check >> 8), (byte) (check)};

        byte[] head = new byte[10];

        byte[] mTime = GPRS_AESUtil.getTimeByte();
        System.arraycopy(mTime, 1, head, 0, 6);
        System.arraycopy("1234".getBytes(), 0, head, 6, 4);

        byte[] all = StringUitl.addBytes(StringUitl.addBytes(byteCheck, head), all1);

        int paddingCount;
        // The plaintext is 2 + 10 + 4 = 16 bytes. The rule treats that as 16 - 16 = 0 padding, so
        // exactly one 16-byte block is encrypted.
        paddingCount = all.length <= 16 ? all.length : all.length % 16;
        paddingCount = 16 - paddingCount;
        byte[] paddingData = new byte[paddingCount];

        String plainHex = StringUitl.byte2hex(StringUitl.addBytes(all, paddingData));
        MyLog.i(TAG, "" + plainHex);

        byte[] eInfoo = GPRS_AESUtil.Encrypt_gprs(StringUitl.addBytes(all, paddingData));
        byte[] encryptedBody = StringUitl.addBytes(data1_1, eInfoo);

        byte[] Send_data0 = new byte[1];
        Send_data0[0] = (byte) CRC16.SunCheck(encryptedBody, encryptedBody.length);

        byte[] packageValue = StringUitl.addBytes(data1, encryptedBody);
        packageValue = StringUitl.addBytes(packageValue, Send_data0);
        packageValue = StringUitl.addBytes(packageValue, new byte[]{});
        String str1 = StringUitl.byte2hex(packageValue);
        MyLog.i(TAG, "" + str1);

        byte[] totalValue1 = new byte[20];
        byte[] totalValue2 = new byte[20];
        byte[] totalValue3 = new byte[packageValue.length - 20];
        System.arraycopy(packageValue, 0, totalValue1, 0, 20);
        System.arraycopy(packageValue, 20, totalValue2, 0, 20);
        System.arraycopy(packageValue, 40, totalValue3, 0, packageValue.length - 40);

        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_GS,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_GW, totalValue1, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            MyLog.i(TAG, "");

                            BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_GS,
                                    com.pritaza.jganzhiyun.module.app.Constants.UUID_GW, totalValue2, new BleWriteResponse() {
                                        @Override
                                        public void onResponse(int code) {
                                            if (code == 0) {
                                                MyLog.i(TAG, "");

                                                BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_GS,
                                                        com.pritaza.jganzhiyun.module.app.Constants.UUID_GW, totalValue3, new BleWriteResponse() {
                                                            @Override
                                                            public void onResponse(int code) {
                                                                if (code == 0) {
                                                                    MyLog.i(TAG, "");

                                                                }
                                                            }
                                                        });
                                            }
                                        }
                                    });
                        }
                    }
                });
    }

    public static void setGpsLockTime() {
        byte[] data1 = new byte[]{(byte) (0xf1), (byte) (0x1f)};
        byte[] data1_1 = new byte[0];
        byte[] data2 = new byte[]{};
        byte[] all1 = StringUitl.addBytes(data1_1, data2);
        int check = GPRS_AESUtil.Crc16_Ccitt(all1, all1.length);
        byte[] byteCheck = new byte[]{(byte) (check >> 8), (byte) (check)};

        byte[] head = new byte[10];

        byte[] mTime = GPRS_AESUtil.getTimeByte();
        System.arraycopy(mTime, 1, head, 0, 6);
        System.arraycopy("1234".getBytes(), 0, head, 6, 4);

        // Same F1 1F steps, with data2 as the body. The padding rule then fills the plaintext up
        // to the next multiple of 16.
        byte[] all = StringUitl.addBytes(StringUitl.addBytes(byteCheck, head), all1);

        int paddingCount;
        paddingCount = all.length <= 16 ? all.length : all.length % 16;
        paddingCount = 16 - paddingCount;
        byte[] paddingData = new byte[paddingCount];

        String plainHex = StringUitl.byte2hex(StringUitl.addBytes(all, paddingData));
        MyLog.i(TAG, "设置上报时间加密前=" + plainHex);

        byte[] eInfoo = GPRS_AESUtil.Encrypt_gprs(StringUitl.addBytes(all, paddingData));
        byte[] encryptedBody = StringUitl.addBytes(data1_1, eInfoo);

        byte[] Send_data0 = new byte[1];
        Send_data0[0] = (byte) CRC16.SunCheck(encryptedBody, encryptedBody.length);

        byte[] packageValue = StringUitl.addBytes(data1, encryptedBody);
        packageValue = StringUitl.addBytes(packageValue, Send_data0);
        packageValue = StringUitl.addBytes(packageValue, new byte[]{});
        String str1 = StringUitl.byte2hex(packageValue);
        MyLog.i(TAG, "设置上报时间=" + str1);

        byte[] totalValue1 = new byte[20];
        byte[] totalValue2 = new byte[20];
        byte[] totalValue3 = new byte[packageValue.length - 20];
        System.arraycopy(packageValue, 0, totalValue1, 0, 20);
        System.arraycopy(packageValue, 20, totalValue2, 0, 20);
        System.arraycopy(packageValue, 40, totalValue3, 0, packageValue.length - 40);

        // Three chained writes, logged as pieces 1 to 3 of the report-time command.
        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_GS,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_GW, totalValue1, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            MyLog.i(TAG, "设置上报时间指令写入成功1");

                            BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_GS,
                                    com.pritaza.jganzhiyun.module.app.Constants.UUID_GW, totalValue2, new BleWriteResponse() {
                                        @Override
                                        public void onResponse(int code) {
                                            if (code == 0) {
                                                MyLog.i(TAG, "设置上报时间指令写入成功2");

                                                BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_GS,
                                                        com.pritaza.jganzhiyun.module.app.Constants.UUID_GW, totalValue3, new BleWriteResponse() {
                                                            @Override
                                                            public void onResponse(int code) {
                                                                if (code == 0) {
                                                                    MyLog.i(TAG, "设置上报时间指令写入成功3");

                                                                }
                                                            }
                                                        });
                                            }
                                        }
                                    });
                        }
                    }
                });
    }


    public static void setGpsModeLocks() {
        byte[] data1 = new byte[]{(byte) (0xf1), (byte) (0x1f)};
        byte[] data1_1 = new byte[0];
        byte[] data2 = new byte[]{};
        byte[] all1 = StringUitl.addBytes(data1_1, data2);
        int check = GPRS_AESUtil.Crc16_Ccitt(all1, all1.length);
        byte[] byteCheck = new byte[]{(byte) (check >> 8), (byte) (check)};

        byte[] head = new byte[10];

        byte[] mTime = GPRS_AESUtil.getTimeByte();
        System.arraycopy(mTime, 1, head, 0, 6);
        System.arraycopy("1234".getBytes(), 0, head, 6, 4);

        // Same F1 1F build as setGpsLockTime. The plaintext is joined from the CRC, the head and
        // the body before padding.
        byte[] all = StringUitl.addBytes(StringUitl.addBytes(byteCheck, head), all1);

        int paddingCount;
        paddingCount = all.length <= 16 ? all.length : all.length % 16;
        paddingCount = 16 - paddingCount;
        byte[] paddingData = new byte[paddingCount];

        String plainHex = StringUitl.byte2hex(StringUitl.addBytes(all, paddingData));
        MyLog.i(TAG, "" + plainHex);

        byte[] eInfoo = GPRS_AESUtil.Encrypt_gprs(StringUitl.addBytes(all, paddingData));
        byte[] encryptedBody = StringUitl.addBytes(data1_1, eInfoo);


        byte[] Send_data0 = new byte[1];

        Send_data0[0] = (byte) CRC16.SunCheck(encryptedBody, encryptedBody.length);

        byte[] packageValue = StringUitl.addBytes(data1, encryptedBody);
        packageValue = StringUitl.addBytes(packageValue, Send_data0);
        packageValue = StringUitl.addBytes(packageValue, new byte[]{});
        String str1 = StringUitl.byte2hex(packageValue);
        MyLog.i(TAG, "" + str1);

        byte[] totalValue1 = new byte[20];
        // Only two pieces here: 20 bytes, then everything from offset 20, with the second written
        // after the first succeeds.
        byte[] totalValue2 = new byte[packageValue.length - 20];
        System.arraycopy(packageValue, 0, totalValue1, 0, 20);
        System.arraycopy(packageValue, 20, totalValue2, 0, packageValue.length - 20);

        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_GS,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_GW, totalValue1, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            MyLog.i(TAG, "");

                            BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_GS,
                                    com.pritaza.jganzhiyun.module.app.Constants.UUID_GW, totalValue2, new BleWriteResponse() {
                                        @Override
                                        public void onResponse(int code) {
                                            if (code == 0) {
                                                MyLog.i(TAG, "");

                                            }
                                        }
                                    });
                        }
                    }
                });
    }

    public static void setGpsNameLocks() {
        byte[] data1 = new byte[]{(byte) (0xf1), (byte) (0x1f)};
        byte[] data1_1 = new byte[0];
        byte[] data2 = new byte[9];
        byte[] str = new byte[9];
        try {
            str = "".getBytes("US-ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The body is data2, a nine-byte field filled element by element from the US-ASCII bytes
        // of the literal above. It then follows the same CRC, head, padding and SunCheck steps.
        for (int i = 0; i < 9; i++) {
            data2[i] = str[i];
        }
        byte[] all1 = StringUitl.addBytes(data1_1, data2);
        int check = GPRS_AESUtil.Crc16_Ccitt(all1, all1.length);
        byte[] byteCheck = new byte[]{(byte) (check >> 8), (byte) (check)};

        byte[] head = new byte[10];

        byte[] mTime = GPRS_AESUtil.getTimeByte();
        System.arraycopy(mTime, 1, head, 0, 6);
        System.arraycopy("1234".getBytes(), 0, head, 6, 4);

        byte[] all = StringUitl.addBytes(StringUitl.addBytes(byteCheck, head), all1);

        int paddingCount;
        paddingCount = all.length <= 16 ? all.length : all.length % 16;
        paddingCount = 16 - paddingCount;
        byte[] paddingData = new byte[paddingCount];

        String plainHex = StringUitl.byte2hex(StringUitl.addBytes(all, paddingData));
        MyLog.i(TAG, "" + plainHex);

        byte[] eInfoo = GPRS_AESUtil.Encrypt_gprs(StringUitl.addBytes(all, paddingData));
        byte[] encryptedBody = StringUitl.addBytes(data1_1, eInfoo);


        byte[] Send_data0 = new byte[1];

        Send_data0[0] = (byte) CRC16.SunCheck(encryptedBody, encryptedBody.length);

        byte[] packageValue = StringUitl.addBytes(data1, encryptedBody);
        packageValue = StringUitl.addBytes(packageValue, Send_data0);
        packageValue = StringUitl.addBytes(packageValue, new byte[]{});
        String str1 = StringUitl.byte2hex(packageValue);
        MyLog.i(TAG, "" + str1);

        byte[] totalValue1 = new byte[20];
        byte[] totalValue2 = new byte[20];
        byte[] totalValue3 = new byte[packageValue.length - 20];
        System.arraycopy(packageValue, 0, totalValue1, 0, 20);
        System.arraycopy(packageValue, 20, totalValue2, 0, 20);
        System.arraycopy(packageValue, 40, totalValue3, 0, packageValue.length - 40);

        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_GS,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_GW, totalValue1, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            MyLog.i(TAG, "");

                            BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_GS,
                                    com.pritaza.jganzhiyun.module.app.Constants.UUID_GW, totalValue2, new BleWriteResponse() {
                                        @Override
                                        public void onResponse(int code) {
                                            if (code == 0) {
                                                MyLog.i(TAG, "");

                                                BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_GS,
                                                        com.pritaza.jganzhiyun.module.app.Constants.UUID_GW, totalValue3, new BleWriteResponse() {
                                                            @Override
                                                            public void onResponse(int code) {
                                                                if (code == 0) {
                                                                    MyLog.i(TAG, "");

                                                                }
                                                            }
                                                        });
                                            }
                                        }
                                    });
                        }
                    }
                });
    }

    public static void setGpsLocksIP_PORT() {
        byte[] data1 = new byte[]{(byte) (0xf1), (byte) (0x1f)};
        byte[] data1_1 = new byte[0];

        byte[] data2_1 = new byte[15];
        byte[] str21 = new byte[15];
        try {
            str21 = "".getBytes("US-ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The third byte records the string's real length, while the field itself is always 15
        // bytes. Characters after the fifteenth are not copied.
        byte[] data2_0 = new byte[]{0x02, 0x03, (byte) str21.length};
        //地址固定15字节，不足补0
        for (int i = 0; i < 15; i++) {
            // Positions past the string's end are set to 0 explicitly, which keeps the address
            // field at a fixed 15 bytes.
            if (i < str21.length) {
                data2_1[i] = str21[i];
            } else {
                data2_1[i] = 0;
            }
        }

        byte[] data2_02 = StringUitl.addBytes(data2_0, data2_1);

        byte[] data2_2 = new byte[4];
        byte[] str22 = new byte[4];
        try {
            str22 = "8099".getBytes("US-ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The second field is tagged 0x05 and followed by a length byte, then the four ASCII bytes
        // of "8099".
        int length = str22.length;
        byte[] data2_0_1 = new byte[]{0x05, (byte) length};
        for (int i = 0; i < 4; i++) {
            data2_2[i] = str22[i];
        }
        // The body length is fixed at 3 + 15 + 2 + 4 = 24, so the plaintext is 2 + 10 + 24 = 36
        // bytes. 36 % 16 = 4 gives 12 padding bytes and a 48-byte block.
        byte[] all1 = StringUitl.addBytes(data1_1, StringUitl.addBytes(data2_02, StringUitl.addBytes(data2_0_1, data2_2)));
        int check = GPRS_AESUtil.Crc16_Ccitt(all1, all1.length);
        byte[] byteCheck = new byte[]{(byte) (check >> 8), (byte) (check)};

        byte[] head = new byte[10];

        byte[] mTime = GPRS_AESUtil.getTimeByte();
        System.arraycopy(mTime, 1, head, 0, 6);
        System.arraycopy("1234".getBytes(), 0, head, 6, 4);

        byte[] all = StringUitl.addBytes(StringUitl.addBytes(byteCheck, head), all1);

        int paddingCount;
        paddingCount = all.length <= 16 ? all.length : all.length % 16;
        paddingCount = 16 - paddingCount;
        byte[] paddingData = new byte[paddingCount];

        String plainHex = StringUitl.byte2hex(StringUitl.addBytes(all, paddingData));
        MyLog.i(TAG, "" + plainHex);

        byte[] eInfoo = GPRS_AESUtil.Encrypt_gprs(StringUitl.addBytes(all, paddingData));
        byte[] encryptedBody = StringUitl.addBytes(data1_1, eInfoo);

        byte[] Send_data0 = new byte[1];

        Send_data0[0] = (byte) CRC16.SunCheck(encryptedBody, encryptedBody.length);

        byte[] packageValue = StringUitl.addBytes(data1, encryptedBody);
        packageValue = StringUitl.addBytes(packageValue, Send_data0);
        packageValue = StringUitl.addBytes(packageValue, new byte[]{});
        // The frame length is logged before the split, which helps check how much the third piece
        // carries.
        MyLog.i(TAG, "totalValue.length=" + packageValue.length);
        String str1 = StringUitl.byte2hex(packageValue);
        MyLog.i(TAG, "" + str1);

        byte[] totalValue1 = new byte[20];
        byte[] totalValue2 = new byte[20];
        byte[] totalValue3 = new byte[packageValue.length - 40];
        System.arraycopy(packageValue, 0, totalValue1, 0, 20);
        System.arraycopy(packageValue, 20, totalValue2, 0, 20);
        System.arraycopy(packageValue, 40, totalValue3, 0, packageValue.length - 40);

        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_GS,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_GW, totalValue1, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            MyLog.i(TAG, "修改IP指令写入成功1");

                            BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_GS,
                                    com.pritaza.jganzhiyun.module.app.Constants.UUID_GW, totalValue2, new BleWriteResponse() {
                                        @Override
                                        public void onResponse(int code) {
                                            if (code == 0) {
                                                MyLog.i(TAG, "修改IP指令写入成功2");
                                                BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_GS,
                                                        com.pritaza.jganzhiyun.module.app.Constants.UUID_GW, totalValue3, new BleWriteResponse() {
                                                            @Override
                                                            public void onResponse(int code) {
                                                                if (code == 0) {
                                                                    MyLog.i(TAG, "修改IP指令写入成功3");
                                                                }
                                                            }
                                                        });
                                            }
                                        }
                                    });
                        }
                    }
                });
    }


    public static void setGpsConnectLocks() {
        byte[] data1 = new byte[]{(byte) (0xf1), (byte) (0x1f)};
        byte[] data1_1 = new byte[0];
        byte[] data2 = new byte[]{};
        byte[] all1 = StringUitl.addBytes(data1_1, data2);
        int check = GPRS_AESUtil.Crc16_Ccitt(all1, all1.length);
        byte[] byteCheck = new byte[]{(byte) (check >> 8), (byte) (check)};

        byte[] head = new byte[10];

        byte[] mTime = GPRS_AESUtil.getTimeByte();
        System.arraycopy(mTime, 1, head, 0, 6);
        System.arraycopy("1234".getBytes(), 0, head, 6, 4);

        // Same F1 1F build with data2 as the body. It is sent in three chained writes, each logged
        // on success.
        byte[] all = StringUitl.addBytes(StringUitl.addBytes(byteCheck, head), all1);

        int paddingCount;
        paddingCount = all.length <= 16 ? all.length : all.length % 16;
        paddingCount = 16 - paddingCount;
        byte[] paddingData = new byte[paddingCount];

        String plainHex = StringUitl.byte2hex(StringUitl.addBytes(all, paddingData));
        MyLog.i(TAG, "设置连接方式加密前=" + plainHex);

        byte[] eInfoo = GPRS_AESUtil.Encrypt_gprs(StringUitl.addBytes(all, paddingData));
        byte[] encryptedBody = StringUitl.addBytes(data1_1, eInfoo);


        byte[] Send_data0 = new byte[1];

        Send_data0[0] = (byte) CRC16.SunCheck(encryptedBody, encryptedBody.length);

        byte[] packageValue = StringUitl.addBytes(data1, encryptedBody);
        packageValue = StringUitl.addBytes(packageValue, Send_data0);
        packageValue = StringUitl.addBytes(packageValue, new byte[]{});
        String str1 = StringUitl.byte2hex(packageValue);
        MyLog.i(TAG, "设置连接方式=" + str1);

        byte[] totalValue1 = new byte[20];
        byte[] totalValue2 = new byte[20];
        byte[] totalValue3 = new byte[packageValue.length - 20];
        System.arraycopy(packageValue, 0, totalValue1, 0, 20);
        System.arraycopy(packageValue, 20, totalValue2, 0, 20);
        System.arraycopy(packageValue, 40, totalValue3, 0, packageValue.length - 40);

        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_GS,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_GW, totalValue1, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            MyLog.i(TAG, "设置连接方式指令写入成功1");

                            BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_GS,
                                    com.pritaza.jganzhiyun.module.app.Constants.UUID_GW, totalValue2, new BleWriteResponse() {
                                        @Override
                                        public void onResponse(int code) {
                                            if (code == 0) {
                                                MyLog.i(TAG, "设置连接方式指令写入成功2");
                                                BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_GS,
                                                        com.pritaza.jganzhiyun.module.app.Constants.UUID_GW, totalValue3, new BleWriteResponse() {
                                                            @Override
                                                            public void onResponse(int code) {
                                                                if (code == 0) {
                                                                    MyLog.i(TAG, "设置连接方式指令写入成功3");

                                                                }
                                                            }
                                                        });
                                            }
                                        }
                                    });
                        }
                    }
                });
    }


    public static void setGpsClseartLocks() {
        byte[] data1 = new byte[]{(byte) (0xf1), (byte) (0x1f)};
        byte[] data1_1 = new byte[0];
        byte[] data2 = new byte[]{};
        byte[] all1 = StringUitl.addBytes(data1_1, data2);
        int check = GPRS_AESUtil.Crc16_Ccitt(all1, all1.length);
        byte[] byteCheck = new byte[]{(byte) (check >> 8), (byte) (check)};

        byte[] head = new byte[10];

        byte[] mTime = GPRS_AESUtil.getTimeByte();

        System.arraycopy(mTime, 1, head, 0, 6);
        System.arraycopy("1234".getBytes(), 0, head, 6, 4);

        // Same F1 1F build as the other set* commands. It is sent in two chained pieces of 20
        // bytes and the rest.
        byte[] all = StringUitl.addBytes(StringUitl.addBytes(byteCheck, head), all1);

        int paddingCount;
        paddingCount = all.length <= 16 ? all.length : all.length % 16;
        paddingCount = 16 - paddingCount;
        byte[] paddingData = new byte[paddingCount];

        String plainHex = StringUitl.byte2hex(StringUitl.addBytes(all, paddingData));
        MyLog.i(TAG, "清除盲点加密前=" + plainHex);

        byte[] eInfoo = GPRS_AESUtil.Encrypt_gprs(StringUitl.addBytes(all, paddingData));
        byte[] encryptedBody = StringUitl.addBytes(data1_1, eInfoo);


        byte[] Send_data0 = new byte[1];

        Send_data0[0] = (byte) CRC16.SunCheck(encryptedBody, encryptedBody.length);

        byte[] packageValue = StringUitl.addBytes(data1, encryptedBody);
        packageValue = StringUitl.addBytes(packageValue, Send_data0);
        packageValue = StringUitl.addBytes(packageValue, new byte[]{});
        String str1 = StringUitl.byte2hex(packageValue);
        MyLog.i(TAG, "" + str1);

        byte[] totalValue1 = new byte[20];
        byte[] totalValue2 = new byte[packageValue.length - 20];
        System.arraycopy(packageValue, 0, totalValue1, 0, 20);
        System.arraycopy(packageValue, 20, totalValue2, 0, packageValue.length - 20);

        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_GS,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_GW, totalValue1, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            MyLog.i(TAG, "");

                            BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_GS,
                                    com.pritaza.jganzhiyun.module.app.Constants.UUID_GW, totalValue2, new BleWriteResponse() {
                                        @Override
                                        public void onResponse(int code) {
                                            if (code == 0) {
                                                MyLog.i(TAG, "");

                                            }
                                        }
                                    });
                        }
                    }
                });
    }

    public static void openWiredLock(String all) {
        // Converts the caller's hex string to bytes and writes them once to UUID_SLG/UUID_WLG. No
        // framing, checksum or encryption is added here, so the string must already be a complete
        // command.
        byte[] datas = GPRS_AESUtil.hexStringToByteArray(all);
        MyLog.i(TAG, "" + StringUitl.byte2hex(datas));
        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_SLG,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_WLG, datas, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            MyLog.i(TAG, "有线锁开锁指令写入成功");
                        }
                    }
                });
    }

    public static void readLockStatus() {

        // command is the join of the arrays shown. It is written once to the same
        // UUID_SLG/UUID_WLG pair as openWiredLock.
        byte[] command = StringUitl.addBytes(StringUitl.addBytes(new byte[]{}, new byte[]{}), new byte[]{});

        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_SLG,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_WLG, command, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            MyLog.i(TAG, "");
                        }
                    }
                });
    }


    public static byte[] checkXHYNbLock(byte[] data) {
        //初始密钥
        byte[] key_initPWD = new byte[16];
        // AES.Encrypt of Constants.randomBytes under key_initPWD gives pwd. pwd must be at least
        // 15 bytes long, because the nonce below reads index 14.
        byte[] pwd = AES.Encrypt(StringUitl.addBytes(Constants.randomBytes, new byte[]{}), key_initPWD);
        MyLog.i(TAG, "pwdBytes" + StringUitl.byte2hex(pwd));
        // Twelve bytes of pwd, taken in the order 8, 7, 11, 5, 2, 10, 4, 14, 0, 6, 13, 9, form the
        // CCM nonce. openXHYNbLock derives its nonce the same way, so the two must change
        // together.
        byte byteNonce[] = new byte[]{pwd[8], pwd[7], pwd[11],
                pwd[5], pwd[2], pwd[10],
                pwd[4], pwd[14], pwd[0],
                pwd[6], pwd[13], pwd[9]};


        MyLog.i(TAG, "byteNonce" + StringUitl.byte2hex(byteNonce));
        // Returns whatever AES.DecryptCCM yields for data under the same key and the derived
        // nonce. Nothing is written to the device here.
        byte[] decoded = AES.DecryptCCM(data, key_initPWD, byteNonce);
        MyLog.i(TAG, "" + StringUitl.byte2hex(decoded));
        return decoded;
    }


    public static void openXHYNbLock(Context mContext, int isDatabases) {
        byte[] data = StringUitl.addBytes(StringUitl.addBytes(new byte[]{}, new byte[]{}), new byte[]{});
        //初始密钥
        byte[] key_initPWD = new byte[16];
        // Same key and nonce derivation as checkXHYNbLock, based on the current
        // Constants.randomBytes. Both sides therefore use the same nonce for a given value of that
        // field.
        byte[] pwd2 = AES.Encrypt(StringUitl.addBytes(Constants.randomBytes, new byte[]{}), key_initPWD);
        MyLog.i(TAG, "pwdBytes" + StringUitl.byte2hex(pwd2));

        byte[] byteNonce = new byte[]{pwd2[8], pwd2[7], pwd2[11],
                pwd2[5], pwd2[2], pwd2[10],
                pwd2[4], pwd2[14], pwd2[0],
                pwd2[6], pwd2[13], pwd2[9]};
        MyLog.i(TAG, "byteNonce" + StringUitl.byte2hex(byteNonce));

        // data is encrypted with AES.EncryptCCM and written once to UUID_XHYS/UUID_XHYW.
        byte[] en_data = AES.EncryptCCM(data, key_initPWD, byteNonce);
        MyLog.i(TAG, "" + StringUitl.byte2hex(en_data));

        // The callback is a lambda, so BleWriteResponse has one abstract method. On code 0 it
        // sends a local broadcast with the BLE_XHY_READ_LOCK action; any other code only logs.
        BaseApplication.mClient.write(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_XHYS,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_XHYW, en_data, code -> {
                    if (code == 0) {
                        MyLog.i(TAG, "星火云锁开锁指令写入成功");
                        broadcastUpdate("com.example.onlock.application.BLE_XHY_READ_LOCK");
                    } else {
                        MyLog.i(TAG, "");
                    }
                });
    }


    /**
     * 发送广播
     *
     * @param action
     */
    private static void broadcastUpdate(final String action) {
        // LocalBroadcastManager delivers the intent only to receivers registered in this process
        // through the same manager, reached through the application context.
        final Intent intent = new Intent(action);
        // sendBroadcast returns true when at least one registered receiver matched the action.
        // That flag is logged, so a false value shows that no receiver was listening.
        boolean sendBroadcast = LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent);
        MyLog.i(TAG, "" + sendBroadcast);
    }

}
