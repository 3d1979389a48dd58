/*
 * Shows a hero ranking screen whose filter choices come from JSON files bundled with the app, and
 * forwards the current choices to a HeroRankFragment. The title opens a drop-down of "rank"
 * parameters. A label bar offers category, time, server and ladder filters, and each current
 * choice is kept in a field. When a selection differs from the stored one, reload pushes every
 * filter to the fragment and asks it to refresh. A positive hero id plus a match-up type in the
 * intent switch the screen to match-up mode: the banner is hidden, the action bar shows a match-up
 * title, and the category tab lists match-up parameters.
 */
package com.evvenix.dota2.ui;

import android.app.Activity;
import com.evvenix.support.component.util.FileUtils;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.evvenix.base.FontGradientHelper;
import com.evvenix.dota2.R;
import com.evvenix.dota2.bean.HeroLocateListBean;
import com.evvenix.dota2.bean.HeroMainAttrListBean;
import com.evvenix.dota2.bean.rank.RankParamListBean;
import com.evvenix.dota2.ui.fragment.HeroRankFragment;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.ui.BaseActivity;
import com.evvenix.ui.widget.labelview.CommonLabelView;
import com.evvenix.ui.widget.labelview.LabelGroup;
import com.evvenix.ui.widget.labelview.OneStagePopupWindow;
import com.evvenix.ui.widget.labelview.CommonPopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 英雄强度排行
 */
public class HeroRankActivity extends BaseActivity implements OnClickListener {
	/**
	 * Raised by start while it is 0 or 1 and lowered in onDestroy, where it is floored at 0, so it
	 * decides when start adds the reuse flags.
	 */
	private static volatile int instanceCount = 0;
	/**
	 * Each holds a reference into rankParams; click handlers compare by identity, so picking the
	 * already-selected entry triggers no reload.
	 */
	protected RankParamListBean.RankParamBean rankParam, timeParam,
			serverParam, ladderParam, matchUpParam;
	/**
	 * Parsed from guide/tblrankparam; the menu ids of every item built from it are indexes into
	 * this list, so handlers look parameters up with rankParams.get(menuId).
	 */
	private List<RankParamListBean.RankParamBean> rankParams;
	protected View bannerView;
	private TextView titleView;
	protected CommonLabelView labelView;
	private LabelGroup rankPopupData;
	/**
	 * Ids of the chosen main attribute and hero locate, with 0 meaning no filter; the category
	 * handler keeps at most one of them non-zero.
	 */
	private int attrFilter, locateFilter;
	private CommonPopupWindow rankPopup;
	private HeroRankFragment rankFragment;
	/**
	 * Only ever 0 in this class; it picks the "hero" analytics prefix and makes setupLabelView
	 * pass 1 as its second argument.
	 */
	protected int rankMode = 0;
	protected int heroId;
	private String heroName;
	private String matchUpType;

