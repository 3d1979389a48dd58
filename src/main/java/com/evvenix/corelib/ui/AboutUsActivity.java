/*
 * Shows an about screen. A logged-in user sees their nickname and a coloured "days with you" line,
 * and both are hidden otherwise. The disclaimer and official-site rows open a web view screen,
 * with the URL, title and a menu flag in a bundle. The share row opens the share panel, but only
 * while a network is available. As share content provider and action listener, the activity
 * supplies fixed content from resources and forwards platform actions to a dispatcher created on
 * first use.
 */
package com.evvenix.corelib.ui;

import android.content.Context;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.common.AppServices;
import com.evvenix.common.ThemeManager;
import com.evvenix.corelib.ResourceIds;
import com.evvenix.model.ShareContent;
import com.evvenix.report.ui.WebViewActivity;
import com.evvenix.share.ShareDispatcher;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.ShareContentProvider;
import com.evvenix.share.interfaces.ShareActionListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.ui.BaseActivity;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener, ShareContentProvider,
        ShareActionListener {
	private TextView nicknameView;
	private TextView useTimeView;
	private ImageView iconView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the views are set up, so a click on the share row always finds it set.
		shareHelper = new ShareManager(this);
		setTitle(getString(ResourceIds.StringRes.about));
		setContentView(ResourceIds.LayoutRes.activity_about_us);
		setActionBar();
		initViews();
	}

	private void initViews() {
		nicknameView = (TextView) findViewById(ResourceIds.IdRes.nickname);
		useTimeView = (TextView) findViewById(ResourceIds.IdRes.use_time);
		iconView = (ImageView) findViewById(ResourceIds.IdRes.icon);
		iconView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A long press on the icon shows the distribution channel together with two fixed
				// version strings. The toast is shown on the current activity rather than on this
				// one.
				ToastUtils.showLong(BaseActivity.getCurrentActivity(), "Channel: "
						+ AndroidApiUtils.getUmengChannel(BaseActivity.getCurrentActivity()) + "\n" + "UI_Version: 1.4.0"
						+ "\n" + "Product_Version: 1.7.3");
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		if (AppServices.getInstance().getUserManager().isLogin()) {
			try {
				// One is added so that the first day reads as 1. For example, a gap count of 0
				// shows "…陪伴您1天了".
				Long useTime = AppServices.getInstance().getUserManager().getGapCount() + 1L;
				Spannable spannable;
				int fontColor = ThemeManager.resolveColorFromAttr(this, ResourceIds.ColorRes.t_1);
				int bigFontColor = ThemeManager.resolveColorFromAttr(this, ResourceIds.ColorRes.t_7);
				String text = "掌游宝已经陪伴您" + useTime + "天了";
				spannable = new SpannableString(text);
				// The prefix is 8 characters long. With useTime 12 the text is 12 characters, and
				// the spans cover 0–8 in colour t_1, 8–10 (the number) in t_7, and 10–12 in t_1.
				spannable.setSpan(new ForegroundColorSpan(fontColor), 0, "掌游宝已经陪伴您".length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				spannable.setSpan(new ForegroundColorSpan(bigFontColor), "掌游宝已经陪伴您".length(), (("掌游宝已经陪伴您" + useTime) + "").length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				spannable.setSpan(new ForegroundColorSpan(fontColor), (("掌游宝已经陪伴您" + useTime) + "").length(), text.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				// Any exception while building the text is swallowed and leaves the view with its
				// layout text, while the nickname below is still set.
				useTimeView.setText(spannable);
			} catch (Exception e) {

			}
			nicknameView.setText(AppServices.getInstance().getUserManager().getUser().getNickname());
		} else {
			// Logged-out users see neither the nickname nor the day count.
			nicknameView.setVisibility(View.GONE);
			useTimeView.setVisibility(View.GONE);
		}

		// Only these three views send their clicks to onClick.
		findViewById(ResourceIds.IdRes.duty).setOnClickListener(this);
		findViewById(ResourceIds.IdRes.share).setOnClickListener(this);
		findViewById(ResourceIds.IdRes.official_website).setOnClickListener(this);
	}

	/**
	 * The toolbar home button finishes the screen through ActivityUtil instead of the default up
	 * navigation.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			ActivityUtil.finishActivity(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void onResume() {
		super.onResume();
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard on every resume, but only when a focused view exists and is
		// attached to a window.
		if (inputManager.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

	}

	@Override
	public void onClick(View view) {
		// The keyboard is closed before any branch runs, whichever view was clicked.
		AndroidApiUtils.closeSoftKeyboard(this);
		if (view.getId() == ResourceIds.IdRes.duty) {
			Bundle bundle = new Bundle();
			bundle.putString("VIEWTEMPLET_PARAM_WEBURL", getString(ResourceIds.StringRes.duty_url));
			bundle.putString("VIEWTEMPLET_PARAM_TITLE", getString(ResourceIds.StringRes.duty));
			bundle.putBoolean("IS_SHOW_MENU", false);
			ActivityUtil.startActivity(this, WebViewActivity.class, bundle);
		} else if (view.getId() == ResourceIds.IdRes.share) {
			// Without a network the click does nothing and shows no message.
			if (NetworkUtils.isNetworkAvailable(this)) {
				shareHelper.show();
			}
		} else if (view.getId() == ResourceIds.IdRes.lol_info) {
			// 启动自己应用市场
			Uri uri = Uri.parse("market://search?q=pname:" + AndroidApiUtils.getPackageName(this));
			// A market: URI that searches the store for this app's own package name.
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			ActivityUtil.startActivity(getCurrentActivity(), intent);
		} else if (view.getId() == ResourceIds.IdRes.official_website) {
			Bundle bundle = new Bundle();
			bundle.putString("VIEWTEMPLET_PARAM_WEBURL", getString(ResourceIds.StringRes.official_website));
			bundle.putString("VIEWTEMPLET_PARAM_TITLE", getString(ResourceIds.StringRes.official_website_title));
			bundle.putBoolean("IS_SHOW_MENU", false);
			ActivityUtil.startActivity(this, WebViewActivity.class, bundle);
		}
	}

	/**
	 * Created on the first platform action and reused for every later one.
	 */
	private ShareDispatcher shareDispatcher;
	private ShareManager shareHelper;

	/**
	 * The platform type is ignored, so every platform gets the same resource strings. The launcher
	 * icon bitmap is decoded again on each call.
	 */
	@Override
	public ShareContent getShareContent(ShareEnum.PlatformType platformType) {
		ShareContent shareContent = new ShareContent();
		shareContent.setTitle(getResources().getString(ResourceIds.StringRes.about_share_title));
		shareContent.setText(getResources().getString(ResourceIds.StringRes.about_share_content));
		shareContent.setTitleUrl(getResources().getString(ResourceIds.StringRes.about_share_titleurl));
		shareContent.setUrl(getResources().getString(ResourceIds.StringRes.about_share_url));
		shareContent.setImage(BitmapFactory.decodeResource(getResources(), ResourceIds.DrawableRes.ic_launcher));
		shareContent.setSite(getResources().getString(ResourceIds.StringRes.about_share_site));
		shareContent.setSiteUrl(getResources().getString(ResourceIds.StringRes.about_share_siteurl));
		return shareContent;
	}

	@Override
	public void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platFormType) {
		if (shareDispatcher == null) {
			shareDispatcher = new ShareDispatcher();
		}
		shareDispatcher.dispatch(this, actionType, platFormType);
	}

}
