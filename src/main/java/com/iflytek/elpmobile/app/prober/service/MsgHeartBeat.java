package com.iflytek.elpmobile.app.prober.service;

import android.content.Context;
import android.database.Cursor;

import com.iflytek.elpmobile.app.common_ui.R;
import com.iflytek.elpmobile.logicmodule.book.dao.SettingHelper;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.logicmodule.task.Duration;
import com.iflytek.elpmobile.logicmodule.task.IHeartbeat;
import com.iflytek.elpmobile.utils.AppInfoUtils;
import com.iflytek.elpmobile.utils.OSUtils;
import com.iflytek.elpmobile.utils.network.HTTPUtils;

public class MsgHeartBeat implements IHeartbeat {

	public static final String MSGPUSH_URL = "message/msgpush.php";
	
	private Context mContext = null;
	
	// 图标
	private int micon = 0;
	
	/**
	 * 上传频率
	 */
	private Duration mUpLoadDuration = null;

	public MsgHeartBeat(Context context, int icon) {
		this.mContext = context;
		this.micon = icon;
		mUpLoadDuration = new Duration();
	}

	public boolean getPushInfor() {
		// Push stays on unless the stored value is exactly "false".
		boolean ispush = true;
		SettingHelper mSettingHelper = new SettingHelper();
		String s_PushInfor = "";
		String key = "pushinformation";
		Cursor cur = mSettingHelper.queryData(key);
		if (cur != null) {
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				s_PushInfor = cur.getString(0);
				cur.moveToNext();
			}
			cur.close();
		}
		if (s_PushInfor != "") {
			if (s_PushInfor.equals("false")) {
				ispush = false;
			}
		}
		return ispush;
	}

	@Override
	public void heartbeat() {
		String time = mContext.getString(R.string.msgpush_time);
		// Interval in milliseconds from a string resource; a non-numeric value throws
		// NumberFormatException.
		int msgPushTime = Integer.parseInt(time);
		// The clock resets only after a push, so with push off the setting is read every
		// heartbeat.
		if (mUpLoadDuration.elapsed(msgPushTime) && getPushInfor()) {
			msgPush();
			mUpLoadDuration.update();
		}
	}

	/**
	 * 消息推送
	 */
	public void msgPush() {
		// 拼接URL
		String url = String.format("%s/%s?q=1&imei=%s&imsi=%s&appid=%s&versioncode=%s",
				mContext.getString(R.string.appsvc_url), MSGPUSH_URL, OSUtils.getIMEIId(),
				OSUtils.getIMSIId(), BaseGlobalVariables.getApplicationId(),
				AppInfoUtils.getVersionCode());
		MsgPushListener listener = new MsgPushListener(this.mContext, this.micon);
		// One listener per request; it parses the reply and posts notifications with the icon.
		HTTPUtils.httpGet(url, listener);
	}

}
