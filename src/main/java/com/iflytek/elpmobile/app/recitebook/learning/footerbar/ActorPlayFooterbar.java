/*
 * Runs the footer bar shown during playback. Three buttons (play, evaluate, play back the
 * recording) post empty messages to the Handler given to setHandler. A seek bar reports drags and
 * accepts progress updates. onLoadView must run before the other methods, because it finds the
 * buttons, layouts and seek bar and makes this object the seek bar's listener. Two flags guarded
 * by one lock decide whether progress updates reach the bar. A drag sets mIsOnSeek; the end of the
 * drag clears it and mIsSeekComplete and sends the dropped position. setSeekBarProgress then does
 * nothing until setSeekComplete is called.
 */
package com.iflytek.elpmobile.app.recitebook.learning.footerbar;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.iflytek.elpmobile.app.common_ui.ImageTextContentImageButton;
import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.framework.mvc.interfaces.IActorResult;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;

import org.json.JSONException;

/**
 * 播放底部栏
 */
public class ActorPlayFooterbar extends BaseActor implements SeekBar.OnSeekBarChangeListener
{
	/**
	 * 播放按钮
	 */
	private ImageTextContentImageButton mPlayBtn;

	/**
	 * 评测按钮
	 */
	private ImageTextContentImageButton mEvalBtn;

	/**
	 * 播放录音按钮
	 */
	private ImageTextContentImageButton mPlayBackBtn;

	/**
	 * 主布局
	 */
	private ViewGroup mMainLayout;

	/**
	 * 底部进度布局
	 */
	private ViewGroup mSeekBarLayout;

	/**
	 * 底部进度条
	 */
	private SeekBar mSeekBar;
	
	/**
	 * 线程锁对象
	 */
	private Object mSeekBarLockObj;
	
	/**
	 * 按钮高度
	 */
	private int mBtnHeight = 0;
	
	/**
	 * 控制Message
	 */
	private Handler mHandler;

	/**
	 * 拖拽中
	 */
	private boolean mIsOnSeek;	
	
	/**
	 * 进度拖拽完成
	 */
	private boolean mIsSeekComplete;
	
	/**
	 * Uses the same 0, 1 and 2 types as the evaluation footer, here to pick the label of the
	 * evaluate button; other values give an empty label.
	 */
	private int mLearningType;

	
	/**
	 * 初始化
	 */
	public ActorPlayFooterbar(BaseScene scene, int resId, int learningType)
	{
		super(scene, resId);
		mLearningType = learningType;
		// The seek callbacks and the progress setters share this lock, so both flags are read and
		// written together.
		mSeekBarLockObj = new Object();
	}
	
	/**
	 * 设置Handler
	 */
	public void setHandler(Handler handler)
	{
		mHandler = handler;
	}

	/**
	 * 事件监听
	 */
	@Override
	public void onClick(View targetView){
		// Each button maps to its own message; IDs outside the three registered buttons are
		// ignored.
		switch (targetView.getId()){
			case R.id.recite_footbar_play_btn:
			if (null != mHandler){
				mHandler.sendEmptyMessage(FooterbarMsg.MSG_PLAY_SOUND_CLICKED);
			}
			break;
			case R.id.recite_footbar_complete_btn:
			if (null != mHandler){
				mHandler.sendEmptyMessage(FooterbarMsg.MSG_PLAY_EVAL_CLICKED);
			}
			break;
			case R.id.recite_footbar_record_playback_btn:
			if (null != mHandler){
				mHandler.sendEmptyMessage(FooterbarMsg.MSG_PLAY_PLAYBACK_CLICKED);
			}
			break;
		}
	}

	@Override
	public IActorResult update() throws JSONException
	{
		return null;
	}

	/**
	 * View加载ing
	 */
	@Override
	public void onLoadView()
	{
		// 注册点击事件
		setOnClickListener(R.id.recite_footbar_play_btn);
		setOnClickListener(R.id.recite_footbar_complete_btn);
		setOnClickListener(R.id.recite_footbar_record_playback_btn);

		Resources resouce = getResources();
		
		// 初始化Button
		mPlayBtn = ((ImageTextContentImageButton) findViewById(R.id.recite_footbar_play_btn));
		mPlayBackBtn = ((ImageTextContentImageButton) findViewById(R.id.recite_footbar_record_playback_btn));
		mEvalBtn = ((ImageTextContentImageButton) findViewById(R.id.recite_footbar_complete_btn));
		// The first text depends on the learning type; the second is always the complete string.
		mEvalBtn.setText(getEvalBtnText(resouce, mLearningType), resouce.getString(R.string.complete), null, null, null, null);
		

		// 初始化Layout
		mMainLayout = (ViewGroup) findViewById(R.id.footerbar_play_layout);
		mSeekBarLayout = (ViewGroup) findViewById(R.id.footerbar_seek_layout);
		mSeekBar = (SeekBar) findViewById(R.id.footerbar_seek_bar);
		// With this object as listener, the start and stop of a drag update the seek flags below.
		mSeekBar.setOnSeekBarChangeListener(this);

		super.onLoadView();
	}

