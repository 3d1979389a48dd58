package com.mob.adsdk;

import static com.mob.adsdk.MobAdExampleTest.ad;
import static com.mob.adsdk.MobAdExampleTest.mobAds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mob.Await;
import com.mob.MobSDK;
import com.mob.adsdk.banner.BannerAd;
import com.mob.adsdk.banner.BannerAdListener;
import com.mob.adsdk.banner.BannerAdLoader;
import com.mob.adsdk.draw.DrawAdListener;
import com.mob.adsdk.draw.DrawAdLoader;
import com.mob.adsdk.draw.DrawFeedAd;
import com.mob.adsdk.interstitial.InterstitialAd;
import com.mob.adsdk.interstitial.InterstitialAdListener;
import com.mob.adsdk.interstitial.InterstitialAdLoader;
import com.mob.adsdk.msad.MobAdUrls;
import com.mob.adsdk.nativ.express.MobADSize;
import com.mob.adsdk.nativ.express.NativeExpressAd;
import com.mob.adsdk.nativ.express.NativeExpressAdListener;
import com.mob.adsdk.nativ.express.NativeExpressAdLoader;
import com.mob.adsdk.net.MobAdHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mobserver.AdServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MobAdLoaderTest {
	private AdServer server;
	private Activity activity;
	private final List<Object> got = new ArrayList<Object>();

	private final BannerAdListener banner = new BannerAdListener() {
		public void onLoaded(BannerAd ad) { got.add(ad); }
		public void onError(int code, String msg) { got.add(code); }
		public void onAdExposure() { }
		public void onAdClosed() { }
	};

	@Before
	public void setUp() throws Exception {
		server = new AdServer();
		MobAdUrls.AD_URL = server.adUrl();
		MobSDK.init(RuntimeEnvironment.getApplication(), "key");
		MobAdHelper.privacyGrant = 1;
		MobAdHelper.sdkDisabled = false;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private BannerAdLoader bannerLoader() {
		BannerAdLoader loader = new BannerAdLoader(activity, new FrameLayout(activity), null, "b", banner);
		loader.setRefresh(0);
		return loader;
	}

	@Test
	public void gatesStopALoadBeforeAnyRequest() throws Exception {
		MobSDK.init(activity, "");
		bannerLoader().loadAd();
		MobSDK.init(activity, "key");
		MobAdHelper.sdkDisabled = true;
		bannerLoader().loadAd();
		MobAdHelper.sdkDisabled = false;
		MobAdHelper.privacyGrant = 0;
		bannerLoader().loadAd();
		assertEquals(Arrays.asList(203, 229, 228), got);
		assertEquals(0, requestsSent());
	}

	@Test
	public void serverErrorsReachTheListenerAndTheReport() throws Exception {
		server.answer("{\"code\":240,\"message\":\"no fill\",\"reportUrl\":\"" + server.reportUrl() + "\"}",
				"{\"code\":200,\"adType\":7}",
				"{\"code\":200,\"adType\":1,\"reportUrl\":\"" + server.reportUrl()
						+ "\",\"sdkAdInfos\":[{\"platform\":2,\"platClassName\":\"com.mob.ad.plugins.four.PlatImpl\"}]}");
		for (int i = 0; i < 3; i++) {
			bannerLoader().loadAd();
			final int n = i + 1;
			Await.until(() -> got.size() == n);
		}
		server.setStatus(500);
		bannerLoader().loadAd();
		Await.until(() -> got.size() == 4);
		assertEquals(Arrays.asList(240, 230, 231, 202), got);
		JSONObject report = new JSONObject(server.reports.poll(5, TimeUnit.SECONDS));
		assertEquals(240, report.getInt("errcode"));
	}

	@Test
	public void fallsBackToTheMobAdWhenNoPlatformCanServe() throws Exception {
		server.answer("{\"code\":200,\"adType\":1,\"mobAdData\":\"m1\",\"sdkAdInfos\":[{\"platClassName\":\"com.mob.ad.plugins.four.PlatImpl\"}]}",
				mobAds(server.reportUrl(), ad("Fallback", "https://x.invalid")));
		bannerLoader().loadAd();
		Await.until(() -> !got.isEmpty());
		assertEquals("Fallback", ((TextView) ((BannerAd) got.get(0)).getAdView()).getText().toString());
		server.requests.poll();
		assertEquals("m1", new JSONObject(server.requests.poll()).getString("mobAdData"));
	}

	@Test
	public void bannerRefreshesAtTheClampedIntervalUntilDestroyed() throws Exception {
		server.answer(mobAds(server.reportUrl(), ad("A", "https://a.invalid")));
		BannerAdLoader loader = new BannerAdLoader(activity, new FrameLayout(activity), null, "b", banner);
		loader.setRefresh(10);
		loader.loadAd();
		Await.until(() -> got.size() == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		assertEquals(1, requestsSent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Await.until(() -> got.size() == 2);
		loader.destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(2, requestsSent());
	}

	@Test
	public void bannerRefreshReplacesTheShownBanner() throws Exception {
		server.answer(mobAds(server.reportUrl(), ad("A", "https://a.invalid")), mobAds(server.reportUrl(), ad("B", "https://b.invalid")));
		FrameLayout slot = new FrameLayout(activity);
		BannerAdLoader loader = new BannerAdLoader(activity, slot, null, "b", new BannerAdListener() {
			public void onLoaded(BannerAd ad) { slot.addView(ad.getAdView()); got.add(ad); }
			public void onError(int code, String msg) { got.add(code); }
			public void onAdExposure() { }
			public void onAdClosed() { }
		});
		loader.loadAd();
		Await.until(() -> got.size() == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		Await.until(() -> got.size() == 2);
		assertEquals(1, slot.getChildCount());
		assertEquals("B", ((TextView) slot.getChildAt(0)).getText().toString());
		loader.destroy();
	}

	@Test
	public void interstitialShowsADialogAndReportsItsClose() throws Exception {
		server.answer(mobAds(server.reportUrl(), ad("Pop", "https://p.invalid")));
		new InterstitialAdLoader(activity, "i", new InterstitialAdListener() {
			public void onAdLoaded(InterstitialAd ad) { got.add("loaded"); }
			public void onAdError(int code, String msg) { got.add(code); }
			public void onAdClosed() { got.add("closed"); }
			public void onAdExposure() { got.add("exposure"); }
		}).loadAd();
		Await.until(() -> got.contains("exposure"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("loaded", "exposure", "closed"), got);
		List<String> events = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			events.add(new JSONObject(server.reports.poll(5, TimeUnit.SECONDS)).getString("event"));
		}
		assertTrue(events.contains("close"));
	}

	private NativeExpressAdLoader express(boolean autoRender) {
		return new NativeExpressAdLoader(activity, new MobADSize(300, MobADSize.AUTO_HEIGHT), null, "e",
				new NativeExpressAdListener() {
					public void onAdLoaded(NativeExpressAd ad) { got.add(ad); }
					public void onAdExposure() { }
					public void onAdError(int code, String msg) { got.add(code); }
					public void onRenderSuccess() { got.add("rendered"); }
					public void onRenderFail() { }
					public void onAdClosed() { }
				}, autoRender);
	}

	@Test
	public void expressRendersTheAdAndRejectsMaterialThatDoesNotFit() throws Exception {
		server.answer(mobAds(server.reportUrl(), ad("Tpl", "https://t.invalid")));
		express(true).loadAd();
		Await.until(() -> got.contains("rendered"));
		LinearLayout view = (LinearLayout) ((NativeExpressAd) got.get(0)).getExpressAdView();
		assertEquals("Tpl", ((TextView) view.getChildAt(0)).getText().toString());

		got.clear();
		server.answer(mobAds(server.reportUrl(), "{\"materialType\":1,\"materialUrls\":[\"http://v.invalid/a.mp4\"]}"),
				mobAds(server.reportUrl(), "{\"materialType\":2,\"materialUrls\":[\"http://v.invalid/a.MP4\"]}"),
				mobAds(server.reportUrl(), "{\"materialType\":1,\"patternType\":3,\"materialUrls\":[\"a\",\"b\"]}"));
		for (int i = 0; i < 3; i++) {
			express(false).loadAd();
			final int n = i + 1;
			Await.until(() -> got.size() == n);
		}
		assertEquals(Arrays.asList(218, 220, 218), got);
	}

	@Test
	public void drawEndsWithOneErrorWhenOnlyAMobAdComes() throws Exception {
		server.answer("{\"code\":200,\"adType\":2,\"mobAdData\":\"m1\",\"ads\":[" + ad("D", "https://d.invalid") + "]}");
		new DrawAdLoader(activity, "d", new DrawAdListener() {
			public void onDrawFeedAdLoad(List<DrawFeedAd> ads) { got.add(ads); }
			public void onError(int code, String msg) { got.add(code); }
		}).loadAd();
		Await.until(() -> !got.isEmpty());
		assertEquals(Arrays.asList(231), got);
		assertEquals(1, requestsSent());
	}

	/** The ad requests the SDK has sent: it logs each one as it sends it, on the caller's thread. */
	private static long requestsSent() {
		return ShadowLog.getLogsForTag("MobAd").stream().filter(log -> log.msg.startsWith("request ")).count();
	}
}
