/*
 * Converts between "yyyy-MM-dd HH:mm:ss" strings, Date and epoch milliseconds, and formats a
 * minute count as hours and minutes with Chinese units.
 */
package cn.calnovo.fhl.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	// 默认输出格式
	public static final String formatType = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 时间转换方法1 yyyy-MM-dd HH:mm:ss 字符串转换成日期
	 */
	public static Date stringToDate(String strTime) {
		SimpleDateFormat formatter = new SimpleDateFormat(formatType, Locale.getDefault());
		Date date = null;
		try {
			date = formatter.parse(strTime);
		} catch (ParseException e) {
			// A string that does not match the pattern is logged here, and the method returns
			// null.
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 时间转换方法2 yyyy-MM-dd HH:mm:ss 日期 转换long类型
	 */
	public static long dateToLong(Date date) {
		return date.getTime();
	}

	/**
	 * 时间转换方法3 yyyy-MM-dd HH:mm:ss 字符串转换输出long类型
	 */
	public static long stringToLong(String strTime) {
		Date date = stringToDate(strTime);
		if (date == null) {
			// Unparseable input maps to 0, the same value as the epoch itself.
			return 0;
		} else {
			return dateToLong(date);
		}
	}

	public static String timeFormat(Object obj) {
		if (obj == null) {
			return "00时00分钟";
		}
		// Example: 125 gives h = 2 and mm = 5, formatted as 02时05分钟; a non-numeric value makes
		// parseInt throw.
		int min = Integer.parseInt(obj.toString());
		int h = min / 60;
		int mm = min % 60;
		return (h < 10 ? "0" + h : h) + "时" + (mm < 10 ? "0" + mm : mm) + "分钟";
	}

}
