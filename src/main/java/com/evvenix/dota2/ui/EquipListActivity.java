/*
 * A 4-column grid of all equipment read from a bundled JSON list, with no search box. Three
 * single-choice filters sit above it: shop type, attribute and locate. Each filter's options are
 * built from their own bundled JSON table, with an "all" entry of id 0. Picking a different option
 * stores its id and filters the full list in the background. The result either refills the grid or
 * switches the animator to an empty-state view.
 */
package com.evvenix.dota2.ui;

import android.os.Bundle;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.EmptyViewUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ViewAnimator;

import com.evvenix.dota2.R;
import com.evvenix.dota2.adapter.EquipListAdapter;
import com.evvenix.dota2.bean.EquipBriefListBean;
import com.evvenix.dota2.bean.EquipLocateListBean;
import com.evvenix.dota2.bean.EquipShopTypeListBean;
import com.evvenix.dota2.bean.EuipAttrListBean;
import com.evvenix.dota2.ui.task.FilterTask;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.ui.widget.labelview.LabelGroup;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 装备列表
 * @see EquipBriefListBean.EquipBriefBean
 */
public class EquipListActivity extends GridViewWithSearchActivity {
	/**
	 * The full unfiltered list. Every search filters this list, not the currently shown subset.
	 */
	private ArrayList<EquipBriefListBean.EquipBriefBean> equips;
	private EquipListAdapter adapter;
	
