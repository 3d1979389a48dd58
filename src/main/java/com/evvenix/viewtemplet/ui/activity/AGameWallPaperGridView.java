/*
 * Shows wallpaper grids in a ViewPager of AGameWallPaperFragment pages, each given the template,
 * the parameter id and one tag id. With tagMode true, a HorizontalTagView is attached and its
 * loaded tags decide the pages, with tag selection and page swipes mirrored both ways. With
 * tagMode false, as initialised, onCreate builds a single page from the tag id in the launching
 * intent and keeps the header hidden. onCreate also sets up the shared element exit transition,
 * and onActivityReenter hands returning results to the same helper.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.evvenix.resource.R;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.viewtemplet.adapter.FragmentListAdapter;
import com.evvenix.feedback.transition.SharedElementHelper;
import com.evvenix.viewtemplet.bean.RingAndImageWallTagBean;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;
import com.evvenix.viewtemplet.ui.fragment.AGameWallPaperFragment;

import java.util.ArrayList;

public class AGameWallPaperGridView extends BaseViewTemplet {
	/**
	 * 是否显示壁纸类型标签
	 */
	private boolean tagMode = false;
	/**
	 * 壁纸类型标签布局
	 */
	private LinearLayout tagLayout;
	/**
	 * 壁纸类型标签
	 */
	private HorizontalTagView tagView;
	/**
	 * 页面布局
	 */
	private ViewPager viewPager;
	
	private HorizontalTagView.TagSelectListener callback = new HorizontalTagView.TagSelectListener() {
		@Override
		public void onTagsLoaded(ArrayList<RingAndImageWallTagBean> tagBeans) {
			showWallPapers(tagBeans, false);
		}

		@Override
		public void onTagSelected(RingAndImageWallTagBean tagBean, int position) {
			viewPager.setCurrentItem(position);
		}
	};
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.vt_fragment_view_pager);
	    setActionBar();
	    // 透明状态栏
	    setStateTranslucent(R.id.root_view);

	    // Pairs with the SharedElementHelper call in onActivityReenter below.
	    SharedElementHelper.setupExitTransition(this);
	    
	    findViews();
	    if (tagMode) {
	    	addTagView();
	    } else {
	    	// The id is taken as read from the intent, with no check for a missing extra.
	    	String tagId = getIntent().getStringExtra("KEY_WALL_PAPER_TAG_ID");
	    	ArrayList<RingAndImageWallTagBean> tagBeans = new ArrayList<>();
	    	RingAndImageWallTagBean tagBean = new RingAndImageWallTagBean();
	    	tagBean.setId(tagId);
	    	tagBeans.add(tagBean);
	    	// Passing true keeps the header hidden, even though a one-entry list would otherwise
	    	// make it visible.
	    	showWallPapers(tagBeans, true);
	    }
    }
	

	@Override
	public void onActivityReenter(int previousActivityResultCode, Intent previousActivityResultData)
	{
		// The base call runs first, and the result code and data are then passed on for the
		// reenter transition.
		super.onActivityReenter(previousActivityResultCode, previousActivityResultData);
	    SharedElementHelper.saveReenterExtras(this, previousActivityResultCode, previousActivityResultData);
	}
	
	private void findViews() {
		tagLayout = (LinearLayout) findViewById(R.id.header_tag_layout);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
	}
	
	private void addTagView() {
		tagLayout.setVisibility(View.GONE);
		tagView = new HorizontalTagView(this, "subject_wallpaper", callback);
		tagLayout.addView(tagView);
	}
	
	/**
	 * hideTagLayout overrides the visibility worked out from the list, and it is used on the
	 * single-tag path.
	 */
	private void showWallPapers(ArrayList<RingAndImageWallTagBean> tagBeans, boolean hideTagLayout) {
		int tagCount = 1;
		// Null or empty input still gives one page with an empty tag id. Otherwise n tags give n
		// pages in tag order.
		if (tagBeans == null || tagBeans.size() == 0) {
			tagLayout.setVisibility(View.GONE);
		} else {
			tagCount = tagBeans.size();
			tagLayout.setVisibility(View.VISIBLE);
		}
		
		if (hideTagLayout) {
			tagLayout.setVisibility(View.GONE);
		}
		
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>(tagCount);
		for (int i = 0; i < tagCount; i++) {
			AGameWallPaperFragment wallPaperFragment = new AGameWallPaperFragment();
			Bundle bundle = new Bundle();
			bundle.putParcelable("VIEWTEMPLET", viewTemplet);
			bundle.putString("VIEWTEMPLET_PARAM_ID", paramId);
			if (tagBeans != null && tagBeans.size() != 0) {
	            bundle.putString("KEY_WALL_PAPER_TAG_ID", tagBeans.get(i).getId());
			} else {
				bundle.putString("KEY_WALL_PAPER_TAG_ID", "");
			}
			
			wallPaperFragment.setArguments(bundle);
			fragmentList.add(wallPaperFragment);
		}

		// An off-screen limit equal to the page count keeps all fragments alive while swiping, for
		// example 1 for the single-tag path.
		viewPager.setOffscreenPageLimit(tagCount);
		viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragmentList));
		// Swiping a page selects the tag at the same position, mirroring onTagSelected.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tagView.selectTag(position);
			}

			@Override
			public void onPageScrolled(int position, float locationOffset, int pixes) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the activity and is reported as handled. Other items fall through to the
		// base class.
		boolean ret = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			ActivityUtil.finishActivity(this);
			break;

		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}
}
