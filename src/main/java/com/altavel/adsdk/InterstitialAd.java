/*
 * Loads an HTML interstitial ad from the ad server and shows it in InterstitialAdActivity.
 * loadInterstitialAd passes network, six-second, in-flight and rule checks, then posts a JSON
 * request as task 259; onResult gets the parsed AdEntity, and once RuleManage approves it the HTML
 * is loaded into a WZAdWebView, and AdViewCallback marks the ad ready when the page finishes.
 * showInterstitialAd then wraps that view in an AdActivityContentWrapper that sizes it for the
 * screen orientation, starts the activity and reports the impression. The fields adViewState,
 * isLoaded, frontWebView and adEntity carry state between these steps, so a show depends on a
 * finished load. The other show overloads and showPushInterstitialAd build the web view straight
 * from a given AdEntity.
 */
package com.altavel.adsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.altavel.adsdk.interf.MacroReplace;
import com.calbetor.JMobEnum.JMobTypeMode;
import com.altavel.adsdk.api.ErrorCode;
import com.altavel.adsdk.api.AltavelAdAPI;
import com.altavel.adsdk.basic.RuleManage;
import com.altavel.adsdk.interf.ChangeHtml;
import com.altavel.adsdk.interf.RuleCheckCallBack;
import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.report.ReportRule;
import com.altavel.adsdk.utils.NetworkUtil;
import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.adsdk.utils.ScreenUtil;
import com.altavel.adsdk.utils.Utils;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class InterstitialAd implements ChangeHtml,
        TaskEntity.OnResultListener {
    /**
     * Web client for the ad's WebView, with an AdViewCallback attached; it stays null when a
     * constructor finds no network, and onResult creates it lazily in that case.
     */
    private AdWebClient adWebClient;
    /**
     * Receives load, ready, show, close and failure events for the constructors and methods that
     * take no app id.
     */
    private InterstitialAdListener interstitialAdListener;
    /**
     * Set only by the three-argument constructor; its callbacks carry the app id, and only the
     * app-id show overload and its close handling use it.
     */
    private InterstitialAdStateListener interstitialAdStateListener;

    /**
     * adViewState value meaning no request is in flight; it is restored on failure, on rule
     * interception and when the page finishes loading.
     */
    static final int Default_State = 0;

    /**
     * adViewState value set while a request or its page load is pending; load and show calls
     * return early while it holds.
     */
    static final int Request_State = 1;
    /**
     * Starts at Default_State (0) because int fields default to zero.
     */
    protected int adViewState;

    /**
     * Web view holding the current ad HTML; it is replaced on each successful fetch and destroyed
     * and nulled by some close handlers.
     */
    protected WZAdWebView frontWebView;

    /**
     * Shared by all instances; the close handlers shown here only clear it.
     */
    protected static InterstitialAdListener interstitialAdCloseListener;

    /**
     * Static flag checked first by isInterstitialAdReady, so once set it reports every instance as
     * ready.
     */
    private static boolean isMiAdLoaded = false;

    /**
     * Slot id sent in each request; it is also the key for the per-slot preference values.
     */
    private String altavelSlotid = "interst";

    /**
     * App id sent in requests and used as the key for the failure counter; the appId constructors
     * store it without spaces and in lower case.
     */
    private String altavelAppid;

    /**
     * Wrapper handed to InterstitialAdActivity; each show call replaces it.
     */
    private AdActivityContentWrapper wrapper;

    private Context context;

    /**
     * Set true only when AdViewCallback sees the page finish, and cleared at the start of each
     * load and after each show.
     */
    private boolean isLoaded;

    /**
     * Last ad received or shown; showInterstitialAd(Activity) reads its impression URLs and
     * adw/adh from here.
     */
    private AdEntity adEntity;
    /**
     * Preference store for failure counts and the no-ad values; when it is null all the counter
     * updates are skipped.
     */
    private PreferencesHelper ph;
    /**
     * -1 means unset; each constructor that sets a context replaces it with
     * AdSize.getFixInterstitial(), and the result drives adw/adh in the request and the default
     * layout size.
     */
    private int adSize = -1;

    /**
     * Drawable resource id for a top-left logo; 0 means none, so no logo bytes go into the
     * activity bundle.
     */
    int drawable_vide_topleft_logo = 0;

    /**
     * Value put in place of the {_CLOSE-TIME_} placeholder in the ad HTML; -1 or any value up to 0
     * leaves the placeholder unchanged.
     */
    private int closeTiem = -1;
    /**
     * Text put in place of the {_AD-LOGO_} placeholder; null or empty leaves the HTML unchanged.
     */
    private String adLogo;
    /**
     * Pixels subtracted from the screen side, and from server sizes, when getContentLayoutParams
     * sizes the ad in the first two show paths.
     */
    private int margin = 55;//图片间隙

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    /**
     * Leaves context, adSize and adWebClient unset; only showPushInterstitialAd and the setters
     * tolerate that, and any load on such an instance fails inside its catch.
     */
    public InterstitialAd() {
    }

    /**
     * @Title: InterstitialAd
     * @Description: 初始化插屏获取配置 (此处2个参数)
     */
    public InterstitialAd(Context context,
                          InterstitialAdListener interstitialAdListener) {
        // This constructor sets no ph, so the preference-backed counters are skipped. The request
        // carries the app id the app signed in with.
        this.context = context;
        this.altavelAppid = AdManager.getInstance().getAppid();
        this.interstitialAdListener = interstitialAdListener;
        if (adSize == -1) adSize = AdSize.getFixInterstitial();

        // When offline, the failure is reported and the constructor returns before adWebClient
        // exists.
        if (!NetworkUtil.getInstance(context).isConnected()) {
            if (interstitialAdListener != null)
                interstitialAdListener.onInterstitialAdFailed("Network Error");
            return;
        }
        this.adWebClient = new AdWebClient(context);
        this.adWebClient.callback = new AdViewCallback();
    }

    /**
     * @Title: InterstitialAd
     * @Description: 初始化插屏获取配置 (此处3个参数)
     */
    public InterstitialAd(Context context, String appId,
                          InterstitialAdStateListener interstitialAdStateListener) {
        this.context = context;
        // Strips every space and lower-cases the id, so " AbC 1" is stored as "abc1"; the failure
        // callback below still receives the raw appId.
        this.altavelAppid = appId.replace(" ", "").toLowerCase();
        this.interstitialAdStateListener = interstitialAdStateListener;
        if (adSize == -1) adSize = AdSize.getFixInterstitial();

        // An offline start leaves adWebClient null, like the two-argument constructor.
        if (!NetworkUtil.getInstance(context).isConnected()) {
            if (interstitialAdStateListener != null)
                interstitialAdStateListener.onInterstitialAdFailed("Network Error", appId);
            return;
        }
        this.adWebClient = new AdWebClient(context);
        this.adWebClient.callback = new AdViewCallback();
    }

    /**
     * @Title: InterstitialAd
     * @Description: (嵌入式调用)
     */
    public InterstitialAd(Context context, String appId) {
        // Unlike the other constructors, this path also sets up the preference store, registers
        // the app with AdManager and signs in.
        init(context, appId);
    }

    /**
     * @Description: 初始化, (嵌入式调用) appid去空格转小写
     */
    private void init(Context context, String appId) {
        this.context = context;
        // The preference helper is created before the network check, so failure counting works
        // even when this start happens offline.
        ph = PreferencesHelper.getInstance(context);
        if (adSize == -1) adSize = AdSize.getFixInterstitial();

        // interstitialAdListener is not set yet when the constructor calls this, so an offline
        // start reports nothing and skips the app id, AdManager setup and sign-in below.
        if (!NetworkUtil.getInstance(context).isConnected()) {
            if (interstitialAdListener != null)
                interstitialAdListener.onInterstitialAdFailed("Network Error");
            return;
        }
        // The stored id is normalized, while AdManager and signIn receive appId exactly as passed.
        this.altavelAppid = appId.replace(" ", "").toLowerCase();
        AdManager.getInstance().initAdManager(context, appId);
        this.adWebClient = new AdWebClient(context);
        this.adWebClient.callback = new AdViewCallback();
        // Deletes older downloaded content files, using a time interval that lives in Utils.
        Utils.DeleteDownLoadContentFileByTimeInterval(context);
        AltavelAdAPI.getInstance()
                .signIn(context, appId, altavelSlotid);
    }

    /**
     * Ready means the page has finished loading in frontWebView, as flagged by AdViewCallback; the
     * static flag, when set, overrides the per-instance one.
     */
    public boolean isInterstitialAdReady() {
        if (isMiAdLoaded) {
            return isMiAdLoaded;
        }
        return isLoaded;
    }

    public void setInterstitialAdListener(InterstitialAdListener interstitialAdListener) {
        this.interstitialAdListener = interstitialAdListener;
    }


    public void setCLoseBtnBig() {
        // Writes a shared static value, so it changes the close button for every interstitial, not
        // just this one.
        Constants.CLOSE_BUTTON = 38;
    }


    public void setTopLeftLogo(int drawable_vide_topleft_logo) {
        this.drawable_vide_topleft_logo = drawable_vide_topleft_logo;
    }

    /**
     * @Description: 流程-请求广告
     */
    public void loadInterstitialAd() {
        // Each early return reports an error code through the listener and leaves adViewState
        // untouched, so a rejected call never blocks a later one.
        try {
            if (!NetworkUtil.getInstance(context).isConnected()) {
                if (interstitialAdListener != null)
                    interstitialAdListener.onInterstitialAdFailed("Network Error");
                return;
            }
            // AdManager.interstLastUpdate is static, so this throttle covers all instances: a
            // second load within 6000 ms of the last accepted one fails. abs() also rejects a
            // timestamp that lies ahead of the clock.
            if (Math.abs(AdManager.interstLastUpdate - System.currentTimeMillis()) < 6000L) {
                if (interstitialAdListener != null)
                    interstitialAdListener.onInterstitialAdFailed(ErrorCode.APP_FREQUENCY_LIMIT.getCode());
                return;
            }
            // Blocks a second load while the previous request, or its page load, is still pending.
            if (adViewState == Request_State) {
                if (interstitialAdListener != null)
                    interstitialAdListener.onInterstitialAdFailed(ErrorCode.REQUEST_STATE_LIMIT.getCode());
                return;
            }
            // RuleManage decides, per slot and app, whether a request may be sent now; the error
            // code reports an hourly limit.
            if (!RuleManage.getInstance().isSend(context, altavelSlotid, altavelAppid)) {
                if (interstitialAdListener != null)
                    interstitialAdListener.onInterstitialAdFailed(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode());
                return;
            }
            // The timestamp, isLoaded and the in-flight state are set only after every guard
            // passes, so rejected calls neither reset the throttle nor hide a ready ad.
            AdManager.interstLastUpdate = System.currentTimeMillis();
            isLoaded = false;
            adViewState = Request_State;

            JSONObject json = new JSONObject();
            json.put("appid", altavelAppid);
            json.put("slotid", altavelSlotid);
            json.put("vsdk", 60104);
            // The existing note marks adt 1 as interstitial.
            json.put("adt", 1);//1-插屏
            // Width and height come from adSize, so they are only meaningful after a constructor
            // has replaced the -1 default.
            json.put("adw", AdSize.getAdWidth(adSize));
            json.put("adh", AdSize.getAdHeight(adSize));

            // dso is 1 for landscape and 2 for any other orientation, including portrait and
            // undefined.
            boolean isLandscape = (context.getResources()
                    .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            if (isLandscape) {
                json.put("dso", 1);
            } else {
                json.put("dso", 2);
            }


            // Refreshes the static device info before it is read; the app and geo objects are sent
            // as already held by their classes.
            DeviceInfo.initDeviceInfo(context);
            json.put("device", DeviceInfo.device);
            json.put("app", AppInfo.app);
            json.put("geo", GeoInfo.loc);
            StringEntity e = new StringEntity(json.toString(), "utf-8");
            // The request goes to the head of the queue with task id 259, which onResult and
            // onError match, AdParser as the response parser, and this object as the result
            // listener.
            HttpUtil.AddTaskToQueueHead(AltavelAdAPI.getInstance().getXUrl(),
                    e, 259, new AdParser(), this);
            AdManager.trackRequestAd();

        } catch (Throwable t) {
            // Any failure while building or queueing the request (JSON, encoding, null context)
            // resets the state so a later load can run, and reports a parameter error.
            t.printStackTrace();
            adViewState = Default_State;
            if (interstitialAdListener != null)
                interstitialAdListener.onInterstitialAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());
        }
    }


    /**
     * @Title: showInterstitialAd
     * @Description: 流程-显示广告
     */
    @SuppressWarnings("static-access")
    public void showInterstitialAd(final Activity activity) {
        // Returns with no callback while a load is pending, so a call made before
        // onInterstitialAdReady does nothing.
        if (adViewState == Request_State) {
            return;
        }
        // Shows the frontWebView prepared by onResult's adopt(); this method creates no web view.
        wrapper = new AdActivityContentWrapper() {

            @Override
            public View getContentView(Activity activity) {
                return frontWebView;
            }

            @Override
            public void done() {
            }

            @SuppressWarnings("static-access")
            @Override
            public void stopContent() {
                // The web view is destroyed and nulled only inside the listener check, and errors
                // during teardown are swallowed.
                super.stopContent();
                if (interstitialAdListener != null) {
                    interstitialAdListener.onInterstitialAdClose();
                    try {
                        if (interstitialAdCloseListener != null)
                            interstitialAdCloseListener = null;
                        if (frontWebView != null) {
                            frontWebView.removeAllViews();
                            frontWebView.destroy();
                            frontWebView = null;
                        }
                    } catch (Throwable e) {
                    }
                }
            }


            // Landscape sizing bases the frame on the shorter screen side minus the margin. With a
            // 1920x1080 screen, margin 55 and a 600x500 ad size: proportion = 1025/600 ≈ 1.708,
            // width 1025, height (int)(1.708*500) = 854.
            public ViewGroup.LayoutParams getContentLayoutParams() {
                try {
                    Configuration configuration = context.getResources().getConfiguration();
                    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                    float scale = context.getResources().getDisplayMetrics().density;
                    if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        int screenWidth = displayMetrics.widthPixels;
                        int screenHeight = displayMetrics.heightPixels;
                        int width_scale_screen = 0, height_scale_screen = 0;
                        float proportion = 0.75f;
                        if (displayMetrics.widthPixels >= displayMetrics.heightPixels) {
                            proportion = Float.valueOf(displayMetrics.heightPixels - getMargin()) / Float.valueOf(AdSize.getAdWidth(adSize));
                            width_scale_screen = displayMetrics.heightPixels - getMargin();
                            height_scale_screen = (int) (proportion * AdSize.getAdHeight(adSize));
                        } else {
                            proportion = Float.valueOf(displayMetrics.widthPixels - getMargin()) / Float.valueOf(AdSize.getAdWidth(adSize));
                            width_scale_screen = displayMetrics.widthPixels - getMargin();
                            height_scale_screen = (int) (proportion * AdSize.getAdHeight(adSize));
                        }
                        // Server dimensions, scaled by the same proportion, take over when the
                        // scaled height fits the screen height. Continuing the example with adw
                        // 320 and adh 480: height = 820 - 55 = 765 < 1080, so width = 546 - 55 =
                        // 491.
                        if (adEntity.adw > 0 && adEntity.adh > 0) {
                            int temp_width_scale_screen = (int) (adEntity.adh * proportion) - getMargin();
                            if (temp_width_scale_screen < displayMetrics.heightPixels) {
                                width_scale_screen = (int) (adEntity.adw * proportion) - getMargin();
                                height_scale_screen = temp_width_scale_screen;
                            }
                        }
                        return new FrameLayout.LayoutParams(width_scale_screen,
                                height_scale_screen, Gravity.CENTER);
                    } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // Portrait starts from the ad size in dp times density, then shrinks to
                        // the screen width minus 10 px if it overflows. With density 3, 600x500
                        // and a 1080 px wide screen: 1800 > 1080, so proportion = 1070/600 ≈
                        // 1.783, width 1070, height 891.
                        int width_scale_screen = (int) (AdSize.getAdWidth(adSize) * scale);
                        int height_scale_screen = (int) (AdSize.getAdHeight(adSize) * scale);
                        float proportion = scale;
                        if (width_scale_screen > displayMetrics.widthPixels) {
                            proportion = Float.valueOf(displayMetrics.widthPixels - 10) / Float.valueOf(AdSize.getAdWidth(adSize));
                            width_scale_screen = displayMetrics.widthPixels - 10;
                            height_scale_screen = (int) (proportion * AdSize.getAdHeight(adSize));
                        }
                        // proportion is the density unless the shrink above ran; server sizes
                        // replace the result only when the scaled width minus the margin is
                        // narrower than the screen.
                        if (adEntity.adw > 0 && adEntity.adh > 0) {
                            int temp_width_scale_screen = (int) (adEntity.adw * proportion) - getMargin();
                            if (temp_width_scale_screen < displayMetrics.widthPixels) {
                                width_scale_screen = temp_width_scale_screen;
                                height_scale_screen = (int) (adEntity.adh * proportion) - getMargin();
                            }
                        }
                        return new FrameLayout.LayoutParams(width_scale_screen,
                                height_scale_screen, Gravity.CENTER);
                    }
                } catch (Exception e) {
                }
                // Reached for any other orientation or after an exception, for example a null
                // adEntity, and falls back to the wrapper's default parameters.
                return super.getContentLayoutParams();
            }

        };

        try {//附带的参数
            Bundle bundle = new Bundle();
            // The logo drawable is passed to the activity as bitmap bytes under the key
            // "video_topleft_logo".
            if (drawable_vide_topleft_logo != 0)
                bundle.putByteArray("video_topleft_logo", PicUtils.bitmap2Bytes(PicUtils.drawableToBitamp(context.getResources().getDrawable(drawable_vide_topleft_logo))));

            // The impression is reported and the flags changed only after the activity starts; a
            // failure anywhere here is logged and nothing else is reported.
            InterstitialAdActivity.startActivity(activity, wrapper, bundle);
            new ReportRule.Builder().arrayList(adEntity.imp).sendTypeId(MacroReplace.SEND_TYPE_IMP).build().sendReportTrack();
            AdManager.trackShowAd();
            // Clearing isLoaded means each load gives one show; the next show sees
            // isInterstitialAdReady false until another load finishes.
            isLoaded = false;
            if (interstitialAdListener != null)
                interstitialAdListener.onInterstitialAdShow();
        } catch (Throwable t) {
            Log.d(this.getClass().getName(), "cty catch--> showInterstitialAd erro", t);
        }
    }

    /**
     * @Title: showInterstitialAd
     */
    @SuppressWarnings("static-access")
    protected void showInterstitialAd(final Activity activity, final AdEntity adEntity) {
        // Builds, fills and shows the web view in one step, with no load request, and starts the
        // activity right away without waiting for the page to finish.
        String html = adEntity.html;
        frontWebView = new WZAdWebView(context);
        frontWebView.setAd(adEntity);
        frontWebView.getSettings().setSupportZoom(false);
        frontWebView.setBackgroundColor(0);
        frontWebView.setWebViewClient(adWebClient);
        frontWebView.setInterstitialAdListener(interstitialAdListener);
        frontWebView.setWebClick(adWebClient.callback);
        adWebClient.setAdEntity(adEntity);
        // Both placeholders are filled before loading; the HTML is loaded with an empty base URL
        // and no history URL.
        html = changeCloseTiem(closeTiem, html);
        html = changeAdLogo(adLogo, html);
        frontWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        this.adEntity = adEntity;
        // Records a fetched ad here as well, because this path skips onResult.
        AdManager.trackFetchedAd();

        wrapper = new AdActivityContentWrapper() {
            @Override
            public View getContentView(Activity activity) {
                return frontWebView;
            }

            @Override
            public void done() {
            }

            @SuppressWarnings("static-access")
            @Override
            public void stopContent() {
                // Unlike the first show path, the web view is destroyed even when no listener is
                // set.
                super.stopContent();
                if (interstitialAdListener != null) {
                    interstitialAdListener.onInterstitialAdClose();
                    if (interstitialAdCloseListener != null)
                        interstitialAdCloseListener = null;
                }
                try {
                    if (frontWebView != null) {
                        frontWebView.removeAllViews();
                        frontWebView.destroy();
                        frontWebView = null;
                    }
                } catch (Throwable e) {
                }
            }


            // The landscape steps match the first show path, but positive adw/adh from the server
            // replace the computed size unscaled, and a full-screen setting of 0 then overrides
            // both with the whole screen.
            @Override
            public ViewGroup.LayoutParams getContentLayoutParams() {
                try {
                    int screenOrient = context.getResources().getConfiguration().orientation;
                    if (screenOrient == Configuration.ORIENTATION_LANDSCAPE) {
                        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                        float scale = context.getResources().getDisplayMetrics().density;
                        int screenWidth = displayMetrics.widthPixels;
                        int screenHeight = displayMetrics.heightPixels;
                        int reWidth = displayMetrics.widthPixels;
                        int reHeight = displayMetrics.heightPixels;
                        float proportion = 0.75f;
                        int width_scale_screen = 0, height_scale_screen = 0;
                        if (screenWidth >= screenHeight) {
                            proportion = Float.valueOf(screenHeight - getMargin()) / Float.valueOf(AdSize.getAdWidth(adSize));
                            width_scale_screen = screenHeight - getMargin();
                            height_scale_screen = (int) (proportion * AdSize.getAdHeight(adSize));
                        } else {
                            proportion = Float.valueOf(screenWidth - getMargin()) / Float.valueOf(AdSize.getAdWidth(adSize));
                            width_scale_screen = screenWidth - getMargin();
                            height_scale_screen = (int) (proportion * AdSize.getAdHeight(adSize));
                        }
                        if (adEntity.adw > 0 && adEntity.adh > 0) {
                            width_scale_screen = adEntity.adw;
                            height_scale_screen = adEntity.adh;
                        }

                        // Constants.video_interstitia_full is global; a value of 0 makes every
                        // landscape interstitial fill the screen and adds the matching flag to the
                        // bundle below.
                        if (Constants.video_interstitia_full == 0) {
                            width_scale_screen = ScreenUtil.getScreenWidth(context);
                            height_scale_screen = ScreenUtil.getScreenHeight(context);
                        }

                        return new FrameLayout.LayoutParams(width_scale_screen,
                                height_scale_screen, Gravity.CENTER);
                    } else if (screenOrient == Configuration.ORIENTATION_PORTRAIT) {

                        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                        float scale = context.getResources().getDisplayMetrics().density;

                        int width_scale_screen = (int) (AdSize.getAdWidth(adSize) * scale);
                        int height_scale_screen = (int) (AdSize.getAdHeight(adSize) * scale);
                        float proportion = 0.75f;
                        if (width_scale_screen > displayMetrics.widthPixels) {
                            proportion = Float.valueOf(displayMetrics.widthPixels - 10) / Float.valueOf(AdSize.getAdWidth(adSize));
                            width_scale_screen = displayMetrics.widthPixels - 10;
                            height_scale_screen = (int) (proportion * AdSize.getAdHeight(adSize));
                        }
                        // In portrait, positive server dimensions replace the computed size
                        // directly, with no margin subtracted.
                        if (adEntity.adw > 0 && adEntity.adh > 0) {
                            width_scale_screen = adEntity.adw;
                            height_scale_screen = adEntity.adh;
                        }

                        return new FrameLayout.LayoutParams(width_scale_screen,
                                height_scale_screen, Gravity.CENTER);
                    }
                } catch (Exception e) {
                }
                return super.getContentLayoutParams();
            }

        };

        Bundle bundle = new Bundle();
        if (drawable_vide_topleft_logo != 0) {
            bundle.putByteArray("video_topleft_logo", PicUtils.bitmap2Bytes(PicUtils.drawableToBitamp(context.getResources().getDrawable(drawable_vide_topleft_logo))));
        }

        // The ad's width, height, waitsec and noxy values travel to the activity in the bundle;
        // what each one controls is decided there.
        bundle.putInt("adw", adEntity.adw);
        bundle.putInt("adh", adEntity.adh);
        bundle.putInt("waitsec", adEntity.waitsec);
        bundle.putInt("noxy", adEntity.noxy);

        boolean orientation = (context.getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        // The full-screen flag is added only in landscape, matching the layout override above.
        if (orientation && Constants.video_interstitia_full == 0)
            bundle.putBoolean("video_interstitia_full", true);

        InterstitialAdActivity.startActivity(activity, wrapper, bundle);

        new ReportRule.Builder().arrayList(adEntity.imp).sendTypeId(MacroReplace.SEND_TYPE_IMP).build().sendReportTrack();
        AdManager.trackShowAd();
        // isLoaded is cleared even though this path never set it, keeping a later
        // isInterstitialAdReady false until a fresh load.
        isLoaded = false;
        if (interstitialAdListener != null)
            interstitialAdListener.onInterstitialAdShow();
    }

    /**
     * @Title: showInterstitialAd
     * @Description: 展示广告, 状态回调带appid
     */
    @SuppressWarnings("static-access")
    protected void showInterstitialAd(final Activity activity, final AdEntity adEntity, final String appid) {
        // Same flow as the previous overload, but events go to the state listener with the given
        // appid, and closing neither destroys the web view nor clears the shared close listener.
        String html = adEntity.html;
        frontWebView = new WZAdWebView(context);
        frontWebView.setAd(adEntity);
        frontWebView.getSettings().setSupportZoom(false);
        frontWebView.setBackgroundColor(0);
        frontWebView.setWebViewClient(adWebClient);
        // The web view gets the state listener and app id, not the plain listener.
        frontWebView.setInterstitialAdStateListener(appid, interstitialAdStateListener);
        frontWebView.setWebClick(adWebClient.callback);
        adWebClient.setAdEntity(adEntity);
        html = changeCloseTiem(closeTiem, html);
        html = changeAdLogo(adLogo, html);
        frontWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        this.adEntity = adEntity;
        AdManager.trackFetchedAd();
        wrapper = new AdActivityContentWrapper() {

            @Override
            public View getContentView(Activity activity) {
                return frontWebView;
            }

            @Override
            public void done() {
            }

            @SuppressWarnings("static-access")
            @Override
            public void stopContent() {
                // Only the close event is forwarded; frontWebView is left in place until the next
                // show or fetch replaces it.
                super.stopContent();
                if (interstitialAdStateListener != null)
                    interstitialAdStateListener.onInterstitialAdClose(appid);
            }


            @Override
            public ViewGroup.LayoutParams getContentLayoutParams() {
                try {
                    int screenOrient = context.getResources().getConfiguration().orientation;
                    if (screenOrient == Configuration.ORIENTATION_LANDSCAPE) {
                        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                        float scale = context.getResources().getDisplayMetrics().density;
                        int screenWidth = displayMetrics.widthPixels;
                        int screenHeight = displayMetrics.heightPixels;
                        int reWidth = displayMetrics.widthPixels;
                        int reHeight = displayMetrics.heightPixels;
                        float proportion = 0.75f;
                        int width_scale_screen = 0, height_scale_screen = 0;
                        if (screenWidth >= screenHeight) {
                            // This path uses a fixed 55 px margin instead of getMargin(), so
                            // setMargin has no effect here.
                            proportion = Float.valueOf(screenHeight - 55) / Float.valueOf(AdSize.getAdWidth(adSize));
                            width_scale_screen = screenHeight - 55;
                            height_scale_screen = (int) (proportion * AdSize.getAdHeight(adSize));
                        } else {
                            proportion = Float.valueOf(screenWidth - 55) / Float.valueOf(AdSize.getAdWidth(adSize));
                            width_scale_screen = screenWidth - 55;
                            height_scale_screen = (int) (proportion * AdSize.getAdHeight(adSize));
                        }
                        // Server dimensions are scaled by a fixed 0.75 before use, for example
                        // 800x600 becomes 600x450, and the full-screen setting can still override
                        // them.
                        if (adEntity.adw > 0 && adEntity.adh > 0) {
                            width_scale_screen = (int) (adEntity.adw * 0.75);
                            height_scale_screen = (int) (adEntity.adh * 0.75);
                        }
                        if (Constants.video_interstitia_full == 0) {
                            width_scale_screen = ScreenUtil.getScreenWidth(context);
                            height_scale_screen = ScreenUtil.getScreenHeight(context);
                        }

                        return new FrameLayout.LayoutParams(width_scale_screen,
                                height_scale_screen, Gravity.CENTER);
                    } else if (screenOrient == Configuration.ORIENTATION_PORTRAIT) {

                        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                        float scale = context.getResources().getDisplayMetrics().density;

                        int width_scale_screen = (int) (AdSize.getAdWidth(adSize) * scale);
                        int height_scale_screen = (int) (AdSize.getAdHeight(adSize) * scale);
                        float proportion = 0.75f;
                        if (width_scale_screen > displayMetrics.widthPixels) {
                            proportion = Float.valueOf(displayMetrics.widthPixels - 10) / Float.valueOf(AdSize.getAdWidth(adSize));
                            width_scale_screen = displayMetrics.widthPixels - 10;
                            height_scale_screen = (int) (proportion * AdSize.getAdHeight(adSize));
                        }
                        if (adEntity.adw > 0 && adEntity.adh > 0) {
                            width_scale_screen = adEntity.adw;
                            height_scale_screen = adEntity.adh;
                        }

                        return new FrameLayout.LayoutParams(width_scale_screen,
                                height_scale_screen, Gravity.CENTER);
                    }
                } catch (Exception e) {
                }
                return super.getContentLayoutParams();
            }

        };
        // 附带的参数
        Bundle bundle = new Bundle();
        // The bundle carries the same keys as the previous overload, so the activity treats both
        // paths alike.
        if (drawable_vide_topleft_logo != 0)
            bundle.putByteArray("video_topleft_logo", PicUtils.bitmap2Bytes(PicUtils.drawableToBitamp(context.getResources().getDrawable(drawable_vide_topleft_logo))));

        bundle.putInt("adw", adEntity.adw);
        bundle.putInt("adh", adEntity.adh);
        bundle.putInt("waitsec", adEntity.waitsec);
        bundle.putInt("noxy", adEntity.noxy);

        boolean orientation = (context.getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (orientation && Constants.video_interstitia_full == 0)
            bundle.putBoolean("video_interstitia_full", true);

        InterstitialAdActivity.startActivity(activity, wrapper, bundle);
        new ReportRule.Builder().arrayList(adEntity.imp).sendTypeId(MacroReplace.SEND_TYPE_IMP).build().sendReportTrack();
        AdManager.trackShowAd();
        isLoaded = false;
        // Show and close events carry the app id so one state listener can serve several
        // instances.
        if (interstitialAdStateListener != null)
            interstitialAdStateListener.onInterstitialAdShow(appid);
    }


    /**
     * @Title:  showPushInterstitialAd
     * @Description: push 直接调用该方法
     */
    public void showPushInterstitialAd(final Context context, final AdEntity adEntity) {

        // Builds the web view from a pushed AdEntity and starts the activity only once the page
        // finishes loading; errors while building are only logged.
        try {

            String html = adEntity.html;
            // Uses the context passed in, not the instance field, so it works on an instance built
            // with the no-argument constructor.
            frontWebView = new WZAdWebView(context);
            frontWebView.setAd(adEntity);

            // The push view gets its own web client, so the shared adWebClient keeps its
            // AdViewCallback for later loads on this instance.
            final AdWebClient pushWebClient = new AdWebClient(context);
            pushWebClient.callback = new WZAdWebViewCallback() {

                // Runs when the page finishes loading, so the activity opens with content already
                // rendered and the impression is sent at that moment.
                @Override
                public void onWebViewLoadFinish(WebView view) {
                    AdActivityContentWrapper wrapper = new AdActivityContentWrapper() {

                        @Override
                        public View getContentView(Activity activity) {
                            return frontWebView;
                        }

                        @Override
                        public void done() {
                        }

                        @SuppressWarnings("static-access")
                        @Override
                        public void stopContent() {
                            // The close handler notifies the plain listener if one is set, and
                            // leaves the web view intact.
                            super.stopContent();
                            if (interstitialAdListener != null) {
                                interstitialAdListener.onInterstitialAdClose();
                                if (interstitialAdCloseListener != null)
                                    interstitialAdCloseListener = null;
                            }
                        }

                        /**
                         * 按屏幕方向计算显示尺寸
                         */
                        @Override
                        public ViewGroup.LayoutParams getContentLayoutParams() {

                            try {
                                // Sizing reads the instance's context and adSize, not the method's
                                // context; on a no-argument instance the exception is caught and
                                // the default parameters are returned.
                                int screenOrient = InterstitialAd.this.context.getResources()
                                        .getConfiguration().orientation;
                                if (screenOrient == Configuration.ORIENTATION_LANDSCAPE) {
                                    DisplayMetrics displayMetrics = InterstitialAd.this.context.getResources().getDisplayMetrics();
                                    float scale = InterstitialAd.this.context.getResources().getDisplayMetrics().density;
                                    int screenWidth = displayMetrics.widthPixels;
                                    int screenHeight = displayMetrics.heightPixels;
                                    int reWidth = displayMetrics.widthPixels;
                                    int reHeight = displayMetrics.heightPixels;
                                    float proportion = (float) 0.75;
                                    int width_scale_screen = 0, height_scale_screen = 0;
                                    // Same landscape formula with a fixed 55 px margin; server
                                    // adw/adh are not used anywhere on this path.
                                    if (screenWidth >= screenHeight) {
                                        proportion = Float.valueOf(screenHeight - 55)
                                                / Float.valueOf(AdSize.getAdWidth(adSize));
                                        width_scale_screen = screenHeight - 55;
                                        height_scale_screen = (int) (proportion * AdSize.getAdHeight(adSize));
                                    } else {
                                        proportion = Float.valueOf(screenWidth - 55)
                                                / Float.valueOf(AdSize.getAdWidth(adSize));
                                        width_scale_screen = screenWidth - 55;
                                        height_scale_screen = (int) (proportion * AdSize.getAdHeight(adSize));
                                    }
                                    return new FrameLayout.LayoutParams(width_scale_screen,
                                            height_scale_screen, Gravity.CENTER);
                                } else if (screenOrient == Configuration.ORIENTATION_PORTRAIT) {
                                    DisplayMetrics displayMetrics = InterstitialAd.this.context.getResources().getDisplayMetrics();
                                    float scale = InterstitialAd.this.context.getResources().getDisplayMetrics().density;

                                    // Portrait uses the dp size times density, limited to the
                                    // screen width minus 10 px, again ignoring server dimensions.
                                    int width_scale_screen = (int) (AdSize.getAdWidth(adSize) * scale);
                                    int height_scale_screen = (int) (AdSize.getAdHeight(adSize) * scale);
                                    float proportion = (float) 0.75;
                                    if (width_scale_screen > displayMetrics.widthPixels) {
                                        proportion = Float.valueOf(displayMetrics.widthPixels - 10) / Float.valueOf(AdSize.getAdWidth(adSize));
                                        width_scale_screen = displayMetrics.widthPixels - 10;
                                        height_scale_screen = (int) (proportion * AdSize.getAdHeight(adSize));
                                    }
                                    return new FrameLayout.LayoutParams(width_scale_screen,
                                            height_scale_screen, Gravity.CENTER);
                                }
                            } catch (Exception e) {
                            }
                            return super.getContentLayoutParams();
                        }

                    };
                    Bundle bundle = new Bundle();
                    if (drawable_vide_topleft_logo != 0) {
                        bundle.putByteArray("video_topleft_logo", PicUtils.bitmap2Bytes(PicUtils.drawableToBitamp(context.getResources().getDrawable(drawable_vide_topleft_logo))));
                    }
                    // Started from a Context instead of an Activity; any launch flags this needs
                    // are set inside startPushActivity.
                    InterstitialAdActivity.startPushActivity(context, wrapper, bundle);
                    new ReportRule.Builder().arrayList(adEntity.imp).sendTypeId(MacroReplace.SEND_TYPE_IMP).build().sendReportTrack();
                }

                // Clicks and page starts are ignored here, so a close request from the page sends
                // no broadcast on this path.
                @Override
                public void onWebViewClick(WebView view, boolean closeAd) {

                }

                @Override
                public void onPageStarted() {

                }
            };
            frontWebView.getSettings().setSupportZoom(false);
            frontWebView.setBackgroundColor(0);
            frontWebView.setWebViewClient(pushWebClient);
            pushWebClient.setAdEntity(adEntity);
            html = changeCloseTiem(closeTiem, html);
            html = changeAdLogo(adLogo, html);
            frontWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
            // adViewState, isLoaded and the fetch and show counters are left as they are on this
            // path.
            this.adEntity = adEntity;

        } catch (Throwable t) {
            Log.d(this.getClass().getName(), "cty catch--> showPushInterstitialAd erro", t);
        }

    }

    /**
     * Handles the parsed response for task 259; other task ids are ignored, and adViewState stays
     * in the request state on success until the page finishes loading.
     */
    @Override
    public void onResult(Object result) {
        TaskEntity entity = (TaskEntity) result;
        if (entity.taskId == 259) {
            final AdEntity adEntity = (AdEntity) (entity.outObject);
            // Marks the entity as an interstitial before rule checks and display, whatever the
            // server sent.
            adEntity.ad_type = JMobTypeMode.JM_TYPE_INTERST.getType();
            // res 0 is the success path; any other value is reported as a failure and counted
            // below.
            if (adEntity.res == 0) {
                try {
                    // The no-ad count and wait values are saved per slot before the rule check, so
                    // they update even if RuleManage then intercepts the ad.
                    if (ph != null) {
                        ph.savaNoadnum(altavelSlotid, adEntity.noadnum);
                        ph.savaNoadwait(altavelSlotid, adEntity.noadwait);
                    }
                } catch (Throwable t) {
                }

                // RuleManage calls back with intercept() to reject the ad with an error code, or
                // adopt() to accept it.
                RuleManage.getInstance().Checking(context, adEntity, new RuleCheckCallBack() {

                    @Override
                    public void intercept(ErrorCode code) {
                        // Resetting the state lets a new load run, and the failure counter for the
                        // app is increased and stamped with the current time.
                        adViewState = Default_State;
                        if (interstitialAdListener != null)
                            interstitialAdListener.onInterstitialAdFailed(code
                                    .getCode());
                        if (ph != null) {//插屏失败计数
                            int temp = ph.getIcont(altavelAppid);
                            ph.saveIcont(altavelAppid, temp + 1);
                            ph.saveItime(altavelAppid, Utils.getDate("yyyy-M-d HH:mm:ss"));
                        }
                    }

                    @Override
                    public void adopt() {

                        // A fetched ad resets the app's failure counter and clears its timestamp.
                        if (ph != null) {
                            ph.saveIcont(altavelAppid, 0);
                            ph.saveItime(altavelAppid, "");
                            ph.savaNoadnum(altavelSlotid, adEntity.noadnum);
                            ph.savaNoadwait(altavelSlotid, adEntity.noadwait);
                        }

                        String html = adEntity.html;
                        // adWebClient is null when the constructor ran offline, so it is built
                        // here with the callback that will mark the ad ready.
                        if (adWebClient == null) {
                            adWebClient = new AdWebClient(context);
                            adWebClient.callback = new AdViewCallback();
                        }
                        // A new web view is built for each accepted ad; the previous one is not
                        // destroyed here.
                        frontWebView = new WZAdWebView(context);

                        frontWebView.setAd(adEntity);
                        frontWebView.getSettings().setSupportZoom(false);
                        frontWebView.setBackgroundColor(0);
                        frontWebView.setWebViewClient(adWebClient);
                        frontWebView
                                .setInterstitialAdListener(interstitialAdListener);
                        adWebClient.setAdEntity(adEntity);
                        frontWebView.setWebClick(adWebClient.callback);
                        html = changeCloseTiem(closeTiem, html);
                        html = changeAdLogo(adLogo, html);
                        // Loading the HTML leads to AdViewCallback.onWebViewLoadFinish, which sets
                        // isLoaded, clears the request state and fires onInterstitialAdReady.
                        frontWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                        // Written through the outer instance because the adEntity name inside this
                        // callback refers to the final local variable.
                        InterstitialAd.this.adEntity = adEntity;
                        AdManager.trackFetchedAd();

                    }
                });


            } else {
                adViewState = Default_State;
                // A non-empty server message is reported as AD_NOT_FOUND; a null or empty one as
                // FOUND_AD_ERR.
                if (interstitialAdListener != null)
                    if (adEntity.msg != null && !adEntity.msg.isEmpty())
                        interstitialAdListener.onInterstitialAdFailed(ErrorCode.AD_NOT_FOUND.getCode());
                    else
                        interstitialAdListener.onInterstitialAdFailed(ErrorCode.FOUND_AD_ERR.getCode());

                // Counting failures is best effort: any error in the preference store is swallowed
                // so it cannot affect the callback above.
                try {
                    if (ph != null) {//插屏失败计数
                        int temp = ph.getIcont(altavelAppid);
                        ph.saveIcont(altavelAppid, temp + 1);
                        ph.saveItime(altavelAppid, Utils.getDate("yyyy-M-d HH:mm:ss"));

                        ph.savaNoadnum(altavelSlotid, adEntity.noadnum);
                        ph.savaNoadwait(altavelSlotid, adEntity.noadwait);
                    }
                } catch (Throwable t) {
                }
            }

        }// end request
    }


    @Override
    public String changeCloseTiem(int timer, String html) {
        // Only a positive timer fills the placeholder; for example, with timer 5 every
        // {_CLOSE-TIME_} in the HTML becomes "5".
        if (timer != -1 && timer > 0) {
            String s_str = "{_CLOSE-TIME_}";
            if (html.contains(s_str)) {
                html = html.replace(s_str, "" + timer);
            }
        }
        return html;
    }

    @Override
    public String changeAdLogo(String adLogo, String html) {
        // Every occurrence of {_AD-LOGO_} is replaced with the logo text; HTML without the
        // placeholder comes back unchanged.
        if (!TextUtils.isEmpty(adLogo)) {
            String adlogo_str = "{_AD-LOGO_}";
            if (html.contains(adlogo_str)) {
                html = html.replace(adlogo_str, adLogo);
            }
        }
        return html;
    }

    /**
     * Takes effect from the next HTML load on this instance; a page already loaded is not changed.
     */
    public void setCloseTiem(int closeTiem) {
        this.closeTiem = closeTiem;
    }


    public void setAdLogo(String adLogo) {
        this.adLogo = adLogo;
    }

    /**
     * Request failures for task 259 go to the listener with the network layer's message, reset the
     * in-flight state and count toward the app's failure counter.
     */
    @Override
    public void onError(Object error) {
        try {
            TaskEntity entity = (TaskEntity) error;
            if (entity.taskId == 259) {
                if (interstitialAdListener != null)
                    interstitialAdListener.onInterstitialAdFailed(entity.errorMsg.errorMessage);
                // The listener is told before the state resets, so a retry from inside
                // onInterstitialAdFailed is still rejected as in flight.
                adViewState = Default_State;
                if (ph != null) {//插屏失败计数
                    int temp = ph.getIcont(altavelAppid);
                    ph.saveIcont(altavelAppid, temp + 1);
                    ph.saveItime(altavelAppid, Utils.getDate("yyyy-M-d HH:mm:ss"));
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Links the ad page to this instance: a finished load marks the ad ready, and a close click
     * from the page sends a broadcast.
     */
    private class AdViewCallback implements WZAdWebViewCallback {

        @Override
        public void onWebViewLoadFinish(WebView view) {
            // Readiness is flagged only here, so isInterstitialAdReady turns true only after the
            // HTML has fully loaded.
            isLoaded = true;
            // Clearing the request state here is what lets showInterstitialAd(Activity) go ahead.
            adViewState = Default_State;
            if (interstitialAdListener != null)
                interstitialAdListener.onInterstitialAdReady();
        }

        @Override
        public void onPageStarted() {
        }

        /**
         * A click with closeAd false does nothing here.
         */
        @Override
        public void onWebViewClick(WebView view, boolean closeAd) {
            /** 通过广播关闭插屏 */
            if (closeAd) {
                try {
                    Intent intent = new Intent();
                    // The close is delivered as an app-wide broadcast with this action, reaching
                    // any receiver registered for it.
                    intent.setAction("com.altavel.adsdk.clocseInterstitialAdActivity");
                    context.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
