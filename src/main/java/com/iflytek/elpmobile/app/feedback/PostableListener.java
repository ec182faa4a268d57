/*
 * Callback telling the sender whether another post may be sent.
 */
package com.iflytek.elpmobile.app.feedback;

public interface PostableListener {

    /**
     * 设置是否能发送
     * 
     * @param flag
     */
    public void setPostable(boolean flag);

}
