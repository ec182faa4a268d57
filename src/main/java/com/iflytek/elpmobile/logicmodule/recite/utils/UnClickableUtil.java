package com.iflytek.elpmobile.logicmodule.recite.utils;

import android.os.SystemClock;

/**
 * Filters out a second click that follows an accepted one within 500 ms.
 */
public class UnClickableUtil {

    private static final long MIN_INTERVAL = 500;

    private static long sLastClickTime = -1;

    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (sLastClickTime >= 0 && now - sLastClickTime < MIN_INTERVAL) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
