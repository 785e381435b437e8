/*
 * Shows a fixed grid of travel themes and returns the tapped one to TravelThemeActivity. initData
 * combines three parallel arrays, position by position, into ThemeTravelBean objects with type 0
 * and shows them through an AreaTravelAdapter. The item click handler passes the bean at the
 * tapped position to finishWithTheme.
 */
package com.dorlevo.doduotrip.fragment;

import android.os.Bundle;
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

/**
 * 主题旅游配置页
 *
 */
public class ThemeFragment extends BaseFragment {

    private GridView themeGrid;

    private AreaTravelAdapter themeAdapter;
    private List<ThemeTravelBean> themeList;

    /**
     * Entry i of themeNames, themeBackgroundIds and themeCodes describes the same theme. The loop
     * runs over themeNames.length, so the other two must be at least as long, and a new theme
     * needs an entry at the same index in all three.
     */
    private String[] themeNames = {"历史文化", "自然风光", "亲密爱人", "爸妈游", "亲子时光",
            "购物达人", "最夯推荐", "免签游", "落地签"};
    private int[] themeBackgroundIds = {R.drawable.theme_history,
            R.drawable.theme_nature, R.drawable.theme_lover,
            R.drawable.theme_parents, R.drawable.theme_children,
            R.drawable.theme_shopping, R.drawable.theme_recommend,
            R.drawable.theme_visa_free, R.drawable.theme_landing_free};
    /**
     * Each code is a comma-separated tag string copied into the bean unchanged.
     */
    private String[] themeCodes = {
            "country,museum,history,culture,ancientcity,building,ceremony,castle,golf,church,theater,temple,musical,romantic,nightlife,art,themepark,gamble,legoland,disneyland",
            "nature,view,beach,mountain,air,star,coast,sandbeach,wildanimal,spring,sunset,forest,sunbath,harbor,hot,waterfall,cold,volcano,rainforest,desert,celestialbeach,aurora,glacier",
            "beach,food,country,shopping,romantic,wine,coast,seafood,spa,nightlife,sandbeach,sunbath,photo,art,watersports,dive,beer,snorkeling,sharkdiving,horseriding,surfing,driving,celestialbeach,horseracing,whalewatching,aurora,disneyland",
            "calm,air,springs,history,church,art,theater,musical,relax",
            "parentchild,driving,themepark,whalewatching,legoland,Disneyland,wildanimal", "shopping",
            "outdoor,star,seafood,watersports,risk,photo,art,climbing,archaeology,gamble,nightlife,aurora,glacier,rockclimbing,horseracing,whalewatching,archaeology,surfing,horseriding,skiing,watersports,sunset,fish,wildanimal,seafood,wine,beer,photo,wildanimal,springs",
            "visafree", "landingfree"};

    @Override
    public View createContentView() {
        View view = View.inflate(hostActivity, R.layout.page_theme, null);
        themeGrid = (GridView) view.findViewById(R.id.theme_grid);
        return view;
    }

    @Override
    public void initData() {
        themeList = new ArrayList<>();
        // themeList keeps the same order as the arrays, so a grid position is also an index into
        // themeList.
        for (int index = 0; index < themeNames.length; index++) {
            ThemeTravelBean themeTravelBean = new ThemeTravelBean();
            themeTravelBean.setName(themeNames[index]);
            themeTravelBean.setBackgroundId(themeBackgroundIds[index]);
            themeTravelBean.setCode(themeCodes[index]);
            // Every theme bean gets type 0.
            themeTravelBean.setType(0);
            themeList.add(themeTravelBean);
        }
        themeAdapter = new AreaTravelAdapter(hostActivity, themeList);
        themeGrid.setAdapter(themeAdapter);
    }

    @Override
    public void initViews() {
        // No extra view setup here; the click listener is attached in onActivityCreated.
        super.initViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on themeGrid and themeList already being set when this runs; the position indexes
        // themeList directly, so the tapped cell maps to its bean.
        themeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ((TravelThemeActivity)hostActivity).finishWithTheme(themeList.get(position));
            }
        });
    }

}
