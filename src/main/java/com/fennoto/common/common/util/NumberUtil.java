/*
 * Converts between numbers and fixed-width big-endian byte fields, copies and pads byte arrays,
 * and reads zero-terminated strings. It also formats prices and volumes for display, and parses
 * text into numbers with a fallback value.
 */
package com.fennoto.common.common.util;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

/**
 * Byte helpers for the wire format (big-endian for int, float and double) and number formatting
 * for display.
 */
public class NumberUtil {

    /**
     * int 转为 len 个字节（1、2、4），高位在前
     */
    public static byte[] intToByteArray(int value, int len) {
        byte[] b = new byte[len];
        for (int i = 0; i < len; i++) {
            // For example, 0x1234 with len 2 gives {0x12, 0x34}; any bytes above len are dropped.
            b[i] = (byte) (value >> (8 * (len - 1 - i)));
        }
        return b;
    }

    /**
     * 读取 len 个字节（高位在前）为 int：4 字节有符号，1、2 字节无符号
     */
    public static int byteArrayToInt(byte[] b, int offset, int len) {
        int value = 0;
        for (int i = 0; i < len; i++) {
            // Masking with 0xff stops sign extension, so 1- and 2-byte values come out unsigned
            // ({0xFF, 0xFE} gives 65534); with 4 bytes the top byte reaches the sign bit.
            value = (value << 8) | (b[offset + i] & 0xff);
        }
        return value;
    }

    /**
     * 读取 4 字节 float（高位在前）
     */
    public static float byteToFloat(byte[] b, int offset) {
        // The 4 bytes are read as an int and their bits are taken as an IEEE float.
        return Float.intBitsToFloat(byteArrayToInt(b, offset, 4));
    }

    /**
     * double 转为 8 字节，高位在前
     */
    public static byte[] doubleToByte(double value) {
        long bits = Double.doubleToLongBits(value);
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) {
            // This is the same high-byte-first layout as intToByteArray, over the 64 bits of the
            // double.
            b[i] = (byte) (bits >> (8 * (7 - i)));
        }
        return b;
    }

    /**
     * 把 src 整个复制到 dest 的 destPos 处
     */
    public static void arrayCopy(byte[] src, byte[] dest, int destPos) {
        System.arraycopy(src, 0, dest, destPos, src.length);
    }

    /**
     * 从 src 的 srcPos 处取 dest.length 个字节填满 dest
     */
    public static void subArray(byte[] src, byte[] dest, int srcPos) {
        System.arraycopy(src, srcPos, dest, 0, dest.length);
    }

    /**
     * 截断或以 0 补足到 len 个字节
     */
    public static byte[] fillBytesByZero(byte[] src, int len) {
        // Arrays.copyOf pads with zero bytes when len is larger than src and cuts the array when
        // len is smaller.
        return Arrays.copyOf(src, len);
    }

    /**
     * 字节倒序
     */
    public static byte[] reverseBytes(byte[] src) {
        byte[] b = new byte[src.length];
        for (int i = 0; i < src.length; i++) {
            b[i] = src[src.length - 1 - i];
        }
        return b;
    }

    /**
     * 读取定长字符串，遇到第一个 0 字节结束
     */
    public static String byteToString(byte[] b, int offset, int len, String charsetName) {
        int end = offset;
        // The string ends at the first zero byte or at offset+len, whichever comes first, so a
        // field that is full has no terminator.
        while (end < offset + len && b[end] != 0) {
            end++;
        }
        return new String(b, offset, end - offset, Charset.forName(charsetName));
    }

    /**
     * 保留 len 位小数（四舍五入）
     */
    public static String decimalFormat(double value, int len) {
        // Formatter rounds half up, so 2.5 with len 0 gives "3"; Locale.US keeps '.' as the
        // decimal point.
        return String.format(Locale.US, "%." + len + "f", value);
    }

    /**
     * 成交量/额显示：unit 为 true 时按语言换算为 万/亿（繁体 萬/億，英文 K/M/B），保留两位小数
     */
    public static String volumeFormat(double value, int language, boolean unit) {
        double abs = Math.abs(value);
        if (unit) {
            // Language 0 uses K/M/B at powers of 1000; any other language uses 万/亿 at 1e4 and 1e8,
            // with the traditional forms for language 2. For example, 123456789 with language 1
            // gives "1.23亿".
            if (language == 0) {
                if (abs >= 1e9) {
                    return decimalFormat(value / 1e9, 2) + "B";
                } else if (abs >= 1e6) {
                    return decimalFormat(value / 1e6, 2) + "M";
                } else if (abs >= 1e3) {
                    return decimalFormat(value / 1e3, 2) + "K";
                }
            } else {
                if (abs >= 1e8) {
                    return decimalFormat(value / 1e8, 2) + (language == 2 ? "億" : "亿");
                } else if (abs >= 1e4) {
                    return decimalFormat(value / 1e4, 2) + (language == 2 ? "萬" : "万");
                }
            }
        }
        // Values below the smallest unit, or any value when unit is false, are rounded to a whole
        // number.
        return decimalFormat(value, 0);
    }

    /**
     * 去掉小数点后末尾的 0（及多余的小数点），保留其后的单位
     */
    public static String backPointZero(String value) {
        int point = value.indexOf('.');
        if (point < 0) {
            return value;
        }
        int end = point + 1;
        // Only the digits after the point are trimmed, and any suffix after them is kept, so
        // "12.300万" becomes "12.3万" and "5.00K" becomes "5K".
        while (end < value.length() && Character.isDigit(value.charAt(end))) {
            end++;
        }
        int cut = end;
        while (cut > point + 1 && value.charAt(cut - 1) == '0') {
            cut--;
        }
        if (cut == point + 1) {
            cut = point;
        }
        return value.substring(0, cut) + value.substring(end);
    }

    /**
     * 字符串转 double，无法转换时返回 defaultValue
     */
    public static double getDouble(String value, double defaultValue) {
        try {
            // Null input throws NullPointerException at trim and bad text throws
            // NumberFormatException; catching RuntimeException covers both.
            return Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /**
     * 字符串按 radix 进制转 int，无法转换时返回 defaultValue
     */
    public static int getInt(String value, int defaultValue, int radix) {
        try {
            return Integer.parseInt(value.trim(), radix);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
