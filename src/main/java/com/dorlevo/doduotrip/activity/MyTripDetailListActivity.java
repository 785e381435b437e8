/*
 * Shows one trip's outbound and return flights, airline logos and price, loaded by the "tripId"
 * extra. After super.onCreate, onCreate reads the id, starts loadTripDetail and binds the click
 * listeners. These steps depend on initViews having found the views. The loaded data passes
 * through EmptyViewLayout, which switches between loading, error, empty and content views over the
 * scroll view; its error view retries by calling loadTripDetail again. showTripDetail splits the
 * comma-separated fields of the response into the two flight blocks. The airline button opens the
 * URL kept from the last successful response. The request is tagged with the activity and
 * cancelled in onDestroy.
 */
package com.dorlevo.doduotrip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.base.BaseActivity;
import com.dorlevo.doduotrip.bean.TravelListBean;
import com.dorlevo.doduotrip.http.GsonErrorListener;
import com.dorlevo.doduotrip.http.GsonRequest;
import com.dorlevo.doduotrip.utils.NetUtil;
import com.dorlevo.doduotrip.utils.PositionAdaptive;
import com.dorlevo.doduotrip.utils.SingleRequestQueue;
import com.dorlevo.doduotrip.utils.UserNameUtils;
import com.dorlevo.doduotrip.view.EmptyViewLayout;
import com.dorlevo.doduotrip.view.ScroListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyTripDetailListActivity extends BaseActivity {
    /**
     * One adapter instance backs both lists.
     */
    private HotelInfoAdapter adapter;
    private ScroListView detailList;
    private ScroListView extraList;

    private ScrollView scrollView;
    private RelativeLayout backLayout;
    private EmptyViewLayout emptyView;

//    去程出发城市
    private TextView outboundFromCity;
//    去程降落城市
    private TextView outboundToCity;
//    去程出发日期
    private TextView outboundDate;
//    去程飞行时间
    private TextView outboundTime;
//    去程第一航班标识
    private TextView carrier1Name;
    private TextView carrier1Extra;
    private TextView carrier2Name;
    private TextView returnFromCity;
    private TextView returnToCity;
    private TextView returnDate;
    private TextView returnTime;
    private TextView returnAirline1;
    private TextView returnAirlineExtra;
    private TextView returnAirline2;
    private TextView priceText;
//    去程第一航班标识图片
    private ImageView carrier1Logo;
    private ImageView carrier1Logo2;
//    返程第一航班标识图片
    private ImageView returnLogo1;
    private ImageView returnLogo2;


    private LinearLayout footerLayout1;
    private LinearLayout footerLayout2;

    /**
     * Read from the intent in onCreate and sent as "param.id"; each retry reuses it.
     */
    private String tripId;
    private Button airCompanyButton;

    /**
     * Set only when a response is shown, so before that the airline button passes a null
     * "LinkUrl".
     */
    private String airCompanyUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_trip_detail_list);
        // ---------调用父类（super）的onCreate方法------------------
        super.onCreate(savedInstanceState);
        tripId = getIntent().getStringExtra("tripId");
        loadTripDetail();
        bindListeners();
    }

    @Override
    protected void initViews() {
        // The outbound and return blocks use the same child ids, so each lookup is scoped to its
        // container view; an activity-wide findViewById would only return the first match.
        View view = null;
//        去程航班View
        view = findViewById(R.id.outboundLayout);
        outboundFromCity = (TextView) view.findViewById(R.id.fromCityText);
        outboundToCity = (TextView) view.findViewById(R.id.toCityText);
        outboundDate = (TextView) view.findViewById(R.id.datetimeText);
        outboundTime = (TextView) view.findViewById(R.id.timeText);
        carrier1Logo = (ImageView) view.findViewById(R.id.carrier1Logo);
        carrier1Name = (TextView) view.findViewById(R.id.carrier1Name);
        carrier1Extra = (TextView) view.findViewById(R.id.carrier1Extra);
        carrier1Logo2 = (ImageView) view.findViewById(R.id.carrier1Logo2);
        carrier2Name = (TextView) view.findViewById(R.id.carrier2Name);

//        返程航班View
        view = findViewById(R.id.returnLayout);
        returnFromCity = (TextView) view.findViewById(R.id.fromCityText);
        returnToCity = (TextView) view.findViewById(R.id.toCityText);
        returnDate = (TextView) view.findViewById(R.id.datetimeText);
        returnTime = (TextView) view.findViewById(R.id.timeText);
        returnLogo1 = (ImageView) view.findViewById(R.id.carrier1Logo);
        returnAirline1 = (TextView) view.findViewById(R.id.carrier1Name);
        returnAirlineExtra = (TextView) view.findViewById(R.id.carrier1Extra);
        returnLogo2 = (ImageView) view.findViewById(R.id.carrier1Logo2);
        returnAirline2 = (TextView) view.findViewById(R.id.carrier2Name);

        priceText = (TextView) findViewById(R.id.priceText);

        footerLayout1 = (LinearLayout)findViewById(R.id.footerLayout1);
        footerLayout2 = (LinearLayout)findViewById(R.id.footerLayout2);


//        --------------书写布局--------------------
        //       页面头部
        backLayout = (RelativeLayout) findViewById(R.id.backLayout);

        airCompanyButton = (Button) findViewById(R.id.airCompanyButton);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        detailList = (ScroListView) findViewById(R.id.detailList);
        extraList = (ScroListView) findViewById(R.id.extraList);

        // The empty-state helper wraps the scroll view. showLoading, showError and showEmpty all
        // depend on it being created here.
        emptyView = new EmptyViewLayout(activity, scrollView);

        // The item list is null. getCount always returns 3, so each list shows three inflated rows
        // no matter what the items are.
        adapter = new HotelInfoAdapter(null);
        detailList.setAdapter(adapter);
        extraList.setAdapter(adapter);
        adapter.notifyDataSetChanged();//list更新
        // Posted so it runs after the lists are laid out, so the page opens scrolled to the top.
        detailList.post(new Runnable() {
            @Override
            public void run()
            {
                scrollView.scrollTo(0,0);
            }
        });

        // Both footers start hidden, and nothing in this screen shows them again.
        footerLayout1.setVisibility(View.GONE);
        footerLayout2.setVisibility(View.GONE);

//        --------------书写布局 -- end--------------------
    }

    private void loadTripDetail() {
        // With no network the error view appears at once. Its retry button calls this method
        // again, which re-checks the network.
        if(!NetUtil.isNetworkAvailable(activity)){
            showError(null);
            return;
        }
        GsonRequest<?> request;
        Map<String, String> params = new HashMap<String, String>();

        // The user name from UserNameUtils is sent as "param.userId".
        params.put("param.terminal", "2");
        params.put("param.id", tripId);
        params.put("param.userId", UserNameUtils.getInstance(activity).getUserName());

        showLoading("加载中");
        request = new GsonRequest<TravelListBean>("http://203.0.113.10/travel/app/indexOne_Trips.action",
                params, TravelListBean.class, new Response.Listener<TravelListBean>() {
            @Override
            public void onResponse(TravelListBean response) {

                // The null check comes first so getResult is never called on null. Result 0 means
                // error and result 2 or missing content means empty; only after both checks is the
                // content drawn.
                if(response==null || response.getResult() == 0){
                    showError(null);
                    return;
                }
                if(response.getResult() == 2 || response.getContent() == null){
                    showEmpty(null);
                    return;
                }
                showTripDetail(response);

                // showContent runs after the text and images are set, so the content view appears
                // already filled in.
                if (emptyView != null) {
                    emptyView.showContent();
                }

            }
        }, new GsonErrorListener(activity) {
            @Override
            public void onGsonError(VolleyError error) {

                showError(null);

            }
        });

        // The tag lets onDestroy cancel this request with cancelAll(this).
        request.setTag(this);
        SingleRequestQueue.getRequestQueue(activity).add(request);

    }

    @Override
    protected void onDestroy() {
        // Cancelling by tag stops a pending response from drawing into, or loading images for, a
        // destroyed screen.
        super.onDestroy();
        // 取消未返回的行程请求，避免界面销毁后再加载图片
        SingleRequestQueue.getRequestQueue(activity).cancelAll(this);
    }

    /**
     * 显示行程页面
     * @param response
     */
    private void showTripDetail(TravelListBean response) {
        // Indexes 0 and 1 of each route and date array are read. Each of those fields must have at
        // least two comma-separated parts; for example "A,B" gives from A and to B.
        String[] outboundRoute = response.getContent().getFRoute().split(",");
        String[] returnRoute = response.getContent().getMRoute().split(",");

        // One airline name, or the same name twice such as "X,X", shows a single name and logo.
        // Two different names such as "X,Y" show both names, with logo parts 0 and 1 loaded in the
        // same order.
        String[] outboundAirline = response.getContent().getFCarrier().split(",");
        String[] returnAirline = response.getContent().getMCarrier().split(",");

        int price = response.getContent().getPrice();

        String[] outboundDateTime = response.getContent().getFDate().split(",");
        String[] returnDateTime = response.getContent().getMDate().split(",");

        String[] outboundLogo = response.getContent().getfAirCompanyImg().split(",");
        String[] returnLogo = response.getContent().getmAirCompanyImg().split(",");
        // Stored for the airline button's click handler.
        airCompanyUrl = response.getContent().getAirCompanyUrl();
        outboundFromCity.setText(outboundRoute[0]);
        outboundToCity.setText(outboundRoute[1]);

        returnFromCity.setText(returnRoute[0]);
        returnToCity.setText(returnRoute[1]);

        if(outboundAirline.length == 1) {
            carrier1Name.setText(outboundAirline[0]);
            carrier1Extra.setVisibility(View.INVISIBLE);
            carrier1Logo2.setVisibility(View.INVISIBLE);
            carrier2Name.setVisibility(View.INVISIBLE);
            // Glide is given DiskCacheStrategy.ALL, so logos can be reused from disk cache on
            // later visits.
            Glide.with(activity)
                    .load(outboundLogo[0])
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(carrier1Logo);
        } else if(outboundAirline[0].equals(outboundAirline[1])) {
            carrier1Name.setText(outboundAirline[0]);
            carrier1Extra.setVisibility(View.INVISIBLE);
            carrier1Logo2.setVisibility(View.INVISIBLE);
            carrier2Name.setVisibility(View.INVISIBLE);
            Glide.with(activity)
                    .load(outboundLogo[0])
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(carrier1Logo);
        } else {
            carrier1Name.setText(outboundAirline[0]);
            carrier2Name.setText(outboundAirline[1]);
            Glide.with(activity)
                    .load(outboundLogo[0])
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(carrier1Logo);
            Glide.with(activity)
                    .load(outboundLogo[1])
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(carrier1Logo2);
        }

        // Same three cases as the outbound block, applied to the return airlines and logos.
        if(returnAirline.length == 1) {
            returnAirline1.setText(returnAirline[0]);
            returnAirlineExtra.setVisibility(View.INVISIBLE);
            returnLogo2.setVisibility(View.INVISIBLE);
            returnAirline2.setVisibility(View.INVISIBLE);
            Glide.with(activity)
                    .load(returnLogo[0])
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(returnLogo1);
        } else if(returnAirline[0].equals(returnAirline[1])) {
            returnAirline1.setText(returnAirline[0]);
            returnAirlineExtra.setVisibility(View.INVISIBLE);
            returnLogo2.setVisibility(View.INVISIBLE);
            returnAirline2.setVisibility(View.INVISIBLE);
            Glide.with(activity)
                    .load(returnLogo[0])
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(returnLogo1);
        } else {
            returnAirline1.setText(returnAirline[0]);
            returnAirline2.setText(returnAirline[1]);
            Glide.with(activity)
                    .load(returnLogo[0])
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(returnLogo1);
            Glide.with(activity)
                    .load(returnLogo[1])
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(returnLogo2);
        }

        // Part 0 of each date field is shown as the date and part 1 as the time.
        outboundDate.setText(outboundDateTime[0]);
        outboundTime.setText(outboundDateTime[1]);
        returnDate.setText(returnDateTime[0]);
        returnTime.setText(returnDateTime[1]);
        // The integer price is shown as plain digits, with no formatting.
        priceText.setText(price+"");
    }

    /**
     * Sets the loading text before switching views so the new text is visible as soon as the view
     * appears.
     */
    private void showLoading(String msg) {
        emptyView.setLoadingText(msg);
        emptyView.showLoading();
    }
    /**
     * The retry listener is attached each time the error view is shown, and it always restarts the
     * full load.
     */
    private void showError(String msg) {
        emptyView.setErrorText(msg);
        emptyView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTripDetail();
            }
        });
        emptyView.showError();
    }
    /**
     * Called for result 2 or a missing content object; it has no retry action.
     */
    private void showEmpty(String msg) {
        emptyView.setEmptyText(msg);
        emptyView.showEmpty();
    }

    /**
     * Called from onCreate after super.onCreate, so backLayout and airCompanyButton have already
     * been found by initViews.
     */
    private void bindListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        airCompanyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "LinkUrl" extra carries airCompanyUrl. PositionAdaptive.applyPushTransition
                // is called right after startActivity, for the transition into the new screen.
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("LinkUrl", airCompanyUrl);
                startActivity(intent);
                PositionAdaptive.applyPushTransition(activity, true);
            }
        });
    }

//     ListViewAdapter
    public class HotelInfoAdapter extends BaseAdapter {
        /**
         * Reassigned on every getView call, so it only refers to the row being built at that
         * moment.
         */
        private HotelInfoAdapter.ViewHolder holder;
        private ArrayList<Object> items;

        public HotelInfoAdapter(ArrayList<Object> items) {
            this.items = items;
        }

        //    总数
        @Override
        public int getCount(){
            // The fixed count of 3 decides how many rows each list shows, regardless of the items
            // list.
            return 3;
        }

        //    得到每一项
        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        //    得到id ,返回每一项标识
        @Override
        public long getItemId(int position) {
            return position;
        }

        //    显示的主界面
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is made each call but replaced by the stored tag when a view is
            // recycled. Only titleText is looked up, and getView sets no text on it.
            holder = new HotelInfoAdapter.ViewHolder();

            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.item_hotel_info, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.title);

                convertView.setTag(holder);
            } else {
                holder = (HotelInfoAdapter.ViewHolder) convertView.getTag();
            }

            return convertView;
        }

        class ViewHolder {
            TextView titleText;
        }
    }

}
