/*
 * Prepares byte frames for a device link. It provides AES encryption and decryption with a fixed
 * 16-byte key in ECB mode without padding, a bitwise CRC-16 over a buffer, and a timestamp built
 * by reading decimal date digits as hex. Encrypt_gprs and Decrypt_gprs build a fresh cipher on
 * each call and return null on any failure. main assembles and checksums a sample frame with
 * helpers from StringUitl and CRC16.
 */
package com.pritaza.jganzhiyun.util;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class GPRS_AESUtil {
    // 密钥
    private static final String gprskey = "1234567890123456";

    /*
     * 加密
     */
    public static byte[] Encrypt_gprs(byte[] cleartext) {
        try {
            byte[] raw = gprskey.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            // With NoPadding the input length must be a multiple of 16 bytes, so frames must be
            // padded to that length beforehand. Otherwise doFinal throws
            // IllegalBlockSizeException, which is caught below, and null is returned.
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");//算法/模式/补码方式；全0--NoPadding；
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            return cipher.doFinal(cleartext);
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
     * 解密
     */
    public static byte[] Decrypt_gprs(byte[] encrypted1) {
        try {
            byte[] raw = gprskey.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");//算法/模式/补码方式；全0--NoPadding；
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            // Any decryption failure, including input whose length is not a multiple of 16, is
            // printed and returned as null, the same as a setup failure in the outer catch.
            try {
                return cipher.doFinal(encrypted1);
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }
        } catch (Exception ex) {
            System.out.println(ex.toString());
            return null;
        }
    }

    // crc16 CCITT generator polynomial   值0x1021
    public static int Crc16_Ccitt(byte[] ptr, int len) {
        int i;
        int j;
        int val1;//校验数据的某一位 如当为1时transit为1
        int transit;//校验数据的某一位二进制累计结果
        int polynomial = 0x1021;//生成项
        int crc = 0xffff;//确定初值 16位
        for (i = 0; i < len; i++) {
            for (j = 0; j < 8; j++) {
                // The & 1 isolates a single bit, so sign extension of negative bytes does not
                // affect the result.
                val1 = ((ptr[i] >> (7 - j)) & 1) == 1 ? 1 : 0;
                transit = ((crc >> 15) & 1) == 1 ? 1 : 0;
                // Masking after the shift keeps crc within 0..0xffff, so bit 15 stays the top bit
                // on the next step.
                crc = (crc << 1) & 0xffff;    //crc 左移一位
                //判断第i字节第j位上的数值与crc的最高位是否相同（异或）
                if ((val1 ^ transit) == 1) {
                    crc = crc ^ polynomial;
                }
            }
        }
        return (crc);
    }

    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        // Each pair of characters becomes one byte, high digit first; for example, "1A" gives
        // 0x1A.
        byte[] data = new byte[len / 2];
        try {
            for (int i = 0; i < len; i += 2) {
                data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                        + Character.digit(s.charAt(i + 1), 16));
            }
        } catch (Exception e) {
            Log.d("debug", "Argument(s) for hexStringToByteArray(String s)"
                    + "was not a hex string");
        }
        return data;
    }

    /*
     * 获取当前时间字节（yyyyMMddHHmmss）— 时间校准
     */
    public static byte[] getTimeByte() {
        byte[] time_bytes = new byte[7];
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String nowdate = format.format(date);
        // The 14 decimal digits are parsed as hex, so each two-digit field becomes one byte whose
        // hex form equals the decimal digits (minutes "59" give 0x59). The 7 bytes are century,
        // year, month, day, hour, minute and second.
        byte[] nowdatebyte = hexStringToByteArray(nowdate);
        time_bytes[0] = nowdatebyte[0];
        time_bytes[1] = nowdatebyte[1];
        time_bytes[2] = nowdatebyte[2];
        time_bytes[3] = nowdatebyte[3];
        time_bytes[4] = nowdatebyte[4];
        time_bytes[5] = nowdatebyte[5];
        time_bytes[6] = nowdatebyte[6];
        return time_bytes;
    }

    public static void main(String[] args) {
        byte[] SendDate1 = StringUitl.addBytes(new byte[]{(byte) 0xf1, 0x05}, new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00,
                0X00, 0X00, 0X00, 0X00, 0X00, 0X00
                , 0X00
        });
        int crc_value = CRC16.Make_CRC(SendDate1);
        // The frame is 0xf1, 0x05 followed by 17 zero bytes. Only the low 8 bits of the
        // CRC16.Make_CRC result are appended, since the cast to byte drops the rest.
        byte by_crc = (byte) crc_value;//crc校验值
        byte[] Send_order = StringUitl.addBytes(SendDate1, new byte[]{by_crc}); //加密前指令数据
        System.out.println("crc  " + crc_value + "----" + StringUitl.byte2hex(new byte[]{by_crc}));
        System.out.println("status ----" + StringUitl.byte2hex(Send_order));
    }
}
