package com.altavel.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.altavel.adsdk.api.ErrorCode;
import com.altavel.adsdk.basic.RuleManage;
import com.altavel.adsdk.interf.RuleCheckCallBack;
import com.altavel.adsdk.utils.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The request limit after failures and the checks an answered ad must pass. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RuleManageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String minutesAgo(int minutes) {
        return new SimpleDateFormat("yyyy-M-d HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - minutes * 60000L));
    }

    @Test
    public void failuresBlockRequestsOfTheirKindForTheWait() {
        PreferencesHelper ph = PreferencesHelper.getInstance(app);
        RuleManage rules = RuleManage.getInstance();
        assertTrue(rules.isSend(app, "splash", "a"));
        ph.savaNoadnum("splash", 2);
        ph.saveScont("a", 2);
        ph.saveStime("a", minutesAgo(10));
        assertFalse(rules.isSend(app, "splash", "a"));
        assertTrue(rules.isSend(app, "interst", "a"));
        ph.saveStime("a", minutesAgo(61));
        assertTrue(rules.isSend(app, "splash", "a"));
        ph.savaNoadwait("splash", 5);
        ph.saveStime("a", minutesAgo(4));
        assertFalse(rules.isSend(app, "splash", "a"));
        ph.saveScont("a", 1);
        assertTrue(rules.isSend(app, "splash", "a"));
    }

    @Test
    public void answeredAdNeedsContentAndAnOpenableDeepLink() {
        final StringBuilder out = new StringBuilder();
        RuleCheckCallBack cb = new RuleCheckCallBack() {
            public void adopt() { out.append("adopt;"); }
            public void intercept(ErrorCode code) { out.append(code).append(';'); }
        };
        AdEntity ad = new AdEntity();
        RuleManage.getInstance().Checking(app, ad, cb);
        ad.img = "http://localhost/i.png";
        ad.dplink = "nosuchapp://open";
        RuleManage.getInstance().Checking(app, ad, cb);
        ad.lpg = "http://localhost/landing";
        RuleManage.getInstance().Checking(app, ad, cb);
        assertEquals("AD_CONTENT_ERR;DEEPLINK_DROP;adopt;", out.toString());
    }
}
