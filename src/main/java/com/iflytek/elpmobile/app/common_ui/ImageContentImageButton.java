/*
 * Layout that shows state-dependent background images on itself, like ImageButtonEx, and centres
 * an inner ImageButtonEx built from the same attributes. Touches on the inner button come back
 * through onTouch into this view's onTouchEvent. That method runs the layout's own touch handling,
 * then forwards the event to the inner button, and changes the layout background only when the
 * inner button consumes it. performClick works out the checked state from the current background,
 * redraws, calls the stored listener and starts a fixed 300 ms window that rejects new touches.
 */
package com.iflytek.elpmobile.app.common_ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ImageContentImageButton extends RelativeLayout implements View.OnTouchListener{
	public enum ButtonType {
		BTN_NORMAL,
		BTN_SWITCH, //开关按钮
		BTN_CHECK,//选中按钮
	}
	private ImageButtonEx mImgBtn = null;
	private Drawable mNormalImage = null;
	private Drawable mNormalImage1 = null;
	private Drawable mDownImage = null;
	private Drawable mDownImage1 = null;
	private Drawable mDisableImage = null;
	private Drawable mDisableImage1 = null;
	/**
	 * Set to BTN_SWITCH in init when a second normal image is present; otherwise it stays
	 * BTN_NORMAL.
	 */
	private ButtonType mBtnType = ButtonType.BTN_NORMAL;
	private Boolean mChecked = false;
	private View.OnClickListener mClickListener = null;
	private int mInterval = 300;
	private long mUpMills = 0;
	
	
	
	public ImageContentImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setFocusable(true);
		init(attrs);

	}

	
	private void init(AttributeSet attrs){
		Context context = this.getContext();
		TypedArray w = context.obtainStyledAttributes(attrs, R.styleable.ImageContentImageButton);
		// Index 6 is the enabled flag (default true); 0 to 5 are resource ids for the six images,
		// where 0 gives null.
		boolean bEnable = w.getBoolean(6, true);
		//设置背景图
		int id = w.getResourceId(0, 0);
		mNormalImage = getResourceImage(id);
		id = w.getResourceId(1, 0);
		mDownImage = getResourceImage(id);
		id = w.getResourceId(4, 0);
		mDisableImage = getResourceImage(id);
		
		id = w.getResourceId(2, 0);
		mNormalImage1 = getResourceImage(id);
		id = w.getResourceId(3, 0);
		mDownImage1 = getResourceImage(id);
		id = w.getResourceId(5, 0);
		mDisableImage1 = getResourceImage(id);
		w.recycle();

		if (mNormalImage1 != null) {
			mBtnType = ButtonType.BTN_SWITCH;
		}
		if (!bEnable && mDisableImage != null) {
			setCurrentImage(mDisableImage);
		} else {
			setCurrentImage(mNormalImage);
		}

        // Base setEnabled only; the background was already chosen just above.
        super.setEnabled(bEnable);
		
		//内容为内部的imagebutton
		mImgBtn = new ImageButtonEx(context, attrs);
		// This view takes the inner button's touches so that both are driven from onTouchEvent
		// here.
		mImgBtn.setOnTouchListener(this);
		RelativeLayout.LayoutParams lyparams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lyparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		this.addView(mImgBtn, lyparams);
	}
	
	public boolean getChecked() {
		return mChecked;
	}
	
	@SuppressWarnings("deprecation")
	private Drawable getResourceImage(int id) {
		Drawable image = null;
		
		if( 0 != id ) {
			image = getContext().getResources().getDrawable(id);
		}
		
		return image;
		
	}
	
	/**
	 * 设置当前背景图片
	 */
	@SuppressWarnings("deprecation")
	private void setCurrentImage(Drawable drawable) {
		if( null != drawable ) {
			setBackgroundDrawable(drawable);
		}
	}


	/**
	 * 根据ID去获取当前图片内容
	 * */
	@SuppressWarnings("deprecation")
	private Drawable getCurrentImage(int actionID) {
		
		Drawable image = null;
		if( MotionEvent.ACTION_DOWN == actionID ) {
			switch (mBtnType){
				case BTN_NORMAL: //按钮
					image = mDownImage;
					break;
				case BTN_SWITCH: //开关(选中与不选中)
					// No fallback here: a null checked image makes setCurrentImage keep the
					// current background.
					image = isEnabled() ? (getChecked() ? mDownImage1  : mDownImage) :
						((getChecked() ?  mDisableImage1 :  mDisableImage));
					break;
				case BTN_CHECK:
					image = getChecked() ? mDownImage : mDownImage;
					break;
			}
		} else if( MotionEvent.ACTION_UP == actionID || MotionEvent.ACTION_CANCEL == actionID ) {
			switch (mBtnType){
				case BTN_NORMAL:
					image = mNormalImage;
					break;
				case BTN_SWITCH:
					// The released switch image ignores the enabled state, unlike the pressed
					// case.
					image = getChecked() ? mNormalImage1 : mNormalImage;
					break;
				case BTN_CHECK:
					image = getChecked() ? mDownImage : mNormalImage;
					break;
			}
		}
		return image;
		
	}

	@Override
	public boolean onTouchEvent (MotionEvent event) {
		if (!isEnabled()) {
			return super.onTouchEvent(event);
		}
		else {
			if (!super.isFocusable()) return false;
			long currentTime = System.currentTimeMillis();
			
			// Touches within mInterval ms of the last click are dropped; for example, 250 ms after
			// a click falls inside the 300 ms window.
			if (currentTime - mUpMills < mInterval) return false; 
			// The layout's own touch handling is what leads to performClick on release; its result
			// is ignored and true is returned.
			super.onTouchEvent(event);
			// The background follows the inner button only when it consumed the event; ACTION_MOVE
			// gives null and leaves it unchanged.
			if (mImgBtn.onTouchEvent(event)) {
				Drawable background = getCurrentImage(event.getAction());
				if(background != null) {
					setCurrentImage(background);
					invalidate();
				}
			}
			return true;
		}
	}
	@Override
	public boolean performClick() {
		if (!isEnabled()) {
			return false;
		}
		
		switch (mBtnType){
			case BTN_SWITCH:
				// Showing mNormalImage or mDownImage means the switch was unchecked, so this click
				// checks it; in check mode only mNormalImage counts as unchecked.
				if( (this.mNormalImage != getBackground()) && 
						(this.mDownImage != getBackground())) {
					mChecked = false;
				} else {
					mChecked = true;
				}
				break;
			case BTN_CHECK:
				if(this.mNormalImage != getBackground()){
					mChecked = false;
				}else{
					mChecked = true;
				}
				break;
			default:
				break;
		}

		Drawable background = getCurrentImage(MotionEvent.ACTION_UP);
		setCurrentImage(background);
		invalidate();
		if (mClickListener != null) {
			mClickListener.onClick(this);
		}
		
		mUpMills = System.currentTimeMillis();
		
		return true;
	}
		
	@Override
	public void setOnClickListener(View.OnClickListener l)
	{
		mClickListener = l;
		super.setOnClickListener(l);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event){
		onTouchEvent(event);
		return true;
	}
}
