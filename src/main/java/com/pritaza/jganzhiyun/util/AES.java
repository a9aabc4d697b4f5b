/*
 * Wraps javax.crypto AES for two schemes. Encrypt and Decrypt run single-block ECB with no
 * padding, so input must be a whole number of 16-byte blocks. EncryptCCM and DecryptCCM build CCM
 * by hand from the forward block function: ctr encrypts with counters starting at 1, cbcMac
 * computes a tag over the plaintext, and the keystream block of counter 0 masks the first four tag
 * bytes. Each public method logs any exception and returns null, so callers must check for null.
 */
package com.pritaza.jganzhiyun.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128：锁指令用 ECB、不填充的 16 字节分组；星火云锁用 CCM(12 字节 nonce，4 字节 MIC)。
 */
public class AES {
    private static final String TAG = AES.class.getSimpleName();
    /** 锁的默认密钥不在代码中，此处为占位值，需替换为真实密钥 */
    private static final byte[] KEY = "YOUR_AES_KEY_16B".getBytes(StandardCharsets.US_ASCII);
    /**
     * Also feeds the M field of the B0 flags in cbcMac: (4 - 2) / 2 = 1, shifted into bits 3 to 5.
     */
    private static final int CCM_TAG_LENGTH = 4;

    public static byte[] Encrypt(byte[] data) {
        return Encrypt(data, KEY);
    }

    /**
     * Decryption is available only with the built-in key. Encryption also has an overload that
     * takes a key.
     */
    public static byte[] Decrypt(byte[] data) {
        return ecb(Cipher.DECRYPT_MODE, data, KEY);
    }

    public static byte[] Encrypt(byte[] data, byte[] key) {
        return ecb(Cipher.ENCRYPT_MODE, data, key);
    }

    private static byte[] ecb(int mode, byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            // With NoPadding, input that is not a multiple of 16 bytes, for example 20 bytes,
            // throws IllegalBlockSizeException and ends up returning null.
            return cipher.doFinal(data);
        } catch (Exception e) {
            MyLog.e(TAG, "AES: " + e);
            return null;
        }
    }

    /**
     * AES-CCM 加密，返回密文 + MIC
     */
    public static byte[] EncryptCCM(byte[] data, byte[] key, byte[] nonce) {
        try {
            Cipher aes = ccmCipher(key);
            // Encrypts first, then computes the tag over the original plaintext, which is the
            // order CCM defines.
            byte[] out = ctr(aes, nonce, data);
            byte[] tag = cbcMac(aes, nonce, data);
            // Counter 0 is reserved for masking the tag. ctr starts at counter 1, so the keystream
            // is never reused.
            byte[] s0 = aes.doFinal(counter(nonce, 0));
            for (int i = 0; i < CCM_TAG_LENGTH; i++) {
                tag[i] ^= s0[i];
            }
            // The output is always the input length plus 4: a 20-byte message becomes 24 bytes,
            // with the masked tag at the end.
            byte[] result = new byte[out.length + CCM_TAG_LENGTH];
            System.arraycopy(out, 0, result, 0, out.length);
            System.arraycopy(tag, 0, result, out.length, CCM_TAG_LENGTH);
            return result;
        } catch (Exception e) {
            MyLog.e(TAG, "EncryptCCM: " + e);
            return null;
        }
    }

    /**
     * AES-CCM 解密，MIC 校验不通过时返回 null
     */
    public static byte[] DecryptCCM(byte[] data, byte[] key, byte[] nonce) {
        try {
            // Input shorter than the tag returns null. Exactly 4 bytes yields an empty plaintext,
            // checked against the MAC of B0 alone.
            if (data.length < CCM_TAG_LENGTH) {
                return null;
            }
            Cipher aes = ccmCipher(key);
            byte[] cipherText = new byte[data.length - CCM_TAG_LENGTH];
            System.arraycopy(data, 0, cipherText, 0, cipherText.length);
            // CTR decryption is the same XOR as encryption. The plaintext is recovered first so
            // that its MAC can be computed again.
            byte[] plain = ctr(aes, nonce, cipherText);
            byte[] tag = cbcMac(aes, nonce, plain);
            byte[] s0 = aes.doFinal(counter(nonce, 0));
            byte[] expected = new byte[CCM_TAG_LENGTH];
            byte[] received = new byte[CCM_TAG_LENGTH];
            for (int i = 0; i < CCM_TAG_LENGTH; i++) {
                expected[i] = (byte) (tag[i] ^ s0[i]);
                received[i] = data[cipherText.length + i];
            }
            // MessageDigest.isEqual compares all four bytes without stopping at the first
            // mismatch. The plaintext is returned only when the tags match.
            return MessageDigest.isEqual(expected, received) ? plain : null;
        } catch (Exception e) {
            MyLog.e(TAG, "DecryptCCM: " + e);
            return null;
        }
    }

    private static Cipher ccmCipher(byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        // CTR and CBC-MAC use only the forward block function, so ENCRYPT_MODE is correct for
        // DecryptCCM too. Each doFinal resets the cipher, which lets one instance encrypt many
        // blocks.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher;
    }

    /** 计数块 A_i = flags(L-1) | nonce | i，L = 15 - nonce 长度 */
    private static byte[] counter(byte[] nonce, int i) {
        byte[] block = new byte[16];
        // For a 12-byte nonce this writes 2, which is L - 1 with L = 3.
        block[0] = (byte) (14 - nonce.length);
        System.arraycopy(nonce, 0, block, 1, nonce.length);
        // Writes i big-endian into the last L bytes. With a 12-byte nonce these are bytes 13 to
        // 15, so i = 300 gives 0x00 0x01 0x2C.
        for (int k = 15; k > nonce.length; k--) {
            block[k] = (byte) i;
            i >>>= 8;
        }
        return block;
    }

    private static byte[] ctr(Cipher aes, byte[] nonce, byte[] in) throws Exception {
        byte[] out = new byte[in.length];
        // One counter per 16-byte block, starting at 1. A 20-byte input uses counter 1 for bytes 0
        // to 15, and the first 4 keystream bytes of counter 2 for the rest.
        for (int off = 0, i = 1; off < in.length; off += 16, i++) {
            byte[] s = aes.doFinal(counter(nonce, i));
            for (int k = 0; k < 16 && off + k < in.length; k++) {
                out[off + k] = (byte) (in[off + k] ^ s[k]);
            }
        }
        return out;
    }

    /** 无附加数据的 CBC-MAC：B0 = flags | nonce | 明文长度 */
    private static byte[] cbcMac(Cipher aes, byte[] nonce, byte[] plain) throws Exception {
        // B0 reuses the counter layout with the plaintext length in place of the counter. A
        // 20-byte message puts 20 in the last byte.
        byte[] b0 = counter(nonce, plain.length);
        // No associated data bit, tag field 1 and L - 1 = 2 give 0x0A for a 12-byte nonce.
        b0[0] = (byte) ((((CCM_TAG_LENGTH - 2) / 2) << 3) | (14 - nonce.length));
        byte[] x = aes.doFinal(b0);
        for (int off = 0; off < plain.length; off += 16) {
            // A short last block XORs only the bytes present, which matches zero padding. Empty
            // plaintext leaves the MAC as the encryption of B0.
            for (int k = 0; k < 16 && off + k < plain.length; k++) {
                x[k] ^= plain[off + k];
            }
            x = aes.doFinal(x);
        }
        // Returns all 16 bytes. Both callers use only the first four.
        return x;
    }
}
