/*
 * Shows the static icon help layout under an action bar titled "说明"; the home button closes the
 * screen through ActivityUtil, and other items go to the base class.
 */
package com.evvenix.dota2.ui;

import android.os.Bundle;
import android.view.MenuItem;

import com.evvenix.dota2.R;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.ui.BaseActivity;

public class IconHelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar();
		setContentView(R.layout.activity_icon_help);
		getSupportActionBar().setTitle("说明");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue;

		switch (item.getItemId()) {
		case android.R.id.home:
			ActivityUtil.finishActivity(this);
			// Returning true marks the home press as handled.
			retValue = true;
			break;
		default:
			retValue = super.onOptionsItemSelected(item);
		}

		return retValue;
	}
}
