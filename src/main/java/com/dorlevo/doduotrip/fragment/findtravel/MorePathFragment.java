/*
 * Shows a list of alternative routes for one chosen route and keeps the list area in a loading,
 * error, empty or content state. The fragment's arguments supply a parameter map and the chosen
 * route. The first request runs only once the view exists and the page is visible. requestRoutes
 * adds the user, both dates and the tax flag to that map, posts it, and turns the server's result
 * code into one of those states. onResume sends the request again when the user has logged in
 * since the page was loaded.
 */
package com.dorlevo.doduotrip.fragment.findtravel;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.adapter.MorePathRecyclerViewAdapter;
import com.dorlevo.doduotrip.base.LazyBaseFragment;
import com.dorlevo.doduotrip.bean.SearchWorld;
import com.dorlevo.doduotrip.bean.SerializableMap;
import com.dorlevo.doduotrip.http.GsonErrorListener;
import com.dorlevo.doduotrip.http.GsonRequest;
import com.dorlevo.doduotrip.utils.NetUtil;
import com.dorlevo.doduotrip.utils.SingleRequestQueue;
import com.dorlevo.doduotrip.utils.UserNameUtils;
import com.dorlevo.doduotrip.view.EmptyViewLayout;

import java.util.List;
import java.util.Map;

public class MorePathFragment extends LazyBaseFragment {
    private RecyclerView recyclerView;
    /**
     * Set to true when the view is built and back to false on the first request, so lazyLoad
     * requests at most once; onResume also reads it to tell whether the first load has happened.
     */
    private boolean firstLoad = false;

    private EmptyViewLayout emptyView;
    private SerializableMap serializableMap;
    private Map<String, String> params;
    private SearchWorld.ContentBean.RoutesBean routeBean;
    /**
     * Login state seen at initData or at the last onResume; onResume compares it with the live
     * value to notice a login.
     */
    private boolean loggedIn;

    @Override
    public View createContentView() {
        View view = LayoutInflater.from(hostActivity).inflate(R.layout.fragment_morepath, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        emptyView = new EmptyViewLayout(hostActivity, recyclerView);
        firstLoad = true;
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        Bundle arguments = getArguments();
        serializableMap = (SerializableMap) arguments.getSerializable("serializableMap");
        routeBean = (SearchWorld.ContentBean.RoutesBean) arguments.getSerializable("routesBean");
        // requestRoutes writes its keys straight into this map, so each retry overwrites the same
        // keys rather than building a new request body.
        params = serializableMap.getMap();
        loggedIn = UserNameUtils.getInstance(hostActivity).isLoggedIn();

        lazyLoad();
    }

    @Override
    protected void lazyLoad() {
        // Requires both a built view (firstLoad) and the inherited visible flag, so initData
        // starts the request only if the page is already on screen; otherwise the base class's
        // later lazyLoad call does it.
        if(firstLoad && visible){
            firstLoad = false;
            requestRoutes();
        }
    }

    public void requestRoutes() {
        if (NetUtil.isNetworkAvailable(hostActivity)) {
            showLoading("加载中");
            String depDate = routeBean.getDepDate();
            String arrDate = routeBean.getArrDate();
            // The tax flag comes from the first routeInfo entry, so the route must hold at least
            // one entry or this line throws.
            boolean isTax = routeBean.getRouteInfo().get(0).isIsTax();

            params.put("param.userId", UserNameUtils.getInstance(hostActivity).getUserId());
            params.put("param.terminal", "2");
            params.put("param.topCounts", "5");

            // Both date strings are split by position: characters 0-3 go to the year, 4-5 to the
            // month and 6-7 to the day. A string shorter than eight characters makes substring
            // throw.
            params.put("param.depYear", depDate.substring(0, 4));
            params.put("param.depMonth", depDate.substring(4, 6));
            params.put("param.depDate", depDate.substring(6, 8));

            params.put("param.returnYear", arrDate.substring(0, 4));
            params.put("param.returnMonth", arrDate.substring(4, 6));
            params.put("param.returnDate", arrDate.substring(6, 8));

            params.put("param.withTax", String.valueOf(isTax));


            SingleRequestQueue.getRequestQueue(hostActivity).add(new GsonRequest<SearchWorld>("http://203.0.113.10/doduotrip/app/multi_Route.action", params, SearchWorld.class, new Response.Listener<SearchWorld>() {
                @Override
                public void onResponse(SearchWorld searchWorld) {
                    // A null body or result 0 shows the retry screen. Result 2 shows the server's
                    // message as the empty state. Any other code shows the routes when there is at
                    // least one, and a fixed empty message when there are none.
                    if (null != searchWorld && searchWorld.getResult() != 0) {
                        if (searchWorld.getResult() == 2) {
                            showEmpty(searchWorld.getMsg());
                        } else {
                            if (null != searchWorld.getContent() && searchWorld.getContent().getRoutes().size() != 0) {
                                showRoutes(searchWorld);
                                if (emptyView != null) {
                                    emptyView.showContent();
                                }
                            } else {
                                showEmpty("sorry，没有合适的路线推荐");
                            }
                        }
                    } else {
                        showError(searchWorld == null ? null : searchWorld.getMsg());
                    }

                }
            }, new GsonErrorListener(hostActivity) {
                @Override
                public void onGsonError(VolleyError error) {
                    showError(null);
                }
            }));

        } else {      //没网
            showError(null);
        }
    }

    private void showEmpty(String msg) {
        emptyView.setEmptyText(msg);
        emptyView.showEmpty();
    }


    private void showRoutes(SearchWorld searchWorld) {
        List<SearchWorld.ContentBean.RoutesBean> routes = searchWorld.getContent().getRoutes();

        // A new adapter is built from this response's list on each success, and the fragment is
        // passed in with it.
        MorePathRecyclerViewAdapter morePathRecyclerViewAdapter = new MorePathRecyclerViewAdapter(routes, hostActivity, this);
        recyclerView.setAdapter(morePathRecyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * The retry button calls requestRoutes again, which runs the network check and shows the
     * loading state before sending.
     */
    private void showError(String msg) {
        //遮罩层显示
        emptyView.setErrorText(msg);
        emptyView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击 重试
                requestRoutes();
            }
        });
        emptyView.showError();
    }

    private void showLoading(String message) {
        emptyView.setLoadingText(message);
        emptyView.showLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after the first load and only while the user was last seen logged out. When a
        // login is found, the flag is updated so the refresh happens once.
        if(!firstLoad && !loggedIn){
            loggedIn = UserNameUtils.getInstance(hostActivity).isLoggedIn();
            if(loggedIn){
                requestRoutes();
            }
        }
    }
}
