/*
 * Shows the user's alarm reminders as a paged list that grows as it scrolls, and each row can be
 * swiped to delete it. loadData fetches a page from index_LowNotify.action and appends it to
 * alarmList, the rows the adapter renders. An EmptyViewLayout inside emptyContainer switches the
 * list area between loading, error, empty and content states. deleteAlarm removes a row on the
 * server, then drops it locally and, when few rows remain, pulls more through loadData.
 * currentPage only decides whether the full-screen states are used, because the offset sent to the
 * server is the list size.
 */
package com.dorlevo.doduotrip.activity;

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
import com.dorlevo.doduotrip.adapter.MineAlarmClockAdapter;
import com.dorlevo.doduotrip.base.BaseActivity;
import com.dorlevo.doduotrip.bean.AlarmClockBean;
import com.dorlevo.doduotrip.bean.CommonItemBean;
import com.dorlevo.doduotrip.http.GsonErrorListener;
import com.dorlevo.doduotrip.http.GsonRequest;
import com.dorlevo.doduotrip.utils.NetUtil;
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

public class MineAlarmClockActivity extends BaseActivity {
    private RelativeLayout backButton;
    private CustomListViewTwo alarmListView;
    private MineAlarmClockAdapter alarmAdapter;
    /**
     * Shared by both network paths. loadData appends to it and deleteAlarm removes from it, and
     * each then calls notifyDataSetChanged on alarmAdapter.
     */
    private List<AlarmClockBean.ContentBean.DataBean> alarmList;
    /**
     * Counts the pages requested since the last refresh, where 0 means the first page. It drives
     * the full-screen loading and the showContent call, and it is never sent to the server.
     */
    private int currentPage = 0;
    /**
     * Sent as the page size, and also used as the threshold: a page with fewer rows than this ends
     * loading more.
     */
    private int pageSize = 10;
    private RelativeLayout emptyContainer;
    private EmptyViewLayout emptyView;

