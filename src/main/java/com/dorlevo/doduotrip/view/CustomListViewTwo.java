/*
 * Extends a swipe-menu ListView with pull-down-to-refresh through a header row and load-more
 * through a footer row. The constructors add the hidden header and register the list as its own
 * scroll listener. onTouchEvent tracks drag distance and moves refreshState between 1 (pulling), 0
 * (release to refresh), 2 (refreshing) and 3 (idle), sizing the header through its top padding and
 * calling OnRefreshListener on release. onScroll records which rows are visible, and
 * onScrollStateChanged or a footer tap calls OnLoadMoreListener once the footer is reached. The
 * caller ends each cycle with refreshComplete or loadComplete, since nothing else moves
 * refreshState out of 2 or loadMoreState out of 1.
 */
package com.dorlevo.doduotrip.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dorlevo.doduotrip.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/***
 * 自定义下拉刷新、上拉加载更多的ListView
 * 
 */
public class CustomListViewTwo extends SwipeMenuListView implements AbsListView.OnScrollListener {

	/**
	 * Value 2 blocks new pulls and, while canRefresh is set, also blocks automatic or tapped
	 * load-more; only refreshComplete moves it back to 3.
	 */
	private int refreshState;// 0释放刷新，1下拉刷新，2正在刷新，3刷新完成
	/**
	 * Value 1 blocks repeated load-more requests and all pull handling until loadComplete runs;
	 * the resting value is 3 with autoLoadMore and 2 without it.
	 */
	private int loadMoreState;// 1正在加载，2松开加载更多 3加载完毕
	private int firstVisibleItem;
	private int lastVisibleItem;
	private int totalItemCount;
	private boolean scrolledDown;
	private boolean autoLoadMore = true;
	private boolean canLoadMore = false;
	private boolean canRefresh = false;
	/**
	 * Set once a drag begins while row 0 is the first visible row; only then does ACTION_MOVE
	 * resize the header, and ACTION_UP clears it.
	 */
	private boolean pulling;// 是否开启下拉
	/**
	 * Set when a drag crosses into release-to-refresh, so that sliding back to state 1 restarts
	 * the arrow animation; cleared there and on ACTION_UP.
	 */
	private boolean pendingRefresh;
	private boolean moveToFirstItem = false;
	private AnimationDrawable arrowAnimation;
	private AnimationDrawable loadingAnimation;
	private LayoutInflater inflater;
	private View footerView;// 底部布局
	private ProgressBar footerProgress;
	private TextView footerText;
	private OnRefreshListener refreshListener;// 下拉刷新监听接口
	private OnLoadMoreListener loadMoreListener;// 上拉加载监听接口
	private LinearLayout headerView;
	private TextView headerTitle;
	private TextView headerTime;
	private ImageView loadingView;
	private ImageView arrowView;
	/**
	 * Y position where the current pull was armed; the drag distance is measured from it.
	 */
	private int touchDownY;//触摸时当前Y值
	/**
	 * Natural height of the header; a top padding of minus this value hides the header, and the
	 * drag distance divided by three is compared with it.
	 */
	private int headerHeight;
	private int headerWidth;
	
	@SuppressLint("NewApi")
    public CustomListViewTwo(Context context) {
		super(context);
		// Turns off the platform over-scroll effect on API 9 and above, where setOverScrollMode
		// exists.
		int versionCode = Integer.parseInt(Build.VERSION.SDK);
		if (versionCode >= Build.VERSION_CODES.GINGERBREAD)// 2.3及以上 设置OverScrollMode
			this.setOverScrollMode(OVER_SCROLL_NEVER);
		initView(context);
	}

