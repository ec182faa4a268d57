package com.iflytek.elpmobile.logicmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.service.notification.StatusBarNotification;

import com.iflytek.elpmobile.app.analytics.AnalyticsService;
import com.iflytek.elpmobile.app.analytics.AnalyticsUtil;
import com.iflytek.elpmobile.app.prober.filepage.ShellFilePage;
import com.iflytek.elpmobile.app.recitebook.AppDriver;
import com.iflytek.elpmobile.app.user.login.ShellLoginFrame;
import com.iflytek.elpmobile.logicmodule.book.cache.PcmFileCache;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.logicmodule.recite.cache.Director;
import com.iflytek.elpmobile.logicmodule.recite.dao.UserSettingHelper;
import com.iflytek.elpmobile.logicmodule.recite.service.TaskSyncService;
import com.iflytek.elpmobile.logicmodule.task.speex.SpeexHelper;
import com.iflytek.elpmobile.logicmodule.user.model.ConstDef;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.msc.JniSpeex;
import com.iflytek.msc.JniSpeexOut;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The sync service (boot start, reminder, pushed messages, speex upload) and analytics. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private static final File SERVER = new File("target/localserver/" + LocalServer.DEFAULT_PORT);

    private LocalServer server;
    private ServiceController<TaskSyncService> service;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start(LocalServer.DEFAULT_PORT);
        app = RuntimeEnvironment.getApplication();
        // the app's process runs, but not in front, so the reminder may come
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setProcesses(List.of(process));
        newProcess();
        AppDriver.boot();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        server.stop();
    }

    @Test
    public void serviceStartedAtBootRemindsAndPushesAMessageThatOpensTheFilePage() throws Exception {
        IniUtils.putString("remind_last_used", String.valueOf(System.currentTimeMillis() - 8L * 24 * 3600 * 1000));
        server.queueMessage("type=1#summary=New homework#title=Teacher#text=Recite unit 2 by Friday");
        startAtBoot();

        waitLong("the pushed message", () -> notification("Teacher") != null);
        Notification remind = notification(app.getString(com.iflytek.elpmobile.app.recitebook.R.string.app_name));
        assertEquals(ConstDef.RECITE_REMIND_MASSAGE, remind.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        notification("Teacher").contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ShellFilePage.class.getName(), open.getComponent().getClassName());
        assertTrue(AppDriver.texts(AppDriver.launch(open)).contains("Recite unit 2 by Friday"));
    }

    @Test
    public void reminderStaysOffAfterBootWhenTheUserTurnedItOff() throws Exception {
        new UserSettingHelper().updateAutoRemindType("false");
        IniUtils.putString("remind_last_used", String.valueOf(System.currentTimeMillis() - 8L * 24 * 3600 * 1000));
        server.queueMessage("type=1#summary=s#title=Teacher#text=t");
        startAtBoot();

        // the reminder's check runs on the same tick, before the message poll
        waitLong("the pushed message", () -> notification("Teacher") != null);
        assertEquals(1, notifications().size());
    }

    @Test
    public void recordingIsUploadedAsSpeexOnWifiAndMarkedUploaded() throws Exception {
        // a recording of 17.5 s (3.5 encoder chunks) saved as the learning screens save one
        PcmFileCache cache = Director.getInstance().getPcmFileCache();
        cache.getPcmFile("", "U1_P1_2");
        try (FileOutputStream out = new FileOutputStream(cache.getPcmTmpPath())) {
            out.write(new byte[44 + 560000]);
        }
        cache.savePcmCache(80, "80");
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        startAtBoot();

        waitLong("the upload to be marked", () -> new SpeexHelper().getSpeex("U1_P1_2.") != null);
        byte[] body = Files.readAllBytes(new File(SERVER, "recordings/001-U1_P1_2.speex").toPath());
        JniSpeexOut out = new JniSpeexOut();
        assertEquals(0, JniSpeex.DecodeInit(0, out));
        assertEquals(0, JniSpeex.Decode(out.handle, body, body.length, 0, out));
        JniSpeex.DecodeFini(out.handle);
        assertEquals(560000, out.speexdatalen);
        assertTrue(text(new File(SERVER, "recordings/001-U1_P1_2.txt")).contains("result=80"));
    }

    @Test
    public void theStartLogsInAndSendsTheUserInfoAndLeavingUploadsTheLog() throws Exception {
        // the start (setUp) logged the login and asked the analytics service for the user's info
        File log = new File(AnalyticsUtil.getAnalyticsPath(app));
        AppDriver.waitFor("the login event", () -> text(log).contains("\"action\":\"login\""));
        Intent info = shadowOf(app).getNextStartedService();
        while (!"saveUserInfo".equals(info.getStringExtra("action"))) {
            info = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(AnalyticsService.class, info).create().startCommand(0, 1);
        File uploaded = new File(SERVER, "analytics.txt");
        waitLong("the user info", () -> text(uploaded).endsWith("\n"));
        assertTrue(text(uploaded), text(uploaded).startsWith("users [{") && text(uploaded).contains("\"province\":\"\""));

        leaveThroughTheMenu();
        assertTrue(text(log), text(log).contains("\"action\":\"logout\"") && text(log).contains("\"app\":6"));

        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        Robolectric.buildService(AnalyticsService.class, start).create().startCommand(0, 1);
        waitLong("the log upload", () -> text(uploaded).contains("useractions") && text(uploaded).endsWith("\n"));
        String actions = text(uploaded).substring(text(uploaded).indexOf("\nuseractions [{"));
        assertTrue(actions, actions.contains("\"action\":\"login\"") && actions.contains("\"action\":\"logout\""));
        assertFalse(log.exists());
    }

    @Test
    public void aLogUploadThatFailsKeepsTheLogForTheNextOne() throws Exception {
        File log = new File(AnalyticsUtil.getAnalyticsPath(app));
        AppDriver.waitFor("the login event", () -> text(log).contains("\"action\":\"login\""));
        leaveThroughTheMenu();
        server.stop();
        Robolectric.buildService(AnalyticsService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        waitLong("the log to be kept", () -> text(log).contains("\"action\":\"logout\""));
        assertTrue(text(log), text(log).contains("\"action\":\"login\""));
    }

    /** Leaves the app through a screen's menu: Exit, then confirm. */
    private void leaveThroughTheMenu() {
        shadowOf(app).clearStartedServices();
        shadowOf(AppDriver.launch(ShellLoginFrame.class)).clickMenuItem(3);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle(20);
    }

    /** A new process: nothing loaded (no recordings of an earlier test), default app id and addresses. */
    private static void newProcess() throws Exception {
        AppDriver.resetApp();
        Director.getInstance().close();
        setStatic(Director.class, "sDirector", null);
        BaseGlobalVariables.setApplicationId(BaseGlobalVariables.APP_ID_WORD_DICTATE);
        BaseGlobalVariables.setResourceUrl("");
    }

    /** Restarts the device with the app's data in place; its boot receiver sets the alarm that starts the sync service. */
    private void startAtBoot() throws Exception {
        newProcess();
        shadowOf(app).clearStartedServices();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppDriver.idle(20);
        shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        AppDriver.idle(20);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(TaskSyncService.class.getName(), start.getComponent().getClassName());
        service = Robolectric.buildService(TaskSyncService.class, start).create().startCommand(0, 1);
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static String text(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    private List<Notification> notifications() {
        List<Notification> list = new ArrayList<>();
        for (StatusBarNotification n : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            list.add(n.getNotification());
        }
        return list;
    }

    private Notification notification(String title) {
        for (Notification n : notifications()) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return n;
            }
        }
        return null;
    }

    /** Like AppDriver.waitFor, for the service's ten-second tick. */
    private static void waitLong(String what, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            AppDriver.idle(20);
        }
    }
}
