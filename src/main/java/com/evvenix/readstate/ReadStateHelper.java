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

    /** Read flags of the ids: true for each id marked read, false for the rest. */
    public static HashMap<String, Boolean> getReadStates(Context context, List<String> ids) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        HashMap<String, Boolean> states = new HashMap<String, Boolean>();
        for (String id : ids) {
            states.put(id, prefs.getBoolean(id, false));
        }
        return states;
    }

    public static void saveReadState(Context context, String id) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(id, true).apply();
    }
}
