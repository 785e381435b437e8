/*
 * Shows the stored round-trip flight choice passed in through the Intent and lets the user save it
 * back to the trip on the server. onCreate reads the route, the city and airport names and the
 * query map from the Intent extras, then showFlightDetail fills the outbound and return panels
 * from the route's first two segments and wires the buttons. The submit button runs
 * submitTripUpdate, which reads the same route and query map, joins flight numbers, carriers,
 * dates, airports and city codes into comma lists, and posts them. On success it opens
 * FinalMineStrokeActivity.
 */
package com.dorlevo.doduotrip.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.dorlevo.doduotrip.base.BaseActivity;
import com.dorlevo.doduotrip.bean.CommonItemBean;
import com.dorlevo.doduotrip.bean.LookDetailBean;
import com.dorlevo.doduotrip.bean.SerializableMap;
import com.dorlevo.doduotrip.http.GsonErrorListener;
import com.dorlevo.doduotrip.http.GsonRequest;
import com.dorlevo.doduotrip.utils.DateUtils;
import com.dorlevo.doduotrip.utils.NetUtil;
import com.dorlevo.doduotrip.utils.PositionAdaptive;
import com.dorlevo.doduotrip.utils.SingleRequestQueue;
import com.dorlevo.doduotrip.utils.SystemController;
import com.dorlevo.doduotrip.utils.UserNameUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 机票详情
 */

public class MyTripPlaneDetailActivity extends BaseActivity {
    /**
     * Route built from the "data" extra in onCreate; both showFlightDetail and submitTripUpdate
     * expect its segment list to hold at least two entries, index 0 for the outbound leg and index
     * 1 for the return.
     */
    private LookDetailBean.ContentBean.RoutesBean route;
    private RelativeLayout backButton;
    private RelativeLayout submitButton;
    /**
     * Wrapper read from the "map" extra; only its inner map is used, through params.
     */
    private SerializableMap mapData;
    /**
     * Raw map of request values from the earlier search; submitTripUpdate reads "param.routeCode",
     * "param.dates" and "param.routeType" from it and casts two of them to String.
     */
    private Map params;


