package com.iflytek.elpmobile.app.recitebook.learning.footerbar;

/**
 * Footer-Bar控制消息
 */
public interface FooterbarMsg
{
	/** 点击播放按钮消息 */
	public static final int MSG_PLAY_SOUND_CLICKED = 0x1;
	
	/** 点击评测按钮 */
	public static final int MSG_PLAY_EVAL_CLICKED = 0x2;
	
	/** 点击播放录音按钮 */
	public static final int MSG_PLAY_PLAYBACK_CLICKED = 0x3;
	
	/** 点击结束评测 */
	public static final int MSG_EVAL_END_CLICKED = 0x4;
	
	/** 点击取消评测 */
	public static final int MSG_EVAL_CANCEL_CLICKED = 0x5;

	/** 拖拽进度条 */
	public static final int MSG_SEEKBAR_DRAG_PROGRESS = 0x6;
}
