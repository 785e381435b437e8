/*
 * Collects trip search criteria (departure city, travel time, theme and budget), posts them as a
 * form request, and opens the world map screen with the results. Defaults for time, city and theme
 * are set once the views exist. The city, time and theme pickers are separate activities started
 * for a result, and onActivityResult writes their choices into the same fields that performSearch
 * reads. The budget is typed into an in-place dialog that stores either "0-N" or "-1". An
 * EmptyViewLayout over the scroll view swaps the form for loading, error and no-result states, and
 * tapping any of them returns to the form.
 */
package com.dorlevo.doduotrip.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.base.BaseActivity;
import com.dorlevo.doduotrip.bean.CitySortModel;
import com.dorlevo.doduotrip.bean.SearchWorld;
import com.dorlevo.doduotrip.bean.SelectTimeBean;
import com.dorlevo.doduotrip.bean.SerializableMap;
import com.dorlevo.doduotrip.bean.ThemeTravelBean;
import com.dorlevo.doduotrip.http.GsonErrorListener;
import com.dorlevo.doduotrip.http.GsonRequest;
import com.dorlevo.doduotrip.utils.NetUtil;
import com.dorlevo.doduotrip.utils.PositionAdaptive;
import com.dorlevo.doduotrip.utils.SingleRequestQueue;
import com.dorlevo.doduotrip.utils.UserNameUtils;
import com.dorlevo.doduotrip.view.EmptyViewLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 随心旅行主页
 */
public class TravelWorldActivity extends BaseActivity implements View.OnClickListener
{
	private RelativeLayout backLayout;// 返回键
	private RelativeLayout cityLayout;// 出发城市
	private RelativeLayout timeLayout;// 出行时间
	private RelativeLayout themeLayout;// 主题
	private RelativeLayout budgetLayout;// 预算
	private Button searchButton;// 查询按钮

	private TextView dateText;// 选择的时间
	private TextView cityText;// 选择的出发城市
	private TextView budgetText;// 选择的预算
	private TextView themeText;// 选择的出行主题

	/**
	 * Dates are eight-character yyyyMMdd strings and the month is six-character yyyyMM.
	 * performSearch slices them at fixed offsets, so each must be empty or have exactly that
	 * shape.
	 */
	private SelectTimeBean timeBean;// 选择时间返回的数据
	/**
	 * Starts as the user's saved departure city and is replaced by the city picker's result. Its
	 * character code is sent as the origin.
	 */
	private CitySortModel citySortModel;// 当前选择的城市
	/**
	 * The type decides whether performSearch sends the code as themes (type 0), as region (type
	 * 1), or as country (any other type).
	 */
	private ThemeTravelBean themeBean;// 当前选择的主题

	/**
	 * Request codes for the three pickers started in onClick; onActivityResult dispatches on them.
	 */
	public final int requestCodeCity = 1;
	public final int requestCodeTheme = 2;
	public final int requestCodeTime = 100;

	private Dialog budgetDialog;
	/**
	 * Only the budget dialog's confirm handler writes this. performSearch drops the leading "0-"
	 * with substring(2), so "0-2500" sends budgetTo 2500.
	 */
	private String budgetRange = "-1";// 预算范围 -1：不限，否则为 0-N
	/**
	 * Wraps scrollView so its loading, error and empty states cover the form. It is created in
	 * initViews, and every show method depends on it.
	 */
	private EmptyViewLayout emptyView;
	private ScrollView scrollView;

	private void showLoadingMessage(String msg)
	{
		emptyView.setLoadingText(msg);
		emptyView.showLoading();
	}

