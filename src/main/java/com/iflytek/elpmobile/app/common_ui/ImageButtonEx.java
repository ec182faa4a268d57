/*
 * Button whose background image follows its touch, enabled and checked state in one of three
 * modes: plain press, switch or check. A resource id of 0 leaves an image null, and
 * setCurrentImage skips null, so the previous background stays. onTouchEvent swaps in the pressed
 * or released image for each action. On release the base class leads to performClick, which works
 * out the new checked state from which Drawable is the current background, redraws and calls the
 * stored listener. A click also starts a window during which new touches are rejected.
 */
package com.iflytek.elpmobile.app.common_ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

@SuppressLint("ClickableViewAccessibility")
public class ImageButtonEx extends Button {
	/**
	 * Mode read by getCurrentImage and performClick; it becomes BTN_SWITCH when a second normal
	 * image is supplied and BTN_CHECK only through setBtnChecked.
	 */
	public enum ButtonType {
		BTN_NORMAL,
		BTN_SWITCH, //开关按钮
		BTN_CHECK,//选中按钮
	}
	
	private Drawable mNormalImage = null;
	/**
	 * Images ending in 1 serve the checked state in switch mode, setEnabled and setImage; the
	 * others serve the unchecked state.
	 */
	private Drawable mNormalImage1 = null;
	private Drawable mDownImage = null;
	private Drawable mDownImage1 = null;
	private Drawable mDisableImage = null;
	private Drawable mDisableImage1 = null;
	private ButtonType mBtnType = ButtonType.BTN_NORMAL;;
	private Boolean mChecked = false;
	private View.OnClickListener mClickListener = null;
	
	/**
	 * Minimum gap in milliseconds between the last click (mUpMills, 0 before any click) and an
	 * accepted touch.
	 */
	private int mInterval = 300;
	private long mUpMills = 0;
	
	
	public ImageButtonEx(Context context) {
		super(context);
		super.setFocusable(true);
	}
	
	public ImageButtonEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		super.setFocusable(true);
		
		TypedArray w = context.obtainStyledAttributes(attrs, R.styleable.ImageButtonEx);
		
		// Index 6 is the initial enabled flag (default true); indices 0 to 5 are resource ids for
		// the six images, where 0 gives null.
		boolean bEnable = w.getBoolean(6, true);
		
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
		// Leaves a transparent background when neither the normal nor the disable image was
		// supplied, since setCurrentImage ignores null.
		this.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
		if (!bEnable && mDisableImage != null) {
			setCurrentImage(mDisableImage);
		} else {
			setCurrentImage(mNormalImage);
		}
		
