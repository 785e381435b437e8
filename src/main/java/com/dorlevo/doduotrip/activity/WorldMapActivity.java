/*
 * Shows a map of routes with a right-side drawer for filtering them. loadIntentData reads the
 * route search result and its parameters from the starting Intent, hands them to a MapFragment,
 * and splits the routes into two lists by the tax flag of each route's first info entry. The
 * drawer's seek bar, region popup and direct-only toggle each update shared filter state (price
 * ceiling, region, direct flag) and then call filterByPrice, which rebuilds filterList and the
 * destination count. The map only receives filterList when the confirm button is pressed, and
 * setTaxMode chooses which list is filtered and resets the region and price state.
 */
package com.dorlevo.doduotrip.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.base.BaseActivity;
import com.dorlevo.doduotrip.bean.CitySortModel;
import com.dorlevo.doduotrip.bean.SearchWorld;
import com.dorlevo.doduotrip.bean.SerializableMap;
import com.dorlevo.doduotrip.fragment.MapFragment;
import com.dorlevo.doduotrip.utils.PixelUtil;
import com.dorlevo.doduotrip.view.FilterSeekbar;
import com.dorlevo.doduotrip.view.SpinerPopWindow;
import com.dorlevo.doduotrip.view.TextMoveLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * 世界地图全覆盖的地图
 */

public class WorldMapActivity extends BaseActivity {

    private DrawerLayout drawerLayout;
    private MapFragment mapFragment;
    private TextView dateText;// 出行日期
    private TextView themeNameText;// 主题名称
    private View divider;// 分割线
    private RelativeLayout themeLayout;// 第一个有主题的,没有分割线
    private TextView confirmText;
    private TextMoveLayout bubbleLayout;
    private TextView minPriceText;
    private TextView maxPriceText;
    private FilterSeekbar priceSeekBar;
    private TextView priceBubble;
    private TextView destinationCountText;// 共有00个目的地
    private ToggleButton directToggle;
    private TextView regionText;
    private Button confirmButton;
    private SearchWorld searchWorld;

    // 主题筛选
    private Map<String, String> params = null;

    /**
     * Fixed 50dp by 28dp size for the price bubble; the seek listeners place the bubble with
     * layout() using the same 50dp width.
     */
    private RelativeLayout.LayoutParams bubbleParams;

