package com.iflytek.elpmobile.app.common_ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress: a bottom ring (Back_Color, when Show_Bottom) and, from twelve o'clock
 * clockwise, an arc of Paint_Color on the ring or, with fill, a pie inside it, set back by
 * Inside_Interval. Paint_Width is the ring's width; max (default 100) is a full circle.
 */
public class RoundProgressBar extends View {

	private int mMax;
	private boolean mFill;
	private float mPaintWidth;
	private boolean mShowBottom;
	private float mInsideInterval;
	private int mProgress = 0;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		mMax = ta.getInt(R.styleable.RoundProgressBar_max, 100);
		mFill = ta.getBoolean(R.styleable.RoundProgressBar_fill, false);
		mPaintWidth = ta.getDimension(R.styleable.RoundProgressBar_Paint_Width, 4);
		mPaint.setColor(ta.getColor(R.styleable.RoundProgressBar_Paint_Color, 0xff4caf50));
		mShowBottom = ta.getBoolean(R.styleable.RoundProgressBar_Show_Bottom, true);
		mInsideInterval = ta.getDimension(R.styleable.RoundProgressBar_Inside_Interval, 0);
		mBackPaint.setColor(ta.getColor(R.styleable.RoundProgressBar_Back_Color, 0xffdddddd));
		ta.recycle();
		if (mMax <= 0) {
			mMax = 100;
		}
		mBackPaint.setStyle(Paint.Style.STROKE);
		mBackPaint.setStrokeWidth(mPaintWidth);
	}

	/**
	 * @param progress 0 to max (100 unless the layout sets max); values outside are held to it
	 */
	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(mMax, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = mPaintWidth / 2;
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		if (size <= mPaintWidth) {
			return;
		}
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
		mOval.set(left + half, top + half, left + size - half, top + size - half);
		if (mShowBottom) {
			canvas.drawOval(mOval, mBackPaint);
		}
		float sweep = 360f * mProgress / mMax;
		if (mFill) {
			float inset = half + mInsideInterval;
			mOval.inset(inset, inset);
			mPaint.setStyle(Paint.Style.FILL);
			canvas.drawArc(mOval, -90, sweep, true, mPaint);
		} else {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(mPaintWidth);
			canvas.drawArc(mOval, -90, sweep, false, mPaint);
		}
	}
}
