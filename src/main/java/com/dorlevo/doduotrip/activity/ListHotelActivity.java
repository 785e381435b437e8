/*
 * Lists a city's hotels page by page with sort and filter popups, and keeps the user's hotel picks
 * as parallel id and name lists in the adapter. The picks start from comma-joined hotel ids and
 * names in the intent and are replaced by whatever the hotel detail screen returns. Sort and
 * filter choices update the shared query fields, reset paging and clear the list before loadHotels
 * runs again. submitTrip joins the picks back into comma strings and posts them, together with the
 * place ids, into the trip's first or second group. It then opens FinalMineStrokeActivity on
 * success.
 */
package com.dorlevo.doduotrip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.adapter.ListHotelAdapter;
import com.dorlevo.doduotrip.base.BaseActivity;
import com.dorlevo.doduotrip.bean.CommonItemBean;
import com.dorlevo.doduotrip.bean.HotelListBean;
import com.dorlevo.doduotrip.http.GsonErrorListener;
import com.dorlevo.doduotrip.http.GsonRequest;
import com.dorlevo.doduotrip.interfaces.FilterWindowItemClick;
import com.dorlevo.doduotrip.interfaces.SortWindowItemClick;
import com.dorlevo.doduotrip.utils.NetUtil;
import com.dorlevo.doduotrip.utils.PositionAdaptive;
import com.dorlevo.doduotrip.utils.SingleRequestQueue;
import com.dorlevo.doduotrip.utils.SystemController;
import com.dorlevo.doduotrip.utils.UserNameUtils;
import com.dorlevo.doduotrip.view.CustomListViewTwo;
import com.dorlevo.doduotrip.view.EmptyViewLayout;
import com.dorlevo.doduotrip.view.FilterPopuWindow;
import com.dorlevo.doduotrip.view.SortPopuWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：选择酒店页面
 * <br/>+筛选页面分布：
 * <br/>a.筛选按钮；
 * <br/>b.以地域进行筛选；
 * <br/>c.以综合排名排序；
 */
public class ListHotelActivity extends BaseActivity implements FilterWindowItemClick, SortWindowItemClick {

