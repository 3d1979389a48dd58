package com.mob.adsdk.msad.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mob.adsdk.banner.BannerAd;
import com.mob.adsdk.banner.BannerInteractionListener;
import com.mob.adsdk.nativ.express.MobADSize;
import com.mob.adsdk.net.MobAdHelper;
import com.mob.adsdk.service.AdRequest;

import org.json.JSONObject;

/**
 * Mob's own banner: the first ad's title in a view of the asked size; a click opens its landing
 * page.
 */
public class MobBannerAd implements BannerAd {
	public View adView;
	private final Activity activity;
	private BannerInteractionListener interactionListener;

	public MobBannerAd(Activity activity) {
		this.activity = activity;
	}

	public void load(AdRequest request, MobADSize size, final MobBannerListener listener) {
		final JSONObject ad = request.response.ads.get(0);
		TextView view = new TextView(activity);
		view.setText(ad.optString("title"));
		view.setLayoutParams(new ViewGroup.LayoutParams(
				size == null || size.getWidth() < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : size.getWidth(),
				size == null || size.getHeight() < 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : size.getHeight()));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClicked(MobBannerAd.this);
				MobAdHelper.open(activity, ad.optString("clickUrl"));
			}
		});
		adView = view;
		listener.onLoaded(this);
		MobAdHelper.onShown(view, new Runnable() {
			@Override
			public void run() {
				listener.onExposure();
			}
		});
	}

	public void destroy() {
		if (adView != null && adView.getParent() instanceof ViewGroup) {
			((ViewGroup) adView.getParent()).removeView(adView);
		}
	}

	@Override
	public BannerInteractionListener getInteractionListener() {
		return interactionListener;
	}

	@Override
	public void setInteractionListener(BannerInteractionListener listener) {
		this.interactionListener = listener;
	}

	@Override
	public View getAdView() {
		return adView;
	}
}
