/*
 * Second step of password recovery: takes a new password twice, checks it, and sends it with the
 * account passed as forgetPasswordUserName by the previous screen. On success the encrypted
 * account and password are saved to the "Login" preferences and to UserNameUtils.
 * ActivityCache.finishAll is then called so the registered recovery screens close together. Both
 * back paths remove this activity from ActivityCache before the reverse transition.
 */
package com.dorlevo.doduotrip.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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

public class InputNewPasswordActivity extends BaseActivity {

    //请输入新密码
    private EditText newPasswordInput;

    //确认密码
    private EditText confirmPasswordInput;

    //提交密码
    private RelativeLayout submitButton;

    //标题栏
    private LinearLayout titleBar;

    //返回
    private RelativeLayout backButton;

    //用户名，邮箱或者手机号
    private String userName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_password_confirm);
        super.onCreate(savedInstanceState);
        // This is the account locked in on the first step; it is read once here and used by every
        // submit.
        userName = getIntent().getStringExtra("forgetPasswordUserName");
        bindListeners();
        ActivityCache.add(InputNewPasswordActivity.this);
    }


    @Override
    protected void initViews() {
        newPasswordInput = (EditText) findViewById(R.id.et_new_password);
        confirmPasswordInput = (EditText) findViewById(R.id.et_confirm_password);
        submitButton = (RelativeLayout) findViewById(R.id.rl_submit);
        titleBar = (LinearLayout) findViewById(R.id.ll_password_confirm_title);
        backButton = (RelativeLayout) findViewById(R.id.iv_back);
    }

    @Override
    public void onBackPressed() {
        ActivityCache.remove(InputNewPasswordActivity.this);
        PositionAdaptive.applyPushTransition(activity, false);
    }

    //修改密码
    private void updatePassword(final String userName, final String passWord) {
        if (NetUtil.isNetworkAvailable(activity)) {
            Map<String, String> params = new HashMap<String, String>();
            showLoading();
            try {
                // Each value is encrypted once and captured by the listener, so the same
                // ciphertext that is sent is the one stored on success.
                final String userNameEncrypt = DesUtil.encrypt(userName);
                final String passWordEncrypt = DesUtil.encrypt(passWord);
                params.put("param.userName", userNameEncrypt);//用户名
                params.put("param.terminal", "2");//来源
                params.put("param.newPassWord", passWordEncrypt);
                SingleRequestQueue.getRequestQueue(activity).add(new GsonRequest<CommonItemBean>("http://203.0.113.10/travel/app/update_User.action", params, CommonItemBean.class, new Response.Listener<CommonItemBean>() {
                    @Override
                    public void onResponse(CommonItemBean result) {
                        hideLoading();
                        // Result 0 shows the server message and leaves the user on this screen to
                        // try again.
                        if (result.getResult() == 0) {
                            SystemController.showToast(activity, result.getMsg());
                        } else if (result.getResult() == 1) {//修改成功
                            SystemController.showToast(activity, "密码修改成功");

                            //修改成功，则将加密后的账号与密码保存
                            SharedPreferencesUtil.put(activity, "Login", "userName", userNameEncrypt);
                            SharedPreferencesUtil.put(activity, "Login", "password", passWordEncrypt);
                            UserNameUtils.saveCredentials(userNameEncrypt, passWordEncrypt);

                            // Reaches every activity registered in ActivityCache, including the
                            // first recovery step, which added itself there.
                            ActivityCache.finishAll();
                            PositionAdaptive.applyPushTransition(activity, false);
                        }
                    }
                }, new GsonErrorListener(activity) {
                    @Override
                    public void onGsonError(VolleyError error) {
                        hideLoading();
                    }
                }));
            } catch (Exception e) {
            }
        } else {
            hideLoading();
            SystemController.showToast(activity, "网络连接出错啦！");
        }
    }

    private void bindListeners() {
        //提交
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String myPassword = newPasswordInput.getText().toString().trim();
                String confirmPassword = confirmPasswordInput.getText().toString().trim();

                // Checks run in order: empty, then length and content, then match, so only the
                // first failing rule is reported.
                if (TextUtils.isEmpty(myPassword))
                    SystemController.showToast(activity, "新密码输入不能为空");
                else if (myPassword.length() <= 5 || myPassword.length() >= 17 || !CommonUtils.isValidPassword(myPassword)) {
                    SystemController.showToast(activity, "密码需为6-16位，且包含字母和数字");
                } else if (!myPassword.equals(confirmPassword)) {
                    SystemController.showToast(activity, "两次密码输入不一致，请重新输入");
                } else {
                    updatePassword(userName, myPassword);
                }
            }
        });


        //返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCache.remove(InputNewPasswordActivity.this);
                PositionAdaptive.applyPushTransition(activity, false);
            }
        });
    }
}
