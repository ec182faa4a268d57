package com.iflytek.elpmobile.app.recitebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.iflytek.elpmobile.app.recitebook.book.ShellBookFrame;
import com.iflytek.elpmobile.app.recitebook.welcomepage.ShellEnterSofte;
import com.iflytek.elpmobile.app.recitebook.welcomepage.ShellRootFrame;
import com.iflytek.elpmobile.framework.msg.entity.MessageCenter;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.logicmodule.recite.cache.Director;
import com.iflytek.elpmobile.logicmodule.recite.model.GlobalVariables;
import com.iflytek.elpmobile.logicmodule.user.controller.MobileUploadEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Start, leave, SD card removed, and the message bus they rest on. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLeaveTest {

    @Test
    public void startInitialisesDataAndHandsOverToTheShelf() {
        Intent next = AppDriver.boot();

        assertEquals(ShellBookFrame.class.getName(), next.getComponent().getClassName());
        assertEquals("5000", GlobalVariables.getApplicationId());
        assertTrue(new File(GlobalVariables.getELPMobileDBFile()).isFile());
        assertNotNull(Director.getInstance().getBook("L_040102"));
        assertTrue(new File(GlobalVariables.getResourcePath() + "L_040102.edp").isFile());
        assertTrue(AppModule.instace().getMobileApkEvent() instanceof MobileUploadEvent);
    }

    @Test
    public void backOnTheSplashEndsTheAppThroughTheRootFrame() {
        ActivityController<ShellRootFrame> root = Robolectric.buildActivity(ShellRootFrame.class).setup();
        Activity splash = AppDriver.launch(AppDriver.nextStarted(root.get()));
        assertTrue(splash instanceof ShellEnterSofte);

        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Intent back = AppDriver.nextStarted(splash);
        assertEquals(ShellRootFrame.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        assertFalse(root.get().isFinishing());
        root.newIntent(back);
        assertTrue(root.get().isFinishing());
        assertTrue(splash.isFinishing());
        // past the splash's second: the finished splash opens no screen
        AppDriver.idle(2000);
        assertNull(AppDriver.nextStarted(splash));
    }

    @Test
    public void backOnTheShelfEndsTheAppThroughTheRootFrameAndExitInItsMenuClosesIt() {
        AppDriver.resetApp();
        ActivityController<ShellRootFrame> root = Robolectric.buildActivity(ShellRootFrame.class).setup();
        Activity splash = AppDriver.launch(AppDriver.nextStarted(root.get()));
        AppDriver.waitFor("the splash to hand over", splash::isFinishing);
        Activity shelf = AppDriver.launch(AppDriver.nextStarted(splash));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        shelf.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AppDriver.idle(400);
        assertNull(AppDriver.nextStarted(shelf));
        shelf.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        Intent toRoot = AppDriver.nextStarted(shelf);
        assertEquals(ShellRootFrame.class.getName(), toRoot.getComponent().getClassName());
        assertTrue((toRoot.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        root.newIntent(toRoot);
        assertTrue(root.get().isFinishing());

        shadowOf(shelf).clickMenuItem(3);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle(50);
        assertTrue(shelf.isFinishing());
    }

    @Test
    public void removingTheSdCardWarnsAndClosesEveryScreen() {
        Activity root = AppDriver.launch(ShellRootFrame.class);
        Activity splash = AppDriver.launch(AppDriver.nextStarted(root));

        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.parse("file:///sdcard")));
        AppDriver.idle(50);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle(50);

        assertTrue(root.isFinishing());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void busReachesEverySubscriberAndSendMessageOnlyItsClass() {
        MessageCenter bus = new MessageCenter();
        List<String> got = new ArrayList<String>();
        class Consuming implements IMsgHandler {
            public boolean handleMessage(Context c, int id, Object d) {
                got.add("consuming " + id);
                bus.UnsubscribeMsgHandler(this);
                return true;
            }
        }
        class Listening implements IMsgHandler {
            public boolean handleMessage(Context c, int id, Object d) {
                got.add("listening " + id);
                return false;
            }
        }
        bus.SubscribeMsgHandler(new Consuming());
        bus.SubscribeMsgHandler(new Listening());

        bus.broadcast(null, 300, null);
        assertEquals(List.of("consuming 300", "listening 300"), got);

        got.clear();
        assertTrue(bus.sendMessage(Listening.class, null, 301, null));
        assertFalse(bus.sendMessage(Consuming.class, null, 302, null));
        assertEquals(List.of("listening 301"), got);
    }
}
