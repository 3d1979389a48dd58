package com.sigmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.sigmob.sdk.base.common.AdActivity;
import com.sigmob.sdk.base.common.AdManager;
import com.sigmob.sdk.base.models.LoadAdRequest;
import com.sigmob.sdk.base.models.SigmobError;
import com.sigmob.sdk.base.models.sigdsp.pb.Ad;
import com.sigmob.sdk.base.models.sigdsp.pb.AdSlot;
import com.sigmob.sdk.base.models.sigdsp.pb.MaterialMeta;
import com.sigmob.sdk.base.models.sigdsp.pb.SplashAdSetting;
import com.sigmob.sdk.base.models.sigdsp.pb.Tracking;
import com.sigmob.sdk.base.models.ssp.pb.Strategy;
import com.sigmob.sdk.base.models.ssp.pb.StrategyResponse;
import com.sigmob.sdk.rewardVideoAd.AdCloseResult;
import com.sigmob.sdk.rewardVideoAd.RewardVideoAdListener2;
import com.sigmob.sdk.rewardVideoAd.RewardVideoAdManager;
import com.sigmob.stub.SigmobAdServer;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** sigmob's splash and reward video against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SigmobAdsTest {
    static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);
    private SigmobAdServer server;
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A strategy response with one "sigmob" strategy (its timeout option set) and one ad for the placement. */
    static StrategyResponse response(String placement, MaterialMeta material, String trackedEvent, String trackingUrl) {
        Ad ad = new Ad.Builder().crid("c1").ad_type(2).forbiden_parse_landingpage(true)
                .materials(Collections.singletonList(material))
                .ad_tracking(Collections.singletonList(new Tracking.Builder().tracking_event_type(trackedEvent)
                        .tracking_url(Collections.singletonList(trackingUrl)).build()))
                .splash_setting(new SplashAdSetting.Builder().show_duration(3).build()).build();
        return new StrategyResponse(0, "", Collections.singletonList(new Strategy("sigmob", Collections.singletonMap("timeout", "3"), "")),
                "uid", Collections.singletonList(new AdSlot.Builder().adslot_id(placement).ads(Collections.singletonList(ad)).build()));
    }

    @Before
    public void setUp() throws Exception {
        server = new SigmobAdServer();
        WindAds.sharedAds().startWithOptions(RuntimeEnvironment.getApplication(), new WindAdOptions("app1", "key1"));
        AdManager.getInstance().setSdkConfig(server.sdkConfig());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void splashIsShownTrackedAndSkipped() throws Exception {
        server.putFile("s.png", PNG);
        server.addResponse(response("sp1", new MaterialMeta.Builder().creative_type(1)
                .image_src(server.url("/files/s.png")).build(), "start", server.url("/track/start")));
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        new WindSplashAD(activity, container, new WindSplashAdRequest("sp1", "u1", null), new WindSplashADListener() {
            public void onSplashAdFailToPresent(WindAdError error, String placementId) { events.add("fail " + error.name()); }
            public void onSplashAdSuccessPresentScreen() { events.add("present"); }
            public void onSplashAdClicked() { events.add("click"); }
            public void onSplashClosed() { events.add("closed"); }
        });
        await(() -> !events.isEmpty());
        assertEquals("[present]", events.toString());
        ViewGroup content = (ViewGroup) container.getChildAt(0);
        TextView skip = (TextView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("跳过", skip.getText().toString());
        skip.performClick();
        await(() -> events.size() == 2);
        assertEquals("[present, closed]", events.toString());
        assertEquals(0, container.getChildCount());
        await(() -> server.requests().toString().contains("GET /track/start"));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /strategy?app_id=app1&placement_id=sp1&user_id=u1")));
    }

    @Test
    public void splashWithoutAListenerIsShownAndSkipped() throws Exception {
        server.putFile("s.png", PNG);
        server.addResponse(response("sp1", new MaterialMeta.Builder().creative_type(1)
                .image_src(server.url("/files/s.png")).build(), "start", server.url("/track/start")));
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        new WindSplashAD(activity, container, new WindSplashAdRequest("sp1", "u1", null), null);
        await(() -> server.requests().toString().contains("GET /track/start"));
        ViewGroup content = (ViewGroup) container.getChildAt(0);
        content.getChildAt(content.getChildCount() - 1).performClick();
        await(() -> container.getChildCount() == 0);
    }

    @Test
    public void rewardVideoLoadsPlaysRewardsTracksOneClickAndCloses() throws Exception {
        server.putFile("v.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        server.addResponse(response("rv1", new MaterialMeta.Builder().creative_type(4)
                .video_url(server.url("/files/v.mp4")).html_url(server.url("/endcard")).landing_page(server.url("/landing")).interaction_type(1).build(),
                "click", server.url("/track/click")));
        RewardVideoAdManager manager = new RewardVideoAdManager();
        manager.setListener(new RewardVideoAdListener2() {
            public void onVideoAdPreLoadSuccess(String id) { events.add("preload"); }
            public void onVideoAdPreLoadFail(SigmobError e, String id) { events.add("preloadFail"); }
            public void onVideoAdLoadSuccess(String id) { events.add("loaded " + id); }
            public void onVideoAdLoadError(SigmobError e, String id) { events.add("loadError " + e); }
            public void onVideoAdPlayStart(String id) { events.add("start"); }
            public void onVideoAdPlayError(SigmobError e, String id) { events.add("playError " + e); }
            public void onVideoAdPlayEnd(String id) { events.add("end"); }
            public void onVideoAdClicked(String id) { events.add("click"); }
            public void onVideoAdPlayComplete(String id) { events.add("complete"); }
            public void onVideoAdClosed(AdCloseResult r, String id) {
                events.add("closed " + r.isRewarded() + " " + r.getRewardAmount() + " " + r.getRewardName());
            }
        });
        manager.loadAd(new LoadAdRequest("u1", "rv1", 1, null));
        await(() -> !events.isEmpty());
        assertEquals("[loaded rv1]", events.toString());
        assertTrue(manager.isReady("rv1"));
        Map<String, Object> options = new HashMap<>();
        options.put("reward_amount", 10);
        options.put("reward_name", "coin");
        manager.showAd(options, 1, "rv1", activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        AdActivity screen = Robolectric.buildActivity(AdActivity.class, started).setup().get();
        ViewGroup root = (ViewGroup) screen.findViewById(android.R.id.content);
        ViewGroup container = (ViewGroup) root.getChildAt(0);
        VideoView video = (VideoView) container.getChildAt(0);
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)); // one tap
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        await(() -> server.requests().toString().contains("GET /track/click"));
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        container.getChildAt(2).performClick();
        await(() -> events.size() == 5);
        assertEquals("[loaded rv1, start, complete, end, closed true 10 coin]", events.toString());
        assertTrue(screen.isFinishing());
        assertEquals(1, server.requests().stream().filter(r -> r.startsWith("GET /track/click")).count());
    }
}
