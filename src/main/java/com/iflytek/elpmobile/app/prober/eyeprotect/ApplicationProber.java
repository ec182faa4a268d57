package com.iflytek.elpmobile.app.prober.eyeprotect;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.iflytek.elpmobile.app.common_ui.R;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.utils.AppInfoUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 应用程序后台类
 * 使用的是单例模式，在整个应用周期是只存在一个
 */
public class ApplicationProber {

	/**
	 * TAG
	 */
	private static final String TAG = "AppStatus";

	/**
	 * 实例
	 */
	private static ApplicationProber mTimerManager = null;

	/**
	 * 提示声
	 */
	private MediaPlayer mMediaPlayer = null;

	/**
	 * TimerHandler实例
	 */
	private TimerHandler mHandler = null;

	/**
	 * Timer实例
	 */
	private Timer mTimer = null;

	/**
	 * 计时器线程任务实例
	 */
	private TimerTask mTimerTask = null;

	/**
	 * 上下文
	 */
	private Activity mContext = null;

	/**
	 * 跳转对象
	 */
	private Class<?> mRootShellClass = null;

	/**
	 * Dialog
	 */
	private Dialog mDialog = null;

	/**
	 * 提示时间
	 */
	private int mTimeLength = 0;

	/**
	 * 开始时间
	 */
	private long mStartTime = 0;

	/**
	 * 累计时间
	 */
	private long mInterval = 0;

	/**
	 * True while time is not counted; set by pause, cleared by start and resume.
	 */
	private boolean isPause = false;

	/**
	 * 是否已经初始化
	 */
	private boolean isInited = false;

	/**
	 * 
	 * 定时器常量
	 */
	public class TimerConst {
		public static final int TIME_END = 0;
		public static final int TIME_IN = 1;
	}

	public boolean isPause(){
		return this.isPause;
	}
	
	private ApplicationProber() {
		mTimer = new Timer();
	}

	public static ApplicationProber getInstance() {
		if (mTimerManager == null) {
			mTimerManager = new ApplicationProber();
		}
		return mTimerManager;
	}

	private void notifyIn() {
		Message msg = new Message();
		Bundle info = new Bundle();
		info.putLong("interval", mInterval);
		msg.what = TimerConst.TIME_IN;
		msg.setData(info);
		// mHandler exists only after init, so init must run before start.
		mHandler.sendMessage(msg);
	}

	private void notifyEnd() {
		pause();
		mInterval = 0;

		Message msg = new Message();
		msg.what = TimerConst.TIME_END;
		msg.obj = mDialog;
		mHandler.sendMessage(msg);

		AppModule.instace().broadcast(mContext, 1010, null);
	}

	/**
	 * 初始化
	 * @param context
	 */
	public void init(Activity context, Class<?> ref) {
		// Only the first call takes effect; later activities and classes are ignored.
		if (!isInited) {
			isInited = true;
			mContext = context;
			mRootShellClass = ref;
			// mRootShellClass must be set first because the dialog copies it when built.
			mDialog = getDialog();
			mHandler = new TimerHandler(this);
			mMediaPlayer = new MediaPlayer();
		}
	}

	/**
	 * 开始
	 */
	public void start(Context context, int timeLength) {
		// Minutes to milliseconds, e.g. 30 gives 1,800,000 ms.
		mTimeLength = timeLength * 1000 * 60;
		mStartTime = System.currentTimeMillis();
		isPause = false;
		// Only one reminder task ticks at a time; a repeat call restarts counting from now.
		if(mTimerTask != null)
			mTimerTask.cancel();
		mTimerTask = new TimerReminderTask();
		// Runs onCheck on the Timer thread at once and then every 1000 ms.
		mTimer.scheduleAtFixedRate(mTimerTask, 0, 1000);
	}

	/**
	 * 暂停
	 */
	public synchronized void pause() {
		System.out.println(mInterval);
		isPause = true;
	}

	/**
	 * 恢复
	 */
	public synchronized void resume() {
		System.out.println(mInterval);
		// Rebases the start so counting continues from the paused total, e.g. 5000 ms counted at
		// 100000 gives start 95000.
		mStartTime = System.currentTimeMillis() - mInterval;
		isPause = false;
	}

