/*
 * Drives a WebView-based passage study screen. onLoadView reads the book, unit, passage and
 * learning type from the launching intent and resolves them through Director. It then builds an
 * HTML page from an asset template holding the passage text, and wires an audio player, a recorder
 * backed by AiETEngine and a playback adapter to that page. The learning type (0 exercise, 1 read,
 * 2 recite) picks the template, the score lookup string and the next step when the user advances.
 * handleMessage turns shell message codes into calls to the abstract methods, and a stored score
 * is shown in a tappable footer badge that opens a report dialog.
 */
package com.iflytek.elpmobile.app.recitebook.learning;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.elpmobile.app.common_ui.WebViewEx;
import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.app.recitebook.report.ScoreReportDialog;
import com.iflytek.elpmobile.framework.mvc.interfaces.IActorResult;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.logicmodule.book.model.BookInfo;
import com.iflytek.elpmobile.logicmodule.book.model.UnitInfo;
import com.iflytek.elpmobile.logicmodule.engine.adapter.JSAdapterLog;
import com.iflytek.elpmobile.logicmodule.engine.adapter.player.JSPlayerAdapter;
import com.iflytek.elpmobile.logicmodule.engine.adapter.player.PlayBackAdapter;
import com.iflytek.elpmobile.logicmodule.engine.adapter.recorder.JSRecorderAdapter;
import com.iflytek.elpmobile.logicmodule.engine.aiet.AiETEngine;
import com.iflytek.elpmobile.logicmodule.recite.cache.Director;
import com.iflytek.elpmobile.logicmodule.recite.dao.StudyScoreHelper;
import com.iflytek.elpmobile.logicmodule.recite.model.GlobalVariables;
import com.iflytek.elpmobile.logicmodule.recite.model.PassageInfo;
import com.iflytek.elpmobile.logicmodule.recite.model.PassagePhrInfo;
import com.iflytek.elpmobile.logicmodule.recite.model.SentenceInfo;
import com.iflytek.elpmobile.logicmodule.recite.model.StudyScoreInfo;
import com.iflytek.elpmobile.utils.OSUtils;
import com.iflytek.elpmobile.utils.PackageUtils;
import com.iflytek.elpmobile.utils.ReadFileUtils;

import java.io.File;
import java.io.FileDescriptor;

import org.json.JSONException;

public abstract class ActorBasePassage extends BaseActor {

    /**
     * Base URL passed to loadDataWithBaseURL, so relative links in the injected page resolve
     * inside the app's assets folder.
     */
    protected static final String BASE_Url = "file:///android_asset/";
    protected final static String URL_READ = "html/read.html";
    protected final static String URL_RECITE = "html/recite.html";
    protected final static String URL_EXERCISE = "html/exercise.html";
    protected static final String MIME_Type = "text/html";
    protected static final String UTF8_Encoding = "utf-8";

    /**
     * Page width that the initial WebView scale in onLoadView is computed against.
     */
    protected static final int HTML_WIDTH = 480;
    protected static final int SCROLL_TO_TOP_DELAY = 1000;

    /**
     * Broadcast codes sent by handleMessage when advancing from exercise to read and from read to
     * recite.
     */
    public static final int SHOW_READ = 120;
    public static final int SHOW_RECITE = 121;

    /**
     * Markers in the HTML template that replaceHtmlContent swaps for the passage text, the text
     * type and the sentence prompt setting.
     */
    protected static final String RECITE_PASSAGE_DATA = "<!--RECITE_PASSAGE_DATA-->";
    protected static final String RECITE_PASSAGE_TYPE = "<!--RECITE_PASSAGE_TYPE-->";
    protected static final String RECITE_PROMPT_TYPE = "<!--RECITE_PROMPT_TYPE-->";

    protected String mBookId = "";
    protected String mUnitId = "";
    protected String mPassageId = "";
    protected PassageInfo mPassage = null;
    /**
     * Taken from the "learn_type" extra; 0, 1 and 2 select the template, the score lookup string
     * and the next step.
     */
    protected int mLearningType = 0;