	/**
	 * Selected filter ids; 0 means no restriction in matches.
	 */
	private int shopTypeId = 0;
	private int attrId = 0;
	private int locateId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The parent's onCreate runs setupFilters and setupGrid, so adapter already exists by the
		// time loadEquips calls it below.
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(R.string.equip);
		MobclickAgent.onEvent(this, "equip_list");
		initViews();
		loadEquips();
	}
	
	private void initViews() {
		searchEntry.setVisibility(View.GONE);
		contentAnimator = (ViewAnimator) findViewById(R.id.animator_container);
		// Appended to the animator. searchCallback shows child 1 when a filter leaves nothing and
		// child 0 otherwise.
		View emptyView = EmptyViewUtils.getEmptyView(this, R.drawable.empty_icon_5, getString(R.string.equip_list_empty), getResources().getColor(R.color.t_2));
		contentAnimator.addView(emptyView);
	}
	
	/**
	 * On a read or parse failure, or with no data, equips stays null and the grid keeps whatever
	 * the adapter already holds.
	 */
	private void loadEquips() {
		EquipBriefListBean bean = null;
		try {
			bean = GameApiClient.parseJson(FileUtils.getTextFromLocal(this, "guide/tblequip/total/total.json"), EquipBriefListBean.class);
		} catch (Exception e) {
		}
		if (bean != null) {
			equips = bean.getData();
			if (equips != null) {
				adapter.setEquips(equips);
			}
		}
	}
	
	@Override
	protected void setupFilters() {
		// LinkedHashMap keeps insertion order, so the groups appear as shop type, attribute, then
		// locate.
		LinkedHashMap<String, LabelGroup> allLabels = new LinkedHashMap<String, LabelGroup>();
		allLabels.put("商店类型", createShopTypeFilter());
		allLabels.put("装备属性", createAttrFilter());
		allLabels.put("物品定位", createLocateFilter());
		labelView.setLabelGroups(allLabels, 0);
	}

	@Override
	protected void setupGrid() {
		adapter = new EquipListAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setNumColumns(4);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// If the item is null, no equip_id is put, and the detail screen then falls back
				// to id 0.
				Bundle params = new Bundle();
				EquipBriefListBean.EquipBriefBean item = (EquipBriefListBean.EquipBriefBean) adapter.getItem(position);
				if (item != null) {
					params.putInt("equip_id", item.getId());
				}
				EquipDetailActivity.start(EquipListActivity.this, params);
			}
		});
		gridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (labelView != null) {
					labelView.dismissPopup();
				}
				// Returning false leaves the touch unconsumed, so scrolling and item clicks still
				// work after the popup closes.
				return false;
			}
		});
	}
	
	private LabelGroup createShopTypeFilter() {
		final List<LabelGroup.Item> items = new ArrayList<LabelGroup.Item>();
		LabelGroup.Item allItem = new LabelGroup.Item();
		// Id 0 is the "all" option; matches treats 0 as no shop-type restriction, and it starts
		// checked.
		allItem.setMenuId(0);
		allItem.setMenuName("全部");
		allItem.setDisabled(false);
		allItem.setChecked(true);
		items.add(allItem);
		
		EquipShopTypeListBean bean = null;
		try {
			bean = GameApiClient.parseJson(FileUtils.getTextFromLocal(this, "guide/tblequiptype/total/total.json"), EquipShopTypeListBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bean != null && bean.getData() != null) {
			for (EquipShopTypeListBean.EquipShopTypeBean entry : bean.getData()) {
				LabelGroup.Item item = new LabelGroup.Item();
				item.setMenuId(entry.getId());
				item.setMenuName(entry.getShop_type());
				items.add(item);
			}
		}
		
		final LabelGroup shopTypeFilter = new LabelGroup();
		shopTypeFilter.setItems(items);
		shopTypeFilter.setMenuItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int selectedShopType = items.get(position).getMenuId();
				// Re-selecting the current option does nothing: picking id 3 twice runs one search
				// and logs one event.
				if (selectedShopType != shopTypeId) {
					shopTypeId = selectedShopType;
					searchEquips();
					MobclickAgent.onEvent(EquipListActivity.this, "shop_type_filter");
				}
			}
		});
		return shopTypeFilter;
	}
	
	/**
	 * Same pattern as the shop-type filter, built from the attribute table and driving attrId.
	 */
	private LabelGroup createAttrFilter() {
		final List<LabelGroup.Item> items = new ArrayList<LabelGroup.Item>();
		LabelGroup.Item allItem = new LabelGroup.Item();
		allItem.setMenuId(0);
		allItem.setMenuName("全部");
		allItem.setDisabled(false);
		allItem.setChecked(true);
		items.add(allItem);
		
		EuipAttrListBean bean = null;
		try {
			bean = GameApiClient.parseJson(FileUtils.getTextFromLocal(this, "guide/tblequipattr/total/total.json"), EuipAttrListBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bean != null && bean.getData() != null) {
			for (EuipAttrListBean.EuipAttrBean entry : bean.getData()) {
				LabelGroup.Item item = new LabelGroup.Item();
				item.setMenuId(entry.getId());
				item.setMenuName(entry.getEquip_attr_type());
				items.add(item);
			}
		}
		
		final LabelGroup attrFilter = new LabelGroup();
		attrFilter.setItems(items);
		attrFilter.setMenuItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int selectedAttrType = items.get(position).getMenuId();
				if (selectedAttrType != attrId) {
					attrId = selectedAttrType;
					searchEquips();
					MobclickAgent.onEvent(EquipListActivity.this, "equip_attr_filter");
				}
			}
		});
		return attrFilter;
	}
	
	/**
	 * Same pattern again, built from the locate table and driving locateId.
	 */
	private LabelGroup createLocateFilter() {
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
		
		final LabelGroup locateFilter = new LabelGroup();
		locateFilter.setItems(items);
		locateFilter.setMenuItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int selectedLocateType = items.get(position).getMenuId();
				if (selectedLocateType != locateId) {
					locateId = selectedLocateType;
					searchEquips();
					MobclickAgent.onEvent(EquipListActivity.this, "equip_locate_filter");
				}
			}
		});
		return locateFilter;
	}
	
	private void searchEquips() {
		// A new task runs on each filter change and receives the current filter ids through
		// matches.
		FilterTask<EquipBriefListBean.EquipBriefBean> task = new FilterTask<EquipBriefListBean.EquipBriefBean>(equips, searchCallback);
		task.execute();
	}
	
	private FilterTask.FilterCallback<EquipBriefListBean.EquipBriefBean> searchCallback = new FilterTask.FilterCallback<EquipBriefListBean.EquipBriefBean>() {
		@Override
		public void onResult(List<EquipBriefListBean.EquipBriefBean> result) {
			// A null or empty result only switches to the empty view and leaves the adapter's old
			// data in place.
			if (result == null || result.size() == 0) {
				contentAnimator.setDisplayedChild(1);
			} else {
				adapter.setEquips(result);
				contentAnimator.setDisplayedChild(0);
			}
		}
		
		@Override
		public void onStart() {
		}

		// An item passes only when every active dimension (id > 0) matches. Shop type must equal
		// exactly. Attribute may hit any of three slots and locate any of ten. For example, attrId
		// 5 with slots (2, 5, 0) passes, and locateId 4 with no slot equal to 4 fails.
		@Override
		public boolean matches(EquipBriefListBean.EquipBriefBean item) {
			if (item == null) return false;
			if (shopTypeId > 0 && item.getShop_type_id() != shopTypeId) return false;
			if (attrId > 0 && attrId != item.getEquip_attr_id() && attrId != item.getEquip_attr_id2() && attrId != item.getEquip_attr_id3()) return false;
			if (locateId > 0 && locateId != item.getEquip_locate_id() && locateId != item.getEquip_locate_id2() && locateId != item.getEquip_locate_id3() 
					&& locateId != item.getEquip_locate_id4() && locateId != item.getEquip_locate_id5() && locateId != item.getEquip_locate_id6() 
					&& locateId != item.getEquip_locate_id7() && locateId != item.getEquip_locate_id8() && locateId != item.getEquip_locate_id9() 
					&& locateId != item.getEquip_locate_id10()) return false;
			return true;
		}
	};
}
