/*
 * Tests the attraction-picking screen for one city day of a trip and holds static helpers that
 * other test classes reuse. tokyoPlan builds the trip plan screen for a new user with a
 * Beijing–Tokyo route, dayIntent clicks the plan's first day to get the trip id and flight
 * numbers, and open starts the attraction screen and waits for its first page. The row, rows and
 * footer helpers scroll the list and count the adapter's items without headers and footers. The
 * tests cover sorting, picking from the list and from the detail screen, handing the picks on to
 * the hotel list, a last page, a city with no attractions, and retrying after going offline.
 */
package com.dorlevo.doduotrip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.ServerRule;
import com.dorlevo.doduotrip.bean.LookDetailBean;
import com.dorlevo.doduotrip.bean.PlaceListBean;
import com.dorlevo.doduotrip.bean.SerializableMap;
import com.dorlevo.doduotrip.view.CustomListViewTwo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A day in Tokyo of a logged-in user's trip: picking attractions (placeList_Hotel), one attraction (placeView_Hotel). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListAttractionsActivityTest {

    /**
     * JUnit makes a new class instance for each test, so each test gets its own ServerRule.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * The plan screen stays alive under the day screens, so dayIntent can click it again for
     * another city, as the empty-city test does.
     */
    private ActivityController<FinalMineStrokeActivity> plan;
    private ListAttractionsActivity activity;
    private ListView list;

    /** The flight plan of Beijing-Tokyo in two weeks for a new user; opening it makes the user's trip (index_FlightRoute). */
    static ActivityController<FinalMineStrokeActivity> tokyoPlan() {
        // The plan screen makes the trip for a logged-in user, so one is registered first.
        CreateNewUserActivityTest.register("13800138000", "abc123");
        Map<String, String> map = new HashMap<>();
        DateTimeFormatter day = DateTimeFormatter.ofPattern("yyyyMMdd");
        map.put("param.routeType", "whole");
        map.put("param.routeCode", "BJS,TYO,BJS");
        map.put("param.agencyCode", "AG01");
        // Both dates use yyyyMMdd: the outbound flight leaves 14 days from today and the return
        // comes 21 days from today, joined by a comma.
        map.put("param.dates", LocalDate.now().plusDays(14).format(day) + "," + LocalDate.now().plusDays(21).format(day));
        SerializableMap wantGo = new SerializableMap();
        wantGo.setMap(map);
        ActivityController<FinalMineStrokeActivity> plan = Robolectric.buildActivity(FinalMineStrokeActivity.class,
                new Intent().putExtra("wantgo", wantGo)).setup();
        // The final price is filled only once the plan is answered, and until then the day row has
        // no trip to hand on.
        ServerRule.waitUntil(() -> text(plan.get(), R.id.tv_travel_final_price).length() > 0);
        return plan;
    }

    /** What a city's day plan is started with: the trip (from the plan's route) and its flights as the sign. */
    static Intent dayIntent(FinalMineStrokeActivity plan, String cityCode) {
        // Clicking the first day only records a started intent. That intent carries the tripId and
        // a LookDetailBean under "data", and the screen it names is never built.
        plan.findViewById(R.id.rl_mine_stroke_final_one).performClick();
        Intent route = shadowOf(plan).getNextStartedActivity();
        LookDetailBean detail = (LookDetailBean) route.getSerializableExtra("data");
        // tripNum 1 marks the first day, and "sign" carries the plan's flight numbers.
        return new Intent().putExtra("cityCode", cityCode).putExtra("tripId", route.getStringExtra("tripId"))
                .putExtra("tripNum", 1).putExtra("sign", detail.getContent().getFlightNos());
    }

    /** Opens the attractions of the day and waits for the first page. */
    static ListAttractionsActivity open(Intent intent) {
        ListAttractionsActivity activity = Robolectric.buildActivity(ListAttractionsActivity.class, intent).setup().get();
        // ll_Bg becomes visible only when the first page has been shown, so it serves as the load
        // signal.
        ServerRule.waitUntil(() -> activity.findViewById(R.id.ll_Bg).getVisibility() == View.VISIBLE);
        return activity;
    }

    static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // A missing view gives "" instead of a NullPointerException, so polling conditions that
        // check length stay false until the view exists.
        return view == null ? "" : view.getText().toString();
    }

    /** The list's load-more footer (shown once the list is scrolled to its end). */
    static View footer(ListView list) {
        // Scrolling to the last row lays out the end of the list, where the footer lives. The loop
        // then climbs from the footer's text view to the list's direct child, the view that takes
        // the click. With zero rows, row is called with -1, so the position selected is the one
        // just before the first item.
        row(list, rows(list) - 1);
        View footer = list.findViewById(R.id.bottom_tv);
        while (footer.getParent() != list) {
            footer = (View) footer.getParent();
        }
        return footer;
    }

    /** The adapter's rows now (the list's own count follows at its next layout). */
    static int rows(ListView list) {
        // For example, an adapter holding 10 places behind one header and one footer reports 12,
        // and this returns 10.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row view of item i, scrolled into sight. */
    static View row(ListView list, int i) {
        // Positions in the list count headers. Idling the main looper runs the layout, so the
        // children exist afterwards.
        list.setSelection(list.getHeaderViewsCount() + i);
        ShadowLooper.idleMainLooper();
        // Child indexes start at the first visible position. With one header, i = 2 and the first
        // visible position at 1, the code returns child 1 + 2 − 1 = 2.
        return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
    }

    private PlaceListBean.ContentBean.PlacesBean place(int i) {
        // Items are read from the adapter, so this works for rows that are not laid out.
        return (PlaceListBean.ContentBean.PlacesBean) list.getItemAtPosition(list.getHeaderViewsCount() + i);
    }

    @Before
    public void openTokyo() {
        // Each test starts from a fresh plan and a fresh Tokyo day.
        plan = tokyoPlan();
        activity = open(dayIntent(plan.get(), "TYO"));
        list = activity.findViewById(R.id.list);
    }

    @Test
    public void pickAttractionsSortedByScoreSeeOneAndGoOnToHotels() throws Exception {
        // The first page holds 10 places, and 浅草寺 comes first in the default order.
        assertEquals(10, rows(list));
        assertEquals("浅草寺", place(0).getPlaceZhName());
        activity.findViewById(R.id.rl_Sort).performClick();
        // The sort menu is a popup whose content is a ListView, and item 1 is the order whose
        // label is checked below.
        ListView sorts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(sorts).performItemClick(1);
        ServerRule.waitUntil(() -> rows(list) == 10);
        assertEquals("东京国立博物馆", place(0).getPlaceZhName());
        assertEquals("评分最高", text(activity, R.id.tv_Sort));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_Pick).getVisibility());

        // Each row's rl_place_select toggles a pick, and tv_alreadyPick counts the picks.
        row(list, 0).findViewById(R.id.rl_place_select).performClick();
        row(list, 1).findViewById(R.id.rl_place_select).performClick();
        assertEquals("2", text(activity, R.id.tv_alreadyPick));
        ServerRule.screenshot(activity, "list_attractions");

        // the third one, seen in full, is picked there too
        shadowOf(list).performItemClick(list.getHeaderViewsCount() + 2);
        Intent seeIt = shadowOf(activity).getNextStartedActivity();
        ScenicDetailActivity detail = Robolectric.buildActivity(ScenicDetailActivity.class, seeIt).setup().get();
        ServerRule.waitUntil(() -> text(detail, R.id.tv_scenic_name).length() > 0);
        assertEquals(place(2).getPlaceZhName(), text(detail, R.id.tv_scenic_name));
        assertEquals("选定", text(detail, R.id.tv_scenic_select));
        ListView comments = detail.findViewById(R.id.lv_scenic_comment);
        assertEquals("(" + comments.getCount() + ")", text(detail, R.id.tv_scenic_comment_count));
        ServerRule.screenshot(detail, "scenic_detail");
        detail.findViewById(R.id.rl_scenic_select).performClick();
        assertTrue(detail.isFinishing());
        // Robolectric does not pass results between screens built on their own, so the detail's
        // result is handed back by hand, which raises the count to 3.
        shadowOf(activity).receiveResult(seeIt, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("3", text(activity, R.id.tv_alreadyPick));

        activity.findViewById(R.id.rl_nextStep).performClick();
        Intent hotels = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListHotelActivity.class.getName(), hotels.getComponent().getClassName());
        // The place ids are joined by commas in the order they were picked, and no hotels are
        // picked yet.
        assertEquals(place(0).getPlaceId() + "," + place(1).getPlaceId() + "," + place(2).getPlaceId(), hotels.getStringExtra("placeSelects"));
        assertEquals("TYO", hotels.getStringExtra("cityCode"));
        assertEquals("", hotels.getStringExtra("hotelSelects"));
    }

    @Test
    public void theSecondPageIsTheLast() {
        View footer = footer(list);
        assertEquals("上拉加载更多", ((TextView) footer.findViewById(R.id.bottom_tv)).getText().toString());
        footer.performClick();
        // The second page adds 2 places for 12 in all, after which the list can load no more and
        // the footer text changes.
        ServerRule.waitUntil(() -> rows(list) == 12);
        assertFalse(((CustomListViewTwo) list).isCanLoadMore());
        assertEquals("没有更多数据！", ((TextView) footer.findViewById(R.id.bottom_tv)).getText().toString());
        // In the default order, 秋叶原 ends the first page and 东京国立博物馆 ends the second.
        assertEquals("秋叶原", place(9).getPlaceZhName());
        assertEquals("东京国立博物馆", place(11).getPlaceZhName());
    }

    @Test
    public void aCityWithoutAttractionsShowsAnEmptyList() {
        // The same plan is clicked again, this time for a city whose list comes back empty.
        ListAttractionsActivity beijing = open(dayIntent(plan.get(), "BJS"));
        ListView none = beijing.findViewById(R.id.list);
        assertEquals(0, rows(none));
        // Even with no rows the footer is there, and it reports that there is nothing more.
        assertEquals("没有更多数据！", ((TextView) footer(none).findViewById(R.id.bottom_tv)).getText().toString());
    }

    @Test
    public void withoutNetworkTheErrorViewRetriesFromTheFirstPage() throws Exception {
        // The connected NetworkInfo is kept so it can be restored; a null active network looks
        // like being offline.
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = manager.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(manager);
        View retry = activity.findViewById(R.id.emptyview_tv_today_action);

        // offline, a sort picked, then the second page asked for: the retry starts at the first page
        Runnable[] offline = {() -> {
            activity.findViewById(R.id.rl_Sort).performClick();
            shadowOf((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(1);
        }, () -> footer(list).performClick()};
        // Each round goes offline, runs one action that would make a request, checks that the
        // error view appears, then comes back online and retries.
        for (Runnable action : offline) {
            network.setActiveNetworkInfo(null);
            action.run();
            assertTrue(retry.isShown());
            network.setActiveNetworkInfo(connected);
            retry.performClick();
            ServerRule.waitUntil(list::isShown);
            // After either retry the first page is loaded again in the sort picked offline, so the
            // score-sorted order holds.
            assertEquals(10, rows(list));
            assertEquals("东京国立博物馆", place(0).getPlaceZhName());
        }
        // and the second page follows it
        footer(list).performClick();
        ServerRule.waitUntil(() -> rows(list) == 12);
        assertEquals("秋叶原", place(11).getPlaceZhName());
    }
}
