/*
 * Signs a user in with an email address or phone number and a password. bindListeners checks the
 * trimmed inputs when the login button is tapped, and only input that passes reaches login, which
 * runs both values through DesUtil.encrypt and queues them for login_User.action on the shared
 * Volley queue. On result 1 the encrypted pair is written to the "Login" preferences and to
 * UserNameUtils, then ActivityCache.finishAll is called; result 0 shows the server's message. The
 * screen adds itself to ActivityCache in onCreate, and the close button and the back key remove it
 * with the same non-push transition.
 */
package com.dorlevo.doduotrip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.base.BaseActivity;
import com.dorlevo.doduotrip.bean.CommonItemBean;
import com.dorlevo.doduotrip.http.GsonErrorListener;
import com.dorlevo.doduotrip.http.GsonRequest;
import com.dorlevo.doduotrip.utils.ActivityCache;
import com.dorlevo.doduotrip.utils.CommonUtils;
import com.dorlevo.doduotrip.utils.DesUtil;
import com.dorlevo.doduotrip.utils.NetUtil;
import com.dorlevo.doduotrip.utils.PositionAdaptive;
import com.dorlevo.doduotrip.utils.SharedPreferencesUtil;
import com.dorlevo.doduotrip.utils.SingleRequestQueue;
import com.dorlevo.doduotrip.utils.SystemController;
import com.dorlevo.doduotrip.utils.UserNameUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {
    private EditText userNameInput;
    private EditText passwordInput;
    private RelativeLayout loginButton;
    private RelativeLayout closeButton;
    private LinearLayout footerLayout;
    private TextView forgetPasswordText;

    /**
     * bindListeners is the only caller shown, and it calls this only after the name passed the
     * phone or email test and the password passed the 6-16 rule. The inherited loading indicator
     * is shown before the request, and both the response listener and the error listener hide it.
     */
    private void login(String userName, String password){
        if (NetUtil.isNetworkAvailable(activity)) {
            Map<String, String> map = new HashMap<String, String>();
            showLoading();
            // These are final so the response listener can store exactly the encrypted strings
            // that were sent, not the typed input.
            final String encryptedUserName;
            final String encryptedPassword;
            try {
                encryptedUserName= DesUtil.encrypt(userName);
                encryptedPassword= DesUtil.encrypt(password);
                // Phone is tested first, so a name that matched both tests would be sent as "tel".
                // A name matching neither test leaves param.userType out of the map.
                if (CommonUtils.isPhone(userName)) {
                    map.put("param.userType","tel");
                }else if(CommonUtils.isEmail(userName)){
                    map.put("param.userType","mail");
                }
                map.put("param.terminal", "2");
                map.put("param.userName",encryptedUserName);
                map.put("param.passWord",encryptedPassword);

                RequestQueue mQueue = SingleRequestQueue.getRequestQueue(activity);

                GsonRequest<CommonItemBean> mGsonRequest = new GsonRequest<CommonItemBean>(
                        "http://203.0.113.10/travel/app/login_User.action", map,
                        CommonItemBean.class,
                        new Response.Listener<CommonItemBean>() {
                            @Override
                            public void onResponse(CommonItemBean response) {
                                hideLoading();
                                // Result 0 only shows the server message. A result other than 0 or
                                // 1 hides the indicator and does nothing more.
                                if (response.getResult() == 0) {
                                    SystemController.showToast(activity, response.getMsg());
                                } else if (response.getResult() == 1) {
                                    // Both stores receive the encrypted strings sent in the
                                    // request, not the plain name and password.
                                    SharedPreferencesUtil.put(activity, "Login","userName", encryptedUserName);
                                    SharedPreferencesUtil.put(activity, "Login","password",encryptedPassword);
                                    UserNameUtils.saveCredentials(encryptedUserName,encryptedPassword);
                                    // finishAll is called on success, and this screen is one of
                                    // the entries in ActivityCache because onCreate adds it.
                                    ActivityCache.finishAll();
                                    PositionAdaptive.applyPushTransition(activity, false);
                                }
                            }
                        }, new GsonErrorListener(activity) {

                    @Override
                    public void onGsonError(VolleyError error) {
                        hideLoading();
                    }
                });
                mQueue.add(mGsonRequest);
            } catch (Exception e) {
            }
        }else {
            hideLoading();
            SystemController.showToast(activity,"网络连接出错啦！");
        }
    }
     private void bindListeners() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed before any check, so surrounding spaces never count
                // toward the length. For example, " abc123 " becomes "abc123", which is 6
                // characters and passes the bound.
                final String userName = userNameInput.getText().toString().trim();
                final String password = passwordInput.getText().toString().trim();
                // The checks run in order: empty field, then account format, then password rules.
                // Each failure shows its own toast and sends nothing.
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                    SystemController.showToast(activity, "用户名或密码不能为空");
                }else if (CommonUtils.isEmail(userName) || CommonUtils.isPhone(userName)) {
                    // length > 5 && length < 17 allows 6 to 16 characters inclusive;
                    // isValidPassword then applies its content rule.
                    if ((password.length()>5)&&(password.length()<17)
                            &&(CommonUtils.isValidPassword(password))) {
                        login(userName, password);
                    } else {
                        SystemController.showToast(activity, "密码需为6-16位，且包含字母和数字");
                    }

                } else {
                    SystemController.showToast(activity, "请输入正确手机号或邮箱");
                }
            }
        });
        closeButton.setOnClickListener(new  View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The back key (onBackPressed) repeats this same pair of calls, so a change to how
                // the screen closes has to be made in both places.
                ActivityCache.remove(LoginActivity.this);
                PositionAdaptive.applyPushTransition(activity, false);

            }
        });
        forgetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ForgetPasswordFirstActivity.class);
                startActivity(intent);
                // Within this document, true is passed when starting a new screen and false when
                // leaving one.
                PositionAdaptive.applyPushTransition(activity, true);
            }
        });
    }
    /**
     * super.onBackPressed() is not called, so the default back handling does not run; closing
     * depends on the two calls below.
     */
    @Override
    public void onBackPressed() {
        ActivityCache.remove(LoginActivity.this);
        PositionAdaptive.applyPushTransition(activity, false);

    }
    @Override
    protected void initViews() {
        userNameInput= (EditText) findViewById(R.id.login_et_username);
        passwordInput= (EditText) findViewById(R.id.login_et_password);
        loginButton= (RelativeLayout) findViewById(R.id.login_rl_login);
        closeButton= (RelativeLayout) findViewById(R.id.ll_login_close);
        footerLayout= (LinearLayout) findViewById(R.id.ll_login_footer);
        forgetPasswordText = (TextView) findViewById(R.id.login_tv_forget_password);
        // This runs after every findViewById above, because each listener is attached to one of
        // these fields.
        bindListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views are already inflated while the
        // base onCreate runs.
        setContentView(R.layout.activity_login);
        super.onCreate(savedInstanceState);
        // Registering here is what lets the close button, the back key and the success path reach
        // this screen through ActivityCache.
        ActivityCache.add(this);
    }
}
