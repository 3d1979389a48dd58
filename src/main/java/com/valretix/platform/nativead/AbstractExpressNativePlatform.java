/*
 * Base for template (express) native ad platforms. It keeps one supplier's block configuration, a
 * load status, the time of the last load and the loaded ads of type T. It also turns SDK-side
 * AdEvents into reports and forwarded events. Subclasses call loadAd to stamp the load time,
 * setStatusCode as loading moves on, setNativeADData with results, and setOurBlockId before events
 * arrive, because reportEvent reads the bound block id. onEvent reports SDK-show, show, click and
 * close through ReportHelper, and passes error, show, click and close to the listener from
 * setAdEventListener with this platform as the source.
 */
package com.valretix.platform.nativead;

import android.app.Activity;

import com.valretix.ads.api.AdSlot;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.core.config.SupplierBlockInfo;
import com.valretix.core.strategy.AdEvent;
import com.valretix.core.strategy.AdEventListener;
import com.valretix.platform.core.IPlatform;
import com.valretix.platform.core.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The description of this file :
 * 模板信息流平台基类，封装内部所需要的方法以及状态
 */
public abstract class AbstractExpressNativePlatform<T> implements AdEventListener, IPlatform {

    /**
     * Three minutes in milliseconds (3 * 60 * 1000 = 180000); isTimeout compares the time since
     * the last loadAd against it.
     */
    protected static final long MAX_TIMEOUT_INTERVAL = 3 * 60 * 1000;
    /**
     * Load states kept in mStatusCode. The base class only stores and returns them, and subclasses
     * drive the transitions through setStatusCode.
     */
    public static final int STATUS_CODE_INIT = 0;
    public static final int STATUS_CODE_LOADING = 1;
    public static final int STATUS_CODE_READY = 2;
    public static final int STATUS_CODE_FINISHED = 3;
    public static final int STATUS_CODE_ERROR = 4;
    /**
     * Volatile, so getStatusCode on any thread sees the latest value written by the synchronized
     * setter.
     */
    private volatile int mStatusCode;
    private AdEventListener mAdEventListener;
    private SupplierBlockInfo supplierBlockInfo ;
    private volatile long lastLoadTime;
    /**
     * Set to true only by setPriorGenericConfigEnable, and nothing in this class resets it.
     */
    private volatile boolean enablePriorGenericConfig;

    /**
     * Starts as an empty list, so getNativeADData returns a non-null list until setNativeADData
     * stores another reference.
     */
    private List<T> mNativeAdList;

    private volatile String mOurBlockId;
    /**
     * Becomes true only through setOurBlockId; reportEvent checks it to log a missing binding.
     */
    private boolean isBindOurBlockId = false;

    public AbstractExpressNativePlatform(SupplierBlockInfo supplierBlockInfo) {
        this.supplierBlockInfo = supplierBlockInfo;
        mNativeAdList = new ArrayList<>();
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

    public List<T> getNativeADData() {
        return mNativeAdList;
    }

    /**
     * 获取平台id
     */
    public String getPlatformId() {
        // The id combines supplier name, app key and block id, so two blocks of one supplier get
        // distinct ids. Without supplier info it is the empty string.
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
        // Before the first loadAd, lastLoadTime is 0, so the duration is the whole epoch time and
        // the result is true. After a load at time t, the result turns true once now exceeds t +
        // 180000.
        long duration = System.currentTimeMillis() - lastLoadTime;
        return duration > MAX_TIMEOUT_INTERVAL;
    }

    /**
     * 加载广告，具体加载由子类实现，这里只记录加载时间
     * @param activity
     * @param adSlot
     */
    public void loadAd(Activity activity, AdSlot adSlot) {
        // An override that skips super leaves lastLoadTime unchanged, so isTimeout keeps measuring
        // from the previous load.
        lastLoadTime = System.currentTimeMillis();
    }

    /**
     * 广告事件
     * @param adEvent
     */
    @Override
    public void onEvent(AdEvent adEvent) {
        // A null event is ignored, and types not listed fall to default and do nothing.
        if (null != adEvent) {
            switch (adEvent.getType()) {
                // Errors are forwarded but not reported; the new event carries this platform as
                // its source instead of the incoming event.
                case AdEvent.ON_ERROR:
                    if (null != mAdEventListener) {
                        mAdEventListener.onEvent(new AdEvent(AdEvent.ON_ERROR, this));
                    }
                    break;
                // SDK-side shows are reported but not forwarded to the listener.
                case AdEvent.ON_SDK_SHOW:
                    reportEvent("14");
                    break;
                // Show, click and close each report first, then forward a fresh event of the same
                // type built with this platform.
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

    /**
     * 上报具体的事件
     * @param eventType
     */
    void reportEvent(String eventType) {
        // A missing binding is only logged; the report is still built and sent with whatever
        // mOurBlockId holds.
        if (!isBindOurBlockId) {
            LogUtil.e("请绑定MobGi平台广告位ID！！！！");
        }
        // getPlatformSDKVersion comes from each subclass and goes into the report beside the
        // supplier name from getMaskPlatformName.
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType(eventType)
                .setDspId(getMaskPlatformName())
                .setDspVersion(getPlatformSDKVersion())
                .setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportExpressNative(builder);
    }

    public void setAdEventListener(AdEventListener mAdEventListener) {
        this.mAdEventListener = mAdEventListener;
    }

    void setNativeADData(List<T> mNativeAdList) {
        this.mNativeAdList = mNativeAdList;
    }

    void setOurBlockId(String mOurBlockId) {
        // From this call on, reportEvent no longer logs the missing-binding error.
        isBindOurBlockId = true;
        this.mOurBlockId = mOurBlockId;
    }

    /**
     * 启用优先通用配置
     */
    public void setPriorGenericConfigEnable() {
        enablePriorGenericConfig = true;
    }

    /**
     * 会在子类进行调用设值
     * @param mStatusCode
     */
    protected synchronized void setStatusCode(int mStatusCode) {
        // The lock serializes writers, while readers rely on the volatile field instead of the
        // lock.
        this.mStatusCode = mStatusCode;
    }

}
