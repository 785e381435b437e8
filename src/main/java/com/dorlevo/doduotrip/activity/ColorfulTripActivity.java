/*
 * Shows two tabbed fragments, DuoCheapFragment and DuoHotFragment, for a departure city and a
 * travel date window. onCreate sets a default city from UserNameUtils and a default window
 * starting 14 days ahead, then passes both to the fragments as arguments. The city button opens
 * CitySetoffActivity with request 1 and the date button opens DepartureTimeActivity with request
 * 100. onActivityResult takes the returned city or time and pushes the pair to both fragments
 * through setQuery.
 */
package com.dorlevo.doduotrip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.base.BaseActivity;
import com.dorlevo.doduotrip.base.LazyBaseFragment;
import com.dorlevo.doduotrip.bean.CitySortModel;
import com.dorlevo.doduotrip.bean.SelectTimeBean;
import com.dorlevo.doduotrip.fragment.DuoCheapFragment;
import com.dorlevo.doduotrip.fragment.DuoHotFragment;
import com.dorlevo.doduotrip.utils.PositionAdaptive;
import com.dorlevo.doduotrip.utils.UserNameUtils;
import com.dorlevo.doduotrip.view.EmptyViewLayout;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ColorfulTripActivity extends BaseActivity
{

	@Override protected void initViews()
	{
		this.viewPager     = (ViewPager)findViewById(R.id.colorful_viewPager);
		this.tabLayout     = (SmartTabLayout)findViewById(R.id.colorful_tab_layout);
		this.cityButton    = (RelativeLayout)findViewById(R.id.colorful_city_layout);
		this.dateButton    = (ImageView)findViewById(R.id.title_rightButton);
		this.cityNameText  = (TextView)findViewById(R.id.colorful_city_tv);
		this.backButton    = (RelativeLayout)findViewById(R.id.title_leftButton);
		this.containerLayout = (LinearLayout)findViewById(R.id.colorful_container_layout);
		this.emptyLayout   = new EmptyViewLayout(this.activity, this.containerLayout);
		this.viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent, as when CitySetoffActivity is closed with back, leaves everything
		// unchanged; the result code is not checked.
		if(data!=null)
		{
			// Request codes must match those passed to startActivityForResult in
			// bindClickListeners: 1 for the city picker, whose extra is "cityInfo", and 100 for
			// the time picker, whose extra is "selectTimeBean".
			if(requestCode==1)
			{
				this.selectedCity = (CitySortModel)data.getSerializableExtra("cityInfo");
				this.cityNameText.setText(this.selectedCity.getName());
				// Both fragments always get the full current pair, so a new city is queried with
				// the time already chosen, and a new time with the city already chosen.
				this.cheapFragment.setQuery(this.selectedCity, this.selectedTime);
				this.hotFragment.setQuery(this.selectedCity, this.selectedTime);
			}
			else if(requestCode==100)
			{
				this.selectedTime = (SelectTimeBean)data.getSerializableExtra("selectTimeBean");
				this.cheapFragment.setQuery(this.selectedCity, this.selectedTime);
				this.hotFragment.setQuery(this.selectedCity, this.selectedTime);
			}
		}
	}

	@Override public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_colorful_trip);
		super.onCreate(savedInstanceState);
		// initDefaults writes to cityNameText, which initViews assigns, so it has to run after the
		// views are bound. It also has to run before initPager, which copies selectedCity and
		// selectedTime into the fragment arguments.
		initDefaults();
		initPager();
		bindClickListeners();
	}

	private void initPager()
	{
		this.fragments    = new ArrayList<>();
		this.cheapFragment = new DuoCheapFragment();
		this.hotFragment     = new DuoHotFragment();
		// One Bundle is shared by both fragments; later changes reach them through setQuery, not
		// through these arguments.
		Bundle bundle = new Bundle();
		bundle.putSerializable("citySortModel", this.selectedCity);
		bundle.putSerializable("selectTimeBean", this.selectedTime);
		this.cheapFragment.setArguments(bundle);
		this.hotFragment.setArguments(bundle);
		this.fragments.add(cheapFragment);
		this.fragments.add(hotFragment);
		this.viewPager.setAdapter(new ColorfulTripAdapter(getSupportFragmentManager()));
		this.tabLayout.setViewPager(this.viewPager);
	}

	private void initDefaults()
	{
		this.selectedCity = UserNameUtils.getInstance(this.activity).getSetoffCity();
		this.cityNameText.setText(this.selectedCity.getName());
		this.selectedTime = new SelectTimeBean();
		this.selectedTime.setAnyDate("1");
		Calendar         calendar = Calendar.getInstance();
		// The start is today plus 14 days and the end is the start plus 6 more, a 7-day window
		// that ends 20 days from today. Dates are formatted as yyyy.MM.dd; the stored start and
		// end drop the dots to give yyyyMMdd, while the display text keeps the dots and puts one
		// date per line.
		calendar.add(Calendar.DAY_OF_MONTH, 14);
		SimpleDateFormat format   = new SimpleDateFormat("yyyy.MM.dd");
		String           startStr = format.format(calendar.getTime());
		this.selectedTime.setStartDate(startStr.replaceAll("\\.", ""));
		calendar.add(Calendar.DAY_OF_MONTH, 6);
		String endStr = format.format(calendar.getTime());
		this.selectedTime.setEndDate(endStr.replaceAll("\\.", ""));
		this.selectedTime.setDisplayDate(startStr + "\n" + endStr);
		this.selectedTime.setMonth("");
	}

	private void bindClickListeners()
	{
		this.cityButton.setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View view)
			{
				// The current city is sent along so CitySetoffActivity can pass its character code
				// to its adapters; the pick comes back under request code 1 as "cityInfo".
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("citySortModel", selectedCity);
				intent.putExtras(bundle);
				intent.setClass(activity, CitySetoffActivity.class);
				startActivityForResult(intent, 1);
				PositionAdaptive.applyPushTransition(activity, true);
			}
		});

		this.dateButton.setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View view)
			{
				Intent intent = new Intent(activity, DepartureTimeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("selectTimeBean", selectedTime);
				intent.putExtras(bundle);
				startActivityForResult(intent, 100);
				PositionAdaptive.applyPushTransition(activity, true);
			}
		});

		this.backButton.setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View view)
			{
				finish();
			}
		});
	}

	class ColorfulTripAdapter extends FragmentPagerAdapter
	{

		public ColorfulTripAdapter(FragmentManager fm)
		{
			super(fm);
		}

		/**
		 * Returns the instances held in fragments rather than new ones, so cheapFragment and
		 * hotFragment are the same objects that onActivityResult updates.
		 */
		@Override public Fragment getItem(int position)
		{
			return fragments.get(position);
		}

		@Override public int getCount()
		{
			return fragments.size();
		}

		@Override public CharSequence getPageTitle(int position)
		{
			// Titles follow the order in which initPager added the fragments: index 0 is the cheap
			// fragment and 1 the hot one; any other index gets an empty title.
			String title = "";
			switch(position)
			{
				case 0:
					title = "哆优惠";
					break;
				case 1:
					title = "哆热门";
					break;
			}
			return title;
		}
	}

	private ViewPager        viewPager;
	private RelativeLayout   cityButton;
	private RelativeLayout   backButton;
	private TextView         cityNameText;
	private ImageView        dateButton;
	private LinearLayout     containerLayout;
	private EmptyViewLayout  emptyLayout;
	private SmartTabLayout   tabLayout;
	private CitySortModel    selectedCity;
	private SelectTimeBean   selectedTime;
	private List<LazyBaseFragment> fragments;
	private DuoCheapFragment cheapFragment;
	private DuoHotFragment   hotFragment;
}
