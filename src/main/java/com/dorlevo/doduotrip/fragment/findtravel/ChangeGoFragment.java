/*
 * Lazily loaded screen for changing the outbound leg of a trip. It shows the route passed in the
 * arguments, a stay length of 1 to 20 days, and a calendar whose days are priced by a near-date
 * route search. initData fills the header, builds the calendar from the departure date and wires
 * the listeners. lazyLoad then sends requestNearDates, whose response is matched day by day in
 * refreshCalendar. The shared fields dates, stayDays, startDate, selectedIndex and selectedDate
 * tie these steps together. A priced day that is selected enables booking, which opens the
 * supplier list, and the collect icon toggles a server-side collection.
 */
package com.dorlevo.doduotrip.fragment.findtravel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.activity.ChooseWayLoginActivity;
import com.dorlevo.doduotrip.activity.SupplierListActivity;
import com.dorlevo.doduotrip.adapter.CalendarGridViewAdapter;
import com.dorlevo.doduotrip.base.LazyBaseFragment;
import com.dorlevo.doduotrip.bean.CalendarDate;
import com.dorlevo.doduotrip.bean.CollectionInfoBean;
import com.dorlevo.doduotrip.bean.CommonItemBean;
import com.dorlevo.doduotrip.bean.SearchWorld;
import com.dorlevo.doduotrip.bean.SerializableMap;
import com.dorlevo.doduotrip.bean.Solar;
import com.dorlevo.doduotrip.http.GsonErrorListener;
import com.dorlevo.doduotrip.http.GsonRequest;
import com.dorlevo.doduotrip.utils.CalendarDateController;
import com.dorlevo.doduotrip.utils.DateUtils;
import com.dorlevo.doduotrip.utils.NetUtil;
import com.dorlevo.doduotrip.utils.PositionAdaptive;
import com.dorlevo.doduotrip.utils.SingleRequestQueue;
import com.dorlevo.doduotrip.utils.SystemController;
import com.dorlevo.doduotrip.utils.UserNameUtils;
import com.dorlevo.doduotrip.view.SpinerPopWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 去程变更界面
 */
public class ChangeGoFragment extends LazyBaseFragment {

	private TextView originText; //出发地
	private TextView destinationText; // 目的地
	private TextView priceText; //价格
	private TextView dateRangeText; // 日期
	private TextView tagsText; //标签
	private ImageView collectIcon; // 收藏按钮
	private ImageView arrowIcon; // 下拉箭头按钮
	private Button addDayButton; //添加天数
	private Button minusDayButton; // 减少天数
	private TextView daysText; // 天数
	private RelativeLayout spinnerLayout; // 天数跟下拉箭头的LAYOUT，用于弹出POPWINDOW
	private RelativeLayout bookLayout; // 预定按钮
	
	private GridView calendarGrid; //日历
	private LinearLayout container;
	private CalendarGridViewAdapter calendarAdapter;
	
	private SerializableMap serializableMap;
	private SearchWorld.ContentBean.RoutesBean route; //机票列表对象
	private List<String> dayOptions = new ArrayList<String>(); // 天数下拉列表
	private Calendar calendar;
	private SpinerPopWindow spinnerPopWindow; //天数下拉框
	/**
	 * Never changed in the shown code, so the calendar grid always gets single choice mode in
	 * initListeners.
	 */
	private boolean singleChoice = true;
	/**
	 * The calendar grid's day list, built once in initData. refreshCalendar mutates these same
	 * objects in place, so the adapter created on the first refresh keeps working on later
	 * refreshes.
	 */
	private List<CalendarDate> calendarDates;
	private int stayDays; // 无变动的情况下，获取机票用的总日期 = LIST<startDate, endDate>.size() = 停留天数
	private CalendarDate selectedDate;
	private String startDate; // 出发时间
	private List<Date> dates; // 当前选中的日期
	/**
	 * The map taken from serializableMap. requestNearDates writes its range, stay and user keys
	 * into this same map before every request, so values from an earlier request are overwritten
	 * rather than accumulated.
	 */
	private Map<String, String> params;
	/**
	 * Last non-empty near-date response, or null when the last response had no routes;
	 * refreshCalendar prices the calendar from it.
	 */
	private SearchWorld searchResult;
	private boolean loggedIn; // 登陆与否的标志
	/**
	 * -1 means no day is selected; booking does nothing while it is -1.
	 */
	private int selectedIndex = -1; //当前日历表选中的日期
	/**
	 * Set by createContentView and cleared by the first lazyLoad that runs, so the initial request
	 * is sent once; onResume relies on it being false afterwards.
	 */
	private boolean viewCreated = false; // 视图是否已创建，用于懒加载
	
