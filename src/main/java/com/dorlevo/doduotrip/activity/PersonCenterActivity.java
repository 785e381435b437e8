/*
 * Shows the signed-in user's name and avatar over a three-item menu and opens the screens behind
 * it. mineInfo holds the profile fetched by loadInfo and is shared by showInfo, openItem and the
 * result coming back from MineInfoActivity. onResume clears it when the user is signed out and
 * fetches it when signed in and missing. Header and menu taps both go through openItem, which
 * sends a signed-out user to the login choice screen first.
 */
package com.dorlevo.doduotrip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.adapter.PersonCenterAdapter;
import com.dorlevo.doduotrip.base.BaseActivity;
import com.dorlevo.doduotrip.bean.MineInfoBean;
import com.dorlevo.doduotrip.bean.PersonCenterBean;
import com.dorlevo.doduotrip.http.GsonErrorListener;
import com.dorlevo.doduotrip.http.GsonRequest;
import com.dorlevo.doduotrip.utils.NetUtil;
import com.dorlevo.doduotrip.utils.PositionAdaptive;
import com.dorlevo.doduotrip.utils.SingleRequestQueue;
import com.dorlevo.doduotrip.utils.SystemController;
import com.dorlevo.doduotrip.utils.UserNameUtils;
import com.dorlevo.doduotrip.view.CircleImageViewRound;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人中心：头像和用户名，个人资料、我的关注、低价提醒三项，未登录时先去登录
 */
public class PersonCenterActivity extends BaseActivity {

    /**
     * Lets onActivityResult tell that a result came from MineInfoActivity.
     */
    private static final int REQUEST_MINE_INFO = 0;

    private RelativeLayout backLayout;
    private LinearLayout headerLayout;
    private CircleImageViewRound avatarView;
    private TextView nameText;
    private ListView menuList;
    private MineInfoBean.ContentBean mineInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate because BaseActivity.onCreate calls
        // initViews, whose findViewById calls need the layout.
        setContentView(R.layout.activity_person_center);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.person_rl_back);
        headerLayout = (LinearLayout) findViewById(R.id.person_ll_header);
        avatarView = (CircleImageViewRound) findViewById(R.id.person_iv_avatar);
        nameText = (TextView) findViewById(R.id.person_tv_name);
        menuList = (ListView) findViewById(R.id.person_lv_menu);
        // Order matters: openItem maps position 0 to the profile, 1 to attention and any other
        // position to fare alerts.
        List<PersonCenterBean> items = new ArrayList<>();
        items.add(new PersonCenterBean("个人资料", R.drawable.ic_person_info));
        items.add(new PersonCenterBean("我的关注", R.drawable.ic_person_attention));
        items.add(new PersonCenterBean("低价提醒", R.drawable.ic_person_alarm));
        menuList.setAdapter(new PersonCenterAdapter(activity, items));
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A header tap acts like the first menu item.
                openItem(0);
            }
        });
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openItem(position);
            }
        });
    }

    private void openItem(int position) {
        if (!UserNameUtils.getInstance(activity).isLoggedIn()) {
            startActivity(new Intent(activity, ChooseWayLoginActivity.class));
        } else if (position == 0) {
            // 资料未取到时重新获取
            if (mineInfo == null) {
                // Fetches the profile instead of opening an empty screen; the user has to tap
                // again once it arrives. The return also skips the screen transition.
                loadInfo();
                return;
            }
            Intent intent = new Intent(activity, MineInfoActivity.class);
            // The profile goes out under this key and comes back under the same key in
            // onActivityResult.
            intent.putExtra("mineInfoContext", mineInfo);
            startActivityForResult(intent, REQUEST_MINE_INFO);
        } else {
            startActivity(new Intent(activity, position == 1 ? MineAttentionActivity.class : MineAlarmClockActivity.class));
        }
        // Runs after whichever screen was started, the login screen included.
        PositionAdaptive.applyPushTransition(activity, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every return to this screen, so signing out elsewhere resets the header and
        // signing in elsewhere starts a fetch.
        if (!UserNameUtils.getInstance(activity).isLoggedIn()) {
            mineInfo = null;
            showInfo();
        } else if (mineInfo == null) {
            loadInfo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 返回修改后的资料；注销时只有logoff，资料为空
        if (requestCode == REQUEST_MINE_INFO && data != null) {
            // A result without this extra gives null, which showInfo shows as the signed-out
            // state.
            mineInfo = (MineInfoBean.ContentBean) data.getSerializableExtra("mineInfoContext");
            showInfo();
        }
    }

    private void showInfo() {
        nameText.setText(mineInfo == null ? "登录 / 注册" : mineInfo.getUsername());
        // The default avatar serves both while loading and when loading fails.
        Glide.with(activity).load(mineInfo == null ? null : mineInfo.getHeadPortrait()).asBitmap()
                .placeholder(R.drawable.defualt_avatar).error(R.drawable.defualt_avatar).into(avatarView);
    }

    private void loadInfo() {
        // Without a network only a toast appears; mineInfo stays null, so the next onResume or
        // profile tap tries again.
        if (!NetUtil.isNetworkAvailable(activity)) {
            SystemController.showToast(activity, "网络连接出错啦！");
            return;
        }
        showLoading();
        Map<String, String> params = new HashMap<String, String>();
        params.put("param.terminal", "2");
        params.put("param.userName", UserNameUtils.getInstance(activity).getUserName());
        SingleRequestQueue.getRequestQueue(activity).add(new GsonRequest<MineInfoBean>(
                "http://203.0.113.10/travel/app/index_User.action", params, MineInfoBean.class,
                new Response.Listener<MineInfoBean>() {
                    @Override
                    public void onResponse(MineInfoBean response) {
                        // The loading dialog is hidden on the success path here and on the error
                        // path below.
                        hideLoading();
                        // The content is stored as received, so if it is null the next profile tap
                        // fetches again.
                        mineInfo = response.getContent();
                        showInfo();
                    }
                }, new GsonErrorListener(activity) {
            @Override
            public void onGsonError(VolleyError error) {
                hideLoading();
            }
        }));
    }
}
