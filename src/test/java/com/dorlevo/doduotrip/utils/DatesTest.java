package com.dorlevo.doduotrip.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorlevo.doduotrip.bean.CalendarDate;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** Date helpers behind the calendars and the flight dates. */
public class DatesTest {

    private static Date date(String yyyyMMdd) {
        return DateUtils.parseDate(yyyyMMdd, "yyyyMMdd");
    }

    @Test
    public void formatsAndRanges() {
        assertEquals("2026.12.13", DateUtils.convertDateFormat("20261213", "yyyyMMdd", "yyyy.MM.dd"));
        assertEquals(date("20261213").getTime(), DateUtils.parseMillis("20261213", "yyyyMMdd"));

        List<Date> next = DateUtils.getConsecutiveDates("20261230", 3, "yyyyMMdd");
        assertEquals(date("20270101"), next.get(2));
        assertEquals(3, DateUtils.getDatesBetween("20240228", "20240301", "yyyyMMdd").size());
        // a date that the server left empty shows as nothing
        assertEquals("", DateUtils.convertDateFormat("", "yyyyMMdd", "yyyy.MM.dd"));
    }

    @Test
    public void todayFollowsTheDayWhileTheAppRuns() {
        // the day changes under a running app: here the device crosses from UTC+14 to UTC-12
        TimeZone zone = TimeZone.getDefault();
        try {
            for (String id : new String[] {"Pacific/Kiritimati", "Etc/GMT+12"}) {
                TimeZone.setDefault(TimeZone.getTimeZone(id));
                Calendar today = Calendar.getInstance();
                assertEquals(id, today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH),
                        DateUtils.getYear() + "-" + DateUtils.getMonth() + "-" + DateUtils.getDay());
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void daysBetweenAndWeekRange() throws Exception {
        assertEquals(2, CalendarUtils.daysBetween(date("20240228"), date("20240301")));
        List<Date> week = CalendarUtils.getWeekRange(date("20261216"), 0);
        assertEquals(6, CalendarUtils.daysBetween(week.get(0), week.get(1)));
        assertTrue(!week.get(0).after(date("20261216")) && !week.get(1).before(date("20261216")));
    }

    @Test
    public void calendarOfThisMonthHoldsSixWeeksFromThisWeek() throws Exception {
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH) + 1;
        List<CalendarDate> dates = CalendarDateController.getCalendarDates(year, month, today.get(Calendar.DAY_OF_MONTH));

        assertEquals(42, dates.size());
        CalendarDate first = dates.get(0);
        Date firstDay = date(String.format("%04d%02d%02d", first.getSolar().solarYear, first.getSolar().solarMonth, first.getSolar().solarDay));
        assertEquals(0, CalendarUtils.daysBetween(CalendarUtils.getWeekRange(new Date(), 0).get(0), firstDay));
        for (CalendarDate d : dates) {
            assertEquals(d.getSolar().solarMonth == month, d.isInThisMonth());
        }
    }
}
