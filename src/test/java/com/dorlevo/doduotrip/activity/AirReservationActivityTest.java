/*
 * Drives the fare alert screens under Robolectric against the stub server that ServerRule starts
 * for each test. The helpers open the screen from the home screen, choose from action sheets, feed
 * picker results back, and submit with an email. The first test checks every input error before
 * any request, fills each field, follows the started list activity, checks the row, deletes it,
 * and reopens the list to confirm it is empty. The second test shows that an alert can be
 * submitted and listed without registering.
 */
package com.dorlevo.doduotrip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.ServerRule;
import com.dorlevo.doduotrip.bean.CitySortModel;
import com.dorlevo.doduotrip.bean.SelectTimeBean;
import com.dorlevo.doduotrip.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;

/** A fare alert set on AirReservation (add_Reservation), listed (index_Reservation) and deleted (delete_Reservation). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AirReservationActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * Text of the TextView with this id, as a String for assertions.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the action sheet of the row and picks the item. */
    private static void pick(Activity activity, int row, String first, int item) {
        // The looper is idled for a second after opening and after the click, so the sheet can
        // finish showing and dismissing. The list is found as the parent of the row showing first,
        // and the final assert proves the click closed the sheet.
        activity.findViewById(row).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = (ListView) AreaThemePickerTest.withText(sheet.getWindow().getDecorView(), first).getParent();
        shadowOf(list).performItemClick(item);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(sheet.isShowing());
    }

    /** Taps what opens the picker, and hands the picker's answer back. */
    private static void picked(Activity activity, Class<?> picker, int resultCode, Intent answer) {
        // Only CityDestinationActivity opens from dest_edit. Any other picker class is treated as
        // opened from the start date row.
        int row = picker == CityDestinationActivity.class ? R.id.dest_edit : R.id.start_date_text;
        activity.findViewById(row).performClick();
        // Checks that the tap started the expected picker, then delivers resultCode and the answer
        // as that activity's result.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(picker.getName(), started.getComponent().getClassName());
        shadowOf(activity).receiveResult(started, resultCode, answer);
    }

    /**
     * Only the email is set here. The other fields keep whatever the test entered before.
     */
    private static void submit(Activity activity, String email) {
        ((EditText) activity.findViewById(R.id.email_edit)).setText(email);
        activity.findViewById(R.id.submit_button).performClick();
    }

    /** Opens 机票预约 from the home screen. */
    private static AirReservationActivity open() {
        // Going through MainActivity gives AirReservationActivity the intent it gets from the
        // airport tile.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.airport).performClick();
        return Robolectric.buildActivity(AirReservationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aFareAlertIsSetListedAndDeleted() throws Exception {
        // Registers an account through the registration test's helper first. The second test skips
        // this step.
        CreateNewUserActivityTest.register("13800138000", "abc123");
        AirReservationActivity activity = open();
        // Defaults are 北京 as the departure and a start date 14 days ahead in ISO form.
        assertEquals("北京", text(activity, R.id.setoff_edit));
        assertEquals(LocalDate.now().plusDays(14).toString(), text(activity, R.id.start_date_text));

        // Validation goes in this order: empty email, malformed email, then an oversized price.
        // Each gives a toast.
        submit(activity, "");
        assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());
        submit(activity, "someone@");
        assertEquals("邮箱格式输入错误", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.price_edit)).setText("9999999999");
        submit(activity, "someone@example.com");
        assertEquals("价格格式输入错误", ShadowToast.getTextOfLatestToast());
        // Nothing was started, so none of the invalid submits got through.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Item 1 of the sheet whose first item is 不限.
        pick(activity, R.id.region_layout, "不限", 1);
        assertEquals("玩转日韩", text(activity, R.id.region_text));
        CitySortModel tokyo = new CitySortModel();
        tokyo.setName("东京");
        tokyo.setCharacterCode("TYO");
        picked(activity, CityDestinationActivity.class, 1, new Intent().putExtra("cityInfo", tokyo));
        // Choosing a city fills the destination and empties the region text. Joining with a space
        // makes the empty region show up in the assertion.
        assertEquals("东京 ", text(activity, R.id.dest_edit) + " " + text(activity, R.id.region_text));

        // a month with a stay from the date picker sets the stay; fixed dates have none and clear it
        SelectTimeBean month = new SelectTimeBean();
        month.setAnyDate("month");
        month.setEarlyDisplayDate(YearMonth.now().plusMonths(1).toString());
        month.setStayDays(15);
        // The date picker answers with result code 100 here, while the city picker above uses 1.
        picked(activity, DepartureTimeActivity.class, 100, new Intent().putExtra("selectTimeBean", month));
        // A 15-day stay is shown as the 11-15天 band.
        assertEquals("11-15天", text(activity, R.id.stay_days_text));
        SelectTimeBean dates = new SelectTimeBean();
        dates.setAnyDate("date");
        dates.setEarlyDisplayDate(LocalDate.now().plusDays(30).toString());
        dates.setLateDisplayDate(LocalDate.now().plusDays(33).toString());
        picked(activity, DepartureTimeActivity.class, 100, new Intent().putExtra("selectTimeBean", dates));
        // Fixed dates show the early date and empty the stay text.
        assertEquals(dates.getEarlyDisplayDate() + " ", text(activity, R.id.start_date_text) + " " + text(activity, R.id.stay_days_text));

        // Item 1 of the stay sheet gives the 4-7天 band.
        pick(activity, R.id.stay_days_layout, "3天以内", 1);
        assertEquals("4-7天", text(activity, R.id.stay_days_text));
        // Turns on direct flights, which the list row later shows as 直飞.
        activity.findViewById(R.id.toggle_btn).performClick();
        ((EditText) activity.findViewById(R.id.price_edit)).setText("500");
        ServerRule.screenshot(activity, "air_reservation");
        submit(activity, "someone@example.com");
        // Once the submit's request is answered, the screen has started the list activity.
        ServerRule.waitForAnswers();

        Intent listed = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListAirReservationActivity.class.getName(), listed.getComponent().getClassName());
        // Built from the started intent. Its own list request is then awaited.
        ListAirReservationActivity list = Robolectric.buildActivity(ListAirReservationActivity.class, listed).setup().get();
        ServerRule.waitForAnswers();
        ListView rows = list.findViewById(R.id.lv_air_reservation);
        assertEquals(1, rows.getAdapter().getCount());
        // Fields joined by spaces. The empty region gives the double space before 直飞, and the row
        // shows ¥1000以内 for the 500 entered.
        assertEquals("北京 东京 " + dates.getEarlyDisplayDate() + "至" + dates.getLateDisplayDate() + " 4-7天  直飞 ¥1000以内 someone@example.com",
                text(list, R.id.reservation_origin) + " " + text(list, R.id.reservation_destination) + " " + text(list, R.id.start_date) + " "
                        + text(list, R.id.reservation_stay_days) + " " + text(list, R.id.region) + " "
                        + text(list, R.id.direct) + " " + text(list, R.id.airline_price) + " " + text(list, R.id.email));
        ServerRule.screenshot(list, "air_reservation_list");

        // After the delete request is answered, the toast shows and the adapter holds no rows.
        list.findViewById(R.id.delete_button).performClick();
        ServerRule.waitForAnswers();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows.getAdapter().getCount());
        // Back leads to MainActivity.
        list.findViewById(R.id.iv_back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // the list as the server keeps it: empty
        list = Robolectric.buildActivity(ListAirReservationActivity.class).setup().get();
        // A list built without an intent, after its request is answered, shows the empty-state
        // message.
        ServerRule.waitForAnswers();
        assertTrue(AreaThemePickerTest.withText(list.getWindow().getDecorView(), "还木有机票预约信息哦，\n赶快增加新的机票预约吧").isShown());
    }

    @Test
    public void aFareAlertIsSetAndListedLoggedOut() throws Exception {
        // Not registered. Submitting only an email with the screen's defaults still creates an
        // alert.
        AirReservationActivity activity = open();
        submit(activity, "someone@example.com");
        ServerRule.waitForAnswers();

        ListAirReservationActivity list = Robolectric.buildActivity(ListAirReservationActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ServerRule.waitForAnswers();
        // Exactly one row, since this test has its own newly started server.
        assertEquals(1, ((ListView) list.findViewById(R.id.lv_air_reservation)).getAdapter().getCount());
        ServerRule.screenshot(list, "air_reservation_list_logged_out");
    }
}
