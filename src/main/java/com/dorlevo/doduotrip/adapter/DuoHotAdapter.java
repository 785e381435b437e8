/*
 * Backs a list of hot routes. Each row shows the destination, tags, price, a tax label, an
 * optional discount line and a city image, plus a collect icon that saves or unsaves the route on
 * the server. getView fills a recycled row from the route at its position. Tapping the icon either
 * opens the login screen or calls addCollection or deleteCollection, which post form parameters
 * through the shared Volley queue and bracket the request with the fragment's showLoading and
 * hideLoading. The route object holds the saved state: an empty collection id means not saved, and
 * a successful reply writes the new id or clears it, so later binds of that row see the change.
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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.activity.ChooseWayLoginActivity;
import com.dorlevo.doduotrip.bean.CollectionInfoBean;
import com.dorlevo.doduotrip.bean.CommonItemBean;
import com.dorlevo.doduotrip.bean.SearchWorld;
import com.dorlevo.doduotrip.fragment.DuoHotFragment;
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

/**
 * The routes list is kept by reference, not copied, so getCount and getItem read it live, and
 * whoever changes it must call notifyDataSetChanged.
 */
public class DuoHotAdapter extends BaseAdapter {
    private Context context;
    /**
     * Used only to show and hide the loading indicator around collection requests.
     */
    private DuoHotFragment fragment;
    private List<SearchWorld.ContentBean.RoutesBean> routes;

