/*
 * Offers a departure-time picker with three kinds of choice: no date limit, one of the next two
 * holiday windows from a fixed table, or one of the next six calendar months shown in a grid.
 * createContentView finds the views and calls setupViews to wire them. initData then fills the
 * month lists, attaches the adapter and highlights the choice already held by
 * DepartureTimeActivity. Each choice builds a fresh SelectTimeBean, adds the stay length from the
 * range seek bar and passes it to finishWithResult on the host; the integer type stored in the
 * bean is what initData reads back to restore the highlight.
 */
package com.dorlevo.doduotrip.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.activity.DepartureTimeActivity;
import com.dorlevo.doduotrip.adapter.FlexibleDayAdapter;
import com.dorlevo.doduotrip.base.BaseFragment;
import com.dorlevo.doduotrip.bean.SelectTimeBean;
import com.dorlevo.doduotrip.utils.DateUtils;
import com.dorlevo.doduotrip.utils.PositionAdaptive;
import com.dorlevo.doduotrip.view.RangeSeekBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class FlexibleDayFragment extends BaseFragment {
	
	private GridView gridView;
 	private FlexibleDayAdapter adapter;
 	
 	/**
 	 * Grid labels in "yyyy.MM" form, parallel to monthKeys in "yyyy-MM" form: the same index in
 	 * both lists is the same month.
 	 */
 	private List<String> dates;
 	private List<String> monthKeys;
 	private TextView anyDateView;
	private TextView startDateView;
	private TextView endDateView;
	private RelativeLayout closeView;
	
	private RangeSeekBar stayDaysSeekBar;
	private SelectTimeBean selectTime;
	
 	/**
 	 * Type codes written into SelectTimeBean. Any-date uses 100 and months use 1 to 6, so these
 	 * values never collide with the others.
 	 */
 	public final int lateDateType = 102;
 	public final int earlyDateType = 101;
 	
 	/**
 	 * Index of the first holiday window that starts after today, shared by both holiday click
 	 * listeners and read when the click happens.
 	 */
 	private int selectedIndex = 0;
	
 	/**
 	 * earlyDates[i], lateDates[i] and holidayNames[i] together describe one window as start date,
 	 * end date and label. Each of the three arrays holds 21 entries and they must stay in step.
 	 * Entries are yyyyMMdd, so comparing them as integers orders them by date.
 	 */
 	private String[] earlyDates = new String[]{ "20161231","20170127",
 			"20170402","20170429","20170528","20171001","20171001",
 			"20171231","20180215","20180405","20180501","20180616",
 			"20180922","20181001","20181231","20190204","20190405",
			"20190501","20190607","20190913","20191001" };
 	private String[] lateDates = new String[]{ "20170102","20170202","20170404",
 			"20170501","20170530","20171008","20171008","20180102",
 			"20180221","20180407","20180503","20180618","20180924",
 			"20181007","20190102","20190210","20190407","20190503",
 			"20190609","20190915","20191007" };
 	private String[] holidayNames = new String[]{"元旦","春节","清明",
 			"劳动节","端午节",
 			"中秋","国庆","元旦","春节","清明","劳动节","端午节",
 			"中秋","国庆","元旦","春节","清明","劳动节",
			"端午节","中秋","国庆"
 	};
 	
	private void setupViews() {
		// 获取当前日期
 		Calendar c = Calendar.getInstance();
 	 	// The date is formatted in GMT+8 whatever the device zone is, then read as an int. For
 	 	// example, 15 Apr 2017 gives 20170415, which is not below 20170402 but is below 20170429,
 	 	// so the loop stops at i = 3.
 	 	SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
 	 	dayFormat.setTimeZone(TimeZone.getTimeZone("GMT+8")); 
 	 	int today = Integer.valueOf(dayFormat.format(c.getTime()));
 		// If today is past every entry the loop never breaks and selectedIndex stays 0; that
 		// window is behind, so neither holiday button is shown.
 		for (int i = 0; i < earlyDates.length; i++)
 			if (today <  Integer.valueOf(earlyDates[i])){
 				 selectedIndex = i;
 				 break;
 			} 
			
 		// False only when the loop found no later entry and left selectedIndex at 0.
 		final boolean earlyAhead = today < Integer.valueOf(earlyDates[selectedIndex]);
 		// The second button needs a following entry: none follows the last one in the table.
 		final boolean lateAhead = earlyAhead && selectedIndex + 1 < holidayNames.length;
 		final String earlyHolidayName = holidayNames[selectedIndex];
 		final String lateHolidayName = lateAhead ? holidayNames[selectedIndex+1] : "";
 		
 		anyDateView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any-date result: type 100, the "any" marker, and empty month and date fields.
				selectTime = new SelectTimeBean();
				selectTime.setDisplayDate("不限");
				selectTime.setEarlyDisplayDate("不限");
				selectTime.setLateDisplayDate("不限");
				selectTime.setMonth("");
				selectTime.setStartDate("");
				selectTime.setEndDate("");
				selectTime.setAnyDate("any");
				selectTime.setType(100);
				// The seek bar's upper thumb is taken as the number of days to stay.
				int stayDays = stayDaysSeekBar.getSelectedMaxValue().intValue();
				selectTime.setStayDays(stayDays);
				((DepartureTimeActivity)hostActivity).finishWithResult(selectTime);
			}
		});
 		
		startDateView.setText(earlyHolidayName);
		startDateView.setVisibility(earlyAhead ? View.VISIBLE : View.INVISIBLE);
		startDateView.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				FlexibleDayFragment.this.selectTime = new SelectTimeBean();
 				FlexibleDayFragment.this.selectTime.setDisplayDate(earlyHolidayName);
 				// Display fields get yyyy-MM-dd, while start and end dates keep the raw yyyyMMdd
 				// text from the table.
 				selectTime.setEarlyDisplayDate(DateUtils.convertDateFormat(
 						earlyDates[selectedIndex], "yyyyMMdd", "yyyy-MM-dd"));
 				selectTime.setLateDisplayDate(DateUtils.convertDateFormat(
 						lateDates[selectedIndex], "yyyyMMdd", "yyyy-MM-dd"));
 				FlexibleDayFragment.this.selectTime.setMonth("");
 				FlexibleDayFragment.this.selectTime.setStartDate(earlyDates[selectedIndex]);
 				FlexibleDayFragment.this.selectTime.setEndDate(lateDates[selectedIndex]);
 				FlexibleDayFragment.this.selectTime.setAnyDate("date");
 				FlexibleDayFragment.this.selectTime.setType( earlyDateType);
 				selectTime.setStayDays(stayDaysSeekBar.getSelectedMaxValue().intValue());
 				((DepartureTimeActivity)hostActivity).finishWithResult(selectTime);
 			} 
		});
    	
		endDateView.setText(lateHolidayName);
		endDateView.setVisibility(lateAhead ? View.VISIBLE : View.INVISIBLE);
		endDateView.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				FlexibleDayFragment.this.selectTime = new SelectTimeBean();
 				FlexibleDayFragment.this.selectTime.setDisplayDate(lateHolidayName);
 				// Uses the window after selectedIndex; the button is only made visible when
 				// lateAhead confirmed that entry exists.
 				selectTime.setEarlyDisplayDate(DateUtils.convertDateFormat(
 						earlyDates[selectedIndex+1], "yyyyMMdd", "yyyy-MM-dd"));
 				selectTime.setLateDisplayDate(DateUtils.convertDateFormat(
 						lateDates[selectedIndex+1], "yyyyMMdd", "yyyy-MM-dd"));
 				FlexibleDayFragment.this.selectTime.setMonth("");
 				FlexibleDayFragment.this.selectTime.setStartDate(earlyDates[selectedIndex+1]);
 				FlexibleDayFragment.this.selectTime.setEndDate(lateDates[selectedIndex+1]);
 				FlexibleDayFragment.this.selectTime.setAnyDate("date");
 				FlexibleDayFragment.this.selectTime.setType( lateDateType);
 				selectTime.setStayDays(stayDaysSeekBar.getSelectedMaxValue().intValue());
 				((DepartureTimeActivity)hostActivity).finishWithResult(selectTime);
 			} 
		});
 	  
 		
		closeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				// Closes the picker without handing any result to the host.
				hostActivity.finish(); 
				PositionAdaptive.applyPushTransition(hostActivity, false);
			}
		}); 
		 
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				
				FlexibleDayFragment.this.selectTime = new SelectTimeBean();
				FlexibleDayFragment.this.selectTime.setDisplayDate(dates.get(position));
				selectTime.setEarlyDisplayDate(monthKeys.get(position));
				selectTime.setLateDisplayDate(monthKeys.get(position));
				// Removes the dots from the label, so "2017.03" is stored as month "201703". The
				// regex escape is needed because an unescaped "." would match every character.
				FlexibleDayFragment.this.selectTime.setMonth(dates.get(position).replaceAll("\\.", ""));
				FlexibleDayFragment.this.selectTime.setStartDate("");
				FlexibleDayFragment.this.selectTime.setEndDate("");
				FlexibleDayFragment.this.selectTime.setAnyDate("month");
				// Position plus one, so the first month is 1 and never 0, which initData treats as
				// no selection.
				FlexibleDayFragment.this.selectTime.setType(position+1);
				int stayDays = stayDaysSeekBar.getSelectedMaxValue().intValue();
				selectTime.setStayDays(stayDays);
				((DepartureTimeActivity)hostActivity).finishWithResult(selectTime);
			}
		});
	}
	private void initMonths()
    {
    	// Builds six consecutive months starting at the current one. Calendar.add rolls the year
    	// over, so November 2016 yields 2016.11 through 2017.04.
    	dates = new ArrayList<>();
    	monthKeys = new ArrayList<>();
    	Calendar c = Calendar.getInstance();
    	SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy.MM");
    	SimpleDateFormat monthKeyFormat = new SimpleDateFormat("yyyy-MM");
    	for (int i = 0; i < 6; i++)
    	{
    		dates.add(monthFormat.format(c.getTime()));
    		monthKeys.add(monthKeyFormat.format(c.getTime()));
    		c.add(Calendar.MONTH, 1);
    	}
    	
    }
	@Override
	public View createContentView() {
		
		// setupViews dereferences every one of these views at once, so it must run only after all
		// the lookups.
		View view = View.inflate(hostActivity, R.layout.activity_flexible_day, null);
		gridView = (GridView) view.findViewById(R.id.gridView_select_departure_time);
		anyDateView = (TextView) view.findViewById(R.id.textView_select_any_date);
		startDateView = (TextView) view.findViewById(R.id.textView_select_start_date);
		endDateView = (TextView) view.findViewById(R.id.textView_select_end_date);
		closeView = (RelativeLayout) view.findViewById(R.id.relativeLayout_close_flexible_day);
		stayDaysSeekBar = (RangeSeekBar) view.findViewById(R.id.seekBar_stay_days);
		
 		setupViews();
		return view;
	}

	@Override
	public void initData() {
		
		// Uses gridView, which createContentView assigns, so createContentView must already have
		// run.
		initMonths();
		adapter = new FlexibleDayAdapter(hostActivity, dates);
		gridView.setAdapter(adapter);
		selectTime = ((DepartureTimeActivity)hostActivity).getSelectTimeBean();
		
		// Type 0 means no earlier choice, so nothing is highlighted.
		if( selectTime.getType()!=0 ){
			if( selectTime.getType()==100 ){
				anyDateView.setBackgroundResource(R.drawable.tab_button_selected);
			}else if( selectTime.getType()==earlyDateType ){
				startDateView.setBackgroundResource(R.drawable.tab_button_selected);
			}else if( selectTime.getType()==lateDateType ){
				endDateView.setBackgroundResource(R.drawable.tab_button_selected);
			}else{
				// Month types 1 to 6 map back to grid positions 0 to 5.
				adapter.setSelectedPosition(selectTime.getType()-1);
				adapter.notifyDataSetChanged();
			}
		}
		
		int stayDays = selectTime.getStayDays();
		// -1 marks an unset stay length, so the seek bar defaults to 7.
		if( stayDays==-1 )
			stayDaysSeekBar.setSelectedMaxValue(7);
		else
			stayDaysSeekBar.setSelectedMaxValue(stayDays);
	}

}
