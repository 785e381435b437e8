/*
 * Draws five stars in square cells from the left edge. Each star is drawn gray first, then redrawn
 * yellow under a clip that covers only the filled fraction of its cell. setStarMark clamps the
 * mark and requests the redraw.
 */
package com.dorlevo.doduotrip.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 星级评分条：按分数（0～5，可有小数）画五颗星，满星为黄色，其余为灰色，半颗星按比例填色
 */
public class StarBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path star = new Path();
	private final float density;
	private float starMark;

	public StarBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
	}

	public void setStarMark(float mark) {
		// For example, 7 becomes 5 and -1 becomes 0.
		starMark = Math.max(0, Math.min(5, mark));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Defaults to 80 by 16 dp, which is five 16 dp cells.
		setMeasuredDimension(resolveSize((int) (80 * density), widthMeasureSpec), resolveSize((int) (16 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The cell side is the smaller of the height and a fifth of the width, so all five stars
		// fit. Any spare space stays empty.
		float size = Math.min(getHeight(), getWidth() / 5f);
		for (int i = 0; i < 5; i++) {
			makeStar(i * size, size);
			paint.setColor(Color.LTGRAY);
			canvas.drawPath(star, paint);
			// For example, mark 3.4 gives 1 for stars 0 to 2, 0.4 for star 3 (40% of its cell
			// clipped from the left) and 0 for star 4.
			float filled = Math.max(0, Math.min(1, starMark - i));
			if (filled > 0) {
				canvas.save();
				canvas.clipRect(i * size, 0, i * size + size * filled, size);
				paint.setColor(Color.parseColor("#ffb300"));
				canvas.drawPath(star, paint);
				canvas.restore();
			}
		}
	}

	/** 左边为left、边长为size的格子里的五角星 */
	private void makeStar(float left, float size) {
		star.reset();
		// The ten points alternate between this outer radius and 0.45 of it. They are 36 degrees
		// apart, starting straight up at -90 degrees.
		float r = size * 0.48f;
		for (int k = 0; k < 10; k++) {
			double angle = Math.PI / 5 * k - Math.PI / 2;
			float radius = k % 2 == 0 ? r : r * 0.45f;
			float x = left + size / 2 + (float) (radius * Math.cos(angle));
			float y = size / 2 + (float) (radius * Math.sin(angle));
			if (k == 0) {
				star.moveTo(x, y);
			} else {
				star.lineTo(x, y);
			}
		}
		star.close();
	}
}
