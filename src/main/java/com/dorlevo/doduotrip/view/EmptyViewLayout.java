/*
 * Shows a loading, error or empty panel in place of a content view and brings the content back
 * when data arrives. Each show method sets state and calls applyState. applyState inflates the
 * three panels once, rebinds their texts, images and click listeners from the current fields, and
 * on its first run stacks the panels in one vertical LinearLayout added to the content view's
 * parent. States 1 to 3 make one panel visible and hide and disable the content; showContent
 * cross-fades away from the loading panel when it is on screen. Setters take effect only at the
 * next show call.
 */
package com.dorlevo.doduotrip.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;

/***
 * 没有网络，无资源，网络错误，正在加载等状态
 * 
 *
 */
public class EmptyViewLayout {
	private Context context;
	private LayoutInflater inflater;
	private LinearLayout rootLayout;
	private ViewGroup loadingView;
	private ViewGroup errorView;
	private ViewGroup emptyView;
	private ImageView loadingImage;
	private View contentView;
	private Drawable emptyDrawable;
	private Drawable errorDrawable;
	private View.OnClickListener emptyListener;
	private View.OnClickListener retryListener;
	private String emptyText;
	private String errorText;
	private String errorSubText;
	private String loadingText;
	private String emptyButtonText;
	/**
	 * Platform short animation time in milliseconds, used for the content cross-fade.
	 */
	private int animDuration;
	/**
	 * Set once rootLayout has been added to the content view's parent, so later calls reuse it
	 * instead of adding another.
	 */
	private boolean attached;
	private String errorDetail = null;
	private String emptyDetail = null;
	/**
	 * Read in inflateViews only when the error panel is first inflated, and in bindListeners on
	 * every show call.
	 */
	private boolean showRetry = true;
	/**
	 * Read in inflateViews only when the empty panel is first inflated, and in bindListeners on
	 * every show call.
	 */
	private boolean showEmptyAction = true;
	// 1错误，2加载中，3内容为空，4显示内容
	private int state = 2;
	
	/***
	 * Constructor
	 * 参数一为Context，参数二需要显示的View
	 * @param context
	 * @param contentView
	 */
	public EmptyViewLayout(Context context, View contentView) {
		this.context = context;

		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// contentView must already have a ViewGroup parent when the first show method runs,
		// because the overlay is added to that parent.
		this.contentView = contentView;
		animDuration = this.context.getResources().getInteger(
				android.R.integer.config_shortAnimTime);
		// Default images, replaced by setEmptyDrawable and setErrorDrawable; if a setter passes
		// null, bindViews falls back to these same resources.
		emptyDrawable = this.context.getResources().getDrawable(R.drawable.empty_view_f5f5f5); 
		errorDrawable = this.context.getResources().getDrawable(R.drawable.icon_networkderr);
	}
	
