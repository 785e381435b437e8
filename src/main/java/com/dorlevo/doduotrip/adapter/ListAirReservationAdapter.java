/*
 * Binds a list of flight reservation records to rows and lets each row delete its own record on
 * the server. A delete click first checks connectivity, then posts the user id, the record's uuid
 * and terminal "2" through the shared Volley request queue while a loading dialog shows. On
 * success the record leaves the shared list, the list redraws and, when none remain, the hosting
 * activity is told. On failure only a toast appears. The list passed in is held by reference, so
 * the caller sees the removals.
 */
package com.dorlevo.doduotrip.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.activity.ListAirReservationActivity;
import com.dorlevo.doduotrip.bean.CommonItemBean;
import com.dorlevo.doduotrip.bean.ListAirReservationBean.ContentBean;
import com.dorlevo.doduotrip.dialog.LoadingProgressDialog;
import com.dorlevo.doduotrip.http.GsonErrorListener;
import com.dorlevo.doduotrip.http.GsonRequest;
import com.dorlevo.doduotrip.utils.NetUtil;
import com.dorlevo.doduotrip.utils.SingleRequestQueue;
import com.dorlevo.doduotrip.utils.SystemController;
import com.dorlevo.doduotrip.utils.UserNameUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约列表adapter
 * 
 */
public class ListAirReservationAdapter extends BaseAdapter {

	private Context context;
	/**
	 * One dialog per adapter, shared by the delete requests of every row, while showLoading and
	 * hideLoading only show and dismiss it.
	 */
	protected LoadingProgressDialog loadingDialog;
	/**
	 * Held as given rather than copied, and the delete callback removes records from it directly.
	 */
	List<ContentBean> reservations;

	public ListAirReservationAdapter(Context context,
			List<ContentBean> reservations) {
		this.context = context;
		this.reservations = reservations;
		loadingDialog = new LoadingProgressDialog(context, "正在加载中");
	}

	public void showLoading() {
		loadingDialog.show();
	}

	public void hideLoading() {
		loadingDialog.dismiss();
	}

	@Override
	public int getCount() {
		return reservations.size();
	}

	@Override
	public Object getItem(int position) {
		return reservations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so the list does not apply the root layout parameters from
			// the row layout.
			convertView = View.inflate(context,
					R.layout.item_list_air_reservation, null);
			holder.origin = (TextView) convertView.findViewById(R.id.reservation_origin);
			holder.destination = (TextView) convertView
					.findViewById(R.id.reservation_destination);
			holder.price = (TextView) convertView.findViewById(R.id.reservation_price);
			holder.stayDays = (TextView) convertView
					.findViewById(R.id.reservation_stay_days);
			holder.region = (TextView) convertView.findViewById(R.id.region);
			holder.direct = (TextView) convertView.findViewById(R.id.direct);
			holder.airlinePrice = (TextView) convertView
					.findViewById(R.id.airline_price);
			holder.email = (TextView) convertView.findViewById(R.id.email);
			holder.startDate = (TextView) convertView
					.findViewById(R.id.start_date);
			holder.deleteButton = (ImageView) convertView
					.findViewById(R.id.delete_button);
			holder.destIcon = (ImageView) convertView
					.findViewById(R.id.dest_icon);
			holder.background = (LinearLayout) convertView
					.findViewById(R.id.reservation_background);
			holder.statusIcon = (ImageView) convertView
					.findViewById(R.id.status_icon);
			holder.overdueIcon = (ImageView) convertView
					.findViewById(R.id.overdue_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so the click listener below can capture the record itself. Each bind sets a fresh
		// listener, so a recycled row deletes the record it currently shows.
		final ContentBean reservation = reservations.get(position);
		String origin = reservation.getOrigin();
		String dest = reservation.getDest();
		String startDate = reservation.getStartDate();
		String region = reservation.getRegion();
		String email = reservation.getEmail();
		String isdirect = reservation.getIsdirect();
		String airlinePrice = reservation.getAirlinePrice();
		String stayDays = reservation.getStayDays();
		int overdue = reservation.getOverdue();

		holder.origin.setText(origin);
		holder.destination.setText(dest);
		holder.stayDays.setText(stayDays);
		holder.region.setText(region);
		holder.direct.setText(isdirect);
		holder.startDate.setText(startDate);
		holder.airlinePrice.setText(airlinePrice);
		holder.email.setText(email);
		// Both the price view and the airline price view show airlinePrice.
		holder.price.setText(airlinePrice);
		// dest must not be null here. An empty string hides the destination icon, and any other
		// value shows it.
		if (dest.equals("")) {
			holder.destIcon.setVisibility(View.GONE);
		} else {
			holder.destIcon.setVisibility(View.VISIBLE);
		}

		// Overdue 0 gives the overdue style with its mark, and 1 gives the normal style. Any other
		// value sets neither, so a recycled row keeps the style it showed last.
		if (overdue == 0) {
			holder.background.setBackgroundResource(R.drawable.rect1);
			holder.statusIcon.setImageResource(R.color.status_overdue);
			holder.overdueIcon.setVisibility(View.VISIBLE);
		} else if (overdue == 1) {
			holder.background.setBackgroundResource(R.drawable.rect2);
			holder.statusIcon.setImageResource(R.color.accent_blue);
			holder.overdueIcon.setVisibility(View.INVISIBLE);
		}

		holder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no network nothing is sent, the dialog is not opened, and only a toast is
				// shown.
				if (NetUtil.isNetworkAvailable(context)) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("param.userId",
							UserNameUtils.getInstance(context).getUserId());
					params.put("param.uuid", reservation.getUuid());
					// Fixed terminal code sent with every delete request.
					params.put("param.terminal", "2");
					// Shown before the request is queued, and both the success and error callbacks
					// dismiss it.
					showLoading();
					SingleRequestQueue.getRequestQueue(context).add(
							new GsonRequest<CommonItemBean>(
									"http://203.0.113.10/tripapp/app/delete_Reservation.action", params,
									CommonItemBean.class,
									new Response.Listener<CommonItemBean>() {

										@Override
										public void onResponse(
												CommonItemBean response) {
											// Removes the reservation the row was bound to (not its
											// position, which another delete may have moved), then
											// redraws the list.
											reservations.remove(reservation);
											ListAirReservationAdapter.this
													.notifyDataSetChanged();
											hideLoading();
											SystemController.showToast(context,
													"删除成功");
											// Once the last reservation is gone, the hosting
											// activity shows its no-reservations message. This cast
											// requires the context to be a
											// ListAirReservationActivity.
											if (reservations.size() == 0) {
												((ListAirReservationActivity)context).showNoReservations();
											}
										}
									}, new GsonErrorListener(context) {

										@Override
										public void onGsonError(VolleyError error) {
											// The record stays in the list, so the row and its
											// delete button remain in place.
											SystemController.showToast(context,
													"提交失败");
											hideLoading();
										}
									}));
				} else {
					SystemController.showToast(context,
							"网络异常，请检查网络");
				}
			}
		});

		return convertView;
	}

	private class ViewHolder {
		TextView origin, destination, price, stayDays, region, direct,
				airlinePrice, email, startDate;
		ImageView deleteButton, destIcon, statusIcon, overdueIcon;
		LinearLayout background;
	}

}
