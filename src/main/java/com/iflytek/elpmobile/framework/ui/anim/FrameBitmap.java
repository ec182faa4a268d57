package com.iflytek.elpmobile.framework.ui.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * One frame of a FrameAnimation, built from the text lines of its frame block. FrameAnimation is
 * used nowhere in the app and the shape syntax of its files is not known, so a frame keeps its
 * lines and yields no image.
 */
class FrameBitmap {

    private final StringBuilder mLines = new StringBuilder();
    private final Rect mBounds = new Rect();

    void clearShapes() {
        mLines.setLength(0);
    }

    void appendLine(String line) {
        mLines.append(line).append('\n');
    }

    void endShapes() {
    }

    Bitmap mergeBitmap(Context context) {
        return null;
    }

    Rect getBounds() {
        return mBounds;
    }

    Rect getFrameBounds() {
        return mBounds;
    }

    int getDuration() {
        return 0;
    }
}
