package com.iflytek.elpmobile.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays a raw resource a number of times with a pause between plays. A sound that can't be
 * loaded counts as a play that ended at once, so the listener still hears OnCompletion.
 */
public class MutiTimeMediaPlayer implements MediaPlayerHelper.OnCompletionListener {

	public interface OnPlayerStatusListener {
		/** currentTime: the number of the play starting, from 1. */
		void OnPlay(int currentTime);

		/** stop() ended the plays before the last one finished. */
		void OnStop();

		/** The last play finished; currentTime is the number of plays made. */
		void OnCompletion(int currentTime);
	}

	private Context mContext;

	private int mResId;

	private int mTimes;

	private int mInterval;

	private int mCurrentTime = 0;

	private boolean mPlaying = false;

	private MediaPlayerHelper mPlayer;

	private OnPlayerStatusListener mListener;

	private Handler mHandler = new Handler(Looper.getMainLooper());

	private Runnable mPlayNext = new Runnable() {
		@Override
		public void run() {
			playOnce();
		}
	};

	private Runnable mEndNow = new Runnable() {
		@Override
		public void run() {
			onCompletion(null);
		}
	};

	private MutiTimeMediaPlayer(Context context, int resId, int times, int interval) {
		mContext = context;
		mResId = resId;
		mTimes = times;
		mInterval = interval;
	}

	public static MutiTimeMediaPlayer createPlayer(Context context, int resId, int times, int interval) {
		return new MutiTimeMediaPlayer(context, resId, times, interval);
	}

	public void setOnPlayerStatusListener(OnPlayerStatusListener listener) {
		mListener = listener;
	}

	public void start() {
		stopPlayer();
		mCurrentTime = 0;
		mPlaying = true;
		playOnce();
	}

	public void stop() {
		if (!mPlaying) {
			return;
		}
		mPlaying = false;
		stopPlayer();
		if (mListener != null) {
			mListener.OnStop();
		}
	}

	private void playOnce() {
		mCurrentTime++;
		mPlayer = MediaPlayerHelper.create(mContext, mResId);
		if (mListener != null) {
			mListener.OnPlay(mCurrentTime);
		}
		if (mPlayer == null) {
			mHandler.post(mEndNow);
		} else {
			mPlayer.setOnCompletionListener(this);
			mPlayer.start();
		}
	}

	@Override
	public void onCompletion(MediaPlayerHelper mp) {
		if (!mPlaying) {
			return;
		}
		stopPlayer();
		if (mCurrentTime < mTimes) {
			mHandler.postDelayed(mPlayNext, mInterval);
		} else {
			mPlaying = false;
			if (mListener != null) {
				mListener.OnCompletion(mCurrentTime);
			}
		}
	}

	private void stopPlayer() {
		mHandler.removeCallbacks(mPlayNext);
		mHandler.removeCallbacks(mEndNow);
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}
}
