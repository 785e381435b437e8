/*
 * Robolectric tests that drive three pickers: the area picker, the theme picker, and
 * TravelThemeActivity with its tab list, grid and search. withText and pick find a thumbnail in a
 * strip by its title and tap it. They then let the ViewPager settle and tap the picture on the
 * page that is scrolled into view. travelTheme installs a prepared ThemeFilterBean as the shared
 * instance before the activity is built. picked checks the result code and reads back the
 * ThemeTravelBean the screen returned.
 */
package com.dorlevo.doduotrip.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.bean.ThemeFilterBean;
import com.dorlevo.doduotrip.bean.ThemeTravelBean;
import com.dorlevo.doduotrip.utils.PinyinUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The area and theme pickers of TravelDemandActivity, and TravelWorldActivity's TravelThemeActivity. */
@RunWith(RobolectricTestRunner.class)
public class AreaThemePickerTest {

    /**
     * Searches depth-first, checking the view itself before its children in order, and returns the
     * first TextView whose whole text equals text, or null when no view matches.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        // The instanceof test in the loop condition ends the loop at once for a view that is not a
        // ViewGroup, so a leaf that does not match falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps a thumbnail of the strip by its title, then the big picture of the page it shows. */
    static void pick(Activity activity, int pager, int thumb, String title) {
        View item = withText(activity.getWindow().getDecorView(), title);
        // The title and its thumbnail must share an ancestor. The climb stops at the nearest
        // ancestor holding the thumb id, so the thumb tapped is the one beside this title and not
        // another item's.
        while (item.findViewById(thumb) == null) {
            item = (View) item.getParent();
        }
        item.findViewById(thumb).performClick();
        // One second of main-looper time lets the pager finish scrolling before its scroll
        // position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager viewPager = (ViewPager) activity.findViewById(pager);
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset.
            // For example, with 480 px pages and scrollX 1440, it is the child at left 1440. That
            // child's first child is tapped.
            if (viewPager.getChildAt(i).getLeft() == viewPager.getScrollX()) {
                ((ViewGroup) viewPager.getChildAt(i)).getChildAt(0).performClick();
            }
        }
    }

    @Test
    public void areaIsPickedFromTheStripAndThePage() {
        ChangeAreaActivity activity = Robolectric.buildActivity(ChangeAreaActivity.class).setup().get();
        pick(activity, R.id.view_pager, R.id.thumb, "欧洲");

        assertEquals("欧洲", ((TextView) activity.findViewById(R.id.city_name_text)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The -1 default makes a missing areaNum extra fail instead of passing silently.
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("areaNum", -1));
    }

    @Test
    public void themeIsPickedFromTheStripAndThePage() {
        ChangeThemeActivity activity = Robolectric.buildActivity(ChangeThemeActivity.class).setup().get();
        pick(activity, R.id.viewPager, R.id.icon_image, "购物达人");

        // The title is checked against the page's text, 出来混, not the thumbnail's text 购物达人.
        assertEquals("出来混", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("themeNum", -1));
    }

    /**
     * Builds a filter of one theme and two countries from JSON and fills in each name's full
     * pinyin and initials, which the search test later matches against. It then installs the
     * filter and starts the activity with an empty intent.
     */
    static TravelThemeActivity travelTheme() {
        // what MainActivity keeps of mapInit_Other, with the names spelled
        ThemeFilterBean filter = new Gson().fromJson("{result:1,content:{themes:[{themeCh:'温泉',themeEn:'springs'}],"
                + "countrys:[{countryCode:'JP',countryName:'日本'},{countryCode:'KR',countryName:'韩国'}]}}", ThemeFilterBean.class);
        for (ThemeFilterBean.ContentBean.ThemesBean t : filter.getContent().getThemes()) {
            t.setPinyinName(PinyinUtils.toPinyinFull(t.getThemeCh()));
            t.setInitialsName(PinyinUtils.toPinyinAbbreviation(t.getThemeCh()));
        }
        for (ThemeFilterBean.ContentBean.CountrysBean c : filter.getContent().getCountrys()) {
            c.setPinyinName(PinyinUtils.toPinyinFull(c.getCountryName()));
            c.setInitialsName(PinyinUtils.toPinyinAbbreviation(c.getCountryName()));
        }
        // This must come before buildActivity, because setup() runs onCreate, which builds the
        // lists.
        ThemeFilterBean.setInstance(filter);
        return Robolectric.buildActivity(TravelThemeActivity.class, new Intent()).setup().get();
    }

    private static ThemeTravelBean picked(Activity activity) {
        // This screen reports a pick with result code 2, not RESULT_OK.
        assertEquals(2, shadowOf(activity).getResultCode());
        return (ThemeTravelBean) shadowOf(activity).getResultIntent().getSerializableExtra("themeTravelBean");
    }

    @Test
    public void regionOrThemeIsPickedFromItsTab() {
        TravelThemeActivity activity = travelTheme();
        // Position 1 of the type list switches what the grid shows. Idling lets that switch land
        // before grid item 7 is tapped.
        shadowOf((ListView) activity.findViewById(R.id.lv_activity_travel_theme_type)).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((GridView) activity.findViewById(R.id.theme_grid)).performItemClick(7);

        ThemeTravelBean theme = picked(activity);
        assertEquals("免签游", theme.getName());
        assertEquals("visafree", theme.getCode());
        // A pick from the grid comes back as type 0, while a country found by search comes back as
        // type 2.
        assertEquals(0, theme.getType());
    }

    @Test
    public void countryIsFoundByNamePinyinOrInitials() {
        TravelThemeActivity activity = travelTheme();
        EditText search = (EditText) activity.findViewById(R.id.et_activity_travel_theme_search);
        ListView results = (ListView) activity.findViewById(R.id.lv_activity_travel_theme_search);
        // The adapter is read straight after setText with no idle, so filtering must happen
        // synchronously on each text change.
        search.setText("hanguo");
        assertEquals("韩国", ((ThemeTravelBean) results.getAdapter().getItem(0)).getName());
        search.setText("wq");
        assertEquals("温泉", ((ThemeTravelBean) results.getAdapter().getItem(0)).getName());
        search.setText("日");
        // 日 matches only 日本, so the count of 1 shows that 韩国 and 温泉 are filtered out.
        assertEquals(1, results.getCount());
        search.setText("rb");
        // The idle lets the list lay out its rows for "rb" before the first one is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(results).performItemClick(0);

        ThemeTravelBean country = picked(activity);
        assertEquals("日本", country.getName());
        assertEquals("JP", country.getCode());
        assertEquals(2, country.getType());
    }
}
