/*
 * Holds what the banner adapters share: the third-party app key and block id, the last lifecycle
 * status, and the block id of ours that this instance is bound to. Subclasses implement load and
 * show and report progress through refreshLifeCycle, reportEvent and reportClick, which send the
 * bound block id and getId() to PlatformStatusListener or ReportHelper. Callers are expected to
 * call init before load and bind before any reporting; until bind runs, reports carry the empty
 * block id.
 */
package com.valretix.platform.banner;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.valretix.ads.api.AdSlot;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.core.banner.bean.BannerExtraParams;
import com.valretix.platform.core.IPlatform;
import com.valretix.platform.core.IUIDestroy;
import com.valretix.platform.core.PlatformStatusListener;

public abstract class BaseBannerPlatform implements IPlatform, IUIDestroy {

	private static final String TAG = "ValretixAds_" + BaseBannerPlatform.class.getSimpleName();
	
	/** 是否已经初始化sdk*/
	volatile boolean isInitialized = false;
	
	private String mAppSecret;
	/**
	 * Last code passed to refreshLifeCycle, and 0 before any call; subclasses' show() compares it
	 * with LOAD_SUCCESSFUL.
	 */
	private int mStatus;

	/**
	 * 第三方平台广告平台的appKey
	 */
	private String mThirdAppKey;
	/**
	 * 第三方平台的广告位id
	 */
	private String mThirdBlockId;

	/** 横幅广告的额外参数*/
	private BannerExtraParams mExtraParams = new BannerExtraParams();
	/**我们在服务器上注册的blockId*/
	private String mOurBlockId = "";
	
	/**对应的请求参数 */
	private AdSlot mLoadParams;
	
	@Override
	public String getId() {
		// Key and block id joined by one space, for example "k" and "b" give "k b"; a null field
		// appears as "null".
		return generateId(mThirdAppKey, mThirdBlockId);
	}
	
	public static String generateId(String appKey, String blockId) {
		return appKey + " " + blockId;
	}

	public abstract String getDspName();

	public abstract String getDspVersion();

	@Override
	public boolean isSupported() {
		return true;
	}

	/**
	 * Only stores the values and sets isInitialized; the credentials are validated in each
	 * subclass's load.
	 */
	public void init(String thirdAppKey, String appSecret, String thirdBlockId) {
		mThirdAppKey = thirdAppKey;
		mThirdBlockId = thirdBlockId;
		mAppSecret = appSecret;
		
		LogUtil.i(TAG, "new " + this.getClass().getSimpleName() + " appKey=" + getThirdAppKey() + ", ThirdBlockId=" + getThirdBlockId());
		isInitialized = true;
	}

	private boolean isBind = false;

	/**
	 *  这个对象是否已经被绑定了
	 * @return boolean
	 */
	public boolean isNoBind() {
		return !isBind;
	}

	/**
	 * The first bind wins; later calls only log and keep the old block id until unbind.
	 */
	public synchronized void bind(String ourBlockId) {
		if (isBind) {
			LogUtil.i(TAG, getClass().getName() + " have already been bind by " + mOurBlockId);
		}else {
			this.mOurBlockId = ourBlockId;
			isBind = true;
		}
	}

	public synchronized void unbind() {
		// Only the flag is cleared; mOurBlockId keeps its value, so isBindByBlock and every report
		// still use the last bound id.
		isBind = false;
	}

	public boolean isBindByBlock(String ourBlockId) {
		// mOurBlockId starts as the empty string, so this comparison works before any bind.
		return mOurBlockId.equals(ourBlockId);
	}

	/**
	 * 获得被绑定的blockId
	 * @return
	 */
	public String getLockOurBlockId() {
		return mOurBlockId;
	}

	/**
	 * 返回监听器应该监听的状态
	 * @return
	 */
	public int getStatus() {
		return mStatus;
	}

	/**
	 * 返回第三方平台的广告标识id
	 * @return
	 */
	public String getThirdAppKey() {
		return mThirdAppKey;
	}

	public String getThirdBlockId() {
		return mThirdBlockId;
	}

	public BannerExtraParams getExtraParams() {
		return mExtraParams;
	}

	public void setExtraParams(BannerExtraParams extraParams) {
		this.mExtraParams = extraParams;
	}

	public void setLoadParams(AdSlot loadParams) {
		this.mLoadParams = loadParams;
	}

	public String getAppSecret() {
		return mAppSecret;
	}

	/**
	 * 加载第三方的广告，这个方法应该是在空闲时去加载
	 * @param activity
	 */
	public abstract void load(@NonNull Activity activity);

	/**
	 * 展示第三方的广告，这个方法应该快速执行
	 * @param adContainer
	 */
	public abstract void show(@NonNull ViewGroup adContainer, @NonNull Activity activity);

	void refreshLifeCycle(int lifeCode) {
		refreshLifeCycle(lifeCode, null);
	}

	/**
	 * The status is stored before listeners are notified; a null reason selects the overload
	 * without a reason.
	 */
	void refreshLifeCycle(int lifeCode, String reason) {
		mStatus = lifeCode;
		if (reason == null) {
			PlatformStatusListener.get().notifyStatus(getLockOurBlockId(), getId(), mStatus);
		}else {
			PlatformStatusListener.get().notifyStatus(getLockOurBlockId(), getId(), mStatus, reason);
		}
	}

	void reportClick() {
		PlatformStatusListener.get().notifyStatus(getLockOurBlockId(), getId(), PlatformStatusListener.CLICK);
	}

	void reportEvent(String eventType) {
		// A null DSP name or version is sent as an empty string.
		String dspName = getDspName() == null ? "" : getDspName();
		String dspVer = getDspVersion() == null ? "" : getDspVersion();
		ReportHelper.Builder builder = new ReportHelper.Builder()
				.setEventType(eventType)
				.setDspId(dspName)
				.setDspVersion(dspVer)
				.setBlockId(getLockOurBlockId());
		ReportHelper.getInstance().reportBanner(builder);
	}

	/**
	 * No-op default; subclasses release their views here.
	 */
	@Override
	public void onDestroy() {
		
	}

}
