/*
 * A horizontal pager that pages by scrolling the container itself. onMeasure gives every child
 * this layout's exact size, and onLayout places child i at i*width. onInterceptTouchEvent claims a
 * gesture only once it is clearly horizontal. onTouchEvent then drags the scroll and, on release,
 * picks a page by fling speed or by the nearest page. snapToScreen animates there through
 * mScroller, which computeScroll advances frame by frame. mCurScreen is the page a later relayout
 * returns to.
 */
package com.talteto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 左右滑动翻页的容器：每个子View占满一屏，横向拖动或快速滑动后停在相邻的一页，
 * 竖向的滑动交给子View（如GridView）。每次换到另一页都通知OnViewChangeListener。
 */
public class ScrollLayout extends ViewGroup {

	/**
	 * Minimum release speed, in pixels per second since the tracker is read in 1000 ms units, that
	 * turns a page by fling rather than by position.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * Index of the current or target page; it is set as soon as a snap starts, not when the
	 * animation ends.
	 */
	private int mCurScreen = 0;
	private int mTouchSlop;
	private float mLastMotionX;
	private float mLastMotionY;
	/**
	 * Shared by interception and touch handling; true while this layout, not a child, owns the
	 * gesture.
	 */
	private boolean mIsBeingDragged = false;
	private OnViewChangeListener mOnViewChangeListener;

	public interface OnViewChangeListener {
		void OnViewChange(int viewIndex);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children get this layout's exact size whatever their own layout params ask, so every
		// page fills one screen.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Page i spans i*width to (i+1)*width: with width 720, page 2 sits at 1440..2160 and
			// is shown at scrollX 1440.
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// 换页时子View被替换也会重新布局，滚动中不打断动画
		if (mScroller.isFinished()) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	/** 滚动到第whichScreen页 */
	public void snapToScreen(int whichScreen) {
		// Out-of-range pages are ignored with no listener call, so callers may pass mCurScreen - 1
		// or + 1 without checking.
		if (whichScreen < 0 || whichScreen >= getChildCount()) {
			return;
		}
		int delta = whichScreen * getWidth() - getScrollX();
		// The duration in ms equals the distance in pixels, so a 360 px jump takes 360 ms; a zero
		// delta gives a zero-length scroll.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		mCurScreen = whichScreen;
		invalidate();
		if (mOnViewChangeListener != null) {
			// Fires on every accepted snap, even when whichScreen is already the shown page.
			mOnViewChangeListener.OnViewChange(whichScreen);
		}
	}

	/** 松手时停在离得最近的一页 */
	private void snapToDestination() {
		int width = getWidth();
		if (width > 0) {
			// Adding half a width rounds to the nearest page: width 720 and scrollX 400 give
			// (400+360)/720 = 1, while scrollX 300 gives 0.
			snapToScreen((getScrollX() + width / 2) / width);
		}
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns false once the animation is done, which ends this redraw
		// loop.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = ev.getX();
				mLastMotionY = ev.getY();
				// A touch that lands during a snap animation is claimed at once, so the finger can
				// catch the moving page.
				mIsBeingDragged = !mScroller.isFinished();
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(ev.getX() - mLastMotionX);
				float dy = Math.abs(ev.getY() - mLastMotionY);
				// 横向移动超过阈值才拦截，竖向的留给子View
				if (dx > mTouchSlop && dx > dy) {
					mIsBeingDragged = true;
					mLastMotionX = ev.getX();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				break;
		}
		return mIsBeingDragged;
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
					// Stopping the animation leaves the scroll where it is, so the drag continues
					// from the visible position.
					mScroller.abortAnimation();
				}
				mLastMotionX = x;
				break;
			case MotionEvent.ACTION_MOVE:
				// Moving the finger left gives a positive delta, which scrolls toward later pages.
				int deltaX = (int) (mLastMotionX - x);
				mLastMotionX = x;
				// 不拖出第一页和最后一页之外
				int target = Math.max(0, Math.min(getScrollX() + deltaX, (getChildCount() - 1) * getWidth()));
				scrollTo(target, 0);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mVelocityTracker.computeCurrentVelocity(1000);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				// A fast rightward release goes back one page and a fast leftward one goes
				// forward, never past the first or last page. Slower releases, or fast ones at an
				// end, fall to the nearest page.
				if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
					snapToScreen(mCurScreen - 1);
				} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
					snapToScreen(mCurScreen + 1);
				} else {
					snapToDestination();
				}
				// The tracker is given back after each gesture, and a new one is obtained on the
				// next event.
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				mIsBeingDragged = false;
				break;
		}
		// Always consumes, so once a DOWN reaches here the rest of that gesture comes here too.
		return true;
	}
}
