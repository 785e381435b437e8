/*
 * Tests the hotel list that follows the attraction picks for a Tokyo day, reusing the plan, day
 * and list helpers of ListAttractionsActivityTest. open goes from a fresh attraction screen to the
 * hotel screen through the intent its next-step button starts, picking the first two attractions
 * on request, and each test begins with those two picked. The tests cover sorting and filtering by
 * stars through popups, picking hotels and saving the day back to the plan screen, and a hotel's
 * detail with its comments and map. They also cover a filter that matches no hotel, failed
 * requests with a retry, and a save refused because the trip was deleted. Popups are taken as the
 * latest one the application shadow saw, and images are told apart by the drawable resource they
 * were created from.
 */
package com.dorlevo.doduotrip.activity;

import static com.dorlevo.doduotrip.activity.ListAttractionsActivityTest.row;
import static com.dorlevo.doduotrip.activity.ListAttractionsActivityTest.rows;
import static com.dorlevo.doduotrip.activity.ListAttractionsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.ServerRule;
import com.dorlevo.doduotrip.bean.HotelListBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Hotels for the day (hotelList_Hotel, sort and filter), one hotel (hotelView_Hotel) and its map, saving the day (update_Trips). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListHotelActivityTest {

    /**
     * JUnit makes a new class instance for each test, so each test gets its own ServerRule and
     * server.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    private ActivityController<FinalMineStrokeActivity> plan;
    private ListHotelActivity activity;
    private ListView list;

    /** The hotels of Tokyo for the trip's first city, with the attractions picked so far (none, or the first two). */
    private ListHotelActivity open(boolean pickTwo) {
        ListAttractionsActivity attractions = ListAttractionsActivityTest.open(ListAttractionsActivityTest.dayIntent(plan.get(), "TYO"));
        ListView places = attractions.findViewById(R.id.list);
        // The loop runs only when pickTwo is set, and then for rows 0 and 1.
        for (int i = 0; pickTwo && i < 2; i++) {
            row(places, i).findViewById(R.id.rl_place_select).performClick();
        }
        attractions.findViewById(R.id.rl_nextStep).performClick();
        // The hotel screen is built from the intent the next-step click started, so it gets the
        // picks, city and trip that the attraction screen passed on.
        ListHotelActivity hotels = Robolectric.buildActivity(ListHotelActivity.class, shadowOf(attractions).getNextStartedActivity()).setup().get();
        // rl_Data becomes visible once the first hotel page has been shown.
        ServerRule.waitUntil(() -> hotels.findViewById(R.id.rl_Data).getVisibility() == View.VISIBLE);
        return hotels;
    }

    private HotelListBean.ContentBean hotel(int i) {
        // Items are read through the adapter position, which counts headers.
        return (HotelListBean.ContentBean) list.getItemAtPosition(list.getHeaderViewsCount() + i);
    }

    private static PopupWindow popup() {
        // This returns whichever popup was shown last, so it must be called after the click that
        // opens the wanted popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static int imageRes(View image) {
        // Images are compared by the drawable resource they came from, not by their pixels.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** Writes the popup's content to target/screens/NAME.png. */
    private static void screenshot(PopupWindow popup, String name) throws Exception {
        View view = popup.getContentView();
        // The content view is drawn at its laid-out size, and a width or height of zero would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The folder is relative to the working directory of the test run.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File("target/screens", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Ticks star classes (positions in 五星级…一星级) in the filter and confirms it. */
    private void filterByStars(int... positions) throws Exception {
        activity.findViewById(R.id.rl_Filtrate).performClick();
        // The content only has a height once the popup has been laid out, and only then can its
        // list be clicked.
        ServerRule.waitUntil(() -> popup().getContentView().getHeight() > 0);
        ListView stars = popup().getContentView().findViewById(R.id.listview_shop_by_price);
        for (int position : positions) {
            shadowOf(stars).performItemClick(position);
        }
        // A screenshot is taken only when the first position is 0. At least one position must be
        // passed, or positions[0] throws.
        if (positions[0] == 0) {
            ShadowLooper.idleMainLooper();
            screenshot(popup(), "hotel_filter");
        }
        // The ticks take effect only when they are confirmed.
        popup().getContentView().findViewById(R.id.tv_filter_confirm).performClick();
    }

    @Before
    public void openTokyo() {
        plan = ListAttractionsActivityTest.tokyoPlan();
        activity = open(true);
        list = activity.findViewById(R.id.lv_Hotel);
    }

    @Test
    public void sortFilterPickAndSaveTheDay() throws Exception {
        assertEquals(10, rows(list));
        activity.findViewById(R.id.rl_HotelSort).performClick();
        // Position 2 of the sort popup is the order whose label 评分从高到低 is checked below.
        shadowOf((ListView) popup().getContentView()).performItemClick(2);
        ServerRule.waitUntil(() -> rows(list) == 10);
        assertEquals("评分从高到低", text(activity, R.id.tv_HotelSort));
        assertEquals("东京半岛酒店", hotel(0).getHotelZhName());

        filterByStars(0); // 五星级
        // Four hotels match five stars, and each one is checked for the star value "5".
        ServerRule.waitUntil(() -> rows(list) == 4);
        for (int i = 0; i < 4; i++) {
            assertEquals("5", hotel(i).getHotelStar());
        }
        // The second hotel is picked before the first, and that order shows up later in
        // hotelSelects.
        row(list, 1).findViewById(R.id.click_area).performClick();
        row(list, 0).findViewById(R.id.click_area).performClick();
        assertEquals(R.drawable.ic_favorite_blue, imageRes(row(list, 0).findViewById(R.id.favorite_icon)));
        ServerRule.screenshot(activity, "list_hotel");

        activity.findViewById(R.id.submit).performClick();
        // Saving is answered before the plan screen is started again, so the test waits for that
        // intent.
        ServerRule.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinalMineStrokeActivity.class.getName(), back.getComponent().getClassName());
        String price = text(plan.get(), R.id.tv_travel_final_price);
        // newIntent delivers the intent to the running plan screen, and its price must not change.
        plan.newIntent(back); // the plan, a singleTask screen, comes back with the trip's flights
        assertEquals(price, text(plan.get(), R.id.tv_travel_final_price));

        // the trip keeps the day: both attractions and both hotels come back picked
        ListHotelActivity again = open(false);
        assertEquals(hotel(1).getHotelId() + "," + hotel(0).getHotelId(), again.getIntent().getStringExtra("hotelSelects"));
        assertEquals(hotel(1).getHotelZhName() + "," + hotel(0).getHotelZhName(), again.getIntent().getStringExtra("hotelNameSelects"));
        assertEquals(2, again.getIntent().getStringExtra("placeSelects").split(",").length);
    }

    @Test
    public void aHotelItsPhotosCommentsAndMapThenPickIt() throws Exception {
        HotelListBean.ContentBean first = hotel(0);
        // Clicking the first item, offset past the headers, opens the hotel detail.
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        Intent seeIt = shadowOf(activity).getNextStartedActivity();
        ChooseHotelDetailActivity detail = Robolectric.buildActivity(ChooseHotelDetailActivity.class, seeIt).setup().get();
        ServerRule.waitUntil(() -> text(detail, R.id.tv_hotel_name).length() > 0);
        assertEquals(first.getHotelZhName(), text(detail, R.id.tv_hotel_name));
        assertEquals("1/4", text(detail, R.id.tv_index));
        assertEquals("4.5分", text(detail, R.id.tv_score));
        assertEquals("(五星级)", text(detail, R.id.tv_star));
        assertEquals(R.drawable.star_4_5, imageRes(detail.findViewById(R.id.iv_sprite)));
        assertEquals("选定", text(detail, R.id.tv_select));
        ListView comments = detail.findViewById(R.id.listview);
        assertEquals("(5)", text(detail, R.id.tv_comnum));
        // Besides the comments, the list holds two more rows. It shows three of the five comments
        // at first, and clicking the footer row shows all five.
        assertEquals(1 + 3 + 1, comments.getCount());
        ServerRule.screenshot(detail, "choose_hotel_detail");
        ((View) detail.findViewById(R.id.tv_hotel_comment_footer).getParent()).performClick(); // the footer row
        assertEquals(1 + 5 + 1, comments.getCount());
        assertEquals("没有更多评论了", text(detail, R.id.tv_hotel_comment_footer));

        detail.findViewById(R.id.rlt_map).performClick();
        StrokeMapActivity map = Robolectric.buildActivity(StrokeMapActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ArrayList<View> marker = new ArrayList<>();
        // findViewsWithText adds matches to the list, so the condition holds once a marker showing
        // the hotel's name exists on the map view.
        ServerRule.waitUntil(() -> {
            map.findViewById(R.id.stroke_map_view).findViewsWithText(marker, first.getHotelZhName(), View.FIND_VIEWS_WITH_TEXT);
            return !marker.isEmpty();
        });
        assertEquals(first.getHotelZhName(), text(map, R.id.tv_stroke_map_title));
        ServerRule.screenshot(map, "stroke_map");

        detail.findViewById(R.id.rlt_select).performClick();
        assertTrue(detail.isFinishing());
        // Picking finishes the detail with result code 1001, and that code and its intent are
        // handed back to the list by hand.
        assertEquals(1001, shadowOf(detail).getResultCode());
        shadowOf(activity).receiveResult(seeIt, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(R.drawable.ic_favorite_blue, imageRes(row(list, 0).findViewById(R.id.favorite_icon)));
    }

    @Test
    public void aFilterThatNoHotelMatchesSaysSo() throws Exception {
        // Position 4 is the one-star class, and no hotel matches it.
        filterByStars(4); // 一星级
        // No view change can be polled for here, so the test waits on the server's answers before
        // reading the empty view.
        ServerRule.waitForAnswers();
        assertEquals("暂时没有推荐的酒店", text(activity, R.id.emptyview_tv_1));
    }

    @Test
    public void aSortThatFailsShowsTheErrorViewAndItsRetry() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = manager.getActiveNetworkInfo();
        View retry = activity.findViewById(R.id.emptyview_tv_today_action);
        // With no active network, the sort shows the error view at once, as the check comes
        // straight after the click.
        shadowOf(manager).setActiveNetworkInfo(null); // offline
        activity.findViewById(R.id.rl_HotelSort).performClick();
        shadowOf((ListView) popup().getContentView()).performItemClick(2);
        assertTrue(retry.isShown());
        // Idling lets the error view lay out before the screenshot.
        ShadowLooper.idleMainLooper();
        ServerRule.screenshot(activity, "list_hotel_error");
        shadowOf(manager).setActiveNetworkInfo(connected);
        retry.performClick();
        ServerRule.waitUntil(list::isShown);
        // The retry loads the first page again in the sort that was picked, so 东京半岛酒店 comes first.
        assertEquals(10, rows(list));
        assertEquals("东京半岛酒店", hotel(0).getHotelZhName());

        // This time the network is up but the server is stopped, so the request itself fails and
        // the same error view shows.
        serverRule.server.stop(); // the server cannot be reached
        activity.findViewById(R.id.rl_HotelSort).performClick();
        shadowOf((ListView) popup().getContentView()).performItemClick(0);
        ServerRule.waitForAnswers();
        assertTrue(retry.isShown());
    }

    @Test
    public void aTripDeletedMeanwhileIsNotSavedAndTheScreenStays() throws Exception {
        // One hotel is picked so that submit has something to save.
        row(list, 0).findViewById(R.id.click_area).performClick();
        // the trip is deleted from my trips elsewhere (delete_Trips, as MineStroke sends it)
        MineAlarmClockActivityTest.post("delete_Trips", "id", activity.getIntent().getStringExtra("tripId"));

        activity.findViewById(R.id.submit).performClick();
        ServerRule.waitForAnswers();
        assertEquals("没有找到这个行程", ShadowToast.getTextOfLatestToast());
        // A refused save starts no screen, so the hotel list stays where it is.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
