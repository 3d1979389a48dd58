package com.calbetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.altavel.adsdk.AdActivity;
import com.altavel.adsdk.WZAdWebView;
import com.altavel.adsdk.api.AltavelAdAPI;
import com.altavel.adsdk.utils.DatabaseUtils;
import com.altavel.stub.AltavelAdServer;
import com.calbetor.activity.AdVideoActivity;
import com.calbetor.builder.FeedSlot;
import com.calbetor.feed.LooadFeed;
import com.calbetor.imp.JMobFeedAd;
import com.calbetor.video.jmvideoplay.JMobVideoPlayer;
import com.calbetor.video.jmvideoplay.JmvdMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** calbetor's feed load and its video ad screen, against the altavel ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CalbetorFeedTest {
    private AltavelAdServer server;
    private Activity activity;
    private final List<List<JMobFeedAd>> loaded = new ArrayList<>();
    private final List<String> failures = new ArrayList<>();
    private final LooadFeed.LooadFeedListener listener = new LooadFeed.LooadFeedListener() {
        public void onSuccess(List<JMobFeedAd> adList) { loaded.add(adList); }
        public void onFail(String message) { failures.add(message); }
    };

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
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void feedLoadsEachRequestedAdAndKeepsHandedListOnReload() throws Exception {
        String report = server.url("/r");
        server.addAd("{\"res\":0,\"title\":\"t1\",\"img\":\"i1\",\"imp\":[\"" + report + "?imp\"],\"click\":[\"" + report
                + "?click\"],\"lpg\":\"" + server.url("/landing") + "\"}");
        server.addAd("{\"res\":0,\"title\":\"t2\",\"img\":\"i1\",\"img2\":\"i2\",\"img3\":\"i3\"}");
        LooadFeed feed = new LooadFeed();
        feed.initLoad(new FeedSlot.Builder(activity, "app1").setAdCount(2).build(), listener);
        await(() -> !loaded.isEmpty());
        List<JMobFeedAd> ads = loaded.get(0);
        assertEquals(2, ads.size());
        assertEquals("t1 1 t2 2", ads.get(0).getAdTitle() + " " + ads.get(0).getAdType() + " "
                + ads.get(1).getAdTitle() + " " + ads.get(1).getAdType());
        activity.setContentView(ads.get(0).getAdView());
        await(() -> server.requests().toString().contains("GET /r?imp"));
        ads.get(0).getAdView().performClick();
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals(server.url("/landing"), landing.getStringExtra("url"));
        await(() -> server.requests().toString().contains("GET /r?click"));

        server.addAd("{\"res\":0,\"title\":\"t3\",\"img\":\"i1\"}");
        feed.load(listener);
        await(() -> loaded.size() == 2 || !failures.isEmpty());
        assertEquals(2, ads.size());
        assertEquals("[]", failures.toString());
    }

    @Test
    public void videoAdOpensItsScreenWithThePlayerAndLandingPage() throws Exception {
        server.addAd("{\"res\":0,\"title\":\"v\",\"vurl\":\"" + server.url("/files/v.mp4") + "\",\"isjump\":true,\"lpg\":\""
                + server.url("/landing") + "\",\"fvt\":[\"" + server.url("/fvt") + "\"],\"lpgclose\":[\"" + server.url("/close") + "\"]}");
        new LooadFeed().initLoad(new FeedSlot.Builder(activity, "app1").setSlotType(JMobEnum.JMobTypeMode.JM_TYPE_F_VIDEO.getType())
                .setAutoPlay(false).build(), listener);
        await(() -> !loaded.isEmpty());
        JMobFeedAd ad = loaded.get(0).get(0);
        assertEquals(3, ad.getAdType());
        JMobVideoPlayer player = ad.getAdVideoPlayer();
        activity.setContentView(player);
        player.startVideo();
        assertSame(player, JmvdMgr.getCurrentjmvd());
        player.textureViewContainer.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdVideoActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<AdVideoActivity> screen = Robolectric.buildActivity(AdVideoActivity.class, started).setup();
        ViewGroup videoRoom = (ViewGroup) player.getParent();
        assertNotNull(videoRoom);
        ViewGroup main = (ViewGroup) videoRoom.getParent();
        WZAdWebView web = (WZAdWebView) main.getChildAt(main.getChildCount() - 1);
        assertEquals(server.url("/landing"), shadowOf(web).getLastLoadedUrl());
        await(() -> server.requests().toString().contains("GET /fvt"));
        screen.get().onBackPressed();
        assertTrue(screen.get().isFinishing());
        await(() -> server.requests().toString().contains("GET /close"));
    }

    @Test
    public void aSecondInitLoadOfTheSameFeedLoadsAgain() throws Exception {
        server.addAd("{\"res\":0,\"title\":\"t1\",\"img\":\"i1\"}");
        server.addAd("{\"res\":0,\"title\":\"t2\",\"img\":\"i1\"}");
        LooadFeed feed = new LooadFeed();
        FeedSlot slot = new FeedSlot.Builder(activity, "app1").build();
        feed.initLoad(slot, listener);
        await(() -> !loaded.isEmpty());
        feed.initLoad(slot, listener);
        await(() -> loaded.size() == 2 || !failures.isEmpty());
        assertEquals("[]", failures.toString());
        assertEquals("t2", loaded.get(1).get(0).getAdTitle());
    }

    @Test
    public void anApkTheLandingPageStartsIsRecordedUnderTheAdsPackage() throws Exception {
        server.addAd("{\"res\":0,\"title\":\"t1\",\"img\":\"i1\",\"pkg\":\"com.game.demo\",\"appname\":\"Demo\",\"lpg\":\""
                + server.url("/landing") + "\"}");
        new LooadFeed().initLoad(new FeedSlot.Builder(activity, "app1").build(), listener);
        await(() -> !loaded.isEmpty());
        activity.setContentView(loaded.get(0).get(0).getAdView());
        loaded.get(0).get(0).getAdView().performClick();
        AdActivity landing = Robolectric.buildActivity(AdActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        landing.onDownloadStart(server.url("/files/demo.apk"), null, null, null, 0);
        assertEquals("Demo", DatabaseUtils.getRecordByPkg(activity, "com.game.demo").getAppname());
    }

    @Test
    public void videoAdScreenBackWithoutItsPlayerCloses() throws Exception {
        server.addAd("{\"res\":0,\"title\":\"v\",\"vurl\":\"" + server.url("/files/v.mp4") + "\",\"isjump\":true,\"lpg\":\""
                + server.url("/landing") + "\"}");
        new LooadFeed().initLoad(new FeedSlot.Builder(activity, "app1").setSlotType(JMobEnum.JMobTypeMode.JM_TYPE_F_VIDEO.getType())
                .setAutoPlay(false).build(), listener);
        await(() -> !loaded.isEmpty());
        JMobVideoPlayer player = loaded.get(0).get(0).getAdVideoPlayer();
        activity.setContentView(player);
        player.startVideo();
        player.textureViewContainer.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // As when the system brings the screen back in a new process: the intent returns, the feed's player does not.
        JmvdMgr.setFirstFloor(null);
        JmvdMgr.setSecondFloor(null);
        assertTrue(Robolectric.buildActivity(AdVideoActivity.class, started).setup().get().isFinishing());
    }
}
