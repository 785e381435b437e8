/*
 * Feeds a list view with one row per string in a fixed array of filter types, and keeps a separate
 * list of selected strings. Callers change the selection only through toggleType or
 * clearSelection, and each of those calls notifyDataSetChanged so the rows redraw. A row shows its
 * check icon when the selected list holds that row's position written as a decimal string.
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

/**
 * 类型sort adapter
 * 
 */
public class HotelFilterTypeAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private String[] filterTypes;
	/**
	 * This is the live list that getSelectedTypes hands out, and changes made through that
	 * reference skip the redraw that toggleType and clearSelection trigger.
	 */
	private List<String> selectedTypes;

	public HotelFilterTypeAdapter(Context context, String[] filterTypes) {
		this.context = context;
		this.filterTypes = filterTypes;
		this.selectedTypes = new ArrayList<String>();
		inflater = LayoutInflater.from(this.context);
	}

	public List<String> getSelectedTypes() {
		return selectedTypes;
	}

	/**
	 * Adds the string if it is absent and removes it if it is present, so two calls with the same
	 * string leave the selection as it was.
	 */
	public void toggleType(String item) {
		if (selectedTypes.contains(item)) {
			selectedTypes.remove(item);
		} else {
			selectedTypes.add(item);
		}
		notifyDataSetChanged();
	}

	public void clearSelection() {
		selectedTypes.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return filterTypes.length;
	}

	@Override
	public Object getItem(int position) {
		return filterTypes[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_hotel_filter_type,
					parent, false);
			hold = new ViewHold();
			hold.title = (TextView) convertView.findViewById(R.id.type_title);
			hold.checkIcon = (ImageView) convertView
					.findViewById(R.id.check_icon);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}

		hold.title.setText(filterTypes[position]);
		// Compares against the row position, not the title, so row 2 shows the icon only if the
		// list holds "2".
		if (selectedTypes.contains(String.valueOf(position))) {
			hold.checkIcon.setVisibility(View.VISIBLE);
		} else {
			hold.checkIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHold {
		public TextView title;
		public ImageView checkIcon;
	}
}
