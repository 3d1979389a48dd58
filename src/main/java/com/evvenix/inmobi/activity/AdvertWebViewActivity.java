/*
 * Shows an advert page in a WebView and hands dialing, downloads and file picking to other apps.
 * onCreate reads the URL, title and type extras, and initWebView starts the load. AdvertWebClient
 * shows a loading dialog for each page, unblocks images when the page finishes, and on failure
 * swaps in a bundled error page through messageHandler. File-chooser requests from the page go
 * through AdvertChromeClient into startFileChooser, which keeps the callback in a field until
 * onActivityResult answers it.
 */
package com.evvenix.inmobi.activity;

import android.annotation.SuppressLint;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvenix.common.AppServices;
import com.evvenix.inmobi.R;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.ui.BaseActivity;

import java.lang.reflect.Field;

public class AdvertWebViewActivity extends BaseActivity {
    /**
     * Activity opened by class name, instead of a plain finish, when type is advert_splash.
     */
    private static final String MAIN_ACTIVITY_CLASS = "com.evvenix.corelib.ui.MainActivity";
    private WebView webView;
    private String url;
    private String loadedUrl;
    private LoadingDialog loadingHelper;
    private String lastUrl;
    private AdvertChromeClient chromeClient;
    private String title;
    /**
     * Value of the type extra; only advert_splash changes behaviour, in the back and home
     * handling.
     */
    private String type;
    private String extraText = "";
    // file open callback interface
    protected ValueCallback<Uri> fileCallback;
    // file chooser request code
    protected int FILE_CHOOSER_REQUEST_CODE = 51426;
    protected String acceptType = "*/*";

