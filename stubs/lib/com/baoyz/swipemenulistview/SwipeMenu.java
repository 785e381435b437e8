/*
 * Stand-in for baoyz's SwipeMenuListView library (com.baoyz.swipemenulistview): the items of the
 * menu behind one row, filled by the app's SwipeMenuCreator.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

	private final Context context;
	private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context context) {
		this.context = context;
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	Context getContext() {
		return context;
	}

	List<SwipeMenuItem> getMenuItems() {
		return items;
	}
}
