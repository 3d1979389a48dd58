/*
 * Holds one ad's content for the JMobFeedAd and JMobFeedVideoAd interfaces. The loader fills it
 * through the protected and package-private setters, and callers read it through the interface
 * getters. getAdUrl and getAdType derive their answers from the image list and the video player
 * instead of only returning stored fields.
 */
package com.calbetor.feed;

import com.calbetor.imp.JMobFeedAd;
import com.calbetor.imp.JMobFeedVideoAd;
import com.calbetor.video.jmvideoplay.JMobVideoPlayer;
import com.calbetor.widget.MonitorView;

import java.util.ArrayList;

public class JMobFeedData implements JMobFeedAd, JMobFeedVideoAd {
	/**
	 * imageUrl :广告位图片地址
	 * 
	 * title :广告位标题
	 * 
	 * description :广告位详细描述
	 * 
	 * emptyView :广告位UI表示实例
	 * 
	 * type:图片类型（1图片2多图3视频）
	 */

	String title, description, iconUrl, imageUrl;
	int type;
	MonitorView emptyView;
	ArrayList<String> imageUrls;
	JMobVideoPlayer jMobVideoPlayer;

	public String getAdImageUrl() {

		return imageUrl;

	}

	protected void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	@Override
	public String getAdTitle() {
		return title;
	}

	void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getAdDescription() {
		return description;
	}

	@Override
	public String getAdIconUrl() {
		return iconUrl;
	}

	@Override
	public MonitorView getAdView() {
		return emptyView;
	}

	@Override
	public ArrayList<String> getAdUrls() {
		return imageUrls;
	}

	@Override
	public String getAdUrl() {

		// Promotes the first list entry into imageUrl; if imageUrls is null the size call throws,
		// the catch swallows it and the last stored imageUrl is returned.
		try {
			if (imageUrls.size() >= 1) {
				imageUrl = imageUrls.get(0);
			}
		} catch (Throwable e) {

		}
		return imageUrl;
	}

	@Override
	public int getAdType() {
		// The type is recomputed and stored on each call: a player gives 3, otherwise exactly
		// three image URLs give 2, else 1. So two images and no player return 1 even after
		// setType(2).
		type=1;
		if (imageUrls != null && imageUrls.size() == 3) {
			type=2;
		}
		if (jMobVideoPlayer != null) {
			type=3;
		}
		return type;
	}

	@Override
	public JMobVideoPlayer getAdVideoPlayer() {
		return jMobVideoPlayer;
	}

	public void setJMobVideoPlayer(JMobVideoPlayer jMobVideoPlayer) {
		this.jMobVideoPlayer = jMobVideoPlayer;
	}

	protected void setDescription(String description) {
		this.description = description;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	protected void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public int getType() {
		return type;
	}

	protected void setType(int type) {
		this.type = type;
	}

	public MonitorView getEmptyView() {
		return emptyView;
	}

	protected void setEmptyView(MonitorView emptyView) {
		this.emptyView = emptyView;
	}

	public ArrayList<String> getAdImagesUrl() {
		return imageUrls;
	}

	protected void setImageUrls(ArrayList imageUrls) {
		this.imageUrls = imageUrls;
	}
}
