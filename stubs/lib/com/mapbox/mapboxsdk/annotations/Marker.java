/*
 * Stand-in for the Mapbox Android SDK (com.mapbox.mapboxsdk), a map renderer that cannot run
 * here: a marker on the map, with the title and snippet that its info window shows.
 */
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Marker {

	private final LatLng position;
	private final String title;
	private final String snippet;
	private final Icon icon;

	public Marker(MarkerOptions options) {
		position = options.position;
		title = options.title;
		snippet = options.snippet;
		icon = options.icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public Icon getIcon() {
		return icon;
	}
}
