package com.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library (package com.slidingmenu.lib, not on Maven Central), with
 * the members the book scene calls. A menu view lies behind the activity's content; the content
 * slides right to show it and back to hide it, through toggle/showMenu/showContent or a
 * horizontal swipe. Only the left menu and the content-attach style are provided.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;

	private static final int TOUCHMODE_MARGIN = 0;
	private static final int TOUCHMODE_FULLSCREEN = 1;
	private static final int MARGIN_DP = 48;
	private static final int DURATION = 250;

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout mBehind;
	private View mContent = null;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mShadowWidth = 0;
	private int mBehindOffset = 0;
	private int mBehindWidth = -1;
	private float mScrollScale = 0.33f;
	private boolean mSlidingEnabled = true;
	private boolean mMenuShowing = false;
	private OnClosedListener mClosedListener = null;
	private ValueAnimator mAnimator = null;
	private final GradientDrawable mShadow = new GradientDrawable(
			GradientDrawable.Orientation.LEFT_RIGHT, new int[] {0x00000000, 0x40000000});

	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private float mDownContentX;
	private boolean mDragging = false;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mBehind = new FrameLayout(context);
		mBehind.setVisibility(INVISIBLE);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
	}

	public void setMode(int mode) {
		// Only LEFT is provided.
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		mBehindWidth = -1;
		requestLayout();
	}

	public void setBehindWidth(int width) {
		mBehindWidth = width;
		requestLayout();
	}

	public void setBehindScrollScale(float scale) {
		mScrollScale = scale;
	}

	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mClosedListener = listener;
	}

	/**
	 * Moves the activity's content view into this layout and puts this layout in its place.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = parent.getChildAt(0);
		parent.removeView(content);
		parent.addView(this, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mContent = content;
		if (mContent != null) {
			addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	public void setMenu(View menu) {
		if (menu.getParent() instanceof ViewGroup) {
			((ViewGroup) menu.getParent()).removeView(menu);
		}
		mBehind.removeAllViews();
		mBehind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		mMenuShowing = true;
		mBehind.setVisibility(VISIBLE);
		slideTo(getBehindWidth());
	}

	public void showContent() {
		boolean wasShowing = mMenuShowing;
		mMenuShowing = false;
		slideTo(0);
		if (wasShowing && mClosedListener != null) {
			mClosedListener.onClosed();
		}
	}

	private int getBehindWidth() {
		int width = (mBehindWidth >= 0) ? mBehindWidth : getWidth() - mBehindOffset;
		return Math.max(width, 0);
	}

	private float getContentX() {
		return (mContent != null) ? mContent.getTranslationX() : 0;
	}

	private void setContentX(float x) {
		if (mContent != null) {
			mContent.setTranslationX(x);
		}
		mBehind.setTranslationX((x - getBehindWidth()) * mScrollScale);
		invalidate();
	}

	private void slideTo(final float target) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(getContentX(), target);
		mAnimator.setDuration(DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setContentX((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (!mMenuShowing && getContentX() == 0) {
					mBehind.setVisibility(INVISIBLE);
				}
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (mBehindWidth >= 0) ? mBehindWidth
				: MeasureSpec.getSize(widthMeasureSpec) - mBehindOffset;
		mBehind.getLayoutParams().width = Math.max(width, 0);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setContentX(mMenuShowing ? getBehindWidth() : 0);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float x = getContentX();
		if (mShadowWidth > 0 && x > 0) {
			mShadow.setBounds((int) x - mShadowWidth, 0, (int) x, getHeight());
			mShadow.draw(canvas);
		}
	}

	/**
	 * A swipe may start on the content: anywhere in full-screen mode, near the left edge in margin
	 * mode. With the menu open, a tap on the content closes it.
	 */
	private boolean canStartOn(float x) {
		if (mMenuShowing) {
			return true;
		}
		if (mTouchModeAbove == TOUCHMODE_FULLSCREEN) {
			return true;
		}
		return mTouchModeAbove == TOUCHMODE_MARGIN
				&& x < MARGIN_DP * getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled || mContent == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mDownContentX = getContentX();
				mDragging = false;
				// With the menu open, the visible strip of content takes the touch.
				return mMenuShowing && mDownX >= mDownContentX;
			case MotionEvent.ACTION_MOVE: {
				float dx = ev.getX() - mDownX;
				float dy = ev.getY() - mDownY;
				boolean rightWay = mMenuShowing ? dx < 0 : dx > 0;
				if (rightWay && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)
						&& canStartOn(mDownX)) {
					mDragging = true;
					return true;
				}
				return false;
			}
			default:
				return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled || mContent == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				return true;
			case MotionEvent.ACTION_MOVE: {
				float dx = ev.getX() - mDownX;
				if (!mDragging && Math.abs(dx) > mTouchSlop) {
					mDragging = true;
				}
				if (mDragging) {
					mBehind.setVisibility(VISIBLE);
					float x = Math.max(0, Math.min(getBehindWidth(), mDownContentX + dx));
					setContentX(x);
				}
				return true;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDragging && getContentX() > getBehindWidth() / 2f) {
					showMenu();
				} else {
					showContent();
				}
				mDragging = false;
				return true;
			default:
				return true;
		}
	}
}