    private CustomListViewTwo listView;
    private EmptyViewLayout emptyViewLayout;
    private RelativeLayout dataLayout;
    private RelativeLayout submitLayout;
    /**
     * Page data shared with the adapter and the item click handler; every restart of paging clears
     * it before loadHotels appends to it.
     */
    private List<HotelListBean.ContentBean> hotels;
    private ListHotelAdapter hotelAdapter;
    private PopupWindow sortPopupWindow;
    private PopupWindow filterPopupWindow;
    /**
     * Zero-based; only page 0 shows the loading overlay and scrolls the list to the top.
     */
    private int pageIndex = 0;      // 当前页码
    /**
     * Also the last-page threshold: a page shorter than this turns load-more off.
     */
    private int pageSize = 10;     // 每页10项
    private int itemCount = 0;
    private RelativeLayout sortLayout;
    private RelativeLayout filterLayout;
    private LinearLayout anchorLayout;
    private TextView sortText;
    private ImageView sortArrow;
    private TextView filterText;
    private ImageView filterArrow;
    /**
     * Its background alpha dims the screen while a popup is open: 120 when a popup is shown, 0
     * when it is dismissed.
     */
    private LinearLayout shadowLayout;
    private List<String> sortItems;
    private RelativeLayout cancelLayout;
    /**
     * Comma-joined place ids from the attraction screen, posted unchanged on submit.
     */
    private String placeSelects;
    /**
     * Comma-joined ids, paired by position with the comma-joined names below.
     */
    private String hotelSelects;
    private String hotelNameSelects;
    /**
     * Rebuilt from the adapter's picks on every submit.
     */
    private String hotelIds = "";
    private String hotelNames = "";
    private int tripNum;
    /**
     * sortContent and sort default to rank ascending, which matches sortPosition 0.
     */
    private String sortContent = "rank";
    private int sortPosition = 0;
    private int sort = 0;
    /**
     * Filter values sent with every hotel query; both start empty and change only through
     * onFilterSelected.
     */
    private String hotelStar = "";
    private String hotelPrice = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.list_hotel_activity);
        super.onCreate(savedInstanceState);
        // loadHotels and bindListeners use listView and emptyViewLayout, which are assigned in
        // initViews, so these calls must run after it.
        initPopupWindows();
        loadHotels();
        bindListeners();
    }

    @Override
    protected void initViews() {
        sortLayout = (RelativeLayout) findViewById(R.id.rl_HotelSort); // 排序
        filterLayout = (RelativeLayout) findViewById(R.id.rl_Filtrate);    // 筛选
        anchorLayout = (LinearLayout) findViewById(R.id.rl_Sort);
        shadowLayout = (LinearLayout) findViewById(R.id.ll_BgBtnBack); // 底层带有阴影的按钮

        sortText = (TextView) findViewById(R.id.tv_HotelSort);   // 排序方式
        sortArrow = (ImageView) findViewById(R.id.iv_SortUpArrow);  // 排序下拉箭头
        filterText = (TextView) findViewById(R.id.tv_Filtrate);          // 筛选
        filterArrow = (ImageView) findViewById(R.id.iv_FiltrateUpArrow);// 筛选上拉箭头
        submitLayout = (RelativeLayout) findViewById(R.id.submit);     // 保存
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both popups anchor below the shared bar; the arrow flips up here and back down
                // in the dismiss listener.
                sortPopupWindow.showAsDropDown(anchorLayout);
                // Drawable alpha runs from 0 to 255, so 120 gives a partial dim.
                setBackgroundAlpha(120);
                sortArrow.setImageResource(R.drawable.sort_image_up);
            }
        });

        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterPopupWindow.showAsDropDown(anchorLayout);
                setBackgroundAlpha(120);
                filterArrow.setImageResource(R.drawable.sort_image_up);
            }
        });

        // Starts fully transparent so no shade shows before a popup opens.
        setBackgroundAlpha(0);

        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitTrip();
            }
        });

        placeSelects = getIntent().getStringExtra("placeSelects");
        hotelSelects = getIntent().getStringExtra("hotelSelects");
        hotelNameSelects = getIntent().getStringExtra("hotelNameSelects");

        hotels = new ArrayList<>();
        listView = (CustomListViewTwo) findViewById(R.id.lv_Hotel);
        dataLayout = (RelativeLayout) findViewById(R.id.rl_Data);
        cancelLayout = (RelativeLayout) findViewById(R.id.rl_Cancel);
        emptyViewLayout = new EmptyViewLayout(activity, dataLayout);
        tripNum = getIntent().getIntExtra("tripNum", 1);

        hotelAdapter = new ListHotelAdapter(activity, hotels);

        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // Ids and names are split in step, so the name string must hold at least as many comma
        // entries as the id string. For example, "5,9" with "A,B" gives ids [5, 9] and names [A,
        // B].
        if (hotelSelects != null && !hotelSelects.equals("")) {
            String[] idParts = hotelSelects.split(",");
            String[] nameParts = hotelNameSelects.split(",");
            for (int i = 0; i < idParts.length; i++) {
                ids.add(idParts[i]);
                names.add(nameParts[i]);
            }
        }

        hotelAdapter.setSelections(ids, names);
        listView.setAdapter(hotelAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the hotel detail request (1001) is handled, and any returned data replaces the
        // picks whatever the result code.
        if (data != null && requestCode == 1001) {
            List<String> selectList = (List<String>) data.getSerializableExtra("selectId"); // 已选的酒店id
            List<String> selectNames = (List<String>) data.getSerializableExtra("selectName"); // 已选的酒店名称
            hotelAdapter.setSelections(selectList, selectNames);
            hotelAdapter.notifyDataSetChanged();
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
                // Retry rebuilds from scratch: page 0, an empty list, and load-more turned back
                // on.
                pageIndex = 0;
                hotels.clear();
                listView.setCanLoadMore(true);
                loadHotels();
            }
        });
        emptyViewLayout.showError();
    }

    /**
     * 显示空布局
     */
    private void showEmpty(String text) {
        emptyViewLayout.setEmptyText(text);
        emptyViewLayout.setEmptyDrawable(getResources().getDrawable(R.drawable.empty_state_two));
        emptyViewLayout.showEmpty();
    }

    /**
     * 提交行程信息
     */
    private void submitTrip() {
        if (NetUtil.isNetworkAvailable(activity)) {
            showLoading();
            Map<String, String> params = new HashMap<>();
            params.put("param.terminal", "2");
            params.put("param.id", getIntent().getStringExtra("tripId"));
            params.put("param.userId", UserNameUtils.getInstance(activity).getUserId());
            List<String> ids = hotelAdapter.getSelectedIds();
            List<String> names = hotelAdapter.getSelectedNames();
            // Cleared each time so that a submit with no picks sends empty strings rather than the
            // previous join.
            hotelIds = "";
            hotelNames = "";
            // Joins both lists with commas and drops each trailing comma, so ids [a, b] become
            // "a,b".
            if (ids != null && ids.size() != 0) {
                StringBuffer sbId = new StringBuffer();
                StringBuffer sbName = new StringBuffer();
                for (String id : ids) {
                    sbId.append(id).append(",");
                }

                for (String name : names) {
                    sbName.append(name).append(",");
                }

                // Only the id buffer is checked, so trimming the name buffer relies on names being
                // non-empty whenever ids are.
                if (sbId.length() != 0) {
                    sbId.deleteCharAt(sbId.length() - 1);
                    sbName.deleteCharAt(sbName.length() - 1);
                }

                hotelIds = sbId.toString();
                hotelNames = sbName.toString();
            }

            // Group 1 writes the One fields; any other tripNum writes the Two fields, leaving the
            // other group's fields out of the request.
            if (tripNum == 1) {
                params.put("param.placeIdOne", placeSelects);
                params.put("param.hotelIdOne", hotelIds);
                params.put("param.hotelNameOne", hotelNames);
            } else {
                params.put("param.placeIdTwo", placeSelects);
                params.put("param.hotelIdTwo", hotelIds);
                params.put("param.hotelNameTwo", hotelNames);
            }

            SingleRequestQueue.getRequestQueue(activity).add(new GsonRequest<>("http://203.0.113.10/tripapp/app/update_Trips.action", params, CommonItemBean.class, new Response.Listener<CommonItemBean>() {

                @Override
                public void onResponse(CommonItemBean response) {
                    hideLoading();
                    // A result other than 1 shows the server message and stays on this screen.
                    if (response.getResult() != 1) {
                        SystemController.showToast(activity, response.getMsg());
                        return;
                    }
                    Intent intent = new Intent(activity, FinalMineStrokeActivity.class);
                    intent.putExtra("sign", getIntent().getStringExtra("sign"));
                    startActivity(intent);
                    PositionAdaptive.applyPushTransition(activity, true);
                }
            }, new GsonErrorListener(activity) {
                @Override
                public void onGsonError(VolleyError error) {
                    // This override only hides the overlay; it shows no message of its own.
                    hideLoading();
                }
            }));
        } else {
            SystemController.showToast(activity, "网络连接异常");
        }
    }

    /**
     * onSortSelected indexes these labels, so positions 0 to 4 here must match its switch.
     */
    private void initPopupWindows() {
        sortItems = new ArrayList<>(); // 需要显示的排序items
        sortItems.add("综合排序");
        sortItems.add("评分从低到高");
        sortItems.add("评分从高到低");
        sortItems.add("星级从低到高");
        sortItems.add("星级从高到低");

        sortPopupWindow = new SortPopuWindow(activity, sortItems, this, getWindowManager().getDefaultDisplay().getWidth());
        // Dismissal restores the down arrow and clears the dim, whichever way the popup closes.
        sortPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                /**
                 * 下拉箭头
                 */
                sortArrow.setImageResource(R.drawable.sort_image_down);
                setBackgroundAlpha(0);
            }
        });

        // Filter picks come back through onFilterSelected.
        filterPopupWindow = new FilterPopuWindow(activity, this, getWindowManager().getDefaultDisplay().getWidth());
        filterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                /**
                 * 下拉箭头
                 */
                filterArrow.setImageResource(R.drawable.sort_image_down);
                setBackgroundAlpha(0);
            }
        });
    }

    /**
     * 页面的背景透明变换
     *
     * @param bgAlpha 透明数
     */
    public void setBackgroundAlpha(int bgAlpha) {
        // Sets the alpha on the layout's background drawable rather than on the view, so child
        // views keep their opacity.
        shadowLayout.getBackground().setAlpha(bgAlpha);
    }

    private void loadHotels() {
        if (NetUtil.isNetworkAvailable(activity)) {
            Map<String, String> params = new HashMap<String, String>();
            // Only the first page covers the list with the loading overlay.
            if (pageIndex == 0) {
                showLoading(null);
            }

            params.put("param.terminal", "2");
            params.put("param.cityCode", getIntent().getStringExtra("cityCode"));
            params.put("param.pageIndex", pageIndex + "");
            params.put("param.pageSize", pageSize + "");
            // sort is sent as "0" or "1"; hotelStar and hotelPrice are sent even when they are
            // empty.
            params.put("param.sort", String.valueOf(sort));
            params.put("param.sortContent", sortContent);
            params.put("param.hotelStar", hotelStar);
            params.put("param.hotelPrice", hotelPrice);

            SingleRequestQueue.getRequestQueue(activity).add(new GsonRequest<>("http://203.0.113.10/tripapp/app/hotelList_Hotel.action", params, HotelListBean.class, new Response.Listener<HotelListBean>() {
                @Override
                public void onResponse(HotelListBean response) {
                    List<HotelListBean.ContentBean> pageHotels = response.getContent();
                    // A null list with success on page 0 means there are no hotels, so the empty
                    // view is shown, and result 0 shows the server message. A null list on a later
                    // page falls through and ends paging.
                    if (pageHotels == null && response.getResult() == 1 && pageIndex == 0) {
                        showEmpty("暂时没有推荐的酒店");
                        return;
                    } else if (response.getResult() == 0) {
                        showError(response.getMsg());
                        return;
                    } else if (pageHotels != null) {
                        hotels.addAll(pageHotels);
                    }
                    hotelAdapter.notifyDataSetChanged();
                    // Only a fresh query scrolls back to the top.
                    if (pageIndex == 0) {
                        listView.setSelection(0);
                    }

                    // With pageSize 10, a page of 4 or a null list disables load-more.
                    if (pageHotels == null || pageHotels.size() < pageSize) {
                        listView.setCanLoadMore(false);
                        listView.setLoadOverText("没有更多数据！");
                    }
                    listView.refreshComplete();
                    listView.loadComplete();
                    if (emptyViewLayout != null) {
                        emptyViewLayout.showContent();
                    }
                }
            }, new GsonErrorListener(activity) {
                @Override
                public void onGsonError(VolleyError error) {
                    // Failures show the retry view, whose handler restarts from page 0.
                    showError(null);
                }
            }));
        } else {
            SystemController.showToast(activity, "网络连接异常");
            showError(null);
        }
    }

    private void bindListeners() {
        listView.setOnLoadListener(new CustomListViewTwo.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advances the page before the request; the response appends to hotels.
                pageIndex++;
                loadHotels();
            }
        });

        // ListView项点击监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, ChooseHotelDetailActivity.class);
                HotelListBean.ContentBean hotelsBean = hotels.get(position - 1); // 减去头部一行
                String hotelId = hotelsBean.getHotelId();
                String hotelZhName = hotelsBean.getHotelZhName();
                intent.putExtra("hotelId", hotelId);
                intent.putExtra("hotelName", hotelZhName);
                // The current picks go to the detail screen, which returns updated lists under
                // request code 1001.
                intent.putExtra("selectList", (Serializable) hotelAdapter.getSelectedIds());
                intent.putExtra("selectNameList", (Serializable) hotelAdapter.getSelectedNames());
                startActivityForResult(intent, 1001);
                PositionAdaptive.applyPushTransition(activity, true);
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onSortSelected(int position) {
        /**0	综合排序
         1	由低到高排序
         2	由高到低排序*/
        if (sortPosition != position) {
            sortPosition = position;
            // position must be 0 to 4 to index sortItems.
            sortText.setText(sortItems.get(position));
            // sort 0 means ascending and 1 descending, while sortContent names the field. For
            // example, position 2 sends score with 1 and position 3 sends star with 0.
            switch (position) {
                case 0:
                    sort = 0;
                    sortContent = "rank";
                    break;
                case 1: // 评分从低到高
                    sort = 0;
                    sortContent = "score";
                    break;
                case 2: // 评分从高到低
                    sort = 1;
                    sortContent = "score";
                    break;
                case 3: // 星级从低到高
                    sort = 0;
                    sortContent = "star";
                    break;
                case 4: // 星级从高到低
                    sort = 1;
                    sortContent = "star";
                    break;
            }
            // Switching order resets to page 0, empties the list and re-enables load-more before
            // reloading.
            pageIndex = 0;
            hotels.clear();
            listView.setCanLoadMore(true);
            loadHotels();
        }
    }

    @Override
    public void onFilterSelected(String price, String sprite, String type, String facility) {
        // 每一项筛选条件
        hotelStar = sprite;
        // The popup's sprite value is used as the star filter; type and facility are only logged
        // and are not sent.
        hotelPrice = price;

        Log.e("++++++", "hotelPrice is " + price);
        Log.e("++++++", "hotelSprite is " + sprite);
        Log.e("++++++", "hotelType is " + type);
        Log.e("++++++", "hotelFacility is " + facility);

        // Unlike sorting, a filter pick always reloads, even when the values are unchanged.
        pageIndex = 0;
        hotels.clear();
        listView.setCanLoadMore(true);
        loadHotels();
    }
}
