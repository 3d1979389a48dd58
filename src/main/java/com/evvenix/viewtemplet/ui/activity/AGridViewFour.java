/*
 * Parses jsonData into a list shown in a grid. Tapping a cell opens targetActivity with that
 * entry's id and name. If the parse fails, the exception is only printed and no grid is set up.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evvenix.base.R;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.viewtemplet.adapter.AGridViewFourAdapter;
import com.evvenix.viewtemplet.bean.AGridViewFourBean;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;

public class AGridViewFour extends BaseViewTemplet {
	private AGridViewFourBean bean;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vt_agridviewfour);
		setActionBar();
		if (this.checkParams()) {
			this.loadData();
			if (bean != null) {
				this.initGrid();
			}
		}
	}

	private void initGrid() {
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new AGridViewFourAdapter(AGridViewFour.this, bean.getData()));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Checks the position against the list size before reading it.
				if (bean != null && bean.getData() != null && position < bean.getData().size()) {
					Bundle bundle = new Bundle();
					// The next template receives this entry's id and name under these two keys.
					bundle.putString("VIEWTEMPLET_PARAM_ID", bean.getData().get(position).getId());
					bundle.putString("VIEWTEMPLET_PARAM_TITLE", bean.getData().get(position).getName());
					BaseViewTemplet.startTemplet(AGridViewFour.this, targetActivity, bundle);
				}
			}
		});
	}

	private void loadData() {
		try {
			bean = GameApiClient.parseJson(jsonData, AGridViewFourBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				ActivityUtil.finishActivity(this);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
