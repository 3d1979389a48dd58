package com.evvenix.support.lib.chatwidget;

import android.content.Context;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The bundled faces: each picture in the assets folder "smiley" and the code that stands for it in
 * text, "[name]" for smiley/name.png.
 */
public class SmileyMap {
    private static final String FOLDER = "smiley";
    private static final SmileyMap INSTANCE = new SmileyMap();
    private Map<String, String> general;

    public static SmileyMap getInstance() {
        return INSTANCE;
    }

    /** Asset path to face code, in file order. */
    public synchronized Map<String, String> getGeneral(Context context) {
        if (general == null) {
            general = new LinkedHashMap<String, String>();
            try {
                String[] files = context.getAssets().list(FOLDER);
                if (files != null) {
                    for (String file : files) {
                        int dot = file.lastIndexOf('.');
                        general.put(FOLDER + "/" + file, "[" + (dot > 0 ? file.substring(0, dot) : file) + "]");
                    }
                }
            } catch (IOException e) {
                // no bundled faces
            }
        }
        return general;
    }
}
