/*
 * Registers a new account in two steps: first it requests a verification code for a phone number
 * or email, then it submits the account and password once the typed code matches. Both requests go
 * through the shared Volley queue and carry the account encrypted with DesUtil, a user type of tel
 * or mail, and terminal "2". A successful code request stores the server's code in serverCode,
 * locks the account field and starts a 60-second countdown. The register button checks the typed
 * code against serverCode before it calls registerAccount. The activity registers itself in
 * ActivityCache, which it also uses to leave and, after registration, to finish every cached
 * activity.
 */
package com.dorlevo.doduotrip.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.base.BaseActivity;
import com.dorlevo.doduotrip.bean.CommonItemBean;
import com.dorlevo.doduotrip.bean.EmailCodeBean;
import com.dorlevo.doduotrip.http.GsonErrorListener;
import com.dorlevo.doduotrip.http.GsonRequest;
import com.dorlevo.doduotrip.utils.ActivityCache;
import com.dorlevo.doduotrip.utils.CommonUtils;
import com.dorlevo.doduotrip.utils.CountDownTimerUtils;
import com.dorlevo.doduotrip.utils.DesUtil;
import com.dorlevo.doduotrip.utils.NetUtil;
import com.dorlevo.doduotrip.utils.PositionAdaptive;
import com.dorlevo.doduotrip.utils.SharedPreferencesUtil;
import com.dorlevo.doduotrip.utils.SingleRequestQueue;
import com.dorlevo.doduotrip.utils.SystemController;
import com.dorlevo.doduotrip.utils.UserNameUtils;

import java.util.HashMap;
import java.util.Map;

public class CreateNewUserActivity extends BaseActivity
{

	@Override protected void initViews()
	{
		this.sendCodeButton       = (RelativeLayout)findViewById(R.id.btn_send_code);
		this.countdownText        = (TextView)findViewById(R.id.tv_send_code);
		this.registerButton       = (RelativeLayout)findViewById(R.id.btn_sign_in);
		this.formLayout           = (LinearLayout)findViewById(R.id.loginwin_layout);
		this.accountInput         = (EditText)findViewById(R.id.et_login_account);
		this.passwordInput        = (EditText)findViewById(R.id.et_login_psd);
		this.codeInput            = (EditText)findViewById(R.id.et_login_code);
		this.closeButton          = (RelativeLayout)findViewById(R.id.login_cancelButton);
	}

	@Override public void onBackPressed()
	{
		// Back does not call super; leaving goes through ActivityCache.remove and the closing
		// transition, the same path the close button takes.
		ActivityCache.remove(this);
		PositionAdaptive.applyPushTransition(activity, false);
	}

