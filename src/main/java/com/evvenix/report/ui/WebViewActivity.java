/*
 * Hosts a full-screen web page inside the app, with a title bar, a close control, an optional
 * popup menu (refresh, share, open externally), and a JavaScript bridge through which the page can
 * retitle the screen, start a share or open an image. onCreate reads the intent extras, configures
 * the WebView and its clients, then loads the URL. PageWebViewClient and FullscreenChromeClient
 * report load progress, errors and video full-screen, and messageHandler applies error-page and
 * title updates. Sharing runs in a loop: the native share sheet asks the page for share data, and
 * the page answers through JSCallback, which then triggers the actual share.
 */
package com.evvenix.report.ui;

import android.content.Context;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.PageTracker;
import com.evvenix.bean.ShareBaseBean;
import com.evvenix.bean.UrlsBean;
import com.evvenix.common.AppServices;
import com.evvenix.model.ShareContent;
import com.evvenix.report.ResourceIds;
import com.evvenix.share.ShareDispatcher;
import com.evvenix.share.ShareUtils;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.ShareContentProvider;
import com.evvenix.share.interfaces.ShareActionListener;
import com.evvenix.share.interfaces.ShareEnum.ActionType;
import com.evvenix.share.interfaces.ShareEnum.PlatformType;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.ui.BaseActivity;
import com.evvenix.ui.JSCallFeature;
import com.evvenix.ui.JSCallHelper;
import com.evvenix.ui.JSCallHelper_new;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Acts as its own share data source and share result listener, so ShareManager calls back into
 * getShareContent and onPlatformAction.
 */
public class WebViewActivity extends BaseActivity implements ShareContentProvider, ShareActionListener {
    /**
     * Boolean intent extra; when absent the menu is shown, because readIntentExtras defaults it to
     * true.
     */
    public static final String SHOW_MENU_EXTRA = "IS_SHOW_MENU";
    private TextView titleView;
    private TextView closeView;
    private WebView webView;
    private ShareManager shareManager;
    private String url = "";
    /**
     * URL the refresh and open-externally actions use; it starts as the intent URL and follows
     * in-page navigation, but not the error page.
     */
    private String currentUrl = "";
    private boolean showMenu = true;
    private FrameLayout videoContainer;
    private View customView;
    private CustomViewCallback customViewCallback;
    private FullscreenChromeClient chromeClient;
    private ShareDispatcher shareDispatcher;
    /**
     * When true, sharing uses only native content: no share-info round trip with the page, and no
     * push of share results back to it.
     */
    private boolean onlyShareUrl = false;
    private JSCallback jsCallback;
    private LoadingDialog loadingHelper;
    /**
     * Set when a load error swaps in the local error page, so onPageFinished does not overwrite
     * currentUrl with the error page's data URL.
     */
    private boolean loadFailed = false;
    private View gameBanner;
    /**
     * Comes from the intent extra first; onReceivedTitle fills it only while it is still empty, so
     * the first title wins.
     */
    String pageTitle;

    /**
     * Returns true for refresh and share, and false for open-externally and unknown items.
     */
    PopupMenu.OnMenuItemClickListener menuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            boolean handled = true;

