/*
 * Stand-in for ogaclejapan's SmartTabLayout (com.ogaclejapan.smarttablayout): a row of tabs, one
 * per page of the ViewPager, titled by the adapter's getPageTitle. A tap on a tab shows its page;
 * the current page's tab is highlighted and underlined. It follows the pager through the pager's
 * internal listener slot, so the app's own OnPageChangeListener is left in place.
 */
package com.ogaclejapan.smarttablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPagerTabs;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SmartTabLayout extends HorizontalScrollView {

	private static final int SELECTED_COLOR = 0xFF1E88E5;
	private static final int NORMAL_COLOR = 0xFF555555;

	private final LinearLayout tabStrip;
	private final Paint indicatorPaint = new Paint();
	private ViewPager viewPager;

	public SmartTabLayout(Context context) {
		this(context, null);
	}

	/**
	 * The attributes are not read here, unlike the library, where they set colors, the indicator
	 * and the tab layout; tabs here always share the width equally.
	 */
	public SmartTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		tabStrip = new LinearLayout(context) {
			@Override
			protected void dispatchDraw(Canvas canvas) {
				super.dispatchDraw(canvas);
				View selected = viewPager == null ? null : getChildAt(viewPager.getCurrentItem());
				if (selected != null) {
					float thickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
							getResources().getDisplayMetrics());
					canvas.drawRect(selected.getLeft(), getHeight() - thickness, selected.getRight(), getHeight(),
							indicatorPaint);
				}
			}
		};
		tabStrip.setOrientation(LinearLayout.HORIZONTAL);
		indicatorPaint.setColor(SELECTED_COLOR);
		addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		tabStrip.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setPadding(padding, 0, padding, 0);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SmartTabLayout.this.viewPager.setCurrentItem(position);
				}
			});
			tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		ViewPagerTabs.listen(viewPager, new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				showSelected();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		showSelected();
	}

	private void showSelected() {
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			TextView tab = (TextView) tabStrip.getChildAt(i);
			tab.setTextColor(i == viewPager.getCurrentItem() ? SELECTED_COLOR : NORMAL_COLOR);
		}
		tabStrip.invalidate();
	}
}
