/*
 * Binds hotel search results to rows showing name, area, price, a score with a star bar, a
 * star-level badge and a thumbnail loaded through Glide. Tapping a row's click area toggles that
 * hotel in two parallel lists, one of ids and one of names, and swaps the heart icon on that row
 * at once without a full redraw. The caller supplies both lists through setSelections and reads
 * them back through the getters. The adapter holds them by reference, so its changes show up in
 * the caller's lists.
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
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.bean.HotelListBean.ContentBean;
import com.dorlevo.doduotrip.view.StarBar;

import java.util.ArrayList;
import java.util.List;

public class ListHotelAdapter extends BaseAdapter {

	private Context context;
	private List<ContentBean> hotels;
	/**
	 * The constructor starts this as an empty list, but selectedNames stays null until
	 * setSelections runs. A row tap touches both lists, so setSelections must come before any tap.
	 */
	private List<String> selectedIds;
	private List<String> selectedNames;

	public ListHotelAdapter(Context context, List<ContentBean> hotels) {
		this.context = context;
		this.hotels = hotels;
		selectedIds = new ArrayList<String>();
	}

	public List<String> getSelectedIds() {
		return selectedIds;
	}
	
	/**
	 * Replaces both lists with the caller's objects, and rows already drawn keep their heart icons
	 * until the list redraws.
	 */
	public void setSelections(List<String> selectedIds,List<String> selectedNames) {
		this.selectedIds = selectedIds;
		this.selectedNames = selectedNames;
	}

	public List<String> getSelectedNames() {
		return selectedNames;
	}

	@Override
	public int getCount() {
		return hotels.size();
	}

	@Override
	public Object getItem(int position) {
		return hotels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_list_hotel,
					null);
			holder.rating = (StarBar) convertView.findViewById(R.id.rating);
			holder.thumbnail = (ImageView) convertView
					.findViewById(R.id.thumbnail);
			holder.hotelName = (TextView) convertView.findViewById(R.id.hotel_name);
			holder.area = (TextView) convertView.findViewById(R.id.area);
			holder.favoriteIcon = (ImageView) convertView
					.findViewById(R.id.favorite_icon);
			holder.score = (TextView) convertView.findViewById(R.id.score);
			holder.price = (TextView) convertView.findViewById(R.id.hotel_price);
			holder.clickArea = (RelativeLayout) convertView
					.findViewById(R.id.click_area);
			holder.starLevelIcon = (ImageView) convertView.findViewById(R.id.star_level);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ContentBean hotel = hotels.get(position);
		String hotelZhName = hotel.getHotelZhName();
		String thumbImages = hotel.getThumbImages();
		String hotelArea = hotel.getHotelArea();
		String hotelStar = hotel.getHotelStar();
		// An empty score becomes "0.0". A value such as "4.5" gives 4.5f for the star bar, and
		// text that is not a number makes Float.valueOf throw.
		String score = hotel.getHotelSprite().equals("") ? "0.0" : hotel.getHotelSprite();
		float rating = Float.valueOf(score);
		String hotelPrice = hotel.getHotelPrice();

		holder.hotelName.setText(hotelZhName);
		holder.rating.setStarMark(rating);
		holder.score.setText(String.valueOf(score));
		holder.price.setText(hotelPrice);
		holder.area.setText(hotelArea);
		// Caches both the source and the resized image on disk, and shows a placeholder while the
		// image loads.
		Glide.with(context).load(thumbImages).placeholder(R.drawable.ic_load_default)
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.thumbnail);

		// An empty star value hides the badge. Values "2" through "5" pick a matching icon. Any
		// other value, which has no icon, hides it too.
		if ("".equals(hotelStar)) {
			holder.starLevelIcon.setVisibility(View.GONE);
		} else {
			holder.starLevelIcon.setVisibility(View.VISIBLE);
			switch (hotelStar) {
			case "2":
				holder.starLevelIcon.setImageResource(R.drawable.ic_star_two);
				break;
			case "3":
				holder.starLevelIcon.setImageResource(R.drawable.ic_star_three);
				break;
			case "4":
				holder.starLevelIcon.setImageResource(R.drawable.ic_star_four);
				break;
			case "5":
				holder.starLevelIcon.setImageResource(R.drawable.ic_star_five);
				break;
			default:
				holder.starLevelIcon.setVisibility(View.GONE);
				break;
			}
		}
		
		
		// Sets the heart from the id list on every bind, because a recycled view may still carry
		// another hotel's icon.
		if (selectedIds.contains(hotel.getHotelId())) {
			holder.favoriteIcon.setImageResource(R.drawable.ic_favorite_blue);
		} else {
			holder.favoriteIcon
					.setImageResource(R.drawable.ic_favorite_empty_blue);
		}

		holder.clickArea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ids and names are added and removed together, so the two lists grow and shrink
				// in step as long as only this listener changes them. List.remove(Object) drops
				// the first equal entry.
				if (selectedIds.contains(hotel.getHotelId())) {
					selectedIds.remove(hotel.getHotelId());
					selectedNames.remove(hotel.getHotelZhName());
					holder.favoriteIcon
							.setImageResource(R.drawable.ic_favorite_empty_blue);
				} else {
					selectedIds.add(hotel.getHotelId());
					selectedNames.add(hotel.getHotelZhName());
					holder.favoriteIcon
							.setImageResource(R.drawable.ic_favorite_blue);
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		StarBar rating;
		ImageView thumbnail, favoriteIcon, starLevelIcon;
		TextView hotelName, score, price, area;
		RelativeLayout clickArea;
	}
}
