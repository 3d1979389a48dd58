package com.evvenix.support.component.html;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the server's rich text (HTML) into styled text: images come from an ImageGetter, taps on
 * links go to an HtmlLinkListener.
 */
public class HtmlRenderer {

    /** Supplies the drawable for an img tag; width and height are the tag's, or -1 when not given. */
    public interface ImageGetter {
        Drawable getDrawable(String url, int width, int height);
    }

    private static final Pattern TAG_A = Pattern.compile("<a\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern TAG_IMG = Pattern.compile("<img\\s[^>]*>", Pattern.CASE_INSENSITIVE);

    /** Styled text of html. The listener and the image getter may be null. */
    public static CharSequence fromHtml(String html, final HtmlLinkListener listener, final ImageGetter imageGetter) {
        if (html == null) {
            return "";
        }
        final List<String[]> anchors = new ArrayList<String[]>();
        Matcher m = TAG_A.matcher(html);
        while (m.find()) {
            String tag = m.group();
            if (attr(tag, "href") != null) {
                anchors.add(new String[]{attr(tag, "target"), attr(tag, "id")});
            }
        }
        final List<int[]> sizes = new ArrayList<int[]>();
        m = TAG_IMG.matcher(html);
        while (m.find()) {
            sizes.add(new int[]{toInt(attr(m.group(), "width")), toInt(attr(m.group(), "height"))});
        }
        Html.ImageGetter getter = imageGetter == null ? null : new Html.ImageGetter() {
            private int index;

            @Override
            public Drawable getDrawable(String source) {
                int[] size = index < sizes.size() ? sizes.get(index) : new int[]{-1, -1};
                index++;
                Drawable d = imageGetter.getDrawable(source, size[0], size[1]);
                if (d != null && d.getBounds().isEmpty()) {
                    d.setBounds(0, 0, size[0] > 0 ? size[0] : d.getIntrinsicWidth(),
                            size[1] > 0 ? size[1] : d.getIntrinsicHeight());
                }
                return d;
            }
        };
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, getter, null);
        } else {
            spanned = Html.fromHtml(html, getter, null);
        }
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        for (int i = 0; i < links.length; i++) {
            final URLSpan link = links[i];
            final String[] extra = i < anchors.size() ? anchors.get(i) : new String[]{null, null};
            int start = text.getSpanStart(link);
            int end = text.getSpanEnd(link);
            text.removeSpan(link);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onLinkClick(link.getURL(), extra[0] == null ? "" : extra[0],
                                extra[1] == null ? "" : extra[1]);
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    private static String attr(String tag, String name) {
        Matcher m = Pattern.compile("\\s" + name + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))",
                Pattern.CASE_INSENSITIVE).matcher(tag);
        if (!m.find()) {
            return null;
        }
        return m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
    }

    private static int toInt(String s) {
        try {
            return s == null ? -1 : Integer.parseInt(s.replace("px", "").trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
