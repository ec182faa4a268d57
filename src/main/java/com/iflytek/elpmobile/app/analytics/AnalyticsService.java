/*
 * Runs in the background to upload what AnalyticsHelper collects, choosing its work from the
 * intent's "action" extra. "saveUserInfo" starts a location lookup and sends the first successful
 * fix as user info. "saveUserLog" reads and deletes the event log file, merges its entries into
 * one JSON array and posts it. Both uploads share one AsyncHttpClient and carry the payload in a
 * "data" request header. A failed log upload appends the payload back to the file, and a failed
 * user-info upload resets the counter and the first-start flag so a later attempt can run.
 */
package com.iflytek.elpmobile.app.analytics;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.iflytek.elpmobile.app.common_ui.R;
import com.iflytek.elpmobile.app.lbs.LocationImpl;
import com.iflytek.elpmobile.app.lbs.LocationInfo;
import com.iflytek.elpmobile.utils.JSONUtils;
import com.iflytek.elpmobile.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class AnalyticsService extends Service {

    public final String URL_HEAD = "/elpmonitor/";

    /**
     * These start as relative paths; onCreate prefixes the center_url string resource to each, so
     * they are absolute only after the service is created.
     */
    public String URL_STATISTIC_USERINFO = URL_HEAD + "users/6";
    public String URL_STATISTIC_LOG = URL_HEAD + "useractions/6";

	// 定位成功回调计数，奇数时上传
	public int mLocateCount = 1;

	private AsyncHttpClient mRequester;

	private String mSession = "";
	private String mLogPath;

	private final String mUserDataFromat = "{\"deviceid\": \"%s\",\"app\": \"%s\",\"versioncode\": \"%s\",\"createtime\": \"%s\",\"province\": \"%s\",\"city\": \"%s\"}";

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		URL_STATISTIC_USERINFO = getString(R.string.center_url) + URL_STATISTIC_USERINFO;
		URL_STATISTIC_LOG = getString(R.string.center_url) + URL_STATISTIC_LOG;
		mRequester = new AsyncHttpClient();
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		// The system delivers a null intent when it restarts a sticky service, and there is
		// nothing to process then.
		if (intent == null)
			return START_STICKY;
		// Any exception, including the one raised when the "action" extra is missing and the
		// string is null, is discarded, and the service still returns START_STICKY.
		try {
            String action = intent.getStringExtra("action");
            String key = intent.getStringExtra("key");
			if(action.equals("saveUserInfo")){
				Log.i("TEST","进入服务");
                getUserLBSInfo(key);
			}
			else if(action.equals("saveUserLog")){
				String path = intent.getStringExtra("path");
				String logPath = AnalyticsUtil.getAnalyticsPath(AnalyticsService.this);
				// The requested path must equal this process's own log path; otherwise the request
				// is ignored and mLogPath keeps its old value.
				if (logPath != null && logPath.equals(path)) {
					mLogPath = logPath;
					uploadLog();
				}
			}
		} catch (Exception e) {
		}
		return START_STICKY;
	}

	private void uploadLog() {
		Log.i("TEST","进入上传日志s");
		String logData = readLog();
		// File text such as "[{a}],[{b}]," loses its final comma to become "[{a}],[{b}]", and
		// replacing "],[" with "," gives "[{a},{b}]", a single JSON array.
		logData = logData.substring(0, logData.length() - 1).replace("],[", ",");
		sendLog(logData);
	}
	
	/**
	 * Cuts the text after each ']': "[a],[b]" yields "[a]" and ",[b]", and any text after the last
	 * ']' is left out. Empty input gives an empty list.
	 */
	public List<String> preprogress(String logText){
		List<String> datas = new ArrayList<String>();
		char[] chars = logText.toCharArray();
		int start = 0;
		for(int i = 0; i < chars.length; i++){
			if(chars[i] == ']'){
				datas.add(logText.substring(start, i + 1));
				start = i + 1;
			}
		}
		return datas;
	}

	private void sendLog(final String logData) {
		Log.i("TEST","日志当前为"+logData);
		if (logData == null || logData.equals(""))
			return;
		// addHeader sets the header on the shared client rather than on this request alone.
		mRequester.addHeader("data", logData);
		mRequester.post(URL_STATISTIC_LOG, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Log.i("TEST","已经上传日志");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Log.i("TEST","上传日志失败");
				// The payload is already merged, for example "[{a},{b}]"; restoreLog appends it
				// with a trailing comma, so a later read of "[{a},{b}],[{c}]," merges to
				// "[{a},{b},{c}]".
				restoreLog(logData);
			}
		});
	}

	private void restoreLog(final String logData) {
		if (mLogPath == null || mLogPath.equals(""))
			return;
		AnalyticsHelper.write(new File(mLogPath), logData + ",");
	}

	private void getUserLBSInfo(final String key) {
		Log.i("TEST","正在定位");
		// The listener captures key so prepareUserData can choose the app code when a fix arrives.
		new LocationImpl(AnalyticsService.this, AnalyticsUtil.getLBSAppId(AnalyticsService.this),
				new LocationImpl.LocateListener() {

                    @Override
					public void onLocateSuccess(LocationInfo location) {
						// The counter starts at 1 and becomes 2 after an upload, and returns to 1
						// if that upload fails, so only one fix is uploaded unless it fails.
						if (mLocateCount % 2 == 1) {
							Log.i("TEST","定位成功"+ mLocateCount );
							Log.i("TEST",prepareUserData(AnalyticsService.this, location, key));
							Log.i("TEST","允许上传信息");
							uploadUserInfo(prepareUserData(AnalyticsService.this, location, key));
							mLocateCount ++;
						}
					}

					@Override
					public void onLocateFailed() {
						Log.i("TEST","定位失败");
					}
				});
	}

	/**
	 * Empty payloads are skipped. On success the first-start flag is stored as false, so
	 * AnalyticsHelper.onStart stops requesting location. On failure the flag is set back to true
	 * and mLocateCount returns to 1, so the next fix is uploaded again.
	 */
	private void uploadUserInfo(String userData){
		Log.i("test", "uploadUserInfo");
		if (!StringUtils.isEmpty(userData)) {
			mRequester.addHeader("data", userData);
	        mRequester.post(URL_STATISTIC_USERINFO, new AsyncHttpResponseHandler() {                   
		        @Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					Log.i("TEST","已经上传用户");
					AnalyticsUtil.setFirstStartValue(AnalyticsUtil.SHARED_FIRST_START, false);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					Log.i("TEST","上传用户失败");
					mLocateCount = 1;
					AnalyticsUtil.setFirstStartValue(AnalyticsUtil.SHARED_FIRST_START, true);
				}
	        });
		}
	}
	
	/**
	 * Applies the same app-code rule as the event records ("ReciteBook" gives 6, anything else 7),
	 * and URL-encodes province, city and district as UTF-8 before serializing. If encoding throws,
	 * the map keeps only the fields added before it. The result is "[{...}]" with no trailing
	 * comma.
	 */
	private String prepareUserData(final Context context, final LocationInfo locationInfo, final String key){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userid", AnalyticsUtil.getImei(context));
		if (key.equals("ReciteBook")) {
			paramMap.put("app", 6);
		} else {
			paramMap.put("app", 7);
		}
		paramMap.put("createtime", AnalyticsUtil.getCreateTime());
		try {
			paramMap.put("province", URLEncoder.encode(locationInfo.getProvince(), "UTF-8"));
		    paramMap.put("city", URLEncoder.encode(locationInfo.getCity(), "UTF-8"));
		    paramMap.put("district", URLEncoder.encode(locationInfo.getDistrict(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String data = JSONUtils.toJson(paramMap);
		
		return "[" + data + "]";
	}
	
	/**
	 * Reads the whole file in one read sized by available(), then deletes the file whether or not
	 * the read succeeded. It returns null when no path is set and "" when opening or reading
	 * throws.
	 */
	private String readLog() {
		String result = "";
		try {
			if (mLogPath == null || mLogPath.equals(""))
				return null;
			FileInputStream fin = new FileInputStream(mLogPath);
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer, 0, length);
			result = new String(buffer);
			fin.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		File saveFile = new File(mLogPath);
		if (saveFile.exists()) {
			saveFile.delete();
		}
		return result;
	}
}
