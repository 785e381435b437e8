/*
 * Lets the user pick a departure city from a pinyin-sorted list, from a grid of hot cities in the
 * list header, or through a live search, and returns the choice to the caller. initViews reads the
 * current city from the "citySortModel" extra, then sets up the letter sidebar, the listeners and
 * both lists; parseCityList fills the sidebar index as it parses. Each keystroke in the search box
 * runs filterCities, which refills filteredCities in place for the search adapter and switches the
 * search list or the empty-result text over the main list. Every pick path calls setResult(1) with
 * the city under "cityInfo" and then finishes.
 */
package com.dorlevo.doduotrip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.adapter.CityAdapter;
import com.dorlevo.doduotrip.adapter.CitySearchAdapter;
import com.dorlevo.doduotrip.adapter.SortAdapter;
import com.dorlevo.doduotrip.base.BaseActivity;
import com.dorlevo.doduotrip.bean.CitySortModel;
import com.dorlevo.doduotrip.utils.PinyinComparator;
import com.dorlevo.doduotrip.utils.PinyinUtils;
import com.dorlevo.doduotrip.view.NoScrollGridView;
import com.dorlevo.doduotrip.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CitySetoffActivity extends BaseActivity
{

	@Override protected void initViews()
	{
		this.sideBar           = (SideBar)findViewById(R.id.sidebar);
		this.letterHintView    = (TextView)findViewById(R.id.dialog);
		this.headerCityList    = (ListView)findViewById(R.id.country_lvcountry);
		this.backLayout        = (RelativeLayout)findViewById(R.id.departure_back_layout);
		this.searchEditText    = (EditText)findViewById(R.id.city_search_edittext);
		this.searchResultList  = (ListView)findViewById(R.id.searchList);
		this.emptyResultView   = (TextView)findViewById(R.id.empty_search_txt);
		// currentCity must be non-null, because its character code is handed to both the sort
		// adapter and the hot-city adapter.
		this.currentCity       = (CitySortModel)getIntent().getSerializableExtra("citySortModel");
		initLetterHint();
		// bindListeners runs before initCityLists, but its callbacks read sortAdapter and
		// searchAdapter only when they fire, and by then initCityLists has set both.
		bindListeners();
		initCityLists();
	}

	@Override public void onBackPressed()
	{
		// Back first closes an open search overlay (result list or empty text) and finishes only
		// when neither is showing; the search text is left in the box. Finishing here sets no
		// result, so the caller gets no city data.
		if(this.emptyResultView.getVisibility()!=View.VISIBLE && this.searchResultList.getVisibility()!=View.VISIBLE)
			finish();
		else
		{
			this.emptyResultView.setVisibility(View.GONE);
			this.searchResultList.setVisibility(View.GONE);
		}
	}

	@Override public void onCreate(Bundle savedInstanceState)
	{
		// The layout is set before super.onCreate, so any view lookup made while the base class
		// creates the activity finds these views.
		setContentView(R.layout.activity_departure_city);
		super.onCreate(savedInstanceState);
	}

	private void filterCities(String keyword)
	{
		// An empty keyword also drops the saved matches, so the next search starts with no
		// fallback.
		if(TextUtils.isEmpty(keyword))
		{
			cachedMatches.clear();
			this.searchResultList.setVisibility(View.GONE);
			this.emptyResultView.setVisibility(View.GONE);
		}
		else
		{
			// filteredCities is the list the search adapter was built on, so it is cleared and
			// refilled rather than replaced.
			this.filteredCities.clear();
			// A city matches when its upper-cased pinyin starts with the upper-cased keyword, when
			// its initials start with it, or when its name contains it; for example "bj" becomes
			// "BJ" and matches a city whose initials are "BJ".
			for(CitySortModel city : allCities)
			{
				if(city.getPinyinName().toUpperCase().startsWith(keyword.toString().toUpperCase()) ||
						city.getInitialsName().startsWith(keyword.toString().toUpperCase()) ||
						city.getName().indexOf(keyword.toString().toUpperCase())!=-1)
				{
					this.filteredCities.add(city);
				}
			}
			if(this.filteredCities.size()>0)
			{
				this.searchResultList.setVisibility(View.VISIBLE);
				this.emptyResultView.setVisibility(View.GONE);
				cachedMatches.clear();
				cachedMatches.addAll(this.filteredCities);
				this.searchAdapter.notifyDataSetChanged();
			}
			else
			{
				// With no match, if an earlier keystroke had matches they are put back so the list
				// keeps showing them (typing "bjx" after "bj" still shows the "bj" results); the
				// empty text appears only when nothing has matched since the box was last emptied.
				if(cachedMatches.size()==0)
				{
					this.emptyResultView.setVisibility(View.VISIBLE);
					this.searchResultList.setVisibility(View.GONE);
				}
				else
				{
					this.filteredCities.addAll(cachedMatches);
					this.searchAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	private void initLetterHint()
	{
		this.sideBar.setTextView(this.letterHintView);
	}

	/**
	 * Each raw entry must read name-code-lon-lat when split on "-"; fewer than four parts or
	 * non-numeric coordinates throw. Each coordinate is divided by 3600, so 417600 becomes 116.0.
	 * The sort letter is the first pinyin letter, and the distinct letters, sorted, become the
	 * sidebar index.
	 */
	private List<CitySortModel> parseCityList(String[] rawCityData)
	{
		List<CitySortModel> result  = new ArrayList<>();
		ArrayList<String>   letters = new ArrayList<>();
		for(int i = 0; i<rawCityData.length; i++)
		{
			String[]      parts = rawCityData[i].split("-");
			CitySortModel sortModel = new CitySortModel();
			sortModel.setName(parts[0]);
			sortModel.setCharacterCode(parts[1]);
			sortModel.setLon(Double.valueOf(parts[2])/3600d);
			sortModel.setLat(Double.valueOf(parts[3])/3600d);
			String pinyin = PinyinUtils.toPinyinFull(parts[0]);
			// These overrides give the city "xiamen" and "XM", which set its sort letter to X and
			// decide which search keywords find it.
			if(pinyin.equals("shamen"))
				pinyin = "xiamen";
			String initials = PinyinUtils.toPinyinAbbreviation(parts[0]);
			if(initials.equals("SM"))
				initials = "XM";
			sortModel.setPinyinName(pinyin);
			sortModel.setInitialsName(initials);
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// A city whose pinyin does not start with A–Z gets no sort letter and adds nothing to
			// the sidebar.
			if(sortString.matches("[A-Z]"))
			{
				sortModel.setSortLetters(sortString.toUpperCase());
				if(!letters.contains(sortString))
					letters.add(sortString);
			}
			result.add(sortModel);
		}
		Collections.sort(letters);
		this.sideBar.setIndexText(letters);
		return result;
	}

	private void initCityLists()
	{
		String[] cities = getResources().getStringArray(R.array.code_city);
		this.allCities = parseCityList(cities);
		this.filteredCities = new ArrayList<>();
		this.cachedMatches = new ArrayList<>();
		// The list is sorted before SortAdapter is built, because the sidebar lookup and the item
		// clicks index into this same list.
		Collections.sort(this.allCities, new PinyinComparator());
		this.sortAdapter = new SortAdapter(this, this.allCities, this.currentCity.getCharacterCode());
		// The header is not selectable and takes list position 0, which is why the sidebar and
		// click handlers shift positions by one.
		this.headerCityList.addHeaderView(createHeaderView(), null, false);
		this.headerCityList.setAdapter(this.sortAdapter);
		this.searchAdapter = new CitySearchAdapter(this.activity, this.filteredCities);
		this.searchResultList.setAdapter(this.searchAdapter);
	}

	private void bindListeners()
	{
		//click listener of right side scroll bar
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener(){
			@Override public void onTouchingLetterChanged(String s)
			{
				// getPositionForSection returns -1 when no city has that letter; otherwise adding
				// 1 skips the header, so adapter index 0 maps to list row 1.
				int position = sortAdapter.getPositionForSection(s.charAt(0));
				if(position!=-1)
					headerCityList.setSelection(position + 1);
			}
		});

		//click listener of city list
		headerCityList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Subtracting one turns the list row back into an adapter index.
				CitySortModel model  = (CitySortModel)sortAdapter.getItem(position - 1);
				Intent        intent = new Intent();
				Bundle        bundle = new Bundle();
				bundle.putSerializable("cityInfo", model);
				intent.putExtras(bundle);
				setResult(1, intent);
				finish();
			}
		});

		//click listener of back button
		backLayout.setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View view)
			{
				finish();
			}
		});

		//hook on search box text change
		searchEditText.addTextChangedListener(new TextWatcher(){
			@Override public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
			{
			}

			@Override public void onTextChanged(CharSequence charSequence, int start, int before, int count)
			{
				filterCities(charSequence.toString());
			}

			@Override public void afterTextChanged(Editable editable)
			{
			}
		});
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
			{
				// Only an Enter key event is consumed; editor actions that arrive with no key
				// event return false and get the default handling.
				return keyEvent!=null && keyEvent.getKeyCode()==KeyEvent.KEYCODE_ENTER;//consume event when press enter key
			}
		});

		//click listener of matching city list
		searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Search rows have no header, so the position indexes filteredCities directly.
				CitySortModel model  = (CitySortModel)searchAdapter.getItem(position);
				Intent        intent = new Intent();
				Bundle        bundle = new Bundle();
				bundle.putSerializable("cityInfo", model);
				intent.putExtras(bundle);
				setResult(1, intent);
				finish();
			}
		});
	}

	/**
	 * Hot cities use the same name-code-lon-lat format but get no pinyin, initials or sort letter,
	 * and they are kept out of allCities, so neither search nor the sidebar covers them.
	 */
	private View createHeaderView()
	{
		View             header = getLayoutInflater().inflate(R.layout.dept_city_history_head_layout, null);
		NoScrollGridView hotCityGrid = (NoScrollGridView)header.findViewById(R.id.country_gvhot);
		String[]   cities;
		cities = getResources().getStringArray(R.array.code_hot_city);
		// Kept in a field so the grid's click listener can return the tapped city by position.
		this.hotCities = new ArrayList<>();
		for(int i = 0; i<cities.length; i++)
		{
			String        values[]      = cities[i].split("-");
			CitySortModel sortModel = new CitySortModel();
			sortModel.setName(values[0]);
			sortModel.setCharacterCode(values[1]);
			sortModel.setLon(Double.valueOf(values[2])/3600d);
			sortModel.setLat(Double.valueOf(values[3])/3600d);
			this.hotCities.add(sortModel);
		}
		hotCityGrid.setAdapter(new CityAdapter(getApplicationContext(), R.layout.city_list_hot_item_layout, this.hotCities, this.currentCity.getCharacterCode()));
		hotCityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("cityInfo", hotCities.get(position));
				intent.putExtras(bundle);
				setResult(1, intent);
				finish();
			}
		});
		return header;
	}

	private ListView           headerCityList;
	private ListView           searchResultList;
	private SideBar            sideBar;
	private TextView           letterHintView;
	private TextView           emptyResultView;
	private RelativeLayout     backLayout;
	private EditText           searchEditText;
	private List<CitySortModel> allCities;
	private List<CitySortModel> hotCities;
	private List<CitySortModel> filteredCities;
	/**
	 * Holds the last non-empty match set. filterCities falls back to it when the current keyword
	 * matches nothing and clears it when the box is emptied.
	 */
	private List<CitySortModel> cachedMatches;
	private SortAdapter         sortAdapter;
	private CitySearchAdapter   searchAdapter;
	private CitySortModel currentCity;
}