    public DuoHotAdapter(Context _context, List<SearchWorld.ContentBean.RoutesBean> _routes, DuoHotFragment _hotFrag) {
        context = _context;
        routes = _routes;
        fragment = _hotFrag;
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
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        ViewHolder vh;
        // Child views are looked up only when a new row is inflated; a recycled row reuses the
        // ViewHolder stored in its tag, so every view below must be set again on each call or
        // values from another route stay visible.
        if (convertview == null) {
            vh = new ViewHolder();
            convertview = View.inflate(context, R.layout.item_duo_hot, null);
            vh.destinationText = (TextView) convertview.findViewById(R.id.tv_duo_hot_destination);
            vh.tagsText = (TextView) convertview.findViewById(R.id.tv_duo_hot_tags);
            vh.priceText = (TextView) convertview.findViewById(R.id.tv_duo_hot_price);
            vh.taxText = (TextView) convertview.findViewById(R.id.tv_duo_hot_tax);
            vh.dateText = (TextView) convertview.findViewById(R.id.tv_duo_hot_discount);
            vh.cityImage = (ImageView) convertview.findViewById(R.id.iv_duo_hot_city);
            vh.collectIcon = (ImageView) convertview.findViewById(R.id.iv_duo_hot_collect);
            vh.layout =(LinearLayout) convertview.findViewById(R.id.ll_duo_hot_discount);
            convertview.setTag(vh);
        } else {
            vh = (ViewHolder) convertview.getTag();
        }

        final SearchWorld.ContentBean.RoutesBean route = routes.get(position);

        String destination = route.getDestCh();//目的地名称
        String tags = route.getTags();
        // Price and the tax flag come from the first route-info entry; an empty route-info list
        // throws here.
        int price = route.getRouteInfo().get(0).getTotalPrice();//价格
        boolean isTax = route.getRouteInfo().get(0).isIsTax();//是否含税
        String photo = route.getCityImg();//城市图片url
        String tag = route.getReduction();//“优惠”标签
        String date = route.getDisDate();

        vh.destinationText.setText(destination);
        vh.tagsText.setText(tags);
        // Concatenating with an empty string passes a String; setText with a bare int would be
        // read as a resource id.
        vh.priceText.setText("" + price);
        if (isTax) {
            vh.taxText.setText("往返含税");
        } else {
            vh.taxText.setText("往返未含税");
        }
        // An empty collection id means the route is not saved. The id must not be null, since
        // equals is called on it.
        if(route.getColletionId().equals("")) {
            vh.collectIcon.setImageResource(R.drawable.ic_collect_off);
        } else {
            vh.collectIcon.setImageResource(R.drawable.ic_collect_on);
        }
        // The discount line shows only when both the reduction tag and the date are present; for a
        // date X and a tag Y it reads 较X出发 优惠Y. Otherwise the whole layout is hidden, so a
        // recycled row drops an old discount.
        if (tag != null && date != null) {
            vh.layout.setVisibility(View.VISIBLE);
            vh.dateText.setText("较" + date + "出发" + " 优惠" + tag);
        } else {
            vh.layout.setVisibility(View.GONE);
        }
        // Copied into a final local so the anonymous listener can capture it.
        final ViewHolder finalVh = vh;
        vh.collectIcon.setTag(route); // 回复到达时，行可能已复用给别的路线
        // A new listener is set on every bind and captures this call's route, so a recycled icon
        // acts on the route it now shows. The saved state is read again at click time, so a
        // finished add or delete decides what the next tap does.
        vh.collectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a logged-in user can change collections, because both requests send the
                // stored user id.
                if(UserNameUtils.getInstance(context).isLoggedIn()) {
                    if(route.getColletionId().equals("")) {
                        addCollection(route, finalVh.collectIcon);
                    } else {
                        deleteCollection(route, finalVh.collectIcon);
                    }
                } else {
                    //若用户未登陆跳到登陆页面
                    Intent intent = new Intent(context, ChooseWayLoginActivity.class);
                    context.startActivity(intent);
                    PositionAdaptive.applyPushTransition(context, true);
                }
            }
        });
        //加载城市图片
        Glide.with(context).load(photo).placeholder(R.drawable.img_loading_placeholder).
                diskCacheStrategy(DiskCacheStrategy.ALL).into(vh.cityImage);

        return convertview;
    }

    /**
     * Caches a row's child views in the row's tag so that binding skips repeated findViewById
     * calls.
     */
    class ViewHolder {
        TextView destinationText, tagsText, priceText, taxText, dateText;
        ImageView cityImage, collectIcon;
        LinearLayout layout;
    }

    /**
     * Saves the route on the server. Form parameters are built from the route and its first
     * route-info entry, and a GsonRequest is queued on the shared queue. On result 1 the returned
     * id is stored on the route, and the icon switches to the saved image.
     */
    private void addCollection(final SearchWorld.ContentBean.RoutesBean route, final ImageView icon) {
        if (NetUtil.isNetworkAvailable(context)) {
            fragment.showLoading();
            Map<String, String> params = new HashMap<String, String>();
            String userId = UserNameUtils.getInstance(context).getUserId();
            // The same terminal value is sent as param.terminal by both the add and the delete
            // request.
            String accessType = "2";
            String routeType = route.getRouteType();
            String routeCode = route.getRouteCode();
            String dates = route.getDates();
            String agencyCode = route.getRouteInfo().get(0).getAgencyCode();
            String routeUuid = route.getRouteInfo().get(0).getRouteUuid();
            String price = String.valueOf(route.getRouteInfo().get(0).getTotalPrice());
            String latitudes = route.getLatitudes();
            String longitudes = route.getLongitudes();
            // The constant is on the left of equals, so a null route type falls to the else
            // branch. "RT" and "whole" are both sent as "whole"; any other type is sent unchanged.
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
            RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(context);
            String baseUrl = "http://203.0.113.10/trip/app/add_Collection.action";
            GsonRequest<CollectionInfoBean> gsonRequest = new GsonRequest<CollectionInfoBean>(
                    baseUrl,
                    params,
                    CollectionInfoBean.class,
                    new Response.Listener<CollectionInfoBean>() {
                        @Override
                        public void onResponse(CollectionInfoBean response) {
                            fragment.hideLoading();
                            // Result 0 shows the server's message, and result 1 records the new
                            // id. Any other result only hides the loading indicator and leaves the
                            // route unchanged.
                            if (response.getResult() == 0) {
                                // “result” is “0” means data abnormality.
                                SystemController.showToast(context, response.getMsg());
                            } else if (response.getResult() == 1) {
                                //"result" is "1" means normal data.
                                route.setColletionId(response.getContent().getId());
                                // Compared by identity: the icon's tag is the route it was last
                                // bound to, so the image changes only if this row still shows the
                                // route that was saved. Otherwise the next bind reads the updated
                                // id anyway.
                                if (icon.getTag() == route) {
                                    icon.setImageResource(R.drawable.ic_collect_on);
                                }
                            }
                        }
                    },
                    new GsonErrorListener(context) {
                        @Override
                        public void onGsonError(VolleyError volleyError) {
                            // On a request or parsing error only the indicator is hidden; the
                            // route keeps its old id, so the icon still matches it.
                            fragment.hideLoading();
                        }
                    }
            );
            requestQueue.add(gsonRequest);
        } else {
            // With no network nothing is queued; the indicator is hidden and a network-error toast
            // is shown.
            fragment.hideLoading();
            SystemController.showToast(context, "网络连接出错啦！");
        }
    }

    /**
     * Unsaves the route by sending its stored collection id as param.uuid. On result 1 the id is
     * cleared to an empty string, so the next tap on the icon adds the route again.
     */
    private void deleteCollection(final SearchWorld.ContentBean.RoutesBean route, final ImageView icon) {
        if (NetUtil.isNetworkAvailable(context)) {
            fragment.showLoading();
            Map<String, String> params = new HashMap<String, String>();
            String userId = UserNameUtils.getInstance(context).getUserId();
            String accessType = "2";
            String uuid = route.getColletionId();
            params.put("param.userId", userId);
            params.put("param.terminal", accessType);
            params.put("param.uuid", uuid);
            RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(context);
            String baseUrl = "http://203.0.113.10/trip/app/delete_Collection.action";
            GsonRequest<CommonItemBean> gsonRequest = new GsonRequest<CommonItemBean>(
                    baseUrl,
                    params,
                    CommonItemBean.class,
                    new Response.Listener<CommonItemBean>() {
                        @Override
                        public void onResponse(CommonItemBean response) {
                            fragment.hideLoading();
                            // Same result handling as in addCollection: 0 shows the message, 1
                            // clears the id, and any other value only hides the indicator.
                            if (response.getResult() == 0) {
                                // “result” is “0” means data abnormality.
                                SystemController.showToast(context, response.getMsg());
                            } else if (response.getResult() == 1) {
                                //"result" is "1" means normal data.
                                route.setColletionId("");
                                // The same identity check as in addCollection keeps a reused row
                                // from showing the unsaved image for a different route.
                                if (icon.getTag() == route) {
                                    icon.setImageResource(R.drawable.ic_collect_off);
                                }
                            }
                        }
                    },
                    new GsonErrorListener(context) {
                        @Override
                        public void onGsonError(VolleyError volleyError) {
                            fragment.hideLoading();
                        }
                    }
            );
            requestQueue.add(gsonRequest);
        } else {
            // No request is made without a network; only the indicator is hidden and the toast is
            // shown.
            fragment.hideLoading();
            SystemController.showToast(context, "网络连接出错啦！");
        }
    }
}
