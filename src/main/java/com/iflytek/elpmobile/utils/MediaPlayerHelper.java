package com.iflytek.elpmobile.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.FileDescriptor;

/**
 * Wrapper over android.media.MediaPlayer that reports the position every 100 ms while playing.
 * stop and release may be called more than once, in any state.
 */
public class MediaPlayerHelper {

	private static final String TAG = "MediaPlayerHelper";

	private static final int PROGRESS_INTERVAL = 100;

	public interface OnCompletionListener {
		void onCompletion(MediaPlayerHelper mp);
	}

	public interface OnProgressListener {
		void OnProgress(int pos);
	}

	private MediaPlayer mPlayer;

	private boolean mReleased = false;

	private OnProgressListener mProgressListener;

	private Handler mHandler = new Handler(Looper.getMainLooper());

	private Runnable mProgressTask = new Runnable() {
		@Override
		public void run() {
			if (mReleased || !mPlayer.isPlaying()) {
				return;
			}
			if (mProgressListener != null) {
				mProgressListener.OnProgress(mPlayer.getCurrentPosition());
			}
			mHandler.postDelayed(this, PROGRESS_INTERVAL);
		}
	};

	private MediaPlayerHelper(MediaPlayer player) {
		mPlayer = player;
	}

	/**
	 * A prepared player for a raw resource, or null.
	 */
	public static MediaPlayerHelper create(Context context, int resId) {
		try {
			MediaPlayer player = MediaPlayer.create(context, resId);
			return player == null ? null : new MediaPlayerHelper(player);
		} catch (Exception e) {
			Logging.e(TAG, "create " + resId + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * A prepared player for length bytes at offset of the file, or null.
	 */
	public static MediaPlayerHelper create(Context context, FileDescriptor fd, long offset, long length) {
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(fd, offset, length);
			player.prepare();
			return new MediaPlayerHelper(player);
		} catch (Exception e) {
			Logging.e(TAG, "create from fd: " + e.getMessage());
			player.release();
			return null;
		}
	}

	public void setOnCompletionListener(final OnCompletionListener listener) {
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mHandler.removeCallbacks(mProgressTask);
				if (listener != null) {
					listener.onCompletion(MediaPlayerHelper.this);
				}
			}
		});
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
		mPlayer.setOnSeekCompleteListener(listener);
	}

	public void setProgressListener(OnProgressListener listener) {
		mProgressListener = listener;
	}

	public void start() {
		if (mReleased) {
			return;
		}
		mPlayer.start();
		mHandler.removeCallbacks(mProgressTask);
		mHandler.postDelayed(mProgressTask, PROGRESS_INTERVAL);
	}

	public void stop() {
		mHandler.removeCallbacks(mProgressTask);
		if (mReleased) {
			return;
		}
		try {
			mPlayer.stop();
		} catch (IllegalStateException e) {
			Logging.d(TAG, "stop: " + e.getMessage());
		}
	}

	public void release() {
		mHandler.removeCallbacks(mProgressTask);
		if (!mReleased) {
			mReleased = true;
			mPlayer.release();
		}
	}

	public void seekTo(int msec) {
		if (!mReleased) {
			mPlayer.seekTo(msec);
		}
	}

	/**
	 * 0 once released.
	 */
	public int getCurrentPosition() {
		return mReleased ? 0 : mPlayer.getCurrentPosition();
	}

	/**
	 * 0 once released.
	 */
	public int getDuration() {
		return mReleased ? 0 : mPlayer.getDuration();
	}
}