	/**
	 * Restores the down arrow when the day-count popup closes, pairing with arrowClickListener,
	 * which shows the up arrow.
	 */
	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			arrowIcon.setImageResource(R.drawable.ic_spinner_arrow_down);
		}
	};
	
	/**
	 * Handles a pick in the 1–20 day popup: it sets stayDays, rebuilds dates from startDate,
	 * clears the selection and requests prices again for the new stay length.
	 */
	private AdapterView.OnItemClickListener itemClickListener = 
			new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			spinnerPopWindow.dismiss();
			// Compares the label with the option plus the 天 suffix, so picking the count already
			// shown does nothing and no request is sent.
			if (!daysText.getText().toString().equals(dayOptions.get(position) + "天")) {
				// Booking stays disabled until the new response reaches refreshCalendar, which
				// decides whether the recomputed span has a route.
				bookLayout.setClickable(false);
				bookLayout.setBackgroundResource(R.drawable.bg_book_disabled);
				daysText.setText(dayOptions.get(position)+"天");
				stayDays = Integer.parseInt(dayOptions.get(position));
				// For example, picking "5" makes stayDays 5 and dates the 5-day span from
				// startDate that getConsecutiveDates returns, starting on the currently chosen
				// departure day.
				dates = DateUtils.getConsecutiveDates(startDate, stayDays, "yyyyMMdd");
				requestNearDates();
				// The old day's select flag must be cleared here, otherwise it would stay
				// highlighted after the prices change.
				if (selectedIndex != -1) {
					calendarDates.get(selectedIndex).setIsSelect(false);
					selectedIndex = -1;
				}
				// The adapter is only created by the first refreshCalendar, so it is null until a
				// response has arrived.
				if (calendarAdapter != null) {
					calendarAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	private View.OnClickListener arrowClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Makes the popup exactly as wide as the row it drops from.
			spinnerPopWindow.setWidth(spinnerLayout.getWidth());
			spinnerPopWindow.showAsDropDown(spinnerLayout);
			arrowIcon.setImageResource(R.drawable.ic_spinner_arrow_up);
		}
	};
	
	@Override
	public View createContentView() {
		// Inflates the layout and binds every view that the later methods use, then marks the view
		// as created so lazyLoad is allowed to fire.
		View view = View.inflate(hostActivity, R.layout.fragment_change_go, null);
		originText = (TextView) view.findViewById(R.id.origin);
		destinationText = (TextView) view.findViewById(R.id.destination);
		priceText = (TextView) view.findViewById(R.id.price);
		dateRangeText = (TextView) view.findViewById(R.id.date);
		tagsText = (TextView) view.findViewById(R.id.tags);
		collectIcon = (ImageView) view.findViewById(R.id.collect);
		arrowIcon = (ImageView) view.findViewById(R.id.spinner);
		addDayButton = (Button) view.findViewById(R.id.add);
		minusDayButton = (Button) view.findViewById(R.id.minus);
		daysText = (TextView) view.findViewById(R.id.days);
		spinnerLayout = (RelativeLayout) view.findViewById(R.id.spinner_layout);
		calendarGrid = (GridView) view.findViewById(R.id.calendarViewPager);
		container = (LinearLayout) view.findViewById(R.id.parentContainer);
		bookLayout = (RelativeLayout) view.findViewById(R.id.book_layout);
		viewCreated = true;
		return view;
	}
	
	@Override
	public void initData() {
		// Requires the arguments to hold "serializableMap" and "routesBean". The route needs at
		// least one routeInfo entry and a name containing "-"; otherwise the indexing below
		// throws.
		super.initData();
		Bundle bundle = getArguments();
		
		serializableMap = (SerializableMap) bundle.getSerializable("serializableMap");
		route = (SearchWorld.ContentBean.RoutesBean)bundle.getSerializable("routesBean");
		loggedIn = UserNameUtils.getInstance(hostActivity).isLoggedIn();
		priceText.setText(route.getRouteInfo().get(0).getTotalPrice()+"");
		// A route name such as "A-B" shows A as the origin and B as the destination.
		originText.setText(route.getRouteName().split("-")[0]);
		destinationText.setText(route.getRouteName().split("-")[1]);
		params = serializableMap.getMap();
		startDate = route.getDepDate();
		// Dates are parsed as yyyyMMdd. The span from departure to arrival sets both the header
		// range and the initial stayDays, which is dates.size().
		dates = DateUtils.getDatesBetween(route.getDepDate(), route.getArrDate(),  "yyyyMMdd");
		Date start = dates.get(0);
		Date end = dates.get(dates.size()-1);
		dateRangeText.setText(DateUtils.formatDate(start, "MM.dd")+" - "+DateUtils.formatDate(end, "MM.dd"));
		tagsText.setText(route.getTags());
		calendar = Calendar.getInstance();
		calendar.setTime(dates.get(0));
		// Calendar.MONTH is zero-based, so one is added; a January departure gives 0 + 1 = 1. The
		// grid's first and last days later bound the search range.
		calendarDates = CalendarDateController.getCalendarDates(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH));
		stayDays = dates.size();
		daysText.setText(dates.size()+"天");
		initDaySpinner();
		initListeners();
		// Sends the first request right away if the base class already marks the fragment visible;
		// otherwise it waits for a later lazyLoad call.
		lazyLoad();
	}

	private void initDaySpinner() {
		dayOptions.clear();
		// Options are the strings "1" to "20", matching the 20-day cap of the add button.
		for (int i = 1; i <= 20; i++) {
			dayOptions.add("" + i);
		}
		
		spinnerPopWindow = new SpinerPopWindow(getActivity(), dayOptions, itemClickListener, 1);
		spinnerPopWindow.setOnDismissListener(dismissListener);
		spinnerLayout.setOnClickListener(arrowClickListener);
		
		addDayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String daysLabel = daysText.getText().toString();
				// The stay length is read back from the label by dropping its last character, the
				// 天 suffix, so "7天" gives 7.
				int days = Integer.parseInt(daysLabel.substring(0, daysLabel.length()-1));
				// Below 20 the count grows by one; at 20 the tap is ignored.
				if (days < 20) {
					if (selectedIndex != -1) {
						calendarDates.get(selectedIndex).setIsSelect(false);
						selectedIndex = -1;
					}
					stayDays = days+1;
					daysText.setText(stayDays+"天");
					dates = DateUtils.getConsecutiveDates(startDate, stayDays, "yyyyMMdd");
					requestNearDates();
					if (calendarAdapter != null) { // 首次请求成功前还没有日历适配器
						calendarAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		minusDayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String daysLabel = daysText.getText().toString();
				int days = Integer.parseInt(daysLabel.substring(0, daysLabel.length()-1));
				// The count never drops below 1; a label of "1天" leaves everything unchanged.
				if (days != 1 && days <= 20) {
					daysText.setText((days-1) +"天");
					if (selectedIndex != -1) {
						calendarDates.get(selectedIndex).setIsSelect(false);
						selectedIndex = -1;
					}
					stayDays = days-1;
					dates = DateUtils.getConsecutiveDates(startDate, stayDays, "yyyyMMdd");
					requestNearDates();
					if (calendarAdapter != null) { // 首次请求成功前还没有日历适配器
						calendarAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
	
	private void initListeners() {
		if (singleChoice) {
			calendarGrid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		} else {
			calendarGrid.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
		}
		// 设置日历表监听器
		calendarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 获取点击对象
				if (calendarDates.get(position).getNearBy() == null) {
					SystemController.showToast(hostActivity, "没有符合的航班信息");
					return;
				} else {
					selectedDate = calendarDates.get(position);
					if (selectedDate.isHasAir()) {
						// Booking reads the route back through this index.
						selectedIndex = position; // 用于收藏和预定的时候数据查询
						bookLayout.setClickable(true);
						// Moving startDate to the chosen route's departure makes later day-count
						// changes rebuild the span from this day. The local startDate below
						// shadows this field.
						startDate = selectedDate.getNearBy().getDepDate();
						Date startDate = DateUtils.parseDate(selectedDate.getNearBy().getDepDate(), "yyyyMMdd");
						Date endDate = DateUtils.parseDate(selectedDate.getNearBy().getArrDate(), "yyyyMMdd");
						dateRangeText.setText(DateUtils.formatDate(startDate, "MM.dd") + " - " + DateUtils.formatDate(endDate, "MM.dd"));
						bookLayout.setBackgroundResource(R.drawable.bg_book_enabled);
						priceText.setText(selectedDate.getNearBy().getRouteInfo()
								.get(0).getTotalPrice() + "");
						collectIcon.setVisibility(View.VISIBLE);
						// An empty collection id means the route is not collected; add and delete
						// collection keep this convention.
						if (selectedDate.getNearBy().getColletionId().equals("")) {
							collectIcon.setImageResource(R.drawable.ic_change_go_uncollected);
						} else {
							collectIcon.setImageResource(R.drawable.ic_change_go_collected);
						}
						selectedDate.setIsSelect(true);
						// Replaces dates with the chosen route's own departure-to-arrival span, so
						// the grid highlights the whole trip, not just the tapped day.
						dates = DateUtils.getDatesBetween(selectedDate.getNearBy().getDepDate(), selectedDate.getNearBy().getArrDate(), "yyyyMMdd");
						calendarAdapter.setSelectedDates(dates);
						calendarAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		bookLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Acts only after a priced day is selected. The selected route is passed to
				// SupplierListActivity under the "nearBy" key.
				if (selectedIndex != -1) {
					SearchWorld.ContentBean.RoutesBean nearBy = calendarDates.get(selectedIndex).getNearBy();
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("nearBy", nearBy);
					intent.putExtras(bundle);
					intent.setClass(hostActivity, SupplierListActivity.class);
					startActivity(intent);
					PositionAdaptive.applyPushTransition(hostActivity, true);
				}
			}
		});
		
		collectIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Login is checked again here instead of using the cached loggedIn. A logged-out
				// user is sent to the login screen, and onResume reloads the calendar once they
				// return logged in.
				if (selectedDate != null && selectedDate.getNearBy() != null) {
					if (UserNameUtils.getInstance(hostActivity).isLoggedIn()) {
						if (selectedDate.getNearBy().getColletionId().equals("")) {
							addCollection();
						} else {
							deleteCollection();
						}
					} else {
						Intent intent = new Intent(hostActivity, ChooseWayLoginActivity.class);
						startActivity(intent);
						PositionAdaptive.applyPushTransition(hostActivity, true);
					}
				}
			}
		});
	}
	
	/**
	 * Clears every day's price, flight flag and route, then attaches each response route whose
	 * departure falls on that day. If two routes share a day, the later one in the list wins.
	 */
	private void refreshCalendar() {
		for (CalendarDate cd : calendarDates) {
			cd.setShowPrice(false);
			cd.setHasAir(false);
			cd.setNearBy(null);
			Solar solar = cd.getSolar();
			// The date is rebuilt from the unpadded solar fields and compared by millisecond value
			// with the parsed departure date.
			Date date = DateUtils.parseDate(solar.solarYear+"-"+solar.solarMonth+"-"+solar.solarDay, "yyyy-MM-dd");
			if (searchResult != null) {
				for (SearchWorld.ContentBean.RoutesBean r: searchResult.getContent().getRoutes()) {
					if (DateUtils.parseDate(r.getDepDate(), "yyyyMMdd").getTime() == date.getTime()) {
						cd.setShowPrice(true);
						cd.setHasAir(true);
						cd.setPrice(r.getRouteInfo().get(0).getTotalPrice());
						cd.setNearBy(r);
					}
				}
			}
		}
		
		// Created only once, because later refreshes mutate the same calendarDates list in place.
		if (calendarAdapter == null) {
			calendarAdapter = new CalendarGridViewAdapter(calendarDates);
			calendarGrid.setAdapter(calendarAdapter);
		}
		
		// The highlighted span and the header range follow dates. The price is cleared and set
		// again only if the selected day turns out to have a route.
		calendarAdapter.setSelectedDates(dates);
		calendarAdapter.notifyDataSetChanged();
		Date start = dates.get(0);
		Date end = dates.get(dates.size()-1);
		dateRangeText.setText(DateUtils.formatDate(start, "MM.dd")+" - "+DateUtils.formatDate(end, "MM.dd"));
		priceText.setText("");
		
		// Without a response there is nothing to match, so collect is hidden and booking is
		// disabled.
		if (dates.size() == 0 || searchResult == null) { // 没有比对对象，默认出发日期没有航班
			collectIcon.setVisibility(View.GONE);
			bookLayout.setClickable(false);
			bookLayout.setBackgroundResource(R.drawable.bg_book_disabled);
			priceText.setText("");
		} else {
			// Selection is recomputed from the current dates through the adapter, so booking and
			// collect target the day the span maps to. If that day has no route, they are
			// disabled.
			selectedIndex = calendarAdapter.findPosition(dates);
			selectedDate = calendarDates.get(selectedIndex);
			if (selectedDate.getNearBy() == null) {
				collectIcon.setVisibility(View.GONE);
				bookLayout.setClickable(false);
				bookLayout.setBackgroundResource(R.drawable.bg_book_disabled);
			} else {
				if (selectedDate.getNearBy().getColletionId().equals("")) {
					collectIcon.setVisibility(View.VISIBLE);
					collectIcon.setImageResource(R.drawable.ic_change_go_uncollected);
				} else {
					collectIcon.setVisibility(View.VISIBLE);
					collectIcon.setImageResource(R.drawable.ic_change_go_collected);
				}
				bookLayout.setClickable(true);
				bookLayout.setBackgroundResource(R.drawable.bg_book_enabled);
				priceText.setText(String.valueOf(selectedDate.getNearBy().getRouteInfo().get(0).getTotalPrice()));
			}
		}
	}

	@Override
	protected void lazyLoad() {
		// Runs only when the view exists and the fragment is visible. Clearing viewCreated makes
		// this a one-time load.
		if (viewCreated && visible) {
			viewCreated = false;
			requestNearDates();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only after the first load, and only for a user who was logged out, the login state is
		// rechecked. Becoming logged in triggers a new request, so the user's id is sent.
		if (!viewCreated && !loggedIn) {
			loggedIn = UserNameUtils.getInstance(hostActivity).isLoggedIn();
			if (loggedIn) {
				requestNearDates();
			}
		}
	}

	private void requestNearDates() {
		// The search covers the whole grid, from its first to its last day. It uses the tax
		// setting of the route's first routeInfo and the current stayDays.
		if (NetUtil.isNetworkAvailable(hostActivity)) {
			params.put("param.topCounts", "100");
			params.put("param.terminal", "2");
			params.put("param.userId", UserNameUtils.getInstance(hostActivity).getUserId());
			params.put("param.depRangeFromYear", calendarDates.get(0).getSolar().solarYear+"");
			params.put("param.depRangeFromMonth", calendarDates.get(0).getSolar().solarMonth+"");
			params.put("param.depRangeFromDate", calendarDates.get(0).getSolar().solarDay+"");
			params.put("param.depRangeToYear", calendarDates.get(calendarDates.size()-1).getSolar().solarYear+"");
			params.put("param.depRangeToMonth", calendarDates.get(calendarDates.size()-1).getSolar().solarMonth+"");
			params.put("param.depRangeToDate", calendarDates.get(calendarDates.size()-1).getSolar().solarDay+"");
			params.put("param.withTax", String.valueOf(route.getRouteInfo().get(0).isIsTax()));
			params.put("param.stayDays", stayDays + "");
			showLoading();
			String url = "http://203.0.113.10/travel/app/nearDate_Route.action";
			SingleRequestQueue.getRequestQueue(hostActivity).add(new GsonRequest(url, params, SearchWorld.class, 
					new Response.Listener<SearchWorld>() {
				
				@Override
				public void onResponse(SearchWorld response) {
					// Both branches refresh the calendar; an empty or missing route list stores
					// null, so every day shows as unpriced.
					if (response != null && response.getContent() != null && response.getContent().getRoutes().size() != 0) {
						searchResult = response;
						refreshCalendar();
						hideLoading();
					} else {
						searchResult = null;
						refreshCalendar();
						hideLoading();
					}
				}
			}, new GsonErrorListener(hostActivity) {
				@Override
				public void onGsonError(VolleyError error) {
					hideLoading();
				}
			}));
		} else {
			hideLoading();
		}
	}

	private void addCollection() {
		if (NetUtil.isNetworkAvailable(hostActivity)) {
			showLoading();
			Map<String, String> map = new HashMap<String, String>();
			String userId = UserNameUtils.getInstance(hostActivity).getUserId();
			// nearBy is captured as final, so the response updates the route that was selected
			// when the request was sent, even if the selection has changed since.
			final SearchWorld.ContentBean.RoutesBean nearBy = selectedDate.getNearBy();
			String routeType = nearBy.getRouteType(); //航线类型
			String routeCode = nearBy.getRouteCode(); // 航线编号
			String dates = nearBy.getDates();
			String agencyCode = nearBy.getRouteInfo().get(0).getAgencyCode();  //代理人编号
			String routeUuid = nearBy.getRouteInfo().get(0).getRouteUuid();  //航线uuid
			String price =  String.valueOf(nearBy.getRouteInfo().get(0).getTotalPrice());
			String latitudes = nearBy.getLatitudes();
			String longitudes = nearBy.getLongitudes();
			
			// "RT" and "whole" route types are both sent as "whole"; any other type is passed
			// through unchanged.
			if ("RT".equals(routeType) || "whole".equals(routeType)) {
				map.put("param.routeType", "whole");
			} else {
				map.put("param.routeType", routeType);
			}
			map.put("param.userId", userId);
			map.put("param.terminal", "2");
			map.put("param.routeCode", routeCode);
			map.put("param.dates", dates);
			map.put("param.agencyCode", agencyCode);
			map.put("param.routeUuid", routeUuid);
			map.put("param.price", price);
			map.put("param.latitudes", latitudes);
			map.put("param.longitudes", longitudes);
			
			String url = "http://203.0.113.10/travel/app/add_Collection.action";
			SingleRequestQueue.getRequestQueue(hostActivity).add(new GsonRequest(url, map, CollectionInfoBean.class, 
					new Response.Listener<CollectionInfoBean>() {

				@Override
				public void onResponse(CollectionInfoBean response) {
					hideLoading();
					// Result 0 shows the server's message. Result 1 stores the returned id on the
					// route, so the icon and the next tap switch to delete. Other results change
					// nothing.
					if (response.getResult() == 0) {
						SystemController.showToast(hostActivity, response.getMsg());
					} else if (response.getResult() == 1) {
						nearBy.setColletionId(response.getContent().getId());
						collectIcon.setImageResource(R.drawable.ic_change_go_collected);
					}
				}
				
			}, new GsonErrorListener(hostActivity) {
				@Override
				public void onGsonError(VolleyError error) {
					hideLoading();
				}
			}));
		} else {
			hideLoading();
			SystemController.showToast(hostActivity, "网络连接出错啦！");
		}
	}
	
	private void deleteCollection() {
		if (NetUtil.isNetworkAvailable(hostActivity)) {
			showLoading();
			Map<String, String> map = new HashMap<String, String>();
			String userId = UserNameUtils.getInstance(hostActivity).getUserId();
			final SearchWorld.ContentBean.RoutesBean nearBy = selectedDate.getNearBy();
			// The collection id saved by addCollection, or one that came with the route in the
			// near-date response, is sent as the uuid to delete.
			String colletionId = nearBy.getColletionId();
			map.put("param.userId", userId);
			map.put("param.terminal", "2");
			map.put("param.uuid", colletionId);
			String url = "http://203.0.113.10/travel/app/delete_Collection.action";
			SingleRequestQueue.getRequestQueue(hostActivity).add(new GsonRequest(url, map, CommonItemBean.class, 
					new Response.Listener<CommonItemBean>() {

				@Override
				public void onResponse(CommonItemBean response) {
					hideLoading();
					// On result 1 the id is reset to an empty string, which marks the route as not
					// collected for the icon and the next tap.
					if (response.getResult() == 0) {
						SystemController.showToast(hostActivity, response.getMsg());
					} else if (response.getResult() == 1) {
						nearBy.setColletionId("");
						collectIcon.setImageResource(R.drawable.ic_change_go_uncollected);
					}
				}
				
			}, new GsonErrorListener(hostActivity) {
				@Override
				public void onGsonError(VolleyError error) {
					hideLoading();
				}
			}));
		} else {
			hideLoading();
			SystemController.showToast(hostActivity, "网络连接出错啦！");
		}
	}
}
