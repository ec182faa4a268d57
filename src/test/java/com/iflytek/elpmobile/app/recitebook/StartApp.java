package com.iflytek.elpmobile.app.recitebook;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.iflytek.elpmobile.app.recitebook.book.ShellBookFrame;
import com.iflytek.elpmobile.app.recitebook.welcomepage.ShellRootFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import localserver.LocalServer;

/**
 * The start command (see README): launches the app's launcher screen under Robolectric, follows
 * every screen the app starts, and for each screen reached prints its visible texts and saves a
 * PNG under target/start/. Not part of the test run (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        LocalServer server = LocalServer.start(18765);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShellRootFrame.class);
        Activity screen = null;
        int n = 1;
        for (; intent != null && n <= 10; n++) {
            screen = AppDriver.launch(intent);
            intent = null;
            for (int waited = 0; intent == null && waited < 3000; waited += 100) {
                AppDriver.idle(100);
                intent = AppDriver.nextStarted(screen);
            }
            print(screen, n, screen.getClass().getSimpleName());
        }
        if (screen instanceof ShellBookFrame) {
            // The shelf's book list lies in the sliding menu: Back opens it.
            screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            AppDriver.idle(500);
            print(screen, n - 1, "ShellBookFrame shelf");
        }
        server.stop();
    }

    private static void print(Activity screen, int n, String name) throws Exception {
        System.out.println("== " + n + " " + name + (screen.isFinishing() ? " (finished)" : ""));
        for (String text : AppDriver.texts(screen)) {
            System.out.println("   " + text);
        }
        File png = new File("target/start/" + n + "-" + name.replace(' ', '-') + ".png");
        AppDriver.screenshot(screen, png);
        System.out.println("   screen saved: " + png);
    }
}
