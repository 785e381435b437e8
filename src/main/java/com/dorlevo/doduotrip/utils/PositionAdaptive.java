/*
 * Applies paired enter and exit animations to an activity transition: push slides horizontally and
 * pop slides vertically. forward picks the opening direction, and false picks the reverse for
 * going back.
 */
package com.dorlevo.doduotrip.utils;

import android.app.Activity;
import android.content.Context;

import com.dorlevo.doduotrip.R;

public class PositionAdaptive {

	/**
	 * 推进动画过场
	 * @param context 当前Context
	 * @param forward 是否为打开新页面（否则为返回）
	 */
	public static void applyPushTransition(Context context, boolean forward) {
		// The context must be an Activity, or the cast throws ClassCastException; call this right
		// after startActivity or finish.
		if (forward)
			((Activity)context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		else
			((Activity)context).overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);

	}

	/**
	 * 上下滑动过场
	 * @param context 当前Context
	 * @param forward 是否为打开新页面（否则为返回）
	 */
	public static void applyPopTransition(Context context, boolean forward) {
		if (forward)
			((Activity)context).overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
		else
			((Activity)context).overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);

	}

}
