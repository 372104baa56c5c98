package com.telbetro.mobile.haodaijia.dds.util;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DataUtils {
    /**
     * <p>
     * 方法描述: STRING地去空
     */
    public static String trim(String s) {
        boolean front = true; // true as long as wer trim leading spaces
        boolean back = true; // true as long as we trim at the end of a string

        if (!isEmpty(s)) {
            int i = s.length(); // get initial length
            String myString = s; // set text to string

            // cycle through single chars to trim when necessary
            for (int len = 1; len <= i; len++) {

                // do the leading
                if (front == true) {
                    // The front and back each lose one char per pass, and the loop runs at most
                    // the original length times, which covers all-space input.
                    if (myString.length() > 0)
                        if ((myString.charAt(0) == ' ')
                                || (myString.charAt(0) == '\u3000')// 英文和中文的空格
                        ) {
                            myString = myString.substring(1,
                                    myString.length());
                        } else {
                            front = false; // break
                        }
                }

                // do the back section
                if (back == true) {
                    // Leaves at least one char, so a single space " " comes back unchanged.
                    if (myString.length() > 1)
                        if ((myString.charAt(myString.length() - 1) == ' ')
                                || (myString.charAt(myString.length() - 1) == '\u3000')// 英文和中文的空格
                        ) {
                            myString = myString.substring(0,
                                    myString.length() - 1);
                        } else {
                            back = false; // break
                        }
                }

                // check if we should quit
                if (back == false && front == false)
                    break;
            }

            return myString;
        } else {
            return "";
        }
    }

    /**
     * 
     * <p>
     * 方法描述: 格式化时间
     * 
     */
    public static String formatDate(String pattern, Date date) {
        // Uses the default locale and time zone.
        DateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.format(date);
    }

    /**
     * 
     * <p>
     * 方法描述: UTF8编符转码解析
     */
    public static String decodeUtf8(byte[] arrayOfByte)
            throws UnsupportedEncodingException {

        // 1.decoding utf-8
        String strTemp = new String(arrayOfByte, "UTF-8");

        return extractJson(strTemp);
    }

    /**
     * 
     * <p>
     * 方法描述: 提取Json字符串
     * 
     */
    public static String extractJson(String strJson) {
        String strResult;
        // Keeps text from the first "{" to the last "}"; a brace at index 0 leaves the string
        // untouched. For example "xx{a}yy" becomes "{a}".
        int first = strJson.indexOf("{");
        if (first > 0) {
            strResult = strJson.substring(first);
        } else {
            strResult = strJson;
        }

        int last = strResult.lastIndexOf("}");
        if (last > 0) {
            strResult = strResult.substring(0, last + 1);
        }

        // Turns escaped quotes into plain quotes, so \" becomes ".
        strResult = strResult.replace("\\\"", "\"");

        return strResult;
    }

    /**
     * 
     * <p>
     * 方法描述:
     * Date 日期转型
     */
    public static Date parseDate(String pattern, String arg) {
        SimpleDateFormat simpleDate = new SimpleDateFormat(pattern);
        Date date;
        try {
            // Unparsable input yields the current time instead of an error.
            date = simpleDate.parse(arg);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }

        return date;
    }

    /**
     * 
     * <p>
     * 方法描述:判断是否为空 的方法
     */
    public static boolean isEmpty(Object value) {
        // The literal text "null" in any casing counts as empty; a null-valued toString is not
        // checked.
        return value == null
                || "".equals(value)
                || "null".equals(value.toString().toLowerCase());

    }
}
