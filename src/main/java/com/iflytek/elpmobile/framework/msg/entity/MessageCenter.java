package com.iflytek.elpmobile.framework.msg.entity;

import android.content.Context;

import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.utils.BaseArray;

/**
 * Message bus: a broadcast reaches every subscribed handler in subscription order, whatever a
 * handler returns; sendMessage reaches only the handlers of one class. Delivery is synchronous on
 * the caller's thread.
 */
public class MessageCenter extends BaseArray {

    public void SubscribeMsgHandler(IMsgHandler handler) {
        if (indexOfChild(handler) < 0) {
            addInArray(handler, getCount());
        }
    }

    public void UnsubscribeMsgHandler(IMsgHandler handler) {
        int pos = indexOfChild(handler);
        if (pos >= 0) {
            removeFromArray(pos);
        }
    }

    public void broadcast(Context context, int msgId, Object data) {
        // A handler may finish shells (and so unsubscribe them) while the message goes round.
        for (Object handler : snapshot()) {
            ((IMsgHandler) handler).handleMessage(context, msgId, data);
        }
    }

    public boolean sendMessage(Class<?> dst, Context context, int msgId, Object data) {
        boolean delivered = false;
        for (Object handler : snapshot()) {
            if (handler.getClass() == dst) {
                ((IMsgHandler) handler).handleMessage(context, msgId, data);
                delivered = true;
            }
        }
        return delivered;
    }

    private Object[] snapshot() {
        Object[] handlers = new Object[getCount()];
        System.arraycopy(mHandlers, 0, handlers, 0, handlers.length);
        return handlers;
    }
}
