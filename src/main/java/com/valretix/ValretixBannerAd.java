/*
 * Wraps one banner slot for a host activity and forwards load, readiness and show requests to
 * BannerStrategy, keyed by block id. The create factories check the activity, the block id and the
 * SDK state. When a check fails they return an EmptyBanner, whose loads and shows only report
 * failure. The activity is held weakly, so an instance does not keep it alive; destroy drops that
 * reference, and later loads and shows report failure through the listeners, which may be null.
 * showAd reaches BannerStrategy only after a load leaves isReady true.
 */
package com.valretix;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.valretix.ads.api.AdSlot;
import com.valretix.core.banner.BannerStrategy;

import java.lang.ref.WeakReference;

public class ValretixBannerAd {
    /**
     * Weak, so a banner kept after its activity finishes does not hold it; it is null after
     * destroy and empty once the activity is collected.
     */
    private WeakReference<Activity> weakActivity;
    private AdSlot mAdSlot;
    private String mBlockId;
    /**
     * Volatile so that a destroy on one thread is seen by a load on another; it only chooses the
     * failure message in loadAd.
     */
    private volatile boolean destroyed;

    /**
     * Default express size used by the blockId constructor: 320 by 50.
     */
    private static final float DEFAULT_WIDTH = 320f;
    private static final float DEFAULT_HEIGHT = 50f;

    public interface AdLoadListener {
        /**
         * be invoked to listening for callback when banner ad loaded
         * successfully.
         */
        void onAdLoaded(String blockId);

        /**
         * be invoked to listening for callback when banner ad failed to load.
         */
        void onAdLoadFailed(String blockId, int code, String error);
    }

    public interface AdInteractionListener {
        /**
         * be invoked to listening for callback when banner ad clicked.
         */
        void onAdClicked(String blockId);

        /**
         * be invoked to listening for callback when banner ad close.
         */
        void onAdClose(String blockId);

        /**
         * be invoked to listening for callback when banner ad show.
         */
        void onAdDisplay(String blockId);

        /**
         * be invoked to listening for callback when banner ad show failed
         */
        void onAdError(String blockId, int code, String error);
    }

    /**
     * Takes the block id from the slot; adSlot must be non-null, which the create factory checks
     * first.
     */
    private ValretixBannerAd(Activity activity, AdSlot adSlot) {
        weakActivity = new WeakReference<>(activity);
        mAdSlot = adSlot;
        mBlockId = adSlot.getBlockId();
        destroyed = false;
    }

    /**
     * Builds its own slot; the deprecated factory and EmptyBanner both use this constructor, so
     * even a rejected banner gets a 320x50 slot.
     */
    private ValretixBannerAd(Activity activity, String blockId) {
        weakActivity = new WeakReference<>(activity);
        mBlockId = blockId;
        destroyed = false;
        mAdSlot = new AdSlot.Builder()
                .setBlockId(mBlockId)
                .setExpressViewAcceptedSize(DEFAULT_WIDTH, DEFAULT_HEIGHT)
                .build();
    }

    private void callbackLoadFailed(AdLoadListener listener, String blockId, int code, String error) {
        if (listener != null) {
            listener.onAdLoadFailed(blockId, code, error);
        }
    }

    private void callbackShowFailed(AdInteractionListener listener, String blockId, int code, String error) {
        if (listener != null) {
            listener.onAdError(blockId, code, error);
        }
    }

    /**
     * Never returns null: a failed check yields an EmptyBanner instead of a working banner.
     */
    public static ValretixBannerAd create(Activity activity, AdSlot adSlot) {
        return isAllowCreate(activity, adSlot) ? new ValretixBannerAd(activity, adSlot) :
            new EmptyBanner(activity, adSlot);
    }

    @Deprecated
    public static ValretixBannerAd create(Activity activity, String blockId) {
        return isAllowCreate(activity, blockId) ? new ValretixBannerAd(activity, blockId) :
                new EmptyBanner(activity, blockId);
    }

    private static boolean isAllowCreate(Activity activity, AdSlot adSlot) {
        // A null slot fails at once without logging, since its block id cannot be read.
        return adSlot != null && isAllowCreate((activity), adSlot.getBlockId());
    }

    /**
     * Runs all three checks instead of stopping at the first, so each problem is logged; for
     * example, a null activity before init logs two errors.
     */
    private static boolean isAllowCreate(Activity activity, String blockId) {
        boolean success = true;

        if (activity == null) {
            Log.e(ValretixAds.TAG_VALRETIX, "Params is illegal because activity is null, plz check again!");
            success = false;
        }

        if (TextUtils.isEmpty(blockId)) {
            Log.e(ValretixAds.TAG_VALRETIX, "Params is illegal because blockId is empty, plz check again!");
            success = false;
        }

        if (!ValretixAds.isSdkReady()) {
            Log.e(ValretixAds.TAG_VALRETIX, "ValretixAds is not initialized");
            success = false;
        }

        return success;
    }

