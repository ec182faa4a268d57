/*
 * Starts the sync service each time the repeating alarm broadcast arrives.
 */
package com.iflytek.elpmobile.logicmodule.recite.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.elpmobile.utils.Logging;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent mintent) {
        startTaskSyncService(context);
        Logging.d("processOneWord", "AlarmReceiver::onReceive");
    }

    /**
     * 启动同步服务
     *
     */
    public static void startTaskSyncService(Context context) {
        // If the service is already running, Android only calls its onStartCommand again, so
        // repeated alarms do not rerun its setup.
        Intent intent = new Intent(context, TaskSyncService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(intent);
    }
}
