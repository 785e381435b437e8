package com.dorlevo.doduotrip.utils;

import android.graphics.Camera;
import android.view.View;

/**
 * Page effect of a ViewPager; r7's pager has no PageTransformer, so its host calls transformPage
 * from onPageScrolled.
 */
public class MyTransformation {

	private Camera camera = new Camera();

	public void transformPage(View view, float position) {
		float centerX = view.getWidth() / 2;
		float centerY = view.getHeight() / 2;

		float scale = Math.max(0.85f, 1 - Math.abs(position));
		float rotation = 20f * Math.abs(position);

		if (position < -1) {// 当前View完全滑出屏幕
			// 执行缩放操作
			view.setScaleX(scale);
			view.setScaleY(scale);
			// Y轴方向翻转view
			view.setRotationY(-rotation);
		} else if (position < 0) {// 向左滑动
			// 执行缩放操作
			view.setScaleX(scale);
			view.setScaleY(scale);
			// 翻转view
			view.setRotationY(-rotation);

		} else if (position >= 0 && position < 1) {// 向右滑动
			// 执行缩放操作
			view.setScaleX(scale);
			view.setScaleY(scale);
			// 翻转view
			view.setRotationY(rotation);

		} else if (position >= 1) {// 完全滑出屏幕
			// 执行缩放操作
			view.setScaleX(scale);
			view.setScaleY(scale);
			// 翻转view
			view.setRotationY(rotation);

		}
	}

}
