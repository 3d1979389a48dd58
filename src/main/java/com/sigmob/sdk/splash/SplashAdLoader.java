/*
 * Loads and shows a splash ad unit. load reports the ad ready at once when the splash file already
 * exists on disk; otherwise it downloads the file from the splash URL and reports ready or an
 * error when the download ends. show builds a SplashAdPresenter for the unit, runs the base show
 * step and, for SplashAdCallback listeners, registers a broadcast receiver keyed by
 * broadcastIdentifier, which destroy later unregisters. isValid accepts a unit only when it has
 * material, a creative id and either a video or an image source.
 */
package com.sigmob.sdk.splash;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.sigmob.sdk.base.common.AdUnitListener;
import com.sigmob.sdk.base.common.BaseCreativeAd;
import com.sigmob.sdk.base.common.Networking;
import com.sigmob.sdk.base.common.logging.SdkLogger;
import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.base.models.sigdsp.pb.MaterialMeta;
import com.sigmob.volley.toolbox.DownloadItem;
import com.sigmob.volley.toolbox.FileDownloader;
import com.sigmob.volley.toolbox.FileType;
import com.sigmob.volley.toolbox.FileDownloadListener;
import com.sigmob.volley.toolbox.FileDownloadRequest;

import java.io.File;
import java.util.Map;

class SplashAdLoader extends BaseCreativeAd {
    SplashAdPresenter adPresenter;
    @Nullable
    private SplashAdBroadcastReceiver broadcastReceiver;
    /**
     * Handle of the running download, set only when the file had to be fetched.
     */
    private FileDownloadRequest downloadTask;


    protected SplashAdLoader(AdUnitListener adPresenterListener) {
        super(adPresenterListener);


    }

    @Override
    public void destroy() {
        super.destroy();
        if (broadcastReceiver != null) {
            broadcastReceiver.unregister(broadcastReceiver);

            // Cleared so that a second destroy does not unregister the same receiver again.
            broadcastReceiver = null;
        }
    }

    @Override
    protected void load(Context activity, final AdUnitListener listener) {


        // The download callbacks read this field when they fire, so whatever listener is stored
        // then receives the result.
        adUnitListener = listener;

        // With no ad unit set, load does nothing and no callback fires.
        if (adUnit != null) {
            MaterialMeta materialMeta = adUnit.getMaterial();

            File file = new File(adUnit.getSplashFilePath());
            if (file.exists()) {
                // The existing file's modification time is set to now, and the ad is reported
                // ready without any network request.
                file.setLastModified(System.currentTimeMillis());

                if (adUnitListener != null) {
                    adUnitListener.onAdReady(adUnit);
                }


            } else {

                FileDownloader request = Networking.getDownloader();

                DownloadItem bytesRequest = new DownloadItem();
                // The download writes to the same path the exists check uses, so a later load
                // finds the file and skips the download.
                bytesRequest.filePath = adUnit.getSplashFilePath();
                bytesRequest.url = adUnit.getSplashURL();
                bytesRequest.type = FileType.OTHER;
                // The downloader is told not to cache this item; the saved file at filePath is
                // what later loads look for.
                bytesRequest.shouldCache = false;


                downloadTask = request.download(bytesRequest, new FileDownloadListener() {


                    @Override
                    public void onErrorResponse(DownloadItem request) {

                        if (adUnitListener != null) {


                            // err_code starts as the error message and is replaced by the
                            // response's statusCode as text when request.error.networkResponse is non-null.
                            String err_code = request.error.getMessage();

                            if (request.error.networkResponse != null) {
                                err_code = String.valueOf(request.error.networkResponse.statusCode);
                            }
                            adUnitListener.onAdError(adUnit, err_code);
                        }

                        // The error is logged whether or not a listener is set.
                        SdkLogger.d("onErrorResponse: ", request.error);
                    }

                    @Override
                    public void onSuccess(DownloadItem request) {

                        if (adUnitListener != null) {
                            // A finished download reports the same unit as ready, just as the
                            // file-exists path does.
                            adUnitListener.onAdReady(adUnit);
                        }
                    }


                    // Cancel and progress events are ignored, so a canceled download reports
                    // neither ready nor error.
                    @Override
                    public void onCancel(DownloadItem request) {

                    }

                    @Override
                    public void onProgress(DownloadItem request, long cur_length, long max_length) {
                    }

                });
            }

        }

    }


    @Override
    public void show(Context context, BaseAdUnit baseAdUnit) {

        // A null unit falls back to the one already held by this loader.
        if (baseAdUnit == null) {
            baseAdUnit = adUnit;

        }

        // A new presenter is built for each show from the unit being shown, reading its splash
        // settings such as the show duration.
        adPresenter = SplashAdPresenter.create(baseAdUnit);
        super.show(context, baseAdUnit);


        // Listeners that are not SplashAdCallback get no receiver, so display, skip and finish
        // events are not relayed to them.
        if (adUnitListener instanceof SplashAdCallback) {
            broadcastReceiver = new SplashAdBroadcastReceiver((SplashAdCallback) adUnitListener, broadcastIdentifier);
            broadcastReceiver.register(broadcastReceiver, context);

        }


    }


    @Override
    public void prepareShow(Context context, Map<String, Object> obj, BaseAdUnit adUnit) {
        super.prepareShow(context, obj, adUnit);


    }

    @Override
    protected boolean isValid(BaseAdUnit baseAdUnit) {


        // Starts as false, so a unit without material or without a creative id is rejected.
        boolean ret = false;

        if (baseAdUnit.getMaterial() != null) {
            MaterialMeta materialMeta = baseAdUnit.getMaterial();

            if (!TextUtils.isEmpty(baseAdUnit.getCrid())) {
                // Example: with crid set, an empty video_url and a non-empty image_src give true,
                // while both empty give false.
                if (TextUtils.isEmpty(materialMeta.video_url) && TextUtils.isEmpty(materialMeta.image_src)) {
                    ret = false;
                } else {
                    ret = true;
                }
            }

        }
        return ret;
    }
}
