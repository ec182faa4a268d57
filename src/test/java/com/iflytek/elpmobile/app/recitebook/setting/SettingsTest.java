package com.iflytek.elpmobile.app.recitebook.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.elpmobile.app.prober.eyeprotect.ApplicationProber;
import com.iflytek.elpmobile.app.prober.eyeprotect.EyeProtectDialog;
import com.iflytek.elpmobile.app.recitebook.AppDriver;
import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.app.recitebook.welcomepage.ShellRootFrame;
import com.iflytek.elpmobile.app.update.UpdateDialogBuilder;
import com.iflytek.elpmobile.app.update.UpdateStatus;
import com.iflytek.elpmobile.app.update.action.DownloadNewAcion;
import com.iflytek.elpmobile.framework.msg.entity.MessageCenter;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.logicmodule.recite.dao.UserSettingHelper;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Settings, the eye-protect reminder, the update check, feedback and the recommended apps. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private LocalServer server;
    private Activity shelf;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start(LocalServer.DEFAULT_PORT);
        AppDriver.resetApp();
    }

    @After
    public void tearDown() {
        AppDriver.resetApp();
        server.stop();
    }

    @Test
    public void togglesAreStoredAndReadBackAtTheNextStart() {
        Activity settings = openSettings();
        click(settings, R.id.user_setting_prompt_btn);
        click(settings, R.id.user_setting_push_information_imgbtn);
        click(settings, R.id.auto_remind_imgbtn);
        click(settings, R.id.user_setting_download_book_btn);
        choose(0);
        click(settings, R.id.eyeprotect_duration_btn);
        choose(3);
        click(settings, R.id.user_setting_eyeprotect_switch_btn);
        UserSettingHelper helper = new UserSettingHelper();
        helper.getPassScore();
        helper.updatePassScore("80");

        settings = openSettings();
        for (int id : new int[] {R.id.user_setting_prompt_btn, R.id.user_setting_push_information_btn,
                R.id.user_setting_auto_remind_btn, R.id.user_setting_eyeprotect_switch_btn}) {
            assertEquals(R.drawable.prompt_off, shadowOf(settings.findViewById(id).getBackground()).getCreatedFromResId());
        }
        assertEquals(View.GONE, settings.findViewById(R.id.eyeprotect_duration_layout).getVisibility());
        assertEquals("仅在Wi-Fi环境下载", text(settings, R.id.user_setting_download_book_text));
        assertEquals("20分钟", text(settings, R.id.eyeprotect_duration_text));
        assertEquals("80", new UserSettingHelper().getPassScore());
    }

    @Test
    public void eyeProtectReminderPausesAndResumesLearningAndLeaves() {
        Activity settings = openSettings();
        List<Integer> bus = new CopyOnWriteArrayList<Integer>();
        messages().SubscribeMsgHandler((c, id, d) -> bus.add(id));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        click(settings, R.id.eyeprotect_duration_btn);
        choose(0);

        EyeProtectDialog dialog = waitForReminder();
        assertEquals(List.of(1010), bus);
        assertTrue(ApplicationProber.getInstance().isPause());
        dialog.findViewById(R.id.eyeprotect_ignore).performClick();
        AppDriver.idle(20);
        assertEquals(List.of(1010, 1011), bus);
        assertFalse(ApplicationProber.getInstance().isPause());

        waitForReminder().findViewById(R.id.eyeprotect_close).performClick();
        Intent leave = AppDriver.nextStarted(shelf);
        assertEquals(ShellRootFrame.class.getName(), leave.getComponent().getClassName());
        assertTrue((leave.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void updateCheckAnswersFromTheServersVersion() {
        Activity settings = openSettings();
        ConnectivityManager cm = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        PackageInfo own = shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName());
        own.versionCode = 2;
        assertEquals("提示 当前版本已是最新，无需更新", checkUpdate(settings));

        own.versionCode = 1;
        assertEquals("发现新版本 新版本：2", checkUpdate(settings));
    }

    @Test
    public void aFailedNewVersionDownloadShowsItsErrorAndEndsItsThread() {
        Activity settings = openSettings();
        new UpdateDialogBuilder(settings).showDialog(UpdateStatus.Download, "http://127.0.0.1:" + LocalServer.DEFAULT_PORT + "/files/none.apk");
        AppDriver.waitFor("the error", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "读写文件发生错误。".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        AppDriver.waitFor("the download thread to end", () -> Thread.getAllStackTraces().values().stream()
                .flatMap(Arrays::stream).noneMatch(frame -> frame.getClassName().startsWith(DownloadNewAcion.class.getName())));
    }

    @Test
    public void feedbackIsPostedAndTheScreenClosesAnEmptyTextIsRefused() throws Exception {
        Activity settings = openSettings();
        click(settings, R.id.user_setting_feedback_btn);
        Activity feedback = AppDriver.launch(AppDriver.nextStarted(settings));
        Button send = (Button) feedback.findViewById(R.id.feedback_send);
        EditText content = (EditText) feedback.findViewById(R.id.feedback_content);
        assertFalse(send.isEnabled());

        content.setText(new String(new char[150]).replace('\0', '字'));
        assertEquals(140, content.length());
        assertEquals("140/140", text(feedback, R.id.feedback_content_length));
        content.setText("");
        assertFalse(send.isEnabled());

        content.setText("背诵后希望能看到每句的分数");
        ((EditText) feedback.findViewById(R.id.feedback_contact_edit)).setText("pupil@example.com");
        send.performClick();
        AppDriver.waitFor("the feedback screen to close", feedback::isFinishing);
        String got = new String(Files.readAllBytes(new File("target/localserver/18765/feedback.txt").toPath()), "UTF-8");
        assertTrue(got, got.contains("背诵后希望能看到每句的分数") && got.contains("pupil@example.com"));
    }

    @Test
    public void appListComesFromTheServerAndADownloadCompletes() throws Exception {
        Activity settings = openSettings();
        click(settings, R.id.user_setting_app_recmmended_btn);
        Activity apps = AppDriver.launch(AppDriver.nextStarted(settings));
        ListView list = (ListView) apps.findViewById(R.id.ar_listview);
        AppDriver.waitFor("the app list", () -> list.getChildCount() == 1);
        assertEquals("WordCards", text(list.getChildAt(0), R.id.ar_title));

        list.getChildAt(0).findViewById(R.id.ar_downlaod).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] install = new Intent[1];
        AppDriver.waitFor("the installer", () -> (install[0] = AppDriver.nextStarted(apps)) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(new File("stubs/server/data/apps/sample.apk").length(), new File(install[0].getData().getPath()).length());
        assertEquals("下载", text(list.getChildAt(0), R.id.ar_downlaod));
    }

    /** Starts the app and opens the settings screen with the shelf's "setting" row. */
    private Activity openSettings() {
        shelf = AppDriver.startApp();
        click(shelf, R.id.main_bom_setting);
        return AppDriver.launch(AppDriver.nextStarted(shelf));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppDriver.idle(20);
    }

    private static void choose(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        AppDriver.idle(20);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps "check update" and answers the title and message of the dialog that answers. */
    private static String checkUpdate(Activity settings) {
        ShadowAlertDialog.reset();
        settings.findViewById(R.id.user_setting_check_update_btn).performClick();
        AlertDialog[] shown = new AlertDialog[1];
        AppDriver.waitFor("an answer", () -> (shown[0] = ShadowAlertDialog.getLatestAlertDialog()) != null);
        return shadowOf(shown[0]).getTitle() + " " + shadowOf(shown[0]).getMessage();
    }

    /**
     * The reminder counts wall-clock time on its own timer thread: moves its start back past the
     * 5 minutes chosen, as if they had gone by, and waits for its next tick to remind.
     */
    private static EyeProtectDialog waitForReminder() {
        ApplicationProber prober = ApplicationProber.getInstance();
        long start = ReflectionHelpers.getField(prober, "mStartTime");
        ReflectionHelpers.setField(prober, "mStartTime", start - Duration.ofMinutes(6).toMillis());
        AppDriver.waitFor("the eye-protect reminder", () -> ShadowDialog.getLatestDialog() instanceof EyeProtectDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (EyeProtectDialog) ShadowDialog.getLatestDialog();
    }

    /** The app's message bus, on which the learning screens hear 1010 (pause) and 1011 (resume). */
    private static MessageCenter messages() {
        return ReflectionHelpers.getField(AppModule.instace(), "mMessageCenter");
    }
}
