/*
 * Loads a banner into a container and reloads it on a timer. Each loadAd resets the request state
 * in BaseAdLoader and then queries the ad server. The reply is either a house ad, built here as a
 * MobBannerAd, or a chain of plugin delegates that createDelegate creates by reflection. After
 * every outcome, errors included, scheduleRefresh queues one shared Runnable on the handler. That
 * Runnable calls loadAd again while the activity is alive and refreshInterval is non-zero. destroy
 * zeroes refreshInterval, which stops further refreshes, and tears down the current banner and
 * delegates.
 */
package com.mob.adsdk.banner;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mob.adsdk.model.AdInfo;
import com.mob.adsdk.model.AdResponse;
import com.mob.adsdk.base.BaseAdLoader;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.msad.banner.MobBannerAd;
import com.mob.adsdk.msad.banner.MobBannerListener;
import com.mob.adsdk.nativ.express.MobADSize;
import com.mob.adsdk.service.AdRequest;
import com.mob.adsdk.utils.AdPlatforms;
import com.mob.adsdk.utils.ClassKeeper;
import com.mob.adsdk.utils.MobAdLogger;

import java.lang.reflect.Constructor;

public class BannerAdLoader extends BaseAdLoader implements BannerAdDelegate, ClassKeeper {
	private BannerAdListener listener;
	
	/**
	 * Head of the plugin chain currently in use; each SDK response destroys the old one and
	 * replaces it.
	 */
	private BannerAdDelegate delegate;
	private ViewGroup container;
	private MobADSize adSize;
	/**
	 * Created lazily by getRefreshTask and reused, so removeCallbacks can cancel whichever refresh
	 * is pending.
	 */
	private Runnable refreshTask;
	/**
	 * Current house banner; it is destroyed before a new one is built, so at most one is alive.
	 */
	private MobBannerAd bannerAd;
	private AdRequest adRequest;

	public BannerAdLoader(Activity activity, ViewGroup container, MobADSize adSize, String posId,
		BannerAdListener listener) {
		super(activity, posId);
		this.listener = listener;
		this.container = container;
		this.adSize = adSize;
	}
	
	@Override
	public void loadAd() {
		super.loadAd();
		loadMobAd();
	}

	/**
	 * Refresh period in milliseconds, 30 s by default; zero disables refreshing.
	 */
	private int refreshInterval = 30 * 1000;
	/**
	 * Built on the constructing thread's Looper, so refresh tasks run on that thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Negative input is ignored and zero turns refresh off. Other values are clamped to 30..120
	 * seconds: 10 becomes 30000 ms, 200 becomes 120000 ms, 45 stays 45000 ms.
	 */
	public void setRefresh(int seconds) {
		if (seconds < 0) {
			return;
		}
		if (seconds > 0) {
			if (seconds < 30) {
				seconds = 30;
			} else if (seconds > 120) {
				seconds = 120;
			}
		}
		refreshInterval = seconds * 1000;
	}

	/**
	 * After reporting to the app and to the report URL, a retry is still scheduled at the normal
	 * interval.
	 */
	@Override
	protected void onMobError(int errcode, String errmsg) {
		listener.onError(errcode, errmsg);
		mobErrorMonitor(errcode, errmsg, sdkAdInfo.reportUrl);
		scheduleRefresh(refreshInterval);
	}

	/**
	 * adRequest.adView is set only after load returns, because the view comes from the MobBannerAd
	 * built by that call.
	 */
	@Override
	protected void onMobResponse(AdResponse response) {
		if (bannerAd != null) {
			bannerAd.destroy();
		}
		bannerAd = new MobBannerAd(activity);
		adRequest = new AdRequest();
		adRequest.downAppPolicy = sdkAdInfo.downAppPolicy;
		adRequest.parse(response, upLogMap);
		bannerAd.load(adRequest, adSize, new MobBannerListener(upLogMap, listener, sdkAdInfo.reportUrl));
		adRequest.adView = bannerAd.adView;
		scheduleRefresh(refreshInterval);
	}

	/**
	 * Removing the pending task first keeps at most one refresh queued. The guard tests
	 * refreshInterval, not millis, so a destroyed loader posts nothing even for a fixed delay such
	 * as 28 s.
	 */
	private void scheduleRefresh(int millis) {
		if (refreshTask != null) {
			handler.removeCallbacks(refreshTask);
		}
		if (refreshInterval != 0) {
			handler.postDelayed(getRefreshTask(), millis);
		}
	}

