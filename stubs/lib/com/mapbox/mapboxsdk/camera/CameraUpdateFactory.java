/*
 * Stand-in for the Mapbox Android SDK (com.mapbox.mapboxsdk), a map renderer that cannot run
 * here: makes camera updates.
 */
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;

public final class CameraUpdateFactory {

	public static CameraUpdate newLatLngZoom(final LatLng latLng, final double zoom) {
		return new CameraUpdate() {
			@Override
			public CameraPosition getCameraPosition(MapboxMap mapboxMap) {
				return new CameraPosition(latLng, zoom);
			}
		};
	}
}
