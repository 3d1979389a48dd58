/*
 * Describes one feed ad request. A Builder gathers the app id, context, ad count, image size,
 * autoplay, mute and slot type, and build() copies them into a FeedSlot. The loader reads that
 * FeedSlot through its getters, and getCount also clamps the stored count.
 */
package com.calbetor.builder;

import android.content.Context;

import com.calbetor.JMobEnum.JMobTypeMode;
import com.altavel.adsdk.utils.Utils;

/**
 *
 *请求信息构建
 */
public class FeedSlot {

	private final Context context;
	// 广告位ID
	private final String appId;
	// 广告数量
	private int count = 1;
	private int adImageWidth,adImageHeight;
	private boolean auToPlay,mute;
	private String slotType;


	private FeedSlot(Builder builder) {
		this.context = builder.context;

		this.appId = builder.appId;
		// A count of zero or less keeps the default of 1, so a builder on which setAdCount was
		// never called yields 1.
		if (builder.count > 0) {
			this.count = builder.count;
		}
		slotType = builder.slotType;
		adImageWidth = builder.adImageWidth;
		adImageHeight = builder.adImageHeight;
		auToPlay = builder.auToPlay;
		mute =  builder.mute;
	}

	public Context getContext() {
		return context;
	}

	public String getSlotType() {
		return slotType;
	}

	public String getAppId() {
		// Trimmed on every read, so the stored value keeps any spaces; appId must not be null
		// here.
		return appId.trim();
	}

	public int getCount() {

		// The clamp is written back into the field: setAdCount(5) stores 5 but getCount returns 3,
		// and a video slot type forces 1 whatever the count.
		if(count>3){
			count=3;
		}

		if (! Utils.stringIsEmpty(slotType)){
			if (slotType.equals(JMobTypeMode.JM_TYPE_F_VIDEO.getType())){
				count = 1;
			}
		}
		return count;
	}

	public int getAdImageWidth() {
		return adImageWidth;
	}

	public int getAdImageHeight() {
		return adImageHeight;
	}

	public boolean getAuToPlay() {
		return auToPlay;
	}

	public boolean getMute() {
		return mute;
	}





	public static final class Builder {
		private final Context context;
		// 广告位ID
		private final String appId;
		// 广告数量
		private int count;
		private int adImageWidth,adImageHeight;
		/**
		 * Autoplay defaults to on and mute to off unless the setters change them.
		 */
		private boolean auToPlay = true;
		private boolean mute;
		private String slotType;

		public Builder(Context context,String appid) {
			this.context = context;
			this.appId = appid;
		}

		/**
		 * 设置广告数量，默认1个，最多3个（包括3个）
		 * 
		 * @param count
		 * @return
		 */
		public Builder setAdCount(int count) {
			this.count = count;
			return this;
		}

		/**
		 * 设置返回图片的宽高
		 * @param width
		 * @param height
		 * @return
		 */
		public Builder setImageAcceptedSize(int width, int height) {
			adImageWidth = width;
			adImageHeight = height;
			return this;
		}

		/**
		 * 设置原生视频是否自动播放
		 * @param autoplay
		 * @return
		 */
		public Builder setAutoPlay(boolean autoplay) {
			this.auToPlay = autoplay;
			return this;
		}

		/**
		 * 设置原生视频是否静音
		 * @param mute
		 * @return
		 */
		public Builder setMute(boolean mute) {
			this.mute = mute;
			return this;
		}

		public Builder setSlotType(String ad_slot_type) {
			slotType = ad_slot_type;
			return this;
		}


		public FeedSlot build() {
			return new FeedSlot(this);
		}
	}
}
