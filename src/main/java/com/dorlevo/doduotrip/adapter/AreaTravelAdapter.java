/*
 * Supplies theme travel beans to a list or grid view, one row per bean, showing its name and using
 * its background resource id as the image's background. Each row layout is inflated only when no
 * recycled view is offered, and its child views are cached in a holder kept in the view's tag.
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
import com.dorlevo.doduotrip.bean.ThemeTravelBean;

import java.util.List;

public class AreaTravelAdapter extends BaseAdapter {
    private Context context;
    private List<ThemeTravelBean> themes;
    private LayoutInflater inflater;
    private int position = 0;

    public AreaTravelAdapter(Context context, List<ThemeTravelBean> themes) {
        this.context = context;
        this.themes = themes;
        // The inflater is built once here so that getView does not look it up for every row.
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return this.themes.size();
    }

    @Override
    public Object getItem(int i) {
        return this.themes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the list index, so ids shift if the backing list is reordered or changed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHold viewHold;
        // Only a null recycled view causes inflation and the findViewById lookups; otherwise the
        // holder from the tag is reused.
        if (view == null) {
            view = this.inflater.inflate(R.layout.area_travel_item, viewGroup, false);
            viewHold = new ViewHold();
            viewHold.name = (TextView) view.findViewById(R.id.name);
            viewHold.image = (ImageView) view.findViewById(R.id.image);
            view.setTag(viewHold);
        } else {
            viewHold = (ViewHold) view.getTag();
        }
        viewHold.name.setText(this.themes.get(i).getName());
        // Sets the background, not the image source, so the bean's id must name a drawable or
        // color resource.
        viewHold.image.setBackgroundResource(this.themes.get(i).getBackgroundId());
        return view;
    }

    private class ViewHold {
        ImageView image;
        TextView name;

        private ViewHold() {
        }
    }
}
