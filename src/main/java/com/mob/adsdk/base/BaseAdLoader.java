/*
 * Shared request flow for the ad loaders: it asks the ad server for a placement and dispatches the
 * reply to the subclass. loadAd resets per-request state, and subclasses then call loadMobAd,
 * which checks app key, disable flag and privacy grant before sending. The async reply reaches
 * onResponse or onFailure. Those call onMobError, onMobResponse for a house ad, or onSdkResponse
 * with a chain of up to two plugin delegates from createDelegate. Plugin SDKs are initialised by
 * reflection before their delegate is built.
 */
package com.mob.adsdk.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mob.adsdk.model.AdInfo;
import com.mob.adsdk.model.AdResponse;
import com.mob.adsdk.net.AsyncLoader;
import com.mob.adsdk.net.MobAdHelper;
import com.mob.adsdk.config.Plat;
import com.mob.adsdk.msad.MobAdUrls;
import com.mob.adsdk.service.DownAppPolicy;
import com.mob.adsdk.utils.AdPlatforms;
import com.mob.adsdk.utils.MobAdLogger;
import com.mob.adsdk.utils.PublicMethodKeeper;
import com.mob.adsdk.utils.ResponseWrapper;
import com.mob.tools.utils.Data;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public abstract class BaseAdLoader extends AsyncLoader<ResponseWrapper> implements DelegateChain, PublicMethodKeeper {
	public Activity activity;
	protected String posId;
	/**
	 * Log fields for the current request; rebuilt by loadAd, and mobErrorMonitor adds errcode and
	 * errmsg to it.
	 */
	protected HashMap<String, Object> upLogMap;
	/**
	 * This loader's own config; it carries reqId and downAppPolicy out, and receives mobAdData and
	 * reportUrl from the server.
	 */
	protected AdInfo sdkAdInfo;

	public BaseAdLoader(Activity activity, String posId) {
		this.activity = activity;
		this.posId = posId;
		this.sdkAdInfo = new AdInfo();
		this.sdkAdInfo.platform = AdPlatforms.AdPlatform.MOB.getId();
		this.sdkAdInfo.posId = posId;
		this.upLogMap = MobAdHelper.buildLogMap(this.sdkAdInfo);
	}

	/**
	 * Null keeps the current policy; onResponse copies the stored value into each plugin's AdInfo.
	 */
	public void setDownAPPConfirmPolicy(DownAppPolicy downAppConfirmPolicy){
		if(downAppConfirmPolicy != null){
			sdkAdInfo.downAppPolicy = downAppConfirmPolicy.value();
		}
	}
	
	/**
	 * 重置本次请求的状态并生成新的请求id
	 */
	public void loadAd() {
		// Clearing matters because a non-empty mobAdData marks a house-ad fallback, so a stale
		// value would let an old response drive loadMobAd.
		sdkAdInfo.mobAdData = null;
		sdkAdInfo.reqId = UUID.randomUUID().toString();
		this.upLogMap = MobAdHelper.buildLogMap(this.sdkAdInfo);
	}

	protected abstract DelegateChain createDelegate(AdInfo sdkAdInfo);

	protected abstract void onMobError(int errcode, String errmsg);

	protected abstract void onMobResponse(AdResponse response);

	protected abstract void onSdkResponse(DelegateChain delegate);

	/**
	 * A missing or finishing activity returns silently. Every other failed precondition reports
	 * through onMobError and stops, checked in this order: app key, disabled flag, privacy grant.
	 */
	protected void loadMobAd() {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		String mobUrl = MobAdUrls.AD_URL;
		int errcode;
		String errmsg;
		if (TextUtils.isEmpty(MobAdHelper.getAppKey())) {
			errcode = 203;
			errmsg = "未成功配置Mob-AppKey";
			onMobError(errcode, errmsg);
			return;
		}

		if (MobAdHelper.sdkDisabled) {
			errcode = 229;
			errmsg = "sdk功能被禁止";
			onMobError(errcode, errmsg);
			return;
		}

		if (MobAdHelper.privacyGrant == 0) {
			errcode = 228;
			errmsg = "隐私协议未同意，请确认同意隐私协议";
			onMobError(errcode, errmsg);
			return;
		}

		MobAdHelper.logRequest(upLogMap);
		// If encoding throws, the request goes to the bare URL without req_id.
		try {
			mobUrl = MobAdUrls.AD_URL + "?req_id=" + Data.urlEncode(sdkAdInfo.reqId, "utf-8");
		} catch (Throwable t) {
		}
		MobAdHelper.request(mobUrl, activity, sdkAdInfo, this);
	}

	@Override
	protected void onFailure(Throwable t) {
		// Network failures map to code 201, with the exception message appended.
		int errcode = 201;
		String errmsg = "网络异常:" + t.getMessage();
		onMobError(errcode, errmsg);
	}

	@Override
	protected void onResponse(ResponseWrapper response) {
		if (!response.success) {
			onMobError(202, "请求异常");
			return;
		}

		AdResponse adRes = new AdResponse(response.body);
		// reportUrl is stored before the code check so that error reports made from onMobError can
		// use it.
		this.sdkAdInfo.reportUrl = adRes.reportUrl;
		if (adRes.code != 200) {
			onMobError(adRes.code, adRes.message);
			return;
		}

		// Kept so that a house ad can be requested as a fallback when plugin delegates fail.
		this.sdkAdInfo.mobAdData = adRes.mobAdData;

		// 2: Mob自有广告，1: 第三方sdk广告
		if (adRes.adType == 2) {
			if (adRes.ads == null || adRes.ads.isEmpty()) {
				onMobError(218, "没有匹配到广告");
				return;
			}
			onMobResponse(adRes);
			return;

		} else if (adRes.adType == 1) {
			ArrayList<AdInfo> adConfigs = adRes.sdkAdInfos;
			DelegateChain sdk1 = null;
			DelegateChain sdk2 = null;
			AdInfo adInfo1 = null;
			if (adConfigs != null && adConfigs.size() > 0) {
				adInfo1 = adConfigs.get(0);
				InitSdkConfigIfNoInit(activity, adInfo1);
				adInfo1.reqId = sdkAdInfo.reqId;

				adInfo1.downAppPolicy = sdkAdInfo.downAppPolicy;

				adInfo1.posId = sdkAdInfo.posId;

				sdk1 = createDelegate(adInfo1); // 创建第一个plat
				// Only the first two configs are used. With both created, sdk1 links to sdk2 and
				// sdk2 is reassigned to sdk1, so onSdkResponse gets sdk1 → sdk2. If sdk1 is null,
				// sdk2 alone is passed.
				if (adConfigs.size() > 1) {
					AdInfo adInfo2 = adConfigs.get(1);
					InitSdkConfigIfNoInit(activity, adInfo2);

					adInfo2.reqId = sdkAdInfo.reqId;

					adInfo2.downAppPolicy = sdkAdInfo.downAppPolicy;

					adInfo2.posId = sdkAdInfo.posId;

					sdk2 = createDelegate(adInfo2); // 创建第二个plat

					if (sdk1 != null) {
						sdk1.setNext(sdk2); // 连接2个plat
						sdk2 = sdk1;
					}
				} else {
					sdk2 = sdk1;
				}
			}

			if (sdk2 != null) {
				onSdkResponse(sdk2);
			} else {
				// No delegate could be built: code 231 is reported against the first config, then
				// the house ad is tried if mobAdData exists, otherwise 231 goes to onMobError.
				if (adConfigs != null && adConfigs.size() > 0) { // 策略错误
					adInfo1 = adConfigs.get(0);
					HashMap<String, Object> m = MobAdHelper.buildLogMap(adConfigs.get(0));
					m.put("errcode", 231);
					m.put("errmsg", "策略错误");
					MobAdHelper.report(m, adInfo1.reportUrl);
				}
				if (sdkAdInfo != null && !TextUtils.isEmpty(sdkAdInfo.mobAdData)) {
					loadMobAd();
				} else {
					onMobError(231, "策略错误");
				}
			}
		} else {
			// Any adType other than 1 or 2 ends with code 230.
			onMobError(230, "类型未知");
		}
	}

	/**
	 * Runs only for five listed plugin class names and a non-empty appId. It instantiates the
	 * plugin, takes its config class and constructs it with context and appId. five also gets
	 * useTextureView and this loader's downAppPolicy. Failures are only logged.
	 */
	protected void InitSdkConfigIfNoInit(Context context, AdInfo adinfo) {
		String callUri = adinfo.platClassName;
		if (("com.mob.ad.plugins.four.PlatImpl".equalsIgnoreCase(callUri)
				|| "com.mob.ad.plugins.five.PlatImpl".equalsIgnoreCase(callUri)
				|| "com.mob.ad.plugins.six.PlatImpl".equalsIgnoreCase(callUri)
				|| "com.mob.ad.plugins.twentytwo.PlatImpl".equalsIgnoreCase(callUri)
				|| "com.mob.ad.plugins.thirteen.PlatImpl".equalsIgnoreCase(callUri)) && !TextUtils.isEmpty(adinfo.appId)) {
			// 通过平台插件的配置类初始化对应sdk

			try {
				Class<?> plat = Class.forName(callUri);
				Class<?> proxyClass = ((Plat) plat.newInstance()).proxyConfig();
				if ("com.mob.ad.plugins.five.PlatImpl".equalsIgnoreCase(callUri)) {
					Constructor constructor = proxyClass.getConstructor(Context.class, String.class, boolean.class,
							int.class);
					constructor.newInstance(context, adinfo.appId, useTextureView, sdkAdInfo.downAppPolicy);
				} else {
					Constructor constructor = proxyClass.getConstructor(Context.class, String.class);
					constructor.newInstance(context, adinfo.appId);
				}
			} catch (Throwable t) {
				MobAdLogger.eNoPrint(t);
			}
		}
	}

	/**
	 * Writes into the shared upLogMap, so the error fields stay there until the next loadAd
	 * rebuilds it.
	 */
	protected void mobErrorMonitor(int errcode, String errmsg, String url) {
		this.upLogMap.put("errcode", errcode);
		this.upLogMap.put("errmsg", errmsg);
		MobAdHelper.report(this.upLogMap, url);
	}

	/**
	 * Static, so the setting applies to every loader; it is read when five's config is
	 * constructed.
	 */
	protected static boolean useTextureView = true;

	/**
	 * 设置是否使用textureview来渲染视频
	 * 
	 * @param useTextureView
	 */
	public static void setUseTextureView(boolean useTextureView) {
		BaseAdLoader.useTextureView = useTextureView;
	}

	/**
	 * Asks the plugin for its implementation of the given Delegate type; any failure yields null.
	 */
	protected Class<?> getChain(String callUri, Class<?> clazz) {
		Class<?> proxyClass = null;
		try {
			Class<?> plat = Class.forName(callUri);
			proxyClass = ((Plat) plat.newInstance()).proxyChain((Class<? extends Delegate>) clazz);
		} catch (Throwable t) {
		}
		return proxyClass;
	}

	/**
	 * The loader acts as a chain node only as the terminal fallback, so these defaults do nothing
	 * or return null.
	 */
	@Override
	public void setNext(DelegateChain next) {
	}

	@Override
	public DelegateChain getNext() {
		return null;
	}

	@Override
	public AdInfo getSdkAdInfo() {
		return null;
	}

	@Override
	public Activity getActivity() {
		return null;
	}
}