    /**
     * Binds the outbound panel from segment 0 and the return panel from segment 1, then wires the
     * submit and back buttons, so it must run after route has been set in onCreate.
     */
    private void showFlightDetail() {
    //设置总价
        TextView originalPrice= (TextView) findViewById(R.id.original_price);
        // Concatenating with an empty string turns the price into text whatever its numeric type.
        originalPrice.setText(""+route.getTotalPrice());
        submitButton = (RelativeLayout) findViewById(R.id.submit);
        TextView tax = (TextView) findViewById(R.id.tax);
        // The flag picks between the tax-included and tax-excluded total label.
        if(route.isIsTax()){
            tax.setText("(含税总价)");
        }else{
            tax.setText("(不含税总价)");
        }

        // Each segment's flight list must be non-empty, because the first flight (index 0) is read
        // unguarded for the date, times and airline; get(1) here throws if the route has only one
        // segment.
        LookDetailBean.ContentBean.RoutesBean.SegmentsBean segment0 = route.getSegments().get(0);
        LookDetailBean.ContentBean.RoutesBean.SegmentsBean segment1 = route.getSegments().get(1);

        //去程
        View departFromItem = findViewById(R.id.depart_from);
        TextView tvOtherTime = (TextView) departFromItem.findViewById(R.id.other_time);
        TextView tvOrigin = (TextView)departFromItem.findViewById(R.id.origin);
        TextView tvDestination = (TextView)departFromItem.findViewById(R.id.destination);
        ImageView ivPlaneType = (ImageView)departFromItem.findViewById(R.id.plane_type);
        TextView times=(TextView)departFromItem.findViewById(R.id.time);
        TextView tv_transit_time=(TextView) departFromItem.findViewById(R.id.transit_flight_time);
        TextView tv_departure_to=(TextView) departFromItem.findViewById(R.id.departure_to);
        TextView tv_transit_from=(TextView) departFromItem.findViewById(R.id.transit_from);
        TextView tv_transferto =(TextView)departFromItem.findViewById(R.id.transferto);
        //第一段航班 起飞时间/降落时间 航空 出发机场/到达机场
        View flightItem = departFromItem.findViewById(R.id.flight_item);
        TextView tv_departure_time =(TextView)flightItem.findViewById(R.id.departure_time);
        TextView tv_arrive_time=(TextView)flightItem.findViewById(R.id.arrive_time);
        TextView tv_plane_company= (TextView)flightItem.findViewById(R.id.plane_company);
        TextView tv_departure_from = (TextView)flightItem.findViewById(R.id.departure_from);
        TextView tv_arrive_to = (TextView)flightItem.findViewById(R.id.arrive_to);
        ImageView plane_company_img= (ImageView) flightItem.findViewById(R.id.plane_company_img);
        //中转后的航班
        View transitFlightItem = departFromItem.findViewById(R.id.transit_flight_item);
        TextView transit_time = (TextView) departFromItem.findViewById(R.id.transit_time);
        TextView tv_departure_time_transit =(TextView)transitFlightItem.findViewById(R.id.departure_time);
        TextView tv_arrive_time_transit=(TextView)transitFlightItem.findViewById(R.id.arrive_time);
        TextView tv_plane_company_transit= (TextView)transitFlightItem.findViewById(R.id.plane_company);
        TextView tv_departure_from_transit = (TextView)transitFlightItem.findViewById(R.id.departure_from);
        TextView tv_arrive_to_transit = (TextView)transitFlightItem.findViewById(R.id.arrive_to);
        ImageView plane_company_img_transit= (ImageView) transitFlightItem.findViewById(R.id.plane_company_img);
        //跨天标识
        TextView transit_day = (TextView)departFromItem.findViewById(R.id.transit_day);
        TextView day = (TextView)departFromItem.findViewById(R.id.day);

        // The flight date comes as yyyyMMdd and is reformatted to yyyy.MM.dd, followed by the
        // weekday and the departure label.
        tvOtherTime.setText(DateUtils.convertDateFormat(segment0.getFlights().get(0).getDate(),"yyyyMMdd","yyyy.MM.dd")+" "+ DateUtils.getWeekDay(segment0.getFlights().get(0).getDate()) + " (出发)");
        // Extra holding the origin and destination names; it is read once here and shared by both
        // legs, with the names swapped for the return.
        LookDetailBean.ContentBean.RoutesAttrBean data = (LookDetailBean.ContentBean.RoutesAttrBean)getIntent().getSerializableExtra("arrData");
        tvOrigin.setText(data.getOname());
        tvDestination.setText(data.getDname());
        times.setText(segment0.getFlights().get(0).getTimeSpan());
        tv_departure_time.setText(segment0.getFlights().get(0).getTime());
        tv_arrive_time.setText(segment0.getFlights().get(0).getArrTime());
        tv_plane_company.setText(segment0.getFlights().get(0).getAircompany());

        // The first next-day marker shows only when the first flight's start and end dates differ;
        // with a single flight this and the next check test the same flight.
        if(segment0.getFlights().get(0).getStaDate().equals(segment0.getFlights().get(0).getEndDate())){
            transit_day.setVisibility(View.GONE);
        }else{
            transit_day.setVisibility(View.VISIBLE);
        }


        // The second marker tests the last flight of the segment, so a connection that lands the
        // next day shows it even if the first flight does not.
        if(segment0.getFlights().get(segment0.getFlights().size() - 1).getStaDate().equals(segment0.getFlights().get(segment0.getFlights().size() - 1).getEndDate())) {

            day.setVisibility(View.GONE);
        }else{

            day.setVisibility(View.VISIBLE);
        }


        // The airline logo is loaded asynchronously by Glide and cached on disk in both original
        // and transformed forms.
        Glide.with(activity)
                .load(segment0.getFlights().get(0).getAircompanyImgPath())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(plane_company_img);
        tv_departure_from.setText(segment0.getFlights().get(0).getAirportName());
        tv_arrive_to.setText(segment0.getFlights().get(0).getArrAirportName());
        // Only flights 0 and 1 are rendered: with two or more flights the second fills the
        // connection row and the total transfer time, and any later flight is not displayed.
        if(segment0.getFlights().size()>1){
            transit_time.setText(segment0.getAllTransTimeSpan());
            tv_transit_time.setText(segment0.getFlights().get(1).getTimeSpan());
            tv_transferto.setText(segment0.getFlights().get(1).getAirportName());
            tv_departure_time_transit.setText(segment0.getFlights().get(1).getTime());
            tv_arrive_time_transit.setText(segment0.getFlights().get(1).getArrTime());
            tv_plane_company_transit.setText(segment0.getFlights().get(1).getAircompany());
            tv_departure_from_transit.setText(segment0.getFlights().get(1).getAirportName());
            tv_arrive_to_transit.setText(segment0.getFlights().get(1).getArrAirportName());
            Glide.with(activity)
                    .load(segment0.getFlights().get(1).getAircompanyImgPath())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(plane_company_img_transit);
        }else{
            // With a single direct flight the whole connection block is hidden rather than left
            // showing empty views.
            LinearLayout llTransitTime = (LinearLayout) departFromItem.findViewById(R.id.ll_transit_time);
            llTransitTime.setVisibility(View.GONE);
        }

        //返回程
        View returnToItem = findViewById(R.id.return_to);
        // The return panel uses the "_back" ids for its outer views, while the flight rows inside
        // reuse the same ids as the outbound rows and are told apart by their parent view.
        TextView tvOtherTime0 = (TextView)returnToItem.findViewById(R.id.other_time_back);
        TextView tvOrigin0 = (TextView)returnToItem.findViewById(R.id.origin_back);
        TextView tvDestination0 = (TextView)returnToItem.findViewById(R.id.destination_back);
        ImageView ivPlaneType0 = (ImageView)returnToItem.findViewById(R.id.plane_type_back);
        TextView times0=(TextView)returnToItem.findViewById(R.id.time_back);
        TextView tv_transit_time0=(TextView) returnToItem.findViewById(R.id.transit_flight_time_back);
        TextView tv_departure_to0=(TextView) returnToItem.findViewById(R.id.departure_to_back);
        TextView tv_transit_from0=(TextView) returnToItem.findViewById(R.id.transit_from_back);
        TextView tv_transferto0 =(TextView)returnToItem.findViewById(R.id.transferto_back);
        View flightItem0 = returnToItem.findViewById(R.id.flight_item_back);
        TextView tv_departure_time0 =(TextView)flightItem0.findViewById(R.id.departure_time);
        TextView tv_arrive_time0=(TextView)flightItem0.findViewById(R.id.arrive_time);
        TextView tv_plane_company0= (TextView)flightItem0.findViewById(R.id.plane_company);
        TextView tv_departure_from0 = (TextView)flightItem0.findViewById(R.id.departure_from);
        TextView tv_arrive_to0 = (TextView)flightItem0.findViewById(R.id.arrive_to);
        ImageView plane_company_img0= (ImageView) flightItem0.findViewById(R.id.plane_company_img);
        View transitFlightItem0 = returnToItem.findViewById(R.id.transit_flight_item_back);
        TextView transit_time0 = (TextView) returnToItem.findViewById(R.id.transit_time_back);
        TextView tv_departure_time0_transit =(TextView)transitFlightItem0.findViewById(R.id.departure_time);
        TextView tv_arrive_time0_transit=(TextView)transitFlightItem0.findViewById(R.id.arrive_time);
        TextView tv_plane_company0_transit= (TextView)transitFlightItem0.findViewById(R.id.plane_company);
        TextView tv_departure_from0_transit = (TextView)transitFlightItem0.findViewById(R.id.departure_from);
        TextView tv_arrive_to0_transit = (TextView)transitFlightItem0.findViewById(R.id.arrive_to);
        ImageView plane_company_img0_transit= (ImageView) transitFlightItem0.findViewById(R.id.plane_company_img);
        TextView transit_day0 = (TextView)returnToItem.findViewById(R.id.transit_day_back);
        TextView day0 = (TextView)returnToItem.findViewById(R.id.day_back);

        // Same next-day marker rule as the outbound leg, applied to the return segment's first
        // flight and then its last flight.
        if(segment1.getFlights().get(0).getStaDate().equals(segment1.getFlights().get(0).getEndDate())){
            transit_day0.setVisibility(View.GONE);
        }else{
            transit_day0.setVisibility(View.VISIBLE);
        }

        if(segment1.getFlights().get(segment1.getFlights().size() - 1).getStaDate().equals(segment1.getFlights().get(segment1.getFlights().size() - 1).getEndDate())) {

            day0.setVisibility(View.GONE);
        }else{

            day0.setVisibility(View.VISIBLE);
        }

        tvOtherTime0.setText(DateUtils.convertDateFormat(segment1.getFlights().get(0).getDate(),"yyyyMMdd","yyyy.MM.dd")+" "+ DateUtils.getWeekDay(segment1.getFlights().get(0).getDate()) + " (出发)");
        // Origin and destination are swapped from the outbound leg, which assumes the return goes
        // back to the starting city.
        tvOrigin0.setText(data.getDname());
        tvDestination0.setText(data.getOname());
        times0.setText(segment1.getFlights().get(0).getTimeSpan());
        tv_departure_time0.setText(segment1.getFlights().get(0).getTime());
        tv_arrive_time0.setText(segment1.getFlights().get(0).getArrTime());
        tv_plane_company0.setText(segment1.getFlights().get(0).getAircompany());
        Glide.with(activity)
                .load(segment1.getFlights().get(0).getAircompanyImgPath())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(plane_company_img0);
        tv_departure_from0.setText(segment1.getFlights().get(0).getAirportName());
        tv_arrive_to0.setText(segment1.getFlights().get(0).getArrAirportName());


        // Same connection rule as the outbound leg: a second flight fills the transfer row,
        // otherwise the transfer block is hidden.
        if(segment1.getFlights().size()>1){
            transit_time0.setText(segment1.getAllTransTimeSpan());
            tv_transit_time0.setText(segment1.getFlights().get(1).getTimeSpan());
            tv_transferto0.setText(segment1.getFlights().get(1).getAirportName());
            tv_departure_time0_transit.setText(segment1.getFlights().get(1).getTime());
            tv_arrive_time0_transit.setText(segment1.getFlights().get(1).getArrTime());
            tv_plane_company0_transit.setText(segment1.getFlights().get(1).getAircompany());
            tv_departure_from0_transit.setText(segment1.getFlights().get(1).getAirportName());
            tv_arrive_to0_transit.setText(segment1.getFlights().get(1).getArrAirportName());
            Glide.with(activity)
                    .load(segment1.getFlights().get(1).getAircompanyImgPath())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(plane_company_img0_transit);

        }else{
            LinearLayout llTransitTime0 = (LinearLayout) returnToItem.findViewById(R.id.ll_transit_time_back);
            llTransitTime0.setVisibility(View.GONE);
        }

        // submitButton is looked up at the top of this method, so the listener can only be
        // attached here, after that lookup.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitTripUpdate();
            }
        });
        // Back closes this screen without saving anything.
        backButton = (RelativeLayout) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * Left empty; the views are looked up in showFlightDetail after the extras are read instead.
     */
    @Override
    protected void initViews() {
    }


    /**
     * setContentView runs before super.onCreate, so the layout is already in place when the base
     * class setup runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plane_detail);
        super.onCreate(savedInstanceState);
         // Neither extra is null-checked: a missing "map" extra fails on the getMap call below,
         // and a missing "data" extra fails when showFlightDetail reads route.
         route = (LookDetailBean.ContentBean.RoutesBean)getIntent().getSerializableExtra("data");
        mapData = (SerializableMap) getIntent().getSerializableExtra("map");
        params=mapData.getMap();
        // Drawing depends on route, which was just read, so this call must stay after the extras
        // are loaded.
        showFlightDetail();
    }

    /**
     * 提交机票行程修改
     */
    private void submitTripUpdate() {
        // Without a network only a toast is shown, so no loading indicator is left open.
        if (NetUtil.isNetworkAvailable(activity)) {
            showLoading();
            Map<String, String> param = new HashMap<>();
            // The trip id comes straight from the "tripId" extra and is sent as it is, even if
            // null.
            param.put("param.id", getIntent().getStringExtra("tripId"));
            param.put("param.userId", UserNameUtils.getInstance(activity).getUserId());
            // The route code is a comma list of city codes; it is split here to build fRoute and
            // mRoute below.
            String routeCode = (String) params.get("param.routeCode");
            String[] cityCodes = routeCode.split(",");
            param.put("param.routeCode",routeCode);
            // "param.dates" must be present in the map, since toString is called on it directly.
            param.put("param.dates",params.get("param.dates").toString());
            String routeType = (String) params.get("param.routeType");
            List<LookDetailBean.ContentBean.RoutesBean.SegmentsBean.FlightsBean> listGo =
                    route.getSegments().get(0).getFlights();
            List<LookDetailBean.ContentBean.RoutesBean.SegmentsBean.FlightsBean> listBack =
                    route.getSegments().get(1).getFlights();
            String fFlight = "";
            String fCarriers = "";
            // Joins flight numbers and carriers with commas: flights numbered "AB 1" and "CD 2"
            // give "AB 1,CD 2", and the spaces are stripped later to "AB1,CD2".
            for (int i = 0; i < listGo.size(); i++) {
                if(i == 0){
                    fFlight = listGo.get(i).getFlightNo();
                    fCarriers = listGo.get(i).getCarrier();
                }else{
                    fFlight = fFlight + "," + listGo.get(i).getFlightNo();
                    fCarriers = fCarriers + "," + listGo.get(i).getCarrier();
                }
            }

            // Same join for the return leg's flights.
            String mFlight = "";
            String mCarriers="";
            for (int i = 0; i < listBack.size(); i++) {
                if(i == 0){
                    mFlight = listBack.get(i).getFlightNo();
                    mCarriers = listBack.get(i).getCarrier();
                }else{
                    mFlight = mFlight + "," + listBack.get(i).getFlightNo();
                    mCarriers=  mCarriers + "," +listBack.get(i).getCarrier();
                }
            }

            // Spaces are removed from flight numbers only; the carrier lists are sent as joined.
            param.put("param.fFlight" , fFlight.replace(" ",""));
            param.put("param.mFlight" , mFlight.replace(" ",""));
            //航班号 以,连接
            param.put("param.flightNos" , fFlight.replace(" ","") + "," + mFlight.replace(" ",""));
            param.put("param.fCarrier" , fCarriers);
            param.put("param.mCarrier" , mCarriers);
            // Each leg's date pair is the first flight's departure date and the last flight's
            // arrival date, so a connection's stopover dates are left out.
            param.put("param.fDate" , listGo.get(0).getDate() + "," + listGo.get(listGo.size() - 1).getArrDate());
            param.put("param.mDate" , listBack.get(0).getDate() + "," + listBack.get(listBack.size() - 1).getArrDate());
            // For "whole" the route code needs at least three cities, e.g. "A,B,C" gives fRoute
            // "A,B" and mRoute "B,C", plus three airports: departure, outbound arrival and return
            // arrival.
            if(routeType.equals("whole")){
                param.put("param.fRoute", cityCodes[0] + "," + cityCodes[1]);
                param.put("param.mRoute", cityCodes[1] + "," + cityCodes[2]);
                param.put("param.ports", listGo.get(0).getAirport() + "," +listGo.get(listGo.size() - 1).getArrAirport() + "," + listBack.get(listBack.size() - 1).getArrAirport());
                }else{
                // Any other route type needs at least four city codes, e.g. "A,B,C,D" gives fRoute
                // "A,B" and mRoute "C,D", and four airports, since the return may start somewhere
                // other than where the outbound leg ended.
                param.put("param.fRoute", cityCodes[0] + "," + cityCodes[1]);
                param.put("param.mRoute", cityCodes[2] + "," + cityCodes[3]);
                param.put("param.ports", listGo.get(0).getAirport() + "," +listGo.get(listGo.size() - 1).getArrAirport() + "," + listBack.get(0).getAirport() + "," + listBack.get(listBack.size() - 1).getArrAirport());

            }

            // Price is sent as text, built the same way as the displayed total.
            param.put("param.price" , "" + route.getTotalPrice());
            // The four "l" fields are always sent as empty strings here.
            param.put("param.lRoute" , "");
            param.put("param.lDate" , "");
            param.put("param.lCarrier" , "");
            param.put("param.lFlight" , "");
            param.put("param.terminal" , "2");
            // The request goes through the shared Volley queue; the reply is parsed into
            // CommonItemBean, and either listener runs later on the main thread.
            SingleRequestQueue.getRequestQueue(activity).add(new GsonRequest("http://203.0.113.10/travel/app/update_Trips.action", param,
                    CommonItemBean.class, new Response.Listener<CommonItemBean>() {
                @Override
                public void onResponse(CommonItemBean response) {
                    // The reply body is not checked: any parsed response hides loading and moves
                    // on.
                    hideLoading();
                    // The next screen receives the route's flight numbers under "sign"; this
                    // screen is not finished, so back returns here.
                    final Intent intent = new Intent(activity, FinalMineStrokeActivity.class);
                    intent.putExtra("sign",route.getFlightNos());
                    startActivity(intent);
                    // Applies the push-style screen transition for the screen just started.
                    PositionAdaptive.applyPushTransition(activity, true);
                }
            }, new GsonErrorListener(activity) {
                @Override
                public void onGsonError(VolleyError error) {
                    // On failure only the loading indicator is removed, so the user stays on this
                    // screen and can submit again.
                    hideLoading();
                }
            }));
        } else {
            // The toast text reads as a network connection error.
            SystemController.showToast(activity, "网络连接异常");
        }
    }
}
