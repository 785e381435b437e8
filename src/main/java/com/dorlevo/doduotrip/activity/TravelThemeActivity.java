/*
 * Lets the user pick a travel theme or country, either through two fragments in one content frame
 * switched from a type list or by typing into a search box. Each keystroke re-runs filterSearch
 * over the themes and countries of the ThemeFilterBean instance, and the matches go into
 * searchResults, the list that searchAdapter displays. filteredResults keeps the last non-empty
 * match set so a query with no matches can keep showing it. Tapping a result hands it back to the
 * caller through setResult and closes the screen. initViews builds adapters before listeners and
 * shows the area fragment last, because the listeners and showFragment use those fields.
 */
package com.dorlevo.doduotrip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.adapter.ThemeSearchAdapter;
import com.dorlevo.doduotrip.adapter.FilterTypeAdapter;
import com.dorlevo.doduotrip.base.BaseActivity;
import com.dorlevo.doduotrip.bean.ThemeFilterBean;
import com.dorlevo.doduotrip.bean.ThemeTravelBean;
import com.dorlevo.doduotrip.fragment.AreaFragment;
import com.dorlevo.doduotrip.fragment.ThemeFragment;

import java.util.ArrayList;
import java.util.List;

public class TravelThemeActivity extends BaseActivity {

    private ListView typeList, searchList;
    private TextView emptyView;
    private EditText searchInput;
    private RelativeLayout backButton;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private AreaFragment areaFragment;
    private ThemeFragment themeFragment;
    private List<String> typeNames;
    private FilterTypeAdapter typeAdapter;
    private ThemeSearchAdapter searchAdapter;
    private ThemeFilterBean filterBean;
    private List<ThemeTravelBean> searchResults, filteredResults;

    /**
     * Builds one fragment transaction per call in the shared fragmentTransaction field, which
     * hideFragments also writes to, so it must run after beginTransaction.
     */
    private void showFragment(int index) {
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (index) {
            // -1 and 0 both show the area fragment; 1 shows the theme fragment, and any other
            // index commits an empty transaction, leaving the current fragment visible.
            case -1:
            case 0:
                hideFragments();
                // A fragment already added is shown rather than added again, because adding the
                // same fragment twice makes the fragment manager throw.
                if (areaFragment.isAdded()) {
                    fragmentTransaction.show(areaFragment);
                } else {
                    fragmentTransaction.add(R.id.content_frame, areaFragment);
                }
                break;
            case 1:
                hideFragments();
                if (themeFragment.isAdded()) {
                    fragmentTransaction.show(themeFragment);
                } else {
                    fragmentTransaction.add(R.id.content_frame, themeFragment);
                }
                break;
        }
        fragmentTransaction.commit();
    }

