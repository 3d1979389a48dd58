/*
 * Lists heroes in a searchable grid with three filter menus: attack type, main attribute and hero
 * role. The heroes and the menu choices are read from local JSON files, and tapping a hero opens
 * HeroDetailActivity with its id. Choosing a menu value stores it in one of three int fields and
 * runs a FilterTask over the full hero list. The task's callback tests each hero against all three
 * fields and then shows either the matches or an empty view. A value of 0, the id of each menu's
 * 全部 item, leaves that criterion unapplied.
 */
package com.evvenix.dota2.ui;

import android.os.Bundle;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ViewAnimator;

import com.evvenix.dota2.R;
import com.evvenix.dota2.adapter.HeroListAdapter;
import com.evvenix.dota2.bean.HeroAttackTypeListBean;
import com.evvenix.dota2.bean.HeroBriefListBean;
import com.evvenix.dota2.bean.HeroLocateListBean;
import com.evvenix.dota2.bean.HeroMainAttrListBean;
import com.evvenix.dota2.ui.task.FilterTask;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.ui.widget.labelview.LabelGroup;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * setupFilters and setupGrid override hooks of GridViewWithSearchActivity. heroAdapter stays null
 * until setupGrid runs, and loadHeroList and the callback both call into it.
 */
public class HeroListActivity extends GridViewWithSearchActivity {
	public final static int FILTER_ATTACK_TYPE = 1;
	public final static int FILTER_MAIN_ATTR = FILTER_ATTACK_TYPE + 1;
	public final static int FILTER_LOCATE = FILTER_MAIN_ATTR + 1;
	private HeroListAdapter heroAdapter;
	private ArrayList<HeroBriefListBean.HeroBriefBean> heroList;
	/**
	 * Current selections: 0 means no restriction, and any other value is a menu id taken from the
	 * matching JSON file.
	 */
	private int attackTypeFilter = 0;
	private int mainAttrFilter = 0;
	private int locateFilter = 0;
	/**
	 * Shared by every FilterTask run; it reads the three filter fields when each item is tested
	 * rather than copying them.
	 */
	private FilterTask.FilterCallback<HeroBriefListBean.HeroBriefBean> loadCallback = new FilterTask.FilterCallback<HeroBriefListBean.HeroBriefBean>() {
		@Override
		public void onStart() {
			// do nothing
		}

		@Override
		public void onResult(List<HeroBriefListBean.HeroBriefBean> result) {
			// An empty result switches the animator to child 1, which is where initViews appends
			// the empty view. The adapter keeps the previous heroes hidden behind it.
			if (result == null || result.size() == 0) {
				contentAnimator.setDisplayedChild(1);
			} else {
				heroAdapter.setHeroes(result);
				contentAnimator.setDisplayedChild(0);
			}
		}

		// The three criteria must all hold, and the role criterion passes if any of the five
		// locate ids equals it. For example, with attack 1, attribute 0 and role 4, a hero with
		// attack type 1 and hero_locate_id3 of 4 passes, while one with attack type 2 fails the
		// first check.
		@Override
		public boolean matches(HeroBriefListBean.HeroBriefBean item) {
			boolean match = item != null;
			if (match) {
				if (attackTypeFilter > 0) {
					match = item.getAttack_type_id() == attackTypeFilter;
				}
			}
			if (match) {
				if (mainAttrFilter > 0) {
					match = item.getMain_attr_id() == mainAttrFilter;
				}
			}
			if (match) {
				if (locateFilter > 0) {
					match = locateFilter == item.getHero_locate_id()
							|| locateFilter == item.getHero_locate_id2()
							|| locateFilter == item.getHero_locate_id3()
							|| locateFilter == item.getHero_locate_id4()
							|| locateFilter == item.getHero_locate_id5();
				}
			}
			return match;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(R.string.hero);
		// Records an analytics event for opening the list.
		MobclickAgent.onEvent(this, "hero_list");

		initViews();
		loadHeroList();
	}

	private void initViews() {
		searchEntry.setPadding(AndroidApiUtils.DipToPixels(this, 12.0F), 0,
				AndroidApiUtils.DipToPixels(this, 12.0F), 0);
        ((EditText)searchEntry.findViewById(R.id.search_input)).setHint(R.string.search);
		contentAnimator = (ViewAnimator) findViewById(R.id.animator_container);

		View emptyView = EmptyViewUtils.getEmptyView(this, R.drawable.empty_icon_5,
				getString(R.string.agridviewsix_list_empty), getResources()
						.getColor(R.color.t_2));
		contentAnimator.addView(emptyView);
	}

	private void loadHeroList() {
		HeroBriefListBean heroListBean = null;
		// Read or parse failures are ignored: heroList then stays null and no heroes are given to
		// the adapter.
		try {
			final String json = FileUtils.getTextFromLocal(this,
					"guide/tblhero/total/total.json");
			heroListBean = GameApiClient.parseJson(json,
					HeroBriefListBean.class);
		} catch (Exception e) {
		}

		if (heroListBean != null) {
			// heroList keeps the full unfiltered list, and every filter run starts from it rather
			// than from the last result.
			heroList = heroListBean.getData();
			if (heroList != null) {
				heroAdapter.setHeroes(heroList);
			}
		}
	}

	@Override
	protected void setupFilters() {
		// LinkedHashMap keeps the groups in insertion order: attack type, main attribute, then
		// role.
		LinkedHashMap<String, LabelGroup> filters = new LinkedHashMap<String, LabelGroup>();
		filters.put("攻击类型", buildAttackTypeFilter());
		filters.put("主要属性", buildMainAttrFilter());
		filters.put("英雄定位", buildLocateFilter());
		labelView.setLabelGroups(filters, 0);
	}

	@Override
	protected void setupGrid() {
		heroAdapter = new HeroListAdapter(this);
		gridView.setAdapter(heroAdapter);
		// A null item leaves hero_id out of the bundle, so the detail screen falls back to id 0.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle data = new Bundle();
				HeroBriefListBean.HeroBriefBean hero = (HeroBriefListBean.HeroBriefBean) heroAdapter
						.getItem(position);
				if (hero != null) {
					data.putInt("hero_id", hero.getId());
				}
				HeroDetailActivity.launch(HeroListActivity.this, data);
			}
		});
        // Any touch on the grid closes an open filter popup. Returning false lets the grid still
        // scroll and handle clicks.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (labelView != null) {
                    labelView.dismissPopup();
                }
                return false;
            }
        });
	}

	/**
	 * Builds a menu whose first item, 全部 with id 0, clears the filter. It is followed by one item
	 * per attack type in the JSON file, each using its id as the menu id; if reading the file
	 * fails, only 全部 remains.
	 */
	private LabelGroup buildAttackTypeFilter() {
		List<LabelGroup.Item> items = new ArrayList<LabelGroup.Item>();
		LabelGroup.Item allItem = new LabelGroup.Item();
		allItem.setMenuId(0);
		allItem.setMenuName("全部");
		allItem.setChecked(false);
		allItem.setDefault(true);
		items.add(allItem);

		HeroAttackTypeListBean attackTypes = null;
		try {
			final String json = FileUtils.getTextFromLocal(this,
					"guide/tblheroattacktype/total/total.json");
			attackTypes = GameApiClient.parseJson(json,
					HeroAttackTypeListBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (attackTypes != null && attackTypes.getData() != null) {
			for (HeroAttackTypeListBean.HeroAttackTypeBean item : attackTypes.getData()) {
				LabelGroup.Item label = new LabelGroup.Item();
				label.setMenuId(item.getId());
				label.setMenuName(item.getAttack_type());
				items.add(label);
			}
		}

		LabelGroup labelView = new LabelGroup();
		labelView.setItems(items);
		labelView.setMenuItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the items list built above, so position 0 is 全部. Tapping
				// the id already selected is ignored, so no refilter or analytics event happens.
				int filter = items.get(position).getMenuId();
				if (filter != attackTypeFilter) {
					attackTypeFilter = filter;
					applyFilters();
					MobclickAgent.onEvent(HeroListActivity.this, "attack_type_filter");
				}
			}

		});
		return labelView;
	}

	/**
	 * Same structure as buildAttackTypeFilter, with ids read from the main attribute file and
	 * stored in mainAttrFilter.
	 */
	private LabelGroup buildMainAttrFilter() {
		List<LabelGroup.Item> items = new ArrayList<LabelGroup.Item>();
		LabelGroup.Item allItem = new LabelGroup.Item();
		allItem.setMenuId(0);
		allItem.setMenuName("全部");
		allItem.setChecked(false);
		allItem.setDefault(true);
		items.add(allItem);

		HeroMainAttrListBean mainAttrs = null;
		try {
			final String json = FileUtils.getTextFromLocal(this,
					"guide/tblheromainattr/total/total.json");
			mainAttrs = GameApiClient.parseJson(json,
					HeroMainAttrListBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mainAttrs != null && mainAttrs.getData() != null) {
			for (HeroMainAttrListBean.HeroMainAttrBean item : mainAttrs.getData()) {
				LabelGroup.Item label = new LabelGroup.Item();
				label.setMenuId(item.getId());
				label.setMenuName(item.getMain_attr_type());
				items.add(label);
			}
		}

		LabelGroup labelView = new LabelGroup();
		labelView.setItems(items);
		labelView.setMenuItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int filter = items.get(position).getMenuId();
				if (filter != mainAttrFilter) {
					mainAttrFilter = filter;
					applyFilters();
					MobclickAgent.onEvent(HeroListActivity.this, "main_attr_filter");
				}
			}

		});
		return labelView;
	}

	/**
	 * Same structure as buildAttackTypeFilter, with ids read from the role file; the chosen id is
	 * compared against all five locate ids of each hero.
	 */
	private LabelGroup buildLocateFilter() {
		List<LabelGroup.Item> items = new ArrayList<LabelGroup.Item>();
		LabelGroup.Item allItem = new LabelGroup.Item();
		allItem.setMenuId(0);
		allItem.setMenuName("全部");
		allItem.setChecked(false);
		allItem.setDefault(true);
		items.add(allItem);

		HeroLocateListBean locates = null;
		try {
			final String json = FileUtils.getTextFromLocal(this,
					"guide/tblherolocate/total/total.json");
			locates = GameApiClient.parseJson(json,
					HeroLocateListBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (locates != null && locates.getData() != null) {
			for (HeroLocateListBean.HeroLocateBean item : locates.getData()) {
				LabelGroup.Item label = new LabelGroup.Item();
				label.setMenuId(item.getId());
				label.setMenuName(item.getHero_locate_type());
				items.add(label);
			}
		}

		LabelGroup labelView = new LabelGroup();
		labelView.setItems(items);
		labelView.setMenuItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int filter = items.get(position).getMenuId();
				if (filter != locateFilter) {
					locateFilter = filter;
					applyFilters();
					MobclickAgent.onEvent(HeroListActivity.this, "hero_locate_filter");
				}
			}

		});
		return labelView;
	}

	/**
	 * Starts a new FilterTask over the full heroList on each change, so the three current
	 * selections are applied together from scratch.
	 */
	private void applyFilters() {
		new FilterTask<HeroBriefListBean.HeroBriefBean>(heroList, loadCallback).execute();
	}
}
