/*
 * Turns the day grid from CalendarUtils.getCalendarDays into CalendarDate entries. Each entry
 * pairs the solar date with its lunar conversion and flags whether it falls in the requested
 * month, and none start checked.
 */
package com.dorlevo.doduotrip.utils;

import com.dorlevo.doduotrip.bean.CalendarDate;
import com.dorlevo.doduotrip.bean.Lunar;
import com.dorlevo.doduotrip.bean.Solar;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class CalendarDateController {

	public static List<CalendarDate> getCalendarDates(int year, int month,
			int day) {
		List<CalendarDate> list = new ArrayList<CalendarDate>();
		List<CalendarUtils.CalendarSimpleDate> dates = new ArrayList<>();
		// A ParseException leaves dates as the empty list, so an empty list is returned.
		try {
			dates = CalendarUtils.getCalendarDays(year, month, day);
		} catch (ParseException e) {
		}
		int size = dates.size();
		for (int i = 0; i < size; i++) {
			Solar solar = new Solar();
			solar.solarYear = dates.get(i).getYear();
			solar.solarMonth = dates.get(i).getMonth();
			solar.solarDay = dates.get(i).getDay();
			Lunar lunar = LunarSolarConverter.solarToLunar(solar);

			// Only the month number is compared; for example, with month 3 a cell of 2/28 is false
			// and a cell of 3/1 is true.
			boolean isCurrentMonth = month == dates.get(i).getMonth();
			boolean isChecked = false;
			CalendarDate calendarDate = new CalendarDate(isCurrentMonth, isChecked, solar,
					lunar);
			list.add(calendarDate);
		}

		return list;
	}

}
