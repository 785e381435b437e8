/*
 * Lists supplier offers for a route, one row per route info showing the airline and total price.
 * Styling depends only on position: row 0 gets the lowest-price colour and the last row hides its
 * divider, so the order of the list decides which price is marked lowest. Rows are recycled
 * through a holder kept in the view tag.
 */
package com.dorlevo.doduotrip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.bean.SearchWorld;

import java.util.List;

public class SupplierAdapter extends BaseAdapter {
    private Context context;
    private List<SearchWorld.ContentBean.RoutesBean.RouteInfoBean> routeInfos;
    private LayoutInflater inflater;

    public SupplierAdapter(Context context, List<SearchWorld.ContentBean.RoutesBean.RouteInfoBean> routeInfos) {
        super();
        this.context = context;
        this.routeInfos = routeInfos;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return routeInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return routeInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold hold;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_supplier, parent, false);
            hold = new ViewHold();
            hold.companyView = (TextView) convertView.findViewById(R.id.company);
            hold.leftPriceLabelView = (TextView) convertView.findViewById(R.id.price_label);
            hold.priceView = (TextView) convertView.findViewById(R.id.price);
            hold.lineView = convertView.findViewById(R.id.line);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
        hold.companyView.setText(routeInfos.get(position).getAirCompany());
        hold.priceView.setText(String.valueOf(routeInfos.get(position).getTotalPrice()));
        // Only position 0 gets the lowest-price colour, whatever its value. Both branches set the
        // colour so a recycled row that was once first is reset.
        if (position == 0) {
            hold.leftPriceLabelView.setTextColor(context.getResources().getColor(R.color.price_lowest));
            hold.priceView.setTextColor(context.getResources().getColor(R.color.price_lowest));
        } else {
            hold.leftPriceLabelView.setTextColor(context.getResources().getColor(R.color.text_price_normal));
            hold.priceView.setTextColor(context.getResources().getColor(R.color.text_price_normal));
        }
        // The divider is hidden only on the final row. In a one-item list, row 0 is both coloured
        // as lowest and drawn without a divider.
        if(position==routeInfos.size()-1){
            hold.lineView.setVisibility(View.GONE);
        }else{
            hold.lineView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class ViewHold {
        TextView companyView;
        TextView leftPriceLabelView;
        TextView priceView;
        View lineView;
    }

}
