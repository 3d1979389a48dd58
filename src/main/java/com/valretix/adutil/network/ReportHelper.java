package com.valretix.adutil.network;

import android.content.Context;

import com.valretix.ValretixAdsConfig;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.core.ClientProperties;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends the SDK's event reports (config requests, loads, shows, clicks, session start and end)
 * to the stat host, and the DSPs' tracking urls to the DSPs.
 */
public final class ReportHelper {
    private static final String TAG = "ValretixAds_ReportHelper";
    static final String STAT_API = "adx/v2/stat";
    /** Events sent once per session (SDK init), cleared when a new session starts. */
    private final Map<String, Boolean> mSessionEvents = new ConcurrentHashMap<>();
    private Context mContext;
    private String mAppKey;

    private ReportHelper() {
    }

    private static final class Holder {
        static final ReportHelper INSTANCE = new ReportHelper();
    }

    public static ReportHelper getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context, String appKey) {
        mContext = context;
        mAppKey = appKey;
    }

    public void clearMap() {
        mSessionEvents.clear();
    }

    public void postReport(Builder builder) {
        if (builder == null) return;
        if ("15".equals(builder.eventType) && mSessionEvents.put(builder.eventType, Boolean.TRUE) != null) {
            LogUtil.d(TAG, "SDK init already reported in this session.");
            return;
        }
        HttpHelper.getInstance().postReport(ValretixAdsConfig.STAT_HOST + STAT_API, builder.toJson(this).toString());
    }

    public void reportVideo(Builder builder) {
        postReport(AdxReportHelper.addExtraInfo(1, builder.setAdType(1)));
    }

    public void reportInterstitial(Builder builder) {
        postReport(AdxReportHelper.addExtraInfo(2, builder.setAdType(2)));
    }

    public void reportSplash(Builder builder) {
        postReport(AdxReportHelper.addExtraInfo(4, builder.setAdType(4)));
    }

    public void reportNative(Builder builder) {
        postReport(AdxReportHelper.addExtraInfo(5, builder.setAdType(5)));
    }

    public void reportBanner(Builder builder) {
        postReport(builder.setAdType(7));
    }

    public void reportFeedAd(Builder builder) {
        postReport(builder.setAdType(8));
    }

    public void reportFixedNative(Builder builder) {
        postReport(builder.setAdType(10));
    }

    public void reportExpressNative(Builder builder) {
        postReport(builder.setAdType(11));
    }

    /** GETs a DSP's tracking url (impression, click, video end ...). */
    public void reportToDsp(String url) {
        if (url != null && url.length() > 0) {
            HttpHelper.getInstance().reportToDsp(url);
        }
    }

    public static class Builder {
        private int sspType = 2;
        private int adType;
        private String eventType;
        private String blockId;
        private String dspId;
        private String dspVersion;
        private String bidId;
        private String outBidId;
        private String adId;
        private String originalityId;
        private String currency;
        private float price;
        private int chargeType;
        private long userTime;
        private long eventTime;
        private String sessionId;
        private int userType;
        private String configId;
        private String eventValue;

        public Builder setSspType(int sspType) {
            this.sspType = sspType;
            return this;
        }

        public Builder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder setEventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder setBlockId(String blockId) {
            this.blockId = blockId;
            return this;
        }

        public String getBlockId() {
            return blockId;
        }

        public Builder setDspId(String dspId) {
            this.dspId = dspId;
            return this;
        }

        public Builder setDspVersion(String dspVersion) {
            this.dspVersion = dspVersion;
            return this;
        }

        public Builder setBidId(String bidId) {
            this.bidId = bidId;
            return this;
        }

        public Builder setOutBidId(String outBidId) {
            this.outBidId = outBidId;
            return this;
        }

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setOriginalityId(String originalityId) {
            this.originalityId = originalityId;
            return this;
        }

        public Builder setCurrency(String currency) {
            this.currency = currency;
            return this;
        }

        public Builder setPrice(float price) {
            this.price = price;
            return this;
        }

        public Builder setChargeType(int chargeType) {
            this.chargeType = chargeType;
            return this;
        }

        public Builder setUserTime(long userTime) {
            this.userTime = userTime;
            return this;
        }

        public Builder setEventTime(long eventTime) {
            this.eventTime = eventTime;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setUserType(int userType) {
            this.userType = userType;
            return this;
        }

        public Builder setConfigId(String configId) {
            this.configId = configId;
            return this;
        }

        public Builder setEventValue(String eventValue) {
            this.eventValue = eventValue;
            return this;
        }

        JSONObject toJson(ReportHelper helper) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("appKey", helper.mAppKey).put("sdkVersion", ClientProperties.sdkVersion())
                        .put("uuid", helper.mContext == null ? "" : ContextUtil.getUUID(helper.mContext))
                        .put("sessionId", sessionId != null ? sessionId : ClientProperties.sSessionId)
                        .put("eventTime", eventTime > 0 ? eventTime : System.currentTimeMillis() + ClientProperties.sDraftTime)
                        .put("sspType", sspType).put("adType", adType).put("eventType", eventType)
                        .put("blockId", blockId).put("dspId", dspId).put("dspVersion", dspVersion)
                        .put("bidId", bidId).put("outBidId", outBidId).put("adId", adId)
                        .put("originalityId", originalityId).put("currency", currency).put("price", price)
                        .put("chargeType", chargeType).put("userTime", userTime).put("userType", userType)
                        .put("configId", configId).put("eventValue", eventValue);
            } catch (JSONException ignore) {
            }
            return jo;
        }
    }
}
