/*
 * Relays events from one adapter to a WindSplashAdBridgeListener. Each bridge holds the strategy
 * it was built for and passes it along with every event, so the listener can tell which strategy
 * fired. WindSplashAD creates one bridge per adapter and sets itself as the listener. Adapter
 * receive events are not passed on.
 */
package com.sigmob.windad.Splash;

import com.sigmob.sdk.base.models.ADStrategy;
import com.sigmob.windad.WindAdError;

import java.util.Map;

public class WindSplashAdBridge implements WindSplashAdConnector {

    private ADStrategy strategy;
    private WindSplashAdBridgeListener adBridgeListener;
    private WindSplashAdRequest request;
    private Map<String, Object> options;

    /**
     * Returns a new bridge on each call; bridges are not shared between adapters.
     */
    public static WindSplashAdBridge Bridge() {
        return new WindSplashAdBridge();
    }

    /**
     * Package-private; WindSplashAD sets it from the strategy's options.
     */
    void setOptions(Map<String, Object> options) {
        this.options = options;
    }

    @Override
    public Map<String, Object> getParameters() {
        return null;
    }


    @Override
    public void adapterDidAdClickSplashAd(WindSplashAdAdapter adapter) {
        // Locks on the listener object; all bridges from one WindSplashAD share that listener, so
        // their relayed calls run one at a time.
        synchronized (adBridgeListener) {
            if (adBridgeListener != null) {
                adBridgeListener.adapterDidAdClickWithStrategy(strategy);
            }
        }
    }

    @Override
    public void adapterDidCloseSplashAd(WindSplashAdAdapter adapter) {
        synchronized (adBridgeListener) {
            if (adBridgeListener != null) {
                adBridgeListener.adapterDidCloseSplashAdWithStrategy(strategy);
            }
        }
    }

    /**
     * A failure to present is relayed as the listener's load failure, which WindSplashAD forwards
     * as onSplashAdFailToPresent.
     */
    @Override
    public void adapterDidFailPresentScreenSplashAd(WindSplashAdAdapter adapter, WindAdError error) {
        synchronized (adBridgeListener) {
            if (adBridgeListener != null) {
                adBridgeListener.adapterDidFailToLoadSplashAdWithStrategy(strategy, error);
            }
        }
    }

    @Override
    public void adapterDidFailToSetupSplashAd(WindSplashAdAdapter adapter, WindAdError error) {
        synchronized (adBridgeListener) {
            if (adBridgeListener != null) {
                adBridgeListener.adapterDidFailToSetupSplashAdWithStrategy(strategy, error);
            }
        }
    }

    @Override
    public void adapterDidReceiveSplashAd(WindSplashAdAdapter adapter) {

    }

    @Override
    public void adapterDidSetupSplashAd(WindSplashAdAdapter adapter) {
        synchronized (adBridgeListener) {
            if (adBridgeListener != null) {
                adBridgeListener.adapterDidSetupSplashAdWithStrategy(strategy);
            }
        }
    }

    @Override
    public void adapterDidSuccessPresentScreenSplashAd(WindSplashAdAdapter adapter) {
        synchronized (adBridgeListener) {
            if (adBridgeListener != null) {
                adBridgeListener.adapterDidStartPlayingSplashAdWithStrategy(strategy);
            }
        }
    }

    public ADStrategy getStrategy() {
        return strategy;
    }

    public void setAdBridgeListener(WindSplashAdBridgeListener adBridgeListener) {
        this.adBridgeListener = adBridgeListener;
    }

    public void setRequest(WindSplashAdRequest request) {
        this.request = request;
    }

    public void setStrategy(ADStrategy strategy) {
        this.strategy = strategy;
    }

    /**
     * Generic in the strategy type; WindSplashAD implements it without a type argument, so T is
     * ADStrategy there.
     */
    interface WindSplashAdBridgeListener<T extends ADStrategy> {

        void adapterDidCloseSplashAdWithStrategy(T strategy);

        void adapterDidAdClickWithStrategy(T strategy);

        void adapterDidFailToLoadSplashAdWithStrategy(T strategy, WindAdError error);

        void adapterDidReceiveSplashAdWithStrategy(T strategy);

        void adapterDidSetupSplashAdWithStrategy(T strategy);

        void adapterDidFailToSetupSplashAdWithStrategy(T strategy, WindAdError error);

        void adapterDidStartPlayingSplashAdWithStrategy(T strategy);
    }
}
