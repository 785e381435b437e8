/*
 * Lets the user choose a departure date either precisely or flexibly. onCreate reads a
 * SelectTimeBean from the launching intent, creates both fragments and shows the precise one when
 * the bean's type is 0, otherwise the flexible one. Tapping a tab swaps in that tab's fragment
 * through switchFragment. getSelectTimeBean exposes the incoming bean, and finishWithResult sends
 * a bean back to the caller under result code 100 and closes the activity.
 */
package com.dorlevo.doduotrip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.base.BaseActivity;
import com.dorlevo.doduotrip.bean.SelectTimeBean;
import com.dorlevo.doduotrip.fragment.FlexibleDayFragment;
import com.dorlevo.doduotrip.fragment.PreciseDayFragment;

//用户请选择灵活日期或者精准日期
public class DepartureTimeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both fragments live for the whole activity, so switchFragment can compare by identity to
     * decide which tab to colour white.
     */
    private PreciseDayFragment preciseFragment;
    private FlexibleDayFragment flexibleFragment;
    private RelativeLayout preciseTab, flexibleTab;
    /**
     * Filled in onCreate from the intent extra "selectTimeBean"; it stays null before that.
     */
    private SelectTimeBean selectTimeBean;
    //这是结果码
    public final int resultCode = 100;

    /**
     * Replaces whatever fragment is in layout_depart with the given one (one already shown stays)
     * and then recolours the tabs, so the tab that is white always matches the fragment shown.
     */
    private void switchFragment(Fragment fragment) {
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_depart, fragment)
                    .commit();
        }

        if (fragment == preciseFragment) {
            preciseTab.setBackgroundColor(activity.getResources().getColor(R.color.white));
            flexibleTab.setBackgroundColor(activity.getResources().getColor(R.color.circleBackGround));
        } else {
            flexibleTab.setBackgroundColor(activity.getResources().getColor(R.color.white));
            preciseTab.setBackgroundColor(activity.getResources().getColor(R.color.circleBackGround));
        }
    }

    /**
     * Runs once in onCreate, before the first switchFragment call, which needs both instances to
     * exist.
     */
    private void initFragments() {
        preciseFragment = new PreciseDayFragment();
        flexibleFragment = new FlexibleDayFragment();
    }

    //传递精准或者灵活日期的数据给activity
    public void finishWithResult(SelectTimeBean selectTimeBean) {
        // The bean goes back under the same key "selectTimeBean" that onCreate reads, with
        // resultCode (100) as the result code.
        Intent it = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("selectTimeBean", selectTimeBean);
        it.putExtras(bundle);
        setResult(resultCode, it);
        finish();
    }

    @Override
    protected void initViews() {
        preciseTab = (RelativeLayout) findViewById(R.id.tab_precise);
        flexibleTab = (RelativeLayout) findViewById(R.id.tab_flexible);
        preciseTab.setOnClickListener(this);
        flexibleTab.setOnClickListener(this);
    }

    public SelectTimeBean getSelectTimeBean() {
        return selectTimeBean;
    }

    @Override
    public void onClick(View view) {
        // Each tab id maps to its fragment; clicks from any other view are ignored.
        switch (view.getId()) {
            case R.id.tab_precise:
                switchFragment(preciseFragment);
                break;

            case R.id.tab_flexible:
                switchFragment(flexibleFragment);
                break;

            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, whose initViews looks up the tabs.
        setContentView(R.layout.activity_traveler);
        super.onCreate(savedInstanceState);

        // The caller must supply this extra, since getType is called on it right below.
        selectTimeBean = (SelectTimeBean) getIntent().getSerializableExtra("selectTimeBean");
        initFragments();

        // 根据类型显示精确或灵活出发日期的Fragment
        if (selectTimeBean.getType() == 0) {
            switchFragment(preciseFragment);
        } else {
            switchFragment(flexibleFragment);
        }

    }
}
