package com.iflytek.elpmobile.app.recitebook.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iflytek.elpmobile.app.recitebook.AppDriver;
import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.logicmodule.engine.adapter.player.JSPlayerDelegate;
import com.iflytek.elpmobile.logicmodule.engine.adapter.recorder.JSRecorderDelegate;
import com.iflytek.elpmobile.logicmodule.recite.cache.Director;
import com.iflytek.elpmobile.logicmodule.recite.dao.StudyProgressHelper;
import com.iflytek.elpmobile.logicmodule.recite.dao.StudyScoreHelper;
import com.iflytek.elpmobile.logicmodule.recite.dao.UserSettingHelper;
import com.iflytek.elpmobile.logicmodule.recite.model.GlobalVariables;
import com.iflytek.elpmobile.logicmodule.recite.model.StudyScoreInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Follow-read, read aloud and recite scored by the speech engine stand-in, the original
 * audio and one's own recording, the score report and sharing. Robolectric runs no JavaScript, so
 * the follow-read test runs the page's own scripts under Rhino, and the other tests play the page's
 * part: they call the bridge objects the app adds, in the page's order, and read what the app sends
 * to the page. The microphone is the AudioRecord the app opens, fed
 * from a recording of passage P2 (espeak-ng, 16 kHz mono) or with silence.
 */
@RunWith(RobolectricTestRunner.class)
public class LearningTest {

    /** Where the first sentences of P2 are in its original audio, in ms (from the passage JSON). */
    private static final int[][] RANGE = {{26, 1846}, {2246, 3853}, {4253, 5824}};
    /** Ends of the sentences of P2 in the recording, in ms. */
    private static final int[] SENTENCE_END = {1750, 3550, 5300, 7450, 8850};

    private final Mic mic = new Mic();
    private byte[] speech;

