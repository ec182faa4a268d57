/*
 * Builds a compound button: a RelativeLayout whose own background shows a state image, centring an
 * inner ImageButtonEx with a TextView to its right. init reads two styled-attribute sets into
 * per-state images, text colours and texts, one plain set and one "1" set for the checked state,
 * and picks switch mode when a checked normal image is supplied. Touches on the inner button come
 * back through onTouch into onTouchEvent, which looks up the image, colour and text for the
 * event's action and applies them. performClick updates mChecked from the current background,
 * repaints with the ACTION_UP values, calls the listener and starts a 300 ms window in which
 * touches are dropped.
 */
package com.iflytek.elpmobile.app.common_ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * State values come in pairs: the unsuffixed field serves the unchecked state and the "1" field
 * the checked state in switch mode. A null field means that state leaves the current look as it
 * is, because each setCurrent method ignores null.
 */
public class ImageLeftTextRightImgBtn extends RelativeLayout implements View.OnTouchListener {
    private ImageButtonEx mImgBtn = null;
    private TextView mTextView = null;
    private Drawable mNormalImage = null;
    private Drawable mNormalImage1 = null;
    private Drawable mDownImage = null;
    private Drawable mDownImage1 = null;
    private Drawable mDisableImage = null;
    private Drawable mDisableImage1 = null;
    private Integer mNormalTextColor = null;
    private Integer mNormalTextColor1 = null;
    private Integer mDownTextColor = null;
    private Integer mDownTextColor1 = null;
    private Integer mDisableTextColor = null;
    private Integer mDisableTextColor1 = null;
    private String mNormalText = null;
    private String mDownText = null;
    private String mDisableText = null;
    private String mNormalText1 = null;
    private String mDownText1 = null;
    private String mDisableText1 = null;
    /**
     * Chooses how the three lookup methods map an action and mChecked to a look; init sets
     * BTN_SWITCH when a checked normal image exists, otherwise the BTN_NORMAL initializer stays.
     */
    public enum ButtonType {
        BTN_NORMAL,
        BTN_SWITCH,
        BTN_CHECK,
    }
    private ButtonType mBtnType = ButtonType.BTN_NORMAL;
    /**
     * Boxed flag read through getChecked; it changes only in performClick, before the ACTION_UP
     * look is picked.
     */
    private Boolean mChecked = false; 
    private OnClickListener mClickListener = null;
    /**
     * Debounce window in milliseconds; mUpMills holds the time of the last accepted click and
     * starts at 0, so the first touch always passes the check in onTouchEvent.
     */
    private int mInterval = 300;
    private long mUpMills = 0;

    
    /**
     * Focusable must be set here because onTouchEvent handles touches only while isFocusable
     * returns true.
     */
    public ImageLeftTextRightImgBtn(Context context, AttributeSet as) {
        super(context, as);
        super.setFocusable(true);
        init(as);
    }

