package com.iflytek.elpmobile.app.prober.service;

import android.content.ContentValues;
import android.content.Context;

import com.iflytek.elpmobile.app.common_ui.R;
import com.iflytek.elpmobile.app.prober.service.model.AppInfo;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.logicmodule.task.Duration;
import com.iflytek.elpmobile.logicmodule.task.IHeartbeat;
import com.iflytek.elpmobile.utils.AppInfoUtils;
import com.iflytek.elpmobile.utils.OSUtils;
import com.iflytek.elpmobile.utils.network.HTTPUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads what the probe gathered, once an hour from the service start: a form post to
 * appsvc_url + "/message/appprobe.php" with imei, imsi, appid, versioncode, starttime, allapp,
 * runapp and apps (a JSON array of {"package","name","launchcount","alive"}).
 */
public class UploadHeartbeat implements IHeartbeat {

	public static final String APPPROBE_URL = "message/appprobe.php";
	
	/** 上传频率 */
	private static final long UPLOAD_TIME = 60 * 60 * 1000;
	
	private Context mContext = null;
	
	private ApkProbeHeartbeat mProbe = null;
	
	private Duration mUpLoadDuration = null;

	public UploadHeartbeat(Context context, ApkProbeHeartbeat probe) {
		this.mContext = context;
		this.mProbe = probe;
		mUpLoadDuration = new Duration();
		mUpLoadDuration.update();
	}

	@Override
	public void heartbeat() {
		if (mUpLoadDuration.elapsed(UPLOAD_TIME)) {
			upload();
			mUpLoadDuration.update();
		}
	}

	/**
	 * 上传探针数据
	 */
	private void upload() {
		JSONArray apps = new JSONArray();
		try {
			for (AppInfo app : mProbe.getAppMap().values()) {
				JSONObject json = new JSONObject();
				json.put("package", app.getPackName());
				json.put("name", app.getName());
				json.put("launchcount", app.getLaunchCount());
				json.put("alive", app.isAlive());
				apps.put(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		ContentValues values = new ContentValues();
		values.put("imei", OSUtils.getIMEIId());
		values.put("imsi", OSUtils.getIMSIId());
		values.put("appid", BaseGlobalVariables.getApplicationId());
		values.put("versioncode", AppInfoUtils.getVersionCode());
		values.put("starttime", mProbe.getServiceStartTime());
		values.put("allapp", mProbe.getAllApp());
		values.put("runapp", mProbe.getRunApp());
		values.put("apps", apps.toString());
		
		String url = String.format("%s/%s", mContext.getString(R.string.appsvc_url), APPPROBE_URL);
		HTTPUtils.httpPost(url, null, values, null);
	}
}