	/**
	 * 取消
	 */
	public void cancel() {
		if(mTimerTask != null)
			mTimerTask.cancel();
	}

	/**
	 * 定时检查前后台状态并累计计时
	 */
	public synchronized void onCheck() {
		// Time spent in the background, on the lock screen or with the reminder showing is not
		// counted.
		if (!AppInfoUtils.isAppOnForeground()
				|| AppInfoUtils.isScreenLocked()
				|| isDialogShowing()) {
			timePause();
		} else {
			timeResume();
		}
		if (!isPause) {
			mInterval = System.currentTimeMillis() - mStartTime;
			notifyIn();
			// notifyEnd pauses and zeroes the total, so later ticks stop counting until the
			// dismiss listener resumes it from zero.
			if (mInterval > mTimeLength) {
				notifyEnd();
			}
		}
	}

	/**
	 * 播放提示声
	 */
	public void play() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.reset();
		}
		releaseMediaPlayer();
		// Each call builds a new player for the prompt sound.
		mMediaPlayer = MediaPlayer.create(mContext, R.raw.dice11);
		mMediaPlayer.start();
	}

	/**
	 * 停止计时并释放提示声
	 */
	public void stopRemind() {
		cancel();
		releaseMediaPlayer();
	}

	/**
	 * 释放MediaPlayer
	 */
	private void releaseMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	public boolean isScreenLocked() {
		KeyguardManager mKeyguardManager = (KeyguardManager) mContext
				.getSystemService(Context.KEYGUARD_SERVICE);//锁屏名称
		return mKeyguardManager.inKeyguardRestrictedInputMode(); // 锁屏
	}

	/**
	 * 对话框是否打开
	 * @return
	 */
	private boolean isDialogShowing() {
		if (mDialog != null && mDialog.isShowing()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 恢复计时
	 */
	private void timeResume() {
		if (isPause()) {
			Log.v(TAG, "前台");
			resume();
		}
	}

	/**
	 * 停止计时
	 */
	private void timePause() {
		if (!isPause()) {
			Log.v(TAG, "后台");
			pause();
		}
	}

	/**
	 * 
	 * 定时器线程
	 */
	public class TimerReminderTask extends TimerTask {
		@Override
		public void run() {
			onCheck();
		}
	}

	/**
	 * 
	 * 定时器通知消息Handler
	 */
	public class TimerHandler extends Handler {

		private WeakReference<ApplicationProber> mTimerManager = null;

		public TimerHandler(ApplicationProber timeManager) {
			mTimerManager = new WeakReference<ApplicationProber>(timeManager);
		}

		@Override
		public void handleMessage(Message msg) {
			int code = msg.what;
			if (code == TimerConst.TIME_END) {
				if (mTimerManager.get() == null) {
					return;
				}
				// Posted from the Timer thread; the dialog is shown on the looper of the thread
				// that called init.
				popEyeProtectDialog((Dialog) msg.obj);
			}
			super.handleMessage(msg);
		}

		public void popEyeProtectDialog(Dialog dialog) {
			if (dialog != null && !dialog.isShowing()) {
				mTimerManager.get().play();
				dialog.show();
			}
		}
	}

	private Dialog getDialog() {
		Context context = mContext.getApplicationContext();
		if (context == null) {
			return null;
		} else if (mDialog != null) {
			return mDialog;
		} else {
			Dialog dialog = new EyeProtectDialog(context, mContext, R.style.MyDialog);
			View view = ActivityCenter.getView(context, R.layout.eyeprotect_remind_dialog);

			((EyeProtectDialog) dialog).setRootActivity(mRootShellClass);
			dialog.setContentView(view);
			//实现接口的隐藏事件 
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// 倒计时恢复
					if (mTimerManager != null) {
						// Uses the singleton; 1010 is broadcast when time runs out and 1011 on
						// dismiss.
						mTimerManager.resume();
						AppModule.instace().broadcast(mContext, 1011, null);
					}
				}
			});
			// A system alert window lets the dialog, built on the application context, appear over
			// other apps.
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);//系统级别
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}
	}

}
