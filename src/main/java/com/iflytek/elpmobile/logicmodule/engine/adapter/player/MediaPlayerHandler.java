/*
 * Serializes every media player operation onto one Handler thread: public message codes start,
 * seek, pause, stop, release or play a warning tone, and each finishes by reporting a
 * MediaPlayerStatus to the registered listener. Range playback takes a fixed path:
 * player_seekRange recreates the player from the stored descriptor and seeks, onSeekComplete posts
 * MSG_MEDIA_SEEK_END, player_play starts playback, and OnProgress posts MSG_MEDIA_STOP once the
 * end position is reached. mCurrentPos and mEndPos are shared across these steps, and
 * setDataSource must be called before the first play because creation reads mFD and mPosition.
 */
package com.iflytek.elpmobile.logicmodule.engine.adapter.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.MediaPlayerHelper;
import com.iflytek.elpmobile.utils.PackageUtils;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

public class MediaPlayerHandler extends Handler implements MediaPlayerHelper.OnCompletionListener, MediaPlayer.OnSeekCompleteListener, MediaPlayerHelper.OnProgressListener {

    /**
     * 日志
     */
    private static final String TAG = "MediaPlayerHandler";
    /**
     * Codes 0 to 7 are public for callers to post; code 11 is posted only by onSeekComplete, to
     * move from seeking to starting.
     */
    public static final int MSG_MEDIA_PLAY = 0;
    public static final int MSG_MEDIA_PLAY_RANGE = 1;
    public static final int MSG_MEDIA_PAUSE = 2;
    public static final int MSG_MEDIA_STOP = 3;
    public static final int MSG_MEDIA_COMPLETION = 4;
    public static final int MSG_MEDIA_RELEASE = 5;
    public static final int MSG_NEDIA_PLAY_WARNING_TONE = 6;
    public static final int MSG_NEDIA_WARNING_TONE_COMPLETION = 7;
    private static final int MSG_MEDIA_SEEK_END = 11;


    public interface PlayerStatusChangedDelegate {
        void syncAction();
    }

    private Context mContext;

    private MediaPlayerHelper mPlayer;

    private FileDescriptor mFD;

    /**
     * Guards mFD and mPosition, which setDataSource writes on the caller's thread while
     * createMediaPlayerHelper reads them on the handler thread.
     */
    private Object mDataSourceLockObj;

    /**
     * Position at which OnProgress ends range playback; 0 disables the check, so playback runs to
     * the natural end.
     */
    private int mEndPos;

    /**
     * Resume point: pause stores the player's position here, while stop, completion and release
     * reset it to 0.
     */
    private int mCurrentPos;

    private PackageUtils.FilePosition mPosition;

    /**
     * The no-arg Handler constructor binds to the calling thread's Looper, so that thread must
     * have one, and all handleMessage work runs there.
     */
    MediaPlayerHandler(Context context) {
        this.mContext = context;
        this.mDataSourceLockObj = new Object();
    }

    /**
     * Takes effect only at the next player creation; a player that is already playing keeps its
     * old source.
     */
    public void setDataSource(FileDescriptor fd, PackageUtils.FilePosition postion) {
        synchronized (mDataSourceLockObj) {
            this.mFD = fd;
            this.mPosition = postion;
        }
    }

    public void setOnProgressListener(MediaPlayerHelper.OnProgressListener listener) {
        this.mProgressListener = listener;
    }

