/*
 * Shows year-month strings as cells, writes each one as a year and a month with Chinese unit
 * characters, and marks the cell at selectedPosition with the selected background.
 */
package com.dorlevo.doduotrip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;

import java.util.List;

public class FlexibleDayAdapter extends BaseAdapter{
    private Context context;
    private List<String> items;
    /**
     * Starts at 100, so no cell is marked until setSelectedPosition is called, as long as the list
     * holds at most 100 items.
     */
    private int selectedPosition = 100;
    private LayoutInflater inflater;

    public FlexibleDayAdapter(Context _context, List<String> _items) {
        context = _context;
        items = _items;
        inflater  = LayoutInflater.from(context);
    }

    /**
     * Does not refresh the list itself; the caller must call notifyDataSetChanged for the mark to
     * move.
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
            view = inflater.inflate(R.layout.item_flexible_month, viewGroup, false);
            vh = new ViewHold();
            vh.dateText = (TextView) view.findViewById(R.id.tv_flexible_month);
            view.setTag(vh);
        } else {
            vh = (ViewHold) view.getTag();
        }
        String yearMonth = items.get(i);
        // split takes a regex, so the dot is escaped to match a literal dot. An item A.B shows as
        // A年B月, and an item with no dot throws on date[1].
        String[] date = yearMonth.split("\\.");
        vh.dateText.setText(date[0] + "年" + date[1] + "月");
        // Both branches set a background, so recycled cells lose a stale mark.
        if (selectedPosition == i) {
            vh.dateText.setBackgroundResource(R.drawable.bg_cell_selected);
        } else {
            vh.dateText.setBackgroundResource(R.color.unselected_gray);
        }
        return view;
    }

    private class ViewHold {
        TextView dateText;
    }
}
