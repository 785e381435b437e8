/*
 * First step of password recovery: the user enters a phone number or email, asks the server for a
 * verification code, then types that code to move on. The send button checks the account and calls
 * sendVerificationCode, which posts the DES-encrypted account. On result 1 it stores the returned
 * code in verificationCode, starts a 60-second countdown on the send button and locks the account
 * field. The next-step button compares the typed code with that stored value, and on a match opens
 * InputNewPasswordActivity with the account as forgetPasswordUserName.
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.base.BaseActivity;
import com.dorlevo.doduotrip.bean.EmailCodeBean;
import com.dorlevo.doduotrip.http.GsonErrorListener;
import com.dorlevo.doduotrip.http.GsonRequest;
import com.dorlevo.doduotrip.utils.ActivityCache;
import com.dorlevo.doduotrip.utils.CommonUtils;
import com.dorlevo.doduotrip.utils.CountDownTimerUtils;
import com.dorlevo.doduotrip.utils.DesUtil;
import com.dorlevo.doduotrip.utils.NetUtil;
import com.dorlevo.doduotrip.utils.PositionAdaptive;
import com.dorlevo.doduotrip.utils.SingleRequestQueue;
import com.dorlevo.doduotrip.utils.SystemController;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordFirstActivity extends BaseActivity {

    //验证码
    private int verificationCode;

    //账号
    private EditText accountInput;

    //发送验证码按钮
    private RelativeLayout sendCodeButton;

    //下一步
    private RelativeLayout nextButton;

    //返回
    private RelativeLayout backButton;

    //验证码
    private EditText codeInput;

    //标题栏
    private LinearLayout titleBar;

    //发送验证码
    private TextView sendCodeText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forget_password);
        super.onCreate(savedInstanceState);
        bindListeners();
        // The activity registers itself with ActivityCache; both back paths remove it again.
        ActivityCache.add(ForgetPasswordFirstActivity.this);
    }

    @Override
    protected void initViews() {
        accountInput = (EditText) findViewById(R.id.et_account_number);
        sendCodeButton = (RelativeLayout) findViewById(R.id.rl_send_code_button);
        nextButton = (RelativeLayout) findViewById(R.id.rl_next_step_button);
        sendCodeText = (TextView) findViewById(R.id.tv_send_code);

        titleBar = (LinearLayout) findViewById(R.id.ll_title_bar);
        codeInput = (EditText) findViewById(R.id.et_verification_code);
        backButton = (RelativeLayout) findViewById(R.id.iv_back);
    }

    @Override
    public void onBackPressed() {
        // The back key mirrors the back button: remove from ActivityCache, then run the reverse
        // transition.
        ActivityCache.remove(ForgetPasswordFirstActivity.this);
        PositionAdaptive.applyPushTransition(activity, false);
    }

    //发送验证码
    private void sendVerificationCode(final String userName) {
        if (NetUtil.isNetworkAvailable(activity)) {
            Map<String, String> params = new HashMap<String, String>();
            showLoading();
            params.put("param.terminal", "2");
            // The click handler only calls this after isPhone or isEmail accepted the input, so
            // one of these two branches sets param.userType.
            if (CommonUtils.isPhone(userName)) {
                params.put("param.userType", "tel");
            } else if (CommonUtils.isEmail(userName)) {
                params.put("param.userType", "mail");
            }
            try {
                // Only the account itself is encrypted; terminal and userType are sent as plain
                // text.
                params.put("param.userName", DesUtil.encrypt(userName));//账号

                SingleRequestQueue.getRequestQueue(activity).add(new GsonRequest<EmailCodeBean>("http://203.0.113.10/travel/app/forgetPwdCheck_User.action", params, EmailCodeBean.class, new Response.Listener<EmailCodeBean>() {
                    @Override
                    public void onResponse(EmailCodeBean result) {
                        hideLoading();
                        // Result 0 shows the server's message; any result other than 0 or 1 only
                        // hides the loading view.
                        if (result.getResult() == 0) {
                            SystemController.showToast(activity, result.getMsg());
                        } else if (result.getResult() == 1) {
                            //设置倒计时
                            new CountDownTimerUtils(sendCodeText, sendCodeButton, 60000L, 1000L).start();
                            // A null key listener stops typing into the account field, so the
                            // account that received the code stays the one the next step forwards.
                            accountInput.setKeyListener(null);
                            accountInput.setBackgroundResource(R.drawable.input_text_normal);
                            // Kept in memory only; the next-step handler compares it with the
                            // typed code.
                            verificationCode = result.getCode();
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
        //发送验证码
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String myAccountNumber = accountInput.getText().toString().trim();
                // Empty or badly formed input fails both checks and shows the toast without
                // sending a request.
                if (!CommonUtils.isEmail(myAccountNumber) && !CommonUtils.isPhone(myAccountNumber))
                    SystemController.showToast(activity, "请输入正确手机号或邮箱");
                else
                    sendVerificationCode(myAccountNumber);
            }
        });

        //下一步
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = codeInput.getText().toString().trim();
                String myAccountNumber = accountInput.getText().toString().trim();

                // Checks run in order: empty fields first, then account format, then the code, so
                // only one toast shows per click.
                if (TextUtils.isEmpty(myAccountNumber) || TextUtils.isEmpty(code)) {
                    SystemController.showToast(activity, "账号或验证码输入不能为空");
                } else if (!CommonUtils.isEmail(myAccountNumber) && !CommonUtils.isPhone(myAccountNumber)) {
                    SystemController.showToast(activity, "请输入正确手机号或邮箱");
                } else if (verificationCode != 0 && (verificationCode + "").equals(code)) {
                    Intent loadIntent = new Intent(activity, InputNewPasswordActivity.class);
                    loadIntent.putExtra("forgetPasswordUserName", myAccountNumber);
                    startActivity(loadIntent);
                    PositionAdaptive.applyPushTransition(activity, true);
                } else {
                    SystemController.showToast(activity, "验证码输入有误");
                }
            }
        });

        //返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCache.remove(ForgetPasswordFirstActivity.this);
                PositionAdaptive.applyPushTransition(activity, false);
            }
        });
    }
}