	@Override public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_create_new_user);
		super.onCreate(savedInstanceState);
		bindListeners();
		// Adding itself to ActivityCache lets ActivityCache.remove and ActivityCache.finishAll in
		// this class reach this instance.
		ActivityCache.add(this);
	}

	private void sendVerificationCode(String account)
	{
		// No request is sent without a network; the user only sees a toast.
		if(!NetUtil.isNetworkAvailable(this.activity))
		{
			hideLoading();
			SystemController.showToast(this.activity, "网络连接出错啦！");
			return;
		}
		Map<String, String> params = new HashMap<>();
		showLoading();
		// The click handler checks first that the account is a phone number or an email, so one of
		// the two userType values is set.
		if(CommonUtils.isPhone(account))
		{
			params.put("param.userType", "tel");
		}
		else if(CommonUtils.isEmail(account))
		{
			params.put("param.userType", "mail");
		}
		try
		{
			params.put("param.terminal", "2");
			params.put("param.userName", DesUtil.encrypt(account));
			SingleRequestQueue.getRequestQueue(this.activity).add(new GsonRequest<EmailCodeBean>("http://203.0.113.10/travel/app/sendCode_User.action", params, EmailCodeBean.class, new Response.Listener<EmailCodeBean>(){
				@Override public void onResponse(EmailCodeBean response)
				{
					hideLoading();
					int result = response.getResult();
					// Result 0 shows the server's message and result 1 means a code was issued;
					// any other value only hides the loading indicator.
					if(result==0)
					{
						SystemController.showToast(activity, response.getMsg());
					}
					else if(result==1)
					{
						// The countdown runs 60000 ms in 1000 ms ticks, about 60 updates, on the
						// send button and its text. Removing the key listener makes the account
						// field uneditable, which keeps the code tied to the account it was sent
						// to.
						new CountDownTimerUtils(countdownText, sendCodeButton, 60000L, 1000L).start();
						accountInput.setKeyListener(null);
						accountInput.setBackgroundResource(R.drawable.shape_gray_frame_bg);
						// serverCode stays 0 until this point, and the register button treats 0 as
						// no code received.
						serverCode = response.getCode();
					}
				}
			}, new GsonErrorListener(this.activity)
			{
				@Override public void onGsonError(VolleyError error)
				{
					hideLoading();
				}
			}));
		}
		catch(Exception ignored)
		{
		}
	}

	private void registerAccount(String account, String password)
	{
		if(!NetUtil.isNetworkAvailable(this.activity))
		{
			hideLoading();
			SystemController.showToast(this.activity, "网络连接出错啦！");
			return;
		}
		Map<String, String> params = new HashMap<>();
		showLoading();
		if(CommonUtils.isPhone(account))
		{
			params.put("param.userType", "tel");
		}
		else if(CommonUtils.isEmail(account))
		{
			params.put("param.userType", "mail");
		}
		try
		{
			// The encrypted values are final so the response listener can save the same strings
			// that were sent.
			final String encryptAccount  = DesUtil.encrypt(account);
			final String encryptPassword = DesUtil.encrypt(password);
			params.put("param.userName", encryptAccount);
			params.put("param.terminal", "2");
			params.put("param.passWord", encryptPassword);
			SingleRequestQueue.getRequestQueue(activity).add(new GsonRequest<CommonItemBean>("http://203.0.113.10/travel/app/register_User.action", params, CommonItemBean.class, new Response.Listener<CommonItemBean>(){
				@Override public void onResponse(CommonItemBean response)
				{
					hideLoading();
					int result = response.getResult();
					if(result==0)
					{
						SystemController.showToast(activity, response.getMsg());
					}
					else if(result==1)
					{
						SystemController.showToast(activity, response.getMsg());
						// On success the encrypted account and password are saved in the "Login"
						// preferences and in UserNameUtils, then ActivityCache.finishAll runs.
						SharedPreferencesUtil.put(activity, "Login", "userName", encryptAccount);
						SharedPreferencesUtil.put(activity, "Login", "password", encryptPassword);
						UserNameUtils.saveCredentials(encryptAccount, encryptPassword);
						ActivityCache.finishAll();
						PositionAdaptive.applyPushTransition(activity, false);
					}
				}
			}, new GsonErrorListener(this.activity)
			{
				@Override public void onGsonError(VolleyError error)
				{
					hideLoading();
				}
			}));
		}
		catch(Exception ignored)
		{
		}
	}

	private void bindListeners()
	{
		this.sendCodeButton.setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View view)
			{
				// The trimmed account must look like an email or a phone number before a code is
				// requested.
				if(!CommonUtils.isEmail(accountInput.getText().toString().trim()) && !CommonUtils.isPhone(accountInput.getText().toString().trim()))
				{
					SystemController.showToast(activity, "请输入正确手机号或邮箱");
				}
				else
				{
					sendVerificationCode(accountInput.getText().toString().trim());
				}
			}
		});

		this.registerButton.setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View v)
			{
				String code = codeInput.getText().toString().trim();
				if(!CommonUtils.isEmail(accountInput.getText().toString().trim()) && !CommonUtils.isPhone(accountInput.getText().toString().trim()))
				{
					SystemController.showToast(activity, "请输入正确手机号或邮箱");
				}
				else if(serverCode != 0 && (serverCode+"").equals(code))
				{
					// This branch is reached only when a code was received and the typed code
					// equals it as text; for example, serverCode 4821 accepts "4821" but not
					// "04821". The trimmed password must then be 6 to 16 characters long and pass
					// CommonUtils.isValidPassword.
					if(passwordInput.getText().toString().trim().length()>5 && passwordInput.getText().toString().trim().length()<17 &&
							CommonUtils.isValidPassword(passwordInput.getText().toString().trim()))
					{
						registerAccount(accountInput.getText().toString().trim(), passwordInput.getText().toString().trim());
					}
					else
					{
						SystemController.showToast(activity, "密码需为6-16位，且包含字母和数字");
					}
				}
				else
				{
					SystemController.showToast(activity, "验证码输入有误");
				}
			}
		});

		this.closeButton.setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View view)
			{
				// This is the same exit path as onBackPressed.
				ActivityCache.remove(CreateNewUserActivity.this);
				PositionAdaptive.applyPushTransition(activity, false);
			}
		});
	}

	private RelativeLayout sendCodeButton;
	private TextView       countdownText;
	private RelativeLayout registerButton;
	private LinearLayout formLayout;
	private RelativeLayout closeButton;
	private EditText       accountInput;
	private EditText       passwordInput;
	private EditText       codeInput;
	/**
	 * The code returned by the send-code request; 0 means none has been received yet, which blocks
	 * registration.
	 */
	private int            serverCode;
}
