/*
 * Shows a cached interstitial ad as a full-screen activity and reports its lifecycle to
 * AdxAdInterstitialSDK. onCreate locks the launch orientation, takes the block id from the intent
 * and the first ad info from the config manager, decodes the core image from the interstitial
 * cache folder, and only then builds views. Any failed check calls onAdFailed, which finishes the
 * activity, and onCreate returns early. initView wraps the core image in an image, color or
 * default border and adds a close button, which can be delayed, and a corner logo. It also builds
 * a hidden browser panel. Each resume reports a show, taps route through onClick, and close and
 * jump paths end in onAdDismissed.
 */
package com.valretix.adx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adutil.parser.AdData;
import com.valretix.adx.config.ADXConfigManager;
import com.valretix.adx.utils.JumpHelper;
import com.valretix.adx.utils.JumpListener;
import com.valretix.adx.view.AdxImageView;
import com.valretix.common.utils.BitmapUtil;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.DensityUtil;
import com.valretix.common.utils.IdsUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.ResourceUtil;
import com.valretix.common.utils.ScreenUtil;

import java.io.File;

/**
 * Every clickable view is given a fixed framework id, and onClick dispatches on that id.
 */
public class AdxInterstitialActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "ValretixAds_AdxInterstitialActivity";

    /**
     * Intent extra key for the block id read in checkParams; the id is passed with every SDK
     * callback and report.
     */
    public static final String EXTRA_BLOCK_ID = "extra_block_id";
    public static final String EXTRA_ADINFO = "extra_adinfo";

    private String mBlockId;
    private AdData mAdData;
    /**
     * First entry of mAdData's ad list; supplies the image URL, border value, close delay, target
     * URL and jump type used throughout.
     */
    private AdData.AdInfo mAdInfo;

    private Context mContext;

    private int mScreenWidth;
    private int mScreenHeight;

    private RelativeLayout mBaseRelativeLayout;
    private ImageView mAdxImageView;


    private RelativeLayout mInternetExplorerRelativeLayout;
    private WebView mBrowserWebView;

    /**
     * Decoded core image; it may be null, in which case each border builder falls back to a
     * bundled logo asset.
     */
    private Bitmap mCoreImageBtm;
    /**
     * Cache root plus the file name taken from the first image URL; createImageParamsNew reads the
     * image size from this path, including after rotation.
     */
    private String mFullFileName;
    private String mImgName;





    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this.getApplicationContext();

        // Fixes the orientation that is current at launch, so the orientation branches in the
        // sizing code stay consistent for the activity's life.
        setRequestedOrientation(ScreenUtil.isPortrait(this) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Each check returns true only after onAdFailed has already called finish, so returning
        // here keeps initView from touching fields that were never set.
        if (checkParams()) {
            return;
        }

        // Must run after checkParams, which guarantees that the ad info has a non-empty image URL
        // list for index 0.
        if (checkCoreImage()){
            return;
        }

        // Cached once for initView and the border builders, while createImageParamsNew queries the
        // screen size again on each call.
        mScreenWidth = ScreenUtil.getScreenWidth(mContext);
        mScreenHeight = ScreenUtil.getScreenHeight(mContext);

        initView();
    }

    /**
     * 根据配置文件的 imgname 检查核心图片是否存在
     * @return false 正常 true 异常
     */
    private boolean checkCoreImage (){
        // checkParams has already rejected a null or empty URL list, so index 0 exists here.
        mImgName = IdsUtil.getFileAllNameByUrl(mAdInfo.getExtraInfo().getImgUrls().get(0));

        if (TextUtils.isEmpty(mImgName)) {
            onAdFailed(ValretixAdsError.IMAGE_NAME_ERROR, "imgName is error");
            return true;
        }


        // The image must already be in the interstitial cache folder; this activity only reads it
        // and never downloads it.
        mFullFileName = ValretixAdsConfig.AD_INTERSTITIAL_ROOT_PATH+ mImgName;
        if(!(new File(mFullFileName)).exists()) {
            onAdFailed(ValretixAdsError.IMAGE_NAME_ERROR, "interstitial image file not exist.");
            return true;
        } else {
            try {
                // BitmapFactory.decodeFile returns null instead of throwing for an undecodable
                // file, so that case still returns false and the views later fall back to the
                // logo.
                mCoreImageBtm = BitmapFactory.decodeFile(mFullFileName);
                return false;
            } catch (Exception e){
                e.printStackTrace();
                onAdFailed(ValretixAdsError.IMAGE_NAME_ERROR, "interstitial image name error");
                return true;
            }

        }

    }

    /**
     * 传递参数检查
     * @return false 正常 true 异常
     */
    private boolean checkParams() {
        // A missing extra gives null, but it is checked only after the ad info, so an ad info
        // error is reported first when both are missing.
        mBlockId = getIntent().getStringExtra(EXTRA_BLOCK_ID);

        // The ad data comes from the config manager rather than the intent, and only its first ad
        // info is used.
        AdData configData = ADXConfigManager.getInstance().getConfigData(2);
        if (configData != null) {
            // An exception from getAdInfos or get(0), such as an empty list, leaves mAdInfo null,
            // and the check below turns that into ADINFO_ERROR.
            try {
                mAdData = configData;
                mAdInfo = mAdData.getAdInfos().get(0);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if (mAdInfo == null || mAdInfo.getExtraInfo() == null || mAdInfo.getExtraInfo().getImgUrls() == null
                || mAdInfo.getExtraInfo().getImgUrls().isEmpty()) {
            onAdFailed(ValretixAdsError.ADINFO_ERROR, "InterstitialActivity AdInfo is null");
            return true;
        }

        if (TextUtils.isEmpty(mBlockId)) {
            onAdFailed(ValretixAdsError.BLOCKID_ERROR, "InterstitialActivity blockId is null");
            return true;
        }

        return false;
    }

    /**
     * Centers the image and scales it to 80% of the screen on one axis, keeping its aspect ratio
     * on the other; e.g. a portrait width of 1080 and a 600x900 image give 864 wide by 864*900/600
     * = 1296 high.
     */
    private LayoutParams createImageParamsNew(String fullFilename) {
        final int screenW = ScreenUtil.getScreenWidth(mContext);
        final int screenH = ScreenUtil.getScreenHeight(mContext);
        LayoutParams coreImageLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        coreImageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        //获取图片的宽高
        int[] dimenArray = BitmapUtil.getImageDimenByPathName(fullFilename);
        // If the divisor dimension is 0, the double division gives infinity or NaN, and the int
        // casts below turn that into Integer.MAX_VALUE or 0.
        int bitmapW = dimenArray[0];
        int bitmapH = dimenArray[1];

        double requestWidth;
        double requestHeight;
        // Reads the live orientation, so when onConfigurationChanged calls this method again the
        // params follow the new axis.
        if (ContextUtil.getOrientation(AdxInterstitialActivity.this)== Configuration.ORIENTATION_PORTRAIT){
            //竖屏情况下设置宽度为屏幕的八成
            requestWidth = screenW * 0.8;
            requestHeight = (requestWidth * bitmapH)/bitmapW;

            coreImageLayoutParams.width = (int)requestWidth;
            coreImageLayoutParams.height = (int)requestHeight;
        } else {
            //横屏情况下设置高度为屏幕的八成
            requestHeight = screenH * 0.8;
            // Landscape example: a screen height of 720 gives 576, and a 900x600 image then gets
            // 576*900/600 = 864 wide.
            requestWidth = (requestHeight * bitmapW)/bitmapH ;

            coreImageLayoutParams.height = (int)requestHeight;
            coreImageLayoutParams.width = (int)requestWidth;
        }
        LogUtil.d(TAG, "requestWidth-->"+requestWidth+"  requestHeight-->"+requestHeight);

        return coreImageLayoutParams;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {

        mBaseRelativeLayout = new RelativeLayout(this);
        mBaseRelativeLayout.setFocusable(true);
        mBaseRelativeLayout.requestFocus(View.FOCUS_DOWN);
        // Black at alpha 0x99 dims whatever is behind the ad.
        mBaseRelativeLayout.setBackgroundColor(Color.parseColor("#99000000"));
        ViewGroup.LayoutParams baseRelativeLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(mBaseRelativeLayout, baseRelativeLayoutParams);
        // Adds the core image and any border image first, so the close button and logo added after
        // them are drawn on top.
        setCoreImageBorder();



        /********* 设置关闭按钮  *********/
        float baseVerVaule;
        // The close button and logo scale from the screen height in portrait and the width in
        // landscape; e.g. a height of 1920 gives a 75 px button (1920*0.0390625) and a 30 px
        // margin.
        if (ContextUtil.getOrientation(mContext) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            baseVerVaule = mScreenHeight;
        } else {
            baseVerVaule = mScreenWidth;
        }
        ImageView closeImageView = new ImageView(mContext);
        // A framework id lets onClick recognize this view; a tap dismisses the ad.
        closeImageView.setId(android.R.id.closeButton);
        closeImageView.setOnClickListener(this);
        LayoutParams closeImageLayoutParams = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeImageLayoutParams.height = (int) (baseVerVaule*0.0390625f);
        closeImageLayoutParams.width = (int) (baseVerVaule*0.0390625f);
        closeImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        int margin = (int) (baseVerVaule*0.015625f);//屏幕尺寸的1/64作为边距
        closeImageLayoutParams.setMargins(0, margin, margin, 0);
        closeImageView.setBackgroundColor(Color.TRANSPARENT);
        closeImageView
                .setImageDrawable(ResourceUtil.getDrawableResource(mContext, "adx_close.png"));
        closeImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // The delay is in seconds, e.g. 3 hides the button for 3000 ms before postDelayed shows
        // it; a value of 0 or less shows it at once.
        if (mAdInfo.getExtraInfo().isCloseButtonDelayShow()) {
            if (mAdInfo.getExtraInfo().getCloseButtonDelayShowTimes() > 0) {
                closeImageView.setVisibility(View.INVISIBLE);
                mBaseRelativeLayout.postDelayed(new Runnable()  {
                    @Override
                    public void run() {
                        closeImageView.setVisibility(View.VISIBLE);
                    }
                }, mAdInfo.getExtraInfo().getCloseButtonDelayShowTimes() * 1000L);
            } else {
                closeImageView.setVisibility(View.VISIBLE);
            }
        } else {
            closeImageView.setVisibility(View.VISIBLE);
        }

        mBaseRelativeLayout.addView(closeImageView, closeImageLayoutParams);



        /********* 设置底部logo  *********/
        ImageView logoImageView = new ImageView(mContext);
        LayoutParams logoImageParams = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // With a base of 1920 the logo is 60 px high and 120 px wide, pinned to the bottom-left.
        logoImageParams.height = (int) (baseVerVaule*0.03125f);//高度为屏幕尺寸的1/32
        logoImageParams.width = (int) (baseVerVaule*0.0625f);//宽度为屏幕尺寸的1/16
        logoImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        logoImageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        logoImageView
                .setImageDrawable(ResourceUtil.getDrawableResource(mContext, "adx_ad_logo.png"));
        logoImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        logoImageView.setBackgroundColor(Color.BLACK);
        logoImageView.setAlpha(0.6f);
        mBaseRelativeLayout.addView(logoImageView, logoImageParams);



        // Browser panel, created hidden; its buttons use framework ids that onClick handles.
        mInternetExplorerRelativeLayout = new RelativeLayout(this);
        mInternetExplorerRelativeLayout.setVisibility(View.GONE);
        mInternetExplorerRelativeLayout.setFocusable(true);
        mInternetExplorerRelativeLayout.requestFocus(View.FOCUS_DOWN);
        mInternetExplorerRelativeLayout.setBackgroundColor(Color.WHITE);


        EditText urlEditText = new EditText(this);
        LayoutParams urlEditTextParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        urlEditTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        urlEditText.setId(android.R.id.edit);
        urlEditText.setLines(1);//设置UrlEditText默认为单行模式
        // Pre-filled with the ad's target URL.
        urlEditText.setText(mAdInfo.getBasicInfo().getTargetUrl());
        mInternetExplorerRelativeLayout.addView(urlEditText, urlEditTextParams);

        Button turnOffButton = new Button(this);
        turnOffButton.setId(android.R.id.toggle);
        turnOffButton.setOnClickListener(this);
        turnOffButton.setText("关闭");
        LayoutParams turnOffButtonParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each bottom-bar button is a quarter of the cached screen width, and the buttons are
        // chained with RIGHT_OF rules.
        turnOffButtonParams.width = mScreenWidth / 4; // 设置为1/4屏幕宽度
        turnOffButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        turnOffButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mInternetExplorerRelativeLayout.addView(turnOffButton, turnOffButtonParams);

        Button forwardButton = new Button(this);
        forwardButton.setId(android.R.id.button1);
        forwardButton.setOnClickListener(this);
        forwardButton.setText("前进");
        LayoutParams forwardButtonParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        forwardButtonParams.width = mScreenWidth / 4; // 设置为1/4屏幕宽度
        forwardButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        forwardButtonParams.addRule(RelativeLayout.RIGHT_OF, android.R.id.closeButton);
        mInternetExplorerRelativeLayout.addView(forwardButton, forwardButtonParams);

        Button backButton = new Button(this);
        backButton.setId(android.R.id.button2);
        backButton.setText("后退");
        LayoutParams backButtonParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        backButtonParams.width = mScreenWidth / 4; // 设置为1/4屏幕宽度
        backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        backButtonParams.addRule(RelativeLayout.RIGHT_OF, android.R.id.button1);
        mInternetExplorerRelativeLayout.addView(backButton, backButtonParams);

        Button refreshButton = new Button(this);
        refreshButton.setId(android.R.id.button3);
        refreshButton.setOnClickListener(this);
        refreshButton.setText("刷新");
        LayoutParams refreshButtonParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        refreshButtonParams.width = mScreenWidth / 4; // 设置为1/4屏幕宽度
        refreshButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        refreshButtonParams.addRule(RelativeLayout.RIGHT_OF, android.R.id.button2);
        mInternetExplorerRelativeLayout.addView(refreshButton, refreshButtonParams);

        // JavaScript, DOM storage and zoom are on for landing pages, and the plain WebViewClient
        // keeps link navigation inside this WebView instead of handing it to an external browser.
        mBrowserWebView = new WebView(this);
        mBrowserWebView.requestFocus();
        mBrowserWebView.getSettings().setSupportZoom(true);
        mBrowserWebView.getSettings().setDomStorageEnabled(true);
        mBrowserWebView.getSettings().setJavaScriptEnabled(true);
        mBrowserWebView.getSettings()
                .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mBrowserWebView.setWebViewClient(new WebViewClient());
        mBrowserWebView.setWebChromeClient(new WebChromeClient());
        LayoutParams browserWebViewParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        browserWebViewParams.addRule(RelativeLayout.BELOW, android.R.id.edit);
        browserWebViewParams.addRule(RelativeLayout.ABOVE, android.R.id.closeButton);
        mInternetExplorerRelativeLayout.addView(mBrowserWebView, browserWebViewParams);
    }

    /**
     * Runs only when the activity handles a configuration change itself instead of being
     * recreated; it re-applies createImageParamsNew to the core image for the new screen size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.d(TAG, "onConfigurationChanged imgName-->"+mFullFileName);
        if (mAdxImageView!=null) {

            mAdxImageView.setLayoutParams(createImageParamsNew(mFullFileName));
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Picks a border style: a URL whose file is cached gives an image border, a 7-character
     * "#RRGGBB" value gives a color border, and anything else, including an uncached URL, gives
     * the default border. Each style assigns mAdxImageView.
     */
    private void setCoreImageBorder(){
        String borderValue = mAdInfo.getExtraInfo().getBorder();
        if (!TextUtils.isEmpty(borderValue) && (borderValue.startsWith("http")
                || borderValue.startsWith("https"))) {
            //设置边框为图片
            if (AdxAdInterstitialSDK.isImageFileExist(IdsUtil.getFileAllNameByUrl(borderValue))) {
                setCoreImageBorderWidthImage();
            } else {
                setDefaultImageBorder();
            }
        } else if (!TextUtils.isEmpty(borderValue)  && borderValue.startsWith("#")
                && borderValue.length()==7 ) {
            //设置边框为颜色
            setCoreImageBorderWidthColor();
        } else {
            //设置为默认边框
            setDefaultImageBorder();
        }
    }

    /**
     * Portrait example with width 1080: the core image is 729x1093 (0.675 and 1.5 times that), and
     * the border is 864x1296. Both are centered, and the border is added second, so it sits above
     * the core image.
     */
    private void setCoreImageBorderWidthImage(){
        //以imageview的形式设置边框，核心图片居中叠放在边框图片下层
        mAdxImageView = new ImageView(mContext);
        mAdxImageView.setId(android.R.id.content);
        mAdxImageView.setClickable(true);
        mAdxImageView.setFocusable(true);
        mAdxImageView.setOnClickListener(this);
        mAdxImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if(mCoreImageBtm!=null) {
            mAdxImageView.setImageBitmap(mCoreImageBtm);
        } else {
            mAdxImageView.setImageDrawable(ResourceUtil.getDrawableResource(mContext,"IdreamskyLogo.png"));
        }

        // Used here for its CENTER_IN_PARENT rule; the size it computes is replaced below by fixed
        // 2:3 (portrait) or 3:2 (landscape) dimensions.
        LayoutParams coreImageLayoutParams = createImageParamsNew(mFullFileName);
        if (ContextUtil.getOrientation(mContext) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            //竖屏情况下
            coreImageLayoutParams.width = (int)(mScreenWidth*0.675);
            coreImageLayoutParams.height = (int)(mScreenWidth*0.675*1.5);
        } else {
            coreImageLayoutParams.height = (int)(mScreenHeight*0.675);
            coreImageLayoutParams.width = (int)(mScreenHeight*0.675*1.5);
        }
        mBaseRelativeLayout.addView(mAdxImageView, coreImageLayoutParams);



        ImageView borderImageView = new ImageView(mContext);
        LayoutParams bdImageLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        if (ContextUtil.getOrientation(mContext) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            //竖屏情况下设置宽度为屏幕的八成
            bdImageLayoutParams.height = (int)((float)mScreenWidth*0.8*1.5);
            bdImageLayoutParams.width = (int)((float)mScreenWidth*0.8);
        } else {
            //横屏情况下设置高度为屏幕的八成
            bdImageLayoutParams.height = (int)((float)mScreenHeight*0.8);
            bdImageLayoutParams.width = (int)((float)mScreenHeight*0.8*1.5);
        }
        bdImageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Built with the same path rule as the core image: cache root plus the file name from the
        // border URL.
        Bitmap borderBitmap = BitmapFactory.decodeFile(ValretixAdsConfig.AD_INTERSTITIAL_ROOT_PATH+ IdsUtil.getFileAllNameByUrl(mAdInfo.getExtraInfo().getBorder()));
        Drawable bdImageDrawable = new BitmapDrawable(getResources(),borderBitmap);
        borderImageView.setImageDrawable(bdImageDrawable);
        borderImageView.setScaleType(ImageView.ScaleType.FIT_XY);


        mBaseRelativeLayout.addView(borderImageView, bdImageLayoutParams);
    }


    /**
     * The view is given the ad's border color, a 1 dp value and 12, and the drawable is rounded
     * with the same 12 so the image corners match.
     */
    private void setCoreImageBorderWidthColor(){
        mAdxImageView = new AdxImageView(mContext,
                mAdInfo.getExtraInfo().getBorder(), DensityUtil.dip2px(mContext ,1), 12);
        mAdxImageView.setId(android.R.id.content);
        mAdxImageView.setClickable(true);
        mAdxImageView.setFocusable(true);
        mAdxImageView.setOnClickListener(this);
        mAdxImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (mCoreImageBtm!=null) {
            RoundedBitmapDrawable rid = RoundedBitmapDrawableFactory.create(getResources(), mCoreImageBtm);
            rid.setCornerRadius(12);
            mAdxImageView.setImageDrawable(rid);
        } else {
            RoundedBitmapDrawable rid = RoundedBitmapDrawableFactory.create(getResources(),ResourceUtil.getBitmapResource(mContext,"IdreamskyLogo.png"));
            rid.setCornerRadius(12);
            mAdxImageView.setImageDrawable(rid);
        }
        mBaseRelativeLayout.addView(mAdxImageView, createImageParamsNew(mFullFileName));

    }


    /**
     * Same build as the color border but with the fixed color #F2CA0B; it is the fallback for an
     * empty or malformed border value or an uncached border image.
     */
    private void setDefaultImageBorder() {
        mAdxImageView = new AdxImageView(this, "#F2CA0B" ,
                DensityUtil.dip2px(mContext ,1), 12);
        mAdxImageView.setId(android.R.id.content);
        mAdxImageView.setClickable(true);
        mAdxImageView.setFocusable(true);
        mAdxImageView.setOnClickListener(this);
        mAdxImageView.setScaleType(ImageView.ScaleType.FIT_XY);


        if (mCoreImageBtm!=null) {
            RoundedBitmapDrawable rid = RoundedBitmapDrawableFactory.create(getResources(), mCoreImageBtm);
            rid.setCornerRadius(12);
            mAdxImageView.setImageDrawable(rid);
        } else {
            RoundedBitmapDrawable rid = RoundedBitmapDrawableFactory.create(getResources(),ResourceUtil.getBitmapResource(mContext,"IdreamskyLogo.png"));
            rid.setCornerRadius(12);
            mAdxImageView.setImageDrawable(rid);
        }

        mBaseRelativeLayout.addView(mAdxImageView, createImageParamsNew(mFullFileName));
    }

    /**
     * An empty body swallows back presses, so the ad ends only through a tap, the close button or
     * a failure.
     */
    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground, so the report with code "14" and
        // onAdPresent fire again each time the activity resumes.
        onShow();
    }

    private void onShow() {
        AdxReportHelper.report(mAdInfo,mBlockId,"14");
        onAdPresent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case android.R.id.content:
                // For the DIY browser jump type, the activity stays open and dismissal waits for
                // onBrowserClose; other types notify dismissal and finish before the jump starts.
                if (mAdInfo.getBasicInfo().getJumpType() == JumpHelper.JUMP_TYPE_DIY_BROWSER) {
                    onAdClick();
                } else {
                    onAdClick();
                    onAdDismissed();
                }
                // Passes the ad info's own pBlockId, not the intent's mBlockId.
                JumpHelper.getInstance().jump(this, mAdData, mAdInfo.getpBlockId(), new JumpListener() {
                    @Override
                    public void onBrowserClose() {
                        onAdDismissed();
                    }
                });


                break;
            case android.R.id.closeButton:
                onAdDismissed();
                break;
            // Only hides the browser panel; the ad activity stays open.
            case android.R.id.toggle:
                if (mInternetExplorerRelativeLayout != null) {
                    mInternetExplorerRelativeLayout.setVisibility(View.GONE);
                }
                break;
            case android.R.id.button1:
                if (mInternetExplorerRelativeLayout != null && mBrowserWebView != null) {
                    mBrowserWebView.goForward();
                }
                break;
            case android.R.id.button2:
                if (mInternetExplorerRelativeLayout != null && mBrowserWebView != null) {
                    mBrowserWebView.goBack();
                }
                break;
            case android.R.id.button3:
                if (mInternetExplorerRelativeLayout != null && mBrowserWebView != null) {
                    mBrowserWebView.reload();
                }
                break;
            default:
                break;

        }
    }

    /**
     * overridePendingTransition(0, 0) must follow finish to suppress the exit animation, and the
     * SDK is notified after the activity is already finishing.
     */
    private void onAdDismissed() {
        finish();
        overridePendingTransition(0, 0);
        AdxAdInterstitialSDK.getInstance().onAdDismissed(mAdInfo,mBlockId);
    }

    /**
     * mBlockId is whatever checkParams read and can be null when the failure comes from a missing
     * block id.
     */
    private void onAdFailed(ValretixAdsError error, String errorStr) {
        finish();
        AdxAdInterstitialSDK.getInstance().onAdFailure(mBlockId,error, errorStr);
    }

    private void onAdPresent() {
        AdxAdInterstitialSDK.getInstance().onAdPresent(mAdInfo,mBlockId);
    }

    private void onAdClick() {

        AdxAdInterstitialSDK.getInstance().onAdClicked(mAdInfo,mBlockId);
    }

}
