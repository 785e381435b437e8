/*
 * Converts dp to pixels using the horizontal dpi over the 160 baseline, rounded; for example, an
 * xdpi of 320 turns 10dp into 20px.
 */
package com.dorlevo.doduotrip.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class PixelUtil {

	public static int dpToPx(Context context, float dp) {
		return Math.round(dp * getScale(context));
	}

	private static float getScale(Context context) {
		return context.getResources().getDisplayMetrics().xdpi
				/ DisplayMetrics.DENSITY_DEFAULT;
	}
}
