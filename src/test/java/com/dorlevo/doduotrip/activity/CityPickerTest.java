/*
 * Tests the departure picker, which is a local list with a letter sidebar and a search, and the
 * destination picker, whose cities come from ServerRule's server. Both are started with the saved
 * departure city, as the booking screen starts them. picked checks result code 1 and reads the
 * chosen CitySortModel. searchFirst types into a search box and reports the first match together
 * with the number of matches. One destination test stops the server before opening the screen, to
 * check the error view.
 */
package com.dorlevo.doduotrip.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.ServerRule;
import com.dorlevo.doduotrip.bean.CitySortModel;
import com.dorlevo.doduotrip.utils.UserNameUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The departure and destination city pickers, as AirReservationActivity starts them. */
@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private static Intent start(Class<? extends Activity> picker) {
        // The stored departure city goes along under citySortModel, the extra the pickers read.
        CitySortModel city = UserNameUtils.getInstance(RuntimeEnvironment.getApplication()).getSetoffCity();
        return new Intent(RuntimeEnvironment.getApplication(), picker).putExtra("citySortModel", city);
    }

    private static CitySortModel picked(Activity activity) {
        assertEquals(1, shadowOf(activity).getResultCode());
        return (CitySortModel) shadowOf(activity).getResultIntent().getSerializableExtra("cityInfo");
    }

    private static String searchFirst(Activity activity, int edit, int results, String text) {
        ((EditText) activity.findViewById(edit)).setText(text);
        ListView list = (ListView) activity.findViewById(results);
        // Appends the match count to the first name so one assertion checks both. For example,
        // "济南4" means 济南 heads four matches. A hidden results list gives "", which never equals a
        // city.
        return list.getVisibility() == View.VISIBLE ? ((CitySortModel) list.getAdapter().getItem(0)).getName() + list.getCount() : "";
    }

    @Test
    public void setoffCityIsPickedThroughTheLetterIndex() {
        CitySetoffActivity activity = Robolectric.buildActivity(CitySetoffActivity.class, start(CitySetoffActivity.class)).setup().get();
        View sideBar = activity.findViewById(R.id.sidebar);
        ListView list = (ListView) activity.findViewById(R.id.country_lvcountry);

        // the letters are B D F G H J K L N Q S T W X Y Z: touch the X, the 14th of 16
        float y = sideBar.getHeight() * 13.5f / 16;
        long now = SystemClock.uptimeMillis();
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        // While the finger is down, the dialog shows the letter, which proves the touch hit X
        // before release.
        assertEquals("X", ((TextView) activity.findViewById(R.id.dialog)).getText().toString());
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
        // After release, the idle lets the list scroll to the X section, so its first visible row
        // is the city checked below.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).performItemClick(list.getFirstVisiblePosition());

        CitySortModel city = picked(activity);
        assertEquals("厦门", city.getName());
        assertEquals("XMN", city.getCharacterCode());
        // The 0.001 delta absorbs floating-point error in the longitude.
        assertEquals(118.09, city.getLon(), 0.001);
    }

    @Test
    public void setoffSearchFindsPinyinInitialsAndName() {
        CitySetoffActivity activity = Robolectric.buildActivity(CitySetoffActivity.class, start(CitySetoffActivity.class)).setup().get();

        // The three searches cover a pinyin prefix, initials, and a character inside the name. 南
        // matches four cities, with 济南 first.
        assertEquals("厦门1", searchFirst(activity, R.id.city_search_edittext, R.id.searchList, "xiam"));
        assertEquals("哈尔滨1", searchFirst(activity, R.id.city_search_edittext, R.id.searchList, "heb"));
        assertEquals("济南4", searchFirst(activity, R.id.city_search_edittext, R.id.searchList, "南"));
        ((ListView) activity.findViewById(R.id.searchList)).performItemClick(null, 3, 3);
        assertEquals("南宁", picked(activity).getName());
    }

    @Test
    public void destinationIsPickedFromTheServersCities() {
        CityDestinationActivity activity = Robolectric.buildActivity(CityDestinationActivity.class, start(CityDestinationActivity.class)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // The destination list arrives from the server asynchronously, so the test waits until an
        // adapter is set before searching.
        ServerRule.waitUntil(() -> list.getAdapter() != null);

        assertEquals("东京1", searchFirst(activity, R.id.edittext, R.id.listview_search, "dongj"));
        // The single letter L matches three cities, with 伦敦 first.
        assertEquals("伦敦3", searchFirst(activity, R.id.edittext, R.id.listview_search, "L"));
        ((EditText) activity.findViewById(R.id.edittext)).setText("");
        // With the search cleared, the full list is back, and its row 1 carries the code PAR.
        shadowOf(list).performItemClick(1);
        assertEquals("PAR", picked(activity).getCharacterCode());
    }

    @Test
    public void destinationShowsTheErrorWhenTheServerIsDown() {
        // Stopping the server before the screen opens makes its city request fail. The test then
        // waits for the error text and checks that the empty container stays gone.
        serverRule.server.stop();
        CityDestinationActivity activity = Robolectric.buildActivity(CityDestinationActivity.class, start(CityDestinationActivity.class)).setup().get();
        View error = activity.findViewById(R.id.emptyview_tv);
        ServerRule.waitUntil(() -> error.isShown());

        assertEquals(View.GONE, activity.findViewById(R.id.empty_container).getVisibility());
    }
}
