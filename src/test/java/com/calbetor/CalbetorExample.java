package com.calbetor;

import android.app.Activity;

import com.altavel.adsdk.api.AltavelAdAPI;
import com.altavel.stub.AltavelAdServer;
import com.calbetor.activity.AdVideoActivity;
import com.calbetor.builder.FeedSlot;
import com.calbetor.feed.LooadFeed;
import com.calbetor.imp.JMobFeedAd;
import com.calbetor.listener.OnFeedVideoListener;
import com.calbetor.video.jmvideoplay.JMobVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;

/** README example: a host app loading calbetor feed ads and opening a feed video's ad screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CalbetorExample {
    final StringBuilder log = new StringBuilder();
    JMobFeedAd videoAd;

    void print(String event) {
        System.out.println("calbetor: " + event);
        log.append(event).append('\n');
    }

    LooadFeed.LooadFeedListener listener = new LooadFeed.LooadFeedListener() {
        public void onSuccess(List<JMobFeedAd> ads) {
            for (JMobFeedAd ad : ads) print("ad " + ad.getAdTitle() + " type " + ad.getAdType() + " image " + ad.getAdUrl());
            videoAd = ads.get(0);
        }

        public void onFail(String message) { print("failed " + message); }
    };

    @Test
    public void feed() throws Exception {
        AltavelAdServer server = new AltavelAdServer();
        server.addAd("{\"res\":0,\"title\":\"first\",\"img\":\"http://localhost/1.png\"}");
        server.addAd("{\"res\":0,\"title\":\"second\",\"img\":\"http://localhost/2.png\"}");
        AltavelAdAPI.getInstance().setXUrl(server.url("/x"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new LooadFeed().initLoad(new FeedSlot.Builder(activity, "appId").setAdCount(2).build(), listener);
        CalbetorFeedTest.await(() -> log.length() > 0);
        server.stop();
    }

    @Test
    public void videoAdScreen() throws Exception {
        AltavelAdServer server = new AltavelAdServer();
        server.addAd("{\"res\":0,\"title\":\"video\",\"vurl\":\"" + server.url("/files/v.mp4") + "\",\"isjump\":true,\"lpg\":\""
                + server.url("/landing") + "\"}");
        AltavelAdAPI.getInstance().setXUrl(server.url("/x"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new LooadFeed().initLoad(new FeedSlot.Builder(activity, "appId").setSlotType(JMobEnum.JMobTypeMode.JM_TYPE_F_VIDEO.getType())
                .setAutoPlay(false).build(), listener);
        CalbetorFeedTest.await(() -> videoAd != null);
        JMobVideoPlayer player = videoAd.getAdVideoPlayer();
        player.setFeedVideoAdListenner(new OnFeedVideoListener() {
            public void onFeedVideoStart(boolean hasReport, JMobFeedAd ad) { print("video start"); }
            public void onFeedVideoShow(boolean hasReport, JMobFeedAd ad) { print("video shown"); }
            public void onFeedVideoClick(boolean hasReport, JMobFeedAd ad) { print("video clicked"); }
            public void onFeedVideoComplete(JMobFeedAd ad) { print("video complete"); }
            public void onFeedVideoErro(int what, int extra) { print("video error " + what); }
        });
        activity.setContentView(player);
        player.startVideo();
        player.textureViewContainer.performClick();
        AdVideoActivity screen = Robolectric.buildActivity(AdVideoActivity.class,
                Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        print("ad screen open: " + !screen.isFinishing());
        server.stop();
    }
}
