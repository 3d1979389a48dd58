package com.evvenix.report.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.evvenix.report.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void loadsThePageItIsGivenUnderItsTitle() {
        Intent intent = new Intent().putExtra("url", "http://localhost/page.html").putExtra("title", "Page");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        WebView webView = (WebView) activity.findViewById(ResourceIds.IdIds.alb_detail);
        assertEquals("http://localhost/page.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Page", ((TextView) activity.findViewById(ResourceIds.IdIds.title)).getText().toString());
    }
}
