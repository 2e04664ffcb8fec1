/*
 * Lays its children side by side, each one sized like the layout, and scrolls horizontally one
 * child width at a time. A drag moves the content directly. On release, a fast fling steps one
 * screen, and a slow release settles on the nearest screen. The move is animated through a
 * Scroller, which computeScroll advances frame by frame. mCurScreen is the only record of the
 * current page, and the listener fires only when it changes.
 */
package com.solnoro.newsofxiangyang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分屏的容器：每个子 View 占一屏，左右滑动或 snapToScreen 切换，切换后通知监听者
 */
public class InScrollLayout extends ViewGroup {

	public interface OnViewChangeListener {
		void OnViewChange(int whichScreen);
	}

	/**
	 * Fling threshold in pixels per second, matching the units of computeCurrentVelocity(1000).
	 */
	private static final int SNAP_VELOCITY = 600;

	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private OnViewChangeListener mListener;
	private int mCurScreen;
	private float mLastMotionX;

	public InScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	public void setOnViewChangeListener(OnViewChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Re-aligns to the current screen whenever the size changes; for example, screen 2 at
		// width 1080 sits at scrollX 2160.
		scrollTo(mCurScreen * getMeasuredWidth(), 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// GONE children take no slot, so the children after them shift left.
			if (child.getVisibility() != View.GONE) {
				int width = child.getMeasuredWidth();
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
	}

	/** 切换到第 whichScreen 屏（越界时取最近的一屏） */
	public void snapToScreen(int whichScreen) {
		// Out-of-range values are clamped, so -1 becomes 0. The duration in ms equals the distance
		// in pixels, so a 220 px move animates for 220 ms.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
		if (whichScreen != mCurScreen) {
			mCurScreen = whichScreen;
			if (mListener != null) {
				mListener.OnViewChange(mCurScreen);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Keeps requesting frames until the Scroller reports it is finished.
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastMotionX = ev.getX();
		}
		// Takes over from the children only once a move travels more than a tenth of the width
		// (108 px at 1080), so taps still reach the children.
		return ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - mLastMotionX) > getWidth() / 10f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left gives a positive deltaX, which scrolls toward the next screen.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = mVelocityTracker.getXVelocity();
			// Positive velocity is a rightward fling, which goes back one screen.
			if (velocityX > SNAP_VELOCITY) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY) {
				snapToScreen(mCurScreen + 1);
			} else {
				// Rounds to the nearest screen: scrollX 600 at width 1080 gives (600+540)/1080 =
				// 1. The max(1, …) prevents a division by zero before layout.
				snapToScreen((getScrollX() + getWidth() / 2) / Math.max(1, getWidth()));
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		// Always consumes the event, so the later moves and the release keep arriving here.
		return true;
	}
}
