/*
 * Lists cheap route offers. Each row shows the destination, its tags, the price and tax note from
 * the first route info, an optional discount line, a city image loaded by Glide and a favourite
 * icon. Tapping the icon opens the login screen when no user is logged in. For a logged-in user,
 * an empty collection id means the route is not yet a favourite, so addCollection posts its
 * details to the add endpoint; otherwise removeCollection posts the id to the delete endpoint.
 * Both requests go through the shared Volley queue and show the owning fragment's loading
 * indicator. A result of 1 updates the route's collection id and the icon in place, and a result
 * of 0 shows the server's message.
 */
package com.dorlevo.doduotrip.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.activity.ChooseWayLoginActivity;
import com.dorlevo.doduotrip.bean.CollectionInfoBean;
import com.dorlevo.doduotrip.bean.CommonItemBean;
import com.dorlevo.doduotrip.bean.SearchWorld;
import com.dorlevo.doduotrip.fragment.DuoCheapFragment;
import com.dorlevo.doduotrip.http.GsonErrorListener;
import com.dorlevo.doduotrip.http.GsonRequest;
import com.dorlevo.doduotrip.utils.NetUtil;
import com.dorlevo.doduotrip.utils.PositionAdaptive;
import com.dorlevo.doduotrip.utils.SingleRequestQueue;
import com.dorlevo.doduotrip.utils.SystemController;
import com.dorlevo.doduotrip.utils.UserNameUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DuoCheapAdapter extends BaseAdapter {
    private Context context;
    private List<SearchWorld.ContentBean.RoutesBean> routes;
    private DuoCheapFragment fragment;

    public DuoCheapAdapter(Context context, List<SearchWorld.ContentBean.RoutesBean> routes, DuoCheapFragment fragment) {
        this.context = context;
        this.routes = routes;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return routes.size();
    }

    @Override
    public Object getItem(int position) {
        return routes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Declared final so the click listener created below can capture it.
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.duo_cheap_world_item, null);
            holder.destText = convertView.findViewById(R.id.destName);
            holder.tagsText = convertView.findViewById(R.id.destTags);
            holder.priceText = convertView.findViewById(R.id.price);
            holder.taxText = convertView.findViewById(R.id.tax);
            holder.infoText = convertView.findViewById(R.id.discount);
            holder.cityImage = convertView.findViewById(R.id.cityImage);
            holder.collectIcon = convertView.findViewById(R.id.collection);
            holder.discountLayout = convertView.findViewById(R.id.discountProgress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each bind installs a new listener tied to this position's route, replacing any listener
        // left on a recycled row.
        final SearchWorld.ContentBean.RoutesBean route = routes.get(position);
        String destName = route.getDestCh();
        String tags = route.getTags();
        // Price and tax come from the first entry of routeInfo only, so that list must not be
        // empty.
        int price = route.getRouteInfo().get(0).getTotalPrice();
        boolean isTax = route.getRouteInfo().get(0).isIsTax();
        String img = route.getCityImg();
        String reduction = route.getReduction();
        String distime = route.getDisDate();
        holder.destText.setText(destName);
        holder.tagsText.setText(tags);
        holder.priceText.setText(price + "");
        if (isTax) {
            holder.taxText.setText("往返含税");
        } else {
            holder.taxText.setText("往返未含税");
        }
        // An empty collection id means not favourited; the id must not be null, because equals is
        // called on it.
        if (route.getColletionId().equals("")) {
            holder.collectIcon.setImageResource(R.drawable.collectiont_bg);
        } else {
            holder.collectIcon.setImageResource(R.drawable.collectiont1_bg);
        }
        // The discount line appears only when both reduction and departure date are present; a
        // reduction with no date hides the whole layout.
        if (reduction == null || distime == null) {
            holder.discountLayout.setVisibility(View.GONE);
        } else {
            holder.discountLayout.setVisibility(View.VISIBLE);
            // Joins the departure date and reduction into the sentence "较" + date + "出发 优惠" +
            // reduction.
            holder.infoText.setText("较" + distime + "出发 优惠" + reduction);
        }
        holder.collectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserNameUtils userNameUtils = UserNameUtils.getInstance(context);
                if (userNameUtils.isLoggedIn()) {
                    // The route's current collection id is read at click time rather than at bind
                    // time, so the tap after a successful add goes to removeCollection.
                    if (route.getColletionId().equals("")) {
                        addCollection(route, holder.collectIcon);
                    } else {
                        removeCollection(route, holder.collectIcon);
                    }
                } else {
                    Intent intent = new Intent(context, ChooseWayLoginActivity.class);
                    context.startActivity(intent);
                    // Applies the push transition right after the login activity starts.
                    PositionAdaptive.applyPushTransition(context, true);
                }
            }
        });
        // The city_bg placeholder shows until the image loads, and DiskCacheStrategy.ALL keeps
        // both the source and the resized image on disk.
        Glide.with(context).load(img).placeholder(R.drawable.city_bg).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.cityImage);
        return convertView;
    }

    /**
     * 添加收藏的网络请求
     */
    private void addCollection(final SearchWorld.ContentBean.RoutesBean route, final ImageView imageView) {
        // Without a network connection no request is built, and the user only sees a toast.
        if (NetUtil.isNetworkAvailable(context)) {
            fragment.showLoading();
            Map<String, String> params = new HashMap<>();
            UserNameUtils userNameUtils = UserNameUtils.getInstance(context);
            String userName = userNameUtils.getUserName();
            String routeType = route.getRouteType();//航线类型
            String routeCode = route.getRouteCode();//航线编码
            String dates = route.getDates();//时间
            String agencyCode = route.getRouteInfo().get(0).getAgencyCode();//机构编码
            String uuid = route.getRouteInfo().get(0).getRouteUuid();
            String price = String.valueOf(route.getRouteInfo().get(0).getTotalPrice());//价格
            String latitudes = route.getLatitudes();
            String longitudes = route.getLongitudes();
            // Both "RT" and "whole" are sent as "whole"; any other route type is passed through
            // unchanged.
            if ("RT".equals(routeType) || "whole".equals(routeType)) {
                params.put("param.routeType", "whole");
            } else {
                params.put("param.routeType", routeType);
            }
            params.put("param.userId", userName);
            params.put("param.terminal", "2");
            params.put("param.routeCode", routeCode);
            params.put("param.dates", dates);
            params.put("param.agencyCode", agencyCode);
            params.put("param.routeUuid", uuid);
            params.put("param.price", price);
            params.put("param.latitudes", latitudes);
            params.put("param.longitudes", longitudes);
            // Volley delivers both listeners on the main thread, so they can update the fragment
            // and the icon directly.
            GsonRequest<CollectionInfoBean> myReq = new GsonRequest<>(
                    "http://203.0.113.10/travel/app/add_Collection.action",
                    params,
                    CollectionInfoBean.class,
                    new Response.Listener<CollectionInfoBean>() {
                        @Override
                        public void onResponse(CollectionInfoBean response) {
                            fragment.hideLoading();
                            // Only results 0 and 1 are handled; any other value just hides the
                            // loading indicator.
                            if (response.getResult() == 0) {
                                SystemController.showToast(context, response.getMsg());
                            } else if (response.getResult() == 1) {
                                // Storing the returned id makes later taps and rebinds treat the
                                // route as favourited.
                                route.setColletionId(response.getContent().getId());
                                imageView.setImageResource(R.drawable.collectiont1_bg);
                            }

                        }
                    },
                    new GsonErrorListener(context) {
                        @Override
                        public void onGsonError(VolleyError error) {
                            // On a request or parse error only the indicator is hidden; the
                            // route's collection id and icon stay as they were.
                            fragment.hideLoading();
                        }
                    });
            SingleRequestQueue.getRequestQueue(context).add(myReq);
        } else {
            fragment.hideLoading();
            SystemController.showToast(context, "网络连接出错啦！");
        }
    }

    /**
     * 取消收藏的网络请求
     */
    private void removeCollection(final SearchWorld.ContentBean.RoutesBean route, final ImageView imageView) {
        if (NetUtil.isNetworkAvailable(context)) {
            fragment.showLoading();
            Map<String, String> params = new HashMap<>();
            UserNameUtils userNameUtils = UserNameUtils.getInstance(context);
            String userName = userNameUtils.getUserName();
            // The delete request identifies the favourite by the collection id that the add
            // request stored.
            String uuid = route.getColletionId();
            params.put("param.userId", userName);
            params.put("param.terminal", "2");
            params.put("param.uuid", uuid);
            GsonRequest<CommonItemBean> myReq = new GsonRequest<>(
                    "http://203.0.113.10/travel/app/delete_Collection.action",
                    params,
                    CommonItemBean.class,
                    new Response.Listener<CommonItemBean>() {
                        @Override
                        public void onResponse(CommonItemBean response) {
                            fragment.hideLoading();
                            if (response.getResult() == 0) {
                                SystemController.showToast(context, response.getMsg());
                            } else if (response.getResult() == 1) {
                                // Resetting the id to empty makes the next bind draw the
                                // unfavourited icon and the next tap call addCollection.
                                route.setColletionId("");
                                imageView.setImageResource(R.drawable.collectiont_bg);
                            }

                        }
                    },
                    new GsonErrorListener(context) {
                        @Override
                        public void onGsonError(VolleyError error) {
                            fragment.hideLoading();
                        }
                    });
            SingleRequestQueue.getRequestQueue(context).add(myReq);
        } else {
            fragment.hideLoading();
            SystemController.showToast(context, "网络连接出错啦！");
        }
    }

    /**
     * Caches the row's child views so getView looks them up only when a row is first inflated.
     */
    class ViewHolder {
        LinearLayout discountLayout;
        TextView destText;
        TextView tagsText;
        TextView priceText;
        TextView taxText;
        TextView infoText;
        ImageView cityImage;
        ImageView collectIcon;
    }
}
