/*
 * Shows nine travel themes in two linked views: a swipeable ViewPager of background images and a
 * horizontal RecyclerView of theme thumbnails, with a row of indicator dots and title, subtitle
 * and count texts above them. Every per-theme array is indexed by the same position 0–8. When a
 * page is selected, onPageSelected updates the dots, the texts and the shared selectedIndex.
 * Tapping a thumbnail moves the pager to that page. Tapping a page opens TravelDestinationActivity
 * with the current page as "themeNum". The pager adapter keeps detached page views in a list and
 * reuses them.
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

public class ThemeRecommendActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private RecyclerView recyclerView;
	private TextView titleText;
	private TextView subtitleText;
	private TextView countText;
	private RelativeLayout backLayout;

	/**
	 * One ImageView per theme. Only the array's length is read later, as the modulus in
	 * onPageSelected.
	 */
	private ImageView[] bannerViews;

	private GalleryAdapter galleryAdapter;
	private ImageView[] indicatorDots;

	/**
	 * This array and the five after it each hold nine entries, indexed by the position shared by
	 * pager page, gallery item and indicator dot.
	 */
	private String[] recommendCounts = { "1580个推荐", "2039个推荐", "263个推荐",
			"86个推荐", "367个推荐", "113个推荐", "98个推荐", "74个推荐", "126个推荐" };
	private String[] themeNames = { "历史文化", "自然风光", "亲密爱人", "购物达人",
			"亲子时光", "爸妈游", "最夯推荐", "免签游", "落地签" };
	/**
	 * Each entry is a title and a subtitle separated by a comma; onPageSelected splits on that
	 * comma and shows the two parts separately.
	 */
	private String[] themeDescriptions = { "体验当地风土人情,了解本土人文气息",
			"走进大自然,喟叹大自然的鬼斧神工", "分享两人的甜蜜时光,此刻你我只属于彼此",
			"出来混,迟早是要买的", "孩子的胸怀有多大,世界就有多大",
			"值得夕阳无限好,何必惆怅近黄昏", "当季最流行,最时尚玩法一网打尽",
			"免签随心游,无需签证即刻走", "落地签专属地,出国旅行不再难" };
	/**
	 * Icon shown for the thumbnail at selectedIndex. Its length also sets the page count, the
	 * gallery item count and the number of dots and banner views.
	 */
	private int[] imgSelectedIDs = { R.drawable.theme_lishi,
			R.drawable.theme_ziran, R.drawable.theme_qinmi,
			R.drawable.theme_goudu, R.drawable.theme_qinzi,
			R.drawable.theme_baba, R.drawable.theme_zuizui,
			R.drawable.theme_mianqian, R.drawable.theme_luodi };
	/**
	 * Icon for every thumbnail other than the one at selectedIndex.
	 */
	private int[] imgNormalIDs = { R.drawable.theme_lishi1,
			R.drawable.theme_ziran1, R.drawable.theme_qinmi1,
			R.drawable.theme_goudu1, R.drawable.theme_qinzi1,
			R.drawable.theme_baba1, R.drawable.theme_zuizui1,
			R.drawable.theme_mianqian1, R.drawable.theme_luodi1 };

	/**
	 * Full-width image shown on the pager page at the same position.
	 */
	private int[] bgIDs = { R.drawable.theme_bg1, R.drawable.theme_bg2,
			R.drawable.theme_bg3, R.drawable.theme_bg4, R.drawable.theme_bg5,
			R.drawable.theme_bg6, R.drawable.theme_bg7, R.drawable.theme_bg8,
			R.drawable.theme_bg9 };

	/**
	 * Shared by onPageSelected and GalleryAdapter. It starts at 0, matching the first dot drawn as
	 * selected and the pager's first page.
	 */
	private int selectedIndex = 0;

	@Override
	protected void initViews() {
		viewPager = (ViewPager) findViewById(R.id.theme_pager);
		indicatorLayout = (LinearLayout) findViewById(R.id.theme_indicator_pager);
		recyclerView = (RecyclerView) findViewById(R.id.theme_recommend_recycler_view);
		titleText = (TextView) findViewById(R.id.theme_recommend_title);
		subtitleText = (TextView) findViewById(R.id.theme_recommend_subtitle);
		countText = (TextView) findViewById(R.id.theme_recommend_sum);
		backLayout = (RelativeLayout) findViewById(R.id.title_left_action);

		indicatorDots = new ImageView[imgSelectedIDs.length];
		for (int i = 0; i < indicatorDots.length; i++) {
			ImageView dotView = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(10, 10);
			dotView.setLayoutParams(layoutParams);

			indicatorDots[i] = dotView;
			if (i == 0) {
				indicatorDots[i].setBackgroundResource(R.drawable.tab_select);
			} else {
				indicatorDots[i].setBackgroundResource(R.drawable.tab_unselect);
			}

			// Dots are 10×10 px with 10 px on each side, so dot centres sit 30 px apart (10 + 10 +
			// 10).
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
			params.leftMargin = 10;
			params.rightMargin = 10;
			indicatorLayout.addView(dotView, params);
		}

		bannerViews = new ImageView[imgSelectedIDs.length];
		for (int i = 0; i < bannerViews.length; i++) {
			ImageView imageView = new ImageView(this);
			bannerViews[i] = imageView;
			bannerViews[i].setBackgroundResource(imgSelectedIDs[i]);
		}

		// This activity is the page listener, so each swipe updates the dots, the texts and the
		// gallery highlight in onPageSelected.
		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(this);

		// Horizontal orientation turns the RecyclerView into a one-row strip of theme thumbnails.
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager
				.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);

		galleryAdapter = new GalleryAdapter(activity);
		recyclerView.setAdapter(galleryAdapter);

		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ThemeRecommendActivity.this.finish();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initViews looks up views in this layout, so the layout has to be in place before
		// initViews runs; it is set ahead of the base onCreate.
		setContentView(R.layout.activity_theme_recommend);
		super.onCreate(savedInstanceState);
	}

	/**
	 * convertViews holds page views taken off screen by destroyItem; instantiateItem takes the
	 * first of them before it inflates a new one.
	 */
	public class MyAdapter extends PagerAdapter {

		// 缓存
		private LinkedList<View> convertViews;

		public MyAdapter() {
			convertViews = new LinkedList<View>();
		}

		@Override
		public int getCount() {
			return imgSelectedIDs.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so a plain identity check
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			View view;
			ViewHolder holder;
			// 缓存中是否有view
			if (convertViews.size() == 0) {
				// 构建view
				view = View.inflate(activity, R.layout.view_pager, null);
				// 列表优化 缓存view 标签的使用
				holder = new ViewHolder();
				holder.imageView = (ImageView) view.findViewById(R.id.vp_image);
				view.setTag(holder);
			} else {
				// A reused view already carries its ViewHolder in its tag, so no view lookup is
				// repeated.
				view = convertViews.removeFirst();
				holder = (ViewHolder) view.getTag();
			}
			holder.imageView.setImageResource(bgIDs[position]);
			// The click reads getCurrentItem at tap time instead of capturing position, so the
			// launched screen gets the page the user is looking at.
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int number = viewPager.getCurrentItem();
					Intent intent = new Intent(activity,
							TravelDestinationActivity.class);
					intent.putExtra("themeNum", number);
					ThemeRecommendActivity.this.startActivity(intent);
					PositionAdaptive.applyPushTransition(activity, true);
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// object is the view returned by instantiateItem. It is queued so a later
			// instantiateItem call can reuse it.
			container.removeView((View) object);
			// object 其实就是instantitemview
			convertViews.add((View) object);

		}

		public final class ViewHolder {
			public ImageView imageView;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Only the dot at position gets tab_select. For position 4, dot 4 is highlighted and the other
	 * eight are cleared.
	 */
	private void updateIndicator(int position){
		for (int i = 0; i < indicatorDots.length; i++) {
			if (i == position)
				indicatorDots[i].setBackgroundResource(R.drawable.tab_select);
			else
				indicatorDots[i]
						.setBackgroundResource(R.drawable.tab_unselect);
		}
	}
	@Override
	public void onPageSelected(int position) {
		// With nine pages and nine banner views the modulo leaves position unchanged: page 3 gives
		// 3 % 9 = 3.
		updateIndicator(position % bannerViews.length);
		String info[] = themeDescriptions[position].split(",");
		titleText.setText(info[0]);
		subtitleText.setText(info[1]);
		countText.setText(recommendCounts[position]);

		// The old index is kept before it is overwritten, so both the previously highlighted
		// thumbnail and the new one rebind and swap icons.
		final int previousIndex = selectedIndex;
		selectedIndex = position;
		// Scrolling keeps the newly highlighted thumbnail in view.
		recyclerView.scrollToPosition(selectedIndex);
		galleryAdapter.notifyItemChanged(selectedIndex);
		galleryAdapter.notifyItemChanged(previousIndex);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Binds one thumbnail per theme from item_gridview. Its icon depends on the activity's
	 * selectedIndex, and a tap drives the pager.
	 */
	public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
		private LayoutInflater mInflater;

		public GalleryAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			public ViewHolder(View itemView) {
				super(itemView);
			}

			private ImageView thumbView;
			private TextView titleView;
		}

		@Override
		public int getItemCount() {
			return imgSelectedIDs.length;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = mInflater.inflate(R.layout.item_gridview,
					parent, false);
			ViewHolder holder = new ViewHolder(view);

			holder.thumbView = (ImageView) view.findViewById(R.id.second_category_icon);
			holder.titleView = (TextView) view.findViewById(R.id.second_category_name);

			return holder;
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, final int pos) {
			// Only the item whose position equals selectedIndex gets the selected icon; all others
			// get the normal icon.
			if (selectedIndex == pos) {
				viewHolder.thumbView.setImageResource(imgSelectedIDs[pos]);
			} else {
				viewHolder.thumbView.setImageResource(imgNormalIDs[pos]);
			}

			viewHolder.thumbView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Moving the pager also triggers onPageSelected when the page actually
					// changes. The lines below then set the same highlight directly, so it is
					// correct even when the tapped page is already current.
					viewPager.setCurrentItem(pos);
					final int previousIndex = selectedIndex;
					selectedIndex = pos;
					galleryAdapter.notifyItemChanged(previousIndex);
					galleryAdapter.notifyItemChanged(pos);
				}
			});

			viewHolder.titleView.setText(themeNames[pos]);

		}
	}
}
