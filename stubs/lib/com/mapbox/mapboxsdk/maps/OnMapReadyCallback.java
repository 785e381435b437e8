/*
 * Stand-in for the Mapbox Android SDK (com.mapbox.mapboxsdk), a map renderer that cannot run
 * here: told when the map can be used.
 */
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {

	void onMapReady(MapboxMap mapboxMap);
}
