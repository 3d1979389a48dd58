/*
 * Base screen for the grid lists: a search entry, a filter label bar, and a grid. Tapping the
 * entry or its input opens the hero search screen. The voice icon opens it too, in voice mode,
 * unless a remote config value of "0" hides it. Subclasses fill the two empty hooks, and the hooks
 * run after the views are found, so labelView and gridView are ready. contentAnimator is not
 * assigned here; each subclass sets it.
 */
package com.evvenix.dota2.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import com.evvenix.dota2.R;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.BaseActivity;
import com.evvenix.ui.widget.labelview.CommonLabelView;

/**
 * 带搜索的网格视图的父类
 */
public class GridViewWithSearchActivity extends BaseActivity {
	protected View searchEntry;
	protected CommonLabelView labelView;
	protected GridView gridView;
	protected ViewAnimator contentAnimator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar();
		setContentView(R.layout.activity_gridviewwithsearch);
		// Must run before the hooks, which use labelView and gridView.
		initViews();
		setupFilters();
		setupGrid();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (labelView != null) {
			// Closes any open filter popup so it does not outlive the activity.
			labelView.dismissPopup();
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
	
	private void initViews() {
		searchEntry = findViewById(R.id.search_entry);
		labelView = (CommonLabelView) findViewById(R.id.label_view);
		gridView = (GridView) findViewById(R.id.gridview);
		searchEntry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil.startActivity(GridViewWithSearchActivity.this, HeroSearchActivity.class);
			}
		});
		EditText searchInput = (EditText) searchEntry.findViewById(R.id.search_input);
		// Not focusable, so a tap opens the search screen instead of the keyboard.
		searchInput.setFocusable(false);
		searchInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil.startActivity(GridViewWithSearchActivity.this, HeroSearchActivity.class);
			}
		});
		ImageView searchVoice = (ImageView) searchEntry.findViewById(R.id.search_voice);
		searchVoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle params = new Bundle();
				params.putBoolean("search_by_voice", true);
				ActivityUtil.startActivity(GridViewWithSearchActivity.this, HeroSearchActivity.class, params);
			}
		});
		// Only the exact string "0" hides voice search; any other value, including null, shows it.
		if ("0".equals(UcmManager.getInstance().getConfig("g_ice_search_enable"))) {
			searchVoice.setVisibility(View.GONE);
		} else {
			searchVoice.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Hook for adding filter groups to labelView; empty by default.
	 */
	protected void setupFilters() {
		
	}
	
	/**
	 * Hook for setting the grid's adapter and listeners; empty by default.
	 */
	protected void setupGrid() {
		
	}
}
