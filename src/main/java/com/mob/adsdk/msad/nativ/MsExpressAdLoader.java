package com.mob.adsdk.msad.nativ;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.mob.adsdk.nativ.MobAdPatternType;
import com.mob.adsdk.nativ.express.ExpressAdInteractionListener;
import com.mob.adsdk.nativ.express.ExpressAdMediaListener;
import com.mob.adsdk.nativ.express.ExpressAdPadding;
import com.mob.adsdk.nativ.express.MobADSize;
import com.mob.adsdk.nativ.express.NativeExpressAd;
import com.mob.adsdk.nativ.express.NativeExpressStyle;
import com.mob.adsdk.net.MobAdHelper;
import com.mob.adsdk.service.AdRequest;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Builds Mob's own template ad from the first ad of the answer; render lays it out as title,
 * description, the video of a video ad and a close button, in the given style.
 */
public class MsExpressAdLoader {
	public ExpressAd expressAd;
	private final Activity activity;

	public MsExpressAdLoader(Activity activity) {
		this.activity = activity;
	}

	public void load(AdRequest request, MobADSize size, ExpressAdPadding padding, MsExpressAdListener listener,
			NativeExpressStyle style) {
		expressAd = new ExpressAd(request, size, padding, listener, style == null ? new NativeExpressStyle() : style);
		listener.onLoaded(expressAd);
		if (request.autoRender) {
			expressAd.render();
		}
	}

	public class ExpressAd implements NativeExpressAd {
		public final String adKey = UUID.randomUUID().toString();
		private final AdRequest request;
		private final JSONObject ad;
		private final MobADSize size;
		private final ExpressAdPadding padding;
		private final MsExpressAdListener listener;
		private final NativeExpressStyle style;
		private ExpressAdInteractionListener interactionListener;
		private ExpressAdMediaListener mediaListener;
		private LinearLayout view;

		ExpressAd(AdRequest request, MobADSize size, ExpressAdPadding padding, MsExpressAdListener listener,
				NativeExpressStyle style) {
			this.request = request;
			this.ad = request.response.ads.get(0);
			this.size = size;
			this.padding = padding;
			this.listener = listener;
			this.style = style;
		}

		@Override
		public View getExpressAdView() {
			return view;
		}

		@Override
		public void render() {
			view = new LinearLayout(activity);
			view.setOrientation(LinearLayout.VERTICAL);
			view.setLayoutParams(new ViewGroup.LayoutParams(
					size == null || size.getWidth() < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : size.getWidth(),
					size == null || size.getHeight() < 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : size.getHeight()));
			if (padding != null && padding.padding >= 0) {
				view.setPadding(padding.padding, padding.padding, padding.padding, padding.padding);
			}
			if (!TextUtils.isEmpty(style.bgColor)) {
				view.setBackgroundColor(Color.parseColor(style.bgColor));
			}
			view.addView(text(getTitle(), style.titleSize, style.titleColor));
			TextView desc = text(getDesc(), style.descSize, style.descColor);
			desc.setSingleLine(style.descSingle);
			view.addView(desc);
			if (request.materialType == MobAdPatternType.VIDEO) {
				view.addView(video());
			}
			if (!style.hideClose) {
				Button close = new Button(activity);
				close.setText("×");
				close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						destroy();
						listener.onClosed();
					}
				});
				view.addView(close);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClicked(ExpressAd.this);
					MobAdHelper.open(activity, ad.optString("clickUrl"));
				}
			});
			listener.onRenderSuccess();
			MobAdHelper.onShown(view, new Runnable() {
				@Override
				public void run() {
					listener.onExposure();
				}
			});
		}

		private TextView text(String text, int sizeSp, String color) {
			TextView tv = new TextView(activity);
			tv.setText(text);
			if (sizeSp > 0) {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
			}
			if (!TextUtils.isEmpty(color)) {
				tv.setTextColor(Color.parseColor(color));
			}
			return tv;
		}

		private VideoView video() {
			VideoView video = new VideoView(activity);
			video.setVideoURI(Uri.parse(request.videoUrl));
			video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					if (mediaListener != null) {
						mediaListener.onVideoLoaded();
					}
					mp.start();
					if (mediaListener != null) {
						mediaListener.onVideoStart();
					}
				}
			});
			video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (mediaListener != null) {
						mediaListener.onVideoCompleted();
					}
				}
			});
			video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if (mediaListener != null) {
						mediaListener.onVideoError(what, "video error " + extra);
					}
					return true;
				}
			});
			return video;
		}

		@Override
		public ExpressAdInteractionListener getInteractionListener() {
			return interactionListener;
		}

		@Override
		public void setInteractionListener(ExpressAdInteractionListener listener) {
			this.interactionListener = listener;
		}

		@Override
		public void setExpressAdMediaListener(ExpressAdMediaListener listener) {
			this.mediaListener = listener;
		}

		@Override
		public ExpressAdMediaListener getExpressAdMediaListener() {
			return mediaListener;
		}

		@Override
		public String getTitle() {
			return ad.optString("title");
		}

		@Override
		public String getDesc() {
			return ad.optString("desc");
		}

		@Override
		public int getECPM() {
			return ad.optInt("ecpm");
		}

		@Override
		public int getAdPatternType() {
			return request.materialType;
		}

		@Override
		public void destroy() {
			if (view != null && view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
		}
	}
}
