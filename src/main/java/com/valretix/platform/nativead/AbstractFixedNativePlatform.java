/*
 * Base for native ad platforms whose results are FixedNativeAdData. It holds a supplier's block
 * configuration, a volatile load status, the last load time and a cached list of ads, and converts
 * incoming AdEvents into reports and forwarded events. Subclasses stamp the load time through
 * loadAd, move the status through setStatusCode, store results with setNativeADData and bind the
 * reporting block id with setOurBlockId. Reports go out through ReportHelper.reportFixedNative.
 * Show, click and close also reach the listener from setAdEventListener with this platform as the
 * source, while SDK-side shows are only reported.
 */
package com.valretix.platform.nativead;

import android.app.Activity;

import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.FixedNativeAdData;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.core.config.SupplierBlockInfo;
import com.valretix.core.strategy.AdEvent;
import com.valretix.core.strategy.AdEventListener;
import com.valretix.platform.core.IPlatform;
import com.valretix.platform.core.Utils;

import java.util.List;

/**
 * The description of this file :
 * 信息流平台基类，保存加载状态码与缓存的广告数据
 */
public abstract class AbstractFixedNativePlatform implements AdEventListener, IPlatform {

    /**
     * 180000 ms, the age past which isTimeout treats the last load as timed out.
     */
    protected static final long MAX_TIMEOUT_INTERVAL = 3 * 60 * 1000;
    public static final int STATUS_CODE_INIT = 0;
    public static final int STATUS_CODE_LOADING = 1;
    public static final int STATUS_CODE_READY = 2;
    public static final int STATUS_CODE_FINISHED = 3;
    public static final int STATUS_CODE_ERROR = 4;
    /**
     * Holds one of the STATUS_CODE values. It is volatile for lock-free reads and written only by
     * the synchronized setStatusCode.
     */
    private volatile int mStatusCode;

    private SupplierBlockInfo supplierBlockInfo ;
    private AdEventListener mAdEventListener;
    private volatile long lastLoadTime;
    private volatile boolean enablePriorGenericConfig;
    /**
     * Null until setNativeADData runs, so callers of getNativeADData must handle null.
     */
    private volatile List<FixedNativeAdData> mCachedADData;

    private volatile String mOurBlockId;
    /**
     * Set only by setOurBlockId and checked by reportEvent.
     */
    private boolean isBindOurBlockId = false;

    public AbstractFixedNativePlatform(SupplierBlockInfo supplierBlockInfo) {
        this.supplierBlockInfo = supplierBlockInfo;
    }

    public AdEventListener getAdEventListener() {
        return mAdEventListener;
    }

    @Override
    public String getId() {
        return getPlatformId();
    }

    public String getMaskPlatformName() {
        return null == supplierBlockInfo ? "" : supplierBlockInfo.getSupplierName() ;
    }

    public List<FixedNativeAdData> getNativeADData() {
        return mCachedADData;
    }

    /**
     * 获取平台id
     */
    public String getPlatformId() {
        // Empty string without supplier info; otherwise the id is derived from name, app key and
        // block id together.
        return null == supplierBlockInfo ? "" : Utils.generateUniquePlatformId(supplierBlockInfo.getSupplierName(),
                supplierBlockInfo.getAppKey(), supplierBlockInfo.getBlockId()) ;
    }

    abstract String getPlatformSDKVersion();

    public String getRealPlatformName() {
        return null == supplierBlockInfo ? "" : supplierBlockInfo.getRealSupplierName();
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public SupplierBlockInfo getSupplierBlockInfo() {
        return supplierBlockInfo;
    }

    String getThirdPartyAppKey() {
        return null == supplierBlockInfo ? "" : supplierBlockInfo.getAppKey();
    }

    String getThirdPartyBlockId() {
        return null == supplierBlockInfo ? "" : supplierBlockInfo.getBlockId();
    }

    public boolean isPrior() {
        return null != supplierBlockInfo && supplierBlockInfo.isPrior() ;
    }

    public boolean isPriorGenericConfigEnable() {
        return enablePriorGenericConfig;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    public boolean isTimeout() {
        // With no load yet, lastLoadTime is 0, so this is true at once. After a load it becomes
        // true once more than three minutes have passed.
        long duration = System.currentTimeMillis() - lastLoadTime;
        return duration > MAX_TIMEOUT_INTERVAL;
    }

    public void loadAd(Activity activity, AdSlot adSlot) {
        // Overrides must call super, or isTimeout keeps measuring from an older load.
        lastLoadTime = System.currentTimeMillis();
    }

    @Override
    public void onEvent(AdEvent adEvent) {
        // Null events are ignored. Types not listed, including AdEvent.ON_ERROR, fall to default
        // and are neither reported nor forwarded.
        if (null != adEvent) {
            switch (adEvent.getType()) {
                // SDK-side shows are reported only, not forwarded.
                case AdEvent.ON_SDK_SHOW:
                    reportEvent("14");
                    break;
                // Show, click and close each report first, then forward a fresh event of the same
                // type that carries this platform.
                case AdEvent.ON_SHOW:
                    reportEvent("05");
                    if (null != mAdEventListener) {
                        mAdEventListener.onEvent(new AdEvent(AdEvent.ON_SHOW, this));
                    }
                    break;
                case AdEvent.ON_CLICK:
                    reportEvent("06");
                    if (null != mAdEventListener) {
                        mAdEventListener.onEvent(new AdEvent(AdEvent.ON_CLICK, this));
                    }
                    break;
                case AdEvent.ON_CLOSE:
                    reportEvent("07");
                    if (null != mAdEventListener) {
                        mAdEventListener.onEvent(new AdEvent(AdEvent.ON_CLOSE, this));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    void reportEvent(String eventType) {
        // An unbound id is only logged; the report still goes out with mOurBlockId as it stands.
        if (!isBindOurBlockId) {
            LogUtil.e("请绑定MobGi平台广告位ID！！！！");
        }
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType(eventType)
                .setDspId(getMaskPlatformName())
                .setDspVersion(getPlatformSDKVersion())
                .setBlockId(mOurBlockId);
        // Uses the fixed-native report path, where the express base calls reportExpressNative.
        ReportHelper.getInstance().reportFixedNative(builder);
    }

    public void setAdEventListener(AdEventListener mAdEventListener) {
        this.mAdEventListener = mAdEventListener;
    }

    void setNativeADData(List<FixedNativeAdData> nativeADDataRef) {
        // Stores the caller's list reference directly, so later changes to that list show through
        // getNativeADData.
        mCachedADData = nativeADDataRef;
    }

    void setOurBlockId(String mOurBlockId) {
        // After this call, reportEvent stops logging the missing-binding error.
        isBindOurBlockId = true;
        this.mOurBlockId = mOurBlockId;
    }

    /**
     * 一个优先的 priority 标志位
     */
    public void setPriorGenericConfigEnable() {
        enablePriorGenericConfig = true;
    }

    protected synchronized void setStatusCode(int mStatusCode) {
        this.mStatusCode = mStatusCode;
    }

}
