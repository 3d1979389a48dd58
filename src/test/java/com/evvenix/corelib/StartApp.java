package com.evvenix.corelib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

import appserver.AppServer;

/**
 * README launcher (not a test): the host's part of starting the app under Robolectric. The
 * application from the manifest starts, then the manifest's launcher activity; each activity that
 * a screen starts is started in turn, until one stays. Prints that activity and its visible texts.
 * -Dtab=0..4 (news, game, square, message, user) picks MainActivity's tab. The app's server
 * replacement (stubs/appserver) starts first, with its seed data, unless something answers at the
 * address of appConfig.json already.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    static final String[] TABS = {"news", "game", "square", "message", "user"};

    /** Starts the app's server replacement before the application starts. */
    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    /**
     * Starts the launcher activity and follows the screens it opens; returns the one that stays.
     * The device has free storage, as a phone has (Robolectric reports none).
     */
    public static Activity launch() throws Exception {
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = start(intent);
        // An activity stays once it has opened nothing for 5 s, while other threads post and the
        // main looper runs what is due on the fake clock.
        for (long quiet = System.currentTimeMillis(); System.currentTimeMillis() - quiet < 5000; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = start(next);
                quiet = System.currentTimeMillis();
            }
        }
        return activity;
    }

    static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Selects a MainActivity tab, 0..4, as a tap on it does. */
    public static void selectTab(Activity main, int tab) {
        int id = main.getResources().getIdentifier("select" + tab, "id", main.getPackageName());
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void printTexts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void run() throws Exception {
        Activity activity = launch();
        String tab = System.getProperty("tab", "");
        if (!tab.isEmpty()) {
            int index = java.util.Arrays.asList(TABS).indexOf(tab);
            selectTab(activity, index >= 0 ? index : Integer.parseInt(tab));
            // The tab's first answers come from the network in real time.
            for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        }
        StringBuilder out = new StringBuilder(activity.getClass().getName() + "\n");
        printTexts(activity.getWindow().getDecorView(), out);
        System.out.println(out);
    }
}
