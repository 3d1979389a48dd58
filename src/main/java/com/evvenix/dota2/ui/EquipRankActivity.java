/*
 * An equipment usage ranking screen built on the hero ranking activity. The inherited ranking
 * filters sit alongside a category filter drawn from the equipment locate table. All chosen
 * parameters are pushed into one EquipRankFragment, which is then asked to refresh. When heroId is
 * positive, the banner and filter labels are hidden and a titled action bar is shown instead. The
 * same static launch counter scheme as the detail screen limits stacked instances.
 */
package com.evvenix.dota2.ui;

import android.app.Activity;
import com.evvenix.support.component.util.FileUtils;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.evvenix.dota2.R;
import com.evvenix.dota2.bean.EquipLocateListBean;
import com.evvenix.dota2.ui.fragment.EquipRankFragment;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.ui.widget.labelview.LabelGroup;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 装备使用率排行
 */
public class EquipRankActivity extends HeroRankActivity {
	
	private EquipRankFragment equipRankFragment;
	
	/**
	 * Selected locate category id; 0 is the "all" entry.
	 */
	private int categoryId;
	private int rankFilterId;
	
	private static volatile int activeCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the parent's setup already sees equipment mode.
		rankMode = 1;
		super.onCreate(savedInstanceState);
		readIntentExtras();
		// Pushes parameters into the fragment created by initFragment during the parent's setup.
		updateFragmentParams();
		MobclickAgent.onEvent(this, "equip_rank");
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		readIntentExtras();
		updateFragmentParams();
		if (equipRankFragment != null) {
			equipRankFragment.refreshList();
		}
		MobclickAgent.onEvent(this, "equip_rank");
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			ActivityUtil.finishActivity(this);
			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		activeCount--;
		if (activeCount < 0) {
			activeCount = 0;
		}
	}
	
	public static void start(Activity from, Bundle params) {
		Intent intent = new Intent(from, EquipRankActivity.class);
		if (params != null) {
			intent.putExtras(params);
		}
		// Same scheme as in the detail screen: two counted launches, then the existing instance is
		// reused through onNewIntent.
		if (activeCount <= 1) {
			activeCount++;
		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		from.startActivity(intent);
		from.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	
	/**
	 * Chooses the layout from the inherited heroId: positive means a single-hero view with no
	 * banner or filters, anything else means the full filter view.
	 */
	private void readIntentExtras() {
		if (heroId > 0) {
			bannerView.setVisibility(View.GONE);
			labelView.setVisibility(View.GONE);
			showAcitonBar();
			getSupportActionBar().setTitle("装备使用排行");
		} else {
			bannerView.setVisibility(View.VISIBLE);
			labelView.setVisibility(View.VISIBLE);
			hiddenAcitonBar();
		}
	}

	@Override
	protected void initFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		equipRankFragment = new EquipRankFragment();
		// replace means any fragment already in root_fragment gives way to this one.
		ft.replace(R.id.root_fragment, equipRankFragment);
		ft.commit();
	}

	@Override
	protected LabelGroup buildCategoryFilter() {
		final List<LabelGroup.Item> items = new ArrayList<LabelGroup.Item>();
		LabelGroup.Item allItem = new LabelGroup.Item();
		allItem.setMenuId(0);
		allItem.setMenuName("全部");
		allItem.setDisabled(false);
		allItem.setChecked(true);
		items.add(allItem);
		
		EquipLocateListBean bean = null;
		try {
			bean = GameApiClient.parseJson(FileUtils.getTextFromLocal(this, "guide/tblequiplocate/total/total.json"), EquipLocateListBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bean != null && bean.getData() != null) {
			for (EquipLocateListBean.EquipLocateBean entry : bean.getData()) {
				LabelGroup.Item item = new LabelGroup.Item();
				item.setMenuId(entry.getId());
				item.setMenuName(entry.getEquip_locate_type());
				items.add(item);
			}
		}
		
		final LabelGroup categoryFilter = new LabelGroup();
		categoryFilter.setItems(items);
		categoryFilter.setMenuItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int selectedCategoryId = items.get(position).getMenuId();
				boolean filterChanged = false;
				// Only a change of category triggers the analytics event and reload; re-selecting
				// the same option is ignored.
				if (categoryId != selectedCategoryId) {
					categoryId = selectedCategoryId;
					filterChanged = true;
					MobclickAgent.onEvent(EquipRankActivity.this, "equip_rank_category_filter");
				}
				if (filterChanged) {
					reload();
				}
			}
		});
		return categoryFilter;
	}
	
	/**
	 * Parameters must be pushed before refreshList, or the list reloads with the old filters.
	 */
	@Override
	protected void reload() {
		updateFragmentParams();
		if (equipRankFragment != null) {
			equipRankFragment.refreshList();
		}
	}
	
	@Override
	protected void updateFragmentParams() {
		// Guarded because the parent may call this before initFragment has created the fragment.
		if (equipRankFragment != null) {
			equipRankFragment.setParams(rankParam, timeParam, serverParam, ladderParam, rankFilterId, categoryId, heroId);
		}
	}
}
