package com.dorlevo.doduotrip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class FilterTypeAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;
    private LayoutInflater inflater;
    private int selectedPosition = 0;

    public FilterTypeAdapter(Context _context, List<String> _items) {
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
        ViewHold vh;
        if (view == null) {
            view = inflater.inflate(2130968693, viewGroup, false);
            vh = new ViewHold();
            vh.label = (TextView) view.findViewById(2131559150);
            vh.container = (RelativeLayout) view.findViewById(2131559149);
            view.setTag(vh);
        } else {
            vh = (ViewHold) view.getTag();
        }
        vh.label.setText(items.get(i));
        if (i == selectedPosition) {
            vh.container.setBackgroundResource(2131427454);
        } else {
            vh.container.setBackgroundResource(2131427384);
        }
        return view;
    }

    private class ViewHold {
        TextView label;
        RelativeLayout container;
    }
}
