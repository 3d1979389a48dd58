package com.altavel.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.altavel.adsdk.api.AltavelAdAPI;
import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.stub.AltavelAdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** altavel's splash and interstitial, against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AltavelAdsTest {
    private AltavelAdServer server;
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        server = new AltavelAdServer();
        AltavelAdAPI.getInstance().setXUrl(server.url("/x"));
        AdManager.splashLastUpdate = 0;
        AdManager.interstLastUpdate = 0;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void splashAnsweredAsType4IsShownThenDismissed() throws Exception {
        server.addAd("{\"res\":0,\"adt\":4,\"html\":\"<p>ad</p>\"}");
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        final SplashAdView splash = new SplashAdView(activity, container, "app1", new SplashAdListener() {
            public void onSplashAdClick() { events.add("click"); }
            public void onSplashAdDismiss() { events.add("dismiss"); }
            public void onSplashAdFailed(String s) { events.add("failed " + s); }
            public void onSplashAdShow() { events.add("show"); }
        });
        await(() -> splash.frontWebView != null);
        assertTrue(server.requests().get(0).contains("\"slotid\":\"splash\""));
        shadowOf(splash.frontWebView).getWebViewClient().onPageFinished(splash.frontWebView, "");
        assertSame(splash.frontWebView, container.getChildAt(0));
        assertEquals("[show]", events.toString());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("[show, dismiss]", events.toString());
    }

    @Test
    public void interstitialLoadsShowsReportsAndCloses() throws Exception {
        server.addAd("{\"res\":0,\"adt\":1,\"html\":\"<p>ad</p>\",\"imp\":[\"" + server.url("/imp?t=__TMS__") + "\"]}");
        final InterstitialAd ad = new InterstitialAd(activity, "App 1");
        ad.setInterstitialAdListener(new InterstitialAdListener() {
            public void onInterstitialAdReady() { events.add("ready"); }
            public void onInterstitialAdShow() { events.add("show"); }
            public void onInterstitialAdClick() { events.add("click"); }
            public void onInterstitialAdClose() { events.add("close"); }
            public void onInterstitialAdFailed(String msg) { events.add("failed " + msg); }
        });
        ad.loadInterstitialAd();
        await(() -> ad.frontWebView != null);
        assertTrue(server.requests().get(0).contains("\"appid\":\"app1\""));
        shadowOf(ad.frontWebView).getWebViewClient().onPageFinished(ad.frontWebView, "");
        assertTrue(ad.isInterstitialAdReady());
        ad.showInterstitialAd(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(InterstitialAdActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<InterstitialAdActivity> screen = Robolectric.buildActivity(InterstitialAdActivity.class, started).setup();
        await(() -> server.requests().size() == 2);
        assertTrue(server.requests().get(1).matches("GET /imp\\?t=\\d+ .*"));
        screen.pause().stop().destroy();
        assertEquals("[ready, show, close]", events.toString());
    }

    @Test
    public void failedRequestReachesFailCallbackAndCounts() throws Exception {
        AltavelAdAPI.getInstance().setXUrl(server.url("/files/none"));
        InterstitialAd ad = new InterstitialAd(activity, "app2");
        ad.setInterstitialAdListener(new InterstitialAdListener() {
            public void onInterstitialAdReady() { events.add("ready"); }
            public void onInterstitialAdShow() { events.add("show"); }
            public void onInterstitialAdClick() { events.add("click"); }
            public void onInterstitialAdClose() { events.add("close"); }
            public void onInterstitialAdFailed(String msg) { events.add("failed " + msg); }
        });
        ad.loadInterstitialAd();
        await(() -> !events.isEmpty());
        assertEquals("[failed http 404]", events.toString());
        assertEquals(1, PreferencesHelper.getInstance(activity).getIcont("app2"));
        ad.loadInterstitialAd();
        assertEquals("failed 1003", events.get(1));
    }
}
