/*
 * Date arithmetic behind the month calendar. getCalendarDays picks a starting week and lists 42
 * consecutive days from it. It uses getWeekRange to find week starts and daysBetween to measure
 * how far the requested date's week lies from the current week. Months are 1-based at this
 * interface and are converted to Calendar's 0-based months inside.
 */
package com.dorlevo.doduotrip.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarUtils {

	/**
	 * 获取天数
	 * 
	 * @param year 年
	 * @param month 月
	 * @return 某月天数
	 */
	public static int getMaxDayOfMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// The day is set to 1 before the year and month, so a current day such as 31 can't roll
		// over when the month changes; for example, year 2024 and month 2 become MONTH 1, and the
		// actual maximum is 29.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 获取两个日期之间的时间差
	 * 
	 * @param before 第一个日期
	 * @param after 第二个日期
	 * @return 相隔天数
	 * @throws ParseException
	 */
	public static int daysBetween(Date before, Date after)
			throws ParseException {
		// Formatting and then reparsing through yyyy-MM-dd drops the time of day, so both values
		// sit at local midnight before they are subtracted.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		before = sdf.parse(sdf.format(before));
		after = sdf.parse(sdf.format(after));
		Calendar cal = Calendar.getInstance();
		cal.setTime(before);
		long beforeMillis = cal.getTimeInMillis();
		cal.setTime(after);
		long afterMillis = cal.getTimeInMillis();
		// Divides by 86,400,000 ms per day and truncates toward zero; for example, before Mar 1
		// and after Mar 15 give 14, and swapping them gives -14.
		long betweenDays = (afterMillis - beforeMillis) / (1000 * 3600 * 24);
		// Converts the long to an int through its decimal string, so a value outside the int range
		// throws NumberFormatException.
		return Integer.parseInt(String.valueOf(betweenDays));
	}

	/**
	 * 获取某月日历的所有天数
	 *
	 * @param year 年
	 * @param month 月
	 * @param currentDay 日
	 * @return 日历的所有天数
	 * @throws ParseException
	 */
	public static List<CalendarSimpleDate> getCalendarDays(int year, int month,
			int currentDay) throws ParseException {
		List<CalendarSimpleDate> list = new ArrayList<>();
		int day = getMaxDayOfMonth(year, month);

		Calendar cal = Calendar.getInstance();

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// The string is built without zero padding, such as 2024-3-5, which the yyyy-MM-dd pattern
		// still parses.
		cal.setTime(format.parse(year + "-" + month + "-" + currentDay));
		cal.set(Calendar.DAY_OF_MONTH, 1);

		int firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		// cal is set back to the requested day, so firstdate is the week that contains currentDay,
		// not the week of the first of the month.
		cal.setTime(format.parse(year + "-" + month + "-" + currentDay));

		List<Date> firstdate = getWeekRange(cal.getTime(), 0);
		// The week that contains today's date serves as the reference point for choosing where the
		// grid starts.
		List<Date> currentdate = getWeekRange(new Date(), 0);

		// Counts the days from the current week's start to the requested week's start, so count /
		// 7 is the offset in weeks, truncated toward zero.
		int count = daysBetween(currentdate.get(0), firstdate.get(0));
		Calendar cal_temp = null;
		if (count / 7 == 0) {
			// 42 cells make six rows of seven; here the grid starts at the requested week because
			// it is the current week.
			for (int i = 0; i < 42; i++) {
				cal_temp = Calendar.getInstance();
				cal_temp.setTime(firstdate.get(0));
				cal_temp.add(Calendar.DATE, i);
				CalendarSimpleDate simpleDate = new CalendarSimpleDate(
						cal_temp.get(Calendar.YEAR),
						cal_temp.get(Calendar.MONTH) + 1,
						cal_temp.get(Calendar.DAY_OF_MONTH));
				list.add(simpleDate);
			}
		} else if (count / 7 == 1) {
			// When the requested week is exactly one week ahead, the grid starts at the current
			// week instead, so today's week stays as the first row.
			for (int i = 0; i < 42; i++) {
				cal_temp = Calendar.getInstance();
				cal_temp.setTime(currentdate.get(0));
				cal_temp.add(Calendar.DATE, i);
				CalendarSimpleDate simpleDate = new CalendarSimpleDate(
						cal_temp.get(Calendar.YEAR),
						cal_temp.get(Calendar.MONTH) + 1,
						cal_temp.get(Calendar.DAY_OF_MONTH));
				list.add(simpleDate);
			}
		} else {
			// Any other offset, including any earlier week, starts the grid two weeks before the
			// requested week; for example, a target week starting on the 20th gives a grid from
			// the 6th.
			for (int i = 0; i < 42; i++) {
				cal_temp = Calendar.getInstance();
				cal_temp.setTime(firstdate.get(0));
				cal_temp.add(Calendar.DATE, -14);
				cal_temp.add(Calendar.DATE, i);
				CalendarSimpleDate simpleDate = new CalendarSimpleDate(
						cal_temp.get(Calendar.YEAR),
						cal_temp.get(Calendar.MONTH) + 1,
						cal_temp.get(Calendar.DAY_OF_MONTH));
				list.add(simpleDate);
			}
		}

		return list;
	}

	/**
	 * 获取date所在周的起止日期，并向后偏移offsetDays天
	 * @param date 日期
	 * @param offsetDays 偏移天数
	 */
	public static List<Date> getWeekRange(Date date, int offsetDays) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// A Sunday is first moved back to the Saturday before it, so the week found is the one
		// that Saturday falls in.
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			calendar.add(Calendar.DATE, -1);
		}

		List<Date> list = new ArrayList<Date>();
		Calendar firstDate = Calendar.getInstance();
		firstDate.setTime(calendar.getTime());
		// Setting DAY_OF_WEEK to the locale's first day moves the date within its own week to that
		// week's start, and offsetDays then shifts it.
		firstDate.set(Calendar.DAY_OF_WEEK, firstDate.getFirstDayOfWeek());
		firstDate.add(Calendar.DATE, offsetDays);
		Calendar lastDate = Calendar.getInstance();
		lastDate.setTime(calendar.getTime());
		// The end is the first day plus six in Calendar's day-of-week numbering; for example, with
		// weeks starting on SUNDAY (1), the end is SATURDAY (7).
		lastDate
				.set(Calendar.DAY_OF_WEEK, firstDate.getFirstDayOfWeek() + 6);
		lastDate.add(Calendar.DATE, offsetDays);
		// Returns two elements: index 0 is the week start and index 1 is the week end.
		list.add(firstDate.getTime());
		list.add(lastDate.getTime());
		return list;
	}

	/**
	 * A year, 1-based month and day triple with no time of day; the fields are set only in the
	 * constructor.
	 */
	public static class CalendarSimpleDate {
		private int year;
		private int month;
		private int day;

		public CalendarSimpleDate(int year, int month, int day) {
			super();
			this.year = year;
			this.month = month;
			this.day = day;
		}

		public int getYear() {
			return year;
		}

		public int getMonth() {
			return month;
		}

		public int getDay() {
			return day;
		}

	}
}
