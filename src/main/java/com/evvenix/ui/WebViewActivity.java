/*
 * Shows a web page whose URL and title come from the starting intent. onCreate sets up the layout,
 * then initView creates the loading dialog and configures the WebView before loading the URL. The
 * custom client keeps links inside the WebView, sends tel: links to the dialer, and shows the
 * dialog from page start to page finish. A load error posts message 1 to the handler, which
 * replaces the page with error.html from assets. The page can call JSCallHelper as
 * androidInterface, and onDestroy dismisses the dialog and destroys the WebView.
 */
package com.evvenix.ui;

import android.content.Intent;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.util.ActivityUtil;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvenix.base.AppEngine;
import com.evvenix.support.component.R;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.LoadingDialog;

/**
 * 通用WebViewActivity
 */
public class WebViewActivity extends BaseActivity {
    private WebView mWebView;
    private LoadingDialog mLoadingProgressUtil;

    private String mTitle;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The starting intent must carry extras or this line throws; a missing key gives a null
        // URL or title.
        mUrl = getIntent().getExtras().getString("VIEWTEMPLET_PARAM_WEBURL");
        mTitle = getIntent().getExtras().getString("VIEWTEMPLET_PARAM_TITLE");
        setTitle(mTitle);
        setContentView(R.layout.activity_webview);
        setActionBar();
        initView();
    }

    private void initView(){
        mWebView = (WebView) findViewById(R.id.webview);
        // The dialog must exist before initWebView starts a load, because onPageStarted shows it.
        mLoadingProgressUtil = new LoadingDialog(this);
        initWebView();
    }

    /**
     * 初始化webview内自定义设置
     */
    private void initWebView() {
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // LOAD_NO_CACHE makes every load go to the network instead of using cached copies.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Network images stay blocked until onPageFinished unblocks them, so images arrive only
        // after the page has finished loading.
        mWebView.getSettings().setBlockNetworkImage(true);
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setSupportZoom(true);
        // Wide viewport together with overview mode lets the page scale to the screen width, and
        // the zoom settings let the user zoom.
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new gameWebViewClient());
        String sysUA = mWebView.getSettings().getUserAgentString();
        // The system user agent is passed to getAnzoUseAgentString, and its result replaces the
        // agent for every request.
        mWebView.getSettings().setUserAgentString(AndroidApiUtils.getAnzoUseAgentString(this,sysUA));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());
        // JavaScript is enabled, and the bridge is registered before loadUrl, so the first page
        // can already reach JSCallHelper through window.androidInterface.
        mWebView.addJavascriptInterface(new JSCallHelper(),"androidInterface");
        mWebView.loadUrl(mUrl);
    }


    /**
     * Downloads are not saved in-app: the URL goes to any activity that handles ACTION_VIEW, and
     * if none exists the thrown exception is caught and a toast is shown.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                String contentDisposition, String mimetype, long contentLength) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                ToastUtils.show(WebViewActivity.this, "无可用浏览器，请下载后重试");
                e.printStackTrace();
            }
        }

    }


    /**
     * Created on the main thread, so handleMessage runs on it; only message 1, which loads the
     * assets error page, does anything.
     */
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    String htmlText = FileUtils.getTextFromAssets(WebViewActivity.this, "error.html");
                    mWebView.loadData(htmlText, "text/html", "utf-8");
                    break;
                default:
                    break;
            }
        }

    };

    class gameWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            // The failed load is stopped and the view cleared, then the error page is queued
            // through the handler rather than loaded inside this callback.
            view.stopLoading();
            view.clearView();
            Message msg = handler.obtainMessage();
            msg.what = 1;
            handler.sendMessage(msg);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Once the activity is finishing, every navigation is swallowed by returning true
            // without loading anything.
            if (WebViewActivity.this.isFinishing()) {
                return true;
            }
            // Any URL containing "tel:" anywhere opens the dialer; every other URL is loaded in
            // this same WebView, and returning true stops the WebView from handling it again.
            if (url.indexOf("tel:") < 0) {
                view.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            if (WebViewActivity.this.isFinishing()) {
                return;
            }

            mWebView.requestFocus();
            mWebView.postInvalidate();
            // 是否显示图片
            mWebView.getSettings().setBlockNetworkImage(false);
            // Hides the dialog shown in onPageStarted; a page that finishes while the activity is
            // finishing keeps it until onDestroy dismisses it.
            mLoadingProgressUtil.hide();
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                SslError error) {
            // Cancelling refuses the request for any certificate error.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mLoadingProgressUtil.show();
            super.onPageStarted(view, url, favicon);
        }

    }

    @Override
    public void onDestroy() {
        if (null != mLoadingProgressUtil) {
            mLoadingProgressUtil.dismiss();
        }
        if (null != mWebView) {
            // Child views are removed before destroy, and the field is nulled so later code can
            // tell the view is gone.
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 re-checks the login state, and if the user is logged in the page's
        // jsLoginCallback function is run.
        if(requestCode == 101){
            if(AppEngine.getInstance().getUserInfoHelper().isLogin()){
                mWebView.loadUrl("javascript:jsLoginCallback()");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // 返回
            case android.R.id.home:
                // The home arrow closes the screen through ActivityUtil, and returning true keeps
                // the superclass from handling it too.
                ActivityUtil.finishActivity(this);
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
