package com.dorlevo.doduotrip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;

import java.util.List;

/**
 * Left-hand type list of the theme picker (region / theme); the selected row is white.
 */
public class ThemeTypeAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;
    private LayoutInflater inflater;
    private int selectedPosition = 0;

    public ThemeTypeAdapter(Context _context, List<String> _items) {
        context = _context;
        items = _items;
        inflater = LayoutInflater.from(context);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_theme_type, viewGroup, false);
        }
        TextView label = (TextView) view.findViewById(R.id.tv_theme_type);
        label.setText(items.get(i));
        label.setBackgroundResource(i == selectedPosition ? R.color.white : R.color.unselected_gray);
        return view;
    }
}
