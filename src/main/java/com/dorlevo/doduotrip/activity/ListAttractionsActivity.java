/*
 * Shows a paged list of a city's places fetched from the server, lets the user tick places, and
 * forwards the picks to ListHotelActivity as one comma-joined id string. initViews reads the city,
 * trip id and trip group from the intent, wires the adapter and sort popup, and starts the first
 * load. loadPlaces appends each page into places, which the adapter was built with, and on a
 * seeding load it also reads the trip's saved place and hotel picks for the chosen group. The
 * detail screen returns an updated id list through onActivityResult, and a sort change restarts
 * paging from page zero while keeping the current picks.
 */
package com.dorlevo.doduotrip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.adapter.PlaceListAdapter;
import com.dorlevo.doduotrip.base.BaseActivity;
import com.dorlevo.doduotrip.bean.PlaceListBean;
import com.dorlevo.doduotrip.http.GsonErrorListener;
import com.dorlevo.doduotrip.http.GsonRequest;
import com.dorlevo.doduotrip.interfaces.SortWindowItemClick;
import com.dorlevo.doduotrip.utils.NetUtil;
import com.dorlevo.doduotrip.utils.PositionAdaptive;
import com.dorlevo.doduotrip.utils.SingleRequestQueue;
import com.dorlevo.doduotrip.utils.SystemController;
import com.dorlevo.doduotrip.utils.UserNameUtils;
import com.dorlevo.doduotrip.view.CustomListViewTwo;
import com.dorlevo.doduotrip.view.EmptyViewLayout;
import com.dorlevo.doduotrip.view.SortPopuWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：选择景点页面
 */
public class ListAttractionsActivity extends BaseActivity implements View.OnClickListener, PlaceListAdapter.OnPlaceSelect, SortWindowItemClick {

