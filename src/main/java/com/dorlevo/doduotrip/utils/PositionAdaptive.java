package com.dorlevo.doduotrip.utils;

import android.app.Activity;
import android.content.Context;

import com.dorlevo.doduotrip.R;

public class PositionAdaptive {

	/**
	 * 推进动画过场
	 * @param context 当前Context
	 * @param isFirst 是否是第一个
	 */
	public static void applyPushTransition(Context context, boolean isFirst) {
		if (isFirst)
			((Activity)context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		else
			((Activity)context).overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);

	}

	/**
	 * 结束动画过场
	 * @param context 当前Context
	 * @param isFinished 是否完成
	 */
	public static void applyPopTransition(Context context, boolean isFinished) {
		if (isFinished)
			((Activity)context).overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
		else
			((Activity)context).overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);

	}

}
