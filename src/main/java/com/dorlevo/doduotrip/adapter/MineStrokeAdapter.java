/*
 * Binds the user's trips to rows with a cover image, route, start date, stay length, price and an
 * overdue mark. The route text is split on "-", and its part count picks between a plain
 * origin-to-destination layout and one with two via stops. The list is only read, and no row gets
 * a click handler here.
 */
package com.dorlevo.doduotrip.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.bean.MineTripBean.ContentBean.DataBean;

import java.util.List;

/**
 * 我的行程adapter
 * 
 */
public class MineStrokeAdapter extends BaseAdapter {

	private Context context;
	private List<DataBean> strokes;

	public MineStrokeAdapter(Context context,List<DataBean> strokes) {
		this.context = context;
		this.strokes = strokes;
	}

	@Override
	public int getCount() {
		return strokes.size();
	}

	@Override
	public Object getItem(int position) {
		return strokes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MineStrokeViewHolder holder;
		if (convertView == null) {
			holder = new MineStrokeViewHolder();
			convertView = View.inflate(context, R.layout.item_mine_stroke, null);
			holder.origin = (TextView) convertView.findViewById(R.id.stroke_origin);
			holder.destination = (TextView) convertView
					.findViewById(R.id.stroke_destination);
			holder.viaOne = (TextView) convertView.findViewById(R.id.stroke_via_one);
			holder.viaTwo = (TextView) convertView.findViewById(R.id.stroke_via_two);
			holder.routeBackground = (ImageView) convertView
					.findViewById(R.id.route_background);
			holder.arrowOne = (ImageView) convertView
					.findViewById(R.id.stroke_via_arrow_one);
			holder.arrowTwo = (ImageView) convertView
					.findViewById(R.id.stroke_via_arrow_two);
			holder.coverImage = (ImageView) convertView
					.findViewById(R.id.cover_image);
			holder.price = (TextView) convertView.findViewById(R.id.stroke_price);
			holder.startDate = (TextView) convertView
					.findViewById(R.id.travel_start_date);
			holder.stayDate = (TextView) convertView
					.findViewById(R.id.tavel_days);
			holder.overdueMark = (ImageView) convertView
					.findViewById(R.id.overdue_mark);
			holder.overdueBackground = (ImageView) convertView
					.findViewById(R.id.overdue_background);
			convertView.setTag(holder);
		} else {
			holder = (MineStrokeViewHolder) convertView.getTag();
		}

		final DataBean stroke = strokes.get(position);
		int price = stroke.getPrice();
		// The route text needs at least one dash, because even the short layout reads routes[1].
		String[] routes = stroke.getRouteZh().split("-");
		// 航程数
		int flights = routes.length;
		String stayDate = stroke.getStayDate();
		String startDate = stroke.getStartDate();
		String coverImage = stroke.getCoverImage();
		// 是否过期
		final int overdue = stroke.getOverdue();

		// Fewer than 4 parts (origin, destination, and the way back if any) give the plain layout,
		// which reads indexes 0 and 1. Longer routes go to the else branch, which reads 0 to 3.
		if (flights < 4) {
			holder.origin.setText(routes[0]);
			holder.routeBackground.setBackgroundResource(R.drawable.ic_flags);
			holder.destination.setText(routes[1]);
			holder.arrowOne.setVisibility(View.GONE);
			holder.viaOne.setVisibility(View.GONE);
			holder.arrowTwo.setVisibility(View.GONE);
			holder.viaTwo.setVisibility(View.GONE);
		} else {
			holder.origin.setText(routes[0]);
			holder.routeBackground.setBackgroundResource(R.drawable.ic_flags_via);
			holder.destination.setText(routes[1]);
			// For "A-B-C-D", A and B fill origin and destination, and C and D fill the via stops.
			// Parts past the fourth are not shown.
			holder.viaOne.setText(routes[2]);
			holder.viaTwo.setText(routes[3]);
			holder.arrowOne.setVisibility(View.VISIBLE);
			holder.viaOne.setVisibility(View.VISIBLE);
			holder.arrowTwo.setVisibility(View.VISIBLE);
			holder.viaTwo.setVisibility(View.VISIBLE);
		}
		// Overdue 0 shows both the mark and its background overlay, and any other value hides
		// both.
		if (overdue == 0) {
			holder.overdueMark.setVisibility(View.VISIBLE);
			holder.overdueBackground.setVisibility(View.VISIBLE);
		} else {
			holder.overdueMark.setVisibility(View.GONE);
			holder.overdueBackground.setVisibility(View.GONE);
		}
		holder.stayDate.setText(stayDate);
		// Adds the departure suffix to the start date, and the price below gets a "￥" prefix, so
		// 350 shows as "￥350".
		holder.startDate.setText(startDate + "出发");
		holder.price.setText("￥" + price);
		// Loads the cover through Glide with a placeholder and full disk caching, tied to the
		// adapter's context.
		Glide.with(context).load(coverImage)
				.placeholder(R.drawable.ic_load_default).diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(holder.coverImage);

		return convertView;
	}

	private class MineStrokeViewHolder {
		TextView origin, destination, viaOne, viaTwo, price, stayDate, startDate;
		ImageView routeBackground, arrowOne, arrowTwo, coverImage, overdueMark,
				overdueBackground;
	}

}
