/*
 * Runs the footer bar shown during an evaluation. It turns clicks on the end and cancel buttons
 * into empty messages posted to the Handler given to setHandler, and it shows a sound level icon
 * on the end button. onLoadView must run first. It registers both clicks, loads eight level
 * drawables into a list, finds both buttons and labels the end button from the learning type
 * passed to the constructor. Clicks made before setHandler is called are dropped.
 */
package com.iflytek.elpmobile.app.recitebook.learning.footerbar;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.elpmobile.app.common_ui.ImageTextContentImageButton;
import com.iflytek.elpmobile.app.common_ui.TextImageButtonEx;
import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.framework.mvc.interfaces.IActorResult;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 评测的操作
 */
public class ActorEvalFooterbar extends BaseActor {
    /**
     * Null until onLoadView finds it; setSoundEnergy replaces its icon and getEvalEndBtnText
     * supplies its label.
     */
    private ImageTextContentImageButton mEvalEndBtn;
    private TextImageButtonEx mCancelBtn = null;
    /**
     * While this is null, onClick sends nothing.
     */
    private Handler mHandler;
    /**
     * Holds the eight drawables added in onLoadView; setSoundEnergy turns an energy value into a
     * position 0 to 7 in this list.
     */
    private List<Drawable> msetSoundEnergyDrawableList;
    /**
     * Types 2, 1 and 0 select the recite, read and exercise end labels; any other value leaves the
     * label empty.
     */
    private int mLearningType;

    public ActorEvalFooterbar(BaseScene scene, int resId, int learningType)
    {
        super(scene, resId);
        mLearningType = learningType;
    }

    public void setHandler(Handler handler)
    {
        mHandler = handler;
    }

    public void setSoundEnergy(int soundEnergy)
    {
        // 按音量能量选择对应的图标
        int index = 0;
        // The thresholds are checked from the highest down, so the first match wins. Energy 5
        // fails 8, 7 and 6 but passes 4, giving index 4. Energy 10 gives index 7, and zero or a
        // negative value keeps index 0.
        if (8 <= soundEnergy)
            index = 7;
        else if (7 <= soundEnergy)
            index = 6;
        else if (6 <= soundEnergy)
            index = 5;
        else if (4 <= soundEnergy)
            index = 4;
        else if (2 <= soundEnergy)
            index = 3;
        else if (1 <= soundEnergy)
            index = 2;
        else if (soundEnergy > 0)
            index = 1;
        // Needs onLoadView to have run, because both the list and the button are set there.
        mEvalEndBtn.setSrcDrawable(this.msetSoundEnergyDrawableList.get(index), null, null, null, null, null);
    }

    public void onClick(View targetView)
    {
        // Any ID other than the two registered buttons falls through without sending a message.
        switch (targetView.getId()) {
            case R.id.recite_footbar_eval_end_btn:
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(FooterbarMsg.MSG_EVAL_END_CLICKED);
                }
                break;
            case R.id.recite_footbar_eval_cancel_btn:
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(FooterbarMsg.MSG_EVAL_CANCEL_CLICKED);
                }
                break;
        }
    }
    public IActorResult update()throws JSONException
    {
        return null;
    }

    public void onLoadView()
    {
        // Registers the two button IDs whose clicks onClick dispatches.
        setOnClickListener(R.id.recite_footbar_eval_end_btn);
        setOnClickListener(R.id.recite_footbar_eval_cancel_btn);
        // The order in which drawables are added fixes which one each index computed by
        // setSoundEnergy shows, so the adds below must stay in this sequence.
        this.msetSoundEnergyDrawableList = new ArrayList<Drawable>();
        Resources resources = getResources();
        this.msetSoundEnergyDrawableList.add(resources.getDrawable(R.drawable.footer_voiceno));
        this.msetSoundEnergyDrawableList.add(resources.getDrawable(R.drawable.footer_voice01));
        this.msetSoundEnergyDrawableList.add(resources.getDrawable(R.drawable.footer_voice02));
        this.msetSoundEnergyDrawableList.add(resources.getDrawable(R.drawable.footer_voice03));
        this.msetSoundEnergyDrawableList.add(resources.getDrawable(R.drawable.footer_voice04));
        this.msetSoundEnergyDrawableList.add(resources.getDrawable(R.drawable.footer_voice05));
        this.msetSoundEnergyDrawableList.add(resources.getDrawable(R.drawable.footer_voice06));
        this.msetSoundEnergyDrawableList.add(resources.getDrawable(R.drawable.footer_voice07));
        this.mEvalEndBtn = ((ImageTextContentImageButton)findViewById(R.id.recite_footbar_eval_end_btn));
        // The label depends on mLearningType, which the constructor has already stored.
        mEvalEndBtn.setText(getEvalEndBtnText(resources, mLearningType), null, null, null, null, null);
        mCancelBtn = ((TextImageButtonEx)findViewById(R.id.recite_footbar_eval_cancel_btn));
        super.onLoadView();
    }

    public void setEvalEndBtnEnabled(boolean enable)
    {
        if(null != mEvalEndBtn)
        {
            mEvalEndBtn.setEnabled(enable);
        }
    }

    public void setBtnHeight(int height)
    {
        // A height of 0 leaves both buttons unchanged. Each button is resized only if onLoadView
        // has already found it.
        if (height != 0)
        {
            if (this.mEvalEndBtn != null)
            {
                // The existing params are edited and then set back, so the button is laid out
                // again at the new height.
                ViewGroup.LayoutParams evalEndLayoutParams = this.mEvalEndBtn.getLayoutParams();
                evalEndLayoutParams.height = height;
                this.mEvalEndBtn.setLayoutParams(evalEndLayoutParams);
            }
            if (this.mCancelBtn != null)
            {
                ViewGroup.LayoutParams cancelLayoutParams = this.mCancelBtn.getLayoutParams();
                cancelLayoutParams.height = height;
                this.mCancelBtn.setLayoutParams(cancelLayoutParams);
            }
        }
    }

    public void onClose()
    {
        super.onClose();
    }

    public BaseActor getNextActor()
    {
        return null;
    }

    public BaseActor getPrevActor()
    {
        return null;
    }

    public void setFooterbarVisible(int visibility)
    {
        getView().setVisibility(visibility);
    }

    private String getEvalEndBtnText(Resources resources, int learningType){
        // Returns the empty string when the type is not 0, 1 or 2.
        String text = "";
        switch (mLearningType) {
            case 2:
                text = resources.getString(R.string.recite_end);
                break;
            case 1:
                text = resources.getString(R.string.read_end);
                break;
            case 0:
                text = resources.getString(R.string.exercise_end);
                break;
            default:
                break;
        }

        return text;
    }
}
