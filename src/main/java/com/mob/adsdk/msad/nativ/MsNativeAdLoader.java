package com.mob.adsdk.msad.nativ;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.mob.adsdk.model.AdResponse;
import com.mob.adsdk.nativ.MobAdPatternType;
import com.mob.adsdk.nativ.feeds.AdInteractionListener;
import com.mob.adsdk.nativ.feeds.AdMediaListener;
import com.mob.adsdk.nativ.feeds.MobNativeAd;
import com.mob.adsdk.net.MobAdHelper;
import com.mob.adsdk.service.AdRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns each ad of the answer into a MobNativeAd; the host lays it out and binds it to its views.
 */
public class MsNativeAdLoader {
	private final Activity activity;

	public MsNativeAdLoader(Activity activity) {
		this.activity = activity;
	}

	public void load(AdRequest request, MsNativeAdListener listener) {
		List<MobNativeAd> ads = new ArrayList<MobNativeAd>();
		for (JSONObject ad : request.response.ads) {
			ads.add(new NativeAd(ad, request.materialType, listener));
		}
		listener.onLoaded(ads);
	}

	class NativeAd implements MobNativeAd {
		private final JSONObject ad;
		private final int materialType;
		private final MsNativeAdListener listener;
		private VideoView video;
		private MediaPlayer player;
		private boolean mute;

		NativeAd(JSONObject ad, int materialType, MsNativeAdListener listener) {
			this.ad = ad;
			this.materialType = materialType;
			this.listener = listener;
		}

		@Override
		public String getTitle() {
			return ad.optString("title");
		}

		@Override
		public int getECPM() {
			return ad.optInt("ecpm");
		}

		@Override
		public String getDesc() {
			return ad.optString("desc");
		}

		@Override
		public int getInteractionType() {
			return ad.optInt("interactionType");
		}

		@Override
		public int getAdPatternType() {
			return materialType;
		}

		@Override
		public void bindAdToView(Activity activity, ViewGroup container, List<View> clickableViewList,
				final AdInteractionListener adInteractionListener) {
			View.OnClickListener click = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClicked(adInteractionListener);
					MobAdHelper.open(v.getContext(), ad.optString("clickUrl"));
				}
			};
			for (View v : clickableViewList) {
				v.setOnClickListener(click);
			}
			MobAdHelper.onShown(container, new Runnable() {
				@Override
				public void run() {
					listener.onExposure();
				}
			});
		}

		@Override
		public ArrayList<String> getImgUrls() {
			return materialType == MobAdPatternType.IMAGE ? AdResponse.materialUrls(ad) : new ArrayList<String>();
		}

		@Override
		public String getIconUrl() {
			return ad.optString("iconUrl");
		}

		/** Plays a video ad's material in mediaViewContainer; an image ad adds nothing. */
		@Override
		public void bindMediaView(ViewGroup mediaViewContainer, final AdMediaListener mediaListener) {
			ArrayList<String> urls = AdResponse.materialUrls(ad);
			if (materialType != MobAdPatternType.VIDEO || urls.isEmpty()) {
				return;
			}
			video = new VideoView(activity);
			video.setVideoURI(Uri.parse(urls.get(0)));
			video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					player = mp;
					setVideoMute(mute);
					mediaListener.onVideoLoaded();
					mp.start();
					mediaListener.onVideoStart();
				}
			});
			video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mediaListener.onVideoCompleted();
				}
			});
			video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mediaListener.onVideoError();
					return true;
				}
			});
			mediaViewContainer.addView(video);
		}

		@Override
		public String getActionText() {
			return ad.optString("actionText");
		}

		@Override
		public void setVideoMute(boolean mute) {
			this.mute = mute;
			if (player != null) {
				player.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
			}
		}

		@Override
		public void destroy() {
			if (video != null) {
				video.stopPlayback();
				if (video.getParent() instanceof ViewGroup) {
					((ViewGroup) video.getParent()).removeView(video);
				}
			}
		}
	}
}
