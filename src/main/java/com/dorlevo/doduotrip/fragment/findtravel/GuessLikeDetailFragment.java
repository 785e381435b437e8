/*
 * Shows one recommended route as a single page with its cities, tags, dates, price and picture,
 * and lets the user open the trip customization screen for it or add or remove it as a favourite.
 * createContentView builds the views and hands the params map to serializableMap. initData then
 * reads the route from the arguments, fills the views through bindRoute and registers the click
 * handlers through setupListeners, so it relies on everything createContentView created. The
 * collected flag and the route's collection id are the shared favourite state: bindRoute seeds
 * both, and addCollection and deleteCollection change both only after the server answers with
 * result 1.
 */
package com.dorlevo.doduotrip.fragment.findtravel;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.activity.ChooseWayLoginActivity;
import com.dorlevo.doduotrip.activity.FinalMineStrokeActivity;
import com.dorlevo.doduotrip.base.BaseFragment;
import com.dorlevo.doduotrip.bean.CollectionInfoBean;
import com.dorlevo.doduotrip.bean.CommonItemBean;
import com.dorlevo.doduotrip.bean.SearchWorld;
import com.dorlevo.doduotrip.bean.SerializableMap;
import com.dorlevo.doduotrip.dialog.LoadingProgressDialog;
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

/**
 * 猜你喜欢的每一页fragment
 */

public class GuessLikeDetailFragment extends BaseFragment {

    /**
     * Created in createContentView; showLoading and hideLoading wrap each favourite request with
     * it.
     */
    protected LoadingProgressDialog loadingDialog;
    private ImageView cityImage,collectButton,bottomIcon3,strokeImage,bottomIcon4;
    private ImageView topIcon1,topIcon2,topIcon3,topIcon4,bottomIcon1,bottomIcon2;
    private TextView topCity1Text,topCity2Text,topCity3Text,topCity4Text;
    private TextView bottomCity1Text,bottomCity2Text,bottomCity3Text,bottomCity4Text;
    private TextView tagsText,dateText,priceText;
    private LinearLayout detailLayout;   //整个路线的layout
    /**
     * The route shown by this page, read from the "routesBean" argument; the favourite requests
     * also write its collection id back, so later clicks see the current state.
     */
    private SearchWorld.ContentBean.RoutesBean route;
    /**
     * Holds params (set in createContentView) and is the extra sent as "wantgo" to the
     * customization screen by both detail click targets.
     */
    private SerializableMap serializableMap;
    private HashMap<String,String> params;   //传递到旅行定制界面的参数
    private RelativeLayout rootLayout;
    /**
     * Mirrors whether the route has a non-empty collection id, and decides whether a click on
     * collectButton adds or deletes a favourite.
     */
    private boolean collected = false;

