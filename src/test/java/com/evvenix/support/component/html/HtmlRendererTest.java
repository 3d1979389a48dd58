package com.evvenix.support.component.html;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Skill rich text: links reach the listener with their attributes, images come from the getter. */
@RunWith(RobolectricTestRunner.class)
public class HtmlRendererTest {

    @Test
    public void linksAndImagesOfRichText() {
        final List<String> clicks = new ArrayList<String>();
        final List<String> images = new ArrayList<String>();
        Spanned text = (Spanned) HtmlRenderer.fromHtml(
                "Stun <a href=\"skill://1\" target=\"video\" id=\"s1\">one</a><br><img src=\"http://i/x.png\" width=\"20\">"
                        + " and <a href='skill://2'>two</a>",
                new HtmlLinkListener() {
                    @Override
                    public void onLinkClick(String url, String target, String id) {
                        clicks.add(url + "|" + target + "|" + id);
                    }
                },
                new HtmlRenderer.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String url, int width, int height) {
                        images.add(url + " " + width + "x" + height);
                        return new ColorDrawable();
                    }
                });

        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        for (ClickableSpan link : links) {
            link.onClick(null);
        }
        assertEquals("[skill://1|video|s1, skill://2||]", clicks.toString());
        assertEquals("[http://i/x.png 20x-1]", images.toString());
        assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
    }
}
