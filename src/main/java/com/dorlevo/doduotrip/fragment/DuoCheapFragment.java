/*
 * Fetches discounted trip routes for the chosen origin city and date selection, lists them, and
 * opens a detail screen when a route is tapped. loadRoutes turns citySort and selectTime into form
 * parameters and queues a GsonRequest on the shared Volley queue. Its callbacks switch the
 * EmptyViewLayout wrapping the ListView between retry, empty and list states. requestCount pairs
 * each showLoading with one reply, so only the newest outstanding request decides what is shown.
 * isInited marks a view that exists but has not loaded yet, and it gates lazyLoad.
 * createContentView must run first because it creates listview, emptyViewLayout and map, which
 * every other method uses.
 */
package com.dorlevo.doduotrip.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.activity.FinalMineStrokeActivity;
import com.dorlevo.doduotrip.adapter.DuoCheapAdapter;
import com.dorlevo.doduotrip.base.LazyBaseFragment;
import com.dorlevo.doduotrip.bean.CitySortModel;
import com.dorlevo.doduotrip.bean.SearchWorld;
import com.dorlevo.doduotrip.bean.SelectTimeBean;
import com.dorlevo.doduotrip.bean.SerializableMap;
import com.dorlevo.doduotrip.http.GsonErrorListener;
import com.dorlevo.doduotrip.http.GsonRequest;
import com.dorlevo.doduotrip.utils.NetUtil;
import com.dorlevo.doduotrip.utils.PositionAdaptive;
import com.dorlevo.doduotrip.utils.SingleRequestQueue;
import com.dorlevo.doduotrip.utils.UserNameUtils;
import com.dorlevo.doduotrip.view.EmptyViewLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DuoCheapFragment extends LazyBaseFragment {
    private ListView             listview;
    /**
     * Holds the routes from the last response that was shown. Item clicks index into this list, so
     * it must match what the adapter displays.
     */
    private List<SearchWorld.ContentBean.RoutesBean> routes;
    private EmptyViewLayout emptyViewLayout;
    private CitySortModel citySort;
    private SelectTimeBean selectTime;
    /**
     * This is the map instance wrapped by serializableMap. Clicks overwrite its keys in place, and
     * a key is never removed, so it keeps the last tapped route's values.
     */
    private HashMap<String, String> map;
    private SerializableMap serializableMap;
    private boolean isInited = false;//视图已创建、尚待加载数据
    /**
     * Raised by showLoading and lowered by each reply or error; the screen changes only when it
     * returns to zero. Example: two loads started back to back raise it to 2. The first reply
     * drops it to 1 and is ignored, and the second drops it to 0 and is shown.
     */
    private int requestCount = 0;

    private void showRoutes(SearchWorld searchWorld) {
        routes = searchWorld.getContent().getRoutes();

        // Each successful response gets a new adapter, so the rows are replaced, not appended.
        DuoCheapAdapter adapter = new DuoCheapAdapter(hostActivity, routes, this);
        listview.setAdapter(adapter);
    }

    private void showLoading(String loadingText) {
        // Every call must be matched by exactly one decrement in a response or error callback.
        // Otherwise the counter never reaches zero and the screen stays on loading.
        requestCount++;
        emptyViewLayout.setLoadingText(loadingText);
        emptyViewLayout.showLoading();
    }

    private void showRetry(String errorText) {
        emptyViewLayout.setErrorText(errorText);
        // Retry reruns the whole request with whatever citySort and selectTime hold at tap time.
        emptyViewLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRoutes();
            }
        });
        emptyViewLayout.showError();
    }

    private void showEmpty(String empty) {
        emptyViewLayout.setEmptyText(empty);
        emptyViewLayout.setEmptyText(empty);
        emptyViewLayout.setEmptyDrawable(getResources().getDrawable(R.drawable.not_found));
        emptyViewLayout.showEmpty();
    }

    /**
     * Listview条目点击事件监听
     */
    private void setItemClickListener() {
        this.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchWorld.ContentBean.RoutesBean routesBean = routes.get(position);
                String routeType = routesBean.getRouteType();
                String routeCode = routesBean.getRouteCode();
                String dates = routesBean.getDates();
                // Only the first routeInfo entry supplies the agency code and route uuid, so a
                // route with an empty routeInfo list throws here.
                String agencyCode = routesBean.getRouteInfo().get(0).getAgencyCode();
                String routeUuid = routesBean.getRouteInfo().get(0).getRouteUuid();

                map.put("param.terminal", "2");
                // "RT" and "whole" are both sent as "whole"; any other route type passes through
                // unchanged.
                if("RT".equals(routeType)||"whole".equals(routeType)){
                    map.put("param.routeType", "whole");
                }else {
                    map.put("param.routeType", routeType);
                }
                map.put("param.routeCode", routeCode);
                map.put("param.dates", dates);
                map.put("param.agencyCode", agencyCode);
                map.put("param.routeUuid", routeUuid);

                Intent intent = new Intent(hostActivity, FinalMineStrokeActivity.class);
                // Because serializableMap wraps map, the values just put are the ones carried
                // under "wantgo".
                intent.putExtra("wantgo", serializableMap);
                startActivity(intent);
                PositionAdaptive.applyPushTransition(hostActivity, true);

            }
        });
    }

    /**
     * Replaces the query and reloads at once. Clearing isInited afterwards stops lazyLoad from
     * starting a second load for the same view.
     */
    public void setQuery(CitySortModel selectedCity, SelectTimeBean selectedDate) {
        this.citySort = selectedCity;
        this.selectTime = selectedDate;
        loadRoutes();
        isInited = false;
    }

    @Override
    public View createContentView() {
        View rootView = View.inflate(hostActivity, R.layout.view_listview, null);
        listview = (ListView) rootView.findViewById(R.id.listview);
        emptyViewLayout = new EmptyViewLayout(hostActivity, listview);
        // Created but not yet loaded: this is the only state in which lazyLoad fetches.
        isInited = true;//初始化成功

        serializableMap = new SerializableMap();
        map = new HashMap<String, String>();
        serializableMap.setMap(map);
        return rootView;
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getArguments();
        // The arguments must carry both keys. A missing key leaves the field null, and loadRoutes
        // then throws when it reads that field.
        citySort = (CitySortModel) bundle.getSerializable("citySortModel");
        selectTime = (SelectTimeBean) bundle.getSerializable("selectTimeBean");
        loadRoutes();
        isInited = false;

        setItemClickListener();
    }

    @Override
    protected void lazyLoad() {
        // Loads at most once per created view. Once initData, setQuery or an earlier lazy load
        // clears isInited, this returns early; visible comes from the base class.
        if (!isInited) return;
        if (visible) {
            //加载数据
            isInited = false;
            loadRoutes();
        }

    }

    public void loadRoutes() {
        // When offline, nothing is queued and requestCount is left unchanged; the retry view
        // appears with no message.
        if (NetUtil.isNetworkAvailable(hostActivity)) {
            Map<String, String> params = new HashMap<>();
            showLoading("加载中");

            params.put("param.terminal", "2");
            params.put("param.userId", UserNameUtils.getInstance(hostActivity).getUserId());
            params.put("param.ori", citySort.getCharacterCode());
            // Only the exact string "any" turns anyDate on; any other value, including empty,
            // sends "false".
            if (selectTime.getAnyDate().equals("any")) {
                params.put("param.anyDate", "true");
            } else {
                params.put("param.anyDate", "false");
            }
            // A non-empty month is split by position: characters 0–3 become monYear and 4–5 become
            // monMonth, so it needs at least six characters. An empty month sends -1 for both.
            if (selectTime.getMonth().equals("")) {
                params.put("param.monYear", "-1");
                params.put("param.monMonth", "-1");
            } else {
                params.put("param.monYear", selectTime.getMonth().substring(0, 4));
                params.put("param.monMonth", selectTime.getMonth().substring(4, 6));
            }
            // Both ends are needed. If either start or end is empty, all six departure and return
            // fields go as -1. Otherwise each is cut into characters 0–3, 4–5 and 6–7 for year,
            // month and day.
            if (selectTime.getStartDate().equals("") || selectTime.getEndDate().equals("")) {
                params.put("param.depYear", "-1");
                params.put("param.depMonth", "-1");
                params.put("param.depDate", "-1");
                params.put("param.returnYear", "-1");
                params.put("param.returnMonth", "-1");
                params.put("param.returnDate", "-1");

            } else {
                params.put("param.depYear", selectTime.getStartDate().substring(0, 4));
                params.put("param.depMonth", selectTime.getStartDate().substring(4, 6));
                params.put("param.depDate", selectTime.getStartDate().substring(6, 8));
                params.put("param.returnYear", selectTime.getEndDate().substring(0, 4));
                params.put("param.returnMonth", selectTime.getEndDate().substring(4, 6));
                params.put("param.returnDate", selectTime.getEndDate().substring(6, 8));
            }
            params.put("param.region", "-1");
            params.put("param.topCounts", "20");
            params.put("param.stayDays", String.valueOf(selectTime.getStayDays()));


            SingleRequestQueue.getRequestQueue(hostActivity).add(new GsonRequest<SearchWorld>("http://203.0.113.10/travel/app/discount_trip.action",
                    params, SearchWorld.class, new Response.Listener<SearchWorld>() {
                @Override
                public void onResponse(SearchWorld resultSearchWorld) {
                    requestCount--;
                    if (requestCount == 0) {
                        // A null response or result 0 leads to retry, with the server message when
                        // there is one. Result 2 shows the server's own empty message. Any other
                        // result counts as success but still falls back to the empty view when
                        // content is missing or holds no routes.
                        if (resultSearchWorld == null || resultSearchWorld.getResult() == 0) {
                            showRetry(resultSearchWorld == null ? null : resultSearchWorld.getMsg());
                        } else if (resultSearchWorld.getResult() == 2) {
                            showEmpty(resultSearchWorld.getMsg());
                        } else {
                            if (resultSearchWorld == null || resultSearchWorld.getContent() == null || resultSearchWorld.getContent().getRoutes().size() == 0) {
                                showEmpty("哇哦，没有找到匹配的目的地");
                            } else {
                                showRoutes(resultSearchWorld);
                                if (emptyViewLayout != null) {
                                    emptyViewLayout.showContent();
                                }
                            }
                        }
                    }
                }
            }, new GsonErrorListener(hostActivity) {
                @Override
                public void onGsonError(VolleyError volleyError) {
                    // Errors follow the same counter rule, so a stale failure is ignored while a
                    // newer request is pending.
                    requestCount--;
                    if (requestCount == 0) {
                        showRetry(null);
                    }
                }
            }));
        } else {
            showRetry(null);
        }
    }

}
