package com.evvenix.module.guess.util;

import android.widget.TextView;

/**
 * Fills a TextView from a format string, with the value drawn in the given color and pixel size.
 */
public class GuessTextFormatter {

    public static void setColoredText(TextView view, int formatRes, String value, int color, int sizePx) {
        String shown = value == null ? "" : value;
        view.setText(SpanBuilder.of(view.getResources().getString(formatRes, shown))
                .colorSize(color, sizePx, shown).build());
    }
}
