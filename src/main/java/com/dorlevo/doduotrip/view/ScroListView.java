/*
 * Gives ListView an AT_MOST height as large as a spec can hold, so it measures every row instead
 * of scrolling.
 */
package com.dorlevo.doduotrip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在ScrollView中的ListView：高度展开为全部行的高度
 */
public class ScroListView extends ListView {

	public ScroListView(Context context) {
		super(context);
	}

	public ScroListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifted by 2 so the size fits below MeasureSpec's two mode bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
