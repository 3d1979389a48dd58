/*
 * Shows one equipment item: an icon, name, gold and intro header above a two-tab pager. One tab
 * holds the description, the other the per-hero usage. The item is read from a bundled JSON file
 * chosen by the "equip_id" extra. A static counter shared by every instance limits stacking. After
 * two counted launches, further starts reuse the existing activity through onNewIntent, which
 * reloads the item and pushes new arguments into the existing fragments.
 */
package com.evvenix.dota2.ui;

import android.app.Activity;
import com.evvenix.support.component.util.FileUtils;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.dota2.R;
import com.evvenix.dota2.adapter.FragmentListPagerAdapter;
import com.evvenix.dota2.bean.EquipDetailListBean;
import com.evvenix.dota2.ui.fragment.EquipDataFragment;
import com.evvenix.dota2.ui.fragment.EquipIntroFragment;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.lib.viewpagerindicator.AverageTabPageIndicator;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 装备详情
 * @see EquipDetailListBean.EquipDetailBean
 */
public class EquipDetailActivity extends BaseActivity {
	/**
	 * Shared by all instances. start increments it only while it is at most 1, so it tops out at
	 * 2: the first start gives 1, the second gives 2, and the third starts with the reuse flags
	 * and no increment. onDestroy decrements it for every instance, including ones that were never
	 * counted, so it is clamped at 0.
	 */
	private static volatile int activeCount = 0;
	private int equipId;
	private EquipDetailListBean.EquipDetailBean equip;
	
	private ImageView iconView;
	private TextView nameView;
	private TextView goldView;
	private TextView introView;
	
	private static final String[] tabTitles = {
		"装备介绍","英雄使用率"
	};

	/**
	 * loadEquip must run before initViews because the fragment arguments are built from equipId
	 * and equip. bindData comes last because it needs the views that initViews looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar();
		setContentView(R.layout.activity_equip_detail);
		
		getSupportActionBar().setTitle(R.string.equip_detail);
		loadEquip();
		initViews();
		bindData();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so loadEquip reads the new equip_id rather than the one from
		// the first launch.
		setIntent(intent);
		loadEquip();
		// Reuses the fragments created in initViews instead of building a new adapter.
		updateFragments();
		bindData();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		activeCount--;
		if (activeCount < 0) {
			activeCount = 0;
		}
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
	
	public static void start(Activity from, Bundle params) {
		Intent intent = new Intent(from, EquipDetailActivity.class);
		if (params != null) {
			intent.putExtras(params);
		}
		// Counted launches open a new instance on top. Once two are counted, SINGLE_TOP with
		// CLEAR_TOP brings back the existing instance and delivers the extras to onNewIntent.
		if (activeCount <= 1) {
			activeCount++;
		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		from.startActivity(intent);
		from.overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}
	
	/**
	 * Fills equipId and equip from the current intent. A missing extra gives id 0. An id of 42
	 * reads "guide/tblequip/single/42.json". Parse errors are swallowed, and a missing or empty
	 * data list leaves equip as it was, so bindData then does nothing.
	 */
	private void loadEquip() {
		Intent intent = getIntent();
		if (intent != null) {
			equipId = intent.getIntExtra("equip_id", 0);
		}
		EquipDetailListBean bean = null;
		try {
			bean = GameApiClient.parseJson(FileUtils.getTextFromLocal(this, "guide/tblequip/single/" + equipId + ".json"), EquipDetailListBean.class);
		} catch (Exception e) {
		}
		if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
			// Only the first entry of the list is used.
			equip = bean.getData().get(0);
		}
	}
	
	/**
	 * Relies on initViews having built the adapter with the intro fragment at index 0 and the data
	 * fragment at index 1. Both casts fail if that order changes.
	 */
	private void updateFragments() {
		Bundle params = new Bundle();
		params.putInt("equip_id", equipId);
		// An empty string stands in when no item was loaded, so the fragments never receive a null
		// description.
		params.putString("equip_desc", equip != null ? equip.getDesc_richdata() : "");
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setCurrentItem(0);
		FragmentListPagerAdapter adapter = (FragmentListPagerAdapter) viewPager.getAdapter();
		List<Fragment> fragments = adapter.getFragments();
		EquipIntroFragment introFragment = (EquipIntroFragment) fragments.get(0);
		introFragment.reload(params);
		EquipDataFragment dataFragment = (EquipDataFragment) fragments.get(1);
		dataFragment.reload(params);
	}
	
	private void initViews() {
		iconView = (ImageView) findViewById(R.id.equip_icon);
		nameView = (TextView) findViewById(R.id.equip_name);
		goldView = (TextView) findViewById(R.id.equip_gold);
		introView = (TextView) findViewById(R.id.equip_intro);
		
		Bundle params = new Bundle();
		params.putInt("equip_id", equipId);
		// Both fragments receive the same Bundle instance as their arguments.
		params.putString("equip_desc", equip != null ? equip.getDesc_richdata() : "");
		List<Fragment> fragments = new ArrayList<Fragment>();
		EquipIntroFragment introFragment = new EquipIntroFragment();
		introFragment.setArguments(params);
		fragments.add(introFragment);
		EquipDataFragment dataFragment = new EquipDataFragment();
		dataFragment.setArguments(params);
		fragments.add(dataFragment);
		FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(adapter);
		// A limit equal to the page count (2) keeps both fragments alive, so updateFragments can
		// always reach them through the adapter.
		viewPager.setOffscreenPageLimit(fragments.size());
		
		AverageTabPageIndicator indicator = (AverageTabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
	}
	
	private void bindData() {
		if (equip != null) {
			nameView.setText(equip.getEquip_name());
			goldView.setText(equip.getGold());
			introView.setText(equip.getIntroduce());
			
			// Clears the previous icon first, so a reused activity does not show the old item's
			// picture while the new one loads.
			iconView.setImageBitmap(null);
			ImageLoader.getInstance().displayImage(equip.getIcon_ossdata(), iconView, AppConstants.DEFAULT_IMAGE_OPTIONS);
		}
	}
}
