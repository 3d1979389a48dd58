package com.sigmob.sdk.base.models;

import com.sigmob.sdk.base.common.AdManager;
import com.sigmob.sdk.base.models.sigdsp.pb.Ad;
import com.sigmob.sdk.base.models.sigdsp.pb.MaterialMeta;
import com.sigmob.sdk.base.models.sigdsp.pb.SplashAdSetting;

import java.io.File;

/**
 * One ad of a placement as the SDK shows it: the ad, its slot and its macro values. Its files are
 * cached under the app's cache dir, named by the hash of their URL.
 */
public class BaseAdUnit {
    private final Ad ad;
    private final String adslot_id;
    private final RewardVideoMacroCommon macroCommon = new RewardVideoMacroCommon();

    public BaseAdUnit(String adslot_id, Ad ad) {
        this.adslot_id = adslot_id;
        this.ad = ad;
    }

    public Ad getAd() { return ad; }
    public String getAdslot_id() { return adslot_id; }
    public String getCrid() { return ad.crid; }
    public int getAd_type() { return ad.ad_type == null ? 0 : ad.ad_type; }
    public RewardVideoMacroCommon getMacroCommon() { return macroCommon; }
    public SplashAdSetting getSplashAdSetting() { return ad.splash_setting; }

    public MaterialMeta getMaterial() {
        return ad.materials.isEmpty() ? null : ad.materials.get(0);
    }

    public int getCreativeType() {
        MaterialMeta m = getMaterial();
        return m == null || m.creative_type == null ? 0 : m.creative_type;
    }

    /** The splash's image, or its video when it has no image. */
    public String getSplashURL() {
        MaterialMeta m = getMaterial();
        if (m == null) return null;
        return m.image_src != null && !m.image_src.isEmpty() ? m.image_src : m.video_url;
    }

    public String getSplashFilePath() {
        return cacheFile(getSplashURL());
    }

    public String getVideoPath() {
        return cacheFile(getMaterial() == null ? null : getMaterial().video_url);
    }

    private static String cacheFile(String url) {
        File dir = new File(AdManager.getInstance().getContext().getCacheDir(), "sigmob");
        dir.mkdirs();
        return new File(dir, Integer.toHexString(String.valueOf(url).hashCode())).getAbsolutePath();
    }
}
