/*
 * Checksum helpers over byte frames: a CRC-16 computed bit by bit, an 8-bit additive sum, and a
 * big-endian bytes-to-int conversion.
 */
package com.pritaza.jganzhiyun.util;

/**
 * 校验工具
 */
public class CRC16 {

    /**
     * CRC-16/MODBUS：多项式 0xA001(反序)，初值 0xFFFF。帧中低字节在前。
     */
    public static int Make_CRC(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            // & 0xFF stops sign extension, so a byte of -1 enters as 255 rather than 0xFFFFFFFF.
            crc ^= b & 0xFF;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 0x01) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
        }
        return crc;
    }

    /**
     * 前 len 个字节的累加和(低 8 位)
     */
    public static int SunCheck(byte[] data, int len) {
        int sum = 0;
        // len must not exceed data.length, or an ArrayIndexOutOfBoundsException is thrown.
        for (int i = 0; i < len; i++) {
            sum += data[i] & 0xFF;
        }
        // Example: bytes 0xFF and 0x02 sum to 0x101, and 0x01 is returned.
        return sum & 0xFF;
    }

    /**
     * 大端字节(最多 4 个)转 int
     */
    public static int byte2Int(byte[] b) {
        int value = 0;
        for (byte x : b) {
            // Each byte shifts the earlier ones up 8 bits, so {0x01, 0x02} gives 0x0102 = 258. An
            // empty array gives 0, and past four bytes the oldest bytes are shifted out.
            value = (value << 8) | (x & 0xFF);
        }
        return value;
    }
}
