package com.evvenix.corelib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.module.user.account.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import appserver.AppServer;

/**
 * Steps the job tests share: the app's server replacement (started from a test class's
 * {@code @BeforeClass}, before the application, as StartApp does), logging in through the login
 * screen, and waiting while the main looper runs what the network hands it.
 */
public final class Steps {

    private Steps() {
    }

    /** Starts the server replacement in this process (or returns the one that runs). */
    public static AppServer server() throws Exception {
        return AppServer.start();
    }

    /**
     * Runs the main looper until the condition holds; fails after 15 s. Network answers arrive on
     * other threads and are handed to the main looper.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Logs in on the login screen, as a user types the account and password and taps 登录, and
     * waits until the screen has finished (success) or its progress dialog has closed (refusal).
     */
    public static LoginActivity login(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(id(login, "accountInput"))).setText(account);
        ((EditText) login.findViewById(id(login, "passwordInput"))).setText(password);
        login.findViewById(id(login, "loginBtn")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("the login to end", () -> login.isFinishing()
                || org.robolectric.shadows.ShadowDialog.getLatestDialog() == null
                || !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        return login;
    }

    /** A view id of the app by name. */
    public static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /**
     * The texts of the text views under a view (a screen or a list row) that are drawn: shown and
     * laid out with a width and a height. List rows are included, each laid out as its list lays it out.
     */
    public static List<String> texts(View view) {
        if (!view.isShown() && view.getParent() != null) {
            return new ArrayList<String>();
        }
        return views(view, true, v -> v.getVisibility() == View.VISIBLE && v.getWidth() > 0 && v.getHeight() > 0)
                .filter(v -> v instanceof TextView).map(v -> ((TextView) v).getText().toString())
                .collect(Collectors.toList());
    }

    /** A list's row as its adapter makes it, measured and laid out at the width the list gives its rows. */
    public static View row(AdapterView<?> list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        if (row.getParent() != null) {
            return row;
        }
        int width = list instanceof GridView ? ((GridView) list).getColumnWidth()
                : list.getWidth() - list.getPaddingLeft() - list.getPaddingRight();
        ViewGroup.LayoutParams params = row.getLayoutParams();
        row.measure(View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY),
                params != null && params.height > 0 ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        return row;
    }

    /**
     * Drags the list up with a finger until its last row is in sight, as a user scrolls to its end: a drag at a
     * time, each left to come to rest; fails after 20 drags.
     */
    public static void scrollToEnd(AbsListView list) {
        for (int drags = 0; list.getLastVisiblePosition() < list.getCount() - 1; drags++) {
            if (drags == 20) {
                throw new AssertionError("the end of the list is not reached");
            }
            drag(list, 0.8f, 0.2f);
        }
    }

    /**
     * Drags the list down with a finger, as a user scrolls to its top: at least once (a drag at the top is what
     * asks a list for older rows), then until its first row is in sight; fails after 20 drags.
     */
    public static void scrollToTop(AbsListView list) {
        int drags = 0;
        do {
            if (drags++ == 20) {
                throw new AssertionError("the top of the list is not reached");
            }
            drag(list, 0.2f, 0.8f);
        } while (list.getFirstVisiblePosition() > 0);
    }

    /** One drag of a finger down the middle of the list, between shares of its height, left to come to rest. */
    private static void drag(AbsListView list, float fromShare, float toShare) {
        long at = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float from = list.getHeight() * fromShare;
        float to = list.getHeight() * toShare;
        list.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(at, at + step * 50, MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(at, at + 600, MotionEvent.ACTION_UP, x, to, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The first view of the given type under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        return views(root, false).filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    /** Taps a view as a user does. */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The views under root, root first, depth first, made as they are read. With rows, a list is
     * read through the rows its adapter makes (whether or not it has room to lay them out) in
     * place of its laid-out children.
     */
    public static Stream<View> views(View root, boolean rows) {
        return views(root, rows, view -> true);
    }

    /** The same walk, through only the views that pass: nothing under a view that does not is read. */
    public static Stream<View> views(View root, boolean rows, Predicate<View> passes) {
        if (!passes.test(root)) {
            return Stream.empty();
        }
        Stream<View> below = Stream.empty();
        if (rows && root instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) root;
            int count = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
            below = IntStream.range(0, count).mapToObj(i -> row(list, i));
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            below = IntStream.range(0, group.getChildCount()).mapToObj(group::getChildAt);
        }
        return Stream.concat(Stream.of(root), below.flatMap(view -> views(view, rows, passes)));
    }
}