    protected ViewGroup mFooterGroup = null;
    /**
     * Created in the constructor so it already exists when onLoadView gives it the recorder's
     * delegate and loads it.
     */
    protected AiETEngine mEngine = null;
    protected JSPlayerAdapter mPlayerAdapter = null;
    protected JSRecorderAdapter mRecorderAdapter = null;
    protected PlayBackAdapter mPlayBackAdapter = null;
    protected boolean mIsShowReport = false;

    public ActorBasePassage(BaseScene scene) {
        super(scene);
        mEngine = new AiETEngine();
    }

    /**
     * Cache key for this passage and learning type. For example, unit "u1", passage "p3" and type
     * 2 give "u1_p3_2"; getPlayBackFile uses it to find the saved recording.
     */
    public String getKey() {
        return String.format("%s_%s_%d", mUnitId, mPassageId, mLearningType);
    }

    public String getBookId() {
        return mBookId;
    }

    public String getUnitId() {
        return mUnitId;
    }

    public String getPassageId() {
        return mPassageId;
    }

    /**
     * Read-and-clear: it returns the flag and resets it to false, so a second call returns false
     * unless the flag is set again in between.
     */
    public boolean getIsShowReport() {
        boolean bReturn = mIsShowReport;
        mIsShowReport = false;
        return bReturn;
    }

    @Override
    public IActorResult update() throws JSONException {
        return null;
    }

    protected abstract void returnBack();


    protected abstract boolean handleMes(Context context, int what, Object obj);

    protected abstract void exercisePassage();

    protected abstract void cancelExercise();

    @Override
    public void onRelease() {
    }

    @Override
    public void onClose() {
        super.onClose();
    }

    @Override
    public BaseActor getPrevActor() {
        return null;
    }

    @Override
    public BaseActor getNextActor() {
        return null;
    }

    @Override
    public void onLoadView() {

        // A missing string extra yields null, which then fails the Director lookups below.
        Intent intent = getContext().getIntent();
        mBookId = intent.getStringExtra("book_id");
        mUnitId = intent.getStringExtra("unit_id");
        mPassageId = intent.getStringExtra("passage_id");
        mLearningType = intent.getIntExtra("learn_type", 0);

        BookInfo book = Director.getInstance().getBook(mBookId);
        UnitInfo unit = Director.getInstance().getUnit(book, mUnitId);

        // Each early return below leaves the adapters unset and skips super.onLoadView.
        if (book == null || unit == null) {
            return;
        }

        mPassage = Director.getInstance().getPassageInfo(unit, mPassageId);
        if (mPassage == null) {
            return;
        }

        PassagePhrInfo ppi = mPassage.getPassagePhrInfo();
        if (ppi == null) {
            return;
        }

        SentenceInfo[] sentences = ppi.getSentences();
        // A passage counts as a dialogue when its first or last sentence is a talk sentence; a
        // null or empty sentence array counts as not a dialogue.
        boolean isTalk = false;
        if (sentences == null) {
            isTalk = false;
        } else if (sentences.length == 0) {
            isTalk = false;
        } else if (sentences[0].isTalk() || sentences[sentences.length - 1].isTalk()) {
            isTalk = true;
        } else {
            isTalk = false;
        }

        WebViewEx webView = (WebViewEx) findViewById(R.id.recite_webview_id);
        FileDescriptor fd = Director.getInstance().openPacket(unit, mPassage);
        PackageUtils.FilePosition fp = Director.getInstance().getMp3Position(unit, mPassage);
        if (fd == null || fp == null) {
            return;
        }

        Context context = getContext();
        mPlayerAdapter = new JSPlayerAdapter(context, webView, fd, fp);
        mPlayBackAdapter = new PlayBackAdapter(context);
        mRecorderAdapter = new JSRecorderAdapter(webView, mEngine);
        // The delegate is set before loadEngine, so the engine is loaded with the recorder
        // adapter's delegate already in place.
        mEngine.setDelegate(mRecorderAdapter.getDelegate());
        mEngine.loadEngine(0);
        // text type passed to the page: 1 for dialogues, 2 otherwise
        initWebView(webView, ppi.getContent(), isTalk ? 1 : 2);

        // Scale is a percentage of screen width over HTML_WIDTH; a 720-pixel screen gives 720 /
        // 480 * 100 = 150.
        int scale = (int) (OSUtils.getScenceWidth() / (double) HTML_WIDTH * 100.0);
        webView.setInitialScale(scale);
        webView.setLongClickable(false);

        mFooterGroup = (ViewGroup) getView().findViewById(R.id.recite_footbar_layout);
        // Reads the stored score, so the footer badge shows earlier results as soon as the view
        // loads.
        initScoreLayout();

        super.onLoadView();
    }

