/*
 * Splits reserved time strings in the form "yyyy-MM-dd HH:mm" into parts for display. Each method
 * returns "" for null or blank input, and null when the separator it looks for is not where it
 * expects it.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import java.util.Calendar;

final class ReservedTimeParser {
	 static String parseYear(String reservedTime)
	  {
	    String str = null;
	    if ((reservedTime == null) || (reservedTime.trim().length() == 0))
	      return "";

	    int idx = reservedTime.indexOf('-');
	    // The year is taken only when the first dash is at index 4, which means a four-character
	    // year leads the string.
	    if (idx == 4)
	      str = reservedTime.substring(0, idx);
	    return str;
	  }

	  static String parseTime(String reservedTime)
	  {
	    String str = null;
	    if ((reservedTime == null) || (reservedTime.trim().length() == 0))
	      return "";
	    // Everything after the first space is returned, so "yyyy-MM-dd HH:mm" yields its HH:mm
	    // part.
	    int idx = reservedTime.indexOf(' ');
	    if (idx > 0)
	      str = reservedTime.substring(idx + 1);
	    return str;
	  }

	  static String parseMonthDayWeek(String reservedTime)
	  {
	    String str = null;
	    if ((reservedTime == null) || (reservedTime.trim().length() == 0))
	      return "";

	    int idx = reservedTime.indexOf(' ');
	    // A space before index 8 means the date part is too short to hold a year, a month and a
	    // day.
	    if (idx < 8)
	    {
	      System.out.println("parseMonthDayWeek() idx!=4 reservedTime: " + reservedTime);
	      return null;
	    }
	    String ymd = reservedTime.substring(0, idx);
	    Calendar calendar = Calendar.getInstance();
	    String ymds[] = ymd.split("-");
	    if (ymds.length != 3)
	    {
	      System.out.println("parseMonthDayWeek() idx!=3 ymd: " + ymd);
	      return str;
	    }
	    // The month is zero-based, hence -1. A non-numeric part throws NumberFormatException.
	    calendar.set(Calendar.YEAR, Integer.parseInt(ymds[0]));
	    calendar.set(Calendar.MONTH, Integer.parseInt(ymds[1]) - 1);
	    calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(ymds[2]));
	    // The week of the year is read after the date is set.
	    int week = calendar.get(Calendar.WEEK_OF_YEAR);
	    // Leading zeros are stripped from the month and day, so "07" becomes "7". The result reads
	    // month, 月, day, 日, two spaces, then the week number and 周.
	    if (ymds[1].startsWith("0"))
	      ymds[1] = ymds[1].substring(1);
	    if (ymds[2].startsWith("0"))
	      ymds[2] = ymds[2].substring(1);

	    return new StringBuilder(String.valueOf(ymds[1])).append("月").append(ymds[2]).append("日  ").append(week).append("周").toString();
	  }



}
