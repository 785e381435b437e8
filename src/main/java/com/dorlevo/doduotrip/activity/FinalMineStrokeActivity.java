/*
 * Shows one saved round trip's chosen route in detail and lets the user confirm it, open the trip
 * detail list or edit the route. onCreate takes the request parameters from the "wantgo" extra,
 * and loadData posts them to the flight-route endpoint. On a usable reply, detailBean is stored,
 * selectFlight picks selectedIndex and flightSign from the reply's flight numbers, and bindDetail
 * fills the outbound and return panels and sets currentBean. onNewIntent re-binds with a new
 * "sign", the notifyId broadcast writes into currentBean, and confirm or back returns the item
 * index and price to the caller.
 */
package com.dorlevo.doduotrip.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.base.BaseActivity;
import com.dorlevo.doduotrip.bean.LookDetailBean;
import com.dorlevo.doduotrip.bean.SerializableMap;
import com.dorlevo.doduotrip.http.GsonErrorListener;
import com.dorlevo.doduotrip.http.GsonRequest;
import com.dorlevo.doduotrip.utils.DateUtils;
import com.dorlevo.doduotrip.utils.NetUtil;
import com.dorlevo.doduotrip.utils.PositionAdaptive;
import com.dorlevo.doduotrip.utils.SingleRequestQueue;
import com.dorlevo.doduotrip.utils.SystemController;
import com.dorlevo.doduotrip.utils.UserNameUtils;
import com.dorlevo.doduotrip.view.EmptyViewLayout;

import java.util.List;
import java.util.Map;

/**
 * @ClassName: FinalMineStrokeActivity
 * @Description 我的行程航线详情界面
 */
public class FinalMineStrokeActivity extends BaseActivity {

    // UI 控件
    private RelativeLayout confirmLayout;  // 确定行程
    private RelativeLayout tripDetailLayout; // 行程详情
    /**
     * Like featureLayoutTwo, its click handler only shows a "not open yet" toast; bindDetail just
     * switches its text and icon between view and edit.
     */
    private RelativeLayout featureLayoutOne;  // 市内行程规划入口一
    private TextView cityPlanOneText; // 市内行程规划文本一
    private RelativeLayout featureLayoutTwo;  // 市内行程规划入口二
    private TextView cityPlanTwoText; // 市内行程规划文本二
    private TextView priceText; // 价格
    private TextView taxText; // 税
    private TextView taxLabelText; // 含税
    private TextView headerText; // 头部文本
    private TextView secondDateText; // 返程出发日期
    private TextView departDateText; // 出发日期
    private TextView departAirportText; // 出发机场
    private TextView flightText; // 航空公司及航班号
    private TextView originText; // 出发城市
    private TextView staDateText; // 起飞日期
    private TextView timeText; // 起飞时间
    private TextView destCityText; // 目的城市
    private TextView endDateText; // 结束日期
    private TextView arrTimeText; // 到达时间
    private TextView arrAirportText; // 到达机场
    /**
     * bindDetail gives this the same date-and-city text as secondDateText.
     */
    private TextView secondDateHeader; // 第二个日期头部
    /**
     * Holds the return flight's departure airport, the same value shown in secondAirportText.
     */
    private TextView secondAirportHeader; // 第二机场头部

    private TextView secondAirportText; // 第二机场
    private TextView secondFlightText; // 第二航空公司及航班号
    private TextView secondOriginText; // 第二出发城市
    private TextView secondStaDateText; // 第二起飞日期
    private TextView secondTimeText; // 第二起飞时间
    private TextView secondDestText; // 第二目的城市
    private TextView secondEndDateText; // 第二结束日期
    private TextView secondArrTimeText; // 第二到达时间

    private ImageView airlineLogo;   // 航空公司的标识
    private ImageView secondAirlineLogo; // 第二航空公司标识
    /**
     * bindDetail sets this background to the transfer drawable for a connecting outbound segment
     * and clears it with resource 0 for a direct one; secondTransferIcon does the same for the
     * return.
     */
    private ImageView firstTransferIcon;
    private ImageView secondTransferIcon;
    private ImageView cityPlanOneIcon; // 第一个行程图标
    private ImageView cityPlanTwoIcon; // 第二个行程图标
    private TextView firstArrDateText; // 到达日期
    /**
     * Container that emptyView wraps, so loading, error and empty states are drawn inside it.
     */
    private RelativeLayout emptyContainer; // 装载提示布局
    private EmptyViewLayout emptyView; // 加载及错误提示布局
    private RelativeLayout routeLayoutOne; // 行程布局
    private LinearLayout segmentLayoutOne; // 行程布局
    private LinearLayout segmentLayoutTwo; // 行程布局
    private LinearLayout headerLayout; // 头部布局
    private LinearLayout planLayoutOne; // 行程一布局
    private LinearLayout planLayoutTwo; // 行程二布局

