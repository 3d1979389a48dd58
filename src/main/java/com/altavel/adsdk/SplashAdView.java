/*
 * Requests a splash ad, checks it against stored frequency rules, renders its HTML in a
 * WZAdWebView and places that view in a host ViewGroup. The four-argument constructor initializes
 * and calls loadAd at once, and its page-load callback later puts the ad on screen. The
 * three-argument constructor only prepares state, so its caller invokes loadAd(listener) and later
 * showSplash. loadAd sends a JSON request and onResult or onError handle the reply; on success the
 * adopt callback builds frontWebView, which onLoadAdFinish attaches, animates and schedules to
 * dismiss. The static AdManager.splashLastUpdate is shared by all instances to throttle requests.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;

import com.calbetor.JMobEnum.JMobTypeMode;
import com.calbetor.listener.OnCalbeTorLoadAdListener;
import com.altavel.adsdk.animation.SwitchAnime;
import com.altavel.adsdk.animation.SwitchAnimeFactory;
import com.altavel.adsdk.api.ErrorCode;
import com.altavel.adsdk.api.AltavelAdAPI;
import com.altavel.adsdk.basic.RuleManage;
import com.altavel.adsdk.interf.ChangeHtml;
import com.altavel.adsdk.interf.RuleCheckCallBack;
import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.adsdk.utils.Utils;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class SplashAdView implements ChangeHtml, TaskEntity.OnResultListener {
    /**
     * Null until adopt runs. onLoadAdFinish reads adt from it, so showing before an ad is adopted
     * ends in that method's catch and reports a failure.
     */
    private AdEntity adEntity;
    /**
     * Fills the {_AD-LOGO_} placeholder when non-empty. It must be set before the response arrives
     * to take effect.
     */
    private String adLogo;
    private int adSize;
    private AdWebClient adWebClient;
    private Context context;
    protected WZAdWebView frontWebView;
    private OnCalbeTorLoadAdListener mOnLoadAdListener;
    private PreferencesHelper ph;
    private SplashAdListener splashAdListener;
    /**
     * Always this instance; AdViewCallback reaches onLoadAdFinish through it.
     */
    private SplashAdView splashAdView;
    private ViewGroup viewGroup;
    private String altavelAppid;
    /**
     * Fixed slot id sent in the request and used as the preferences key for the no-ad counters.
     */
    private String altavelSlotid = "splash";
    /**
     * -1, or any value up to 0, leaves the {_CLOSE-TIME_} placeholder untouched.
     */
    private int closeTiem = -1;
    /**
     * Bound to the Looper of the constructing thread. Message 258 is the delayed auto-dismiss that
     * onLoadAdFinish posts and removeSplashAdView cancels.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 258:
                    if (SplashAdView.this.splashAdListener != null) {
                        SplashAdView.this.splashAdListener.onSplashAdDismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Writes a static field, so the change is process-wide rather than limited to this instance.
     */
    public void setCLoseBtnBig() {
        Constants.CLOSE_BUTTON = 38;
    }

    /**
     * Stores the application context first, but initAdView then replaces it with the passed
     * context, so later calls use the caller's context. adSize -1 makes initAdView pick the fixed
     * splash size.
     */
    public SplashAdView(Context context, ViewGroup viewGroup, String appid, SplashAdListener splashAdListener) {
        this.context = context.getApplicationContext();
        this.viewGroup = viewGroup;
        this.altavelAppid = appid;
        this.splashAdView = this;
        this.splashAdListener = splashAdListener;
        this.adSize = -1;
        initAdView(context);
    }

    /**
     * This constructor sends no request and gives adWebClient no AdViewCallback, so a finished
     * page load does not attach the view. The caller drives loading through loadAd(listener) and
     * display through showSplash.
     */
    public SplashAdView(Context context, String appid, SplashAdListener splashAdListener) {
        this.context = context.getApplicationContext();
        this.altavelAppid = appid;
        this.splashAdView = this;
        this.splashAdListener = splashAdListener;
        this.adSize = -1;
        this.adWebClient = new AdWebClient(context);
        this.ph = PreferencesHelper.getInstance(context);
        this.adSize = AdSize.getFixSplash();
    }

    private void initAdView(Context context) {
        this.context = context;
        this.ph = PreferencesHelper.getInstance(context);
        Utils.DeleteDownLoadContentFileByTimeInterval(this.context);
        AdManager.getInstance().initAdManager(context, this.altavelAppid);
        AltavelAdAPI.getInstance().signIn(context, this.altavelAppid, this.altavelSlotid);
        if (this.adSize == -1) {
            this.adSize = AdSize.getFixSplash();
        }
        this.adWebClient = new AdWebClient(context);
        AdViewCallback adCallback = new AdViewCallback();
        // The callback lets the finished page load call onLoadAdFinish, which puts the ad on
        // screen without a showSplash call.
        this.adWebClient.callback = adCallback;
        loadAd();
    }

    /**
     * Re-runs manager init and sign-in on every call. A null listener keeps any previously set one
     * rather than clearing it.
     */
    public void loadAd(OnCalbeTorLoadAdListener onLoadAdListener) {
        AdManager.getInstance().initAdManager(this.context, this.altavelAppid);
        AltavelAdAPI.getInstance().signIn(this.context, this.altavelAppid, this.altavelSlotid);
        if (onLoadAdListener != null) {
            this.mOnLoadAdListener = onLoadAdListener;
        }
        loadAd();
    }

    /**
     * Needs a prior successful load. Any earlier children of the container are removed when the ad
     * view is added.
     */
    public void showSplash(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        onLoadAdFinish();
    }

    /**
     * Checks run in order: a 6-second throttle on the shared last-request time, then the rule
     * check when preferences exist, and only then is the timestamp updated and the request queued.
     * For example, a call 4000 ms after the previous request fails with APP_FREQUENCY_LIMIT and
     * sends nothing. Math.abs also treats a clock moved backwards as a recent request.
     */
    public void loadAd() {
        try {
            long sub_time = Math.abs(AdManager.splashLastUpdate - System.currentTimeMillis());
            if (sub_time < 6000) {
                if (this.splashAdListener != null) {
                    this.splashAdListener.onSplashAdFailed(ErrorCode.APP_FREQUENCY_LIMIT.getCode());
                    return;
                }
                return;
            }
            if (this.ph != null) {
                boolean isSends = RuleManage.getInstance().isSend(this.context, "splash", this.altavelAppid);
                if (!isSends) {
                    if (this.splashAdListener != null) {
                        this.splashAdListener.onSplashAdFailed(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode());
                        return;
                    }
                    return;
                }
            }
            // Set before sending, so other splash views are throttled at once. Rule rejection and
            // no-ad replies reset it to 0 to allow an immediate retry.
            AdManager.splashLastUpdate = System.currentTimeMillis();
            JSONObject json = new JSONObject();
            json.put("appid", this.altavelAppid);
            json.put("slotid", this.altavelSlotid);
            json.put("vsdk", 60104);
            json.put("adt", 4);
            json.put("adw", AdSize.getAdWidth(this.adSize));
            json.put("adh", AdSize.getAdHeight(this.adSize));
            // Orientation 2 is landscape and is sent as dso 1; portrait and undefined both send
            // dso 2.
            if (this.context.getResources().getConfiguration().orientation == 2) {
                json.put("dso", 1);
            } else {
                json.put("dso", 2);
            }
            // initDeviceInfo must stay ahead of the read of DeviceInfo.device on the next line.
            DeviceInfo.initDeviceInfo(this.context);
            json.put("device", DeviceInfo.device);
            json.put("app", AppInfo.app);
            json.put("geo", GeoInfo.loc);
            StringEntity se = new StringEntity(json.toString(), "utf-8");
            // Queued at the head, ahead of other pending tasks. The reply returns through onResult
            // or onError tagged with task id 259, which both handlers check.
            HttpUtil.AddTaskToQueueHead(AltavelAdAPI.getInstance().getXUrl(), se, 259, new AdParser(), this);
            AdManager.trackRequestAd();
        } catch (Exception e) {
            if (this.splashAdListener != null) {
                this.splashAdListener.onSplashAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());
                e.printStackTrace();
            }
        }
    }

    /**
     * res 0 means an ad came back, but it still has to pass RuleManage.Checking, which answers
     * through adopt or intercept. Any other res resets the throttle and reports a failure. It also
     * increments the stored failure count and stamps its time.
     */
    @Override
    public void onResult(Object object) {
        TaskEntity result = (TaskEntity) object;
        if (result.taskId == 259) {
            final AdEntity adEntity = (AdEntity) result.outObject;
            if (adEntity.res == 0) {
                try {
                    if (this.ph != null) {
                        // The no-ad counters are saved here and again in adopt. A Throwable here
                        // is ignored so the rule check still runs.
                        this.ph.savaNoadnum(this.altavelSlotid, adEntity.noadnum);
                        this.ph.savaNoadwait(this.altavelSlotid, adEntity.noadwait);
                    }
                    adEntity.ad_type = JMobTypeMode.JM_TYPE_SPLASH.getType();
                } catch (Throwable th) {
                }
                RuleManage.getInstance().Checking(this.context, adEntity, new RuleCheckCallBack() {
                    // On acceptance the stored failure count and time are cleared and the web view
                    // is built. The HTML is then loaded with its close-time and logo placeholders
                    // filled. adEntity is stored only after loading starts.
                    @Override
                    public void adopt() {
                        if (SplashAdView.this.ph != null) {
                            SplashAdView.this.ph.saveScont(SplashAdView.this.altavelAppid, 0);
                            SplashAdView.this.ph.saveStime(SplashAdView.this.altavelAppid, "");
                            SplashAdView.this.ph.savaNoadnum(SplashAdView.this.altavelSlotid, adEntity.noadnum);
                            SplashAdView.this.ph.savaNoadwait(SplashAdView.this.altavelSlotid, adEntity.noadwait);
                        }
                        String right_html = adEntity.html;
                        SplashAdView.this.frontWebView = new WZAdWebView(SplashAdView.this.context);
                        SplashAdView.this.frontWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        SplashAdView.this.frontWebView.setAd(adEntity);
                        SplashAdView.this.frontWebView.setSplashListener(SplashAdView.this.splashAdListener);
                        SplashAdView.this.frontWebView.getSettings().setSupportZoom(false);
                        SplashAdView.this.frontWebView.setBackgroundColor(0);
                        SplashAdView.this.frontWebView.setWebViewClient(SplashAdView.this.adWebClient);
                        SplashAdView.this.adWebClient.setAdEntity(adEntity);
                        // Placeholders are filled in this order. Each is skipped when its setting
                        // is unset, which leaves the marker text in the page.
                        String right_html2 = SplashAdView.this.changeCloseTiem(SplashAdView.this.closeTiem, right_html);
                        String right_html3 = SplashAdView.this.changeAdLogo(SplashAdView.this.adLogo, right_html2);
                        // loadDataWithBaseURL returns before the page finishes loading.
                        SplashAdView.this.frontWebView.loadDataWithBaseURL("", right_html3, "text/html", "UTF-8", "");
                        SplashAdView.this.adEntity = adEntity;
                        if (SplashAdView.this.mOnLoadAdListener != null) {
                            SplashAdView.this.mOnLoadAdListener.loadAdSuccess();
                        }
                        AdManager.trackFetchedAd();
                    }

                    // A rejected ad resets the throttle so the next request is not delayed. It
                    // then raises the stored failure count by one, e.g. 2 to 3, and records the
                    // current time.
                    @Override
                    public void intercept(ErrorCode errorCode) {
                        AdManager.splashLastUpdate = 0L;
                        if (SplashAdView.this.splashAdListener != null) {
                            SplashAdView.this.splashAdListener.onSplashAdFailed(errorCode.getCode());
                        }
                        if (SplashAdView.this.ph != null) {
                            SplashAdView.this.ph.saveScont(SplashAdView.this.altavelAppid, SplashAdView.this.ph.getScont(SplashAdView.this.altavelAppid) + 1);
                            SplashAdView.this.ph.saveStime(SplashAdView.this.altavelAppid, Utils.getDate("yyyy-M-d HH:mm:ss"));
                        }
                    }
                });
                return;
            }
            AdManager.splashLastUpdate = 0L;
            if (this.splashAdListener != null) {
                // A missing or empty server message maps to FOUND_AD_ERR and any message to
                // AD_NOT_FOUND; the message text itself is not forwarded.
                if (adEntity.msg == null || adEntity.msg.isEmpty()) {
                    this.splashAdListener.onSplashAdFailed(ErrorCode.FOUND_AD_ERR.getCode());
                } else {
                    this.splashAdListener.onSplashAdFailed(ErrorCode.AD_NOT_FOUND.getCode());
                }
            }
            if (this.ph != null) {
                this.ph.saveScont(this.altavelAppid, this.ph.getScont(this.altavelAppid) + 1);
                this.ph.saveStime(this.altavelAppid, Utils.getDate("yyyy-M-d HH:mm:ss"));
            }
        }
    }

    /**
     * Forwards the task's error text and counts a failure. Unlike the other failure paths it
     * leaves the throttle timestamp set, so a retry within 6 seconds is refused. Any Throwable,
     * such as a null errorMsg, is swallowed.
     */
    @Override
    public void onError(Object object) {
        try {
            TaskEntity result = (TaskEntity) object;
            if (result.taskId == 259) {
                if (this.splashAdListener != null) {
                    this.splashAdListener.onSplashAdFailed(result.errorMsg.errorMessage);
                }
                if (this.ph != null) {
                    this.ph.saveScont(this.altavelAppid, this.ph.getScont(this.altavelAppid) + 1);
                    this.ph.saveStime(this.altavelAppid, Utils.getDate("yyyy-M-d HH:mm:ss"));
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Zero, negative and -1 values leave html unchanged, as does html without the marker.
     * Otherwise every occurrence is replaced; for example 5 turns {_CLOSE-TIME_} into 5.
     */
    @Override
    public String changeCloseTiem(int value, String html) {
        if (value == -1 || value <= 0 || !html.contains("{_CLOSE-TIME_}")) {
            return html;
        }
        return html.replace("{_CLOSE-TIME_}", value + "");
    }

    /**
     * A null or empty key leaves html unchanged. Otherwise every {_AD-LOGO_} occurrence becomes
     * the key text as given, with no escaping.
     */
    @Override
    public String changeAdLogo(String key, String html) {
        if (TextUtils.isEmpty(key) || !html.contains("{_AD-LOGO_}")) {
            return html;
        }
        return html.replace("{_AD-LOGO_}", key);
    }

    /**
     * Only the load-finished event acts, by attaching and showing the ad; clicks and page starts
     * are ignored here.
     */
    private class AdViewCallback implements WZAdWebViewCallback {
        private AdViewCallback() {
        }

        @Override
        public void onWebViewLoadFinish(WebView webview) {
            SplashAdView.this.splashAdView.onLoadAdFinish();
        }

        @Override
        public void onWebViewClick(WebView webview, boolean clicked) {
        }

        @Override
        public void onPageStarted() {
        }
    }

    /**
     * No-op listener for the entrance animation.
     */
    private class SwicthAnimeListener implements Animation.AnimationListener {
        private SwicthAnimeListener() {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * Returns 8, View.GONE, while no web view exists, otherwise the web view's own visibility.
     */
    public int isVisibility() {
        if (this.frontWebView != null) {
            return this.frontWebView.getVisibility();
        }
        return 8;
    }

    /**
     * Needs frontWebView, so it throws NullPointerException before an ad has been adopted.
     */
    public void setVisible(int visible) {
        this.frontWebView.setVisibility(visible);
    }

    /**
     * Must be called before the response arrives, because the value is applied only when adopt
     * builds the HTML.
     */
    public void setCloseTiem(int closeTiem) {
        this.closeTiem = closeTiem;
    }

    public void setAdLogo(String adLogo) {
        this.adLogo = adLogo;
    }

    private void generateSwitchAnime() {
        SwitchAnime mSwitchAnime = SwitchAnimeFactory.getSwitchAnimation(68);
        mSwitchAnime.getSwichInAnime(this.adSize).setAnimationListener(new SwicthAnimeListener());
        this.frontWebView.setAnimation(mSwitchAnime.getSwichInAnime(this.adSize));
    }

    /**
     * Attaches the ad view and reports onSplashAdShow only if the view is really inside a shown,
     * visible container; otherwise it reports ADROOM_ERR. Any exception, e.g. a null container or
     * ad, is reported as a generic failure.
     */
    private void onLoadAdFinish() {
        try {
            this.viewGroup.removeAllViews();
            this.viewGroup.addView(this.frontWebView);
            generateSwitchAnime();
            this.viewGroup.requestFocus();
            // Removing message 258 before posting keeps at most one dismiss pending, so a second
            // call restarts the countdown instead of firing twice.
            if (this.adEntity.adt == 4) {
                // dismiss the splash after five seconds
                this.mHandler.removeMessages(258);
                this.mHandler.sendEmptyMessageDelayed(258, 5000L);
            }
            // isShown is false when any ancestor is hidden or the view is not in a window, so a
            // container that is not on screen fails this check.
            if (this.frontWebView != null && this.frontWebView.getParent() != null && this.frontWebView.isShown() && this.viewGroup != null && this.viewGroup.isShown() && this.frontWebView.getParent() == this.viewGroup && this.viewGroup.getVisibility() == 0) {
                if (this.splashAdListener != null) {
                    this.splashAdListener.onSplashAdShow();
                }
                // Calls the page's getShowUrl function only once the view is confirmed visible.
                this.frontWebView.loadUrl("javascript:getShowUrl()");
            } else if (this.splashAdListener != null) {
                this.splashAdListener.onSplashAdFailed(ErrorCode.ADROOM_ERR.getMessage());
            }
        } catch (Exception e) {
            if (this.splashAdListener != null) {
                this.splashAdListener.onSplashAdFailed("onLoadAdFinish_AdView Error");
            }
        }
    }

    /**
     * Cancels a pending auto-dismiss first, so removing the view early does not later fire
     * onSplashAdDismiss.
     */
    public void removeSplashAdView() {
        this.mHandler.removeMessages(258);
        try {
            if (this.viewGroup != null && this.frontWebView != null) {
                this.viewGroup.removeView(this.frontWebView);
            }
        } catch (Exception e) {
        }
    }
}
