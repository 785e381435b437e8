/*
 * Offers a login entry screen with three routes: open the account login screen, open registration,
 * or sign in through Weibo single sign-on. The Weibo route uses an SsoHandler built in
 * initWeiboAuth. Its result comes back through onActivityResult and authorizeCallBack, and
 * WBAuthListener then hands the access token to loginWithWeibo through OnWeiboCallback.
 * loginWithWeibo encrypts the token, posts it to the login endpoint and, on success, stores it as
 * the user name with an empty password. The screen adds itself to ActivityCache when created and
 * removes itself when Back is pressed.
 */
package com.dorlevo.doduotrip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.base.BaseActivity;
import com.dorlevo.doduotrip.bean.CommonItemBean;
import com.dorlevo.doduotrip.http.GsonErrorListener;
import com.dorlevo.doduotrip.http.GsonRequest;
import com.dorlevo.doduotrip.interfaces.OnWeiboCallback;
import com.dorlevo.doduotrip.utils.ActivityCache;
import com.dorlevo.doduotrip.utils.DesUtil;
import com.dorlevo.doduotrip.utils.NetUtil;
import com.dorlevo.doduotrip.utils.PositionAdaptive;
import com.dorlevo.doduotrip.utils.SharedPreferencesUtil;
import com.dorlevo.doduotrip.utils.SingleRequestQueue;
import com.dorlevo.doduotrip.utils.SystemController;
import com.dorlevo.doduotrip.utils.UserNameUtils;
import com.dorlevo.doduotrip.wbapi.WBAuthListener;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.HashMap;
import java.util.Map;

public class ChooseWayLoginActivity extends BaseActivity {
    private AuthInfo authInfo;
    private RelativeLayout loginLayout;
    private RelativeLayout weiboLoginLayout;
    private RelativeLayout blankLayout;
    private RelativeLayout backLayout;
    private TextView registerText;
    private SsoHandler ssoHandler;

    /**
     * Sends the Weibo access token to the server as a "microblog" login. The token is encrypted
     * with DesUtil, and that one encrypted string is both the request's user name and the value
     * saved after success, so what is stored matches what the server accepted.
     */
    private void loginWithWeibo(final String accessToken) {
        // Without a network the method shows a toast and returns, so no request is queued and no
        // loading view is left showing.
        if (!NetUtil.isNetworkAvailable(this.activity)) {
            hideLoading();
            SystemController.showToast(this.activity, "网络连接出错啦！");
            return;
        }
        Map<String, String> params = new HashMap<>();
        showLoading();
        try {
            final String encryptedUserName = DesUtil.encrypt(accessToken);
            params.put("param.userType", "microblog");
            params.put("param.terminal", "2");
            params.put("param.userName", encryptedUserName);
            SingleRequestQueue.getRequestQueue(this.activity).add(new GsonRequest("http://203.0.113.10/travel/app/login_User.action", params, CommonItemBean.class, new Response.Listener<CommonItemBean>() {
                @Override
                public void onResponse(CommonItemBean response) {
                    ChooseWayLoginActivity.this.hideLoading();
                    // Result 0 is a rejection whose text comes from the server. Result 1 is
                    // success. Any other value only hides the loading view.
                    if (response.getResult() == 0) {
                        SystemController.showToast(ChooseWayLoginActivity.this.activity, response.getMsg());
                    } else if (response.getResult() == 1) {
                        // Credentials go both to the "Login" preferences and to UserNameUtils. The
                        // password is an empty string because this route has none.
                        SharedPreferencesUtil.put(ChooseWayLoginActivity.this.activity, "Login", "userName", encryptedUserName);
                        SharedPreferencesUtil.put(ChooseWayLoginActivity.this.activity, "Login", "password", "");
                        UserNameUtils.saveCredentials(encryptedUserName, "");
                        // Calls ActivityCache.finishAll on the cache this screen joined in
                        // onCreate. It then plays the exit transition (false) rather than the
                        // push-in one used when opening screens.
                        ActivityCache.finishAll();
                        PositionAdaptive.applyPushTransition(ChooseWayLoginActivity.this.activity, false);
                    }
                }
            }, new GsonErrorListener(this.activity) {
                @Override
                public void onGsonError(VolleyError error) {
                    // Request or parse failures end by hiding the loading view. Nothing is saved
                    // in that case.
                    ChooseWayLoginActivity.this.hideLoading();
                }
            }));
        } catch (Exception e1) {
        }
    }

    private void initWeiboAuth() {
        // The SsoHandler built next depends on this AuthInfo, so the two must be created in this
        // order. The last argument is the comma-separated list of Weibo permissions requested.
        this.authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        this.ssoHandler = new SsoHandler(this, this.authInfo);
    }

    private void bindListeners() {
        this.loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseWayLoginActivity.this.activity, LoginActivity.class);
                ChooseWayLoginActivity.this.startActivity(intent);
                PositionAdaptive.applyPushTransition(ChooseWayLoginActivity.this.activity, true);
            }
        });
        this.registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseWayLoginActivity.this.activity, CreateNewUserActivity.class);
                ChooseWayLoginActivity.this.startActivity(intent);
                PositionAdaptive.applyPushTransition(ChooseWayLoginActivity.this.activity, true);
            }
        });
        this.weiboLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // authorize only starts the Weibo flow. The token arrives later through
                // onActivityResult, and WBAuthListener passes it on to loginWithWeibo.
                ChooseWayLoginActivity.this.ssoHandler.authorize(new WBAuthListener(ChooseWayLoginActivity.this.activity, new OnWeiboCallback() {
                    @Override
                    public void onWeiboResult(String accessToken) {
                        ChooseWayLoginActivity.this.loginWithWeibo(accessToken);
                    }
                }));
            }
        });
        this.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseWayLoginActivity.this.finish();
            }
        });
        // Consumes clicks so they do not fall through to the views below
        this.blankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected void initViews() {
        this.loginLayout = (RelativeLayout) findViewById(R.id.layout_login);
        this.weiboLoginLayout = (RelativeLayout) findViewById(R.id.layout_weibo_login);
        this.blankLayout = (RelativeLayout) findViewById(R.id.layout_blank);
        this.backLayout = (RelativeLayout) findViewById(R.id.layout_back);
        this.registerText = (TextView) findViewById(R.id.text_register);
        initWeiboAuth();
        bindListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the SsoHandler so the Weibo flow can complete. The
        // null check covers a result arriving before initWeiboAuth has run.
        if (this.ssoHandler != null) {
            this.ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back removes this screen from ActivityCache and plays the exit transition, in place of
        // the default back handling.
        ActivityCache.remove(this);
        PositionAdaptive.applyPushTransition(this.activity, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews finds its views with findViewById, so the layout has to be set before it runs.
        setContentView(R.layout.activity_choose_way_login);
        super.onCreate(savedInstanceState);
        // Registers this screen in ActivityCache, the cache that finishAll and remove later act
        // on.
        ActivityCache.add(this);
    }
}
