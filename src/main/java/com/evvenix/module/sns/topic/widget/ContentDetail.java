/*
 * Renders a post's HTML body in a WebView, bridges page JavaScript calls to native screens, and
 * handles sharing and offline video download for the detail screens that extend it. The host
 * activity, root view and content bean must be set before initWebView, which builds the WebView
 * and the JSCallback bridge that every page event passes through. Page clicks on images, videos
 * and bets reach JSCallback, which updates the shared mVideoBean and hands off to image paging,
 * the listener or the download flow. Downloads go from sendVideoReq through optional on-device
 * parsing to initVideoUrls, then to the quality dialog and offlineVideo. Sharing asks the page for
 * its share data and shares once JSCallback receives it.
 */
package com.evvenix.module.sns.topic.widget;

import android.content.Context;
import com.evvenix.support.compat.ActivityTracker;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.component.utils.LogUtil;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.androlua.VideoParserManage;
import com.evvenix.anzoplayer.exception.ParseException;
import com.evvenix.anzoplayer.parser.VideoModelParser;
import com.evvenix.anzoplayer.type.VideoInfoModel;
import com.evvenix.anzoplayer.type.VideoLuaParserModel;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.Params;
import com.evvenix.bean.ShareBaseBean;
import com.evvenix.bean.UrlsBean;
import com.evvenix.bean.VideoBean;
import com.evvenix.common.ApiConstants;
import com.evvenix.common.AppServices;
import com.evvenix.common.ThemeManager;
import com.evvenix.model.ShareContent;
import com.evvenix.module.guess.bean.BetInfoBean;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.activity.AiPaiPlayerActivity;
import com.evvenix.module.sns.topic.activity.ContentDetailActivity;
import com.evvenix.module.sns.topic.activity.ImagePagerActivity;
import com.evvenix.module.sns.topic.bean.TopicContentBean;
import com.evvenix.module.sns.topic.fragment.ViewHDImageFragment;
import com.evvenix.module.sns.topic.listener.TopicContentListener;
import com.evvenix.network.NetworkSetting;
import com.evvenix.share.ShareUtils;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.compat.ViewFinder;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.support.lib.dialogs.DialogItemListener;
import com.evvenix.support.lib.dialogs.ListDialogFragment;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.ui.BaseActivity;
import com.evvenix.ui.JSCallFeature;
import com.evvenix.ui.JSCallHelper;
import com.evvenix.ui.JSCallHelper_new;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class helps load web page.It's a base class for "TopicContent" and
 * "NewsContent"
 */
public abstract class ContentDetail implements DialogButtonListener, JSCallHelper.PageFetureListener {
    /**
     * Host activity. postStartImagePagerActivity casts it to ContentDetailActivity, so image
     * clicks that reach the transition step need that activity type.
     */
    protected BaseActivity mActivity;
    protected ViewGroup mRootView = null;
    protected ImageView mTransitionOverlayView;
    /**
     * Source of the HTML body, image URL list, title and video list; initWebView, onJsImageClick
     * and getVideoBean read it without a null check.
     */
    protected TopicContentBean mTopicContentBean = null;
    protected TopicContentListener mTopicContentListener = null;
    /**
     * Current video. It is replaced by page clicks, by the server reply in sendVideoReq and by
     * getVideoBean's fallback to the first video.
     */
    protected VideoBean mVideoBean; // 界面数据的视频信息
    protected TextView mVideoSrc = null; // 视频来源的textview
    protected WebView mWebView = null;
    protected LinearLayout mCommentEmptyLayout;
    protected ShareManager mShareManager;
    protected TopicDao mTopicDao;
    /**
     * Created lazily in sendVideoReq, with its result listener attached only on that first call.
     */
    protected TopicDao mReqVideoDao; // 用于请求视频的地址
    /**
     * Created in initWebView; postStartImagePagerActivity does nothing while it is null.
     */
    protected Handler mMainHandler;
    /**
     * Per-quality download URLs, filled by initVideoUrls or showDefiChoosePopup and read later by
     * the quality dialog's item listener.
     */
    private String shd_url = "";
    private String hd_url = "";
    private String sd_url = "";
    private String tag = "ContentDetail";
    private static final int DIALOG_DOWNLOAD_REQ = 100;
    /**
     * A video whose parse_type equals this value is resolved on the device by FetchVideoUrlTask
     * instead of using the server URLs directly.
     */
    private static String PARSE_TYPE_USE_CLIENT = "2";
    /**
     * Result codes passed from fetchLuaUrl through FetchVideoUrlTask to onPostExecute.
     */
    private static final String CLIENT_PARSE_SUCCESS = "0";
    private static final String CLIENT_PARSE_FAIL = "1";

