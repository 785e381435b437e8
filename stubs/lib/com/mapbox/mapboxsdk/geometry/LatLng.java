/*
 * Stand-in for the Mapbox Android SDK (com.mapbox.mapboxsdk), a map renderer that cannot run
 * here: a latitude and longitude in degrees (not NaN, as the SDK checks).
 */
package com.mapbox.mapboxsdk.geometry;

public class LatLng {

	private final double latitude;
	private final double longitude;

	public LatLng(double latitude, double longitude) {
		if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
			throw new IllegalArgumentException("latitude and longitude must not be NaN");
		}
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
