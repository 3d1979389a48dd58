/*
 * Ad controller base that accepts an ad unit only when its material fits a supported creative
 * layout, and relays load results to the AdUnitListener. init registers the controller with
 * AdStatusManager under its identifier, which then delivers onSuccess and onFailure; loadAd marks
 * the unit as AdStatusManager's current one before the inherited load, and destroy clears it.
 */
package com.sigmob.sdk.base.common;

import android.content.Context;
import android.text.TextUtils;

import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.base.models.SigmobError;
import com.sigmob.sdk.base.models.sigdsp.pb.MaterialMeta;
import com.sigmob.sdk.mraid.BaseAdController;

public abstract class MaterialCreativeAd extends BaseAdController implements AdEventCallback {

    protected MaterialCreativeAd(AdUnitListener adListener) {
        super(adListener);
    }

    private boolean isRightAdType(MaterialMeta material, BaseAdUnit adunit) {
        return isEndCardVideo(material) || isHtmlSnippetVideo(material) ||isEndCardUrlVideo(material);
    }

    private boolean isEndCardVideo(MaterialMeta material) {

        // Video plus packaged end card: the end card MD5 and URL and the video URL must each be
        // non-null and non-empty.
        return material.creative_type == CreativeType.CreativeTypeVideo_Tar.getValue()
                && !TextUtils.isEmpty(material.endcard_md5)
                && !TextUtils.isEmpty(material.endcard_url)
                && !TextUtils.isEmpty(material.video_url);
    }

    private boolean isHtmlSnippetVideo(MaterialMeta material) {

        // Video with an HTML snippet, plain or transparent type, needs a snippet of size above 10
        // and a video URL; a null snippet fails without throwing.
        return (material.creative_type == CreativeType.CreativeTypeVideo_Html_Snippet.getValue() || material.creative_type == CreativeType.CreativeTypeVideo_transparent_html.getValue())
                && material.html_snippet != null && material.html_snippet.size() > 10
                && !TextUtils.isEmpty(material.video_url);
    }

    private boolean isEndCardUrlVideo(MaterialMeta material) {
        return material.creative_type == CreativeType.CreativeTypeVideo_EndCardURL.getValue()
                && !TextUtils.isEmpty(material.html_url)
                && !TextUtils.isEmpty(material.video_url);
    }

    @Override
    protected void init(Context context, AdUnitListener adUnitListener) {
        super.init(context, adUnitListener);

        AdStatusManager.getInstance().addCallback(this.identifier, this);
    }

    @Override
    public void onSuccess(BaseAdUnit adunit) {
        if (adListener != null) {
            adListener.onAdSuccess(adunit);
        }
    }

    @Override
    public void onFailure(BaseAdUnit adunit, SigmobError error, String message) {
        if (adListener != null) {
            // Only the message reaches the listener; the SigmobError is not forwarded.
            adListener.onAdFailure(adunit, message);
        }
    }

    @Override
    public void destroy() {
        AdStatusManager.setCurrentAdUnit(null);
        super.destroy();
    }

    @Override
    public void loadAd(Context context,BaseAdUnit adunit) {
        AdStatusManager.setCurrentAdUnit(adunit);
        super.loadAd(context, adunit);
    }

    @Override
    protected boolean isValidAdUnit(BaseAdUnit adunit) {
        boolean bret = super.isValidAdUnit(adunit);

        boolean adTypeRight = true;
        MaterialMeta material = adunit.getMaterial();

        // MRAID units are checked by the inherited MRAID rule; every other type must match one of
        // the three video layouts above.
        if(adunit.getCreativeType() == CreativeType.CreativeTypeMRAID.getValue()){
            adTypeRight = isValidMraidMaterial(material);
        }else {
            adTypeRight = isRightAdType(material, adunit);
        }

        return bret && adTypeRight;
    }

}
