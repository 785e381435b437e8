/*
 * Fills in the travel demand screen through each of its pickers and checks what its search hands
 * to DiscoveryRecommendActivity. Each picker is a separate activity started for a result. The test
 * reads the intent the demand screen started, builds the picker from that intent and makes a
 * choice there. returnFrom then feeds the picker's result code and intent back, as the framework
 * would on return. The budget is instead a dialog on the same screen. The last step reads the
 * SerializableMap extra to check the request parameters built from all the choices. demand and
 * search are static so that other tests can start and search a demand directly.
 */
package com.dorlevo.doduotrip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.dorlevo.doduotrip.bean.SerializableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

/** The travel demand: theme and region, departure city, month and stay, budget; search hands them on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TravelDemandActivityTest {

    /**
     * themeNum and areaNum are the extras the region screen puts into its intent; 0 and 0 give the
     * defaults checked at the start of the test.
     */
    static TravelDemandActivity demand(int themeNum, int areaNum) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelDemandActivity.class)
                .putExtra("themeNum", themeNum).putExtra("areaNum", areaNum);
        return Robolectric.buildActivity(TravelDemandActivity.class, intent).setup().get();
    }

    /** Taps 搜索目的地: the params that DiscoveryRecommendActivity gets. */
    static Intent search(TravelDemandActivity activity) {
        // The click starts DiscoveryRecommendActivity. Reading the next started activity takes it
        // out of the queue.
        activity.findViewById(R.id.ok_btn).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Hands the picker's result back to the demand screen that started it. */
    private static void returnFrom(Activity demand, Intent started, Activity picker) {
        // receiveResult delivers the result to the demand screen matched to the request that
        // started, so started must be the exact intent the demand screen launched for this picker.
        shadowOf(demand).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void demandIsFilledThroughItsPickersAndSearched() throws Exception {
        // With theme 0 and area 0, the theme, departure city and date labels all show their
        // starting values.
        TravelDemandActivity activity = demand(0, 0);
        assertEquals("历史文化", text(activity, R.id.theme_text));
        assertEquals("北京", text(activity, R.id.city_name_text));
        assertEquals("不限/5天", text(activity, R.id.date_text));

        activity.findViewById(R.id.area_img).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The picker is built from the started intent, so it sees any extras the demand screen
        // passed to it.
        ChangeAreaActivity area = Robolectric.buildActivity(ChangeAreaActivity.class, started).setup().get();
        AreaThemePickerTest.pick(area, R.id.view_pager, R.id.thumb, "欧洲");
        returnFrom(activity, started, area);
        assertEquals("欧洲", text(activity, R.id.area_text));

        activity.findViewById(R.id.city_layout).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        CitySetoffActivity city = Robolectric.buildActivity(CitySetoffActivity.class, started).setup().get();
        ((EditText) city.findViewById(R.id.city_search_edittext)).setText("shangh");
        ((ListView) city.findViewById(R.id.searchList)).performItemClick(null, 0, 0);
        // Typing shangh leaves 上海 as the first row of the search list, which is picked by position
        // 0 with no view; that city comes back as the departure.
        returnFrom(activity, started, city);
        assertEquals("上海", text(activity, R.id.city_name_text));

        activity.findViewById(R.id.date_layout).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        MonthSelectActivity month = Robolectric.buildActivity(MonthSelectActivity.class, started).setup().get();
        // Which year and month this tile stands for is not fixed here. They are read back from the
        // picker's result, and the label must show them as year年month月, with the stay kept at 5
        // days.
        month.findViewById(R.id.month2Layout).performClick();
        month.findViewById(R.id.confirmButton).performClick();
        returnFrom(activity, started, month);
        int monthNum = shadowOf(month).getResultIntent().getIntExtra("month", -1);
        int year = shadowOf(month).getResultIntent().getIntExtra("year", -1);
        assertEquals(year + "年" + monthNum + "月/5天", text(activity, R.id.date_text));

        activity.findViewById(R.id.budget_layout).performClick();
        // The budget opens a dialog, not an activity. The looper is idled so the dialog finishes
        // showing before its list is used.
        Dialog sheet = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Row 2 of the budget list is 5000以下, which is sent later as budgetFrom 0 and budgetTo
        // 5000. After the click the dialog is no longer showing.
        shadowOf(findList(sheet)).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("5000以下", text(activity, R.id.budget_text));
        assertFalse(sheet.isShowing());
        ServerRule.screenshot(activity, "travel_demand");

        Intent search = search(activity);
        assertEquals(DiscoveryRecommendActivity.class.getName(), search.getComponent().getClassName());
        // All the demand values reach the search as one SerializableMap of form fields.
        Map<String, String> map = ((SerializableMap) search.getSerializableExtra("map")).getMap();
        // The departure city is sent as its code, so 上海 becomes SHA, and region 3 is the 欧洲 picked
        // above.
        assertEquals("SHA", map.get("param.ori"));
        assertEquals("3", map.get("param.region"));
        // Joining four fields lets one assertion check them all: a picked year Y and month M
        // expect Y-M-false-5. anyDate is false because a month was chosen.
        assertEquals(year + "-" + monthNum + "-false-5", map.get("param.monYear") + "-" + map.get("param.monMonth")
                + "-" + map.get("param.anyDate") + "-" + map.get("param.stayDays"));
        assertEquals("0-5000", map.get("param.budgetFrom") + "-" + map.get("param.budgetTo"));
        // Only the first 22 characters are compared, which are the leading themes of the default
        // theme; the rest of the list is not fixed here.
        assertEquals("country,museum,history", map.get("param.themes").substring(0, 22));
    }

    /**
     * The budget list is reached as the parent of its 不限 row, since no id for the dialog's list is
     * used here.
     */
    private static ListView findList(Dialog dialog) {
        return (ListView) AreaThemePickerTest.withText(dialog.getWindow().getDecorView(), "不限").getParent();
    }
}
