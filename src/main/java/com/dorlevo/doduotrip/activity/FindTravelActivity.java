/*
 * Shows three trip-finding tabs (我想去, 更多路线, 猜你喜欢) in a ViewPager under a SmartTabLayout, and feeds
 * each tab the search parameters and route that arrive in the launching Intent. onCreate reads the
 * "map" and "routesBean" extras and unwraps the parameter map. It then builds the pager and the
 * back-button listener. The pager must be built after params is set, because the choice of adapter
 * reads param.depYear. The inner adapters and page listeners share the activity's fragments list
 * and titleView, so tab titles and title-bar text follow the same position-to-label mapping.
 */
package com.dorlevo.doduotrip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.base.BaseActivity;
import com.dorlevo.doduotrip.base.LazyBaseFragment;
import com.dorlevo.doduotrip.bean.SearchWorld;
import com.dorlevo.doduotrip.bean.SerializableMap;
import com.dorlevo.doduotrip.fragment.findtravel.ChangeGoFragment;
import com.dorlevo.doduotrip.fragment.findtravel.GuessLikeSecVersionFragment;
import com.dorlevo.doduotrip.fragment.findtravel.MorePathFragment;
import com.dorlevo.doduotrip.view.EmptyViewLayout;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FindTravelActivity extends BaseActivity {

    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout contentLayout;
    private EmptyViewLayout emptyLayout;//空布局
    private TextView titleView;
    private RelativeLayout backLayout;
    /**
     * Holds the three tab fragments in tab order; both adapters index into it, so its order
     * decides which fragment each tab title labels.
     */
    private List<LazyBaseFragment> fragments;
    private ChangeGoFragment changeGoFragment;
    private MorePathFragment morePathFragment;
    private GuessLikeSecVersionFragment guessLikeFragment;
    /**
     * Unwrapped from serializableMap in onCreate; it must be non-null and contain param.depYear
     * before initViewPager runs.
     */
    private Map<String, String> params = null;//参数
    private SerializableMap serializableMap = null;//参数
    private SearchWorld.ContentBean.RoutesBean routesBean;//传过来的路线

    /**
     * 配置控件监听事件
     */
    private void bindListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

    }

    private void closeActivity() {
        finish();
    }

    /**
     * 配置viewpager
     */
    private void initViewPager() {
        // New fragments are made on each call, and the same Bundle object is given to all three,
        // so they read the same serializableMap and routesBean.
        fragments = new ArrayList<LazyBaseFragment>();
        changeGoFragment = new ChangeGoFragment();
        morePathFragment = new MorePathFragment();
        guessLikeFragment = new GuessLikeSecVersionFragment();

        //将数据传到每个Fragment中
        Bundle bundle = new Bundle();
        bundle.putSerializable("serializableMap", serializableMap);
        bundle.putSerializable("routesBean", routesBean);
        changeGoFragment.setArguments(bundle);
        morePathFragment.setArguments(bundle);
        guessLikeFragment.setArguments(bundle);

        fragments.add(changeGoFragment);
        fragments.add(morePathFragment);
        fragments.add(guessLikeFragment);


        // A depYear of "-1" picks the no-time adapter and listener. The two pairs produce the same
        // three titles and title-bar texts, e.g. position 1 gives 更多路线 in both.
        if (!params.get("param.depYear").equals("-1")) {//说明有具体确定时间
            viewPager.setAdapter(new FindTravelAdapter(getSupportFragmentManager()));
            viewPager.setOnPageChangeListener(new TimePageChangeListener());
        } else {
            viewPager.setAdapter(new NoTimeFindTravelAdapter(getSupportFragmentManager()));
            viewPager.setOnPageChangeListener(new NoTimePageChangeListener());
        }

        tabLayout.setViewPager(viewPager);
        // With three pages, a limit of 3 keeps every tab's fragment in memory once it is created,
        // so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    protected void initViews() {
        tabLayout = (SmartTabLayout) findViewById(R.id.smart_tab_view);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        emptyLayout = new EmptyViewLayout(activity, contentLayout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        titleView = (TextView) findViewById(R.id.tv_title);
        backLayout = (RelativeLayout) findViewById(R.id.iv_back);

        //去除viewpaper的滑动波纹
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }


    /**
     * The back key and the back button both go through closeActivity, which only calls finish.
     */
    @Override
    public void onBackPressed() {
        closeActivity();
    }

    /**
     * Adapter used when no departure year is given; pages come straight from fragments, and
     * positions outside 0 to 2 get an empty title.
     */
    class NoTimeFindTravelAdapter extends FragmentPagerAdapter {

        public NoTimeFindTravelAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String res = "";
            switch (position) {
                case 0:
                    res = "我想去";
                    break;
                case 1:
                    res = "更多路线";
                    break;
                case 2:
                    res = "猜你喜欢";
                    break;
            }
            return res;
        }
    }

    /**
     * viewpaper适配器
     */
    class FindTravelAdapter extends FragmentPagerAdapter {

        public FindTravelAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Titles match NoTimeFindTravelAdapter position for position.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String res = "";
            switch (position) {
                case 0:
                    res = "我想去";
                    break;
                case 1:
                    res = "更多路线";
                    break;
                case 2:
                    res = "猜你喜欢";
                    break;
            }
            return res;
        }
    }

    /**
     * 滑动监听
     */
    class TimePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Copies the selected tab's label into the title bar; only selection matters here, so the
         * scroll callbacks stay empty.
         */
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    titleView.setText("我想去");
                    break;
                case 1:
                    titleView.setText("更多路线");
                    break;
                case 2:
                    titleView.setText("猜你喜欢");
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    class NoTimePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Same position-to-title mapping as TimePageChangeListener; this one is attached when
         * departure year is -1.
         */
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    titleView.setText("我想去");
                    break;
                case 1:
                    titleView.setText("更多路线");
                    break;
                case 2:
                    titleView.setText("猜你喜欢");
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate; the view fields that initViewPager and
        // bindListeners use below come from this layout.
        setContentView(R.layout.activity_find_travel);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        serializableMap = (SerializableMap) intent.getSerializableExtra("map");//得到序列
        routesBean = (SearchWorld.ContentBean.RoutesBean) intent.getSerializableExtra("routesBean");
        // initViewPager reads param.depYear from this map, so it must be assigned before that
        // call.
        params = serializableMap.getMap();//得到序列传过来的值，map集合
        initViewPager();
        bindListeners();

    }
}
