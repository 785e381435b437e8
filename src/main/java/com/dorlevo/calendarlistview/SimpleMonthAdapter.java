/*
 * Builds one vertical LinearLayout per month for DayPickerView, starting at the current month, and
 * turns taps into a two-tap range. The constructor fixes today and seeds the range from
 * controller.getDateParts. getView lays out each month and passes each day cell to bindDay. A tap
 * goes to onDayTapped, which updates the shared selectedDays, redraws the list through
 * notifyDataSetChanged and reports to the controller. CalendarDay.value gives the ordering that
 * every date comparison here relies on.
 */
package com.dorlevo.calendarlistview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * One row per month: its title, the week days and the day cells. Days before today cannot be
 * picked; the first and last picked days and the days between them are coloured.
 */
public class SimpleMonthAdapter extends BaseAdapter {

    /**
     * Seven one-character column labels; column 0 lines up with Calendar.SUNDAY because getView's
     * blank count is DAY_OF_WEEK minus 1.
     */
    private static final String WEEK = "日一二三四五六";

    private final Context context;
    private final DatePickerController controller;
    /**
     * Fixed when the adapter is built, so the first row and the cut-off for past days stay as they
     * were even if the screen stays open past midnight.
     */
    private final CalendarDay today;
    private final SelectedDays<CalendarDay> selectedDays = new SelectedDays<>();

    public SimpleMonthAdapter(Context context, DatePickerController controller) {
        this.context = context;
        this.controller = controller;
        Calendar c = Calendar.getInstance();
        today = new CalendarDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        int[] parts = controller.getDateParts();
        // Only an array of exactly six numbers seeds a range; with both ends set, the next tap
        // starts a new selection rather than finishing this one.
        if (parts != null && parts.length == 6) {
            selectedDays.setFirst(new CalendarDay(parts[0], parts[1], parts[2]));
            selectedDays.setLast(new CalendarDay(parts[3], parts[4], parts[5]));
        }
    }

    @Override
    public int getCount() {
        // Months left this year plus twelve for each later year. With today in month 5 and
        // getMaxYear equal to this year: 0 * 12 + 13 - 5 = 8 rows, May to December; a max year one
        // later gives 20. A max year already past would go negative, so it is clamped to 0.
        return Math.max(0, (controller.getMaxYear() - today.year) * 12 + 13 - today.month);
    }

    @Override
    public Object getItem(int position) {
        // The item is the month offset from today's month, the same number getView turns into a
        // year and month.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Calendar c = Calendar.getInstance();
        // clear drops the current time fields so only year, month and day 1 are set. The lenient
        // Calendar rolls month overflow into the year: with today in November (index 10) and
        // position 3, index 13 becomes February of the next year.
        c.clear();
        c.set(today.year, today.month - 1 + position, 1);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        LinearLayout monthView = new LinearLayout(context);
        monthView.setOrientation(LinearLayout.VERTICAL);
        TextView title = cell(year + "年" + month + "月");
        title.setTextSize(16);
        monthView.addView(title);
        LinearLayout row = row(monthView);
        for (int i = 0; i < 7; i++) {
            row.addView(cell(WEEK.substring(i, i + 1)), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // Empty cells before day 1: a month starting on Sunday (1) gets 0, one starting on
        // Wednesday (4) gets 3.
        int blanks = c.get(Calendar.DAY_OF_WEEK) - 1;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // A new row starts every seven cells, blanks included. Example: 3 blanks and 31 days make
        // 34 cells, in rows of 7, 7, 7, 7 and 6.
        for (int i = 0; i < blanks + days; i++) {
            if (i % 7 == 0) {
                row = row(monthView);
            }
            TextView dayView = cell(i < blanks ? "" : String.valueOf(i - blanks + 1));
            if (i >= blanks) {
                bindDay(dayView, new CalendarDay(year, month, i - blanks + 1));
            }
            // Weight 1 with width 0 makes the seven cells share a row equally; day rows are 40 dp
            // high, scaled by screen density.
            row.addView(dayView, new LinearLayout.LayoutParams(0, (int) (40 * context.getResources().getDisplayMetrics().density), 1));
        }
        // Pads the last row to seven cells so its days stay under the right columns; in the
        // example above one empty cell is added.
        while (row.getChildCount() < 7) {
            row.addView(cell(""), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return monthView;
    }

    private void bindDay(TextView dayView, final CalendarDay day) {
        // Days before today stay grey and get no click listener, so they cannot be picked.
        if (day.value() < today.value()) {
            dayView.setTextColor(Color.LTGRAY);
            return;
        }
        CalendarDay first = selectedDays.getFirst();
        // With only one end picked, last falls back to first so that day alone is highlighted.
        CalendarDay last = selectedDays.getLast() == null ? first : selectedDays.getLast();
        if (first != null && (day.value() == first.value() || day.value() == last.value())) {
            dayView.setBackgroundColor(context.getResources().getColor(R.color.calendar_selected));
            dayView.setTextColor(Color.WHITE);
        } else if (first != null && day.value() > Math.min(first.value(), last.value()) && day.value() < Math.max(first.value(), last.value())) {
            dayView.setBackgroundColor(context.getResources().getColor(R.color.calendar_range));
        }
        dayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDayTapped(day);
            }
        });
    }

    private void onDayTapped(CalendarDay day) {
        controller.onDayClick(day.year, day.month, day.day);
        // A tap with no open range (nothing picked, or both ends already set) starts a new one;
        // the next tap closes it, even on the same or an earlier day. The controller receives this
        // adapter's own SelectedDays object, which later taps change.
        if (selectedDays.getFirst() != null && selectedDays.getLast() == null) {
            selectedDays.setLast(day);
            notifyDataSetChanged();
            controller.onDateRangeSelected(selectedDays);
        } else {
            selectedDays.setFirst(day);
            selectedDays.setLast(null);
            notifyDataSetChanged();
        }
    }

    private LinearLayout row(LinearLayout monthView) {
        LinearLayout row = new LinearLayout(context);
        monthView.addView(row);
        return row;
    }

    private TextView cell(String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, unlike the density-scaled row height.
        view.setPadding(0, 8, 0, 8);
        view.setTextColor(context.getResources().getColor(R.color.text_city_normal));
        return view;
    }

    /** The first and the last day picked, in the order they were tapped. */
    public static class SelectedDays<K> {
        private K first;
        private K last;

        public K getFirst() {
            return first;
        }

        public K getLast() {
            return last;
        }

        public void setFirst(K first) {
            this.first = first;
        }

        public void setLast(K last) {
            this.last = last;
        }
    }

    /** One day; month counts from 1. */
    public static class CalendarDay {
        final int year;
        final int month;
        final int day;

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        int value() {
            // Packs the date into one number that sorts like the date, because month and day each
            // stay below 100: month 3, day 5 adds 305 to year * 10000.
            return year * 10000 + month * 100 + day;
        }

        /** "yyyy.MM.dd" */
        public String getDate() {
            return String.format(Locale.US, "%04d.%02d.%02d", year, month, day);
        }
    }
}
