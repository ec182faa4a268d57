/*
 * Contract for animations given a start and end point, then played.
 */
package com.iflytek.elpmobile.app.recitebook.studyLine;

import android.graphics.PointF;

public interface IAnimate {

	public void setLine(PointF src, PointF dest);

	public void run();
}
