/*
 * Runs a read-aloud passage exercise: it plays the passage audio or the user's own recording,
 * starts a chapter evaluation through the engine, and reacts to the engine's callbacks. Footer bar
 * button presses arrive as messages on FooterBarBtnHandler, which forwards them to methods such as
 * play_btn_Clicked, clickEval and clickSpeackEnd, while UIHandler runs delayed work such as
 * starting the evaluation or scrolling to the top. Two proxy listeners track the status of the
 * passage player and the playback player, and starting one first releases the other if it is
 * playing. The mIsLearning flag blocks a second evaluation from starting, stops seek bar updates
 * while recording, and decides whether leaving asks for confirmation. onLoadView must run before
 * the other methods, because it creates the proxies, handlers, report and both footer bars.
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

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Serves as the engine's evaluation callback, and onLoadView also registers it as the recorder
 * adapter's listener.
 */
public class ActorReadPassage extends ActorBasePassage implements AiETEngine.IAiETCallBack{

    /**
     * The two footer bars sit in the same place at the bottom, and setFooterbar keeps exactly one
     * of them visible.
     */
    private ActorEvalFooterbar mEvalFooterbar;
    private ActorPlayFooterbar mPlayFooterbar;

    /**
     * Each proxy mirrors one player's status, so the other code can ask isPlaying without querying
     * the adapter.
     */
    private PlayerProxy mPlayerProxy;
    private PlayBackProxy mPlayBackProxy;
    private Handler mFooterHandler;

    /**
     * Set by clickEval and exercisePassage, and cleared only by endLearn.
     */
    private boolean mIsLearning = false;
    /**
     * Sentences split from the phonetic text of the last evaluation; while it is null, the
     * sentence count is treated as 0.
     */
    private String[] mSentences = null;

    /**
     * The confirmation dialog from returnBack. Its buttons clear this field, and onTrackSentence
     * dismisses it when the report rejects a sentence.
     */
    private AlertDialog mAlertDialog = null;
    private UIHandler mUIHandler = null;
    private ScoreReport mReport = null;
    /**
     * The average score from the whole-passage result, passed to the report with each sentence
     * detail.
     */
    private int mAllScore = 0;
    /**
     * Records which player pausePlayer stopped, so that resumePlayer restarts the same one; 0
     * means nothing is waiting to resume.
     */
    private int mLearnType = 0;

    public ActorReadPassage(BaseScene scene) {
        super(scene);
    }

    @Override
    public void onLoadView()
    {
        // The base setup runs before this class wires its listeners onto the inherited adapters
        // and footer group.
        super.onLoadView();

        //report
        mReport = new ScoreReport(this, getLearnTypeStr());

        mUIHandler = new UIHandler(this);
        mPlayerProxy = new PlayerProxy();
        mPlayBackProxy = new PlayBackProxy();

        //adapter
        mPlayerAdapter.setOnMediaPlayerStatusListener(mPlayerProxy);
        mPlayBackAdapter.setOnMediaPlayerStatusListener(mPlayBackProxy);
        mRecorderAdapter.setListen(this);

        //footerbar
        mFooterHandler = new FooterBarBtnHandler(this);
        // Both layouts pin their bar to the parent's bottom, so the bars overlap; each view gets
        // its own params instance.
        RelativeLayout.LayoutParams layoutParams0 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams0.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        BaseScene scene = getScene();
        mPlayFooterbar = new ActorPlayFooterbar(scene, R.layout.main_sence_chapter_play_footerbar,mLearningType);
        mPlayFooterbar.setHandler(mFooterHandler);
        mEvalFooterbar = new ActorEvalFooterbar(scene, R.layout.main_sence_eval_footerbar,mLearningType);
        mEvalFooterbar.setHandler(mFooterHandler);
        mFooterGroup.addView(mPlayFooterbar.getView(), layoutParams0);
        mFooterGroup.addView(mEvalFooterbar.getView(), layoutParams1);

        // With no recording file yet, there is nothing to play back, so that button starts
        // disabled.
        if(getPlayBackFile()==null)
            mPlayFooterbar.setPlayBackBtnEnabled(false);

        // The screen opens in play mode, with the evaluation bar hidden.
        setFooterbar(ActorPlayFooterbar.class);
    }

