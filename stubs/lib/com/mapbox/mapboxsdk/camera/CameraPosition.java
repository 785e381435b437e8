/*
 * Stand-in for the Mapbox Android SDK (com.mapbox.mapboxsdk), a map renderer that cannot run
 * here: where the camera looks (its target) and its zoom level.
 */
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class CameraPosition {

	public final LatLng target;
	public final double zoom;

	CameraPosition(LatLng target, double zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
