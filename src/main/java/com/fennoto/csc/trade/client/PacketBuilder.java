/*
 * Builds the binary frames the trade client writes to its socket and holds shared protocol tables.
 * Each frame starts with a 4-byte length and a 2-byte message code. buildLoginPacket RSA-encrypts
 * a fixed 60-byte login block with the public key held here. buildCommandPacket wraps a text
 * command in an inner frame, encrypts that frame with ChannelCipher under a caller-supplied UID,
 * and adds an outer frame. The field-name arrays and error-code arrays are public constants for
 * other classes.
 */
package com.fennoto.csc.trade.client;

import com.fennoto.common.common.util.NumberUtil;
import android.util.Log;

import com.fennoto.common.common.format.NumberUtils;

public class PacketBuilder {

    public static final String[] positionFields = {"SC", "QTY", "QTY_T_1", "QTY_T_2", "QOH", "AP", "PC"};

    public static final String[] orderFields = {"OID", "AID", "DT", "TM", "SC", "OS", "OP", "OQ", "FQ", "OSQ", "OSS", "HT", "OTP", "IB", "MH", "FT"};

    public static final String[] orderCancelFields = {"OID", "AID", "DT", "TM", "SC", "OS", "OP", "FQ", "FE"};

    public static final String[] marketFields = {"ID", "MT", "AT", "AN", "TCA", "LU", "APU", ",MIU", "TS", "CPR", "GST", "GET", "HDS"};

    public static final String[] orderQueryFields = {"OID", "AID", "DT", "TM", "SC", "OS", "OP", "OQ", "FQ", "OSQ", "OSS", "HT", "OTP", "IB", "MH", "FT"};

    public static final String[] orderCancelQueryFields = {"OID", "AID", "DT", "TM", "SC", "OS", "OP", "FQ", "FE"};

    public static final String[] depthFields = {"DT", "TD", "VD", "SC", "QT"};
    public static final String[] tradeFields = {"DT", "TD", "VD", "CC", "AT"};

    public static final String[] accountFields = {
            "accountId",
            "cashBalance",
            "buyCapacity",
            "mortgageValue",
            "creditValue",
            "cashOnHold",
            "totalValue",
            "t1Balance",
            "t2Balance",
            "mortgageLimit"
    };

    /**
     * Holds as many entries as accountFields; the "null" entries are the four-letter string, not a
     * null reference, so compare them with equals.
     */
    public static final String[] accountTags = {
            "null",
            "AB",
            "PP",
            "MV",
            "CL",
            "COH",
            "null",
            "null",
            "null",
            "ME"
    };

    /**
     * Read by buildLoginPacket as hexadecimal text for RsaCipher.setPublicKey; both strings are
     * public and mutable, so a change affects every later login packet.
     */
    public static String rsaModulus = "BB8DAFD0D62ACA2B66D64AB55B100526F0C86D48B25FABDDBF2AB5C6F66732185823A9BE2A6B6C1D1657C42FEAC9770B468D99BDAED0A038B4F3E20D31D721FC0FCA25D9438D5E0698553A932B116170CFA1C4EEC5F5D64BAC14B1ADF9AEE9668547FBD5644DA15AE8B0FA45ECBDF40FFBE5072F0804BCEBA4FD5F444A8C227D";
    public static String rsaExponent = "010001";

    public static final int[] errorCodesPositive = {
            -201, -202, -203, -204, -205, -206, -207, -208, -209, -208
    };

    public static final int[] errorCodesNegative = {
            -1, -2, -3, -4, -5, -6, -7, -8, -9, -10
    };

    /**
     * On an RSA failure the stack trace is printed and output stays null, and that null is still
     * copied into the packet.
     */
    public byte[] buildLoginPacket() {
        byte[] uID = NumberUtil.intToByteArray(134, 4);
        byte[] mID = NumberUtil.intToByteArray(31300, 2);
        byte[] accountId = NumberUtil.fillBytesByZero("asia".getBytes(), 4);
        byte[] rsv2 = NumberUtil.fillBytesByZero(new byte[0], 4);
        byte[] rsv3 = NumberUtil.fillBytesByZero(new byte[0], 24);
        byte[] pass = ChannelCipher.channelKey;
        // Layout of the 0x3c (60) byte plaintext: account bytes at 0, a 4-byte reserved block at
        // 4, a 24-byte reserved block at 8, the channel key from offset 32 and the account bytes
        // again at 56.
        byte[] loginCommand = new byte[0x3c];

        NumberUtil.arrayCopy(accountId, loginCommand, 0);
        NumberUtil.arrayCopy(rsv2, loginCommand, 4);
        NumberUtil.arrayCopy(rsv3, loginCommand, 8);
        NumberUtil.arrayCopy(pass, loginCommand, 32);
        NumberUtil.arrayCopy(accountId, loginCommand, 56);

        RsaCipher cipher = RsaCipher.getInstance();
        byte[] output = null;
        try {
            cipher.setPublicKey(rsaModulus, rsaExponent);
            output = cipher.encrypt(loginCommand);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 134 bytes = 4-byte uID + 2-byte mID + 128 bytes from offset 6 for the cipher text; the
        // uID value written at offset 0 is also 134, the total packet length.
        byte[] resultPacket = new byte[134];

        NumberUtil.arrayCopy(uID, resultPacket, 0);
        NumberUtil.arrayCopy(mID, resultPacket, 4);
        NumberUtil.arrayCopy(output, resultPacket, 6);

        return resultPacket;
    }


    /**
     * Returns null when any step throws, after logging it, so callers must check for null before
     * enqueuing.
     */
    public byte[] buildCommandPacket(byte[] UID, String command) {
        byte[] resultPacket = null;
        try {
            // Inner frame: 4-byte total length, code 51000, 4-byte text length, then the text. For
            // a 3-byte command the array is 13 bytes, with 13 and 3 in the two length fields.
            byte[] commonData = new byte[command.getBytes().length + 10];

            byte[] len = NumberUtil.intToByteArray(commonData.length, 4);
            byte[] ggg = NumberUtil.intToByteArray(51000, 2);
            byte[] commandLength = NumberUtil.intToByteArray(command.getBytes().length, 4);
            byte[] value = command.getBytes();

            NumberUtil.arrayCopy(len, commonData, 0);
            NumberUtil.arrayCopy(ggg, commonData, 4);
            NumberUtil.arrayCopy(commandLength, commonData, 6);
            NumberUtil.arrayCopy(value, commonData, 10);

            // The outer frame is sized after encryption, so it still fits if ChannelCipher returns
            // a different length than it was given.
            byte[] encodedCommonData = ChannelCipher.encrypt(UID, commonData);
            resultPacket = new byte[encodedCommonData.length + 6];

            // Outer length counts its own 6 header bytes: a 20-byte encrypted body gives a 26-byte
            // packet with 26 in its first four bytes.
            len = NumberUtil.intToByteArray(encodedCommonData.length + 6, 4);
            ggg = NumberUtil.intToByteArray(31303, 2);

            NumberUtil.arrayCopy(len, resultPacket, 0);
            NumberUtil.arrayCopy(ggg, resultPacket, 4);
            NumberUtil.arrayCopy(encodedCommonData, resultPacket, 6);
        } catch (Exception e1) {
            Log.e(this.getClass().getName() + "exec commonMakePackage method error ! ", "" + e1);
        }
        return resultPacket;
    }

}
