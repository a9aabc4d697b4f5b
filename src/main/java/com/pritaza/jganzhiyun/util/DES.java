/*
 * Symmetric encrypt and decrypt helpers that all lead to one private method, which builds a
 * DES/ECB/PKCS5 cipher on each call. A failure is logged and reported as a null return instead of
 * being thrown, so every caller must check for null.
 */
package com.pritaza.jganzhiyun.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES/ECB/PKCS5Padding。密文比明文多一个填充块：调用方把这 8 字节留存，
 * 解密锁的回复时接在密文后面一起传入。
 * encrypt/decrypt 与 encrypts/decrypts 使用两把固定密钥，其余方法使用调用方给的密钥。
 */
public class DES {
    private static final String TAG = DES.class.getSimpleName();
    /** 锁与钥匙的固定密钥不在代码中，此处为占位值，需替换为真实密钥 */
    private static final byte[] LOCK_KEY = "CHANGEME".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] APP_KEY = "CHANGEME".getBytes(StandardCharsets.US_ASCII);

    public static byte[] encrypt(byte[] data) {
        return des(Cipher.ENCRYPT_MODE, data, LOCK_KEY);
    }

    public static byte[] decrypt(byte[] data) {
        return des(Cipher.DECRYPT_MODE, data, LOCK_KEY);
    }

    public static byte[] encrypts(byte[] data) {
        return des(Cipher.ENCRYPT_MODE, data, APP_KEY);
    }

    public static byte[] decrypts(byte[] data) {
        return des(Cipher.DECRYPT_MODE, data, APP_KEY);
    }

    public static byte[] encryptss(byte[] data, byte[] key) {
        return des(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decryptss(byte[] data, byte[] key) {
        return des(Cipher.DECRYPT_MODE, data, key);
    }

    public static byte[] encryptT(byte[] data, byte[] key) {
        // Does the same as encryptss.
        return des(Cipher.ENCRYPT_MODE, data, key);
    }

    private static byte[] des(int mode, byte[] data, byte[] key) {
        try {
            // A new Cipher is made on each call, so callers share no cipher state.
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // DES takes an 8-byte key; if the provider rejects the key, init throws and the method
            // returns null.
            cipher.init(mode, new SecretKeySpec(key, "DES"));
            // With PKCS5 padding, 8 bytes encrypt to 16 and 16 bytes to 24. Decrypting input whose
            // length is not a multiple of 8, or whose last block does not unpad, throws and
            // returns null.
            return cipher.doFinal(data);
        } catch (Exception e) {
            MyLog.e(TAG, "DES: " + e);
            return null;
        }
    }
}