    private void init(AttributeSet as) {
        Drawable dr = null;
        Integer colo = null;

        Context context = getContext();
        TypedArray ta = null;

        // In this set, indices 0, 1 and 4 give the unchecked normal, down and disabled images,
        // indices 2, 3 and 5 give their checked versions, and index 6 gives the enabled flag.
        ta = context.obtainStyledAttributes(as, R.styleable.ImageContentImageButton);
        // With no value in the layout, the button starts enabled.
        boolean enable = ta.getBoolean(6, true);

        int resId = 0;
        resId = ta.getResourceId(0, 0);
        dr = getResourceImage(resId);
        mNormalImage = dr;

        resId = ta.getResourceId(1, 0);
        dr = getResourceImage(resId);
        mDownImage = dr;

        resId = ta.getResourceId(4, 0);
        dr = getResourceImage(resId);
        mDisableImage = dr;

        resId = ta.getResourceId(2, 0);
        dr = getResourceImage(resId);
        mNormalImage1 = dr;

        resId = ta.getResourceId(3, 0);
        dr = getResourceImage(resId);
        mDownImage1 = dr;

        resId = ta.getResourceId(5, 0);
        dr = getResourceImage(resId);
        mDisableImage1 = dr;

        // Switch mode depends only on the checked normal image; the other checked images may stay
        // null.
        if(mNormalImage1 != null) {
            mBtnType = ButtonType.BTN_SWITCH;
        }
        // The array is recycled before the second attribute set is obtained, so it is not reused
        // after this point.
        ta.recycle();

        // In this set, indices 7 to 12 hold colour resources, 0 to 5 hold texts, and 6 holds the
        // font size.
        ta = context.obtainStyledAttributes(as, R.styleable.ImageTextContentImageButton);
        resId = ta.getResourceId(7, 0);
        colo = getResourceColor(resId);
        mNormalTextColor = colo;

        resId = ta.getResourceId(10, 0);
        colo = getResourceColor(resId);
        mNormalTextColor1 = colo;

        resId = ta.getResourceId(8, 0);
        colo = getResourceColor(resId);
        mDownTextColor = colo;

        resId = ta.getResourceId(11, 0);
        colo = getResourceColor(resId);
        mDownTextColor1 = colo;

        resId = ta.getResourceId(9, 0);
        colo = getResourceColor(resId);
        mDisableTextColor = colo;

        resId = ta.getResourceId(12, 0);
        colo = getResourceColor(resId);
        mDisableTextColor1 = colo;

        mNormalText = ta.getString(0);
        mDownText = ta.getString(1);
        mDisableText = ta.getString(2);
        mNormalText1 = ta.getString(3);
        mDownText1 = ta.getString(4);
        mDisableText1 = ta.getString(5);
        // getDimension already returns pixels, with 10 px as the default, which is why the size is
        // applied with COMPLEX_UNIT_PX below.
        float fontSize = ta.getDimension(6, 10);
        ta.recycle();
        
        // The inner button gets the same attribute set, and this class becomes its touch listener
        // so its touches reach onTouchEvent.
        mImgBtn = new ImageButtonEx(context, as);
        mImgBtn.setOnTouchListener(this);
        mTextView = new TextView(context);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        
        // Wrapper that keeps the image and text together as one group centred in this layout.
        RelativeLayout rl = new RelativeLayout(context);
        
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        rl.addView(mImgBtn, rlp);
        
        rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        rlp.addRule(RelativeLayout.RIGHT_OF, mImgBtn.getId());
        rl.addView(mTextView, rlp);
        
        rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(rl, rlp);
        
        // The starting look follows the enabled flag, and any null field skips its part, so a
        // missing disabled text leaves the TextView empty.
        if(!enable) {
            if(mDisableImage != null) {
                setCurrentImage(mDisableImage);
            }
            
            if(mDisableTextColor != null) {
                setCurrentTextColor(mDisableTextColor);
            }
            
            if(mDisableText != null) {
                setCurrentText(mDisableText);
            }
        } else {
            if(mNormalImage != null) {
                setCurrentImage(mNormalImage);
            }
            
            if(mNormalTextColor != null) {
                setCurrentTextColor(mNormalTextColor);
            }
            
            if(mNormalText != null) {
                setCurrentText(mNormalText);
            }
        }
        
        // The super call sets only the enabled flag; the matching look was already applied above.
        super.setEnabled(enable);
    }
    
    /**
     * Returns null for resource id 0 so callers can tell that no colour was given.
     */
    private Integer getResourceColor(int resId) {
        Integer colo = null;
        
        if(resId != 0) {
            colo = getContext().getResources().getColor(resId);
        }
        
        return colo;
    }
    

    public boolean getChecked() {
        return mChecked;
    }

    
    private Drawable getResourceImage(int resId) {
        Drawable dr = null;
        
        if(resId != 0) {
            dr = getContext().getResources().getDrawable(resId);
        }
        
        return dr;
    }
    
    /**
     * Sets the background of the container, not of the inner button. performClick compares
     * getBackground with the stored fields by reference, so the background must be one of those
     * exact instances.
     */
    private void setCurrentImage(Drawable newImg) {
        if(newImg != null) {
            setBackgroundDrawable(newImg);
        }
    }
    
