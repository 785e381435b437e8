/*
 * Stand-in for the Mapbox Android SDK (com.mapbox.mapboxsdk), a map renderer that cannot run
 * here: what a marker is made of before it is added to the map.
 */
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class MarkerOptions {

	LatLng position;
	String title;
	String snippet;
	Icon icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions icon(Icon icon) {
		this.icon = icon;
		return this;
	}
}
