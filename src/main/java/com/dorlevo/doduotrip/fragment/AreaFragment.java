/*
 * Builds a grid of six region travel themes and returns the tapped theme to the host screen.
 * initData combines three parallel arrays into ThemeTravelBean items and hands them to
 * AreaTravelAdapter. initViews maps each grid tap back to that same list by position, so the list
 * order and the adapter order must stay identical.
 */
package com.dorlevo.doduotrip.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.activity.TravelThemeActivity;
import com.dorlevo.doduotrip.adapter.AreaTravelAdapter;
import com.dorlevo.doduotrip.base.BaseFragment;
import com.dorlevo.doduotrip.bean.ThemeTravelBean;

import java.util.ArrayList;
import java.util.List;

public class AreaFragment extends BaseFragment {
    private GridView gridView;
    /**
     * Entry i of themeNames, backgroundIds and themeCodes describes one theme. The loop in
     * initData runs to themeNames.length, so the other two arrays must be at least as long or
     * indexing throws.
     */
    private String[] themeNames = {"玩转日韩", "醉美东南亚", "乐享澳洲", "北美之旅", "畅游欧洲", "非洲原野"};
    private int[] backgroundIds = {R.drawable.area_japan, R.drawable.area_southeastasia, R.drawable.area_australia, R.drawable.area_nortamerica, R.drawable.area_europe, R.drawable.area_africa};
    /**
     * The codes are not in array order: the third theme carries "4" and the fourth carries "2".
     * Reordering names without moving their codes changes the code a theme sends.
     */
    private String[] themeCodes = {"0", "1", "4", "2", "3", "5"};
    private List<ThemeTravelBean> themeTravels;
    private AreaTravelAdapter adapter;

    @Override
    public View createContentView() {
        View rootView = View.inflate(hostActivity, R.layout.view_gridview, null);
        gridView = (GridView) rootView.findViewById(R.id.gridview);
        return rootView;
    }

    @Override
    public void initData() {
        themeTravels = new ArrayList<ThemeTravelBean>();
        for(int i = 0; i < themeNames.length; i++) {
            ThemeTravelBean themeTravel = new ThemeTravelBean();
            themeTravel.setName(themeNames[i]);
            themeTravel.setBackgroundId(backgroundIds[i]);
            themeTravel.setCode(themeCodes[i]);
            themeTravel.setType(1);
            themeTravels.add(themeTravel);
        }
        adapter = new AreaTravelAdapter(hostActivity, themeTravels);
        gridView.setAdapter(adapter);
    }

    @Override
    public void initViews() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast assumes the host is a TravelThemeActivity; any other host throws
                // ClassCastException here.
                TravelThemeActivity activity = (TravelThemeActivity) hostActivity;
                activity.finishWithTheme(themeTravels.get(position));
            }
        });
    }
}
