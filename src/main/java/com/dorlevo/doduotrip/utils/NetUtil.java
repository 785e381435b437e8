/*
 * Reports whether the device has a connected network, read from the system ConnectivityManager.
 */
package com.dorlevo.doduotrip.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

	/**
	 * 判断网络是否可用
	 * @param context 当前Context
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Null means no active network; isConnected then confirms it can carry data.
		return info != null && info.isConnected();
	}
}