    /**
     * Sets up the WebView and loads the post. Settings, the JavaScript bridge and both clients are
     * installed before loadDataWithBaseURL so the first page load already uses them.
     */
    protected void initWebView() {
        mMainHandler = new Handler();
        mWebView = (WebView) mRootView.findViewById(SnsResources.IdRes.webView);
        mTransitionOverlayView = (ImageView) AndroidApiUtils.findViewById(mRootView, SnsResources.IdRes.news_detail_transition_placeholder);
        String userAgent = mWebView.getSettings().getUserAgentString(); // 获取默认的userAgent
        WebSettings settings = mWebView.getSettings();
        settings.setUserAgentString(AndroidApiUtils.getAnzoUseAgentString(mActivity, userAgent)); // 设置userAgent
        settings.setJavaScriptEnabled(true);
        // Images stay blocked until onPageFinished or the 3-second timer below unblocks them, so
        // text appears first.
        settings.setBlockNetworkImage(true);
        settings.setTextSize(WebSettings.TextSize.NORMAL); // 设置字体大小
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); // 设置滚动样式
        ThemeManager.setBackgroundAttr(SnsResources.ThemeRes.b_2, mWebView);
        // mJSCallback is created only here; the share and page-event code assumes initWebView has
        // run.
        mJSCallback = new JSCallback(mActivity, mWebView);
        mWebView.addJavascriptInterface(mJSCallback, "androidInterface");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                return super.onJsAlert(view, url, message, result);
            }
        });
        // Every link the page tries to open goes to another screen through launchAltRoute with
        // route 2, and returning true keeps this WebView on the post.
        mWebView.setWebViewClient(new WebViewClient() { // JS的客户端渲染流程
            @Override
            // 打开外链
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!mActivity.isFinishing()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putBoolean("isOnlyShareUrl", true);
                    AppServices.getInstance().getSnsModule().launchAltRoute(BaseActivity.getCurrentActivity(), 2, bundle);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The isFinishing check keeps these JavaScript calls from running on a closing
                // screen; download state and theme colours are pushed only after the page script
                // is loaded.
                if (!mActivity.isFinishing()) {
                    view.getSettings().setBlockNetworkImage(false);
                    changeDownloadIcon();
                    onThemeChange();
                }
            }
        });

        // Fallback for pages whose finish callback arrives late: images unblock after 3000 ms
        // either way.
        mWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mActivity.isFinishing()) {
                    mWebView.getSettings().setBlockNetworkImage(false); // 停留3秒后，图片自动加载
                }
            }
        }, 3000);

        String html = mTopicContentBean.getData().getContent();
        // A null base URL means relative links in the HTML have no origin to resolve against.
        mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        // Registers for page-feature callbacks; releaseWebView removes the registration.
        JSCallHelper.addPageFetureLitener(this);
    }

    /**
     * Destroys the WebView and drops it; the null check lets a second call skip straight to
     * removing the page-feature listener.
     */
    public void releaseWebView() {
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        JSCallHelper.removePageFetureLitener(this);
    }

    /**
     * 把当前主题的背景色和文字颜色传给页面
     */

    public void onThemeChange() {

        // Colours are ARGB ints turned into hex. For 0xFF333333 the string is "ff333333"; with 8
        // digits the text colours keep chars 2 to 8, giving "333333". The background string bc is
        // used whole, so an opaque colour goes out as "#ff" plus six digits.
        String bc = Integer.toHexString(ThemeManager.resolveColorFromAttr(mWebView.getContext(), SnsResources.ThemeRes.b_2));

        String tc = Integer.toHexString(ThemeManager.resolveColorFromAttr(mWebView.getContext(), SnsResources.ThemeRes.t_18));
        String tcl = Integer.toHexString(ThemeManager.resolveColorFromAttr(mWebView.getContext(), SnsResources.ThemeRes.t_3));
        String textColor = 8 == tc.length() ? tc.substring(2, 8) : tc;
        String tclColor = 8 == tcl.length() ? tcl.substring(2, 8) : tcl;

        String backColor = "#" + bc;

        String textAllColor = "#" + textColor;
        String textTclColor = "#" + tclColor;

        // The page exposes separate nightModel and dayModel functions; both take background, main
        // text and secondary text colour as quoted strings.
        if (ThemeManager.isNightMode()) {// 如果是夜间模式android传给js的解析的模式为夜间模式
            mWebView.loadUrl("javascript:nightModel('" + backColor + "','" + textAllColor + "','" + textTclColor + "')");
        } else {// 如果是日间模式
            mWebView.loadUrl("javascript:dayModel('" + backColor + "','" + textAllColor + "','" + textTclColor + "')");
        }
    }

    public void hotChangeSaveNetwork() {
        // The flag is 1 when NetworkSetting.isNetworkEnabled returns true, else 0, and goes to
        // isSaveModel as a bare number.
        String isnet = "0";
        if (NetworkSetting.isNetworkEnabled(mActivity, true)) {
            isnet = "1";
        } else {
            isnet = "0";
        }

        LogUtil.d("hotChangeSaveNetwork", "hotChangeSaveNetwork:" + isnet);

        if (mWebView != null) {
            mWebView.loadUrl("javascript:isSaveModel(" + isnet + ")");
        }
    }

    /**
     * substring(2) drops the alpha byte of an 8-digit hex string: 0xFF112233 becomes "#112233".
     * Colours with a zero alpha byte produce fewer digits.
     */
    private String colorStyle(int backColor, int titleColr) {
        String bColor = "#" + Integer.toHexString(backColor).substring(2);
        String tColor = "#" + Integer.toHexString(titleColr).substring(2);
        return "<style type='text/css'> body{color: " + bColor + ";}.dynamicTopic{color:" + tColor + "}</style>";
    }

    /**
     * Reads the asset new.html line by line with UTF-8 and joins lines without line breaks. On
     * IOException it returns whatever was read so far, possibly an empty string.
     */
    private String test() {
        InputStream inputSplit = null;
        StringBuffer sb = new StringBuffer();
        AssetManager hjAsset = mActivity.getAssets(); // 打开assets
        try {
            StringBuffer bu = new StringBuffer();
            bu.append("new.html");
            inputSplit = hjAsset.open(bu.toString());
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputSplit, Charset.forName("UTF-8")));

            String line = null;
            while ((line = reader.readLine()) != null) { // 逐行读取文件内容,不含换行符
                sb.append(line);
            }
            if (inputSplit != null) {
                inputSplit.close();
            }
            reader.close();

            return sb.toString();

        } catch (IOException e1) {
            e1.printStackTrace();

        }
        return sb.toString();

    }

    /**
     * 公共分享方法
     */
    public void setShareUtils() {
        // Each share session starts with the retry flag cleared, so shareRetry may run once for
        // it.
        mIsShareRetried = false;
        mShareManager.getShareUtils().setOnShareListener(new ShareUtils.OnShareListener() {

            @Override
            public void onShare(ShareEnum.PlatformType platform) {
                // The platform is stored so that JSCallback.onSharePage, called when the page
                // answers fetchShareInfo, knows where to share.
                mJSCallback.mPlatformType = platform; // 记录分享平台
                JSCallHelper.fetchShareInfo(mWebView, platform.name()); // 向页面获取分享信息
                if (mTopicContentListener != null) {
                    mTopicContentListener.onShare(platform);
                }
            }
        });
    }

    public void queryJsImageInfo(String imgUrl) {
        JSCallHelper.queryImageInfoByUrl(mWebView, imgUrl);
    }

    protected void onJsImageClick(String imgUrl, JSONObject imgInfo) {
        // Builds a pager list from all image URLs. pos ends as the last index equal to imgUrl, or
        // -1 when none match, in which case postStartImagePagerActivity returns without opening
        // anything.
        ArrayList<String> images = mTopicContentBean.getData().getImage_urls();
        if (imgUrl != null && images != null && !images.isEmpty()) {
            ArrayList<UrlsBean> list = new ArrayList<UrlsBean>();
            int pos = -1;
            for (int i = 0; i < images.size(); i++) {
                UrlsBean bean = new UrlsBean();
                bean.setUrl(images.get(i));
                list.add(bean);
                if (imgUrl.equals(images.get(i))) {
                    pos = i;
                }
            }
            postStartImagePagerActivity(list, pos, imgInfo);
        }
    }

    protected void postStartImagePagerActivity(final ArrayList<UrlsBean> images, final int pos, final JSONObject imgInfo) {
        // Runs only with a found position; the rest is posted to the main thread because the image
        // info arrives from the JavaScript bridge.
        if (pos == -1 || mMainHandler == null) {
            return;
        }
        mMainHandler.post(new Runnable() {

            @Override
            public void run() {
                int x = imgInfo.getInteger("x");
                int y = imgInfo.getInteger("y");
                int width = imgInfo.getInteger("width");
                int height = imgInfo.getInteger("height");
                // The page reports position and size in dp; converted to pixels they size and
                // place the overlay exactly over the clicked image so the shared-element
                // transition starts from it.
                int transX = AndroidApiUtils.DipToPixels(mActivity, x);
                int transY = AndroidApiUtils.DipToPixels(mActivity, y);
                final int transWidth = AndroidApiUtils.DipToPixels(mActivity, width);
                final int transHeight = AndroidApiUtils.DipToPixels(mActivity, height);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTransitionOverlayView.getLayoutParams();
                if (lp != null) {
                    lp.width = transWidth;
                    lp.height = transHeight;
                    lp.setMargins(transX, transY, 0, 0);
                    Log.i("ContentDetail", String.format("x=%d, y=%d, transX=%d, transY=%d", x, y, transWidth, transHeight));
                    mTransitionOverlayView.setLayoutParams(lp);
                }
                // Posted to the overlay so its new layout params apply before the transition uses
                // it as the shared view.
                mTransitionOverlayView.post(new Runnable() {
                    @Override
                    public void run() {
                        ((ContentDetailActivity) mActivity).setTransitionInWebView(true);
                        ((ContentDetailActivity) mActivity).setTransitionViewFinder(new ViewFinder<Integer, View>() {
                            @Override
                            public View findView(Integer index) {
                                return mTransitionOverlayView;
                            }
                        });

                        String url = images.get(pos).getUrl();
                        // ret is true only when an HD copy of this image already exists on the
                        // sdcard and can be read; the pager gets this flag.
                        boolean ret = false;
                        if (!TextUtils.isEmpty(url)) {
                            File file = ViewHDImageFragment.getSdcardImg(url);
                            ret = file.exists() && file.canRead();
                        }
                        Intent intent = ImagePagerActivity.createIntent(mActivity, images, null, pos, transWidth, transHeight, ret);
                        // The transition name is formatted with pos, so the pager must use the
                        // same name for the page at that index.
                        ActivityUtil.startActivityWithTransition(mActivity, intent, mTransitionOverlayView, mActivity.getString(SnsResources.StringRes.transition_view_hd,
                                pos));
                    }
                });
            }
        });
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Params params) {
        // 1003 is the request code of the non-wifi download warning built in initVideoUrls;
        // confirming it opens the quality dialog.
        switch (requestCode) {
            case 1003:
                showDefiChoosePopup();
                break;

            default:
                break;
        }

    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Params params) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode, Params params) {

    }

    /**
     * 更改下载状态
     */
    public void changeDownloadIcon() {
        // Sends {"videoId":id,"downloaded":"true"|"false"} to the page's checkVideoDown. The
        // download service is queried by method name; if that call throws, the downloaded key is
        // left out.
        if (mVideoBean != null) {
            JSONObject object = new JSONObject();
            object.put("videoId", mVideoBean.getId());
            try {
                if ((Boolean) AppServices.getInstance().getDownloadService().invoke("isDownloadedByVideoId", 2, new Object[] { mVideoBean.getId() },
                        new Class[] { String.class })) {
                    object.put("downloaded", "true");
                } else {
                    object.put("downloaded", "false");
                }
            } catch (Exception e) {
            }

            mWebView.loadUrl("javascript:checkVideoDown('" + object.toJSONString() + "')");
        }
    }

    /**
     * 手动点击弹出分辨率选择的dialog
     */

    public void showDefiChoosePopup() {
        // For each quality a direct URL is preferred; otherwise a concat index is built from the
        // multi-part list when it has entries. A size that fails to parse stays 0. The URL fields
        // are not cleared here, so values set earlier remain when a quality has no source.
        final List<String> names = new ArrayList<String>();
        long sd_size = 0;
        long hd_size = 0;
        long shd_size = 0;
        String source_index_url = "";
        String sdStr = "";
        String hdStr = "";
        String shdStr = "";
        if (!TextUtils.isEmpty(mVideoBean.getVideo_urls().getSd())) {
            sd_url = mVideoBean.getVideo_urls().getSd();
            try {
                sd_size = Long.parseLong(mVideoBean.getVideo_sizes().getSd());
            } catch (Exception e) {

            }
        } else if (mVideoBean.getVideo_urls().getMulti_mp4_sd().size() > 0) {
            // buildConcatIndex is called with the list, a quality tag, the video id and the file
            // name; the result replaces sd_url only when non-empty.
            source_index_url = FileUtils.buildConcatIndex(mVideoBean.getVideo_urls().getMulti_mp4_sd(), "sh", mVideoBean.getId(), "index.concat");
            if (!TextUtils.isEmpty(source_index_url)) {
                sd_url = source_index_url;
            }
            try {
                sd_size = Long.parseLong(mVideoBean.getVideo_sizes().getMulti_mp4_sd());
            } catch (Exception e) {

            }
        }

        if (!TextUtils.isEmpty(mVideoBean.getVideo_urls().getHd())) {
            hd_url = mVideoBean.getVideo_urls().getHd();
            try {
                hd_size = Long.parseLong(mVideoBean.getVideo_sizes().getHd());
            } catch (Exception e) {

            }
        } else if (mVideoBean.getVideo_urls().getMulti_mp4_hd().size() > 0) {
            source_index_url = FileUtils.buildConcatIndex(mVideoBean.getVideo_urls().getMulti_mp4_hd(), "hd", mVideoBean.getId(), "index.concat");
            if (!TextUtils.isEmpty(source_index_url)) {
                hd_url = source_index_url;
            }
            try {
                hd_size = Long.parseLong(mVideoBean.getVideo_sizes().getMulti_mp4_hd());
            } catch (Exception e) {

            }
        }

        if (!TextUtils.isEmpty(mVideoBean.getVideo_urls().getShd())) {
            shd_url = mVideoBean.getVideo_urls().getShd();
            try {
                shd_size = Long.parseLong(mVideoBean.getVideo_sizes().getShd());
            } catch (Exception e) {

            }
        } else if (mVideoBean.getVideo_urls().getMulti_mp4_shd().size() > 0) {
            source_index_url = FileUtils.buildConcatIndex(mVideoBean.getVideo_urls().getMulti_mp4_shd(), "shd", mVideoBean.getId(), "index.concat");
            if (!TextUtils.isEmpty(source_index_url)) {
                shd_url = source_index_url;
            }
            try {
                shd_size = Long.parseLong(mVideoBean.getVideo_sizes().getMulti_mp4_shd());
            } catch (Exception e) {

            }
        }

        // Labels are added in the order super HD, HD, SD. A size of 0 gives a bare label; a size
        // such as 1048576 gets the formatFileSize text appended in brackets.
        if (shd_url != null && !shd_url.equals("")) {
            if (shd_size == 0) {
                sdStr = "超清下载";
            } else {
                sdStr = "超清下载（" + AndroidApiUtils.formatFileSize(shd_size) + ")";
            }

            names.add(sdStr);
        }

        if (hd_url != null && !hd_url.equals("")) {
            if (hd_size == 0) {
                hdStr = "高清下载";
            } else {
                hdStr = "高清下载(" + AndroidApiUtils.formatFileSize(hd_size) + ")";
            }
            names.add(hdStr);
        }

        if (sd_url != null && !sd_url.equals("")) {
            if (sd_size == 0) {
                shdStr = "标清下载";
            } else {
                shdStr = "标清下载(" + AndroidApiUtils.formatFileSize(sd_size) + ") ";
            }

            names.add(shdStr);
        }

        // With no usable URL the list is empty and no dialog appears.
        if (names.size() != 0) {
            ListDialogFragment.createBuilder(mActivity, mActivity.getSupportFragmentManager()).setItems(names.toArray(new String[] {}))
                    .setTitle(SnsResources.StringRes.dialog_video_download_tips).setNegativeButtonText(SnsResources.StringRes.negative_button)
                    .setItemListener(new DialogItemListener() {

                        @Override
                        public void onItemClick(String text, int group, int index) {
                            String url = "";
                            String video_id = "";
                            String video_size = "";
                            String video_quality = "";
                            if (names != null && names.size() > 0) {
                                // The tapped entry is found through names.get(group) and matched
                                // by substring, so the size suffix does not affect which quality
                                // is chosen.
                                if (names.get(group).contains("超清下载")) {
                                    url = shd_url;
                                    video_id = mVideoBean.getId() + "_shd";
                                    video_quality = "shd";
                                    video_size = mVideoBean.getVideo_sizes().getShd();
                                } else if (names.get(group).contains("高清下载")) {
                                    url = hd_url;
                                    video_id = mVideoBean.getId() + "_hd";
                                    video_quality = "hd";
                                    video_size = mVideoBean.getVideo_sizes().getHd();
                                } else if (names.get(group).contains("标清下载")) {
                                    url = sd_url;
                                    video_id = mVideoBean.getId() + "_sd";
                                    video_quality = "sd";
                                    video_size = mVideoBean.getVideo_sizes().getSd();
                                }
                                // When no label matched, url stays empty and offlineVideo shows
                                // its failure toast.
                                offlineVideo(url, video_id, video_size, video_quality); // 开始下载
                            }
                        }

                        @Override
                        public void onCancel(int requestCode) {

                        }

                    }).show();

        }

    }

    @Override
    public void handlePageFeture(String feture) {
        // Empty feature strings are ignored; others go to the page's callBackIsShow as a quoted
        // string.
        if (!TextUtils.isEmpty(feture)) {
            mWebView.loadUrl("javascript:callBackIsShow('" + feture + "')");
        }
    }

    public void offlineVideo(String url, String video_id, String video_size, String video_quality) {
        // Does nothing without a current video. An empty URL only shows a toast; otherwise the
        // download is queued, the page's download state refreshed and the listener told the
        // download bar changed.
        if (mVideoBean != null) {
            if(TextUtils.isEmpty(url)) {
                ToastUtils.show(mActivity, "该文件下载失效，请稍后重试或通过意见反馈联系我们。");
            } else {
                AppServices.getInstance().getDownloadService().addDownload(mActivity, url, video_id, video_size, video_quality, mTopicContentBean.getData().getTitle(), mVideoBean);
                changeDownloadIcon();
                if (mTopicContentListener != null) {
                    mTopicContentListener.onVideoDownloadBarChanged();
                }
                ToastUtils.show(mActivity, "视频已离线，请到离线列表查看");
            }
        }
    }

    /**
     * Linear scan by id; with duplicate ids the last match wins. Returns null for a null id, null
     * or empty list, or no match.
     */
    protected VideoBean findVideoBean(String id, ArrayList<VideoBean> videos) {
        VideoBean bean = null;
        if (videos != null && id != null && videos.size() > 0) {
            for (int i = 0; i < videos.size(); i++) {
                if (id.equals(videos.get(i).getId())) {
                    bean = videos.get(i);
                }
            }
        }
        return bean;
    }

    protected void addAipaiTag() {
        // Also sets mVideoBean through getVideoBean, so later download and click code sees the
        // first video when none was chosen.
        mVideoBean = getVideoBean();
        if (mVideoSrc != null && mVideoBean != null && "爱拍".equals(mVideoBean.getSource_site())) {
            String src = mActivity.getString(SnsResources.StringRes.video_src);
            String aipai = mActivity.getString(SnsResources.StringRes.aipai);
            int color = ThemeManager.resolveColorFromAttr(mActivity, SnsResources.ThemeRes.t_5);
            SpannableString value = new SpannableString(src + aipai);
            // Only the site name after the label text is coloured: the span starts at src.length()
            // and runs to the end.
            value.setSpan(new ForegroundColorSpan(color), src.length(), value.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mVideoSrc.setVisibility(View.VISIBLE);
            mVideoSrc.setText(value);

            final String aipaiUrl = mVideoBean.getAipai_app_url();
            // The view is clickable only when the bean has an app URL; it then opens
            // AiPaiPlayerActivity with that URL.
            if (!TextUtils.isEmpty(aipaiUrl)) {
                mVideoSrc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mActivity, AiPaiPlayerActivity.class);
                        intent.putExtra("VIEWTEMPLET_PARAM_WEBURL", aipaiUrl);
                        ActivityUtil.startActivity(mActivity, intent);
                    }
                });
            }
        }
    }

    /*
     * 刷新视图的接口方法 each detail must override this function to change the view data
     * with new data
     */
    public void refreshView(TopicContentBean bean) {

    }

    /**
     * 组装分享内容
     */
	public ShareContent getShareContent(ShareEnum.PlatformType platform) {
		// Builds share data from the bean the page returned through onSharePage, or from fixed
		// resources when the page gave none.
		ShareContent shareContent = new ShareContent();
		Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(),
				SnsResources.DrawableRes.ic_launcher);
		// Without page data, title and text come from string resources, both URLs are the fixed
		// portal URL and the launcher icon is the image.
		if (mJSCallback.mShareBaseBean == null) {
			shareContent.setTitle(mActivity.getResources().getString(
					SnsResources.StringRes.share_title));
			shareContent.setText(mActivity.getResources().getString(
					SnsResources.StringRes.share_text));
			shareContent.setTitleUrl("http://www.portal.example");
			shareContent.setUrl("http://www.portal.example");
			shareContent.setImage(bmp);
		} else {
			shareContent.setTitle(mJSCallback.mShareBaseBean.getTitle());
			shareContent.setText(mJSCallback.mShareBaseBean.getDesc());
			shareContent.setTitleUrl(mJSCallback.mShareBaseBean.getUrl());
			shareContent.setUrl(mJSCallback.mShareBaseBean.getUrl());
			// An empty image link falls back to the launcher bitmap; shareRetry relies on this by
			// clearing the link.
			if (TextUtils.isEmpty(mJSCallback.mShareBaseBean.getImgLink())) {
				shareContent.setImage(bmp);
			} else {
				shareContent.setImageUrl(mJSCallback.mShareBaseBean.getImgLink());
			}
			// For SINA_WEIBO the link is put into the text itself, followed by the app-name tag,
			// and both URL fields are emptied.
			if (platform == ShareEnum.PlatformType.SINA_WEIBO) {
				String app_name = mActivity.getResources().getString(
						SnsResources.StringRes.app_name);
				shareContent.setText(mJSCallback.mShareBaseBean.getTitle() + " "
						+ mJSCallback.mShareBaseBean.getUrl() + "（#分享自"
						+ app_name + "#）");
				shareContent.setUrl("");
				shareContent.setTitleUrl("");
			}
		}
		shareContent.setSite("游戏助手");
		// Only platforms other than SINA_WEIBO get a site URL.
		if (platform != ShareEnum.PlatformType.SINA_WEIBO) {
			shareContent.setSiteUrl("http://www.portal.example");
		}
		return shareContent;
	}


    /**
     * Set in initWebView; the share code reads its stored bean and platform.
     */
    private JSCallback mJSCallback;

    /**
     * Created in the request's onStart and dismissed on error, on a failed reply, after direct URL
     * handling or after client parsing.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Receives calls from page JavaScript. Handlers return 0 on success, -2 for missing or bad
     * input and -9 when login is needed or bet data fails to parse.
     */
    private class JSCallback extends JSCallHelper_new {
        ShareBaseBean mShareBaseBean = null;
        ShareEnum.PlatformType mPlatformType;

        public JSCallback(Context context, WebView webView) {
            super(context, webView);
            // The feature type depends on the subclass. For news and topic pages the openTopic and
            // openDynamicTopic features are forbidden, set for the whole TYPE_NEWS type.
            if (ContentDetail.this instanceof NewsContent || ContentDetail.this instanceof TopicContent) {
                this.mJsCallFeatureType = JSCallFeature.FeatureType.TYPE_NEWS;
                List<String> forbidFeatures = new ArrayList<String>();
                forbidFeatures.add("openTopic");
                forbidFeatures.add("openDynamicTopic");
                JSCallFeature.setForbidFeatures(JSCallFeature.FeatureType.TYPE_NEWS, forbidFeatures);
            } else if (ContentDetail.this instanceof MatchContent) {
                this.mJsCallFeatureType = JSCallFeature.FeatureType.TYPE_MATCH_DETAIL;
            }
        }

        @Override
        protected int onSharePage(ShareBaseBean shareBean) {
            // Called when the page answers fetchShareInfo. A null bean returns -2 and nothing is
            // shared.
            if (shareBean == null) {
                return -2;
            }
            mShareBaseBean = shareBean;
            // Clears the listener installed by setShareUtils before sharing; setShareUtils must
            // run again to reinstall it for the next share.
            mShareManager.getShareUtils().setOnShareListener((ShareUtils.OnShareListener) null); // 移除分享回调
            mShareManager.share(mPlatformType); // 唤起分享
            return 0;
        }

        @Override
        protected int onImageClick(JSONObject json) {
            String imageUrl = json.getString("url");
            // Images without a url key return -2; the full JSON goes on because it carries the
            // image's position and size.
            if (TextUtils.isEmpty(imageUrl)) {
                return -2;
            }
            // 处理图片放大
            onJsImageClick(imageUrl, json);
            return 0;
        }

        @Override
        protected int onVideoClick(JSONObject json) {
            Log.i(tag, "onVideoClick:" + json);
            final int errCode = -2;
            double height;
            double y;
            try {
                // Both values must be positive, as height is the divisor below; a missing or
                // non-numeric value also returns -2.
                height = json.getDoubleValue("height");
                y = json.getDoubleValue("y");
                if (height <= 0 || y <= 0) {
                    return errCode;
                }
            } catch (Exception e) {
                return errCode;
            }
            String vid = json.getString("dataId");
            mVideoBean = findVideoBean(vid, mTopicContentBean.getData().getVideos());
            if (mVideoBean != null) {
                if (mTopicContentListener != null) {
                    mTopicContentListener.onVideoInit(mVideoBean, mTopicContentBean.getData().getTitle());
                }
                // Scales the page-relative y to WebView pixels: with a WebView 1200 px high, y 300
                // and page height 600, webClientY is ceil(1200*300/600) = 600.
                final int webClientY = (int) Math.ceil(mWebView.getHeight() * y / height);
                // Posted so the WebView's window position is read on the UI thread; the listener
                // receives that position plus webClientY, moved up 30 dp when the video is already
                // downloaded.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        int location[] = new int[2];
                        mWebView.getLocationInWindow(location);
                        int y = location[1];
                        try {
                            boolean isDownloaded = (Boolean) AppServices.getInstance().getDownloadService().invoke("isDownloadedByVideoId", 2, new Object[] { mVideoBean.getId() },
                                    new Class[] { String.class });
                            if (mVideoBean != null && isDownloaded) {
                                y -= AndroidApiUtils.DipToPixels(mActivity, 30);
                            }
                        } catch (Exception e) {
                        }
                        if (mTopicContentListener != null) {
                            mTopicContentListener.onPlayClick(y + webClientY);
                        }
                    }
                });
                return 0;
            }
            return errCode;
        }

        @Override
        protected int onVideoDownloadClick(JSONObject json) {
            final int errCode = -2;
            // Falls back to getVideoBean when the id is not in the post's video list; -2 only when
            // no video is available at all.
            String vid = json.getString("dataId");
            if (!TextUtils.isEmpty(vid)) {
                mVideoBean = findVideoBean(vid, mTopicContentBean.getData().getVideos());
                if (mVideoBean == null) {
                    mVideoBean = getVideoBean();
                    if (mVideoBean == null) {
                        return errCode;
                    }
                }
                sendVideoReq(mVideoBean);
                return 0;
            }
            return errCode;
        }

        @Override
        protected int onVideoSourceClick(JSONObject json) {
            final int errCode = -2;
            // Opens the video's source page in AiPaiPlayerActivity with the video title; ids not
            // found return -2.
            String vid = json.getString("dataId");
            if (!TextUtils.isEmpty(vid)) {
                mVideoBean = findVideoBean(vid, mTopicContentBean.getData().getVideos());
                if (mVideoBean != null) {
                    String url = mVideoBean.getSource_url();
                    Intent intent = new Intent(mActivity, AiPaiPlayerActivity.class);
                    intent.putExtra("VIEWTEMPLET_PARAM_WEBURL", url);
                    intent.putExtra("VIEWTEMPLET_PARAM_TITLE", mVideoBean.getTitle());
                    ActivityUtil.startActivity(mActivity, intent);
                    return 0;
                }
            }
            return errCode;
        }

        @Override
        protected int onGuessBetClick(JSONObject json) {
            // Users not logged in are sent to a login route with request code 801 and the page
            // gets -9.
            boolean isLogin = AppServices.getInstance().getUserManager().isLogin();
            if (!isLogin) {
                AppServices.getInstance().getSnsModule().launchAltRouteForResult(mActivity, 0, null, 801);
                return -9;
            }

            String json_str = json.getString("dataInfo");
            if (TextUtils.isEmpty(json_str)) {
                return -2;
            }

            if (mTopicContentListener != null) {
                mTopicContentListener.onGuessBetClick(json_str);
            }
            return 0;
        }

        @Override
        protected int onGuessRankClick(JSONObject json_params) {
            final int errCode = -2;
            // dataId becomes the bean id and dataInfo is parsed as the bet. A bet_status of "0"
            // gives rank_type 3 and the bet_Profit event; anything else gives rank_type 2 and
            // bet_Rank.
            String score = json_params.getString("dataId");
            String json_bet = json_params.getString("dataInfo");
            if (!TextUtils.isEmpty(score) && !TextUtils.isEmpty(json_bet)) {
                final int errCode2 = -9;
                try {
                    BetInfoBean.BetInfoMasterBean bean = JSONObject.parseObject(json_bet, BetInfoBean.BetInfoMasterBean.class);
                    if (bean == null) {
                        return errCode;
                    }
                    bean.setId(score);
                    int rank_type;
                    if ("0".equals(bean.getBet_status())) {
                        rank_type = 3;
                        MobclickAgent.onEvent(mActivity, "topic_Guess", "bet_Profit");
                    } else {
                        rank_type = 2;
                        MobclickAgent.onEvent(mActivity, "topic_Guess", "bet_Rank");
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("rank_type", rank_type);
                    // The bet goes to the guess route as a JSON string, serialized with
                    // BrowserCompatible.
                    String bet_str = JSON.toJSONString(bean, SerializerFeature.BrowserCompatible);
                    bundle.putString("extra_bet_info", bet_str);
                    AppServices.getInstance().getGuessModule().launchRoute(mActivity, 3, bundle);
                    return 0;
                } catch (Exception e) {
                    return errCode2;
                }
            } else {
                return errCode;
            }
        }

        @Override
        protected int onModifyPageTitle(String title) {
            // The title is passed on when a listener exists; the page always gets 0.
            if (mTopicContentListener != null) {
                mTopicContentListener.onModifyPageTitle(title);
            }
            return 0;
        }

        @Override
        protected int onReply(JSONObject json) {
            // Acknowledges reply calls with 0 without any other action.
            return 0;
        }

        @Override
        protected void onImgInfoResultReceived(final JSONObject json) {
            // After the base handling, and only when transitions are supported, the overlay is
            // moved onto the reported image and the postponed enter transition is started.
            super.onImgInfoResultReceived(json);
            if (ActivityTracker.supportsTransitions()) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int x = json.getInteger("x");
                        int y = json.getInteger("y");
                        int width = json.getInteger("width");
                        int height = json.getInteger("height");

                        int transX = AndroidApiUtils.DipToPixels(mActivity, x);
                        int transY = AndroidApiUtils.DipToPixels(mActivity, y);
                        int transWidth = AndroidApiUtils.DipToPixels(mActivity, width);
                        int transHeight = AndroidApiUtils.DipToPixels(mActivity, height);

                        // Zero or negative sizes leave the overlay as it was, but the transition
                        // still starts below.
                        if (width > 0 && height > 0) {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTransitionOverlayView.getLayoutParams();
                            lp.width = transWidth;
                            lp.height = transHeight;
                            lp.setMargins(transX, transY, 0, 0);
                            mTransitionOverlayView.setLayoutParams(lp);
                        }
                        mTransitionOverlayView.post(new Runnable() {
                            @Override
                            public void run() {
                                ActivityCompat.startPostponedEnterTransition(mActivity);
                            }
                        });
                    }
                });
            }
        }

        @Override
        protected void onUpOperate(JSONObject json) {
            // Forwards the page's up action to JS call listeners as NATIVE_UPOPERATE.
            notifyJSCallListener(JSCallHelper_new.JSCallType.NATIVE_UPOPERATE, null, 0);
        }
    }

    // 微信分享失败时是否已经重试过
    private boolean mIsShareRetried = false;

    public void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platform) {
        // The page is told every action before the native handling. START reports the share for
        // logged-in users unless it is COPY_LINK; ERROR retries once per session before showing
        // the error toast.
        JSCallHelper.pushShareInfo(mWebView, platform.name(), actionType.name());
        switch (actionType) {
            case START:
                ToastUtils.show(mActivity, mActivity.getString(SnsResources.StringRes.share_start));
                if (platform != ShareEnum.PlatformType.COPY_LINK) {
                    if (AppServices.getInstance().getUserManager().isLogin()) {
                        doShareReport();
                    }
                }
                break;
            case COMPLETE:
                shareComplete(platform);
                break;
            case ERROR:
                if (mIsShareRetried) {
                    ToastUtils.show(mActivity, mActivity.getString(SnsResources.StringRes.share_error));
                } else {
                    shareRetry(platform);
                }
                break;
            case ERROR_EMPTY_SHARE_DATA:
                ToastUtils.show(mActivity, mActivity.getString(SnsResources.StringRes.share_empty_data));
                break;
            case ERROR_EMPYT_PLATFORM:
                ToastUtils.show(mActivity, mActivity.getString(SnsResources.StringRes.share_empty_platform));
                break;
            case ERROR_NO_WX_CLIENT:
                ToastUtils.show(mActivity, mActivity.getString(SnsResources.StringRes.share_error_no_wx_client));
                break;
            case ERROR_NO_QZONE_CLIENT:
                ToastUtils.show(mActivity, mActivity.getString(SnsResources.StringRes.share_error_no_qzone_client));
                break;
        }
    }

    /**
     * Empty hook called on share start for logged-in users; subclasses put their reporting here.
     */
    protected void doShareReport() {

    }

    /**
     * 分享完成后的提示
     *
     * @param type
     */
    private void shareComplete(ShareEnum.PlatformType type) {
        // MORE shows nothing, COPY_LINK shows the copy message and any other platform the generic
        // success message.
        switch (type) {
            case MORE:
                break;
            case COPY_LINK:
                ToastUtils.show(mActivity, mActivity.getString(SnsResources.StringRes.copy_success));
                break;
            default:
                ToastUtils.show(mActivity, mActivity.getString(SnsResources.StringRes.share_success));
                break;
        }
    }

    private void shareRetry(ShareEnum.PlatformType type) {
        // Only the two WX platform types are retried. The flag is set first so a second error
        // shows the toast, and clearing the image link makes getShareContent use the launcher
        // bitmap.
        if (type == ShareEnum.PlatformType.WX_FRIEND || type == ShareEnum.PlatformType.WX_MOMENTS) {
            mIsShareRetried = true;
            if (mJSCallback.mShareBaseBean != null) {
                mJSCallback.mShareBaseBean.setImgLink("");
            }
            mShareManager.share(type);
        } else {
            ToastUtils.show(mActivity, mActivity.getString(SnsResources.StringRes.share_error));
        }
    }

    /**
     * Request code of the video URL request; the listener ignores other codes.
     */
    public static final int REQUEST_VIDEO_DATA = 100000;

    public void sendVideoReq(VideoBean bean) {
        // The listener is attached only when the DAO is first created; it reads fields at callback
        // time, so later calls reuse it.
        if (bean != null) {
            if (mReqVideoDao == null) {
                mReqVideoDao = new TopicDao(mActivity);
                mReqVideoDao.setListener(new ApiResultListener() {
                    @Override
                    public void onSuccess(int requestCode, BaseBean data) {
                        if (data != null) {
                            switch (requestCode) {
                                case REQUEST_VIDEO_DATA:
                                    // The reply replaces mVideoBean. A missing bean or source URL
                                    // ends with the failure toast.
                                    mVideoBean = ((VideoInfoModel) data).getData();
                                    if (mVideoBean != null && mVideoBean.getSource_url() != null) {
                                        // Parse type "2" resolves URLs on the device in the
                                        // background; other types use the server URLs right away,
                                        // dismissing the loading dialog first.
                                        if (PARSE_TYPE_USE_CLIENT.equals(mVideoBean.getParse_type())) {
                                            final FetchVideoUrlTask task = new FetchVideoUrlTask(mVideoBean.getSource_url(), mVideoBean);
                                            // From API 11 the task runs on the thread pool
                                            // executor, so it is not queued behind other
                                            // AsyncTasks.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            } else {
                                                task.execute();
                                            }

                                        } else {
                                            if (mLoadingDialog != null) {
                                                mLoadingDialog.dismiss();
                                            }
                                            initVideoUrls();

                                        }
                                    } else {
                                        if (mLoadingDialog != null) {
                                            mLoadingDialog.dismiss();
                                        }
                                        ToastUtils.show(mActivity, "获取视频下载地址失败，请重试");
                                    }
                                    break;

                                default:
                                    break;
                            }

                        }

                    }

                    @Override
                    public void onStart(int requestCode) {

                        // Each request start shows a new loading dialog and replaces the stored
                        // reference.
                        mLoadingDialog = new LoadingDialog(mActivity);
                        mLoadingDialog.show("正在获取视频地址,请稍候");

                    }

                    @Override
                    public void onError(VolleyError error, int requestCode) {

                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }

                    }
                });
            }
            HashMap<String, String> paramMap = new HashMap<String, String>();
            // The request carries the video id and, when the parser can report one, its version;
            // if that lookup throws, the version is left out.
            paramMap.put("params[id]", bean.getId());
            try {
                paramMap.put("params[ver]", VideoParserManage.getInstance(mActivity).getLuaVer());
            } catch (Exception e) {
            }
            mReqVideoDao.getVideoUrl(paramMap, REQUEST_VIDEO_DATA, ApiConstants.lolServiceUrlBackup);

        }
    }

    /**
     * Runs fetchLuaUrl in the background and continues to initVideoUrls on the UI thread.
     */
    class FetchVideoUrlTask extends AsyncTask<Void, String, String> {
        private String source_url;
        private VideoBean mVideoBean;

        public FetchVideoUrlTask(String source_url, VideoBean bean) {
            this.source_url = source_url;
            this.mVideoBean = bean;
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Any exception in parsing reports failure.
            String result = ContentDetail.CLIENT_PARSE_FAIL;
            try {
                result = fetchLuaUrl(source_url, mVideoBean);
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {
            // Success leads to the download checks and quality dialog; the loading dialog is
            // dismissed either way.
            if (result.equals(ContentDetail.CLIENT_PARSE_SUCCESS)) {
                initVideoUrls();
            } else {
                ToastUtils.show(mActivity, "获取视频下载地址失败，请重试");
            }
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
        }

    }

    /**
     * Runs off the UI thread and writes parsed URLs into the given bean's video_urls; sendVideoReq
     * passes the current mVideoBean. Returns failure only for an empty source URL, so an empty
     * parser result or ParseException still reports success with the URLs unchanged.
     */
    private String fetchLuaUrl(String source_url, VideoBean mVideoBean) {
        String result = ContentDetail.CLIENT_PARSE_SUCCESS;
        if (!TextUtils.isEmpty(source_url)) {
            String json = VideoParserManage.getInstance(mActivity).parseVideo(source_url, mVideoBean.getId());
            if (!TextUtils.isEmpty(json)) {

                VideoLuaParserModel model = null;
                try {
                    model = (VideoLuaParserModel) new VideoModelParser().parse(json);
                } catch (ParseException e) {
                }
                if (model != null) {
                    // Each quality is overwritten only when the parser returned a non-empty URL
                    // for it.
                    if (!TextUtils.isEmpty(model.getSd_url())) {
                        mVideoBean.getVideo_urls().setSd(model.getSd_url());
                    }
                    if (!TextUtils.isEmpty(model.getHd_url())) {
                        mVideoBean.getVideo_urls().setHd(model.getHd_url());
                    }
                    if (!TextUtils.isEmpty(model.getShd_url())) {
                        mVideoBean.getVideo_urls().setShd(model.getShd_url());
                    }
                }

            }
        } else {
            result = ContentDetail.CLIENT_PARSE_FAIL;
        }
        return result;
    }

    public void initVideoUrls() {
        // Stops with a toast when offline, then again when the download service reports the video
        // is already downloaded; if that lookup throws, the flow goes on.
        if (!NetworkUtils.isNetworkAvailable(mActivity)) {
            ToastUtils.show(mActivity, "网络连接异常，请检查您的网络连接");
            return;
        }

        try {
            if ((Boolean) AppServices.getInstance().getDownloadService().invoke("isDownloadedByVideoId", 2, new Object[] { mVideoBean.getId() },
                    new Class[] { String.class })) {
                ToastUtils.show(mActivity, "该视频已经在离线列表中了");
                return;
            }
        } catch (Exception e) {
        }

        String source_index_url = "";
        // Clears all three URLs so values from an earlier video cannot appear in the quality
        // dialog.
        sd_url = "";
        hd_url = "";
        shd_url = "";
        if (!TextUtils.isEmpty(mVideoBean.getVideo_urls().getSd())) {
            sd_url = mVideoBean.getVideo_urls().getSd();
        } else {
            // Unlike showDefiChoosePopup, the concat index is built without first checking that
            // the part list has entries.
            source_index_url = FileUtils.buildConcatIndex(mVideoBean.getVideo_urls().getMulti_mp4_sd(), "sh", mVideoBean.getId(), "index.concat");
            if (!TextUtils.isEmpty(source_index_url)) {
                sd_url = source_index_url;
            }
        }
        if (!TextUtils.isEmpty(mVideoBean.getVideo_urls().getHd())) {
            hd_url = mVideoBean.getVideo_urls().getHd();
        } else {
            source_index_url = FileUtils.buildConcatIndex(mVideoBean.getVideo_urls().getMulti_mp4_hd(), "hd", mVideoBean.getId(), "index.concat");
            if (!TextUtils.isEmpty(source_index_url)) {
                hd_url = source_index_url;
            }
        }
        if (!TextUtils.isEmpty(mVideoBean.getVideo_urls().getShd())) {
            shd_url = mVideoBean.getVideo_urls().getShd();
        } else {
            source_index_url = FileUtils.buildConcatIndex(mVideoBean.getVideo_urls().getMulti_mp4_shd(), "shd", mVideoBean.getId(), "index.concat");
            if (!TextUtils.isEmpty(source_index_url)) {
                shd_url = source_index_url;
            }
        }

        // With no URL for any quality only a toast is shown.
        if (TextUtils.isEmpty(shd_url) && TextUtils.isEmpty(hd_url) && TextUtils.isEmpty(sd_url)) {
            ToastUtils.show(mActivity, "该视频地址为空");
        } else {
            // On wifi the quality dialog opens at once; otherwise a data-usage warning with
            // request code 1003 asks first, and onPositiveButtonClicked opens the dialog.
            if (NetworkUtils.isWifiConnected(mActivity)) {
                showDefiChoosePopup();
            } else {
                SimpleDialogFragment.Builder mCloseDialogBuilder = SimpleDialogFragment.createBuilder(mActivity, mActivity.getSupportFragmentManager())
                        .setTitle(SnsResources.StringRes.dialog_tip_title).setMessage("在非wifi环境下载视频，会耗费您一定流量，是否继续？")
                        .setPositiveButtonText(SnsResources.StringRes.positive_button).setNegativeButtonText(SnsResources.StringRes.negative_button).setRequestCode(1003);
                SimpleDialogFragment mSimpleDialogFragment = mCloseDialogBuilder.build();
                mSimpleDialogFragment.setDialogListener(this);
                mCloseDialogBuilder.show(mSimpleDialogFragment);
            }
        }

    }

    /**
     * 内容详情的根视图
     *
     * @return
     */
    public View getContentView() {
        return mRootView;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public VideoBean getVideoBean() {

        // Lazily takes the post's first video and caches it in mVideoBean; stays null when the
        // post has no videos.
        if (mVideoBean == null) {
            ArrayList<VideoBean> topic_videos = this.mTopicContentBean.getData().getVideos();
            if (topic_videos != null) {
                if (!topic_videos.isEmpty()) {
                    mVideoBean = topic_videos.get(0);
                }
            }
        }
        return mVideoBean;
    }


    public void setVideoBean(VideoBean videoBean) {
        // Replaces the post's whole video list with the given bean, but only when a current video
        // is already set; mVideoBean itself is not changed.
        if (mVideoBean != null) {
            mTopicContentBean.getData().getVideos().clear();
            mTopicContentBean.getData().getVideos().add(videoBean);
        }
    }

}
