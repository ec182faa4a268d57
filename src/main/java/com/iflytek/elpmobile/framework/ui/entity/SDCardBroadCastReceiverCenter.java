/*
 * Single shared broadcast receiver that watches for storage media being removed, unmounted,
 * ejected or connected over USB, on behalf of every activity registered with it. Each register
 * call adds the activity to a list and registers the receiver with that activity, and unRegister
 * reverses both, so the calls must be paired per activity. On an event it shows a dialog that
 * outside touches cannot dismiss, and its button finishes all registered activities.
 */
package com.iflytek.elpmobile.framework.ui.entity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.OSUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SDCardBroadCastReceiverCenter extends BroadcastReceiver {
    private static final String TAG = "SDCardBroadCastReceiverCenter";
    private static final String REMOVE_SD_CARD_MESSAGE_TEXT = "移除存储卡会导致程序无法运行，请不要拔出存储卡或以数据存储模式连接电脑。";
    private static final String OK_BTN_TEXT = "关闭程序";

    private static SDCardBroadCastReceiverCenter sReceiverCenter;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static SDCardBroadCastReceiverCenter getInstance() {
        if (sReceiverCenter == null) {
            sReceiverCenter = new SDCardBroadCastReceiverCenter();
        }

        return sReceiverCenter;
    }

    private List<Activity> mActivityList;

    private SDCardBroadCastReceiverCenter() {
        this.mActivityList = new ArrayList<Activity>();
    }

    public void register(Activity activity) {
        // There is no duplicate check, so the same activity can appear in the list more than once.
        this.mActivityList.add(activity);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(Intent.ACTION_UMS_CONNECTED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media intents carry a file URI for the mount point, and a filter without a data scheme
        // would not match intents that carry data.
        filter.addDataScheme("file");

        activity.registerReceiver(this, filter);
    }

    public void unRegister(Activity activity) {
        // Only listed activities are unregistered, because unregisterReceiver throws for a
        // receiver that was never registered with that context.
        if (this.mActivityList.contains(activity)) {
            this.mActivityList.remove(activity);
            activity.unregisterReceiver(this);
        }
    }

    // 当sd卡对程序不可用时回调
    @Override
    public void onReceive(Context context, Intent intent) {
        // With no registered activities there is no one to warn or close, so the event is dropped.
        if (this.mActivityList.size() == 0) {
            return;
        }

        String action = intent.getAction();
        Logging.i(TAG, intent.getAction());
        // An unmount is ignored while the storage directory still exists; every other action in
        // the filter goes straight to the dialog.
        if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
            String path = OSUtils.getSdCardDirectory();
            File sdCardDir = new File(path);
            if (sdCardDir.exists()) {
                return;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(REMOVE_SD_CARD_MESSAGE_TEXT);
        builder.setPositiveButton(OK_BTN_TEXT, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The list is read at click time, so activities registered after the dialog
                // appeared are finished too.
                for (Activity activity : SDCardBroadCastReceiverCenter.this.mActivityList) {
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
