/*
 * Collects the inputs for a trip search: theme, region, departure city, travel month with length
 * of stay, and budget range. It then starts DiscoveryRecommendActivity with them as request
 * parameters. Theme and region arrive as indices in the launching Intent. The city comes from
 * stored user settings. Each choice can be changed on a child screen started for a result, and
 * onActivityResult tells the screens apart by request code: 1 city, 3 month, 12 theme, 13 region.
 * The budget is picked in an ActionSheetDialog. The OK button turns the current fields into a
 * string map inside a SerializableMap.
 */
package com.dorlevo.doduotrip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.base.BaseActivity;
import com.dorlevo.doduotrip.bean.CitySortModel;
import com.dorlevo.doduotrip.bean.SerializableMap;
import com.dorlevo.doduotrip.interfaces.OnOperItemClickL;
import com.dorlevo.doduotrip.utils.PositionAdaptive;
import com.dorlevo.doduotrip.utils.UserNameUtils;
import com.dorlevo.doduotrip.view.ActionSheetDialog;

import java.util.HashMap;
import java.util.Map;

public class TravelDemandActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Index into the nine theme arrays (0–8); areaNum indexes the six region arrays (0–5).
	 */
	private int themeNum;
	private int areaNum;
	private CitySortModel cityInfo;

	private LinearLayout topBarLinear;
	private LinearLayout mainLinear;
	private RelativeLayout leftIconLayout;
	private ImageView themeImg;
	private ImageView areaImg;
	private TextView themeText;
	private TextView areaText;

	private RelativeLayout cityLayout;
	private RelativeLayout dateLayout;
	private RelativeLayout budgetLayout;

	private ImageView cityLeftImg;
	private ImageView cityRightImg;
	private TextView cityText;

	private ImageView dateLeftImg;
	private ImageView dateRightImg;
	private TextView dateText;

	private ImageView budgetLeftImg;
	private ImageView budgetRightImg;
	private TextView budgetText;

	private Button okBtn;

	public final int defaultFlag = 1;
	/**
	 * Region names, codes and map images are parallel six-entry arrays. The code at areaNum is
	 * sent as "param.region".
	 */
	private String[] areaNameArrays = new String[] { "日韩", "东南亚", "美洲", "欧洲",
			"澳洲", "非洲" };
	private String[] areaCodeArrays = new String[] { "0", "1", "2", "3", "4", "5" }; // 地区

	// 默认第一个主题
	private String[] themeNameArrays = new String[] { "历史文化", "自然风光", "亲密爱人",
			"购物达人", "亲子时光", "爸妈游", "最夯推荐", "免签游", "落地签" };
	/**
	 * One comma-separated tag list per theme, aligned with themeNameArrays and themePicArrays. The
	 * entry at themeNum is sent whole as "param.themes".
	 */
	private String themeCodeArrays[] = new String[] {
			"country,museum,history,culture,ancientcity,building,ceremony,castle,golf,church,theater,temple,musical,romantic,nightlife ,art,themepark,gamble,legoland,disneyland",
			"nature,view,beach,mountain,air,star,coast,sandbeach,wildanimal,spring,sunset,forest,sunbath ,harbor,hot,waterfall,cold,volcano,rainforest,desert,celestialbeach,aurora,glacier",
			"beach,food,country,shopping,romantic,wine,coast,seafood,spa,nightlife,sandbeach,sunbath,photo,art,watersports,dive,beer,snorkeling,sharkdiving,horseriding,surfing,driving,celestialbeach,horseracing,whalewatching,aurora,disneyland",
			"shopping",
			"parentchild,driving,themepark,whalewatching,legoland,Disneyland,wildanimal",
			"calm,air,springs,history,church,art,theater,musical,relax",
			"outdoor,star,seafood,watersports,risk,photo,art,climbing,archaeology,gamble,nightlife,aurora,glacier,rockclimbing,horseracing,whalewatching,archaeology,surfing,horseriding,skiing,watersports,sunset,fish,wildanimal,seafood,wine,beer,photo,wildanimal,springs",
			"visafree", "landingfree" }; // 主题代号

	private int areaPicArrays[] = { R.drawable.map_ri, R.drawable.map_dongnan,
			R.drawable.map_mei, R.drawable.map_ou, R.drawable.map_ao,
			R.drawable.map_fei };
	private int themePicArrays[] = { R.drawable.theme_history_demand,
			R.drawable.theme_nature_demand, R.drawable.theme_lover_demand,
			R.drawable.theme_shopping_demand, R.drawable.theme_parent_child_demand,
			R.drawable.theme_parents_demand, R.drawable.theme_recommend_demand,
			R.drawable.theme_visa_free_demand, R.drawable.theme_visa_on_arrival_demand };

	// 选择日期后停留天数 默认自由行
	private int staytime = 0;
	/**
	 * month and year are set to -1 in initIntent, meaning no month was chosen. searchDiscovery
	 * turns that into anyDate "true".
	 */
	private int month = 0;
	private int year = 0;
	private int monthIndex = 0;

	// 预算范围 默认不限
	private String[] budgetArrays = new String[] { "不限", "3000以下", "5000以下",
			"8000以下", "10000以下", "10000以上" };
	/**
	 * The default bounds 0 to 1000000 are the same pair that budget option 0 ("不限") sets.
	 */
	private int budgetLow = 0, budgetHigh = 1000000;

	/**
	 * Request code of the month picker. City, theme and region use the literal codes 1, 12 and 13.
	 */
	private int requestCode = 3;

	private void initIntent() {
		// The saved departure city supplies the name shown here and the character code sent as
		// "param.ori".
		cityInfo = UserNameUtils.getInstance(activity).getSetoffCity();
		themeNum = getIntent().getIntExtra("themeNum", 0);
		areaNum = getIntent().getIntExtra("areaNum", 0);

		cityText.setText(cityInfo.getName());
		// Defaults before any month is picked: a 5-day stay with month and year -1.
		staytime = 5;
		month = -1;
		year = -1;
	}

	@Override
	protected void initViews() {
		topBarLinear = (LinearLayout) findViewById(R.id.topBar_linear);
		mainLinear = (LinearLayout) findViewById(R.id.main_linear);

		leftIconLayout = (RelativeLayout) findViewById(R.id.title_left_action);
		themeImg = (ImageView) findViewById(R.id.theme_img);
		areaImg = (ImageView) findViewById(R.id.area_img);

		themeText = (TextView) findViewById(R.id.theme_text);
		areaText = (TextView) findViewById(R.id.area_text);

		cityLeftImg = (ImageView) findViewById(R.id.city_img);
		cityRightImg = (ImageView) findViewById(R.id.event_arrow_img);
		cityText = (TextView) findViewById(R.id.city_name_text);
		cityLayout = (RelativeLayout) findViewById(R.id.city_layout);

		dateLeftImg = (ImageView) findViewById(R.id.date_img);
		dateRightImg = (ImageView) findViewById(R.id.date_arrow_img);
		dateText = (TextView) findViewById(R.id.date_text);
		dateLayout = (RelativeLayout) findViewById(R.id.date_layout);

		budgetLeftImg = (ImageView) findViewById(R.id.budget_img);
		budgetRightImg = (ImageView) findViewById(R.id.budget_arrow_img);
		budgetText = (TextView) findViewById(R.id.budget_text);
		budgetLayout = (RelativeLayout) findViewById(R.id.budget_layout);

		okBtn = (Button) findViewById(R.id.ok_btn);

		// The activity handles these five clicks itself; onClick dispatches on the view id.
		cityLayout.setOnClickListener(this);
		dateLayout.setOnClickListener(this);
		budgetLayout.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		leftIconLayout.setOnClickListener(this);
	}

	private void initData() {
		// The indices must lie within 0–5 and 0–8. A missing extra gives 0, the first region and
		// the first theme.
		areaImg.setImageResource(areaPicArrays[areaNum]);
		themeImg.setImageResource(themePicArrays[themeNum]);
		areaImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Code 13 comes back to onActivityResult with an "areaNum" extra; the theme picker
				// below uses code 12 and "themeNum".
				startActivityForResult(new Intent(activity,
						ChangeAreaActivity.class), 13);
				PositionAdaptive.applyPushTransition(activity, true);
			}
		});
		themeImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(activity,
						ChangeThemeActivity.class), 12);
				PositionAdaptive.applyPushTransition(activity, true);
			}
		});
		themeText.setText(themeNameArrays[themeNum]);
		areaText.setText(areaNameArrays[areaNum]);
		// With the default from initIntent this reads "不限/5天".
		dateText.setText("不限/" + staytime + "天");
	}

	/**
	 * 搜索发现
	 */
	private void searchDiscovery() {

		// The plain map goes inside a SerializableMap so it can be put in a Bundle as a
		// Serializable under the key "map".
		SerializableMap myMap = new SerializableMap();
		Map<String, String> map = new HashMap<String, String>();

		map.put("param.terminal", "2");
		map.put("param.ori", cityInfo.getCharacterCode());
		// Numbers are turned into strings by concatenation. With no month picked, monYear and
		// monMonth are both "-1".
		map.put("param.monYear", "" + year + "");
		map.put("param.monMonth", "" + month + "");
		// -1 is the only month value treated as "any date"; any month returned by the picker sends
		// "false".
		if (month == -1) {
			// 自由行
			map.put("param.anyDate", "true");
		} else {
			map.put("param.anyDate", "false");
		}
		map.put("param.stayDays", "" + staytime + "");
		map.put("param.region", areaCodeArrays[areaNum]);
		map.put("param.themes", themeCodeArrays[themeNum]);
		map.put("param.topCounts", "10");
		map.put("param.direct", "false");
		// With the defaults, budgetFrom is "0" and budgetTo is "1000000".
		map.put("param.budgetFrom", "" + budgetLow + "");
		map.put("param.budgetTo", "" + budgetHigh + "");

		myMap.setMap(map);
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("map", myMap);
		intent.putExtras(mBundle);
		intent.setClass(activity, DiscoveryRecommendActivity.class);
		startActivity(intent);
		PositionAdaptive.applyPushTransition(activity, true);
	}

	/**
	 * 预算选择
	 */
	public void showBudgetDialog() {
		// The tapped row's position indexes both the label in budgetArrays and the bounds set in
		// the switch below.
		final ActionSheetDialog dialog = new ActionSheetDialog(activity,
				budgetArrays, null);
		dialog.setTitleShow(false).setLayoutAnimation((LayoutAnimationController) null).show();
		dialog.setOnOperItemClickL(new OnOperItemClickL() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					budgetText.setText(budgetArrays[position]);
					// For example, position 2 ("5000以下") gives 0 to 5000, and position 5
					// ("10000以上") gives 10000 to 1000000.
					switch (position) {
					case 0:
						budgetLow = 0;
						budgetHigh = 1000000;// 不限
						break;
					case 1:
						budgetLow = 0;
						budgetHigh = 3000;
						break;
					case 2:
						budgetLow = 0;
						budgetHigh = 5000;
						break;
					case 3:
						budgetLow = 0;
						budgetHigh = 8000;
						break;
					case 4:
						budgetLow = 0;
						budgetHigh = 10000;
						break;
					case 5:
						budgetLow = 10000;
						budgetHigh = 1000000;
						break;
					}
					dialog.dismiss();
				} catch (Exception e) {

				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result Intent leaves every field as it was.
		if (data != null) {
			// The parameter shadows the field, so this.requestCode (3) identifies the month
			// picker's reply. Extras it lacks read as 0.
			if (requestCode == this.requestCode) {
				staytime = data.getIntExtra("day", 0);
				month = data.getIntExtra("month", 0);
				year = data.getIntExtra("year", 0);
				monthIndex = data.getIntExtra("selectNum", 0);
				// Replaces the "不限" label, so the text shows year, month and day count.
				dateText.setText(year + "年" + month + "月/" + staytime + "天");

			}
			// The returned city replaces cityInfo, so the next search uses its character code.
			if (requestCode == 1) {
				cityInfo = (CitySortModel) data
						.getSerializableExtra("cityInfo");
				cityText.setText(cityInfo.getName());
			}

			// 主题图片
			if (requestCode == 12) {
				// The returned index must lie in 0–8, since it indexes both the theme name and the
				// theme image.
				themeNum = data.getIntExtra("themeNum", 0);
				themeText.setText(themeNameArrays[themeNum]);
				themeImg.setImageResource(themePicArrays[themeNum]);

			}
			// The returned index must lie in 0–5, since it indexes both the region image and the
			// region name.
			if (requestCode == 13) {
				areaNum = data.getIntExtra("areaNum", 0);
				areaImg.setImageResource(areaPicArrays[areaNum]);
				areaText.setText(areaNameArrays[areaNum]);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_action:
			finish();
			break;
		case R.id.ok_btn:
			searchDiscovery();
			break;
		case R.id.budget_layout:
			showBudgetDialog();
			break;
		case R.id.date_layout:
			// The current month index and stay length are passed to the picker, which replies
			// under request code 3.
			Intent intent1 = new Intent();
			intent1.putExtra("selectNum", monthIndex);
			intent1.putExtra("dayNum", staytime);
			intent1.setClass(activity, MonthSelectActivity.class);
			startActivityForResult(intent1, requestCode);
			break;
		case R.id.city_layout:
			// The current city is sent under "citySortModel"; the reply comes back under request
			// code 1 with a "cityInfo" extra.
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("citySortModel", cityInfo);
			intent.putExtras(mBundle);
			intent.setClass(activity, CitySetoffActivity.class);
			startActivityForResult(intent, 1);
			PositionAdaptive.applyPushTransition(activity, true);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initIntent and initData write into views that initViews looks up, so they run only after
		// the base onCreate. initIntent also fills staytime before initData prints it.
		setContentView(R.layout.activity_travel_demand);
		super.onCreate(savedInstanceState);
		initIntent();
		initData();
	}

}
