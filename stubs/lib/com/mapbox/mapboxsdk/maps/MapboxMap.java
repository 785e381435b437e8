/*
 * Stand-in for the Mapbox Android SDK (com.mapbox.mapboxsdk), a map renderer that cannot run
 * here: the map's markers, camera and listeners. A tap on a marker goes to the
 * marker click listener; unless that takes it, the marker is selected and its info window (title,
 * snippet) opens; a tap on the info window goes to the info window click listener. Every camera
 * move (from code, or a drag of the map) is told to the camera change listener.
 */
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapboxMap {

	static final double MAX_ZOOM = 20;

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		boolean onInfoWindowClick(Marker marker);
	}

	private final MapView mapView;
	final List<Marker> markers = new ArrayList<Marker>();
	Marker selectedMarker;
	private CameraPosition cameraPosition;
	private OnCameraChangeListener cameraChangeListener;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;

	MapboxMap(MapView mapView) {
		this.mapView = mapView;
		cameraPosition = CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 0).getCameraPosition(this);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		mapView.onMarkersChanged();
		return marker;
	}

	public void removeMarker(Marker marker) {
		markers.remove(marker);
		if (selectedMarker == marker) {
			selectedMarker = null;
		}
		mapView.onMarkersChanged();
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public void moveCamera(CameraUpdate update) {
		CameraPosition position = update.getCameraPosition(this);
		double zoom = Math.max(0, Math.min(MAX_ZOOM, position.zoom));
		cameraPosition = CameraUpdateFactory.newLatLngZoom(position.target, zoom).getCameraPosition(this);
		mapView.requestLayout();
		mapView.invalidate();
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(cameraPosition);
		}
	}

	/** The renderer eases over time; here the camera arrives at once. */
	public void easeCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		this.cameraChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		this.infoWindowClickListener = listener;
	}

	void onMarkerTap(Marker marker) {
		if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
			return;
		}
		boolean hasInfo = (marker.getTitle() != null && !marker.getTitle().isEmpty())
				|| (marker.getSnippet() != null && !marker.getSnippet().isEmpty());
		selectedMarker = hasInfo ? marker : null;
		mapView.onMarkersChanged();
	}

	void onInfoWindowTap() {
		Marker marker = selectedMarker;
		if (infoWindowClickListener == null || !infoWindowClickListener.onInfoWindowClick(marker)) {
			deselect();
		}
	}

	void deselect() {
		if (selectedMarker != null) {
			selectedMarker = null;
			mapView.onMarkersChanged();
		}
	}
}
