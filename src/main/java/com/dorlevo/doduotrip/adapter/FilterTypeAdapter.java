/*
 * Lists filter-type labels and highlights the row at selectedPosition with a white background,
 * while every other row gets gray.
 */
package com.dorlevo.doduotrip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;

import java.util.List;

public class FilterTypeAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first row is highlighted before any selection is made.
     */
    private int selectedPosition = 0;

    public FilterTypeAdapter(Context _context, List<String> _items) {
        context = _context;
        items = _items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the index; it does not call notifyDataSetChanged, so the caller must refresh the
     * list to move the highlight.
     */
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
            // Inflating against the parent with attachToRoot false keeps the item layout's own
            // layout params without adding the view to the parent.
            view = inflater.inflate(R.layout.item_filter_type, viewGroup, false);
            vh = new ViewHold();
            vh.label = (TextView) view.findViewById(R.id.tv_filter_type);
            vh.container = (RelativeLayout) view.findViewById(R.id.rl_filter_type);
            view.setTag(vh);
        } else {
            vh = (ViewHold) view.getTag();
        }
        vh.label.setText(items.get(i));
        // Both branches set a background, so a recycled row never keeps the highlight of the row
        // it showed before.
        if (i == selectedPosition) {
            vh.container.setBackgroundResource(R.color.selected_white);
        } else {
            vh.container.setBackgroundResource(R.color.unselected_gray);
        }
        return view;
    }

    private class ViewHold {
        TextView label;
        RelativeLayout container;
    }
}
