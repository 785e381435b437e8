/*
 * Base for view animations built on an AnimatorSet. A subclass fills animatorSet in animate().
 * play resets the view, lets the subclass add its animators, then applies the duration, an
 * optional interpolator and delay, attaches the listener and starts the set. The setters return
 * this so calls can be chained before play, and the same animatorSet is reused for every play on
 * one instance.
 */
package com.dorlevo.doduotrip.utils;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.view.ViewHelper;

public abstract class BaseAnimatorSet {
	/**
	 * Length in milliseconds; setDuration overrides it, and playAnimation applies it to the whole
	 * set.
	 */
	protected long duration = 500;
	protected AnimatorSet animatorSet = new AnimatorSet();

	private AnimatorListener listener;// 监听事件
	private Interpolator interpolator;// 动画插值器
	private long delay;// 延时时间

	/**
	 * 重置view
	 * 
	 * @param view 当前View
	 */
	public static void resetView(View view) {
		// Restores alpha, scale, translation and rotation to identity so each play starts from the
		// view's base state, not from where an earlier animation left it.
		ViewHelper.setAlpha(view, 1);
		ViewHelper.setScaleX(view, 1);
		ViewHelper.setScaleY(view, 1);
		ViewHelper.setTranslationX(view, 0);
		ViewHelper.setTranslationY(view, 0);
		ViewHelper.setRotation(view, 0);
		ViewHelper.setRotationY(view, 0);
		ViewHelper.setRotationX(view, 0);
	}

	public BaseAnimatorSet setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	public BaseAnimatorSet setListener(AnimatorListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * 动画方法
	 * @param target 等待动画对象
	 */
	public abstract void animate(View target);

	protected void playAnimation(View target) {
		// The reset happens before the subclass builds its animators, so properties left over from
		// a previous run don't carry into this one.
		resetView(target);
		animate(target);
		animatorSet.setDuration(duration);
		if (interpolator != null) {
			// 标记动画完成前如何执行动画
			animatorSet.setInterpolator(interpolator);
		}
		if (delay > 0) {
			// 调用Start()方法时，启动设置为Delay的动画
			animatorSet.setStartDelay(delay);
		}
		
		if (listener != null) {
			// Forwards start, end and cancel to the listener; repeat is dropped because
			// AnimatorListener declares no repeat callback.
			animatorSet.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
					listener.onAnimationStart(animator);
				}
				
				@Override
				public void onAnimationEnd(Animator animator) {
					listener.onAnimationEnd(animator);
				}
				
				@Override
				public void onAnimationCancel(Animator animator) {
					listener.onAnimationCancel(animator);
				}

				@Override
				public void onAnimationRepeat(Animator animator) {
				}
			});// 设置监听
		}
		animatorSet.start();
	}

	public void play(View target) {
		playAnimation(target);
	}

	/**
	 * 监听事件接口回调
	 */
	public interface AnimatorListener{
		void onAnimationStart(Animator animator);

		void onAnimationEnd(Animator animator);

		void onAnimationCancel(Animator animator);
	}
}
