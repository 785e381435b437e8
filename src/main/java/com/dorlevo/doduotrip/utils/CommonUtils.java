package com.dorlevo.doduotrip.utils;

public class CommonUtils {

	/**
	 * 是否为手机号
	 * @param phone 输入的账号
	 */
	public static boolean isPhone(String phone) {
		// The whole input must match, e.g. 13812345678; a "+86" prefix or spaces fail.
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/**
	 * 是否为邮箱
	 * @param email 输入的账号
	 */
	public static boolean isEmail(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/**
	 * 密码是否同时包含字母和数字
	 * @param password 输入的密码
	 */
	public static boolean isValidPassword(String password) {
		// No length rule: "a1" passes.
		return password != null && password.matches(".*[A-Za-z].*") && password.matches(".*\\d.*");
	}
}
