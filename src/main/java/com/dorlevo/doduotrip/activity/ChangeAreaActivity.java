/*
 * Lets the user pick a travel area from six pages in a ViewPager, with a row of dots and a
 * horizontal thumbnail strip kept in step with the current page. currentIndex is shared by the
 * page listener and the thumbnail adapter. Changing pages or tapping a thumbnail updates it and
 * redraws both the old and the new thumbnail rows. Tapping the large page image returns the
 * pager's current index as "areaNum" with RESULT_OK and closes the screen. The name, code and
 * image arrays are parallel and indexed by page position.
 */
package com.dorlevo.doduotrip.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.base.BaseActivity;

import java.util.LinkedList;

/**
 * 切换领区域
 *
 */
public class ChangeAreaActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private ImageView[] indicatorDots;
    private ImageView[] backgroundViews;
    private TextView titleText;
    private TextView areaNameText;
    private RelativeLayout backLayout;
    private RecyclerView thumbnailList;
    private int themeNum;
    private RecyclerView.Adapter thumbnailAdapter;

    /**
     * Index of the highlighted thumbnail. It starts at 0 to match the first page and the first
     * selected dot.
     */
    private int currentIndex = 0;
    private String[] areaNames = new String[]{"日韩", "东南亚", "美洲", "欧洲", "澳洲", "非洲"};
    private String[] areaCodes = new String[]{"0", "1", "2", "3", "4", "5"};
    /**
     * These hold the full images, dimmed thumbnails and pager images for each area. Both adapters
     * take their counts from bgImageIds.length, so every parallel array must be at least that
     * long.
     */
    private int[] bgImageIds = new int[]{R.drawable.bk_area_1, R.drawable.bk_area_2,
            R.drawable.bk_area_3, R.drawable.bk_area_4, R.drawable.bk_area_5, R.drawable.bk_area_6};
    private int[] unselectedThumbIds = new int[]{R.drawable.bk_area_unselected_1, R.drawable.bk_area_unselected_2,
            R.drawable.bk_area_unselected_3, R.drawable.bk_area_unselected_4, R.drawable.bk_area_unselected_5
            , R.drawable.bk_area_unselected_6};
    private int[] pagerImageIds = new int[]{R.drawable.bk_area_pager_1, R.drawable.bk_area_pager_2,
            R.drawable.bk_area_pager_3, R.drawable.bk_area_pager_4, R.drawable.bk_area_pager_5, R.drawable.bk_area_pager_6};

    /**
     * Marks only the dot at position as selected and all the others as unselected.
     */
    private void updateIndicators(int position) {
        for (int i = 0; i < indicatorDots.length; i++) {
            if (i == position) {
                indicatorDots[i].setBackgroundResource(R.drawable.selected);
            } else {
                indicatorDots[i].setBackgroundResource(R.drawable.unselected);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }


    @Override
    public void onPageSelected(int position) {
        // The modulo is a no-op while page count equals backgroundViews.length; areaNames is
        // indexed by the raw position.
        updateIndicators(position % backgroundViews.length);
        areaNameText.setText(areaNames[position]);
        // The old index is saved before it is overwritten, so both the previously and the newly
        // selected thumbnail rows can be rebound with the right image.
        int lastIndex = currentIndex;

        currentIndex = position;
        thumbnailList.scrollToPosition(currentIndex);
        thumbnailAdapter.notifyItemChanged(currentIndex);
        thumbnailAdapter.notifyItemChanged(lastIndex);
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        indicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout);
        thumbnailList = (RecyclerView) findViewById(R.id.thumbnail_list);
        titleText = (TextView) findViewById(R.id.title);
        areaNameText = (TextView) findViewById(R.id.city_name_text);
        backLayout = (RelativeLayout) findViewById(R.id.back_layout);

    }

    @Override
    protected void initViews() {
        initView();
        initPages();
    }

    private void initPages() {
        Intent intent = getIntent();
        themeNum = intent.getIntExtra("themeNum", 0);
        titleText.setText("请选择您的出行目的地");
        // Creates one dot per area, with the first marked selected to match currentIndex. The
        // margins are raw pixels, not dp.
        indicatorDots = new ImageView[bgImageIds.length];
        for (int i = 0; i < indicatorDots.length; i++) {

            ImageView indicatorDot = new ImageView(this);
            indicatorDot.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
            indicatorDots[i] = indicatorDot;
            if (i == 0) {
                //默认选中的页面
                indicatorDots[i].setBackgroundResource(R.drawable.selected);
            } else {
                indicatorDots[i].setBackgroundResource(R.drawable.unselected);
            }
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(new ViewGroup.
                    LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.leftMargin = 10;
            layout.rightMargin = 10;
            indicatorLayout.addView(indicatorDot, layout);
        }
        // These views are only read for their count in onPageSelected.
        backgroundViews = new ImageView[bgImageIds.length];
        for (int i = 0; i < backgroundViews.length; i++) {
            ImageView bgView = new ImageView(this);
            backgroundViews[i] = bgView;
            bgView.setBackgroundResource(bgImageIds[i]);
        }
        viewPager.setAdapter(new MyAdapter());
        // Registering this listener makes each page change drive the dots, the area name and the
        // thumbnail strip.
        viewPager.setOnPageChangeListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        thumbnailList.setLayoutManager(manager);
        thumbnailAdapter = new GalleryAdapter(activity);
        thumbnailList.setAdapter(thumbnailAdapter);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_area);
        super.onCreate(savedInstanceState);
    }

    public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
        private LayoutInflater inflater;

        public GalleryAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return bgImageIds.length;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = null;
            View view = inflater.inflate(R.layout.thumbnail_list_item_layout, parent, false);
            holder = new ViewHolder(view);
            holder.thumb = (ImageView) view.findViewById(R.id.thumb);
            holder.label = (TextView) view.findViewById(R.id.label);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            // The current area shows its full background image, and the others show their
            // unselected variant.
            if (currentIndex == position) {
                viewHolder.thumb.setImageResource(bgImageIds[position]);
            } else {
                viewHolder.thumb.setImageResource(unselectedThumbIds[position]);
            }
            // position is captured at bind time. setCurrentItem also fires onPageSelected when the
            // page actually changes, which updates the dots and the area name.
            viewHolder.thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                    int last = currentIndex;
                    currentIndex = position;
                    thumbnailAdapter.notifyItemChanged(last);
                    thumbnailAdapter.notifyItemChanged(position);
                }
            });
            viewHolder.label.setText(areaNames[position]);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView thumb;
            private TextView label;

            public ViewHolder(View itemView) {
                super(itemView);

            }
        }
    }

    /**
     * Builds the pages. Views removed by destroyItem are pooled and reused by instantiateItem
     * instead of being inflated again.
     */
    public class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return bgImageIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == o;
        }

        private LinkedList<View> recycledViews = new LinkedList<>();

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            View view = null;
            ViewHolder holder;
            // A view is inflated only when the pool is empty. A reused view carries its holder in
            // its tag, so the image and click listener are rebound for the new position.
            if (recycledViews.size() == 0) {
                view = View.inflate(activity, R.layout.layout_pager_item_big, null);
                holder = new ViewHolder();
                holder.image = (ImageView) view.findViewById(R.id.image);
                view.setTag(holder);
            } else {
                view = recycledViews.removeFirst();
                holder = (ViewHolder) view.getTag();
            }
            holder.image.setImageResource(pagerImageIds[position]);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This reads the pager's current item rather than the captured position, and
                    // returns it as the result.
                    int areaNum = viewPager.getCurrentItem();
                    Intent intent = new Intent();
                    intent.putExtra("areaNum",areaNum);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The removed view goes back into the pool for the next instantiateItem call.
            container.removeView((View) object);
            recycledViews.add((View) object);
        }

        public final class ViewHolder {
            public ImageView image;
        }

    }
}
