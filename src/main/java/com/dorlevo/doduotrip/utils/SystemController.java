/*
 * Two small UI helpers: a short toast and hiding the soft keyboard of an Activity.
 */
package com.dorlevo.doduotrip.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class SystemController {

	/**
	 * 显示提示信息
	 * @param context 当前Context
	 * @param message 提示内容
	 */
	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 隐藏软键盘
	 * @param activity 当前Activity
	 */
	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		// The keyboard is closed through the focused view's window token; with nothing focused
		// there is no token, so nothing is done.
		if (view != null) {
			InputMethodManager manager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
