/*
 * Binds flight alarm records to rows showing origin, destination, the departure date range, price,
 * a relative time in parentheses, and where the notice goes. Rows flagged overdue get an overdue
 * mark and background, and all others get the normal background. The adapter only reads the list
 * it is given.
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
import com.dorlevo.doduotrip.bean.AlarmClockBean.ContentBean.DataBean;

import java.util.List;

/**
 * 航班闹钟Adapter
 * 
 */
public class MineAlarmClockAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<DataBean> alarms;

	public MineAlarmClockAdapter(Context context,List<DataBean> alarms) {
		this.context = context;
		this.alarms = alarms;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return alarms.size();
	}

	@Override
	public Object getItem(int position) {
		return alarms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mine_alarm_clock,
					parent, false);
			hold = new ViewHold();
			hold.origin = (TextView) convertView.findViewById(R.id.origin);
			hold.destination = (TextView) convertView
					.findViewById(R.id.destination);
			hold.dateRange = (TextView) convertView
					.findViewById(R.id.days);
			hold.price = (TextView) convertView.findViewById(R.id.price);
			// Bound to the stay_days view, but getView always clears it to an empty string.
			hold.remark = (TextView) convertView.findViewById(R.id.stay_days);
			hold.relativeTime = (TextView) convertView
					.findViewById(R.id.relative_time);
			hold.notice = (TextView) convertView.findViewById(R.id.notice);
			hold.overdueMark = (ImageView) convertView
					.findViewById(R.id.overdure_flag_icon);
			hold.background = (RelativeLayout) convertView
					.findViewById(R.id.relative_layout_mine_attention);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		
		hold.origin.setText(alarms.get(position).getOrigin());
		hold.destination.setText(alarms.get(position).getDest());
		// Overdue 0 marks the row as overdue, and every other value, not just 1, counts as
		// current.
		if (alarms.get(position).getOverdue() == 0) {
			hold.overdueMark.setVisibility(View.VISIBLE);
			hold.background.setBackgroundResource(R.drawable.ic_bg_reservation_overdue);
		} else {
			hold.overdueMark.setVisibility(View.GONE);
			hold.background.setBackgroundResource(R.drawable.ic_bg_reservation);
		}
		// Joins the earliest and latest departure dates with a dash, so a min of A and a max of B
		// show as "A-B".
		hold.dateRange.setText(alarms.get(position).getDepDateMin() + "-" + alarms.get(position).getDepDateMax());
		hold.price.setText(String.valueOf(alarms.get(position).getAirlinePrice()));
		hold.remark.setText("");
		hold.relativeTime.setText("(" + alarms.get(position).getRelativeTime() + ")");
		// email must not be null. An empty address shows the push notification label instead.
		String email = alarms.get(position).getEmail();
		if (email.equals("")) {
			hold.notice.setText("推送通知");
		} else {
			hold.notice.setText(email);
		}
		
		return convertView;
	}

	private class ViewHold {
		TextView origin, destination, dateRange, price, remark,
				relativeTime, notice;
		ImageView overdueMark;
		RelativeLayout background;
	}
}
