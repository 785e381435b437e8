/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), a sign-in service that cannot be reached here:
 * the error an authorization can end in.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	public WeiboException(String message) {
		super(message);
	}
}
