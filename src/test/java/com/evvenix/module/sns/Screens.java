package com.evvenix.module.sns;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.evvenix.corelib.Steps;
import com.evvenix.support.component.volley.GameApiClient;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * What the sns job tests read off a screen, and the taps on list rows that open the next one. A
 * list's rows are read as its adapter makes them, whether or not the list has room to lay them
 * out.
 */
final class Screens {

    private Screens() {
    }

    /** Whether a shown text under the view contains the words. */
    static boolean shows(View view, String words) {
        for (String text : Steps.texts(view)) {
            if (text.contains(words)) {
                return true;
            }
        }
        return false;
    }

    /** The laid-out text view under a view whose text is the words, or null. */
    static TextView find(View view, String words) {
        return (TextView) Steps.views(view, false)
                .filter(v -> v instanceof TextView && ((TextView) v).getText().toString().equals(words))
                .findFirst().orElse(null);
    }

    /** Taps the first list row under the view that shows the words, as a user taps a list item. */
    static void tapRow(View view, String words) {
        View row = row(view, words);
        AdapterView<?> list = (AdapterView<?>) row.getTag(LIST);
        int position = (Integer) row.getTag(POSITION);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        Steps.waitFor("the tap", () -> true);
    }

    private static final int LIST = 0x7e000001;
    private static final int POSITION = 0x7e000002;

    /** The first list row under the view that shows the words, as its adapter makes it. */
    static View row(View view, String words) {
        return Steps.views(view, false).filter(v -> v instanceof AdapterView && v.isShown())
                .map(list -> rowOf((AdapterView<?>) list, words)).filter(Objects::nonNull)
                .findFirst().orElseThrow(() -> new AssertionError("no row shows " + words));
    }

    private static View rowOf(AdapterView<?> list, String words) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = Steps.row(list, i);
            if (String.join("\n", Steps.texts(row)).contains(words)) {
                row.setTag(LIST, list);
                row.setTag(POSITION, i);
                return row;
            }
        }
        return null;
    }

    /** The view of a tab's pager page (index) whose fragment is of the type, once shown. */
    static View page(FragmentActivity main, Class<? extends Fragment> type, int index) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(tab)) {
                int pager = Steps.id(main, "view_pager");
                return tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + index).getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Does the steps, then runs the main looper until the requests they send, and those that the
     * answers send in turn, have all finished; fails after 15 s.
     */
    static <T> T andTheirRequests(Supplier<T> steps) throws Exception {
        return andAnswers(null, 0, steps);
    }

    /**
     * Does the steps, then runs the main looper until the requests of the api (of any, if null) sent since they
     * began, at least as many as given, have all been answered; fails after 15 s.
     */
    static <T> T andAnswers(String api, int times, Supplier<T> steps) throws Exception {
        Field inner = com.evvenix.support.component.volley.RequestQueue.class.getDeclaredField("queue");
        inner.setAccessible(true);
        RequestQueue queue = (RequestQueue) inner.get(GameApiClient.getRequestQueue());
        Set<Object> sent = ConcurrentHashMap.newKeySet();
        Set<Object> answered = ConcurrentHashMap.newKeySet();
        RequestQueue.RequestEventListener count = (request, event) -> {
            if (api != null && !request.getUrl().contains("?api=" + api + "&")) {
                return;
            }
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                sent.add(request);
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                answered.add(request);
            }
        };
        queue.addRequestEventListener(count);
        try {
            T result = steps.get();
            Steps.waitFor("the requests to finish", () -> sent.size() >= times && answered.containsAll(sent));
            return result;
        } finally {
            queue.removeRequestEventListener(count);
        }
    }

    /** The first view with the id in the screen, looking into the rows of its lists too. */
    static View rowView(View root, int id) {
        return Steps.views(root, true).filter(v -> v.getId() == id).findFirst().orElse(null);
    }

    /** Opens the activity that the screen started last, with the intent it started it with. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to open, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
