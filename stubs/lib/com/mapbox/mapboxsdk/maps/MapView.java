/*
 * Stand-in for the Mapbox Android SDK (com.mapbox.mapboxsdk), a map renderer that cannot run
 * here: the map as an ordinary view. It paints a plain sea with a grid of
 * meridians and parallels, and shows each marker as a plain view at its place for the camera (Web
 * Mercator, 256 dp wide at zoom 0): the marker's icon, or a label with its title. A tap selects
 * a marker (see MapboxMap); a drag moves the camera.
 */
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.IdentityHashMap;
import java.util.Map;

public class MapView extends FrameLayout {

	private final MapboxMap map = new MapboxMap(this);
	private final Map<Marker, View> markerViews = new IdentityHashMap<Marker, View>();
	private final Paint gridPaint = new Paint();
	private final float density;
	private final int touchSlop;
	private TextView infoWindow;
	private float downX;
	private float downY;
	private float lastX;
	private float lastY;
	private boolean dragging;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setBackgroundColor(0xFFAAD3DF);
		setWillNotDraw(false);
		gridPaint.setColor(0x33000000);
		gridPaint.setStrokeWidth(1);
	}

	/**
	 * Empty, like the other lifecycle methods below, so no camera or map settings are saved or
	 * restored when the activity is recreated, unlike the SDK, where onCreate and
	 * onSaveInstanceState restore and save that state.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onLowMemory() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/** The map is ready once the main thread is free again, as the renderer would be. */
	public void getMapAsync(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		});
	}

	/** Brings the marker views in line with the map's markers and selection. */
	void onMarkersChanged() {
		for (Marker marker : markerViews.keySet().toArray(new Marker[0])) {
			if (!map.markers.contains(marker)) {
				removeView(markerViews.remove(marker));
			}
		}
		for (final Marker marker : map.markers) {
			if (!markerViews.containsKey(marker)) {
				View view = markerView(marker);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						map.onMarkerTap(marker);
					}
				});
				markerViews.put(marker, view);
				addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}
		}
		if (infoWindow != null) {
			removeView(infoWindow);
			infoWindow = null;
		}
		Marker selected = map.selectedMarker;
		if (selected != null) {
			infoWindow = new TextView(getContext());
			String title = selected.getTitle() == null ? "" : selected.getTitle();
			String snippet = selected.getSnippet() == null ? "" : selected.getSnippet();
			infoWindow.setText(snippet.isEmpty() ? title : title + "\n" + snippet);
			infoWindow.setTextColor(Color.BLACK);
			infoWindow.setGravity(Gravity.CENTER);
			infoWindow.setPadding(dp(8), dp(4), dp(8), dp(4));
			infoWindow.setBackground(rounded(Color.WHITE));
			infoWindow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					map.onInfoWindowTap();
				}
			});
			addView(infoWindow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		requestLayout();
	}

	private View markerView(Marker marker) {
		if (marker.getIcon() != null) {
			ImageView image = new ImageView(getContext());
			image.setImageBitmap(marker.getIcon().getBitmap());
			return image;
		}
		TextView label = new TextView(getContext());
		label.setText(marker.getTitle() == null ? " " : marker.getTitle());
		label.setTextColor(Color.WHITE);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		label.setPadding(dp(6), dp(2), dp(6), dp(2));
		label.setBackground(rounded(0xFFE53935));
		return label;
	}

	private GradientDrawable rounded(int color) {
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(color);
		shape.setCornerRadius(dp(4));
		return shape;
	}

	private int dp(float value) {
		return (int) (value * density + 0.5f);
	}

	private double worldSize() {
		return 256 * density * Math.pow(2, map.getCameraPosition().zoom);
	}

	private static double worldX(double longitude) {
		return (longitude + 180) / 360;
	}

	private static double worldY(double latitude) {
		double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	private float screenX(LatLng position) {
		LatLng target = map.getCameraPosition().target;
		return (float) (getWidth() / 2.0 + (worldX(position.getLongitude()) - worldX(target.getLongitude())) * worldSize());
	}

	private float screenY(LatLng position) {
		LatLng target = map.getCameraPosition().target;
		return (float) (getHeight() / 2.0 + (worldY(position.getLatitude()) - worldY(target.getLatitude())) * worldSize());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (Map.Entry<Marker, View> entry : markerViews.entrySet()) {
			View view = entry.getValue();
			int x = (int) screenX(entry.getKey().getPosition()) - view.getMeasuredWidth() / 2;
			int y = (int) screenY(entry.getKey().getPosition()) - view.getMeasuredHeight();
			view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
		}
		View selectedView = map.selectedMarker == null ? null : markerViews.get(map.selectedMarker);
		if (infoWindow != null && selectedView != null) {
			int x = (selectedView.getLeft() + selectedView.getRight()) / 2 - infoWindow.getMeasuredWidth() / 2;
			int y = selectedView.getTop() - infoWindow.getMeasuredHeight() - dp(4);
			infoWindow.layout(x, y, x + infoWindow.getMeasuredWidth(), y + infoWindow.getMeasuredHeight());
			infoWindow.bringToFront();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int longitude = -180; longitude <= 180; longitude += 30) {
			float x = screenX(new LatLng(0, longitude));
			canvas.drawLine(x, 0, x, getHeight(), gridPaint);
		}
		for (int latitude = -60; latitude <= 60; latitude += 30) {
			float y = screenY(new LatLng(latitude, 0));
			canvas.drawLine(0, y, getWidth(), y, gridPaint);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			startTouch(ev);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && movedPastSlop(ev)) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Pinch, double-tap and the other gestures that zoom, tilt or rotate the map in the SDK do
		// nothing here: any action besides down, move and up only ends a drag, so zoom changes
		// only through moveCamera or easeCamera.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && movedPastSlop(ev)) {
				dragging = true;
			}
			if (dragging) {
				pan(ev.getX() - lastX, ev.getY() - lastY);
				lastX = ev.getX();
				lastY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				map.deselect();
			}
			dragging = false;
			break;
		default:
			dragging = false;
			break;
		}
		return true;
	}

	private void startTouch(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		lastX = downX;
		lastY = downY;
		dragging = false;
	}

	private boolean movedPastSlop(MotionEvent ev) {
		return Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop;
	}

	/** Moves the camera so that the map follows the finger by dx, dy pixels. */
	private void pan(float dx, float dy) {
		LatLng target = map.getCameraPosition().target;
		double x = worldX(target.getLongitude()) - dx / worldSize();
		double y = worldY(target.getLatitude()) - dy / worldSize();
		double longitude = ((x * 360 - 180) % 360 + 540) % 360 - 180;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), map.getCameraPosition().zoom));
	}
}