    // 封装对象
    private SerializableMap wantGoMap; // 进入待旅行的参数集合
    /**
     * Taken from wantGoMap in onCreate; loadData adds the user id and terminal keys to it before
     * each request.
     */
    private Map<String, String> paramMap; // 请求参数集合

    // 其他
    private LookDetailBean detailBean; // 具体航线详情
    /**
     * Set by bindDetail to the bean it is binding, so after a load it is the same object as
     * detailBean; null until the first bind, which notifyReceiver checks for.
     */
    private LookDetailBean currentBean = null; // 当前航线详情

    // 行程编号
    private String tripId;

    // 进入标识
    private String flightSign;

    // 选中的索引
    private int selectedIndex = 0;

    // 选中的条目
    private int selectedItem = -1;

    /**
     * @Title onCreate
     * @Description 创建数据并显示航线列表
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate; bindListeners and loadData below use controls
        // that are assigned only in initViews, so initViews must already have run by the time they
        // are called.
        setContentView(R.layout.activity_final_mine_stroke);
        super.onCreate(savedInstanceState);

        // 获取请求参数
        Intent intent = getIntent();
        // The caller must supply "wantgo"; if it is absent the cast yields null and getMap() on
        // the next line fails.
        wantGoMap = (SerializableMap) intent.getSerializableExtra("wantgo");
        paramMap = wantGoMap.getMap();

        // 获取选中的条目
        selectedItem = intent.getIntExtra("item", -1);

        // Starts the first request; it needs paramMap and emptyView, both set just above or in
        // initViews.
        loadData();

        // 配置按钮事件
        bindListeners();

        // 注册广播
        IntentFilter filter = new IntentFilter("com.dorlevo.doduotrip.NOTIFYID");
        // From API 33 the flagged overload is used with RECEIVER_NOT_EXPORTED, so only broadcasts
        // from this app reach notifyReceiver; older versions use the plain registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(notifyReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(notifyReceiver, filter);
        }
    }

    /**
     * Undoes the work of onCreate: the receiver registered there is removed, and any pending
     * detail request tagged with this activity is dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(notifyReceiver);
        // 取消未返回的航线详情请求，避免界面销毁后再绑定
        SingleRequestQueue.getRequestQueue(activity).cancelAll(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new sign replaces flightSign even when the extra is missing, in which case it
        // becomes null and the route search is skipped.
        flightSign = intent.getStringExtra("sign");
        if (flightSign != null) {
            // Matching ignores spaces on both sides, so a sign of "MU 5101" selects a route whose
            // flight numbers read "MU5101"; with no match selectedIndex keeps its previous value.
            // Unlike selectFlight, flightSign is kept as received, spaces included.
            List<LookDetailBean.ContentBean.RoutesBean> routesBeans = currentBean.getContent().getRoutes();
            for (int i = 0; i < routesBeans.size(); i++) {
                if (routesBeans.get(i).getFlightNos().replace(" ", "").equals(flightSign.replace(" ", ""))) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        // Redraws with the possibly new selectedIndex; detailBean and currentBean refer to the
        // same loaded reply at this point.
        bindDetail(detailBean);
    }

    /**
     * @Title onBackPressed
     * @Description 重载回退键，携带选中条目和价格返回
     */
    @Override
    public void onBackPressed() {
        // Same result as the confirm button, so leaving by back still reports the item and price.
        Intent intent = new Intent();
        intent.putExtra("item", selectedItem);
        // The displayed price minus its currency sign, so "¥1280" is returned as "1280".
        intent.putExtra("price", priceText.getText().toString().replace("¥", ""));
        // MineStrokeActivity.requestCode is passed as the result code, so the caller has to
        // compare the result code against that same value.
        setResult(MineStrokeActivity.requestCode, intent);
        this.finish();
    }

