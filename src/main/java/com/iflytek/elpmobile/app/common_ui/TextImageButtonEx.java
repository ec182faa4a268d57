/*
 * A Button whose background drawable and text color follow the touch phase, the enabled state and
 * a checked flag, using up to three text colors and six images read from styled attributes.
 * onTouchEvent picks the pressed or released look through getCurrentImage and getCurrentTextColor.
 * performClick works out the new checked value from the background currently shown, applies the
 * released look, calls the stored listener and records the time. Touches within mInterval ms of
 * that time are dropped. The mode is BTN_NORMAL unless an alternate normal image makes it
 * BTN_SWITCH or setBtnChecked makes it BTN_CHECK.
 */
package com.iflytek.elpmobile.app.common_ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * @ClassName: TextImageButtonEx
 * @Description: 自定义按钮控件
 * 
 */
public class TextImageButtonEx extends Button {
	public TextImageButtonEx(Context context) {
		super(context);

		super.setFocusable(true);
	}

	public TextImageButtonEx(Context context, AttributeSet attrs) {
		super(context, attrs);

		super.setFocusable(true);

		// Indices 0 to 2 are the normal, pressed and disabled text colors; an absent attribute
		// gives resource id 0, which becomes null and later means "leave the color unchanged".
		TypedArray textImgBtnTypedArray = context.obtainStyledAttributes(attrs, R.styleable.TextImageButtonEx);

		int resId = textImgBtnTypedArray.getResourceId(0, 0);
		mNormalTextColor = getResourceColor(resId);

		resId = textImgBtnTypedArray.getResourceId(1, 0);
		mPressTextColor = getResourceColor(resId);

		resId = textImgBtnTypedArray.getResourceId(2, 0);
		mDisableTextColor = getResourceColor(resId);
		
		textImgBtnTypedArray.recycle();

		// Index 6 is the initial enabled flag (default true); indices 0, 1 and 4 give the primary
		// normal, down and disable images, and 2, 3 and 5 the alternate set shown while checked.
		TypedArray imgBtnExTypedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageButtonEx);
		boolean enable = imgBtnExTypedArray.getBoolean(6, true);

		resId = imgBtnExTypedArray.getResourceId(0, 0);
		mNormalImage = getResourceImage(resId);

		resId = imgBtnExTypedArray.getResourceId(1, 0);
		mDownImage = getResourceImage(resId);

		resId = imgBtnExTypedArray.getResourceId(4, 0);
		mDisableImage = getResourceImage(resId);

		resId = imgBtnExTypedArray.getResourceId(2, 0);
		mNormalImage1 = getResourceImage(resId);

		resId = imgBtnExTypedArray.getResourceId(3, 0);
		mDownImage1 = getResourceImage(resId);

		resId = imgBtnExTypedArray.getResourceId(5, 0);
		mDisableImage1 = getResourceImage(resId);
		
		imgBtnExTypedArray.recycle();

		// Supplying an alternate normal image is what makes the button a two-image switch.
		if (mNormalImage1 != null) {
			mBtnType = ButtonType.BTN_SWITCH;
		}

		// The disabled look is applied only when a disable image exists; otherwise a disabled
		// button still shows the normal image and color.
		if (!enable && mDisableImage != null) {
			setCurrentImage(mDisableImage);
			setCurrentTextColor(mDisableTextColor);
		} else {
			setCurrentImage(mNormalImage);
			setCurrentTextColor(mNormalTextColor);
		}

