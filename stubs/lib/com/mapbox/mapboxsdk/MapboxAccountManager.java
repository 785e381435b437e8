/*
 * Stand-in for the Mapbox Android SDK (com.mapbox.mapboxsdk), a map renderer that cannot run
 * here: the account manager; start keeps the access token, which nothing here uses.
 */
package com.mapbox.mapboxsdk;

import android.content.Context;

public class MapboxAccountManager {

	private static MapboxAccountManager instance;

	private final String accessToken;

	private MapboxAccountManager(String accessToken) {
		this.accessToken = accessToken;
	}

	public static MapboxAccountManager start(Context context, String accessToken) {
		instance = new MapboxAccountManager(accessToken);
		return instance;
	}
}
