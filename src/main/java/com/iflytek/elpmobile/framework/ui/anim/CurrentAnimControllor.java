package com.iflytek.elpmobile.framework.ui.anim;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Starts (what 0) and stops (what 1) the AnimationDrawable sent to its handler, on the main thread.
 */
public class CurrentAnimControllor {

    private static CurrentAnimControllor sInstance = null;
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            AnimationDrawable anim = (AnimationDrawable) msg.obj;
            if (msg.what == 0) {
                anim.start();
            } else if (msg.what == 1) {
                anim.stop();
            }
        }
    };

    public static synchronized CurrentAnimControllor getInstance() {
        if (sInstance == null) {
            sInstance = new CurrentAnimControllor();
        }
        return sInstance;
    }

    public Handler getMyHandler() {
        return mHandler;
    }
}