    private void initScoreLayout() {
        View vScoreLayout = findViewById(R.id.result_score_layout);
        vScoreLayout.setOnClickListener(this);
        showLastScoreLayout();
    }

    /**
     * Builds a new helper on each call and looks the score up by book, unit, learning-type string
     * and passage, so each learning type keeps its own score.
     */
    private StudyScoreInfo getCurrentScoreInfo() {
        StudyScoreHelper dbHelper = new StudyScoreHelper();
        return dbHelper.getScoreData(mBookId, mUnitId, getLearnTypeStr(), mPassageId);
    }

    /**
     * Placeholders are replaced in order: type, then passage text, then prompt. Because the prompt
     * marker goes last, a prompt marker inside the passage text would also be replaced.
     */
    private String replaceHtmlContent(StringBuilder content, Integer textType) {

        AssetManager assetManager = getResources().getAssets();
        String data = ReadFileUtils.getContent(assetManager, getUrl());
        data = data.replace(RECITE_PASSAGE_TYPE, textType.toString());
        data = data.replace(RECITE_PASSAGE_DATA, content.toString());
        return data.replace(RECITE_PROMPT_TYPE, GlobalVariables.getSentencePrompt().toString());
    }

    /**
     * Returns the template path for the learning type; any other value leaves the path empty.
     */
    private String getUrl() {
        String url = "";
        switch (mLearningType) {
            case 0:
                url = URL_EXERCISE;
                break;
            case 1:
                url = URL_READ;
                break;
            case 2:
                url = URL_RECITE;
                break;
        }
        return url;
    }

    /**
     * Uses the same mapping as getUrl and gives the learning-type name stored with scores; unknown
     * types give an empty string.
     */
    protected String getLearnTypeStr() {
        String learnStr = "";
        switch (mLearningType) {
            case 0:
                learnStr = "sentence_exercise";
                break;
            case 1:
                learnStr = "passage_read";
                break;
            case 2:
                learnStr = "passage_recite";
                break;
        }
        return learnStr;
    }

