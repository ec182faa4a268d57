/*
 * Runs a passage-exercise screen with two bottom footer bars: one plays the model audio or the
 * user's recorded playback, the other drives sentence-by-sentence recording and evaluation. Footer
 * bar buttons post messages to FooterBarBtnHandler, which calls back into this object through a
 * weak reference. clickEval starts a session (mIsLearning); each onStartEval with a valid
 * SentenceIndex plays a start tone, and that tone's completion starts evaluation of
 * mSentences[mIndex]. Results and stops pass through the recorder adapter's onLearnNext until
 * onCompleteLearn shows the score report and stopLearn resets the bars. The two proxies track
 * player status so that at most one of the two players runs at a time.
 */
package com.iflytek.elpmobile.app.recitebook.learning;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.app.recitebook.learning.footerbar.ActorEvalFooterbar;
import com.iflytek.elpmobile.app.recitebook.learning.footerbar.ActorPlayFooterbar;
import com.iflytek.elpmobile.app.recitebook.report.ScoreReport;
import com.iflytek.elpmobile.engines.spell.impl.AiET;
import com.iflytek.elpmobile.engines.spell.model.ErrorInfo;
import com.iflytek.elpmobile.engines.spell.model.EvalType;
import com.iflytek.elpmobile.engines.spell.model.ScoreInfo;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.logicmodule.engine.adapter.player.MediaPlayerHandler;
import com.iflytek.elpmobile.logicmodule.engine.aiet.AiETEngine;
import com.iflytek.elpmobile.logicmodule.recite.cache.Director;
import com.iflytek.elpmobile.logicmodule.recite.dao.PassageHelper;
import com.iflytek.elpmobile.logicmodule.recite.model.GlobalVariables;
import com.iflytek.elpmobile.utils.MutiTimeMediaPlayer;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements both the engine callbacks and the tone player listener, so recorder events and tone
 * completions arrive at the same object and share the session fields below.
 */
public class ActorExercisePassage extends ActorBasePassage implements AiETEngine.IAiETCallBack, MutiTimeMediaPlayer.OnPlayerStatusListener {

    private ScoreReport mReport;
    /**
     * Sentence texts indexed by SentenceIndex; while null, exercisePassage does nothing and
     * onStartEval ignores every request.
     */
    private String[] mSentences = null;
    /**
     * True from exercisePassage until stopLearn or cancelExercise; it hides seek bar handling and
     * makes onRecordBegin keep a recording running instead of stopping it.
     */
    private boolean mIsLearning = false;
    private AlertDialog mAlertDialog = null;
    private UIHandler mUIHandler = null;
    /**
     * Set when the user ends speaking; while true, onStartEval and onPendingLearnNext are ignored
     * and onEvalResult sends result 0 onward. Cleared by clickLearnEnd and by any model player
     * stop, pause, release or error.
     */
    private boolean mPlayNext = false;
    /**
     * Last size reported by onRecordBegin, handed to resizePcmSize when the same sentence index is
     * started again.
     */
    private long mPcmFileSize = 0;
    /**
     * Marker written by pausePlayer and read once by resumePlayer to know which player to restart.
     */
    private int mLearnType = 0;
    private MutiTimeMediaPlayer mPlayer = null;
    /**
     * Index of the sentence being evaluated; OnCompletion reads it when the start tone ends.
     */
    private int mIndex = 0;

    /**
     * Tracks the model audio player's status under a lock so isPlaying answers consistently while
     * the adapter reports status changes.
     */
    private class PlayerProxy implements MediaPlayerHandler.OnMediaPlayerStatusListener {

        PlayerProxy() {
            mPlayerStatus = MediaPlayerHandler.MediaPlayerStatus.Idle;
        }

        private MediaPlayerHandler.MediaPlayerStatus mPlayerStatus;
        private final Object mStatusLock = new Object();

        boolean isPlaying() {
            synchronized (mStatusLock) {
                return mPlayerStatus == MediaPlayerHandler.MediaPlayerStatus.Playing;
            }
        }