	/**
	 * 得到按钮高度
	 */
	public int getBtnHeight()
	{
		// The height is cached on the first nonzero read. While the button has not been laid out
		// it returns 0, and the next call tries again.
		if ( 0 == mBtnHeight )
		{
			mBtnHeight = mPlayBtn.getHeight();
		}

		return mBtnHeight;
	}

	@Override
	public void onClose()
	{
		super.onClose();
	}

	@Override
	public BaseActor getNextActor()
	{
		return null;
	}

	@Override
	public BaseActor getPrevActor()
	{
		return null;
	}

	/**
	 * 隐藏拖动bar
	 */
	public void hideSeekBar()
	{
		// Also clears the main layout background that showSeekBar sets.
		mSeekBarLayout.setVisibility(View.GONE);
		mMainLayout.setBackgroundResource(0);
	}

	/**
	 * 显示拖动bar
	 */
	public void showSeekBar(int currPos, int totalLen)
	{
		// The max is set before the progress because SeekBar clamps progress to its current max.
		// For example, position 900 with an old max of 100 would be cut to 100 if the order were
		// reversed.
		mSeekBar.setMax(totalLen);
		mSeekBar.setProgress(currPos);

		mSeekBarLayout.setVisibility(View.VISIBLE);
		mMainLayout.setBackgroundResource(R.drawable.bar_boxbg_gray);
	}

	/**
	 * 设置进度条当前位置
	 */
	public void setSeekBarProgress(int index)
	{
		synchronized (mSeekBarLockObj)
		{
			// A playback update is applied only when no drag is in progress and setSeekComplete
			// has run since the last drag; otherwise the thumb stays where the user left it.
			if ( !mIsOnSeek )
			{
				if ( mIsSeekComplete )
				{
					mSeekBar.setProgress(index);
				}
			}
		}
	}

	/**
	 * 拖动完成
	 */
	public void setSeekComplete()
	{
		synchronized (mSeekBarLockObj)
		{
			// mIsSeekComplete starts false, so this must also be called once before any progress
			// update can show.
			mIsSeekComplete = true;
		}
	}

	/**
	 * 进度条拖动变化
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{

	}

	/**
	 * 进度条开始拖动
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		synchronized (mSeekBarLockObj)
		{
			mIsOnSeek = true;
		}
	}

	/**
	 * 进度条拖动完成
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		synchronized (mSeekBarLockObj)
		{
			mIsOnSeek = false;

			if ( !mIsOnSeek )
			{
				// Clearing this blocks playback updates until setSeekComplete, so the thumb cannot
				// be moved while the dragged position is being handled.
				mIsSeekComplete = false;
				// 通知控制器seek
				Message m = mHandler.obtainMessage(FooterbarMsg.MSG_SEEKBAR_DRAG_PROGRESS);
				m.arg1 = seekBar.getProgress();
				mHandler.sendMessage(m);
			}
		}
	}
	
	/**
	 * 设置播放按钮选中状态
	 * 
	 * @param setCheck 按钮是否选中
	 */
	public void setPlayBtnCheck(boolean setCheck)
	{
		// This and the setters below need onLoadView to have found the buttons.
		mPlayBtn.setCheck(setCheck);
	}
	
	/**
	 * 设置评测按钮选中状态
	 * 
	 * @param setCheck 按钮是否选中
	 */
	public void setEvalBtnCheck(boolean setCheck)
	{
		mEvalBtn.setCheck(setCheck);
	}
	
	/**
	 * 设置播放录音按钮选中状态
	 * 
	 * @param setCheck 按钮是否选中
	 */
	public void setPlayBackBtnCheck(boolean setCheck)
	{
		mPlayBackBtn.setCheck(setCheck);
	}	
	
	/**
	 * 设置播放按钮enable
	 */
	public void setPlayBtnEnabled(boolean enable)
	{
		mPlayBtn.setEnabled(enable);
	}
	
	/**
	 * 设置录音回放按钮enable
	 */
	public void setPlayBackBtnEnabled(boolean enable)
	{
		mPlayBackBtn.setEnabled(enable);
	}	
	
	/**
	 * 设置评测按钮enable
	 */
	public void setEvalBtnEnabled(boolean enable)
	{
		mEvalBtn.setEnabled(enable);
	}
	
	/**
	 * 设置底部栏可视性
	 */
	public void setFooterbarVisible(int visibility)
	{
		getView().setVisibility(visibility);
	}
	
	/**
	 * 录音回放按钮是否在播放/暂停播放录音
	 */
	public boolean isPlayingBack(){
		// The checked state of the playback button is reported as whether a recording is playing
		// or paused.
		return mPlayBackBtn.getChecked();
	}
	
	private String getEvalBtnText(Resources resources, int learningType){
		// Types 2, 1 and 0 map to the recite, read and exercise start strings; any other type
		// returns the empty string.
		String text = "";
		switch (mLearningType) {
		case 2:
			text = resources.getString(R.string.recite_start);
			break;
		case 1:
			text = resources.getString(R.string.read_start);
			break;
		case 0:
			text = resources.getString(R.string.exercise_start);
			break;

		default:
			break;
		}
		
		return text;
	}
}