    private RelativeLayout backLayout;
    private RelativeLayout sortLayout;
    private CustomListViewTwo listView;
    private LinearLayout contentLayout;
    private RelativeLayout nextStepLayout;
    private TextView pickCountText;         // 景点数量
    private TextView sortText;         // 排序方式
    private RelativeLayout pickLayout;
    private String cityCode;           // 城市id
    /**
     * Sent as param.sortContent; this default pairs with sort "0" and sortPosition 0, which match
     * the first popup item.
     */
    private String sortContent = "rank";   // 排序类型，综合排名或评分
    private String sort = "0";     // 排序方向（0为顺序、1为倒序）
    /**
     * Also the last-page threshold: a response with fewer places than this turns load-more off.
     */
    private int pageSize = 10;         // 每页多少项
    /**
     * Zero-based; load-more increments it before requesting, while retry and sort changes reset it
     * to 0.
     */
    private int pageIndex = 0;          // 当前页码
    private EmptyViewLayout emptyViewLayout;
    private PopupWindow sortPopupWindow;      // 排序弹出视图
    /**
     * Shared by this activity and the adapter: loadPlaces clears or appends to this list and then
     * calls notifyDataSetChanged, and item clicks index into it.
     */
    private List<PlaceListBean.ContentBean.PlacesBean> places = new ArrayList<>();
    private PlaceListAdapter placeListAdapter;
    private String tripId;           // 行程id
    /**
     * Read from the intent, with a default of 1 when the extra is absent.
     */
    private int tripNum;              // 行程序号：1对应第一组景点酒店，其他对应第二组
    /**
     * Comma-separated ids read from the trip info on a seeding load and split into the adapter's
     * initial selection.
     */
    private String selectedPlaceIds;           // 已被选景点id
    /**
     * Read from the trip info on seeding loads and passed on unchanged to the hotel screen,
     * together with the names below.
     */
    private String selectedHotelIds;           // 已被选酒店id
    private String selectedHotelNames;           // 已被选酒店名称
    /**
     * Index of the active popup item; onSortSelected ignores a tap on the item that is already
     * active.
     */
    private int sortPosition = 0;          // 排序方式

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.list_attraction_activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.rl_Back);
        sortLayout = (RelativeLayout) findViewById(R.id.rl_Sort);
        listView = (CustomListViewTwo) findViewById(R.id.list);
        contentLayout = (LinearLayout) findViewById(R.id.ll_Bg);
        nextStepLayout = (RelativeLayout) findViewById(R.id.rl_nextStep);
        pickCountText = (TextView) findViewById(R.id.tv_alreadyPick);
        sortText = (TextView) findViewById(R.id.tv_Sort);
        pickLayout = (RelativeLayout) findViewById(R.id.rl_Pick);
        sortLayout.setOnClickListener(this);
        nextStepLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        emptyViewLayout = new EmptyViewLayout(activity, contentLayout);

        // Order matters: onSortSelected maps index 0 to rank order and any other index to score,
        // so these labels must stay in this order.
        List<String> datas = new ArrayList<>(); // 需要显示的排序items
        datas.add("综合排序");
        datas.add("评分最高");

        cityCode = getIntent().getStringExtra("cityCode");
        tripId = getIntent().getStringExtra("tripId");
        tripNum = getIntent().getIntExtra("tripNum", 1);

        placeListAdapter = new PlaceListAdapter(activity, places, this);
        listView.setAdapter(placeListAdapter);

        // The popup is as wide as the display; picks come back through onSortSelected on this
        // activity.
        sortPopupWindow = new SortPopuWindow(activity, datas, this, getWindowManager().getDefaultDisplay().getWidth());

        // First load: reload clears the list and shows loading, and setPlaceId seeds the selection
        // from the trip's saved picks.
        loadPlaces(pageIndex, pageSize, true, true);

        listView.setOnLoadListener(new CustomListViewTwo.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advances to the next page and appends to the list, without clearing it or
                // reseeding the selection.
                pageIndex++;
                loadPlaces(pageIndex, pageSize, false, false);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, ScenicDetailActivity.class);
                intent.putExtra("selectList", (Serializable) placeListAdapter.getSelectedPlaceIds());
                // List positions run one ahead of the places index, so position 1 reads
                // places.get(0).
                intent.putExtra("selectId", places.get(position - 1).getPlaceId());
                // Request code 1; onActivityResult does not check it and acts on any RESULT_OK
                // reply.
                startActivityForResult(intent, 1);
                PositionAdaptive.applyPushTransition(activity, true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) { // 返回码为-1 说明是自己返回的数据
            List<String> selectList = (List<String>) data.getSerializableExtra("selectId"); // 已选的景点id
            // Replaces the adapter's selection with the list the detail screen returned, then
            // redraws the rows and the count badge.
            placeListAdapter.setSelectedPlaceIds(selectList);
            placeListAdapter.notifyDataSetChanged();
            onSelectedCountChanged(placeListAdapter.getSelectedPlaceIds().size()); // 通知选择了几个景点

        }
    }

    /**
     * 获取数据
     *
     * @param index,页码
     */
    private void loadPlaces(final int index, int items, final boolean reload, final boolean setPlaceId) {
        // A reload drops earlier pages before the request so the response fills the list from
        // scratch; pages appended by load-more skip both this and the loading overlay.
        if (reload) {
            places.clear();
            showLoading(null);
        }

        if (NetUtil.isNetworkAvailable(activity)) {
            Map<String, String> params = new HashMap<String, String>();
            // Parameters go as form fields; pageIndex and pageSize are sent as decimal strings, so
            // page 2 of size 10 sends "2" and "10".
            params.put("param.userId", UserNameUtils.getInstance(activity).getUserId());
            params.put("param.terminal", "2");
            params.put("param.cityCode", cityCode); // 城市id
            params.put("param.pageIndex", index + "");
            params.put("param.pageSize", items + "");
            params.put("param.tripId", tripId);
            params.put("param.sort", sort);
            params.put("param.sortContent", sortContent);
            SingleRequestQueue.getRequestQueue(activity).add(new GsonRequest<>("http://203.0.113.10/tripapp/app/placeList_Hotel.action", params, PlaceListBean.class, new Response.Listener<PlaceListBean>() {

                @Override
                public void onResponse(PlaceListBean response) {
                    // Result 1 is success. A null response shows the empty view and result 0 shows
                    // the server message as an error. Any other result skips the list update and
                    // only completes the list and shows the content.
                    if (response != null && response.getResult() == 1) {
                        if (response.getContent() != null) {
                            for (PlaceListBean.ContentBean.PlacesBean placesBean : response.getContent().getPlaces()) {
                                places.add(placesBean);
                            }
                        }

                        // Only seeding loads (the first load and retry) overwrite the selection;
                        // sort reloads pass false so that ticks the user made survive re-sorting.
                        if (setPlaceId && response.getContent() != null) {
                            // Group 1 reads the One fields of the trip info; any other tripNum
                            // reads the Two fields.
                            if (tripNum == 1) {
                                selectedPlaceIds = response.getContent().getTripInfo().getPlaceIdOne();
                                selectedHotelIds = response.getContent().getTripInfo().getHotelIdOne();
                                selectedHotelNames = response.getContent().getTripInfo().getHotelNameOne();
                            } else {
                                selectedPlaceIds = response.getContent().getTripInfo().getPlaceIdTwo();
                                selectedHotelIds = response.getContent().getTripInfo().getHotelIdTwo();
                                selectedHotelNames = response.getContent().getTripInfo().getHotelNameTwo();
                            }

                            List<String> placeIds = new ArrayList<>();
                            // A null or empty id string leaves placeIds empty; "12,15" becomes
                            // ["12", "15"].
                            if (selectedPlaceIds != null && !selectedPlaceIds.equals("")) {
                                // 切割ids
                                String[] ids = selectedPlaceIds.split(",");
                                for (int i = 0; i < ids.length; i++) {
                                    placeIds.add(ids[i]);
                                }
                            }

                            // 默认选中已选景点
                            placeListAdapter.setSelectedPlaceIds(placeIds);
                        }

                        placeListAdapter.notifyDataSetChanged();
                        // On a reload the list jumps back to the top and the badge is refreshed;
                        // appended pages keep their scroll position and count.
                        if (reload) {
                            listView.setSelection(0);
                            onSelectedCountChanged(placeListAdapter.getSelectedPlaceIds().size());
                        }

                        // A short page marks the end. With pageSize 10, a page of 7 disables
                        // load-more, while a full last page of 10 needs one more request to find
                        // the end.
                        if (response.getContent() == null || response.getContent().getPlaces().size() < pageSize) {
                            listView.setCanLoadMore(false);
                            listView.setLoadOverText("没有更多数据！");
                        }
                    } else if (response == null) {
                        // The empty view offers a back button that closes the screen.
                        showEmpty(null);
                        return;
                    } else if (response.getResult() == 0) {
                        showError(response.getMsg());
                        return;
                    }
                    // Ends the pull-refresh and load-more indicators and swaps the overlay for the
                    // list.
                    listView.refreshComplete();
                    listView.loadComplete();
                    if (emptyViewLayout != null) {
                        emptyViewLayout.showContent();
                    }
                }
            }, new GsonErrorListener(activity) {
                @Override
                public void onGsonError(VolleyError error) {
                    // Network or parse failures show the error view with an empty message and a
                    // retry action.
                    showError("");
                }
            }));
        } else {
            SystemController.showToast(activity, "网络连接异常");
            // Without a connection, both a toast and the retry view appear.
            showError("");
        }
    }

    /**
     * 显示加载布局
     */
    private void showLoading(String text) {
        emptyViewLayout.setLoadingText(text);
        emptyViewLayout.showLoading();
    }

    /**
     * 显示错误布局
     */
    private void showError(String emptyText) {
        emptyViewLayout.setErrorText(emptyText);
        emptyViewLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts from page 0 as a full reload that also reseeds the selection from
                // the server.
                pageIndex = 0;
                loadPlaces(pageIndex, pageSize, true, true);
            }
        });
        emptyViewLayout.showError();
    }

    /**
     * 显示空布局
     */
    private void showEmpty(String text) {
        emptyViewLayout.setEmptyText(text);
        emptyViewLayout.setEmptyButtonText("返回");
        emptyViewLayout.setEmptyDrawable(getResources().getDrawable(R.drawable.empty_state));
        emptyViewLayout.setEmptyListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyViewLayout.showEmpty();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_Back:
                finish();
                break;
            case R.id.rl_Sort:
                // 弹出排序popuwindow
                sortPopupWindow.showAsDropDown(sortLayout);
                break;
            case R.id.rl_nextStep:
                Intent intent = new Intent(activity, ListHotelActivity.class);
                List<String> selectedIds = placeListAdapter.getSelectedPlaceIds();

                String placeIds = "";
                // Joins the ids with commas and strips the trailing one, so ["3", "8"] gives
                // "3,8"; with no picks an empty string is sent.
                if (selectedIds != null && selectedIds.size() != 0) {
                    StringBuffer sbId = new StringBuffer();
                    for (String id : selectedIds) {
                        sbId.append(id).append(",");
                    }
                    if (sbId.length() != 0) {
                        sbId.deleteCharAt(sbId.length() - 1);
                    }
                    placeIds = sbId.toString();
                }

                intent.putExtra("placeSelects", placeIds);
                intent.putExtra("cityCode", cityCode);
                // Hotel ids and names are the ones last read from the trip info, so the hotel
                // screen starts with the trip's saved hotels. They stay null if no seeding load
                // has succeeded.
                intent.putExtra("hotelSelects", selectedHotelIds);
                intent.putExtra("hotelNameSelects", selectedHotelNames);
                // sign and tripId are forwarded straight from this screen's own intent.
                intent.putExtra("sign", getIntent().getStringExtra("sign"));
                intent.putExtra("tripId", getIntent().getStringExtra("tripId"));
                intent.putExtra("tripNum", tripNum);
                startActivity(intent);
                PositionAdaptive.applyPushTransition(activity, true);
                break;
        }
    }

    @Override
    public void onSelectedCountChanged(int count) {
        // The pick badge is hidden at zero and shown with the count otherwise.
        if (count == 0) {
            pickLayout.setVisibility(View.GONE);
            pickCountText.setText(count + "");
        } else {
            pickLayout.setVisibility(View.VISIBLE);
            pickCountText.setText(count + "");
        }
    }

    @Override
    public void onSortSelected(int position) {
        // Index 0 sorts by rank ascending ("0"); any other index sorts by score descending ("1").
        if (sortPosition != position) {
            sortPosition = position;
            if (position == 0) {
                sortContent = "rank";
                sort = "0";
                sortText.setText("综合排序");
            } else {
                sortContent = "score";
                sort = "1";
                sortText.setText("评分最高");
            }
            // Resets paging and re-enables load-more, which a short earlier page may have
            // disabled, then reloads without reseeding so the current ticks stay.
            pageIndex = 0;
            listView.setCanLoadMore(true);
            loadPlaces(pageIndex, pageSize, true, false);
        }
    }
}