        /**
         * Status is set before the adapter call, so isPlaying already returns true and a second
         * tap stops the player rather than starting it again.
         */
        void playerBtnClicked() {
            synchronized (mStatusLock) {
                switch (mPlayerStatus) {
                    case Idle:
                    case Pause:
                    case Stop:
                    case Completion:
                    case Release:
                    case Error:
                    case WarningCompletion:
                        mPlayerStatus = MediaPlayerHandler.MediaPlayerStatus.Playing;
                        mPlayerAdapter.player_play(null);
                        break;
                    case Playing:
                        mPlayerStatus = MediaPlayerHandler.MediaPlayerStatus.Stop;
                        mPlayerAdapter.player_stop(null);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onStatus(MediaPlayerHandler.MediaPlayerStatus status, Object param) {
            synchronized (mStatusLock) {
                mPlayerStatus = status;
                // 播放状态改变
                switch (mPlayerStatus) {
                    case Playing:
                        mPlayFooterbar.setPlayBtnCheck(true);
                        List<Integer> paramsList = (List<Integer>) param;
                        if (!mIsLearning && paramsList.get(2) == 0) {
                            mPlayFooterbar.showSeekBar(paramsList.get(0), paramsList.get(1));
                        }
                        break;
                    // Stop and Completion hide the seek bar, then fall through to reset the play
                    // button and mPlayNext like the other ending states.
                    case Stop:
                    case Completion:
                        if (!mIsLearning) mPlayFooterbar.hideSeekBar();
                        //fall;
                    case Pause:
                    case Release:
                    case Error:
                        mPlayFooterbar.setPlayBtnCheck(false);
                        mPlayNext = false;
                        break;
                    case SeekComplete:
                        mPlayFooterbar.setSeekComplete();
                        break;
                    // A seek request on this player stops the recorded playback if it is running,
                    // keeping only one player active.
                    case SeekPending:
                        if (mPlayBackProxy.isPlaying()) {
                            mPlayBackAdapter.player_release(null);
                            mPlayFooterbar.hideSeekBar();
                        }
                }
            }
        }

        @Override
        public void onRangePlayEnd() {

        }

        @Override
        public void OnProgress(int position) {
            if (!mIsLearning) mPlayFooterbar.setSeekBarProgress(position);
        }

    }

    /**
     * Same status tracking for playback of the user's recording; playing fetches the PCM file
     * cached for the current user name and getKey().
     */
    private class PlayBackProxy implements MediaPlayerHandler.OnMediaPlayerStatusListener {

        private MediaPlayerHandler.MediaPlayerStatus mPlayerStatus;
        private final Object mStatusLock = new Object();

        PlayBackProxy() {
            mPlayerStatus = MediaPlayerHandler.MediaPlayerStatus.Idle;
        }

        boolean isPlaying() {
            synchronized (mStatusLock) {
                return mPlayerStatus == MediaPlayerHandler.MediaPlayerStatus.Playing;
            }
        }

        void playbackBtnClicked() {
            synchronized (mStatusLock) {
                switch (mPlayerStatus) {
                    case Idle:
                    case Pause:
                    case Stop:
                    case Completion:
                    case Release:
                    case Error:
                        mPlayerStatus = MediaPlayerHandler.MediaPlayerStatus.Playing;
                        mPlayBackAdapter.player_play(Director.getInstance().getPcmFileCache().queryPcmFile(GlobalVariables.getUserName(), getKey()), null);
                        break;
                    case Playing:
                        mPlayerStatus = MediaPlayerHandler.MediaPlayerStatus.Stop;
                        mPlayBackAdapter.player_stop(null);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onStatus(MediaPlayerHandler.MediaPlayerStatus status, Object param) {
            synchronized (mStatusLock) {
                mPlayerStatus = status;
                // 播放状态改变
                switch (mPlayerStatus) {
                    case Playing:
                        mPlayFooterbar.setPlayBackBtnCheck(true);
                        List<Integer> paramsList = (List<Integer>) param;
                        // Unlike the model player, the seek bar here is shown even during a
                        // session, except when item 2 of the list is zero or negative.
                        if (mIsLearning && paramsList.get(2) <= 0) {
                            break;
                        }
                        mPlayFooterbar.showSeekBar(paramsList.get(0), paramsList.get(1));
                        break;
                    case Stop:
                    case Completion:
                        if (!mIsLearning) mPlayFooterbar.hideSeekBar();
                        //fall;
                    case Pause:
                    case Release:
                    case Error:
                        mPlayFooterbar.setPlayBackBtnCheck(false);
                        break;
                    case SeekComplete:
                        mPlayFooterbar.setSeekComplete();
                        break;
                }
            }
        }

        @Override
        public void onRangePlayEnd() {

        }

        @Override
        public void OnProgress(int position) {
            if (!mIsLearning) mPlayFooterbar.setSeekBarProgress(position);
        }

    }

    /**
     * Holds the passage weakly so delayed messages do not keep it alive; each message is dropped
     * if the passage has already been collected.
     */
    private static class UIHandler extends Handler {

        public static final int MSG_SCROLL_TO_TOP = 1;
        public static final int MSG_STOP_LEARN = 2;

        private WeakReference<ActorExercisePassage> mActorBasePassageRef;

        UIHandler(ActorExercisePassage actor) {
            mActorBasePassageRef = new WeakReference<>(actor);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCROLL_TO_TOP: {
                    ActorExercisePassage actorBasePassage = mActorBasePassageRef.get();
                    if (actorBasePassage != null) actorBasePassage.scrollToTop();
                }
                break;

                case MSG_STOP_LEARN: {
                    ActorExercisePassage actorBasePassage = mActorBasePassageRef.get();
                    if (actorBasePassage != null) actorBasePassage.onStopLearn();
                }
                break;
            }
        }

    }

    /**
     * Maps footer bar message codes to passage actions: 1 play, 2 start exercise, 3 playback, 4
     * end speaking, 5 end the session, 6 seek to msg.arg1.
     */
    private static class FooterBarBtnHandler extends Handler {

        private WeakReference<ActorExercisePassage> mActorPassageRef;

        FooterBarBtnHandler(ActorExercisePassage actorPassage) {
            mActorPassageRef = new WeakReference<>(actorPassage);
        }

        @Override
        public synchronized void handleMessage(Message msg) {
            switch (msg.what) {
                case 2: {
                    playEvalClicked();
                }
                break;

                case 4: {
                    evalEndClicked();
                }
                break;

                case 1: {
                    playSoundClicked();
                }
                break;

                case 3: {
                    playPlayBackClicked();
                }
                break;

                case 6: {
                    dragProgress(msg.arg1);
                }
                break;

                case 5: {
                    evalCancelClicked();
                }
                break;
            }

        }

        private void playSoundClicked() {
            ActorExercisePassage actor = mActorPassageRef.get();
            if (actor != null) {
                actor.play_btn_Clicked();
            }
        }

        private void playEvalClicked() {
            ActorExercisePassage actor = mActorPassageRef.get();
            if (actor != null) {
                actor.clickEval();
            }
        }

        private void playPlayBackClicked() {
            ActorExercisePassage actor = mActorPassageRef.get();
            if (actor != null) {
                actor.playPlayBack();
            }
        }

        private void evalEndClicked() {
            ActorExercisePassage actor = mActorPassageRef.get();
            if (actor != null) {
                actor.clickSpeackEnd();
            }
        }

        private void dragProgress(int position) {
            ActorExercisePassage actor = mActorPassageRef.get();
            if (actor != null) {
                actor.dragProgress(position);
            }
        }

        private void evalCancelClicked() {
            ActorExercisePassage actor = mActorPassageRef.get();
            if (actor != null) {
                actor.clickLearnEnd();
            }
        }

    }

    public ActorExercisePassage(BaseScene scene) {
        super(scene);
    }

    @Override
    public void onLoadView() {
        super.onLoadView();

        // Also created lazily in onTrackSentence if a sentence detail arrives while this is still
        // null.
        mReport = new ScoreReport(ActorExercisePassage.this, getLearnTypeStr());

        mUIHandler = new UIHandler(this);

        mPlayerProxy = new PlayerProxy();
        mPlayBackProxy = new PlayBackProxy();
        mPlayerAdapter.setOnMediaPlayerStatusListener(mPlayerProxy);
        mPlayBackAdapter.setOnMediaPlayerStatusListener(mPlayBackProxy);

        mRecorderAdapter.setListen(ActorExercisePassage.this);

        PassageHelper helper = new PassageHelper();
        String sentences = helper.getPhoneticSentence(mPassage);
        mSentences = splitSentence(sentences);

        mFooterHandler = new FooterBarBtnHandler(this);

        RelativeLayout.LayoutParams playFooterbarParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        playFooterbarParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        RelativeLayout.LayoutParams evalFooterbarParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        evalFooterbarParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        BaseScene scene = getScene();
        mPlayFooterbar = new ActorPlayFooterbar(scene, R.layout.main_sence_play_footerbar, mLearningType);
        mPlayFooterbar.setHandler(mFooterHandler);
        mEvalFooterbar = new ActorEvalFooterbar(scene, R.layout.main_sence_exercise_footerbar, mLearningType);
        mEvalFooterbar.setHandler(mFooterHandler);

        mFooterGroup.addView(mPlayFooterbar.getView(), playFooterbarParam);
        mFooterGroup.addView(mEvalFooterbar.getView(), evalFooterbarParam);

        // Playback stays disabled until a recorded file exists; stopLearn and cancelExercise
        // recheck this.
        if (getPlayBackFile() == null) mPlayFooterbar.setPlayBackBtnEnabled(false);

        setFooterbar(ActorPlayFooterbar.class);
        // Stays disabled until onRecordBegin reports a recording inside a session.
        mEvalFooterbar.setEvalEndBtnEnabled(false);
    }

    @Override
    public void onClose() {
        mPlayFooterbar.onClose();
        mEvalFooterbar.onClose();
        super.onClose();
    }

    @Override
    public void onRelease() {
        super.onRelease();
        mEngine.terminateEval();
        mEngine.releaseEngine();
        Director.getInstance().getPcmFileCache().cleanPcmCache();
    }

    @Override
    public void onClick(View view) {
        // No view ids are handled here; every click goes on to the base class.
        switch (view.getId()) {
            default:
                break;
        }
        super.onClick(view);
    }

    /**
     * Ignored during a session so a second tap cannot restart the exercise midway.
     */
    public void clickEval() {
        if (!mIsLearning) exercisePassage();
    }

    /**
     * Ends a session locally: releases the model player, drops cached recordings and returns to
     * the play bar, with playback enabled only if getPlayBackFile() finds a file.
     */
    private void stopLearn() {
        mIsLearning = false;
        mPlayerAdapter.player_release(null);
        Director.getInstance().getPcmFileCache().cleanPcmCache();
        mPlayFooterbar.setPlayBtnEnabled(true);
        mPlayFooterbar.setPlayBackBtnEnabled(getPlayBackFile() != null);
        this.setFooterbar(ActorPlayFooterbar.class);
    }

    /**
     * Acts only while the engine is evaluating; setting mPlayNext first makes the following
     * onEvalResult pass result 0 on to onLearnNext.
     */
    public void clickSpeackEnd() {
        if (mEngine.IsStartEval()) {
            mPlayNext = true;
            mRecorderAdapter.stopEval();
        }
    }

    /**
     * Switches to the eval bar and stops whichever player is running; the model player clears its
     * text highlight in the delegate once its release finishes.
     */
    public void pendingExercise() {
        mPlayFooterbar.setPlayBtnEnabled(false);
        mPlayFooterbar.setPlayBackBtnEnabled(false);
        setFooterbar(ActorEvalFooterbar.class);
        mPlayFooterbar.hideSeekBar();
        hideScoreLayout();
        if (mPlayBackProxy.isPlaying()) {
            mPlayBackAdapter.player_release(null);
        }
        if (mPlayerProxy.isPlaying()) {
            mPlayerAdapter.player_release(new MediaPlayerHandler.PlayerStatusChangedDelegate() {
                @Override
                public void syncAction() {
                    mPlayerAdapter.clearHighLight();
                }
            });
        }
    }

    /**
     * Stops the recorder and any running evaluation, then posts MSG_STOP_LEARN with a 100 ms
     * delay, which leads to onStopLearn sending result 2.
     */
    public void clickLearnEnd() {
        mRecorderAdapter.onStopLearn();
        if (mEngine.IsStartEval()) {
            mRecorderAdapter.stopEval();
        }
        mPlayNext = false;
        mUIHandler.sendEmptyMessageDelayed(UIHandler.MSG_STOP_LEARN, 100);
    }

    @Override
    public void onRecordBegin(Object data) {
        if (!mIsLearning) {
            mRecorderAdapter.stopEval();
        } else {
            mEvalFooterbar.setEvalEndBtnEnabled(true);
        }
        if (data instanceof Long) mPcmFileSize = (Long) data;
    }

    private int mResId = 0;

    @Override
    public void onRecordEnd(Object obj) {
        mEvalFooterbar.setEvalEndBtnEnabled(false);
        playMedia(R.raw.tone_stop);
    }

    @Override
    public void onTrackInfo(AiET.AiETTrackInfo[] trackInfos) {
    }

    @Override
    public void onEvalResult(ScoreInfo result) {
        if (mPlayNext) mRecorderAdapter.onLearnNext("{\"result\":0}");
    }

    @Override
    public void onError(ErrorInfo[] errorInfos) {
    }

    @Override
    public void onSoundEnergy(int energy) {
        mEvalFooterbar.setSoundEnergy(energy);
    }

    @Override
    public void onCancelSpeech() {
        if (!getContext().isFinishing()) {
            mRecorderAdapter.onStopLearn();
            super.showLastScoreLayout();
        }
    }

    @Override
    public void onInvalidSpeech() {
    }

    @Override
    protected void exercisePassage() {
        if(mSentences != null){
            pendingExercise();
            mIsLearning = true;
            mRecorderAdapter.onReadyLearn();
            // 设置录制路径
             String pcmFilePath = Director.getInstance().getPcmFileCache().getPcmFile(GlobalVariables.getUserName(), getKey());
            mEngine.setRecorderPath(pcmFilePath);
        }

    }

    @Override
    protected void cancelExercise() {
        mIsLearning = false;
        mEngine.terminateEval();
        if (mPlayerProxy.isPlaying()) {
            mPlayerAdapter.player_release(new MediaPlayerHandler.PlayerStatusChangedDelegate() {
                @Override
                public void syncAction() {
                    mPlayerAdapter.clearHighLight();
                    mPlayFooterbar.hideSeekBar();
                }
            });
        }
        if (mPlayBackProxy.isPlaying()) {
            mPlayBackAdapter.player_release(null);
        }
        mRecorderAdapter.onStopLearn();
        mPlayFooterbar.hideSeekBar();
        Director.getInstance().getPcmFileCache().cleanPcmCache();
        mPlayerAdapter.clearHighLight();
        setFooterbar(ActorPlayFooterbar.class);
        mPlayFooterbar.setPlayBtnEnabled(true);
        mPlayFooterbar.setPlayBackBtnEnabled(getPlayBackFile() != null);
        super.showLastScoreLayout();
    }

    @Override
    protected void returnBack() {
        if (mIsLearning) {
            Resources res = getResources();
            String confirmText = res.getString(R.string.exercise_passage);
            String confirmMsg = res.getString(R.string.return_back_confirm_msg);
            AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
            dialog.setMessage(String.format(confirmMsg, confirmText));
            dialog.setPositiveButton(R.string.return_back_confirm_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    mAlertDialog = null;
                    getContext().finish();
                }
            });
            dialog.setNegativeButton(R.string.return_back_confirm_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    mAlertDialog = null;
                }
            });
            mAlertDialog = dialog.show();
        } else {
            getContext().finish();
        }
    }