    public void destroy() {
        // Set first so that loadAd can tell a destroyed instance from one whose activity was
        // collected.
        destroyed = true;

        if (weakActivity != null) {
            weakActivity.clear();
            weakActivity = null;
        }
        // Frees whatever BannerStrategy holds for this block id.
        BannerStrategy.getInstance().release(mBlockId);
    }

    public boolean isReady() {
        boolean ready = false;
        // Without an initialized SDK this logs and returns false without asking BannerStrategy.
        if (!ValretixAds.isSdkReady()) {
            Log.e(ValretixAds.TAG_VALRETIX, "ValretixAds is not initialized");
        } else {
            ready = BannerStrategy.getInstance().isLoadSuccessful(mBlockId);
        }
        return ready;
    }

    /**
     * should be invoked in MainThread to load banner ad asynchronously.
     */
    public void loadAd() {
        loadAd(null);
    }

    /**
     * should be invoked in MainThread to load banner ad asynchronously.
     */
    public void loadAd(@Nullable AdLoadListener listener) {
        Log.d(ValretixAds.TAG_VALRETIX, "---------- LOAD BANNER AD -----------");
        // Both a destroyed instance and a collected activity fail with code -2; only the message
        // differs.
        if (weakActivity == null || weakActivity.get() == null) {
            if (destroyed) {
                Log.e(ValretixAds.TAG_VALRETIX, "The current ad instance is destroyed!");
                callbackLoadFailed(listener, mBlockId, -2,
                        "The current ad instance is destroyed!");
            } else {
                Log.e(ValretixAds.TAG_VALRETIX, "The current activity is null!");
                callbackLoadFailed(listener, mBlockId, -2,
                        "The current activity is null!");
            }
        } else {
            // Passes this instance along with the slot, the activity and the possibly null
            // listener; BannerStrategy reports the outcome through that listener.
            BannerStrategy.getInstance().load(this, mAdSlot, weakActivity.get(), listener);
        }
    }

    /**
     * should be invoked in MainThread to show banner ad.
     */
    public void showAd(ViewGroup container) {
        showAd(container, null);
    }

    public void showAd(ViewGroup container, @Nullable AdInteractionListener listener) {
        Log.d(ValretixAds.TAG_VALRETIX, "---------- SHOW BANNER AD -----------");
        Log.d(ValretixAds.TAG_VALRETIX, "Block id : " + mBlockId);

        // The container checks come first and return early, each with code 4001.
        if (container == null) {
            Log.w(ValretixAds.TAG_VALRETIX, "showAd() : illegal params, container is null");
            callbackShowFailed(listener, mBlockId, 4001,
                    "Illegal params, container is null");
            return;
        }
        // isShown is false unless the container and all its ancestors are visible and attached to
        // a window.
        if (!container.isShown()) {
            Log.w(ValretixAds.TAG_VALRETIX, "showAd() : illegal params, container is invisible");
            callbackShowFailed(listener, mBlockId, 4001,
                    "Illegal params, container is invisible");
            return;
        }

        // After destroy the reference is null, so a show on a destroyed banner fails here with
        // code 4001.
        if (weakActivity == null || weakActivity.get() == null) {
            Log.e(ValretixAds.TAG_VALRETIX, "The weak activity is null!");
            callbackShowFailed(listener, mBlockId, 4001,
                    "The weak activity is null!");
        } else {
            // isReady repeats the SDK check; a banner that has not loaded yet fails with code
            // 1001.
            if (isReady()) {
                BannerStrategy.getInstance().chooseAndShow(mBlockId, container, weakActivity.get(), listener);
            } else {
                callbackShowFailed(listener, mBlockId, 1001,"No AD ready.");
                Log.w(ValretixAds.TAG_VALRETIX,"Banner is not ready");
            }
        }
    }

    /**
     * Returned by the factories when a check fails; its load and show only report code 2001, while
     * isReady and destroy still run the inherited code.
     */
    private static class EmptyBanner extends ValretixBannerAd {
        private String blockId;

        private EmptyBanner(Activity activity, AdSlot adSlot) {
            // A null slot becomes an empty block id so that the callbacks still get a string.
            this(activity, adSlot == null ? "" : adSlot.getBlockId());
        }

        private EmptyBanner(Activity activity, String blockId) {
            super(activity, blockId);
            this.blockId = blockId;
        }

        @Override
        public void loadAd(@Nullable AdLoadListener listener) {
            if (listener != null) {
                listener.onAdLoadFailed(blockId, 2001, "Initialization failed.");
            }
        }

        @Override
        public void showAd(ViewGroup container, @Nullable AdInteractionListener listener) {
            if (listener != null) {
                listener.onAdError(blockId, 2001, "Initialization failed.");
            }
        }
    }
}
