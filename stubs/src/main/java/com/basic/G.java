// Stand-in for the Xiongmai camera SDK's com.basic.G (vendor library, not served by any registry):
// the SDK's conversion helpers, written out here. SDK structs are plain classes whose non-static
// fields are named st_<n>_<name>; they are packed little-endian in the order of <n> (byte,
// short, int, long, their arrays, nested structs and arrays of structs; arrays must be allocated).
package com.basic;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class G {

    /** The text up to the first 0 byte, read as UTF-8; "" for null. */
    public static String ToString(byte[] data) {
        if (data == null) return "";
        int len = 0;
        while (len < data.length && data[len] != 0) len++;
        return new String(data, 0, len, StandardCharsets.UTF_8);
    }

    /** Copies src into the start of dst and zeroes the rest of dst. */
    public static void SetValue(byte[] dst, byte[] src) {
        if (dst == null) return;
        int n = src == null ? 0 : Math.min(dst.length, src.length);
        if (n > 0) System.arraycopy(src, 0, dst, 0, n);
        for (int i = n; i < dst.length; i++) dst[i] = 0;
    }

    public static byte[] ObjToBytes(Object struct) {
        ByteBuffer out = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
        out = write(out, struct);
        byte[] bytes = new byte[out.position()];
        out.flip();
        out.get(bytes);
        return bytes;
    }

    /** Fills struct from data starting at offset; returns the number of bytes read. */
    public static int BytesToObj(Object struct, byte[] data, int offset) {
        ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        in.position(offset);
        read(in, struct);
        return in.position() - offset;
    }

    private static List<Field> fields(Class<?> cls) {
        List<Field> list = new ArrayList<>();
        for (Field f : cls.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && f.getName().matches("st_\\d+_.*")) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        Collections.sort(list, (a, b) -> Integer.compare(index(a), index(b)));
        return list;
    }

    private static int index(Field f) {
        return Integer.parseInt(f.getName().substring(3, f.getName().indexOf('_', 3)));
    }

    private static ByteBuffer ensure(ByteBuffer out, int more) {
        if (out.remaining() >= more) return out;
        ByteBuffer bigger = ByteBuffer.allocate((out.capacity() + more) * 2).order(ByteOrder.LITTLE_ENDIAN);
        out.flip();
        bigger.put(out);
        return bigger;
    }

    private static ByteBuffer write(ByteBuffer out, Object value) {
        if (value instanceof Byte) return ensure(out, 1).put((Byte) value);
        if (value instanceof Short) return ensure(out, 2).putShort((Short) value);
        if (value instanceof Integer) return ensure(out, 4).putInt((Integer) value);
        if (value instanceof Long) return ensure(out, 8).putLong((Long) value);
        if (value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) out = write(out, Array.get(value, i));
            return out;
        }
        try {
            for (Field f : fields(value.getClass())) out = write(out, f.get(value));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    private static Object read(ByteBuffer in, Object value) {
        if (value instanceof Byte) return in.get();
        if (value instanceof Short) return in.getShort();
        if (value instanceof Integer) return in.getInt();
        if (value instanceof Long) return in.getLong();
        if (value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) Array.set(value, i, read(in, Array.get(value, i)));
            return value;
        }
        try {
            for (Field f : fields(value.getClass())) f.set(value, read(in, f.get(value)));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return value;
    }
}
