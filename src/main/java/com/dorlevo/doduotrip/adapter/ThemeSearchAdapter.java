/*
 * Adapts a list of ThemeTravelBean to rows of the search_city_item layout, showing only each
 * theme's name; getItem hands back the bean itself, and the item id is just the position.
 */
package com.dorlevo.doduotrip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.bean.ThemeTravelBean;

import java.util.List;

/**
 * Search results of the theme picker: one name per row.
 */
public class ThemeSearchAdapter extends BaseAdapter {
    private Context context;
    private List<ThemeTravelBean> themes;
    private LayoutInflater inflater;

    public ThemeSearchAdapter(Context context, List<ThemeTravelBean> themes) {
        this.context = context;
        // The list is kept by reference, so changes made to it by the caller show up after
        // notifyDataSetChanged.
        this.themes = themes;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return this.themes.size();
    }

    @Override
    public Object getItem(int position) {
        return this.themes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when the list has no recycled view to offer; a recycled row
            // just gets new text.
            convertView = this.inflater.inflate(R.layout.search_city_item, parent, false);
        }
        TextView nameText = (TextView) convertView.findViewById(R.id.tv_search_city_name);
        nameText.setText(this.themes.get(position).getName());
        return convertView;
    }
}
