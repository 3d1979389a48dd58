/*
 * Handles a failed chain node by either starting the next node or reporting to the app's listener.
 * postError packs code, message and ad type into a Message and posts it through MessageBridge,
 * which later calls onDone. If the node has a next node, that node is started once. Otherwise the
 * error goes to whichever of five listener types value matches.
 */
package com.mob.adsdk.base;

import android.os.Message;

import com.mob.adsdk.banner.BannerAdListener;
import com.mob.adsdk.bridge.MessageBridge;
import com.mob.adsdk.interstitial.InterstitialAdDelegate;
import com.mob.adsdk.interstitial.InterstitialAdListener;
import com.mob.adsdk.nativ.express.NativeExpressAdListener;
import com.mob.adsdk.nativ.feeds.NativeAdListener;
import com.mob.adsdk.reward.RewardVideoAdListener;
import com.mob.adsdk.utils.MobAdLogger;
import com.mob.adsdk.utils.UICallback;

public final class ErrorDispatcher<T> implements UICallback {
	private T value;
	private DelegateChain chain;
	/**
	 * Makes sure the next node is started at most once per dispatcher, even if several errors are
	 * posted.
	 */
	private boolean notified;

	public ErrorDispatcher(DelegateChain chain, T value) {
		this.value = value;
		this.chain = chain;
		this.notified = false;
	}

	public final T getValue() {
		return value;
	}

	public final void postError(int errcode, String errmsg, int adType) {
		Message msg = Message.obtain();
		msg.what = 1001;
		msg.arg1 = errcode;
		msg.arg2 = adType;
		msg.obj = errmsg;
		MessageBridge.getInstance().post(msg, this);
	}

	@Override
	public final void onDone(Message msg) {
		int errcode = msg.arg1;
		String errmsg = (String) msg.obj;
		int adType = msg.arg2;
		MobAdLogger.d("errcode : " + errcode + " errmsg : " + errmsg);

		DelegateChain next = chain.getNext();
		if (next != null) {
			if (!notified) {
				notified = true;
				// A BaseAdLoader here is the house-ad fallback, so loadMobAd is used. loadAd would
				// clear mobAdData and create a new reqId.
				if (next instanceof BaseAdLoader) {
					((BaseAdLoader) next).loadMobAd();
				} else if (adType == 1) {
					((InterstitialAdDelegate) next).loadFullScreenAD();
				} else {
					// adType 1 went to loadFullScreenAD on an interstitial delegate above; every
					// other value uses loadAd.
					next.loadAd();
				}
			}

		} else {
			// With no next node, a null value or a listener of none of the five types means the
			// error is dropped.
			if (value == null) {
				return;
			}
			if (value instanceof RewardVideoAdListener) {
				((RewardVideoAdListener) value).onAdError(errcode, errmsg);
			} else if (value instanceof BannerAdListener) {
				((BannerAdListener) value).onError(errcode, errmsg);
			} else if (value instanceof InterstitialAdListener) {
				((InterstitialAdListener) value).onAdError(errcode, errmsg);
			} else if (value instanceof NativeAdListener) {
				((NativeAdListener) value).onAdError(errcode, errmsg);
			} else if (value instanceof NativeExpressAdListener) {
				((NativeExpressAdListener) value).onAdError(errcode, errmsg);
			}
		}
	}
}
