/*
 * Keeps an integer range and a selected sub-range as longs. It maps values to x positions across
 * the padded width for drawing, and maps a touch's x back to a value for dragging. Every selection
 * change passes through setSelectedMinValue, setSelectedMaxValue or reset, which clamp it and then
 * call valuesChanged. Touch down picks a thumb once, and later moves update that thumb until up or
 * cancel clears it.
 */
package com.dorlevo.doduotrip.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorlevo.doduotrip.R;

/**
 * 双滑块范围选择条（整数）：范围由 absoluteMinValue / absoluteMaxValue 属性或 setRangeValues 给出，
 * singleThumb 时只有上限滑块。拖动时数值监听收到新数值，抬起时范围监听收到选中的范围。
 */
public class RangeSeekBar extends View {

	public interface OnRangeSeekBarChangeListener {
		void onRangeSeekBarValuesChanged(RangeSeekBar bar, Number minValue, Number maxValue);
	}

	public interface OnRangeSeekBarNumberChangeListener {
		void onRangeSeekBarNumberChanged(String minValue, String maxValue);
	}

	/**
	 * Bounds of the whole bar. setRangeValues keeps absoluteMax at least absoluteMin, but the XML
	 * attributes are taken as they are.
	 */
	private long absoluteMin;
	private long absoluteMax;
	/**
	 * The setters clamp each selected bound between its absolute bound and the other selected
	 * bound. With singleThumb, selectedMin stays at absoluteMin.
	 */
	private long selectedMin;
	private long selectedMax;
	private boolean singleThumb;
	// 0 无，1 下限滑块，2 上限滑块
	private int pressedThumb;
	private OnRangeSeekBarChangeListener changeListener;
	private OnRangeSeekBarNumberChangeListener numberListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Pixels per dp, used for the padding, the thumb radius, the label offset and the default
	 * height.
	 */
	private final float density;

	public RangeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Read as ints and widened to long. Without the attributes the range is 0 to 100.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
		absoluteMin = a.getInt(R.styleable.RangeSeekBar_absoluteMinValue, 0);
		absoluteMax = a.getInt(R.styleable.RangeSeekBar_absoluteMaxValue, 100);
		singleThumb = a.getBoolean(R.styleable.RangeSeekBar_singleThumb, false);
		a.recycle();
		selectedMin = absoluteMin;
		selectedMax = absoluteMax;
		density = getResources().getDisplayMetrics().density;
		// Centered alignment lets drawText take the thumb's x as the middle of the label.
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * A max below min is raised to min, so (50, 10) gives the range 50 to 50. The selection is
	 * then reset to the whole range.
	 */
	public void setRangeValues(Number min, Number max) {
		absoluteMin = min.longValue();
		absoluteMax = Math.max(absoluteMin, max.longValue());
		reset();
	}

	/**
	 * With singleThumb the argument is ignored. Otherwise, on 0..100 with selectedMax 60, the
	 * value 80 gives 60 and -5 gives 0.
	 */
	public void setSelectedMinValue(Number value) {
		selectedMin = singleThumb ? absoluteMin : Math.max(absoluteMin, Math.min(selectedMax, value.longValue()));
		valuesChanged();
	}

	/**
	 * Kept at or above selectedMin, so the upper thumb cannot pass the lower one.
	 */
	public void setSelectedMaxValue(Number value) {
		selectedMax = Math.max(selectedMin, Math.min(absoluteMax, value.longValue()));
		valuesChanged();
	}

	public Number getSelectedMaxValue() {
		return selectedMax;
	}

	public void reset() {
		selectedMin = absoluteMin;
		selectedMax = absoluteMax;
		valuesChanged();
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
		changeListener = listener;
	}

	public void setOnRangeSeekBarNumberChangeListener(OnRangeSeekBarNumberChangeListener listener) {
		numberListener = listener;
	}

	/**
	 * Redraws and reports the selection to the number listener. The range listener is left for the
	 * end of a touch.
	 */
	private void valuesChanged() {
		invalidate();
		if (numberListener != null) {
			numberListener.onRangeSeekBarNumberChanged(String.valueOf(selectedMin), String.valueOf(selectedMax));
		}
	}

	/**
	 * 16 dp kept free at each end, so thumbs at the extremes stay inside the view.
	 */
	private float padding() {
		return 16 * density;
	}

	/**
	 * Linear map from value to x. With an empty range the span is taken as 1, so every value lands
	 * at the left padding. For example, on 0..100 with width 1000 and density 1, value 50 gives 16
	 * + 0.5 * 968 = 500.
	 */
	private float toX(long value) {
		float span = absoluteMax == absoluteMin ? 1 : absoluteMax - absoluteMin;
		return padding() + (value - absoluteMin) / span * (getWidth() - 2 * padding());
	}

	/**
	 * Inverse of toX. The ratio is clamped to 0..1, so touches in the padding or outside the view
	 * give an end value, and the result is rounded. For example, x 258 on the same bar gives (258
	 * - 16) / 968 = 0.25, which is 25.
	 */
	private long toValue(float x) {
		float ratio = (x - padding()) / Math.max(1, getWidth() - 2 * padding());
		return absoluteMin + Math.round(Math.max(0, Math.min(1, ratio)) * (absoluteMax - absoluteMin));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is whatever the parent allows. The height defaults to 48 dp unless the spec
		// fixes or limits it.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize((int) (48 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The track sits at two thirds of the height, which leaves room above it for the value
		// labels.
		float y = getHeight() * 2 / 3f;
		paint.setStrokeWidth(4 * density);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(padding(), y, getWidth() - padding(), y, paint);
		paint.setColor(Color.parseColor("#1a73c8"));
		canvas.drawLine(toX(selectedMin), y, toX(selectedMax), y, paint);
		if (!singleThumb) {
			drawThumb(canvas, selectedMin, y);
		}
		drawThumb(canvas, selectedMax, y);
	}

	private void drawThumb(Canvas canvas, long value, float y) {
		paint.setColor(Color.parseColor("#1a73c8"));
		canvas.drawCircle(toX(value), y, 9 * density, paint);
		paint.setColor(Color.parseColor("#333333"));
		canvas.drawText(String.valueOf(value), toX(value), y - 14 * density, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled bar does not consume the touch, so the parent can handle it.
		if (!isEnabled()) {
			return false;
		}
		long value = toValue(event.getX());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The lower thumb is chosen if the touch is nearer to it, or if it lands below
			// selectedMin. When both thumbs share one x, the distance test fails and the upper
			// thumb wins unless the touch is below the value.
			boolean nearMin = Math.abs(toX(selectedMin) - event.getX()) < Math.abs(toX(selectedMax) - event.getX());
			pressedThumb = !singleThumb && (nearMin || value < selectedMin) ? 1 : 2;
			// Stops a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			// 按下处即为新数值，接着按移动处理
		case MotionEvent.ACTION_MOVE:
			// A MOVE with no thumb pressed (0) changes nothing.
			if (pressedThumb == 1) {
				setSelectedMinValue(value);
			} else if (pressedThumb == 2) {
				setSelectedMaxValue(value);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Cancel also reports the selection as it stands.
			pressedThumb = 0;
			if (changeListener != null) {
				changeListener.onRangeSeekBarValuesChanged(this, selectedMin, selectedMax);
			}
			break;
		}
		// Every event is consumed while the bar is enabled, so the rest of the gesture keeps
		// arriving.
		return true;
	}
}
