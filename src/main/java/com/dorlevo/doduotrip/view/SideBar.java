/*
 * Splits its height evenly among the index strings, draws each string centered in its slot, and
 * maps a touch's y to the slot under it. Only a change of slot calls the listener and updates the
 * TextView. Every touch event triggers a redraw, so the highlight follows the finger.
 */
package com.dorlevo.doduotrip.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 右侧字母索引条：手指按到的字母交给监听，并显示在中间的TextView里，抬起时隐藏。
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	/**
	 * Starts empty, so nothing is drawn and touches are ignored until setIndexText. The given list
	 * is stored as it is.
	 */
	private List<String> letters = new ArrayList<String>();
	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	/**
	 * Index of the touched slot, or -1 for none. It keeps moves within one slot from calling the
	 * listener again.
	 */
	private int chosen = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setIndexText(List<String> letters) {
		this.letters = letters;
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters.isEmpty()) {
			return;
		}
		float height = (float) getHeight() / letters.size();
		for (int i = 0; i < letters.size(); i++) {
			paint.setColor(i == chosen ? Color.parseColor("#1a73c8") : Color.parseColor("#666666"));
			// The baseline is the slot's middle plus half the text size. For example, 40 px slots
			// with 12 px text put letter 0 at y 26.
			canvas.drawText(letters.get(i), getWidth() / 2f, height * i + (height + paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no letters, the touch is not consumed.
		if (letters.isEmpty()) {
			return false;
		}
		// Clamped so that drags past either end choose the first or last letter. For example,
		// height 260 with 26 letters and y 95 gives index 9.
		int index = (int) (event.getY() / getHeight() * letters.size());
		index = Math.max(0, Math.min(letters.size() - 1, index));
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			chosen = -1;
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
		} else if (index != chosen) {
			chosen = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(letters.get(index));
			}
			if (textView != null) {
				textView.setText(letters.get(index));
				textView.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		return true;
	}
}