    /**
     * position indexes alarmList exactly as the swipe menu delivers it. The indicator used here is
     * the inherited no-argument showLoading(), not the EmptyViewLayout state.
     */
    private void deleteAlarm(final int position){
        if (NetUtil.isNetworkAvailable(activity)) {
            showLoading();
            Map<String, String> map = new HashMap<String, String>();
            String userId = UserNameUtils.getInstance(activity).getUserId();
            String uuid = alarmList.get(position).getUuid();
            map.put("param.userId",userId);
            map.put("param.terminal","2");
            map.put("param.uuid",uuid);
            RequestQueue mQueue = SingleRequestQueue.getRequestQueue(activity);
            GsonRequest<CommonItemBean> mGsonRequest = new GsonRequest<CommonItemBean>(
                    "http://203.0.113.10/travel/app/delete_LowNotify.action", map,
                    CommonItemBean.class,
                    new Response.Listener<CommonItemBean>() {
                        @Override
                        public void onResponse(CommonItemBean response) {
                            hideLoading();
                            if (response.getResult() == 0) {
                                SystemController.showToast(activity, response.getMsg());
                            } else if (response.getResult() == 1) {
                                // The local row is removed only after the server returns result 1.
                                // Result 0 shows the server message and leaves the list as it was.
                                alarmList.remove(position);
                                alarmAdapter.notifyDataSetChanged();
                                // Refills when three or fewer rows remain and more can be loaded.
                                // loadData sends the list size as the offset, so with 4 rows, one
                                // deletion leaves 3 and the next request starts at offset 3. If
                                // nothing more can be loaded and no rows remain, the empty state
                                // is shown instead.
                                if ((alarmListView.isCanLoadMore()&&(alarmList.size()<=3))) {
                                    currentPage++;
                                    loadData(false);
                                }else if ((!alarmListView.isCanLoadMore())&&(alarmList.size()==0)){
                                    showEmpty("还未添加任何提醒");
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
     * A loading state for the list area, built on EmptyViewLayout and separate from the inherited
     * showLoading(). loadData passes null as the title.
     */
    private void showLoading(String title) {
        emptyView.setLoadingText(title);
        emptyView.showLoading();
    }
    /**
     * Retry restores the content view and starts a full refresh, which resets paging and clears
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
     * refresh resets currentPage, clears alarmList and re-enables load-more before the network
     * check. An offline refresh therefore still empties the list before showing the error state.
     * Each fetched page is appended; nothing is replaced.
     */
    private void loadData(boolean refresh) {
        if (refresh) {
            currentPage = 0;
            alarmList.clear();
            alarmListView.setCanLoadMore(true);
        }
        if (NetUtil.isNetworkAvailable(activity)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("param.terminal", "2");
            map.put("param.pageSize", String.valueOf(pageSize));
            // pageIndex is the number of rows already held, not currentPage. After two full pages
            // it is "20"; after one full page and a deletion it is "9", so no server row is
            // skipped.
            map.put("param.pageIndex", String.valueOf(alarmList.size()));
            String userId = UserNameUtils.getInstance(activity).getUserId();
            map.put("param.userId", userId);
            // Only the first page since a refresh covers the list area with the loading state;
            // later pages show no full-screen loading.
            if (currentPage == 0) {
                showLoading(null);
            }
            RequestQueue mQueue = SingleRequestQueue.getRequestQueue(activity);
            GsonRequest<AlarmClockBean> mGsonRequest = new GsonRequest<AlarmClockBean>(
                    "http://203.0.113.10/travel/app/index_LowNotify.action", map,
                    AlarmClockBean.class,
                    new Response.Listener<AlarmClockBean>() {
                        @Override
                        public void onResponse(AlarmClockBean response) {
                            // A null response or result 0 goes to the error state. Otherwise the
                            // missing-content and zero-count tests come before the result-2 test,
                            // so a result-2 reply without content shows the fixed empty text, not
                            // the server message.
                            if ((response != null)&&(response.getResult() != 0)) {
                                if ((response == null) || (response.getContent() ==null)||(response.getContent().getData() == null)||(response.getContent().getCount()==0)) {
                                    showEmpty("还未添加任何提醒");
                                } else if (response.getResult() == 2) {
                                    showEmpty(response.getMsg());
                                } else {
                                    List<AlarmClockBean.ContentBean.DataBean> listData = response.getContent().getData();
                                    // Loading more stops when the page is shorter than pageSize or
                                    // its size equals the reported count. With count 10 and a page
                                    // of 10 it stops at once; with count 25 and a page of 10 it
                                    // stays on.
                                    if (listData == null || listData.size() < pageSize || listData.size() == response.getContent().getCount()) {
                                        alarmListView.setCanLoadMore(false);
                                        alarmListView.setLoadOverText("没有更多数据！");
                                    }
                                    if (listData != null) {
                                        alarmList.addAll(listData);
                                        alarmAdapter.notifyDataSetChanged();
                                    }
                                    // Both the refresh and load-more completions are signalled on
                                    // every successful page, whichever one started the request.
                                    alarmListView.refreshComplete();
                                    alarmListView.loadComplete();
                                    // After later pages emptyView is left alone, because the list
                                    // is already on screen.
                                    if (emptyView != null && currentPage == 0) {
                                        emptyView.showContent();
                                    }
                                }
                            } else {
                                // This branch is reached when response is null, so the message is
                                // read only after the null test.
                                showError(response == null ? null : response.getMsg());
                            }
                        }
                    }, new GsonErrorListener(activity) {

                @Override
                public void onGsonError(VolleyError error) {
                    // Every failure this listener receives, on any page, replaces the list area
                    // with the retry error state.
                    showError(null);
                }
            });
            mQueue.add(mGsonRequest);
        } else {
            showError(null);
        }
    }

    /**
     * Uses the same attention_empty drawable as the followed-trips screen.
     */
    private void showEmpty(String title) {
        emptyView.setEmptyText(title);
        emptyView.setEmptyDrawable(getResources().getDrawable(R.mipmap.attention_empty));
        emptyView.showEmpty();

    }

    @Override
    protected void initViews() {
        backButton= (RelativeLayout) findViewById(R.id.myalarm_rl_back);
        alarmListView= (CustomListViewTwo) findViewById(R.id.myalarm_lv_list);
        emptyContainer= (RelativeLayout) findViewById(R.id.myalarm_rl_empty);
        // emptyView must exist before loadData runs, because every state change in loadData goes
        // through it.
        emptyView = new EmptyViewLayout(activity, emptyContainer);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineAlarmClockActivity.this.finish();
            }
        });
        // loadData and deleteAlarm change alarmList and then call notifyDataSetChanged on this
        // adapter.
        alarmList = new ArrayList<>();
        alarmAdapter = new MineAlarmClockAdapter(activity, alarmList);
        alarmListView.setAdapter(alarmAdapter);
        // 加载更多数据
        alarmListView.setOnLoadListener(new CustomListViewTwo.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Moving currentPage past 0 keeps a load-more request from covering the list with
                // the full-screen loading state.
                currentPage++;
                loadData(false);
            }
        });
        // Each row gets a single delete item, so the click listener below only handles index 0.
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
        alarmListView.setMenuCreator(creator);
        alarmListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
               switch (index) {
                    case 0:
                        deleteAlarm(position);
                        break;
                }
                return false;
            }
        });
        alarmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_alarm_clock);
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because loadData needs alarmList, alarmListView and emptyView,
        // and only initViews assigns them.
        loadData(true);
    }
}
