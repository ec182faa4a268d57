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
 * Image and label on a state background, built like ImageLeftTextRightImgBtn from the same
 * styleables: an inner ImageButtonEx (its src attributes), a label, and background, label and
 * label color each for normal, pressed and disabled, with a second set ("1") shown while checked.
 * The program sets the checked state; a click does not change it. text_position 1 puts the label
 * below the image, any other value to its right, text_margin apart.
 */
public class ImageTextContentImageButton extends RelativeLayout {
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
    private String mNormalText1 = null;
    private String mDownText = null;
    private String mDownText1 = null;
    private String mDisableText = null;
    private String mDisableText1 = null;
    private boolean mChecked = false;
    private int mInterval = 300;
    private long mUpMills = 0;

    public ImageTextContentImageButton(Context context, AttributeSet as) {
        super(context, as);
        super.setFocusable(true);
        init(as);
    }

    private void init(AttributeSet as) {
        Context context = getContext();

        // Same indices as ImageLeftTextRightImgBtn: backgrounds 0 normal, 1 down, 2 normal1,
        // 3 down1, 4 disable, 5 disable1, 6 enabled.
        TypedArray ta = context.obtainStyledAttributes(as, R.styleable.ImageContentImageButton);
        boolean enable = ta.getBoolean(6, true);
        mNormalImage = getResourceImage(ta.getResourceId(0, 0));
        mDownImage = getResourceImage(ta.getResourceId(1, 0));
        mNormalImage1 = getResourceImage(ta.getResourceId(2, 0));
        mDownImage1 = getResourceImage(ta.getResourceId(3, 0));
        mDisableImage = getResourceImage(ta.getResourceId(4, 0));
        mDisableImage1 = getResourceImage(ta.getResourceId(5, 0));
        ta.recycle();

        // Labels 0-5 (normal, down, disable, normal1, down1, disable1), 6 font size, colors 7-12
        // in the same order, 13 text position, 14 text margin.
        ta = context.obtainStyledAttributes(as, R.styleable.ImageTextContentImageButton);
        mNormalText = ta.getString(0);
        mDownText = ta.getString(1);
        mDisableText = ta.getString(2);
        mNormalText1 = ta.getString(3);
        mDownText1 = ta.getString(4);
        mDisableText1 = ta.getString(5);
        float fontSize = ta.getDimension(6, 10);
        mNormalTextColor = getResourceColor(ta.getResourceId(7, 0));
        mDownTextColor = getResourceColor(ta.getResourceId(8, 0));
        mDisableTextColor = getResourceColor(ta.getResourceId(9, 0));
        mNormalTextColor1 = getResourceColor(ta.getResourceId(10, 0));
        mDownTextColor1 = getResourceColor(ta.getResourceId(11, 0));
        mDisableTextColor1 = getResourceColor(ta.getResourceId(12, 0));
        boolean textBelow = ta.getInt(13, 0) == 1;
        int textMargin = (int) ta.getDimension(14, 0);
        ta.recycle();

        // The inner button shows the image; touches pass through it to this view.
        mImgBtn = new ImageButtonEx(context, as);
        mImgBtn.setId(View.generateViewId());
        mImgBtn.setFocusable(false);
        mImgBtn.setClickable(false);
        mTextView = new TextView(context);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

        RelativeLayout rl = new RelativeLayout(context);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(textBelow ? RelativeLayout.CENTER_HORIZONTAL : RelativeLayout.CENTER_VERTICAL);
        rl.addView(mImgBtn, rlp);

        rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (textBelow) {
            rlp.addRule(RelativeLayout.BELOW, mImgBtn.getId());
            rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rlp.topMargin = textMargin;
        } else {
            rlp.addRule(RelativeLayout.RIGHT_OF, mImgBtn.getId());
            rlp.addRule(RelativeLayout.CENTER_VERTICAL);
            rlp.leftMargin = textMargin;
        }
        rl.addView(mTextView, rlp);

        rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(rl, rlp);

        super.setEnabled(enable);
        refresh(MotionEvent.ACTION_UP);
    }

    /**
     * Labels in the order normal, normal1, down, down1, disable, disable1 (as
     * ImageButtonEx.setImage). A null argument keeps the current label.
     */
    public void setText(String normal, String normal1, String down, String down1, String disable, String disable1) {
        if (normal != null) mNormalText = normal;
        if (normal1 != null) mNormalText1 = normal1;
        if (down != null) mDownText = down;
        if (down1 != null) mDownText1 = down1;
        if (disable != null) mDisableText = disable;
        if (disable1 != null) mDisableText1 = disable1;
        refresh(MotionEvent.ACTION_UP);
    }

    /**
     * Images of the inner button, handed to ImageButtonEx.setImage in the same order.
     */
    public void setSrcDrawable(Drawable normal, Drawable normal1, Drawable down, Drawable down1, Drawable disable, Drawable disable1) {
        mImgBtn.setImage(normal, normal1, down, down1, disable, disable1);
    }

    public void setCheck(boolean isCheck) {
        mChecked = isCheck;
        mImgBtn.setCheck(isCheck);
        refresh(MotionEvent.ACTION_UP);
    }

    public boolean getChecked() {
        return mChecked;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mImgBtn.setEnabled(enabled);
        refresh(MotionEvent.ACTION_UP);
    }

    /**
     * The look for a state: disabled, else pressed (ACTION_DOWN) or resting; the "1" value while
     * checked when there is one. Null leaves the current look.
     */
    private <T> T pick(int actionID, T normal, T normal1, T down, T down1, T disable, T disable1) {
        if (!isEnabled()) {
            return (mChecked && disable1 != null) ? disable1 : disable;
        }
        if (actionID == MotionEvent.ACTION_DOWN) {
            return (mChecked && down1 != null) ? down1 : down;
        }
        return (mChecked && normal1 != null) ? normal1 : normal;
    }

    private void refresh(int actionID) {
        Drawable dr = pick(actionID, mNormalImage, mNormalImage1, mDownImage, mDownImage1, mDisableImage, mDisableImage1);
        if (dr != null) {
            setBackgroundDrawable(dr);
        }
        Integer colo = pick(actionID, mNormalTextColor, mNormalTextColor1, mDownTextColor, mDownTextColor1, mDisableTextColor, mDisableTextColor1);
        if (colo != null) {
            mTextView.setTextColor(colo);
        }
        String text = pick(actionID, mNormalText, mNormalText1, mDownText, mDownText1, mDisableText, mDisableText1);
        if (text != null) {
            mTextView.setText(text);
        }
        invalidate();
    }

    private Integer getResourceColor(int resId) {
        return (resId != 0) ? Integer.valueOf(getContext().getResources().getColor(resId)) : null;
    }

    private Drawable getResourceImage(int resId) {
        return (resId != 0) ? getContext().getResources().getDrawable(resId) : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        // Touches within mInterval ms of the last click are dropped, as in the sibling buttons.
        if (System.currentTimeMillis() - mUpMills < mInterval) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            refresh(MotionEvent.ACTION_DOWN);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            refresh(MotionEvent.ACTION_UP);
        }
        super.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean performClick() {
        if (!isEnabled()) {
            return false;
        }
        boolean ret = super.performClick();
        mUpMills = System.currentTimeMillis();
        return ret;
    }
}
