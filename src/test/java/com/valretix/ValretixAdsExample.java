package com.valretix;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.valretix.ads.api.AdError;
import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.ads.api.FeedAdLoadListener;
import com.valretix.ads.api.FeedAdParams;
import com.valretix.ads.api.FixedNativeAdData;
import com.valretix.ads.api.ValretixExpressNativeAd;
import com.valretix.ads.api.ValretixFeedAd;
import com.valretix.ads.api.ValretixFeedAdHandler;
import com.valretix.ads.api.ValretixFixedNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * README example: a host app's part. It starts the SDK, then asks for a splash, a banner, an
 * interstitial, a rewarded video, a native, a fixed native, an express native ad and a feed, and
 * prints what the listeners receive. The run's part (the ad server stand-in with one config per ad
 * type) is set up first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ValretixAdsExample {
    private static void print(String s) {
        System.out.println("[example] " + s);
    }

    @Test
    public void run() throws Exception {
        // The run's part: the ad server answers these configs (see ValretixAdServer).
        Sdk.init(RuntimeEnvironment.getApplication()); // calls ValretixAds.init(app, "demo-key", callback)
        Sdk.answer("intergration_4_splash.json", Sdk.config("splash", "GDT", "gdt-app", "gdt-splash", ""));
        Sdk.answer("intergration_7.json", Sdk.config("banner", "GDT", "gdt-app", "gdt-banner", ""));
        Sdk.answer("intergration_2.json", Sdk.config("insert", "Baidu", "bd-app", "bd-insert", ""));
        Sdk.answer("intergration_1.json", Sdk.config("video", "Tuia", "tuia-app", "tuia-slot", ""));
        Sdk.answer("intergration_5.json", Sdk.config("native", "Baidu", "bd-app", "bd-native", ""));
        Sdk.answer("intergration_10.json", Sdk.config("fixed", "Valretix", "vx-app", "vx-fixed", ""));
        Sdk.answer("dsp_10.json", Sdk.dspAd("Fixed ad"));
        Sdk.answer("intergration_11.json", Sdk.config("express", "Valretix", "vx-app", "vx-express", ""));
        Sdk.answer("dsp_11.json", Sdk.dspAd("Express ad"));
        Sdk.answer("intergration_8.json", Sdk.config("feed", "Toutiao", "tt-app", "tt-feed", ""));

        // The host's part.
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        new ValretixSplashAd(activity, container, "splash", new IValretixAdsListener() {
            public void onAdsReady(String code) { print("splash ready " + code); }
            public void onAdsPresent(String code) { print("splash present " + code); }
            public void onAdsClick(String code) { print("splash click " + code); }
            public void onAdsDismissed(String code, ValretixAds.FinishState state) { print("splash dismissed " + state); }
            public void onAdsFailure(String code, ValretixAdsError e, String msg) { print("splash failure " + e + " " + msg); }
        });
        idle(6000);

        final ValretixBannerAd banner = ValretixBannerAd.create(activity, "banner");
        banner.loadAd(new ValretixBannerAd.AdLoadListener() {
            public void onAdLoaded(String blockId) {
                print("banner loaded " + blockId);
                banner.showAd(container, new ValretixBannerAd.AdInteractionListener() {
                    public void onAdDisplay(String id) { print("banner displayed " + id); }
                    public void onAdClicked(String id) { print("banner clicked " + id); }
                    public void onAdClose(String id) { print("banner closed " + id); }
                    public void onAdError(String id, int code, String error) { print("banner error " + code + " " + error); }
                });
            }
            public void onAdLoadFailed(String blockId, int code, String error) { print("banner failed " + code + " " + error); }
        });
        idle(2000);

        final ValretixInterstitialAd[] insert = new ValretixInterstitialAd[1];
        insert[0] = new ValretixInterstitialAd(activity, new ValretixInterstitialAd.AdLoadListener() {
            public void onAdLoaded(String blockId) {
                print("interstitial loaded " + blockId);
                insert[0].show(activity, blockId, new ValretixInterstitialAd.AdInteractionListener() {
                    public void onAdDisplayed() { print("interstitial displayed"); }
                    public void onAdClicked() { print("interstitial clicked"); }
                    public void onAdDismissed() { print("interstitial dismissed"); }
                    public void onAdError(int code, String error) { print("interstitial error " + code + " " + error); }
                });
            }
            public void onAdLoadFailed(String blockId, int code, String error) { print("interstitial failed " + code); }
        });
        idle(2000);

        final ValretixVideoAd[] video = new ValretixVideoAd[1];
        final boolean[] shown = new boolean[1];
        video[0] = new ValretixVideoAd(activity, new ValretixVideoAd.AdListener() {
            public void onAdLoaded() { // the SDK loads the next video after each show
                print("video loaded");
                if (!shown[0]) video[0].show(activity, "video");
                shown[0] = true;
            }
            public void onAdLoadFailed(int code, String msg) { print("video load failed " + code + " " + msg); }
            public void onAdDisplayed(String blockId) { print("video displayed " + blockId); }
            public void onAdError(String blockId, int code, String msg) { print("video error " + code + " " + msg); }
            public void onAdDismissed(String blockId, boolean complete) { print("video dismissed, complete " + complete); }
            public void onAdClicked(String blockId) { print("video clicked"); }
        });
        idle(5000);
        View close = AdJobsTest.find(activity.getWindow().getDecorView(), "close");
        if (close != null) close.performClick(); // the user closes the played video
        idle(500);

        final ValretixNativeAd[] nativeAd = new ValretixNativeAd[1];
        nativeAd[0] = new ValretixNativeAd(activity, new ValretixNativeAd.NativeAdListener() {
            public void onAdLoaded(String blockId) { print("native loaded: " + nativeAd[0].getNativeAdBeanPro(blockId).title); }
            public void onAdLoadFailed(String blockId, int code, String msg) { print("native failed " + code + " " + msg); }
            public void onAdClicked(String blockId) { print("native clicked"); }
            public void onAdDisplayed(String blockId) { print("native displayed"); }
        });
        idle(2000);

        ValretixFixedNativeAd.create(activity).load(new AdSlot.Builder().setBlockId("fixed").setAdCount(1).build(),
                new ValretixFixedNativeAd.NativeAdLoadListener() {
                    public void onAdLoaded(List<FixedNativeAdData> list) { print("fixed native loaded: " + list.get(0).getTitle()); }
                    public void onAdError(AdError error) { print("fixed native error " + error.getErrorCode()); }
                });
        idle(2000);

        ValretixExpressNativeAd.create(activity).load(new AdSlot.Builder().setBlockId("express").setAdCount(1).build(),
                new ValretixExpressNativeAd.NativeAdLoadListener() {
                    public void onAdLoaded(List<ExpressNativeAdData> list) { print("express native loaded: " + list.size()); }
                    public void onAdError(AdError error) { print("express native error " + error.getErrorCode()); }
                });
        idle(2000);

        ValretixFeedAdHandler.create(activity).loadAd(new FeedAdParams.Builder().setBlockId("feed").setAdCount(2).build(),
                new FeedAdLoadListener() {
                    public void onAdLoaded(List<ValretixFeedAd> ads) { print("feed loaded: " + ads.size() + " ads, first " + ads.get(0).getTitle()); }
                    public void onAdError(int code, String msg) { print("feed error " + code + " " + msg); }
                });
        idle(2000);
        ValretixAds.onAppExit();
    }

    /** Lets the main looper run for ms of its clock, while the server answers on its own threads. */
    private static void idle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }
}
