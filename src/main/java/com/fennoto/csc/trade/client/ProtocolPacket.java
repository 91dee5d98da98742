/*
 * Holds one decoded protocol record: page number, type, name, a mark byte and parallel key and
 * value arrays of propCount properties, dumped as text by toString.
 */
package com.fennoto.csc.trade.client;

public class ProtocolPacket {

    /**
     * 页码
     */
    private int pageNum;

    /**
     * 类型
     */
    private String type;

    /**
     * 名称
     */
    private String name;

    /**
     * 标记
     */
    private byte mark;

    /**
     * 属性个数
     */
    private int propCount;

    /**
     * 属性键集合
     */
    private String[] keys;

    /**
     * 属性值集合
     */
    private String[] values;

    public ProtocolPacket() {

    }

    /**
     * Returns a new array of length bytes starting at start, e.g. (b, 2, 3) gives b[2], b[3],
     * b[4]; System.arraycopy throws if the range runs past either array.
     */
    public static final byte[] copyBytes(byte[] bytes, int start, int length) {
        byte[] temBytes = new byte[length];
        System.arraycopy(bytes, start, temBytes, 0, length);
        return temBytes;
    }

    @Override
    public String toString() {
        StringBuffer dumpSB = new StringBuffer();
        dumpSB.append("pagenum:" + pageNum + "\n");
        dumpSB.append("type:" + type + "\n");
        dumpSB.append("name:" + name + "\n");
        dumpSB.append("mark:" + mark + "\n");
        dumpSB.append("props:" + "\n");
        // Index i is read from both keys and values, so propCount must not exceed either array's
        // length.
        for (int i = 0; i < propCount; i++) {
            dumpSB.append("key:" + keys[i] + "    val:" + values[i] + "\n");
        }
        return dumpSB.toString();
    }

}
