/*
 * Exercises MineAlarmClockActivity, the fare-alert list that the personal centre's third row
 * opens. Alerts are created directly on the test server by post, which sends the same form a
 * screen would send for the logged-in user, with dates from day. The list is then opened, paged
 * with scrollToEnd and trimmed with swipeAndDelete. post, day and swipeAndDelete are static so
 * that MineAttentionActivityTest can reuse them.
 */
package com.dorlevo.doduotrip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.ServerRule;
import com.dorlevo.doduotrip.bean.AlarmClockBean;
import com.dorlevo.doduotrip.utils.UserNameUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** My fare alerts (index_LowNotify, ten at a time), deleted by a swipe (delete_LowNotify). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineAlarmClockActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * Set by open(), and replaced each time it reopens, so the later checks always read the newest
     * screen.
     */
    private MineAlarmClockActivity activity;
    private ListView list;

    @Before
    public void logIn() {
        // Every case needs a logged-in user, because post reads the user id from UserNameUtils.
        CreateNewUserActivityTest.register("13800138000", "abc123");
    }

    /** Sends what another screen sends (e.g. OtherTravel's add_LowNotify) for the logged-in user. */
    static void post(String action, String... fields) throws Exception {
        // fields are name/value pairs; for example, post("x", "ori", "BJS") sends
        // "param.terminal=2&param.userId=<id>&param.ori=BJS". Only the values are URL-encoded, and
        // an odd count throws an ArrayIndexOutOfBoundsException on the last name.
        StringBuilder form = new StringBuilder("param.terminal=2&param.userId=")
                .append(UserNameUtils.getInstance(RuntimeEnvironment.getApplication()).getUserId());
        for (int i = 0; i < fields.length; i += 2) {
            form.append("&param.").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        // The server's base URL comes from the doduotrip.server system property, and the action
        // name becomes "/travel/app/<action>.action".
        URL url = new URL(System.getProperty("doduotrip.server") + "/travel/app/" + action + ".action");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Writing to the output stream makes HttpURLConnection send a POST with the form as its
        // body.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test, and closing the input stream releases the
        // connection.
        assertEquals(200, connection.getResponseCode());
        connection.getInputStream().close();
    }

    /**
     * A yyyyMMdd date counted from today, so day(-3) is three days in the past and day(11) is
     * eleven days ahead.
     */
    static String day(int fromToday) {
        return LocalDate.now().plusDays(fromToday).format(DateTimeFormatter.ofPattern("yyyyMMdd"));
    }

    /** Swipes the row (data position) to the left, as a finger does, and taps the 删除 it shows. */
    static void swipeAndDelete(ListView list, int position) {
        // getChildAt counts only the visible children, so the data position is shifted by the
        // header count and by the first visible position; with one header and nothing scrolled,
        // position 0 is child 1. The row must be on screen.
        ViewGroup row = (ViewGroup) list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The finger goes from 10 px inside the right edge to 10 px from the left in 150 ms, and
        // the scrollX check confirms the row slid open before the button is tapped.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, list.getWidth() / 2f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, y, 0));
        assertTrue(row.getScrollX() > 0);
        // The delete button is taken as the first child of the row's second child, which ties this
        // to the row layout.
        TextView delete = (TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(0);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
    }

    /** Drags the list up, a screen at a time and slowly (no fling), until its last row shows. */
    static void scrollToEnd(ListView list) {
        float x = list.getWidth() / 2f;
        float y = list.getHeight() - 10;
        // getCount includes headers and footers, so the loop stops once the very last adapter
        // position is on screen, including a footer.
        while (list.getLastVisiblePosition() < list.getCount() - 1) {
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            // Twenty moves 50 ms apart take the finger from y to 10 over one second; the last
            // point is held until 2000 ms, so the speed at release is zero and the list does not
            // fling. Example: with a height of 1000, y is 990 and each step is 49 px.
            for (int i = 1; i <= 20; i++) {
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y - i * (y - 10) / 20, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, x, 10, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, 10, 0));
            // Lets the list lay out and run any posted work before the visible positions are read
            // again.
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Builds the screen from the intent that the personal centre starts for its third row.
     */
    private void open() {
        activity = Robolectric.buildActivity(MineAlarmClockActivity.class,
                PersonCenterActivityTest.tapRow(PersonCenterActivityTest.open(), 2)).setup().get();
        list = activity.findViewById(R.id.myalarm_lv_list);
    }

    /**
     * Counts only data rows; header and footer views are also adapter items.
     */
    private int rows() {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private AlarmClockBean.ContentBean.DataBean row(int position) {
        return (AlarmClockBean.ContentBean.DataBean) list.getItemAtPosition(position + list.getHeaderViewsCount());
    }

    @Test
    public void tenAtATimeThenSwipeToDelete() throws Exception {
        // One alert three days in the past (TYO, 2600), then eleven future alerts alternating
        // between BKK (odd i) and SEL (even i) priced 2001 to 2011, for twelve in all against a
        // page of ten. The checks expect the last one posted (i = 11, BKK, 2011) first and the
        // past one last, at data row 11.
        post("add_LowNotify", "ori", "BJS", "dest", "TYO", "depDate", day(-3), "returnDate", day(4), "airlinePrice", "2600");
        for (int i = 1; i <= 11; i++) {
            post("add_LowNotify", "ori", "BJS", "dest", i % 2 == 0 ? "SEL" : "BKK", "depDate", day(10 + i),
                    "returnDate", day(17 + i), "airlinePrice", String.valueOf(2000 + i));
        }
        open();
        ServerRule.waitUntil(() -> rows() == 10);
        ServerRule.screenshot(activity, "mine_alarm_clock");
        View first = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("北京", ((TextView) first.findViewById(R.id.origin)).getText().toString());
        assertEquals("曼谷", ((TextView) first.findViewById(R.id.destination)).getText().toString());
        assertEquals("2011", ((TextView) first.findViewById(R.id.price)).getText().toString());
        assertEquals("推送通知", ((TextView) first.findViewById(R.id.notice)).getText().toString());

        scrollToEnd(list);
        ServerRule.waitUntil(() -> rows() == 12);
        assertEquals("东京", row(11).getDest());
        // The past-dated alert is expected to report an overdue value of 0 even though its
        // departure date is three days back.
        assertEquals(0, row(11).getOverdue());

        list.setSelection(0);
        ShadowLooper.idleMainLooper();
        // The uuid is kept so the check after deleting sees that a different alert now leads, not
        // just that the count fell.
        String deleted = row(0).getUuid();
        swipeAndDelete(list, 0);
        ServerRule.waitUntil(() -> rows() == 11);
        assertTrue(!row(0).getUuid().equals(deleted));
        // Reopening reloads from the server: eleven remain, so the first page shows ten again and
        // the new first row is the i = 10 alert at 2010.
        open(); // as the server keeps them
        ServerRule.waitUntil(() -> rows() == 10);
        assertEquals("2010", row(0).getAirlinePrice());
    }

    @Test
    public void noAlertsShowsTheEmptyText() throws Exception {
        open();
        TextView empty = activity.findViewById(R.id.emptyview_tv_1);
        ServerRule.waitUntil(() -> empty != null && empty.isShown());
        // With no alerts posted for the new user, the list shows its empty view instead of rows.
        assertEquals("还未添加任何提醒", empty.getText().toString());
        ServerRule.screenshot(activity, "mine_alarm_clock_empty");
    }
}
