/*
 * Shows travel routes in a RecyclerView, one card per route with four city names, a price, a date
 * span, a switchable picture and tag, and a collect button. The constructor splits each route's
 * image and tag strings on "-" into a parallel list of MorePathImageBean, whose num records which
 * picture is showing and outlives view recycling. bind fills a card from the route at its position
 * and wires the clicks. The side toggles flip num between 0 and 1, the collect button sends an add
 * or delete request through Volley while the fragment shows loading, and the picture opens
 * FinalMineStrokeActivity with the route's query parameters.
 */
package com.dorlevo.doduotrip.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.activity.ChooseWayLoginActivity;
import com.dorlevo.doduotrip.activity.FinalMineStrokeActivity;
import com.dorlevo.doduotrip.bean.CollectionInfoBean;
import com.dorlevo.doduotrip.bean.CommonItemBean;
import com.dorlevo.doduotrip.bean.MorePathImageBean;
import com.dorlevo.doduotrip.bean.SearchWorld;
import com.dorlevo.doduotrip.bean.SerializableMap;
import com.dorlevo.doduotrip.fragment.findtravel.MorePathFragment;
import com.dorlevo.doduotrip.http.GsonErrorListener;
import com.dorlevo.doduotrip.http.GsonRequest;
import com.dorlevo.doduotrip.utils.NetUtil;
import com.dorlevo.doduotrip.utils.PositionAdaptive;
import com.dorlevo.doduotrip.utils.SingleRequestQueue;
import com.dorlevo.doduotrip.utils.SystemController;
import com.dorlevo.doduotrip.utils.UserNameUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses a single view type, so every holder is a MorePathViewHolder and onBindViewHolder's cast
 * always holds.
 */
