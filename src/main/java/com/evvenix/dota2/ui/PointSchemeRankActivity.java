/*
 * Shows the point-scheme ranking by placing a PointSchemeRankFragment in R.id.root_fragment. The
 * "hero_id" int from the launching intent is passed on as the fragment's "hero_id" argument.
 * readIntent must run before showRankFragment, or the argument is 0.
 */
package com.evvenix.dota2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.evvenix.dota2.R;
import com.evvenix.dota2.ui.fragment.PointSchemeRankFragment;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.ui.BaseActivity;

public class PointSchemeRankActivity extends BaseActivity {
	private int heroId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setActionBar();
		this.setContentView(R.layout.activity_point_scheme_rank);
		this.getSupportActionBar().setTitle(R.string.point_scheme_rank);
		this.readIntent();
		this.showRankFragment();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			ActivityUtil.finishActivity(this);
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	private void readIntent() {
		Intent intent = this.getIntent();
		if (intent != null) {
			// A missing extra gives 0, and that 0 is passed to the fragment unchanged.
			heroId = intent.getIntExtra("hero_id", 0);
		}
	}

	private void showRankFragment() {
		Bundle args = new Bundle();
		args.putInt("hero_id", heroId);
		FragmentTransaction fm = this.getSupportFragmentManager().beginTransaction();
		PointSchemeRankFragment rankFragment = new PointSchemeRankFragment();
		rankFragment.setArguments(args);
		// replace swaps out whatever fragment the container already holds. The transaction is then
		// committed.
		fm.replace(R.id.root_fragment, rankFragment);
		fm.commit();
	}

}
