/*
 * Shows the signed-in user's name and sex choice, and lets the user change sex, log out or open
 * the password screen. initData reads a MineInfoBean.ContentBean from the fragment arguments under
 * "mineInfoContext" and sets the two sex icons from it. initViews wires the click handlers. A sex
 * change is shown at once and then posted by updateSex. On success the new value goes to
 * MineInfoActivity.updateInfo; on a failed request or no network, initData repaints from the
 * stored info. The host activity must be a MineInfoActivity, since logout and success both cast to
 * it.
 */
package com.dorlevo.doduotrip.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.activity.MineInfoActivity;
import com.dorlevo.doduotrip.activity.ModifyPasswordActivity;
import com.dorlevo.doduotrip.base.BaseFragment;
import com.dorlevo.doduotrip.bean.CommonItemBean;
import com.dorlevo.doduotrip.bean.MineInfoBean;
import com.dorlevo.doduotrip.http.GsonErrorListener;
import com.dorlevo.doduotrip.http.GsonRequest;
import com.dorlevo.doduotrip.utils.NetUtil;
import com.dorlevo.doduotrip.utils.PositionAdaptive;
import com.dorlevo.doduotrip.utils.SharedPreferencesUtil;
import com.dorlevo.doduotrip.utils.SingleRequestQueue;
import com.dorlevo.doduotrip.utils.SystemController;
import com.dorlevo.doduotrip.utils.UserNameUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息设置-个人信息配置页
 *
 */
public class PersonalFragment extends BaseFragment {

    private LinearLayout maleLayout;
    private LinearLayout femaleLayout;
    private LinearLayout logoutLayout;
    private RelativeLayout modifyPasswordLayout;

    private ImageView maleIcon, femaleIcon;
    private TextView usernameView;

    /**
     * Current selection as "M", "F" or "UNKNOWN"; the "M" default is replaced by initData before
     * any click can read it.
     */
    private String sex = "M";
    private MineInfoBean.ContentBean mineInfo;

    @Override
    public View createContentView() {
        View view = View.inflate(hostActivity, R.layout.page_personal, null);
        maleLayout = (LinearLayout) view.findViewById(R.id.male_button);
        femaleLayout = (LinearLayout) view.findViewById(R.id.female_button);
        logoutLayout = (LinearLayout) view.findViewById(R.id.log_out_button);
        modifyPasswordLayout = (RelativeLayout)view.findViewById(R.id.modify_password_button);
        maleIcon = (ImageView) view.findViewById(R.id.male_icon);
        femaleIcon = (ImageView) view.findViewById(R.id.female_icon);
        usernameView = (TextView) view.findViewById(R.id.username);
        return view;
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // The arguments must be non-null and hold a ContentBean under this key, otherwise the
        // following calls throw.
        mineInfo = (MineInfoBean.ContentBean) bundle.getSerializable("mineInfoContext");
        // A null sex becomes "UNKNOWN" so the equals calls here and in the click handlers never
        // run on null; any value other than "M" or "F" shows both icons unselected.
        sex = mineInfo.getSex() == null ? "UNKNOWN" : mineInfo.getSex();
        if (sex.equals("M")) {
            maleIcon.setImageResource(R.drawable.sex_selected);
            femaleIcon.setImageResource(R.drawable.sex_unselected);
        } else if (sex.equals("F")) {
            maleIcon.setImageResource(R.drawable.sex_unselected);
            femaleIcon.setImageResource(R.drawable.sex_selected);
        } else {
            maleIcon.setImageResource(R.drawable.sex_unselected);
            femaleIcon.setImageResource(R.drawable.sex_unselected);
        }

        usernameView.setText(mineInfo.getUsername());
    }

    @Override
    public void initViews() {
        maleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the option already selected sends nothing; from "UNKNOWN" either button
                // sends a request.
                if(!sex.equals("M")){
                    // The field and icons change before the server replies; a failed request
                    // undoes this only by calling initData.
                    sex = "M";
                    maleIcon.setImageResource(R.drawable.sex_selected);
                    femaleIcon.setImageResource(R.drawable.sex_unselected);
                    updateSex(sex);
                }
            }
        });

        femaleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!sex.equals("F")){
                    sex = "F";
                    maleIcon.setImageResource(R.drawable.sex_unselected);
                    femaleIcon.setImageResource(R.drawable.sex_selected);
                    updateSex(sex);
                }
            }
        });

        logoutLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logout removes the stored user name and password from the "Login" preferences,
                // then clears the login state, then lets the host activity close with its logoff
                // path.
                SharedPreferencesUtil.remove(hostActivity, "Login",
                        "userName");
                SharedPreferencesUtil.remove(hostActivity, "Login",
                        "password");
                UserNameUtils.clearLogin(hostActivity);
                ((MineInfoActivity)hostActivity).finishWithLogoff();
            }
        });

        modifyPasswordLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(hostActivity, ModifyPasswordActivity.class);
                startActivity(intent);
                // The transition runs right after startActivity and is passed true, unlike the
                // false used when a screen is closed.
                PositionAdaptive.applyPushTransition(hostActivity, true);
            }
        });
    }

    /**
     * Sends terminal, user name and new sex as form parameters on the shared request queue; the
     * CommonItemBean reply is not inspected, so any parsed response counts as success.
     */
    private void updateSex(final String newSex) {
        if (NetUtil.isNetworkAvailable(hostActivity)) {
            Map<String, String> params = new HashMap<>();
            params.put("param.terminal", "2");
            params.put("param.userName", UserNameUtils.getInstance(hostActivity).getUserName());
            params.put("param.sex", newSex);
            SingleRequestQueue.getRequestQueue(hostActivity).add(new GsonRequest<>(
                    "http://203.0.113.10/travel/app/update_User.action",
                    params,
                    CommonItemBean.class,
                    new Response.Listener<CommonItemBean>() {
                        @Override
                        public void onResponse(CommonItemBean commonObject) {
                            ((MineInfoActivity)hostActivity).updateInfo(newSex,null,null,null);
                        }
                    }, new GsonErrorListener(hostActivity) {
                @Override
                public void onGsonError(VolleyError error) {
                    // initData re-reads mineInfo, which this fragment never changes, so sex and
                    // both icons return to the value it was opened with.
                    initData(); // back to the saved sex
                }
            }
            ));
        } else {
            SystemController.showToast(hostActivity, "网络连接出错啦！");
            // No request is made offline; the toast is followed by the same repaint as the error
            // path.
            initData(); // back to the saved sex
        }
    }
}
