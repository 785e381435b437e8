/*
 * Shows one recommended route as a card with cities, dates, price, tags and a city image, lets the
 * user open its detail screen, and toggles whether it is saved as a favourite. initData reads the
 * route from the arguments, fills the views, and then fills a parameter map for the detail screen
 * and sets the click listeners. The favourite state is kept in two places, the collected flag and
 * the route's collection id, where an empty id means not saved. The add, delete and check requests
 * all keep these two and the heart icon in agreement. A login made while this page is in the
 * background is picked up in onResume, which asks the server for the real favourite state.
 */
package com.dorlevo.doduotrip.fragment.findtravel;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.activity.ChooseWayLoginActivity;
import com.dorlevo.doduotrip.activity.FinalMineStrokeActivity;
import com.dorlevo.doduotrip.base.LazyBaseFragment;
import com.dorlevo.doduotrip.bean.CollectionInfoBean;
import com.dorlevo.doduotrip.bean.CommonItemBean;
import com.dorlevo.doduotrip.bean.SearchWorld;
import com.dorlevo.doduotrip.bean.SerializableMap;
import com.dorlevo.doduotrip.http.GsonErrorListener;
import com.dorlevo.doduotrip.http.GsonRequest;
import com.dorlevo.doduotrip.utils.NetUtil;
import com.dorlevo.doduotrip.utils.PositionAdaptive;
import com.dorlevo.doduotrip.utils.SingleRequestQueue;
import com.dorlevo.doduotrip.utils.SystemController;
import com.dorlevo.doduotrip.utils.UserNameUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WantGoFragment extends LazyBaseFragment {
    private ImageView cityImage;
    private TextView fromCityView;
    private TextView toCityView;
    private TextView tagsView;
    private TextView dateView;
    private TextView priceView;
    private ImageView collectIcon;
    /**
     * Chooses whether a tap on the heart sends a delete or an add; each successful server reply
     * updates it along with the icon.
     */
    private boolean collected = false;
    /**
     * The same map object sits inside wantGoMap, so the keys put here in setupListeners are the
     * ones the detail screen receives.
     */
    private Map<String, String> params;
    private SearchWorld.ContentBean.RoutesBean route;
    private LinearLayout detailLayout;
    private TextView returnFromCityView;
    private TextView returnToCityView;
    private SerializableMap wantGoMap;
    private ImageView detailButton;
    private boolean loggedIn;

    @Override
    public View createContentView() {
        View root = View.inflate(hostActivity, R.layout.fragment_wantgo, null);
        cityImage = (ImageView) root.findViewById(R.id.ibtn_fragment_wantgo_localNaviPic);
        collectIcon = (ImageView) root.findViewById(R.id.ibtn_fragment_wantgo_detailCollectNaviPic);
        fromCityView = (TextView) root.findViewById(R.id.tv_fragment_wantgo_startCity);
        toCityView = (TextView) root.findViewById(R.id.tv_fragment_wantgo_endCity);
        tagsView = (TextView) root.findViewById(R.id.tv_fragment_wantgo_headerTag);
        dateView = (TextView) root.findViewById(R.id.tv_fragment_wantgo_detailPathTime);
        priceView = (TextView) root.findViewById(R.id.tv_fragment_wantgo_price);
        returnFromCityView = (TextView) root.findViewById(R.id.tv_fragment_wantgo_headercityName);
        returnToCityView = (TextView) root.findViewById(R.id.tv_fragment_wantgo_descvcityName);
        detailLayout = (LinearLayout) root.findViewById(R.id.ll_fragment_wantgo);
        detailButton = (ImageView) root.findViewById(R.id.ibtn_fragment_wantgo_arrow);
        // The wrapper is built once and handed to the detail screen on each tap; params starts
        // empty and is filled in initData by setupListeners.
        wantGoMap = new SerializableMap();
        params = new HashMap<>();
        wantGoMap.setMap(params);
        return root;
    }

    @Override
    public void initData() {
        super.initData();
        //获取路线显示
        route = (SearchWorld.ContentBean.RoutesBean) getArguments().getSerializable("routesBean");
        //要先判断用户是否已经登陆
        loggedIn = UserNameUtils.getInstance(hostActivity).isLoggedIn();
        // A ParseException stops bindRoute at the date step, so the city names, price, tags, heart
        // icon and image stay unset. setupListeners still runs afterwards.
        try {
            bindRoute(route);
        } catch (ParseException e) {

        }

        setupListeners();
    }

    /**
     * Empty because initData already binds everything from the arguments and this page sends no
     * request on first view.
     */
    @Override
    protected void lazyLoad() {

    }

    /**
     * Price, agency and route uuid elsewhere in this class are all read from the first routeInfo
     * entry, so the route needs at least one entry.
     */
    private void bindRoute(SearchWorld.ContentBean.RoutesBean route) throws ParseException {
        int totalPrice = route.getRouteInfo().get(0).getTotalPrice();
        String depDate = route.getDepDate();
        String arrDate = route.getArrDate();
        String routeName = route.getRouteName();
        String tags = route.getTags();
        String cityImgPath = route.getCityImg();

        //转换成要的数据格式
        SimpleDateFormat beforeFormat = new SimpleDateFormat("yyyymmdd");
        Date depDateDate = beforeFormat.parse(depDate);
        Date arrDateDate = beforeFormat.parse(arrDate);
        SimpleDateFormat afterFormat = new SimpleDateFormat("yyyy.mm.dd");
        String depDateStr = afterFormat.format(depDateDate);
        String arrDateStr = afterFormat.format(arrDateDate);

        // routeName must contain "-" with text on both sides. "A-B" gives from "A" and to "B". A
        // name without "-" makes cityNames[1] throw.
        String[] cityNames = routeName.split("-");        //北京-三亚   北京-起点
        fromCityView.setText(cityNames[0]);
        toCityView.setText(cityNames[1]);
        returnFromCityView.setText(cityNames[0]);
        returnToCityView.setText(cityNames[1]);

        priceView.setText(String.valueOf(totalPrice) + "");
        tagsView.setText(tags);
        dateView.setText(depDateStr + " - " + arrDateStr);

        // An empty collection id means not saved. deleteCollection resets the id to "" for this
        // reason, and addCollection and checkCollection store the server's id.
        if (route.getColletionId().equals("")) {
            collected = false;
            collectIcon.setImageResource(R.mipmap.ic_heart_unlove);
        } else {
            //已收藏
            collected = true;
            collectIcon.setImageResource(R.mipmap.ic_heart_love);
        }


        //城市图片的展示
        Glide.with(hostActivity).load(cityImgPath).placeholder(R.mipmap.img_main_loaddata_defult).diskCacheStrategy(DiskCacheStrategy.ALL).into(cityImage);
    }

    private void setupListeners() {

        String routeType = route.getRouteType();
        String routeCode = route.getRouteCode();
        String dates = route.getDates();
        String agencyCode = route.getRouteInfo().get(0).getAgencyCode();
        String routeUuid = route.getRouteInfo().get(0).getRouteUuid();
        params.put("param.terminal", "2");
        // Both "RT" and "whole" are sent as "whole", and any other route type is sent unchanged;
        // the add and check requests use the same mapping.
        if ("RT".equals(routeType) || "whole".equals(routeType)) {
            params.put("param.routeType", "whole");
        } else {
            params.put("param.routeType", routeType);
        }

        params.put("param.routeCode", routeCode);
        params.put("param.dates", dates);
        params.put("param.agencyCode", agencyCode);
        params.put("param.routeUuid", routeUuid);

        // This layout and the arrow button do the same thing: they open the detail screen with the
        // shared map and play the push transition.
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //传进去
                Intent intent = new Intent(hostActivity, FinalMineStrokeActivity.class);
                intent.putExtra("wantgo", wantGoMap);
                startActivity(intent);
                PositionAdaptive.applyPushTransition(hostActivity, true);
            }
        });

        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //我想去条目点击查看路线详情
                Intent intent = new Intent(hostActivity, FinalMineStrokeActivity.class);
                intent.putExtra("wantgo", wantGoMap);
                startActivity(intent);
                PositionAdaptive.applyPushTransition(hostActivity, true);
            }
        });

        collectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The live login state is read here rather than the cached flag. A logged-out user
                // goes to the login screen, and the heart state is then refreshed by onResume
                // through checkCollection.
                if (UserNameUtils.getInstance(hostActivity).isLoggedIn()) {
                    if (collected) {
                        deleteCollection();
                    } else {
                        addCollection();
                    }
                } else {
                    Intent intent = new Intent(hostActivity, ChooseWayLoginActivity.class);
                    startActivity(intent);
                    PositionAdaptive.applyPushTransition(hostActivity, true);
                }

            }
        });
    }

    //添加收藏
    private void addCollection() {
        if (NetUtil.isNetworkAvailable(hostActivity)) {
            showLoading();
            // This local map hides the field of the same name, so the add request never changes
            // the map sent to the detail screen.
            Map<String, String> params = new HashMap<>();
            String userId = UserNameUtils.getInstance(hostActivity).getUserId();
            String routeType = route.getRouteType();
            String routeCode = route.getRouteCode();
            String dates = route.getDates();
            String agencyCode = route.getRouteInfo().get(0).getAgencyCode();
            String routeUuid = route.getRouteInfo().get(0).getRouteUuid();
            String price = String.valueOf(route.getRouteInfo().get(0).getTotalPrice());
            String latitudes = route.getLatitudes();
            String longitudes = route.getLongitudes();

            if ("RT".equals(routeType) || "whole".equals(routeType)) {
                params.put("param.routeType", "whole");
            } else {
                params.put("param.routeType", routeType);
            }
            params.put("param.userId", userId);
            params.put("param.terminal", "2");
            params.put("param.routeCode", routeCode);
            params.put("param.dates", dates);
            params.put("param.agencyCode", agencyCode);
            params.put("param.routeUuid", routeUuid);
            params.put("param.price", price);
            params.put("param.latitudes", latitudes);
            params.put("param.longitudes", longitudes);

            SingleRequestQueue.getRequestQueue(hostActivity).add(new GsonRequest<CollectionInfoBean>("http://203.0.113.10/doduotrip/app/add_Collection.action", params, CollectionInfoBean.class, new Response.Listener<CollectionInfoBean>() {
                @Override
                public void onResponse(CollectionInfoBean collectionInfoBean) {
                    hideLoading();
                    // Result 0 shows the server's message. Result 1 marks the route as saved and
                    // stores the new id, which a later delete sends as param.uuid. Any other code,
                    // and any network error, only hides the loading state and leaves the flag and
                    // icon as they were.
                    if (collectionInfoBean.getResult() == 0) {
                        SystemController.showToast(hostActivity, collectionInfoBean.getMsg());
                    } else if (collectionInfoBean.getResult() == 1) {
                        collected = true;
                        route.setColletionId(collectionInfoBean.getContent().getId());
                        collectIcon.setImageResource(R.mipmap.ic_heart_love);
                    }
                }
            }, new GsonErrorListener(hostActivity) {
                @Override
                public void onGsonError(VolleyError error) {
                    hideLoading();
                }
            }));
        } else {
            // Without a network no request is sent: the loading state is hidden and a toast is
            // shown, and the saved state stays the same.
            hideLoading();
            SystemController.showToast(hostActivity, "网络连接出错啦！");
        }

    }

    //删除收藏
    private void deleteCollection() {

        if (NetUtil.isNetworkAvailable(hostActivity)) {
            showLoading();
            Map<String, String> params = new HashMap<>();
            String userId = UserNameUtils.getInstance(hostActivity).getUserId();
            // The id saved by add or check is the one removed here; it is sent under the key
            // param.uuid.
            String colletionId = route.getColletionId();
            params.put("param.userId", userId);
            params.put("param.terminal", "2");
            params.put("param.uuid", colletionId);

            SingleRequestQueue.getRequestQueue(hostActivity).add(new GsonRequest<CommonItemBean>("http://203.0.113.10/doduotrip/app/delete_Collection.action", params, CommonItemBean.class, new Response.Listener<CommonItemBean>() {
                @Override
                public void onResponse(CommonItemBean commonItemBean) {
                    hideLoading();
                    if (commonItemBean.getResult() == 0) {
                        SystemController.showToast(hostActivity, commonItemBean.getMsg());
                    } else if (commonItemBean.getResult() == 1) {
                        collected = false;
                        // Resetting the id to "" makes it match the not-saved test in bindRoute.
                        route.setColletionId("");
                        collectIcon.setImageResource(R.mipmap.ic_heart_unlove);
                    }
                }
            }, new GsonErrorListener(hostActivity) {
                @Override
                public void onGsonError(VolleyError error) {
                    hideLoading();
                }
            }));
        } else {
            hideLoading();
            SystemController.showToast(hostActivity, "网络连接出错啦！");
        }
    }

    //查询
    private void checkCollection() {
        // Asks the server whether this route is saved for the user who just logged in, using the
        // same route fields as addCollection but without the coordinates.
        if (NetUtil.isNetworkAvailable(hostActivity)) {
            showLoading();
            Map<String, String> params = new HashMap<>();
            String userId = UserNameUtils.getInstance(hostActivity).getUserId();
            String routeType = route.getRouteType();
            String routeCode = route.getRouteCode();
            String dates = route.getDates();
            String agencyCode = route.getRouteInfo().get(0).getAgencyCode();
            String routeUuid = route.getRouteInfo().get(0).getRouteUuid();
            String price = String.valueOf(route.getRouteInfo().get(0).getTotalPrice());

            if ("RT".equals(routeType) || "whole".equals(routeType)) {
                params.put("param.routeType", "whole");
            } else {
                params.put("param.routeType", routeType);
            }
            params.put("param.userId", userId);
            params.put("param.terminal", "2");
            params.put("param.routeCode", routeCode);
            params.put("param.dates", dates);
            params.put("param.agencyCode", agencyCode);
            params.put("param.routeUuid", routeUuid);
            params.put("param.price", price);


            SingleRequestQueue.getRequestQueue(hostActivity).add(new GsonRequest<CollectionInfoBean>("http://203.0.113.10/doduotrip/app/check_Collection.action", params, CollectionInfoBean.class, new Response.Listener<CollectionInfoBean>() {
                @Override
                public void onResponse(CollectionInfoBean collectionInfoBean) {
                    hideLoading();
                    if (collectionInfoBean.getResult() == 0) {
                        SystemController.showToast(hostActivity, collectionInfoBean.getMsg());
                    } else if (collectionInfoBean.getResult() == 1) {
                        // An empty id in the reply means not saved and any other id means saved.
                        // The id is then stored on the route either way, so a later delete uses
                        // the server's current id.
                        if (collectionInfoBean.getContent().getId().equals("")) {
                            //未收藏
                            collected = false;
                            collectIcon.setImageResource(R.mipmap.ic_heart_unlove);
                        } else {
                            //已收藏
                            collected = true;
                            collectIcon.setImageResource(R.mipmap.ic_heart_love);
                        }
                        route.setColletionId(collectionInfoBean.getContent().getId());
                    }
                }
            }, new GsonErrorListener(hostActivity) {
                @Override
                public void onGsonError(VolleyError error) {
                    hideLoading();
                }
            }));
        } else {
            hideLoading();
            SystemController.showToast(hostActivity, "网络连接出错啦！");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only while the user was last seen logged out. The first onResume after a login
        // starts one check, and because the flag stays true afterwards, later resumes send
        // nothing.
        if(!loggedIn){
            loggedIn = UserNameUtils.getInstance(hostActivity).isLoggedIn();
            if(loggedIn){
                checkCollection();
            }
        }
    }
}
