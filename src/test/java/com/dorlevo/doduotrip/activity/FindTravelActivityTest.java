/*
 * Tests for FindTravelActivity, a route opened from the map, run against the ServerRule server.
 * routeIntent runs TravelWorldActivityTest's search, picks the first route to the named
 * destination whose first fare includes tax, and adds that fare's uuid, destination and price to
 * the search map. FinalMineStrokeActivityTest reuses it. Before each test the Tokyo route is
 * opened and waitForPrice blocks until the price shows. The tests then change the stay and dates,
 * open the tabs of more and similar routes, and collect. Some tests replace activity with a new
 * one, and every helper reads from that field.
 */
package com.dorlevo.doduotrip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.ServerRule;
import com.dorlevo.doduotrip.bean.CalendarDate;
import com.dorlevo.doduotrip.bean.SearchWorld;
import com.dorlevo.doduotrip.bean.SerializableMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** A route from the map: its other dates and stays, more and similar routes, collecting, booking. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FindTravelActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * Reassigned by tests that open another route or reopen the same one, and read by every
     * helper.
     */
    private FindTravelActivity activity;

    /** What the map's info window hands on for the search's tax-included route to destCh. */
    static Intent routeIntent(String destCh) {
        Intent search = TravelWorldActivityTest.search(Robolectric.buildActivity(TravelWorldActivity.class).setup().get());
        SearchWorld found = (SearchWorld) search.getSerializableExtra("searchWorld");
        SerializableMap map = (SerializableMap) search.getSerializableExtra("map");
        for (SearchWorld.ContentBean.RoutesBean route : found.getContent().getRoutes()) {
            // Only a route whose first fare has isIsTax set is accepted, and the first such match
            // is returned.
            if (route.getDestCh().equals(destCh) && route.getRouteInfo().get(0).isIsTax()) {
                map.getMap().put("param.uuid", route.getRouteInfo().get(0).getRouteUuid());
                map.getMap().put("param.dest", route.getDest());
                map.getMap().put("param.destPrice", String.valueOf(route.getRouteInfo().get(0).getTotalPrice()));
                return new Intent().putExtra("map", map).putExtra("routesBean", route);
            }
        }
        // Thrown when the search returned no tax-included route to that destination.
        throw new AssertionError("no route to " + destCh);
    }

    @Before
    public void openTheRoute() throws Exception {
        activity = Robolectric.buildActivity(FindTravelActivity.class, routeIntent("东京")).setup().get();
        waitForPrice();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void waitForPrice() throws Exception {
        // Pending answers are handled first; then the wait ends once the price text is set.
        ServerRule.waitForAnswers();
        ServerRule.waitUntil(() -> text(R.id.price).length() > 0);
    }

    private void tab(int index) {
        // The tab strip's first child holds one view per tab, and index picks among them.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.smart_tab_view)).getChildAt(0);
        tabs.getChildAt(index).performClick();
    }

    private static int imageRes(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void otherDaysAndStaysThenBook() throws Exception {
        ServerRule.screenshot(activity, "change_go");
        // The route opens with a 7-day stay. "add" lengthens it by one day and asks again for a
        // price.
        assertEquals("7天", text(R.id.days));
        activity.findViewById(R.id.add).performClick();
        waitForPrice();
        assertEquals("8天", text(R.id.days));
        LocalDate searched = LocalDate.now().plusDays(14); // TravelWorld's first day
        DateTimeFormatter day = DateTimeFormatter.ofPattern("MM.dd");
        // The date label spans from the search's first day to 7 days later, each day written as
        // "MM.dd" and joined by " - ". That covers the 8 days of the stay.
        assertEquals(searched.format(day) + " - " + searched.plusDays(7).format(day), text(R.id.date));

        activity.findViewById(R.id.spinner_layout).performClick();
        // The stay choices appear as a ListView in the latest popup window. Item 2 must set a
        // 3-day stay.
        ListView days = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(days).performItemClick(2);
        waitForPrice();
        assertEquals("3天", text(R.id.days));

        GridView calendar = activity.findViewById(R.id.calendarViewPager);
        // Scans back from the last calendar cell to the latest day that has flights. If no cell
        // has flights, the index runs below 0 and the lookup throws.
        int last = calendar.getCount() - 1;
        while (!((CalendarDate) calendar.getItemAtPosition(last)).isHasAir()) {
            last--;
        }
        shadowOf(calendar).performItemClick(last);
        SearchWorld.ContentBean.RoutesBean picked = ((CalendarDate) calendar.getItemAtPosition(last)).getNearBy();
        // The price shown must be the first fare of the route on the picked day.
        assertEquals(String.valueOf(picked.getRouteInfo().get(0).getTotalPrice()), text(R.id.price));

        activity.findViewById(R.id.book_layout).performClick();
        Intent book = shadowOf(activity).getNextStartedActivity();
        assertEquals(SupplierListActivity.class.getName(), book.getComponent().getClassName());
        // Booking must hand the offers screen the route of the picked day.
        assertEquals(picked.getDates(), ((SearchWorld.ContentBean.RoutesBean) book.getSerializableExtra("nearBy")).getDates());
    }

    @Test
    public void theStayChangesBeforeAnyDatesCame() throws Exception {
        Intent route = routeIntent("东京");
        serverRule.server.stop(); // the dates are asked for and never come
        activity = Robolectric.buildActivity(FindTravelActivity.class, route).setup().get();
        // With the server stopped, the stay must still change on screen even though no dates come
        // back.
        ServerRule.waitForAnswers();
        activity.findViewById(R.id.add).performClick();
        ServerRule.waitForAnswers();
        assertEquals("8天", text(R.id.days));
        activity.findViewById(R.id.spinner_layout).performClick();
        ListView days = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(days).performItemClick(2);
        ServerRule.waitForAnswers();
        assertEquals("3天", text(R.id.days));
    }

    @Test
    public void moreRoutesOpenTheirPlanAndSimilarRoutesTheirOffers() throws Exception {
        tab(1);
        View more = activity.findViewById(R.id.recyclerView);
        // Waits until the more-routes list has bound its first card.
        ServerRule.waitUntil(() -> more.findViewById(R.id.morepath_item_img) != null);
        assertEquals("北京", ((TextView) more.findViewById(R.id.item_citytag1_text)).getText().toString());
        more.findViewById(R.id.morepath_item_img).performClick();
        Intent plan = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinalMineStrokeActivity.class.getName(), plan.getComponent().getClassName());
        String routeCode = ((SerializableMap) plan.getSerializableExtra("wantgo")).getMap().get("param.routeCode");
        // The code must go from BJS to TYO plus one other three-letter city, in either order, and
        // back to BJS.
        assertTrue(routeCode, routeCode.matches("BJS,(TYO,...|...,TYO),BJS"));

        tab(2);
        View similar = activity.findViewById(R.id.recyclerview);
        ServerRule.waitUntil(() -> similar.findViewById(R.id.iv_guess_like_photo) != null);
        ServerRule.screenshot(activity, "guess_like");
        similar.findViewById(R.id.iv_guess_like_photo).performClick();
        Intent offers = shadowOf(activity).getNextStartedActivity();
        assertEquals(SupplierListActivity.class.getName(), offers.getComponent().getClassName());
        SearchWorld.ContentBean.RoutesBean near = (SearchWorld.ContentBean.RoutesBean) offers.getSerializableExtra("nearBy");
        // A similar route starts at BJS and must not include TYO.
        assertTrue(near.getRouteCode().startsWith("BJS,") && !near.getRouteCode().contains("TYO"));
    }

    @Test
    public void noOpenJawRouteSaysSo() {
        activity = Robolectric.buildActivity(FindTravelActivity.class, routeIntent("巴厘岛")).setup().get();
        tab(1);
        // The empty view may not exist until the tab loads, so the wait checks for null before
        // checking visibility.
        ServerRule.waitUntil(() -> activity.findViewById(R.id.emptyview_tv_1) != null && activity.findViewById(R.id.emptyview_tv_1).isShown());
        assertEquals("sorry，没有合适的路线推荐", text(R.id.emptyview_tv_1));
    }

    @Test
    public void collectingAsksForALoginThenCollectsAndUncollects() throws Exception {
        View collect = activity.findViewById(R.id.collect);
        // The route starts uncollected.
        assertEquals(R.drawable.ic_change_go_uncollected, imageRes(collect));
        collect.performClick();
        // With no user logged in, collecting must open the login screen instead.
        assertEquals(ChooseWayLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        CreateNewUserActivityTest.register("13800138000", "abc123");
        collect.performClick();
        // After logging in, the icon changes only once the server answers.
        ServerRule.waitUntil(() -> imageRes(collect) == R.drawable.ic_change_go_collected);

        openTheRoute(); // the server keeps it: the route on those dates comes back collected
        View again = activity.findViewById(R.id.collect);
        assertEquals(R.drawable.ic_change_go_collected, imageRes(again));
        again.performClick();
        ServerRule.waitUntil(() -> imageRes(again) == R.drawable.ic_change_go_uncollected);

        tab(1); // and from a card
        View card = activity.findViewById(R.id.recyclerView);
        ServerRule.waitUntil(() -> card.findViewById(R.id.collect_button) != null);
        View heart = card.findViewById(R.id.collect_button);
        // Cards use their own pair of heart drawables, distinct from the route's collect icon.
        assertEquals(R.drawable.new_icon_lv, imageRes(heart));
        heart.performClick();
        ServerRule.waitUntil(() -> imageRes(heart) == R.drawable.new_icon_loved);
        heart.performClick();
        ServerRule.waitUntil(() -> imageRes(heart) == R.drawable.new_icon_lv);
    }
}
