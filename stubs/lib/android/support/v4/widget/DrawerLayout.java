/*
 * Stand-in for the support library's android.support.v4.widget.DrawerLayout, which the served
 * support-v4 r7 does not have: the first child is the content, a child with
 * android:layout_gravity="right" (or left/start/end) is a drawer. A drawer is hidden until
 * openDrawer shows it over a dimmed content; a tap on the dimmed part or closeDrawers hides it.
 * No edge swipe (the app locks its drawers closed and opens them from code).
 */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

	public static final int LOCK_MODE_LOCKED_CLOSED = 1;

	private static final int SCRIM_COLOR = 0x99000000;

	private boolean closeOnUp;

	public DrawerLayout(Context context) {
		super(context);
	}

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDrawerLockMode(int lockMode) {
		if (lockMode == LOCK_MODE_LOCKED_CLOSED) {
			closeDrawers();
		}
	}

	public void openDrawer(int gravity) {
		View drawer = findDrawer(gravity);
		if (drawer == null) {
			throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
		}
		drawer.setVisibility(VISIBLE);
		drawer.bringToFront();
		invalidate();
	}

	public void closeDrawers() {
		for (int i = 0; i < getChildCount(); i++) {
			if (isDrawer(getChildAt(i))) {
				getChildAt(i).setVisibility(GONE);
			}
		}
		invalidate();
	}

	public boolean isDrawerOpen(int gravity) {
		View drawer = findDrawer(gravity);
		return drawer != null && drawer.getVisibility() == VISIBLE;
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (isDrawer(child)) {
			child.setVisibility(GONE);
			child.setClickable(true);
		}
	}

	private View findDrawer(int gravity) {
		int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (isDrawer(child) && side(child) == side) {
				return child;
			}
		}
		return null;
	}

	private boolean isDrawer(View child) {
		int side = side(child);
		return side == Gravity.LEFT || side == Gravity.RIGHT;
	}

	private int side(View child) {
		int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
		if (gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
			return Gravity.NO_GRAVITY;
		}
		return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
	}

	private View openDrawerView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (isDrawer(child) && child.getVisibility() == VISIBLE) {
				return child;
			}
		}
		return null;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (isDrawer(child)) {
			canvas.drawColor(SCRIM_COLOR);
		}
		return super.drawChild(canvas, child, drawingTime);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View drawer = openDrawerView();
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			closeOnUp = drawer != null && (ev.getX() < drawer.getLeft() || ev.getX() >= drawer.getRight());
		}
		return closeOnUp || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (closeOnUp) {
			if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				closeOnUp = false;
				closeDrawers();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
