/*
 * Tests ColorfulTripActivity's cheap and hot tabs against ServerRule's server, with a fresh
 * activity opened before each test. Helpers reach a tab's fragment by its FragmentPagerAdapter
 * tag, then its list and RoutesBean rows. waitForBoth must follow any change of city or dates,
 * because both tabs query again. pickCity runs the real city picker, while pickDates delivers a
 * date result directly, and both feed the result back through receiveResult. red tells a collected
 * heart from an uncollected one by sampling a pixel of its bitmap.
 */
package com.dorlevo.doduotrip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.ServerRule;
import com.dorlevo.doduotrip.bean.SearchWorld.ContentBean.RoutesBean;
import com.dorlevo.doduotrip.bean.SelectTimeBean;
import com.dorlevo.doduotrip.bean.SerializableMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/** Deals from a departure city: the cheap (discount_trip) and hot (hot_trip) tabs, their city and dates, hearts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorfulTripActivityTest {

    /**
     * Tab positions in the tab strip, the same numbers used in the page tags.
     */
    private static final int CHEAP = 0;
    private static final int HOT = 1;

    @Rule
    public ServerRule serverRule = new ServerRule();

    private ColorfulTripActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(ColorfulTripActivity.class).setup().get();
    }

    /** The page of a tab (0 cheap, 1 hot), as FragmentPagerAdapter tags it. */
    private View page(int tab) {
        // The tag has the form "android:switcher:<pager id>:<position>". Tests read the hot page
        // while the cheap tab is showing, so both fragments are attached from the start.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.colorful_viewPager + ":" + tab).getView();
    }

    private ListView list(int tab) {
        return (ListView) page(tab).findViewById(R.id.listview);
    }

    private RoutesBean route(int tab, int position) {
        return (RoutesBean) list(tab).getAdapter().getItem(position);
    }

    /** Waits until both tabs have their answer: each shows its loading view while it asks. */
    private void waitForBoth() {
        for (int tab : new int[] {CHEAP, HOT}) {
            // The loading view hides when a tab's answer arrives. The tabs are checked in turn,
            // and each is polled until its view is hidden.
            ServerRule.waitUntil(() -> !page(tab).findViewById(R.id.loadingview_tv_loading).isShown());
        }
    }

    /** The error or empty text that a tab shows, or null. */
    private String message(int tab) {
        // Checks both empty-view texts and returns the first one shown. null means neither is
        // shown.
        for (int id : new int[] {R.id.emptyview_tv, R.id.emptyview_tv_1}) {
            View text = page(tab).findViewById(id);
            if (text != null && text.isShown()) {
                return ((TextView) text).getText().toString();
            }
        }
        return null;
    }

    private void tab(int index) {
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.colorful_tab_layout)).getChildAt(0)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the pager scrolls to the page
    }

    /** Picks the departure city through CitySetoff's search, as a user types it. */
    private void pickCity(String pinyin) {
        activity.findViewById(R.id.colorful_city_layout).performClick();
        Intent start = shadowOf(activity).getNextStartedActivity();
        // The real picker is built from the intent the city click started, so the search and the
        // result come from CitySetoffActivity itself.
        CitySetoffActivity picker = Robolectric.buildActivity(CitySetoffActivity.class, start).setup().get();
        ((EditText) picker.findViewById(R.id.city_search_edittext)).setText(pinyin);
        ((ListView) picker.findViewById(R.id.searchList)).performItemClick(null, 0, 0);
        // receiveResult hands the picker's result code and intent to the activity, as
        // onActivityResult would.
        shadowOf(activity).receiveResult(start, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private void pickDates(SelectTimeBean dates) {
        activity.findViewById(R.id.title_rightButton).performClick();
        // Skips the date screen and answers the started intent with result code 100 and the given
        // SelectTimeBean under selectTimeBean.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 100, new Intent().putExtra("selectTimeBean", dates));
    }

    /** A heart is red when its route is collected, grey when not. */
    private static boolean red(View heart) {
        // Samples the pixel at (16, 16), which is taken to lie inside the heart. A red channel
        // above green counts as red, so grey, with equal channels, reads false.
        int pixel = ((BitmapDrawable) ((ImageView) heart).getDrawable()).getBitmap().getPixel(16, 16);
        return Color.red(pixel) > Color.green(pixel);
    }

    @Test
    public void cheapDealsByReductionHotDealsByBookingsAndARowOpensItsPlan() throws Exception {
        waitForBoth();
        assertEquals("北京", ((TextView) activity.findViewById(R.id.colorful_city_tv)).getText().toString());
        ServerRule.screenshot(activity, "colorful_cheap");
        // previous starts at MAX_VALUE so the first row always passes. Each later reduction must
        // be positive and no larger than the one before; for example, 300元, 250元, 250元 passes.
        int previous = Integer.MAX_VALUE;
        for (int i = 0; i < list(CHEAP).getCount(); i++) {
            // 元 is stripped before parsing, so "300元" becomes 300.
            int reduction = Integer.parseInt(route(CHEAP, i).getReduction().replace("元", ""));
            assertTrue(route(CHEAP, i).getRouteCode().startsWith("BJS,") && reduction > 0 && reduction <= previous);
            previous = reduction;
        }
        String discount = ((TextView) list(CHEAP).getChildAt(0).findViewById(R.id.discount)).getText().toString();
        // The row text is 较, then disDate, then 出发 优惠, then the reduction.
        assertEquals("较" + route(CHEAP, 0).getDisDate() + "出发 优惠" + route(CHEAP, 0).getReduction(), discount);

        tab(HOT);
        ServerRule.screenshot(activity, "colorful_hot");
        assertEquals("东京", ((TextView) list(HOT).getChildAt(0).findViewById(R.id.tv_duo_hot_destination)).getText().toString());
        assertEquals("首尔", route(HOT, 1).getDestCh());
        String dep = LocalDate.now().plusDays(14).format(DateTimeFormatter.BASIC_ISO_DATE); // the screen's first dates
        // Both dates are in yyyyMMdd form, joined by a comma: today plus 14 days and today plus 20
        // days.
        assertEquals(dep + "," + LocalDate.now().plusDays(20).format(DateTimeFormatter.BASIC_ISO_DATE), route(HOT, 0).getDates());

        // Tapping hot row 1 opens FinalMineStrokeActivity. The row's round-trip code, the type
        // "whole" and the first routeInfo's uuid are passed in the wantgo map.
        shadowOf(list(HOT)).performItemClick(1);
        Intent plan = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinalMineStrokeActivity.class.getName(), plan.getComponent().getClassName());
        Map<String, String> wantgo = ((SerializableMap) plan.getSerializableExtra("wantgo")).getMap();
        assertEquals("BJS,SEL,BJS", wantgo.get("param.routeCode"));
        assertEquals("whole", wantgo.get("param.routeType"));
        assertEquals(route(HOT, 1).getRouteInfo().get(0).getRouteUuid(), wantgo.get("param.routeUuid"));
    }

    @Test
    public void aNewCityOrMonthQueriesBothTabsAgain() throws Exception {
        waitForBoth();
        // Picking a city makes both tabs query again, hence the second waitForBoth.
        pickCity("shangh");
        assertEquals("上海", ((TextView) activity.findViewById(R.id.colorful_city_tv)).getText().toString());
        waitForBoth();
        assertTrue(route(CHEAP, 0).getRouteCode().startsWith("SHA,"));
        assertEquals("SHA,TYO,SHA", route(HOT, 0).getRouteCode()); // 上海 flies there most too

        activity.findViewById(R.id.title_rightButton).performClick();
        Intent start = shadowOf(activity).getNextStartedActivity();
        DepartureTimeActivity picker = Robolectric.buildActivity(DepartureTimeActivity.class, start).setup().get();
        // Under the flexible tab, grid item 2 is checked against the month two months from now, in
        // yyyyMM form.
        picker.findViewById(R.id.tab_flexible).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((GridView) picker.findViewById(R.id.gridView_select_departure_time)).performItemClick(2);
        shadowOf(activity).receiveResult(start, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        String month = LocalDate.now().plusMonths(2).format(DateTimeFormatter.ofPattern("yyyyMM"));
        waitForBoth();
        ServerRule.screenshot(activity, "colorful_month");
        assertTrue(route(CHEAP, 0).getRouteCode().startsWith("SHA,") && route(CHEAP, 0).getDepDate().startsWith(month));
        assertTrue(route(HOT, 0).getDepDate().startsWith(month));
    }

    @Test
    public void datesWithNoFlightsShowNoDealsAndAnUnknownCityTheServersMessage() throws Exception {
        // A fixed range 400 to 405 days ahead, with no month set, is a span the server has no
        // flights for, so both tabs show the no-match text.
        SelectTimeBean late = new SelectTimeBean();
        late.setAnyDate("date");
        late.setMonth("");
        late.setStartDate(LocalDate.now().plusDays(400).format(DateTimeFormatter.BASIC_ISO_DATE));
        late.setEndDate(LocalDate.now().plusDays(405).format(DateTimeFormatter.BASIC_ISO_DATE));
        pickDates(late);
        waitForBoth();
        ServerRule.screenshot(activity, "colorful_empty");
        assertEquals("哇哦，没有找到匹配的目的地", message(CHEAP));
        assertEquals("哇哦，没有找到匹配的目的地", message(HOT));

        // For a departure city the server does not know, both tabs show the server's message
        // instead of the no-match text.
        pickCity("lasa");
        waitForBoth();
        ServerRule.screenshot(activity, "colorful_error");
        assertEquals("请选择出发城市", message(CHEAP));
        assertEquals("请选择出发城市", message(HOT));
    }

    @Test
    public void heartsAskForALoginThenCollectAndTheServerKeepsThem() throws Exception {
        waitForBoth();
        View heart = list(CHEAP).getChildAt(0).findViewById(R.id.collection);
        // The heart starts grey. Tapping it while logged out starts ChooseWayLoginActivity instead
        // of collecting.
        assertFalse(red(heart));
        heart.performClick();
        assertEquals(ChooseWayLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Registering logs the user in, so the next tap collects the route.
        CreateNewUserActivityTest.register("13800138000", "abc123");
        heart.performClick();
        // The heart turns red only after the server confirms. Tapping it again removes the route
        // from the collection.
        ServerRule.waitUntil(() -> red(heart));
        heart.performClick();
        ServerRule.waitUntil(() -> !red(heart));

        tab(HOT);
        View hotHeart = list(HOT).getChildAt(0).findViewById(R.id.iv_duo_hot_collect);
        hotHeart.performClick();
        ServerRule.waitUntil(() -> red(hotHeart));
        ServerRule.screenshot(activity, "colorful_collected");

        pickCity("beij"); // both tabs ask again: the hot row comes back collected, the cheap one not
        waitForBoth();
        assertTrue(red(list(HOT).getChildAt(0).findViewById(R.id.iv_duo_hot_collect)));
        for (int i = 0; i < list(CHEAP).getCount(); i++) {
            boolean isHotRow = route(CHEAP, i).getRouteCode().equals(route(HOT, 0).getRouteCode());
            // The route code is the failure message, so a failing row is named. Only the cheap row
            // matching the collected hot route may carry a collection id, because the cheap route
            // collected earlier was removed again.
            assertEquals(route(CHEAP, i).getRouteCode(), isHotRow, !route(CHEAP, i).getColletionId().isEmpty());
        }
    }
}
