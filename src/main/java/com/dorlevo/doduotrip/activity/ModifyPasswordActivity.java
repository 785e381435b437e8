/*
 * Lets the signed-in user change their password. The old, new and confirmation fields are read and
 * checked on the device first. Only then does updatePassword send the user name and both
 * passwords, each passed through DesUtil.encrypt, to the server as a Volley request on the shared
 * SingleRequestQueue. A result of 1 stores the encrypted new password in SharedPreferences and
 * UserNameUtils, then closes the screen. The loading indicator is shown before the request is
 * built, and each exit path after that point hides it again.
 */
package com.dorlevo.doduotrip.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.base.BaseActivity;
import com.dorlevo.doduotrip.bean.CommonItemBean;
import com.dorlevo.doduotrip.http.GsonErrorListener;
import com.dorlevo.doduotrip.http.GsonRequest;
import com.dorlevo.doduotrip.utils.CommonUtils;
import com.dorlevo.doduotrip.utils.DesUtil;
import com.dorlevo.doduotrip.utils.NetUtil;
import com.dorlevo.doduotrip.utils.SharedPreferencesUtil;
import com.dorlevo.doduotrip.utils.SingleRequestQueue;
import com.dorlevo.doduotrip.utils.SystemController;
import com.dorlevo.doduotrip.utils.UserNameUtils;

import java.util.HashMap;
import java.util.Map;

public class ModifyPasswordActivity extends BaseActivity {
//       页面头部
       private RelativeLayout backLayout;
//       页面头部

//       表格行
       private EditText oldPasswordInput;
       /**
        * The new-password and confirmation fields are compared with equals after trimming, so they
        * must match exactly, case included.
        */
       private EditText newPasswordInput;
       private EditText confirmPasswordInput;
//       表格行

//       底部提交按钮
       private RelativeLayout submitLayout;
//       底部提交按钮


       @Override
       public void onCreate(Bundle savedInstanceState) {
              // The layout is set before super.onCreate, so the view tree already exists if
              // BaseActivity looks up views during its own onCreate.
              setContentView(R.layout.activity_modify_password);
            super.onCreate(savedInstanceState);
       }

       @Override
       protected void initViews() {
           // Finds the header, form and submit views; bindListeners needs them to be non-null, so
           // it runs last.
           backLayout = (RelativeLayout) findViewById(R.id.backLayout);

           oldPasswordInput = (EditText) findViewById(R.id.oldPasswordEdit);
           newPasswordInput = (EditText) findViewById(R.id.newPasswordEdit);
           confirmPasswordInput = (EditText) findViewById(R.id.confirmPasswordEdit);

           submitLayout = (RelativeLayout) findViewById(R.id.submitLayout);

           bindListeners();
       }

       private void bindListeners(){
           backLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   finish();
               }
           });

           submitLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // Every input is trimmed before checking, so surrounding spaces never count
                   // toward the length; "  abc123 " is checked as the six-character "abc123".
                   String newPassword = newPasswordInput.getText().toString().trim();
                   String confirmPassword = confirmPasswordInput.getText().toString().trim();
                   String oldPassword = oldPasswordInput.getText().toString().trim();

                   // The checks run in order and only the first failing one shows its toast; with
                   // an empty old password and a too-short new one, only the old-password message
                   // appears.
                   if(TextUtils.isEmpty(oldPassword)) {
                       SystemController.showToast(activity, "旧密码输入不能为空");
                   } else if(TextUtils.isEmpty(newPassword)) {
                       SystemController.showToast(activity, "新密码输入不能为空");
                   } else if(newPassword.length() < 6 || newPassword.length() > 16 || !CommonUtils.isValidPassword(newPassword)) {
                       // The trimmed length must be from 6 to 16 inclusive and also pass
                       // CommonUtils.isValidPassword; "abc12" (5 characters) fails here before
                       // that check is reached.
                       SystemController.showToast(activity, "密码需为6-16位，且包含字母和数字");
                   } else if(!newPassword.equals(confirmPassword)) {
                       SystemController.showToast(activity, "两次密码输入不一致，请重新输入");
                   } else {
                       // The user name comes from UserNameUtils; the confirmation value is used
                       // only for the local check and is not sent.
                       updatePassword(UserNameUtils.getInstance(activity).getUserName(), newPassword, oldPassword);
                   }
               }
           });
       }

       private void updatePassword(final String userName, final String newPassword, String oldPassword) {
           // Without a network the method returns before any request is built, so the loading
           // indicator is never left showing.
           if(!NetUtil.isNetworkAvailable(activity)) {
               hideLoading();
               SystemController.showToast(activity, "网络连接出错啦！");
               return;
           }

           Map<String, String> params = new HashMap<String, String>();
           showLoading();

           try {
               // The new password's encrypted form is final so the response callback can save
               // exactly the value that was sent.
               String encryOldPassword = DesUtil.encrypt(oldPassword);
               final String encryNewPassword = DesUtil.encrypt(newPassword);
               params.put("param.userName", userName);
               params.put("param.terminal", "2");
               params.put("param.passWord", encryOldPassword);
               params.put("param.newPassWord", encryNewPassword);
               GsonRequest<CommonItemBean> request = new GsonRequest<CommonItemBean>(
                       "http://203.0.113.10/travel/app/updatePwd_User.action", params, CommonItemBean.class,
                       new Response.Listener<CommonItemBean>() {
                           @Override
                           public void onResponse(CommonItemBean item) {
                               hideLoading();
                               // Result 0 shows the server's own message and keeps the screen
                               // open. For any result other than 0 or 1, only the loading
                               // indicator is hidden.
                               if(item.getResult() == 0) {
                                   SystemController.showToast(activity, item.getMsg());
                               } else if(item.getResult() == 1) {
                                   SystemController.showToast(activity, "密码修改成功");
                                   // The same encrypted value is written to the "Login"
                                   // preferences and to UserNameUtils, so both stored credentials
                                   // agree with the server after the change.
                                   SharedPreferencesUtil.put(activity, "Login", "password", encryNewPassword);
                                   UserNameUtils.saveCredentials(userName, encryNewPassword);
                                   finish();
                               }
                           }
                       }, new GsonErrorListener(activity) {
                   @Override
                   public void onGsonError(VolleyError error) {
                       hideLoading();
                   }
               });
               // The request only runs once added to the shared queue; its callbacks arrive later,
               // so the loading indicator stays up until one of them fires.
               SingleRequestQueue.getRequestQueue(activity).add(request);
           } catch (Exception e) {
               // Any exception while encrypting or building the request just hides the loading
               // indicator; no request is queued and no message is shown.
               hideLoading();
           }
       }
}
