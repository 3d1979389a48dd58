package com.altavel.adsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.altavel.adsdk.api.AltavelAdAPI;
import com.altavel.stub.AltavelAdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** README example: a host app showing an altavel splash and an interstitial; prints the listeners' calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AltavelExample {
    final StringBuilder log = new StringBuilder();

    void print(String event) {
        System.out.println("altavel: " + event);
        log.append(event).append('\n');
    }

    @Test
    public void splash() throws Exception {
        AltavelAdServer server = new AltavelAdServer();
        server.addAd("{\"res\":0,\"adt\":4,\"html\":\"<p>splash ad</p>\"}");
        AltavelAdAPI.getInstance().setXUrl(server.url("/x"));
        AdManager.splashLastUpdate = 0; // as in a fresh process: no splash request in the last 6 s
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        final SplashAdView splash = new SplashAdView(activity, container, "appId", new SplashAdListener() {
            public void onSplashAdClick() { print("clicked"); }
            public void onSplashAdDismiss() { print("dismissed"); }
            public void onSplashAdFailed(String msg) { print("failed " + msg); }
            public void onSplashAdShow() { print("shown"); }
        });
        AltavelAdsTest.await(() -> splash.frontWebView != null);
        // Robolectric has no web engine: finish the ad page's load by hand.
        Shadows.shadowOf(splash.frontWebView).getWebViewClient().onPageFinished(splash.frontWebView, "");
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        server.stop();
    }

    @Test
    public void interstitial() throws Exception {
        AltavelAdServer server = new AltavelAdServer();
        server.addAd("{\"res\":0,\"adt\":1,\"html\":\"<p>interstitial ad</p>\"}");
        AltavelAdAPI.getInstance().setXUrl(server.url("/x"));
        AdManager.interstLastUpdate = 0; // as in a fresh process: no interstitial request in the last 6 s
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final InterstitialAd ad = new InterstitialAd(activity, "appId");
        ad.setInterstitialAdListener(new InterstitialAdListener() {
            public void onInterstitialAdReady() { print("ready"); }
            public void onInterstitialAdShow() { print("shown"); }
            public void onInterstitialAdClick() { print("clicked"); }
            public void onInterstitialAdClose() { print("closed"); }
            public void onInterstitialAdFailed(String msg) { print("failed " + msg); }
        });
        ad.loadInterstitialAd();
        AltavelAdsTest.await(() -> ad.frontWebView != null);
        // Robolectric has no web engine: finish the ad page's load by hand.
        Shadows.shadowOf(ad.frontWebView).getWebViewClient().onPageFinished(ad.frontWebView, "");
        if (ad.isInterstitialAdReady()) ad.showInterstitialAd(activity);
        Robolectric.buildActivity(InterstitialAdActivity.class, Shadows.shadowOf(activity).getNextStartedActivity())
                .setup().pause().stop().destroy();
        server.stop();
    }
}
