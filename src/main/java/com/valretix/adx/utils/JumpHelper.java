/*
 * Turns a click on an ad into navigation, using only the first AdInfo of the AdData. If a deep
 * link is present and the ad's package is installed, it opens the deep link; otherwise the jump
 * type chooses an APK download through ApkDownloadService, the app market, the system browser or
 * an in-app browser. The Activity overload shows the in-app browser as a WebView overlay on the
 * window's decor view and reports its closing through JumpListener and a local broadcast. The
 * Context overload starts a browser activity instead. The helper is a lazily created singleton
 * holding no per-call state.
 */
package com.valretix.adx.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.valretix.adutil.download.ApkDownloadService;
import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adutil.parser.AdData;
import com.valretix.adx.comm.managers.UIPluginManager;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.ToastUtil;

public class JumpHelper {

	/**
	 * Sent through LocalBroadcastManager when the overlay's exit button removes the in-app
	 * browser, after the view is removed and before the listener is called.
	 */
	public static final String ACTION_JUMP_CHANGE = "action_jump_change";

	private static final String TAG = "ValretixAds_JumpHelper";

	/**
	 * Volatile so the double-checked locking in getInstance() cannot hand a partly built instance
	 * to another thread.
	 */
	private static volatile JumpHelper sInstance = null;

	/**
	 * Compared with BasicInfo.getJumpType(); 0 and 7 both lead to an APK download, and any value
	 * not listed here makes jump() do nothing.
	 */
	private static final int JUMP_TYPE_SLIENT_DOWNLOAD = 0;
	private static final int JUMP_TYPE_APP_STORE = 1;
	private static final int JUMP_TYPE_SYSTEM_BROWSER = 2;
	public static final int JUMP_TYPE_DIY_BROWSER = 3;
	private static final int JUMP_TYPE_NOTIFICATION = 7;

	private JumpHelper() {
	}

	public static JumpHelper getInstance() {
		// Only a caller that finds no instance takes the lock; the second null check stops two
		// threads that both passed the first check from creating two instances.
		if (sInstance == null) {
			synchronized (JumpHelper.class) {
				if (sInstance == null) {
					sInstance = new JumpHelper();
				}
			}
		}
		return sInstance;
	}

	private ViewGroup getContentView(Activity activity){
		// The decor view is the window's root, so a full-size child added to it sits above the
		// activity's own views.
		return (ViewGroup) activity.getWindow().getDecorView();
	}

