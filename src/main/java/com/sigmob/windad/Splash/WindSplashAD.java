/*
 * Shows a splash ad for one placement and reports what happens to a WindSplashADListener. The
 * constructor runs its checks in order (request, activity, SDK init, GDPR consent, placement id);
 * the first one that fails calls the listener on the caller's thread and returns. Otherwise it
 * asks AdRequester for strategies. On success, showWithStrategies maps each strategy to an adapter
 * class, creates the adapter by reflection, links it to this object through a WindSplashAdBridge
 * and shows the first one it can build. Adapter events come back through the bridge-listener
 * methods, which track an event and then call the app's listener.
 */
package com.sigmob.windad.Splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.sigmob.sdk.base.network.AdRequestCallback;
import com.sigmob.sdk.base.network.AdRequester;
import com.sigmob.sdk.base.common.AdManager;
import com.sigmob.sdk.base.common.EventManager;
import com.sigmob.sdk.base.common.EventType;
import com.sigmob.sdk.base.common.logging.SdkLogger;
import com.sigmob.sdk.base.models.ADStrategy;
import com.sigmob.sdk.base.models.LoadAdRequest;
import com.sigmob.windad.Adapter.SigmobSplashAdAdapter;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdLifecycleManager;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindConsentStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class WindSplashAD implements WindSplashAdBridge.WindSplashAdBridgeListener {
    /**
     * Increased once per requestAd call.
     */
    private int requestCount;
    WindSplashADListener listener;
    /**
     * Maps the placement id to a random UUID made once per instance; reportEvent sends it as
     * load_id.
     */
    Map<String, String> loadIds;
    WindSplashAdRequest request;
    /**
     * Grows with every showWithStrategies call, and the loop walks all collected entries, not only
     * the newest list.
     */
    private List<ADStrategy> strategies;
    /**
     * Bound to the main looper, so failures sent through notifyError reach the listener on the
     * main thread.
     */
    private Handler handler;
    /**
     * Keyed by adapter class name, so each class is created at most once per instance and reused
     * for later strategies that map to it.
     */
    private Map<String, WindSplashAdAdapter> adapters;

    public WindSplashAD(final Activity activity, final ViewGroup viewGroup, final WindSplashAdRequest request, WindSplashADListener listener) {

        // The request is checked first because every later failure path reads its placement id.
        // The handler does not exist yet, so these early failures call the listener right away.
        if (null == request) {
            SdkLogger.error("WindAdRequest is null");
            if (listener != null) {
                listener.onSplashAdFailToPresent(WindAdError.ERROR_SIGMOB_REQUEST, null);
            }
            return;
        }

        if (null == activity) {
            SdkLogger.error("activity is null");
            if (listener != null) {
                listener.onSplashAdFailToPresent(WindAdError.ERROR_SIGMOB_REQUEST, request.getPlacementId());
            }
            return;
        }


        if (!WindAds.isInited) {
            SdkLogger.error("WindAds not initialize");
            if (null != listener)
                listener.onSplashAdFailToPresent(WindAdError.ERROR_SIGMOB_NOT_INIT, request.getPlacementId());

            return;
        }

        // Refuses to load when consent is DENIED, or when it is UNKNOW and AdManager reports a
        // GDPR region.
        if (WindAds.sharedAds().getUserGDPRConsentStatus() == WindConsentStatus.DENIED
                ||
                (WindAds.sharedAds().getUserGDPRConsentStatus() == WindConsentStatus.UNKNOW && AdManager.getInstance().isGdprRegion())
                ) {
            SdkLogger.error(WindAdError.ERROR_SIGMOB_GDPR_DENIED.toString());
            if (null != listener)
                listener.onSplashAdFailToPresent(WindAdError.ERROR_SIGMOB_GDPR_DENIED, request.getPlacementId());
            return;
        }

        // Creates the lifecycle manager from the application on first use.
        if (WindAdLifecycleManager.getInstance() == null) {
            WindAdLifecycleManager.initalize(activity.getApplication());
        }

        if (TextUtils.isEmpty(request.getPlacementId())) {
            SdkLogger.error("placementId with WindAdRequest is empty");
            if (null != listener)
                listener.onSplashAdFailToPresent(WindAdError.ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY, request.getPlacementId());
            return;
        }

        // Fields are set only after all checks pass; an instance that returned early keeps null
        // state.
        this.listener = listener;

        strategies = new ArrayList<>();
        adapters = new HashMap<>();
        this.request = request;
        loadIds = new HashMap<>();
        loadIds.put(request.getPlacementId(), UUID.randomUUID().toString());
        this.handler = new Handler(Looper.getMainLooper());

        int timeout = 2;
        // The value 2 goes straight to requestStrategies as its timeout.
        requestAd(activity, viewGroup, request, timeout);
    }


    /**
     * Returns the cached adapter for className if there is one. Otherwise it loads the class,
     * requires WindSplashAdAdapter as its direct superclass, gives it a new bridge carrying the
     * strategy, request, this listener and the strategy options, then calls initWithWAdConnector
     * before setup and caches the result. It returns null when the superclass does not match, and
     * passes reflection exceptions up to the caller.
     */
    private WindSplashAdAdapter initializeAdapter(ADStrategy strategy, String className) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        WindSplashAdAdapter adapter = null;
        if (adapters.get(className) != null) {
            adapter = adapters.get(className);
            SdkLogger.info("find already initialize Adapter: " + strategy.getName());
        } else {

            Class<?> cls = Class.forName(className);
            // Exact match only, so a class two levels below WindSplashAdAdapter is rejected and
            // null is returned.
            if (cls.getSuperclass() == WindSplashAdAdapter.class) {

                WindSplashAdBridge bridge = WindSplashAdBridge.Bridge();
                bridge.setStrategy(strategy);
                bridge.setRequest(request);
                bridge.setAdBridgeListener(this);
                bridge.setOptions(strategy.getOptions());

                // Needs an accessible no-argument constructor; otherwise a reflection exception is
                // thrown and the caller catches it.
                adapter = (WindSplashAdAdapter) cls.newInstance();
                adapter.initWithWAdConnector(bridge);
                adapter.setup();

                adapters.put(className, adapter);
                SdkLogger.debug("initializeChannelAdapter: " + strategy.getName() + " cls: " + className + "success");
            } else {
                adapter = null;
                SdkLogger.error("initializeChannelAdapter: " + strategy.getName() + " cls: " + className + " failed!");
            }
        }
        return adapter;
    }


    /**
     * Only the name "sigmob" maps to a class; any other name gives null, which the caller treats
     * as adapter-not-found.
     */
    private String getAdapterClassName(ADStrategy strategy) {
        switch (strategy.getName()) {
            case "sigmob":
                return SigmobSplashAdAdapter.class.getName();
            default:
                return null;
        }
    }


    private void showWithStrategies(Activity activity, ViewGroup viewGroup, int fetchDelay, WindSplashAdRequest request, List<ADStrategy> strategies) {

        WindSplashAdAdapter adapter = null;
        // Appends the list to this.strategies before the loop runs.
        this.strategies.addAll(strategies);

        for (ADStrategy strategy : this.strategies) {
            String mClassName = getAdapterClassName(strategy);
            try {
                // A strategy with no class name reports a LOAD event, posts a not-found error and
                // the loop moves on, so one load can yield several failure callbacks.
                if (!TextUtils.isEmpty(mClassName)) {
                    adapter = initializeAdapter(strategy, mClassName);
                    if (adapter != null) {
                        // A null options map is replaced with an empty map so the copy below has a
                        // source.
                        if (request.getOptions() == null)
                            request.setOptions(new HashMap<String, Object>());

                        // Works on a copy and then stores it back into the request, so the
                        // request's own options gain APP_TITLE, APP_DESC and
                        // SPLASH_DISABLE_AD_HIDE; running this again overwrites those keys.
                        Map<String, Object> temp = new HashMap<>(request.getOptions());
                        if (!TextUtils.isEmpty(request.getAppTitle()))
                            temp.put("APP_TITLE", request.getAppTitle());

                        if (!TextUtils.isEmpty(request.getAppDesc()))
                            temp.put("APP_DESC", request.getAppDesc());

                        if (request.isDisableAutoHideAd())
                            temp.put("SPLASH_DISABLE_AD_HIDE", true);

                        request.setOptions(temp);

                        adapter.show(activity, viewGroup, fetchDelay, new LoadAdRequest(request.getUserId(), request.getPlacementId(), 2, request.getOptions()));
                        // Stops at the first adapter that is built and shown; later strategies are
                        // not tried.
                        break;
                    }
                } else {
                    SdkLogger.info(strategy.getName() + " can't get class String");
                    reportEvent(EventType.LOAD.getValue(), request.getPlacementId(), loadIds.get(request.getPlacementId()), WindAdError.ERROR_SIGMOB_NOT_FOUD_ADAPTER.toString(), strategy.getName());
                    notifyError(WindAdError.ERROR_SIGMOB_NOT_FOUD_ADAPTER, this.request.getPlacementId());
                }

            } catch (Throwable e) {
                // Any throwable from reflection, setup or show posts a not-found error, and the
                // loop tries the next strategy.
                e.printStackTrace();
                notifyError(WindAdError.ERROR_SIGMOB_NOT_FOUD_ADAPTER, this.request.getPlacementId());
            }

        }

        // When no adapter was cached at all, one more failure is posted. Example: a list holding
        // only the strategy "foo" gives one notifyError from the else branch plus this callback,
        // two failures in all.
        if (adapters.isEmpty()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onSplashAdFailToPresent(WindAdError.ERROR_SIGMOB_NOT_FOUD_ADAPTER, WindSplashAD.this.request.getPlacementId());
                    }
                }
            });
        }


    }

    /**
     * Counts the attempt, tracks a REQUEST event and fetches strategies from AdManager's strategy
     * URL. The callback tracks a RESPOND event either way, then shows the strategies or turns the
     * error into a WindAdError.
     */
    private void requestAd(final Activity activity, final ViewGroup viewGroup, final WindSplashAdRequest request, final int timeout) {
        requestCount++;
        EventManager.getInstance().trackEvent(null, "2", 2, request.getPlacementId(), EventType.REQUEST.getValue(), null);
        AdRequester.requestStrategies(AdManager.getInstance().getStrategyUrl(), timeout, request.getPlacementId(), request.getUserId(), new AdRequestCallback() {
            @Override
            public void onErrorResponse(String id, int requestType, Error error) {
                SdkLogger.error(error.getMessage());
                WindAdError adError;
                // "600100" maps to a network error and "600103" to empty strategies. Any other
                // message is read as a WindAdError constant name; for example
                // "ERROR_SIGMOB_NOT_INIT" becomes that constant, and an unknown name falls back to
                // ERROR_SIGMOB_STRATEGY_EMPTY.
                if (error.getMessage().equals("600100")) {
                    adError = WindAdError.ERROR_SIGMOB_NETWORK;
                    // loadIds is keyed by placement id, so a load_id is sent only when the
                    // callback id equals that key.
                    reportEvent(EventType.REQUEST.getValue(), id, loadIds.get(id), error.getMessage(), null);
                } else if (error.getMessage().equals("600103")) {
                    adError = WindAdError.ERROR_SIGMOB_STRATEGY_EMPTY;
                    reportEvent(EventType.REQUEST.getValue(), id, loadIds.get(id), error.getMessage(), null);
                } else {
                    try {
                        adError = WindAdError.valueOf(error.getMessage());
                    } catch (Throwable e) {
                        e.printStackTrace();
                        adError = WindAdError.ERROR_SIGMOB_STRATEGY_EMPTY;
                    }
                    reportEvent(EventType.REQUEST.getValue(), id, loadIds.get(id), error.getMessage(), null);
                }

                EventManager.getInstance().trackEvent(null, "2", 2, WindSplashAD.this.request.getPlacementId(), EventType.RESPOND.getValue(), new HashMap<String, String>() {
                    {
                        put("vlist", getVlist());
                        put("error_message", error.getMessage());
                    }
                });
                notifyError(adError, WindSplashAD.this.request.getPlacementId());
            }

            @Override
            public void onSuccess(List<ADStrategy> list, String id) {

                EventManager.getInstance().trackEvent(null, "2", 2, WindSplashAD.this.request.getPlacementId(), EventType.RESPOND.getValue(), new HashMap<String, String>() {
                    {
                        put("vlist", getVlist());
                    }
                });

                showWithStrategies(activity, viewGroup, request.getFetchDelay(), request, list);
            }
        });
    }

    /**
     * Returns null, so the vlist entry in RESPOND events holds null.
     */
    String getVlist() {
        return null;
    }

    /**
     * Logs the error, then posts the listener call to the main-thread handler; the listener is
     * read when the runnable runs.
     */
    private void notifyError(final WindAdError error, final String placementId) {
        SdkLogger.info("onSplashError: " + error + " :placementId: " + placementId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onSplashAdFailToPresent(error, placementId);
            }
        });
    }

    /**
     * Tracks an event under category "30". platform and load_id are added only when they are
     * non-empty; sub_category is always added.
     */
    private void reportEvent(String event_type, final String placementId, final String loadid, final String s_cat, final String vendor) {
        EventManager.getInstance().trackEvent(null, "30", 2, placementId, event_type, new HashMap<String, String>() {
            {
                if (!TextUtils.isEmpty(vendor)) put("platform", vendor);
                if (!TextUtils.isEmpty(loadid)) put("load_id", loadid);
                put("sub_category", s_cat);
            }
        });
    }

    @Override
    public void adapterDidAdClickWithStrategy(ADStrategy strategy) {
        // Each adapter event below tracks its event type under category "6" before calling the app
        // listener.
        EventManager.getInstance().trackEvent(null, "6", 2, request.getPlacementId(), EventType.CLICK.getValue(), null);
        if (null != listener)
            listener.onSplashAdClicked();
    }

    @Override
    public void adapterDidCloseSplashAdWithStrategy(ADStrategy strategy) {
        EventManager.getInstance().trackEvent(null, "6", 2, request.getPlacementId(), EventType.CLOSE.getValue(), null);
        if (null != listener)
            listener.onSplashClosed();
    }

    @Override
    public void adapterDidFailToLoadSplashAdWithStrategy(ADStrategy strategy, WindAdError error) {
        // Goes straight to the listener with no tracked event and no handler post, so it runs on
        // whichever thread the adapter used.
        if (null != listener)
            listener.onSplashAdFailToPresent(error, request.getPlacementId());
        SdkLogger.info("adapterDidFailToLoadSplashAdWithStrategy() called with: strategy = [" + strategy + "], error = [" + error + "]");
    }

    @Override
    public void adapterDidStartPlayingSplashAdWithStrategy(ADStrategy strategy) {
        EventManager.getInstance().trackEvent(null, "6", 2, request.getPlacementId(), EventType.START.getValue(), null);
        if (null != listener)
            listener.onSplashAdSuccessPresentScreen();
    }

    /**
     * Receive, setup and setup-failure events from the bridge do nothing here.
     */
    @Override
    public void adapterDidReceiveSplashAdWithStrategy(ADStrategy strategy) {

    }

    @Override
    public void adapterDidSetupSplashAdWithStrategy(ADStrategy strategy) {

    }

    @Override
    public void adapterDidFailToSetupSplashAdWithStrategy(ADStrategy strategy, WindAdError error) {

    }

}