	/**
	 * A reused instance arrives here. The category filters are reset, extras reread, and views and
	 * filters rebuilt (defaults reselected), then the existing fragment is refreshed instead of a
	 * new one being created.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, readIntentExtras would read getIntent(), which still returns the old
		// launch intent and its old extras.
		setIntent(intent);
		attrFilter = 0;
		locateFilter = 0;
		MobclickAgent.onEvent(this, "hero_rank");
		readIntentExtras();
		initViews();
		loadRankParams();
		updateFragmentParams();
		if (rankFragment != null) {
			rankFragment.refreshList();
		}
	}

	/**
	 * setContentView must precede initViews because of findViewById. updateFragmentParams comes
	 * after initFragment because it does nothing while rankFragment is null. It also relies on
	 * loadRankParams having already chosen the default parameters.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar();
		setContentView(R.layout.activity_hero_rank);
		MobclickAgent.onEvent(this, "hero_rank");
		readIntentExtras();
		initViews();
		loadRankParams();
		initFragment();
		updateFragmentParams();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			ActivityUtil.finishActivity(this);
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	/**
	 * A missing hero_id yields 0, which the rest treats as no hero; absent strings stay null, and
	 * a null matchUpType keeps normal mode. A null intent leaves the previous values unchanged.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			heroId = intent.getIntExtra("hero_id", 0);
			heroName = intent.getStringExtra("hero_name");
			matchUpType = intent.getStringExtra("match_up_type");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		dismissRankPopup();

		if (labelView != null) {
			labelView.dismissPopup();
		}

		instanceCount--;
		if (instanceCount < 0) {
			instanceCount = 0;
		}
	}

	/**
	 * The first two calls (count 0 and 1) launch plainly and increment. From count 2 on, the count
	 * is left unchanged and SINGLE_TOP | NEW_TASK | CLEAR_TOP are set. With these flags an
	 * existing instance in the task has the activities above it cleared and receives onNewIntent.
	 * Null extras are allowed.
	 */
	public static void start(Activity activity, Bundle extras) {
		Intent intent = new Intent(activity, HeroRankActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		if (instanceCount <= 1) {
			instanceCount++;
		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		activity.startActivity(intent);
		// Sets the slide-in animation for the transition the caller just started.
		activity.overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}

	/**
	 * Runs on every new intent, so it also resets visibility and title. Match-up mode needs both a
	 * positive heroId and a non-null matchUpType. For example, "match_up_anti" formats
	 * restrain_rank with heroName, while an unlisted type leaves the title empty.
	 */
	private void initViews() {
		bannerView = findViewById(R.id.banner);
		titleView = (TextView) findViewById(R.id.title);
		labelView = (CommonLabelView) findViewById(R.id.label_view);

		findViewById(R.id.back).setOnClickListener(this);
		titleView.setOnClickListener(this);

		FontGradientHelper.setFontGradient(titleView, FontGradientHelper.TYPE_TITLE);

		if (heroId > 0 && matchUpType != null) {
			bannerView.setVisibility(View.GONE);
			showAcitonBar();
			String title = "";
			if ("match_up_anti".equals(matchUpType)) {
				title = String.format(getString(R.string.restrain_rank),
						heroName);
			} else if ("match_up_anti_by".equals(matchUpType)) {
				title = String.format(getString(R.string.restrained_rank),
						heroName);
			} else if ("match_up_comb".equals(matchUpType)) {
				title = String.format(
						getString(R.string.right_partner_rank), heroName);
			} else if ("match_up_comb_not".equals(matchUpType)) {
				title = String.format(getString(R.string.bad_partner_rank),
						heroName);
			}
			getSupportActionBar().setTitle(title);
		} else {
			bannerView.setVisibility(View.VISIBLE);
			hiddenAcitonBar();
		}
	}

	protected void initFragment() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		rankFragment = new HeroRankFragment();

		// replace removes any fragment already in root_fragment; commit is asynchronous, so the
		// fragment is attached later, although setFilters can already be called on the object.
		transaction.replace(R.id.root_fragment, rankFragment);
		transaction.commit();
	}

	/**
	 * Parse errors are swallowed, leaving rankParams as it was (null on first run). Afterwards the
	 * first "rank" item becomes rankParam and the title text. setupLabelView then sets the time,
	 * server, ladder and match-up defaults.
	 */
	private void loadRankParams() {
		RankParamListBean paramListBean = null;
		try {
			paramListBean = GameApiClient.parseJson(FileUtils.getTextFromLocal(this,
					"guide/tblrankparam/total/total.json"),
					RankParamListBean.class);
		} catch (Exception e) {
		}

		if (paramListBean != null) {
			rankParams = paramListBean.getData();
		}

		buildRankPopupData();

		// Items are null when rankParams is null, in which case rankParam and the title stay
		// unchanged.
		if (rankPopupData.getItems() != null && rankPopupData.getItems().size() > 0) {
			// For example, if "rank" parameters sit at positions 2 and 5, the first item's menu id
			// is 2, so rankParams.get(2) is chosen.
			int index = rankPopupData.getItems().get(0).getMenuId();
			rankParam = rankParams.get(index);
			titleView.setText(rankParam.getParam_desc());
		}

		setupLabelView();
	}

	/**
	 * The title's selected state tracks whether the drop-down is open: showRankPopup sets it and
	 * the dismiss listener clears it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title:
			if (titleView.isSelected()) {
				dismissRankPopup();
			} else {
				showRankPopup();
			}

			break;
		case R.id.back:
			ActivityUtil.finishActivity(this);
			break;
		}
	}

	/**
	 * Always builds a fresh group. defaultIndex acts as a flag, so only the first "rank" entry is
	 * checked; each item keeps its rankParams index as menu id.
	 */
	private void buildRankPopupData() {
		rankPopupData = new LabelGroup();

		if (rankParams != null) {
			List<LabelGroup.Item> items = new ArrayList<LabelGroup.Item>();
			int size = rankParams.size(), defaultIndex = 0;
			for (int i = 0; i < size; i++) {
				RankParamListBean.RankParamBean heroRankParam = rankParams
						.get(i);

				if ("rank".equals(heroRankParam.getParam_type())) {
					LabelGroup.Item item = new LabelGroup.Item();
					item.setMenuId(i);
					item.setMenuName(heroRankParam.getParam_desc());
					item.setChecked(false);

					if (defaultIndex == 0) {
						item.setChecked(true);
						defaultIndex++;
					}

					items.add(item);
				}
			}
			rankPopupData.setItems(items);
		}
	}

	/**
	 * LinkedHashMap keeps insertion order, so the tabs appear as category, time, server, ladder;
	 * the keys are the tabs' initial captions.
	 */
	private void setupLabelView() {
		LinkedHashMap<String, LabelGroup> headers = new LinkedHashMap<String, LabelGroup>();

		String defaultTag = "分类";
		if (heroId > 0) {
			if ("match_up_anti".equalsIgnoreCase(matchUpType)
					|| "match_up_anti_by".equals(matchUpType)) {
				defaultTag = "克制";
			} else if ("match_up_comb".equalsIgnoreCase(matchUpType)
					|| "match_up_comb_not".equals(matchUpType)) {
				defaultTag = "配合";
			}
		}

		// Building each group also stores that group's first parameter in matchUpParam, timeParam,
		// serverParam or ladderParam. That is why this runs before updateFragmentParams in
		// onCreate.
		headers.put(defaultTag, buildCategoryFilter());
		headers.put("本月", buildParamFilter("time"));
		headers.put("中国", buildParamFilter("server"));
		headers.put("模式", buildParamFilter("ladder"));

		// The second argument is 0 only when rankMode is 1.
		labelView.setLabelGroups(headers, rankMode == 1 ? 0 : 1);
	}

	/**
	 * Maps the two anti types to param_type "anti" and the two comb types to "comb"; any other
	 * type leaves an empty string as the type to match.
	 */
	private LabelGroup buildMatchUpFilter() {
		LabelGroup filter = new LabelGroup();

		if (rankParams != null) {
			String matchParamType = "";
			if ("match_up_anti".equalsIgnoreCase(matchUpType)
					|| "match_up_anti_by".equals(matchUpType)) {
				matchParamType = "anti";
			} else if ("match_up_comb".equalsIgnoreCase(matchUpType)
					|| "match_up_comb_not".equals(matchUpType)) {
				matchParamType = "comb";
			}

			final List<LabelGroup.Item> items = new ArrayList<LabelGroup.Item>();
			int size = rankParams.size(), defaultIndex = 0;
			for (int i = 0; i < size; i++) {
				RankParamListBean.RankParamBean rankParam = rankParams.get(i);

				// defaultIndex counts matches here, so only the first match gets setChecked(true);
				// the rest keep the item's default state.
				if (matchParamType.equals(rankParam.getParam_type())) {
					LabelGroup.Item item = new LabelGroup.Item();
					item.setMenuId(i);
					item.setMenuName(rankParam.getParam_desc());

					if (defaultIndex == 0) {
						item.setChecked(true);
					}

					items.add(item);
					defaultIndex++;
				}
			}
			filter.setItems(items);
			filter.setMenuItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					LabelGroup.Item item = items.get(position);
					int index = item.getMenuId();
					RankParamListBean.RankParamBean nowParam = rankParams
							.get(index);
					if (nowParam != matchUpParam) {
						matchUpParam = nowParam;
						reload();
					}
				}
			});