public class MorePathRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private MorePathFragment fragment;
    private List<SearchWorld.ContentBean.RoutesBean> routes;
    /**
     * Index i matches routes index i; each entry holds the split image URLs, split tags and the
     * index (0 or 1) of the pair currently shown for that route.
     */
    private List<MorePathImageBean> imageBeans;

    /**
     * routes must be non-null here, since the loop calls routes.size(); the list is kept by
     * reference, not copied.
     */
    public MorePathRecyclerViewAdapter(List<SearchWorld.ContentBean.RoutesBean> routes, Activity activity, MorePathFragment fragment) {
        this.routes = routes;
        this.activity = activity;
        this.fragment = fragment;
        imageBeans = new ArrayList<>();
        for (int i = 0; i < routes.size(); i++) {
            MorePathImageBean bean = new MorePathImageBean();
            // A cityImg of "a.jpg-b.jpg" splits into {"a.jpg", "b.jpg"}; num starts at 0, so the
            // first image and first tag show on first bind.
            bean.setImgUrl(routes.get(i).getCityImg().split("-"));
            bean.setTag(routes.get(i).getTags().split("-"));
            bean.setNum(0);
            imageBeans.add(bean);
        }
    }

    @Override
    public int getItemCount() {
        return routes == null ? 0 : routes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MorePathViewHolder) holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View item = LayoutInflater.from(activity).inflate(R.layout.morepath_item_layout, parent, false);
        return new MorePathViewHolder(item);
    }

    class MorePathViewHolder extends RecyclerView.ViewHolder {

        private final ImageView routeImage;
        private final ImageView collectButton;
        private final TextView city1Text;
        private final TextView city2Text;
        private final TextView tagText;
        private final TextView dateText;
        private final TextView priceText;
        private final TextView city3Text;
        private final TextView city4Text;
        private final ImageView leftIcon;
        private final ImageView rightIcon;
        private final RelativeLayout leftToggle;
        private final RelativeLayout rightToggle;

        public MorePathViewHolder(View view) {
            super(view);
            routeImage = (ImageView) view.findViewById(R.id.morepath_item_img);
            collectButton = (ImageView) view.findViewById(R.id.collect_button);
            city1Text = (TextView) view.findViewById(R.id.item_citytag1_text);
            city2Text = (TextView) view.findViewById(R.id.item_citytag2_text);
            tagText = (TextView) view.findViewById(R.id.item_tag_text);
            dateText = (TextView) view.findViewById(R.id.item_date_text);
            priceText = (TextView) view.findViewById(R.id.item_price_text);
            city3Text = (TextView) view.findViewById(R.id.item_citytag3_text);
            city4Text = (TextView) view.findViewById(R.id.item_citytag4_text);
            leftIcon = (ImageView) view.findViewById(R.id.item_left_icon);
            rightIcon = (ImageView) view.findViewById(R.id.item_right_icon);
            leftToggle = (RelativeLayout) view.findViewById(R.id.item_image_left);
            rightToggle = (RelativeLayout) view.findViewById(R.id.item_image_right);
        }

        /**
         * Marks the route as a favourite on the server; only the first routeInfo entry supplies
         * agencyCode, routeUuid and price, so routeInfo must not be empty.
         */
        private void addCollection(final SearchWorld.ContentBean.RoutesBean route) {
            if (NetUtil.isNetworkAvailable(activity)) {
                fragment.showLoading();
                Map<String, String> params = new HashMap<>();
                String userId = UserNameUtils.getInstance(activity).getUserId();
                String routeType = route.getRouteType();
                String routeCode = route.getRouteCode();
                String dates = route.getDates();
                String agencyCode = route.getRouteInfo().get(0).getAgencyCode();
                String routeUuid = route.getRouteInfo().get(0).getRouteUuid();
                String price = String.valueOf(route.getRouteInfo().get(0).getTotalPrice());
                String latitudes = route.getLatitudes();
                String longitudes = route.getLongitudes();
                // Both "RT" and "whole" are sent as "whole"; any other route type is passed
                // through unchanged, including null.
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
                // Volley delivers the listener on the main thread, so the fragment and the button
                // can be updated directly in the callbacks.
                SingleRequestQueue.getRequestQueue(activity).add(new GsonRequest<CollectionInfoBean>("http://203.0.113.10/travelapp/app/add_Collection.action", params, CollectionInfoBean.class, new Response.Listener<CollectionInfoBean>() {
                    @Override
                    public void onResponse(CollectionInfoBean response) {
                        fragment.hideLoading();
                        // result 0 shows the server message and changes nothing; result 1 stores
                        // the returned collection id on the route, which later binds and clicks
                        // read to decide the heart's state.
                        if (response.getResult() == 0) {
                            SystemController.showToast(activity, response.getMsg());
                        } else if (response.getResult() == 1) {
                            //成功
                            route.setColletionId(response.getContent().getId());
                            // Changes only this holder's button; if the view has since been
                            // recycled for another position, the icon lands on that row until it
                            // is bound again.
                            collectButton.setImageResource(R.drawable.new_icon_loved);
                        }
                    }
                }, new GsonErrorListener(activity) {
                    @Override
                    public void onGsonError(VolleyError error) {
                        // Any request or parse failure only hides the loading indicator, leaving
                        // the route's collection id and the icon unchanged.
                        fragment.hideLoading();
                    }
                }));
            } else {
                // With no network, no request is made; hiding the loader here leaves it hidden
                // even though it was never shown.
                fragment.hideLoading();
                SystemController.showToast(activity, "网络连接出错啦！");
            }
        }

        /**
         * Deletes the favourite identified by the route's stored collection id, which the collect
         * button only calls when that id is non-empty.
         */
        private void removeCollection(final SearchWorld.ContentBean.RoutesBean route) {
            if (NetUtil.isNetworkAvailable(activity)) {
                fragment.showLoading();
                Map<String, String> params = new HashMap<>();
                String userId = UserNameUtils.getInstance(activity).getUserId();
                String uuid = route.getColletionId();
                params.put("param.userId", userId);
                params.put("param.terminal", "2");
                params.put("param.uuid", uuid);
                SingleRequestQueue.getRequestQueue(activity).add(new GsonRequest<CommonItemBean>("http://203.0.113.10/travelapp/app/delete_Collection.action", params, CommonItemBean.class, new Response.Listener<CommonItemBean>() {
                    @Override
                    public void onResponse(CommonItemBean response) {
                        fragment.hideLoading();
                        if (response.getResult() == 0) {
                            SystemController.showToast(activity, response.getMsg());
                        } else if (response.getResult() == 1) {
                            //成功
                            route.setColletionId("");
                            // Setting the id to "" above is what marks the route as not collected,
                            // so the next click adds it again.
                            collectButton.setImageResource(R.drawable.new_icon_lv);
                        }
                    }
                }, new GsonErrorListener(activity) {
                    @Override
                    public void onGsonError(VolleyError error) {
                        fragment.hideLoading();
                    }
                }));
            } else {
                fragment.hideLoading();
                SystemController.showToast(activity, "网络连接出错啦！");
            }
        }

        /**
         * position is captured by the listeners below, so each click acts on the route that was
         * bound here, read from routes and imageBeans by that index.
         */
        public void bind(final int position) {
            final SearchWorld.ContentBean.RoutesBean bean = routes.get(position);
            // Price comes from the first routeInfo entry, as in addCollection.
            int totalPrice = bean.getRouteInfo().get(0).getTotalPrice();
            String depDate = bean.getDepDate();
            String arrDate = bean.getArrDate();
            String routeName = bean.getRouteName();
            // Dates are parsed and reformatted with these two patterns; a ParseException is
            // swallowed, leaving whichever display strings were not yet assigned as null.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyymmdd");
            SimpleDateFormat displayFormatter = null;
            String depText = null, arrText = null;
            try {
                Date dep = formatter.parse(depDate);
                Date arr = formatter.parse(arrDate);
                displayFormatter = new SimpleDateFormat("yyyy.mm.dd");
                depText = displayFormatter.format(dep);
                arrText = displayFormatter.format(arr);
            } catch (ParseException e) {
            }
            priceText.setText(totalPrice + "");
            dateText.setText(depText + " - " + arrText);

            // routeName must split on "-" into at least four parts, or the cities[3] lookup throws
            // ArrayIndexOutOfBoundsException.
            String[] cities = routeName.split("-");
            city1Text.setText(cities[0]);
            city2Text.setText(cities[1]);
            city3Text.setText(cities[2]);
            city4Text.setText(cities[3]);

            // An empty collection id means not collected; a null id would throw here because
            // equals is called on it.
            if (bean.getColletionId().equals("")) {
                collectButton.setImageResource(R.drawable.new_icon_lv);
            } else {
                collectButton.setImageResource(R.drawable.new_icon_loved);
            }

            // Restores the picture and tag last chosen for this route, so a recycled view shows
            // the state stored in imageBeans rather than whatever the previous row left.
            int num = imageBeans.get(position).getNum();
            tagText.setText(imageBeans.get(position).getTag()[num]);
            // Glide shows the grey placeholder if the load fails, and DiskCacheStrategy.ALL caches
            // both the source and the transformed image.
            Glide.with(activity).load(imageBeans.get(position).getImgUrl()[num]).error(R.drawable.bg_default_grey).diskCacheStrategy(DiskCacheStrategy.ALL).into(routeImage);

            // Both arrows do the same thing, flipping num between 0 and 1. For example, num 1
            // becomes 0 and shows tag[0] and imgUrl[0], so each route needs at least two tags and
            // two image URLs before a toggle is clicked.
            leftToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int num = imageBeans.get(position).getNum();
                    int newNum;
                    if (num == 0) {
                        newNum = 1;
                        imageBeans.get(position).setNum(newNum);
                    } else {
                        newNum = 0;
                        imageBeans.get(position).setNum(newNum);
                    }
                    tagText.setText(imageBeans.get(position).getTag()[newNum]);
                    Glide.with(activity).load(imageBeans.get(position).getImgUrl()[newNum]).error(R.drawable.bg_default_grey).diskCacheStrategy(DiskCacheStrategy.ALL).into(routeImage);
                }
            });

            // Same flip as the left toggle; with only two slots, going right is the same as going
            // left.
            rightToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int num = imageBeans.get(position).getNum();
                    int newNum;
                    if (num == 0) {
                        newNum = 1;
                        imageBeans.get(position).setNum(newNum);
                    } else {
                        newNum = 0;
                        imageBeans.get(position).setNum(newNum);
                    }
                    tagText.setText(imageBeans.get(position).getTag()[newNum]);
                    Glide.with(activity).load(imageBeans.get(position).getImgUrl()[newNum]).error(R.drawable.bg_default_grey).diskCacheStrategy(DiskCacheStrategy.ALL).into(routeImage);
                }
            });

            collectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-out users are sent to the login chooser instead, and nothing is
                    // collected or removed.
                    if (UserNameUtils.getInstance(activity).isLoggedIn()) {
                        if (bean.getColletionId().equals("")) {
                            addCollection(bean);
                        } else {
                            removeCollection(bean);
                        }
                    } else {
                        Intent intent = new Intent(activity, ChooseWayLoginActivity.class);
                        activity.startActivity(intent);
                        // Applied after startActivity so the push animation replaces the default
                        // transition.
                        PositionAdaptive.applyPushTransition(activity, true);
                    }
                }
            });

            routeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the same route parameters that addCollection sends, minus the user
                    // and price fields, wrapped in SerializableMap so a HashMap can travel as one
                    // Intent extra.
                    SerializableMap serializableMap = new SerializableMap();
                    HashMap<String, String> map = new HashMap<>();
                    serializableMap.setMap(map);
                    String routeType = bean.getRouteType();
                    String routeCode = bean.getRouteCode();
                    String dates = bean.getDates();
                    String agencyCode = bean.getRouteInfo().get(0).getAgencyCode();
                    String routeUuid = bean.getRouteInfo().get(0).getRouteUuid();
                    map.put("param.terminal", "2");
                    if ("RT".equals(routeType) || "whole".equals(routeType)) {
                        map.put("param.routeType", "whole");
                    } else {
                        map.put("param.routeType", routeType);
                    }
                    map.put("param.routeCode", routeCode);
                    map.put("param.dates", dates);
                    map.put("param.agencyCode", agencyCode);
                    map.put("param.routeUuid", routeUuid);
                    Intent intent = new Intent(activity, FinalMineStrokeActivity.class);
                    // The detail activity reads the map under the key "wantgo".
                    intent.putExtra("wantgo", serializableMap);
                    activity.startActivity(intent);
                    PositionAdaptive.applyPushTransition(activity, true);
                }
            });
        }
    }
}
