package com.evvenix.support.lib.facewidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.evvenix.base.AppEngine;
import com.evvenix.base.EmotionHelper;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns face codes in text ("[name]") into their pictures, or strips them.
 */
public class FaceConversionUtil {
    private static final Pattern FACE = Pattern.compile("\\[[^\\[\\]]+\\]");
    private static final FaceConversionUtil INSTANCE = new FaceConversionUtil();

    public static FaceConversionUtil getInstace() {
        return INSTANCE;
    }

    private Map<String, Bitmap> faces(Context context) {
        EmotionHelper helper = AppEngine.getInstance().getEmotionHelper();
        return helper == null ? null : helper.getEmotionsPics();
    }

    /** The text with each known face code shown as its picture; other text and spans stay. */
    public SpannableStringBuilder getExpressionString(Context context, CharSequence text) {
        SpannableStringBuilder ssb = text instanceof SpannableStringBuilder ? (SpannableStringBuilder) text
                : new SpannableStringBuilder(text == null ? "" : text);
        Map<String, Bitmap> faces = faces(context);
        if (faces == null || faces.isEmpty()) {
            return ssb;
        }
        Matcher m = FACE.matcher(ssb);
        while (m.find()) {
            Bitmap face = faces.get(m.group());
            if (face != null) {
                ssb.setSpan(new ImageSpan(context, face), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ssb;
    }

    /** The text without its face codes (e.g. for a one-line title). */
    public String clearExpressionString(Context context, String text) {
        return text == null ? null : FACE.matcher(text).replaceAll("");
    }

    /** One face, to insert into a box: its code shown as its picture. */
    public SpannableString buildSpannable(Context context, Bitmap face, String code) {
        SpannableString ss = new SpannableString(code);
        if (face != null) {
            ss.setSpan(new ImageSpan(context, face), 0, code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /** How many face codes the text holds. */
    public static int getEmotionCount(String text) {
        int count = 0;
        Matcher m = FACE.matcher(text == null ? "" : text);
        while (m.find()) {
            count++;
        }
        return count;
    }
}
