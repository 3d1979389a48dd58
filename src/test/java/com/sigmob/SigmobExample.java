package com.sigmob;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.sigmob.sdk.base.common.AdActivity;
import com.sigmob.sdk.base.common.AdManager;
import com.sigmob.sdk.base.models.LoadAdRequest;
import com.sigmob.sdk.base.models.SigmobError;
import com.sigmob.sdk.base.models.sigdsp.pb.MaterialMeta;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** README example: a host app showing a sigmob splash and a reward video; prints the listeners' calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SigmobExample {
    final StringBuilder log = new StringBuilder();

    void print(String event) {
        System.out.println("sigmob: " + event);
        log.append(event).append('\n');
    }

    @Test
    public void splash() throws Exception {
        SigmobAdServer server = new SigmobAdServer();
        server.putFile("s.png", SigmobAdsTest.PNG);
        server.addResponse(SigmobAdsTest.response("splash1", new MaterialMeta.Builder().creative_type(1)
                .image_src(server.url("/files/s.png")).build(), "start", server.url("/track")));

        WindAds.sharedAds().startWithOptions(RuntimeEnvironment.getApplication(), new WindAdOptions("appId", "appKey"));
        AdManager.getInstance().setSdkConfig(server.sdkConfig());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        new WindSplashAD(activity, container, new WindSplashAdRequest("splash1", "user1", null), new WindSplashADListener() {
            public void onSplashAdFailToPresent(WindAdError error, String placementId) { print("fail " + error); }
            public void onSplashAdSuccessPresentScreen() { print("shown"); }
            public void onSplashAdClicked() { print("clicked"); }
            public void onSplashClosed() { print("closed"); }
        });
        SigmobAdsTest.await(() -> log.length() > 0);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        SigmobAdsTest.await(() -> log.toString().contains("closed"));
        server.stop();
    }

    @Test
    public void rewardVideo() throws Exception {
        SigmobAdServer server = new SigmobAdServer();
        server.putFile("v.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        server.addResponse(SigmobAdsTest.response("reward1", new MaterialMeta.Builder().creative_type(4)
                .video_url(server.url("/files/v.mp4")).html_url(server.url("/endcard")).build(), "finish", server.url("/track")));

        WindAds.sharedAds().startWithOptions(RuntimeEnvironment.getApplication(), new WindAdOptions("appId", "appKey"));
        AdManager.getInstance().setSdkConfig(server.sdkConfig());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardVideoAdManager ads = new RewardVideoAdManager();
        ads.setListener(new RewardVideoAdListener2() {
            public void onVideoAdPreLoadSuccess(String id) { print("preloaded " + id); }
            public void onVideoAdPreLoadFail(SigmobError e, String id) { print("preload failed " + e); }
            public void onVideoAdLoadSuccess(String id) { print("loaded " + id); }
            public void onVideoAdLoadError(SigmobError e, String id) { print("load failed " + e); }
            public void onVideoAdPlayStart(String id) { print("play start"); }
            public void onVideoAdPlayError(SigmobError e, String id) { print("play failed " + e); }
            public void onVideoAdPlayEnd(String id) { print("play end"); }
            public void onVideoAdClicked(String id) { print("clicked"); }
            public void onVideoAdPlayComplete(String id) { print("play complete"); }
            public void onVideoAdClosed(AdCloseResult r, String id) { print("closed, rewarded " + r.isRewarded()); }
        });
        ads.loadAd(new LoadAdRequest("user1", "reward1", 1, null));
        SigmobAdsTest.await(() -> ads.isReady("reward1"));
        ads.showAd(null, 1, "reward1", activity);

        // Robolectric plays no video: run the ad screen and let its player report start and end.
        Intent screen = Shadows.shadowOf(activity).getNextStartedActivity();
        ViewGroup player = (ViewGroup) ((ViewGroup) Robolectric.buildActivity(AdActivity.class, screen).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        VideoView video = (VideoView) player.getChildAt(0);
        Shadows.shadowOf(video).getOnPreparedListener().onPrepared(null);
        Shadows.shadowOf(video).getOnCompletionListener().onCompletion(null);
        player.getChildAt(2).performClick();
        SigmobAdsTest.await(() -> log.toString().contains("closed"));
        server.stop();
    }
}
