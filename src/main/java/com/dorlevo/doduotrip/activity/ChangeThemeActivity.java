/*
 * Lets the user pick one of nine travel themes, shown as a full-size ViewPager with dot indicators
 * above a horizontal RecyclerView strip of thumbnails. Parallel arrays hold each theme's name,
 * description, recommendation count and three image sets, all indexed by the same position. The
 * pager and the strip stay in step through selectedIndex: swiping calls onPageSelected, which
 * moves the dots, texts and highlighted thumbnail, while tapping a thumbnail moves the pager.
 * Tapping the large image returns the current page as the themeNum extra with RESULT_OK, and the
 * back area finishes with no result set.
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
 * 切换主题界面
 */
public class ChangeThemeActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	private RelativeLayout backLayout;

	private ViewPager viewPager;
	private LinearLayout dotContainer;
	private ImageView[] dots;
	private RecyclerView galleryList;
	private GalleryAdapter galleryAdapter;
	private TextView titleText;
	private TextView subtitleText;
	private TextView countText;
	/**
	 * Every theme array here holds nine entries in the same theme order. The adapters count items
	 * from selectedIcons.length, so an entry added to one array must be added to all of them.
	 */
	private String[] recommendCounts = new String[] {"1580个推荐","2039个推荐","263个推荐","86个推荐","367个推荐","113个推荐","98个推荐","74个推荐","126个推荐" };
	private String[] categoryNames = new String[] {"历史文化","自然风光","亲密爱人","购物达人","亲子时光","爸妈游","最夯推荐","免签游","落地签"};
	/**
	 * Each description holds exactly one ASCII comma. onPageSelected splits on it and shows the
	 * part before as the title and the part after as the subtitle.
	 */
	private String[] descriptions = new String[] {"体验当地风土人情,了解本土人文气息","走进大自然,喟叹大自然的鬼斧神工","分享两人的甜蜜时光,此刻你我只属于彼此","出来混,迟早是要买的","孩子的胸怀有多大,世界就有多大","值得夕阳无限好,何必惆怅近黄昏","当季最流行,最时尚玩法一网打尽","免签随心游,无需签证即刻走","落地签专属地,出国旅行不再难"};
	
	/**
	 * 选中时图片id资源
	 */
	private int[] selectedIcons = new int[] { R.drawable.theme_history_thumb_selected,
			R.drawable.theme_nature_thumb_selected, R.drawable.theme_lover_thumb_selected,
			R.drawable.theme_shopping_thumb_selected, R.drawable.theme_parent_child_thumb_selected,
			R.drawable.theme_parents_thumb_selected, R.drawable.theme_recommend_thumb_selected,
			R.drawable.theme_visa_free_thumb_selected, R.drawable.theme_visa_on_arrival_thumb_selected };
	/**
	 * 小图片未选中时id资源
	 */
	private int[] normalIcons = new int[] { R.drawable.theme_history_thumb,
			R.drawable.theme_nature_thumb, R.drawable.theme_lover_thumb,
			R.drawable.theme_shopping_thumb, R.drawable.theme_parent_child_thumb,
			R.drawable.theme_parents_thumb, R.drawable.theme_recommend_thumb,
			R.drawable.theme_visa_free_thumb, R.drawable.theme_visa_on_arrival_thumb };
	/**
	 * ViewPager中的原图资源
	 */
	private int[] pageIcons = new int[] { R.drawable.theme_history_page,R.drawable.theme_nature_page, R.drawable.theme_lover_page,R.drawable.theme_shopping_page, R.drawable.theme_parent_child_page,R.drawable.theme_parents_page, R.drawable.theme_recommend_page,R.drawable.theme_visa_free_page, R.drawable.theme_visa_on_arrival_page };
	private ImageView[] pageImages;
	
	/**
	 * 记录当前被选中的条目
	 */
	private int selectedIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate. initViews finds every view by id in this
		// layout, so the layout has to be in place before initViews runs.
		setContentView(R.layout.activity_change_theme);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		dotContainer = (LinearLayout) findViewById(R.id.llt_list_dot_container);
		galleryList = (RecyclerView) findViewById(R.id.rv_gallery);
		titleText = (TextView) findViewById(R.id.tv_title);
		subtitleText = (TextView) findViewById(R.id.tv_subtitle);
		countText = (TextView) findViewById(R.id.tv_count);
		backLayout = (RelativeLayout) findViewById(R.id.rlt_back);

		// One dot per theme. Only the first starts selected, which matches the pager's initial
		// page 0 and selectedIndex 0.
		dots = new ImageView[selectedIcons.length];
		for (int i = 0; i < dots.length; i++) {
			ImageView dot = new ImageView(this);
			dot.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
			dots[i] = dot;

			if (i == 0) {
				dots[i].setBackgroundResource(R.drawable.indicator_dot_selected);
			} else {
				dots[i].setBackgroundResource(R.drawable.indicator_dot_unselected);
			}
			// Each dot is added with 10-unit margins on both sides inside the container.
			LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			margin.leftMargin = 10;
			margin.rightMargin = 10;
			dotContainer.addView(dot, margin);

		}

		pageImages = new ImageView[selectedIcons.length];
		for (int i = 0; i < pageImages.length; i++) {
			ImageView img = new ImageView(this);
			pageImages[i] = img;
			pageImages[i].setBackgroundResource(selectedIcons[i]);
		}

		// The activity listens to its own pager, so swipes update the dots, texts and gallery
		// highlight.
		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(ChangeThemeActivity.this);

		// 设置列表的布局样式
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		galleryList.setLayoutManager(linearLayoutManager);

		// Thumbnails show the highlighted icon for selectedIndex and the normal icon for every
		// other row.
		galleryAdapter = new GalleryAdapter(activity);
		galleryList.setAdapter(galleryAdapter);

		// Finishing without setResult leaves the caller with the default canceled result.
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChangeThemeActivity.this.finish();
			}
		});
	}

	/**
	 * Pages show images from pageIcons. Pages removed by destroyItem are kept in recycledViews and
	 * reused by the next instantiateItem, with their ViewHolder stored as the view tag.
	 */
	public class MyAdapter extends PagerAdapter {
		private LinkedList<View> recycledViews;

		public MyAdapter() {
			recycledViews = new LinkedList<View>();
		}

		@Override
		public int getCount() {
			return selectedIcons.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			recycledViews.add((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View pagerItem = null;
			ViewHolder holder = null;

			// A new page is inflated only when no removed page is waiting. Otherwise the oldest
			// one is taken and rebound to this position's image.
			if (recycledViews.size() == 0) {
				pagerItem = View.inflate(activity,R.layout.item_pager_image, null);
				holder = new ViewHolder();
				holder.image = (ImageView) pagerItem.findViewById(R.id.item_img);
				pagerItem.setTag(holder);
			} else {
				pagerItem = recycledViews.removeFirst();
				holder = (ViewHolder) pagerItem.getTag();
			}

			holder.image.setImageResource(pageIcons[position]);

			// The listener reads the pager's current item at click time rather than this position,
			// so a reused view still reports the page being shown.
			holder.image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int themeNum = viewPager.getCurrentItem();
					Intent intent = new Intent();
					intent.putExtra("themeNum", themeNum);
					setResult(RESULT_OK, intent);
					ChangeThemeActivity.this.finish();
				}
			});

			container.addView(pagerItem);
			return pagerItem;
		}

		public final class ViewHolder {
			public ImageView image;
		}
	}

	public class GalleryAdapter extends
			RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

		private LayoutInflater inflater;

		public GalleryAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getItemCount() {
			return selectedIcons.length;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, final int position) {

			// Example: with selectedIndex 2, row 2 shows selectedIcons[2] and every other row
			// shows its normalIcons image.
			if (selectedIndex == position) {// 需要显示高亮
				holder.iconImage.setImageResource(selectedIcons[position]);
			} else {// 显示正常
				holder.iconImage.setImageResource(normalIcons[position]);
			}

			holder.iconImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// When this changes the page, the pager's listener, onPageSelected, updates
					// the texts and dots for the new page.
					viewPager.setCurrentItem(position);

					// Refreshing both the old and the new row keeps one thumbnail highlighted
					// without rebinding the whole list.
					int oldIndex = selectedIndex;
					selectedIndex = position;
					galleryAdapter.notifyItemChanged(oldIndex);
					galleryAdapter.notifyItemChanged(selectedIndex);
				}
			});

			holder.titleText.setText(categoryNames[position]);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return inflateHolder(parent, viewType);
		}

		public ViewHolder inflateHolder(ViewGroup viewGroup, int viewType) {
			View view = inflater.inflate(R.layout.item_gallery_thumbnail,viewGroup, false);
			ViewHolder viewHolder = new ViewHolder(view);
			viewHolder.iconImage = (ImageView) view.findViewById(R.id.icon_image);
			viewHolder.titleText = (TextView) view.findViewById(R.id.tv_gallery_title);
			return viewHolder;
		}

		public class ViewHolder extends RecyclerView.ViewHolder {

			private ImageView iconImage;
			private TextView titleText;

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
		// Example: swiping to page 4 selects dot 4, shows the two halves of descriptions[4] as
		// title and subtitle, and shows recommendCounts[4] as the count.
		updateDots(position % pageImages.length);

		String[] lines = descriptions[position].split(",") ;
		titleText.setText(lines[0]);
		subtitleText.setText(lines[1]);
		countText.setText(recommendCounts[position]);
		// The gallery is scrolled so the new thumbnail is visible, and only the two rows whose
		// highlight changed are rebound.
		int oldIndex = selectedIndex;
		selectedIndex = position;
		galleryList.scrollToPosition(selectedIndex);
		galleryAdapter.notifyItemChanged(selectedIndex);
		galleryAdapter.notifyItemChanged(oldIndex);
	}

	/**
	 * Gives the dot at index selected the selected drawable and every other dot the unselected
	 * one. An index outside 0 to dots.length-1 leaves all dots unselected.
	 */
	private void updateDots(int selected) {
		for (int i = 0; i < dots.length; i++) {
			if (i == selected) {
				dots[i].setBackgroundResource(R.drawable.indicator_dot_selected);
			} else {
				dots[i].setBackgroundResource(R.drawable.indicator_dot_unselected);
			}
		}
	}
}
