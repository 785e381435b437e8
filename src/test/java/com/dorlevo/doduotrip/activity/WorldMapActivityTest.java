/*
 * Tests the world map screen on the routes of a real search. Before each test, the default search
 * on TravelWorldActivity runs, and its intent with the SearchWorld extra opens the map. Expected
 * counts come from that same extra through routes, which counts destinations by whether their
 * first fare includes tax, so the checks hold whatever routes the server returns. markers first
 * idles the main looper so pending marker drawing is done. It then collects the map's child views
 * that overlap its visible area: TextViews for price labels and info windows, ImageViews for
 * clusters.
 */
package com.dorlevo.doduotrip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.ServerRule;
import com.dorlevo.doduotrip.bean.SearchWorld;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The destinations of a search on the world map: price markers, tax tabs, clusters and the filter drawer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorldMapActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * The search intent is kept so that expected counts can be read from the same data the map
     * received.
     */
    private Intent search;
    private WorldMapActivity activity;

    @Before
    public void openTheSearchResult() {
        search = TravelWorldActivityTest.search(Robolectric.buildActivity(TravelWorldActivity.class).setup().get());
        activity = Robolectric.buildActivity(WorldMapActivity.class, search).setup().get();
    }

    /** The map's marker views on screen: price labels (TextView, and an open info window) or cluster icons (ImageView). */
    private List<View> markers(Class<? extends View> kind) {
        // Idling first lets queued updates add or move markers before they are read.
        ShadowLooper.idleMainLooper();
        ViewGroup map = activity.findViewById(R.id.mapView_world_map);
        List<View> found = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            View child = map.getChildAt(i);
            // Only children overlapping the map's own rectangle count. For example, on a map 1080
            // wide, a label spanning 1000 to 1100 is kept, but one starting at 1200 is left out.
            if (kind.isInstance(child) && Rect.intersects(new Rect(0, 0, map.getWidth(), map.getHeight()),
                    new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()))) {
                found.add(child);
            }
        }
        return found;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The search's destinations whose cheapest fare is tax-included (or not). */
    private long routes(boolean withTax) {
        SearchWorld found = (SearchWorld) search.getSerializableExtra("searchWorld");
        // Only the first fare of each route decides, through isIsTax, so each route must have at
        // least one fare.
        return found.getContent().getRoutes().stream().filter(r -> r.getRouteInfo().get(0).isIsTax() == withTax).count();
    }

    @Test
    public void aPriceThenItsInfoWindowOpensTheRoute() throws Exception {
        // At first the header counts the tax-included routes, so the tax tab is the one shown.
        assertEquals("共" + routes(true) + "个目的地", text(R.id.textView_city_count));
        ServerRule.screenshot(activity, "world_map");
        // The first visible price label is clicked. The info window it opens is the last TextView
        // in the list, and it starts with the same price, a line break and a bar.
        TextView price = (TextView) markers(TextView.class).get(0);
        price.performClick();
        List<View> labels = markers(TextView.class);
        TextView info = (TextView) labels.get(labels.size() - 1);
        assertTrue(info.getText().toString().startsWith(price.getText() + "\n|"));

        // Clicking the info window opens FindTravelActivity for that route. The route's first
        // fare, prefixed with ¥, equals the label, and it includes tax, as the tab did.
        info.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FindTravelActivity.class.getName(), next.getComponent().getClassName());
        SearchWorld.ContentBean.RoutesBean route = (SearchWorld.ContentBean.RoutesBean) next.getSerializableExtra("routesBean");
        assertEquals(price.getText().toString(), "¥" + route.getRouteInfo().get(0).getTotalPrice());
        assertTrue(route.getRouteInfo().get(0).isIsTax());
    }

    @Test
    public void tabsClustersAndTheFilterDrawerNarrowTheMarkers() throws Exception {
        // Switching to the no-tax tab recounts both the header and the drawer's count from the
        // routes without tax.
        activity.findViewById(R.id.button_no_tax_tab).performClick();
        assertEquals("共" + routes(false) + "个目的地", text(R.id.textView_city_count));
        assertEquals("共有" + routes(false) + "个目的地", text(R.id.tv_destination_count));

        ViewGroup map = activity.findViewById(R.id.mapView_world_map);
        // The child count is taken before a cluster is clicked; zooming in splits the cluster into
        // more markers, so the count must grow.
        int shown = map.getChildCount();
        markers(ImageView.class).get(0).performClick(); // a cluster: one zoom level closer, fewer groups
        assertTrue(map.getChildCount() > shown);

        activity.findViewById(R.id.imageView_filter).performClick();
        activity.findViewById(R.id.tb_direct).performClick(); // Cape Town has no direct flight
        // The direct-flight toggle lowers only the drawer's count by one; the header keeps its
        // count until confirm.
        assertEquals("共有" + (routes(false) - 1) + "个目的地", text(R.id.tv_destination_count));
        ServerRule.screenshot(activity, "world_map_filter");
        activity.findViewById(R.id.tv_region).performClick();
        // The region list opens in a popup window whose content view is the list. Its row for 欧洲
        // is found by value, since its position is not fixed here.
        ListView regions = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int europe = -1;
        for (int i = 0; i < regions.getCount(); i++) {
            if ("欧洲".equals(regions.getItemAtPosition(i))) {
                europe = i;
            }
        }
        shadowOf(regions).performItemClick(europe);
        assertEquals("欧洲", text(R.id.tv_region));
        // With 欧洲 and the direct toggle the drawer counts 3, and confirm copies that count to the
        // header.
        assertEquals("共有3个目的地", text(R.id.tv_destination_count));
        activity.findViewById(R.id.btn_confirm).performClick();
        assertEquals("共3个目的地", text(R.id.textView_city_count));
        ServerRule.screenshot(activity, "world_map_filtered");
    }
}
