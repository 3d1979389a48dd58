package com.evvenix.module.guess.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Styles parts of a text: each call styles the first occurrence of the given part, sizes in
 * pixels.
 */
public class SpanBuilder {

    private final SpannableString text;

    private SpanBuilder(String text) {
        this.text = new SpannableString(text == null ? "" : text);
    }

    public static SpanBuilder of(String text) {
        return new SpanBuilder(text);
    }

    public SpanBuilder size(int sizePx, String part) {
        return span(new AbsoluteSizeSpan(sizePx), part);
    }

    public SpanBuilder colorSize(int color, int sizePx, String part) {
        span(new ForegroundColorSpan(color), part);
        return span(new AbsoluteSizeSpan(sizePx), part);
    }

    public SpannableString build() {
        return text;
    }

    private SpanBuilder span(Object what, String part) {
        int start = part == null || part.isEmpty() ? -1 : text.toString().indexOf(part);
        if (start >= 0) {
            text.setSpan(what, start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}
