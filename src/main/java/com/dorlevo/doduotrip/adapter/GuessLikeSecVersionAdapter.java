/*
 * RecyclerView adapter for suggested routes. Each card shows departure and arrival cities taken
 * from the route name, a date range, tags, a price, a photo and a collect icon. onCreateViewHolder
 * inflates one layout for every view type, and onBindViewHolder passes the route to
 * MorePathViewHolder.bind, which fills the views and sets click listeners for that route. The icon
 * saves or unsaves the route on the server through the holder's addCollection and
 * deleteCollection, which wrap each request in the fragment's loading indicator. Tapping the photo
 * opens the supplier list with the route passed as an extra.
 */
package com.dorlevo.doduotrip.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.activity.ChooseWayLoginActivity;
import com.dorlevo.doduotrip.activity.SupplierListActivity;
import com.dorlevo.doduotrip.bean.CollectionInfoBean;
import com.dorlevo.doduotrip.bean.CommonItemBean;
import com.dorlevo.doduotrip.bean.SearchWorld;
import com.dorlevo.doduotrip.fragment.findtravel.GuessLikeSecVersionFragment;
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
import java.util.List;
import java.util.Map;

public class GuessLikeSecVersionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Activity activity;
    private List<SearchWorld.ContentBean.RoutesBean> routes;
    private GuessLikeSecVersionFragment fragment;

    public GuessLikeSecVersionAdapter(List<SearchWorld.ContentBean.RoutesBean> _routes, Activity _activity, GuessLikeSecVersionFragment _fragment) {
        routes = _routes;
        activity = _activity;
        fragment = _fragment;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero cards instead of throwing.
        return routes == null ? 0 : routes.size();
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates MorePathViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((MorePathViewHolder) viewHolder).bind(routes.get(i));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with the parent for layout params but not attached; RecyclerView attaches the
        // view itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_guess_like_route, viewGroup, false);
        return new MorePathViewHolder(view);
    }

    /**
     * Holds one card's views. The collection methods are members of the holder, so their replies
     * update this holder's collect icon directly.
     */
    class MorePathViewHolder extends RecyclerView.ViewHolder {
        private final ImageView photo;
        private final ImageView collectIcon;
        private final TextView departureCityText;
        private final TextView arrivalCityText;
        private final TextView tagsText;
        private final TextView dateText;
        private final TextView priceText;

        public MorePathViewHolder(View view) {
            super(view);
            photo = (ImageView) view.findViewById(R.id.iv_guess_like_photo);
            collectIcon = (ImageView) view.findViewById(R.id.iv_guess_like_collect);
            departureCityText = (TextView) view.findViewById(R.id.tv_guess_like_departure);
            arrivalCityText = (TextView) view.findViewById(R.id.tv_guess_like_arrival);
            tagsText = (TextView) view.findViewById(R.id.tv_guess_like_tags);
            dateText = (TextView) view.findViewById(R.id.tv_guess_like_date);
            priceText = (TextView) view.findViewById(R.id.tv_guess_like_price);
        }

        /**
         * Saves the route with the same parameters as the list adapter: route fields plus the
         * first route-info entry, with the user id and terminal. On result 1 the returned id is
         * stored on the route, so a later tap deletes instead of adding.
         */
        private void addCollection(final SearchWorld.ContentBean.RoutesBean route) {
            if (NetUtil.isNetworkAvailable(activity)) {
                fragment.showLoading();
                Map<String, String> params = new HashMap<String, String>();
                String userId = UserNameUtils.getInstance(activity).getUserId();
                // Sent as param.terminal, the same value the delete request uses.
                String accessType = "2";
                String routeType = route.getRouteType();
                String routeCode = route.getRouteCode();
                String dates = route.getDates();
                String agencyCode = route.getRouteInfo().get(0).getAgencyCode();
                String routeUuid = route.getRouteInfo().get(0).getRouteUuid();
                String price = String.valueOf(route.getRouteInfo().get(0).getTotalPrice());
                String latitudes = route.getLatitudes();
                String longitudes = route.getLongitudes();
                // The constant is on the left of equals, so a null type does not throw and is put
                // as null. "RT" and "whole" are both sent as "whole"; other types go through
                // unchanged.
                if("RT".equals(routeType) || "whole".equals(routeType)) {
                    params.put("param.routeType", "whole");
                } else {
                    params.put("param.routeType", routeType);
                }
                params.put("param.userId", userId);
                params.put("param.terminal", accessType);
                params.put("param.routeCode", routeCode);
                params.put("param.dates", dates);
                params.put("param.agencyCode", agencyCode);
                params.put("param.routeUuid", routeUuid);
                params.put("param.price", price);
                params.put("param.latitudes", latitudes);
                params.put("param.longitudes", longitudes);
                RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(activity);
                String baseUrl = "http://203.0.113.10/trip/app/add_Collection.action";
                GsonRequest<CollectionInfoBean> gsonRequest = new GsonRequest<CollectionInfoBean>(
                        baseUrl,
                        params,
                        CollectionInfoBean.class,
                        new Response.Listener<CollectionInfoBean>() {
                            @Override
                            public void onResponse(CollectionInfoBean response) {
                                fragment.hideLoading();
                                // Result 0 shows the server message, and result 1 stores the id
                                // and marks the icon. Any other value only hides the indicator.
                                if (response.getResult() == 0) {
                                    // “result” is “0” means data abnormality.
                                    SystemController.showToast(activity, response.getMsg());
                                } else if (response.getResult() == 1) {
                                    //"result" is "1" means normal data.
                                    route.setColletionId(response.getContent().getId());
                                    collectIcon.setImageResource(R.drawable.ic_collect_on);
                                }
                            }
                        },
                        new GsonErrorListener(activity) {
                            @Override
                            public void onGsonError(VolleyError volleyError) {
                                // An error leaves the route's id untouched, so the icon and the
                                // saved state still agree.
                                fragment.hideLoading();
                            }
                        }
                );
                requestQueue.add(gsonRequest);
            } else {
                // Without a network no request is queued; the indicator is hidden and a toast is
                // shown.
                fragment.hideLoading();
                SystemController.showToast(activity, "网络连接出错啦！");
            }
        }

        /**
         * Unsaves by sending the route's stored collection id as param.uuid. Success clears the id
         * to an empty string, the value bind and the click listener treat as not saved.
         */
        private void deleteCollection(final SearchWorld.ContentBean.RoutesBean route) {
            if (NetUtil.isNetworkAvailable(activity)) {
                fragment.showLoading();
                Map<String, String> params = new HashMap<String, String>();
                String userId = UserNameUtils.getInstance(activity).getUserId();
                String accessType = "2";
                String uuid = route.getColletionId();
                params.put("param.userId", userId);
                params.put("param.terminal", accessType);
                params.put("param.uuid", uuid);
                RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(activity);
                String baseUrl = "http://203.0.113.10/trip/app/delete_Collection.action";
                GsonRequest<CommonItemBean> gsonRequest = new GsonRequest<CommonItemBean>(
                        baseUrl,
                        params,
                        CommonItemBean.class,
                        new Response.Listener<CommonItemBean>() {
                            @Override
                            public void onResponse(CommonItemBean response) {
                                fragment.hideLoading();
                                // Result 0 shows the server message, result 1 clears the id and
                                // switches the icon, and any other value only hides the indicator.
                                if (response.getResult() == 0) {
                                    // “result” is “0” means data abnormality.
                                    SystemController.showToast(activity, response.getMsg());
                                } else if (response.getResult() == 1) {
                                    //"result" is "1" means normal data.
                                    route.setColletionId("");
                                    collectIcon.setImageResource(R.drawable.ic_collect_off);
                                }
                            }
                        },
                        new GsonErrorListener(activity) {
                            @Override
                            public void onGsonError(VolleyError volleyError) {
                                fragment.hideLoading();
                            }
                        }
                );
                requestQueue.add(gsonRequest);
            } else {
                // No network: nothing is sent, and the user sees the network-error toast.
                fragment.hideLoading();
                SystemController.showToast(activity, "网络连接出错啦！");
            }
        }

        /**
         * Called on every bind and for any reused holder. It resets every view and replaces both
         * click listeners, so nothing from the previously bound route survives.
         */
        public void bind(final SearchWorld.ContentBean.RoutesBean routesBean) {
            // Read from the first route-info entry; a route with an empty route-info list throws
            // here.
            int price = routesBean.getRouteInfo().get(0).getTotalPrice();
            String dep = routesBean.getDepDate();
            String arr = routesBean.getArrDate();
            String routeName = routesBean.getRouteName();
            String tags = routesBean.getTags();
            String url = routesBean.getCityImg();

            // A new formatter is made on each bind. This pattern parses the raw dates, and sdf is
            // then reassigned to the dotted pattern used for display.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyymmdd");
            Date depDate = null;
            Date arrDate = null;
            String depText = null;
            String arrText = null;
            // If either parse throws, no format call runs, so both texts stay null even when only
            // the arrival date is bad.
            try {
                depDate = sdf.parse(dep);
                arrDate = sdf.parse(arr);
                sdf = new SimpleDateFormat("yyyy.mm.dd");
                depText = sdf.format(depDate);
                arrText = sdf.format(arrDate);
            } catch (ParseException e) {
                // unparsable dates stay null
            }

            // The route name must contain a hyphen, or cities[1] throws. For a name A-B-C the card
            // shows A and B, and later parts are ignored.
            String[] cities = routeName.split("-");
            departureCityText.setText(cities[0]);
            arrivalCityText.setText(cities[1]);
            // Appending an empty string makes a String; setText with a bare int would be treated
            // as a resource id.
            priceText.setText(price + "");

            tagsText.setText(tags);
            // A null date text is concatenated as the word null, so failed parsing shows null -
            // null.
            dateText.setText(depText + " - " + arrText);

            // An empty collection id means not saved. The id must not be null, since equals is
            // called on it.
            if(routesBean.getColletionId().equals("")) {
                collectIcon.setImageResource(R.drawable.ic_collect_off);
            } else {
                collectIcon.setImageResource(R.drawable.ic_collect_on);
            }
            //加载图片
            Glide.with(activity).load(url).error(R.drawable.img_load_error).
                    diskCacheStrategy(DiskCacheStrategy.ALL).into(photo);

            // The listener captures this bind's route and reads its collection id at click time,
            // so a finished add or delete decides whether the next tap adds or deletes.
            collectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(UserNameUtils.getInstance(activity).isLoggedIn()) {
                        if(routesBean.getColletionId().equals("")) {
                            addCollection(routesBean);
                        } else {
                            deleteCollection(routesBean);
                        }
                    } else {
                        //若用户未登陆跳到登陆页面
                        Intent intent = new Intent(activity, ChooseWayLoginActivity.class);
                        activity.startActivity(intent);
                        PositionAdaptive.applyPushTransition(activity, true);
                    }
                }
            });

            // Passes the whole route to the supplier list under the key nearBy; putSerializable
            // needs RoutesBean to be Serializable.
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("nearBy", routesBean);
                    intent.putExtras(bundle);
                    intent.setClass(activity, SupplierListActivity.class);
                    activity.startActivity(intent);
                    PositionAdaptive.applyPushTransition(activity, true);
                }
            });
        }

    }
}
