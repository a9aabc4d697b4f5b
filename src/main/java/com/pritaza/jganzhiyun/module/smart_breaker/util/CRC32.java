/*
 * Computes a standard CRC-32 over the whole array and returns it as four bytes, high byte first.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.util;

/**
 * 帧校验：标准 CRC-32(多项式 0xEDB88320 反序，初值与结果异或 0xFFFFFFFF)，4 字节大端
 */
public class CRC32 {

    public static byte[] getCRC32Values(byte[] data) {
        // Fully qualified because this class shadows the name.
        java.util.zip.CRC32 crc32 = new java.util.zip.CRC32();
        crc32.update(data);
        long value = crc32.getValue();
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }
}
