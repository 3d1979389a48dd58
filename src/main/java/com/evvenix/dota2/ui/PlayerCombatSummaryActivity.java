/*
 * Shows a player's match counts and win rates in two sections, overall and ladder, read from a
 * JSON intent extra, and lets the user share a screenshot of the screen. onCreate parses the extra
 * into summaryBean, looks up the row views, then fills them, and a section is hidden when its
 * total entry is missing. The share menu item opens the ShareManager, which then calls
 * getShareContent to build the content with a bitmap of rootContainer and calls onPlatformAction
 * to send it, and each share is reported through TopicDao with type "record".
 */
package com.evvenix.dota2.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.dota2.R;
import com.evvenix.dota2.bean.player.SummaryBaseBean;
import com.evvenix.dota2.util.ShareUtil;
import com.evvenix.dota2.util.ShareUtil.ShareImage;
import com.evvenix.model.ShareContent;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.share.ShareDispatcher;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.ShareContentProvider;
import com.evvenix.share.interfaces.ShareActionListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.html.StringUtils;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.JsonUtil;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.ui.BaseActivity;

import java.text.DecimalFormat;
import java.util.HashMap;

public class PlayerCombatSummaryActivity extends BaseActivity implements ShareContentProvider, ShareActionListener {
	private SummaryBaseBean summaryBean;
	private View rootContainer;
	// 总局数layout
	private View allLayout;
	private View allTotal;
	private View allNormal;
	private View allHigh;
	private View allVeryHigh;
	// 天梯layout
	private View ladderLayout;
	private View ladderTotal;
	private View ladderNormal;
	private View ladderHigh;
	private View ladderVeryHigh;

	// 分享对象
	private ShareManager shareManager;

