package com.sigmob.sdk.mraid;

import android.content.Context;
import android.text.TextUtils;

import com.sigmob.sdk.base.common.AdStatusManager;
import com.sigmob.sdk.base.common.AdUnitListener;
import com.sigmob.sdk.base.common.BaseCreativeAd;
import com.sigmob.sdk.base.common.Networking;
import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.base.models.SigmobError;
import com.sigmob.sdk.base.models.sigdsp.pb.MaterialMeta;
import com.sigmob.volley.toolbox.DownloadItem;
import com.sigmob.volley.toolbox.FileType;
import com.sigmob.volley.toolbox.FileDownloadListener;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Controller of a video ad: loadAd checks the unit and caches its video, then reports through
 * AdStatusManager under this controller's identifier; the outcome reaches adListener.
 */
public abstract class BaseAdController extends BaseCreativeAd {
    private static final AtomicLong ids = new AtomicLong();

    /** Told whether the ad's files are ready. */
    public interface AdListener {
        void onAdSuccess(BaseAdUnit unit);

        void onAdFailure(BaseAdUnit unit, String message);
    }

    protected final long identifier = ids.incrementAndGet();
    protected AdListener adListener;

    protected BaseAdController(AdUnitListener adUnitListener) {
        super(adUnitListener);
        if (adUnitListener instanceof AdListener) adListener = (AdListener) adUnitListener;
    }

    protected void init(Context context, AdUnitListener adUnitListener) {
        this.adUnitListener = adUnitListener;
    }

    public void loadAd(Context context, BaseAdUnit adunit) {
        init(context, adUnitListener);
        this.adUnit = adunit;
        if (!isValidAdUnit(adunit)) {
            AdStatusManager.getInstance().notifyFailure(identifier, adunit, SigmobError.ERROR_SIGMOB_AD_EMPTY, "invalid ad material");
            return;
        }
        load(context, adUnitListener);
    }

    @Override
    protected void load(Context context, AdUnitListener listener) {
        final BaseAdUnit unit = adUnit;
        if (new File(unit.getVideoPath()).exists()) {
            AdStatusManager.getInstance().notifySuccess(identifier, unit);
            return;
        }
        DownloadItem request = new DownloadItem();
        request.url = unit.getMaterial().video_url;
        request.type = FileType.OTHER;
        request.filePath = unit.getVideoPath();
        Networking.getDownloader().download(request, new FileDownloadListener() {
            @Override
            public void onSuccess(DownloadItem request) {
                AdStatusManager.getInstance().notifySuccess(identifier, unit);
            }

            @Override
            public void onCancel(DownloadItem request) {
            }

            @Override
            public void onErrorResponse(DownloadItem request) {
                AdStatusManager.getInstance().notifyFailure(identifier, unit, SigmobError.ERROR_SIGMOB_FILE_DOWNLOAD, request.error.getMessage());
            }

            @Override
            public void onProgress(DownloadItem request, long current, long max) {
            }
        });
    }

    protected boolean isValidAdUnit(BaseAdUnit adunit) {
        return isValid(adunit) && !TextUtils.isEmpty(adunit.getMaterial().video_url);
    }

    protected boolean isValidMraidMaterial(MaterialMeta material) {
        return !TextUtils.isEmpty(material.html_url) || material.html_snippet != null && material.html_snippet.size() > 0;
    }
}
