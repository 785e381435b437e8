/*
 * Exercises the destination search screen against the server that ServerRule provides, with one
 * test per outcome. The static search taps the search button and waits until either a started
 * activity is queued or one of two empty views becomes visible. It then returns the queued intent,
 * which is null when the screen showed a message instead. Tests first change the theme, the budget
 * or the city, the last through a faked picker result. Each one shows how that input changes the
 * result: routes on the world map, no match, or a message from the server.
 */
package com.dorlevo.doduotrip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.ServerRule;
import com.dorlevo.doduotrip.bean.CitySortModel;
import com.dorlevo.doduotrip.bean.SearchWorld;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Searching destinations from a departure city, dates, theme and budget (index_Map). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TravelWorldActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * This screen is built when JUnit creates the test instance, and every test method gets a new
     * instance, so each test starts from a freshly set up screen.
     */
    private final TravelWorldActivity activity = Robolectric.buildActivity(TravelWorldActivity.class).setup().get();

    /** Taps 搜索目的地 and waits for the map to open or a message to show; the intent that opened the map, if any. */
    static Intent search(TravelWorldActivity activity) {
        activity.findViewById(R.id.search_button).performClick();
        // Three conditions end the wait: an intent queued by a successful search, the no-match
        // view shown, or the other empty view shown. The null checks allow for either view being
        // absent from the layout.
        ServerRule.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null
                || ((TextView) activity.findViewById(R.id.emptyview_tv_1) != null && activity.findViewById(R.id.emptyview_tv_1).isShown())
                || ((TextView) activity.findViewById(R.id.emptyview_tv) != null && activity.findViewById(R.id.emptyview_tv).isShown()));
        // peek left the intent in the queue; this call takes it, or returns null when only a
        // message was shown.
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent search() {
        return search(activity);
    }

    @Test
    public void searchOpensTheWorldMapWithTheRoutes() throws Exception {
        ServerRule.screenshot(activity, "travel_world");
        // With the untouched inputs, the search opens WorldMapActivity with more than five routes,
        // and the first route code begins with BJS.
        Intent intent = search();
        assertEquals(WorldMapActivity.class.getName(), intent.getComponent().getClassName());
        SearchWorld found = (SearchWorld) intent.getSerializableExtra("searchWorld");
        assertTrue(found.getContent().getRoutes().size() > 5);
        assertEquals("BJS", found.getContent().getRoutes().get(0).getRouteCode().substring(0, 3));
    }

    @Test
    public void theParentChildThemeFindsThemeParkCities() throws Exception {
        activity.findViewById(R.id.theme_layout).performClick();
        // The started intent is kept so the picker's result can be routed back to this same
        // request below.
        Intent started = shadowOf(activity).getNextStartedActivity();
        TravelThemeActivity theme = AreaThemePickerTest.travelTheme();
        // The looper runs after type row 1 is chosen so that the grid refills for that type; grid
        // cell 4 is then the 亲子时光 theme.
        shadowOf((ListView) theme.findViewById(R.id.lv_activity_travel_theme_type)).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((GridView) theme.findViewById(R.id.theme_grid)).performItemClick(4);
        shadowOf(activity).receiveResult(started, shadowOf(theme).getResultCode(), shadowOf(theme).getResultIntent());
        assertEquals("亲子时光", ((TextView) activity.findViewById(R.id.theme_text)).getText().toString());
        ServerRule.screenshot(theme, "travel_theme_parent_child");

        SearchWorld found = (SearchWorld) search().getSerializableExtra("searchWorld");
        // anyMatch passes whatever the order of routes, as long as one code equals BJS,OSA,BJS
        // exactly.
        assertTrue(found.getContent().getRoutes().stream().anyMatch(route -> "BJS,OSA,BJS".equals(route.getRouteCode())));
    }

    @Test
    public void aBudgetBelowEveryPriceShowsNoResult() throws Exception {
        activity.findViewById(R.id.budget_layout).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.budget_edit)).setText("300");
        // Typing 300 and confirming shows the band 0-1000, not the raw figure.
        dialog.findViewById(R.id.budget_confirm).performClick();
        assertEquals("0-1000", ((TextView) activity.findViewById(R.id.budget_text)).getText().toString());

        // A null intent means no map was opened; the no-match view is the one shown instead.
        assertNull(search());
        ServerRule.screenshot(activity, "travel_world_no_result");
        assertEquals("哇哦，没有找到匹配的目的地", ((TextView) activity.findViewById(R.id.emptyview_tv_1)).getText().toString());
    }

    @Test
    public void aCityWithoutRoutesShowsTheServersMessage() {
        activity.findViewById(R.id.city_layout).performClick();
        // The city picker is not driven. A CitySortModel with a name and code is returned as its
        // RESULT_OK data under cityInfo, for a city the search finds no routes from.
        CitySortModel lhasa = new CitySortModel();
        lhasa.setName("拉萨");
        lhasa.setCharacterCode("LXA");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("cityInfo", lhasa));
        assertEquals("拉萨", ((TextView) activity.findViewById(R.id.city_text)).getText().toString());

        // This time the other empty view appears, carrying the server's text. Its action button
        // brings the search button back into view.
        assertNull(search());
        assertEquals("请选择出发城市", ((TextView) activity.findViewById(R.id.emptyview_tv)).getText().toString());
        activity.findViewById(R.id.emptyview_tv_today_action).performClick();
        assertTrue(activity.findViewById(R.id.search_button).isShown());
    }
}
