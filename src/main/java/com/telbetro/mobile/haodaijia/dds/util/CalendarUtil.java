/*
 * Builds the cell list for one month of a calendar grid. getCalendarDays counts the days from 1
 * January 1800 to the first of the requested month, using isLeapYear and getDaysInMonth. It turns
 * that count into a column offset and returns that many empty strings, followed by the day numbers
 * as text.
 */
package com.telbetro.mobile.haodaijia.dds.util;

import java.util.ArrayList;
import java.util.List;

public final class CalendarUtil {
    /**
     * Column labels starting with Sunday, in the same order as the offset from getCalendarDays,
     * where 0 is the first column.
     */
    public static String[] weekNames = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * 通过年月得到当前月的天数还有每月的第一天是星期几
     *
     * @param year  年
     * @param month 月
     * @return 组装好的list
     */
    public static List<String> getCalendarDays(int year, int month) {
        // Running total of days from 1 January 1800 to the first of the requested month; for a
        // year at or below 1800 the year loop adds nothing.
        int days = 0; // 累计天数
        // 基准年
        int baseYear = 1800;

        // 进行年份累计
        for (int index = baseYear; index < year; index++) {
            if (isLeapYear(index)) {
                // 如果是闰年
                days += 366;
            } else {
                // 如果是平年
                days += 365;
            }
        }

        // 开始按月累计
        for (int index = 1; index < month; index++) {
            // Only months before the requested one are added, so the total stops at its first day;
            // a month number above 12 adds 0 for each invalid month.
            days += getDaysInMonth(year, index);
        }

        // 该月第一天是星期几（0为周日），即月初需要补齐的空白格数
        int weeks = (days + 1) % 7;
        List<String> dataList = new ArrayList<String>();
        int daysInMonth = getDaysInMonth(year, month);
        // Example: year 1800, month 1 gives days 0, so weeks is 1: one empty cell, then "1" to
        // "31", 32 entries in all. A month outside 1 to 12 has 0 days, so only the empty cells are
        // returned.
        for (int index = 0; index < weeks; index++) {
            dataList.add("");
        }
        for (int index = 1; index <= daysInMonth; index++) {
            dataList.add("" + index);
        }
        return dataList;
    }

    /**
     * 是否是闰年（按每四年一闰计算，与上面的星期偏移相配合）
     *
     * @param year 年份
     * @return boolean
     */
    private static boolean isLeapYear(int year) {
        // The condition reduces to year % 4 == 0, since every multiple of 400 is also a multiple
        // of 4; so 1800 and 1900 count as leap years here.
        if ((year % 400 == 0) || (year % 4 == 0 && year % 400 != 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 得到当月的实际天数
     *
     * @param year  年
     * @param month 月
     * @return int
     */
    private static int getDaysInMonth(int year, int month) {
        int days = 0;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                days = 30;
                break;
            case 2:
                if (isLeapYear(year)) {
                    days = 29;
                } else {
                    days = 28;
                }
                break;
            default:
                break;
        }
        return days;
    }
}
