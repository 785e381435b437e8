/*
 * Shows the round-trip routes handed over in the launching Intent, lets the user narrow them
 * through filters in a right-hand drawer, and opens a route's detail screen when it is tapped. The
 * base class calls initViews, which binds the views and then runs initData, bindListeners and
 * showFirstTimeTip in that order. The filter controls' listeners only store bounds and a type in
 * fields; nothing is filtered until applyFilter rebuilds filteredRoutes from allRoutes using those
 * fields. A price-alert toggle adds or deletes a server-side notification, keeps the returned id
 * in detailData and broadcasts it. onResume looks up an existing alert once a user who was logged
 * out when the screen opened has logged in.
 */
package com.dorlevo.doduotrip.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.adapter.OtherTravelAdapter;
import com.dorlevo.doduotrip.base.BaseActivity;
import com.dorlevo.doduotrip.bean.CollectionInfoBean;
import com.dorlevo.doduotrip.bean.CommonItemBean;
import com.dorlevo.doduotrip.bean.LookDetailBean;
import com.dorlevo.doduotrip.bean.SerializableMap;
import com.dorlevo.doduotrip.http.GsonErrorListener;
import com.dorlevo.doduotrip.http.GsonRequest;
import com.dorlevo.doduotrip.utils.NetUtil;
import com.dorlevo.doduotrip.utils.PositionAdaptive;
import com.dorlevo.doduotrip.utils.SharedPreferencesUtil;
import com.dorlevo.doduotrip.utils.SingleRequestQueue;
import com.dorlevo.doduotrip.utils.SystemController;
import com.dorlevo.doduotrip.utils.UserNameUtils;
import com.dorlevo.doduotrip.view.CustomListViewTwo;
import com.dorlevo.doduotrip.view.EmptyViewLayout;
import com.dorlevo.doduotrip.view.RangeSeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OtherTravelActivity extends BaseActivity {
   private RelativeLayout backLayout;
   private RelativeLayout notifyLayout;
   private RelativeLayout emptyLayout;
    private ImageView notifyIcon;
    private TextView dateText;
    private RelativeLayout headerLayout;
    private CustomListViewTwo routeList;
    private ImageView filterIcon;
    private RelativeLayout footerLayout;
    private RelativeLayout filterLayout;
    private TextView closeFilterButton;
    private ImageView resetButton;
    private TextView hintText;
    private RangeSeekBar priceSeekBar;
    private TextView priceLabel;
    private TextView allTypeTab;
    private TextView directTab;
    private TextView transferTab;
    private TextView durationLabel;
    private RangeSeekBar durationSeekBar;
    private TextView durationValueLabel;
    private TextView departTab;
    private TextView returnTab;
    private LinearLayout filterContainer;
    private RangeSeekBar timeSeekBar;
    private ImageView applyFilterButton;
    private RelativeLayout bottomLayout;
    private DrawerLayout drawerLayout;
    private TextView originText;
    private ImageView arrowIcon;
    private TextView destinationText;
    /**
     * Route type filter read by applyFilter's switch: 0 keeps every route, 1 keeps only routes
     * whose isIsAllDirect is true, 2 keeps only routes where it is false.
     */
    private int filterType = 0;
    private int rangeTab = 0;//行程时间tab状态 0出发时间 1返程时间
    private LookDetailBean.ContentBean.RoutesBean selectedRoute;//选择的数据
    private int selectedIndex;//选择的数据下标
    private List<LookDetailBean.ContentBean.RoutesBean.SegmentsBean.FlightsBean> flights;
    private LookDetailBean detailData;
    private OtherTravelAdapter adapter;
    /**
     * initData replaces this with the bean's own route list, so it is the same list object that
     * detailData holds. Filtering only reads it and never changes it.
     */
    private List<LookDetailBean.ContentBean.RoutesBean> allRoutes = new ArrayList<LookDetailBean.ContentBean.RoutesBean>();
    /**
     * This is the list the adapter was built with, so applyFilter clears and refills it in place.
     * Assigning a new list here would leave the adapter showing stale data.
     */
    private List<LookDetailBean.ContentBean.RoutesBean> filteredRoutes = new ArrayList<LookDetailBean.ContentBean.RoutesBean>();
    private EmptyViewLayout emptyView;
    /**
     * Times are minutes since midnight, matching parseTimeToMinutes. 24 * 60 - 1 = 1439 is the
     * last minute of the day, so the default window 0..1439 lets every route through.
     */
    private long departMaxTime = 24 * 60 - 1;//出发时间最大值
    private long departMinTime = 0;//出发时间最小值
    private long returnMaxTime = 24 * 60 - 1;//返程时间最大值
    private long returnMinTime = 0;//返程时间最小值
    /**
     * Overwritten in initData with the bean's total time. Seek bar changes and resetFilters then
     * keep it current.
     */
    private long maxDuration = 999;//最大行程时间
    /**
     * Overwritten in initData and resetFilters with the bean's max and min prices, so the defaults
     * here are replaced before any filtering runs.
     */
    private long maxPrice = 11110;//最高价格
    private long minPrice = 0;//最低价格
    private String sign;
    /**
     * Login state captured in initData. onResume uses its change from false to true to trigger
     * checkNotify exactly once.
     */
    private boolean loggedIn;
    private SerializableMap mapData;
    /**
     * Filled in initData from the selected route and shown together in dateText as
     * "depart-return".
     */
    private String departDate = "";
    private String returnDate = "";

    /**
     * Paints all three type tabs as unselected. Every caller paints its own tab as selected
     * afterwards, so exactly one tab ends up highlighted.
     */
    public void resetTypeTabs() {
        allTypeTab.setBackgroundResource(R.drawable.filter_tab_left);
        allTypeTab.setTextColor(Color.parseColor("#999999"));
        directTab.setBackgroundResource(R.color.unselected_gray);
        directTab.setTextColor(Color.parseColor("#999999"));
        transferTab.setBackgroundResource(R.drawable.filter_tab_right);
        transferTab.setTextColor(Color.parseColor("#999999"));
    }

    /**
     * Closes any open drawer. This layout has only the right-hand filter drawer.
     */
    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    /**
     * The drawer is locked closed in initViews, which blocks swiping but still lets the app open
     * it programmatically, as done here. This is therefore the only way it opens.
     */
    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.RIGHT);
    }

    /**
     * Same pattern as resetTypeTabs, for the depart and return tabs that share timeSeekBar.
     */
    public void resetRangeTabs() {
        departTab.setBackgroundResource(R.drawable.filter_tab_left);
        departTab.setTextColor(Color.parseColor("#999999"));
        returnTab.setBackgroundResource(R.drawable.filter_tab_right);
        returnTab.setTextColor(Color.parseColor("#999999"));
    }


    @Override
    public void onBackPressed() {
        // The filter drawer lives at the right edge; back closes it before
        // leaving the screen.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            closeDrawer();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate because the base class calls
        // initViews from there, which needs the views to exist.
        setContentView(R.layout.activity_other_travel);
        super.onCreate(savedInstanceState);
    }

    /**
     * The views must all be found before initData runs, because it fills the list and the header
     * texts. initData must also run before bindListeners, which reads detailData to set the seek
     * bar ranges.
     */
    @Override
    protected void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.go_back_button);
        notifyLayout = (RelativeLayout) findViewById(R.id.notify_layout);
        emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
        notifyIcon = (ImageView) findViewById(R.id.notify_icon);
        dateText = (TextView) findViewById(R.id.date_text);
        headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
        routeList = (CustomListViewTwo) findViewById(R.id.route_list);
        filterIcon = (ImageView) findViewById(R.id.filter_icon);
        footerLayout = (RelativeLayout) findViewById(R.id.footer_layout);
        filterLayout = (RelativeLayout) findViewById(R.id.filter_layout);
        closeFilterButton = (TextView) findViewById(R.id.close_filter_button);
        resetButton = (ImageView) findViewById(R.id.go_back_reset_button);
        hintText = (TextView) findViewById(R.id.hint_text);
        priceSeekBar = (RangeSeekBar) findViewById(R.id.price_seek_bar);
        priceLabel = (TextView) findViewById(R.id.price_label);
        allTypeTab = (TextView) findViewById(R.id.all_type_tab);
        directTab = (TextView) findViewById(R.id.direct_tab);
        transferTab = (TextView) findViewById(R.id.transfer_tab);
        durationLabel = (TextView) findViewById(R.id.duration_label);
        durationSeekBar = (RangeSeekBar) findViewById(R.id.duration_seek_bar);
        durationValueLabel = (TextView) findViewById(R.id.duration_value_label);
        departTab = (TextView) findViewById(R.id.left_tab);
        returnTab = (TextView) findViewById(R.id.right_tab);
        filterContainer = (LinearLayout) findViewById(R.id.filter_container);
        timeSeekBar = (RangeSeekBar) findViewById(R.id.seek_bar);
        applyFilterButton = (ImageView) findViewById(R.id.submit_button);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        drawerLayout = (DrawerLayout) findViewById(R.id.other_travel_drawerlayout);
        originText = (TextView) findViewById(R.id.origin_text);
        arrowIcon = (ImageView) findViewById(R.id.arrow_icon);
        destinationText = (TextView) findViewById(R.id.destination_text);
        // Locking the drawer closed stops the user from swiping it open; filterIcon's click is the
        // way in and closeFilterButton, back or applyFilter the way out.
        drawerLayout.setFocusableInTouchMode(false);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Wraps emptyLayout so applyFilter can switch between the empty message and the route
        // list.
        emptyView = new EmptyViewLayout(activity, emptyLayout);
        initData();
        bindListeners();
        showFirstTimeTip();
    }

    /**
     * Turns an "HH:mm" string into minutes since midnight, e.g. "08:30" gives 8 * 60 + 30 = 510. A
     * string without ':' makes parts[1] throw ArrayIndexOutOfBoundsException, and non-digit parts
     * throw NumberFormatException.
     */
    private long parseTimeToMinutes(String time) {
        String[] parts = time.split(":");//分割时分
        return (Long.parseLong(parts[0]) * 60) + Long.parseLong(parts[1]);//得到具体分钟数
    }


    /**
     * Sets the text and icon before showEmpty so the empty state appears already filled.
     * applyFilter switches back with showContent when a later filter matches routes.
     */
    private void showEmptyMessage(String message) {
        emptyView.setEmptyText(message);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_empty_result);
        emptyView.setEmptyDrawable(drawable);
        emptyView.showEmpty();
    }

    /**
     * Deletes the alert identified by uuid for the current user, with terminal "2". Result 1 turns
     * the icon off and clears notifyId, so the next tap on notifyLayout goes to addNotify, then
     * broadcasts an empty id. Result 0 shows the server's message. Any other result, and any
     * request error, only hides the loading indicator.
     */
    private void cancelNotify(String uuid) {
        if (NetUtil.isNetworkAvailable(activity)) {
            showLoading();
            Map<String, String> params = new HashMap<String, String>();
            params.put("param.userId", UserNameUtils.getInstance(activity).getUserId());
            params.put("param.terminal", "2");
            params.put("param.uuid", uuid);
            SingleRequestQueue.getRequestQueue(activity).add(new GsonRequest("http://203.0.113.10/trip/app/delete_LowNotify.action", params, CommonItemBean.class, new Response.Listener<CommonItemBean>() {
                @Override
                public void onResponse(CommonItemBean response) {
                    hideLoading();
                    if (response.getResult() == 0) {
                        SystemController.showToast(activity, response.getMsg());
                    } else if (response.getResult() == 1) {
                        notifyIcon.setBackgroundResource(R.drawable.ic_price_alert_off);
                        detailData.getContent().setNotifyId("");
                        Intent notifyIntent = new Intent("com.dorlevo.doduotrip.NOTIFYID");
                        notifyIntent.putExtra("notifyId", "");
                        sendBroadcast(notifyIntent);
                    }
                }
            }, new GsonErrorListener(activity) {
                @Override
                public void onGsonError(VolleyError e) {
                    hideLoading();
                }
            }));
        } else {
            hideLoading();
            SystemController.showToast(activity, "网络连接出错啦！");
        }
    }

    /**
     * Reads the extras "data" (route bean), "map", "select" (index, default 0) and "sign". The
     * selected route must have at least two segments, each with flights, and notifyId must not be
     * null, or the calls below throw.
     */
    private void initData() {
        loggedIn = UserNameUtils.getInstance(activity).isLoggedIn();
        detailData = (LookDetailBean) getIntent().getSerializableExtra("data");
        mapData = (SerializableMap) getIntent().getSerializableExtra("map");
        maxPrice = detailData.getContent().getMaxPrice();
        minPrice = detailData.getContent().getMinPrice();
        maxDuration = detailData.getContent().getTotalTime();
        flights = detailData.getContent().getRoutes().get(0).getSegments().get(0).getFlights(); //航班列表
        selectedIndex = getIntent().getIntExtra("select", 0);
        sign = getIntent().getStringExtra("sign");
        selectedRoute = detailData.getContent().getRoutes().get(selectedIndex);//当前选中航班
        departDate = selectedRoute.getSegments().get(0).getFlights().get(0).getStaDate();
        // The return date is the end date of the last flight of the second segment, so a return
        // leg with a transfer still shows its final arrival date.
        returnDate = selectedRoute.getSegments().get(1).getFlights().get(selectedRoute.getSegments().get(1).getFlights().size() - 1).getEndDate();
        allRoutes = detailData.getContent().getRoutes();
        // The list starts unfiltered and shows every route.
        filteredRoutes.addAll(allRoutes);
        adapter = new OtherTravelAdapter(activity, filteredRoutes, sign);
        routeList.setAdapter(adapter);
        originText.setText(detailData.getContent().getRoutesAttr().get(0).getOname());
        destinationText.setText(detailData.getContent().getRoutesAttr().get(0).getDname());
        dateText.setText(departDate + "-" + returnDate);
        // An empty notifyId means no alert is set, and the icon shows the off state.
        // notifyLayout's click handler uses the same test to choose between adding and cancelling.
        if (detailData.getContent().getNotifyId().equals("")) {
            notifyIcon.setBackgroundResource(R.drawable.ic_price_alert_off);
        } else {
            notifyIcon.setBackgroundResource(R.drawable.ic_price_alert_on);
        }
    }
    /**
     * Kept as a field so onDestroy can dismiss the dialog if it is still showing.
     */
    private Dialog firstTipDialog;

    /**
     * 首次进入时，显示提示框
     */
    private void showFirstTimeTip() {
        // The flag defaults to true when absent and is written as false right after the dialog is
        // shown, so the tip appears only on the first visit while those preferences are kept. The
        // cast works because the default passed in is a Boolean.
        boolean isFirst = (Boolean) SharedPreferencesUtil.get(activity, "first_pref", "isAirDetailFirstIn",
                true);
        if (isFirst) {
            firstTipDialog = new Dialog(this, R.style.first_tip_dialog_style);
            firstTipDialog.setContentView(R.layout.dialog_first_tip);
            Window mWindow = firstTipDialog.getWindow();
            // Gravity.FILL stretches the dialog window over the whole screen.
            mWindow.setGravity(Gravity.FILL);
            RelativeLayout know = (RelativeLayout) firstTipDialog
                    .findViewById(R.id.know_layout);
            know.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    firstTipDialog.dismiss();
                }
            });
            firstTipDialog.show();
            SharedPreferencesUtil.put(activity, "first_pref",
                    "isAirDetailFirstIn", false);
        }

    }

    /**
     * Tab and seek bar listeners only record state here. The route list changes only when
     * applyFilterButton calls applyFilter, and resetButton restores the default state without
     * refiltering.
     */
    private void bindListeners() {
        closeFilterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
            }
        });
        filterIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openDrawer();
            }
        });

        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        allTypeTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTypeTabs();
                allTypeTab.setBackgroundResource(R.drawable.filter_tab_left_selected);
                allTypeTab.setTextColor(Color.parseColor("#ffffff"));

                filterType = 0;
            }

        });

        directTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTypeTabs();
                directTab.setBackgroundResource(R.color.accent_blue);
                directTab.setTextColor(Color.parseColor("#ffffff"));

                filterType = 1;

            }
        });

        transferTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTypeTabs();
                transferTab.setBackgroundResource(R.drawable.filter_tab_right_selected);
                transferTab.setTextColor(Color.parseColor("#ffffff"));
                filterType = 2;

            }
        });

        // One seek bar serves both time windows. Switching tabs loads that window's saved bounds
        // onto the bar, and rangeTab then decides which pair the bar's listener writes to.
        departTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                resetRangeTabs();
                timeSeekBar.setSelectedMaxValue(departMaxTime);
                timeSeekBar.setSelectedMinValue(departMinTime);
                departTab.setBackgroundResource(R.drawable.filter_tab_left_selected);
                departTab.setTextColor(Color.parseColor("#ffffff"));
                rangeTab = 0;
            }
        });

        returnTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                resetRangeTabs();
                timeSeekBar.setSelectedMaxValue(returnMaxTime);
                timeSeekBar.setSelectedMinValue(returnMinTime);
                returnTab.setBackgroundResource(R.drawable.filter_tab_right_selected);
                returnTab.setTextColor(Color.parseColor("#ffffff"));
                rangeTab = 1;
            }
        });

        // Writes the moved bounds into the depart or return pair, depending on which tab is
        // active.
        timeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Number minValue, Number maxValue) {
                if (rangeTab == 0) {
                    departMaxTime = maxValue.longValue();
                    departMinTime = minValue.longValue();
                } else {
                    returnMaxTime = maxValue.longValue();
                    returnMinTime = minValue.longValue();
                }
            }
        });

        // The bar ranges come from the bean: 0 to the total time for duration, and the bean's min
        // to max for price. These match the field values initData set.
        durationSeekBar.setRangeValues(0, detailData.getContent().getTotalTime());
        priceSeekBar.setRangeValues(detailData.getContent().getMinPrice(),
                detailData.getContent().getMaxPrice());

        applyFilterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                applyFilter();
            }
        });

        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                resetFilters();
            }
        });

        priceSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Number minValue, Number maxValue) {
                maxPrice = maxValue.longValue();
                minPrice = minValue.longValue();
            }
        });
        // Only the upper bound is kept, so applyFilter never rejects a route for being too short.
        durationSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Number minValue, Number maxValue) {
                maxDuration = maxValue.longValue();
            }
        });

        // Opens the detail screen with the tapped route, the first route attribute entry, the map
        // extra, and the "tripId" passed on unchanged from this screen's own Intent.
        routeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is offset by one because the list carries a header row at position 0;
                // without the subtraction the wrong route opens and the last row goes out of
                // bounds.
                LookDetailBean.ContentBean.RoutesBean bean = filteredRoutes.get(position - 1);
                Intent intent = new Intent(activity, MyTripPlaneDetailActivity.class);
                intent.putExtra("data", bean);
                intent.putExtra("arrData", detailData.getContent().getRoutesAttr().get(0));
                intent.putExtra("map", mapData);
                intent.putExtra("tripId", getIntent().getStringExtra("tripId"));
                startActivity(intent);
                PositionAdaptive.applyPushTransition(activity, true);
            }
        });

        // Toggles the price alert based on whether an id is stored. addNotify and cancelNotify
        // update notifyId on success, so the next tap takes the other branch.
        notifyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detailData.getContent().getNotifyId().equals("")) {
                    addNotify();
                } else {
                    cancelNotify(detailData.getContent().getNotifyId());
                }
            }
        });
    }

    /**
     * Clears filteredRoutes and re-adds, in the original order, each route from allRoutes that
     * meets every bound. All bounds are inclusive. For example, with a depart window of 360..720 a
     * route leaving "07:15" (435) passes and one leaving "05:50" (350) is dropped.
     */
    private void applyFilter() {
        filteredRoutes.clear();
        for (int j = 0; j < allRoutes.size(); j++) {
            long price = allRoutes.get(j).getTotalPrice();//总价格
            long timeAllSpan = allRoutes.get(j).getTimeAllSpan();//航班总花费时间
            // departTime comes from the outbound leg (the first segment) and returnTime from the
            // return leg (the second segment), as the filter tabs name them.
            List<LookDetailBean.ContentBean.RoutesBean.SegmentsBean.FlightsBean> sg = allRoutes.get(j).getSegments().get(0).getFlights();//一个segment下可以拥有多个flight：有可能有中转的航班出现
            List<LookDetailBean.ContentBean.RoutesBean.SegmentsBean.FlightsBean> back = allRoutes.get(j).getSegments().get(1).getFlights();//返程的航班
            long departTime = 0;//出发时间 分钟数
            long returnTime = 0;//到达时间
            // With or without a transfer, the window samples the first flight's departure and the
            // arrival of the return leg's last flight.
            if (sg.size() > 1) {
                //带中转航班取样时间
                departTime = parseTimeToMinutes(sg.get(0).getTime());//第一个航班出发时间 转换为分钟数
                returnTime = parseTimeToMinutes(back.get(back.size() - 1).getArrTime());//返程最后一个航班到达时间 转换为分钟数
            } else {
                //不带中转航班取样时间
                departTime = parseTimeToMinutes(sg.get(0).getTime());
                returnTime = parseTimeToMinutes(back.get(back.size() - 1).getArrTime());
            }
            // Used only by cases 1 and 2. filterType takes only the values 0, 1 and 2, so one of
            // the three cases always runs.
            boolean direct = allRoutes.get(j).isIsAllDirect();//是否全直达

            switch (filterType) {
                case 0: {
                    if (minPrice <= price
                            && price <= maxPrice
                            && timeAllSpan <= maxDuration
                            && departTime >= departMinTime
                            && departTime <= departMaxTime
                            && returnTime >= returnMinTime
                            && returnTime <= returnMaxTime) {
                        filteredRoutes.add(allRoutes.get(j));
                    }
                    break;
                }
                case 1: {
                    if (direct
                            && minPrice <= price
                            && price <= maxPrice
                            && timeAllSpan <= maxDuration
                            && departTime >= departMinTime
                            && departTime <= departMaxTime
                            && returnTime >= returnMinTime
                            && returnTime <= returnMaxTime) {
                        filteredRoutes.add(allRoutes.get(j));
                    }
                    break;
                }
                case 2: {
                    if (!direct
                            && minPrice <= price
                            && price <= maxPrice
                            && timeAllSpan <= maxDuration
                            && departTime >= departMinTime
                            && departTime <= departMaxTime
                            && returnTime >= returnMinTime
                            && returnTime <= returnMaxTime) {
                        filteredRoutes.add(allRoutes.get(j));
                    }
                    break;
                }
            }
        }

        // The adapter's list was changed in place, so the adapter only needs to be told to redraw.
        adapter.notifyDataSetChanged();

        // No match shows the empty message. Otherwise emptyView switches back to content, which
        // undoes an empty state left by an earlier filter.
        if (filteredRoutes.size() == 0) {
            showEmptyMessage("没有找到匹配的航班");
        } else {
            if (emptyView != null) {
                emptyView.showContent();
            }
        }

        // Scrolls back to the top so the new result starts at its first row, then closes the
        // drawer.
        routeList.setSelection(0);
        closeDrawer();
    }

    /**
     * Restores the "all" type tab, the depart time tab, the three bars and the field bounds to the
     * values initData produced. The route list is not refiltered, so it keeps the last result
     * until the filter is applied again.
     */
    private void resetFilters() {
        resetRangeTabs();
        resetTypeTabs();
        departTab.setBackgroundResource(R.drawable.filter_tab_left_selected);
        departTab.setTextColor(Color.parseColor("#ffffff"));
        rangeTab = 0;
        allTypeTab.setBackgroundResource(R.drawable.filter_tab_left_selected);
        allTypeTab.setTextColor(Color.parseColor("#ffffff"));
        filterType = 0;
        // The bars are reset together with the fields so that what the bars show matches the
        // bounds applyFilter will use.
        timeSeekBar.reset();
        priceSeekBar.reset();
        durationSeekBar.reset();
        departMaxTime = 24 * 60 - 1;
        departMinTime = 0;
        returnMaxTime = 24 * 60 - 1;
        returnMinTime = 0;
        maxPrice = detailData.getContent().getMaxPrice();
        minPrice = detailData.getContent().getMinPrice();
        maxDuration = detailData.getContent().getTotalTime();

    }

    /**
     * 添加降价通知
     */
    private void addNotify() {
        // Creates an alert for the route's origin and destination from the first route attribute
        // entry. The dates come from the first flight of each segment of selectedRoute, and the
        // price from the first route in the list. Result 1 stores the returned id, switches the
        // icon on and broadcasts the id; result 0 shows the server's message.
        if (NetUtil.isNetworkAvailable(activity)) {
            showLoading();
            Map<String, String> params = new HashMap<String, String>();
            params.put("param.userId", UserNameUtils.getInstance(activity).getUserId());
            params.put("param.terminal", "2");
            params.put("param.ori", detailData.getContent().getRoutesAttr().get(0).getOrigin());
            params.put("param.dest", detailData.getContent().getRoutesAttr().get(0).getDestination());
            params.put("param.depDate", selectedRoute.getSegments().get(0).getFlights().get(0).getDate());
            params.put("param.returnDate", selectedRoute.getSegments().get(1).getFlights().get(0).getDate());
            params.put("param.airlinePrice", String.valueOf(detailData.getContent().getRoutes().get(0).getTotalPrice()));

            SingleRequestQueue.getRequestQueue(activity).add(new GsonRequest("http://203.0.113.10/trip/app/add_LowNotify.action", params, CollectionInfoBean.class, new Response.Listener<CollectionInfoBean>() {
                @Override
                public void onResponse(CollectionInfoBean response) {
                    hideLoading();

                    if (response.getResult() == 0) {
                        SystemController.showToast(activity, response.getMsg());
                    } else if (response.getResult() == 1) {
                        notifyIcon.setBackgroundResource(R.drawable.ic_price_alert_on);
                        detailData.getContent().setNotifyId(response.getContent().getId());
                        Intent notifyIntent = new Intent("com.dorlevo.doduotrip.NOTIFYID");
                        notifyIntent.putExtra("notifyId", response.getContent().getId());
                        sendBroadcast(notifyIntent);
                    }
                }
            }, new GsonErrorListener(activity) {
                @Override
                public void onGsonError(VolleyError e) {
                    hideLoading();
                }
            }));
        } else {
            hideLoading();
            SystemController.showToast(activity, "网络连接出错啦！");
        }
    }

    /**
     * Asks the server whether the user already has an alert for the same origin, destination and
     * dates, without sending a price. A non-empty id in a result 1 response is adopted just as in
     * addNotify. An empty id leaves the current state unchanged.
     */
    private void checkNotify() {
        if (NetUtil.isNetworkAvailable(activity)) {
            showLoading();
            Map<String, String> params = new HashMap<String, String>();
            params.put("param.userId", UserNameUtils.getInstance(activity).getUserId());
            params.put("param.terminal", "2");
            params.put("param.ori", detailData.getContent().getRoutesAttr().get(0).getOrigin());
            params.put("param.dest", detailData.getContent().getRoutesAttr().get(0).getDestination());
            params.put("param.depDate", selectedRoute.getSegments().get(0).getFlights().get(0).getDate());
            params.put("param.returnDate", selectedRoute.getSegments().get(1).getFlights().get(0).getDate());
            SingleRequestQueue.getRequestQueue(activity).add(new GsonRequest("http://203.0.113.10/trip/app/check_LowNotify.action", params, CollectionInfoBean.class, new Response.Listener<CollectionInfoBean>() {
                @Override
                public void onResponse(CollectionInfoBean response) {
                    hideLoading();
                    if (response.getResult() == 0) {
                        SystemController.showToast(activity, response.getMsg());
                    } else if (response.getResult() == 1) {
                        // An empty id means no alert exists, so the icon and notifyId are left as
                        // they are.
                        if (!response.getContent().getId().equals("")) {
                            notifyIcon.setBackgroundResource(R.drawable.ic_price_alert_on);
                            detailData.getContent().setNotifyId(response.getContent().getId());
                            Intent notifyIntent = new Intent("com.dorlevo.doduotrip.NOTIFYID");
                            notifyIntent.putExtra("notifyId", response.getContent().getId());
                            sendBroadcast(notifyIntent);
                        }
                    }
                }
            }, new GsonErrorListener(activity) {
                @Override
                public void onGsonError(VolleyError e) {
                    hideLoading();
                }
            }));
        } else {
            hideLoading();
            SystemController.showToast(activity, "网络连接出错啦！");
        }
    }

    /**
     * Dismissing the tip dialog here stops its window from outliving the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (firstTipDialog != null) {
            firstTipDialog.dismiss();
        }
    }

    /**
     * Runs checkNotify only if the user was logged out when this screen last checked and is logged
     * in now, for example after logging in on another screen. Setting loggedIn to true stops later
     * resumes from checking again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!loggedIn) {
            loggedIn = UserNameUtils.getInstance(activity).isLoggedIn();
            if (loggedIn) {
                checkNotify();
            }
        }
    }
}
