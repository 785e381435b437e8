/*
 * Keeps one shared instance tied to the application context and reads or writes the login and the
 * chosen departure city in SharedPreferences. saveCredentials is static but uses the instance's
 * context, so getInstance must run before it or it fails with a NullPointerException.
 */
package com.dorlevo.doduotrip.utils;

import android.content.Context;

import com.dorlevo.doduotrip.bean.CitySortModel;
import com.google.gson.Gson;

/**
 * 登录用户与出发城市，保存在SharedPreferences "Login"中。
 * 账号、密码均为DesUtil加密后的字符串，userId即加密后的账号。
 */
public class UserNameUtils {

	private static UserNameUtils instance;
	private Context context;

	private UserNameUtils(Context context) {
		this.context = context;
	}

	public static synchronized UserNameUtils getInstance(Context context) {
		if (instance == null) {
			instance = new UserNameUtils(context.getApplicationContext());
		} else {
			// Each call refreshes the context, always as the application context, so no Activity
			// is held by the static instance.
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	/**
	 * 保存登录成功的账号和密码
	 */
	public static void saveCredentials(String userName, String password) {
		SharedPreferencesUtil.put(instance.context, "Login", "userName", userName);
		SharedPreferencesUtil.put(instance.context, "Login", "password", password);
	}

	/**
	 * 清除登录信息
	 */
	public static void clearLogin(Context context) {
		SharedPreferencesUtil.remove(context, "Login", "userName");
		SharedPreferencesUtil.remove(context, "Login", "password");
	}

	public String getUserName() {
		return (String) SharedPreferencesUtil.get(context, "Login", "userName", "");
	}

	public String getPassword() {
		return (String) SharedPreferencesUtil.get(context, "Login", "password", "");
	}

	/**
	 * Same string as getUserName; there is no separate id key.
	 */
	public String getUserId() {
		return getUserName();
	}

	public boolean isLoggedIn() {
		// Logged in means a non-empty stored name; after clearLogin the lookup falls back to "",
		// which reads as logged out.
		return !"".equals(getUserName());
	}

	public void saveCity(CitySortModel city) {
		SharedPreferencesUtil.put(context, "Login", "city", new Gson().toJson(city));
	}

	/**
	 * 出发城市，未保存时为北京
	 */
	public CitySortModel getSetoffCity() {
		String city = (String) SharedPreferencesUtil.get(context, "Login", "city", "");
		if ("".equals(city)) {
			CitySortModel beijing = new CitySortModel();
			beijing.setName("北京");
			beijing.setCharacterCode("BJS");
			beijing.setLon(116.58);
			beijing.setLat(40.05);
			return beijing;
		}
		return new Gson().fromJson(city, CitySortModel.class);
	}
}
