package com.valretix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.altavel.adsdk.api.AltavelAdAPI;
import com.altavel.stub.AltavelAdServer;
import com.valretix.ads.api.AdError;
import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.ads.api.FeedAdInteractionListener;
import com.valretix.ads.api.FeedAdLoadListener;
import com.valretix.ads.api.FeedAdParams;
import com.valretix.ads.api.FixedNativeAdData;
import com.valretix.ads.api.ValretixExpressNativeAd;
import com.valretix.ads.api.ValretixFeedAd;
import com.valretix.ads.api.ValretixFeedAdHandler;
import com.valretix.ads.api.ValretixFixedNativeAd;
import com.valretix.ads.widget.NativeAdContainer;
import com.valretix.adx.AdxVideoActivity;
import com.valretix.adx.api.DelegateActivity;
import com.valretix.adx.config.ADXConfigManager;
import com.valretix.adx.listener.AdxConfigRequestListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** One test a public job: each ad type loads from the server's config and shows through a network. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdJobsTest {
    private Activity activity;
    private FrameLayout container;
    private final List<String> got = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Sdk.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        ValretixAds.onAppExit(); // as the host does on exit; the next test starts the SDK on its own app
    }

    /** Waits for the event (or a failure) and checks that it came. */
    private void await(String event) throws Exception {
        try {
            Sdk.until(() -> got.contains(event) || got.toString().contains("fail"));
        } catch (AssertionError timedOut) {
            // reported below
        }
        assertTrue("waited for " + event + ", got " + got, got.contains(event));
    }

    @Test
    public void splashShowsAGdtAdAndDismisses() throws Exception {
        Sdk.answer("intergration_4_splash1.json", Sdk.config("splash1", "GDT", "gdt-app", "gdt-splash", ""));
        new ValretixSplashAd(activity, container, "splash1", new IValretixAdsListener() {
            public void onAdsClick(String code) { got.add("click"); }
            public void onAdsDismissed(String code, ValretixAds.FinishState state) { got.add("dismissed"); }
            public void onAdsFailure(String code, ValretixAdsError e, String msg) { got.add("failure " + e + " " + msg); }
            public void onAdsPresent(String code) { got.add("present"); }
            public void onAdsReady(String code) { got.add("ready"); }
        });
        await("dismissed");
        assertEquals("[ready, present, dismissed]", got.toString());
    }

    /** The banner config, taken once a process: one block a network. */
    private static void answerBannerConfig() throws Exception {
        Sdk.answer("intergration_7.json", merged(Sdk.config("banner1", "GDT", "gdt-app", "gdt-banner", ""),
                Sdk.config("banner2", "Valretix", "vx-app", "vx-banner", ""),
                Sdk.config("banner3", "Altavel", "av-app", "av-banner", ""),
                Sdk.config("banner4", "Baidu", "bd-app", "bd-banner", "")).replace("\"interval\":30", "\"interval\":30000"));
    }

    /** Loads the banner block from the server's config and shows it in the page. */
    private void showBanner(String blockId) throws Exception {
        answerBannerConfig();
        Sdk.answer("dsp_7.json", Sdk.dspAd("Banner ad").replace("'adType':10", "'adType':7"));
        final ValretixBannerAd banner = ValretixBannerAd.create(activity, blockId);
        banner.loadAd(new ValretixBannerAd.AdLoadListener() {
            public void onAdLoaded(String blockId) { got.add("loaded " + blockId); }
            public void onAdLoadFailed(String blockId, int code, String error) { got.add("failed " + code + " " + error); }
        });
        await("loaded " + blockId);
        banner.showAd(container, new ValretixBannerAd.AdInteractionListener() {
            public void onAdClicked(String blockId) { got.add("clicked"); }
            public void onAdClose(String blockId) { got.add("closed"); }
            public void onAdDisplay(String blockId) { got.add("displayed " + blockId); }
            public void onAdError(String blockId, int code, String error) { got.add("fail " + code + " " + error); }
        });
        await("displayed " + blockId);
    }

    @Test
    public void bannerLoadsAGdtAdAndShowsIt() throws Exception {
        showBanner("banner1");
        assertEquals("[loaded banner1, displayed banner1]", got.toString());
    }

    /** One config answer with the blocks of several: the SDK takes the config of some ad types once a process. */
    private static String merged(String... configs) throws Exception {
        JSONObject all = new JSONObject(configs[0].replace('\'', '"'));
        for (int i = 1; i < configs.length; i++) {
            JSONObject data = new JSONObject(configs[i].replace('\'', '"')).getJSONObject("data");
            for (String list : new String[]{"appBlockIdList", "thirdPartyAppInfo", "thirdBlockList"}) {
                all.getJSONObject("data").getJSONArray(list).put(data.getJSONArray(list).get(0));
            }
        }
        return all.toString();
    }

    @Test
    public void serversBannerAsksForItsNextAdOnceARefreshInterval() throws Exception {
        showBanner("banner2"); // banner1 on GDT, banner2 on the server's own ads; both refresh every 30 s
        int requests = dspRequests();
        for (int i = 0; i < 300; i++) { // 30 s of clock: the config interval
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(requests + 1, dspRequests());
    }

    @Test
    public void serversBannerWithNoAdReportsTheFailedLoad() throws Exception {
        answerBannerConfig();
        Sdk.answer("dsp_7.json", "{'ret':0,'msg':'ok','devMode':'NO','data':{'adInfos':[]}}");
        ValretixBannerAd.create(activity, "banner2").loadAd(new ValretixBannerAd.AdLoadListener() {
            public void onAdLoaded(String blockId) { got.add("loaded " + blockId); }
            public void onAdLoadFailed(String blockId, int code, String error) { got.add("failed " + blockId); }
        });
        await("failed banner2");
    }

    private static int dspRequests() {
        int n = 0;
        for (String r : Sdk.server.requests()) {
            if (r.contains("/adx/v2/dsp")) n++;
        }
        return n;
    }

    /** Starts loading the banner block; its ad comes from the network's stand-in. */
    private ValretixBannerAd loadBanner(String blockId) throws Exception {
        answerBannerConfig();
        ValretixBannerAd banner = ValretixBannerAd.create(activity, blockId);
        banner.loadAd(new ValretixBannerAd.AdLoadListener() {
            public void onAdLoaded(String blockId) { got.add("loaded " + blockId); }
            public void onAdLoadFailed(String blockId, int code, String error) { got.add("failed " + code + " " + error); }
        });
        return banner;
    }

    /** Shows the loaded banner in a slot that the page has just added, sized by what it holds. */
    private FrameLayout showInNewSlot(ValretixBannerAd banner) throws Exception {
        final FrameLayout slot = new FrameLayout(activity);
        container.addView(slot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        banner.showAd(slot, null);
        Sdk.until(() -> slot.getChildCount() > 0);
        return slot;
    }

    @Test
    public void altavelBannerShowsItsPageInTheSlot() throws Exception {
        AltavelAdServer altavel = new AltavelAdServer();
        try {
            AltavelAdAPI.getInstance().setXUrl(altavel.url("/x"));
            altavel.addAd("{\"res\":0,\"adt\":2,\"html\":\"<p>ad</p>\"}");
            ValretixBannerAd banner = loadBanner("banner3");
            final View root = activity.getWindow().getDecorView();
            Sdk.until(() -> find(root, "close") != null); // the network's view: the ad's page and a close button
            WebView page = (WebView) ((ViewGroup) find(root, "close").getParent()).getChildAt(0);
            shadowOf(page).getWebViewClient().onPageFinished(page, "");
            await("loaded banner3");
            assertTrue("the ad's page is in the slot", find(showInNewSlot(banner), "close") != null);
        } finally {
            altavel.stop();
        }
    }

    /** The page of the newest Altavel banner in the activity's window, once it is not the given one. */
    private static WebView newAltavelPage(Activity activity, final WebView old) throws Exception {
        final View root = activity.getWindow().getDecorView();
        Sdk.until(() -> find(root, "close") != null && ((ViewGroup) find(root, "close").getParent()).getChildAt(0) != old);
        return (WebView) ((ViewGroup) find(root, "close").getParent()).getChildAt(0);
    }

    @Test
    public void altavelBannerLoadedAgainIsReadyAgain() throws Exception {
        AltavelAdServer altavel = new AltavelAdServer();
        try {
            AltavelAdAPI.getInstance().setXUrl(altavel.url("/x"));
            WebView page = null;
            for (int i = 0; i < 2; i++) {
                altavel.addAd("{\"res\":0,\"adt\":2,\"html\":\"<p>ad</p>\"}");
                got.clear();
                loadBanner("banner3");
                page = newAltavelPage(activity, page);
                shadowOf(page).getWebViewClient().onPageFinished(page, "");
                await("loaded banner3");
            }
        } finally {
            altavel.stop();
        }
    }

    @Test
    public void altavelBannerLoadedOnASecondPageLeavesThatPageOnceLoaded() throws Exception {
        AltavelAdServer altavel = new AltavelAdServer();
        try {
            AltavelAdAPI.getInstance().setXUrl(altavel.url("/x"));
            answerBannerConfig();
            Activity second = Robolectric.buildActivity(Activity.class).setup().get();
            for (Activity page : new Activity[]{activity, second}) {
                altavel.addAd("{\"res\":0,\"adt\":2,\"html\":\"<p>ad</p>\"}");
                got.clear();
                ValretixBannerAd.create(page, "banner3").loadAd(new ValretixBannerAd.AdLoadListener() {
                    public void onAdLoaded(String blockId) { got.add("loaded " + blockId); }
                    public void onAdLoadFailed(String blockId, int code, String error) { got.add("failed " + code); }
                });
                WebView web = newAltavelPage(page, null);
                shadowOf(web).getWebViewClient().onPageFinished(web, "");
                await("loaded banner3");
            }
            assertTrue("the loaded ad waits off the page for show()", find(second.getWindow().getDecorView(), "close") == null);
        } finally {
            altavel.stop();
        }
    }

    @Test
    public void baiduBannerReportsOneDisplayForOneShow() throws Exception {
        showBanner("banner4");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the network's own callbacks for the show
        assertEquals("[loaded banner4, displayed banner4]", got.toString());
    }

    @Test
    public void baiduBannerTakesTheWidthOfANewSlot() throws Exception {
        ValretixBannerAd banner = loadBanner("banner4");
        await("loaded banner4");
        FrameLayout slot = showInNewSlot(banner);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the page lays the slot out
        assertEquals(slot.getWidth(), ((ViewGroup) slot.getChildAt(0)).getChildAt(0).getWidth());
    }

    @Test
    public void interstitialLoadsABaiduAdAndShowsIt() throws Exception {
        Sdk.answer("intergration_2.json", Sdk.config("insert1", "Baidu", "bd-app", "bd-insert", ""));
        ValretixInterstitialAd ad = new ValretixInterstitialAd(activity, new ValretixInterstitialAd.AdLoadListener() {
            public void onAdLoaded(String blockId) { got.add("loaded " + blockId); }
            public void onAdLoadFailed(String blockId, int code, String error) { got.add("failed " + code + " " + error); }
        });
        await("loaded insert1");
        ad.show(activity, "insert1", new ValretixInterstitialAd.AdInteractionListener() {
            public void onAdDisplayed() { got.add("displayed"); }
            public void onAdClicked() { got.add("clicked"); }
            public void onAdDismissed() { got.add("dismissed"); }
            public void onAdError(int code, String error) { got.add("fail " + code + " " + error); }
        });
        await("displayed");
        assertEquals("[loaded insert1, displayed]", got.toString());
    }

    /**
     * The SDK takes the video config once a process, so one test has both blocks: video1 on Tuia, video2 on the server's
     * own ads. A show picks from the ready networks of every block, so Tuia is listed first with one show allowed.
     */
    @Test
    public void rewardedVideoPlaysATuiaAdToTheRewardAndOpensTheServersOwnAd() throws Exception {
        Sdk.answer("intergration_1.json", merged(Sdk.config("video1", "Tuia", "tuia-app", "tuia-slot", "")
                .replace("'prioritConfig':[],'generalConfigs'", "'generalConfigs':[],'prioritConfig'")
                .replace("'showNumber':10", "'showNumber':1"),
                Sdk.config("video2", "Valretix", "vx-app", "vx-video", "")));
        Sdk.answer("v.mp4", "video");
        Sdk.answer("end.html", "<html></html>");
        String host = Sdk.server.configHost();
        Sdk.answer("dsp_1.json", Sdk.dspAd("Video ad").replace("'adType':10", "'adType':1")
                .replace("'actionText':'Open'", "'videoUrl':'" + host + "v.mp4','htmlUrl':'" + host + "end.html'"));
        final ValretixVideoAd video = new ValretixVideoAd(activity, new ValretixVideoAd.AdListener() {
            public void onAdLoaded() { got.add("loaded"); }
            public void onAdLoadFailed(int code, String msg) { got.add("load failed " + code + " " + msg); }
            public void onAdDisplayed(String blockId) { got.add("displayed"); }
            public void onAdError(String blockId, int code, String msg) { got.add("error fail " + code + " " + msg); }
            public void onAdDismissed(String blockId, boolean complete) { got.add("dismissed " + complete); }
            public void onAdClicked(String blockId) { got.add("clicked"); }
        });
        await("loaded");
        Sdk.until(() -> video.isReady("video1"));
        video.show(activity, "video1");
        await("displayed");
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS); // the video plays to its end
        View close = find(activity.getWindow().getDecorView(), "close");
        close.performClick();
        await("dismissed true");

        Thread.sleep(2000); // the SDK drops a show within 2 s of the one before
        Sdk.until(() -> video.isReady("video2"));
        video.show(activity, "video2");
        Sdk.until(() -> shadowOf(activity).peekNextStartedActivity() != null || got.toString().contains("fail"));
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertTrue(got.toString(), player != null);
        assertEquals(AdxVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("video2", player.getStringExtra("extra_block_id"));
    }

    /** Opens the page of the server's video (landing page on the server) as a show does; returns the video's layout. */
    private ViewGroup openServersVideo() throws Exception {
        String host = Sdk.server.configHost();
        Sdk.answer("dsp_1.json", Sdk.dspAd("Video ad").replace("'adType':10", "'adType':1")
                .replace("'actionText':'Open'", "'videoUrl':'" + host + "v.mp4','htmlUrl':'" + host + "end.html'"));
        ADXConfigManager.getInstance().syncAdxConfig(1, "vx-app", "video3", null, new AdxConfigRequestListener() {
            public void onFinished(String config) { got.add("config"); }
            public void onError(int code, String msg) { got.add("fail " + code + " " + msg); }
        });
        await("config");
        Activity page = Robolectric.buildActivity(AdxVideoActivity.class,
                new Intent().putExtra("extra_block_id", "video3")).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        return (ViewGroup) root.getChildAt(0); // the player, then its close button
    }

    @Test
    public void serversVideoThatFailsToPlayClosesItsPage() throws Exception {
        ViewGroup video = openServersVideo();
        shadowOf((VideoView) video.getChildAt(0)).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, -1004);
        assertTrue(((Activity) video.getContext()).isFinishing()); // back is blocked on this page
    }

    @Test
    public void serversVideoClosedEarlyShowsItsLandingPage() throws Exception {
        ViewGroup video = openServersVideo();
        video.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        Activity page = (Activity) video.getContext();
        assertFalse(page.isFinishing());
        WebView landing = (WebView) ((ViewGroup) ((ViewGroup) video.getParent()).getChildAt(1)).getChildAt(0);
        assertEquals(Sdk.server.configHost() + "end.html", shadowOf(landing).getLastLoadedUrl());
    }

    @Test
    public void nativeAdLoadsABaiduAdWithItsImages() throws Exception {
        Sdk.answer("intergration_5.json", Sdk.config("native1", "Baidu", "bd-app", "bd-native", ""));
        ValretixNativeAd ad = new ValretixNativeAd(activity, new ValretixNativeAd.NativeAdListener() {
            public void onAdLoaded(String blockId) { got.add("loaded " + blockId); }
            public void onAdLoadFailed(String blockId, int code, String msg) { got.add("failed " + code + " " + msg); }
            public void onAdClicked(String blockId) { got.add("clicked"); }
            public void onAdDisplayed(String blockId) { got.add("displayed"); }
        });
        await("loaded native1");
        assertEquals("Baidu native ad", ad.getNativeAdBeanPro("native1").title);
    }

    /** Loads block fixed1 with the server's ad (the given answer) and binds it to a view in the page. */
    private NativeAdContainer showFixedAd(String dspAnswer) throws Exception {
        Sdk.answer("intergration_10.json", Sdk.config("fixed1", "Valretix", "vx-app", "vx-fixed", ""));
        Sdk.answer("dsp_10.json", dspAnswer);
        final NativeAdContainer view = new NativeAdContainer(activity);
        container.addView(view);
        ValretixFixedNativeAd.create(activity).load(new AdSlot.Builder().setBlockId("fixed1").setAdCount(1).build(),
                new ValretixFixedNativeAd.NativeAdLoadListener() {
                    public void onAdLoaded(List<FixedNativeAdData> list) {
                        got.add("loaded " + list.get(0).getTitle());
                        list.get(0).bindAdToView(view, Collections.<View>singletonList(view), Collections.<View>emptyList(),
                                new ValretixFixedNativeAd.NativeAdInteractionListener() {
                                    public void onAdShow() { got.add("show"); }
                                    public void onAdClick() { got.add("click"); }
                                    public void onAdError(AdError error) { got.add("fail " + error); }
                                });
                    }
                    public void onAdError(AdError error) { got.add("fail " + error); }
                });
        await("show");
        return view;
    }

    @Test
    public void fixedNativeAdLoadsTheServersAdAndShowsIt() throws Exception {
        showFixedAd(Sdk.dspAd("Fixed ad"));
        assertEquals("[loaded Fixed ad, show]", got.toString());
    }

    @Test
    public void fixedNativeAdClickedOpensTheInAppBrowserOnItsPage() throws Exception {
        NativeAdContainer view = showFixedAd(Sdk.dspAd("Fixed ad").replace("'adId':'a1'", "'adId':'a1','jumpType':3"));
        view.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        Activity browser = Robolectric.buildActivity(DelegateActivity.class, started).setup().get();
        assertFalse(browser.isFinishing());
        ViewGroup page = (ViewGroup) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Sdk.server.configHost() + "landing", shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void expressNativeAdLoadsTheServersAdAndRendersIt() throws Exception {
        Sdk.answer("intergration_11.json", Sdk.config("express1", "Valretix", "vx-app", "vx-express", ""));
        Sdk.answer("dsp_11.json", Sdk.dspAd("Express ad"));
        ValretixExpressNativeAd.create(activity).load(new AdSlot.Builder().setBlockId("express1").setAdCount(1).build(),
                new ValretixExpressNativeAd.NativeAdLoadListener() {
                    public void onAdLoaded(List<ExpressNativeAdData> list) {
                        got.add("loaded");
                        list.get(0).setNativeAdInteractionListener(new ValretixExpressNativeAd.NativeAdInteractionListener() {
                            public void onAdClick() { got.add("click"); }
                            public void onAdShow() { got.add("show"); }
                            public void onAdClosed() { got.add("closed"); }
                            public void onAdError(AdError error) { got.add("fail " + error); }
                        });
                        container.addView(list.get(0).getExpressNativeAdView());
                        list.get(0).render();
                    }
                    public void onAdError(AdError error) { got.add("fail " + error); }
                });
        await("show");
        assertEquals("[loaded, show]", got.toString());
    }

    /** The feed config, taken once a process: feed1 on Toutiao, feed2 on a network listed without its app key. */
    private static void answerFeedConfig() throws Exception {
        Sdk.answer("intergration_8.json", merged(Sdk.config("feed1", "Toutiao", "tt-app", "tt-feed", ""),
                Sdk.config("feed2", "Baidu", "", "bd-feed", "")));
    }

    @Test
    public void feedLoadsToutiaoAdsAndReportsTheirShow() throws Exception {
        answerFeedConfig();
        final List<ValretixFeedAd> ads = new ArrayList<>();
        ValretixFeedAdHandler.create(activity).loadAd(new FeedAdParams.Builder().setBlockId("feed1").setAdCount(2).build(),
                new FeedAdLoadListener() {
                    public void onAdLoaded(List<ValretixFeedAd> list) { ads.addAll(list); got.add("loaded " + list.size()); }
                    public void onAdError(int code, String msg) { got.add("fail " + code + " " + msg); }
                });
        await("loaded 2");
        FrameLayout item = new FrameLayout(activity);
        container.addView(item);
        ads.get(0).registerView(item, item, Collections.<View>emptyList(), Collections.<View>emptyList(),
                new FeedAdInteractionListener() {
                    public void onAdShow(ValretixFeedAd ad) { got.add("show " + ad.getTitle()); }
                    public void onAdClicked(ValretixFeedAd ad) { got.add("clicked"); }
                });
        await("show Toutiao feed ad 1");
    }

    @Test
    public void feedBlockWithNoUsableNetworkReportsAnError() throws Exception {
        answerFeedConfig();
        ValretixFeedAdHandler.create(activity).loadAd(new FeedAdParams.Builder().setBlockId("feed2").setAdCount(1).build(),
                new FeedAdLoadListener() {
                    public void onAdLoaded(List<ValretixFeedAd> list) { got.add("loaded"); }
                    public void onAdError(int code, String msg) { got.add("fail " + code); }
                });
        await("fail 2005");
    }

    /** The topmost view with the description (the last drawn). */
    static View find(View root, String description) {
        if (description.contentEquals(String.valueOf(root.getContentDescription()))) return root;
        if (root instanceof ViewGroup) {
            for (int i = ((ViewGroup) root).getChildCount() - 1; i >= 0; i--) {
                View v = find(((ViewGroup) root).getChildAt(i), description);
                if (v != null) return v;
            }
        }
        return null;
    }
}
