/*
 * Fills a list with round-trip route options, one row per route, each row showing two flight
 * segments and the route's total price. getView reuses rows through a holder kept in the view tag
 * and hands each route to bindRoute. It then shows a check mark only on the row whose flight
 * numbers match selectedFlightNos once spaces are removed. bindRoute fills both segments the same
 * way: a next-day flag from the dates, a direct or transfer label from the flight count, endpoint
 * times and airports from the first and last flights, and one airline entry per flight joined by
 * "+" separators.
 */
package com.dorlevo.doduotrip.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.bean.LookDetailBean;

import java.util.ArrayList;
import java.util.List;

public class OtherTravelAdapter extends BaseAdapter {
    private Context context;
    private List<LookDetailBean.ContentBean.RoutesBean> routes;
    /**
     * Flight numbers of the currently chosen route. When null, no row shows a check mark;
     * otherwise it is compared with each route's getFlightNos after all spaces are stripped from
     * both.
     */
    private String selectedFlightNos;

    public OtherTravelAdapter(Context context, List<LookDetailBean.ContentBean.RoutesBean> routes,String selectedFlightNos) {
        super();
        this.context = context;
        this.routes = routes;
        this.selectedFlightNos = selectedFlightNos;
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
        OtherTravelViewHolder holder;
        // Only a newly inflated row looks up its children; a recycled row takes the holder from
        // its tag and still carries the previous route's views and visibility, so every binding
        // step below must set both states of what it changes.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_other_travel_route, null);
            holder = new OtherTravelViewHolder();
            holder.transferLabel1 = convertView.findViewById(R.id.tv_1);
            holder.segmentLayout1 = convertView.findViewById(R.id.ll_1);
            holder.checkView = convertView.findViewById(R.id.iv_check);
            holder.durationView1 = convertView.findViewById(R.id.tv_time1);
            holder.pointView1 = convertView.findViewById(R.id.row_point1);
            holder.startTimeView1 = convertView.findViewById(R.id.start_time1);
            holder.lineView1 = convertView.findViewById(R.id.iv_line1);
            holder.endTimeView1 = convertView.findViewById(R.id.end_time1);
            holder.detailLayout1 = convertView.findViewById(R.id.ll_5);
            holder.startAirportView1 = convertView.findViewById(R.id.start_flight1);
            holder.endAirportView1= convertView.findViewById(R.id.end_flight1);
            holder.companiesLayout1 = convertView.findViewById(R.id.flights1);
            holder.transferLabel2 = convertView.findViewById(R.id.tv_2);
            holder.durationView2 = convertView.findViewById(R.id.tv_time2);
            holder.pointView2 = convertView.findViewById(R.id.row_point2);
            holder.startTimeView2 = convertView.findViewById(R.id.start_time2);
            holder.lineView2 = convertView.findViewById(R.id.iv_line2);
            holder.endTimeView2 = convertView.findViewById(R.id.end_time2);
            holder.detailLayout2 = convertView.findViewById(R.id.ll_6);
            holder.startAirportView2 = convertView.findViewById(R.id.start_flight2);
            holder.endAirportView2 = convertView.findViewById(R.id.end_flight2);
            holder.companiesLayout2 = convertView.findViewById(R.id.flights2);
            holder.priceView = convertView.findViewById(R.id.price);
            holder.nextDayView1 = convertView.findViewById(R.id.tv_jiaoyan1);
            holder.nextDayView2 = convertView.findViewById(R.id.tv_jiaoyan2);
            convertView.setTag(holder);
        } else {
            holder = (OtherTravelViewHolder)convertView.getTag();
        }
        bindRoute(holder, routes.get(position));
        // Both branches set the visibility because rows are recycled, and a reused row would
        // otherwise keep an earlier route's check mark. For example, "MU 5101,MU 5102" matches
        // "MU5101,MU5102", since spaces are ignored on both sides.
        if(selectedFlightNos==null){
            holder.checkView.setVisibility(View.GONE);
        }else{
            if(selectedFlightNos.replace(" ","").equals(routes.get(position).getFlightNos().replace(" ",""))){
                holder.checkView.setVisibility(View.VISIBLE);
            }else{
                holder.checkView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Caches the child views of one row so rebinding skips findViewById. Fields ending in 1 belong
     * to the first segment and those ending in 2 to the second; checkView and priceView belong to
     * the whole route.
     */
    private class OtherTravelViewHolder{
        TextView transferLabel1;
        LinearLayout segmentLayout1;
        ImageView checkView;
        TextView durationView1;
        ImageView pointView1;
        TextView startTimeView1;
        ImageView lineView1;
        TextView endTimeView1;
        LinearLayout detailLayout1;
        TextView startAirportView1;
        TextView endAirportView1;
        LinearLayout companiesLayout1;
        TextView transferLabel2;
        TextView durationView2;
        ImageView pointView2;
        TextView startTimeView2;
        ImageView lineView2;
        TextView endTimeView2;
        LinearLayout detailLayout2;
        TextView startAirportView2;
        TextView endAirportView2;
        LinearLayout companiesLayout2;
        TextView priceView;
        TextView nextDayView1;
        TextView nextDayView2;
    }

    /**
     * Pairs one flight's airline name with its logo path. One instance is built per flight, so two
     * legs on the same airline produce two entries.
     */
    private class Company {
        private String airCompany;
        private String logoPath;

        public String getAirCompany() {
            return airCompany;
        }

        public void setAirCompany(String airCompany) {
            this.airCompany = airCompany;
        }

        public String getLogoPath() {
            return logoPath;
        }

        public void setLogoPath(String logoPath) {
            this.logoPath = logoPath;
        }
    }

    /**
     * Requires the route to have at least two segments, each with at least one flight, because of
     * the fixed get(0) and get(1) calls and the flights.get(0) lookups. Any segments beyond the
     * second are not shown. The first segment gets the outbound point icon and the second the
     * return icon.
     */
    private void bindRoute(OtherTravelViewHolder holder, LookDetailBean.ContentBean.RoutesBean route) {
        LookDetailBean.ContentBean.RoutesBean.SegmentsBean segment1 = route.getSegments().get(0);
        LookDetailBean.ContentBean.RoutesBean.SegmentsBean segment2 = route.getSegments().get(1);
        holder.pointView1.setImageResource(R.drawable.ic_segment_point_outbound);
        holder.pointView2.setImageResource(R.drawable.ic_segment_point_return);
        // String concatenation turns the price into text before it is handed to setText.
        holder.priceView.setText(route.getTotalPrice() + "");
        List<LookDetailBean.ContentBean.RoutesBean.SegmentsBean.FlightsBean> flights1 = segment1.getFlights();
        List<LookDetailBean.ContentBean.RoutesBean.SegmentsBean.FlightsBean> flights2 = segment2.getFlights();
        List<Company> companies1 = new ArrayList<>();
        List<Company> companies2 = new ArrayList<>();
        // Dates are compared as strings with equals. If the first flight's start date differs from
        // the last flight's end date, the segment lands on a later day and the flag is shown;
        // equal strings hide it.
        String startDate1 = flights1.get(0).getStaDate();
        String endDate1 = flights1.get(flights1.size() - 1).getEndDate();
        if (startDate1.equals(endDate1)) {
            holder.nextDayView1.setVisibility(View.GONE);
        } else {
            holder.nextDayView1.setVisibility(View.VISIBLE);
        }
        holder.durationView1.setText(segment1.getTotalTimeSpan());
        // A single flight is labelled direct ("直飞"); n flights mean n−1 transfers, so three
        // flights give "中转2次" with the transfer colour and line.
        if (flights1.size() == 1) {
            holder.transferLabel1.setText("直飞");
            holder.transferLabel1.setBackgroundResource(R.color.label_direct);
            holder.lineView1.setImageResource(R.drawable.ic_route_line_direct);
        } else {
            holder.transferLabel1.setBackgroundResource(R.color.label_transfer);
            holder.transferLabel1.setText("中转" + (flights1.size() - 1) + "次");
            holder.lineView1.setImageResource(R.drawable.ic_route_line_transfer);
        }
        // The first flight supplies the departure time and airport, and the last flight supplies
        // the arrival time and airport. With a single flight both branches run at i = 0. Every
        // flight also contributes one Company entry.
        for (int i = 0; i < flights1.size(); i++) {
            if (i == 0) {
                holder.startTimeView1.setText(flights1.get(i).getTime());
                holder.startAirportView1.setText(flights1.get(i).getAirportName());
            }
            if (i == flights1.size() - 1) {
                holder.endTimeView1.setText(flights1.get(i).getArrTime());
                holder.endAirportView1.setText(flights1.get(i).getArrAirportName());
            }
            Company c = new Company();
            c.setAirCompany(flights1.get(i).getAircompany());
            c.setLogoPath(flights1.get(i).getAircompanyImgPath());
            companies1.add(c);
        }
        // The container is cleared first because a recycled row still holds the previous route's
        // airline views, and new entries would otherwise pile up after them.
        holder.companiesLayout1.removeAllViews();
        for (int i = 0; i < companies1.size(); i++) {
            View companyView = View.inflate(context, R.layout.item_airline_company, null);
            ImageView logo = (ImageView) companyView.findViewById(R.id.imageView);
            TextView text = (TextView) companyView.findViewById(R.id.textview);
            text.setText(companies1.get(i).getAirCompany());
            text.setTextSize(12);
            // A "+" separator view goes before every entry except the first, so airlines A, B and
            // C render as A + B + C with two separators.
            if (i == 0) {
                holder.companiesLayout1.addView(companyView);
            } else {
                TextView plus = new TextView(context);
                plus.setText("  +  ");
                holder.companiesLayout1.addView(plus);
                holder.companiesLayout1.addView(companyView);
            }
            // Glide loads each logo asynchronously into the freshly inflated image view and caches
            // it on disk for reuse.
            Glide.with(context).load(companies1.get(i).getLogoPath()).diskCacheStrategy(DiskCacheStrategy.ALL).into(logo);
        }

        // The second segment repeats the first segment's steps, using flights2 and the views
        // ending in 2.
        String startDate2 = flights2.get(0).getStaDate();
        String endDate2 = flights2.get(flights2.size() - 1).getEndDate();
        if (startDate2.equals(endDate2)) {
            holder.nextDayView2.setVisibility(View.GONE);
        } else {
            holder.nextDayView2.setVisibility(View.VISIBLE);
        }
        holder.durationView2.setText(segment2.getTotalTimeSpan());
        if (flights2.size() == 1) {
            holder.transferLabel2.setBackgroundResource(R.color.label_direct);
            holder.transferLabel2.setText("直飞");
            holder.lineView2.setImageResource(R.drawable.ic_route_line_direct);
        } else {
            holder.transferLabel2.setBackgroundResource(R.color.label_transfer);
            holder.transferLabel2.setText("中转" + (flights2.size() - 1) + "次");
            holder.lineView2.setImageResource(R.drawable.ic_route_line_transfer);
        }
        for (int i = 0; i < flights2.size(); i++) {
            if (i == 0) {
                holder.startTimeView2.setText(flights2.get(i).getTime());
                holder.startAirportView2.setText(flights2.get(i).getAirportName());
            }
            if (i == flights2.size() - 1) {
                holder.endTimeView2.setText(flights2.get(i).getArrTime());
                holder.endAirportView2.setText(flights2.get(i).getArrAirportName());
            }
            Company c = new Company();
            c.setAirCompany(flights2.get(i).getAircompany());
            c.setLogoPath(flights2.get(i).getAircompanyImgPath());
            companies2.add(c);
        }
        // Cleared for the same reason as the first segment's container: recycled rows keep their
        // old airline entries.
        holder.companiesLayout2.removeAllViews();

        for (int j = 0; j < companies2.size(); j++) {
            View companyView = View.inflate(context, R.layout.item_airline_company, null);
            ImageView logo1 = (ImageView) companyView.findViewById(R.id.imageView);
            TextView text1 = (TextView) companyView.findViewById(R.id.textview);
            text1.setTextSize(12);
            text1.setText(companies2.get(j).getAirCompany());
            if (j == 0) {
                holder.companiesLayout2.addView(companyView);
            } else {
                TextView plus1 = new TextView(context);
                plus1.setText("  +  ");
                holder.companiesLayout2.addView(plus1);
                holder.companiesLayout2.addView(companyView);
            }
            Glide.with(context).load(companies2.get(j).getLogoPath()).diskCacheStrategy(DiskCacheStrategy.ALL).into(logo1);
        }
    }
}
