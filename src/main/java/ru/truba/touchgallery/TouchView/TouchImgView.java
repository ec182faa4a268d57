package ru.truba.touchgallery.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Image of a gallery page: fitted to the view, zoomed by pinching (up to MAX_SCALE) and moved by
 * dragging while zoomed. While zoomed the pager does not take the touch.
 */
public class TouchImgView extends ImageView {
	private static final float MAX_SCALE = 3f;

	private Matrix mMatrix = new Matrix();
	private float mScale = 1f;
	private float mLastX;
	private float mLastY;
	private ScaleGestureDetector mScaleDetector;

	public TouchImgView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float target = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
				float factor = target / mScale;
				mScale = target;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				keepInView();
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	private RectF getImageRect() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return null;
		}
		return new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
	}

	private void fitImage() {
		mScale = 1f;
		mMatrix.reset();
		RectF image = getImageRect();
		if (image != null && getWidth() > 0 && getHeight() > 0) {
			mMatrix.setRectToRect(image, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		setImageMatrix(mMatrix);
	}

	/**
	 * Centres the image along a side where it is smaller than the view, and leaves no gap at an
	 * edge where it is larger.
	 */
	private void keepInView() {
		RectF r = getImageRect();
		if (r == null) {
			return;
		}
		mMatrix.mapRect(r);
		float dx = 0;
		float dy = 0;
		if (r.width() <= getWidth()) {
			dx = (getWidth() - r.width()) / 2 - r.left;
		} else if (r.left > 0) {
			dx = -r.left;
		} else if (r.right < getWidth()) {
			dx = getWidth() - r.right;
		}
		if (r.height() <= getHeight()) {
			dy = (getHeight() - r.height()) / 2 - r.top;
		} else if (r.top > 0) {
			dy = -r.top;
		} else if (r.bottom < getHeight()) {
			dy = getHeight() - r.bottom;
		}
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getX();
				mLastY = event.getY();
				holdTouch(mScale > 1f);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				holdTouch(true);
				break;
			case MotionEvent.ACTION_POINTER_UP: {
				// Goes on from the finger that stays down.
				int index = (event.getActionIndex() == 0) ? 1 : 0;
				mLastX = event.getX(index);
				mLastY = event.getY(index);
				break;
			}
			case MotionEvent.ACTION_MOVE:
				if (mScale > 1f && !mScaleDetector.isInProgress()) {
					mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
					keepInView();
				}
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			default:
				break;
		}
		return true;
	}

	private void holdTouch(boolean hold) {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(hold);
		}
	}
}
