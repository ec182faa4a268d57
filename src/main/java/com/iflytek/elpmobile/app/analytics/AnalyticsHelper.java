/*
 * Records app analytics events as JSON fragments appended to a log file on external storage, and
 * hands uploads to AnalyticsService through explicit intents. onStart draws a new session id, asks
 * the service to upload any log left from before, records a "login" event and, while the
 * first-start preference is still true, asks the service to send location info. onEnd records
 * "logout" and requests an upload. Every event passes through onEvent, which formats one
 * bracketed, comma-terminated JSON object and appends it to the same file; callers reach it
 * through the lazily created singleton.
 */
package com.iflytek.elpmobile.app.analytics;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import roboguice.util.SafeAsyncTask;
import com.iflytek.elpmobile.utils.JSONUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AnalyticsHelper {

    public static AnalyticsHelper s_AnalyticsHelper;
    private static Object lock = new Object();

    private Timer mTimer;
    private TimerTask mProgressTask;
    private long mSessionContinueMillis = 30000;
    private long mLastTime = 0;
    private String mSession;

    // 待处理数据的格式
    private final String mDataFormat = "{\"deviceid\":\"%s\",\"userid\":\"%s\",\"app\":\"%s\",\"versioncode\":\"%s\",\"sessionid\":\"%s\",\"action\":\"%s\",\"module\":\"%s\",\"actiontime\":\"%s\"";

    /**
     * The null check and construction run under the static lock, so two threads calling at once
     * cannot each build an instance.
     */
    public static AnalyticsHelper getInstance() {
        synchronized (lock) {
            if (s_AnalyticsHelper == null) {
                s_AnalyticsHelper = new AnalyticsHelper();
            }
        }
        return s_AnalyticsHelper;
    }

    /**
     * 登录事件
     *
     * @param context
     */
    public void onStart(Context context, final String key) {
        mSession = AnalyticsUtil.createSession();
        // Entries left from an earlier run are queued for upload before this session's login event
        // is appended.
        if (logIsExists(AnalyticsUtil.getAnalyticsPath(context))) {
            // 上传已有的日志
            uploadLog(context);
        }
        onEvent(context, "login", key);
        // The preference defaults to true, so location info is requested on every start until the
        // service stores false after a successful upload.
        if (AnalyticsUtil.isFirstStart(context, AnalyticsUtil.SHARED_FIRST_START)) {
            uploadUserLBSInfo(context, key);
        }
    }

    /**
     * 退出事件
     *
     * @param context
     */
    public void onEnd(Context context, final String key) {
        // The logout entry is written on the calling thread in recordLog, so it is already in the
        // file when the upload intent is sent.
        onEvent(context, "logout", key);
        //退出时上传用户日志
        uploadLog(context);
    }

    /**
     * 其他事件
     *
     * @param context
     * @param action
     * @param key
     */
    public void onEvent(Context context, String action, String key) {
        String data = prepareData(context, action, key);
        recordLog(context, data, action);
    }

    /**
     * 设置过期时间
     *
     * @param time
     */
    public void setSessionContinueMillis(long time) {
        // Values of 30000 ms or less are ignored, so the 30-second default acts as a floor.
        if (time > 30000) {
            mSessionContinueMillis = time;
        }
    }

    /**
     * Creates the log file if it is absent, then appends data: "logout" is written on the calling
     * thread, and every other action is appended on a background SafeAsyncTask. If creating the
     * file throws IOException, nothing is written.
     */
    private void recordLog(final Context context, final String data, final String action) {
        try {
            final File saveFile = new File(AnalyticsUtil.getAnalyticsPath(context));// SD卡上的日志文件

            if (!saveFile.exists()) {
                saveFile.createNewFile();
            }
            if (action.equals("logout")) {
                write(saveFile, data);
            } else {
                new SafeAsyncTask<Void>() {

                    @Override
                    public Void call() throws Exception {
                        write(saveFile, data);
                        return null;
                    }
                }.execute();
            }

        } catch (IOException e) {
        }
    }

    private boolean logIsExists(final String path) {
        File saveFile = new File(path);
        return saveFile.exists();
    }

    /**
     * Opens the file in append mode so each call adds to the end, closes the stream in finally
     * even when the write fails, and only prints errors; AnalyticsService also calls it to put
     * back a failed upload.
     */
    static void write(final File file, final String data) {
        try {
            // 以追加写的方式打开
            FileOutputStream fos = new FileOutputStream(file, true);
            try {
                // 把字符串转化为字节数组
                fos.write(data.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private String prepareData(Context context, String action, String key) {
        String data = formatData(context, action, key);
        return data;
    }

    /**
     * Builds a map of the device id from getImei (stored under "userid"), the app code, the action
     * and the hour timestamp, then serializes it with JSONUtils; key "ReciteBook" gives app 6 and
     * any other key gives 7. The result is wrapped as "[{...}]," so consecutive entries read
     * "[{a}],[{b}]," which the service later merges into one array.
     */
    private String formatData(Context context, String action, String key) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userid", AnalyticsUtil.getImei(context));
        if (key.equals("ReciteBook")) {
            paramMap.put("app", 6);
        } else {
            paramMap.put("app", 7);
        }
        paramMap.put("action", action);
        paramMap.put("actiontime", AnalyticsUtil.getCreateTime());
        String data = JSONUtils.toJson(paramMap);
        return "[" + data + "],";
    }

    /**
     * The intent is limited to this app's package and carries the log path; the service uploads
     * only when that path equals its own getAnalyticsPath result.
     */
    private void uploadLog(final Context context) {
        Intent intent = new Intent("com.iflytek.elpmobile.app.analytics.AnalyticsService");
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", "saveUserLog");
        intent.putExtra("path", AnalyticsUtil.getAnalyticsPath(context));
        context.startService(intent);
    }

    private void uploadUserLBSInfo(final Context context, final String key) {
        Log.i("TEST", "正在启动服务");
        Intent intent = new Intent("com.iflytek.elpmobile.app.analytics.AnalyticsService");
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", "saveUserInfo");
        intent.putExtra("key", key);
        context.startService(intent);
    }

    /**
     * Runs onProgress every 1000 ms starting at once, and stores the start time in mLastTime,
     * which onProgress subtracts from the current time.
     */
    private void createTimer() {
        mTimer = new Timer();
        mProgressTask = new TimerTask() {

            @Override
            public void run() {
                onProgress();
            }
        };
        mTimer.schedule(mProgressTask, 0, 1000);
        mLastTime = System.currentTimeMillis();
    }

    /**
     * Cancels and drops both the task and the timer and resets mLastTime to 0, so a later
     * createTimer starts from a clean state.
     */
    private void canelTimer() {
        if (mProgressTask != null) {
            mProgressTask.cancel();
            mProgressTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        mLastTime = 0;
    }

    private void onProgress() {
        long currentTime = System.currentTimeMillis();
        long time = currentTime - mLastTime;
    }
}
