/*
 * Static helpers that parse, format and step through dates using SimpleDateFormat patterns
 * supplied by the caller, plus readers for the current year, month and day. Parse failures are
 * swallowed. parseMillis then returns 0, parseDate returns null and convertDateFormat returns its
 * initial value. The list builders keep whatever their Calendar already held, which is the current
 * time.
 */
package com.dorlevo.doduotrip.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtils {

	static Calendar calendar = Calendar.getInstance();

	/**
	 * 把时间字符转化成时间毫秒
	 * 
	 * @param date 要转化的日期
	 * @param pattern  时间格式
	 * @return 毫秒时间
	 */
	public static long parseMillis(String date, String pattern) {
		// Stays 0 if the date fails to parse, including when the date is null.
		long millis = 0;

		try {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			Date d = sdf.parse(date);
			millis = d.getTime();
		} catch (Exception e) {

		}
		return millis;
	}

	/**
	 * 获取对应日期中的星期
	 * 
	 * @param date 要转换的日期字符串
	 * @return 星期字符串
	 */
	public static String getWeekDay(String date) {
		// Expects compact yyyyMMdd input; an unparsable date gives 0 millis, so the weekday of the
		// epoch in local time is used.
		long d = parseMillis(date, "yyyyMMdd");
		String[] weeks = new String[] { "", "", "", "", "",
				"", "" };

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(d);

		// DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so index 0 is Sunday and index 6 is
		// Saturday.
		int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (index < 0) {
			index = 0;
		}
		return weeks[index];
	}

	public static String convertDateFormat(String src, String from, String to) {
		String dest = "";

		// Any null argument skips the conversion, and a parse failure returns early before any
		// formatting.
		if (src != null && from != null && to != null) {
			SimpleDateFormat srcFmt = new SimpleDateFormat(from);
			SimpleDateFormat destFmt = new SimpleDateFormat(to);

			Date d = null;
			try {
				d = srcFmt.parse(src);
			} catch (Exception e) {
				return dest;
			}
			dest = destFmt.format(d);
		}

		return dest;
	}

	/**
	 * 把时间日期转化成对应的格式字符串
	 */
	public static String formatDate(Date d, String pattern) {

		// A new formatter is built for each call, so no SimpleDateFormat instance is shared
		// between calls.
		return new SimpleDateFormat(pattern).format(d);
	}

	/**
	 * 获取时间日期并根据toDay往后推,生成对应时间日期连续下标的集合
	 * 
	 * @param pattern  时间格式
	 * @return 生成集合
	 */
	public static List<Date> getConsecutiveDates(String toDay, int days,
			String pattern) {
		List<Date> dates = new ArrayList<Date>();

		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Calendar c = Calendar.getInstance();

		try {
			// If toDay does not parse, c keeps the current time and the list starts from now.
			c.setTime(sdf.parse(toDay));
		} catch (ParseException e) {
		}
		// Adds dates one day apart; for example, Mar 1 with days 3 gives Mar 1, 2 and 3, while
		// zero or negative days give an empty list.
		for (int i = 0; i < days; i++) {
			dates.add(c.getTime());
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		return dates;
	}

	/**
	 * 获取当前月份
	 * @return 日期月份
	 */
	public static int getMonth() {
		// Calendar months are 0-based, so adding 1 gives 1 for January.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	/**
	 * 根据月份数字返回对应月份名称
	 * 
	 * @param month 月份数字
	 * @return  对应月份名称
	 */
	public static String getMonthName(String month) {
		String[] months = { "", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "" };

		String month_cn = "";
		try {
			// Input "1" maps to index 0; a non-numeric month or an index out of range is caught,
			// and the initial value is returned.
			month_cn = months[Integer.valueOf(month) - 1];
		} catch (Exception e) {

		}
		return month_cn;
	}

	/**
	 * 获取当前年份
	 * 
	 * @return 对应年份
	 */
	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * 获取数字日期
	 * 
	 * @return 对应日期
	 */
	public static int getDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 转换时间格式到时间日期
	 * @param date 待转化的参数
	 * @param pattern 时间格式
	 * @return 对应转化格式
	 */
	public static Date parseDate(String date, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date d = null;
		try {
			// Returns null when parsing fails.
			d = sdf.parse(date);
		} catch (ParseException e) {
		}
		return d;
	}
	
	
	/*
	 * 根据起始时间生成时间段
	 */
	public static List<Date> getDatesBetween(String start,String end,String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Calendar cend = Calendar.getInstance();
		Calendar cstart = Calendar.getInstance();
		try {
			cstart.setTime(sdf.parse(start));
			cend.setTime(sdf.parse(end));
		} catch (ParseException e) {
		}
		List<Date> list = new ArrayList<Date>();
		// Adds each day from start while it is before end, then adds end itself, so both ends are
		// included; for example, Mar 1 to Mar 3 gives three dates, and a start after end gives
		// only end.
		while( cstart.before(cend) ){
			list.add(cstart.getTime());
			cstart.add(Calendar.DAY_OF_YEAR,1);// 日期加1(包含结束)
		}
		list.add(cend.getTime());
		return list;
	}
	
	
	

}
