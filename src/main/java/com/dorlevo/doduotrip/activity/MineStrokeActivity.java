/*
 * Shows the current user's saved trips in a paged, swipe-to-delete list with a count header, while
 * emptyView covers the list with loading, empty or error states. loadTrips appends each server
 * page to trips, the list the adapter shares, and stops paging once a page returns fewer than
 * pageSize items. deleteTrip removes a row on success and fetches more when few remain. Tapping a
 * trip whose getOverdue() is non-zero copies its route fields into requestParams and opens a
 * detail screen for result; the returned price is written back into that row. Paging restarts from
 * zero on retry and when onResume detects a new login.
 */
package com.dorlevo.doduotrip.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.adapter.MineStrokeAdapter;
import com.dorlevo.doduotrip.base.BaseActivity;
import com.dorlevo.doduotrip.bean.CommonItemBean;
import com.dorlevo.doduotrip.bean.MineTripBean;
import com.dorlevo.doduotrip.bean.SerializableMap;
import com.dorlevo.doduotrip.http.GsonErrorListener;
import com.dorlevo.doduotrip.http.GsonRequest;
import com.dorlevo.doduotrip.utils.NetUtil;
import com.dorlevo.doduotrip.utils.PositionAdaptive;
import com.dorlevo.doduotrip.utils.SingleRequestQueue;
import com.dorlevo.doduotrip.utils.SystemController;
import com.dorlevo.doduotrip.utils.UserNameUtils;
import com.dorlevo.doduotrip.view.CustomListViewTwo;
import com.dorlevo.doduotrip.view.EmptyViewLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineStrokeActivity extends BaseActivity {
    /**
     * Converts dp to pixels with the display density, truncating the fraction; e.g. 90 dp at
     * density 2.0 gives 180 px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                        .getDisplayMetrics());
    }

    /**
     * Last observed login state; onResume reloads the list once when it flips from false to true.
     */
    private boolean isLoggedIn;
    //计数
    private int pageIndex = 0;
    /**
     * Rows asked for per request; a reply with fewer rows than this ends paging.
     */
    private int pageSize = 5;
    /**
     * Server-reported trip count shown in the header; decremented locally on each successful
     * delete.
     */
    private int totalCount = 0;

    //控件
    private CustomListViewTwo tripListView;
    private TextView countText;

    private ImageView addButton;
    private RelativeLayout backLayout, headerLayout;
    private EmptyViewLayout emptyView;

    //其它对象
    private List<MineTripBean.ContentBean.DataBean> trips;
    private LinearLayout headerView;
    /**
     * The adapter is built on trips itself, so changes to that list show up after
     * notifyDataSetChanged.
     */
    private MineStrokeAdapter tripAdapter;

    /**
     * Serializable wrapper given requestParams in onCreate and passed as the "wantgo" extra to the
     * detail screen.
     */
    private SerializableMap wantGoMap;
    private Map<String, String> requestParams;
    /**
     * Request code for the detail screen; onActivityResult accepts only results carrying this
     * code.
     */
    public static int requestCode = 0;

    @Override
    protected void initViews() {
        headerView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.activity_mine_trip_header, null);
        trips = new ArrayList<MineTripBean.ContentBean.DataBean>();
        countText = (TextView) headerView.findViewById(R.id.trip_text);
        backLayout = (RelativeLayout) findViewById(R.id.back_layout);
        addButton = (ImageView) findViewById(R.id.add_button);
        tripListView = (CustomListViewTwo) findViewById(R.id.mine_selftrip);
        headerLayout = (RelativeLayout) findViewById(R.id.title);
        // emptyView switches the list area between the loading, empty, error and content states
        // used below.
        emptyView = new EmptyViewLayout(activity, tripListView);
        bindListeners();

        // The header is added before setAdapter, which ListView requires on older platform
        // versions.
        tripListView.addHeaderView(headerView);
        tripAdapter = new MineStrokeAdapter(activity, trips);
        tripListView.setAdapter(tripAdapter);
        setupSwipeMenu();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && requestCode == MineStrokeActivity.requestCode) {// 规定的编号
            // The detail screen echoes back the "item" row index it was given, with -1 meaning
            // none; price has to be an integer string because Integer.valueOf parses it.
            int position = data.getIntExtra("item", -1);
            String priceString = data.getStringExtra("price");
            if (position != -1 && priceString != null && !priceString.equals("")) {
                trips.get(position).setPrice(Integer.valueOf(priceString));
                tripAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike the title-bar back button, system back also applies the pop transition after
        // finishing.
        finish();
        PositionAdaptive.applyPopTransition(activity, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_trip);
        super.onCreate(savedInstanceState);
        // Recording the state here lets onResume detect a login made on another screen.
        isLoggedIn = UserNameUtils.getInstance(activity).isLoggedIn();
        loadTrips();
        // wantGoMap is given requestParams once; the item click handler later writes into
        // requestParams and sends wantGoMap.
        wantGoMap = new SerializableMap();
        requestParams = new HashMap<String, String>();
        wantGoMap.setMap(requestParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a change from logged out to logged in triggers a reload, which clears the rows and
        // re-enables load-more before fetching from offset zero.
        if (!isLoggedIn) {
            isLoggedIn = UserNameUtils.getInstance(activity).isLoggedIn();
            if (isLoggedIn) {
                pageIndex = 0;
                trips.clear();
                tripListView.setCanLoadMore(true);
                loadTrips();
            }
        }
    }

    private void bindListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineStrokeActivity.this.finish();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, TravelWorldActivity.class);
                startActivity(intent);
                PositionAdaptive.applyPushTransition(activity, true);
            }
        });

        tripListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // List positions 0 and 1 are not trip rows; later positions are shifted down by
                // two, e.g. position 2 opens trips[0].
                if (position > 1) {
                    position = position - 2;
                    MineTripBean.ContentBean.DataBean each = trips.get(position);

                    // Only trips whose getOverdue() value is non-zero open the detail screen; taps
                    // on the others do nothing.
                    if (each.getOverdue() != 0) {

                        String trip_type = each.getType();
                        String trip_route_code = each.getRouteCode();
                        String trip_begin_date = each.getDates();
                        String trip_agency_code = each.getAgencyCode();
                        String trip_id = each.getRouteUuid();
                        // requestParams is reused across taps; each tap overwrites the same keys,
                        // so it holds the last tapped trip.
                        requestParams.put("param.terminal", "2");
                        // Types "RT" and "whole" are both sent as "whole"; any other type passes
                        // through unchanged.
                        if ("RT".equals(trip_type) || "whole".equals(trip_type)) {
                            requestParams.put("param.routeType", "whole");
                        } else {
                            requestParams.put("param.routeType", trip_type);
                        }
                        requestParams.put("param.routeCode", trip_route_code);
                        requestParams.put("param.dates", trip_begin_date);
                        requestParams.put("param.agencyCode", trip_agency_code);
                        requestParams.put("param.routeUuid", trip_id);
                        Intent intent = new Intent(activity,
                                FinalMineStrokeActivity.class);
                        intent.putExtra("wantgo", wantGoMap);
                        // The row index travels as "item" so the result can update that row's
                        // price.
                        intent.putExtra("item", position);
                        startActivityForResult(intent,
                                MineStrokeActivity.requestCode);
                        PositionAdaptive.applyPushTransition(activity, true);
                    }
                }
            }
        });
    }

    private void setupSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(R.color.swipe_delete_bg);
                deleteItem.setWidth(dpToPx(90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleColor(Color.WHITE);
                // Title size is the pixel value of 5 dp, e.g. 10 at density 2.0.
                deleteItem.setTitleSize(dpToPx(5));
                menu.addMenuItem(deleteItem);
            }
        };

        tripListView.setMenuCreator(creator);
        tripListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu,
                                           int index) {
                // Index 0 is the only menu item (delete); the swipe position is used directly as
                // an index into trips.
                switch (index) {
                    case 0:
                        String id = trips.get(position).getId();
                        deleteTrip(id, position);
                        break;
                }
                return false;
            }
        });
        tripListView.setOnLoadListener(new CustomListViewTwo.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Load-more only bumps pageIndex; the offset actually sent is trips.size().
                pageIndex = pageIndex + 1;
                loadTrips();
            }
        });
    }

    /**
     * Without a network connection only a toast appears and nothing is sent.
     */
    private void deleteTrip(final String id, final int position) {
        if (NetUtil.isNetworkAvailable(activity)) {
            Map<String, String> params = new HashMap<String, String>();
            showLoading();
            params.put("param.userId", UserNameUtils.getInstance(activity)
                    .getUserName());
            params.put("param.terminal", "2");
            params.put("param.id", id);

            final String STROKE_DELETE_URL = "http://203.0.113.10/travel/app/delete_Trips.action";
            SingleRequestQueue
                    .getRequestQueue(activity)
                    .add(new GsonRequest(STROKE_DELETE_URL,
                            params, CommonItemBean.class,
                            new Response.Listener<CommonItemBean>() {
                                @Override
                                public void onResponse(CommonItemBean response) {
                                    hideLoading();
                                    // Result 1 means deleted; any other result leaves the list
                                    // unchanged and shows the server message.
                                    if (response.getResult() == 1) {
                                        trips.remove(position);
                                        totalCount--;
                                        countText.setText("共" + totalCount
                                                + "个行程");
                                        tripAdapter.notifyDataSetChanged();
                                        // With three or fewer rows left and more available, the
                                        // next batch is fetched to refill the list; its offset is
                                        // the already reduced trips.size().
                                        if (tripListView.isCanLoadMore() && trips.size() <= 3) {
                                            pageIndex++;
                                            loadTrips();
                                        } else {
                                            // The empty message appears only when no rows remain
                                            // and no further page exists.
                                            if (!tripListView.isCanLoadMore()
                                                    && trips.size() == 0) {
                                                showEmptyTips("目前没有行程记录");
                                            }
                                        }
                                    } else {
                                        SystemController.showToast(
                                                activity,
                                                response.getMsg());
                                    }

                                }
                            }, new GsonErrorListener(activity) {
                        @Override
                        public void onGsonError(VolleyError error) {
                            // A failed delete only hides the loading indicator; the row stays.
                            hideLoading();
                        }
                    }));
        } else {
            SystemController.showToast(activity, "网络异常，请检查网络");
        }
    }

    /**
     * Requests the next batch for the current user and appends it to trips.
     */
    private void loadTrips() {
        if (NetUtil.isNetworkAvailable(activity)) {
            Map<String, String> params = new HashMap<String, String>();
            if (pageIndex == 0) {
                // The full loading state covers only the first page; later pages put up no
                // overlay.
                showLoadingTips(null);
            }
            params.put("param.userId", UserNameUtils.getInstance(activity)
                    .getUserName());
            params.put("param.terminal", "2");
            params.put("param.pageSize", pageSize + "");
            // The pageIndex parameter receives the number of rows already held, not the pageIndex
            // field; e.g. after two full pages it is 10.
            params.put("param.pageIndex", trips.size() + "");

            final String STROKE_LIST_URL = "http://203.0.113.10/travel/app/index_Trips.action";
            SingleRequestQueue
                    .getRequestQueue(activity)
                    .add(new GsonRequest(STROKE_LIST_URL,
                            params, MineTripBean.class,
                            new Response.Listener<MineTripBean>() {
                                @Override
                                public void onResponse(MineTripBean response) {
                                    // Result 0 shows the retry error with the server's message.
                                    if (response.getResult() == 0) {// 异常
                                        showRetryError(response.getMsg());
                                    } else {

                                        List<MineTripBean.ContentBean.DataBean> datas = response
                                                .getContent().getData();
                                        if (datas != null) {
                                            trips.addAll(datas);
                                            tripAdapter.notifyDataSetChanged();
                                            // totalCount is replaced by the server count on every
                                            // page, overwriting earlier local decrements.
                                            totalCount = response
                                                    .getContent().getCount();
                                            countText
                                                    .setText("共"
                                                            + response
                                                            .getContent()
                                                            .getCount()
                                                            + "个行程");
                                        }

                                        // A short page or no data ends paging; e.g. 3 rows with
                                        // pageSize 5 disables load-more.
                                        if ((datas == null)
                                                || (datas.size() < pageSize)) {
                                            tripListView
                                                    .setCanLoadMore(false);
                                            tripListView
                                                    .setLoadOverText("没有更多数据！");
                                        }

                                        // Both list completion calls run after every successful
                                        // reply, including the last page.
                                        tripListView.loadComplete();
                                        tripListView.refreshComplete();

                                        // && binds tighter than ||: content stays if this page had
                                        // rows or it is a later page, so only an empty first page
                                        // shows the empty tips and an empty later page keeps the
                                        // rows already shown.
                                        if (datas != null && datas.size() != 0
                                                || pageIndex != 0) {
                                            if (emptyView != null) {
                                                // Content is switched in only for the first page,
                                                // the one that put up the loading state.
                                                if (pageIndex == 0) {
                                                    emptyView.showContent();
                                                }
                                            }

                                        } else {
                                            showEmptyTips("目前没有行程记录");
                                        }
                                    }
                                }
                            }, new GsonErrorListener(activity) {
                        @Override
                        public void onGsonError(VolleyError error) {
                            showRetryError(null);
                        }
                    }));
        } else {
            // Offline shows the retry error with no server message.
            showRetryError(null);
        }
    }

    /**
     * Shows the error state; its retry button restarts from the first page with an emptied list.
     */
    private void showRetryError(String errorMsg) {
        emptyView.setErrorText(errorMsg);
        emptyView.setRetryListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pageIndex = 0;
                trips.clear();
                tripListView.setCanLoadMore(true);
                loadTrips();
            }
        });
        emptyView.showError();
    }

    /**
     * The empty state's button opens the same screen as the add button.
     */
    private void showEmptyTips(String tipMsg) {
        emptyView.setEmptyText(tipMsg);
        emptyView.setEmptyButtonText("添加行程");
        emptyView.setEmptyListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, TravelWorldActivity.class);
                startActivity(intent);
                PositionAdaptive.applyPushTransition(activity, true);
            }
        });
        emptyView.showEmpty();
    }

    // Shown while the first page is being requested
    private void showLoadingTips(String tipMsg) {
        emptyView.setLoadingText(tipMsg);
        emptyView.showLoading();
    }
}