    /**
     * Runs work on the main thread: what 1 loads the error.html asset text in place of the page,
     * and what 3 sets the activity title from msg.obj, which must be a CharSequence.
     */
    protected Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String errorString = FileUtils.getTextFromAssets(AdvertWebViewActivity.this, "error.html");
                    webView.loadData(errorString, "text/html", "utf-8");
                    break;
                case 3:
                    setTitle((CharSequence) msg.obj);
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Callback for choosers that return an array of URIs, set through onShowFileChooser; the shown
     * callers of startFileChooser pass only one of this and fileCallback.
     */
    protected ValueCallback<Uri[]> fileCallbackArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the page URL, action bar title and type; these must be set before initViews,
        // because initWebView loads url at once.
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            url = extras.getString("VIEWTEMPLET_PARAM_WEBURL");
            title = extras.getString("VIEWTEMPLET_PARAM_TITLE");
            type = extras.getString("type");
        }
        setTitle(title);
        setContentView(R.layout.activity_webview);
        setActionBar();
        disablePermanentMenuKey();
        initViews();
        loadedUrl = url;
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.webview);
        loadingHelper = new LoadingDialog(this);
        initWebView();
    }

    @SuppressWarnings("deprecation")
    private void initWebView() {
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Pages always come from the network, and images stay blocked until onPageFinished lifts
        // the block, so text appears first.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setBlockNetworkImage(true);
        WebSettings setting = webView.getSettings();

        // Pinch zoom is on but the on-screen zoom buttons are hidden; wide viewport plus overview
        // mode fits wide pages to the screen width.
        setting.setBuiltInZoomControls(true);
        setting.setSupportZoom(true);
        setting.setDisplayZoomControls(false);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        try {
            chromeClient = new AdvertChromeClient();
            webView.setWebChromeClient(chromeClient);
        } catch (Exception e) {

        }
        webView.setWebViewClient(new AdvertWebClient());
        // The WebView's default user agent is handed to AndroidApiUtils, and its result replaces
        // the default.
        String userAgent = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(AndroidApiUtils.getAnzoUseAgentString(this, userAgent));
        webView.getSettings().setJavaScriptEnabled(true);
        //启用支持javascript
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        webView.setDownloadListener(new AdvertDownloadListener());
        webView.loadUrl(url);
    }

    /**
     * Clears the framework's hardware-menu-key flag by writing a private ViewConfiguration field
     * through reflection; if the field is missing or inaccessible, the exception is only logged
     * and the screen still opens.
     */
    private void disablePermanentMenuKey() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            menuKeyField.setAccessible(true);
            menuKeyField.setBoolean(config, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the loading dialog before the window goes, then detaches and destroys the WebView;
     * nulling webView makes a second call skip that block.
     */
    @Override
    public void onDestroy() {
        if (loadingHelper != null) {
            loadingHelper.dismiss();
        }
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Home arrow: with type advert_splash the main activity opens and this one finishes, otherwise
     * ActivityUtil closes this screen; both paths consume the event.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                if ("advert_splash".equals(type)) {
                    openMainActivity();
                } else {
                    ActivityUtil.finishActivity(this);
                }
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * 打开MainActivity
     */
    public void openMainActivity() {
        Bundle bundle = new Bundle();
        ActivityUtil.startActivityByName(this, MAIN_ACTIVITY_CLASS, bundle);
        this.finish();
    }

    /**
     * Back always leaves the screen the same way as the home arrow and never steps back through
     * the WebView's page history.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if ("advert_splash".equals(type)) {
                    openMainActivity();
                } else {
                    ActivityUtil.finishActivity(this);
                }
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 801: if the user is now logged in, the page's jsLoginCallback script function is
        // called; otherwise nothing happens.
        if (requestCode == 801) {
            //已经登录
            boolean isLoggedIn = AppServices.getInstance().getUserManager().isLogin();
            if (isLoggedIn) {
                webView.loadUrl("javascript:jsLoginCallback()");
            }
        } else if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // If the result is OK but the intent is null, no callback is answered here; it
                // stays set until startFileChooser next replaces it.
                if (intent != null) {
                    if (fileCallback != null) {
                        fileCallback.onReceiveValue(intent.getData());
                        fileCallback = null;
                    } else if (fileCallbackArray != null) {
                        Uri[] results = null;
                        // If the result has no data string, Uri.parse throws and the array
                        // callback receives null, the same as on cancel.
                        try {
                            results = new Uri[]{Uri.parse(intent.getDataString())};
                        } catch (Exception e) {
                        }

                        fileCallbackArray.onReceiveValue(results);
                        fileCallbackArray = null;
                    }
                }
            } else {
                // Cancel, or any other result code, answers the pending callback with null, which
                // the WebView takes as no file chosen.
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                    fileCallback = null;
                } else if (fileCallbackArray != null) {
                    fileCallbackArray.onReceiveValue(null);
                    fileCallbackArray = null;
                }
            }
        }
    }

    /**
     * Opens the system content picker for one file. Any callback still pending is answered with
     * null before it is replaced, so an earlier request is closed rather than left waiting. Both
     * fields are overwritten, and onActivityResult later answers whichever is non-null.
     */
    @SuppressLint("NewApi")
    protected void startFileChooser(
            ValueCallback<Uri> openFileCallback,
            ValueCallback<Uri[]> openFileCallbackArray,
            String accept) {

        try {

            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
            }

            fileCallback = openFileCallback;

            if (fileCallbackArray != null) {
                fileCallbackArray.onReceiveValue(null);
            }

            fileCallbackArray = openFileCallbackArray;

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);

            if (TextUtils.isEmpty(accept)) {
                // get file of any MIME type
                i.setType("*/*");
            } else {
                i.setType(accept);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FILE_CHOOSER_REQUEST_CODE);
            } else {
                startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FILE_CHOOSER_REQUEST_CODE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a download URL to whatever app handles ACTION_VIEW for it; the user agent, content
     * disposition, MIME type and length the WebView reports are ignored.
     */
    private class AdvertDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                ToastUtils.show(AdvertWebViewActivity.this, "无可用浏览器，请下载后重试");
                e.printStackTrace();
            }
        }
    }

    public class AdvertChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        /**
         * The overloads fill in null for missing arguments, and all of them end in
         * startFileChooser with the single-URI callback.
         */
        public void chooseFile(ValueCallback<Uri> uploadMsg) {
            chooseFile(uploadMsg, null);
        }

        public void chooseFile(ValueCallback<Uri> uploadMsg, String acceptType) {
            chooseFile(uploadMsg, acceptType, null);
        }

        public void chooseFile(ValueCallback<Uri> uploadMsg, String acceptType, String accept) {

            startFileChooser(uploadMsg, null, acceptType);
        }

        /**
         * @see WebChromeClient#onShowFileChooser(WebView, ValueCallback, FileChooserParams)
         */
        @Override
        public boolean onShowFileChooser(
                WebView webView,
                ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {

            String accept[] = fileChooserParams.getAcceptTypes();

            if (accept != null && accept.length > 0) {

                startFileChooser(null, filePathCallback, accept[0]);
            } else {

                startFileChooser(null, filePathCallback, "");
            }

            // Returning true tells the WebView that this activity owns filePathCallback and will
            // answer it, which happens in onActivityResult.
            return true;
        }

    }

    /**
     * Page-load hooks: a loading dialog and an image block around each page, an error page on
     * failure, and tel: links sent to the dialer.
     */
    class AdvertWebClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Stops the failed load and blanks the view, then asks messageHandler to show
            // error.html on the main thread.
            view.stopLoading();
            view.clearView();
            Message message = messageHandler.obtainMessage();
            message.what = 1;
            messageHandler.sendMessage(message);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // While the activity is finishing, navigation is swallowed. Otherwise the WebView
            // loads every URL itself, except tel: links, which go to the dialer.
            if (isFinishing()) {
                return true;
            }
            // indexOf finds tel: anywhere in the URL, not just as the scheme, so a link carrying
            // tel: in its query also goes to the dialer.
            if (url.indexOf("tel:") >= 0) {
                try {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Skipped once the activity is finishing, so a late callback does not touch the dialog
            // or settings of a closing screen.
            if (!isFinishing()) {
                loadedUrl = url;
                webView.requestFocus();
                webView.postInvalidate();
                // Lifts the image block set in initWebView, so images on the finished page now
                // download.
                webView.getSettings().setBlockNetworkImage(false);
                loadingHelper.dismiss();

                super.onPageFinished(view, url);
            }
        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels that load; the user is not asked.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadingHelper.show();
            super.onPageStarted(view, url, favicon);
        }

    }
}