        // Base setEnabled only, so the override's image choice is skipped; the background was
        // already chosen just above.
        super.setEnabled(bEnable);

	}

	// 获取按钮是否可用
	public boolean getEnable() {

		return this.isEnabled();
	}
	/**
	 * 获取按钮类型
	 * */
	public ButtonType getBtnType() {
		return mBtnType;
	}
	
	/**
	 * 更换图片资源
	 * @param normalImg 正常显示（按钮）
	 * @param normalImg1 正常显示（按钮）备用
	 * @param downImg 点击时显示（按钮）
	 * @param downImg1 点击时显示（按钮）备用
	 * @param disableImag 禁用时显示（按钮）
	 * @param disableImag1 禁用时显示（开关）备用
	 */
	public void setImage(Drawable normalImg,
			Drawable normalImg1,
			Drawable downImg,
			Drawable downImg1,
			Drawable disableImag,
			Drawable disableImag1) {
		
		mNormalImage = normalImg;
		mNormalImage1 = normalImg1;
		mDownImage = downImg;
		mDownImage1 = downImg1;
		mDisableImage = disableImag;
		mDisableImage1 = disableImag1;
		
		// Picks the image for the current enabled and checked pair; for example, disabled and
		// checked gives disableImag1, and a null choice keeps the old background.
		if( (!isEnabled()) && (!mChecked)) {  // enable 的状态拷贝给 背景
			setCurrentImage(mDisableImage);
		} else if ((!isEnabled()) && mChecked) {
			setCurrentImage(mDisableImage1);
		} else if (!mChecked) {
			setCurrentImage(mNormalImage);
		} else {
			setCurrentImage(mNormalImage1);
		}
		invalidate();

	}

    /**
     * 设置checkbox的类型
     */
    public void setBtnChecked(){
        mBtnType=ButtonType.BTN_CHECK;
    }

	public void setCheck(boolean isCheck){
		this.mChecked=isCheck;
		// 1 is MotionEvent.ACTION_UP, so the released image for the new checked state is shown; in
		// plain mode that is the normal image whatever isCheck is.
		setCurrentImage(getCurrentImage(1));
		invalidate();
	}

    public boolean getChecked() {
        return mChecked;
    }
	@Override
	public void onDraw(Canvas canvas) {
		

		super.onDraw(canvas);
		
	}
	
	@Override
	public boolean onTouchEvent (MotionEvent event) {
		if (!isEnabled()) {
			return super.onTouchEvent(event);
		}
		else {
			if (!super.isFocusable()) return false;
			long currentTime = System.currentTimeMillis();
			
			// With the default 300 ms, a click at t=1000 rejects a touch at t=1200 (200 < 300) but
			// accepts one at t=1350.
			if (currentTime - mUpMills < mInterval) return false; 
			// ACTION_MOVE and other actions give null and leave the background alone; on release
			// the image is set before the base class reaches performClick, which reads it.
			Drawable background = getCurrentImage(event.getAction());
			if(background != null) {
				setCurrentImage(background);
				invalidate();
			}
			
			return super.onTouchEvent(event);
		}
	}
	@Override
	public boolean performClick() {
		
		if (!isEnabled()) {
			return false;
		}
		
		
		// Checked state comes from comparing Drawables by identity: in switch mode, showing
		// mNormalImage or mDownImage means this click checks it, anything else unchecks it; in
		// check mode only mNormalImage counts as unchecked.
		switch (mBtnType){
			case BTN_SWITCH:
				if( ( this.mNormalImage != getBackground()) && 
						(mDownImage  != getBackground())) {
					mChecked = false;
				} else {
					mChecked = true;
				}
				
				break;
			case BTN_CHECK: //checkbox
				if( mNormalImage == getBackground()) {
					mChecked = true;
				} else {
					
					mChecked = false;
				}
				break;
			default:
				break;
		}
		

		Drawable background = getCurrentImage(MotionEvent.ACTION_UP);
		setCurrentImage(background);
		invalidate();
		// This method does not call super.performClick, so the listener runs once per click.
		if (mClickListener != null) {
			mClickListener.onClick(this);
		}
		
		mUpMills = System.currentTimeMillis();
		
		return true;
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener l)
	{
		// Kept here because performClick calls it directly; also passed to the base class, which
		// makes the view clickable.
		mClickListener = l;
		super.setOnClickListener(l);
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
				case BTN_SWITCH: //开关
					// Pressed switch: checked uses mDownImage1, or mDownImage when that is null;
					// when disabled, the disable images are chosen the same way.
					image = isEnabled() ? (getChecked() ? (mDownImage1 == null ? mDownImage : mDownImage1) : mDownImage) :
															((getChecked() ? (mDisableImage1 == null ? mDisableImage : mDisableImage1) : mDisableImage));
					break;
				case BTN_CHECK: //选中
					// Both branches give mDownImage, so a check button shows the pressed image
					// while held, whatever its state.
					image = getChecked() ? mDownImage : mDownImage;
					break;
			}
		} else if( MotionEvent.ACTION_UP == actionID || MotionEvent.ACTION_CANCEL == actionID ) {
			switch (mBtnType){
				case BTN_NORMAL://按钮
					image = mNormalImage;
					break;
				case BTN_SWITCH://开关
					image = isEnabled() ? (getChecked() ? (mNormalImage1 == null ?mNormalImage :mNormalImage1) : mNormalImage) :
						(getChecked() ? (mDisableImage1 == null ? mDisableImage : mDisableImage1) : mDisableImage);
					break;
				case BTN_CHECK://选中
					// A checked button keeps mDownImage after release, which is how performClick
					// later tells checked from unchecked.
					image = getChecked() ? mDownImage : mNormalImage;
					break;
			}
		}
		return image;

		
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
	 * 设置正常图片与按住图片的资源
	 */
	public void setFirstImage(int nResNormal, int nResPress) {
		
		
		// Replaces only the unchecked normal and pressed images; the background stays as it is
		// until the next touch or state change.
		mNormalImage = getResourceImage(nResNormal);
		mDownImage = getResourceImage(nResPress);

	}
	@SuppressWarnings("deprecation")
	@Override
	public void setEnabled(boolean enabled) {
		
		super.setEnabled(enabled);

		// Reads isEnabled after the super call; with no fallback here, a null checked image leaves
		// the old background in place.
		if( !isEnabled() ) {  // enable 的状态拷贝给 背景
			setCurrentImage( getChecked() ? mDisableImage1 : mDisableImage);
		} else {
			setCurrentImage( getChecked() ? mNormalImage1 : mNormalImage);
		}

		invalidate();

	}
	
	public void setClickedInterval(int mills)
	{
		// A value of 0 accepts touches right after a click.
		mInterval = mills;
	}
	
}