	private ShareDispatcher mShareDialog;
	private TopicDao topicDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar();
		setContentView(R.layout.activity_player_combat_detail);
		getSupportActionBar().setTitle(R.string.combat_gains_detail);
		shareManager = new ShareManager(this);
		topicDao = new TopicDao(this);
		// Order matters: populateViews reads summaryBean, set by parseSummaryIntent, and the view
		// fields, set by bindViews, so both must run first.
		parseSummaryIntent();
		bindViews();
		populateViews();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing first keeps repeated prepare calls from inflating the share item more than
		// once.
		menu.clear();
		getMenuInflater().inflate(R.menu.actionbar_menu_share, menu);
		menu.findItem(R.id.menu_share);
		return true;
	}

	/**
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			ActivityUtil.finishActivity(this);
			break;
		case R.id.menu_share:
			// With no network a toast is shown instead of the share sheet, and the item still
			// counts as handled.
			if (!NetworkUtils.isNetworkAvailable(this)) {
				ToastUtils.show(this, "当前网络不可用，请检查网络设置");
				break;
			}
			shareManager.show();
			break;

		default:
			consumed = super.onOptionsItemSelected(item);
			break;
		}
		return consumed;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * summaryBean stays null when there is no intent or the "player_summary_all" extra is missing
	 * or empty, and populateViews then hides both sections.
	 */
	private void parseSummaryIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			String allJsonStr = intent.getStringExtra("player_summary_all");
			if (!StringUtils.isEmpty(allJsonStr)) {
				summaryBean = JsonUtil.fromJson(allJsonStr, SummaryBaseBean.class);
			}
		}
	}

	private void bindViews() {
		rootContainer = findViewById(R.id.root_container);
		// 所有
		allLayout = findViewById(R.id.all_layout);
		allTotal = findViewById(R.id.all_total);
		allNormal = findViewById(R.id.all_normal);
		allHigh = findViewById(R.id.all_high);
		allVeryHigh = findViewById(R.id.all_very_high);
		// 天梯
		ladderLayout = findViewById(R.id.ladder_layout);
		ladderTotal = findViewById(R.id.ladder_total);
		ladderNormal = findViewById(R.id.ladder_normal);
		ladderHigh = findViewById(R.id.ladder_high);
		ladderVeryHigh = findViewById(R.id.ladder_very_high);
	}

	private void populateViews() {
		// Each section is shown only when its total entry exists; the Normal, High and Very High
		// rows are then filled from the same bean.
		if (summaryBean != null && summaryBean.getAll() != null) {
			allLayout.setVisibility(View.VISIBLE);
			bindStatRow(allTotal, "总局数", summaryBean.getAll());
			bindStatRow(allNormal, "Normal", summaryBean.getNormal());
			bindStatRow(allHigh, "High", summaryBean.getHigh());
			bindStatRow(allVeryHigh, "Very High", summaryBean.getVery_high());
		} else {
			allLayout.setVisibility(View.GONE);
		}

		if (summaryBean != null && summaryBean.getLadder_all() != null) {
			ladderLayout.setVisibility(View.VISIBLE);
			bindStatRow(ladderTotal, "总局数", summaryBean.getLadder_all());
			bindStatRow(ladderNormal, "Normal", summaryBean.getLadder_normal());
			bindStatRow(ladderHigh, "High", summaryBean.getLadder_high());
			bindStatRow(ladderVeryHigh, "Very High", summaryBean.getLadder_very_high());
		} else {
			ladderLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Fills one included row layout holding a title, a match-count label, a win-rate progress bar
	 * and a win-rate label.
	 */
	private void bindStatRow(View row, String title, SummaryBaseBean.SummaryBaseMasterBean data) {
		TextView titleView = (TextView) row.findViewById(R.id.title_view);
		TextView valueView = (TextView) row.findViewById(R.id.value_view);
		ProgressBar rateProgress = (ProgressBar) row.findViewById(R.id.rate_pb);
		TextView rateValueView = (TextView) row.findViewById(R.id.rate_value);

		titleView.setText(title);
		// An empty count shows a bare "0"; otherwise the count gets the "场" suffix, so "12"
		// becomes "12场".
		String value = StringUtils.isEmpty(data.getMatch_count()) ? "0" : data.getMatch_count() + "场";
		valueView.setText(value);
		String rateValue = data.getWin_rate();
		rateValue = StringUtils.isEmpty(rateValue) ? "0" : rateValue;
		try {
			// A rate such as "53.27%" loses its percent sign and parses to 53.27, so the bar gets
			// 53 (the int cast truncates) and the label reads "53.3%". Text that cannot be parsed
			// falls to the catch, which shows 0.
			double factor = Double.valueOf(rateValue.replaceAll("%", ""));
			rateProgress.setProgress((int) factor);
			rateValueView.setText((new DecimalFormat("0.0").format(factor)) + "%");
		} catch (Exception e) {
			rateProgress.setProgress(0);
			rateValueView.setText("0");
		}
	}

	@Override
	public ShareContent getShareContent(ShareEnum.PlatformType platform) {
		// The base content comes from ShareUtil for the chosen platform; an image is attached only
		// when the root view exists and a bitmap could be made from it.
		ShareContent content = ShareUtil.buildShareModel(this, platform);
		if (rootContainer != null) {
			ShareImage shareImage = new ShareImage();
			shareImage.view = rootContainer;
			shareImage.excludeWatermark = true;
			Bitmap bmp = ShareUtil.createShareBitmap(this, shareImage);
			if (bmp != null) {
				content.setImage(bmp);
			}
		}
		return content;
	}

	@Override
	public void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType) {
		// The dispatcher is created on first use and reused. Its listener reports each completed
		// share to TopicDao with type "record".
		if (mShareDialog == null) {
			mShareDialog = new ShareDispatcher();
			mShareDialog.setListener(new ShareDispatcher.OnShareListener() {

				@Override
				public void onShare() {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("params[type]", "record");
					topicDao.shareReport(params, 0);
				}
			});
		}
		mShareDialog.dispatch(this, actionType, platformType);
	}

}