    private void initWebView(WebViewEx webView, StringBuilder content, Integer textType) {
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        String data = replaceHtmlContent(content, textType);
        webView.loadDataWithBaseURL(BASE_Url, data, MIME_Type, UTF8_Encoding, "");
        JSAdapterLog.attachLog(webView);
        // Returning false lets the WebView still handle every touch. The listener only notifies
        // the player adapter, on ACTION_UP and on the other listed action codes.
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case 6:
                    case 262:
                    case 518:
                        mPlayerAdapter.touch_up();
                        break;
                }
                return false;
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.result_score_layout:
                // Reads the score from storage again on each tap. The dialog opens only for a
                // stored score with a non-empty level, and only if it is not already showing.
                StudyScoreInfo scoreInfo = getCurrentScoreInfo();
                if (scoreInfo != null) {
                    String level = scoreInfo.getLevel();
                    if (level != null && !"".equals(level)) {
                        ScoreReportDialog dlg = new ScoreReportDialog(getScene(), scoreInfo, false);
                        if (!dlg.isShow()) {
                            dlg.showDialog();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Returns true when the code is handled and false for unknown codes. RETURN_PASSAGE is
     * consumed with no action, and codes 1010 and 1011 go to the subclass's handleMes.
     */
    public boolean handleMessage(Context context, int what, Object obj) {
        boolean bResult = false;
        switch (what) {
            case ShellRecitePassage.CANCEL_EXERCISE_PASSAGE:
                cancelExercise();
                break;
            case ShellRecitePassage.NEXT_EXERCISE_PASSAGE: {
                // restart the shell with the next learning type
                onRelease();
                getContext().finish();
                PassageInfo temp = mPassage;
                Intent intent = new Intent();
                Bundle data = new Bundle();
                data.putString("book_id", mBookId);
                data.putString("unit_id", mUnitId);
                data.putString("passage_id", temp.getId());
                // Only types 0 and 1 advance, to 1 and 2, and each first broadcasts SHOW_READ or
                // SHOW_RECITE. For any other type the method returns false after finish(), with
                // nothing started.
                if (mLearningType == 0) {
                    AppModule.instace().broadcast(getContext(), SHOW_READ, null);
                    data.putInt("learn_type", 1);
                } else if (mLearningType == 1) {
                    AppModule.instace().broadcast(getContext(), SHOW_RECITE, null);
                    data.putInt("learn_type", 2);
                } else {
                    return bResult;
                }
                intent.putExtras(data);
                intent.setClass(getContext(), ShellRecitePassage.class);
                getContext().startActivity(intent);
                break;
            }
            case ShellRecitePassage.RETRY_EXERCISE_PASSAGE:
                exercisePassage();
                break;
            case ShellRecitePassage.RETURN_PASSAGE:
                break;
            case ShellRecitePassage.RETURN_BACK_PASSAGE:
                returnBack();
                break;
            case 1010:
            case 1011:
                handleMes(context, what, obj);
                break;
            default:
                return bResult;
        }

        return true;
    }

    //---------------score manage--------------------
    protected void showLastScoreLayout() {
        // Shows the badge only when a stored score has a non-empty level; otherwise the badge
        // keeps its current visibility.
        StudyScoreInfo scoreInfo = getCurrentScoreInfo();
        if (scoreInfo != null) {
            String level = scoreInfo.getLevel();
            if (level != null && !"".equals(level)) {
                showScoreLayout(level);
            }
        }
    }

    //---------------score manage--------------------
    public void showScoreLayout(String level) {

        // Makes the badge visible and writes the level into its text; getPassageScore later parses
        // this same text.
        View vScoreLayout = findViewById(R.id.result_score_layout);
        vScoreLayout.setVisibility(View.VISIBLE);

        TextView vScore = (TextView) findViewById(R.id.result_score_text);
        vScore.setText(level);
    }

    protected void hideScoreLayout() {
        View vScoreLayout = findViewById(R.id.result_score_layout);
        vScoreLayout.setVisibility(View.GONE);
    }

    protected int getPassageScore() {

        findViewById(R.id.result_score_layout);

        // Parses the badge text as an integer, with null text giving 0. The text must be a plain
        // number, or parseInt throws NumberFormatException.
        TextView vScore = (TextView) findViewById(R.id.result_score_text);
        CharSequence scoreCharSequence = vScore.getText();
        return Integer.parseInt((scoreCharSequence == null) ? "0" : scoreCharSequence.toString());
    }

    protected String[] splitSentence(String sentence) {
        // count up to 3 exclamation marks; with fewer, ". " also splits
        int pos = 0;
        int count = 0;
        // Stops after the third "!" or when none remain; pos moves past each match so no mark is
        // counted twice.
        while (count < 3 && pos >= 0) {
            pos = sentence.indexOf("!", pos);
            if (pos >= 0) {
                count++;
                pos++;
            }
        }

        // Example: "Hi! Go. Now" has one "!", so ". " becomes "! " and the split yields "Hi", "
        // Go", " Now". With three or more "!", periods are left alone. String.split also drops
        // trailing empty strings, so a final "!" adds no empty element.
        if (count <= 2) {
            sentence = sentence.replace(". ", "! ");
        }
        return sentence.split("!");
    }

    protected File getPlayBackFile() {
        // Looks up the recording saved for the current user under getKey. It returns null when no
        // path is stored, the file is missing, or the path is not a regular file.
        String filePath = Director.getInstance().getPcmFileCache()
                .queryPcmFile(GlobalVariables.getUserName(), getKey());
        File file = null;
        if (filePath != null && !"".equals(filePath)) {
            file = new File(filePath);
        }
        if (file == null || !file.exists() || !file.isFile()) {
            return null;
        }

        return file;
    }

    public void scrollToTop() {
        final WebViewEx webView = (WebViewEx) findViewById(R.id.recite_webview_id);
        webView.scrollTo(0, 0);
    }
}
