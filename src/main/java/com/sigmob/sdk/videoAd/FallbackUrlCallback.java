/*
 * Receives the result of UrlResolver.resolve started by VideoAdClickHandler.handleClick and
 * launches a url through SchemeLauncher with the application context. When resolution succeeds,
 * the resolved url is reported and launched. When it fails, the url given at construction is
 * reported and launched instead. In both paths an SdkException from the launch leads to onFailure,
 * otherwise onSuccess, in each case only if the owner has a listener.
 */
package com.sigmob.sdk.videoAd;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sigmob.sdk.base.exceptions.SdkException;
import com.sigmob.sdk.base.common.url.SchemeLauncher;
import com.sigmob.sdk.base.common.url.UrlResolveCallback;
import com.sigmob.sdk.base.common.EventType;
import com.sigmob.sdk.base.models.BaseAdUnit;

class FallbackUrlCallback implements UrlResolveCallback {
    FallbackUrlCallback(VideoAdClickHandler owner, BaseAdUnit unit,
             Context context, String fallbackUrl) {
        this.owner = owner;
        this.unit = unit;
        this.context = context;
        this.fallbackUrl = fallbackUrl;
    }

    final VideoAdClickHandler owner;
    final BaseAdUnit unit;
    final Context context;
    /**
     * This is the macro-processed landing page url that handleClick also gave to UrlResolver, so a
     * failed resolution retries the same address unresolved.
     */
    final String fallbackUrl;

    @Override
    public void onUrlLoaded(@NonNull String url) {
        if (!unit.getAd().forbiden_parse_landingpage ) {
            owner.reportTargetUrl(EventType.TARGET_URL.getValue(), unit, unit.getAdslot_id(), url);
        }
        try {
            // The listener hears success only after launch returns without throwing.
            SchemeLauncher.launch(context.getApplicationContext(), Uri.parse(url));
            if(null != owner.listener )
                owner.listener.onSuccess();
        } catch (SdkException e) {
            e.printStackTrace();
            if(null != owner.listener )
                owner.listener.onFailure();

        }
    }

    @Override
    public void onUrlError(@NonNull String url, @Nullable Throwable tr) {
        // Fallback to original url
        if (!unit.getAd().forbiden_parse_landingpage ) {
            // The target url report names the fallback url, because the url argument here is the
            // one that failed to resolve.
            owner.reportTargetUrl(EventType.TARGET_URL.getValue(), unit, unit.getAdslot_id(), fallbackUrl);
        }
        try {
            SchemeLauncher.launch(context.getApplicationContext(), Uri.parse(fallbackUrl));
            if(null != owner.listener )
                owner.listener.onSuccess();
        } catch (SdkException e) {
            e.printStackTrace();
            if(null != owner.listener )
                owner.listener.onFailure();
        }
    }
}
