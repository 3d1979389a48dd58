package com.sigmob.sdk.rewardVideoAd;

import android.app.Activity;
import android.text.TextUtils;

import com.sigmob.sdk.base.common.AdManager;
import com.sigmob.sdk.base.common.EventManager;
import com.sigmob.sdk.base.common.EventType;
import com.sigmob.sdk.base.models.ADStrategy;
import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.base.models.LoadAdRequest;
import com.sigmob.sdk.base.models.SigmobError;
import com.sigmob.sdk.base.network.AdRequestCallback;
import com.sigmob.sdk.base.network.AdRequester;
import com.sigmob.sdk.mraid.BaseAdController;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindConsentStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads and shows reward videos. A load asks for the placement's strategies (their response
 * delivers the ads), then caches the first ad's video through a RewardVideoAdPresenter; the ready
 * presenter is shown on showAd. Every outcome goes to the RewardVideoAdListener2.
 */
class RewardVideoAdEngine {
    private RewardVideoAdListener2 listener;
    private final Map<String, RewardVideoAdPresenter> ready = new HashMap<>();

    void setListener(RewardVideoAdListener2 listener) {
        this.listener = listener;
    }

    boolean isReady(String adSlotId) {
        return ready.containsKey(adSlotId);
    }

    void loadAd(final LoadAdRequest request) {
        final String placementId = request == null ? null : request.getPlacementId();
        if (!WindAds.isInited) {
            loadError(SigmobError.ERROR_SIGMOB_NETWORK, placementId);
            return;
        }
        WindConsentStatus consent = WindAds.sharedAds().getUserGDPRConsentStatus();
        if (TextUtils.isEmpty(placementId) || consent == WindConsentStatus.DENIED
                || consent == WindConsentStatus.UNKNOW && AdManager.getInstance().isGdprRegion()) {
            loadError(SigmobError.ERROR_SIGMOB_AD_EMPTY, placementId);
            return;
        }
        EventManager.getInstance().trackEvent(null, "2", 1, placementId, EventType.REQUEST.getValue(), null);
        AdRequester.requestStrategies(AdManager.getInstance().getStrategyUrl(), 5, placementId, request.getUserId(), new AdRequestCallback() {
            @Override
            public void onSuccess(List<ADStrategy> list, String id) {
                BaseAdUnit unit = AdManager.getInstance().takeAdUnit(placementId);
                if (unit == null) {
                    loadError(SigmobError.ERROR_SIGMOB_AD_EMPTY, placementId);
                    return;
                }
                UnitListener unitListener = new UnitListener(placementId);
                RewardVideoAdPresenter presenter = new RewardVideoAdPresenter(unitListener);
                unitListener.presenter = presenter;
                presenter.loadAd(AdManager.getInstance().getContext(), unit);
            }

            @Override
            public void onErrorResponse(String id, int requestType, Error error) {
                loadError("600100".equals(error.getMessage()) ? SigmobError.ERROR_SIGMOB_NETWORK : SigmobError.ERROR_SIGMOB_STRATEGY_EMPTY, placementId);
            }
        });
    }

    private void loadError(SigmobError error, String placementId) {
        if (listener != null) listener.onVideoAdLoadError(error, placementId);
    }

    void showAd(Map<String, Object> options, Activity activity, String adSlotId, int sType) {
        RewardVideoAdPresenter presenter = ready.remove(adSlotId);
        if (presenter == null || activity == null) {
            if (listener != null) listener.onVideoAdPlayError(SigmobError.ERROR_SIGMOB_PLAY, adSlotId);
            return;
        }
        presenter.prepareShow(activity, options, presenter.getAdUnit());
        presenter.show(activity, presenter.getAdUnit());
    }

    /** One ad's listener: its load outcome, then its screen's events. */
    private class UnitListener implements RewardVideoAdCallback, BaseAdController.AdListener {
        private final String placementId;
        private RewardVideoAdPresenter presenter;
        private boolean rewarded;

        UnitListener(String placementId) {
            this.placementId = placementId;
        }

        @Override
        public void onAdSuccess(BaseAdUnit unit) {
            ready.put(placementId, presenter);
            if (listener != null) listener.onVideoAdLoadSuccess(placementId);
        }

        @Override
        public void onAdFailure(BaseAdUnit unit, String message) {
            loadError(SigmobError.ERROR_SIGMOB_FILE_DOWNLOAD, placementId);
        }

        @Override
        public void onAdPlayStart(BaseAdUnit unit) {
            if (listener != null) listener.onVideoAdPlayStart(placementId);
        }

        @Override
        public void onAdComplete(BaseAdUnit unit) {
            if (listener != null) listener.onVideoAdPlayComplete(placementId);
        }

        @Override
        public void onAdRewarded(BaseAdUnit unit) {
            rewarded = true;
        }

        @Override
        public void onAdPlayEnd(BaseAdUnit unit) {
            if (listener != null) listener.onVideoAdPlayEnd(placementId);
        }

        @Override
        public void onAdClick(BaseAdUnit unit) {
            if (listener != null) listener.onVideoAdClicked(placementId);
        }

        @Override
        public void onAdClose(BaseAdUnit unit) {
            Map<String, Object> options = presenter.getOptions();
            Object amount = options == null ? null : options.get("reward_amount");
            Object name = options == null ? null : options.get("reward_name");
            presenter.destroy();
            if (listener != null) {
                listener.onVideoAdClosed(new AdCloseResult(amount instanceof Integer ? (Integer) amount : 0,
                        name == null ? null : String.valueOf(name), rewarded), placementId);
            }
        }

        @Override
        public void onAdError2(BaseAdUnit unit, String errorCode) {
            if (listener != null) listener.onVideoAdPlayError(SigmobError.ERROR_SIGMOB_PLAY, placementId);
        }

        @Override
        public void onAdError(BaseAdUnit unit, String errorMessage) {
            onAdError2(unit, errorMessage);
        }

        @Override
        public void onAdLoaded(BaseAdUnit unit) {
            onAdSuccess(unit);
        }

        @Override
        public void onAdReady(BaseAdUnit unit) {
            onAdSuccess(unit);
        }

        @Override
        public void onAdShown(BaseAdUnit unit) {
        }
    }
}
