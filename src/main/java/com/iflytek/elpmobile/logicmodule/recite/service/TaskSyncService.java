/*
 * Runs a set of heartbeat tasks on a fixed 10-second timer in the background. onCreate builds the
 * heartbeat list, then initService prepares the shared Director data, creates a Timer and a
 * HandleTask, and registers the list and the Director's PCM file cache with singleton listeners
 * bound to that HandleTask. Finally the task is started and scheduled, and stopTimer tears the
 * timer down on destroy.
 */
package com.iflytek.elpmobile.logicmodule.recite.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.iflytek.elpmobile.app.prober.service.ApkProbeHeartbeat;
import com.iflytek.elpmobile.app.prober.service.MsgHeartBeat;
import com.iflytek.elpmobile.app.prober.service.RemindHeartbeat;
import com.iflytek.elpmobile.app.prober.service.UploadHeartbeat;
import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.logicmodule.recite.cache.Director;
import com.iflytek.elpmobile.logicmodule.task.HandleTask;
import com.iflytek.elpmobile.logicmodule.task.HeartbeatListener;
import com.iflytek.elpmobile.logicmodule.task.IHeartbeat;
import com.iflytek.elpmobile.logicmodule.task.speex.SpeexTaskListener;
import com.iflytek.elpmobile.utils.network.HTTPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class TaskSyncService extends Service {
    private boolean mHasService = false;

    private Timer mTimer = null;
    private HandleTask mTimerHandler = null;
    private SpeexTaskListener mSxListener = null;
    private HeartbeatListener mHBListener = null;

    private List<IHeartbeat> mHeartbeats = null;

    public void initService(Context context) {
        //初始化操作目录
        Director.getInstance().InitContext(context);
        // The Director needs its context before it loads data and before getPcmFileCache is read
        // below.
        Director.getInstance().loadDataContext();
        mTimer = new Timer();
        HTTPUtils.initHandler();
        mTimerHandler = new HandleTask();

        mSxListener = SpeexTaskListener.getInstance(mTimerHandler);
        //设置监听器
        mSxListener.setSpeexListener(Director.getInstance().getPcmFileCache());
        mSxListener.setSpeexPost(Director.getInstance().getPcmFileCache());

        mHBListener = HeartbeatListener.getInstance(mTimerHandler);
        // mHeartbeats must already be built, which onCreate does before calling this method.
        mHBListener.addTimerList(mHeartbeats);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // mHasService is still false on first creation, so this call does nothing then.
        stopTimer();

        mHeartbeats = new ArrayList<IHeartbeat>();
        ApkProbeHeartbeat apk = new ApkProbeHeartbeat(getApplicationContext());
        mHeartbeats.add(apk);//探针
        mHeartbeats.add(new RemindHeartbeat(getApplicationContext(), R.drawable.ic_launcher));//提醒
        // The upload heartbeat is given the same probe instance that was added first, so both
        // share it.
        mHeartbeats.add(new UploadHeartbeat(getApplicationContext(), apk));//上传
        mHeartbeats.add(new MsgHeartBeat(getApplicationContext(), R.drawable.ic_launcher));//公告
        initService(getApplicationContext());

        //10s心跳
        mTimerHandler.startTask();
        // No initial delay, then one run every 10,000 ms on the Timer's own background thread.
        mTimer.schedule(mTimerHandler, 0, 10000);

        mHasService = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    private void stopTimer() {
        if (mHasService) {
            // Cancelling stops all future runs; mTimerHandler is then dropped so the stopped task
            // is no longer held.
            mTimer.cancel();
            mTimerHandler.stopTask();
            mTimerHandler = null;
        }
    }
}
