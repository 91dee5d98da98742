/*
 * Static string helpers that share no state, and none of them calls another. They cover clamped
 * substrings, trimming numeric text while keeping a trailing unit character, adding slashes to
 * eight-digit date strings, stripping spaces and tabs, mapping a value through parallel arrays,
 * checking an E-plus-digits code, and lowercase hex MD5 digests.
 */
package com.fennoto.common.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {
    /**
     * Return subString of string starts from beginIndex to endIndex
     *
     * @param oldString string
     * @param beginIndex start index
     * @param endIndex end index
     * @return String
     */
    public static String subString(String oldString, int beginIndex,
            int endIndex) {
        String newString;
        // A null input gives an empty string, and a beginIndex past the length returns the input
        // unchanged. endIndex is clamped to the length, so ("abcdef", 2, 10) gives "cdef".
        if (oldString == null)
            newString = "";
        else if (oldString.length() >= beginIndex)
            if (oldString.length() <= endIndex)
                newString = oldString.substring(beginIndex, oldString.length());
            else
                newString = oldString.substring(beginIndex, endIndex);
        else
            newString = oldString;
        return newString;
    }

    /**
     * Return subString of string to maxLength
     *
     * @param oldString numeral string
     * @param maxLength max length of string
     * @return string
     */
    public static String subNumber(String oldString, int maxLength) {
        String newString;

        if (oldString == null || oldString.length() == 0) {
            newString = "";
        } else {

            char lastChar = oldString.charAt(oldString.length() - 1);
            String ch = "";
            int chLen = 0;
            // A last character that is neither a digit nor a point is kept as a suffix and
            // appended again after trimming. When its code is above 128 it takes one extra slot
            // from maxLength.
            if (lastChar != '.' && (lastChar < '0' || lastChar > '9')) {
                ch = "" + lastChar;
                chLen = 1;
                if (lastChar > (char) 128)
                    maxLength = maxLength - chLen;
            }

            // The limit drops by the suffix length again, and only digits, signs and the point are
            // copied. The cut applies only once a point has been seen. For example, ("123.456%",
            // 5) gets limit 4, copies "123", then meets the point at index 3, which is not below
            // 3, so the loop stops and the result is "123%".
            if (oldString.length() > maxLength) {
                maxLength = maxLength - chLen;
                StringBuffer sb = new StringBuffer();
                char c;
                boolean posPoint = false;
                for (int i = 0, length = oldString.length(); i < length; i++) {
                    c = oldString.charAt(i);
                    if (!(posPoint && i == maxLength)) {
                        if ((c >= '0' && c <= '9') || c == '-' || c == '+') {
                            sb.append(c);
                        } else if (c == '.') {
                            posPoint = true;
                            if (i < maxLength - 1)
                                sb.append(c);
                            else
                                break;
                        }
                    } else
                        break;
                }

                sb.append(ch);
                newString = sb.toString();
            } else
                newString = oldString;
        }
        return newString;
    }

    public static String formatDate(String dateString, boolean hasYear) {
        String strDate = "";
        try {
            // Null or "0" yields an empty string. Otherwise the first eight characters are read as
            // four, two and two, so "12345678" becomes "1234/56/78", or "56/78" without the year.
            // Shorter input throws, prints a stack trace and returns an empty string.
            if (dateString != null && !"0".equals(dateString.trim())) {
                if (hasYear)
                    strDate = dateString.substring(0, 4) + "/"
                            + dateString.substring(4, 6) + "/"
                            + dateString.substring(6, 8);
                else
                    strDate = dateString.substring(4, 6) + "/"
                            + dateString.substring(6, 8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strDate;
    }

    public static String delBlank(String oldStr) {
        StringBuffer sb = new StringBuffer();
        String tmpStr;
        // Only spaces and tabs are dropped; newlines and other whitespace stay.
        for (int i = 0; i < oldStr.length(); i++) {
            tmpStr = oldStr.substring(i, i + 1);
            if (!tmpStr.equals(" "))
                if (!tmpStr.equals("\t"))
                    sb.append(tmpStr);
        }
        return sb.toString();
    }

    public static String getDisplayValue(CharSequence[] entries,
            CharSequence[] entryValues, String value) {
        if (entries != null
                && entryValues != null
                && (entries.length == entryValues.length)
                && value != null) {
            // The result is the entryValues element at the first index whose entry text equals
            // value. Null arrays, unequal lengths or no match return value as given.
            for (int i = 0; i < entries.length; i++) {
                if (value.equals(entries[i].toString())) {
                    value = entryValues[i].toString();
                    break;
                }
            }
        }
        return value;
    }



    /**
     * 是否為交易股市
     *
     * @param stockNo
     * @return true-交易股市
     *         false-非交易股市
     */
    public static boolean isTradeStock(final String stockNo) {
        if (stockNo == null || stockNo.length() == 0)
            return false;

        if (!stockNo.startsWith("E"))
            return false;

        char _c;
        // The loop starts after the leading "E" and checks only ASCII digits, so a lone "E" passes
        // with no iterations.
        for (int i = 1; i < stockNo.length(); i++) {
            _c = stockNo.charAt(i);
            if (_c < '0' || _c > '9')
                return false;
        }
        return true;
    }

    /**
     * 傳入字串，並回傳MD5加密後的結果
     *
     * @param strMD5只能輸入字串
     * @return String回傳MD5加密後的結果
     *
     *         md5函數
     */
    public static String getMD5Str(String strMD5) {
        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.reset();

            // getBytes uses the platform default charset, so non-ASCII text can hash differently
            // on different devices.
            messageDigest.update(strMD5.getBytes());
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            System.exit(-1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        byte[] byteArray = messageDigest.digest();

        StringBuffer md5StrBuff = new StringBuffer();

        for (int i = 0; i < byteArray.length; i++) {
            // Each byte is masked to 0 to 255 and padded to two hex digits, so 0x0a becomes "0a"
            // and the digest is always 32 characters.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(
                        Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }

        return md5StrBuff.toString();
    }
}
