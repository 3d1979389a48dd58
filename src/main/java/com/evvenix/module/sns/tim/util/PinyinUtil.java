package com.evvenix.module.sns.tim.util;

import android.icu.text.Transliterator;

/**
 * Spells Chinese text in pinyin, through the platform's ICU transliterator.
 */
public class PinyinUtil {
    /** Pinyin in plain ASCII letters. */
    public static final int WITHOUT_TONE = 2;

    private static Transliterator toLatin;
    private static Transliterator toAscii;

    public static synchronized String getPinyin(String text, int format) {
        if (toLatin == null) {
            toLatin = Transliterator.getInstance("Han-Latin");
            toAscii = Transliterator.getInstance("Latin-ASCII");
        }
        String latin = toLatin.transliterate(text);
        return format == WITHOUT_TONE ? toAscii.transliterate(latin) : latin;
    }
}
