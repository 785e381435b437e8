/*
 * Tests MineStrokeActivity, the user's trip list. Trips are created by opening plan screens
 * through FinalMineStrokeActivityTest.plan. open then builds the list and waits for one of three
 * end states: a trip count starting with the character "共", the empty view for a logged-out user,
 * or the empty view for a user with no trips. The main case pages the list, round-trips a trip
 * through its plan and deletes one by swipe; another follows a trip's detail screen to the airline
 * page in WebViewActivity and checks how that page handles keys.
 */
package com.dorlevo.doduotrip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.ServerRule;
import com.dorlevo.doduotrip.bean.MineTripBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.util.ArrayList;

/** My trips: the list five at a time, opening a trip's plan and detail, deleting, and its empty and logged-out states. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineStrokeActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private MineStrokeActivity open() {
        MineStrokeActivity activity = Robolectric.buildActivity(MineStrokeActivity.class).setup().get();
        // All three end states are waited for: a logged-out user gets emptyview_tv with the
        // server's message, a user with no trips gets emptyview_tv_1, and a user with trips gets
        // the count.
        ServerRule.waitUntil(() -> text(activity, R.id.trip_text).startsWith("共") || shown(activity, R.id.emptyview_tv)
                || shown(activity, R.id.emptyview_tv_1));
        return activity;
    }

    private static boolean shown(android.app.Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /**
     * Returns "" when the view is absent, so the startsWith check in open is false rather than
     * throwing while the screen is still loading.
     */
    private static String text(android.app.Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** Opens the plans of six fares: each makes the user's trip for it. */
    private static void makeTrips() {
        LocalDate dep = LocalDate.now().plusDays(20);
        // Three routes, each with two agencies, all leaving 20 days from today and returning six
        // days later.
        String[][] fares = {{"BJS,TYO,BJS", "AG01"}, {"BJS,TYO,BJS", "AG03"}, {"BJS,OSA,BJS", "AG02"},
                {"BJS,OSA,BJS", "AG03"}, {"BJS,BKK,BJS", "AG01"}, {"BJS,BKK,BJS", "AG02"}};
        for (String[] fare : fares) {
            FinalMineStrokeActivityTest.plan(FinalMineStrokeActivityTest.wantGo(fare[0], fare[1], dep, dep.plusDays(6)));
            // Distinct creation times fix the order, so the BKK trip made last is the first row.
            SystemClock.sleep(2); // newest first
        }
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void notLoggedInShowsTheServersMessage() {
        MineStrokeActivity activity = open();
        assertEquals("请先登录", text(activity, R.id.emptyview_tv));
    }

    @Test
    public void noTripsOffersToAddOne() throws Exception {
        CreateNewUserActivityTest.register("13800138000", "abc123");
        MineStrokeActivity activity = open();
        assertEquals("目前没有行程记录", text(activity, R.id.emptyview_tv_1));
        ServerRule.screenshot(activity, "mine_stroke_empty");
        activity.findViewById(R.id.emptyview_iv_1).performClick();
        assertEquals(TravelWorldActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tripsFiveAtATimeThenOpenAndDelete() throws Exception {
        CreateNewUserActivityTest.register("13800138000", "abc123");
        makeTrips();
        MineStrokeActivity activity = open();
        ListView list = activity.findViewById(R.id.mine_selftrip);
        ServerRule.screenshot(activity, "mine_stroke");
        assertEquals("共6个行程", text(activity, R.id.trip_text));
        // Six trips arrive five per page, so only one page is shown at first.
        assertEquals(5, rows(list));
        assertEquals("曼谷", ((TextView) list.findViewById(R.id.stroke_destination)).getText().toString());

        // Selecting the last position lays out the footer; the click goes to the view the list
        // holds as its footer row, found by walking up from bottom_tv until its parent is the
        // list.
        list.setSelection(list.getCount() - 1); // scrolled to the end
        ShadowLooper.idleMainLooper();
        View footer = list.findViewById(R.id.bottom_tv);
        while (footer.getParent() != list) {
            footer = (View) footer.getParent();
        }
        footer.performClick(); // the last page
        ServerRule.waitUntil(() -> rows(list) == 6);
        // After the sixth trip the list reports that no more pages can load.
        assertFalse(((com.dorlevo.doduotrip.view.CustomListViewTwo) list).isCanLoadMore());

        // a trip opens its plan; confirming it brings the plan's price back to the list
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        Intent planIntent = shadowOf(activity).getNextStartedActivity();
        FinalMineStrokeActivity plan = FinalMineStrokeActivityTest.plan(planIntent).get();
        plan.findViewById(R.id.rl_confirm).performClick();
        // The plan screen was built separately, so its result is handed back by hand; the first
        // row's price must then match the plan's price text, which is "¥" followed by the price.
        shadowOf(activity).receiveResult(planIntent, shadowOf(plan).getResultCode(), shadowOf(plan).getResultIntent());
        MineTripBean.ContentBean.DataBean first = (MineTripBean.ContentBean.DataBean) list.getItemAtPosition(list.getHeaderViewsCount());
        assertEquals(text(plan, R.id.tv_travel_final_price), "¥" + first.getPrice());
        // Returns to the top so the first trip's row is on screen for the swipe.
        list.setSelection(0);
        ShadowLooper.idleMainLooper();

        // swipe the first trip to the left and delete it
        View row = list.getChildAt(list.getHeaderViewsCount());
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The finger moves from x = 300 to x = 20 across the middle of the row; the delete button
        // is then found by its text inside that row, and get(0) throws if the swipe did not reveal
        // one.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 20, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 20, y, 0));
        ServerRule.screenshot(activity, "mine_stroke_swiped");
        ArrayList<View> delete = new ArrayList<>();
        row.findViewsWithText(delete, "删除", View.FIND_VIEWS_WITH_TEXT);
        delete.get(0).performClick();
        // The count text drops to five, the list keeps five rows, and a freshly opened screen
        // reads five from the server.
        ServerRule.waitUntil(() -> text(activity, R.id.trip_text).equals("共5个行程"));
        assertEquals(5, rows(list));
        assertEquals("共5个行程", text(open(), R.id.trip_text));
    }

    @Test
    public void aTripsDetailOpensTheAirlinesSite() throws Exception {
        CreateNewUserActivityTest.register("13800138000", "abc123");
        LocalDate dep = LocalDate.now().plusDays(20);
        FinalMineStrokeActivity plan = FinalMineStrokeActivityTest.plan(
                FinalMineStrokeActivityTest.wantGo("BJS,TYO,BJS", "AG03", dep, dep.plusDays(6))).get();
        plan.findViewById(R.id.rl_plan).performClick();
        Intent detailIntent = shadowOf(plan).getNextStartedActivity();
        // left before its answer is handed over (the looper not run): the answer then loads nothing
        ActivityController<MyTripDetailListActivity> left = Robolectric.buildActivity(MyTripDetailListActivity.class, detailIntent)
                .create().start().resume();
        // The detail screen is created, resumed, left with back and destroyed before the looper
        // runs, so the server's answer can only arrive after it is gone.
        left.get().findViewById(R.id.backLayout).performClick();
        left.pause().stop().destroy();
        // Once the pending answers have been delivered, the departure city must still be empty,
        // showing that the answer to a closed screen is not applied.
        ServerRule.waitForAnswers();
        assertEquals("", ((TextView) left.get().findViewById(R.id.outboundLayout).findViewById(R.id.fromCityText)).getText().toString());

        // A new detail screen built from the same intent loads normally; its price text must
        // contain the plan's price without its leading "¥".
        MyTripDetailListActivity detail = Robolectric.buildActivity(MyTripDetailListActivity.class, detailIntent).setup().get();
        ServerRule.waitUntil(() -> text(detail, R.id.priceText).length() > 0);
        ServerRule.screenshot(detail, "my_trip_detail");
        View outbound = detail.findViewById(R.id.outboundLayout);
        assertEquals("北京", ((TextView) outbound.findViewById(R.id.fromCityText)).getText().toString());
        assertEquals("东京", ((TextView) outbound.findViewById(R.id.toCityText)).getText().toString());
        assertEquals("全日空", ((TextView) outbound.findViewById(R.id.carrier1Name)).getText().toString());
        assertTrue(text(detail, R.id.priceText).contains(text(plan, R.id.tv_travel_final_price).substring(1)));

        detail.findViewById(R.id.airCompanyButton).performClick();
        // The intent started by the airline button is built into WebViewActivity; the assert
        // message prints the loaded URL if the check fails.
        WebViewActivity site = Robolectric.buildActivity(WebViewActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        WebView web = site.findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/files/airline_NH.html"));
        // The page-finished callback is called by hand because the Robolectric WebView loads
        // nothing; the screen then copies the page title into its header.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(web.getTitle(), text(site, R.id.head_title));
        // a volume key keeps the page open; back on its first page closes it
        site.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(site.isFinishing());
        // With no earlier page in the WebView's history, back closes the screen.
        site.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(site.isFinishing());
    }
}
