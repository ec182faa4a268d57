/*
 * Drives the passage-recitation screen: it plays the demonstration audio, records the learner
 * reciting the whole passage, sends the recording to the speech-evaluation engine and plays the
 * recording back. Footer buttons post numbered messages to FooterBarBtnHandler, which calls
 * clickEval, clickSpeakEnd, clickCancelSpeak, play_btn_Clicked, playPlayBack or dragProgress.
 * Evaluation starts through UIHandler after pendingExercise has released both players. Engine
 * callbacks then compute an average score, feed per-sentence detail to ScoreReport and end the
 * session. PlayerProxy and PlayBackProxy each track one player's status under a lock, and
 * mIsLearning, true while an evaluation runs, gates the seek bar, the settings popup and the back
 * confirmation.
 */
package com.iflytek.elpmobile.app.recitebook.learning;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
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
import com.iflytek.elpmobile.logicmodule.recite.dao.UserSettingHelper;
import com.iflytek.elpmobile.logicmodule.recite.model.GlobalVariables;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 背诵课文Actor
 */
public class ActorRecitePassage extends ActorBasePassage implements AiETEngine.IAiETCallBack {

    /**
     * Status mirrors for the demonstration player (mPlayerAdapter) and the recording playback
     * player (mPlayBackAdapter); the rest of the class asks them isPlaying before it starts, seeks
     * or releases either player.
     */
    private PlayerProxy mPlayerProxy;
    private PlayBackProxy mPlayBackProxy;

    /**
     * Both bars are added to mFooterGroup aligned to the bottom, so they overlap; setFooterbar
     * makes one visible and the other invisible.
     */
    private ActorPlayFooterbar mPlayFooterbar;
    private ActorEvalFooterbar mEvalFooterbar;
    /**
     * Shared by both footer bars; it turns their button presses into calls on this actor.
     */
    private Handler mFooterHandler;


    /**
     * True from the start of an evaluation until endLearn or onCancelSpeak; while true, progress
     * updates do not move the seek bar, the settings popup does not open and returning back asks
     * for confirmation.
     */
    private boolean mIsLearning = false;
    /**
     * Sentences of the phonetic text last sent for evaluation; its length, or 0 while null, is the
     * sentence count given to the engine and the report.
     */
    private String[] mSentences = null;

    private SettingPopWindow _popupWindow = null;

    /**
     * Kept so onTrackSentence can close the dialog when the report returns a negative flag.
     */
    private AlertDialog mAlertDialog = null; //返回时确认提示框
    private UIHandler mUIHandler = null;

    private ScoreReport mReport = null;

    /**
     * Integer mean of the four sub-scores of the whole-passage result, passed to the report with
     * each sentence detail.
     */
    private int mAllScore = 0;
    /**
     * 0 when nothing is paused, 3000 after pausePlayer paused the demonstration player, 3001 after
     * it paused playback; resumePlayer reads it and sets it back to 0.
     */
    private int mLearnType = 0;

    public ActorRecitePassage(BaseScene scene) {
        super(scene);
    }

