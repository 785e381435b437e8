/*
 * Loads routes near a reference route and shows each as a swipeable page. initData reads the
 * request map and the reference route from the arguments, and lazyLoad starts loadRoutes once,
 * when the view exists and the page is visible. loadRoutes adds the user id, fixed options and the
 * reference route's dates to the map and posts it; on a usable reply bindRoutes builds one
 * GuessLikeDetailFragment per route for the ViewPager, otherwise emptyView shows an error with
 * retry or an empty message. onResume reloads after a logged-out user logs in, and onDestroy
 * cancels requests tagged with this fragment.
 */
package com.dorlevo.doduotrip.fragment.findtravel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.base.BaseFragment;
import com.dorlevo.doduotrip.base.LazyBaseFragment;
import com.dorlevo.doduotrip.bean.SearchWorld;
import com.dorlevo.doduotrip.bean.SerializableMap;
import com.dorlevo.doduotrip.http.GsonErrorListener;
import com.dorlevo.doduotrip.http.GsonRequest;
import com.dorlevo.doduotrip.utils.NetUtil;
import com.dorlevo.doduotrip.utils.SingleRequestQueue;
import com.dorlevo.doduotrip.utils.UserNameUtils;
import com.dorlevo.doduotrip.view.EmptyViewLayout;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 猜你喜欢
 */
public class GuessLikeFragment extends LazyBaseFragment {

    private FragmentManager fragmentManager;   //GuesslikeViewPagerAdapter的实例化需要
    private ViewPager viewPager;
    private ImageView prevButton,nextButton;
    /**
     * Pages built by bindRoutes; the adapter reads this list, so it has to be filled before
     * setAdapter.
     */
    private List<BaseFragment> fragments;
    protected CirclePageIndicator pageIndicator;
    private EmptyViewLayout emptyView;
    private SearchWorld.ContentBean.RoutesBean routesBean;
    /**
     * Map taken from the "serializableMap" argument; each loadRoutes writes its keys again, so a
     * reload overwrites the previous values.
     */
    private Map<String,String> params;
    /**
     * Set by createContentView and cleared by the first lazyLoad that loads, so the automatic load
     * happens once; onResume treats false as the sign that it already started.
     */
    private boolean viewCreated = false;
    private boolean loggedIn;   //是否登录

    //绑定路线
    private void bindRoutes(SearchWorld data){
        // A new list and adapter are built on each call, replacing earlier pages; three routes
        // give three pages, each carrying its route under the "routesBean" argument.
        List<SearchWorld.ContentBean.RoutesBean> routes = data.getContent().getRoutes();
        GuessLikeDetailFragment guessLikeDetailFragment;
        fragments = new ArrayList<>();
        for(int i=0;i < routes.size();i++){
            SearchWorld.ContentBean.RoutesBean routesBean = routes.get(i);
            guessLikeDetailFragment = new GuessLikeDetailFragment();
            fragments.add(guessLikeDetailFragment);
            Bundle bundle = new Bundle();
            bundle.putSerializable("routesBean",routesBean);
            guessLikeDetailFragment.setArguments(bundle);
        }
        // The adapter uses the manager stored from getFragmentManager in createContentView.
        GuesslikeViewPagerAdapter guesslikeViewPagerAdapter = new GuesslikeViewPagerAdapter(fragmentManager);
        viewPager.setAdapter(guesslikeViewPagerAdapter);
        // The paging buttons are made visible only once pages exist, and the indicator is bound
        // after the pager has its adapter.
        prevButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        pageIndicator.setViewPager(viewPager);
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
        emptyView.setEmptyDrawable(getResources().getDrawable(R.drawable.empty_icon_1));
        emptyView.showEmpty();
    }

