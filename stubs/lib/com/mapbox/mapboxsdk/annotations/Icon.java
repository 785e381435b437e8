/*
 * Stand-in for the Mapbox Android SDK (com.mapbox.mapboxsdk), a map renderer that cannot run
 * here: a marker's image.
 */
package com.mapbox.mapboxsdk.annotations;

import android.graphics.Bitmap;

public class Icon {

	private final Bitmap bitmap;

	Icon(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
