/*
 * RC4 keystream generation and XOR. The two-argument HloveyRC4 runs key scheduling, then XORs the
 * data with the stream. The length-only form gets the bare keystream by encrypting zeros, and
 * getResult can later XOR that stream onto data.
 */
package com.pritaza.jganzhiyun.util;

/**
 * RC4 流密码
 */
public class RC4 {

    /**
     * 用 key 生成 len 字节的 RC4 密钥流
     */
    public static byte[] HloveyRC4(byte[] key, int len) {
        // XOR with zero bytes leaves the keystream itself.
        return HloveyRC4(new byte[len], key);
    }

    /**
     * 用 key 对 data 做 RC4 加/解密
     */
    public static byte[] HloveyRC4(byte[] data, byte[] key) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            // Key bytes repeat cyclically; an empty key makes i % 0 throw ArithmeticException.
            j = (j + s[i] + (key[i % key.length] & 0xFF)) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int k = 0, i = 0, j = 0; k < data.length; k++) {
            i = (i + 1) & 0xFF;
            j = (j + s[i]) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            // Encrypting and decrypting are the same operation, because XOR with the same stream
            // twice restores the input.
            out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xFF]);
        }
        return out;
    }

    /**
     * data 与密钥流逐字节异或
     */
    public static byte[] getResult(byte[] data, byte[] keyStream) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // The stream wraps when it is shorter than the data, so a 4-byte stream reuses its
            // bytes every 4 positions. An empty stream throws ArithmeticException.
            out[i] = (byte) (data[i] ^ keyStream[i % keyStream.length]);
        }
        return out;
    }
}
