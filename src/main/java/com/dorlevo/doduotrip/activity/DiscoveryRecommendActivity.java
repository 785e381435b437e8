/*
 * Shows recommended destination routes as a swipeable, looping carousel of city pictures with
 * indicator dots, plus the origin, destination, dates and price of the selected route. onCreate
 * takes the query from the intent's "map" extra, and loadRoutes posts it with the user id through
 * the shared Volley queue. The response either fills routes and builds the pager through
 * initPager, or switches the EmptyViewLayout to its error or empty state. Page changes keep
 * currentIndex, which the book button reads; each page's collect button adds or removes a
 * server-side collection.
 */
package com.dorlevo.doduotrip.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.base.BaseActivity;
import com.dorlevo.doduotrip.bean.CollectionInfoBean;
import com.dorlevo.doduotrip.bean.CommonItemBean;
import com.dorlevo.doduotrip.bean.SearchWorld;
import com.dorlevo.doduotrip.bean.SearchWorld.ContentBean.RoutesBean;
import com.dorlevo.doduotrip.bean.SerializableMap;
import com.dorlevo.doduotrip.http.GsonErrorListener;
import com.dorlevo.doduotrip.http.GsonRequest;
import com.dorlevo.doduotrip.utils.DateUtils;
import com.dorlevo.doduotrip.utils.MyTransformation;
import com.dorlevo.doduotrip.utils.NetUtil;
import com.dorlevo.doduotrip.utils.PositionAdaptive;
import com.dorlevo.doduotrip.utils.SingleRequestQueue;
import com.dorlevo.doduotrip.utils.SystemController;
import com.dorlevo.doduotrip.utils.UserNameUtils;
import com.dorlevo.doduotrip.view.EmptyViewLayout;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 发现页推荐的目的地的详情activity
 */