	@Override
	protected void onSdkResponse(DelegateChain response) {
		// Only when the server also sent house-ad data does this loader join the chain as its last
		// fallback.
		if (!TextUtils.isEmpty(sdkAdInfo.mobAdData)) {
			// Makes this loader the last node's next, so ErrorDispatcher falls back to loadMobAd
			// when that node fails.
			(response.getNext() != null ? response.getNext() : response).setNext(this);
		}
		// The old head and its direct next are destroyed before switching; this loader is skipped
		// because it may be linked in the chain as the fallback.
		if (delegate != null && !(delegate instanceof BannerAdLoader)) {
			delegate.destroy();
			DelegateChain oldNext = ((DelegateChain) delegate).getNext();
			if (oldNext != null && !(oldNext instanceof BannerAdLoader)) {
				((BannerAdDelegate) oldNext).destroy();
			}
		}
		delegate = (BannerAdDelegate) response;
		delegate.loadAd();
		// One platform id gets a fixed 28-second refresh, regardless of setRefresh.
		if(response.getSdkAdInfo().platform == AdPlatforms.AdPlatform.BAIDU.getId()){
			scheduleRefresh(28 * 1000);
		} else {
			scheduleRefresh(refreshInterval);
		}
	}

	@Override
	public void destroy() {
		// Zeroing first makes both scheduleRefresh and an already queued refresh task do nothing.
		refreshInterval = 0;
		if(bannerAd != null){
			bannerAd.destroy();
		}
		if (delegate != null && !(delegate instanceof BannerAdLoader)) {
			delegate.destroy();
			DelegateChain next = ((DelegateChain) delegate).getNext();
			if (next != null && !(next instanceof BannerAdLoader)) {
				((BannerAdDelegate) next).destroy();
			}
		}
	}

	/**
	 * Only four plugin class names are accepted; anything else, or any reflection failure
	 * (logged), returns null. thirteen and twentytwo are built with the container, while four and
	 * five are built without it.
	 */
	@Override
	protected DelegateChain createDelegate(AdInfo sdkAdInfo) {
		String callUri = sdkAdInfo.platClassName;
		DelegateChain plat = null;
		
		if ("com.mob.ad.plugins.four.PlatImpl".equalsIgnoreCase(callUri)
				|| "com.mob.ad.plugins.five.PlatImpl".equalsIgnoreCase(callUri)
				|| "com.mob.ad.plugins.twentytwo.PlatImpl".equalsIgnoreCase(callUri)
				|| "com.mob.ad.plugins.thirteen.PlatImpl".equalsIgnoreCase(callUri)) {
			try {
				Class bannerClass = getChain(callUri, BannerAdDelegate.class);
				if (bannerClass == null) {
					return null;
				}
				if("com.mob.ad.plugins.thirteen.PlatImpl".equalsIgnoreCase(callUri)
						|| "com.mob.ad.plugins.twentytwo.PlatImpl".equalsIgnoreCase(callUri)){
					Constructor constructor = bannerClass.getConstructor(Activity.class, ViewGroup.class,
							MobADSize.class, AdInfo.class, BannerAdListener.class);
					plat = (DelegateChain) constructor.newInstance(activity, container, adSize, sdkAdInfo, listener);
				}else{
					Constructor constructor = bannerClass.getConstructor(Activity.class, MobADSize.class,
							AdInfo.class, BannerAdListener.class);
					plat = (DelegateChain) constructor.newInstance(activity, adSize, sdkAdInfo, listener);
				}
			} catch (Throwable t) {
				MobAdLogger.eNoPrint(t);
			}
		}
		return plat;
	}

	/**
	 * The checks run when the task fires, because the activity or refreshInterval may change after
	 * posting.
	 */
	private Runnable getRefreshTask() {
		if (refreshTask == null) {
			refreshTask = new Runnable() {
				@Override
				public void run() {
					if (activity != null && !activity.isFinishing() && refreshInterval != 0) {
						loadAd();
					}
				}
			};
		}
		return refreshTask;
	}
}
