/*
 * Walks from the theme screen to the region screen and on to the travel demand; no server rule is
 * attached to this class. pick serves both steps. It finds the strip item by its text, clicks that
 * item's thumbnail, lets the pager scroll, then clicks the image of the page lying at the pager's
 * scroll offset and returns the intent that click started. The intent from the theme screen builds
 * the region screen unchanged, and the final intent carries the theme and region numbers.
 */
package com.dorlevo.doduotrip.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.ServerRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** Theme, then region: ThemeRecommendActivity and TravelDestinationActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeRecommendActivityTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the thumbnail of the strip under the title, then the picture of the page it shows. */
    static Intent pick(Activity activity, int pager, int image, int thumb, String title) {
        // withText finds the view that shows title. Climbing parents until one holds the thumbnail
        // id reaches the strip item that contains both the label and its thumbnail.
        View item = AreaThemePickerTest.withText(activity.getWindow().getDecorView(), title);
        while (item.findViewById(thumb) == null) {
            item = (View) item.getParent();
        }
        item.findViewById(thumb).performClick();
        // Advancing the main looper by one second lets the pager's scroll to the chosen page
        // finish before child positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager viewPager = (ViewPager) activity.findViewById(pager);
        // A pager keeps its neighbouring pages laid out beside the current one, and only the child
        // whose left edge equals the scroll offset is on screen. For example, with pages 1080 wide
        // and page 2 current, scrollX is 2160, so only the child at left 2160 is clicked.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            if (viewPager.getChildAt(i).getLeft() == viewPager.getScrollX()) {
                viewPager.getChildAt(i).findViewById(image).performClick();
            }
        }
        // Only the first started activity is returned, and taking it removes it from the queue.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void themeThenRegionOpenTheDemand() throws Exception {
        ThemeRecommendActivity themes = Robolectric.buildActivity(ThemeRecommendActivity.class).setup().get();
        ServerRule.screenshot(themes, "theme_recommend");
        Intent regions = pick(themes, R.id.theme_pager, R.id.vp_image, R.id.second_category_icon, "购物达人");
        // The header texts follow the picked theme, so they are checked only after the pick.
        assertEquals("出来混", text(themes, R.id.theme_recommend_title));
        assertEquals("迟早是要买的", text(themes, R.id.theme_recommend_subtitle));
        assertEquals("86个推荐", text(themes, R.id.theme_recommend_sum));
        assertEquals(TravelDestinationActivity.class.getName(), regions.getComponent().getClassName());

        // The intent from the theme screen is passed as it is, carrying the theme choice into the
        // region screen.
        TravelDestinationActivity destination = Robolectric.buildActivity(TravelDestinationActivity.class, regions).setup().get();
        ServerRule.screenshot(destination, "travel_destination");
        Intent demand = pick(destination, R.id.vp, R.id.destination_img, R.id.thumbnail, "欧洲");
        assertEquals("欧洲", text(destination, R.id.region_name));
        assertEquals(TravelDemandActivity.class.getName(), demand.getComponent().getClassName());
        // themeNum and areaNum both come out as 3 for this theme and 欧洲. The -1 default makes a
        // missing extra fail the check rather than pass it.
        assertEquals(3, demand.getIntExtra("themeNum", -1));
        assertEquals(3, demand.getIntExtra("areaNum", -1));
    }
}