public class DiscoveryRecommendActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private RelativeLayout backButton;                  //返回按钮
    private FrameLayout emptyContainer;                 //EmptyViewLayout的容器
    private TextView titleText;                         //标题文本
    private RelativeLayout titleBar;                    //头部标题栏
    private ViewPager viewPager;                        //展示目的地图片的ViewPager
    /**
     * Set in initPager to two thirds of the screen width, and used as the divisor when
     * onPageScrolled turns pixel offsets into page units.
     */
    private int pageWidth;                              //ViewPager的宽度
    private LinearLayout indicatorContainer;            //指示器的容器
    /**
     * One dot per route, built in initPager; updateIndicator highlights only the dot of the
     * selected route.
     */
    private ImageView[] indicators;                     //指示器
    private TextView originText;                        //出发点文本
    private TextView destinationText;                   //目的地文本
    private TextView departureDateText;                 //出发日期文本
    private TextView returnDateText;                    //返回日期文本
    private TextView priceText;                         //价格文本
    private RelativeLayout bookButton;                  //预订按钮
    private LinearLayout pagerContainer;                //ViewPager的容器
    private EmptyViewLayout emptyView;                  //消息界面

    /**
     * 包装RoutesBean的对象集合
     */
    private List<RoutesBean> routes;

    /**
     * 目标地的条件集合
     */
    private Map<String, String> requestParams = null;

    /**
     * 用户是否登录了的标志
     */
    private boolean loggedIn;

    /**
     * Index into routes, not a pager position. It is kept in 0..routes.size()-1 by onPageSelected
     * and read by the book button and initPager.
     */
    private int currentIndex = 0;                           //当前的索引

    /**
     * Applied by hand in onPageScrolled to every attached page.
     */
    private MyTransformation transformation = new MyTransformation();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, whose initViews looks up the views.
        setContentView(R.layout.activity_discoverydetail);
        super.onCreate(savedInstanceState);

        SerializableMap serializableMap = (SerializableMap) getIntent().getSerializableExtra("map");
        // The launching activity must pass a SerializableMap under "map"; its map becomes the
        // request body for loadRoutes.
        requestParams = serializableMap.getMap();

        //判断用户是否登录了
        loggedIn = UserNameUtils.getInstance(activity).isLoggedIn();
        loadRoutes();
    }

    @Override
    public void onResume() {
        super.onResume();

        //判断用户是否登陆了
        if (!loggedIn) {
            // The check only runs while the stored state is logged out, so a user who logs in, for
            // example after the collect button sends a guest to the login screen, triggers a
            // single reload with the new user id.
            boolean newLoginState = UserNameUtils.getInstance(activity).isLoggedIn();
            if (newLoginState) {
                loggedIn = true;
                // initPager appends a fresh set of dots, so the old ones are removed first to
                // avoid a doubled row.
                indicatorContainer.removeAllViews();
                currentIndex = 0; // the new adapter starts at the first route
                loadRoutes();
            }
        }
    }

    @Override
    protected void initViews() {
        backButton = (RelativeLayout) findViewById(R.id.btn_back);
        emptyContainer = (FrameLayout) findViewById(R.id.empty_layout);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleBar = (RelativeLayout) findViewById(R.id.layout_titlebar);
        viewPager = (ViewPager) findViewById(R.id.vp_detail);
        indicatorContainer = (LinearLayout) findViewById(R.id.indicator_container);
        originText = (TextView) findViewById(R.id.tv_origin);
        destinationText = (TextView) findViewById(R.id.tv_destination);
        departureDateText = (TextView) findViewById(R.id.tv_sourceday);
        returnDateText = (TextView) findViewById(R.id.tv_comeday);
        priceText = (TextView) findViewById(R.id.tv_price);
        bookButton = (RelativeLayout) findViewById(R.id.btn_applybook);
        pagerContainer = (LinearLayout) findViewById(R.id.vp_container);

        emptyView = new EmptyViewLayout(activity, emptyContainer);

        bookButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // r7's ViewPager has no setPageTransformer: each page gets its offset in page widths here
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View page = viewPager.getChildAt(i);
            // A page whose left edge sits one pageWidth to the right of the scroll position gets
            // 1.0, the centred page gets 0, and the page on the left gets -1.
            transformation.transformPage(page, (float) (page.getLeft() - viewPager.getScrollX()) / pageWidth);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Pager positions run far past the route count in looping mode, so they are folded back
        // into the list. For example, with 3 routes, position 151 gives index 1; the negative
        // branch keeps the result in range for any negative remainder.
        int newIndex = position % routes.size();
        if (newIndex < 0) {
            newIndex += routes.size();
        }
        updateIndicator(newIndex);
        currentIndex = newIndex;

        // Route names are expected in the form "origin-destination"; the parts before and after
        // the first "-" fill the two fields.
        originText.setText(routes.get(newIndex).getRouteName().split("-")[0]);
        destinationText.setText(routes.get(newIndex).getRouteName().split("-")[1]);
        // Dates arrive as yyyyMMdd strings and are shown as yyyy.MM.dd.
        departureDateText.setText("出发时间：" + DateUtils.formatDate(DateUtils.parseDate(routes.get(newIndex).getDepDate(), "yyyyMMdd"), "yyyy.MM.dd"));
        returnDateText.setText("返回时间：" + DateUtils.formatDate(DateUtils.parseDate(routes.get(newIndex).getArrDate(), "yyyyMMdd"), "yyyy.MM.dd"));
        // Only the first entry of the route's info list supplies the price, as it also does for
        // the agency code and uuid.
        priceText.setText(routes.get(newIndex).getRouteInfo().get(0).getTotalPrice() + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_applybook:
                Map<String, String> paramMap = new HashMap<String, String>();
                RoutesBean routesBean = routes.get(currentIndex);

                paramMap.put("param.terminal", "2");
                // "RT" and "whole" are both sent as "whole"; any other route type is passed on
                // unchanged.
                if ("RT".equals(routesBean.getRouteType()) || "whole".equals(routesBean.getRouteType())) {
                    paramMap.put("param.routeType", "whole");
                } else {
                    paramMap.put("param.routeType", routesBean.getRouteType());
                }
                paramMap.put("param.routeCode", routesBean.getRouteCode());
                paramMap.put("param.dates", routesBean.getDates());
                paramMap.put("param.agencyCode", routesBean.getRouteInfo().get(0).getAgencyCode());
                paramMap.put("param.routeUuid", routesBean.getRouteInfo().get(0).getRouteUuid());

                SerializableMap serializableMap = new SerializableMap();
                serializableMap.setMap(paramMap);

                // The booking parameters travel to FinalMineStrokeActivity wrapped in a
                // SerializableMap under "wantgo".
                Intent it = new Intent(activity, FinalMineStrokeActivity.class);
                it.putExtra("wantgo", serializableMap);
                startActivity(it);
                PositionAdaptive.applyPushTransition(activity, true);
                break;

            case R.id.btn_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 请求推荐的目的地列表
     */
    private void loadRoutes() {
        // Without a network, no request is made and the error state is shown at once.
        if (NetUtil.isNetworkAvailable(activity)) {
            requestParams.put("param.userId", UserNameUtils.getInstance(activity).getUserId());
            requestParams.put("param.terminal", "2");
            RequestQueue queue = SingleRequestQueue.getRequestQueue(activity);
            showLoading(null);
            GsonRequest request = new GsonRequest("http://203.0.113.10/doduotrip/app/index_Discovery.action", requestParams,
                    SearchWorld.class, new Response.Listener<SearchWorld>() {

                @Override
                public void onResponse(SearchWorld response) {
                    // The result codes decide the screen state. A null response or 0 shows an
                    // error (using the server message when there is one). A 2 shows the server's
                    // empty message. A 1 with at least one route builds the pager. Anything else,
                    // including 1 with an empty list, shows a fixed "no matching destination"
                    // message.
                    if (response == null || response.getResult() == 0) {
                        showError(response == null ? null : response.getMsg());
                    } else if (response.getResult() == 2) {
                        showEmptyMessage(response.getMsg());
                    } else if (response.getResult() == 1 && response.getContent().getRoutes().size() != 0) {
                        // routes must be set before initPager, which sizes the adapter
                        // and the indicators from it.
                        routes = response.getContent().getRoutes();
                        initPager();
                        if (emptyView != null) {
                            emptyView.showContent();
                        }
                    } else {
                        showEmptyMessage("哇哦，没有找到匹配的目的地");
                    }
                }
            }, new GsonErrorListener(activity) {
                @Override
                public void onGsonError(VolleyError error) {
                    // Any Volley or parsing failure ends in the same error view, with no message.
                    showError(null);
                }
            });
            queue.add(request);
        } else {
            showError(null);
        }
    }

    private void showLoading(String message) {
        emptyView.setLoadingText(message);
        emptyView.showLoading();
    }

    /**
     * The retry action on the error view closes the activity instead of requesting again.
     */
    private void showError(String message) {
        emptyView.setErrorText(message);
        emptyView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView.showError();
    }

    /**
     * 没有满足条件的目的地
     */
    private void showEmptyMessage(String message){
        emptyView.setEmptyText(message);
        emptyView.setEmptyDrawable(getResources().getDrawable(R.drawable.tripstroke_empty_icon));
        // Tapping the empty view also closes the activity, returning the user to the previous
        // screen.
        emptyView.setEmptyListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView.showEmpty();
    }

    /**
     * 收藏目的地
     */
    private void addCollection(final RoutesBean routesBean, final ImageView collectButton) {
        if (NetUtil.isNetworkAvailable(activity)) {
            showLoading();
            Map<String, String> paramMap = new HashMap<String, String>();
            String userId = UserNameUtils.getInstance(activity).getUserId();
            String routeType = routesBean.getRouteType();
            String routeCode = routesBean.getRouteCode();
            String dates = routesBean.getDates();
            String agencyCode = routesBean.getRouteInfo().get(0).getAgencyCode();
            String routeUuid = routesBean.getRouteInfo().get(0).getRouteUuid();
            String price = String.valueOf(routesBean.getRouteInfo().get(0).getTotalPrice());
            String latitudes = routesBean.getLatitudes();
            String longitudes = routesBean.getLongitudes();
            // Uses the same routeType mapping as the book button, so "RT" is stored as "whole".
            if ("RT".equals(routeType) || "whole".equals(routeType)) {
                paramMap.put("param.routeType", "whole");
            } else {
                paramMap.put("param.routeType", routeType);
            }
            paramMap.put("param.userId", userId);
            paramMap.put("param.terminal", "2");
            paramMap.put("param.routeCode", routeCode);
            paramMap.put("param.dates", dates);
            paramMap.put("param.agencyCode", agencyCode);
            paramMap.put("param.routeUuid", routeUuid);
            paramMap.put("param.price", price);
            paramMap.put("param.latitudes", latitudes);
            paramMap.put("param.longitudes", longitudes);
            SingleRequestQueue.getRequestQueue(activity).add(new GsonRequest("http://203.0.113.10/doduotrip/app/add_Collection.action", paramMap,
                    CollectionInfoBean.class, new Response.Listener<CollectionInfoBean>() {

                @Override
                public void onResponse(CollectionInfoBean response) {
                    hideLoading();
                    if (response.getResult() == 0) {
                        SystemController.showToast(activity, response.getMsg());
                    } else if (response.getResult() == 1) {
                        // The server's new collection id is stored on the route. A non-empty id is
                        // what instantiateItem and the page's click handler read as "collected",
                        // so the next tap removes the collection instead of adding it again.
                        routesBean.setColletionId(response.getContent().getId());
                        collectButton.setImageResource(R.drawable.icon_collected);
                    }
                }
            }, new GsonErrorListener(activity) {
                @Override
                public void onGsonError(VolleyError error) {
                    hideLoading();
                }
            }));
        } else {
            hideLoading();
            SystemController.showToast(activity, "网络连接出错啦！");
        }
    }

    /**
     * 取消收藏目的地
     */
    private void removeCollection(final RoutesBean routesBean, final ImageView collectButton) {
        if (NetUtil.isNetworkAvailable(activity)) {
            showLoading();
            Map<String, String> paramMap = new HashMap<String, String>();
            String userId = UserNameUtils.getInstance(activity).getUserId();
            // The uuid sent for deletion is the id that addCollection stored, or the one delivered
            // with the route list.
            String collectionId = routesBean.getColletionId();
            paramMap.put("param.userId", userId);
            paramMap.put("param.uuid", collectionId);
            paramMap.put("param.terminal", "2");
            SingleRequestQueue.getRequestQueue(activity).add(new GsonRequest("http://203.0.113.10/doduotrip/app/delete_Collection.action", paramMap,
                    CommonItemBean.class, new Response.Listener<CommonItemBean>() {

                @Override
                public void onResponse(CommonItemBean response) {
                    hideLoading();
                    if (response.getResult() == 0) {
                        SystemController.showToast(activity, response.getMsg());
                    } else if (response.getResult() == 1) {
                        // An empty id puts the route back in the uncollected state, both for the
                        // next tap and for pages rebuilt later.
                        routesBean.setColletionId("");
                        collectButton.setImageResource(R.drawable.icon_uncollect);
                    }
                }
            }, new GsonErrorListener(activity) {
                @Override
                public void onGsonError(VolleyError error) {
                    hideLoading();
                }
            }));
        } else {
            hideLoading();
            SystemController.showToast(activity, "网络连接出错啦！");
        }
    }

    private void updateIndicator(int index) {
        for (int i = 0; i < indicators.length; i++) {
            if (i == index) {
                indicators[i].setBackgroundResource(R.drawable.guide_point_fouces);
            } else {
                indicators[i].setBackgroundResource(R.drawable.guide_point_disfouces);
            }
        }
    }

    /**
     * 初始化ViewPager、指示器和当前目的地的信息
     */
    private void initPager() {
        titleText.setText("共" + routes.size() + "个目的地推荐");
        // Keeping three pages alive on each side lets the neighbours that are visible through the
        // narrow pager stay drawn while swiping.
        viewPager.setOffscreenPageLimit(3);
        // Two thirds of the screen width, so part of each neighbouring page shows beside the
        // centred one; for example, 1080 px gives 720 px.
        pageWidth = (int) (getResources().getDisplayMetrics().widthPixels * 3.0f / 4.5f);
        //设置一堆参数：缩小viewpager的左右padding显示机型的距离
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(pageWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            params.width = pageWidth;
        }
        viewPager.setLayoutParams(params);
        viewPager.setPageMargin(10);
        // The pager is narrower than its container, so touches on the visible side areas are
        // forwarded to it; this lets swipes that start on a neighbouring page work too.
        pagerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                return viewPager.dispatchTouchEvent(ev);
            }
        });

        viewPager.setAdapter(new ViewPagerAdapter(activity));
        // The activity itself receives page events, both for the dots and texts and for the
        // per-page transform.
        viewPager.setOnPageChangeListener(this);

        //生成好素有的指示器
        indicators = new ImageView[routes.size()];
        for (int i = 0; i < indicators.length; i++) {
            // 每次都是new一个ImageView
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(10, 10));

            indicators[i] = imageView;
            // 第一个默认是选中的
            if (i == 0) {
                indicators[i].setBackgroundResource(R.drawable.guide_point_fouces);
            } else {
                indicators[i].setBackgroundResource(R.drawable.guide_point_disfouces);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            indicatorContainer.addView(imageView, layoutParams);

            // These texts show the route at currentIndex, which is 0 on first load and after a
            // reload from onResume; later selections are handled by onPageSelected.
            originText.setText(routes.get(currentIndex).getRouteName().split("-")[0]);
            destinationText.setText(routes.get(currentIndex).getRouteName().split("-")[1]);
            departureDateText.setText("出发时间：" + DateUtils.formatDate(DateUtils.parseDate(routes.get(currentIndex).getDepDate(), "yyyyMMdd"), "yyyy.MM.dd"));
            returnDateText.setText("返回时间：" + DateUtils.formatDate(DateUtils.parseDate(routes.get(currentIndex).getArrDate(), "yyyyMMdd"), "yyyy.MM.dd"));
            priceText.setText(routes.get(currentIndex).getRouteInfo().get(0).getTotalPrice() + "");
        }

        // With three or more routes, the adapter reports Integer.MAX_VALUE pages. Starting at
        // routes.size() * 50 leaves room to swipe left, and the start is a multiple of the size,
        // so it maps to route 0. For example, 3 routes start at item 150, and 150 % 3 is 0. With
        // one or two routes, the count is exact and the pager starts at 0.
        if (routes.size() > 2) {
            viewPager.setCurrentItem(routes.size() * 50);
        }
    }

    /**
     * viewpager的适配器
     */
    class ViewPagerAdapter extends PagerAdapter {

        private Context context;                    //用于读取布局文件的context变量
        /**
         * Holds page views removed by destroyItem, so that instantiateItem can reuse them instead
         * of inflating a new layout each time.
         */
        private LinkedList<View> recycledViews = null;
        /**
         * viewpager的holder类
         */
        public final class ViewHolder {
            public ImageView cityImage;         //城市图片
            public ImageView collectionButton;  //是否收藏按钮
        }

        public ViewPagerAdapter(Context context) {
            recycledViews = new LinkedList<View>();
            this.context = context;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            final ViewHolder holder;
            // Folds the pager position back to a route index, the same way as onPageSelected.
            int newPosition = position % routes.size();

            if (newPosition < 0) {
                newPosition += routes.size();
            }

            // A reused view still carries its ViewHolder as a tag, so only newly inflated views
            // need their child views looked up.
            if (recycledViews.size() == 0) {
                view = View.inflate(context, R.layout.pager_discover, null);
                holder = new ViewHolder();
                holder.cityImage = (ImageView) view.findViewById(R.id.iv_city);
                holder.collectionButton = (ImageView) view.findViewById(R.id.btn_collect);
                view.setTag(holder);
            } else {
                view = recycledViews.removeFirst();
                holder = (ViewHolder) view.getTag();
            }

            //判断当前目的地是否处于收藏状态
            if (routes.get(newPosition).getColletionId().equals("")) {
                holder.collectionButton.setImageResource(R.drawable.icon_uncollect);
            } else {
                holder.collectionButton.setImageResource(R.drawable.icon_collected);
            }
            //收藏按钮的点击事件处理，未登录时跳转到登录页
            final int index = newPosition;
            holder.collectionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserNameUtils.getInstance(activity).isLoggedIn()) {
                        if (routes.get(index).getColletionId().equals("")) {
                            addCollection(routes.get(index), holder.collectionButton);
                        } else {
                            removeCollection(routes.get(index), holder.collectionButton);
                        }
                    } else {
                        Intent it = new Intent(activity, ChooseWayLoginActivity.class);
                        startActivity(it);
                        PositionAdaptive.applyPushTransition(activity, true);
                    }
                }
            });

            // Glide caches both the original and transformed images on disk, so pages that are
            // recycled in and out do not download again.
            Glide.with(activity)
                    .load(routes.get(newPosition).getCityImg())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.cityImage);

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The detached view goes to the recycle list, so the next instantiateItem takes it
            // instead of inflating.
            container.removeView((View) object);
            recycledViews.add((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public int getCount() {
            // More than two routes make the pager effectively endless, which works together with
            // the starting item set in initPager. One or two routes show as a plain, finite list.
            return (routes.size() > 2) ? Integer.MAX_VALUE : routes.size();
        }
    }
}
