/*
 * Stand-in for baoyz's SwipeMenuListView library (com.baoyz.swipemenulistview): fills the menu
 * that a swipe to the left shows beside a row.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
