package com.iflytek.elpmobile.app.prober.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.iflytek.elpmobile.app.common_ui.R;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.logicmodule.recite.model.GlobalVariables;
import com.iflytek.elpmobile.logicmodule.task.Duration;
import com.iflytek.elpmobile.logicmodule.task.IHeartbeat;
import com.iflytek.elpmobile.logicmodule.user.model.ConstDef;
import com.iflytek.elpmobile.utils.AppInfoUtils;
import com.iflytek.elpmobile.utils.IniUtils;

/**
 * Study reminder: keeps the time the app was last in front (ini "remind_last_used") and, when
 * auto-remind is on and seven days have passed since then, shows the reminder notification,
 * which opens the app. The next one comes seven days later.
 */
public class RemindHeartbeat implements IHeartbeat {

	/** 超过七天未使用提醒 */
	private static final long REMIND_TIME = 7L * 24 * 60 * 60 * 1000;
	
	/** 检查频率 */
	private static final long CHECK_TIME = 60 * 1000;
	
	private static final String INI_LAST_USED = "remind_last_used";
	
	/** 提醒通知的id, apart from the pushed message ids */
	private static final int REMIND_NOTIFY_ID = -1;
	
	private Context mContext = null;
	
	// 图标
	private int micon = 0;
	
	private Duration mCheckDuration = null;

	public RemindHeartbeat(Context context, int icon) {
		this.mContext = context;
		this.micon = icon;
		mCheckDuration = new Duration();
	}

	@Override
	public void heartbeat() {
		if (!mCheckDuration.elapsed(CHECK_TIME)) {
			return;
		}
		mCheckDuration.update();
		
		long now = System.currentTimeMillis();
		long lastUsed = Long.parseLong(IniUtils.getString(INI_LAST_USED, "0"));
		// The first check counts as a use, so the seven days start with the service.
		if (lastUsed == 0 || AppInfoUtils.isAppOnForeground()) {
			IniUtils.putString(INI_LAST_USED, String.valueOf(now));
		} else if (now - lastUsed >= REMIND_TIME && GlobalVariables.getAutoRemindType()) {
			showRemind();
			IniUtils.putString(INI_LAST_USED, String.valueOf(now));
		}
	}

	/**
	 * 显示提醒
	 */
	private void showRemind() {
		String text = ConstDef.RECITE_REMIND_MASSAGE;
		if (String.valueOf(BaseGlobalVariables.APP_ID_WORD_DICTATE).equals(BaseGlobalVariables.getApplicationId())) {
			text = ConstDef.DICTATE_REMIND_MASSAGE;
		}
		Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
		PendingIntent pi = PendingIntent.getActivity(mContext, REMIND_NOTIFY_ID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(mContext)
				.setSmallIcon(micon)
				.setTicker(text)
				.setContentTitle(mContext.getString(R.string.app_name))
				.setContentText(text)
				.setContentIntent(pi)
				.setAutoCancel(true)
				.build();
		NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(REMIND_NOTIFY_ID, notification);
	}
}