    //绑定显示每条路线
    private void bindRoute(SearchWorld.ContentBean.RoutesBean routesBean) throws ParseException {
        // routeInfo must hold at least one entry, since the price and, later, the agency code and
        // route uuid are all read from its first element.
        String routeName,tags,cityImg,depDate,arrDate;
        int routePrice = 0;   //路线价格
        routePrice = routesBean.getRouteInfo().get(0).getTotalPrice();
        depDate = routesBean.getDepDate();
        arrDate = routesBean.getArrDate();
        routeName = routesBean.getRouteName();
        tags = routesBean.getTags();
        cityImg = routesBean.getCityImg();

        // depDate and arrDate must match parseFormat's pattern; they are reformatted through
        // displayFormat, and a string that fails to parse throws ParseException out of this method
        // before any view is filled.
        SimpleDateFormat parseFormat = new SimpleDateFormat("yyyymmdd");
        Date departDate = parseFormat.parse(depDate);
        Date backDate = parseFormat.parse(arrDate);
        SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy.mm.dd");
        String departText = displayFormat.format(departDate);
        String backText = displayFormat.format(backDate);

        // routeName holds city names joined by '-': "A-B-C-D" splits into four names and fills all
        // four slots of both rows, while "A-B" splits into two and hides the third and fourth
        // slots.
        String [] cities = routeName.split("-");
        //一程(旅程只能是2程或4程)
        if(cities.length == 4){
            topCity1Text.setText(cities[0]);
            topCity2Text.setText(cities[1]);
            topCity3Text.setText(cities[2]);
            topCity4Text.setText(cities[3]);
            // With four cities only icon 3 is hidden, the reverse of the two-city branch where
            // icons 1, 2 and 4 are hidden.
            topIcon3.setVisibility(View.INVISIBLE);

            // The bottom row repeats exactly the same names and visibility rule as the top row.
            bottomCity1Text.setText(cities[0]);
            bottomCity2Text.setText(cities[1]);
            bottomCity3Text.setText(cities[2]);
            bottomCity4Text.setText(cities[3]);
            bottomIcon3.setVisibility(View.INVISIBLE);
        }else{//去程与返程(2程)
            // Any count other than four takes this branch and shows only the first two names.
            topCity1Text.setText(cities[0]);
            topCity2Text.setText(cities[1]);
            topCity3Text.setVisibility(View.INVISIBLE);
            topCity4Text.setVisibility(View.INVISIBLE);
            topIcon1.setVisibility(View.INVISIBLE);
            topIcon2.setVisibility(View.INVISIBLE);
            topIcon4.setVisibility(View.INVISIBLE);

            bottomCity1Text.setText(cities[0]);
            bottomCity2Text.setText(cities[1]);
            bottomCity3Text.setVisibility(View.INVISIBLE);
            bottomCity4Text.setVisibility(View.INVISIBLE);
            bottomIcon1.setVisibility(View.INVISIBLE);
            bottomIcon2.setVisibility(View.INVISIBLE);
            bottomIcon4.setVisibility(View.INVISIBLE);
        }
        // Concatenating with "" turns the int into text; passing the int to setText directly would
        // be read as a string resource id.
        priceText.setText(routePrice+"");
        tagsText.setText(tags);
        dateText.setText(departText + " - " + backText);
        // An empty collection id means not yet favourited; any other value is the id that
        // deleteCollection later sends as param.uuid. getColletionId must not return null here,
        // since equals is called on it.
        if(routesBean.getColletionId().equals("")){
            collected = false;
            collectButton.setImageResource(R.drawable.to_be_collected);   //未收藏
        }else{
            collected = true;
            collectButton.setImageResource(R.drawable.has_been_collected);   //已收藏
        }
        // Glide loads the city picture into cityImage, shows cell_default_bg if loading fails, and
        // caches it on disk with DiskCacheStrategy.ALL.
        Glide.with(hostActivity).load(cityImg).error(R.drawable.cell_default_bg).diskCacheStrategy(DiskCacheStrategy.ALL).into(cityImage);
    }

