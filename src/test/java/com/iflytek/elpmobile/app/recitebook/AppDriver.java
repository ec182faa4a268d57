package com.iflytek.elpmobile.app.recitebook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.elpmobile.app.analytics.AnalyticsUtil;
import com.iflytek.elpmobile.app.prober.eyeprotect.ApplicationProber;
import com.iflytek.elpmobile.app.recitebook.welcomepage.ShellRootFrame;
import com.iflytek.elpmobile.app.user.register.ShellRegisterFrame;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.entity.SDCardBroadCastReceiverCenter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;

/**
 * Drives the app under Robolectric as the device would: starts a screen from an intent, hands the
 * intent a screen started on to the next one, and runs the main looper while background threads
 * finish their work.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Creates, starts and resumes the activity the intent names, on a device with its SD card in. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return (T) Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The intent the activity started last, or null; it is taken off the queue. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main looper for the given time of the app's clock, letting background threads work. */
    public static void idle(long millis) {
        for (long done = 0; done < millis; done += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(2);
        }
    }

    /** Runs the main looper until the condition holds; fails after about ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(10);
        }
    }

    /**
     * Starts the app from its launcher screen through the splash, which initialises the data, and
     * returns the intent the splash hands over (to the book shelf).
     */
    public static Intent boot() {
        resetApp();
        Activity root = launch(ShellRootFrame.class);
        Activity splash = launch(nextStarted(root));
        Intent[] next = new Intent[1];
        waitFor("the splash to hand over", () -> (next[0] = nextStarted(splash)) != null);
        return next[0];
    }

    /**
     * Drops the app-wide singletons a previous test left behind (Robolectric keeps static state
     * between tests), as a new process would.
     */
    public static void resetApp() {
        AppModule.sAppModule = null;
        setStatic(ActivityCenter.class, "sContextCenter", new ActivityCenter());
        setStatic(SDCardBroadCastReceiverCenter.class, "sReceiverCenter", null);
        // The eye-protect reminder is one per process, its timer thread still running.
        ApplicationProber prober = ReflectionHelpers.getStaticField(ApplicationProber.class, "mTimerManager");
        if (prober != null) {
            prober.stopRemind();
            ((Timer) ReflectionHelpers.getField(prober, "mTimer")).cancel();
        }
        ReflectionHelpers.setStaticField(ApplicationProber.class, "mTimerManager", null);
        // the analytics log's path and settings, cached for the process
        ReflectionHelpers.setStaticField(AnalyticsUtil.class, "mLogPath", null);
        ReflectionHelpers.setStaticField(AnalyticsUtil.class, "mShared", null);
    }

    private static void setStatic(Class<?> cls, String field, Object value) {
        try {
            Field f = cls.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app and registers an account (password secret1) from the register screen, which logs it in. */
    public static void register(String name) {
        boot();
        Activity reg = launch(new Intent(RuntimeEnvironment.getApplication(), ShellRegisterFrame.class).putExtra("usersetting", "true"));
        ((EditText) reg.findViewById(R.id.register_username)).setText(name);
        ((EditText) reg.findViewById(R.id.register_email)).setText(name + "@example.com");
        ((EditText) reg.findViewById(R.id.register_password)).setText("secret1");
        ((EditText) reg.findViewById(R.id.register_ensure_password)).setText("secret1");
        reg.findViewById(R.id.register_btn_complete).performClick();
        waitFor("the registration", reg::isFinishing);
    }

    /** Starts the app and follows it to the screen it settles on, the book shelf. */
    public static Activity startApp() {
        return launch(boot());
    }

    /** The texts of the views that are shown, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Lays the activity's window out at 480x800 and saves it as a PNG. */
    public static void screenshot(Activity activity, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