			if (items.size() > 0) {
				matchUpParam = rankParams.get(items.get(0).getMenuId());
			}
		}

		return filter;
	}

	/**
	 * In normal mode the list is "全部" with id 0, then main attributes and then locates. Those use
	 * their own table ids rather than rankParams indexes, and their group name tells the handler
	 * which field to set. A file that fails to parse only prints its stack trace, and its section
	 * is skipped.
	 */
	protected LabelGroup buildCategoryFilter() {
		LabelGroup filter;
		if (heroId > 0 && matchUpType != null) {
			filter = buildMatchUpFilter();
		} else {
			final List<LabelGroup.Item> items = new ArrayList<LabelGroup.Item>();
			LabelGroup.Item item = new LabelGroup.Item();
			item.setMenuId(0);
			item.setMenuName("全部");
			item.setChecked(false);
			item.setChecked(true);
			items.add(item);

			// 主要属性
			HeroMainAttrListBean attributes = null;
			try {
				attributes = GameApiClient.parseJson(FileUtils.getTextFromLocal(this,
						"guide/tblheromainattr/total/total.json"),
						HeroMainAttrListBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (attributes != null && attributes.getData() != null) {
				for (HeroMainAttrListBean.HeroMainAttrBean heroMainAttr : attributes
						.getData()) {
					item = new LabelGroup.Item();
					item.setMenuId(heroMainAttr.getId());
					item.setMenuName(heroMainAttr.getMain_attr_type());
					item.setGroupName("主要属性");
					items.add(item);
				}
			}

			// 定位
			HeroLocateListBean locates = null;
			try {
				locates = GameApiClient.parseJson(FileUtils.getTextFromLocal(this,
						"guide/tblherolocate/total/total.json"),
						HeroLocateListBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (locates != null && locates.getData() != null) {
				for (HeroLocateListBean.HeroLocateBean heroLocate : locates
						.getData()) {
					item = new LabelGroup.Item();
					item.setMenuId(heroLocate.getId());
					item.setMenuName(heroLocate.getHero_locate_type());
					item.setGroupName("英雄定位");
					items.add(item);
				}
			}

			filter = new LabelGroup();
			filter.setItems(items);
			filter.setMenuItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					LabelGroup.Item item = items.get(position);
					int index = item.getMenuId();
					boolean changed = false;
					// Picking an attribute clears the locate filter and vice versa. For example,
					// with attrFilter 2, choosing locate id 3 gives attrFilter 0 and locateFilter
					// 3. "全部" clears both and counts as a change only if either was set.
					if ("主要属性".equals(item.getGroupName())) {
						if (attrFilter != index) {
							changed = true;
							attrFilter = index;
							locateFilter = 0;
						}
					} else if ("英雄定位".equals(item.getGroupName())) {
						if (locateFilter != index) {
							changed = true;
							attrFilter = 0;
							locateFilter = index;
						}
					} else {
						if (attrFilter != 0 || locateFilter != 0) {
							changed = true;
							attrFilter = 0;
							locateFilter = 0;
						}
					}

					if (changed) {
						reload();
						String umengId = "hero_rank_category_filter";
						MobclickAgent.onEvent(HeroRankActivity.this, umengId);
					}
				}
			});
		}

		return filter;
	}

	/**
	 * Builds items for one param_type, checks the first, and stores it as that type's current
	 * choice. The handler dispatches on the clicked parameter's own type, not on paramType.
	 */
	private LabelGroup buildParamFilter(final String paramType) {
		LabelGroup filter = new LabelGroup();

		if (rankParams != null) {
			final List<LabelGroup.Item> items = new ArrayList<LabelGroup.Item>();
			int size = rankParams.size(), defaultIndex = 0;
			for (int i = 0; i < size; i++) {
				RankParamListBean.RankParamBean rankParam = rankParams.get(i);
				if (paramType.equals(rankParam.getParam_type())) {
					LabelGroup.Item item = new LabelGroup.Item();
					item.setMenuId(i);
					item.setMenuName(rankParam.getParam_desc());

					if (defaultIndex == 0) {
						item.setChecked(true);
					}

					items.add(item);
					defaultIndex++;
				}
			}
			filter.setItems(items);
			filter.setMenuItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					LabelGroup.Item item = items.get(position);
					int index = item.getMenuId();
					RankParamListBean.RankParamBean nowParam = rankParams
							.get(index);

					boolean changed = false;

					if ("time".equalsIgnoreCase(nowParam.getParam_type())) {
						if (nowParam != timeParam) {
							changed = true;
							timeParam = nowParam;
							// With rankMode 0 this yields "hero_rank_time_filter"; the server and
							// ladder branches follow the same pattern.
							String umengId = (rankMode == 0 ? "hero"
									: "equip")
									+ "_rank_time_filter";
							MobclickAgent.onEvent(HeroRankActivity.this,
									umengId);
						}
					} else if ("server".equalsIgnoreCase(nowParam
							.getParam_type())) {
						if (nowParam != serverParam) {
							changed = true;
							serverParam = nowParam;
							String umengId = (rankMode == 0 ? "hero"
									: "equip")
									+ "_rank_server_filter";
							MobclickAgent.onEvent(HeroRankActivity.this,
									umengId);
						}
					} else if ("ladder".equalsIgnoreCase(nowParam
							.getParam_type())) {
						if (nowParam != ladderParam) {
							changed = true;
							ladderParam = nowParam;
							String umengId = (rankMode == 0 ? "hero"
									: "equip")
									+ "_rank_ladder_filter";
							MobclickAgent.onEvent(HeroRankActivity.this,
									umengId);
						}
					}
					if (changed) {
						reload();
					}
				}
			});

			// When no parameter has this type, the matching field keeps its earlier value.
			if (items.size() > 0) {
				RankParamListBean.RankParamBean param = rankParams.get(items
						.get(0).getMenuId());

				if ("time".equals(paramType)) {
					timeParam = param;
				} else if ("server".equals(paramType)) {
					serverParam = param;
				} else if ("ladder".equals(paramType)) {
					ladderParam = param;
				}
			}
		}

		return filter;
	}

	/**
	 * An open title shows arrow_title_p and a closed one arrow_title_d. setBounds is needed
	 * because setCompoundDrawables, unlike its WithIntrinsicBounds variant, uses each drawable's
	 * bounds as they are.
	 */
	@SuppressWarnings("deprecation")
	private void setTitleSelected(boolean selected) {
		titleView.setSelected(selected);
		Drawable goDown = getResources().getDrawable(R.drawable.arrow_title_p);
		Drawable goUp = getResources().getDrawable(R.drawable.arrow_title_d);
		goUp.setBounds(0, 0, goUp.getMinimumWidth(), goUp.getMinimumHeight());
		goDown.setBounds(0, 0, goDown.getMinimumWidth(),
				goDown.getMinimumHeight());
		titleView.setCompoundDrawables(null, null, !selected ? goUp : goDown,
				null);
	}

	/**
	 * The pop-up is created once and reused. Its handler reads rankPopupData at click time and
	 * maps the position to a rankParams index through the item's menu id. Closing the label view's
	 * pop-up keeps only one drop-down open.
	 */
	protected void showRankPopup() {
		setTitleSelected(true);

		if (rankPopup == null) {
			rankPopup = new OneStagePopupWindow(this);
			rankPopup.setMenuData(rankPopupData, new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					LabelGroup.Item item = rankPopupData.getItems().get(position);
					int index = item.getMenuId();
					RankParamListBean.RankParamBean nowParam = rankParams
							.get(index);

					if (nowParam != rankParam) {
						rankParam = nowParam;
						titleView.setText(nowParam.getParam_desc());
						reload();
					}
					// Runs even when the same entry was chosen; the dismiss listener then resets
					// the arrow and selected state.
					dismissRankPopup();
				}
			}, null);
			rankPopup.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					setTitleSelected(false);
				}
			});
		}

		if (!rankPopup.isShowing()) {
			rankPopup.showAsDropDown(bannerView);
		}
		if (labelView != null) {
			labelView.dismissPopup();
		}
	}

	protected void dismissRankPopup() {
		if (rankPopup != null && rankPopup.isShowing()) {
			rankPopup.dismiss();
		}
	}

	/**
	 * Sends current filters first, because refreshList presumably reads what setFilters stored.
	 */
	protected void reload() {
		updateFragmentParams();
		if (rankFragment != null) {
			rankFragment.refreshList();
		}
	}

	/**
	 * Does nothing before initFragment. matchUpParam stays null outside match-up mode, since only
	 * buildMatchUpFilter and its handler set it.
	 */
	protected void updateFragmentParams() {
		if (rankFragment != null) {
			rankFragment.setFilters(rankParam, timeParam, serverParam,
					ladderParam, attrFilter, locateFilter);
			rankFragment.setMatchUpParams(heroId, matchUpType, matchUpParam);
		}
	}
}