    /**
     * Puts the slider at its right end so the ceiling equals maxPrice. The seek bar's range is
     * 0..priceRange, and each progress value is an offset added to minPrice. With min 2000 and max
     * 5000, the max is 3000 and the progress is 3000, so the ceiling is 5000.
     */
    public void resetPriceFilter() {
        mFilterPrice = maxPrice;
        minPriceText.setText(String.valueOf(minPrice));
        maxPriceText.setText(String.valueOf(maxPrice));
        priceSeekBar.setEnabled(true);
        priceSeekBar.setMax(priceRange);
        priceSeekBar.setProgress(priceRange);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    /**
     * The drawer is locked closed in initViews, so swiping does not open it; this programmatic
     * call is how it is shown.
     */
    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.RIGHT);
    }

    /**
     * Width of the price span (maxPrice - minPrice), used as the seek bar max and as the divisor
     * when placing the bubble.
     */
    private int priceRange = 0;
    private int minPrice = 0;
    private int maxPrice = 0;

    /**
     * Chooses which list is filtered: tFreeList when true, hasFreeList when false; set only
     * through setTaxMode.
     */
    private boolean taxFree = true;
    private List<String> regionNames = new ArrayList<String>();// 筛选
    /**
     * Routes whose first routeInfo entry has the tax flag set; the else branch in loadIntentData
     * puts the rest into hasFreeList.
     */
    private List<SearchWorld.ContentBean.RoutesBean> tFreeList = new ArrayList<SearchWorld.ContentBean.RoutesBean>();
    private List<SearchWorld.ContentBean.RoutesBean> hasFreeList = new ArrayList<SearchWorld.ContentBean.RoutesBean>();


    /**
     * Rebuilt by each filterByPrice call and passed to the map only when the confirm button is
     * pressed.
     */
    private List<SearchWorld.ContentBean.RoutesBean> filterList = new ArrayList<SearchWorld.ContentBean.RoutesBean>();// 筛选结果

    private SpinerPopWindow regionWindow;// 城市点击弹出窗

    private boolean directOnly = false;

    /**
     * Price ceiling: routes whose first routeInfo total price is above it are excluded; equals
     * minPrice plus the seek progress.
     */
    private int mFilterPrice = 0;// seekBar的value

    /**
     * The value "不限" means any region matches; each updateRegion call sets it back to that.
     */
    private String mFilterArea = "不限";// 城市地点选择之后的值

    private SeekBar.OnSeekBarChangeListener mOnSeekListener = new SeekBar
            .OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Moves the bubble in proportion to progress across the bar width minus 30dp. With a
            // 330px bar at 1x density, priceRange 3000 and progress 1500, the result is 300 * 1500
            // / 3000 = 150px from the left.
            int layLeft = (int) ((float) ((priceSeekBar.getWidth() - PixelUtil.dpToPx
                    (activity, 30.0F)) * progress) / (priceRange));
            // The bubble box runs from 2dp to 30dp vertically, which is the 28dp height set in
            // bubbleParams, and is 50dp wide.
            priceBubble.layout(layLeft, PixelUtil.dpToPx(activity, 2.0F), PixelUtil.dpToPx
                    (activity, 50.0F) + layLeft, PixelUtil.dpToPx(activity, 30.0F));
            priceBubble.setText("¥" + String.valueOf(minPrice + progress));
            // Progress is an offset, so the real ceiling adds minPrice back. With minPrice 2000
            // and progress 1500, the ceiling is 2500.
            mFilterPrice = minPrice + progress;
            filterByPrice();// 根据价格筛选地点
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };


    /**
     * Loads an arrow drawable and shows it to the right of the region text.
     */
    private void setAreaArrow(int resId) {
        Drawable areaArrowDrawable = getResources().getDrawable(resId);
        // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
        // drawable's own minimum size first.
        areaArrowDrawable.setBounds(0, 0, areaArrowDrawable.getMinimumWidth(),
                areaArrowDrawable.getMinimumHeight());
        regionText.setCompoundDrawables(null, null, areaArrowDrawable, null);
    }

    private PopupWindow.OnDismissListener mRegionWindowDismissListener = new PopupWindow
            .OnDismissListener() {

        // Restores the down arrow and the normal background that the click listener changed when
        // it opened the popup.
        @Override
        public void onDismiss() {
            setAreaArrow(R.mipmap.ic_sanjiaoright_down);
            regionText.setBackgroundResource(R.drawable.search_button);
        }
    };

    private AdapterView.OnItemClickListener mRegionItemListener = new AdapterView
            .OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {// 根据地点
            // Closes the popup, then stores the chosen name as the region filter and refilters
            // with the current price and direct flag.
            regionWindow.dismiss();
            regionText.setText(regionNames.get(position));
            mFilterArea = regionNames.get(position);
            filterByPrice();

        }
    };

    private View.OnClickListener mRegionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sizes the popup to the region text's width so the dropdown lines up under it.
            regionWindow.setWidth(regionText.getWidth());
            regionWindow.showAsDropDown(regionText);
            setAreaArrow(R.mipmap.ic_sanjiaoright_up);
            regionText.setBackgroundResource(R.drawable.search_button_pressed);
        }
    };


    /**
     * 去重
     */
    public static void removeDuplicates(List list) {
        // Keeps the first occurrence of each value and preserves order. j runs down from the end,
        // so a removal never shifts an index still to be checked. Example: [不限, A, B, A] loses the
        // last A. On an empty list the outer bound is -1, so nothing runs.
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).equals(list.get(i))) {
                    list.remove(j);
                }
            }
        }
    }

    /**
     * Reads views that only initViews assigns, so initViews must already have run.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        searchWorld = (SearchWorld) intent.getSerializableExtra("searchWorld");
        SerializableMap map = (SerializableMap) intent.getSerializableExtra("map");
        // Casts without checks; each of these extras is expected to be present.
        params = map.getMap();
        CitySortModel citySortModel = (CitySortModel) intent.getSerializableExtra("citySortModel");
        mapFragment = new MapFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("searchWorld", searchWorld);
        // The fragment's key "serializableMap" differs from the Intent key "map" that it came
        // from.
        bundle.putSerializable("serializableMap", map);
        bundle.putSerializable("citySortModel", citySortModel);
        mapFragment.setArguments(bundle);
        // The fragment is added here, so the map_container view from the layout must exist before
        // this runs.
        getSupportFragmentManager().beginTransaction().add(R.id.map_container, mapFragment).commit();
        // 筛选属性相关赋值初始化
        List<SearchWorld.ContentBean.RoutesBean> mlists = searchWorld.getContent().getRoutes();
        // 预筛选部分获取所有自由
        for (int k = 0; k < mlists.size(); k++) {
            // Only the first routeInfo entry decides the split, so each route needs at least one
            // entry.
            if (mlists.get(k).getRouteInfo().get(0).isIsTax()) {// 获取免税
                tFreeList.add(mlists.get(k));
            } else {
                hasFreeList.add(mlists.get(k));
            }
        }
        dateText.setText(params.get("param.displayDate"));// 展示时方便
        themeNameText.setText(params.get("param.themeName"));
        // A theme type of "1" hides the theme row and its divider.
        if (params.get("param.themeType").equals("1")) {// 主题出行
            divider.setVisibility(View.GONE);
            themeLayout.setVisibility(View.GONE);
        }
        priceSeekBar.setOnSeekBarChangeListener(mOnSeekListener);
        priceSeekBar.setSizeChangeListener(new FilterSeekbar.SizeChangeListener() {
            @Override
            public void onSeekBarSizeChanged(int w, int h, int oldw, int oldh) {
                // priceRange cancels out, so the bubble always goes to the right end (bar width
                // minus 30dp) and shows minPrice + priceRange, the maximum. Current progress is
                // not used.
                int layLeft = (int) ((float) (priceRange * (priceSeekBar
                        .getWidth() - PixelUtil.dpToPx(activity, 30.0F))) / (priceRange));
                priceBubble.layout(layLeft, PixelUtil.dpToPx(activity, 2.0F), PixelUtil.dpToPx
                        (activity, 50.0F) + layLeft, PixelUtil.dpToPx(activity, 30.0F));
                priceBubble.setText("¥" + String.valueOf(priceRange + minPrice));
            }
        });
        // The region list is filled before the popup is built from it; setTaxMode below rebuilds
        // it again.
        updateRegion();
        regionWindow = new SpinerPopWindow(this, regionNames, mRegionItemListener);

        regionWindow.setOnDismissListener(mRegionWindowDismissListener);
        // Starts in tax-flag mode, which sets the price range, region list and slider for the
        // first time.
        setTaxMode(true);//是否免税
    }

    /**
     * 根据是否选择只看直达、价格和地点筛选
     */
    private void filterByPrice() {
        // A route is kept only if its first routeInfo total price is at or below mFilterPrice, its
        // Chinese region name equals mFilterArea or the area is "不限", and, when directOnly is set,
        // it is direct. Example: with ceiling 2500, area 不限 and directOnly false, routes priced
        // 2000 and 2500 are kept and one priced 2600 is dropped.
        filterList.clear();
        if (directOnly) {// 选择只看直达
            if (taxFree) {
                for (SearchWorld.ContentBean.RoutesBean routes : tFreeList) {
                    if (routes.isIsDirect() && routes.getRouteInfo().get(0).getTotalPrice() <=
                            (mFilterPrice) && (routes.getRegionCh().equals(mFilterArea) ||
                            mFilterArea.equals("不限"))) {
                        filterList.add(routes);
                    }
                }
            } else {
                for (SearchWorld.ContentBean.RoutesBean routes : hasFreeList) {
                    if (routes.isIsDirect() && routes.getRouteInfo().get(0).getTotalPrice() <=
                            (mFilterPrice) && (routes.getRegionCh().equals(mFilterArea) ||
                            mFilterArea.equals("不限"))) {
                        filterList.add(routes);
                    }
                }

            }
        } else {// 不选择只看直达
            if (taxFree) {
                for (SearchWorld.ContentBean.RoutesBean routes : tFreeList) {
                    if (routes.getRouteInfo().get(0).getTotalPrice() <= (mFilterPrice) && (routes
                            .getRegionCh().equals(mFilterArea) || mFilterArea.equals("不限"))) {
                        filterList.add(routes);
                    }
                }
            } else {
                for (SearchWorld.ContentBean.RoutesBean routes : hasFreeList) {
                    if (routes.getRouteInfo().get(0).getTotalPrice() <= (mFilterPrice) && (routes
                            .getRegionCh().equals(mFilterArea) || mFilterArea.equals("不限"))) {
                        filterList.add(routes);
                    }
                }
            }
        }

        // Only the count label is updated here; the map is unchanged until the confirm button is
        // pressed.
        destinationCountText.setText("共有" + filterList.size() + "个目的地");
    }

    /**
     * Rebuilds the region choices from the current mode's list with "不限" first, and resets the
     * area filter and label to match. It does not refilter.
     */
    private void updateRegion() {
        regionNames.clear();
        mFilterArea = "不限";
        regionNames.add("不限");
        if (taxFree) {
            for (int i = 0; i < tFreeList.size(); i++) {
                regionNames.add(tFreeList.get(i).getRegionCh());
            }

        } else {
            for (int i = 0; i < hasFreeList.size(); i++) {
                regionNames.add(hasFreeList.get(i).getRegionCh());
            }
        }
        removeDuplicates(regionNames);
        regionText.setText("不限");
    }

    public void setTaxMode(boolean taxFree) {
        this.taxFree = taxFree;
        // Both branches read the same overall min and max; the branches differ only in which
        // list's full size is shown as the count.
        if (taxFree) {// 注意更新minPrice和maxPrice
            minPrice = searchWorld.getContent().getMinPrice();
            maxPrice = searchWorld.getContent().getMaxPrice();
            destinationCountText.setText("共有" + tFreeList.size() + "个目的地");
        } else {
            minPrice = searchWorld.getContent().getMinPrice();
            maxPrice = searchWorld.getContent().getMaxPrice();
            destinationCountText.setText("共有" + hasFreeList.size() + "个目的地");
        }
        priceRange = maxPrice - minPrice;
        // This runs before region and price are reset. If the toggle was checked, its listener
        // refilters at this point with the previous price and region.
        directToggle.setChecked(false);// 选择直达置为false
        updateRegion();
        resetPriceFilter();// 执行配置
    }

    @Override
    protected void initViews() {
        dateText = (TextView) findViewById(R.id.tv_date);
        themeNameText = (TextView) findViewById(R.id.tv_theme_name);
        divider = findViewById(R.id.v_divider);
        themeLayout = (RelativeLayout) findViewById(R.id.rl_theme);
        priceSeekBar = (FilterSeekbar) findViewById(R.id.sb_price);
        bubbleLayout = (TextMoveLayout) findViewById(R.id.line_layout);
        minPriceText = (TextView) findViewById(R.id.tv_min_price);
        maxPriceText = (TextView) findViewById(R.id.tv_max_price);
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        destinationCountText = (TextView) findViewById(R.id.tv_destination_count);
        directToggle = (ToggleButton) findViewById(R.id.tb_direct);

        confirmButton = (Button) findViewById(R.id.btn_confirm);

        // The price bubble is built in code and added to bubbleLayout; the seek listeners then
        // position it by calling layout() directly.
        priceBubble = new TextView(this);
        priceBubble.setBackgroundResource(R.mipmap.ic_bubble);// 气泡背景
        priceBubble.setTextColor(getResources().getColor(R.color.white));
        priceBubble.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
        priceBubble.setGravity(Gravity.CENTER);
        priceBubble.setPadding(0, 0, 0, PixelUtil.dpToPx(activity, 2.0F));
        bubbleParams = new RelativeLayout.LayoutParams(PixelUtil.dpToPx(activity, 50.0F), PixelUtil.dpToPx
                (activity, 28.0F));
        priceBubble.setLayoutParams(bubbleParams);
        bubbleLayout.addView(priceBubble);
        // Only closes the drawer; the current filterList is not sent to the map.
        confirmText.setOnClickListener(new View.OnClickListener() {// 关闭侧边栏的点击事件
            @Override
            public void onClick(View v) {
                closeDrawer();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only place filter results reach the map; the drawer closes afterwards.
                mapFragment.showRoutes(filterList);
                closeDrawer();//关闭侧边栏
            }
        });
        directToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches refilter, so the new direct setting applies with the current price
                // and region.
                if (isChecked) {// 选择只看直达
                    directOnly = true;
                    filterByPrice();
                } else {// 未选择只看直达
                    directOnly = false;
                    filterByPrice();
                }
            }
        });
        regionText = (TextView) findViewById(R.id.tv_region);// 是弹出列表所在布局
        regionText.setOnClickListener(mRegionClickListener);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        drawerLayout.setFocusableInTouchMode(false);
        // Locked closed so users cannot swipe it open; openDrawer still opens it from code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * 获取返回时跳转到地图后的结果判断
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 100 that carry data are handled. The returned route's
        // collection id is copied onto the map's route.
        if (data != null && requestCode == 100) {
            SearchWorld.ContentBean.RoutesBean mClickRoutes = (SearchWorld.ContentBean.RoutesBean)
                    data.getSerializableExtra("routesBean");
            // The map fragment receives the returned route so it can copy its collection id.
            mapFragment.updateCollectionId(mClickRoutes);
        }
    }


    /**
     * 返回键的监听事件
     */
    @Override
    public void onBackPressed() {
        // Back closes an open right drawer first; only with the drawer closed does it finish the
        // activity.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            closeDrawer();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate runs, and loadIntentData runs last, once the
        // views it uses can exist.
        setContentView(R.layout.activity_world_map);
        super.onCreate(savedInstanceState);
        loadIntentData();
    }
}
