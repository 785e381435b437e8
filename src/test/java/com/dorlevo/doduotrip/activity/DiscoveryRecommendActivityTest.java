/*
 * Tests for DiscoveryRecommendActivity against the server behind ServerRule. open builds the
 * search intent from TravelDemandActivityTest's demand and launches the activity, and it stores
 * controller and activity, which every other helper reads, so each test calls it first. It then
 * waits until either the title or the empty message is shown. swipe drags the carousel and settles
 * it, and shownPage picks the page aligned with the pager's scroll position, so assertions read
 * the destination in view. Collecting needs a login, which the last test performs halfway and then
 * resumes the activity to reload.
 */
package com.dorlevo.doduotrip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.ServerRule;
import com.dorlevo.doduotrip.bean.SerializableMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Map;

/** Destinations recommended for a travel demand (index_Discovery): the carousel, booking, collecting. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiscoveryRecommendActivityTest {

    /**
     * JUnit needs rule fields to be public.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * The controller is kept so a test can pause and resume the same activity after logging in.
     */
    private ActivityController<DiscoveryRecommendActivity> controller;
    private DiscoveryRecommendActivity activity;

    /** Searches the demand for the theme and region, and waits for the carousel or a message. */
    private void open(int themeNum, int areaNum) {
        Intent search = TravelDemandActivityTest.search(TravelDemandActivityTest.demand(themeNum, areaNum));
        controller = Robolectric.buildActivity(DiscoveryRecommendActivity.class, search).setup();
        activity = controller.get();
        // Either outcome ends the wait, so the same helper serves searches with and without
        // results.
        ServerRule.waitUntil(() -> text(R.id.tv_title).length() > 0 || activity.findViewById(R.id.emptyview_tv_1).isShown());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The page in the middle of the carousel. */
    private View shownPage() {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_detail);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only the page whose left edge equals the scroll offset is fully in view. During a
            // scroll no page matches and the helper throws.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page in view");
    }

    /** Drags a finger sideways across the view, from one x to another, and lifts it. */
    private static void swipe(View view, float from, float to) {
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        // There are ten moves at evenly spaced x, each after 20 ms of looper time. From 280 to 40
        // the steps are 24 px: 256, 232, and so on down to 40.
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to, y, 0));
        // One second of looper time lets the pager's settling animation run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The pager is looked up inside the swiped view, so callers must pass a container that
        // holds vp_detail.
        ViewPager pager = (ViewPager) view.findViewById(R.id.vp_detail);
        pager.computeScroll(); // the frames that settle the pager: its last step, then its end
        pager.computeScroll();
    }

    private static int imageRes(View image) {
        // Gives the resource the image's drawable was created from, so icons can be compared by
        // id.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void carouselShowsEachDestinationAndBooksIt() throws Exception {
        open(0, 3); // 历史文化 in 欧洲
        // The title states the number of destinations found.
        assertEquals("共3个目的地推荐", text(R.id.tv_title));
        assertEquals("北京", text(R.id.tv_origin));
        String first = text(R.id.tv_destination);
        int price = Integer.parseInt(text(R.id.tv_price));
        // Waits until the city image of the page in view has loaded.
        ServerRule.waitUntil(() -> ((ImageView) shownPage().findViewById(R.id.iv_city)).getDrawable() != null);

        // A leftward drag of 240 px must bring the next destination into view.
        swipe(activity.findViewById(R.id.vp_container), 280, 40);
        ServerRule.screenshot(activity, "discovery_recommend");
        assertNotEquals(first, text(R.id.tv_destination));
        assertTrue("巴黎伦敦罗马".contains(first) && "巴黎伦敦罗马".contains(text(R.id.tv_destination)));
        // The next destination's price must be no lower than the first.
        assertTrue(Integer.parseInt(text(R.id.tv_price)) >= price);
        // After one swipe, the second indicator dot must carry the focused drawable.
        assertEquals(R.drawable.guide_point_fouces, shadowOf(((ViewGroup) activity.findViewById(R.id.indicator_container))
                .getChildAt(1).getBackground()).getCreatedFromResId());

        activity.findViewById(R.id.btn_applybook).performClick();
        Intent book = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinalMineStrokeActivity.class.getName(), book.getComponent().getClassName());
        Map<String, String> wantgo = ((SerializableMap) book.getSerializableExtra("wantgo")).getMap();
        assertEquals("whole", wantgo.get("param.routeType"));
        // The day labels, stripped of all non-digits, must equal the two dates in the booking map,
        // joined by a comma.
        assertEquals(text(R.id.tv_sourceday).replaceAll("\\D", "") + "," + text(R.id.tv_comeday).replaceAll("\\D", ""),
                wantgo.get("param.dates"));
    }

    @Test
    public void noDestinationShowsTheEmptyMessageAndItsButtonGoesBack() throws Exception {
        open(7, 0); // 免签游 in 日韩
        ServerRule.screenshot(activity, "discovery_recommend_empty");
        assertEquals("哇哦，没有找到匹配的目的地", text(R.id.emptyview_tv_1));
        // The empty view's button must finish the activity.
        activity.findViewById(R.id.emptyview_iv_1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void collectingAsksForALoginThenReloadsCollectsAndUncollects() {
        open(8, 1); // 落地签 in 东南亚: two destinations
        String first = text(R.id.tv_destination);
        swipe(activity.findViewById(R.id.vp_container), 280, 40);
        // With no user logged in, collecting must open the login screen instead.
        shownPage().findViewById(R.id.btn_collect).performClick();
        assertEquals(ChooseWayLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        CreateNewUserActivityTest.register("13800138000", "abc123");
        ViewGroup dots = (ViewGroup) activity.findViewById(R.id.indicator_container);
        controller.pause().resume(); // back from the login: the carousel loads again, from the first
        // The reload is complete once both indicator dots are back.
        ServerRule.waitUntil(() -> dots.getChildCount() == 2);
        assertEquals(first, text(R.id.tv_destination));
        View heart = shownPage().findViewById(R.id.btn_collect);
        // After logging in, the destination starts uncollected. Each click then waits for the
        // server's answer to change the icon.
        assertEquals(R.drawable.icon_uncollect, imageRes(heart));
        heart.performClick();
        ServerRule.waitUntil(() -> imageRes(heart) == R.drawable.icon_collected);
        heart.performClick();
        ServerRule.waitUntil(() -> imageRes(heart) == R.drawable.icon_uncollect);
    }
}