    private void filterSearch(String content) {
        // An empty query hides both the result list and the empty view and forgets the last
        // matches; searchResults itself is left as it was while hidden.
        if (TextUtils.isEmpty(content)) {
            searchList.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            filteredResults.clear();
            return;
        } else {
            searchResults.clear();
            // Nothing is matched unless the filter data and its theme list are loaded.
            if (filterBean != null && filterBean.getContent() != null && filterBean.getContent().getThemes() != null) {
                List<ThemeFilterBean.ContentBean.ThemesBean> themes = filterBean.getContent().getThemes();
                List<ThemeFilterBean.ContentBean.CountrysBean> countries = filterBean.getContent().getCountrys();
                for (ThemeFilterBean.ContentBean.ThemesBean t : themes) {
                    // A theme matches when its Chinese name contains the upper-cased query, or its
                    // upper-cased pinyin or its initials start with it; for example "bei" becomes
                    // "BEI" and matches a pinyin "beijing" upper-cased to "BEIJING".
                    if (t.getThemeCh().indexOf(content.toUpperCase()) != -1 || t.getPinyinName().toUpperCase().startsWith(content.toUpperCase())
                            || t.getInitialsName().startsWith(content.toUpperCase())) {
                        ThemeTravelBean match = new ThemeTravelBean();
                        match.setName(t.getThemeCh());
                        match.setCode(t.getThemeEn());
                        // Theme matches are tagged type 0 and country matches type 2, so callers
                        // can tell the two kinds apart.
                        match.setType(0);
                        searchResults.add(match);
                    }
                }
                for (ThemeFilterBean.ContentBean.CountrysBean t : countries) {
                    if (t.getCountryName().indexOf(content.toUpperCase()) != -1 || t.getPinyinName().toUpperCase().startsWith(content.toUpperCase())
                            || t.getInitialsName().startsWith(content.toUpperCase())) {
                        ThemeTravelBean match = new ThemeTravelBean();
                        match.setName(t.getCountryName());
                        match.setCode(t.getCountryCode());
                        match.setType(2);
                        searchResults.add(match);
                    }
                }
                if (searchResults.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    searchList.setVisibility(View.VISIBLE);
                    filteredResults.clear();
                    // A copy of the matches is kept so a later query with no matches can fall back
                    // to it.
                    filteredResults.addAll(searchResults);
                    searchAdapter.notifyDataSetChanged();
                    return;
                } else {
                    // With no matches, the empty view appears only if there were no earlier
                    // matches either; otherwise the previous matches are put back, so after "ber"
                    // matched, typing "berx" still lists the "ber" results.
                    if (filteredResults.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        searchList.setVisibility(View.GONE);
                    } else {
                        searchResults.addAll(filteredResults);
                        searchAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    private void initAdapters() {
        typeNames = new ArrayList<>();
        filterBean = ThemeFilterBean.getInstance();
        // The type names come from a string array resource, and their positions are the indexes
        // later passed to showFragment.
        String[] typeText = this.getResources().getStringArray(R.array.travel_theme_types);
        for (int i = 0; i < typeText.length; i++) {
            typeNames.add(typeText[i]);
        }
        typeAdapter = new FilterTypeAdapter(activity, typeNames);
        typeList.setAdapter(typeAdapter);
        searchResults = new ArrayList<>();
        filteredResults = new ArrayList<>();
        // The adapter is given searchResults itself, so filterSearch changes what it shows by
        // editing that list and calling notifyDataSetChanged.
        searchAdapter = new ThemeSearchAdapter(activity, searchResults);
        searchList.setAdapter(searchAdapter);
    }

    private void initListeners() {
        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the tapped type before switching to the fragment of the same
                // position.
                typeAdapter.setSelectedPosition(position);
                typeAdapter.notifyDataSetChanged();
                showFragment(position);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TravelThemeActivity.this.finish();
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every text change, including deletions down to an empty box.
                filterSearch(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes searchResults, the same list the search adapter displays.
                finishWithTheme(searchResults.get(position));
            }
        });
    }

    /**
     * Only hides fragments that are already added; a fragment not yet added has nothing to hide.
     */
    private void hideFragments() {
        if (areaFragment.isAdded()) {
            fragmentTransaction.hide(areaFragment);
        }
        if (themeFragment.isAdded()) {
            fragmentTransaction.hide(themeFragment);
        }
    }

    public void finishWithTheme(ThemeTravelBean t) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("themeTravelBean", t);
        intent.putExtras(bundle);
        // Returns the chosen bean under the key "themeTravelBean" with result code 2.
        setResult(2, intent);
        this.finish();
    }

    @Override
    protected void initViews() {
        typeList = (ListView) findViewById(R.id.lv_activity_travel_theme_type);
        backButton = (RelativeLayout) findViewById(R.id.rl_activity_travel_theme_back);
        searchInput = (EditText) findViewById(R.id.et_activity_travel_theme_search);
        searchList = (ListView) findViewById(R.id.lv_activity_travel_theme_search);
        emptyView = (TextView) findViewById(R.id.empty_view);
        fragmentManager = getSupportFragmentManager();
        areaFragment = new AreaFragment();
        themeFragment = new ThemeFragment();
        initAdapters();
        initListeners();
        showFragment(0);
    }

    @Override
    public void onBackPressed() {
        // A first back press only closes an open search result list or empty view; the screen
        // finishes only when neither is showing.
        if (emptyView.getVisibility() == View.VISIBLE || searchList.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
            searchList.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_travel_theme);
        super.onCreate(savedInstanceState);
    }

}