    /**
     * Any class other than the two footer bar classes does nothing. The hidden bar uses INVISIBLE
     * rather than GONE, so it still takes up its layout space.
     */
    public<T> void setFooterbar(Class<T> cls)
    {
        if(cls==ActorEvalFooterbar.class){
            mEvalFooterbar.setFooterbarVisible(View.VISIBLE);
            mPlayFooterbar.setFooterbarVisible(View.INVISIBLE);
            // The evaluation bar copies the play bar's button height, so the footer keeps the same
            // size when the bars are swapped.
            mEvalFooterbar.setBtnHeight(mPlayFooterbar.getBtnHeight());
            return;
        }
        if(cls==ActorPlayFooterbar.class){
            mPlayFooterbar.setFooterbarVisible(View.VISIBLE);
            mEvalFooterbar.setFooterbarVisible(View.INVISIBLE);
            return;
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
        super.onClick(v);
    }

    @Override
    public void onClose()
    {
        // Both bars are closed before the base class closes.
        mPlayFooterbar.onClose();
        mEvalFooterbar.onClose();
        super.onClose();
    }

    /**
     * 准备学习材料
     */
    public void pendingExercise()
    {
        // Locks the play controls and clears the score display, so that no playback overlaps the
        // recording about to start.
        mPlayFooterbar.setPlayBtnEnabled(false);

        mPlayFooterbar.setPlayBackBtnEnabled(false);
        mPlayFooterbar.hideSeekBar();

        hideScoreLayout();

        if(mPlayBackProxy.isPlaying()) {
            // The passage player's release clears the sentence highlight in its callback, after
            // the release has finished.
            mPlayBackAdapter.player_release( null);
        }

        if (mPlayerProxy.isPlaying()){
            mPlayerAdapter.player_release(new MediaPlayerHandler.PlayerStatusChangedDelegate() {
                @Override
                public void syncAction() {
                    mPlayerAdapter.clearHighLight();
                }
            });
        }
    }

    public void clickEval()
    {
        // Taps while an evaluation is running are ignored.
        if (!mIsLearning)
        {
            pendingExercise();
            // exercisePassage runs 100 ms later through MSG_EXERCISE_EVAL. The flag is set at
            // once, so a second tap within that delay is also ignored.
            mUIHandler.sendEmptyMessageDelayed(UIHandler.MSG_EXERCISE_EVAL, 100);
            mIsLearning = true;
        }
    }

    @Override
    public void onRecordBegin(Object arg) {
        // While recording, the evaluation bar replaces the play bar; onRecordEnd swaps them back.
        setFooterbar(ActorEvalFooterbar.class);

    }

    @Override
    public void onRecordEnd(Object arg) {
        setFooterbar(ActorPlayFooterbar.class);

    }

    @Override
    public void onTrackInfo(AiET.AiETTrackInfo[] infos) {

    }


    @Override
    public void onRelease() {
        // Stops any running evaluation before the engine is released, then deletes the cached PCM
        // recording.
        super.onRelease();
        mEngine.terminateEval();
        mEngine.releaseEngine();
        Director.getInstance().getPcmFileCache().cleanPcmCache();
    }

    @Override
    public void onEvalResult(ScoreInfo info) {
        // A sentence index of -1 marks the whole-passage result; results for single sentences are
        // ignored here.
        if(info.getSentIndex()==-1){
            // After 1 s, the view scrolls back to the top through UIHandler.
            mUIHandler.sendEmptyMessageDelayed(UIHandler.MSG_SCROLL_TO_TOP, 1000);

            int sentence_count = mSentences==null?0:mSentences.length;
            // Asks the engine for per-sentence scores over the split sentences (0 if no evaluation
            // has split any). The evaluation button stays disabled until endLearn enables it
            // again.
            mEngine.visitSentScore(sentence_count);
            mPlayFooterbar.setEvalBtnEnabled(false);
            mAllScore = info.avgScore();
        }
    }

    @Override
    public void onError(ErrorInfo[] err) {

    }

    @Override
    public void onSoundEnergy(int score) {
        mEvalFooterbar.setSoundEnergy(score);
    }

    @Override
    public void onCancelSpeech() {
        // A cancelled speech discards the recording and shows the previous score layout again.
        Director.getInstance().getPcmFileCache().cleanPcmCache();
        super.showLastScoreLayout();
    }

    @Override
    public void onInvalidSpeech() {
        // An invalid speech only discards the recording.
        Director.getInstance().getPcmFileCache().cleanPcmCache();
    }

    @Override
    public void onStartEval(String json) {

    }

    @Override
    public void onCompleteLearn(String json) {
        // Sets the inherited report flag, then endLearn enables the buttons again.
        mIsShowReport = true;
        endLearn();
    }

    @Override
    public void onPendingLearnNext(String json) {

    }

    @Override
    public void onTrackSentence(String json) {
        // If the report is missing, it is created again here, so sentence details are never
        // dropped for lack of a report.
        if(mReport==null)
            mReport = new ScoreReport(this, getLearnTypeStr());

        int sentence_count = mSentences==null?0:mSentences.length;
        // A negative result closes any open confirmation dialog and clears the reference to it.
        if(mReport.setSentenceDetail(json,sentence_count,mAllScore)<0)
            if(mAlertDialog!=null)
            {
                mAlertDialog.dismiss();
                mAlertDialog = null;
            }
    }

    @Override
    protected void exercisePassage() {
        // The steps run in order: stop the players, point the recorder at the PCM file cached for
        // this user and passage key, start the chapter evaluation, then split the same text so
        // later results can be counted per sentence.
        pendingExercise();
        String path = Director.getInstance().getPcmFileCache().getPcmFile(GlobalVariables.getUserName(), getKey());
        // The recorder path must be set before startEval, so that the recording goes into the
        // cache file that playback later queries.
        mEngine.setRecorderPath(path);
        PassageHelper helper = new PassageHelper();
        StringBuilder content = helper.getPhoneticContent(mPassage);
        mEngine.startEval(EvalType.Chapter, content);
        mSentences = splitSentence(content.toString());
        mIsLearning = true;
    }

    @Override
    protected void cancelExercise()
    {

        // Stops the evaluation first, then stops both players, hides the seek bar, deletes the
        // recording and enables the buttons again.
        mEngine.terminateEval();
        if (mPlayerProxy.isPlaying()) {

            mPlayerAdapter.player_release(new MediaPlayerHandler.PlayerStatusChangedDelegate() {
                @Override
                public void syncAction() {

                    mPlayerAdapter.clearHighLight();
                }
            });

        }
        if(mPlayBackProxy.isPlaying()) {
            mPlayBackAdapter.player_release(null);
        }
        mPlayFooterbar.hideSeekBar();
        Director.getInstance().getPcmFileCache().cleanPcmCache();
        endLearn();
        // The highlight is cleared even when the passage player was not playing.
        mPlayerAdapter.clearHighLight();
    }

    @Override
    protected void returnBack()
    {
        // Only a running evaluation asks for confirmation; otherwise the activity finishes at
        // once.
        if(mIsLearning)
        {
            Resources resources = getResources();
            String arg0 = resources.getString(R.string.read_passage);
            String format = resources.getString(R.string.return_back_confirm_msg);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            // The confirmation text is built by inserting the read_passage string into the
            // return_back_confirm_msg format.
            builder.setMessage(String.format(format, arg0));
            builder.setPositiveButton(R.string.return_back_confirm_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    mAlertDialog = null;
                    // The positive button closes the dialog and finishes the activity; the
                    // negative button only closes the dialog.
                    getContext().finish();
                }
            });
            builder.setNegativeButton(R.string.return_back_confirm_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    mAlertDialog = null;
                }
            });
            mAlertDialog = builder.show();
        }
        else
        {
            getContext().finish();
        }
    }

    /**
     * If the passage player is playing, the playback toggle runs only in that player's release
     * callback, so the two never sound together.
     */
    public void playPlayBack()
    {
        if(mPlayerProxy.isPlaying())
        {
            mPlayerAdapter.player_release(new MediaPlayerHandler.PlayerStatusChangedDelegate() {
                @Override
                public void syncAction() {
                    mPlayerAdapter.clearHighLight();
                    mPlayBackProxy.playbackBtnClicked();
                }
            });
        }
        else
        {
            mPlayBackProxy.playbackBtnClicked();
        }
    }

    /**
     * This mirrors playPlayBack: a playing recording is released first, and the passage player is
     * toggled in the release callback.
     */
    public void play_btn_Clicked()
    {
        if(mPlayBackProxy.isPlaying())
        {
            mPlayBackAdapter.player_release(new MediaPlayerHandler.PlayerStatusChangedDelegate() {
                @Override
                public void syncAction() {

                    mPlayerProxy.playerBtnClicked();
                }
            });
        }
        else
        {
            mPlayerProxy.playerBtnClicked();
        }
    }

    /**
     * endLearn runs before the recorder is told to cancel, so the buttons are enabled again
     * whatever the recorder does next.
     */
    public void clickCancelSpeak()
    {
        endLearn();
        mRecorderAdapter.cancelEval();
    }

    /**
     * This matches clickCancelSpeak, except that it calls stopEval on the recorder instead of
     * cancelEval.
     */
    public void clickSpeackEnd()
    {
        endLearn();
        mRecorderAdapter.stopEval();
    }

    private void endLearn()
    {
        mIsLearning = false;
        mPlayFooterbar.setPlayBtnEnabled(true);
        // The playback button is enabled only when a recording file exists.
        boolean enable = getPlayBackFile()!=null;
        mPlayFooterbar.setPlayBackBtnEnabled(enable);
        mPlayFooterbar.setEvalBtnEnabled(true);
    }

    /**
     * The passage player is checked first; if neither player is playing, the drag is ignored.
     */
    public void dragProgress(int progress)
    {
        if (mPlayerProxy.isPlaying())
            mPlayerAdapter.player_seek(progress, null);
        else if(mPlayBackProxy.isPlaying())
            mPlayBackAdapter.player_seek(progress, null);
    }

    /**
     * The status is written in two places under the same lock: by the button toggle when playback
     * is asked for, and by the onStatus callbacks from the adapter.
     */
    private class PlayerProxy implements MediaPlayerHandler.OnMediaPlayerStatusListener
    {
        private MediaPlayerHandler.MediaPlayerStatus mPlayerStatus = MediaPlayerHandler.MediaPlayerStatus.Idle;
        private final Object mStatusLock = new Object();

        boolean isPlaying()
        {
            synchronized (mStatusLock)
            {
                return mPlayerStatus== MediaPlayerHandler.MediaPlayerStatus.Playing;
            }
        }

        /**
         * Playing toggles to Stop. Every other status listed below starts playback. SeekPending
         * and SeekComplete are not listed, so a click in those states does nothing.
         */
        void playerBtnClicked(){
            synchronized (mStatusLock)
            {
                switch (mPlayerStatus)
                {
                    case Idle:
                    case Pause:
                    case Stop:
                    case Completion:
                    case Release:
                    case Error:
                    case WarningCompletion:
                        // The status becomes Playing before player_play is called, so isPlaying
                        // reports true at once.
                        mPlayerStatus= MediaPlayerHandler.MediaPlayerStatus.Playing;
                        mPlayerAdapter.player_play(null);
                        break;
                    case Playing:
                        mPlayerStatus= MediaPlayerHandler.MediaPlayerStatus.Stop;
                        mPlayerAdapter.player_stop(null);
                        break;
                }
            }
        }
        @Override
        public void onStatus(MediaPlayerHandler.MediaPlayerStatus playerStatus, Object arg0)
        {
            synchronized (mStatusLock)
            {
                // Every status is stored before the UI reacts, so isPlaying always matches the
                // last callback.
                mPlayerStatus = playerStatus;
                switch (mPlayerStatus) {
                    case SeekComplete:
                        mPlayFooterbar.setSeekComplete();
                        break;
                    case Playing:
                        mPlayFooterbar.setPlayBtnCheck(true);
                        // For Playing, the argument is a list of integers. The seek bar is shown
                        // only when no evaluation is running and the third element is 0, with the
                        // first two elements passed to showSeekBar.
                        List<Integer> args = (List<Integer>) arg0;
                        if((!mIsLearning) && args.get(2)==0)
                            mPlayFooterbar.showSeekBar(args.get(0),args.get(1));
                        break;
                    case Stop:
                    case Completion:
                        // Stop and Completion hide the seek bar (unless an evaluation is running),
                        // then fall through to uncheck the play button.
                        if(!mIsLearning) mPlayFooterbar.hideSeekBar();
                    case Pause:
                    case Release:
                    case Error:
                        mPlayFooterbar.setPlayBtnCheck(false);
                        break;
                    case SeekPending:
                        // When the passage player is about to seek, a playing recording is
                        // released and its seek bar is hidden.
                        if(mPlayBackProxy.isPlaying()){
                            mPlayBackAdapter.player_release( null);
                            mPlayFooterbar.hideSeekBar();
                        }
                        break;
                }
            }
        }

        @Override
        public void OnProgress(int progress){
            // Progress updates are dropped while an evaluation is running.
            if(!mIsLearning) mPlayFooterbar.setSeekBarProgress(progress);
        }

        @Override
        public void onRangePlayEnd() {  }
    }

    /**
     * This follows PlayerProxy, with three differences: it toggles the user's recording, its
     * toggle has no WarningCompletion case, and it does not react to SeekPending.
     */
    private class PlayBackProxy implements MediaPlayerHandler.OnMediaPlayerStatusListener
    {
        private MediaPlayerHandler.MediaPlayerStatus mPlayerStatus = MediaPlayerHandler.MediaPlayerStatus.Idle;
        private final Object mStatusLock = new Object();

        boolean isPlaying()
        {
            synchronized (mStatusLock)
            {
                return mPlayerStatus== MediaPlayerHandler.MediaPlayerStatus.Playing;
            }
        }

        void playbackBtnClicked(){
            synchronized (mStatusLock)
            {
                switch (mPlayerStatus)
                {
                    case Idle:
                    case Pause:
                    case Stop:
                    case Completion:
                    case Release:
                    case Error:
                        mPlayerStatus= MediaPlayerHandler.MediaPlayerStatus.Playing;
                        // The recording file is looked up at click time by user name and passage
                        // key, so the newest recording is played.
                        mPlayBackAdapter.player_play(Director.getInstance().getPcmFileCache().queryPcmFile(GlobalVariables.getUserName(), getKey()),null);
                        break;
                    case Playing:
                        mPlayerStatus= MediaPlayerHandler.MediaPlayerStatus.Stop;
                        mPlayBackAdapter.player_stop(null);
                        break;
                }
            }
        }

        @Override
        public void onStatus(MediaPlayerHandler.MediaPlayerStatus playerStatus, Object arg0)
        {
            synchronized (mStatusLock)
            {
                mPlayerStatus = playerStatus;
                switch (mPlayerStatus) {
                    case SeekComplete:
                        mPlayFooterbar.setSeekComplete();
                        break;
                    case Playing:
                        mPlayFooterbar.setPlayBackBtnCheck(true);
                        List<Integer> args0 = (List<Integer>) arg0;
                        if((!mIsLearning) && args0.get(2)==0)
                            mPlayFooterbar.showSeekBar(args0.get(0),args0.get(1));
                        break;
                    case Stop:
                    case Completion:
                        // As in PlayerProxy, Stop and Completion fall through to uncheck the
                        // playback button.
                        if(!mIsLearning) mPlayFooterbar.hideSeekBar();
                    case Pause:
                    case Release:
                    case Error:
                        mPlayFooterbar.setPlayBackBtnCheck(false);
                        break;
                }
            }
        }

        @Override
        public void OnProgress(int progress){
            if(!mIsLearning) mPlayFooterbar.setSeekBarProgress(progress);
        }

        @Override
        public void onRangePlayEnd() {  }
    }

    /**
     * If both players are playing, 3001 wins, because the second check runs last.
     */
    private void pausePlayer()
    {
        // 3000: the original audio was paused, 3001: the playback was paused
        if(mPlayerProxy.isPlaying()) {
            mLearnType = 3000;
            mPlayerAdapter.player_pause(new MediaPlayerHandler.PlayerStatusChangedDelegate() {
                @Override
                public void syncAction() {
                }
            });
        }
        if(mPlayBackProxy.isPlaying()){
            mLearnType = 3001;
            mPlayBackAdapter.player_pause(new MediaPlayerHandler.PlayerStatusChangedDelegate() {
                @Override
                public void syncAction() {
                }
            });
        }
    }

    private void resumePlayer()
    {
        // The click handlers are reused, so the other player is released first as usual. Resetting
        // to 0 makes a repeated resume do nothing.
        if(mLearnType==3000)
            play_btn_Clicked();
        else if(mLearnType==3001)
            playPlayBack();
        mLearnType = 0;
    }

    @Override
    protected boolean handleMes(Context context,int what, Object arg0) {
        // Message 1010 pauses and 1011 resumes; all other messages are ignored. The method always
        // returns false.
        switch (what) {
            case 1010:
                pausePlayer();
                break;
            case 1011:
                resumePlayer();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Holds the passage weakly, so pending delayed messages do not keep it alive; a message that
     * arrives after it is collected is dropped.
     */
    private static class UIHandler extends Handler
    {
        public static final int MSG_SCROLL_TO_TOP = 1;

        public static final int MSG_EXERCISE_EVAL = 2;

        private WeakReference<ActorReadPassage> mActorBasePassageRef;

        UIHandler(ActorReadPassage actor)
        {
            mActorBasePassageRef = new WeakReference<>(actor);
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_SCROLL_TO_TOP:
                {
                    ActorReadPassage actorBasePassage = mActorBasePassageRef.get();
                    if (actorBasePassage != null)
                        actorBasePassage.scrollToTop();
                }
                break;
                case MSG_EXERCISE_EVAL:
                {
                    ActorReadPassage actorBasePassage = mActorBasePassageRef.get();
                    if (actorBasePassage != null)
                        actorBasePassage.exercisePassage();
                }
                break;
            }
        }
    }

    /**
     * Turns footer bar messages into calls on the passage, held weakly like in UIHandler.
     */
    private static class FooterBarBtnHandler extends Handler
    {
        private static final int MSG_SOUND_PLAY_CLICKED = 1;
        private static final int MSG_EVAL_PLAY_CLICKED = 2;
        private static final int MSG_PLAYBACK_CLICKED = 3;
        private static final int MSG_SPEACK_END = 4;
        private static final int MSG_EVAL_CANCEL = 5;
        private static final int MSG_DRAF_PROGRESS = 6;

        private WeakReference<ActorReadPassage> mActorPassageRef;

        FooterBarBtnHandler(ActorReadPassage actorPassage)
        {
            mActorPassageRef = new WeakReference<>(actorPassage);
        }

        @Override
        public synchronized void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_SOUND_PLAY_CLICKED:
                    playSoundClicked();
                    break;
                case MSG_EVAL_PLAY_CLICKED:
                    playEvalClicked();
                    break;
                case MSG_PLAYBACK_CLICKED:
                    playPlayBackClicked();
                    break;
                case MSG_SPEACK_END:
                    evalEndClicked();
                    break;
                case MSG_EVAL_CANCEL:
                    evalCancelClicked();
                    break;
                case MSG_DRAF_PROGRESS:
                    // For drag messages, arg1 carries the seek position.
                    dragProgress(msg.arg1);
                    break;
            }
        }

        private void playSoundClicked()
        {
            ActorReadPassage actorPassage = mActorPassageRef.get();
            if(actorPassage!=null) actorPassage.play_btn_Clicked();
        }

        private void playEvalClicked()
        {
            ActorReadPassage actorPassage = mActorPassageRef.get();
            if(actorPassage!=null) actorPassage.clickEval();
        }

        private void playPlayBackClicked()
        {
            ActorReadPassage actorPassage = mActorPassageRef.get();
            if(actorPassage!=null) actorPassage.playPlayBack();
        }

        /**
         * Ends the speech and then shows the play bar again; evalCancelClicked does the same with
         * a cancel.
         */
        private void evalEndClicked()
        {
            ActorReadPassage actorPassage = mActorPassageRef.get();
            if(actorPassage!=null)
            {
                actorPassage.clickSpeackEnd();
                actorPassage.setFooterbar(ActorPlayFooterbar.class);
            }
        }

        private void evalCancelClicked()
        {
            ActorReadPassage actorPassage = mActorPassageRef.get();
            if(actorPassage!=null)
            {
                actorPassage.clickCancelSpeak();
                actorPassage.setFooterbar(ActorPlayFooterbar.class);
            }
        }

        private void dragProgress(int progress)
        {
            ActorReadPassage actorPassage = mActorPassageRef.get();
            if(actorPassage!=null) actorPassage.dragProgress(progress);
        }
    }
}
