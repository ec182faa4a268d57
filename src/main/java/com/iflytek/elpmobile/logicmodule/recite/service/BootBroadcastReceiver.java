/*
 * After the device finishes booting, schedules a repeating wake-up alarm whose broadcast goes to
 * AlarmReceiver, which then starts the sync service.
 */
package com.iflytek.elpmobile.logicmodule.recite.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

public class BootBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent mintent) {
        Log.i("processOneWord", "BootBroadcastReceiver::onReceive" + mintent.getAction());
        if (mintent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {//重启完成后自动闹钟
            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.setAction("iflytek.recite.alarm.action");
            // With request code 0 and no flags, an identical later request returns the same
            // PendingIntent, so setting the alarm again replaces this schedule rather than adding
            // one.
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
            // Elapsed realtime counts from boot and ignores wall-clock changes; using now as the
            // first trigger fires at once, then every 60,000 ms.
            long firstime = SystemClock.elapsedRealtime();
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            //1分钟启动一个服务
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime,
                    1 * 60 * 1000, sender);

            Log.i("processOneWord", "BootBroadcastReceiver::onReceive");
        }
    }
}