    @Before
    public void setUp() throws Exception {
        try (InputStream in = getClass().getResourceAsStream("p2.wav")) {
            byte[] wav = in.readAllBytes();
            speech = Arrays.copyOfRange(wav, 44, wav.length);
        }
        ShadowAudioRecord.setSourceProvider(mic);
        // a player reading a file descriptor names the file's size and where in it it reads: the
        // book packet holds the passage's mp3 (as long as it is), a recording is a whole WAV file;
        // raw tones play 0.3 s
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            try {
                return new FileInputStream(fd).getChannel().size() + " " + offset;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String[] file = ReflectionHelpers.<String>getField(source, "dataSource").split(" ");
            long size = file.length == 2 ? Long.parseLong(file[0]) : 0;
            int duration = size == new File(GlobalVariables.getResourcePath() + "L_040102.edp").length()
                    ? packetAudioMillis(Long.parseLong(file[1]))
                    : size > 0 && file[1].equals("0") ? (int) (size - 44) / 32 : 300;
            return new ShadowMediaPlayer.MediaInfo(duration, 0);
        });
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        DataSource.reset();
    }

    @Test
    public void followReadRunsTheRealPageThroughEverySentenceToItsReportRepeatingASilentOne() throws Exception {
        Activity screen = open(0);
        Page page = new Page(screen);
        page.runScript();

        screen.findViewById(R.id.recite_footbar_complete_btn).performClick();
        for (int i = 0; i < 5; i++) {
            if (i == 1) {
                // nothing said: a warning tone, and the page plays the sentence again
                mic.say(new byte[0]);
                page.await("onInvalidSpeech");
                page.await("warningOnCompletion");
            }
            // each sentence after its model, the last one running into the end of the audio
            mic.say(Arrays.copyOfRange(speech, i == 0 ? 0 : ms(SENTENCE_END[i - 1]), ms(SENTENCE_END[i])));
        }
        Dialog report = report();
        assertTrue(text(report, R.id.report_score_tv).matches("[AB]"));
        assertEquals(View.GONE, report.findViewById(R.id.report_detail_linear).getVisibility());
        assertEquals(5, new StudyScoreHelper().getScoreData("L_040102", "U1", "sentence_exercise", "P2").getFinishSentenceCount());
    }

    @Test
    public void readingAloudGivesAReportAndKeepsScoreProgressAndRecording() throws Exception {
        Activity screen = open(1);
        Page page = new Page(screen);

        screen.findViewById(R.id.recite_footbar_complete_btn).performClick();
        Dialog report = readAndReport(page, speech, 5);
        assertEquals("A", text(report, R.id.report_score_tv));
        assertEquals(View.GONE, report.findViewById(R.id.report_detail_linear).getVisibility());
        StudyScoreInfo saved = new StudyScoreHelper().getScoreData("L_040102", "U1", "passage_read", "P2");
        assertTrue(saved.getScore() >= 80);
        assertEquals(1, new StudyProgressHelper().getProgressData("L_040102", "U1", "passage_read", "P2").getPassTimes());
        assertTrue(screen.findViewById(R.id.recite_footbar_record_playback_btn).isEnabled());

        report.findViewById(R.id.score_report_share).performClick();
        Intent chooser = AppDriver.nextStarted(screen);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("成绩为A"));
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        // back to the passage, where the last score shows and, tapped, shows its report again
        report.findViewById(R.id.report_back_btn).performClick();
        assertEquals("A", ((TextView) screen.findViewById(R.id.result_score_text)).getText().toString());
        screen.findViewById(R.id.result_score_layout).performClick();
        AppDriver.idle(100);
        assertEquals("A", text(report(), R.id.report_score_tv));

        // retry records again, here half the text, which scores less; next goes on to reciting
        report().findViewById(R.id.report_retry_btn).performClick();
        report = readAndReport(page, Arrays.copyOf(speech, ms(SENTENCE_END[1])), 2);
        assertEquals("共5句，还有3句没有完成", text(report, R.id.report_detail_tv));
        int half = new StudyScoreHelper().getScoreData("L_040102", "U1", "passage_read", "P2").getScore();
        assertTrue(half + " < " + saved.getScore(), half < saved.getScore() - 10);
        report.findViewById(R.id.report_into_btn).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(2, AppDriver.nextStarted(screen).getIntExtra("learn_type", -1));
    }

    @Test
    public void recitingTogglesThePromptGetsOverSilenceAndReportsWhatWasSaid() throws Exception {
        Activity screen = open(2);
        Page page = new Page(screen);
        boolean prompt = GlobalVariables.getSentencePrompt();

        screen.findViewById(R.id.sentenct_prompt_set_btn).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.popImageBtn).performClick();
        assertEquals(!prompt, GlobalVariables.getSentencePrompt());
        assertEquals(!prompt, new UserSettingHelper().getSentencePrompt());
        assertEquals(String.valueOf(!prompt), page.await("setPromptType"));
        popup.dismiss();

        // leaving while reciting asks first; nothing said, then "end": the page hears of it and
        // closes the round, and all is as before
        View eval = screen.findViewById(R.id.recite_footbar_complete_btn);
        eval.performClick();
        AppDriver.idle(50);
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("正在背诵，确定要退出吗？", shadowOf(leave).getMessage().toString());
        leave.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        mic.say(new byte[ms(2000)], screen.findViewById(R.id.recite_footbar_eval_end_btn));
        page.await("onInvalidSpeech");
        page.player().playWarningTone();
        assertEquals(-1, new JSONObject(page.await("onEvalResult")).getInt("SentIndex"));
        page.recorder().completeLearn("{}");
        page.await("warningOnCompletion");
        View play = screen.findViewById(R.id.recite_footbar_play_btn);
        assertTrue(eval.isEnabled() && play.isEnabled());
        // after the warning tone the original plays again
        play.performClick();
        page.await("onPlayBegin");
        play.performClick();
        page.await("onStop");

        eval.performClick();
        Dialog report = readAndReport(page, Arrays.copyOf(speech, ms(SENTENCE_END[1])), 2);
        assertEquals("共5句，还有3句没有完成", text(report, R.id.report_detail_tv));
        assertEquals(View.GONE, report.findViewById(R.id.report_enter_lin).getVisibility());
        int score = new StudyScoreHelper().getScoreData("L_040102", "U1", "passage_recite", "P2").getScore();
        assertTrue(score > 0 && score < 100);
    }

    @Test
    public void theOriginalAudioPlaysAndASentenceRangeStopsAtItsEnd() throws Exception {
        Activity screen = open(1);
        Page page = new Page(screen);
        View play = screen.findViewById(R.id.recite_footbar_play_btn);

        play.performClick();
        page.await("onPlayBegin");
        AppDriver.idle(1000);
        assertTrue(seconds(page.last("onPlaying")) > 0.5);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.footerbar_seek_layout).getVisibility());
        // the eye-protect reminder pauses it, and its end resumes it where it was
        AppModule.instace().broadcast(screen, 1010, null);
        AppDriver.idle(300);
        String paused = page.last("onPlaying");
        AppDriver.idle(500);
        assertEquals(paused, page.last("onPlaying"));
        AppModule.instace().broadcast(screen, 1011, null);
        page.await("onPlayBegin");
        double resumed = seconds(page.await("onPlaying"));
        assertTrue(resumed + " after " + paused, resumed >= seconds(paused) && resumed < seconds(paused) + 0.3);
        SeekBar bar = screen.findViewById(R.id.footerbar_seek_bar);
        bar.setProgress(7000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        AppDriver.idle(300);
        double moved = seconds(page.last("onPlaying"));
        assertTrue(moved + "", moved >= 7 && moved < 7.4);
        play.performClick();
        page.await("onStop");

        // the page plays the third sentence when it is tapped
        page.player().playRange(RANGE[2][0], RANGE[2][1]);
        double from = seconds(page.await("onPlaying"));
        assertTrue(from + "", from >= 4.25 && from < 4.5);
        page.await("onRangePlayEnd");
        String end = page.last("onPlaying");
        assertTrue(end, seconds(end) >= 5.82 && seconds(end) < 6);
        AppDriver.idle(500);
        assertEquals(end, page.last("onPlaying"));
    }

    @Test
    public void ownRecordingPlaysTheLastExerciseBackAfterACancelledOne() throws Exception {
        Activity screen = open(0);
        Page page = new Page(screen);
        View eval = screen.findViewById(R.id.recite_footbar_complete_btn);

        eval.performClick();
        page.await("onReadyLearn");
        practise(page, 0);
        mic.say(new byte[ms(1000)], screen.findViewById(R.id.recite_footbar_eval_cancel_btn));
        assertEquals("{\"result\":2}", page.await("onLearnNext"));

        eval.performClick();
        page.await("onReadyLearn");
        practise(page, 0);
        mic.say(Arrays.copyOf(speech, ms(SENTENCE_END[0])));
        page.await("onEvalResult");
        page.recorder().completeLearn("{\"score\":90}");
        report().findViewById(R.id.report_back_btn).performClick();

        File recording = new File(Director.getInstance().getPcmFileCache().queryPcmFile(GlobalVariables.getUserName(), "U1_P2_0"));
        assertTrue(recording + " " + recording.length(), recording.length() > ms(SENTENCE_END[0]));
        screen.findViewById(R.id.recite_footbar_record_playback_btn).performClick();
        AppDriver.waitFor("the recording to play", () -> screen.findViewById(R.id.footerbar_seek_layout).isShown());
        assertEquals((recording.length() - 44) / 32, ((SeekBar) screen.findViewById(R.id.footerbar_seek_bar)).getMax());
    }

    // ---- helpers ----

    /** The route's last step: the study choice opens the exercise of passage P2 of unit U1. */
    private Activity open(int learnType) {
        AppDriver.boot();
        // the passage browser, which comes before the study choice, loads the unit's passages
        Director director = Director.getInstance();
        director.getUnitPassages(director.getBook("L_040102"), director.getUnit(director.getBook("L_040102"), "U1"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShellRecitePassage.class);
        intent.putExtra("book_id", "L_040102");
        intent.putExtra("unit_id", "U1");
        intent.putExtra("passage_id", "P2");
        intent.putExtra("learn_type", learnType);
        return AppDriver.launch(intent);
    }

    /**
     * Reads to the microphone; as the page, takes the whole and the sentence scores, tells how
     * many sentences were read, then that reading is over; returns the report shown.
     */
    private Dialog readAndReport(Page page, byte[] words, int sentencesRead) throws Exception {
        mic.say(words);
        page.await("onRecordBegin");
        assertEquals(-1, new JSONObject(page.await("onEvalResult")).getInt("SentIndex"));
        for (int i = 0; i < 5; i++) {
            assertEquals(i, new JSONObject(page.await("onEvalResult")).getInt("SentIndex"));
        }
        page.recorder().onTrackSentence("{\"SentenceIndex\":" + sentencesRead + "}");
        page.recorder().onTrackSentence("{\"SentenceIndex\":-1}");
        return report();
    }

    private static Dialog report() {
        AppDriver.waitFor("the score report", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** As the page: plays the sentence, and when it is over asks to have it repeated. */
    private static void practise(Page page, int sentence) {
        page.player().playRange(RANGE[sentence][0], RANGE[sentence][1]);
        page.await("onRangePlayEnd");
        page.recorder().record("{\"SentenceIndex\":" + sentence + "}");
    }

    /** The length in ms of the packet's mp3 whose data starts at the offset (the packets' mp3s are 32 kbit/s). */
    private static int packetAudioMillis(long offset) {
        try {
            ByteBuffer zip = ByteBuffer.wrap(Files.readAllBytes(new File(GlobalVariables.getResourcePath() + "L_040102.edp").toPath()))
                    .order(ByteOrder.LITTLE_ENDIAN);
            for (int at = 0; zip.getInt(at) == 0x04034b50; ) {
                int size = zip.getInt(at + 18);
                int data = at + 30 + zip.getShort(at + 26) + zip.getShort(at + 28);
                if (data == offset) {
                    return size / 4;
                }
                at = data + size;
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no packet entry at " + offset);
    }

    private static double seconds(String playing) throws Exception {
        return Double.parseDouble(new JSONObject(playing).getString("position").replace(',', '.'));
    }

    private static int ms(int millis) {
        return millis * 32;
    }

    private static int average(JSONObject score) throws Exception {
        return (score.getInt("Oral") + score.getInt("Correct") + score.getInt("Fluency") + score.getInt("Rate")) / 4;
    }

    /**
     * The microphone: hands each AudioRecord the app opens the given speech, then silence, and
     * tells it every 50 ms that a period is ready, as the audio system does.
     */
    private static final class Mic implements ShadowAudioRecord.AudioRecordSourceProvider, ShadowAudioRecord.AudioRecordSource {
        private AudioRecord record;
        private byte[] pcm = new byte[0];
        private int pos;

        @Override
        public ShadowAudioRecord.AudioRecordSource get(AudioRecord audioRecord) {
            if (audioRecord != record) {
                record = audioRecord;
                pos = 0;
            }
            return this;
        }

        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
            for (int i = 0; i < size; i++, pos++) {
                data[offset + i] = pos < pcm.length ? pcm[pos] : 0;
            }
            return size;
        }

        /** Waits for a recording to start, speaks, and goes on with silence until it stops. */
        void say(byte[] words) {
            say(words, null);
        }

        /** The same; when the words are over, the learner taps the given button. */
        void say(byte[] words, View tap) {
            pcm = words;
            AppDriver.waitFor("the recording to start", () -> record != null
                    && record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING);
            for (int period = 0; record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING; period++) {
                assertTrue("the recording goes on and on", period < 1200);
                if (tap != null && pos > pcm.length + ms(500)) {
                    tap.performClick();
                    tap = null;
                }
                ReflectionHelpers.callStaticMethod(AudioRecord.class, "postEventFromNative",
                        ClassParameter.from(Object.class, new WeakReference<>(record)), ClassParameter.from(int.class, 3),
                        ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0), ClassParameter.from(Object.class, null));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            record = null;
        }
    }

    /**
     * The page: what the app calls in it (javascript: URLs, in order), and its bridge objects.
     * With runScript, the page's own scripts run (under Rhino, on the main looper) and answer the
     * app as the WebView would.
     */
    private static final class Page extends WebViewClient {
        private final WebView web;
        private final List<String> calls = new ArrayList<>();
        private int seen;
        private Scriptable scope;

        Page(Activity screen) {
            web = screen.findViewById(R.id.recite_webview_id);
            web.setWebViewClient(this);
            shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            calls.add(url);
            if (scope != null && url.startsWith("javascript:")) {
                new Handler(Looper.getMainLooper()).post(() -> eval(url.substring(11)));
            }
        }

        /** Runs the page the app loaded: its bridge objects, a bare document, then its scripts in order. */
        void runScript() throws Exception {
            org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
            try {
                scope = cx.initStandardObjects();
                for (String name : List.of("AndroidRecorderInterface", "AndroidPlayerInterface", "LogCatInterface")) {
                    ScriptableObject.putProperty(scope, name, org.mozilla.javascript.Context.javaToJS(shadowOf(web).getJavascriptInterface(name), scope));
                }
            } finally {
                org.mozilla.javascript.Context.exit();
            }
            eval("var window = this; var document = { e: {}, getElementById: function (id) {"
                    + " return this.e[id] || (this.e[id] = { innerHTML: '', className: '' }); } };");
            Matcher script = Pattern.compile("<script(?: src=\"([^\"]+)\")?>(.*?)</script>", Pattern.DOTALL)
                    .matcher(shadowOf(web).getLastLoadDataWithBaseURL().data);
            while (script.find()) {
                if (script.group(1) == null) {
                    eval(script.group(2));
                } else {
                    try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(script.group(1))) {
                        eval(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    }
                }
            }
        }

        private void eval(String js) {
            org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
            try {
                cx.setOptimizationLevel(-1);
                cx.evaluateString(scope, js, "page", 1, null);
            } finally {
                org.mozilla.javascript.Context.exit();
            }
        }

        JSRecorderDelegate recorder() {
            return (JSRecorderDelegate) shadowOf(web).getJavascriptInterface("AndroidRecorderInterface");
        }

        JSPlayerDelegate player() {
            return (JSPlayerDelegate) shadowOf(web).getJavascriptInterface("AndroidPlayerInterface");
        }

        /** The argument of the app's last call of the page's function so far. */
        String last(String function) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                int at = calls.get(i).indexOf(function + "(");
                if (at >= 0) {
                    return calls.get(i).substring(at + function.length() + 1, calls.get(i).lastIndexOf(");"));
                }
            }
            return null;
        }

        /** Waits for the app's next call of the page's function, and returns its argument. */
        String await(String function) {
            String[] arg = new String[1];
            AppDriver.waitFor(function, () -> {
                for (int i = seen; i < calls.size(); i++) {
                    String call = calls.get(i);
                    int at = call.indexOf(function + "(");
                    if (at >= 0) {
                        seen = i + 1;
                        arg[0] = call.substring(at + function.length() + 1, call.lastIndexOf(");"));
                        return true;
                    }
                }
                return false;
            });
            return arg[0];
        }
    }
}
