/*
 * Stand-in for android.support.v7.widget.LinearLayoutManager (support library v7): tells the
 * RecyclerView stand-in to lay its items out in a row or a column. Only the members that the app calls.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	int orientation = VERTICAL;

	public LinearLayoutManager(Context context) {
	}

	public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		this.orientation = orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
}
