/*
 * Binds a list of city search results to rows of search_city_item that show only the city name.
 * The list is kept by reference, so later changes to it show up once the view is told the data
 * changed.
 */
package com.dorlevo.doduotrip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.bean.CitySortModel;

import java.util.List;

public class CitySearchAdapter extends BaseAdapter {
    private Context context;
    private List<CitySortModel> cities;
    private LayoutInflater inflater;

    public CitySearchAdapter(Context context, List<CitySortModel> cities) {
        this.context = context;
        this.cities = cities;
        // Built once from the context so each getView call reuses it.
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return this.cities.size();
    }

    @Override
    public Object getItem(int position) {
        return this.cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index, so it changes when the result list is refiltered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        if (convertView == null) {
            // Inflated against the parent without attaching, so the parent's layout parameters
            // apply and the list view adds the row itself.
            convertView = this.inflater.inflate(R.layout.search_city_item, parent, false);
            viewHold = new ViewHold();
            viewHold.nameText = convertView.findViewById(R.id.tv_search_city_name);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        // The name is set on every bind, which overwrites the text left by a recycled row.
        viewHold.nameText.setText(this.cities.get(position).getName());
        return convertView;
    }

    private class ViewHold {
        TextView nameText;

        private ViewHold() {
        }
    }
}
