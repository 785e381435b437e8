/*
 * Lets the user pick a destination city from a list supplied by the server, and returns the choice
 * to the caller. requestCities fetches the list, and loadCities sorts it on a worker thread with
 * sortCities, which fills allCities and indexLetters. loadCities then posts message 1, and the
 * handler builds the side-bar index, the sorted adapter, the hot-city header and the search
 * adapter on the main thread. Typing in the search box runs filterCities over allCities. A pick
 * from the hot grid, the sorted list or the search list finishes with result code 1 and the chosen
 * CitySortModel under "cityInfo".
 */
package com.dorlevo.doduotrip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.adapter.CityAdapter;
import com.dorlevo.doduotrip.adapter.CitySearchAdapter;
import com.dorlevo.doduotrip.adapter.SortAdapter;
import com.dorlevo.doduotrip.base.BaseActivity;
import com.dorlevo.doduotrip.bean.CitySortModel;
import com.dorlevo.doduotrip.bean.DestCityBean;
import com.dorlevo.doduotrip.http.GsonErrorListener;
import com.dorlevo.doduotrip.http.GsonRequest;
import com.dorlevo.doduotrip.utils.NetUtil;
import com.dorlevo.doduotrip.utils.PinyinComparator;
import com.dorlevo.doduotrip.utils.PinyinUtils;
import com.dorlevo.doduotrip.utils.SingleRequestQueue;
import com.dorlevo.doduotrip.view.EmptyViewLayout;
import com.dorlevo.doduotrip.view.NoScrollGridView;
import com.dorlevo.doduotrip.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CityDestinationActivity extends BaseActivity {
    private List<CitySortModel> allCities = new ArrayList<>();
    private SortAdapter sortAdapter;
    private ListView cityListView;
    private RelativeLayout backLayout;
    private SideBar sideBar;
    private TextView letterOverlayText;
    private List<CitySortModel> hotCityList;
    private EmptyViewLayout emptyViewLayout;
    private FrameLayout emptyContainer;
    private CitySortModel currentCity;
    private EditText searchEditText;
    private ListView searchResultListView;
    private TextView noResultText;
    private CitySearchAdapter searchAdapter;
    private List<CitySortModel> searchResults = new ArrayList<>();
    private List<CitySortModel> lastSearchResults = new ArrayList<>();
    private ArrayList<String> indexLetters;
    /**
     * Runs on the main thread after the worker in loadCities has replaced allCities and filled
     * indexLetters, so the adapters built here see sorted data. currentCity, read from the
     * launching intent in initViews, supplies the code passed to SortAdapter.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    CityDestinationActivity.this.sideBar.setIndexText(CityDestinationActivity.this.indexLetters);
                    CityDestinationActivity.this.sortAdapter = new SortAdapter(CityDestinationActivity.this.activity, CityDestinationActivity.this.allCities, CityDestinationActivity.this.currentCity.getCharacterCode());
                    // The header is added before setAdapter and takes list position 0. The
                    // side-bar handler and the list click handler both offset for it.
                    CityDestinationActivity.this.cityListView.addHeaderView(CityDestinationActivity.this.createHotCitiesView(), null, false);
                    CityDestinationActivity.this.cityListView.setAdapter(CityDestinationActivity.this.sortAdapter);
                    // searchAdapter wraps the searchResults list object itself. filterCities
                    // therefore updates the display by changing that list in place and calling
                    // notifyDataSetChanged.
                    CityDestinationActivity.this.searchAdapter = new CitySearchAdapter(CityDestinationActivity.this.activity, CityDestinationActivity.this.searchResults);
                    CityDestinationActivity.this.searchResultListView.setAdapter(CityDestinationActivity.this.searchAdapter);
                    if (CityDestinationActivity.this.emptyViewLayout != null) {
                        CityDestinationActivity.this.emptyViewLayout.showContent();
                        break;
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void filterCities(String key) {
        // An empty key hides both result views and forgets the last results, so the next search
        // does not fall back to stale matches.
        if (TextUtils.isEmpty(key)) {
            this.lastSearchResults.clear();
            this.searchResultListView.setVisibility(View.GONE);
            this.noResultText.setVisibility(View.GONE);
            return;
        }
        this.searchResults.clear();
        for (CitySortModel city : this.allCities) {
            // A city matches when any one of three tests holds. Its pinyin starts with the key,
            // ignoring case. Its initials, as stored, start with the upper-cased key. Or its name
            // contains the upper-cased key. For key "bj" the compared text is "BJ": a pinyin of
            // "beijing" gives "BEIJING" and fails, but stored initials "BJ" match.
            if (city.getPinyinName().toUpperCase().startsWith(key.toString().toUpperCase())
                    || city.getInitialsName().startsWith(key.toString().toUpperCase())
                    || city.getName().indexOf(key.toString().toUpperCase()) != -1) {
                this.searchResults.add(city);
            }
        }
        // A search that finds matches is copied into lastSearchResults, so a later key with no
        // matches can still fall back to it.
        if (this.searchResults.size() > 0) {
            this.searchResultListView.setVisibility(View.VISIBLE);
            this.noResultText.setVisibility(View.GONE);
            this.lastSearchResults.clear();
            this.lastSearchResults.addAll(this.searchResults);
            this.searchAdapter.notifyDataSetChanged();
            return;
        }
        // The no-result text appears only when no earlier search in this run of typing found
        // anything.
        if (this.lastSearchResults.size() == 0) {
            this.noResultText.setVisibility(View.VISIBLE);
            this.searchResultListView.setVisibility(View.GONE);
            return;
        }
        // No new matches: keep showing the previous results
        this.searchResults.addAll(this.lastSearchResults);
        this.searchAdapter.notifyDataSetChanged();
    }

    /**
     * Sorting and pinyin conversion run off the main thread. Message 1 is the only hand-back, and
     * the views are touched only in the handler.
     */
    private void loadCities(final List<DestCityBean.ContentBean> contentList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CityDestinationActivity.this.allCities = CityDestinationActivity.this.sortCities(contentList);
                Message message = new Message();
                message.what = 1;
                CityDestinationActivity.this.handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Builds one CitySortModel per server entry and collects the distinct A–Z first letters for
     * the side bar. When citySpell is present it holds "full,initials" and is split on the comma.
     * Otherwise both forms are derived from the city name through PinyinUtils, after the
     * full-width dash is removed from the name. The stored display name keeps the dash.
     */
    private List<CitySortModel> sortCities(List<DestCityBean.ContentBean> contentList) {
        List<CitySortModel> allCities = new ArrayList<>();
        this.indexLetters = new ArrayList<>();
        for (int i = 0; i < contentList.size(); i++) {
            String cityName = contentList.get(i).getCityName().replace("－", "");
            CitySortModel city = new CitySortModel();
            city.setName(contentList.get(i).getCityName());
            city.setCharacterCode(contentList.get(i).getCityCode());
            String allSpellNameStr = contentList.get(i).getCitySpell();
            String pinyinStr = "";
            String pinyinHead = "";
            if (allSpellNameStr == null || allSpellNameStr.equals("")) {
                pinyinStr = PinyinUtils.toPinyinFull(cityName);
                pinyinHead = PinyinUtils.toPinyinAbbreviation(cityName);
            } else {
                String[] split = allSpellNameStr.split(",");
                pinyinStr = split[0];
                pinyinHead = split[1];
            }
            city.setPinyinName(pinyinStr);
            city.setInitialsName(pinyinHead);
            // For pinyin "shanghai" the first letter is "S": it becomes the sort letter and joins
            // indexLetters once. A first character outside A–Z gives the sort letter "#", which is
            // never added to the index.
            String firstLetter = pinyinStr.substring(0, 1).toUpperCase();
            if (firstLetter.matches("[A-Z]")) {
                city.setSortLetters(firstLetter.toUpperCase());
                if (!this.indexLetters.contains(firstLetter)) {
                    this.indexLetters.add(firstLetter);
                }
            } else {
                city.setSortLetters("#");
            }
            allCities.add(city);
        }
        // Cities are ordered by PinyinComparator and index letters alphabetically, so the side-bar
        // letters run in list order.
        Collections.sort(allCities, new PinyinComparator());
        Collections.sort(this.indexLetters);
        return allCities;
    }

    private void showLoadingView(String loadingText) {
        this.emptyViewLayout.setLoadingText(loadingText);
        this.emptyViewLayout.showLoading();
    }

    /**
     * Every error view gets a retry button that reruns requestCities from the start, including the
     * network check.
     */
    private void showError(String errorText) {
        this.emptyViewLayout.setErrorText(errorText);
        this.emptyViewLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CityDestinationActivity.this.requestCities();
            }
        });
        this.emptyViewLayout.showError();
    }

    private void showEmpty(String emptyText) {
        this.emptyViewLayout.setEmptyText(emptyText);
        this.emptyViewLayout.showEmpty();
    }

    private void bindListeners() {
        this.sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // getPositionForSection returns -1 when no city has the touched letter, and in
                // that case the list stays where it is.
                int position = CityDestinationActivity.this.sortAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    // Offset by one for the hot-city header view
                    CityDestinationActivity.this.cityListView.setSelection(position + 1);
                }
            }
        });
        this.cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Position 0 is the hot-city header, so the adapter index is the list position
                // minus one.
                bundle.putSerializable("cityInfo", (CitySortModel) CityDestinationActivity.this.sortAdapter.getItem(position - 1));
                intent.putExtras(bundle);
                // Result code 1 and the "cityInfo" extra form the reply the caller reads. All
                // three pickers return it the same way.
                CityDestinationActivity.this.setResult(1, intent);
                CityDestinationActivity.this.finish();
            }
        });
        this.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CityDestinationActivity.this.finish();
            }
        });
        this.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CityDestinationActivity.this.filterCities(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        this.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter key events are consumed, so the editor action does nothing further. Other
                // actions return false and keep their default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        this.searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The search list has no header, so its position indexes the adapter directly.
                bundle.putSerializable("cityInfo", (CitySortModel) CityDestinationActivity.this.searchAdapter.getItem(position));
                intent.putExtras(bundle);
                CityDestinationActivity.this.setResult(1, intent);
                CityDestinationActivity.this.finish();
            }
        });
    }

    private void setupSideBar() {
        this.sideBar.setTextView(this.letterOverlayText);
    }

    private void requestCities() {
        if (NetUtil.isNetworkAvailable(this.activity)) {
            showLoadingView(null);
            SingleRequestQueue.getRequestQueue(this.activity).add(new GsonRequest("http://203.0.113.10/travel/app/destAutocomplete_Reservation.action", null, DestCityBean.class, new Response.Listener<DestCityBean>() {
                @Override
                public void onResponse(DestCityBean response) {
                    // A null response or result 0 shows the error view with retry. Result 2 or
                    // empty content shows the empty view. Anything else goes to loadCities.
                    if (response == null || response.getResult() == 0) {
                        CityDestinationActivity.this.showError(null);
                    } else if (response.getResult() == 2 || response.getContent() == null || response.getContent().size() == 0) {
                        CityDestinationActivity.this.showEmpty(null);
                    } else {
                        CityDestinationActivity.this.loadCities(response.getContent());
                    }
                }
            }, new GsonErrorListener(this.activity) {
                @Override
                public void onGsonError(VolleyError error) {
                    CityDestinationActivity.this.showError(null);
                }
            }));
        } else {
            // Without a network no request is sent, and the error view with its retry appears at
            // once.
            showError(null);
        }
    }

    /**
     * Builds the header grid of hot cities from the hotcity string array. Each entry is split on
     * "-", giving the name at index 0 and the code at index 1. These models carry only a name and
     * a code, with no pinyin or sort letter.
     */
    private View createHotCitiesView() {
        View headerView = getLayoutInflater().inflate(R.layout.listview_header, null);
        NoScrollGridView hotCitiesGrid = (NoScrollGridView) headerView.findViewById(R.id.gridview);
        String[] hotCities = getResources().getStringArray(R.array.hotcity);
        this.hotCityList = new ArrayList<>();
        for (int i = 0; i < hotCities.length; i++) {
            // Each entry is "name-code"
            String[] hotCity = hotCities[i].split("-");
            CitySortModel sortModel = new CitySortModel();
            sortModel.setName(hotCity[0]);
            sortModel.setCharacterCode(hotCity[1]);
            this.hotCityList.add(sortModel);
        }
        // Like SortAdapter, this adapter receives the current city's code along with the list.
        CityAdapter adapter = new CityAdapter(getApplicationContext(), R.layout.item_city, this.hotCityList, this.currentCity.getCharacterCode());
        hotCitiesGrid.setAdapter(adapter);
        hotCitiesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // A hot-city tap returns the model at the tapped grid position in hotCityList.
                bundle.putSerializable("cityInfo", CityDestinationActivity.this.hotCityList.get(position));
                intent.putExtras(bundle);
                CityDestinationActivity.this.setResult(1, intent);
                CityDestinationActivity.this.finish();
            }
        });
        return headerView;
    }

    @Override
    protected void initViews() {
        this.sideBar = (SideBar) findViewById(R.id.sidebar);
        this.letterOverlayText = (TextView) findViewById(R.id.dialog);
        this.cityListView = (ListView) findViewById(R.id.listview);
        this.backLayout = (RelativeLayout) findViewById(R.id.layout_back_city);
        this.searchEditText = (EditText) findViewById(R.id.edittext);
        this.searchResultListView = (ListView) findViewById(R.id.listview_search);
        this.noResultText = (TextView) findViewById(R.id.text_no_result);
        this.emptyContainer = (FrameLayout) findViewById(R.id.empty_container);
        // EmptyViewLayout shows the loading, error and empty states inside emptyContainer. The
        // handler calls showContent once the list is ready.
        this.emptyViewLayout = new EmptyViewLayout(this.activity, this.emptyContainer);
        // The caller passes the current city under "citySortModel". Its code is read when the
        // handler builds the adapters.
        this.currentCity = (CitySortModel) getIntent().getSerializableExtra("citySortModel");
        setupSideBar();
        bindListeners();
        // The request is started last, after the views and listeners its response relies on are in
        // place.
        requestCities();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search list or no-result text. The activity finishes only when
        // neither is showing.
        if (this.noResultText.getVisibility() == View.VISIBLE || this.searchResultListView.getVisibility() == View.VISIBLE) {
            this.noResultText.setVisibility(View.GONE);
            this.searchResultListView.setVisibility(View.GONE);
            return;
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews finds its views with findViewById, so the layout is set before super.onCreate.
        setContentView(R.layout.activity_city_destination);
        super.onCreate(savedInstanceState);
    }
}
