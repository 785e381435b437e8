/*
 * Multi-select list of hotel price ranges, where each row shows a label, a count in parentheses
 * and a check icon. The selection is a list of strings changed by toggleSelection and
 * clearSelection and read by getSelected, and both changers redraw the list through
 * notifyDataSetChanged. getView marks a row checked when that list holds the row's position as a
 * decimal string, so callers must toggle positions such as "2", not labels, for the checks to
 * appear.
 */
package com.dorlevo.doduotrip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;

import java.util.ArrayList;
import java.util.List;

public class HotelFilterPriceAdapter extends BaseAdapter {
    private Context context;
    private String[] items;
    /**
     * Five fixed counts, all zero. getView reads counts[i], so items must have at most five
     * entries or binding throws.
     */
    private String[] counts = {"0", "0", "0", "0", "0"};
    private List<String> selectedItems;
    private LayoutInflater inflater;

    public HotelFilterPriceAdapter(Context _context, String[] _items) {
        context = _context;
        items = _items;
        selectedItems = new ArrayList<String>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller affect the checks shown
     * after the next redraw.
     */
    public List<String> getSelected() {
        return selectedItems;
    }

    /**
     * Adds the string if it is absent and removes it if it is present, compared with equals, so
     * repeated toggles never leave duplicates.
     */
    public void toggleSelection(String item) {
        if(selectedItems.contains(item)) {
            selectedItems.remove(item);
        } else {
            selectedItems.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the selection and redraws, so every row shows the unchecked icon.
     */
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
            view = inflater.inflate(R.layout.item_hotel_filter_price, viewGroup, false);
            vh = new ViewHold();
            vh.label = (TextView) view.findViewById(R.id.tv_filter_price_label);
            vh.checkIcon = (ImageView) view.findViewById(R.id.iv_filter_price_check);
            vh.countText = (TextView) view.findViewById(R.id.tv_filter_price_count);
            view.setTag(vh);
        } else {
            vh = (ViewHold) view.getTag();
        }
        vh.label.setText(items[i]);
        vh.countText.setText("(" + counts[i] + ")");
        // Checks by position string: with item "2" selected, only the third row is marked,
        // whatever its label says.
        if(selectedItems.contains(String.valueOf(i))) {
            vh.checkIcon.setImageResource(R.drawable.ic_checkbox_checked);
        } else {
            vh.checkIcon.setImageResource(R.drawable.ic_checkbox_unchecked);
        }
        return view;
    }

    private class ViewHold {
        TextView label;
        ImageView checkIcon;
        TextView countText;
    }
}
