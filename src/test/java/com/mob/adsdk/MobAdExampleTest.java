package com.mob.adsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mob.Await;
import com.mob.MobSDK;
import com.mob.adsdk.banner.BannerAd;
import com.mob.adsdk.banner.BannerAdListener;
import com.mob.adsdk.banner.BannerAdLoader;
import com.mob.adsdk.msad.MobAdUrls;
import com.mob.adsdk.nativ.express.MobADSize;
import com.mob.adsdk.nativ.feeds.MobNativeAd;
import com.mob.adsdk.nativ.feeds.NativeAdListener;
import com.mob.adsdk.nativ.feeds.NativeAdLoader;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mobserver.AdServer;

/**
 * README example: a host loads a Mob banner and a feed of Mob ads from the ad server (here its
 * stand-in on this machine).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MobAdExampleTest {
	private AdServer server;
	private Activity activity;
	private final List<Object> got = new ArrayList<Object>();

	@Before
	public void setUp() throws Exception {
		server = new AdServer();
		MobAdUrls.AD_URL = server.adUrl();                  // the ad server is a setting
		MobSDK.init(RuntimeEnvironment.getApplication(), "demo-key");
		MobAdHelper.privacyGrant = 1;                       // the user agreed to the privacy policy
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static String mobAds(String reportUrl, String... ads) {
		return "{\"code\":200,\"adType\":2,\"reportUrl\":\"" + reportUrl + "\",\"ads\":[" + String.join(",", ads) + "]}";
	}

	static String ad(String title, String clickUrl) {
		return "{\"title\":\"" + title + "\",\"desc\":\"d\",\"clickUrl\":\"" + clickUrl
				+ "\",\"materialType\":1,\"patternType\":1,\"materialUrls\":[\"http://img.invalid/" + title + ".png\"]}";
	}

	@Test
	public void bannerIsLoadedShownAndOpensItsPageOnClick() throws Exception {
		server.answer(mobAds(server.reportUrl(), ad("Summer", "https://shop.invalid/summer")));
		FrameLayout slot = new FrameLayout(activity);
		activity.setContentView(slot);
		BannerAdLoader loader = new BannerAdLoader(activity, slot, new MobADSize(MobADSize.FULL_WIDTH, MobADSize.AUTO_HEIGHT),
				"banner-1", new BannerAdListener() {
					public void onLoaded(BannerAd banner) {
						slot.addView(banner.getAdView());
						got.add(banner);
					}
					public void onError(int code, String msg) { got.add(code); }
					public void onAdExposure() { got.add("exposure"); }
					public void onAdClosed() { got.add("closed"); }
				});
		loader.setRefresh(0);
		loader.loadAd();
		Await.until(() -> got.contains("exposure"));

		JSONObject request = new JSONObject(server.requests.poll());
		assertEquals("banner-1", request.getString("posId"));
		assertEquals("demo-key", request.getString("appKey"));
		View view = ((BannerAd) got.get(0)).getAdView();
		assertEquals("Summer", ((TextView) view).getText().toString());
		view.performClick();
		assertEquals("https://shop.invalid/summer", shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals("exposure", new JSONObject(server.reports.poll(5, TimeUnit.SECONDS)).getString("event"));
		assertEquals("click", new JSONObject(server.reports.poll(5, TimeUnit.SECONDS)).getString("event"));
	}

	@Test
	public void feedLoadsEachAdWithItsMaterial() throws Exception {
		server.answer(mobAds(server.reportUrl(), ad("One", "https://a.invalid"), ad("Two", "https://b.invalid")));
		new NativeAdLoader(activity, "feed-1", new NativeAdListener() {
			public void onAdLoaded(List<MobNativeAd> ads) { got.addAll(ads); }
			public void onAdError(int code, String msg) { got.add(code); }
			public void onAdExposure() { }
			public void onAdClosed() { }
		}).loadAd();
		Await.until(() -> !got.isEmpty());

		MobNativeAd second = (MobNativeAd) got.get(1);
		assertEquals("Two", second.getTitle());
		assertEquals(Collections.singletonList("http://img.invalid/Two.png"), second.getImgUrls());
		TextView title = new TextView(activity);
		second.bindAdToView(activity, new FrameLayout(activity), Collections.<View>singletonList(title), () -> got.add("clicked"));
		title.performClick();
		assertEquals("clicked", got.get(2));
		assertEquals("https://b.invalid", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
