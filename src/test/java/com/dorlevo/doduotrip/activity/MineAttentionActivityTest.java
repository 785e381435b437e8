/*
 * Tests MineAttentionActivity, the followed-routes list that the personal centre's second row
 * opens. follow creates routes on the test server through MineAlarmClockActivityTest.post with
 * add_Collection fields, then the test reads each visible row's text views, clicks rows through
 * the Robolectric shadow and unfollows with the shared swipeAndDelete. A click on a current route
 * must start FinalMineStrokeActivity with the route's form; a click on an ended route starts
 * nothing.
 */
package com.dorlevo.doduotrip.activity;

import static com.dorlevo.doduotrip.activity.MineAlarmClockActivityTest.day;
import static com.dorlevo.doduotrip.activity.MineAlarmClockActivityTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.ServerRule;
import com.dorlevo.doduotrip.bean.SerializableMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

/** My followed routes (index_Collection): a current one opens its plan, a swipe unfollows (delete_Collection). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineAttentionActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private MineAttentionActivity activity;
    private ListView list;

    @Before
    public void logIn() {
        CreateNewUserActivityTest.register("13800138000", "abc123");
    }

    private void open() {
        activity = Robolectric.buildActivity(MineAttentionActivity.class,
                PersonCenterActivityTest.tapRow(PersonCenterActivityTest.open(), 1)).setup().get();
        list = activity.findViewById(R.id.myattention_lv_list);
    }

    private int rows() {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Maps a data position to a visible child in the same way swipeAndDelete does, so it only
     * reads rows that are on screen.
     */
    private String text(int position, int id) {
        View row = list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The two dates are joined with a comma, agencyCode is always AG01, and routeUuid is the route
     * code followed by the start offset, e.g. "BJS,TYO,BJS20", so each route followed here is
     * distinct.
     */
    private static void follow(String routeType, String routeCode, int from, int to, String price) throws Exception {
        post("add_Collection", "routeType", routeType, "routeCode", routeCode, "dates", day(from) + "," + day(to),
                "agencyCode", "AG01", "routeUuid", routeCode + from, "price", price);
    }

    @Test
    public void currentRouteOpensItsPlanAndASwipeUnfollows() throws Exception {
        // Two future routes and one that ended before today; the checks expect the ended SEL round
        // trip first, showing the overdue icon, then the open-jaw route, then the TYO trip.
        follow("RT", "BJS,TYO,BJS", 20, 26, "2100");
        follow("OJ", "BJS,SEL,TYO,BJS", 30, 37, "2500");
        follow("RT", "BJS,SEL,BJS", -5, -1, "1400");
        open();
        ServerRule.waitUntil(() -> rows() == 3);
        ServerRule.screenshot(activity, "mine_attention");
        assertEquals("首尔", text(0, R.id.destination));
        assertEquals(View.VISIBLE, list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.overdure_flag_icon).getVisibility());
        assertEquals("东京", text(1, R.id.via_one));
        // Days 30 to 37 are seven days apart but shown as eight, so the stay counts both the first
        // and the last day; the relative time counts from the first date.
        assertEquals("8天", text(1, R.id.stay_days));
        assertEquals("(30天后出发)", text(1, R.id.relative_time));

        // Data row 0 is the ended route, and clicking it must start no activity.
        shadowOf(list).performItemClick(list.getHeaderViewsCount()); // overdue: stays
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(list).performItemClick(list.getHeaderViewsCount() + 1);
        Intent plan = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinalMineStrokeActivity.class.getName(), plan.getComponent().getClassName());
        // The plan screen gets the route as a SerializableMap under "wantgo", keyed like the
        // server form (param.routeCode, param.dates).
        Map<String, String> wantgo = ((SerializableMap) plan.getSerializableExtra("wantgo")).getMap();
        assertEquals("BJS,SEL,TYO,BJS", wantgo.get("param.routeCode"));
        assertEquals(day(30) + "," + day(37), wantgo.get("param.dates"));

        // Deletes data row 2, the TYO trip; after reopening, the open-jaw route is at row 1 and
        // shows SEL as its destination.
        MineAlarmClockActivityTest.swipeAndDelete(list, 2);
        ServerRule.waitUntil(() -> rows() == 2);
        open(); // as the server keeps them
        ServerRule.waitUntil(() -> rows() == 2);
        assertEquals("首尔", text(1, R.id.destination));
    }

    @Test
    public void noFollowedRoutesShowsTheEmptyText() throws Exception {
        open();
        TextView empty = activity.findViewById(R.id.emptyview_tv_1);
        ServerRule.waitUntil(() -> empty != null && empty.isShown());
        // A user who follows nothing sees the empty view's text.
        assertEquals("还未关注任何旅行", empty.getText().toString());
    }
}
