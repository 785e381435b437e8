/*
 * Loads routes near a reference route and lists them vertically in a RecyclerView through
 * GuessLikeSecVersionAdapter. initData reads the request map and the reference route from the
 * arguments, and lazyLoad starts loadRoutes once, when the view exists and the page is visible.
 * loadRoutes adds the user id, fixed options and the reference route's dates to the shared map and
 * posts it, then either binds the routes or has emptyView show an error with retry or an empty
 * message. onResume reloads once a previously logged-out user has logged in.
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
import com.dorlevo.doduotrip.adapter.GuessLikeSecVersionAdapter;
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

public class GuessLikeSecVersionFragment extends LazyBaseFragment {

    private RecyclerView recyclerView;
    private EmptyViewLayout emptyView;
    /**
     * Kept as a field, though only its map is used, as params.
     */
    private SerializableMap serializableMap;
    private SearchWorld.ContentBean.RoutesBean routesBean;
    private Map<String,String> params;
    /**
     * Set by createContentView and cleared by the first load in lazyLoad; onResume treats false as
     * the sign that the first load already started.
     */
    private boolean viewCreated = false;
    private boolean loggedIn;   //是否登录

    //绑定路线
    private void bindRoutes(SearchWorld data){
        List<SearchWorld.ContentBean.RoutesBean> routes = data.getContent().getRoutes();
        // A new adapter built from the reply replaces the old list on each successful load; the
        // adapter also receives this fragment.
        GuessLikeSecVersionAdapter adapter = new GuessLikeSecVersionAdapter(routes,hostActivity,this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity,LinearLayoutManager.VERTICAL,false));
    }

    //显示加载状态
    private void showLoadingState(String loadingText){
        emptyView.setLoadingText(loadingText);
        emptyView.showLoading();
    }

    //显示错误
    private void showError(String errorText){
        emptyView.setErrorText(errorText);
        // Retry runs loadRoutes again with the same params map.
        emptyView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRoutes();
            }
        });
        emptyView.showError();
    }

    //显示空状态
    private void showEmpty(String emptyText) {
        emptyView.setEmptyText(emptyText);
        emptyView.showEmpty();
    }

    @Override
    public View createContentView() {
        View view = LayoutInflater.from(hostActivity).inflate(R.layout.findtravel_guess_like_sec_version_layout, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        // emptyView wraps recyclerView and switches it between loading, error, empty and content
        // states.
        emptyView = new EmptyViewLayout(hostActivity,recyclerView);
        viewCreated = true;
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getArguments();
        serializableMap = (SerializableMap) bundle.getSerializable("serializableMap");
        routesBean = (SearchWorld.ContentBean.RoutesBean) bundle.getSerializable("routesBean");
        params = serializableMap.getMap();
        loggedIn = UserNameUtils.getInstance(hostActivity).isLoggedIn();
        // Calling lazyLoad here covers the case where the page is already visible when its data is
        // initialised.
        lazyLoad();
    }

    @Override
    protected void lazyLoad() {
        // Clearing viewCreated before loading makes this the only automatic load; later loads come
        // from retry or onResume.
        if(viewCreated && visible){
            viewCreated = false;
            loadRoutes();
        }
    }

    //加载路线信息
    public void loadRoutes(){
        if(NetUtil.isNetworkAvailable(hostActivity)){
            showLoadingState("加载中");
            boolean withTax = false;
            // start and end must be at least eight characters, split by substring into four-digit
            // year, two-digit month and two-digit day.
            String start = routesBean.getDepDate();
            String end = routesBean.getArrDate();
            withTax = routesBean.getRouteInfo().get(0).isIsTax();
            params.put("param.userId", UserNameUtils.getInstance(hostActivity).getUserId());
            params.put("param.terminal","2");
            params.put("param.topCounts","5");
            params.put("param.depYear",start.substring(0, 4));
            params.put("param.depMonth",start.substring(4, 6));
            params.put("param.depDate",start.substring(6, 8));
            params.put("param.returnYear",end.substring(0, 4));
            params.put("param.returnMonth",end.substring(4, 6));
            params.put("param.returnDate",end.substring(6, 8));
            params.put("param.withTax",String.valueOf(withTax));
            SingleRequestQueue.getRequestQueue(hostActivity).add(new GsonRequest<>("http://203.0.113.10/travelapp/app/nearBy_Route.action",params,SearchWorld.class,new Response.Listener<SearchWorld>() {
                @Override
                public void onResponse(SearchWorld result) {
                    if(result != null){
                        // Result 0 shows the server message as an error and 2 as an empty state;
                        // other codes bind the list only when content is non-null and holds
                        // routes.
                        if(result.getResult() == 0){
                            showError(result.getMsg());
                        }else if(result.getResult() == 2){
                            showEmpty(result.getMsg());
                        }else if(result.getContent() == null || result.getContent().getRoutes().size() == 0){
                            showEmpty("sorry，没有合适的路线推荐");
                        }else{
                            bindRoutes(result);
                            if(emptyView != null){
                                emptyView.showContent();
                            }
                        }
                    }else{
                        // A null reply, like a failed request or a missing network, shows the
                        // error view with no text and a working retry.
                        showError(null);
                    }
                }
            },new GsonErrorListener(hostActivity) {
                @Override
                public void onGsonError(VolleyError error) {
                    showError(null);
                }
            }));
        }else{
            showError(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //初次因为viewCreated为true会跳过，当再次显示如果之前没登录，则判断是否登录，如果登录重新加载
        if(!viewCreated && !loggedIn){
            loggedIn = UserNameUtils.getInstance(hostActivity).isLoggedIn();
            if(loggedIn){
                loadRoutes();   //重新加载
            }
        }
    }
}
