/*
 * Shows six travel regions as swipeable full-page images, with a dot indicator and a horizontal
 * thumbnail gallery that stay in step with the pager. The shared field currentIndex is the one
 * selected region: swiping the pager or tapping a thumbnail moves it, and the gallery rebinds the
 * old and new items so only one thumbnail shows its selected image. Tapping a page image opens
 * TravelDemandActivity with the incoming themeNum and the page index as the region. The region
 * name, thumbnail and page image arrays are indexed in parallel by position, so they must keep the
 * same length and order.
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
import com.dorlevo.doduotrip.utils.PositionAdaptive;

import java.util.LinkedList;

/**
 * Listens to its own ViewPager so page changes drive the dots, the region name label and the
 * gallery highlight.
 */
public class TravelDestinationActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private ImageView[] imageViews;
    private ImageView[] dotViews;
    private LinearLayout dotContainer;
    private RecyclerView galleryList;
    private RecyclerView.Adapter galleryAdapter;
    private TextView titleView, nameView;
    private RelativeLayout backButton;

    /**
     * Read from the launching intent in initViews and only passed on to TravelDemandActivity.
     */
    private int themeNum;
    private String[] regionNames = {"日韩", "东南亚", "美洲", "欧洲", "澳洲", "非洲"};
    private String[] regionCodes = {"0", "1", "2", "3", "4", "5"};
    private int[] selectedImages = {
            R.drawable.destination_japan_korea_selected,
            R.drawable.destination_southeast_asia_selected,
            R.drawable.destination_america_selected,
            R.drawable.destination_europe_selected,
            R.drawable.destination_australia_selected,
            R.drawable.destination_africa_selected
    };
    private int[] unselectedImages = {
            R.drawable.destination_japan_korea_unselected,
            R.drawable.destination_southeast_asia_unselected,
            R.drawable.destination_america_unselected,
            R.drawable.destination_europe_unselected,
            R.drawable.destination_australia_unselected,
            R.drawable.destination_africa_unselected
    };
    private int[] pageImages = {
            R.drawable.destination_japan_korea_page,
            R.drawable.destination_southeast_asia_page,
            R.drawable.destination_america_page,
            R.drawable.destination_europe_page,
            R.drawable.destination_australia_page,
            R.drawable.destination_africa_page
    };
    /**
     * Index of the selected region, shared by the pager callback and the gallery adapter; 0
     * matches the first page and the first dot drawn as selected.
     */
    private int currentIndex = 0;

    /**
     * Pager adapter that keeps pages removed by destroyItem in a list and reuses them in
     * instantiateItem instead of inflating new ones.
     */
    public class MyAdapter extends PagerAdapter {

        private LinkedList<View> recycledViews = new LinkedList<>();

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A reused view keeps its ViewHolder in its tag, so only the first inflation needs
            // findViewById.
            View view = null;
            ViewHolder holder = null;
            if (recycledViews.size() == 0) {
                view = View.inflate(activity, R.layout.item_pager_image, null);
                holder = new ViewHolder();
                holder.image = (ImageView) view.findViewById(R.id.destination_img);
                view.setTag(holder);
            } else {
                view = recycledViews.removeFirst();
                holder = (ViewHolder) view.getTag();
            }
            // The image is set on every call because a recycled view may still show another
            // region's picture.
            holder.image.setImageResource(pageImages[position]);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the pager's current item at tap time, so the region sent as areaNum is
                    // the page on screen, 0 to 5 in the array order.
                    int index = viewPager.getCurrentItem();
                    Intent intent = new Intent(activity, TravelDemandActivity.class);
                    intent.putExtra("themeNum", themeNum);
                    intent.putExtra("areaNum", index);
                    startActivity(intent);
                    PositionAdaptive.applyPushTransition(activity, true);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // The removed view is queued for reuse by the next instantiateItem call.
            recycledViews.add((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity is enough here.
            return view == object;
        }

        @Override
        public int getCount() {
            // The page count comes from the thumbnail array; pageImages and regionNames are
            // indexed with the same positions and must be at least this long.
            return selectedImages.length;
        }

        public final class ViewHolder {
            public ImageView image;
        }

    }

    /**
     * Gallery adapter whose items read currentIndex to pick the selected or unselected thumbnail.
     */
    public class GalleryAdapter extends RecyclerView.Adapter {

        private LayoutInflater inflater;

        public GalleryAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return selectedImages.length;
        }

        public ViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_gallery_thumbnail, parent, false);
            ViewHolder holder = new ViewHolder(view);
            holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            holder.title = (TextView) view.findViewById(R.id.item_title);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ViewHolder) holder, position);
        }

        public void bindHolder(ViewHolder holder, final int position) {
            // Every bind re-chooses the image, so a notifyItemChanged on an index is enough to
            // move the highlight.
            if (currentIndex == position) {
                holder.thumbnail.setImageResource(selectedImages[position]);
            } else {
                holder.thumbnail.setImageResource(unselectedImages[position]);
            }
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setCurrentItem also fires onPageSelected when the page actually changes,
                    // which updates the dots and the name label.
                    viewPager.setCurrentItem(position);
                    int previousIndex = currentIndex;
                    currentIndex = position;
                    // Both the old and the new index are rebound; moving from 2 to 4, for example,
                    // redraws item 2 unselected and item 4 selected.
                    galleryAdapter.notifyItemChanged(previousIndex);
                    galleryAdapter.notifyItemChanged(currentIndex);
                }
            });
            holder.title.setText(regionNames[position]);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView thumbnail;
            private TextView title;

            public ViewHolder(View itemView) {
                super(itemView);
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
        // The modulo keeps the dot index in range; with six pages it leaves position unchanged, for
        // example 4 % 6 = 4.
        setImageBackground(position % imageViews.length);
        // position indexes regionNames directly, so the pager count must not exceed its six
        // entries.
        nameView.setText(regionNames[position]);
        int previousIndex = currentIndex;
        currentIndex = position;
        // Scrolls the gallery so the thumbnail of the swiped-to page comes into view before its
        // highlight is refreshed.
        galleryList.scrollToPosition(currentIndex);
        galleryAdapter.notifyItemChanged(currentIndex);
        galleryAdapter.notifyItemChanged(previousIndex);
    }

    /**
     * Marks exactly one dot selected and resets the rest, so it can be called with any index from
     * 0 to dotViews.length - 1.
     */
    private void setImageBackground(int selectedIndex) {
        for (int i = 0; i < dotViews.length; i++) {
            if (i == selectedIndex) {
                dotViews[i].setBackgroundResource(R.drawable.indicator_dot_selected);
            } else {
                dotViews[i].setBackgroundResource(R.drawable.indicator_dot_unselected);
            }
        }
    }

    @Override
    protected void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp);
        dotContainer = (LinearLayout) findViewById(R.id.points);
        galleryList = (RecyclerView) findViewById(R.id.gallery);
        titleView = (TextView) findViewById(R.id.title);
        nameView = (TextView) findViewById(R.id.region_name);
        backButton = (RelativeLayout) findViewById(R.id.top_left_button_layout);
        // Defaults to 0 when the caller sent no themeNum.
        themeNum = getIntent().getIntExtra("themeNum", 0);
        titleView.setText("请选择您的出行目的地");
        // One dot per region, with dot 0 drawn selected to match the pager's first page.
        dotViews = new ImageView[selectedImages.length];
        for (int i = 0; i < dotViews.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
            dotViews[i] = imageView;
            if (i == 0) {
                dotViews[i].setBackgroundResource(R.drawable.indicator_dot_selected);
            } else {
                dotViews[i].setBackgroundResource(R.drawable.indicator_dot_unselected);
            }
            // These are the params addView applies to the dot; the 10-pixel left and right margins
            // space the dots apart.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            dotContainer.addView(imageView, layoutParams);
        }
        imageViews = new ImageView[selectedImages.length];
        for (int j = 0; j < imageViews.length; j++) {
            ImageView imageView = new ImageView(this);
            imageViews[j] = imageView;
            imageView.setBackgroundResource(selectedImages[j]);
        }
        viewPager.setAdapter(new MyAdapter());
        viewPager.setOnPageChangeListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        galleryList.setLayoutManager(manager);
        // Assigned to the field before any thumbnail can be tapped, since the gallery's click
        // handler calls notifyItemChanged through galleryAdapter.
        galleryAdapter = new GalleryAdapter(activity);
        galleryList.setAdapter(galleryAdapter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, which calls initViews; the
        // findViewById calls there need the content view already in place.
        setContentView(R.layout.activity_travel_destination);
        super.onCreate(savedInstanceState);
    }

}
