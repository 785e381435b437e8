/*
 * Tests for DepartureTimeActivity and MonthSelectActivity under Robolectric. departureTime builds
 * a SelectTimeBean in the shape AirReservationActivity sends and launches the picker. The tests
 * then tap days, tabs, the stay bar or month cells, and result reads the bean back from the result
 * intent. Expected values are computed from the current calendar through nextMonth, so the
 * assertions hold on whatever day the tests run. Taps on the day list go through tapNextMonth,
 * which idles the main looper before each tap so the list is laid out when it is searched.
 */
package com.dorlevo.doduotrip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.bean.SelectTimeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

/** The date pickers: DepartureTimeActivity as AirReservationActivity starts it, and MonthSelectActivity. */
@RunWith(RobolectricTestRunner.class)
public class DatePickerTest {

    /** The default selection of AirReservationActivity: 14 to 20 days from today. */
    private static DepartureTimeActivity departureTime(int type) {
        SelectTimeBean bean = new SelectTimeBean();
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        Calendar c = Calendar.getInstance();
        // The two dates are 14 and 20 days ahead, because the second add builds on the first. They
        // are joined by a newline in the dotted "yyyy.MM.dd" form, which is the same form the
        // reversed-taps test expects back.
        c.add(Calendar.DATE, 14);
        String first = format.format(c.getTime());
        c.add(Calendar.DATE, 6);
        bean.setDisplayDate(first + "\n" + format.format(c.getTime()));
        bean.setType(type);
        bean.setStayDays(10);
        // The extra key must match the one result reads back from the result intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DepartureTimeActivity.class).putExtra("selectTimeBean", bean);
        // setup() runs create, start, resume and makes the window visible, so views have sizes and
        // click listeners before any tap.
        return Robolectric.buildActivity(DepartureTimeActivity.class, intent).setup().get();
    }

    private static SelectTimeBean result(Activity activity) {
        // Checking the code first makes a missing or wrong result fail here with a plain assertion
        // rather than a null intent on the next line.
        assertEquals(100, shadowOf(activity).getResultCode());
        return (SelectTimeBean) shadowOf(activity).getResultIntent().getSerializableExtra("selectTimeBean");
    }

    /** Taps the days of next month, shown second in the calendar, in the order given. */
    private static void tapNextMonth(Activity activity, int... days) {
        ListView picker = (ListView) activity.findViewById(R.id.day_picker);
        // Position 1 of the list is next month, so after this scroll it becomes child 0 once the
        // main looper has run the layout.
        picker.setSelection(1);
        for (int day : days) {
            // Idling runs the pending layout and redraw, both after the scroll and after each tap,
            // so child 0 holds the current cells.
            shadowOf(Looper.getMainLooper()).idle();
            // If no clickable cell shows that day, find returns null and this line throws a
            // NullPointerException.
            find((ViewGroup) picker.getChildAt(0), String.valueOf(day)).performClick();
        }
    }