    @Override
    public void onStartEval(String param) {
        if (mSentences != null && !mPlayNext && mIsLearning) {
            try {
                JSONObject jsonParam = new JSONObject(param);
                int index = jsonParam.optInt("SentenceIndex");
                if (index >= 0 && index < mSentences.length) {
                    if (mIndex == index) mEngine.resizePcmSize(mPcmFileSize);
                    mIndex = index;
                    playMedia(R.raw.tone_start);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops any previous tone before replacing it, and records mResId so OnCompletion knows which
     * tone ended.
     */
    private void playMedia(int res) {
        mResId = res;
        if (mPlayer != null) {
            mPlayer.stop();
        }
        mPlayer = MutiTimeMediaPlayer.createPlayer(getContext(), res, 1, 0);
        mPlayer.setOnPlayerStatusListener(ActorExercisePassage.this);
        mPlayer.start();
    }

    @Override
    public void OnPlay(int currentTime) {

    }

    @Override
    public void OnStop() {
    }

    @Override
    public void OnCompletion(int currentTime) {
        if (mResId == R.raw.tone_start) {
            StringBuilder text = new StringBuilder(mSentences[mIndex]);
            mEngine.startEval(EvalType.Sentence, text);
        }
    }

    @Override
    public void onCompleteLearn(String message) {
        mUIHandler.sendEmptyMessageDelayed(UIHandler.MSG_SCROLL_TO_TOP, 1000);
        if (mSentences == null) {
            stopLearn();
        } else {
            mReport.showScoreReport(message, mSentences == null ? 0 : mSentences.length, 0);
            stopLearn();
            mIsShowReport = true;
            setFooterbar(ActorPlayFooterbar.class);
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
                mAlertDialog = null;
            }
        }
    }

    @Override
    public void onPendingLearnNext(String result) {
        if (!mPlayNext) {
            mRecorderAdapter.onLearnNext(result);
        }
    }

    /**
     * Releases the model player first and starts playback inside the release delegate, so both
     * never play together; otherwise it toggles playback directly.
     */
    public void playPlayBack() {
        if (mPlayerProxy.isPlaying()) {
            mPlayerAdapter.player_release(new MediaPlayerHandler.PlayerStatusChangedDelegate() {
                @Override
                public void syncAction() {
                    mPlayerAdapter.clearHighLight();
                    mPlayBackProxy.playbackBtnClicked();
                }
            });
        } else {
            mPlayBackProxy.playbackBtnClicked();
        }
    }

    /**
     * Mirror of playPlayBack: recorded playback is released before the model player is toggled.
     */
    public void play_btn_Clicked() {
        if (mPlayBackProxy.isPlaying()) {
            mPlayBackAdapter.player_release(new MediaPlayerHandler.PlayerStatusChangedDelegate() {
                @Override
                public void syncAction() {
                    mPlayerProxy.playerBtnClicked();
                }
            });
        } else {
            mPlayerProxy.playerBtnClicked();
        }
    }

    /**
     * Seeks whichever player is running, model audio first; with neither playing the drag is
     * ignored.
     */
    public void dragProgress(int position) {
        if (mPlayerProxy.isPlaying()) {
            mPlayerAdapter.player_seek(position, null);
        } else if (mPlayBackProxy.isPlaying()) {
            mPlayBackAdapter.player_seek(position, null);
        }
    }

    private PlayerProxy mPlayerProxy;
    private PlayBackProxy mPlayBackProxy;
    private ActorPlayFooterbar mPlayFooterbar;
    private ActorEvalFooterbar mEvalFooterbar;

    private Handler mFooterHandler;

    /**
     * Any class other than the two footer bar classes leaves visibility unchanged; the eval bar
     * copies the play bar's button height so both line up.
     */
    public <T> void setFooterbar(Class<T> clss) {
        if (clss == ActorEvalFooterbar.class) {
            mEvalFooterbar.setFooterbarVisible(View.VISIBLE);
            mPlayFooterbar.setFooterbarVisible(View.INVISIBLE);
            mEvalFooterbar.setBtnHeight(mPlayFooterbar.getBtnHeight());
        } else if (clss == ActorPlayFooterbar.class) {
            mPlayFooterbar.setFooterbarVisible(View.VISIBLE);
            mEvalFooterbar.setFooterbarVisible(View.INVISIBLE);
        }
    }

    /**
     * Runs from MSG_STOP_LEARN: ends the session locally, then reports result 2 to the recorder
     * adapter.
     */
    public void onStopLearn() {
        this.stopLearn();
        mRecorderAdapter.onLearnNext("{\"result\":2}");
    }

    @Override
    public void onTrackSentence(String param) {
        if (mReport == null) mReport = new ScoreReport(ActorExercisePassage.this, getLearnTypeStr());
        mReport.setSentenceDetail(param, mSentences == null ? 0 : mSentences.length, 0);
    }

    // remembers which player was paused so resumePlayer can restart it
    private void pausePlayer() {
        // If both players are playing, the playback check runs second, so mLearnType ends as 3001
        // and only playback is resumed.
        if (mPlayerProxy.isPlaying()) {
            mLearnType = 3000;
            mPlayerAdapter.player_pause(new MediaPlayerHandler.PlayerStatusChangedDelegate() {
                @Override
                public void syncAction() {
                }
            });
        }
        if (mPlayBackProxy.isPlaying()) {
            mLearnType = 3001;
            mPlayBackAdapter.player_pause(new MediaPlayerHandler.PlayerStatusChangedDelegate() {
                @Override
                public void syncAction() {
                }
            });
        }
    }

    /**
     * Restarts through the click paths, which start a paused player because Pause is handled like
     * the other idle states; the marker is then cleared so a second resume does nothing.
     */
    private void resumePlayer() {
        if (mLearnType == 3000) {
            play_btn_Clicked();
        } else if (mLearnType == 3001) {
            playPlayBack();
        }
        mLearnType = 0;
    }

    @Override
    protected boolean handleMes(Context ctx, int action, Object obj) {
        switch (action) {
            case 1010: {
                pausePlayer();
            }
            break;

            case 1011: {
                resumePlayer();
            }
            break;
        }
        return false;
    }

}
