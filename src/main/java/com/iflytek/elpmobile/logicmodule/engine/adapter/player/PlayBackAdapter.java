/*
 * Gives callers a file-path-based playback API on top of MediaPlayerHandler: it opens the audio
 * file, passes its descriptor with a whole-file position as the data source, and posts the
 * matching message, carrying an optional delegate that is called once the handler has acted. It
 * registers itself as the handler's status and progress listener and relays status and progress to
 * its own listener; range-end notifications go no further.
 */
package com.iflytek.elpmobile.logicmodule.engine.adapter.player;

import android.content.Context;
import android.os.Message;

import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.MediaPlayerHelper;
import com.iflytek.elpmobile.utils.PackageUtils;
import com.iflytek.elpmobile.utils.ReadFileUtils;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class PlayBackAdapter implements MediaPlayerHandler.OnMediaPlayerStatusListener, MediaPlayerHelper.OnProgressListener {

    /** 日志 */
    private static final String TAG = "PlayBackAdapter";

    /** 播放器控制Handler */
    private MediaPlayerHandler mPlayerHandler;

    private MediaPlayerHandler.OnMediaPlayerStatusListener mMediaPlayerStatusListener;

    /**
     * Kept open so its descriptor stays valid while the handler's player reads from it; play, stop
     * and release close it.
     */
    private FileInputStream mFileInputStream;

    public PlayBackAdapter(Context context) {
        mPlayerHandler = new MediaPlayerHandler(context);
        mPlayerHandler.setOnProgressListener(this);
        mPlayerHandler.setOnMediaPlayerStatusListener(this);
    }

    public void setOnMediaPlayerStatusListener(MediaPlayerHandler.OnMediaPlayerStatusListener listener) {
        mMediaPlayerStatusListener = listener;
    }

    /**
     * 播放
     *
     * @param audioPath
     * @param delegate
     */
    public void player_play(String audioPath, MediaPlayerHandler.PlayerStatusChangedDelegate delegate) {
        // Closes the previous file before opening the next, so only one stream is held at a time.
        ReadFileUtils.closeCloseable(mFileInputStream);
        FileDescriptor fd = null;
        int fileSize = 0;
        try {
            mFileInputStream = new FileInputStream(audioPath);
            // available() is used as the file size, which gives a FilePosition of offset 0 and
            // that size, covering the whole file.
            fileSize = mFileInputStream.available();
            fd = mFileInputStream.getFD();
        } catch (IOException e) {
            Logging.e(TAG, String.format("player_play error!\r\n%s", e.getMessage()));
        }
        PackageUtils.FilePosition fp = new PackageUtils.FilePosition(0, fileSize);
        mPlayerHandler.setDataSource(fd, fp);

        Message msg = mPlayerHandler.obtainMessage(MediaPlayerHandler.MSG_MEDIA_PLAY);
        msg.obj = delegate;
        mPlayerHandler.sendMessage(msg);
    }

    /**
     * 根据指定范围播放
     *
     * @param position
     * @param delegate
     */
    public void player_seek(int position, MediaPlayerHandler.PlayerStatusChangedDelegate delegate) {
        // Seeking goes through MSG_MEDIA_PLAY_RANGE against the current data source; arg2 of 0
        // means no end position, so playback runs from position to the end.
        Message msg = mPlayerHandler.obtainMessage(MediaPlayerHandler.MSG_MEDIA_PLAY_RANGE);
        msg.obj = delegate;
        msg.arg1 = position;
        msg.arg2 = 0;
        mPlayerHandler.sendMessage(msg);
    }

    /**
     * 结束播放
     *
     * @param delegate
     */
    public void player_stop(MediaPlayerHandler.PlayerStatusChangedDelegate delegate) {
        // The stream is closed on the caller's thread before the stop message is handled on the
        // handler's thread.
        ReadFileUtils.closeCloseable(mFileInputStream);

        Message msg = mPlayerHandler.obtainMessage(MediaPlayerHandler.MSG_MEDIA_STOP);
        msg.obj = delegate;
        mPlayerHandler.sendMessage(msg);
    }

    /**
     * 释放播放器
     *
     * @param delegate
     */
    public void player_release(MediaPlayerHandler.PlayerStatusChangedDelegate delegate) {
        ReadFileUtils.closeCloseable(mFileInputStream);

        Message msg = mPlayerHandler.obtainMessage(MediaPlayerHandler.MSG_MEDIA_RELEASE);
        msg.obj = delegate;
        mPlayerHandler.sendMessage(msg);
    }

    /**
     * 暂停播放
     *
     * @param delegate
     */
    public void player_pause(MediaPlayerHandler.PlayerStatusChangedDelegate delegate) {
        Message msg = mPlayerHandler.obtainMessage(MediaPlayerHandler.MSG_MEDIA_PAUSE);
        msg.obj = delegate;
        mPlayerHandler.sendMessage(msg);
    }

    @Override
    public void onStatus(MediaPlayerHandler.MediaPlayerStatus status, Object param) {
        if (mMediaPlayerStatusListener != null) {
            mMediaPlayerStatusListener.onStatus(status, param);
        }
    }

    @Override
    public void onRangePlayEnd() {

    }

    @Override
    public void OnProgress(int i) {
        if (mMediaPlayerStatusListener != null) {
            mMediaPlayerStatusListener.OnProgress(i);
        }
    }
}
