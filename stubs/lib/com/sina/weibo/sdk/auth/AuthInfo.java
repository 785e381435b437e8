/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), a sign-in service that cannot be reached here:
 * the app's key for authorizing (the redirect page and scope have no use here).
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

	private final String appKey;

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
	}

	public String getAppKey() {
		return appKey;
	}
}