	@SuppressLint("NewApi")
    public CustomListViewTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
		int versionCode = Integer.parseInt(Build.VERSION.SDK);
		if (versionCode >= Build.VERSION_CODES.GINGERBREAD)// 2.3及以上 设置OverScrollMode
			this.setOverScrollMode(OVER_SCROLL_NEVER);
		initView(context);
	}

	@SuppressLint("NewApi")
    public CustomListViewTwo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		int versionCode = Integer.parseInt(Build.VERSION.SDK);
		if (versionCode >= Build.VERSION_CODES.GINGERBREAD)// 2.3及以上 设置OverScrollMode
			this.setOverScrollMode(OVER_SCROLL_NEVER);
		initView(context);
	}

	// 初始化视图
	private void initView(Context context) {
		this.setCacheColorHint(context.getResources().getColor(
				R.color.transparent));// 去除拖动时背景黄色问题
		inflater = LayoutInflater.from(context);
		// The header must exist before initAnimations, which reads arrowView and loadingView from
		// it; the footer is added later, by setCanLoadMore or setOnLoadListener.
		initHeader();
		this.setOnScrollListener(this);// 设置滚动监听
		initAnimations(0);// 初始化动画
	}
	// 测量头部视图尺寸
	private void measureView(View child) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null)
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT);
		// Width is measured against an unspecified parent spec of size zero, and height is exact
		// only for a positive layout height and otherwise unspecified, so the header reports its
		// natural size before any layout pass.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
		int lpHeight = lp.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec,childHeightSpec);
		}
	
	/*
	 * 初始化动画
	 */
	private void initAnimations(int i) {
		// Both image views get the same drawable resource and the casts read it back as
		// AnimationDrawable, so that resource must be a frame animation or the casts throw.
		loadingView.setBackgroundResource(R.drawable.pull_refresh_loading);
		loadingAnimation = (AnimationDrawable) loadingView.getBackground();// 头部刷新中动画
		arrowView.setBackgroundResource(R.drawable.pull_refresh_loading);
		arrowAnimation = (AnimationDrawable) arrowView.getBackground();// 头部下拉动画
	}

	/* 头部刷新视图 */
	private void initHeader() {
		headerView = (LinearLayout) inflater
				.inflate(R.layout.pull_listview, null);
		arrowView = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
		arrowView.setMinimumWidth(70);
		arrowView.setMinimumHeight(50);
		loadingView = (ImageView) headerView.findViewById(R.id.head_progressBar);
		headerTitle = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		headerTime = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();
		// A top padding of minus twice the height pushes the header fully out of view at start;
		// after a refresh cycle, state 3 uses minus one height instead.
		headerView.setPadding(0, -2 * headerHeight, 0, 0);
		headerView.invalidate();
		// Added as a non-selectable header with no data at construction time, so it is in place
		// before any setAdapter call.
		this.addHeaderView(headerView, null, false);
		// Starts idle, so the first downward drag moves to pulling.
		refreshState = 3;
	}
	
	/*初始化底部视图及监听事件*/
	private void initFooter() {
		footerView = inflater.inflate(R.layout.bus_bottom, null);
		footerView.setVisibility(VISIBLE);
		footerProgress = (ProgressBar) footerView
				.findViewById(R.id.bottombar_progress);
		footerText = (TextView) footerView.findViewById(R.id.bottom_tv);

		// A tap starts load-more only when none is running and, if pull-to-refresh is enabled, no
		// refresh is in progress, the same guards as the automatic check in onScrollStateChanged.
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canLoadMore) {// 可加载更多
					if (canRefresh) {
						if (loadMoreState != 1 && refreshState != 2) {
							loadMoreState = 1;
							notifyLoadMore();
						}
					} else {
						if (loadMoreState != 1) {
							loadMoreState = 1;
							notifyLoadMore();
						}
					}
				}
			}
		});
		this.addFooterView(footerView);
		// Sets the resting footer state; initFooter runs only while the list has no footer views.
		if (autoLoadMore) {
			loadMoreState = 3;// 加载完毕
		} else {
			loadMoreState = 2;// 松开加载更多
		}
	}
	
	/* 更新底部视图显示 */
	private void updateFooter() {
		if (canLoadMore) {// 可加载更多
			// Only loadMoreState 1 shows the spinner, while 2 and 3 show text alone; nothing
			// changes while canLoadMore is false.
			switch (loadMoreState) {
			case 1:// 正在加载
				if (!footerText.getText().equals(R.string.loading)) {
					footerText.setText(R.string.loading);
					footerText.setVisibility(VISIBLE);
					footerProgress.setVisibility(VISIBLE);
				}
				break;
			case 2:// 松开加载更多
				footerText.setText(R.string.release_to_load);
				footerText.setVisibility(VISIBLE);
				footerProgress.setVisibility(GONE);
				footerView.setVisibility(VISIBLE);
				break;
			case 3:// 加载完毕
				footerText.setText(R.string.load_over);
				footerText.setVisibility(VISIBLE);
				footerProgress.setVisibility(GONE);
				footerView.setVisibility(VISIBLE);
				break;
			}
		}
	}
	
	/**自定义接口回调下拉刷新**/
	private void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}
	
	/**自定义接口回调上拉刷新**/
	private void notifyLoadMore() {
		// The footer switches to its loading look only when a listener will be called; both
		// callers set loadMoreState to 1 beforehand.
		if (loadMoreListener != null) {
			footerText.setText(R.string.loading);
			footerText.setVisibility(VISIBLE);
			footerProgress.setVisibility(VISIBLE);
			loadMoreListener.onLoadMore();
		}
	}
	

	/* 刷新完成 */
	public void refreshComplete() {
		// When enabled, the jump to the first row happens before the header collapses to state 3.
		if(moveToFirstItem) {
			this.setSelection(0);
		}
		refreshState = 3;// 刷新正常状态
		// Stamps the header with the current time in a fixed Chinese-locale pattern.
		headerTime.setText(getResources().getString(R.string.pull_to_refresh_last_updated) +
				new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA).format(new Date()));
		setHeaderState(refreshState);
	}
	/**
	 * 设置头布局状态
	 *
	 */
	public void setHeaderState(int refreshState){
		// Updates only the header views for the given value and leaves the refreshState field
		// untouched, so callers assign it first; padding is set here only for 2 (fully shown) and
		// 3 (hidden), and during a drag onTouchEvent sets it.
		switch (refreshState) {
		case 0:
			arrowView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			headerTitle.setVisibility(View.VISIBLE);
			headerTime.setVisibility(View.VISIBLE);
			// Stopping before starting makes the frame animation restart from its first frame even
			// if it was already running.
			arrowAnimation.stop();
			arrowAnimation.start();
			headerTitle.setText(R.string.pull_to_refresh_release_label);
			break;

		case 1:
			loadingView.setVisibility(View.GONE);
			headerTitle.setVisibility(View.VISIBLE);
			headerTime.setVisibility(View.VISIBLE);
			arrowView.clearAnimation();
			arrowView.setVisibility(View.VISIBLE);
			// 是由释放刷新状态转变来的
			if (pendingRefresh) {
				// The background is reloaded and cast again, so arrowAnimation refers to the
				// drawable now shown before it restarts.
				pendingRefresh = false;
				arrowView.setBackgroundResource(R.drawable.pull_refresh_loading);
				arrowAnimation = (AnimationDrawable) arrowView.getBackground();
				arrowAnimation.stop();
				arrowAnimation.start();
				headerTitle.setText(R.string.pull_to_refresh_pull_label);
			} else {
				headerTitle.setText(R.string.pull_to_refresh_pull_label);
			}
			break;

		case 2:
			// Zero padding shows the whole header while refreshing, whatever the drag distance
			// was.
			headerView.setPadding(0, 0, 0, 0);
			loadingView.setVisibility(View.VISIBLE);
			arrowAnimation.stop();
			arrowView.setVisibility(View.GONE);
			loadingAnimation.stop();
			loadingAnimation.start();
			headerTitle.setText(R.string.pull_to_refresh_refreshing);
			headerTime.setVisibility(View.VISIBLE);
			break;

		case 3:
			// Hides the header by exactly its own height and resets the loading view's frame
			// background for the next refresh.
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			loadingView.setVisibility(View.GONE);
			loadingAnimation.stop();
			arrowAnimation.stop();
			loadingView.setBackgroundResource(R.drawable.pull_refresh_loading);
			headerTitle.setText(R.string.pull_to_refresh_pull_label);
			headerTime.setVisibility(View.VISIBLE);
			break;
		}
	}
	

	/* 加载完成 */
	public void loadComplete() {
		// Must be called after each load-more to leave state 1; until then, scroll checks, footer
		// taps and pulls stay blocked.
		if (autoLoadMore) {
			loadMoreState = 3;// 正常状态
		} else {
			loadMoreState = 2;// 松开后加载
		}
		updateFooter();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMeasureSpec_custom = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 3, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		// Subtracting two assumes one header row and one footer row: 10 data rows make 12 items,
		// and with the footer shown at first=5 and visible=7, lastVisibleItem is 10 and
		// totalItemCount is 10, which onScrollStateChanged treats as the end of the list.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount - 2;
		this.totalItemCount = totalItemCount - 2;
		// True when the rows do not all fit on screen at once.
		if (totalItemCount > visibleItemCount) {
			this.scrolledDown = true;
		} else {
			this.scrolledDown = false;
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (canLoadMore) {
			// Checks only when scrolling comes to rest with the footer on screen.
			if (lastVisibleItem == totalItemCount
					&& scrollState == SCROLL_STATE_IDLE) {
				// 松开后加载
				if (loadMoreState == 1) {
				} else {
					// Automatic mode requests data at once but, while pull-to-refresh is enabled,
					// waits until no refresh is running; manual mode only shows the release prompt
					// and leaves loading to a footer tap.
					if (autoLoadMore) {// 是否自动加载
						if (canRefresh) {// 可下拉刷新时，刷新中不加载
							if (refreshState != 2) {
								loadMoreState = 1;
								notifyLoadMore();
								updateFooter();
							}
						} else {
							loadMoreState = 1;
							notifyLoadMore();
							updateFooter();
						}
					} else {// 手动加载
						loadMoreState = 2;
						updateFooter();
					}
				}
			}
		} else {
			if (footerView != null && footerView.getVisibility() == VISIBLE) {
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Without canRefresh every event goes straight to the base list; every path ends in
		// super.onTouchEvent, so the base list still receives each event.
		if (canRefresh) {
			// 正在加载更多，屏蔽下拉刷新
			if (canLoadMore && loadMoreState == 1) {
				return super.onTouchEvent(event);
			}
			// 处理下拉事件
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull is armed only when row 0 (the header) is the first visible row, and it
				// records where the finger went down.
				if (firstVisibleItem == 0 && !pulling) {// 开启下拉
					pulling = true;
					touchDownY = (int) event.getY();
				}
				break;

			case MotionEvent.ACTION_UP:
				// On release, pulling (1) collapses the header back to idle and release-to-refresh
				// (0) enters refreshing and calls the listener; a refresh already running is left
				// alone.
				if (refreshState != 2 && refreshState != 4) {
					if (refreshState == 3) {

					}
					if (refreshState == 1) {
						refreshState = 3;
						setHeaderState(refreshState);
					}
					if (refreshState == 0) {
						refreshState = 2;
						setHeaderState(refreshState);
						notifyRefresh();
					}
				}
				pulling = false;
				pendingRefresh = false;
				break;

			case MotionEvent.ACTION_MOVE:
				int touchY = (int) event.getY();// 当前触摸点Y值
				//下拉开关设置
				if(!pulling && firstVisibleItem == 0) {
					// If the finger went down lower in the list and the list has since reached the
					// top, the pull is armed here and the distance counts from this point.
					pulling = true;//开启下拉
					touchDownY = touchY;
				}
				//下拉模式
				if (refreshState != 2 && pulling && refreshState != 4) {
					// The drag distance is divided by three; with headerHeight 60, a 90 px drag
					// gives 30, so state 1 and top padding -60+30 = -30, a 180 px drag gives 60,
					// so state 0 and padding 0, and moving back above the start point returns to
					// 3.
					if (refreshState == 0) {
						// Keeps the header row pinned at the top while the pull is tracked.
						setSelection(0);
						if (((touchY - touchDownY) / 3 < headerHeight)
								&& (touchY - touchDownY) > 0) {
							refreshState = 1;
							setHeaderState(refreshState);
						} else if (touchY - touchDownY <= 0) {
							refreshState = 3;
							setHeaderState(refreshState);
						}
					}
					if (refreshState == 1) {
						setSelection(0);
						if ((touchY - touchDownY) / 3 >= headerHeight) {
							refreshState = 0;
							pendingRefresh = true;
							setHeaderState(refreshState);
						} else if (touchY - touchDownY <= 0) {
							refreshState = 3;
							setHeaderState(refreshState);
						}
					}
					// An idle header starts pulling as soon as the finger is below the start
					// point; the padding update below then applies in the same event.
					if (refreshState == 3 && touchY - touchDownY > 0) {
						refreshState = 1;
						setHeaderState(refreshState);
					}
					//更新headPadding
					if (refreshState == 1) {
						headerView.setPadding(0, -1 * headerHeight
								+ (touchY - touchDownY) / 3, 0, 0);
					}
					if (refreshState == 0) {
						headerView.setPadding(0, (touchY - touchDownY) / 3
								- (headerHeight), 0, 0);
					}
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Stamps the header time whenever an adapter is set, so the label is filled before the
		// first refresh.
		headerTime.setText(getResources().getString(R.string.pull_to_refresh_last_updated) +
				new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA).format(new Date()));
		super.setAdapter(adapter);
	}
	
	/**
	 * 设置是否自动加载
	 * 
	 * @param autoLoadMore
	 */
	public void setAutoLoadMore(boolean autoLoadMore) {
		this.autoLoadMore = autoLoadMore;
	}

	public boolean isCanLoadMore() {
		return canLoadMore;
	}

	/**
	 * 设置是否加载更多
	 * 
	 * @param canLoadMore
	 */
	public void setCanLoadMore(boolean canLoadMore) {
		// Turning it on adds the footer if none exists; turning it off keeps the footer, but
		// footer taps, scroll checks and updateFooter then do nothing.
		this.canLoadMore = canLoadMore;
		if (canLoadMore) {
			// 添加加载更多底部栏
			if (canLoadMore && this.getFooterViewsCount() == 0) {
				initFooter();
			}
		}
	}

	/**
	 * 设置是否刷新
	 * 
	 * @param canRefresh
	 */
	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	/**
	 * 加载完成时文字提醒
	 * 
	 * @param text
	 */
	public void setLoadOverText(String text) {
		// footerText is assigned only in initFooter, so load-more must already be enabled before
		// this is called.
		footerText.setText(text);
		footerText.setVisibility(VISIBLE);
		footerProgress.setVisibility(GONE);
	}
	
	/**
	 * 设置刷新完成后回到首行
	 * 
	 * @param moveToFirstItem
	 */
	public void setMoveToFirstItemAfterRefresh(boolean moveToFirstItem) {
		this.moveToFirstItem = moveToFirstItem;
	}
	
	
	/**
	 * 回调接口，加载更多
	 * 
	 */
	public interface OnLoadMoreListener {
		public void onLoadMore();
	}
	
	/**
	 * 回调接口，刷新
	 * 
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}
	
	/**
	 * 设置加载更多监听事件
	 * 
	 * @param lis
	 */
	public void setOnLoadListener(OnLoadMoreListener lis) {
		if (lis != null) {
			this.loadMoreListener = lis;
			// A non-null listener also enables load-more and adds the footer; a null one is
			// ignored, and any earlier listener stays.
			this.canLoadMore = true;

			if (canLoadMore && this.getFooterViewsCount() == 0) {
				initFooter();
			}
		}
	}
	
	/**
	 * 设置刷新监听事件
	 * 
	 * @param lis
	 */
	public void setOnRefreshListener(OnRefreshListener lis) {
		if (lis != null) {
			this.refreshListener = lis;
			// A non-null listener also enables pull-to-refresh; a null one is ignored.
			this.canRefresh = true;
		}
	}
}
