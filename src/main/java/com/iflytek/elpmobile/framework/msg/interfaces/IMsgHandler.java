package com.iflytek.elpmobile.framework.msg.interfaces;

import android.content.Context;

/**
 * Receiver of the app's bus messages.
 */
public interface IMsgHandler {

    boolean handleMessage(Context context, int msgId, Object data);
}