	/**
	 * Builds the in-app browser overlay: a white full-size layout holding a WebView that loads the
	 * ad's target URL, plus a bottom exit button. All view work is posted with runOnUiThread, so
	 * this may be called from any thread; the views are built with the application context rather
	 * than the activity.
	 */
	private void initWebView(final Activity activity, final ViewGroup contentView,final AdData.AdInfo adInfo,
							 final JumpListener jumpListener) {
		final Context context = activity.getApplicationContext();
		final RelativeLayout browserLayout = new RelativeLayout(context);
		activity.runOnUiThread(new Runnable() {
			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public void run() {
				browserLayout.setBackgroundColor(Color.WHITE);
				contentView.addView(browserLayout,
						new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				// Created inside the UI-thread runnable, since a WebView must be created and used
				// on the UI thread.
				final WebView webPage = new WebView(context);
				webPage.requestFocus();
				//加入支持缩放的代码 start
				WebSettings mWebSettings = webPage.getSettings();
				// 设置支持缩放
				mWebSettings.setSupportZoom(true);
				mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				//调整网页和页面适配
				mWebSettings.setLoadWithOverviewMode(true);
				mWebSettings.setUseWideViewPort(true);
				//加入支持缩放的代码 end
				mWebSettings.setJavaScriptEnabled(true);//允许使用js

				//开启 DOM storage
				mWebSettings.setDomStorageEnabled(true);

				// A plain WebViewClient keeps link navigation inside this WebView instead of
				// handing it to an external browser.
				webPage.setWebViewClient(new WebViewClient());
				RelativeLayout.LayoutParams pageLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				pageLayoutParams.addRule(RelativeLayout.BELOW, android.R.id.edit);
				browserLayout.addView(webPage,pageLayoutParams);
				// jump() has already returned on an empty target URL before this method is
				// reached.
				String targetUrl = adInfo.getBasicInfo().getTargetUrl();
				webPage.loadUrl(targetUrl);

				Button exitBtn = new Button(context);
				exitBtn.setText("返回");
				exitBtn.setId(android.R.id.button3);
				exitBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removing the layout before destroy() detaches the WebView first; the
						// broadcast and listener call follow, so receivers see the overlay already
						// gone.
						contentView.removeView(browserLayout);
						webPage.destroy();
						LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_JUMP_CHANGE));
						if(jumpListener!=null){
							jumpListener.onBrowserClose();
						}
					}
				});
				RelativeLayout.LayoutParams exitLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Added after the WebView, so the button is drawn above it at the bottom of the
				// layout.
				exitLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				browserLayout.addView(exitBtn,exitLayoutParams);
			}
		});
	}

    /**
     * 开始下载
     *
     * @param activity
     * @param adData
     */
    private void startDownloadApk(final Activity activity, final AdData adData){
        // Per the inline comments, network type 1 is Wi-Fi and downloads at once, 0 is mobile data
        // and asks first, and any other value only shows a toast. The type is queried again for
        // the second test. The whole AdData is passed to ApkDownloadService under the
        // extra_ad_data key.
        final Context context = activity.getApplicationContext();
        if (1 == ContextUtil.getNetworkTypeInt(context)) { // WIFI 直接下载
            Intent intent = new Intent(context, ApkDownloadService.class);
            intent.putExtra("extra_ad_data", adData);
            context.startService(intent);
        } else if (ContextUtil.getNetworkTypeInt(context) == 0) { // 移动网络，提醒用户
            // Built with the activity, which a dialog needs for its window; it cannot be dismissed
            // by back or by touching outside, so the user must choose 确定 to start the service or
            // 取消 to drop the download.
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle("警告")
                    .setMessage("当前网络环境为移动网络，下载需要消耗流量，是否继续下载？")
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // 直接下载
                            Intent intent = new Intent(context, ApkDownloadService.class);
                            intent.putExtra("extra_ad_data", adData);
                            context.startService(intent);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            ToastUtil.makeShortToast(context, "network error");
        }
    }


    /**
     * 开始下载
     * @param context
     * @param adData
     */
    private void startDownloadApk(final Context context, final AdData adData){
        // Same flow as the Activity overload, except the service always starts from the
        // application context and the dialog uses the context as given.
        final Context tmpContext = context.getApplicationContext();
        if (1 == ContextUtil.getNetworkTypeInt(tmpContext)) { // WIFI 直接下载
            Intent intent = new Intent(tmpContext, ApkDownloadService.class);
            intent.putExtra("extra_ad_data", adData);
            tmpContext.startService(intent);
        } else if (ContextUtil.getNetworkTypeInt(tmpContext) == 0) { // 移动网络，提醒用户
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle("警告")
                    .setMessage("当前网络环境为移动网络，下载需要消耗流量，是否继续下载？")
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // 直接下载
                            Intent intent = new Intent(tmpContext, ApkDownloadService.class);
                            intent.putExtra("extra_ad_data", adData);
                            tmpContext.startService(intent);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.setCanceledOnTouchOutside(false);
            // When the context is not an activity, show() throws BadTokenException; it is logged
            // and the mobile-data download is not started.
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException e) {
                LogUtil.w(TAG, "Cannot show download prompt without an activity window.");
            }
        } else {
            ToastUtil.makeShortToast(tmpContext, "network error");
        }
    }
	

	/**
	 * 跳转adx前流程
     * @param activity
     * @param adData
     * @param clickType 点击类型
     *
     */
    public void jump(final Activity activity, AdData adData,String clickType,final JumpListener jumpListener) {
        // Returns silently on missing activity or ad data; a null first AdInfo or BasicInfo also
        // ends the call with no effect.
        if (activity == null || adData == null || adData.getAdInfos() == null) {
            return;
        }
		final AdData.AdInfo adInfo = adData.getAdInfos().get(0);
        if (adInfo != null) {
			if(adInfo.getBasicInfo() != null){
				AdData.BasicInfo info = adInfo.getBasicInfo();
				String deepLinkUri = info.getDeepLink();
				String targetUrl = info.getTargetUrl();
				// An empty target URL stops the call before the deep link is tried, even when a
				// deep link is present.
				if (TextUtils.isEmpty(targetUrl)) {
					LogUtil.d(TAG,"Failed to download or open browser: target url is empty.");
					return;
				}

                // The deep link wins only when it is non-empty and the ad's package is installed;
                // if starting it fails, the error is logged and no other jump is tried.
                if(!TextUtils.isEmpty(deepLinkUri)&& ContextUtil.isApplicationInstalled(activity,info.getPackageName())){
                    LogUtil.d(TAG,"deepLinkUri-->"+deepLinkUri);
                    try{
                        Intent deepLinkIntent = new Intent();
                        deepLinkIntent.setAction(Intent.ACTION_VIEW);
                        deepLinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        deepLinkIntent.setData(Uri.parse(deepLinkUri));
                        activity.startActivity(deepLinkIntent);
                    }catch(Exception e){
                        e.printStackTrace();
                        LogUtil.e(TAG,"not found support this protocol:"+deepLinkUri);
                    }
                } else if(!TextUtils.isEmpty(targetUrl)) {
					switch (info.getJumpType()) {
						case JUMP_TYPE_SLIENT_DOWNLOAD:
						case JUMP_TYPE_NOTIFICATION:
							startDownloadApk(activity,adData);
							break;
						case JUMP_TYPE_APP_STORE:
							// Each navigation branch reports the click with its own code before
							// leaving for another screen; the download branch reports nothing
							// here.
							AdxReportHelper.report(adInfo,clickType,"12");
							Intent appStroeIntent = new Intent();
							appStroeIntent.setAction(Intent.ACTION_VIEW);
							appStroeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								String marketUrl = "market://details?id="+targetUrl;
								LogUtil.d(TAG, "jump to application market： " + marketUrl);
								appStroeIntent.setData(Uri.parse(marketUrl));
								activity.startActivity(appStroeIntent);
							}catch(ActivityNotFoundException e){
								e.printStackTrace();
								appStroeIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+targetUrl));
								activity.startActivity(appStroeIntent);
							}
                            break;
                        case JUMP_TYPE_SYSTEM_BROWSER:
							AdxReportHelper.report(adInfo,clickType,"10");
                            // Any failure to start a browser, such as no app handling the URL, is
                            // printed and the click ends there.
                            try {
                                Intent browserIntent = new Intent();
                                browserIntent.setAction(Intent.ACTION_VIEW);
                                browserIntent.setData(Uri.parse(targetUrl));
                                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(browserIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case JUMP_TYPE_DIY_BROWSER:
							AdxReportHelper.report(adInfo,clickType,"11");
							// Opens the overlay on this activity; jumpListener is told when its
							// exit button is pressed.
							initWebView(activity, getContentView(activity),adInfo,jumpListener);
                            break;
                        default:
                            break;
                    }
                }else {
					LogUtil.w(TAG,"Unknown error: ad jump error!");
				}
			}
        }
    }

	/**
	 * 跳转adx前流程
     * @param context
     * @param adData
     * @param clickType 点击类型
     *
     */
    public void jump(final Context context, AdData adData,String clickType,final JumpListener jumpListener) {
        // Same decision flow as the Activity overload; only the download prompt and the in-app
        // browser differ.
        if (context == null || adData == null || adData.getAdInfos() == null) {
            return;
        }
		final AdData.AdInfo adInfo = adData.getAdInfos().get(0);
        if (adInfo != null) {
			if(adInfo.getBasicInfo() != null){
				AdData.BasicInfo info = adInfo.getBasicInfo();
				String deepLinkUri = info.getDeepLink();
				String targetUrl = info.getTargetUrl();
				if (TextUtils.isEmpty(targetUrl)) {
					LogUtil.d(TAG,"Failed to download or open browser: target url is empty.");
					return;
				}

                if(!TextUtils.isEmpty(deepLinkUri)&& ContextUtil.isApplicationInstalled(context,info.getPackageName())){
                    LogUtil.d(TAG,"deepLinkUri-->"+deepLinkUri);
                    try{
                        Intent deepLinkIntent = new Intent();
                        deepLinkIntent.setAction(Intent.ACTION_VIEW);
                        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
                        // non-activity context.
                        deepLinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        deepLinkIntent.setData(Uri.parse(deepLinkUri));
                        context.startActivity(deepLinkIntent);
                    }catch(Exception e){
                        e.printStackTrace();
                        LogUtil.e(TAG,"not found support this protocol:"+deepLinkUri);
                    }
                } else if(!TextUtils.isEmpty(targetUrl)) {
					switch (info.getJumpType()) {
						case JUMP_TYPE_SLIENT_DOWNLOAD:
						case JUMP_TYPE_NOTIFICATION:
							startDownloadApk(context,adData);
							break;
						case JUMP_TYPE_APP_STORE:
							AdxReportHelper.report(adInfo,clickType,"12");
							Intent appStroeIntent = new Intent();
							appStroeIntent.setAction(Intent.ACTION_VIEW);
							appStroeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								String marketUrl = "market://details?id="+targetUrl;
								LogUtil.d(TAG, "jump to application market： " + marketUrl);
								appStroeIntent.setData(Uri.parse(marketUrl));
								context.startActivity(appStroeIntent);
							}catch(ActivityNotFoundException e){
								e.printStackTrace();
								appStroeIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+targetUrl));
								context.startActivity(appStroeIntent);
							}
                            break;
                        case JUMP_TYPE_SYSTEM_BROWSER:
							AdxReportHelper.report(adInfo,clickType,"10");
                            try {
                                Intent browserIntent = new Intent();
                                browserIntent.setAction(Intent.ACTION_VIEW);
                                browserIntent.setData(Uri.parse(targetUrl));
                                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(browserIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case JUMP_TYPE_DIY_BROWSER:
							AdxReportHelper.report(adInfo,clickType,"11");
							// Starts a separate browser activity with the whole AdData instead of
							// drawing an overlay, since a plain context has no window to add views
							// to.
							UIPluginManager.startBrowserActivity(context, adData);
                            break;
                        default:
                            break;
                    }
                }else {
					LogUtil.w(TAG,"Unknown error: ad jump error!");
				}
			}
        }
    }
}
