/*
 * Moves an ImageView along a fixed path of ten points, or along part of it. setLine picks the part
 * by matching its end points against points 0, 4 and 9, and reverses it when travelling toward
 * smaller y. It then places the view at the first point. run plays one 200 ms translation per
 * segment, and each segment's end handler starts the next through doRun. setView has to be called
 * first, since setLine and the animation both use mView.
 */
package com.iflytek.elpmobile.app.recitebook.studyLine;

import android.graphics.PointF;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class LearningAnimate implements IAnimate {
    /**
     * Kept per instance, so the scaling in the constructor changes only this object's copy.
     */
    public PointF[] POINTS = {new PointF(125, 236), new PointF(137, 312),
            new PointF(165, 343), new PointF(204, 370),
            new PointF(258, 388), new PointF(325, 449),
            new PointF(335, 503), new PointF(320, 568),
            new PointF(265, 608), new PointF(189, 624)};
    /**
     * Index of the middle stop that splits the path into parts 0 to 4 and 4 to 9.
     */
    public static final int TOW_PANDA_INDEX = 4;
    public static final int ARRAY_LENGTH = 10;
    private ImageView mView = null;
    private PointF[] mPoints = null;
    private DirectType mDirectType = DirectType.Forward;
    private boolean mStartAnim = false;
    private int mIndex = 0;

    public LearningAnimate(float width, float height) {
        // scale the base path points by the given factors
        for (int i = 0; i < POINTS.length; i++) {
            float x = POINTS[i].x;
            float y = POINTS[i].y;
            // Each point is multiplied by the factors, so width 2 and height 0.5 turn (125, 236)
            // into (250, 118).
            PointF p = new PointF(x * width, y * height);
            POINTS[i] = p;
        }
    }

    public LearningAnimate() {

    }

    public void setView(ImageView view) {
        mView = view;
    }

    @Override
    public void run() {
        // Does nothing while already playing or before setLine has chosen a path.
        if (!mStartAnim && mPoints != null) {
            mStartAnim = true;
            doRun();
        }
    }

    // animates the next segment, or stops once the last point is reached
    private void doRun() {
        // With five points, the segments starting at 0 to 3 play; when mIndex reaches 4 the chain
        // stops and mIndex resets to 0, so the path can be replayed.
        if (mStartAnim && mIndex < mPoints.length - 1) {
            setAnimation(mIndex++);
        } else {
            mStartAnim = false;
            mIndex = 0;
        }
    }

    public void setAnimation(int index) {
        if (index < mPoints.length) {
            final float x = mPoints[index].x;
            final float y = mPoints[index].y;
            final float x1 = mPoints[index + 1].x;
            final float y1 = mPoints[index + 1].y;

            AnimationSet set = new AnimationSet(true);
            // Offsets are relative to the view's current spot, so going from (125, 236) to (137,
            // 312) moves it by (12, 76).
            TranslateAnimation tran = new TranslateAnimation(0, x1 - x,//X轴方向的起始值，起始值是基于初始位置的变化值，下同
                    0, y1 - y);//Y轴方向的起始值
            tran.setDuration(200);
            tran.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // A translate animation does not move the layout, so the margins are set to
                    // the segment end before the next segment starts from there.
                    setViewPosition(mView, (int) x1, (int) y1);
                    doRun();
                }

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            set.addAnimation(tran);
            mView.startAnimation(set);
        }
    }

    public void setViewPosition(View v, int leftMargin, int topMargin) {
        // The view's parent must be a RelativeLayout, or this cast throws.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        lp.leftMargin = leftMargin;
        lp.topMargin = topMargin;
        v.setLayoutParams(lp);
    }

    @Override
    public void setLine(PointF src, PointF dest) {
        float y1 = src.y;
        float y2 = dest.y;
        if (y2 - y1 > 0) {
            mDirectType = DirectType.Forward;
        } else if (y2 - y1 < 0) {
            mDirectType = DirectType.Reverse;
        }
        switch (mDirectType) {
            case Forward:
                // Matching uses exact float equality, so src and dest must be the very values in
                // POINTS, scaled the same way.
                if (POINTS[0].equals(src.x, src.y) && POINTS[TOW_PANDA_INDEX].equals(dest.x, dest.y)) {
                    setPoints(0, TOW_PANDA_INDEX);
                } else if (POINTS[TOW_PANDA_INDEX].equals(src.x, src.y) && POINTS[POINTS.length - 1].equals(dest.x, dest.y)) {
                    setPoints(TOW_PANDA_INDEX, POINTS.length - 1);
                } else if (POINTS[0].equals(src.x, src.y) && POINTS[POINTS.length - 1].equals(dest.x, dest.y)) {
                    setPoints(0, POINTS.length - 1);
                }
                break;
            case Reverse:
                // Reverse takes the same ascending range as Forward and then flips it, so going
                // from 9 to 4 yields six points running from 9 back to 4.
                if (POINTS[TOW_PANDA_INDEX].equals(src.x, src.y) && POINTS[0].equals(dest.x, dest.y)) {
                    setPoints(0, TOW_PANDA_INDEX);
                } else if (POINTS[POINTS.length - 1].equals(src.x, src.y) && POINTS[TOW_PANDA_INDEX].equals(dest.x, dest.y)) {
                    setPoints(TOW_PANDA_INDEX, POINTS.length - 1);
                } else if (POINTS[POINTS.length - 1].equals(src.x, src.y) && POINTS[0].equals(dest.x, dest.y)) {
                    setPoints(0, POINTS.length - 1);
                } else {
                    break;
                }
                unSort();
                break;
            default:
                break;
        }
        if (mPoints != null) {
            setViewPosition(mView, (int) mPoints[0].x, (int) mPoints[0].y);
        }
    }

    private void setPoints(int start, int end) {
        mPoints = new PointF[end - start + 1];

        for (int i = start; i <= end; i++) {
            mPoints[i - start] = POINTS[i];
        }
    }

    // reverses the order of mPoints in place
    private void unSort() {
        // Swaps mirror pairs over half the array; an odd middle element stays put.
        for (int i = 0; i < mPoints.length / 2; i++) {
            PointF temp = mPoints[i];
            mPoints[i] = mPoints[mPoints.length - 1 - i];
            mPoints[mPoints.length - 1 - i] = temp;
        }
    }

    interface doAnimation{
        void run();
    }
}
