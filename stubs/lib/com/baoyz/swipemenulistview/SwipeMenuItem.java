/*
 * Stand-in for baoyz's SwipeMenuListView library (com.baoyz.swipemenulistview): one button of a
 * row's swipe menu (background, width in px, title, its colour and size in sp).
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

	private final Context context;
	private Drawable background;
	private int width;
	private String title;
	private int titleColor;
	private int titleSize;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setBackground(int resId) {
		this.background = context.getResources().getDrawable(resId, context.getTheme());
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	Drawable getBackground() {
		return background;
	}

	int getWidth() {
		return width;
	}

	String getTitle() {
		return title;
	}

	int getTitleColor() {
		return titleColor;
	}

	int getTitleSize() {
		return titleSize;
	}
}
