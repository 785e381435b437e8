/*
 * Binds followed routes to rows. Each route text is split on "-", and the part count picks the
 * layout: three parts show origin and destination with the single-flag icon, while four parts add
 * two via stops with arrows and the two-flag icon. Overdue records get a mark and an overdue
 * background. The remaining fields are days, price, stay days and a relative time in parentheses.
 */
package com.dorlevo.doduotrip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.bean.AttentionBean.ContentBean.DataBean;

import java.util.List;

/**
 * 我的关注adapter
 * 
 */
public class MineAttentionAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<DataBean> attentions;

	public MineAttentionAdapter(Context context,List<DataBean> attentions) {
		this.context = context;
		this.attentions = attentions;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return attentions.size();
	}

	@Override
	public Object getItem(int position) {
		return attentions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mine_attention,
					parent, false);
			hold = new ViewHold();
			hold.origin = (TextView) convertView.findViewById(R.id.origin);
			hold.destination = (TextView) convertView
					.findViewById(R.id.destination);
			hold.days = (TextView) convertView.findViewById(R.id.days);
			hold.price = (TextView) convertView.findViewById(R.id.price);
			hold.stayDays = (TextView) convertView
					.findViewById(R.id.stay_days);
			hold.relativeTime = (TextView) convertView
					.findViewById(R.id.relative_time);
			hold.viaOne = (TextView) convertView
					.findViewById(R.id.via_one);
			hold.viaTwo = (TextView) convertView
					.findViewById(R.id.via_two);
			hold.typeIcon = (ImageView) convertView
					.findViewById(R.id.log_one_flag_icon);
			hold.arrowOne = (ImageView) convertView
					.findViewById(R.id.via_arrow_one);
			hold.arrowTwo = (ImageView) convertView
					.findViewById(R.id.via_arrow_two);
			hold.overdueMark = (ImageView) convertView
					.findViewById(R.id.overdure_flag_icon);
			hold.background = (RelativeLayout) convertView
					.findViewById(R.id.relative_layout_mine_attention);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}

		// 按路线分段数量决定显示内容
		String[] routes = attentions.get(position).getRouteZh().split("-");
		// String.split drops trailing empty parts, so "A-B-" gives two parts. Any count other than
		// 3 or 4 sets none of the route views, so a recycled row keeps the route, icon and stops
		// it showed before. With three parts the third is never displayed.
		if (routes.length == 3) {
			hold.origin.setText(routes[0]);
			hold.destination.setText(routes[1]);
			hold.typeIcon.setImageResource(R.drawable.ic_flags_one);
			hold.viaOne.setVisibility(View.GONE);
			hold.arrowOne.setVisibility(View.GONE);
			hold.viaTwo.setVisibility(View.GONE);
			hold.arrowTwo.setVisibility(View.GONE);
		} else if (routes.length == 4) {
			hold.origin.setText(routes[0]);
			hold.destination.setText(routes[1]);
			hold.typeIcon.setImageResource(R.drawable.ic_flags_two);
			// For "A-B-C-D", A and B fill origin and destination, and C and D fill the two via
			// stops.
			hold.viaOne.setText(routes[2]);
			hold.viaTwo.setText(routes[3]);
			hold.viaOne.setVisibility(View.VISIBLE);
			hold.arrowOne.setVisibility(View.VISIBLE);
			hold.viaTwo.setVisibility(View.VISIBLE);
			hold.arrowTwo.setVisibility(View.VISIBLE);
		}
		// Overdue 0 means overdue, and any other value gets the normal background.
		if (attentions.get(position).getOverdue() == 0) {
			hold.overdueMark.setVisibility(View.VISIBLE);
			hold.background.setBackgroundResource(R.drawable.ic_bg_reservation_overdue);
		} else {
			hold.overdueMark.setVisibility(View.GONE);
			hold.background.setBackgroundResource(R.drawable.ic_bg_reservation);
		}
		// days and stayDays go to setText as they are, while the price is turned into text first.
		hold.days.setText(attentions.get(position).getDays());
		hold.price.setText(String.valueOf(attentions.get(position).getPrice()));
		hold.stayDays.setText(attentions.get(position).getStayDays());
		hold.relativeTime.setText("(" + attentions.get(position).getRelativeTime()
				+ ")");

		return convertView;
	}

	private class ViewHold {
		TextView origin, destination, days, price, stayDays,
				relativeTime, viaOne, viaTwo;
		ImageView typeIcon, arrowOne, arrowTwo, overdueMark;
		RelativeLayout background;
	}
}
