/*
 * Requests native feed or feed video ads from the ad server one at a time and collects the results
 * into a single list for the listener. initLoad validates a FeedSlot, copies its settings and
 * starts a round; init only copies settings, after which load(listener) or loadAgain starts a
 * round. Each round posts a JSON request through HttpUtil as task 259. onResult or onError then
 * either sends the next request while count is below mFlnum or ends the round with onSuccess or
 * onFail. RuleManage gates every request, and PreferencesHelper records the failure count, failure
 * time and no-ad settings.
 */
package com.calbetor.feed;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.calbetor.JMobEnum.JMobTypeMode;
import com.calbetor.builder.FeedSlot;
import com.calbetor.imp.JMobFeedAd;
import com.calbetor.video.jmvideoplay.JMobVideoPlayer;
import com.calbetor.widget.MonitorView;
import com.altavel.adsdk.AdEntity;
import com.altavel.adsdk.AdManager;
import com.altavel.adsdk.AdParser;
import com.altavel.adsdk.AppInfo;
import com.altavel.adsdk.DeviceInfo;
import com.altavel.adsdk.GeoInfo;
import com.altavel.adsdk.api.ErrorCode;
import com.altavel.adsdk.api.AltavelAdAPI;
import com.altavel.adsdk.basic.RuleManage;
import com.altavel.adsdk.interf.RuleCheckCallBack;
import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.adsdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class LooadFeed implements TaskEntity.OnResultListener {
	private String mAppId;
	private Context mContext;
	private LooadFeedListener mLooadFeedListener;
	private PreferencesHelper ph;
	/**
	 * Requests sent in the current round; compared against mFlnum to decide whether another
	 * request goes out.
	 */
	private int count = 0;
	private String slotid;
	private boolean mAuToPlay,mMute;
	/**
	 * Requested image size, 300 by 300 unless the FeedSlot gives a positive width or height.
	 */
	private int mWidth = 300;
	private int mHeight = 300;
	/**
	 * Target number of requests for a round, taken from FeedSlot.getCount and possibly replaced by
	 * the server's flnum.
	 */
	private int mFlnum;
	private int adImageWidth,adImageHeight;
	/**
	 * Ads collected in the current round; reset to null when a round starts and created on the
	 * first result.
	 */
	private ArrayList<JMobFeedAd> ads;

	public interface LooadFeedListener {
		public void onSuccess(List<JMobFeedAd> adList);

		public void onFail(String message);
	}

	public void initLoad(FeedSlot feedSlot, LooadFeedListener looadFeedListener) {
		// Without a listener nothing can be reported, so the call does nothing at all.
		if (looadFeedListener == null) {
			return;
		}
		try {
			mLooadFeedListener = looadFeedListener;

			if (feedSlot == null) {
				if (looadFeedListener != null) {
					looadFeedListener.onFail("feedSlot is null.");
				}
				return;
			}
			if (Utils.stringIsEmpty(feedSlot.getAppId())) {
				if (looadFeedListener != null) {
					looadFeedListener.onFail(ErrorCode.APPID_ERRO.getMessage());
				}
				return;
			}

			if (feedSlot.getContext() == null) {
				if (looadFeedListener != null) {
					looadFeedListener.onFail("context is null.");
				}
				return;
			}

			if (count < 0) {
				count = 0;
			}
			// A new round starts from zero requests and no collected ads.
			count = 0;
			ads = null;

			// Only the video slot type is kept as the slot id; any other or empty type maps to the
			// plain feed type, which also decides whether adopt attaches a video player.
			if (!Utils.stringIsEmpty(feedSlot.getSlotType())){
				if (feedSlot.getSlotType().equals(JMobTypeMode.JM_TYPE_F_VIDEO.getType())){
					slotid = feedSlot.getSlotType();
					count = 0;
				}else {
					slotid = JMobTypeMode.JM_TYPE_FEED.getType();
				}
			}else {
				slotid =  JMobTypeMode.JM_TYPE_FEED.getType();
			}

			mContext = feedSlot.getContext();
			mAppId = feedSlot.getAppId();
			mFlnum = feedSlot.getCount();

			if (feedSlot.getAdImageWidth()>0){
				mWidth = feedSlot.getAdImageWidth();
			}
			if (feedSlot.getAdImageHeight()>0){
				mHeight = feedSlot.getAdImageHeight();
			}
			// This gate checks the feed type, not slotid, and reports the error code rather than a
			// message.
			if (!RuleManage.getInstance().isSend(mContext, JMobTypeMode.JM_TYPE_FEED.getType(), mAppId)) {
				if (mLooadFeedListener != null) {
					mLooadFeedListener.onFail(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode());
				}
				return;
			}

			mAuToPlay = feedSlot.getAuToPlay();
			mMute = feedSlot.getMute();

			AdManager.getInstance().initAdManager(mContext, mAppId);

			AltavelAdAPI.getInstance().signIn(mContext, mAppId, JMobTypeMode.JM_TYPE_FEED.getType());

			ph = PreferencesHelper.getInstance(mContext);

			load();

		} catch (Throwable e) {
			e.printStackTrace();
			if (mLooadFeedListener != null) {
				mLooadFeedListener.onFail(e.getMessage());
			}
		}
	}

	/**
	 * Configures the loader like initLoad but sends nothing and reports no validation failure; it
	 * also leaves count and ads untouched, which load(listener) then resets.
	 */
	public void init(FeedSlot feedSlot) {
		try {
			if (feedSlot == null) {
				return;
			}
			if (Utils.stringIsEmpty(feedSlot.getAppId())) {
				return;
			}

			if (feedSlot.getContext() == null) {
				return;
			}

			if (count < 0) {
				count = 0;
			}

			if (!Utils.stringIsEmpty(feedSlot.getSlotType())){
				if (feedSlot.getSlotType().equals(JMobTypeMode.JM_TYPE_F_VIDEO.getType())){
					slotid = feedSlot.getSlotType();
					count = 0;
				}else {
					slotid = JMobTypeMode.JM_TYPE_FEED.getType();
				}
			}else {
				slotid =  JMobTypeMode.JM_TYPE_FEED.getType();
			}

			// When the gate refuses, the method returns before any field is set, so earlier
			// settings stay.
			if (!RuleManage.getInstance().isSend(feedSlot.getContext().getApplicationContext(), JMobTypeMode.JM_TYPE_FEED.getType(), feedSlot.getAppId()))
				return;

			mContext = feedSlot.getContext();
			mAppId = feedSlot.getAppId();
			mFlnum = feedSlot.getCount();

			if (feedSlot.getAdImageWidth()>0){
				mWidth = feedSlot.getAdImageWidth();
			}
			if (feedSlot.getAdImageHeight()>0){
				mHeight = feedSlot.getAdImageHeight();
			}

			mAuToPlay = feedSlot.getAuToPlay();
			mMute = feedSlot.getMute();


			AdManager.getInstance().initAdManager(mContext, mAppId);

			AltavelAdAPI.getInstance().signIn(mContext, mAppId, JMobTypeMode.JM_TYPE_FEED.getType());

			ph = PreferencesHelper.getInstance(mContext);

		} catch (Throwable e) {
			e.printStackTrace();
			if (mLooadFeedListener != null) {
				mLooadFeedListener.onFail(e.getMessage());
			}
		}
	}

	private void load() {
		JSONObject jsonObject;
		try {

			// Example with mFlnum 2: the first call sends and count becomes 1. An adopted result
			// calls load again and count becomes 2, and the second result finds 2 not below 2 and
			// delivers both ads.
			if (count >= mFlnum) {
				if (mLooadFeedListener != null)
					mLooadFeedListener.onFail("请求次数限制!");
				return;
			}

			if (!RuleManage.getInstance().isSend(mContext, slotid, mAppId)) {
				if (mLooadFeedListener != null) {
					mLooadFeedListener.onFail(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode());
				}
				Log.d("CALBETOR_LOG:", ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode());
				return;
			}

			jsonObject = new JSONObject();
			jsonObject.put("appid", mAppId);
			jsonObject.put("slotid", slotid);
			jsonObject.put("vsdk", 60104);
			jsonObject.put("adt", 1);
			jsonObject.put("adw", mWidth);
			jsonObject.put("adh", mHeight);
			// dso is 1 in landscape and 2 for any other orientation.
			if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				jsonObject.put("dso", 1);
			} else {
				jsonObject.put("dso", 2);
			}

			DeviceInfo.initDeviceInfo(mContext);
			jsonObject.put("device", DeviceInfo.device);

			jsonObject.put("app", AppInfo.app);
			jsonObject.put("geo", GeoInfo.loc);
			StringEntity stringEntity = new StringEntity(jsonObject.toString(), "utf-8");
			// Queued at the head with task id 259, the id onResult and onError match on; this
			// object receives the callback.
			HttpUtil.AddTaskToQueueHead(AltavelAdAPI.getInstance().getXUrl(), stringEntity, 259, new AdParser(), this);
			// Counted only once queued; an exception before this point is logged and the listener
			// gets no callback.
			count++;

		} catch (Throwable e) {
			Log.d(getClass().getName(), "load ad err:" + ErrorCode.TRY_EXCEPTION.getMessage(), e);
		}

	}

	/**
	 * Starts a new round with the listener already set.
	 */
	public void loadAgain() {
		// A new list is started, so the list earlier passed to onSuccess stays as it was.
		count = 0;
		ads = null;
		load();
	}

	public void load(LooadFeedListener looadFeedListener) {
		mLooadFeedListener = looadFeedListener;
		count = 0;
		ads = null;
		load();
	}

	@Override
	public void onResult(Object arg0) {
		try {
			// If the count has run past the target, for example after the server lowered mFlnum,
			// it restarts from 0.
			if (count > mFlnum) {
				count = 0;
			}
			if (ads == null) {
				ads = new ArrayList<JMobFeedAd>();
			}

			TaskEntity taskEntity = (TaskEntity) arg0;

			if (taskEntity.taskId == 259) {
				final AdEntity adEntity = (AdEntity) taskEntity.outObject;
				// Only res 0 goes through RuleManage.Checking; any other value is handled as an
				// empty fill below.
				if (adEntity.res == 0) {
					try {
						if (ph != null) {
							ph.savaNoadnum(slotid, adEntity.noadnum);
							ph.savaNoadwait(slotid, adEntity.noadwait);
						}
					} catch (Throwable ex) {
					}
					RuleManage.getInstance().Checking(mContext, adEntity, new RuleCheckCallBack() {
						@Override
						public void intercept(ErrorCode errorCode) {
							// A rejected ad still used up a request: another is sent while budget
							// remains, otherwise the round ends with any ads already collected or
							// with the rule's error code.
							if (count < mFlnum) {
								load();
							} else {
								if (mLooadFeedListener != null) {
									if (ads != null && !ads.isEmpty()) {
										mLooadFeedListener.onSuccess(ads);
									} else {
										mLooadFeedListener.onFail(errorCode.getCode());
									}
								}
							}
							// Rejections raise the stored failure count for the app and record the
							// time.
							if (ph != null) {
								ph.saveNcont(mAppId, ph.getNcont(mAppId) + 1);
								ph.saveNtime(mAppId, Utils.getDate("yyyy-M-d HH:mm:ss"));
							}
						}

						@Override
						public void adopt() {
							JMobFeedData adData = new JMobFeedData();

							if (!Utils.stringIsEmpty(adEntity.title)) {
								adData.setTitle(adEntity.title);
							}
							if (!Utils.stringIsEmpty(adEntity.desc)) {
								adData.setDescription(adEntity.desc);
							}
							ArrayList<String> imagesUrl = new ArrayList<String>();
							if (!Utils.stringIsEmpty(adEntity.img)) {
								imagesUrl.add(adEntity.img);
							}
							if (!Utils.stringIsEmpty(adEntity.img2)) {
								imagesUrl.add(adEntity.img2);
							}

							if (!Utils.stringIsEmpty(adEntity.img3)) {
								imagesUrl.add(adEntity.img3);
							}
							// Type 1 for one image, 2 for two or three; with no image the type
							// stays 0.
							if (imagesUrl.size() == 1)
								adData.setType(1);
							if (imagesUrl.size() > 1)
								adData.setType(2);

							adData.setImageUrls(imagesUrl);
							MonitorView emptyView = new MonitorView(mContext);
							emptyView.setClickable(true);
							emptyView.setmAdEntity(adEntity);

							emptyView.setJMobFeedAd(adData);
							adData.setEmptyView(emptyView);

							// Video slots get a player carrying the autoplay and mute settings
							// from the FeedSlot, and type 3.
							if (slotid.equals(JMobTypeMode.JM_TYPE_F_VIDEO.getType())){
								JMobVideoPlayer jMobVideoPlayer = new JMobVideoPlayer(mContext);

								jMobVideoPlayer.setAutoPlay(mAuToPlay);
								jMobVideoPlayer.setMute(mMute);
								jMobVideoPlayer.setAdEntity(adEntity, adData, 1);
								adData.setJMobVideoPlayer(jMobVideoPlayer);
								adData.setType(3);
							}
							ads.add(adData);
							// A positive flnum from the server replaces the target for the rest of
							// the round; with a target of 1 and flnum 3, two more requests follow.
							if (adEntity.flnum > 0) {
								mFlnum = adEntity.flnum;
							}
							if (count < mFlnum) {
								load();
							} else {
								mLooadFeedListener.onSuccess(ads);
							}

							// A filled ad clears the stored failure count and time.
							if (ph != null) {
								ph.saveNcont(mAppId, 0);
								ph.saveNtime(mAppId, "");
								ph.savaNoadnum(slotid, adEntity.noadnum);
								ph.savaNoadwait(slotid, adEntity.noadwait);
							}
						}
					});
				} else {
					if (count < mFlnum) {
						load();
					} else {
						if (mLooadFeedListener != null) {
							if (ads != null && !ads.isEmpty()) {
								mLooadFeedListener.onSuccess(ads);
							} else if (adEntity.msg != null && !adEntity.msg.isEmpty()) {
								mLooadFeedListener.onFail(adEntity.msg);
							} else {
								mLooadFeedListener.onFail(ErrorCode.FOUND_AD_ERR.getCode());
							}

						}
					}
					try {
						if (ph != null) {
							ph.saveNcont(mAppId, ph.getNcont(mAppId) + 1);
							ph.saveNtime(mAppId, Utils.getDate("yyyy-M-d HH:mm:ss"));
							ph.savaNoadnum(slotid, adEntity.noadnum);
							ph.savaNoadwait(slotid, adEntity.noadwait);
						}
					} catch (Throwable ex) {
					}
				}
			}
		} catch (Throwable e) {
			Log.e("Looadfeed"," catch",e);
		}

	}

	@Override
	public void onError(Object arg0) {
		try {
			TaskEntity taskEntity = (TaskEntity) arg0;

			if (taskEntity.taskId == 259) {
				if (ph != null) {
					ph.saveNcont(mAppId, ph.getNcont(mAppId) + 1);
					ph.saveNtime(mAppId, Utils.getDate("yyyy-M-d HH:mm:ss"));
				}
				if (count < mFlnum) {
					load();
				} else {
					if (mLooadFeedListener != null) {
						if (ads != null && !ads.isEmpty()) {
							mLooadFeedListener.onSuccess(ads);
						} else {
							// An empty error message is replaced by a fixed text before onFail.
							if (Utils.stringIsEmpty(taskEntity.errorMsg.errorMessage)) {
								taskEntity.errorMsg.errorMessage = "暂无广告数据";
							}
							mLooadFeedListener.onFail(taskEntity.errorMsg.errorMessage);
						}
					}
				}
			}
		} catch (Throwable e) {
			Log.d(getClass().getName(), "load ad err", e);
		}
	}

}
