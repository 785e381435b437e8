/*
 * Stand-in for the Mapbox Android SDK (com.mapbox.mapboxsdk), a map renderer that cannot run
 * here: makes marker icons from drawables and bitmaps.
 */
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class IconFactory {

	private static IconFactory instance;

	public static synchronized IconFactory getInstance(Context context) {
		if (instance == null) {
			instance = new IconFactory();
		}
		return instance;
	}

	public Icon fromBitmap(Bitmap bitmap) {
		return new Icon(bitmap);
	}

	public Icon fromDrawable(Drawable drawable) {
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return new Icon(bitmap);
	}
}