    /**
     * Depth-first search for the first leaf that has a click listener and exactly this text.
     * Leaves without listeners are skipped, so unclickable labels with the same number never
     * match. A clickable leaf that is not a TextView would throw ClassCastException.
     */
    private static View find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View found = child instanceof ViewGroup ? find((ViewGroup) child, text) : child.hasOnClickListeners() && ((TextView) child).getText().toString().equals(text) ? child : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String nextMonth(String pattern) {
        Calendar c = Calendar.getInstance();
        // Adding one month clamps the day, for example the 31st becomes the month's last day. The
        // patterns used carry only year and month, so the day never matters.
        c.add(Calendar.MONTH, 1);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    @Test
    public void preciseDatesAreAFirstAndALastDay() {
        DepartureTimeActivity activity = departureTime(0);
        // Both taps fall in next month, so the first tap is the start and the second is the end.
        tapNextMonth(activity, 10, 20);

        SelectTimeBean bean = result(activity);
        assertEquals(nextMonth("yyyyMM") + "10", bean.getStartDate());
        assertEquals(nextMonth("yyyyMM") + "20", bean.getEndDate());
        // The early display date uses dashes, while the start and end dates are eight digits with
        // no separators.
        assertEquals(nextMonth("yyyy-MM") + "-10", bean.getEarlyDisplayDate());
        assertEquals(0, bean.getType());
    }

    @Test
    public void aLastDayBeforeTheFirstStartsTheRange() {
        DepartureTimeActivity activity = departureTime(0);
        // The later day is tapped first; the assertions require the range to come out ordered as
        // 10 then 20.
        tapNextMonth(activity, 20, 10);

        SelectTimeBean bean = result(activity);
        assertEquals(nextMonth("yyyyMM") + "10", bean.getStartDate());
        assertEquals(nextMonth("yyyy.MM") + ".10\n" + nextMonth("yyyy.MM") + ".20", bean.getDisplayDate());
    }

    @Test
    public void tappingTheShownTabKeepsItsPage() {
        DepartureTimeActivity activity = departureTime(0);
        // This taps the tab that is already shown. The day picker must stay visible, and after
        // switching to flexible and back the taps must still produce a result.
        activity.findViewById(R.id.tab_precise).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.day_picker).isShown());
        activity.findViewById(R.id.tab_flexible).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tab_precise).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapNextMonth(activity, 10, 20);

        assertEquals(nextMonth("yyyyMM") + "20", result(activity).getEndDate());
    }

    @Test
    public void flexibleDatesAreAMonthWithTheStayFromTheBar() {
        DepartureTimeActivity activity = departureTime(1);
        View bar = activity.findViewById(R.id.seekBar_stay_days);
        // the bar runs from 1 to 30 days between 16dp margins: touch 15 days
        float margin = 16 * bar.getResources().getDisplayMetrics().density;
        // Values 1 to 30 make 29 equal steps across the track, so day n sits at margin +
        // track*(n-1)/29, and 15 gives 14/29. For example, with a 1000 px bar at density 1, the
        // margin is 16, the track is 968 and x ≈ 483.3.
        float x = margin + (bar.getWidth() - 2 * margin) * 14 / 29;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point with the same time act as a tap, with no drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
        GridView months = (GridView) activity.findViewById(R.id.gridView_select_departure_time);
        // Cell 1 is next month, because cell 0 is this month. The result must report type 2 even
        // though the activity was opened with type 1.
        shadowOf(months).performItemClick(1);

        SelectTimeBean bean = result(activity);
        assertEquals(nextMonth("yyyyMM"), bean.getMonth());
        assertEquals("month", bean.getAnyDate());
        assertEquals(2, bean.getType());
        assertEquals(15, bean.getStayDays());
    }

    @Test
    public void holidaysThatArePastAreNotOffered() {
        // the holiday table ends with 2019's 国庆
        DepartureTimeActivity activity = departureTime(1);

        // Neither holiday label may be visible.
        assertFalse(activity.findViewById(R.id.textView_select_start_date).isShown());
        assertFalse(activity.findViewById(R.id.textView_select_end_date).isShown());
    }

    @Test
    @Config(qualifiers = "land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void monthsScrolledIntoViewAreNotShownSelected() {
        // type 1: this month, the first cell, is the one selected
        DepartureTimeActivity activity = departureTime(1);
        GridView months = (GridView) activity.findViewById(R.id.gridView_select_departure_time);
        // The grid needs a layout pass before touches can scroll it.
        shadowOf(Looper.getMainLooper()).idle();
        // in landscape the grid shows part of its first row: drag the second row up into view
        long now = SystemClock.uptimeMillis();
        // The finger goes down at y 28 and moves up in 20 px steps to -80, 108 px in all. The
        // moves are stamped 200 ms after the down, and the one-second idle afterwards lets any
        // scroll or fling finish.
        months.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 28, 0));
        for (int y = 20; y >= -80; y -= 20) {
            months.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        months.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 50, -80, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        StringBuilder selected = new StringBuilder();
        for (int i = 0; i < months.getChildCount(); i++) {
            TextView cell = (TextView) months.getChildAt(i).findViewById(R.id.tv_flexible_month);
            // Unselected cells have a plain ColorDrawable background, so any other background
            // counts as selected.
            if (!(cell.getBackground() instanceof ColorDrawable)) {
                selected.append(cell.getText());
            }
        }
        // A first visible position of 3 shows that cells 0 to 2, including the selected first
        // cell, are out of view. No cell still on screen may look selected.
        assertEquals(3, months.getFirstVisiblePosition());
        assertEquals("", selected.toString());
    }

    @Test
    public void monthAndStayDaysAreReturned() {
        // selectNum and dayNum are the incoming selection. dayNum 8 must come back as the day
        // extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonthSelectActivity.class).putExtra("selectNum", 1).putExtra("dayNum", 8);
        MonthSelectActivity activity = Robolectric.buildActivity(MonthSelectActivity.class, intent).setup().get();
        activity.findViewById(R.id.month4Layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tapped month's column must end up wider than the first column, which shows which
        // month is selected.
        assertTrue(activity.findViewById(R.id.column4Layout).getWidth() > activity.findViewById(R.id.column1Layout).getWidth());
        activity.findViewById(R.id.confirmButton).performClick();

        Calendar c = Calendar.getInstance();
        // With fewer than 15 days left in this month, the months offered start one month later, so
        // the fourth cell is 4 months ahead instead of 3. For example, on day 20 of a 30-day
        // month, 10 days are left, so the offset is 4.
        c.add(Calendar.MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH) - c.get(Calendar.DAY_OF_MONTH) < 15 ? 4 : 3);
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Tapping month4Layout must report 3 as selectNum.
        assertEquals(3, data.getIntExtra("selectNum", -1));
        // Calendar.MONTH counts from 0, while the extra counts from 1.
        assertEquals(c.get(Calendar.MONTH) + 1, data.getIntExtra("month", -1));
        assertEquals(c.get(Calendar.YEAR), data.getIntExtra("year", -1));
        assertEquals(8, data.getIntExtra("day", -1));
    }
}
