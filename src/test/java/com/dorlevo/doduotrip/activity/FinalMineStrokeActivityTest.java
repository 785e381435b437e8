/*
 * Tests for FinalMineStrokeActivity, the flight plan of a route, against the server behind
 * ServerRule. Before each test a user is registered and the Tokyo route is fetched through
 * FindTravelActivityTest.routeIntent. offer uses that route to open its offers and turns a tapped
 * offer into the plan's intent. Plans are otherwise opened from wantGo, which builds the same
 * "wantgo" map by hand. plan waits until either a price or the empty view is shown. The tests then
 * follow the plan into OtherTravelActivity and MyTripPlaneDetailActivity and check what comes
 * back.
 */
package com.dorlevo.doduotrip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.ServerRule;
import com.dorlevo.doduotrip.bean.LookDetailBean;
import com.dorlevo.doduotrip.bean.SearchWorld;
import com.dorlevo.doduotrip.bean.SerializableMap;
import com.dorlevo.doduotrip.view.RangeSeekBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A route's offers and its flight plan: legs and price, other flights, the fare alert, the change of flights. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinalMineStrokeActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private SearchWorld.ContentBean.RoutesBean tokyo;

    @Before
    public void logInAndFindTokyo() {
        CreateNewUserActivityTest.register("13800138000", "abc123");
        tokyo = (SearchWorld.ContentBean.RoutesBean) FindTravelActivityTest.routeIntent("东京").getSerializableExtra("routesBean");
    }

    /** The offers of the route (SupplierList); a tap on offer i gives the plan's intent. */
    private Intent offer(int i) throws Exception {
        // The offers screen gets the route under the "nearBy" key.
        SupplierListActivity offers = Robolectric.buildActivity(SupplierListActivity.class, new Intent().putExtra("nearBy", tokyo)).setup().get();
        if (i == 1) {
            ServerRule.screenshot(offers, "supplier_list");
        }
        shadowOf((ListView) offers.findViewById(R.id.supplier_list)).performItemClick(i);
        // getNextStartedActivity removes the intent from the queue, so a second call would not see
        // it.
        return shadowOf(offers).getNextStartedActivity();
    }

    /** Opens the flight plan and waits for it (or its message); the user's trip for it is made on the way. */
    static ActivityController<FinalMineStrokeActivity> plan(Intent intent) {
        // setup() returns before the server answers, so the wait below is needed before anything
        // is read.
        ActivityController<FinalMineStrokeActivity> controller = Robolectric.buildActivity(FinalMineStrokeActivity.class, intent).setup();
        // the empty view's text is set while it still loads: wait for the view itself
        ServerRule.waitUntil(() -> text(controller.get(), R.id.tv_travel_final_price).length() > 0
                || controller.get().findViewById(R.id.emptyview_tv_1) != null
                && ((View) controller.get().findViewById(R.id.emptyview_tv_1).getParent()).getVisibility() == View.VISIBLE);
        return controller;
    }

    private static String text(android.app.Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // A missing view reads as empty text, so the waits can poll before the view is inflated.
        return view == null ? "" : view.getText().toString();
    }

    /** What a trip or an offer hands to the plan: the route's fare (agencyCode) on its dates. */
    static Intent wantGo(String routeCode, String agencyCode, LocalDate dep, LocalDate ret) {
        Map<String, String> map = new HashMap<>();
        DateTimeFormatter day = DateTimeFormatter.ofPattern("yyyyMMdd");
        map.put("param.routeType", "whole");
        map.put("param.routeCode", routeCode);
        map.put("param.agencyCode", agencyCode);
        // The two days are written as eight-digit yyyyMMdd strings joined by a comma, the same
        // form the discovery carousel puts in its booking map.
        map.put("param.dates", dep.format(day) + "," + ret.format(day));
        SerializableMap wantGo = new SerializableMap();
        wantGo.setMap(map);
        return new Intent().putExtra("wantgo", wantGo);
    }

    @Test
    public void anOfferOpensItsPlanAndConfirmHandsThePriceBack() throws Exception {
        // The route must carry exactly two fares; the test uses the second, at index 1.
        assertEquals(2, tokyo.getRouteInfo().size());
        SearchWorld.ContentBean.RoutesBean.RouteInfoBean dearer = tokyo.getRouteInfo().get(1);
        Intent intent = offer(1);
        assertEquals(FinalMineStrokeActivity.class.getName(), intent.getComponent().getClassName());
        // The tapped offer must hand its own agency code to the plan.
        assertEquals(dearer.getAgencyCode(), ((SerializableMap) intent.getSerializableExtra("wantgo")).getMap().get("param.agencyCode"));

        // The "item" extra must come back unchanged in the result when the plan is confirmed.
        FinalMineStrokeActivity plan = plan(intent.putExtra("item", 3)).get();
        ServerRule.screenshot(plan, "final_mine_stroke");
        assertEquals("¥" + dearer.getTotalPrice(), text(plan, R.id.tv_travel_final_price));
        assertEquals("(含税", text(plan, R.id.tv_travel_final_tax));
        assertEquals("北京", text(plan, R.id.tv_travel_final_origin));
        assertEquals("东京", text(plan, R.id.tv_travel_final_dest));
        plan.findViewById(R.id.rl_confirm).performClick();
        // Confirming must finish the plan and return the price as a string, without the currency
        // sign shown on screen.
        assertTrue(plan.isFinishing());
        assertEquals(3, shadowOf(plan).getResultIntent().getIntExtra("item", -1));
        assertEquals(String.valueOf(dearer.getTotalPrice()), shadowOf(plan).getResultIntent().getStringExtra("price"));
    }

    @Test
    public void soldOutAndWithdrawnPlansSayWhy() {
        // Singapore is flown on Tuesdays, Thursdays, Saturdays and Sundays
        LocalDate monday = LocalDate.now().plusDays(7).with(TemporalAdjusters.next(DayOfWeek.MONDAY));
        FinalMineStrokeActivity soldOut = plan(wantGo("BJS,SIN,BJS", "AG02", monday, monday.plusDays(6))).get();
        assertEquals("来晚了一步，经济舱卖光啦~", text(soldOut, R.id.emptyview_tv_1));
        assertEquals("返回", text(soldOut, R.id.emptyview_iv_1));
        soldOut.findViewById(R.id.emptyview_iv_1).performClick();
        assertTrue(soldOut.isFinishing());

        // A different agency code on the same route and dates must give the withdrawn message
        // instead.
        FinalMineStrokeActivity gone = plan(wantGo("BJS,SIN,BJS", "AG09", monday, monday.plusDays(6))).get();
        assertEquals("该行程已下架", text(gone, R.id.emptyview_tv_1));
    }

    @Test
    public void otherFlightsWithTheFareAlertThenTheChangeIsKept() throws Exception {
        Intent intent = offer(1);
        ActivityController<FinalMineStrokeActivity> controller = plan(intent);
        FinalMineStrokeActivity plan = controller.get();
        plan.findViewById(R.id.ll_mine_stroke_final_route_one).performClick();
        OtherTravelActivity other = Robolectric.buildActivity(OtherTravelActivity.class, shadowOf(plan).getNextStartedActivity()).setup().get();
        // Opening other flights shows a tip dialog, and its button must dismiss it.
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.know_layout).performClick();
        assertTrue(!tip.isShowing());
        ServerRule.screenshot(other, "other_travel");
        ListView flights = other.findViewById(R.id.route_list);
        // Only list items count here: headers and footers are subtracted from the adapter's count.
        assertEquals(4, flights.getAdapter().getCount() - flights.getHeaderViewsCount() - flights.getFooterViewsCount());

        // the fare alert: on, and the plan hears of it
        View alert = other.findViewById(R.id.notify_icon);
        assertEquals(R.drawable.ic_price_alert_off, shadowOf(alert.getBackground()).getCreatedFromResId());
        other.findViewById(R.id.notify_layout).performClick();
        // The icon turns on only after the server answers, so the test waits for it.
        ServerRule.waitUntil(() -> shadowOf(alert.getBackground()).getCreatedFromResId() == R.drawable.ic_price_alert_on);
        plan.findViewById(R.id.ll_mine_stroke_final_route_one).performClick();
        // Opening other flights again hands over the plan's data, which must now carry the alert's
        // id.
        String notifyId = ((LookDetailBean) shadowOf(plan).getNextStartedActivity().getSerializableExtra("data")).getContent().getNotifyId();
        assertNotEquals("", notifyId);
        other.findViewById(R.id.notify_layout).performClick();
        ServerRule.waitUntil(() -> shadowOf(alert.getBackground()).getCreatedFromResId() == R.drawable.ic_price_alert_off);

        // only the flights with a change, in the drawer
        other.findViewById(R.id.filter_icon).performClick();
        // Idling the looper lets the filter drawer open before its tabs are tapped.
        ShadowLooper.idleMainLooper();
        ServerRule.screenshot(other, "other_travel_filter");
        other.findViewById(R.id.transfer_tab).performClick();
        other.findViewById(R.id.submit_button).performClick();
        // The transfer filter must leave 3 of the 4 flights.
        assertEquals(3, flights.getAdapter().getCount() - flights.getHeaderViewsCount() - flights.getFooterViewsCount());
        shadowOf(flights).performItemClick(flights.getHeaderViewsCount());
        // The test peeks instead of taking the intent, so the next line can still take it to
        // launch the detail screen.
        LookDetailBean.ContentBean.RoutesBean chosen = (LookDetailBean.ContentBean.RoutesBean) shadowOf(other).peekNextStartedActivity().getSerializableExtra("data");
        MyTripPlaneDetailActivity detail = Robolectric.buildActivity(MyTripPlaneDetailActivity.class, shadowOf(other).getNextStartedActivity()).setup().get();
        ServerRule.screenshot(detail, "plane_detail");
        detail.findViewById(R.id.submit).performClick();
        ServerRule.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent back = shadowOf(detail).getNextStartedActivity();
        // The intent back to the plan must carry the chosen flight numbers under "sign".
        assertEquals(chosen.getFlightNos(), back.getStringExtra("sign"));

        controller.newIntent(back); // singleTask: the plan shows the new flights
        ServerRule.screenshot(plan, "final_mine_stroke_changed");
        String firstFlight = chosen.getSegments().get(0).getFlights().get(0).getFlightNo();
        // The assertion message is the flight text itself. The check passes if that text names the
        // first flight of the outbound leg, or if that leg is not flown by a single airline.
        assertTrue(text(plan, R.id.tv_travel_final_flight), text(plan, R.id.tv_travel_final_flight).contains(firstFlight)
                || !chosen.getSegments().get(0).isIsSameAirCompany());
        assertEquals("¥" + chosen.getTotalPrice(), text(plan, R.id.tv_travel_final_price));
        // Reopening the plan from the original offer intent must show the changed price.
        assertEquals("¥" + chosen.getTotalPrice(), text(plan(intent).get(), R.id.tv_travel_final_price)); // and the trip keeps them
    }

    @Test
    public void leavingThePlanBeforeItsAnswerLoadsNothingLate() throws Exception {
        LocalDate dep = LocalDate.now().plusDays(20);
        // created and resumed without running the looper: the answer has not been handed over yet
        ActivityController<FinalMineStrokeActivity> controller = Robolectric.buildActivity(FinalMineStrokeActivity.class,
                wantGo("BJS,TYO,BJS", "AG03", dep, dep.plusDays(6))).create().start().resume();
        // Back and destroy come before the looper runs. waitForAnswers then lets any late answer
        // be delivered, and the price must stay empty.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        ServerRule.waitForAnswers();
        assertEquals("", text(controller.get(), R.id.tv_travel_final_price));
    }

    /** Minutes after midnight at which the flight home lands. */
    private static int home(LookDetailBean.ContentBean.RoutesBean route) {
        List<LookDetailBean.ContentBean.RoutesBean.SegmentsBean.FlightsBean> back = route.getSegments().get(1).getFlights();
        // The return leg is segment 1, and its last flight lands home. "HH:mm" is split into hours
        // and minutes, so "21:35" gives 21*60+35 = 1295.
        String[] time = back.get(back.size() - 1).getArrTime().split(":");
        return Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]);
    }

    @Test
    public void theReturnTimeWindowFiltersByTheFlightHome() throws Exception {
        LocalDate dep = LocalDate.now().plusDays(20);
        FinalMineStrokeActivity plan = plan(wantGo("BJS,TYO,BJS", "AG03", dep, dep.plusDays(6))).get();
        plan.findViewById(R.id.ll_mine_stroke_final_route_one).performClick();
        Intent intent = shadowOf(plan).getNextStartedActivity();
        OtherTravelActivity other = Robolectric.buildActivity(OtherTravelActivity.class, intent).setup().get();
        other.findViewById(R.id.filter_icon).performClick();
        ShadowLooper.idleMainLooper();
        other.findViewById(R.id.right_tab).performClick(); // 返程
        RangeSeekBar bar = other.findViewById(R.id.seek_bar);
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The finger goes down at the right edge, where the upper thumb sits, and drags it to 45%
        // of the width. This lowers the latest allowed arrival.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth() * 0.45f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth() * 0.45f, y, 0));
        other.findViewById(R.id.submit_button).performClick();

        // The bar's upper value is compared directly with home's minutes after midnight.
        long latest = bar.getSelectedMaxValue().longValue();
        List<LookDetailBean.ContentBean.RoutesBean> all = ((LookDetailBean) intent.getSerializableExtra("data")).getContent().getRoutes();
        int inWindow = 0;
        for (LookDetailBean.ContentBean.RoutesBean route : all) {
            inWindow += home(route) <= latest ? 1 : 0;
        }
        // The window must drop some flights and keep some; otherwise the filter would not be
        // exercised.
        assertTrue(inWindow > 0 && inWindow < all.size());
        ListView flights = other.findViewById(R.id.route_list);
        assertEquals(inWindow, flights.getAdapter().getCount() - flights.getHeaderViewsCount() - flights.getFooterViewsCount());
        for (int i = 0; i < inWindow; i++) {
            // Items are read after the headers, and every kept flight must land home within the
            // window. Its flight numbers serve as the failure message.
            LookDetailBean.ContentBean.RoutesBean kept = (LookDetailBean.ContentBean.RoutesBean) flights.getItemAtPosition(flights.getHeaderViewsCount() + i);
            assertTrue(kept.getFlightNos(), home(kept) <= latest);
        }
    }
}
