package com.valretix.adutil.parser;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad data of a DSP ("adx/v2/dsp") response: {adType, bidId, outBidId, dspId, adInfos: [{basicInfo,
 * extraInfo, eventTraking}]}. It travels in Intents as its JSON.
 */
public class AdData implements Parcelable {
    private String blockId;
    private JSONObject raw;
    private List<AdInfo> adInfos = new ArrayList<>();

    public AdData() {
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public String getBlockId() {
        return blockId;
    }

    public List<AdInfo> getAdInfos() {
        return adInfos;
    }

    public void decode(JSONObject json) {
        raw = json;
        adInfos = new ArrayList<>();
        JSONArray arr = json.optJSONArray("adInfos");
        if (arr == null) return;
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o == null) continue;
            AdInfo info = new AdInfo();
            info.decode(o);
            info.pAdType = o.optInt("adType", json.optInt("adType"));
            info.pBidId = o.optString("bidId", json.optString("bidId"));
            info.pOutBidId = o.optString("outBidId", json.optString("outBidId"));
            info.pDspId = o.optString("dspId", json.optString("dspId"));
            if (info.pBlockId == null) info.pBlockId = blockId;
            adInfos.add(info);
        }
    }

    /** The ad to show: the first one of this block, else the first one. */
    public AdInfo findAdData() {
        for (AdInfo info : adInfos) {
            if (blockId != null && blockId.equals(info.pBlockId)) return info;
        }
        return adInfos.isEmpty() ? null : adInfos.get(0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(blockId);
        dest.writeString(raw == null ? "{}" : raw.toString());
    }

    public static final Creator<AdData> CREATOR = new Creator<AdData>() {
        @Override
        public AdData createFromParcel(Parcel in) {
            AdData data = new AdData();
            data.blockId = in.readString();
            try {
                data.decode(new JSONObject(in.readString()));
            } catch (JSONException ignore) {
            }
            return data;
        }

        @Override
        public AdData[] newArray(int size) {
            return new AdData[size];
        }
    };

    static List<String> strings(JSONArray arr) {
        List<String> list = new ArrayList<>();
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                String s = arr.optString(i, null);
                if (s != null) list.add(s);
            }
        }
        return list;
    }

    public static class AdInfo implements Parcelable {
        private JSONObject raw;
        private BasicInfo basicInfo = new BasicInfo();
        private ExtraInfo extraInfo = new ExtraInfo();
        private EventTraking eventTraking = new EventTraking();
        private int pAdType;
        private String pBidId;
        private String pOutBidId;
        private String pDspId;
        private String pBlockId;
        private int pUsedTime;

        /** Reads an ad written by encode. */
        public void decode(JSONObject o) {
            raw = o;
            basicInfo.decode(o.optJSONObject("basicInfo"));
            extraInfo.decode(o.optJSONObject("extraInfo"));
            eventTraking.decode(o.optJSONObject("eventTraking"));
            pAdType = o.optInt("pAdType", o.optInt("adType"));
            pBidId = o.optString("pBidId", o.optString("bidId"));
            pOutBidId = o.optString("pOutBidId", o.optString("outBidId"));
            pDspId = o.optString("pDspId", o.optString("dspId"));
            pBlockId = o.isNull("pBlockId") ? null : o.optString("pBlockId");
        }

        /** This ad as JSON, with the fields it took from its AdData; into json when given. */
        public JSONObject encode(JSONObject json) {
            try {
                if (json == null) json = new JSONObject(raw == null ? "{}" : raw.toString());
                json.put("pAdType", pAdType).put("pBidId", pBidId).put("pOutBidId", pOutBidId)
                        .put("pDspId", pDspId).put("pBlockId", pBlockId);
            } catch (JSONException ignore) {
            }
            return json;
        }

        public BasicInfo getBasicInfo() {
            return basicInfo;
        }

        public ExtraInfo getExtraInfo() {
            return extraInfo;
        }

        public EventTraking getEventTraking() {
            return eventTraking;
        }

        public int getpAdType() {
            return pAdType;
        }

        public String getpBidId() {
            return pBidId;
        }

        public String getpOutBidId() {
            return pOutBidId;
        }

        public String getpDspId() {
            return pDspId;
        }

        public String getpBlockId() {
            return pBlockId;
        }

        public void setpBlockId(String pBlockId) {
            this.pBlockId = pBlockId;
        }

        public int getpUsedTime() {
            return pUsedTime;
        }

        public void setpUsedTime(int pUsedTime) {
            this.pUsedTime = pUsedTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(encode(null).toString());
            dest.writeInt(pUsedTime);
        }

        public static final Creator<AdInfo> CREATOR = new Creator<AdInfo>() {
            @Override
            public AdInfo createFromParcel(Parcel in) {
                AdInfo info = new AdInfo();
                try {
                    info.decode(new JSONObject(in.readString()));
                } catch (JSONException ignore) {
                }
                info.pUsedTime = in.readInt();
                return info;
            }

            @Override
            public AdInfo[] newArray(int size) {
                return new AdInfo[size];
            }
        };
    }

    public static class BasicInfo {
        private String adId, adName, adDesc, iconUrl, targetUrl, deepLink, packageName, currency, originalityId;
        private int jumpType, installDirectType, chargeType;
        private float price;

        void decode(JSONObject o) {
            if (o == null) return;
            adId = o.optString("adId");
            adName = o.optString("adName");
            adDesc = o.optString("adDesc");
            iconUrl = o.optString("iconUrl");
            targetUrl = o.optString("targetUrl");
            deepLink = o.optString("deepLink");
            packageName = o.optString("packageName");
            currency = o.optString("currency");
            originalityId = o.optString("originalityId");
            jumpType = o.optInt("jumpType");
            installDirectType = o.optInt("installDirectType");
            chargeType = o.optInt("chargeType");
            price = (float) o.optDouble("price", 0);
        }

        public String getAdId() {
            return adId;
        }

        public String getAdName() {
            return adName;
        }

        public String getAdDesc() {
            return adDesc;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public String getDeepLink() {
            return deepLink;
        }

        public String getPackageName() {
            return packageName;
        }

        /** 0 open the target url in a browser, 1 download an APK, 2 deep link, 3 in-app browser. */
        public int getJumpType() {
            return jumpType;
        }

        public int getInstallDirectType() {
            return installDirectType;
        }

        public float getPrice() {
            return price;
        }

        public String getCurrency() {
            return currency;
        }

        public String getOriginalityId() {
            return originalityId;
        }

        public int getChargeType() {
            return chargeType;
        }
    }

    public static class ExtraInfo {
        private String actionText, appName, border, htmlUrl, originalityDesc, videoUrl;
        private List<String> imgUrls = new ArrayList<>();
        private String adSubType;
        private int closeButtonDelayShowTimes, waitTime;
        private long showTime;
        private float score;
        private boolean closeButtonDelayShow, showCloseButton, showDownloadButton, showMuteButton, showProgressButton;

        void decode(JSONObject o) {
            if (o == null) return;
            actionText = o.optString("actionText");
            appName = o.optString("appName");
            border = o.optString("border");
            htmlUrl = o.optString("htmlUrl");
            originalityDesc = o.optString("originalityDesc");
            videoUrl = o.optString("videoUrl");
            imgUrls = strings(o.optJSONArray("imgUrls"));
            adSubType = o.optString("adSubType");
            closeButtonDelayShowTimes = o.optInt("closeButtonDelayShowTimes");
            showTime = o.optLong("showTime");
            waitTime = o.optInt("waitTime");
            score = (float) o.optDouble("score", 0);
            closeButtonDelayShow = o.optBoolean("closeButtonDelayShow");
            showCloseButton = o.optBoolean("showCloseButton", true);
            showDownloadButton = o.optBoolean("showDownloadButton", true);
            showMuteButton = o.optBoolean("showMuteButton", true);
            showProgressButton = o.optBoolean("showProgressButton", true);
        }

        public String getActionText() {
            return actionText;
        }

        public String getAdSubType() {
            return adSubType;
        }

        public List<String> getImgUrls() {
            return imgUrls;
        }

        public String getAppName() {
            return appName;
        }

        public String getBorder() {
            return border;
        }

        public int getCloseButtonDelayShowTimes() {
            return closeButtonDelayShowTimes;
        }

        public boolean isCloseButtonDelayShow() {
            return closeButtonDelayShow;
        }

        public String getHtmlUrl() {
            return htmlUrl;
        }

        public String getOriginalityDesc() {
            return originalityDesc;
        }

        public float getScore() {
            return score;
        }

        /** Seconds the ad stays up. */
        public long getShowTime() {
            return showTime;
        }

        public void setShowTime(long showTime) {
            this.showTime = showTime;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        /** Seconds to wait for the ad's material. */
        public int getWaitTime() {
            return waitTime;
        }

        public boolean isShowCloseButton() {
            return showCloseButton;
        }

        public boolean isShowDownloadButton() {
            return showDownloadButton;
        }

        public boolean isShowMuteButton() {
            return showMuteButton;
        }

        public boolean isShowProgressButton() {
            return showProgressButton;
        }
    }

    public static class EventTraking {
        private List<String> reportDataShowUrls = new ArrayList<>();
        private List<String> reportDataClickUrls = new ArrayList<>();
        private List<String> reportDataVideoEndUrls = new ArrayList<>();

        void decode(JSONObject o) {
            if (o == null) return;
            reportDataShowUrls = strings(o.optJSONArray("reportDataShowUrls"));
            reportDataClickUrls = strings(o.optJSONArray("reportDataClickUrls"));
            reportDataVideoEndUrls = strings(o.optJSONArray("reportDataVideoEndUrls"));
        }

        public List<String> getReportDataShowUrls() {
            return reportDataShowUrls;
        }

        public List<String> getReportDataClickUrls() {
            return reportDataClickUrls;
        }

        public List<String> getReportDataVideoEndUrls() {
            return reportDataVideoEndUrls;
        }
    }
}
