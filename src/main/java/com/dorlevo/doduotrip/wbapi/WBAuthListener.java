/*
 * Parses the Weibo SDK's result bundle into an access token and passes the token string to the
 * callback only if the session is valid.
 */
package com.dorlevo.doduotrip.wbapi;

import android.content.Context;
import android.os.Bundle;

import com.dorlevo.doduotrip.interfaces.OnWeiboCallback;
import com.dorlevo.doduotrip.utils.SystemController;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 微博授权回调：授权成功后把access token交给OnWeiboCallback
 */
public class WBAuthListener implements WeiboAuthListener {
    private Context context;
    private OnWeiboCallback callback;

    public WBAuthListener(Context context, OnWeiboCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onComplete(Bundle values) {
        Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
        if (accessToken.isSessionValid()) {
            callback.onWeiboResult(accessToken.getToken());
        } else {
            // An invalid token and an SDK exception both end in the same toast.
            SystemController.showToast(context, "微博授权失败");
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        SystemController.showToast(context, "微博授权失败");
    }

    /**
     * Cancelling shows nothing and calls nothing.
     */
    @Override
    public void onCancel() {
    }
}
