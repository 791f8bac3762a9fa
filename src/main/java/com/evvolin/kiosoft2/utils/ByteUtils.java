/*
 * Static byte-array helpers for packets: joining and slicing arrays, hex text, the XOR check byte,
 * and reading from a VI reply whether the reader supports encryption.
 */
package com.evvolin.kiosoft2.utils;

public class ByteUtils {

    private ByteUtils() {}

    //按顺序拼接多个字节数组，null视为空数组
    public static byte[] joinByteArray(byte[]... arrays) {
        int length = 0;
        // A null varargs array comes only from an explicit null argument, and it gives an empty
        // result, just like passing no arguments.
        if (arrays == null) {
            return new byte[0];
        }
        // Works in two passes: the sizes are summed first so the result is allocated once, then
        // the arrays are copied in order.
        for (byte[] array : arrays) {
            if (array != null) {
                length += array.length;
            }
        }
        byte[] result = new byte[length];
        int offset = 0;
        for (byte[] array : arrays) {
            if (array != null) {
                System.arraycopy(array, 0, result, offset, array.length);
                offset += array.length;
            }
        }
        return result;
    }

    //截取[from, to)，to不包含
    public static byte[] subByteArray(byte[] a, int from, int to) {
        // Example: for a of length 5, from 1 and to 4 give the 3 bytes a[1] to a[3], and from
        // equal to to gives an empty array.
        if (a == null || from < 0 || to > a.length || from > to) {
            throw new IndexOutOfBoundsException("subByteArray from=" + from + " to=" + to
                    + " length=" + (a == null ? "null" : a.length));
        }
        byte[] result = new byte[to - from];
        System.arraycopy(a, from, result, 0, result.length);
        return result;
    }

    //截取from到末尾
    public static byte[] subByteArray(byte[] a, int from) {
        // A null array passes to 0 to the method above, whose check then throws.
        return subByteArray(a, from, a == null ? 0 : a.length);
    }

    //取第i个字节
    public static byte subByteArrayForByte(byte[] a, int i) {
        // There is no bounds check of its own; a bad index throws ArrayIndexOutOfBoundsException.
        return a[i];
    }

    //内容比较，两个都为null也视为相等
    public static boolean byteArrayEquals(byte[] a, byte[] b) {
        return java.util.Arrays.equals(a, b);
    }

    public static byte[] cloneByteArray(byte[] a) {
        // A shallow clone is a full copy for bytes; null stays null.
        return a == null ? null : a.clone();
    }

    //大写十六进制，无分隔符
    public static String byteArrayToHexString(byte[] a) {
        return byteArrayToHexString(a, "%02X");
    }

    //format作用于每个字节，例如"%02X "
    public static String byteArrayToHexString(byte[] a, String format) {
        if (a == null) {
            return "";
        }
        // The capacity of 3 per byte fits a two-digit format plus one separator.
        StringBuilder sb = new StringBuilder(a.length * 3);
        for (byte b : a) {
            // Masking with 0xFF maps each byte to 0 to 255, so -1 prints as FF instead of a
            // sign-extended value.
            sb.append(String.format(format, b & 0xFF));
        }
        return sb.toString();
    }

    //LRC = 所有给定字节的异或
    public static byte calculateLrc(byte[] a) {
        byte lrc = 0;
        if (a != null) {
            for (byte b : a) {
                // Example: bytes 0x02 and 0x03 give 0x01; an empty or null array gives 0.
                lrc ^= b;
            }
        }
        return lrc;
    }

    //VI回复包：STX(0) 长度(1,2) "VI"(3,4) 数据(5..length-3) LRC ETX
    //数据为Reader的硬件版本号文本。规则：数据首字节为ASCII数字'2'~'9'（第2代及以上硬件）即支持加密；
    //null、包太短（没有数据域）或首字节不是'2'~'9'均返回false
    public static boolean getSupportRSAEncryption(byte[] viReply) {
        // Eight bytes is the shortest reply that holds one data byte: the five header bytes, the
        // data byte, then LRC and ETX.
        if (viReply == null || viReply.length < 8) {
            return false;
        }
        byte first = viReply[5];
        return first >= '2' && first <= '9';
    }
}
