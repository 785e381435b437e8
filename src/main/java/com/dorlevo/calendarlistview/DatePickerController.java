package com.dorlevo.calendarlistview;

/**
 * What a DayPickerView asks of its host: the last year it shows, the range picked on it (months
 * counted from 1), and the range to show picked at the start ({year, month, day, year, month, day}
 * or null).
 */
public interface DatePickerController {

    int getMaxYear();

    void onDayClick(int year, int month, int day);

    void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays);

    /**
     * Return null or exactly six numbers. An array of any other length leaves nothing picked at
     * the start.
     */
    int[] getDateParts();
}
