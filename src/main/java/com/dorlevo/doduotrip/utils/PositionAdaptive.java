package com.dorlevo.doduotrip.utils;

import android.app.Activity;
import android.content.Context;

public class PositionAdaptive {

	/**
	 * 推进动画过场
	 * @param context 当前Context
	 * @param isFirst 是否是第一个
	 */
	public static void applyPushTransition(Context context, boolean isFirst) {
		if (isFirst)
			((Activity)context).overridePendingTransition(2131034131, 2131034134);
		else
			((Activity)context).overridePendingTransition(2131034130, 2131034135);

	}

	/**
	 * 结束动画过场
	 * @param context 当前Context
	 * @param isFinished 是否完成
	 */
	public static void applyPopTransition(Context context, boolean isFinished) {
		if (isFinished)
			((Activity)context).overridePendingTransition(2131034129, 2131034136);
		else
			((Activity)context).overridePendingTransition(2131034132, 2131034133);

	}

}
