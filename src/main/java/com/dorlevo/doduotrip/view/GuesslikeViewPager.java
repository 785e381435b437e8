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
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		return scrollEnabled ? super.onInterceptTouchEvent(arg0) : false;
	}
		
	@Override
	public void scrollTo(int x, int y) {
			super.scrollTo(x, y);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
			return scrollEnabled ? super.onTouchEvent(arg0) : false;
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
			super.setCurrentItem(item, smoothScroll);
	}
	
	@Override
	public void setCurrentItem(int item) {
			super.setCurrentItem(item);
	}
	public void setScroll(boolean sc) {
		scrollEnabled = sc;
	}
}
