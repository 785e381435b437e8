/*
 * A ViewPager whose swiping can be switched off with setScroll, while page changes made in code
 * through setCurrentItem keep working.
 */
package com.dorlevo.doduotrip.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GuesslikeViewPager extends ViewPager {
	private boolean scrollEnabled = true;
	public GuesslikeViewPager(Context context) {
		super(context);
	}

	public GuesslikeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// When scrolling is off, the pager neither takes touches from its children nor handles
		// them itself, so a drag cannot move the page.
		return scrollEnabled ? super.onInterceptTouchEvent(event) : false;
	}
		
	@Override
	public void scrollTo(int x, int y) {
			super.scrollTo(x, y);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
			return scrollEnabled ? super.onTouchEvent(event) : false;
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
			super.setCurrentItem(item, smoothScroll);
	}
	
	@Override
	public void setCurrentItem(int item) {
			super.setCurrentItem(item);
	}
	/**
	 * Takes effect from the next touch event. Scrolling is enabled by default.
	 */
	public void setScroll(boolean enabled) {
		scrollEnabled = enabled;
	}
}
