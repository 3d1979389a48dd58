package com.evvenix.readstate;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.List;

/**
 * Remembers which topics the user has opened, so lists can grey their titles.
 */
public class ReadStateHelper {

    private static final String PREFS = "read_state";

    /** The ids marked read, each with true; the lists take an id's presence as read. */
    public static HashMap<String, Boolean> getReadStates(Context context, List<String> ids) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        HashMap<String, Boolean> states = new HashMap<String, Boolean>();
        for (String id : ids) {
            if (prefs.getBoolean(id, false)) {
                states.put(id, true);
            }
        }
        return states;
    }

    public static void saveReadState(Context context, String id) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(id, true).apply();
    }
}
