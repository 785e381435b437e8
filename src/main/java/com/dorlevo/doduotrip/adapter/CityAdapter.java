/*
 * Shows CitySortModel names in rows of a layout chosen by the caller and highlights every city
 * whose character code equals the one given at construction. The layout's root must be a
 * LinearLayout containing a TextView with id cityName, because getView casts the root and looks up
 * that id.
 */
package com.dorlevo.doduotrip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.bean.CitySortModel;

import java.util.List;

public class CityAdapter extends ArrayAdapter<CitySortModel> {
    private int layoutResId;
    private String selectedCharacterCode;

    public CityAdapter(Context context, int viewResourceId, List<CitySortModel> data, String selectedCharacterCode) {
        super(context, viewResourceId, data);
        this.layoutResId = viewResourceId;
        this.selectedCharacterCode = selectedCharacterCode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout itemView;
        if (convertView == null) {
            // Inflated with no parent, so the list's layout parameters do not apply to the root.
            itemView = (LinearLayout) LayoutInflater.from(getContext()).inflate(layoutResId, null);
        } else {
            itemView = (LinearLayout) convertView;
        }
        TextView text = itemView.findViewById(R.id.cityName);
        text.setText(getItem(position).getName());
        // equals is called on the item's code, so every item needs a non-null code; a null
        // selected code highlights nothing.
        if (getItem(position).getCharacterCode().equals(selectedCharacterCode)) {
            text.setBackgroundResource(R.drawable.bg_cell_selected);
        } else {
            // Resetting the background is needed because a recycled row may still carry the
            // selected drawable.
            text.setBackgroundResource(R.color.unselected_gray);
        }
        return itemView;
    }
}