		// super.setEnabled is called so that the override does not pick images a second time.
		super.setEnabled(enable);
	}

	public boolean getEnable() {
		return isEnabled();
	}

	/**
	 * Replaces the primary images and repaints for the current state; disabled and checked uses
	 * the alternate disable image, and a null choice keeps the old background.
	 */
	public void setImage(Drawable normal, Drawable down, Drawable disable) {
		mNormalImage = normal;
		mDownImage = down;
		mDisableImage = disable;
		
		if (!isEnabled() && !mChecked) {
			setCurrentImage(mDisableImage);
			setCurrentTextColor(mDisableTextColor);
		} else if (!isEnabled() && mChecked) {
			setCurrentImage(mDisableImage1);
			setCurrentTextColor(mDisableTextColor);
		} else {
			setCurrentImage(mNormalImage);
			setCurrentTextColor(mNormalTextColor);
		}
		
		this.invalidate();
	}

	/**
	 * 设置选型按钮
	 */
	public void setBtnChecked() {
		mBtnType = ButtonType.BTN_CHECK;
	}
	
	/**
	 * 单选选择状态
	 */
	public void setCheck(boolean check) {
		// Shows the released look for the new value; for example, setCheck(true) on a BTN_CHECK
		// button shows the down image and the pressed color.
		mChecked = check;	
		setCurrentImage(getCurrentImage(MotionEvent.ACTION_UP));
		setCurrentTextColor(getCurrentTextColor(MotionEvent.ACTION_UP));		

		this.invalidate();
	}
	
	/**
	 * 获得单选状态
	 */
	public boolean getChecked() {
		return mChecked;
	}

	/**
	 * 重载 onDraw，实现自绘
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * 侦听触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return super.onTouchEvent(event);
		} else {
			// Returning false drops the whole gesture, so a touch 120 ms after the last click
			// (interval 300) shows no press and produces no click.
			if (!super.isFocusable() || ((System.currentTimeMillis() - mUpMills) < mInterval)) {
				return false;
			} else {
				// For actions other than DOWN, UP and CANCEL (such as MOVE), null comes back and
				// the background is kept.
				Drawable drawable = getCurrentImage(event.getAction());
				if (drawable != null) {
					this.setCurrentImage(drawable);
				}

				this.setCurrentTextColor(getCurrentTextColor(event.getAction()));

				this.invalidate();
				return super.onTouchEvent(event);
			}
		}
	}

	/**
	 * 触摸事件
	 */
	@Override
	public boolean performClick() {
		// The checked value is toggled by looking at which image the UP event left showing. In
		// BTN_CHECK, unchecked leaves mNormalImage, so the click checks the button; checked leaves
		// mDownImage, so the click unchecks it. BTN_SWITCH does the same with mNormalImage and
		// mNormalImage1.
		if (isEnabled()) {
			switch (mBtnType) {
			case BTN_NORMAL:
				break;
			case BTN_SWITCH:
				if ((mNormalImage == getBackground()) || (mDownImage == getBackground())) {
					mChecked = true;
				} else {
					mChecked = false;
				}
				break;
			case BTN_CHECK:
				if (mNormalImage == getBackground()) {
					mChecked = true;
				} else {
					mChecked = false;
				}
				break;
			}

			Drawable drawable = getCurrentImage(MotionEvent.ACTION_UP);
			this.setCurrentImage(drawable);
			this.setCurrentTextColor(getCurrentTextColor(MotionEvent.ACTION_UP));
			this.invalidate();
			
			if (mClickListener != null)
				mClickListener.onClick(this);

			// Starts the repeat-click guard that onTouchEvent checks.
			mUpMills = System.currentTimeMillis();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 侦听按钮，以避免本身所添加到事件被覆盖
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		// Kept here because performClick calls the listener itself instead of calling the
		// superclass.
		mClickListener = listener;

		super.setOnClickListener(listener);
	}

	/**
	 * 根据按钮当前类型，touch的action，得到相应的Drawable对象
	 */
	private Drawable getCurrentImage(int actionID) {
		Drawable drawable = null;

		if (actionID == MotionEvent.ACTION_DOWN) {
			switch (mBtnType) {
			case BTN_NORMAL:
				drawable = mDownImage;
				break;
			case BTN_SWITCH:
				if (isEnabled()) {
					drawable = (getChecked()) ? mDownImage1 : mDownImage;
				} else {
					drawable = (getChecked()) ? mDisableImage1 : mDisableImage;
				}
				break;
			case BTN_CHECK:				
					drawable = (getChecked()) ? mDownImage : mDownImage;
				break;
			}
		} else if ((MotionEvent.ACTION_UP == actionID) || (MotionEvent.ACTION_CANCEL == actionID)) {
			switch (mBtnType) {
			case BTN_NORMAL:
				drawable = mNormalImage;
				break;
			case BTN_SWITCH:
				drawable = (getChecked()) ? mNormalImage1 : mNormalImage;
				break;
			case BTN_CHECK:
				drawable = (getChecked()) ? mDownImage : mNormalImage;
				break;
			}
		}

		return drawable;
	}

	/**
	 * 根据按钮当前类型，touch的action，得到相应的文字颜色值
	 */
	private Integer getCurrentTextColor(int actionID) {
		Integer integer = null;

		if (actionID == MotionEvent.ACTION_DOWN) {
			switch (mBtnType) {
			case BTN_NORMAL:
				integer = mPressTextColor;
				break;
			case BTN_SWITCH:
				if (isEnabled()) {
					integer = mPressTextColor;
				} else {
					integer = mDisableTextColor;
				}
				break;
			case BTN_CHECK:
				integer = mPressTextColor;
				break;
			}
		} else if ((MotionEvent.ACTION_UP == actionID) || (MotionEvent.ACTION_CANCEL == actionID)) {
			switch (mBtnType) {
			case BTN_NORMAL:
				integer = mNormalTextColor;
				break;
			case BTN_SWITCH:
				integer = mNormalTextColor;
				break;
			case BTN_CHECK:
				integer = (getChecked()) ? mPressTextColor : mNormalTextColor;
				break;
			}
		}

		return integer;
	}

	/**
	 * Id 0 marks an absent attribute; the null result tells setCurrentImage and
	 * setCurrentTextColor to change nothing.
	 */
	private Integer getResourceColor(int resId) {
		return (resId == 0) ? null : getContext().getResources().getColor(resId);
	}

	private Drawable getResourceImage(int resId) {
		return (resId == 0) ? null : getContext().getResources().getDrawable(resId);
	}

	/**
	 * 设置背景Drawable
	 */
	private void setCurrentImage(Drawable drawable) {
		if (drawable != null)
			this.setBackgroundDrawable(drawable);
	}

	/**
	 * 设置文字颜色
	 */
	private void setCurrentTextColor(Integer color) {
		if (color != null)
			this.setTextColor(color);
	}

	/**
	 * 按钮类型
	 */
	public enum ButtonType {
		BTN_NORMAL, BTN_SWITCH, BTN_CHECK
	}

	/**
	 * Only the stored primary images change; the visible background updates at the next state
	 * change.
	 */
	public void setFirstImage(int normalImage, int downImage) {
		mNormalImage = getResourceImage(normalImage);
		mDownImage = getResourceImage(downImage);
	}

	/**
	 * 重载，根据可用状态更新背景和文字颜色
	 */
	@Override
	public void setEnabled(boolean enabled) {
		// A checked button uses the alternate set, so disabling a checked switch shows
		// mDisableImage1.
		super.setEnabled(enabled);

		if (!isEnabled()) {
			setCurrentImage(getChecked() ? mDisableImage1 : mDisableImage);
			setCurrentTextColor(mDisableTextColor);
		} else {
			setCurrentImage(getChecked() ? mNormalImage1 : mNormalImage);
			setCurrentTextColor(mNormalTextColor);
		}

		this.invalidate();
	}
	
	/**
	 * In milliseconds; 0 or a negative value turns the guard off, because the elapsed time is
	 * never below it.
	 */
	public void setClickedInterval(int interval){
		mInterval = interval;
	}

	private Integer mNormalTextColor = null;
	private Integer mPressTextColor = null;
	private Integer mDisableTextColor = null;
	private Drawable mNormalImage = null;
	private Drawable mNormalImage1 = null;
	private Drawable mDownImage = null;
	private Drawable mDownImage1 = null;
	private Drawable mDisableImage = null;
	private Drawable mDisableImage1 = null;
	/**
	 * Starts as BTN_NORMAL; the constructor or setBtnChecked may change it.
	 */
	private ButtonType mBtnType = ButtonType.BTN_NORMAL;
	private Boolean mChecked = false;
	private View.OnClickListener mClickListener = null;
	private int mInterval = 300; // 300毫秒，300毫秒内不能连续点击
	/**
	 * 0 at first, so the first touch is never blocked.
	 */
	private long mUpMills = 0;
}
