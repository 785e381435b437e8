/*
 * Edits the user's travel-interest tags and budget range, saving each change to the server right
 * away. initData fills a grid with options from a string array and marks those in the
 * comma-separated preference string. It also sets the range bar from a "min,max" budget string. A
 * tag tap toggles that option and sends the whole joined list; a range change sends only the
 * budget. updatePreference posts whichever value is non-null. On success it passes both values,
 * nulls included, to MineInfoActivity.updateInfo. The on-screen state is never reverted, whether
 * the request fails or there is no network.
 */
package com.dorlevo.doduotrip.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.activity.MineInfoActivity;
import com.dorlevo.doduotrip.adapter.PreferenceAdapter;
import com.dorlevo.doduotrip.base.BaseFragment;
import com.dorlevo.doduotrip.bean.CommonItemBean;
import com.dorlevo.doduotrip.bean.MineInfoBean;
import com.dorlevo.doduotrip.http.GsonErrorListener;
import com.dorlevo.doduotrip.http.GsonRequest;
import com.dorlevo.doduotrip.utils.NetUtil;
import com.dorlevo.doduotrip.utils.SingleRequestQueue;
import com.dorlevo.doduotrip.utils.SystemController;
import com.dorlevo.doduotrip.utils.UserNameUtils;
import com.dorlevo.doduotrip.view.RangeSeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户信息设置-出行偏好配置页
 *
 */
public class PreferenceFragment extends BaseFragment {

    private GridView preferenceGrid;
    private RangeSeekBar budgetSeekBar;
    private TextView maxBudgetText;
    private TextView minBudgetText;

    private PreferenceAdapter preferenceAdapter;
    /**
     * Option labels in grid order; the click handler maps a position to its label through this
     * array.
     */
    private String[] preferenceOptions;
    private MineInfoBean.ContentBean mineInfo;

    @Override
    public View createContentView() {
        View view = View.inflate(hostActivity, R.layout.page_preference, null);
        preferenceGrid = (GridView) view.findViewById(R.id.preference_grid);
        budgetSeekBar = (RangeSeekBar) view.findViewById(R.id.budget_selector);
        maxBudgetText = (TextView) view.findViewById(R.id.max_budget);
        minBudgetText = (TextView) view.findViewById(R.id.min_budget);
        return view;
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // The arguments must hold a ContentBean under "mineInfoContext".
        mineInfo = (MineInfoBean.ContentBean) bundle.getSerializable("mineInfoContext");
        preferenceOptions = getResources().getStringArray(
                R.array.preference_options);
        preferenceAdapter = new PreferenceAdapter(hostActivity,
                preferenceOptions);
        preferenceGrid.setAdapter(preferenceAdapter);

        String preference = mineInfo.getPreference();
        String budget = mineInfo.getBudget();

        // Stored tags are kept exactly as split, with no trimming: "a,b" becomes ["a", "b"].
        List<String> selectedItems=new ArrayList<String>();

        if(preference!=null && !preference.equals("")){
            String[] preferences=preference.split(",");
            for (int i = 0; i < preferences.length; i++) {
                selectedItems.add(preferences[i]);
            }
        }
        // Budget must have at least two comma-separated integers: "500,3000" sets min 500 and max
        // 3000. A single part throws ArrayIndexOutOfBoundsException and non-digits throw
        // NumberFormatException.
        if(budget!=null && !budget.equals("")){
            String[] budgets=budget.split(",");
            budgetSeekBar.setSelectedMinValue(Integer.valueOf(budgets[0]));
            budgetSeekBar.setSelectedMaxValue(Integer.valueOf(budgets[1]));
        }

        // The adapter only redraws its marks after notifyDataSetChanged.
        preferenceAdapter.setSelectedItems(selectedItems);
        preferenceAdapter.notifyDataSetChanged();
    }

    @Override
    public void initViews() {
        preferenceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Toggles by label rather than position, so the selected list holds option text.
                if (preferenceAdapter.getSelectedItems().contains(
                        preferenceOptions[position])) {
                    preferenceAdapter
                            .removeSelectedItem(preferenceOptions[position]);
                } else {
                    preferenceAdapter
                            .addSelectedItem(preferenceOptions[position]);
                }
                preferenceAdapter.notifyDataSetChanged();

                // Joins labels with commas and drops the trailing one: [a, b] gives "a,b". With
                // nothing selected it gives "", which is non-null and still sent.
                StringBuffer stringBuffer=new StringBuffer();
                for (String preference : preferenceAdapter.getSelectedItems()) {
                    stringBuffer.append(preference).append(",");
                }
                if(stringBuffer.length()!=0){
                    stringBuffer.deleteCharAt(stringBuffer.length()-1);
                }
                String preference=stringBuffer.toString();

                // Budget is null here, so only the preference parameter goes out.
                updatePreference(preference,null);
            }
        });

        budgetSeekBar
                .setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {

                    @Override
                    public void onRangeSeekBarValuesChanged(RangeSeekBar bar,
                                                            Number minValue, Number maxValue) {
                        StringBuffer stringBuffer=new StringBuffer();
                        // longValue drops any fraction, so 500 and 3000 become "500,3000", the
                        // format initData parses.
                        stringBuffer.append(minValue.longValue()).append(",").append(maxValue.longValue());
                        String budget=stringBuffer.toString();

                        updatePreference(null,budget);
                    }
                });
        budgetSeekBar
                .setOnRangeSeekBarNumberChangeListener(new RangeSeekBar.OnRangeSeekBarNumberChangeListener() {

                    @Override
                    public void onRangeSeekBarNumberChanged(String minValue,
                                                String maxValue) {
                        // Only updates the labels; no request is sent from here.
                        maxBudgetText.setText(maxValue);
                        minBudgetText.setText(minValue);
                    }
                });
    }

    /**
     * A null argument is left out of the request and passed as null to updateInfo.
     */
    private void updatePreference(final String preference,final String budget) {
        if (NetUtil.isNetworkAvailable(hostActivity)) {
            Map<String, String> params = new HashMap<>();
            params.put("param.terminal", "2");
            params.put("param.userName", UserNameUtils.getInstance(hostActivity).getUserName());
            if(preference!=null){
                params.put("param.preference", preference);
            }
            if(budget!=null){
                params.put("param.budget", budget);
            }
            SingleRequestQueue.getRequestQueue(hostActivity).add(new GsonRequest<>(
                    "http://203.0.113.10/travel/app/update_User.action",
                    params,
                    CommonItemBean.class,
                    new Response.Listener<CommonItemBean>() {
                        @Override
                        public void onResponse(CommonItemBean commonObject) {
                            ((MineInfoActivity)hostActivity).updateInfo(null,preference,budget,null);
                        }
                    }, new GsonErrorListener(hostActivity) {
                // No rollback on failure; the grid or bar keeps showing the unsaved change.
                @Override
                public void onGsonError(VolleyError error) {
                }
            }
            ));
        } else {
            // Offline the change stays on screen and is only reported by the toast.
            SystemController.showToast(hostActivity, "网络连接出错啦！");
        }
    }
}
