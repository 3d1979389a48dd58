package com.evvenix.viewtemplet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.evvenix.corelib.Steps;

/** Steps the media job tests share: the rows a list shows, a tap on a row. */
public final class MediaSteps {

    private MediaSteps() {
    }

    /** Waits for the list's rows and returns the first text of each. */
    public static String rows(AbsListView list, String what, int count) {
        Steps.waitFor(what, () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < count; i++) {
            texts.append(i == 0 ? "" : ", ").append(firstText(list.getAdapter().getView(i, null, list)));
        }
        return "[" + texts + "]";
    }

    private static CharSequence firstText(View view) {
        return Steps.views(view, false).filter(v -> v instanceof TextView && ((TextView) v).getText().length() > 0)
                .map(v -> ((TextView) v).getText()).findFirst().orElse(null);
    }

    /** Taps a row and returns the screen it opens. */
    public static Intent tap(Activity screen, AbsListView list, int row) {
        assertTrue(list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row)));
        return shadowOf(screen).getNextStartedActivity();
    }
}
