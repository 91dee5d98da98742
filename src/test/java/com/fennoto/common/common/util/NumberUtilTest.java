/*
 * Pins down NumberUtil's wire rules. Ints are written big-endian. Four bytes read back as a signed
 * int, while two bytes read back unsigned. Floats travel as int bits. A string is read by offset
 * and length from a zero-padded buffer, with the padding dropped. Volumes are formatted in 万 with
 * trailing zeros removed.
 */
package com.fennoto.common.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberUtilTest {
    @Test
    public void wireRules() {
        byte[] b = NumberUtil.intToByteArray(0x01020304, 4);
        assertEquals(1, b[0]);
        assertEquals(0x01020304, NumberUtil.byteArrayToInt(b, 0, 4));
        assertEquals(-1, NumberUtil.byteArrayToInt(new byte[] {-1, -1, -1, -1}, 0, 4));
        assertEquals(65535, NumberUtil.byteArrayToInt(NumberUtil.intToByteArray(-1, 2), 0, 2));
        assertEquals(1.5f, NumberUtil.byteToFloat(NumberUtil.intToByteArray(Float.floatToIntBits(1.5f), 4), 0), 0);
        // As an IEEE double, 0.01 starts with byte 0x3f, so this also checks that doubles are
        // written big-endian.
        assertEquals(0x3f, NumberUtil.doubleToByte(0.01)[0]);
        assertEquals("E1", NumberUtil.byteToString(NumberUtil.fillBytesByZero("xE1".getBytes(), 11), 1, 10, "UTF-8"));
        assertEquals("12.5万", NumberUtil.backPointZero(NumberUtil.volumeFormat(125000, 1, true)));
    }
}