    /**
     * Only ACTION_DOWN, ACTION_UP and ACTION_CANCEL pick a value; any other action, such as
     * ACTION_MOVE, returns null and the background stays. Example: switch mode, checked, ACTION_UP
     * gives mNormalImage1.
     */
    private Drawable getCurrentImage(int actionID) {
        Drawable drawable = null;
        
        if(actionID == MotionEvent.ACTION_DOWN) {
            switch(mBtnType) {
            case BTN_NORMAL: {
                drawable = mDownImage;
            } break;
            
            case BTN_SWITCH: {
                if(isEnabled()) {
                    if(getChecked()) {
                        drawable = mDownImage1;
                    } else {
                        drawable = mDownImage;
                    }
                } else {
                    if(getChecked()) {
                        drawable = mDisableImage1;
                    } else {
                        drawable = mDisableImage;
                    }
                }
            } break;
            
            case BTN_CHECK: {
                if(getChecked()) {
                    drawable = mDownImage;
                } else {
                    drawable = mDownImage;
                }
            } break;
            
            default: {
                
            } break;
            }
        } else if(MotionEvent.ACTION_UP == actionID || MotionEvent.ACTION_CANCEL == actionID) {
            switch(mBtnType) {
            case BTN_NORMAL: {
                drawable = mNormalImage;
            } break;
            
            case BTN_SWITCH: {
                if(getChecked()) {
                    drawable = mNormalImage1;
                } else {
                    drawable = mNormalImage;
                }
            } break;
            
            case BTN_CHECK: {
                if(getChecked()) {
                    drawable = mDownImage;
                } else {
                    drawable = mNormalImage;
                }
            } break;
            
            default: {
                
            } break;
            }            
        }
        
        return drawable;        
    }
    
    private void setCurrentTextColor(Integer textColor) {
        if(textColor != null) {
            mTextView.setTextColor(textColor);
        }
    }
    
    /**
     * Uses the same action and mode table as getCurrentImage, but over the text colour fields; a
     * null result leaves the colour unchanged.
     */
    public Integer getCurrentColor(int actionID) {
        Integer intger = null;
        
        if(actionID == MotionEvent.ACTION_DOWN) {
            switch(mBtnType) {
            case BTN_NORMAL: {
                intger = mDownTextColor;
            } break;
            
            case BTN_SWITCH: {
                if(isEnabled()) {
                    if(getChecked()) {
                        intger = mDownTextColor1;
                    } else {
                        intger = mDownTextColor;
                    }
                } else {
                    if(getChecked()) {
                        intger = mDisableTextColor1;
                    } else {
                        intger = mDisableTextColor;
                    }
                }
            } break;
            
            case BTN_CHECK: {
                if(getChecked()) {
                    intger = mDownTextColor;
                } else {
                    intger = mDownTextColor;
                }
            } break;
            
            default: {
                
            } break;
            }
        } else if(MotionEvent.ACTION_UP == actionID || MotionEvent.ACTION_CANCEL == actionID) {
            switch(mBtnType) {
            case BTN_NORMAL: {
                intger = mNormalTextColor;
            } break;
            
            case BTN_SWITCH: {
                if(getChecked()) {
                    intger = mNormalTextColor1;
                } else {
                    intger = mNormalTextColor;
                }
            } break;
            
            case BTN_CHECK: {
                if(getChecked()) {
                    intger = mDownTextColor;
                } else {
                    intger = mNormalTextColor;
                }
            } break;
            
            default: {
                
            } break;
            }
        }
        
        return intger;
    }
    
    /**
     * Public, so callers can change the label directly; null is ignored and does not clear the
     * text.
     */
    public void setCurrentText(String text) {
        if(text != null) {
            mTextView.setText(text);
        }
    }
    