    //设置点击事件listener
    private void setupListeners(){
        // The route's identifiers are put into the params field, the map held by serializableMap,
        // so both detail click targets below send the same prepared values.
        String routeType = route.getRouteType();
        String routeCode = route.getRouteCode();
        String dates = route.getDates();
        String agencyCode = route.getRouteInfo().get(0).getAgencyCode();
        String routeUuid = route.getRouteInfo().get(0).getRouteUuid();

        // "2" is sent as param.terminal in every request this page and the list fragments build.
        params.put("param.terminal","2");
        // Both "RT" and "whole" are sent as "whole"; any other route type passes through
        // unchanged.
        if("RT".equals(routeType) || "whole".equals(routeType)){
            params.put("param.routeType","whole");  //去程还是返程
        }else{
            params.put("param.routeType",routeType);  //去程还是返程
        }
        params.put("param.routeCode",routeCode);   //全部类型的路线的CODE
        params.put("param.dates",dates);          //出发日期
        params.put("param.agencyCode",agencyCode);
        params.put("param.routeUuid",routeUuid);

        // detailLayout and strokeImage open the same customization screen with the same extra.
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(hostActivity, FinalMineStrokeActivity.class);     //进入我的旅行定制
                intent.putExtra("wantgo",serializableMap);
                startActivity(intent);
                PositionAdaptive.applyPushTransition(hostActivity, true);
            }
        });

        strokeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(hostActivity, FinalMineStrokeActivity.class);     //进入我的旅行定制
                intent.putExtra("wantgo",serializableMap);
                startActivity(intent);
                PositionAdaptive.applyPushTransition(hostActivity, true);
            }
        });

        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Favouriting needs a logged-in user; otherwise the login choice screen opens and
                // collected and the icon stay as they were.
                if(UserNameUtils.getInstance(hostActivity).isLoggedIn()){   //如果已经登录
                    // true deletes using the stored collection id, false adds a new favourite.
                    if(collected){
                        deleteCollection();
                    }else{
                        addCollection();
                    }
                }else{
                    Intent loginIntent = new Intent(hostActivity, ChooseWayLoginActivity.class);    //进入选择登录方式界面
                    startActivity(loginIntent);
                    PositionAdaptive.applyPushTransition(hostActivity, true);
                }
            }
        });
    }

    //添加收藏
    private void addCollection(){
        if(NetUtil.isNetworkAvailable(hostActivity)){
            showLoading();
            // This local map shadows the params field, so the favourite request leaves the map
            // sent to the customization screen unchanged.
            Map<String,String> params = new HashMap<>();
            String userId = UserNameUtils.getInstance(hostActivity).getUserId();
            String routeType = route.getRouteType();
            String routeCode = route.getRouteCode();
            String dates = route.getDates();
            String agencyCode = route.getRouteInfo().get(0).getAgencyCode();
            String routeUuid = route.getRouteInfo().get(0).getRouteUuid();
            // The price and codes come from the same first routeInfo entry that bindRoute and
            // setupListeners read.
            String price = String.valueOf(route.getRouteInfo().get(0).getTotalPrice());
            String latitudes = route.getLatitudes();
            String longitudes = route.getLongitudes();
            if("RT".equals(routeType) || "whole".equals(routeType)){
                params.put("param.routeType","whole");  //去程往返还是返程
            }else{
                params.put("param.routeType",routeType);  //去程往返还是返程
            }
            params.put("param.userId",userId);
            params.put("param.terminal","2");
            params.put("param.routeCode",routeCode);   //全部类型的路线的CODE
            params.put("param.dates",dates);
            params.put("param.agencyCode",agencyCode);
            params.put("param.routeUuid",routeUuid);
            params.put("param.price",price);
            params.put("param.latitudes",latitudes);
            params.put("param.longitudes",longitudes);
            // Both listeners hide the loading dialog before anything else, so it never stays open
            // after a reply or an error.
            SingleRequestQueue.getRequestQueue(hostActivity).add(new GsonRequest<CollectionInfoBean>("http://203.0.113.10/travelapp/app/add_Collection.action", params, CollectionInfoBean.class, new Response.Listener<CollectionInfoBean>() {
                @Override
                public void onResponse(CollectionInfoBean collectionInfoBean) {
                    hideLoading();
                    // Result 0 shows the server message; result 1 is success; any other code
                    // changes nothing but the dialog.
                    if(collectionInfoBean.getResult() == 0){
                        SystemController.showToast(hostActivity, collectionInfoBean.getMsg());
                    }else if(collectionInfoBean.getResult() == 1){
                        collected = true;
                        // Storing the new id on route is what lets a later click delete this
                        // favourite, because deleteCollection reads the id from route.
                        route.setColletionId(collectionInfoBean.getContent().getId());
                        collectButton.setImageResource(R.drawable.has_been_collected);   //改变收藏的图标
                    }
                }
            }, new GsonErrorListener(hostActivity) {
                @Override
                public void onGsonError(VolleyError error) {
                    hideLoading();
                }
            }));
        }else{
            hideLoading();
            SystemController.showToast(hostActivity,"网络连接出错啦！");
        }
    }

    //取消收藏
    private void deleteCollection(){
        if(NetUtil.isNetworkAvailable(hostActivity)){
            showLoading();
            Map<String,String> params = new HashMap<>();
            String userId = UserNameUtils.getInstance(hostActivity).getUserId();
            // The id set from the route data or by a successful addCollection names the favourite
            // to remove, sent as param.uuid.
            String colletionId = route.getColletionId();
            params.put("param.userId",userId);
            params.put("param.terminal","2");
            params.put("param.uuid",colletionId);
            SingleRequestQueue.getRequestQueue(hostActivity).add(new GsonRequest<CommonItemBean>("http://203.0.113.10/travelapp/app/delete_Collection.action", params, CommonItemBean.class, new Response.Listener<CommonItemBean>() {
                @Override
                public void onResponse(CommonItemBean commonItemBean) {
                    hideLoading();
                    if(commonItemBean.getResult() == 0){
                        SystemController.showToast(hostActivity, commonItemBean.getMsg());
                    }else if(commonItemBean.getResult() == 1){
                        collected = false;
                        // Clearing the id keeps route in line with the empty-id test that
                        // bindRoute treats as not favourited.
                        route.setColletionId("");   //收藏id置空
                        collectButton.setImageResource(R.drawable.to_be_collected);   //改变收藏的图标
                    }
                }
            }, new GsonErrorListener(hostActivity) {
                @Override
                public void onGsonError(VolleyError error) {
                    hideLoading();
                }
            }));
        }else{
            hideLoading();
            SystemController.showToast(hostActivity,"网络连接出错啦！");
        }
    }

    @Override
    public void initData() {
        super.initData();
        // The key matches the one GuessLikeFragment.bindRoutes uses when it builds each page.
        route = (SearchWorld.ContentBean.RoutesBean) getArguments().getSerializable("routesBean");
        // If parsing fails, bindRoute stops before filling any view, yet setupListeners below
        // still runs and wires the clicks.
        try {
            bindRoute(route);
        } catch (ParseException e) {
        }
        setupListeners();
    }

    public void showLoading(){
        loadingDialog.show();
    }

    public void hideLoading(){
        loadingDialog.dismiss();
    }

    @Override
    public View createContentView() {
        loadingDialog = new LoadingProgressDialog(hostActivity,"正在加载中");
        // Every page inflates its own view tree, so each route has independent views and
        // listeners.
        View view = View.inflate(hostActivity, R.layout.findtravel_guesslike_twotoone_item_layout, null);
        cityImage = (ImageView) view.findViewById(R.id.item_findtravel_guesslike_CityImage);
        topCity1Text = (TextView) view.findViewById(R.id.item_findtravel_guesslike_top_city1);
        topCity2Text = (TextView) view.findViewById(R.id.item_findtravel_guesslike_top_city2);
        topCity3Text = (TextView) view.findViewById(R.id.item_findtravel_guesslike_top_city3);
        topCity4Text = (TextView) view.findViewById(R.id.item_findtravel_guesslike_top_city4);
        topIcon1 = (ImageView) view.findViewById(R.id.item_findtravel_guesslike_top_icon1);
        topIcon4 = (ImageView) view.findViewById(R.id.item_findtravel_guesslike_top_icon4);
        topIcon2 = (ImageView) view.findViewById(R.id.item_findtravel_guesslike_top_icon2);
        topIcon3 = (ImageView) view.findViewById(R.id.item_findtravel_guesslike_top_icon3);

        bottomCity1Text = (TextView) view.findViewById(R.id.item_findtravel_guesslike_bottom_city1);
        bottomCity2Text = (TextView) view.findViewById(R.id.item_findtravel_guesslike_bottom_city2);
        bottomCity3Text = (TextView) view.findViewById(R.id.item_findtravel_guesslike_bottom_city3);
        bottomCity4Text = (TextView) view.findViewById(R.id.item_findtravel_guesslike_bottom_city4);
        bottomIcon1 = (ImageView) view.findViewById(R.id.item_findtravel_guesslike_bottom_icon1);
        bottomIcon2 = (ImageView) view.findViewById(R.id.item_findtravel_guesslike_bottom_icon2);
        bottomIcon4 = (ImageView) view.findViewById(R.id.item_findtravel_guesslike_bottom_icon4);
        bottomIcon3 = (ImageView) view.findViewById(R.id.item_findtravel_guesslike_bottom_icon3);


        collectButton = (ImageView) view.findViewById(R.id.item_findtravel_guesslike_collectbutton);
        tagsText = (TextView) view.findViewById(R.id.item_findtravel_guesslike_tags);
        dateText = (TextView) view.findViewById(R.id.item_findtravel_guesslike_date);
        priceText = (TextView) view.findViewById(R.id.item_findtravel_guesslike_price);
        detailLayout = (LinearLayout) view.findViewById(R.id.item_findtravel_layout);
        strokeImage = (ImageView) view.findViewById(R.id.findtravel_guesslike_stroke);
        rootLayout = (RelativeLayout) view.findViewById(R.id.item_findtravel_guesslike_root_layout);
        // params is given to serializableMap here while still empty; setupListeners fills it once
        // the route is known.
        serializableMap = new SerializableMap();
        params = new HashMap<>();   //新定制路线要传递进去的参数
        serializableMap.setMap(params);
        return view;
    }
}
