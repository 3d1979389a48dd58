/*
 * Shows one hero's detail screen: a header with icon, name, attribute, attack type, roles and
 * camp, above a five-tab pager of fragments. The hero comes from a local JSON file named by the
 * hero_id intent extra and is parsed into heroDetail, which both the header and the fragment
 * arguments read. On creation the file is loaded before the views and fragments are built. When an
 * existing instance receives a new intent, the file is reloaded, the existing fragments get new
 * arguments and the header is redrawn. A static counter lets launch choose between stacking a new
 * instance and reusing one.
 */
package com.evvenix.dota2.ui;

import android.app.Activity;
import com.evvenix.support.component.util.FileUtils;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.dota2.GameDataCache;
import com.evvenix.dota2.R;
import com.evvenix.dota2.adapter.FragmentListPagerAdapter;
import com.evvenix.dota2.bean.HeroAttackTypeListBean;
import com.evvenix.dota2.bean.HeroDetailListBean;
import com.evvenix.dota2.bean.HeroLocateListBean;
import com.evvenix.dota2.ui.fragment.HeroDataFragment;
import com.evvenix.dota2.ui.fragment.HeroIntroFragment;
import com.evvenix.dota2.ui.fragment.HeroPlayFragment;
import com.evvenix.dota2.ui.fragment.HeroSkillsFragment;
import com.evvenix.dota2.ui.fragment.HeroTopicFragment;
import com.evvenix.AppConstants;
import com.evvenix.support.component.html.StringUtils;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.lib.viewpagerindicator.AverageTabPageIndicator;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HeroDetailActivity extends BaseActivity {
	/**
	 * Raised by launch only while it is 0 or 1, so it tops out at 2; onDestroy lowers it and
	 * clamps it at 0.
	 */
	private static volatile int instanceCount = 0;
	/**
	 * Tab titles, in the same order as the fragments added in initViews and cast by index in
	 * dispatchArgsToFragments.
	 */
	private static final String[] tabTitles = new String[] { "数据", "技能", "玩法",
			"介绍", "攻略" };
	private int heroId;
	private HeroDetailListBean.HeroDetailBean heroDetail;
	private View headerView;
	private ImageView heroIconView;
	private TextView heroNameView;
	private ImageView heroAttrView;
	private TextView attackTypeView;
	private TextView sourceView;
	private TextView locateView;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that loadHeroDetail, which calls getIntent, reads the new
		// hero_id. The two following steps both read the reloaded heroDetail.
		setIntent(intent);
		loadHeroDetail();
		dispatchArgsToFragments();
		updateHeader();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar();
		setContentView(R.layout.activity_hero_detail);
		getSupportActionBar().setTitle(R.string.hero_detail);
		// Must run before initViews, which puts heroDetail's name into the fragment arguments.
		// updateHeader must follow initViews because it writes into the views found there.
		loadHeroDetail();
		initViews();
		updateHeader();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		// Home finishes through ActivityUtil and consumes the event; every other item goes to the
		// superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			ActivityUtil.finishActivity(this);
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instanceCount--;
		if (instanceCount < 0) {
			instanceCount = 0;
		}
	}

	public static void launch(Activity activity, Bundle data) {
		Intent intent = new Intent(activity, HeroDetailActivity.class);
		if (data != null) {
			intent.putExtras(data);
		}

		// While the count is 0 or 1, a plain new instance is started and the count rises. Once it
		// exceeds 1, the flags reuse an instance already in the task, which then gets the extras
		// through onNewIntent rather than onCreate.
		if (instanceCount > 1) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			instanceCount++;
		}

		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}

	private void loadHeroDetail() {
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra gives 0. For example, hero_id 12 reads guide/tblhero/single/12.json,
			// and no extra reads guide/tblhero/single/0.json.
			this.heroId = intent.getIntExtra("hero_id", 0);
			try {
				final String json = FileUtils.getTextFromLocal(this,
						"guide/tblhero/single/" + heroId + ".json");
				HeroDetailListBean heroes = GameApiClient.parseJson(json,
						HeroDetailListBean.class);
				// Only the first entry is used. An empty list keeps the previous hero after
				// onNewIntent and yields an empty bean on first load.
				if (heroes != null && heroes.getData() != null
						&& heroes.getData().size() > 0) {
					this.heroDetail = heroes.getData().get(0);
				} else if (this.heroDetail == null) {
					this.heroDetail = new HeroDetailListBean.HeroDetailBean();
				}
			} catch (Exception e) {
				// Any read or parse failure installs an empty bean, even after onNewIntent, so the
				// later getter calls have an object to work on.
				this.heroDetail = new HeroDetailListBean.HeroDetailBean();
			}
		}
	}

	/**
	 * Reuses the fragments the adapter already holds rather than building new ones. Each cast
	 * relies on the index order set in initViews, and the pager is first moved back to the first
	 * tab.
	 */
	@SuppressWarnings("unchecked")
	private void dispatchArgsToFragments() {
		Bundle bundle = new Bundle();
		bundle.putInt("hero_id", heroId);
		bundle.putString("hero_name", heroDetail.getHero_name());

		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setCurrentItem(0);
		final FragmentListPagerAdapter adapter = (FragmentListPagerAdapter) pager
				.getAdapter();
		List<Fragment> fragments = adapter.getFragments();

		((HeroDataFragment) fragments.get(0)).updateArguments(bundle);
		((HeroSkillsFragment) fragments.get(1)).updateArguments(bundle);
		((HeroPlayFragment) fragments.get(2)).updateArguments(bundle);
		((HeroIntroFragment) fragments.get(3)).updateArguments(bundle);
		((HeroTopicFragment) fragments.get(4)).updateArguments(bundle);
	}

	private void initViews() {
		headerView = findViewById(R.id.header);
		heroIconView = (ImageView) findViewById(R.id.hero_icon);
		heroNameView = (TextView) findViewById(R.id.hero_name);
		heroAttrView = (ImageView) findViewById(R.id.hero_main_attr);
		attackTypeView = (TextView) findViewById(R.id.hero_attack_type);
		locateView = (TextView) findViewById(R.id.hero_locate);
		sourceView = (TextView) findViewById(R.id.hero_source);
		
		// All five fragments share this one Bundle instance, holding the id and name of the hero
		// loaded in onCreate.
		Bundle bundle = new Bundle();
		bundle.putInt("hero_id", heroId);
		bundle.putString("hero_name", heroDetail.getHero_name());

		List<Fragment> fragments = new ArrayList<Fragment>();
		HeroDataFragment dataFragment = new HeroDataFragment();
		dataFragment.setArguments(bundle);
		fragments.add(dataFragment);
	
		HeroSkillsFragment skillsFragment = new HeroSkillsFragment();
		skillsFragment.setArguments(bundle);
		fragments.add(skillsFragment);
		
		HeroPlayFragment playFragment = new HeroPlayFragment();
		playFragment.setArguments(bundle);
		fragments.add(playFragment);
		
		HeroIntroFragment introFragment = new HeroIntroFragment();
		introFragment.setArguments(bundle);
		fragments.add(introFragment);
		
		HeroTopicFragment topicFragment = new HeroTopicFragment();
		topicFragment.setArguments(bundle);
		fragments.add(topicFragment);
		
        final FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(
                getSupportFragmentManager(), fragments, tabTitles);
        final ViewPager pager = (ViewPager)findViewById(R.id.viewpager);
        pager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps all five pages alive rather than destroying
        // off-screen ones.
        pager.setOffscreenPageLimit(fragments.size());
		
		AverageTabPageIndicator indicator = (AverageTabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
	}

	private void updateHeader() {
		if (heroDetail == null) {
			return;
		}

		// A source starting with 天 picks the day background; anything else, null included, picks
		// the night one. An OutOfMemoryError while loading it is swallowed so the rest of the
		// header still fills in.
		try {
			if (heroDetail.getSource() != null && heroDetail.getSource().startsWith("天")) {
				headerView.setBackgroundResource(R.drawable.bg_hero_source_day);
			} else {
				headerView
						.setBackgroundResource(R.drawable.bg_hero_source_night);
			}
		} catch (OutOfMemoryError e) {
			// do nothing
		}

		// Clears the old icon first, so a reused instance does not keep showing the previous hero
		// while the loader fetches the new image.
		heroIconView.setImageBitmap(null);
		ImageLoader.getInstance().displayImage(heroDetail.getIcon_ossdata(), heroIconView,
				AppConstants.DEFAULT_DISPLAY_OPTIONS);
		heroNameView.setText(heroDetail.getHero_name());
		attackTypeView.setText(buildAttackTypeText());
		locateView.setText(buildLocateText());
		sourceView.setText("阵营: " + heroDetail.getSource());
		// Main attribute ids 2 and 3 pick other drawables; any other value keeps hero_attr_p1.
		int resID = R.drawable.hero_attr_p1;
		switch(heroDetail.getMain_attr_id()) {
        case 2:
            resID = R.drawable.hero_attr_a1;
            break;
        case 3:
            resID = R.drawable.hero_attr_i1;
            break;
		}
		heroAttrView.setImageResource(resID);
	}

	private String buildAttackTypeText() {
		StringBuilder builder = new StringBuilder();
		builder.append("攻击类型: ");
		
		// An attack type id that GameDataCache does not resolve leaves only the label prefix.
		HeroAttackTypeListBean.HeroAttackTypeBean attackType = GameDataCache.getInstance()
				.getAttackType(heroDetail.getAttack_type_id());
		if (attackType != null) {
			builder.append(attackType.getAttack_type());
		}

		return builder.toString();
	}

	/**
	 * Joins the role names for the five locate ids with dashes, skipping ids that are unresolved
	 * or have a blank name, then trims the last dash. For example, if only the first and third ids
	 * resolve to A and B, the builder holds "定位: A-B-" and returns "定位: A-B". If none resolve, it
	 * returns "定位: " unchanged.
	 */
	private String buildLocateText() {
		StringBuilder builder = new StringBuilder();
		builder.append("定位: ");
		
		HeroLocateListBean.HeroLocateBean locate = GameDataCache.getInstance().getHeroLocate(heroDetail.getHero_locate_id());
		if (locate != null && !StringUtils.isEmpty(locate.getHero_locate_type())) {
			builder.append(locate.getHero_locate_type()).append("-");
		}
		locate = GameDataCache.getInstance().getHeroLocate(heroDetail.getHero_locate_id2());
		if (locate != null && !StringUtils.isEmpty(locate.getHero_locate_type())) {
			builder.append(locate.getHero_locate_type()).append("-");
		}
		locate = GameDataCache.getInstance().getHeroLocate(heroDetail.getHero_locate_id3());
		if (locate != null && !StringUtils.isEmpty(locate.getHero_locate_type())) {
			builder.append(locate.getHero_locate_type()).append("-");
		}
		locate = GameDataCache.getInstance().getHeroLocate(heroDetail.getHero_locate_id4());
		if (locate != null && !StringUtils.isEmpty(locate.getHero_locate_type())) {
			builder.append(locate.getHero_locate_type()).append("-");
		}
		locate = GameDataCache.getInstance().getHeroLocate(heroDetail.getHero_locate_id5());
		if (locate != null && !StringUtils.isEmpty(locate.getHero_locate_type())) {
			builder.append(locate.getHero_locate_type()).append("-");
		}
		
		String text = builder.toString();
		if (text.endsWith("-")) {
			text = text.substring(0, text.length() - 1);
		}

		return text;
	}
}