    @Override
    public synchronized void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_MEDIA_PLAY:        //播放
                // Resumes from the saved position with no end limit; for example, after a pause at
                // 5000 this builds a new player and seeks to 5000.
                player_seekRange(mCurrentPos, 0);
                break;
            case MSG_MEDIA_PLAY_RANGE:  //根据指定范围播放
                player_seekRange(msg.arg1, msg.arg2);
                break;
            case MSG_MEDIA_PAUSE:       //暂停
                player_pause();
                break;
            case MSG_MEDIA_STOP:        //停止
                player_stop();
                break;
            case MSG_MEDIA_COMPLETION:  //完成
                player_completion();
                break;
            case MSG_MEDIA_RELEASE:     //释放
                player_release();
                break;
            case MSG_NEDIA_PLAY_WARNING_TONE:   //播放警告音
                player_warning_tone();
                break;
            case MSG_NEDIA_WARNING_TONE_COMPLETION:   //警告音播放完毕
                player_warning_tone_completion();
                break;
            case MSG_MEDIA_SEEK_END:
                player_play();
                break;
        }

        // Objects in msg.obj that are not a PlayerStatusChangedDelegate are ignored.
        if (msg.obj != null) {
            PlayerStatusChangedDelegate delegate = null;
            if (msg.obj instanceof PlayerStatusChangedDelegate) {
                delegate = (PlayerStatusChangedDelegate) msg.obj;
            }

            if (delegate != null)
                delegate.syncAction();
        }
    }

    /**
     * Reached only through MSG_MEDIA_SEEK_END; the position, duration and end values are captured
     * before start() and sent as the Playing parameter in that order.
     */
    private void player_play() {
        if (mPlayer != null) {
            List<Integer> paramsList = new ArrayList<>();
            paramsList.add(mPlayer.getCurrentPosition());
            paramsList.add(mPlayer.getDuration());
            paramsList.add(mEndPos);

            mPlayer.start();
            callBackStatus(MediaPlayerStatus.Playing, paramsList);
            Logging.i(TAG, "player_play");
        }
    }

    /**
     * SeekPending is reported before creation, so a listener sees SeekPending followed by either
     * Error or, later, SeekComplete.
     */
    private void player_seekRange(int begPos, int endPos) {
        callBackStatus(MediaPlayerStatus.SeekPending, null);
        if (!createMediaPlayerHelper()) {
            callBackStatus(MediaPlayerStatus.Error, null);
        } else {
            mEndPos = endPos;
            mPlayer.seekTo(begPos);
        }
    }

    /**
     * Releases the player instead of pausing it, so a later MSG_MEDIA_PLAY must build a new player
     * and seek back to mCurrentPos.
     */
    private void player_pause() {
        if (mPlayer == null) {
            Logging.e(TAG, "player_pause    mPlayer == null! return");
            return;
        }
        mCurrentPos = mPlayer.getCurrentPosition();
        releaseCurrentPlayer();
        callBackStatus(MediaPlayerStatus.Pause, null);
        Logging.i(TAG, "player_pause");
    }

    private void player_stop() {
        mCurrentPos = 0;
        releaseCurrentPlayer();
        callBackStatus(MediaPlayerStatus.Stop, null);
        Logging.i(TAG, "player_stop");
    }

    /**
     * Resets the positions but keeps the player allocated until the next create, stop or release.
     */
    private void player_completion() {
        mCurrentPos = 0;
        mEndPos = 0;
        callBackStatus(MediaPlayerStatus.Completion, null);
        Logging.i(TAG, "player_completion");
    }

    private void player_release() {
        mCurrentPos = 0;
        mEndPos = 0;
        releaseCurrentPlayer();
        callBackStatus(MediaPlayerStatus.Release, null);
        Logging.i(TAG, "player_release");
    }

    /**
     * Plays at once without seeking, and no progress listener is set, so mEndPos does not limit
     * the tone.
     */
    private void player_warning_tone() {
        if (!createWarningToneMediaPlayer()) {
            callBackStatus(MediaPlayerStatus.Error, null);
        } else {
            mPlayer.start();
        }
    }

    private void player_warning_tone_completion() {
        mCurrentPos = 0;
        mEndPos = 0;
        callBackStatus(MediaPlayerStatus.WarningCompletion, null);
        Logging.i(TAG, "player_warning_tone_completion");
    }

    private void callBackStatus(MediaPlayerStatus status, Object param) {
        if (mMediaPlayerStatusListener != null)
            mMediaPlayerStatusListener.onStatus(status, param);
    }

    private OnMediaPlayerStatusListener mMediaPlayerStatusListener;

    public void setOnMediaPlayerStatusListener(OnMediaPlayerStatusListener listener) {
        mMediaPlayerStatusListener = listener;
    }

    public interface OnMediaPlayerStatusListener {
        void onStatus(MediaPlayerStatus status, Object param);

        void onRangePlayEnd();

        void OnProgress(int i);
    }

    public enum MediaPlayerStatus {
        Idle,
        SeekComplete,
        Playing,
        Pause,
        Stop,
        Completion,
        Release,
        Error,
        WarningCompletion,
        SeekPending
    }

    /**
     * Its completion listener posts MSG_NEDIA_WARNING_TONE_COMPLETION rather than
     * MSG_MEDIA_COMPLETION, so the listener receives WarningCompletion for the tone.
     */
    private boolean createWarningToneMediaPlayer() {
        releaseCurrentPlayer();

        synchronized (mDataSourceLockObj) {
            mPlayer = MediaPlayerHelper.create(mContext, R.raw.warning_tone);
        }
        if (mPlayer == null) {
            return false;
        }

        mPlayer.setOnCompletionListener(new MediaPlayerHelper.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayerHelper mediaPlayer) {
                MediaPlayerHandler.this.sendEmptyMessage(MSG_NEDIA_WARNING_TONE_COMPLETION);
            }
        });

        return true;
    }

    /**
     * 创建播放器.
     */
    private boolean createMediaPlayerHelper() {
        // Releasing first ensures only one player exists, so mPlayer always refers to the one
        // currently in use.
        releaseCurrentPlayer();

        synchronized (mDataSourceLockObj) {
            mPlayer = MediaPlayerHelper.create(mContext, mFD, mPosition.getOffset(), mPosition.getSize());
        }
        if (mPlayer == null) {
            return false;
        }

        // Registering this handler sends completion, seek and progress events back through the
        // message path above.
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        mPlayer.setProgressListener(this);

        return true;
    }

    private void releaseCurrentPlayer() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }


    @Override
    public void OnProgress(int i) {
        if (mProgressListener != null)
            mProgressListener.OnProgress(i);

        if (mEndPos != 0 && (mEndPos <= mPlayer.getCurrentPosition())) {
            this.sendEmptyMessage(MSG_MEDIA_STOP);
            if (mMediaPlayerStatusListener != null)
                mMediaPlayerStatusListener.onRangePlayEnd();
        }
    }

    private MediaPlayerHelper.OnProgressListener mProgressListener;

    @Override
    public void onCompletion(MediaPlayerHelper mediaPlayer) {
        this.sendEmptyMessage(MSG_MEDIA_COMPLETION);
    }


    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        callBackStatus(MediaPlayerStatus.SeekComplete, null);

        Message msg = obtainMessage(MSG_MEDIA_SEEK_END);
        msg.arg1 = mEndPos;
        sendMessage(msg);
    }


}