	/**
	 * 显示空数据或错误页面
	 */
	private void applyState() {

		// Panels are inflated before binding, because bindViews and bindListeners look up child
		// views inside them.
		inflateViews();
		bindViews();
		bindListeners();

		if (!attached) {

			// The overlay fills its parent, and addView appends it as the parent's last child;
			// where it sits relative to the content depends on the parent's layout type.
			rootLayout = new LinearLayout(context);
			final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			rootLayout.setBackgroundColor(context.getResources().getColor(R.color.very_light_gray));
			rootLayout.setGravity(Gravity.TOP);
			rootLayout.setLayoutParams(layoutParams);
			rootLayout.setOrientation(LinearLayout.VERTICAL);
			
			if(errorView != null) {
				rootLayout.addView(errorView);
			}
			if(loadingView != null) {
				rootLayout.addView(loadingView);
			}
			if(emptyView != null) {
				rootLayout.addView(emptyView);
			}
			
			attached = true;
			((ViewGroup) contentView.getParent()).addView(rootLayout);
			
		}

		// A fade to content still running is stopped, so its end cannot hide the state shown now.
		rootLayout.animate().cancel();
		// The listener is cleared before cancelling because a cancelled animator still delivers
		// onAnimationEnd, which would set both views to GONE.
		loadingView.animate().setListener(null).cancel();
		// A cancelled fade can leave both views partly transparent, so full opacity is restored
		// before any state is shown.
		rootLayout.setAlpha(1);
		loadingView.setAlpha(1);

		if (contentView != null) {
			// States 1 to 3 show the overlay with a single panel and hide and disable the content
			// view.
			switch (state) {
			case 2:// 加载中
				rootLayout.setVisibility(View.VISIBLE);
				if(errorView != null) {
					errorView.setVisibility(View.GONE);
				}
				if (emptyView != null) {
					emptyView.setVisibility(View.GONE);
				}
				if (loadingView != null) {
					loadingView.setVisibility(View.VISIBLE);
				}
				if (contentView != null) {
					contentView.setVisibility(View.GONE);
					contentView.setEnabled(false);
				}
				break;
			case 1:// 错误
				rootLayout.setVisibility(View.VISIBLE);
				if(errorView != null) {
					errorView.setVisibility(View.VISIBLE);
				}
				if (emptyView != null) {
					emptyView.setVisibility(View.GONE);
				}
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
				if (contentView != null) {
					contentView.setVisibility(View.GONE);
					contentView.setEnabled(false);
				}
				break;
			case 3:// 内容为空
				rootLayout.setVisibility(View.VISIBLE);
				if(errorView != null) {
					errorView.setVisibility(View.GONE);
				}
				if (emptyView != null) {
					emptyView.setVisibility(View.VISIBLE);
				}
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
				if (contentView != null) {
					contentView.setVisibility(View.GONE);
					contentView.setEnabled(false);
				}
				break;
			case 4:// 资料有了控件移除背景
				if(errorView != null) {
					errorView.setVisibility(View.GONE);
				}
				if (emptyView != null) {
					emptyView.setVisibility(View.GONE);
				}
				// On API 12 and above, the cross-fade runs only when the loading panel is visible,
				// as when showContent follows showLoading; from the error or empty state the
				// content appears at once.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
					if (contentView != null) {
						if(loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
							animateToContent();
						} else {
							rootLayout.setVisibility(View.GONE);
							contentView.setVisibility(View.VISIBLE);
						}
						contentView.setEnabled(true);
					}
				} else {
					// Without ViewPropertyAnimator, the panels and the content are swapped
					// immediately.
					if (loadingView != null) {
						loadingView.setVisibility(View.GONE);
					}
					if (contentView != null) {
						rootLayout.setVisibility(View.GONE);
						contentView.setVisibility(View.VISIBLE);
						contentView.setEnabled(true);
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 对控件设置数据
	 */
	private void bindViews() {
		// Runs on every show call, so values changed by setters since the last call are applied; a
		// null text or image field falls back to a string or drawable resource.
		if(loadingText == null) {
			TextView tv = (TextView) loadingView.findViewById(R.id.loadingview_tv_loading);
			tv.setText(context.getString(R.string.pull_to_refresh_release_label));
		} else {
			TextView tv = (TextView) loadingView.findViewById(R.id.loadingview_tv_loading);
			tv.setText(loadingText);
		}
		
		if(errorText != null) {
			TextView tv = (TextView) errorView.findViewById(R.id.emptyview_tv);
			tv.setText(errorText);
		} else {
			TextView tv = (TextView) errorView.findViewById(R.id.emptyview_tv);
			tv.setText(context.getString(R.string.label_reload));
		}
		
		// The error sub-text has no default, so setting it back to null leaves the previous text
		// in place; the empty-button text at the next check works the same way.
		if(errorSubText != null) {
			TextView tv = (TextView) errorView.findViewById(R.id.emptyview_tv_today_action);
			tv.setText(errorSubText);
		}
		
		if(emptyDrawable != null) {
			ImageView iv = (ImageView) emptyView.findViewById(R.id.emptyview_iv);
			iv.setImageDrawable(emptyDrawable);
		} else {
			ImageView iv = (ImageView) emptyView.findViewById(R.id.emptyview_iv);
			iv.setImageDrawable(context.getResources().getDrawable(R.drawable.empty_view_f5f5f5));
		}
		
		if(errorDrawable != null) {
			ImageView iv = (ImageView) errorView.findViewById(R.id.emptyview_iv);
			iv.setImageDrawable(errorDrawable);
		} else {
			ImageView iv = (ImageView) errorView.findViewById(R.id.emptyview_iv);
			iv.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_networkderr));
		}
		
		if(emptyButtonText != null) {
			TextView tv = (TextView) emptyView.findViewById(R.id.emptyview_iv_1);
			tv.setText(emptyButtonText);
		}
		
		if(emptyText != null) {
			TextView tv = (TextView) emptyView.findViewById(R.id.emptyview_tv_1);
			tv.setText(emptyText);
		} else {
			TextView tv = (TextView) emptyView.findViewById(R.id.emptyview_tv_1);
			tv.setText(context.getString(R.string.emptyviewlayout_state_empty));
		}
	}
	
	/**
	 * 绑定监听事件
	 */
	private void bindListeners() {
		// Listeners are attached on every show call, so one set after the panels were inflated
		// still reaches its view; a null listener leaves any earlier one attached and the view's
		// visibility unchanged.
		if(showRetry && retryListener != null) {
			View errorAction = errorView.findViewById(R.id.emptyview_tv_today_action);
			if(errorAction != null) {
				errorAction.setOnClickListener(retryListener);
				errorAction.setVisibility(View.VISIBLE);
			}
		}
		if(showEmptyAction && emptyListener != null) {
			View emptyAction = emptyView.findViewById(R.id.emptyview_iv_1);
			if(emptyAction != null) {
				emptyAction.setOnClickListener(emptyListener);
				emptyAction.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/***
	 * 加载要显示的页面
	 */
	private void inflateViews() {
		// Each panel is inflated at most once, so showRetry and showEmptyAction are applied here
		// only at that first inflation.
		if(errorView == null) {
			errorView = (ViewGroup) inflater.inflate(R.layout.emptyview_layout, null);
			if(showRetry) {
				View errorAction = errorView.findViewById(R.id.emptyview_tv);
				if(errorAction != null) {
					errorAction.setOnClickListener(retryListener);
					errorAction.setVisibility(View.VISIBLE);
				}
			} else {
				View errorAction = errorView.findViewById(R.id.emptyview_tv);
				errorAction.setVisibility(View.GONE);
			}
		}
		if(loadingView == null) {
			loadingView = (ViewGroup) inflater.inflate(R.layout.loadingview_layout, null);
			// The frame animation behind the loading image is started here, once, when the panel
			// is inflated.
			loadingImage = (ImageView) loadingView.findViewById(R.id.loadingview_iv_loading);
		
			((AnimationDrawable) loadingImage.getBackground()).start();
		}
		if(emptyView == null) {
			emptyView = (ViewGroup) inflater.inflate(R.layout.emptyview_empty_layout, null);
			if(showEmptyAction) {
				View emptyAction = emptyView.findViewById(R.id.emptyview_iv_1);
				if(emptyAction != null) {
					emptyAction.setOnClickListener(emptyListener);
					emptyAction.setVisibility(View.VISIBLE);
				}
			} else {
				View emptyAction = emptyView.findViewById(R.id.emptyview_tv_1);
				emptyAction.setVisibility(View.GONE);
			}
		}
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private void animateToContent() {

		// The content fades from 0 to 1 while the overlay and loading panel fade to 0 over
		// animDuration; clearing the content animator's listener stops a listener left from an
		// earlier use from firing.
		contentView.setAlpha(0f);
		contentView.setVisibility(View.VISIBLE);
		contentView
				.animate()
				.alpha(1f)
				.setDuration(animDuration)
				.setListener(null);

		rootLayout.animate().alpha(0).setDuration(animDuration);
		loadingView.animate().alpha(0).setDuration(animDuration)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// When the fade ends, both views are hidden and reset to full opacity, so
						// a later showLoading, showError or showEmpty displays them opaque;
						// applyState detaches this listener first if another state is requested
						// mid-fade.
						loadingView.setVisibility(View.GONE);
						loadingView.setAlpha(1);
						rootLayout.setVisibility(View.GONE);
						rootLayout.setAlpha(1);
					}
				});
	}

	/**
	 * 显示错误页面
	 */
	public void showError() {
		// Each show method only sets state and reruns applyState; the first one called inflates
		// the panels and attaches the overlay.
		state = 1;
		this.applyState();
	}
	
	public void setErrorDrawable(Drawable drawable) {
		this.errorDrawable = drawable;
	}
	
	public void setEmptyDrawable(Drawable drawable) {
		this.emptyDrawable = drawable;
	}
	
	public void setEmptyButtonText(String text) {
		this.emptyButtonText = text;
	}
	
	public void setRetryListener(View.OnClickListener listener) {
		this.retryListener = listener;
	}
	
	public void setEmptyText(String text) {
		this.emptyText = text;
	}
	
	/**
	 * 显示加载中
	 */
	public void showLoading() {
		state = 2;
		this.applyState();
	}
	
	public void setEmptyListener(View.OnClickListener listener) {
		this.emptyListener = listener;
	}
	
	public void setLoadingText(String text) {
		this.loadingText = text;
	}
	/**
	 * 显示内容为空
	 */
	public void showEmpty() {
		state = 3;
		this.applyState();
	}
	
	public void setErrorText(String text) {
		this.errorText = text;
	}
	
	/**
	 * 加载完成，显示数据
	 */
	public void showContent() {
		state = 4;
		this.applyState();
	}
	
	public void setErrorSubText(String text) {
		this.errorSubText = text;
	}
}