    /**
     * @Title bindDetail
     * @Description 显示详情信息
     * @param detailBean 详情数据
     */
    private void bindDetail(LookDetailBean detailBean) {

        // Set first, so the broadcast receiver writes into the bean that is on screen.
        currentBean = detailBean;

        // 总价格
        priceText.setText("¥" + detailBean.getContent().getRoutes().get(selectedIndex).getTotalPrice());

        // 是否含税
        boolean isTax = detailBean.getContent().getRoutes().get(selectedIndex).isIsTax();
        // The tax amount is always turned into text, but it is shown only when the route is marked
        // as tax-inclusive.
        String taxStr = String.valueOf(detailBean.getContent().getRoutes().get(selectedIndex).getTax());
        // With tax included, the label and the amount are both shown; otherwise the label switches
        // to the exclusive wording and the amount view is hidden with GONE, so it takes no space.
        if (isTax) {
            taxLabelText.setText("(含税");
            taxText.setText("¥" + taxStr);
            taxText.setVisibility(View.VISIBLE);
        } else {
            taxLabelText.setText("(不含税");
            taxText.setVisibility(View.GONE);
        }

        // 是否已规划市内行程
        int isPlanCityOne = detailBean.getContent().getIsPlanCityOne();
        // Only the value 1 counts as planned, with the "view" text and icon; any other value,
        // including 0, gets the "edit" text and icon.
        int isPlanCityTwo = detailBean.getContent().getIsPlanCityTwo();

        // Each city-plan entry is decided separately, so one can read "view" while the other reads
        // "edit".
        if (isPlanCityOne == 1) {
            cityPlanOneText.setText("查看市内行程规划");
            cityPlanOneIcon.setImageResource(R.drawable.icon_view_plan);
        } else {
            cityPlanOneText.setText("编辑市内行程规划");
            cityPlanOneIcon.setImageResource(R.drawable.icon_edit_plan);
        }

        if (isPlanCityTwo == 1) {
            cityPlanTwoText.setText("查看市内行程规划");
            cityPlanTwoIcon.setImageResource(R.drawable.icon_view_plan);
        } else {
            cityPlanTwoText.setText("编辑市内行程规划");
            cityPlanTwoIcon.setImageResource(R.drawable.icon_edit_plan);
        }

        // 行程编号
        tripId = detailBean.getContent().getTripId();

        // 获取始发城市和目的城市名字
        String oname = detailBean.getContent().getRoutesAttr().get(0).getOname();
        // routesAttr index 0 names the outbound cities and index 1 the return cities, so the reply
        // must carry at least two entries.
        String dname = detailBean.getContent().getRoutesAttr().get(0).getDname();
        String oname1 = detailBean.getContent().getRoutesAttr().get(1).getOname();
        String dname1 = detailBean.getContent().getRoutesAttr().get(1).getDname();

        // 往返是否为直达
        boolean isDirect = detailBean.getContent().getRoutes().get(selectedIndex)
                .getSegments().get(0).isIsDirect();
        // The chosen route must have at least two segments: index 0 is the outbound leg and index
        // 1 is the return leg, each with its own direct and same-carrier flags.
        boolean isDirect1 = detailBean.getContent().getRoutes().get(selectedIndex)
                .getSegments().get(1).isIsDirect();

        // 往返是否为同一航空公司
        boolean isSameAirLine = detailBean.getContent().getRoutes().get(selectedIndex)
                .getSegments().get(0).isIsSameAirCompany();
        boolean isSameAirLine1 = detailBean.getContent().getRoutes().get(selectedIndex)
                .getSegments().get(1).isIsSameAirCompany();

        // 获取行程类型
        String routeType = paramMap.get("param.routeType");

        // 往程
        if (isDirect) {
            // 出发日期
            String departDate = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(0).getFlights().get(0).getDate();
            // In the direct case, everything in the outbound panel comes from the segment's only
            // flight, index 0.
            String firstArrDate = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(0).getFlights().get(0).getArrDate();

            // 始发机场、到达机场、航空公司名、航班号、航空公司logo、起飞时间、到达时间、起飞日期、结束日期
            String depAiportName = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(0).getFlights().get(0).getAirportName();
            String arrAirportName = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(0).getFlights().get(0).getArrAirportName();
            String airCompanyName = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(0).getFlights().get(0).getAircompany();
            String flightNo = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(0).getFlights().get(0).getFlightNo();
            String logoUrl = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(0).getFlights().get(0).getAircompanyImgPath();
            String startTime = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(0).getFlights().get(0).getTime();
            String arrTime = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(0).getFlights().get(0).getArrTime();
            String staDate = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(0).getFlights().get(0).getStaDate();
            String endDate = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(0).getFlights().get(0).getEndDate();

            // 显示数据
            departDateText.setText(DateUtils.convertDateFormat(departDate, "yyyyMMdd",
                    "yyyy.MM.dd") + " " + oname);
            // Airport, flight, cities, times and dates fill the outbound rows; staDate and endDate
            // are shown as received, without reformatting.
            departAirportText.setText(depAiportName);
            flightText.setText(airCompanyName + " " + flightNo);
            originText.setText(oname);
            staDateText.setText(staDate);
            timeText.setText(startTime);
            destCityText.setText(dname);
            endDateText.setText(endDate);
            arrTimeText.setText(arrTime);
            arrAirportText.setText(arrAirportName);
            // Dates arrive as yyyyMMdd and are shown as yyyy.MM.dd, followed by the destination
            // city name.
            firstArrDateText.setText(DateUtils.convertDateFormat(firstArrDate, "yyyyMMdd",
                    "yyyy.MM.dd") + " " + dname);

            // 直达时不显示中转图标
            firstTransferIcon.setBackgroundResource(0);

            // DiskCacheStrategy.ALL keeps the logo on disk, so redraws from onNewIntent do not
            // fetch it again.
            Glide.with(activity).load(logoUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(airlineLogo);

        } else {
            // 出发日期
            String departDate = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(0).getFlights().get(0).getDate();

            // 始发机场、到达机场、航空公司名、航班号、航空公司logo、起飞时间、到达时间、起飞日期、结束日期
            String depAiportName = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(0).getFlights().get(0).getAirportName();
            // A connecting outbound segment is read from its first flight for departure data and
            // its second flight, index 1, for arrival data, so the segment must hold at least two
            // flights.
            String arrAirportName = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(0).getFlights().get(0).getArrAirportName();
            String airCompanyName = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(0).getFlights().get(0).getAircompany();
            String flightNo = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(0).getFlights().get(0).getFlightNo();
            String logoUrl = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(0).getFlights().get(0).getAircompanyImgPath();
            String startTime = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(0).getFlights().get(0).getTime();
            String arrTime = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(0).getFlights().get(0).getArrTime();
            String staDate = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(0).getFlights().get(0).getStaDate();
            String endDate = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(0).getFlights().get(0).getEndDate();

            // These index-1 values describe the connecting flight; the arrival rows below use its
            // end date, arrival time, arrival airport and arrival date.
            String secondStaDate = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(0).getFlights().get(1).getStaDate();
            String secondEndDate = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(0).getFlights().get(1).getEndDate();
            String secondAirport = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(0).getFlights().get(1).getAirportName();
            String secondArrAirport = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(0).getFlights().get(1).getArrAirportName();
            String secondArrDate = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(0).getFlights().get(1).getArrDate();
            String secondArrTime = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(0).getFlights().get(1).getArrTime();

            // 显示数据，到达信息取中转后的航班
            departDateText.setText(DateUtils.convertDateFormat(departDate, "yyyyMMdd",
                    "yyyy.MM.dd") + " " + oname);
            departAirportText.setText(depAiportName);
            flightText.setText(airCompanyName + " " + flightNo);
            originText.setText(oname);
            staDateText.setText(staDate);
            timeText.setText(startTime);
            destCityText.setText(dname);
            // Departure comes from flight 0 and arrival from flight 1, so the row spans the whole
            // connection. For example, a first flight that lands in the evening and a second that
            // arrives next morning show the next-morning arrival.
            endDateText.setText(secondEndDate);
            arrTimeText.setText(secondArrTime);
            // When the legs use different carriers, the line set just above is overwritten with
            // only the first carrier and a marker: "A 123" becomes "A+...".
            if (!isSameAirLine) {
                flightText.setText(airCompanyName + "+..."); // 非同一航空公司时只显示第一家
            }
            // Arrival airport and date also come from the connecting flight, and the date is
            // reformatted just as in the direct case.
            arrAirportText.setText(secondArrAirport);
            firstArrDateText.setText(DateUtils.convertDateFormat(secondArrDate, "yyyyMMdd",
                    "yyyy.MM.dd") + " " + dname);

            // 显示中转图标
            firstTransferIcon.setBackgroundResource(R.drawable.icon_transfer_fly);

            // The logo is the first flight's carrier, even when the carriers differ.
            Glide.with(activity).load(logoUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(airlineLogo);

        }

        // 返程
        if (isDirect1) {
            // 出发日期
            String departDate = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(1).getFlights().get(0).getDate();

            // 始发机场、到达机场、航空公司名、航班号、航空公司logo、起飞时间、到达时间、起飞日期、结束日期
            String depAiportName = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(1).getFlights().get(0).getAirportName();
            // The return panel reads segment index 1 and uses the second routesAttr entry for its
            // city names.
            String arrAirportName = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(1).getFlights().get(0).getArrAirportName();
            String airCompanyName = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(1).getFlights().get(0).getAircompany();
            String flightNo = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(1).getFlights().get(0).getFlightNo();
            String logoUrl = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(1).getFlights().get(0).getAircompanyImgPath();
            String aircompany = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(1).getFlights().get(0).getAircompany();
            String startTime = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(1).getFlights().get(0).getTime();
            String arrTime = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(1).getFlights().get(0).getArrTime();
            String staDate = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(1).getFlights().get(0).getStaDate();
            String endDate = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(1).getFlights().get(0).getEndDate();

            // 显示数据
            secondAirportText.setText(depAiportName);
            // Return rows mirror the outbound rows, but use oname1 and dname1 for their cities.
            secondFlightText.setText(airCompanyName + " " + flightNo);
            secondOriginText.setText(oname1);
            secondStaDateText.setText(staDate);
            secondTimeText.setText(startTime);
            secondDestText.setText(dname1);
            secondEndDateText.setText(endDate);
            secondArrTimeText.setText(arrTime);

            // The date-and-city text is written to both secondDateText and secondDateHeader, and
            // the departure airport to both secondAirportText and secondAirportHeader.
            secondDateText.setText(DateUtils.convertDateFormat(departDate, "yyyyMMdd",
                    "yyyy.MM.dd") + " " + oname1);
            secondDateHeader.setText(DateUtils.convertDateFormat(departDate, "yyyyMMdd",
                    "yyyy.MM.dd") + " " + oname1);
            secondAirportHeader.setText(depAiportName);

            // 直达时不显示中转图标
            secondTransferIcon.setBackgroundResource(0);

            // Loads the return carrier's logo into its own view, cached the same way as the
            // outbound logo.
            Glide.with(activity).load(logoUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(secondAirlineLogo);

        } else {
            // 出发日期
            String departDate = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(1).getFlights().get(0).getDate();

            // 始发机场、到达机场、航空公司名、航班号、航空公司logo、起飞时间、到达时间、起飞日期、结束日期
            String depAiportName = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(1).getFlights().get(0).getAirportName();
            // A connecting return is read like the outbound one: departure data from flight 0,
            // arrival data from flight 1, so at least two flights are required.
            String arrAirportName = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(1).getFlights().get(0).getArrAirportName();
            String airCompanyName = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(1).getFlights().get(0).getAircompany();
            String flightNo = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(1).getFlights().get(0).getFlightNo();
            String logoUrl = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(1).getFlights().get(0).getAircompanyImgPath();
            String aircompany = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(1).getFlights().get(0).getAircompany();
            String startTime = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(1).getFlights().get(0).getTime();
            String staDate = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(1).getFlights().get(0).getStaDate();
            String endDate = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(1).getFlights().get(0).getEndDate();
            String arrTime = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(1).getFlights().get(0).getArrTime();

            detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(1).getFlights().get(1).getAirport();
            detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(1).getFlights().get(1).getArrAirport();
            String secondArrDate = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(1).getFlights().get(1).getArrDate();
            String secondArrTime = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(1).getFlights().get(1).getArrTime();
            String secondStaDate = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(1).getFlights().get(1).getStaDate();
            String secondEndDate = detailBean.getContent().getRoutes().get(selectedIndex)
                    .getSegments().get(1).getFlights().get(1).getEndDate();

            // 显示数据，到达信息取中转后的航班
            secondAirportText.setText(depAiportName);
            // The departure-side rows come from the first return flight.
            secondFlightText.setText(airCompanyName + " " + flightNo);
            secondOriginText.setText(oname1);
            secondStaDateText.setText(staDate);
            secondTimeText.setText(startTime);
            secondDestText.setText(dname1);
            // End date and arrival time come from the connecting flight, so the row covers the
            // whole return journey.
            secondEndDateText.setText(secondEndDate);
            secondArrTimeText.setText(secondArrTime);

            secondDateText.setText(DateUtils.convertDateFormat(departDate, "yyyyMMdd",
                    "yyyy.MM.dd") + " " + oname1);
            secondDateHeader.setText(DateUtils.convertDateFormat(departDate, "yyyyMMdd",
                    "yyyy.MM.dd") + " " + oname1);
            secondAirportHeader.setText(depAiportName);

            // With different carriers, the return flight text is replaced by the first carrier
            // plus "+...", the same as for the outbound leg.
            if (!isSameAirLine1) {
                secondFlightText.setText(airCompanyName + "+..."); // 非同一航空公司时只显示第一家
            }

            // 显示中转图标
            secondTransferIcon.setBackgroundResource(R.drawable.icon_transfer_fly);

            // The return logo is the first return flight's carrier.
            Glide.with(activity).load(logoUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(secondAirlineLogo);
        }
    }

    /**
     * @Title selectFlight
     * @Description 根据航班号选中航线数据，未匹配时取第一条
     * @param id 航班号
     */
    private void selectFlight(String id) {
        // Reads detailBean, so loadData assigns it before calling here; loadData also makes sure
        // the route list is not empty, so get(0) below is in range.
        List<LookDetailBean.ContentBean.RoutesBean> routesBeans= detailBean.getContent().getRoutes();
        for (int i = 0; i < routesBeans.size(); i++){
            // Compares with every space removed on both sides; the first matching route wins, and
            // flightSign is saved in its space-free form.
            if (routesBeans.get(i).getFlightNos().replace(" ", "").equals(id.replace(" ", ""))){
                selectedIndex = i;
                flightSign = id.replace(" ", "");
                break;
            }
        }
        // The first route's flight numbers are taken only when flightSign is still null. If
        // flightSign was already set, for instance by onNewIntent, and nothing matches, both it
        // and selectedIndex keep their earlier values (selectedIndex starts at 0).
        if (flightSign == null) {
            flightSign = routesBeans.get(0).getFlightNos().replace(" ", "");
        }
    }

    /**
     * @Title showLoading
     * @Description 显示加载提示
     * @param msg 加载信息
     */
    private void showLoading(String msg) {
        // The text is set before showing, so the loading state opens with this message.
        emptyView.setLoadingText(msg);
        emptyView.showLoading();
    }

    /**
     * @Title showError
     * @Description 显示错误提示，点击后重新加载
     * @param msg 错误信息
     */
    private void showError(String msg) {
        // msg may be null here, for example on network failures, and the text is then whatever
        // EmptyViewLayout does with null.
        emptyView.setErrorText(msg);
        // Retry runs loadData again, which refreshes the user id and terminal keys and shows the
        // loading state before sending a new request.
        emptyView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        emptyView.showError();
    }

    /**
     * @Title showErrorWithBack
     * @Description 显示错误提示，点击返回关闭界面
     * @param msg 提示信息
     */
    private void showErrorWithBack(String msg) {
        // Used when the reply rules out retrying: result code 2, or an empty route list.
        emptyView.setEmptyText(msg);
        emptyView.setEmptyButtonText("返回");
        emptyView.setEmptyDrawable(getResources().getDrawable(R.drawable.icon_back_error));
        // The button finishes without calling setResult, so the caller gets no item or price from
        // this path.
        emptyView.setEmptyListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Shows the empty state, which carries the message, the back button and the back-error
        // drawable set above.
        emptyView.showEmpty();
    }

    /**
     * @Title bindListeners
     * @Description 配置事件处理
     */
    private void bindListeners() {
        // 确认行程
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 回退携带选中条目和价格
                Intent intent = new Intent();
                // The item index is the one received in onCreate; it is sent back unchanged along
                // with the price.
                intent.putExtra("item", selectedItem);
                intent.putExtra("price", priceText.getText().toString().replace("¥", ""));
                setResult(MineStrokeActivity.requestCode, intent);
                finish();
            }
        });

        // 行程详情
        tripDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tripId is null until the first bindDetail, so a tap before the data loads passes
                // a null extra.
                Intent intent = new Intent(activity, MyTripDetailListActivity.class);
                intent.putExtra("tripId", tripId);
                startActivity(intent);
                PositionAdaptive.applyPushTransition(activity, true);
            }
        });

        // 市内行程规划，暂未开放
        featureLayoutOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both city-plan entries do nothing beyond this toast, whatever text bindDetail
                // gave them.
                SystemController.showToast(activity, "暂未开放此功能");
            }
        });
        featureLayoutTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemController.showToast(activity, "暂未开放此功能");
            }
        });

    }


    /**
     * @Title travelClickListener
     * @Description 进入编辑航线界面监听器
     */
    View.OnClickListener travelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Needs detailBean to be loaded, since it is passed whole and its trip id is read. It
            // also passes the selected route index and flightSign, so the edit screen opens on the
            // route shown here.
            Intent intent = new Intent(activity, OtherTravelActivity.class);
            intent.putExtra("data", detailBean);
            intent.putExtra("map", wantGoMap);
            intent.putExtra("select", selectedIndex);
            // flightSign may still hold spaces if it was set by onNewIntent.
            intent.putExtra("sign", flightSign);
            intent.putExtra("tripId", detailBean.getContent().getTripId());
            startActivity(intent);
            PositionAdaptive.applyPushTransition(activity, true);
        }
    };

    /**
     * @Title loadData
     * @Description 界面初始化完毕之后加载数据
     */
    private void loadData() {
        // With no network, no request is sent and the retry error is shown instead.
        if (NetUtil.isNetworkAvailable(activity)) {
            // The same two keys are written on every call, so retries overwrite them rather than
            // adding new entries; terminal is the fixed string "2".
            paramMap.put("param.userId", UserNameUtils.getInstance(activity).getUserId());
            paramMap.put("param.terminal", "2");
            showLoading("加载中");
            // Volley delivers both listeners on the main thread, which is why they update views
            // directly.
            GsonRequest<LookDetailBean> gsonRequest = new GsonRequest<>("http://203.0.113.10/trip/app/index_FlightRoute.action", paramMap,
                    LookDetailBean.class, new Response.Listener<LookDetailBean>() {
                        @Override
                        public void onResponse(LookDetailBean response) {
                            // A null reply or result 0 is shown as a retryable error. Result 2
                            // shows the server message with only a back button. Any other result
                            // with routes, say 1 with three routes, is stored, a route is selected
                            // and the content is shown.
                            if (response != null && response.getResult() != 0) {
                                if (response.getResult() == 2) {
                                    showErrorWithBack(response.getMsg());
                                } else if (response.getContent().getRoutes().size() == 0) {
                                    // 列表为空
                                    showErrorWithBack("来晚了一步，经济舱卖光啦~");
                                } else {
                                    // Stored before selectFlight, which reads detailBean rather
                                    // than the reply passed in.
                                    detailBean = response;
                                    // The reply's own flight numbers pick which route to show
                                    // first.
                                    selectFlight(response.getContent().getFlightNos());
                                    bindDetail(response);
                                    if (emptyView != null) {
                                        emptyView.showContent();
                                    }
                                }
                            } else {
                                showError(response != null ? response.getMsg() : null);
                            }
                        }
                    }, new GsonErrorListener(activity) {
                @Override
                public void onGsonError(VolleyError volleyError) {
                    // Transport or parse failures get the retryable error with no message.
                    showError(null);
                }
            });
            // The tag lets onDestroy's cancelAll(this) drop this request if the screen closes
            // before the reply arrives.
            gsonRequest.setTag(this);
            // Uses the app's shared queue, the same one onDestroy cancels against.
            RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(activity);
            requestQueue.add(gsonRequest);

        } else {
            showError(null);
        }
    }

    /**
     * @Title initViews
     * @Description 初始化界面控件对象
     */
    @Override
    protected void initViews() {
        // Every control used by bindDetail and bindListeners is assigned here; a missing id would
        // leave its field null.
        routeLayoutOne = (RelativeLayout) findViewById(R.id.rl_mine_stroke_final_one); // 行程布局
        segmentLayoutOne = (LinearLayout) findViewById(R.id.ll_mine_stroke_final_route_one); // 行程布局
        segmentLayoutTwo = (LinearLayout) findViewById(R.id.ll_mine_stroke_final_route_two); // 行程布局
        emptyContainer = (RelativeLayout) findViewById(R.id.rl_empty_container);    // 空容器
        priceText = (TextView) findViewById(R.id.tv_travel_final_price);    // 价格文本
        taxLabelText = (TextView) findViewById(R.id.tv_travel_final_tax); // 税文本
        departDateText = (TextView) findViewById(R.id.tv_travel_final_depart_date);
        departAirportText = (TextView) findViewById(R.id.tv_travel_final_airport);
        airlineLogo = (ImageView) findViewById(R.id.iv_travel_final_logo);
        flightText = (TextView) findViewById(R.id.tv_travel_final_flight);
        originText = (TextView) findViewById(R.id.tv_travel_final_origin);
        staDateText = (TextView) findViewById(R.id.tv_travel_final_seg_date);
        timeText = (TextView) findViewById(R.id.tv_travel_final_seg_time);
        destCityText = (TextView) findViewById(R.id.tv_travel_final_dest);
        endDateText = (TextView) findViewById(R.id.tv_travel_final_dest_date);
        arrTimeText = (TextView) findViewById(R.id.tv_travel_final_arr_time);
        arrAirportText = (TextView) findViewById(R.id.tv_travel_final_dest_airport);
        secondAirportText = (TextView) findViewById(R.id.tv_travel_final_second_airport);
        secondAirlineLogo = (ImageView) findViewById(R.id.iv_travel_final_second_airlogo);
        secondFlightText = (TextView) findViewById(R.id.tv_travel_final_second_airline);
        secondOriginText = (TextView) findViewById(R.id.tv_travel_final_second_origin);
        secondStaDateText = (TextView) findViewById(R.id.tv_travel_final_second_seg_date);
        secondTimeText = (TextView) findViewById(R.id.tv_travel_final_second_seg_time);
        secondDestText = (TextView) findViewById(R.id.tv_travel_final_second_dest);
        secondEndDateText = (TextView) findViewById(R.id.tv_travel_final_second_dest_date);
        secondArrTimeText = (TextView) findViewById(R.id.tv_travel_final_second_arr_time);
        firstTransferIcon = (ImageView) findViewById(R.id.iv_travel_final_segment_icontwo);
        firstArrDateText = (TextView) findViewById(R.id.tv_travel_final_arr_date);
        secondTransferIcon = (ImageView) findViewById(R.id.iv_travel_final_segment_icontwo_two);
        headerText = (TextView) findViewById(R.id.tv_travel_final_info_header_right);
        headerLayout = (LinearLayout) findViewById(R.id.ll_travel_final_info_header_right);
        secondDateText = (TextView) findViewById(R.id.tv_travel_final_second_date);
        confirmLayout = (RelativeLayout) findViewById(R.id.rl_confirm);
        tripDetailLayout = (RelativeLayout) findViewById(R.id.rl_plan); // 行程详情布局
        featureLayoutOne = (RelativeLayout) findViewById(R.id.rl_travel_final_city_plan_one);
        taxText = (TextView) findViewById(R.id.tv_travel_final_normal_tax);
        cityPlanOneText = (TextView) findViewById(R.id.tv_city_plan_one);
        cityPlanOneIcon = (ImageView) findViewById(R.id.iv_city_plan_one_icon);
        planLayoutOne = (LinearLayout) findViewById(R.id.ll_travel_final_city_plan_one);
        secondDateHeader = (TextView) findViewById(R.id.tv_travel_final_second_date_header);
        planLayoutTwo = (LinearLayout) findViewById(R.id.ll_travel_final_city_plan_two);
        secondAirportHeader = (TextView) findViewById(R.id.tv_travel_final_second_airport_header);
        featureLayoutTwo = (RelativeLayout) findViewById(R.id.rl_travel_final_city_plan_two);
        cityPlanTwoText = (TextView) findViewById(R.id.tv_city_plan_two);
        cityPlanTwoIcon = (ImageView) findViewById(R.id.iv_city_plan_two_icon);

        // Built once, after emptyContainer is found, because showLoading, showError and
        // showErrorWithBack all work through it.
        emptyView = new EmptyViewLayout(activity, emptyContainer);

        // 绑定列表监听事件
        routeLayoutOne.setOnClickListener(travelClickListener);
        // The whole route area and both segment rows open the same editor through
        // travelClickListener.
        segmentLayoutOne.setOnClickListener(travelClickListener);
        segmentLayoutTwo.setOnClickListener(travelClickListener);
    }

    /**
    * @方法名称 notifyReceiver
    * @功能描述 接受通知id广播
    */
    BroadcastReceiver notifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Checks the action again even though the filter only admits this one, so any other
            // intent is ignored.
            if ("com.dorlevo.doduotrip.NOTIFYID".equals(action)){
                String notifyId = intent.getStringExtra("notifyId");
                // A broadcast that arrives before the first successful bind is dropped, not kept
                // for later.
                if (currentBean == null || currentBean.getContent() == null) {
                    return;
                }
                // currentBean is the same object as detailBean after a load, so the new notifyId
                // also goes out in the "data" extra when travelClickListener opens the editor.
                currentBean.getContent().setNotifyId(notifyId);
            }
        }
    };
}
