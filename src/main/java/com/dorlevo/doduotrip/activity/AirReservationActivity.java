/*
 * Collects a round-trip flight alert request: departure and destination city, a departure date
 * window, stay length, region, a direct-only flag, a price and an email address. It posts these as
 * form parameters and opens the reservation list when the post succeeds. The selections live in
 * fields (setoffCity, destCity, dateSelection, stayDaysOption, regionOption) that initDate seeds
 * and that picker screens replace through onActivityResult and dealResult. Stay length and region
 * can also be chosen from an action sheet built from parallel label and value arrays. Picking a
 * destination city clears the region, and picking a region clears the destination city, so at most
 * one of them is sent non-empty.
 */
package com.dorlevo.doduotrip.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.base.BaseActivity;
import com.dorlevo.doduotrip.bean.CitySortModel;
import com.dorlevo.doduotrip.bean.CommonBean;
import com.dorlevo.doduotrip.bean.CommonItemBean;
import com.dorlevo.doduotrip.bean.SelectTimeBean;
import com.dorlevo.doduotrip.http.GsonErrorListener;
import com.dorlevo.doduotrip.http.GsonRequest;
import com.dorlevo.doduotrip.interfaces.OnOperItemClickL;
import com.dorlevo.doduotrip.utils.CommonUtils;
import com.dorlevo.doduotrip.utils.NetUtil;
import com.dorlevo.doduotrip.utils.PositionAdaptive;
import com.dorlevo.doduotrip.utils.PixelUtil;
import com.dorlevo.doduotrip.utils.SingleRequestQueue;
import com.dorlevo.doduotrip.utils.SystemController;
import com.dorlevo.doduotrip.utils.UserNameUtils;
import com.dorlevo.doduotrip.view.ActionSheetDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class AirReservationActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView setoffLabel;// 出发城市文字
	private TextView destLabel;// 到达城市文字
	private TextView startDateText;// 出发时间最早时间
	private TextView lateDateText;// 出发最晚时间
	private RelativeLayout stayDaysLayout;// 逗留天数
	private RelativeLayout regionLayout;// 逗留地
	private TextView stayDaysText;// 逗留天数选择文本
	private TextView regionText;// 逗留地选择文本编辑
	private TextView setoffCityText;// 出发城市选择文本编辑
	private TextView destCityText;// 到达城市选择文本编辑
	private RelativeLayout listLayout;// 预定列表
	private RelativeLayout backLayout;// 返回
	private Button submitButton;// 提交按钮
	private EditText priceEdit;// 价格编辑
	private EditText emailEdit;// 邮箱编辑
	private ToggleButton directToggle;// 是否直飞选择按钮

	
	/**
	 * These hold the current choices. destCity starts with an empty name and code, and
	 * stayDaysOption and regionOption stay null until something is picked; submitReservation sends
	 * null choices as empty parameters.
	 */
	private CitySortModel setoffCity;
	private CitySortModel destCity;
	private CommonBean stayDaysOption;
	private CommonBean regionOption;
	private SelectTimeBean dateSelection;
	/**
	 * This array is parallel to stayDaysValues by index. Each value is "min-max" in days, and
	 * submitReservation splits it on the hyphen, so "4-7" sends min 4 and max 7, and "15-0" sends
	 * min 15 and max 0.
	 */
	private String[] stayDaysLabels = new String[] { "3天以内", "4-7天", "8-10天",
			"11-15天", "15天以上" };
	private String[] stayDaysValues = new String[] { "0-3", "4-7", "8-10",
			"11-15", "15-0" };
	/**
	 * This array is parallel to regionValues by index. The first value is empty, which is the same
	 * value sent when no region is chosen.
	 */
	private String[] regionLabels = new String[] { "不限", "玩转日韩", "醉美东南亚",
			"乐享澳洲", "北美之旅", "畅游欧洲", "非洲原野" };
	private String[] regionValues = new String[] { "", "0", "1", "4", "2", "3",
			"5" };
	/**
	 * These are the request codes for the three picker screens. dealResult switches on them, so
	 * they must stay distinct.
	 */
	public final int REQUEST_DATE = 100;// 出发时间确对话框
	public final int REQUEST_SETOFF_CITY = 101;// 出发城市选择对话框
	public final int REQUEST_DEST_CITY = 102;// 到达城市选择对话框
	public final double EARTH_RADIUS = 6378137.0;// 地球半径

	/**
	 * One icon is shared by both labels and sized to 13dp square. setCompoundDrawables draws with
	 * whatever bounds the drawable already has, so setBounds must be called before it.
	 */
	private void adaptiveView() {
		Drawable labelIcon = getResources().getDrawable(
				R.drawable.ic_local_airport_white_24dp);
		labelIcon.setBounds(0, 0, PixelUtil.dpToPx(activity, 13), PixelUtil
				.dpToPx(activity, 13));
		setoffLabel.setCompoundDrawables(labelIcon, null, null, null);
		destLabel.setCompoundDrawables(labelIcon, null, null, null);
	}

	/**
	 * Binds every view and routes their clicks to onClick. initDate and dealResult write to these
	 * fields, so this binding must happen before they run.
	 */
	private void initView() {
		setoffLabel = (TextView) findViewById(R.id.setoff_place_label_text);
		destLabel = (TextView) findViewById(R.id.dest_place_label_text);
		startDateText = (TextView) findViewById(R.id.start_date_text);
		lateDateText = (TextView) findViewById(R.id.late_date_text);
		stayDaysLayout = (RelativeLayout) findViewById(R.id.stay_days_layout);
		regionLayout = (RelativeLayout) findViewById(R.id.region_layout);
		stayDaysText = (TextView) findViewById(R.id.stay_days_text);
		regionText = (TextView) findViewById(R.id.region_text);
		setoffCityText = (TextView) findViewById(R.id.setoff_edit);
		destCityText = (TextView) findViewById(R.id.dest_edit);
		listLayout = (RelativeLayout) findViewById(R.id.list_layout);
		backLayout = (RelativeLayout) findViewById(R.id.back_layout);
		submitButton = (Button) findViewById(R.id.submit_button);
		priceEdit = (EditText) findViewById(R.id.price_edit);
		emailEdit = (EditText) findViewById(R.id.email_edit);
		directToggle = (ToggleButton) findViewById(R.id.toggle_btn);
		stayDaysLayout.setOnClickListener(this);
		regionLayout.setOnClickListener(this);
		startDateText.setOnClickListener(this);
		lateDateText.setOnClickListener(this);
		setoffCityText.setOnClickListener(this);
		destCityText.setOnClickListener(this);
		listLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	/**
	 * 设置出发到达时间
	 */

	private void initDate() {
		// Seeds a fixed-date window: the earliest departure is today plus 14 days and the latest
		// is today plus 20 days. Each date is kept in a dotted form for the picker and a
		// hyphenated form that is shown and later submitted.
		dateSelection = new SelectTimeBean();
		dateSelection.setAnyDate("date");
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, 14);
		SimpleDateFormat storedFormat = new SimpleDateFormat("yyyy.MM.dd");
		SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd");
		String startText = storedFormat.format(calendar.getTime());
		String earlyDate = displayFormat.format(calendar.getTime());
		dateSelection.setStartDate(startText);
		calendar.add(Calendar.DATE, 6);
		String endText = storedFormat.format(calendar.getTime());
		String lateDate = displayFormat.format(calendar.getTime());
		dateSelection.setEndDate(endText);
		dateSelection.setDisplayDate(startText + "\n" + endText);
		dateSelection.setMonth("");
		dateSelection.setEarlyDisplayDate(earlyDate);
		dateSelection.setLateDisplayDate(lateDate);

		startDateText.setText(earlyDate);
		lateDateText.setText(lateDate);

		// The departure city comes from stored user data. Its name is read straight away, so this
		// assumes getSetoffCity does not return null.
		setoffCity = UserNameUtils.getInstance(activity).getSetoffCity();
		setoffCityText.setText(setoffCity.getName());

		// There is no destination yet. Its empty code is what submitReservation sends for
		// param.dest until a city is picked.
		destCity = new CitySortModel();
		destCity.setName("");
		destCity.setCharacterCode("");
	}

	/**
	 * Applies a picker's result to both the field and its text. Each case reads the extra key that
	 * the matching picker returns.
	 */
	private void dealResult(int requestCode, Intent intent) {
		switch (requestCode) {
		case REQUEST_DATE:
			dateSelection = (SelectTimeBean) intent
					.getSerializableExtra("selectTimeBean");
			startDateText.setText(dateSelection.getEarlyDisplayDate());
			lateDateText.setText(dateSelection.getLateDisplayDate());

			// 根据所选天数匹配逗留天数选项
			int days = dateSelection.getStayDays();
			stayDaysOption = new CommonBean();
			if (days < 4 && days > 0) {
				stayDaysOption.setKey(stayDaysLabels[0]);
				stayDaysOption.setValue(stayDaysValues[0]);
			} else if (days < 8 && days >= 4) {
				stayDaysOption.setKey(stayDaysLabels[1]);
				stayDaysOption.setValue(stayDaysValues[1]);
			} else if (days < 11 && days >= 8) {
				stayDaysOption.setKey(stayDaysLabels[2]);
				stayDaysOption.setValue(stayDaysValues[2]);
			} else if (days < 16 && days >= 11) {
				stayDaysOption.setKey(stayDaysLabels[3]);
				stayDaysOption.setValue(stayDaysValues[3]);
			} else if (days >= 16) {
				stayDaysOption.setKey(stayDaysLabels[4]);
				stayDaysOption.setValue(stayDaysValues[4]);
			} else 
				stayDaysOption = null;

			stayDaysText.setText(stayDaysOption != null ? stayDaysOption.getKey() : "");
			break;
		case REQUEST_SETOFF_CITY:
			setoffCity = (CitySortModel) intent
					.getSerializableExtra("cityInfo");
			setoffCityText.setText(setoffCity.getName());
			break;
		case REQUEST_DEST_CITY:
			destCity = (CitySortModel) intent.getSerializableExtra("cityInfo");
			destCityText.setText(destCity.getName());

			// A specific destination replaces any region choice; applySelection does the reverse.
			regionOption = null ;
			regionText.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * Shows an action sheet over labels with values; tag 0 means stay days and any other tag
	 * means region. values must be at least as long as labels.
	 */
	public void showOptionSheet(final int tag, Context context, String[] labels,
			String[] values) {
		// 设置项上要显示的文本内容
		final ArrayList<CommonBean> options = new ArrayList<CommonBean>();
		// Builds the items in label order, so the tapped position indexes straight into options.
		for (int i = 0; i < labels.length; i++) {
			CommonBean option = new CommonBean();
			option.setKey(labels[i]);
			option.setValue(values[i]);
			options.add(option);
		}
		// 创建ActionSheetDialog对象，并加入要显示的内容
		final ActionSheetDialog dialog = new ActionSheetDialog(context, labels, null);
		dialog.setTitleShow(false)
				.setLayoutAnimation(null);

		dialog.show();
		// 执行点击事件
		dialog.setOnOperItemClickL(new OnOperItemClickL() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Any exception from applying the choice is swallowed before dismiss runs, so the
				// sheet stays open and the state is unchanged.
				try {
					applySelection(tag, options.get(position));
					dialog.dismiss();
				} catch (Exception e) {

				}
			}
		});
	}

	private void applySelection(int tag, CommonBean option) {
		// Choosing a region also blanks destCity's name and code, so a previously chosen city is
		// not sent alongside the region.
		if (tag == 0) {
			stayDaysText.setText(option.getKey());
			stayDaysOption = option;
		} else {
			regionText.setText(option.getKey());
			regionOption = option;

			destCity.setName("");
			destCity.setCharacterCode("");
			destCityText.setText("");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked. Any returned Intent is applied, and a picker that returns no
		// data changes nothing.
		if (data != null) {
			dealResult(requestCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each picker receives the current selection under "citySortModel" or "selectTimeBean". It
		// hands its choice back through onActivityResult under the matching request code.
		case R.id.setoff_edit:
			Intent setoffCityIntent = new Intent();
			Bundle setoffBundle = new Bundle();
			setoffBundle.putSerializable("citySortModel", setoffCity);
			setoffCityIntent.putExtras(setoffBundle);
			setoffCityIntent.setClass(activity, CitySetoffActivity.class);
			startActivityForResult(setoffCityIntent, REQUEST_SETOFF_CITY);
			PositionAdaptive.applyPushTransition(activity, true);
			break;
		case R.id.dest_edit:
			Intent destIntent = new Intent();
			Bundle destBundle = new Bundle();
			destBundle.putSerializable("citySortModel", destCity);
			destIntent.putExtras(destBundle);
			destIntent.setClass(activity, CityDestinationActivity.class);
			startActivityForResult(destIntent, REQUEST_DEST_CITY);
			PositionAdaptive.applyPushTransition(activity, true);
			break;
		// Both date fields open the same picker and share REQUEST_DATE.
		case R.id.start_date_text:
		case R.id.late_date_text:
			Intent timeIntent = new Intent(activity, DepartureTimeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("selectTimeBean", dateSelection);
			timeIntent.putExtras(bundle);
			startActivityForResult(timeIntent, REQUEST_DATE);
			PositionAdaptive.applyPushTransition(activity, true);
			break;
		case R.id.back_layout:
			finish();
			break;
		case R.id.list_layout:
			Intent listIntent = new Intent();
			listIntent.setClass(activity, ListAirReservationActivity.class);
			startActivity(listIntent);
			PositionAdaptive.applyPushTransition(activity, true);
			break;
		case R.id.stay_days_layout:
			showOptionSheet(0, activity, stayDaysLabels, stayDaysValues);
			break;
		case R.id.region_layout:
			showOptionSheet(1, activity, regionLabels, regionValues);
			break;
		case R.id.submit_button:
			submitReservation();
			break;
		}
	}

	private void submitReservation() {
		// Checks run in order: empty email, bad format, then network; only the last branch sends
		// the request, once its price reads as a number.
		if (emailEdit.getText().toString().equals("")) {
			SystemController.showToast(activity, "请输入邮箱");
		}else if (!CommonUtils.isEmail(emailEdit.getText().toString())) {
			SystemController.showToast(activity, "邮箱格式输入错误");
		}else if (NetUtil.isNetworkAvailable(activity)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("param.userId", UserNameUtils.getInstance(activity).getUserId());
			params.put("param.terminal", "2");
			params.put("param.tripType", "round");
			// Either code may be empty. The destination code is blank when no city was chosen or
			// when a region replaced it.
			params.put("param.ori", setoffCity.getCharacterCode());
			params.put("param.dest", destCity.getCharacterCode());
			params.put("param.depDateType", dateSelection.getAnyDate());
			// depDateType decides which date keys carry values. "date" sends the display dates as
			// min and max, "month" sends the early display date as the month, and "any" sends all
			// three empty. Any other value leaves these keys out.
			if (dateSelection.getAnyDate().equals("date")) {
				params.put("param.depDateMin",
						dateSelection.getEarlyDisplayDate());
				params.put("param.depDateMax",
						dateSelection.getLateDisplayDate());
				params.put("param.depMonth", "");
			} else if (dateSelection.getAnyDate().equals("month")) {
				params.put("param.depDateMin", "");
				params.put("param.depDateMax", "");
				params.put("param.depMonth", dateSelection.getEarlyDisplayDate());
			} else if (dateSelection.getAnyDate().equals("any")) {
				params.put("param.depDateMin", "");
				params.put("param.depDateMax", "");
				params.put("param.depMonth", "");
			}

			if (stayDaysOption==null) {
				params.put("param.stayDayMin", "");
				params.put("param.stayDayMax", "");
			}else {
			// stayDaysOption is only ever set from stayDaysValues, whose entries all contain one
			// hyphen, so index 1 exists.
			String[] days = stayDaysOption.getValue().split("-");
			params.put("param.stayDayMin", days[0]);
			params.put("param.stayDayMax", days[1]);
			}

			if (regionOption==null) {
				params.put("param.region", "");
			}else {
				params.put("param.region",regionOption.getValue());
			}
			// The flag is sent as the text "true" or "false".
			params.put("param.isDirect", directToggle.isChecked() + "");

			String price = priceEdit.getText().toString();
			// A non-empty price below 1000 is raised to 1000, e.g. "500" is sent as "1000".
			// Text that is not a number (or is too large for an int) is refused with a message;
			// empty is sent as is.
			try {
				if (!price.equals("") && Integer.valueOf(price) < 1000) {
					price = "1000";
				}
			} catch (NumberFormatException e) {
				SystemController.showToast(activity, "价格格式输入错误");
				return;
			}
			params.put("param.airlinePrice", price);
			params.put("param.notifyType", "email");
			params.put("param.notifyEmail", emailEdit.getText().toString());

			// The loading indicator is hidden in both the success and the error callback.
			showLoading();
			SingleRequestQueue.getRequestQueue(activity).add(
					new GsonRequest<CommonItemBean>("http://203.0.113.10/booking/app/add_Reservation.action",
							params, CommonItemBean.class,
							new Response.Listener<CommonItemBean>() {

								@Override
								public void onResponse(CommonItemBean response) {
									// The response body is not inspected here; success just opens
									// the list screen.
									hideLoading();
									Intent intent = new Intent();
									intent.setClass(activity,
											ListAirReservationActivity.class);
									startActivity(intent);
									PositionAdaptive.applyPushTransition(activity, true);
								}
							}, new GsonErrorListener(activity) {
								@Override
								public void onGsonError(VolleyError error) {
									SystemController.showToast(activity, "提交失败");
									hideLoading();
								}
							}));
		} else {
			SystemController.showToast(activity, "网络异常，请检查网络");
		}
	}

	@Override
	protected void initViews() {
		initView();
		adaptiveView();
	}

	/**
	 * setContentView runs before super.onCreate. initDate then fills the views, so they must
	 * already be bound by that point.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_air_reservation);
		super.onCreate(savedInstanceState);
		initDate();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
}
