package com.dorlevo.doduotrip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HotelFilterPriceAdapter extends BaseAdapter {
    private Context context;
    private String[] items;
    private String[] counts = {"0", "0", "0", "0", "0"};
    private List<String> selectedItems;
    private LayoutInflater inflater;

    public HotelFilterPriceAdapter(Context _context, String[] _items) {
        context = _context;
        items = _items;
        selectedItems = new ArrayList<String>();
        inflater = LayoutInflater.from(context);
    }

    public List<String> getSelected() {
        return selectedItems;
    }

    public void toggleSelection(String s) {
        if(selectedItems.contains(s)) {
            selectedItems.remove(s);
        } else {
            selectedItems.add(s);
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int i) {
        return items[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHold vh;
        if (view == null) {
            view = inflater.inflate(2130968696, viewGroup, false);
            vh = new ViewHold();
            vh.label = (TextView) view.findViewById(2131559160);
            vh.checkIcon = (ImageView) view.findViewById(2131559159);
            vh.countText = (TextView) view.findViewById(2131559161);
            view.setTag(vh);
        } else {
            vh = (ViewHold) view.getTag();
        }
        vh.label.setText(items[i]);
        vh.countText.setText("(" + counts[i] + ")");
        if(selectedItems.contains(String.valueOf(i))) {
            vh.checkIcon.setImageResource(2130837799);
        } else {
            vh.checkIcon.setImageResource(2130837798);
        }
        return view;
    }

    private class ViewHold {
        TextView label;
        ImageView checkIcon;
        TextView countText;
    }
}