    /**
     * Uses the same table as getCurrentImage, but over the text fields; the "1" texts apply only
     * in switch mode.
     */
    private String getCurrentText(int actionID) {
        String text = null;
        
        if(actionID == MotionEvent.ACTION_DOWN) {
            switch(mBtnType) {
            case BTN_NORMAL: {
                text = mDownText;
            } break;
            
            case BTN_SWITCH: {
                if(isEnabled()) {
                    if(getChecked()) {
                        text = mDownText1;
                    } else {
                        text = mDownText;
                    }
                } else {
                    if(getChecked()) {
                        text = mDisableText1;
                    } else {
                        text = mDisableText;
                    }
                }
            } break;
            
            case BTN_CHECK: {
                if(getChecked()) {
                    text = mDownText;
                } else {
                    text = mDownText;
                }
            } break;
            
            default: {
                
            } break;
            }
        } else if(MotionEvent.ACTION_UP == actionID || MotionEvent.ACTION_CANCEL == actionID) {
            switch(mBtnType) {
            case BTN_NORMAL: {
                text = mNormalText;
            } break;
            
            case BTN_SWITCH: {
                if(getChecked()) {
                    text = mNormalText1;
                } else {
                    text = mNormalText;
                }
            } break;
            
            case BTN_CHECK: {
                if(getChecked()) {
                    text = mDownText;
                } else {
                    text = mNormalText;
                }
            } break;
            
            default: {
                
            } break;
            }
        }
        
        return text;
    }

    
    /**
     * When disabled, the event goes to the default handler. When enabled and focusable, the event
     * is handled only outside the debounce window. The parent handler runs first, and it can call
     * performClick on ACTION_UP.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) { 
        boolean result = false; 
        if (!isEnabled()) { 
            result = super.onTouchEvent(event);
        } else {
            if (super.isFocusable()) {
                long curTime = System.currentTimeMillis();
                // Example: a click that finished at 5000 ms followed by a down at 5200 ms gives
                // 200 < 300, so the event is dropped and false is returned.
                if(curTime - mUpMills >= mInterval) {
                    super.onTouchEvent(event);
                    // The look changes only when the inner button reports that it consumed the
                    // event; the lookups read mChecked after any change performClick made.
                    if (mImgBtn.onTouchEvent(event)) {
                        setCurrentImage(getCurrentImage(event.getAction()));
                        setCurrentTextColor(getCurrentColor(event.getAction()));
                        setCurrentText(getCurrentText(event.getAction()));
                        invalidate();
                    }                    
                    
                    result = true; 
                }
            }
        }
        
        return result; 
    } 
    
    @Override
    public boolean performClick() {
        boolean ret = false;

        // A disabled button returns false and changes no state, so neither the listener nor the
        // debounce timer is touched.
        if(isEnabled()) {
            switch(mBtnType) {
                case BTN_SWITCH: {
                    // The background is used as the state: if it is either unchecked image, the
                    // button was unchecked and now becomes checked; any other background unchecks
                    // it. Example: the background is mDownImage after a press, so mChecked becomes
                    // true.
                    if(mNormalImage == getBackground() || mDownImage == getBackground()) {
                        mChecked = true;
                    } else {
                        mChecked = false;
                    }
                } break;

                case BTN_CHECK: {
                    if(mNormalImage == getBackground()) {
                        mChecked = true;
                    } else {
                        mChecked = false;
                    }
                } break;

                default: {

                } break;
            }

            // This must follow the mChecked update, because the lookups branch on getChecked to
            // choose between the plain and "1" values.
            setCurrentImage(getCurrentImage(MotionEvent.ACTION_UP));
            setCurrentTextColor(getCurrentColor(MotionEvent.ACTION_UP));
            setCurrentText(getCurrentText(MotionEvent.ACTION_UP));
            invalidate();

            if(mClickListener != null) {
                mClickListener.onClick(this);
            }
            // The debounce window starts after the listener returns, so time spent in onClick does
            // not shorten it.
            mUpMills = System.currentTimeMillis();
            ret = true;
        }

        return ret;
    }

    /**
     * The listener is kept for performClick and also passed to the parent, which marks the view as
     * clickable.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        mClickListener = l;
        super.setOnClickListener(l);
    }

    /**
     * Forwards the inner button's touches to this container. Returning true stops the inner
     * button's normal dispatch, so its onTouchEvent runs only through the direct call inside the
     * debounce check.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        onTouchEvent(event);
        return true;
    }
}
