package com.mob.adsdk.msad.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.mob.adsdk.interstitial.InteractionListener;
import com.mob.adsdk.interstitial.InterstitialAd;
import com.mob.adsdk.net.MobAdHelper;
import com.mob.adsdk.service.AdRequest;

import org.json.JSONObject;

/**
 * Mob's own interstitial: a dialog with the first ad's title and description, shown once loaded;
 * a click opens its landing page. adHandle is the dialog.
 */
public class MobInterstitialAdapter implements InterstitialAd {
	public Dialog adHandle;
	private final Activity activity;
	private InteractionListener interactionListener;
	private int ecpm;

	public MobInterstitialAdapter(Activity activity) {
		this.activity = activity;
	}

	public void load(AdRequest request, final MobInterstitialListener listener) {
		final JSONObject ad = request.response.ads.get(0);
		ecpm = ad.optInt("ecpm");
		TextView view = new TextView(activity);
		view.setText(ad.optString("title") + "\n" + ad.optString("desc"));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClicked(MobInterstitialAdapter.this);
				MobAdHelper.open(activity, ad.optString("clickUrl"));
			}
		});
		adHandle = new Dialog(activity);
		adHandle.setContentView(view);
		adHandle.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				listener.onClosed();
			}
		});
		listener.onLoaded(this);
		adHandle.show();
		listener.onExposure();
	}

	public void destroy() {
		if (adHandle != null && adHandle.isShowing()) {
			adHandle.dismiss();
		}
	}

	@Override
	public int getECPM() {
		return ecpm;
	}

	@Override
	public void setInteractionListener(InteractionListener listener) {
		this.interactionListener = listener;
	}

	@Override
	public InteractionListener getInteractionListener() {
		return interactionListener;
	}
}