            int id = item.getItemId();
            if (id == ResourceIds.IdIds.menu_refresh) {
                // Refresh bypasses the cache and reloads currentUrl, so after a load error it
                // retries the failed page rather than the error page.
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.loadUrl(currentUrl);
            } else if (id == ResourceIds.IdIds.menu_share_web) {
                setupShare();
                shareManager.show();
            } else if (id == ResourceIds.IdIds.menu_third_web) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(currentUrl));
                    ActivityUtil.startActivity(getCurrentActivity(), intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Open-externally reports false even when the activity starts; a failure to start
                // is only printed.
                handled = false;
            } else {
                handled = false;
            }

            return handled;
        }

    };

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.activity_web_view);
        loadingHelper = new LoadingDialog(this);
        shareManager = new ShareManager(this);
        gameBanner = findViewById(ResourceIds.IdIds.game_banner);
        videoContainer = (FrameLayout) findViewById(ResourceIds.IdIds.video_view);
        webView = (WebView) findViewById(ResourceIds.IdIds.alb_detail);
        titleView = (TextView) findViewById(ResourceIds.IdIds.title);
        closeView = (TextView) findViewById(ResourceIds.IdIds.close);
        closeView.setVisibility(View.GONE);

        // Extras must be read before setupRightMenu, which depends on pageTitle and showMenu. This
        // call also needs titleView, so it follows the findViewById calls.
        readIntentExtras();
        initWebView();

        hiddenAcitonBar();
        findViewById(ResourceIds.IdIds.topic_detail_banner).setVisibility(View.VISIBLE);
        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setupRightMenu();
        titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the title steps back in web history when possible and online; otherwise
                // it closes the screen, the same rule the back key uses.
                int step = getBackSteps();
                if (step < 0 && NetworkUtils.isNetworkAvailable(WebViewActivity.this)) {
                    webView.goBackOrForward(step);
                } else {
                    finish();
                }
            }
        });

        // Nothing is loaded when neither URL extra was supplied.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private void setupRightMenu() {
        // Runs during onCreate, before any page title arrives, so only a title from the intent
        // extras can hide the menu here.
        if ("精品手游".equals(pageTitle)) {
            showMenu = false;
        }
        if (showMenu) {
            findViewById(ResourceIds.IdIds.right_menu).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showPopupMenu(v);
                }
            });
        } else {
            findViewById(ResourceIds.IdIds.right_menu).setVisibility(View.GONE);
        }
    }

    private void setupShare() {
        // In page-driven mode, choosing a platform stores it on jsCallback and asks the page for
        // share info. The page is expected to answer through onSharePage, which performs the
        // share.
        if (!onlyShareUrl) {
            shareManager.getShareUtils().setOnShareListener(new ShareUtils.OnShareListener() {

                @Override
                public void onShare(PlatformType mPlatformType) {
                    jsCallback.mPlatformType = mPlatformType;
                    JSCallHelper.fetchShareInfo(webView, mPlatformType.name());
                }
            });
        }
    }

    @SuppressWarnings("deprecation")
    protected void showPopupMenu(View anchor) {
        PopupMenu popupMenu = new PopupMenu(this, anchor);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(ResourceIds.MenuIds.menu_webview, popupMenu.getMenu());

        try {
            // pageTitle is read each time the menu opens, so a title received from the page can
            // also trim items. Two titles lose only open-externally; the other two lose both
            // open-externally and share.
            if ("商城".equals(pageTitle) || "兑换大厅".equals(pageTitle) || "占卜".equals(pageTitle) || "赛事".equals(pageTitle)) {
                if ("占卜".equals(pageTitle) || "赛事".equals(pageTitle)) {
                    popupMenu.getMenu().removeItem(ResourceIds.IdIds.menu_third_web);
                }
                if ("商城".equals(pageTitle) || "兑换大厅".equals(pageTitle)) {
                    popupMenu.getMenu().removeItem(ResourceIds.IdIds.menu_third_web);
                    popupMenu.getMenu().removeItem(ResourceIds.IdIds.menu_share_web);
                }
            }

            // Reach the popup's hidden helper so the menu shows item icons
            Field mFieldPopup = popupMenu.getClass().getDeclaredField("mPopup");
            mFieldPopup.setAccessible(true);
            MenuPopupHelper mPopup = (MenuPopupHelper) mFieldPopup.get(popupMenu);
            // The click listener is attached after the reflective lookup inside the same try
            // block, so moving either line changes whether the listener is set when the lookup
            // throws.
            popupMenu.setOnMenuItemClickListener(menuItemClickListener);
            mPopup.setForceShowIcon(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        popupMenu.show();
    }

    private void initWebView() {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Network images stay blocked until progress reaches 90 or the page finishes; both paths
        // unblock them.
        webView.getSettings().setBlockNetworkImage(true);
        WebSettings webSettings = webView.getSettings();

        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        chromeClient = new FullscreenChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Fills in a title only when none came from the intent.
                if (TextUtils.isEmpty(pageTitle)) {
                    pageTitle = title;
                }
            }
        };

        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new PageWebViewClient());
        String userAgent = webView.getSettings().getUserAgentString();
        // Replaces the default user agent with one built from it by AndroidApiUtils.
        webView.getSettings().setUserAgentString(AndroidApiUtils.getAnzoUseAgentString(this, userAgent));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setDownloadListener(new ViewIntentDownloadListener());
        jsCallback = new JSCallback(this, webView);
        // Pages reach the bridge as the JavaScript object androidInterface.
        webView.addJavascriptInterface(jsCallback, "androidInterface");
    }

    private void readIntentExtras() {
        TextView tv = (TextView) findViewById(ResourceIds.IdIds.title);
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            // Falls back to a second extra key when "url" is missing or empty.
            url = extras.getString("url");
            if (TextUtils.isEmpty(url)) {
                url = extras.getString("VIEWTEMPLET_PARAM_WEBURL");
            }
            pageTitle = extras.getString("VIEWTEMPLET_PARAM_TITLE");
            if (!TextUtils.isEmpty(pageTitle)) {
                titleView.setText(pageTitle);
            }
            onlyShareUrl = extras.getBoolean("isOnlyShareUrl");
            // The "title" extra overrides the displayed text, but pageTitle keeps the value from
            // the other key, so menu rules use that one.
            String title = extras.getString("title");
            if (!TextUtils.isEmpty(title)) {
                tv.setText(title);
            }
            showMenu = extras.getBoolean(SHOW_MENU_EXTRA, true);
            currentUrl = url;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPagePause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onPageResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of request 801. When the user is now logged in, the page's jsLoginCallback
        // function is invoked.
        if (requestCode == 801) {
            if (AppServices.getInstance().getUserManager().isLogin()) {
                webView.loadUrl("javascript:jsLoginCallback()");
            }
            // The listener receives 0 when logged in and -1 otherwise, whatever resultCode the
            // activity returned.
            int loginResultCode = AppServices.getInstance().getUserManager().isLogin() ? 0 : -1;
            JSCallHelper_new.notifyJSCallListener(JSCallHelper_new.JSCallType.NATIVE_LOGIN, null, loginResultCode);
        }
    }

    public String loadAssetText(String fileName) {
        String result;
        InputStreamReader inputReader = null;
        try {
            inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            result = "";
            // readLine strips line terminators, so the lines are joined with no separators. Any
            // read failure makes the whole method return null.
            while ((line = bufReader.readLine()) != null) {
                result += line;
            }
            if (null != bufReader) {
                bufReader.close();
            }
            if (null != inputReader) {
                inputReader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public boolean isCustomViewShowing() {
        return customView != null;
    }

    public void hideCustomView() {
        chromeClient.onHideCustomView();
    }

    public class FullscreenChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            webView.setVisibility(View.GONE);
            gameBanner.setVisibility(View.GONE);
            // When a custom view is already showing, the new one is rejected at once. The window
            // has still been switched to full screen, and the WebView and banner have been hidden.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            videoContainer.addView(view);
            customView = view;
            customViewCallback = callback;
            videoContainer.setVisibility(View.VISIBLE);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Fires only when progress equals exactly 90. Loads that skip that value rely on
            // onPageFinished to dismiss the dialog and unblock images.
            if (newProgress == 90) {
                loadingHelper.dismiss();
                webView.getSettings().setBlockNetworkImage(false);
            }
        }

        private Bitmap defaultPoster;
        private View loadingView;

        @Override
        public void onHideCustomView() {
            // Does nothing when no view is showing, so hideCustomView can be called at any time.
            if (customView == null) {
                return;
            }
            // Leaving full screen forces portrait orientation and restores the window flags and
            // visibility that onShowCustomView changed.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            customView.setVisibility(View.GONE);
            videoContainer.removeView(customView);
            customView = null;
            videoContainer.setVisibility(View.GONE);
            customViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);
            gameBanner.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return defaultPoster;
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated once on first request and reused afterwards.
            if (loadingView == null) {
                loadingView = LayoutInflater.from(WebViewActivity.this).inflate(ResourceIds.LayoutIds.loading, null);
            }
            return loadingView;
        }

    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        // Clears pending error-page and title messages, whose handling would otherwise touch the
        // destroyed WebView.
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int step = getBackSteps();
        // Back navigates web history only when going back is possible and the network is up. In
        // every other case the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && step < 0 && NetworkUtils.isNetworkAvailable(this)) {
            this.webView.goBackOrForward(step);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // Steps to go back in history, skipping the network error page; 0 when going back is not possible
    private int getBackSteps() {
        int step = 0;
        WebBackForwardList backForwardList = this.webView.copyBackForwardList();
        int index = backForwardList.getCurrentIndex();
        // With current index 3, index becomes 2. If entry 2's URL contains the URL-encoded marker
        // text, step is -2, which skips the error page; otherwise it is -1. At index 0 the result
        // stays 0.
        if (--index >= 0) {
            String url = backForwardList.getItemAtIndex(index).getUrl();
            // URLEncoder.encode without a charset uses the platform default encoding.
            if (url.contains(URLEncoder.encode("您的网络有问题"))) {
                step = -2;
            } else {
                step = -1;
            }

            // Falls back to 0 when the WebView cannot move by the chosen step, for example -2 with
            // only one earlier entry.
            if (!webView.canGoBackOrForward(step)) {
                step = 0;
            }
        }
        return step;
    }

    @Override
    public void onPlatformAction(ActionType actionType, PlatformType platformType) {
        // In page-driven mode, the page is told which platform was used and what happened, before
        // the native dispatcher handles the action.
        if (!onlyShareUrl) {
            JSCallHelper.pushShareInfo(webView, platformType.name(), actionType.name());
        }
        if (shareDispatcher == null) {
            shareDispatcher = new ShareDispatcher();
        }
        shareDispatcher.dispatch(WebViewActivity.this, actionType, platformType);
    }

    @SuppressWarnings("deprecation")
    @Override
    public ShareContent getShareContent(PlatformType platformType) {
        ShareContent shareContent = new ShareContent();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), ResourceIds.DrawableIds.ic_launcher);

        // With no share data from the page, this falls back to pageTitle or a default title, the
        // launch URL and the launcher icon. Otherwise the page's data is used, with the icon only
        // when no image link was given.
        if (jsCallback.mShareBaseBean == null) {
            if (!TextUtils.isEmpty(pageTitle)) {
                shareContent.setTitle(pageTitle);
            } else {
                shareContent.setTitle(getResources().getString(ResourceIds.StringIds.share_title));
            }
            shareContent.setText(getResources().getString(ResourceIds.StringIds.share_text));
            shareContent.setUrl(url);
            shareContent.setShareUrl(url);
            shareContent.setImage(bitmap);
        } else {
            shareContent.setTitle(jsCallback.mShareBaseBean.getTitle());
            shareContent.setText(jsCallback.mShareBaseBean.getDesc());
            shareContent.setUrl(jsCallback.mShareBaseBean.getUrl());
            shareContent.setShareUrl(jsCallback.mShareBaseBean.getUrl());

            if (TextUtils.isEmpty(jsCallback.mShareBaseBean.getImgLink())) {
                shareContent.setImage(bitmap);
            } else {
                shareContent.setImageUrl(jsCallback.mShareBaseBean.getImgLink());
            }
        }
        shareContent.setSite("示例应用");
        shareContent.setSiteUrl("http://www.gameportal.example");
        return shareContent;
    }

    private class JSCallback extends JSCallHelper_new {
        /**
         * Set by onSharePage, and read by getShareContent on every later share.
         */
        ShareBaseBean mShareBaseBean = null;
        /**
         * Stored by the share listener before fetchShareInfo, so onSharePage can share to the
         * platform the user picked.
         */
        PlatformType mPlatformType;

        public JSCallback(Context context, WebView webView) {
            super(context, webView);
            mJsCallFeatureType = JSCallFeature.FeatureType.TYPE_WEB_PLAY;
        }

        @Override
        protected int onModifyPageTitle(String title) {
            // Title changes go through messageHandler, so the TextView is updated on the handler's
            // thread.
            messageHandler.obtainMessage(3, title).sendToTarget();
            return 0;
        }

        @Override
        protected int onSharePage(ShareBaseBean shareBaseBean) {
            int result = 0;
            // A null bean returns -2 and nothing is shared. Otherwise the listener is cleared so
            // the share does not trigger another page round trip.
            if (shareBaseBean == null) {
                result = -2;
            } else {
                mShareBaseBean = shareBaseBean;
                shareManager.getShareUtils().setOnShareListener(null);
                shareManager.share(mPlatformType);
            }
            return result;
        }

        @Override
        protected int onImageClick(JSONObject params) {
            String url = params.getString("url");
            if (TextUtils.isEmpty(url)) {
                return -2;
            }
            // Packs the single URL as a one-item list with position 0 for the image route.
            ArrayList<UrlsBean> urlList = new ArrayList<UrlsBean>();
            UrlsBean path = new UrlsBean();
            path.setUrl(url);
            urlList.add(path);

            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("key_urls", urlList);
            bundle.putInt("key_current_pos", 0);
            AppServices.getInstance().getSnsModule().launchAltRoute(WebViewActivity.this, 7, bundle);
            return 0;
        }

        @Override
        protected int onExpressionExchange(JSONObject params) {
            AppServices.instance = null;
            return 0;
        }

    }

    private class ViewIntentDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String disPostion, String mimeType, long l) {
            try {
                // Downloads are handed to an external app through ACTION_VIEW; if none can open
                // the URL, a toast is shown.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(browserIntent);
            } catch (Exception e) {
                ToastUtils.show(WebViewActivity.this, "无可用浏览器，请下载后重试");
                e.printStackTrace();
            }
        }
    }

    class PageWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // Stops the failed load and clears it, then asks the handler to load the bundled error
            // page.
            view.stopLoading();
            view.clearView();
            Message message = messageHandler.obtainMessage();
            message.what = 1;
            messageHandler.sendMessage(message);
            // Marked after posting the message. shouldOverrideUrlLoading resets it on the next
            // navigation.
            loadFailed = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true blocks navigation while finishing. Otherwise the URL is recorded and
            // the WebView loads it itself.
            if (WebViewActivity.this.isFinishing()) {
                return true;
            }
            currentUrl = url;
            loadFailed = false;
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!WebViewActivity.this.isFinishing()) {
                // The close control appears only when there is history to go back to.
                if (getBackSteps() < 0) {
                    closeView.setVisibility(View.VISIBLE);
                } else {
                    closeView.setVisibility(View.GONE);
                }
                // Keeps the real URL after the error page loads, so refresh and open-externally
                // still target it.
                if (!loadFailed) {
                    currentUrl = url;
                }

                webView.requestFocus();
                webView.postInvalidate();
                loadingHelper.dismiss();
                webView.getSettings().setBlockNetworkImage(false);
                super.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of continuing.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadingHelper.show();
            super.onPageStarted(view, url, favicon);
        }
    }

    /**
     * Created while the activity is constructed, so it runs on that thread's looper. Message 1
     * loads the error page and message 3 sets the title text.
     */
    protected Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    String errorData = loadAssetText("error.html");
                    // If the asset cannot be read, errorData is null and is still passed to
                    // loadData.
                    webView.loadData(errorData, "text/html", "utf-8");
                    break;
                case 3:
                    // The view is looked up again and null-checked before the title is set.
                    TextView tv = (TextView) findViewById(ResourceIds.IdIds.title);
                    if (tv != null) {
                        tv.setText((CharSequence) msg.obj);
                    }
                    break;

                default:
                    break;
            }
        }
    };
}
