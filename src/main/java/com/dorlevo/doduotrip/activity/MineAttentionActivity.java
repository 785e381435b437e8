/*
 * Shows the trips the user follows as a paged list that can be swiped to delete rows, and opens a
 * trip's detail screen from a row. loadData pulls pages from index_Collection.action and appends
 * them to attentionList, the rows the adapter renders. An EmptyViewLayout covers the list area
 * with loading, error or empty states. deleteAttention removes a row on the server and then
 * locally, fetching more when few rows remain. Tapping a row whose overdue flag is non-zero packs
 * its route fields into a SerializableMap and starts FinalMineStrokeActivity. currentPage only
 * controls the full-screen states; the server offset is the list size.
 */
package com.dorlevo.doduotrip.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.adapter.MineAttentionAdapter;
import com.dorlevo.doduotrip.base.BaseActivity;
import com.dorlevo.doduotrip.bean.AttentionBean;
import com.dorlevo.doduotrip.bean.CommonItemBean;
import com.dorlevo.doduotrip.bean.SerializableMap;
import com.dorlevo.doduotrip.http.GsonErrorListener;
import com.dorlevo.doduotrip.http.GsonRequest;
import com.dorlevo.doduotrip.utils.NetUtil;
import com.dorlevo.doduotrip.utils.PositionAdaptive;
import com.dorlevo.doduotrip.utils.PixelUtil;
import com.dorlevo.doduotrip.utils.SingleRequestQueue;
import com.dorlevo.doduotrip.utils.SystemController;
import com.dorlevo.doduotrip.utils.UserNameUtils;
import com.dorlevo.doduotrip.view.CustomListViewTwo;
import com.dorlevo.doduotrip.view.EmptyViewLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineAttentionActivity extends BaseActivity {
    private RelativeLayout backButton;
    private CustomListViewTwo attentionListView;
    private MineAttentionAdapter attentionAdapter;
    /**
     * Shared by loadData, which appends to it, deleteAttention, which removes from it, and the
     * row-click handler, which reads from it. Each change is followed by notifyDataSetChanged.
     */
    private List<AttentionBean.ContentBean.DataBean> attentionList;
    /**
     * Counts the pages requested since the last refresh. The value 0 means the first page and
     * enables the full-screen loading and showContent; it is never sent to the server.
     */
    private int currentPage = 0;
    /**
     * Sent as the page size, and also the threshold: a shorter page turns load-more off.
     */
    private int pageSize = 10;
    private RelativeLayout emptyContainer;
    private EmptyViewLayout emptyView;

    @Override
    protected void initViews() {
        backButton= (RelativeLayout) findViewById(R.id.myattention_rl_back);
        attentionListView= (CustomListViewTwo) findViewById(R.id.myattention_lv_list);
        emptyContainer= (RelativeLayout) findViewById(R.id.myattention_rl_empty);
        // Created before any loadData call, because all of that method's state changes go through
        // it.
        emptyView = new EmptyViewLayout(activity, emptyContainer);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineAttentionActivity.this.finish();
            }
        });
        attentionList = new ArrayList<>();
        attentionAdapter = new MineAttentionAdapter(activity, attentionList);
        // After changing attentionList, loadData and deleteAttention call notifyDataSetChanged on
        // this adapter.
        attentionListView.setAdapter(attentionAdapter);
        // 加载更多数据
        attentionListView.setOnLoadListener(new CustomListViewTwo.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Moving currentPage past 0 keeps this request from covering the list with the
                // full-screen loading state.
                currentPage++;
                loadData(false);
            }
        });
        // Each row gets one delete item, so only index 0 reaches the menu click listener.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
               // 创建删除item
                SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
                deleteItem.setBackground(R.drawable.selector_bg_red);
                // Width and text size go through dpToPx, so they follow the screen density.
                deleteItem.setWidth(PixelUtil.dpToPx(activity, 70.0F));
                deleteItem.setTitle("删除");
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitleSize(PixelUtil.dpToPx(activity, 5.0F));
                menu.addMenuItem(deleteItem);
            }
        };
        attentionListView.setMenuCreator(creator);
        attentionListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
               switch (index) {
                    case 0:
                        deleteAttention(position);
                        break;
                }
                return false;
            }
        });
        attentionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row maps to position - 1 in attentionList, so the first row of the
                // list view has no entry there.
                AttentionBean.ContentBean.DataBean dataBean = attentionList.get(position - 1);
                // Rows whose overdue flag is 0 ignore the tap; any other value opens the detail
                // screen.
                if (dataBean.getOverdue() != 0) {
                    String routeType= dataBean.getRouteType();
                    String routeCode =dataBean.getRouteCode();
                    String dates =dataBean.getDates();
                    String agencyCode =dataBean.getAgencyCode();
                    String uuid =dataBean.getRouteUuid();
                    SerializableMap serializableMap=new SerializableMap();
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("param.terminal", "2");
                    // Both "RT" and "whole" are sent as "whole". Any other route type, including
                    // null, is passed through unchanged.
                    if(("RT".equals(routeType))||("whole".equals(routeType))) {
                        map.put("param.routeType","whole");
                    }else {
                        map.put("param.routeType",routeType);
                    }
                    map.put("param.routeCode", routeCode);
                    map.put("param.dates", dates);
                    map.put("param.agencyCode", agencyCode);
                    map.put("param.routeUuid", uuid);
                    // The request parameters, with terminal "2", travel under the "wantgo" extra
                    // as a ready-made map rather than as the row object.
                    serializableMap.setMap(map);
                    Intent intent=new Intent(activity,FinalMineStrokeActivity.class);
                    intent.putExtra("wantgo",serializableMap);
                    startActivity(intent);
                    PositionAdaptive.applyPushTransition(activity, true);
                }
            }
        });
    }
    /**
     * position comes straight from the swipe menu and indexes attentionList. The inherited
     * showLoading() is shown first, and both the response listener and the error listener hide it.
     */
    private void deleteAttention(final int position){
        if (NetUtil.isNetworkAvailable(activity)) {
            showLoading();
            Map<String, String> map = new HashMap<String, String>();
            String userId = UserNameUtils.getInstance(activity).getUserId();
            String uuid = attentionList.get(position).getUuid();
            map.put("param.userId",userId);
            map.put("param.terminal","2");
            map.put("param.uuid",uuid);
            RequestQueue mQueue = SingleRequestQueue.getRequestQueue(activity);
            GsonRequest<CommonItemBean> mGsonRequest = new GsonRequest<CommonItemBean>(
                    "http://203.0.113.10/travel/app/delete_Collection.action", map,
                    CommonItemBean.class,
                    new Response.Listener<CommonItemBean>() {
                        @Override
                        public void onResponse(CommonItemBean response) {
                            hideLoading();
                            if (response.getResult() == 0) {
                                SystemController.showToast(activity, response.getMsg());
                            } else if (response.getResult() == 1) {
                                // The local row is removed only after result 1. Result 0 shows the
                                // server message and leaves the list unchanged.
                                attentionList.remove(position);
                                attentionAdapter.notifyDataSetChanged();
                                // Refills when three or fewer rows remain and more can be loaded.
                                // loadData sends the list size as the offset, so with 4 rows, one
                                // deletion leaves 3 and the next request starts at offset 3. If
                                // nothing more can be loaded and the list is empty, the empty
                                // state is shown.
                                if ((attentionListView.isCanLoadMore()&&(attentionList.size()<=3))) {
                                    currentPage++;
                                    loadData(false);
                                }else if ((!attentionListView.isCanLoadMore())&&(attentionList.size()==0)){
                                    showEmpty("还未关注任何旅行");
                                }
                            }
                        }
                    }, new GsonErrorListener(activity) {

                @Override
                public void onGsonError(VolleyError error) {
                    hideLoading();
                }
            });

            mQueue.add(mGsonRequest);
        } else {
            hideLoading();
            SystemController.showToast(activity, "网络连接出错啦！");
        }
    }

    /**
     * A list-area loading state built on EmptyViewLayout, separate from the inherited
     * showLoading() that deleteAttention uses. loadData passes null as the title.
     */
    private void showLoading(String title) {
        emptyView.setLoadingText(title);
        emptyView.showLoading();
    }
    /**
     * Retry restores the content view and then runs a full refresh, which resets paging and clears
     * the list before fetching again.
     */
    private void showError(String title) {
        emptyView.setErrorText(title);
        emptyView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView.showContent();
                loadData(true);
            }
        });
        emptyView.showError();
    }
    /**
     * refresh resets currentPage, clears attentionList and re-enables load-more before the network
     * check. An offline refresh therefore empties the list and then shows the error state. Each
     * page is appended to what is already held.
     */
    private void loadData(boolean refresh) {
        if (refresh) {
            currentPage = 0;
            attentionList.clear();
            attentionListView.setCanLoadMore(true);
        }
        if (NetUtil.isNetworkAvailable(activity)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("param.terminal", "2");
            map.put("param.pageSize", String.valueOf(pageSize));
            // pageIndex is the number of rows already held, not currentPage. After one full page
            // of 10 it is "10"; after a deletion from that page it is "9", so the server resumes
            // right after the remaining rows.
            map.put("param.pageIndex", String.valueOf(attentionList.size()));
            String userId = UserNameUtils.getInstance(activity).getUserId();
            map.put("param.userId", userId);
            // Only the first page since a refresh uses the full-screen loading state.
            if (currentPage == 0) {
                showLoading(null);
            }
            RequestQueue mQueue = SingleRequestQueue.getRequestQueue(activity);
            GsonRequest<AttentionBean> mGsonRequest = new GsonRequest<AttentionBean>(
                    "http://203.0.113.10/travel/app/index_Collection.action", map,
                    AttentionBean.class,
                    new Response.Listener<AttentionBean>() {
                        @Override
                        public void onResponse(AttentionBean response) {
                            // A null response or result 0 goes to the error state. Otherwise the
                            // missing-content and zero-count tests come first, so a result-2 reply
                            // without content shows the fixed empty text instead of the server
                            // message.
                            if ((response != null)&&(response.getResult() != 0)) {
                                if ((response == null) || (response.getContent() ==null)||(response.getContent().getData() == null)||(response.getContent().getCount()==0)) {
                                    showEmpty("还未关注任何旅行");
                                } else if (response.getResult() == 2) {
                                    showEmpty(response.getMsg());
                                } else {
                                    List<AttentionBean.ContentBean.DataBean> listData = response.getContent().getData();
                                    // Loading more stops when the page is shorter than pageSize or
                                    // matches the reported count. With count 7 and a page of 7 it
                                    // stops; with count 30 and a page of 10 it stays on.
                                    if (listData == null || listData.size() < pageSize || listData.size() == response.getContent().getCount()) {
                                        attentionListView.setCanLoadMore(false);
                                        attentionListView.setLoadOverText("没有更多数据！");
                                    }
                                    if (listData != null) {
                                        attentionList.addAll(listData);
                                        attentionAdapter.notifyDataSetChanged();
                                    }
                                    // Both completions are signalled after every successful page,
                                    // whether a refresh or a load-more started it.
                                    attentionListView.refreshComplete();
                                    attentionListView.loadComplete();
                                    // After later pages emptyView is left alone, because the list
                                    // is already showing.
                                    if (emptyView != null && currentPage == 0) {
                                        emptyView.showContent();
                                    }
                                }
                            } else {
                                // A null response also lands here, so the message is read only
                                // when response is non-null.
                                showError(response == null ? null : response.getMsg());
                            }
                        }
                    }, new GsonErrorListener(activity) {

                @Override
                public void onGsonError(VolleyError error) {
                    // Every failure this listener receives, on the first page or a later one,
                    // replaces the list area with the retry error state.
                    showError(null);
                }
            });
            mQueue.add(mGsonRequest);
        } else {
            showError(null);
        }
    }

    /**
     * The empty state always uses the attention_empty drawable, with either the fixed text or the
     * server message as its title.
     */
    private void showEmpty(String title) {
        emptyView.setEmptyText(title);
        emptyView.setEmptyDrawable(getResources().getDrawable(R.mipmap.attention_empty));
        emptyView.showEmpty();

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_attention);
        super.onCreate(savedInstanceState);
        // Called after super.onCreate because loadData depends on attentionList, attentionListView
        // and emptyView, and only initViews assigns them.
        loadData(true);
    }
}
