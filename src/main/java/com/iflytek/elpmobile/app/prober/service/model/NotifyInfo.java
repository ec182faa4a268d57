package com.iflytek.elpmobile.app.prober.service.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.iflytek.elpmobile.app.prober.filepage.ShellFilePage;

import java.util.List;

/**
 * One pushed message, shown as a status-bar notification under its message id. Opening it shows
 * the text on the file page ("data" extra); a type 2 message opens its package when installed.
 */
public class NotifyInfo {

	/** 指定程序的消息 */
	private static final int TYPE_PACKET = 2;
	
	private int mType = 0;
	
	private String mSummary = "";
	
	private String mTitle = "";
	
	private String mText = "";
	
	private int mIcon = 0;
	
	private int mNumber = 0;
	
	private String mPacketName = "";
	
	private String mVersion = "";

	public int getType() {
		return mType;
	}
	public void setType(int type) {
		mType = type;
	}
	public void setSummary(String summary) {
		mSummary = summary;
	}
	public void setTitle(String title) {
		mTitle = title;
	}
	public void setText(String text) {
		mText = text;
	}
	public void setIcon(int icon) {
		mIcon = icon;
	}
	public void setNumber(int number) {
		mNumber = number;
	}
	public void setPacketName(String packetName) {
		mPacketName = packetName;
	}
	public void setVersion(String version) {
		mVersion = version;
	}

	/**
	 * 显示消息: one notification per message; a message id shown again replaces its notification.
	 */
	public void showMessage(List<NotifyInfo> msgList, Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		for (NotifyInfo info : msgList) {
			nm.notify(info.mNumber, info.buildNotification(context));
		}
	}

	private Notification buildNotification(Context context) {
		Intent intent = null;
		if (mType == TYPE_PACKET) {
			intent = context.getPackageManager().getLaunchIntentForPackage(mPacketName);
		}
		if (intent == null) {
			intent = new Intent(context, ShellFilePage.class);
			intent.putExtra("data", mText);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The message id as request code keeps each message's own extra.
		PendingIntent pi = PendingIntent.getActivity(context, mNumber, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		return new Notification.Builder(context)
				.setSmallIcon(mIcon)
				.setTicker(mSummary)
				.setContentTitle(mTitle)
				.setContentText(mText)
				.setContentIntent(pi)
				.setAutoCancel(true)
				.build();
	}
}