    //为往前一页，往后一页的按钮注册事件
    private void setupPageButtons(){
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCurrentItem keeps the index inside the adapter's range, so a press on the
                // first or last page has no effect.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);   //跳到前一页
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);   //跳到后一页
            }
        });
    }

    @Override
    public View createContentView() {
        View view = View.inflate(hostActivity, R.layout.findtravel_guesslike_layout,null);
        viewPager = (ViewPager) view.findViewById(R.id.findfragment_guesslike_viewpager);
        prevButton = (ImageView) view.findViewById(R.id.findtravel_guesslike_prev);
        nextButton = (ImageView) view.findViewById(R.id.findtravel_guesslike_next);
        pageIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        // emptyView is built around viewPager and switches it between loading, error, empty and
        // content states.
        emptyView = new EmptyViewLayout(hostActivity,viewPager);
        fragmentManager = getFragmentManager();   //GuesslikeViewPagerAdapter的实例化需要
        viewCreated = true;
        setupPageButtons();   //为前一页，后一页的按钮添加监听事件
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getArguments();
        // Both "serializableMap" and "routesBean" arguments are required: the next lines and
        // loadRoutes dereference them.
        SerializableMap serializableMap = (SerializableMap) bundle.getSerializable("serializableMap");
        routesBean = (SearchWorld.ContentBean.RoutesBean) bundle.getSerializable("routesBean");
        params = serializableMap.getMap();
        loggedIn = UserNameUtils.getInstance(hostActivity).isLoggedIn();
        // Calling lazyLoad here covers the case where the page is already visible when its data is
        // initialised.
        lazyLoad();
    }

    @Override
    protected void lazyLoad() {
        // viewCreated is cleared before loading so this fires only once; later loads come from
        // retry or onResume.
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
            // start and end must be at least eight characters: substring(0,4), (4,6) and (6,8)
            // split them into year, month and day parts.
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
            // setTag(this) lets onDestroy cancel this request by the same tag once the fragment is
            // gone.
            SingleRequestQueue.getRequestQueue(hostActivity).add(new GsonRequest<>("http://203.0.113.10/travelapp/app/nearBy_Route.action",params,SearchWorld.class,new Response.Listener<SearchWorld>() {
                @Override
                public void onResponse(SearchWorld result) {
                    if(result != null){
                        // Result 0 shows the server message as an error and 2 as an empty state;
                        // other codes bind content only when content is non-null and holds routes.
                        if(result.getResult() == 0){
                            showError(result.getMsg());
                        }else if(result.getResult() == 2){
                            showEmpty(result.getMsg());
                        }else if(result.getContent() == null || result.getContent().getRoutes().size() == 0){
                            showEmpty("哇哦，没有找到匹配的目的地");
                        }else{
                            bindRoutes(result);
                            if(emptyView != null){
                                emptyView.showContent();
                            }
                        }
                    }else{
                        // A null reply, like a failed request, shows the error view with no text
                        // and a working retry.
                        showError(null);
                    }
                }
            },new GsonErrorListener(hostActivity) {
                @Override
                public void onGsonError(VolleyError error) {
                    showError(null);
                }
            }).setTag(this));
        }else{
            // Without a network the error state appears at once, with the same retry.
            showError(null);
        }
    }

    class GuesslikeViewPagerAdapter extends FragmentPagerAdapter {

        public GuesslikeViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Reads the outer fragments field at call time, so it follows whatever list bindRoutes
            // last built.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消未返回的路线请求，避免脱离界面后再显示
        SingleRequestQueue.getRequestQueue(hostActivity).cancelAll(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //初次因为viewCreated为true会跳过，当再次显示如果之前没登录，则判断是否登录，如果登录重新加载
        if(!viewCreated && !loggedIn){
            loggedIn = UserNameUtils.getInstance(hostActivity).isLoggedIn();
            if(loggedIn){
                //将旧数据全部删除
                if(fragments != null){
                    // Old pages are removed from the fragment manager and the list is emptied
                    // before loadRoutes builds new ones.
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    for(int i=0;i < fragments.size();i++){
                        fragmentTransaction.remove(fragments.get(i));
                    }
                    fragmentTransaction.commit();
                    fragments.clear();
                }
                loadRoutes();   //重新加载新的数据
            }
        }
    }
}