	private void showErrorWithRetry(String msg)
	{
		emptyView.setErrorText(msg);
		
		// Retry only returns to the form and does not resend the request; the user must press
		// search again.
		emptyView.setRetryListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				emptyView.showContent();

			}
		});
		emptyView.showError();
	}

	/**
	 * 展示查询无结果
	 */
	private void showNoResult(String msg)
	{
		emptyView.setEmptyText(msg);
		emptyView.setEmptyDrawable(getResources().getDrawable(R.drawable.no_data));
		// Tapping the empty state likewise just restores the form.
		emptyView.setEmptyListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				emptyView.showContent();

			}
		});
		emptyView.showEmpty();
	}

	/**
	 * 执行查询
	 */
	private void performSearch()
	{
		// When offline, no request is built and the error state is shown with no message.
		if (NetUtil.isNetworkAvailable(activity))
		{
			Map<String, String> map = new HashMap<String, String>();
			map.put("param.terminal", "2");
			map.put("param.userId", UserNameUtils.getInstance(activity).getUserId());
			map.put("param.ori", citySortModel.getCharacterCode());

			// "-1" means no limit and is sent as the range 0 to 99999. Otherwise "0-N" yields
			// budgetTo N, so "0-1000" sends 1000.
			if (budgetRange.equals("-1"))
			{
				map.put("param.budgetFrom", "0");
				map.put("param.budgetTo", "99999");
			} else
			{
				map.put("param.budgetFrom", "0");
				map.put("param.budgetTo", budgetRange.substring(2));
			}
			map.put("param.themeType", String.valueOf(themeBean.getType()));

			/**
			 * 按主题类型传参：0 为主题，1 为地区，其他为国家
			 */
			if (themeBean.getType() == 0)
			{
				map.put("param.themes", themeBean.getCode());
				map.put("param.region", "-1");
				map.put("param.country", "");
			} else if (themeBean.getType() == 1)
			{
				map.put("param.themes", "");
				map.put("param.country", "");
				map.put("param.region", themeBean.getCode());

			} else
			{
				map.put("param.themes", "");
				map.put("param.region", "-1");
				map.put("param.country", themeBean.getCode());
			}

			map.put("param.themeName", themeBean.getName());

			// Any anyDate other than "any" is sent as false; initDefaultValues sets "date".
			if (timeBean.getAnyDate().equals("any"))
			{
				map.put("param.anyDate", "true");
			} else
			{
				map.put("param.anyDate", "false");
			}

			// An empty month sends -1 for both year and month. Otherwise the yyyyMM string is
			// split at character 4 into year and month.
			if (timeBean.getMonth().equals(""))
			{
				map.put("param.monYear", "-1");
				map.put("param.monMonth", "-1");
			} else
			{
				map.put("param.monYear", timeBean.getMonth().substring(0, 4));
				map.put("param.monMonth", timeBean.getMonth().substring(4, 6));
			}

			// If either date is empty, all six date fields are sent as -1. Otherwise each yyyyMMdd
			// string is split at 4 and 6 into year, month and day.
			if (timeBean.getStartDate().equals("")
					|| timeBean.getEndDate().equals(""))
			{
				map.put("param.depYear", "-1");
				map.put("param.depMonth", "-1");
				map.put("param.depDate", "-1");
				map.put("param.returnYear", "-1");
				map.put("param.returnMonth", "-1");
				map.put("param.returnDate", "-1");
			} else
			{
				map.put("param.depYear", timeBean.getStartDate().substring(0, 4));
				map.put("param.depMonth",
						timeBean.getStartDate().substring(4, 6));
				map.put("param.depDate", timeBean.getStartDate().substring(6, 8));

				map.put("param.returnYear",
						timeBean.getEndDate().substring(0, 4));
				map.put("param.returnMonth",
						timeBean.getEndDate().substring(4, 6));
				map.put("param.returnDate",
						timeBean.getEndDate().substring(6, 8));
			}
			map.put("param.displayDate", timeBean.getDisplayDate());
			map.put("param.stayDays", String.valueOf(timeBean.getStayDays()));
			map.put("param.peopleNum", "1");

			// Wraps the same parameter map so the map screen receives the exact criteria of this
			// search.
			final SerializableMap serializableMap = new SerializableMap();
			serializableMap.setMap(map);

			showLoadingMessage(null);
			SingleRequestQueue.getRequestQueue(activity).add(new GsonRequest<SearchWorld>("http://203.0.113.10/doduotrip/app/index_Map.action", map, SearchWorld.class, new Response.Listener<SearchWorld>() {

                @Override
                public void onResponse(SearchWorld searchWorld) {
                    hideLoading();

                    // A null response or result 0 falls through to the error branch at the bottom.
                    // An empty route list is checked before result 2 and shows the fixed no-match
                    // text. Result 2 with routes shows the server's message as a no-result state.
                    // Any other nonzero result opens the map.
                    if (searchWorld != null && searchWorld.getResult() != 0) {
                        if (searchWorld == null || searchWorld.getContent() == null || searchWorld.getContent().getRoutes() == null || searchWorld.getContent().getRoutes().size() == 0) {
                            String msg = "\u54c7\u54e6\uff0c\u6ca1\u6709\u627e\u5230\u5339\u914d\u7684\u76ee\u7684\u5730";
                            showNoResult(msg);
                        } else {
                            if (searchWorld.getResult() == 2) {
                                String msg = searchWorld.getMsg();
                                showNoResult(msg);
                            } else {
                                // Passes the results, the request parameters and the departure
                                // city to WorldMapActivity.
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("searchWorld", searchWorld);
                                bundle.putSerializable("map", serializableMap);
                                bundle.putSerializable("citySortModel",citySortModel);
                                intent.putExtras(bundle);
                                intent.setClass(activity,WorldMapActivity.class);
                                startActivity(intent);
                                PositionAdaptive.applyPushTransition(activity, true);

                                // Restores the form behind the map screen so it is not left in the
                                // loading state.
                                if (emptyView != null) {
                                    emptyView.showContent();
                                }
                            }
                        }
                    } else {
                        String msg = searchWorld != null ? searchWorld.getMsg() : null;
                        showErrorWithRetry(msg);
                    }
                }
            },new GsonErrorListener(activity){
                @Override
                public void onGsonError(VolleyError error) {
                    // Request or parse failures show the error state without a server message.
                    showErrorWithRetry(null);
                }
            }));
		} else
		{
			showErrorWithRetry(null);
		}
	}

	/**
	 * 页面初始化赋值
	 */
	private void initDefaultValues()
	{
		// Defaults to a seven-day window: the start is today plus 14 days and the end is 6 days
		// after that. Both are formatted yyyy.MM.dd and stored with the dots removed, while the
		// dotted forms are shown on two lines.
		timeBean = new SelectTimeBean();
		timeBean.setAnyDate("date");

		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
		String startTime = format.format(calendar.getTime());
		timeBean.setStartDate(startTime.replaceAll("\\.", ""));
		calendar.add(Calendar.DATE, 6);
		String endTime = format.format(calendar.getTime());
		timeBean.setEndDate(endTime.replaceAll("\\.", ""));
		timeBean.setDisplayDate(startTime + "\n" + endTime);
		// An empty month means no month filter, so performSearch sends -1 for it.
		timeBean.setMonth("");

		dateText.setText(startTime + "\n" + endTime);

		// The name of the stored departure city is read at once, and every search sends its code.
		citySortModel = UserNameUtils.getInstance(activity).getSetoffCity();
		cityText.setText(citySortModel.getName());

		// The default theme is type 1 with code "-1", the same values onActivityResult restores
		// when a theme is picked twice.
		themeBean = new ThemeTravelBean();
		themeBean.setName("\u4e0d\u9650");
		themeBean.setCode("-1");
		themeBean.setType(1);
	}

	@Override
	protected void initViews()
	{
		backLayout = (RelativeLayout) findViewById(R.id.travel_world_back);
		cityLayout = (RelativeLayout) findViewById(R.id.city_layout);
		timeLayout = (RelativeLayout) findViewById(R.id.time_layout);
		themeLayout = (RelativeLayout) findViewById(R.id.theme_layout);
		budgetLayout = (RelativeLayout) findViewById(R.id.budget_layout);
		dateText = (TextView) findViewById(R.id.date_text);
		cityText = (TextView) findViewById(R.id.city_text);
		budgetText = (TextView) findViewById(R.id.budget_text);
		themeText = (TextView) findViewById(R.id.theme_text);
		searchButton = (Button) findViewById(R.id.search_button);
		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		// The empty-state layout is bound to the scroll view that holds the form.
		emptyView = new EmptyViewLayout(activity, scrollView);

		backLayout.setOnClickListener(this);
		cityLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		themeLayout.setOnClickListener(this);
		budgetLayout.setOnClickListener(this);
		searchButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only the returned intent is checked, never resultCode. A picker that returns no intent
		// leaves the current choice unchanged.
		if (data != null)
		{
			if (requestCode == requestCodeCity)// 城市
			{
				citySortModel = (CitySortModel) data
						.getSerializableExtra("cityInfo");
				cityText.setText(citySortModel.getName());
			} else if (requestCode == requestCodeTheme)// 主题
			{
				ThemeTravelBean tBean = (ThemeTravelBean) data
						.getSerializableExtra("themeTravelBean");
				// Picking the theme whose name equals the current one resets the existing object
				// to type 1 and code "-1", so choosing a theme twice toggles it off.
				if (tBean.getName().equals(themeBean.getName()))// 再次选择同一主题则恢复为不限
				{
					themeBean.setName("\u4e0d\u9650");
					themeBean.setCode("-1");
					themeBean.setType(1);
				} else
				{
					themeBean = tBean;
				}
				themeText.setText(themeBean.getName());
			} else if (requestCode == requestCodeTime)// 时间
			{
				// Replaces the whole time selection, including the display text that is sent as
				// displayDate.
				timeBean = (SelectTimeBean) data
						.getSerializableExtra("selectTimeBean");
				dateText.setText(timeBean.getDisplayDate());
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		Intent intent;
		switch (v.getId())
		{
		case R.id.travel_world_back:// 返回
			finish();
			break;
		// The city and time pickers receive the current choice; the theme picker starts without
		// one.
		case R.id.city_layout:// 选择出发城市
			intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("citySortModel", citySortModel);
			intent.putExtras(bundle);
			intent.setClass(activity, CitySetoffActivity.class);
			startActivityForResult(intent, requestCodeCity);
			PositionAdaptive.applyPushTransition(activity, true);
			break;
		case R.id.time_layout:// 选择出行时间
			intent = new Intent(activity, DepartureTimeActivity.class);
			bundle = new Bundle();
			bundle.putSerializable("selectTimeBean", timeBean);
			intent.putExtras(bundle);
			startActivityForResult(intent, requestCodeTime);
			PositionAdaptive.applyPushTransition(activity, true);
			break;
		case R.id.theme_layout:// 选择出行主题
			intent = new Intent();
			intent.setClass(activity, TravelThemeActivity.class);
			startActivityForResult(intent, requestCodeTheme);
			PositionAdaptive.applyPushTransition(activity, true);
			break;
		case R.id.budget_layout:// 选择预算
			LayoutInflater inflater = LayoutInflater.from(activity);
			// A new dialog is built on every tap and replaces budgetDialog; the listeners below
			// refer to this new instance.
			View parentView = inflater.inflate(
					R.layout.b_itinerariesbudget_dialog, null);
			budgetDialog = new Dialog(activity, R.style.popup_dialog_style);
			budgetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			budgetDialog.setContentView(parentView);
			final EditText editText = (EditText) parentView
					.findViewById(R.id.budget_edit);
			Button makeSureButton = (Button) parentView
					.findViewById(R.id.budget_confirm);
			Button cancleButton = (Button) parentView
					.findViewById(R.id.budget_cancel);
			makeSureButton.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{

					String et_src = editText.getText().toString();
					// Empty input does nothing and the dialog stays open. Values from 1 to 999 are
					// raised to 1000, so 500 becomes "0-1000" and 2500 becomes "0-2500". Zero
					// becomes the unlimited label, with budgetRange set to -1.
					if (!et_src.equals(""))
					{
						int budgetLimit = 0;
						if (Integer.valueOf(et_src) > 0
								&& Integer.valueOf(et_src) < 1000)
						{
							budgetLimit = 1000;
						} else
						{
							budgetLimit = Integer.valueOf(et_src);
						}
						if (Integer.valueOf(et_src) == 0)
						{
							et_src = "\u4e0d\u9650";
						} else
						{
							et_src = "0" + "-" + budgetLimit;
						}

						budgetDialog.dismiss();
						budgetText.setText(et_src);

						// Keeps budgetRange in step with the label: the unlimited label maps to
						// "-1", and any other label is stored as is.
						if (et_src.equals("\u4e0d\u9650"))
						{
							budgetRange = "-1";
						} else
						{
							budgetRange = et_src;
						}
					}
				}
			});
			cancleButton.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					budgetDialog.dismiss();
				}
			});

			budgetDialog.setOnShowListener(new DialogInterface.OnShowListener()
			{
				@Override
				public void onShow(DialogInterface dialog)
				{
					// Asks for the soft keyboard for the budget field once the dialog is showing.
					InputMethodManager methodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					methodManager.showSoftInput(editText,
							InputMethodManager.SHOW_IMPLICIT);
				}
			});
			budgetDialog.show();
			break;
		case R.id.search_button:// 执行查询
			performSearch();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// initDefaultValues writes to dateText and cityText, which initViews looks up, so it must
		// run after those views are found.
		setContentView(R.layout.a_travel_world);

		super.onCreate(savedInstanceState);
		
		initDefaultValues();
	}

	
}
