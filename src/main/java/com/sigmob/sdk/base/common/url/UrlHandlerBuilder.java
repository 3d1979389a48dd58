package com.sigmob.sdk.base.common.url;

import android.content.Context;
import android.net.Uri;

import com.sigmob.sdk.base.exceptions.SdkException;

import java.util.Arrays;
import java.util.EnumSet;

/**
 * Builds the handler of a clicked URL: "about:" URLs are dropped, other non-web schemes are
 * followed as deep links, web URLs open in the browser (after their redirects are resolved, unless
 * landing page parsing is forbidden). The listener hears which option worked or failed.
 */
public class UrlHandlerBuilder {
    private final EnumSet<UrlHandlingOption> options = EnumSet.noneOf(UrlHandlingOption.class);
    private UrlHandlingListener listener;
    private boolean forbidParseLandingPage;

    public UrlHandlerBuilder withOptions(UrlHandlingOption... handlingOptions) {
        options.addAll(Arrays.asList(handlingOptions));
        return this;
    }

    public UrlHandlerBuilder withListener(UrlHandlingListener listener) {
        this.listener = listener;
        return this;
    }

    /** The SDK has no in-app browser; web URLs always go to the device's browser. */
    public UrlHandlerBuilder withoutInternalBrowser() {
        return this;
    }

    public UrlHandlerBuilder withForbidParseLandingPage(boolean forbid) {
        this.forbidParseLandingPage = forbid;
        return this;
    }

    public UrlHandler build() {
        return new UrlHandler();
    }

    public class UrlHandler {
        public void handleUrl(final Context context, String url) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
            if (scheme.equals("about")) {
                if (listener != null && options.contains(UrlHandlingOption.IGNORE_ABOUT_SCHEME)) {
                    listener.onUrlSuccess(url, UrlHandlingOption.IGNORE_ABOUT_SCHEME);
                }
            } else if (!scheme.equals("http") && !scheme.equals("https")) {
                open(context, url, UrlHandlingOption.FOLLOW_DEEP_LINK);
            } else if (forbidParseLandingPage) {
                open(context, url, UrlHandlingOption.OPEN_WITH_BROWSER);
            } else {
                UrlResolver.resolve(url, new UrlResolveCallback() {
                    @Override
                    public void onUrlLoaded(String resolved) {
                        open(context, resolved, UrlHandlingOption.OPEN_WITH_BROWSER);
                    }

                    @Override
                    public void onUrlError(String failed, Throwable tr) {
                        open(context, failed, UrlHandlingOption.OPEN_WITH_BROWSER);
                    }
                });
            }
        }

        private void open(Context context, String url, UrlHandlingOption option) {
            boolean ok = options.contains(option);
            if (ok) {
                try {
                    SchemeLauncher.launch(context, Uri.parse(url));
                } catch (SdkException e) {
                    ok = false;
                }
            }
            if (listener == null) return;
            if (ok) listener.onUrlSuccess(url, option);
            else listener.onUrlError(url, option);
        }
    }
}
