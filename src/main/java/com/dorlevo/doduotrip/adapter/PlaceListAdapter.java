/*
 * Lists places with a thumbnail, Chinese name, tags, a score shown both as text and as stars, a
 * badge for top-ranked places, and a tap target that toggles selection. Selection lives only in
 * selectedPlaceIds, so getView redraws each recycled row's select icon from that list. Each tap
 * adds or removes the place id, swaps the icon immediately, and reports the new total through
 * OnPlaceSelect. getSelectedPlaceIds and setSelectedPlaceIds expose and replace the list that both
 * rendering and clicks use.
 */
package com.dorlevo.doduotrip.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlevo.doduotrip.bean.PlaceListBean;
import com.dorlevo.doduotrip.view.StarBar;
import com.dorlevo.doduotrip.R;

import java.util.ArrayList;
import java.util.List;

public class PlaceListAdapter extends BaseAdapter {
    private Context context;
    private List<PlaceListBean.ContentBean.PlacesBean> places;
    /**
     * Ids of the selected places, starting empty and matched with contains. A tap adds an id only
     * when it is absent, so clicks never create duplicates.
     */
    private List<String> selectedPlaceIds;
    private OnPlaceSelect selectListener;

    public PlaceListAdapter(Context context, List<PlaceListBean.ContentBean.PlacesBean> places, OnPlaceSelect selectListener) {
        super();
        this.context = context;
        this.places = places;
        this.selectListener = selectListener;
        selectedPlaceIds = new ArrayList<>();
    }


    public List<String> getSelectedPlaceIds() {
        return selectedPlaceIds;
    }

    /**
     * The list given here is the one later clicks add to and remove from, so it must be non-null
     * and accept add and remove.
     */
    public void setSelectedPlaceIds(List<String> selectedPlaceIds) {
        this.selectedPlaceIds = selectedPlaceIds;
    }

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public Object getItem(int position) {
        return places.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_place_list,
                    null);
            holder = new ViewHolder();
            holder.thumbView = (ImageView) convertView.findViewById(R.id.iv_place_thumb);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_place_icon);
            holder.tagsView = (TextView) convertView.findViewById(R.id.tv_place_tags);
            holder.starBar = (StarBar) convertView.findViewById(R.id.place_star_bar);
            holder.spriteView = (TextView) convertView.findViewById(R.id.tv_place_sprite);
            holder.selectIconView = (ImageView) convertView.findViewById(R.id.iv_place_select);
            holder.rankBadgeView = (ImageView) convertView.findViewById(R.id.iv_place_rank_badge);
            holder.selectLayout = (RelativeLayout) convertView.findViewById(R.id.rl_place_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        final PlaceListBean.ContentBean.PlacesBean place = places.get(position);
        // The placeholder drawable stays visible until the thumbnail has loaded.
        Glide.with(context).load(place.getThumbImages()).placeholder(R.drawable.img_loading_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.thumbView);
        holder.titleView.setText(place.getPlaceZhName());
        holder.tagsView.setText(place.getPlaceTags());
        holder.spriteView.setText(String.valueOf(place.getPlaceSprite()));
        // The star bar receives the score parsed from its string form; a score of 4.5 becomes
        // "4.5" and then 4.5f.
        holder.starBar.setStarMark(Float.parseFloat(String.valueOf(place.getPlaceSprite())));
        // The rank must be either empty, which hides the badge, or an integer string. "3" shows
        // the badge and "12" hides it, because any value of 5 or less counts as top-ranked.
        if (!place.getPlaceRank().equals("")&&Integer.valueOf(place.getPlaceRank())<=5) {
            holder.rankBadgeView.setVisibility(View.VISIBLE);
        } else {
            holder.rankBadgeView.setVisibility(View.GONE);
        }
        if(selectedPlaceIds.contains(place.getPlaceId())){
            holder.selectIconView.setImageResource(R.drawable.ic_place_selected);
        }else{
            holder.selectIconView.setImageResource(R.drawable.ic_place_unselected);
        }
        // A new listener is attached on every bind, capturing this position's place and holder, so
        // a recycled row always toggles the place it currently shows. For example, with two places
        // selected, tapping an unselected one reports 3.
        holder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedPlaceIds.contains(place.getPlaceId())){
                    selectedPlaceIds.remove(place.getPlaceId());
                    holder.selectIconView.setImageResource(R.drawable.ic_place_unselected);
                    selectListener.onSelectedCountChanged(selectedPlaceIds.size());
                }else{
                    selectedPlaceIds.add(place.getPlaceId());
                    holder.selectIconView.setImageResource(R.drawable.ic_place_selected);
                    selectListener.onSelectedCountChanged(selectedPlaceIds.size());
                }
            }
        });
        return convertView;
    }

    private class ViewHolder{
        ImageView thumbView;
        TextView titleView;
        ImageView iconView;
        TextView tagsView;
        StarBar starBar;
        TextView spriteView;
        ImageView selectIconView;
        ImageView rankBadgeView;
        RelativeLayout selectLayout;
    }

    /**
     * Receives the selection size after every toggle.
     */
    public interface OnPlaceSelect{
        void onSelectedCountChanged(int count);
    }

}