    /**
     * Base setup runs first; the steps below register the two proxies and this actor as listeners,
     * build both footer bars on top of each other, start with the play bar, and create the
     * settings popup.
     */
    @Override
    public void onLoadView() {
        super.onLoadView();

        mReport = new ScoreReport(this,getLearnTypeStr());

        mUIHandler = new UIHandler(this);

        mPlayerProxy = new PlayerProxy();
        mPlayBackProxy = new PlayBackProxy();
        mPlayerAdapter.setOnMediaPlayerStatusListener(mPlayerProxy);
        mPlayBackAdapter.setOnMediaPlayerStatusListener(mPlayBackProxy);
        mRecorderAdapter.setListen(this);

        mFooterHandler = new FooterBarBtnHandler(this);

        RelativeLayout.LayoutParams playparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        playparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        RelativeLayout.LayoutParams evalparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        evalparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        BaseScene scene = getScene();
        mPlayFooterbar = new ActorPlayFooterbar(scene, R.layout.main_sence_chapter_play_footerbar,mLearningType);
        mPlayFooterbar.setHandler(mFooterHandler);

        mEvalFooterbar = new ActorEvalFooterbar(scene, R.layout.main_sence_eval_footerbar,mLearningType);
        mEvalFooterbar.setHandler(mFooterHandler);

        mFooterGroup.addView(mPlayFooterbar.getView(),playparams);
        mFooterGroup.addView(mEvalFooterbar.getView(),evalparams);

        // With no recorded file there is nothing to play back, so the button starts disabled;
        // endLearn repeats this check after each session.
        if (this.getPlayBackFile() == null) {
            this.mPlayFooterbar.setPlayBackBtnEnabled(false);
        }

        setFooterbar(ActorPlayFooterbar.class);

        // Built here because it reads the display size and looks up the top setting button in the
        // activity.
        _popupWindow = new SettingPopWindow(getContext());

        Button top_set_btn = (Button)this.findViewById(R.id.sentenct_prompt_set_btn);
        top_set_btn.setVisibility(View.VISIBLE);
        top_set_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sentenct_prompt_set_btn:
                showSettingPop();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Recording start shows the eval bar, which also receives the sound-energy level from
     * onSoundEnergy; recording end returns to the play bar.
     */
    @Override
    public void onRecordBegin(Object data){
        setFooterbar(ActorEvalFooterbar.class);
    }

    @Override
    public void onRecordEnd(Object data){
        setFooterbar(ActorPlayFooterbar.class);
    }

    @Override
    public void onTrackInfo(AiET.AiETTrackInfo[] result) {
        if (result != null && result.length == 0) {
        }
    }

    @Override
    public void onClose() {
        mPlayFooterbar.onClose();
        mEvalFooterbar.onClose();
        super.onClose();
    }

    /**
     * Evaluation is terminated before the engine is released, and the cached PCM recording is
     * cleared last.
     */
    @Override
    public void onRelease() {
        super.onRelease();

        // 退出时中断课文评测
        mEngine.terminateEval();

        mEngine.releaseEngine();

        Director.getInstance().getPcmFileCache().cleanPcmCache();
    }

    @Override
    public void onEvalResult(ScoreInfo result) {

        // Only the result with sentence index -1 is acted on: it schedules a scroll to the top
        // after 1000 ms, sets the sentence count on the engine and disables the eval button.
        if (result.getSentIndex() == -1) {
            this.mUIHandler.sendEmptyMessageDelayed(UIHandler.MSG_SCROLL_TO_TOP, 1000);
            int length = (mSentences == null ? 0 : mSentences.length);
            mEngine.visitSentScore(length); //直接设置句子扑克牌数
            this.mPlayFooterbar.setEvalBtnEnabled(false);

            // For example, sub-scores 80, 90, 70 and 61 sum to 301 and give 75, since integer
            // division drops the remainder.
            mAllScore = (result.getOralScore()+result.getCorrectScore()+result.getFluencyScore()+result.getRateScore())/4;
        }
    }

    @Override
    public void onError(ErrorInfo[] result) {
    }

    @Override
    public void onSoundEnergy(int energy) {
        //设置音量等级
        mEvalFooterbar.setSoundEnergy(energy);
    }

    /**
     * The speech is discarded, so the cached PCM file is cleared and the previous score layout is
     * shown again.
     */
    @Override
    public void onCancelSpeech() {
        Director.getInstance().getPcmFileCache().cleanPcmCache();
        mIsLearning = false;
        showLastScoreLayout();
    }

    @Override
    public void onInvalidSpeech() {
        Director.getInstance().getPcmFileCache().cleanPcmCache();
    }

    @Override
    public void onStartEval(String sn) {
    }

    @Override
    public void onCompleteLearn(String ext) {
        // Sets the base-class report flag before endLearn restores the footer buttons.
        mIsShowReport = true;
        endLearn();
    }

    @Override
    public void onPendingLearnNext(String sn) {
    }

    @Override
    public void onTrackSentence(String ext) {
        // Creates the report if it is missing; each sentence detail carries the sentence count and
        // whatever mAllScore holds at that moment, which is 0 before the first whole-passage
        // result.
        if (mReport == null) {
            mReport = new ScoreReport(this,getLearnTypeStr());
        }
        int length = (mSentences == null ? 0 : mSentences.length);
        int flag = mReport.setSentenceDetail(ext,length,mAllScore);
        // A negative flag also closes a back confirmation dialog that is still open.
        if(flag < 0 && mAlertDialog != null){
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void exercisePassage() {

        // Also called by clickEval before the delay; repeating it only disables the buttons again
        // and releases any player still playing.
        pendingExercise();

        // The recording path is keyed by user name and passage key and is set before startEval;
        // playback later queries the cache with the same two values.
        String pcmFile = Director.getInstance().getPcmFileCache().getPcmFile(GlobalVariables.getUserName(), this.getKey());
        mEngine.setRecorderPath(pcmFile);

        PassageHelper helper = new PassageHelper();
        StringBuilder evaltext = helper.getPhoneticContent(mPassage);
        mEngine.startEval(EvalType.Chapter, evaltext);

        // mSentences is split from the same text the engine evaluates, so the sentence count
        // matches what was sent.
        String strEvalText = evaltext.toString();
        mSentences = splitSentence(strEvalText);

        mIsLearning = true;
    }

    @Override
    protected void cancelExercise() {
        // Ends the evaluation, releases whichever player is running, hides the seek bar, clears
        // the recording and restores the buttons; the highlight is cleared again at the end for
        // the case where no player was running.
        mEngine.terminateEval();
        if(mPlayerProxy.isPlaying()){
            mPlayerAdapter.player_release(new MediaPlayerHandler.PlayerStatusChangedDelegate() {
                @Override
                public void syncAction() {
                    mPlayerAdapter.clearHighLight();
                }
            });
        }
        if(mPlayBackProxy.isPlaying()){
            mPlayBackAdapter.player_release(null);
        }
        mPlayFooterbar.hideSeekBar();
        Director.getInstance().getPcmFileCache().cleanPcmCache();
        endLearn();
        mPlayerAdapter.clearHighLight();
    }

    @Override
    protected void returnBack() {
        // Confirmation is asked only while evaluating; otherwise the activity finishes at once.
        if (mIsLearning) {

            Resources res = this.getResources();

            String msg = res.getString(R.string.recite_passage);
            String format=res.getString(R.string.return_back_confirm_msg);

            AlertDialog.Builder builder =  new AlertDialog.Builder(getContext());
            // The confirmation text fills the format string with the recite_passage name.
            builder.setMessage(String.format(format,msg));

            builder.setPositiveButton(R.string.return_back_confirm_ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mAlertDialog = null;
                            getContext().finish();
                        }
                    });

            builder.setNegativeButton(R.string.return_back_confirm_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mAlertDialog = null;
                        }
                    });
            // show both builds and displays the dialog; the reference lets onTrackSentence dismiss
            // it, and both buttons clear it.
            mAlertDialog = builder.show();
        } else {
            getContext().finish();
        }
    }

    //播放录音回放，若正在放音则先释放放音
    public void playPlayBack(){
        // Starting playback inside the release callback means it begins only after the
        // demonstration player is released and its highlight cleared, so the two do not play at
        // once.
        if(mPlayerProxy.isPlaying()){
            mPlayerAdapter.player_release(new MediaPlayerHandler.PlayerStatusChangedDelegate() {
                @Override
                public void syncAction() {
                    mPlayerAdapter.clearHighLight();
                    mPlayBackProxy.playbackBtnClicked();
                }
            });
        }else{
            mPlayBackProxy.playbackBtnClicked();
        }
    }

    public void clickEval(){
        // Ignored while already learning. Evaluation begins 100 ms later through UIHandler, after
        // pendingExercise has started releasing players; mIsLearning is set at once so a second
        // tap during the delay does nothing.
        if(!mIsLearning){
            pendingExercise();
            mUIHandler.sendEmptyMessageDelayed(UIHandler.MSG_EXERCISE_EVAL,100);
            mIsLearning = true;
        }
    }

    public void clickSpeakEnd(){
        // endLearn restores the footer buttons before the recorder stops; stopEval ends the speech
        // for scoring, while clickCancelSpeak uses cancelEval instead.
        endLearn();
        mRecorderAdapter.stopEval();
    }

    public  void clickCancelSpeak(){
        endLearn();
        mRecorderAdapter.cancelEval();
    }

    /**
     * 切换footbar
     * @param clazz
     */
    public <T> void setFooterbar(Class<T> clazz) {

        // Any class other than the two footer bar types leaves the bars unchanged; the eval bar
        // copies the play bar's button height so both line up.
        if (clazz == ActorEvalFooterbar.class) {
            this.mEvalFooterbar.setFooterbarVisible(View.VISIBLE);
            this.mPlayFooterbar.setFooterbarVisible(View.INVISIBLE);
            this.mEvalFooterbar.setBtnHeight(this.mPlayFooterbar.getBtnHeight());

        } else if (clazz == ActorPlayFooterbar.class) {
            this.mPlayFooterbar.setFooterbarVisible(View.VISIBLE);
            this.mEvalFooterbar.setFooterbarVisible(View.INVISIBLE);
        }
    }

    public void play_btn_Clicked(){

        // Mirror of playPlayBack: a running playback is released first and the demonstration
        // starts in its callback.
        if(mPlayBackProxy.isPlaying()){

            mPlayBackAdapter.player_release(new MediaPlayerHandler.PlayerStatusChangedDelegate() {
                @Override
                public void syncAction() {
                    mPlayerProxy.playerBtnClicked();
                }
            });

        }else{

            mPlayerProxy.playerBtnClicked();
        }
    }

    public void dragProgress(int index){

        // Seeks whichever player is playing, checking the demonstration player first; when neither
        // plays, the drag has no effect.
        if(mPlayerProxy.isPlaying()){

            mPlayerAdapter.player_seek(index,null);

        }else if(mPlayBackProxy.isPlaying()) {

            mPlayBackAdapter.player_seek(index,null);
        }
    }

    // 放音事件发生时，在录像之前，要释放所有与放音有关资源
    public void pendingExercise(){

        // Buttons, seek bar and score layout are switched off before the players are released, so
        // no playback can be started while the recording is prepared.
        mPlayFooterbar.setPlayBtnEnabled(false);
        mPlayFooterbar.setPlayBackBtnEnabled(false);
        mPlayFooterbar.hideSeekBar();
        hideScoreLayout();

        if(mPlayBackProxy.isPlaying()){

            mPlayBackAdapter.player_release(null);
        }

        if(mPlayerProxy.isPlaying()){

            mPlayerAdapter.player_release(new MediaPlayerHandler.PlayerStatusChangedDelegate() {
                @Override
                public void syncAction() {
                    mPlayerAdapter.clearHighLight();
                }
            });

        }
    }

    private void endLearn(){

        // Counterpart of pendingExercise: ends the session and re-enables the play and eval
        // buttons.
        mIsLearning = false;
        //没有录音文件时，回放按钮不可点击
        mPlayFooterbar.setPlayBtnEnabled(true);
        mPlayFooterbar.setPlayBackBtnEnabled(this.getPlayBackFile() != null);
        mPlayFooterbar.setEvalBtnEnabled(true);
    }

    //显示设置弹出框
    private void showSettingPop(){
        // Settings can be changed only while no evaluation runs.
        if(!mIsLearning){
            _popupWindow.show();
        }
    }

    //设置弹出框
    private class SettingPopWindow implements View.OnClickListener {
        /**
         * Shadows the actor's field of the same name; here it is the PopupWindow itself.
         */
        private PopupWindow _popupWindow = null;
        /**
         * Offsets are tuned for a 480x800 screen and scaled to the real display in
         * initFinalOffset.
         */
        private int _refX = -183;//参照屏幕(480X800）左侧弹出框距离,此处非popWidth偏移量
        private int _refY = -2;//比设置按键的bottom高2个像素;
        private int _finalX,_finalY,_popWidth;//弹出框偏移量及宽度
        private float _scaleX,_scaleY;
        private Display _display;
        private Activity _activity;
        private UserSettingHelper _mHelper = new UserSettingHelper();
        private ImageButton _promptBtn;
        private Button _setBtn;
        /**
         * Current sentence-prompt state, read from GlobalVariables in initialize and flipped by
         * each tap.
         */
        private Boolean _mIsPrompt;

        public SettingPopWindow(Context context){
            // The context is cast, so it must be an Activity; the window is built immediately.
            _activity = (Activity)context;
            initialize();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.popImageBtn:
                    setSentenctPrompt();
                    break;
            }
        }

        public void show(){
            // Drops the popup below the setting button, shifted by the scaled offsets.
            _popupWindow.showAsDropDown(_setBtn,_finalX,_finalY );
        }

        /**
         * 将弹出框初始化
         */
        private void initialize(){
            // Width and offsets come first because initFinalOffset uses _display, which
            // initPopWidth sets.
            initPopWidth();
            initFinalOffset();
            LayoutInflater inflater = _activity.getLayoutInflater();
            View settingView = inflater.inflate(R.layout.recite_setting_popup, null);
            _popupWindow = new PopupWindow(settingView, _popWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // A background drawable together with focusable and outside-touchable lets a touch
            // outside the popup close it.
            _popupWindow.setBackgroundDrawable(new BitmapDrawable());
            _popupWindow.setFocusable(true);
            _popupWindow.setTouchable(true);
            _popupWindow.setOutsideTouchable(true);
            _promptBtn = (ImageButton)settingView.findViewById(R.id.popImageBtn);
            _promptBtn.setOnClickListener(this);
            // The icon starts from the stored prompt state.
            _mIsPrompt = GlobalVariables.getSentencePrompt();
            if(_mIsPrompt){
                _promptBtn.setBackgroundResource(R.drawable.point_on);
            }else{
                _promptBtn.setBackgroundResource(R.drawable.point_off);
            }
            _setBtn = (Button)_activity.findViewById(R.id.sentenct_prompt_set_btn);
        }

        /**
         * 初始化弹出窗口宽度
         */
        private void initPopWidth(){
            WindowManager windowManager = _activity.getWindowManager();
            _display = windowManager.getDefaultDisplay();
            // Half the display width, e.g. 360 pixels on a 720-pixel-wide display.
            _popWidth = (int)(_display.getWidth()*0.5);
        }

        /**
         * 初始化最终偏移量
         */
        private void initFinalOffset(){
            // On a 720x1280 display: scaleX 1.5, scaleY 1.6, _finalX = (int)(-274.5) = -274 and
            // _finalY = (int)(-3.2) = -3, since the cast truncates toward zero.
            _scaleX = _display.getWidth()/480f;
            _scaleY = _display.getHeight()/800f;
            _finalX = (int) (_refX*_scaleX);
            _finalY = (int) (_refY*_scaleY);
        }

        /**
         * 设置跟读提醒
         */
        private void setSentenctPrompt(){
            // The icon is swapped before the flag flips, so it shows the new state; the new value
            // is then stored in GlobalVariables, persisted as the text "true" or "false" and
            // passed to the demonstration player.
            if(_mIsPrompt){
                _promptBtn.setBackgroundResource(R.drawable.point_off);
            }else{
                _promptBtn.setBackgroundResource(R.drawable.point_on);
            }
            _mIsPrompt = !_mIsPrompt;
            GlobalVariables.setSentencePrompt(_mIsPrompt);
            _mHelper.updateSentencePrompt(String.valueOf(_mIsPrompt));
            mPlayerAdapter.set_sentenct_prompt(_mIsPrompt);
        }

    }

    /**
     * button handler
     */
    private static class FooterBarBtnHandler extends Handler{
        /**
         * Weak reference so a queued message does not keep a closed actor alive; each helper does
         * nothing once the actor is gone.
         */
        private WeakReference<ActorRecitePassage> mActorPassageRef;

        FooterBarBtnHandler(ActorRecitePassage actorPassage){
            mActorPassageRef = new WeakReference<ActorRecitePassage>(actorPassage);
        }

        @Override
        public synchronized void handleMessage(Message msg) {
            // Codes 1 to 6 map to play, evaluate, playback, end speaking, cancel speaking and
            // drag; drag reads the new position from arg1, and other codes are ignored.
            switch (msg.what) {
                case 1 :
                    playSoundClicked();
                    break;
                case 2 :
                    playEvalClicked();
                    break;
                case 3:
                    playPlayBackClicked();
                    break;
                case 4:
                    evalEndClicked();
                    break;
                case 5:
                    evalCancelClicked();
                    break;
                case 6:
                    dragProgress(msg.arg1);
                    break;
            }
        }

        private void playSoundClicked() {
            ActorRecitePassage actor = mActorPassageRef.get();
            if (actor != null) {
                actor.play_btn_Clicked();
            }
        }

        private void playEvalClicked(){
            ActorRecitePassage actor = mActorPassageRef.get();
            if (actor != null) {
                actor.clickEval();
            }
        }

        private void playPlayBackClicked(){
            ActorRecitePassage actor = mActorPassageRef.get();
            if(actor != null){
                actor.playPlayBack();
            }
        }

        private void evalEndClicked(){
            ActorRecitePassage actor = mActorPassageRef.get();
            // After the speech ends or is cancelled, the play bar is shown again.
            if(actor != null){
                actor.clickSpeakEnd();
                actor.setFooterbar(ActorPlayFooterbar.class);
            }
        }

        private void evalCancelClicked(){
            ActorRecitePassage actor = mActorPassageRef.get();
            if(actor != null){
                actor.clickCancelSpeak();
                actor.setFooterbar(ActorPlayFooterbar.class);
            }
        }

        private void dragProgress(int progress) {
            ActorRecitePassage actor = mActorPassageRef.get();
            if(actor != null){
                actor.dragProgress(progress);
            }
        }
    }

    /**
     *  UI handler
     */
    private static class UIHandler extends Handler{

        /**
         * MSG_SCROLL_TO_TOP is sent 1000 ms after the whole-passage result; MSG_EXERCISE_EVAL is
         * sent 100 ms after clickEval.
         */
        public static final int MSG_SCROLL_TO_TOP = 1;
        public static final int MSG_EXERCISE_EVAL = 2;

        private WeakReference<ActorRecitePassage> mActorBasePassageRef;

        UIHandler(ActorRecitePassage actor) {
            mActorBasePassageRef = new WeakReference<ActorRecitePassage>(actor);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCROLL_TO_TOP:
                    ActorRecitePassage actorBasePassage = mActorBasePassageRef.get();
                    if(actorBasePassage != null){
                        actorBasePassage.scrollToTop();
                    }
                    break;

                case MSG_EXERCISE_EVAL:
                    actorBasePassage = mActorBasePassageRef.get();
                    if(actorBasePassage != null){
                        actorBasePassage.exercisePassage();
                    }
                    break;
            }
        }
    }

    /**
     * Listener for the playback player; it shows its status on the playback button and seek bar
     * and keeps its own status copy for isPlaying.
     */
    private class PlayBackProxy implements MediaPlayerHandler.OnMediaPlayerStatusListener {

        /**
         * Written both by player callbacks and by playbackBtnClicked, so every access goes through
         * mStatusLock.
         */
        private MediaPlayerHandler.MediaPlayerStatus mPlayerStatus = MediaPlayerHandler.MediaPlayerStatus.Idle;
        private final Object mStatusLock = new Object();

        @Override
        public void OnProgress(int position) {
            // Progress is ignored while learning so the seek bar stays still during evaluation.
            if(!mIsLearning){
                mPlayFooterbar.setSeekBarProgress(position);
            }
        }

        @Override
        public void onRangePlayEnd() {
        }

        @Override
        public void onStatus(MediaPlayerHandler.MediaPlayerStatus status, Object data) {
            synchronized (mStatusLock) {

                mPlayerStatus = status;

                switch (mPlayerStatus) {
                    case Playing:
                        //播放背景控制开关
                        mPlayFooterbar.setPlayBackBtnCheck(true);

                        // A Playing status carries a list of integers; items 0 and 1 go to
                        // showSeekBar, and the bar is shown only when item 2 is 0 and no
                        // evaluation runs.
                        @SuppressWarnings("unchecked")
                        List<Integer> params = (List<Integer>)data;
                        if(!mIsLearning && params.get(2) == 0){
                            //进度条显示
                            mPlayFooterbar.showSeekBar(params.get(0), params.get(1));
                        }
                        break;
                    case Pause:
                    case Error:
                    case Release:
                        //播放控制开关
                        mPlayFooterbar.setPlayBackBtnCheck(false);
                        break;

                    case SeekComplete:
                        mPlayFooterbar.setSeekComplete();
                        break;

                    case Stop:
                    case Completion:
                        if(!mIsLearning){
                            mPlayFooterbar.hideSeekBar();
                        }
                        //播放控制开关
                        mPlayFooterbar.setPlayBackBtnCheck(false);
                        break;
                }
            }
        }

        boolean isPlaying() {
            synchronized (mStatusLock) {
                return mPlayerStatus == MediaPlayerHandler.MediaPlayerStatus.Playing;
            }
        }

        void playbackBtnClicked(){

            // The status is set before player_play or player_stop is called, so isPlaying answers
            // at once, before the player reports back; statuses not listed leave it unchanged.
            synchronized (mStatusLock) {
                switch(mPlayerStatus){
                    case Idle:
                    case Pause:
                    case Stop:
                    case Completion:
                    case Release:
                    case Error:
                        mPlayerStatus = MediaPlayerHandler.MediaPlayerStatus.Playing;
                        // Plays the PCM file found in the cache under the same user name and
                        // passage key that exercisePassage used.
                        mPlayBackAdapter.player_play(Director.getInstance().getPcmFileCache().queryPcmFile(GlobalVariables.getUserName(), ActorRecitePassage.this.getKey()),null);
                        break;

                    case Playing:
                        mPlayerStatus = MediaPlayerHandler.MediaPlayerStatus.Stop;
                        mPlayBackAdapter.player_stop(null);
                        break;
                }
            }
        }
    }

    /**
     * Listener for the demonstration player, working like PlayBackProxy but driving the play
     * button and also handling SeekPending and WarningCompletion.
     */
    private class PlayerProxy implements MediaPlayerHandler.OnMediaPlayerStatusListener {

        private MediaPlayerHandler.MediaPlayerStatus mPlayerStatus = MediaPlayerHandler.MediaPlayerStatus.Idle;
        private final Object mStatusLock = new Object();

        @Override
        public void OnProgress(int position) {
            if(!mIsLearning){
                mPlayFooterbar.setSeekBarProgress(position);
            }
        }

        @Override
        public void onRangePlayEnd() {
        }

        @Override
        public void onStatus(MediaPlayerHandler.MediaPlayerStatus status, Object data) {

            synchronized (mStatusLock) {

                mPlayerStatus = status;

                switch (mPlayerStatus) {
                    case Playing:
                        //演示控制开关
                        mPlayFooterbar.setPlayBtnCheck(true);

                        @SuppressWarnings("unchecked")
                        List<Integer> params = (List<Integer>)data;
                        if(!mIsLearning && params.get(2) == 0){
                            //进度条显示
                            mPlayFooterbar.showSeekBar(params.get(0), params.get(1));
                        }
                        break;

                    case Pause:
                    case Error:
                    case Release:
                        //演示控制开关
                        mPlayFooterbar.setPlayBtnCheck(false);
                        break;

                    // When the demonstration player starts seeking, a running playback is released
                    // and its seek bar hidden, so only one player drives the bar.
                    case SeekPending:
                        if(mPlayBackProxy.isPlaying()){
                            mPlayBackAdapter.player_release(null);
                            mPlayFooterbar.hideSeekBar();
                        }
                        break;
                    case SeekComplete:
                        mPlayFooterbar.setSeekComplete();
                        break;

                    case Stop:
                    case Completion:
                        if(!mIsLearning){
                            mPlayFooterbar.hideSeekBar();
                        }

                        //演示控制开关
                        mPlayFooterbar.setPlayBtnCheck(false);
                        break;
                }
            }
        }

        boolean isPlaying() {
            synchronized (mStatusLock) {
                return mPlayerStatus == MediaPlayerHandler.MediaPlayerStatus.Playing;
            }
        }

        /**
         * Unlike the playback toggle, WarningCompletion also starts playing again.
         */
        void playerBtnClicked(){

            synchronized (mStatusLock) {
                switch(mPlayerStatus){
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
                }
            }
        }
    }

    /**
     * 暂停正在进行的放音或回放，并记录其类型以便恢复
     */
    private void pausePlayer() {
        // When both players are playing, both are paused and mLearnType ends as 3001, because the
        // second check overwrites the first.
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
     * 恢复之前暂停的放音或回放
     */
    private void resumePlayer() {
        // Resuming goes through the same toggle methods the buttons use, which start playing from
        // a Pause status; mLearnType is then cleared so a second resume does nothing.
        if (mLearnType == 3000) {
            this.play_btn_Clicked();
        } else if (mLearnType == 3001) {
            playPlayBack();
        }
        mLearnType = 0;
    }

    /**
     * Message 1010 pauses and 1011 resumes the current player; the method returns false in every
     * case.
     */
    @Override
    protected boolean handleMes(Context context, int msgType, Object data) {
        switch (msgType) {
            case 1010:
                pausePlayer();
                break;
            case 1011:
                resumePlayer();
                break;
        }
        return false;
    }

}
