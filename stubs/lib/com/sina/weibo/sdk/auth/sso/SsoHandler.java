/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), a sign-in service that cannot be reached here.
 * authorize completes at once through the listener, as a granted sign-in does, with a token that the
 * stand-in makes from the app key: the same Weibo user signs in each time. No Weibo client or page is
 * opened, so authorizeCallBack has no result to hand on.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	private final AuthInfo authInfo;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.authInfo = authInfo;
	}

	public void authorize(WeiboAuthListener listener) {
		String uid = String.valueOf(1000000000L + Math.abs((long) authInfo.getAppKey().hashCode()) % 9000000000L);
		Bundle values = new Bundle();
		values.putString("uid", uid);
		values.putString("access_token", "2.00" + uid + "stand-in");
		values.putString("expires_in", "157679999");
		listener.onComplete(values);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
