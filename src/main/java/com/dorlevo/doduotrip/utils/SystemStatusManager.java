/*
 * Builds the tint strip once per Activity in the constructor; later calls only toggle it and set
 * its color.
 */
package com.dorlevo.doduotrip.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 状态栏着色：在透明状态栏下方铺一层有颜色的View
 */
public class SystemStatusManager {

	private View statusBarTintView;

	public SystemStatusManager(Activity activity) {
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		int height = 0;
		// getIdentifier returns 0 when the dimension is absent, leaving height 0 so the strip
		// takes no space.
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			height = activity.getResources().getDimensionPixelSize(resourceId);
		}
		statusBarTintView = new View(activity);
		statusBarTintView.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
		statusBarTintView.setVisibility(View.GONE);
		// Added last, so it draws over the earlier children at the top of the decor view; it stays
		// hidden until setStatusBarTintEnabled(true).
		decorView.addView(statusBarTintView);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintColor(int color) {
		statusBarTintView.setBackgroundColor(color);
	}
}
