package com.iflytek.elpmobile.utils;

/**
 * Growable array of handlers, kept in insertion order; the base of ActivityCenter and
 * MessageCenter.
 */
public class BaseArray {

    protected Object[] mHandlers = new Object[8];
    protected int mHandlerCount = 0;

    public void addInArray(Object o, int index) {
        if (index < 0 || index > mHandlerCount) {
            index = mHandlerCount;
        }
        if (mHandlerCount == mHandlers.length) {
            Object[] grown = new Object[mHandlers.length * 2];
            System.arraycopy(mHandlers, 0, grown, 0, mHandlerCount);
            mHandlers = grown;
        }
        System.arraycopy(mHandlers, index, mHandlers, index + 1, mHandlerCount - index);
        mHandlers[index] = o;
        mHandlerCount++;
    }

    public void removeFromArray(int index) {
        if (index < 0 || index >= mHandlerCount) {
            return;
        }
        System.arraycopy(mHandlers, index + 1, mHandlers, index, mHandlerCount - index - 1);
        mHandlers[--mHandlerCount] = null;
    }

    public int indexOfChild(Object o) {
        for (int i = 0; i < mHandlerCount; i++) {
            if (mHandlers[i] == o) {
                return i;
            }
        }
        return -1;
    }

    public int getCount() {
        return mHandlerCount;
    }

    public Object getItem(int i) {
        return (i >= 0 && i < mHandlerCount) ? mHandlers[i] : null;
    }
}
