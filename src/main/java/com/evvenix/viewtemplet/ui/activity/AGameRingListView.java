/*
 * Shows ring lists as swipeable pages, one per tag supplied through a HorizontalTagView, with the
 * tag strip and the ViewPager kept in step both ways. onCreate inflates the layout, looks up the
 * header and pager, and attaches the tag view with the header hidden. The tag view's onTagsLoaded
 * callback then builds the pages through showRingPages. Selecting a tag moves the pager, and
 * swiping a page selects the matching tag.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.evvenix.resource.R;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.viewtemplet.adapter.FragmentListAdapter;
import com.evvenix.viewtemplet.bean.RingAndImageWallTagBean;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;
import com.evvenix.viewtemplet.ui.fragment.AGameRingListFrament;

import java.util.ArrayList;

public class AGameRingListView extends BaseViewTemplet
{
	/**
	 * 铃声类型标签布局
	 */
	private LinearLayout tagLayout;
	/**
	 * 铃声类型标签
	 */
	private HorizontalTagView tagView;
	/**
	 * 页面布局
	 */
	private ViewPager viewPager;
	
	/**
	 * Bridges tag view events to the pager. The loaded tag list decides the pages, and a tag's
	 * position is used directly as the page index, so tags and pages must stay in the same order.
	 */
	private HorizontalTagView.TagSelectListener callback = new HorizontalTagView.TagSelectListener()
	{
		@Override
		public void onTagsLoaded(ArrayList<RingAndImageWallTagBean> tagBeans)
		{
			showRingPages(tagBeans);
		}
		
		@Override
		public void onTagSelected(RingAndImageWallTagBean tagBean, int position)
		{
			viewPager.setCurrentItem(position);
		}
	};
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.vt_fragment_view_pager);
	    setActionBar();
	    
	    // findViews must run after setContentView, which inflates the views it looks up, and
	    // before addTagView, which adds into tagLayout.
	    findViews();
	    addTagView();
    }
	
	private void findViews() {
		tagLayout = (LinearLayout) findViewById(R.id.header_tag_layout);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
	}
	
	private void addTagView() {
		// The header stays hidden until showRingPages knows whether any tags exist.
		tagLayout.setVisibility(View.GONE);
		tagView = new HorizontalTagView(this, "subject_music", callback);
		tagLayout.addView(tagView);
	}
	
	private void showRingPages(ArrayList<RingAndImageWallTagBean> tagBeans) {
		// A null or empty tag list still yields one page with an empty tag id, and the header
		// stays hidden. Otherwise there is one page per tag, so 3 tags give 3 pages carrying the
		// ids of tags 0, 1 and 2.
		int tagCount = 1;
		if (tagBeans == null || tagBeans.size() == 0) {
			tagLayout.setVisibility(View.GONE);
		} else {
			tagCount = tagBeans.size();
			tagLayout.setVisibility(View.VISIBLE);
		}
		
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>(tagCount);
		for ( int i = 0; i < tagCount; i++) {
			AGameRingListFrament ringListFrament = new AGameRingListFrament();
			Bundle bundle = new Bundle();
			bundle.putParcelable("VIEWTEMPLET", viewTemplet);
			bundle.putString("VIEWTEMPLET_PARAM_ID", paramId);
			if (tagBeans != null && tagBeans.size() != 0) {
	            bundle.putString("KEY_RING_TAG_IDKEY_RING_TAG_ID", tagBeans.get(i).getId());
			} else {
				bundle.putString("KEY_RING_TAG_IDKEY_RING_TAG_ID", "");
			}
			
			ringListFrament.setArguments(bundle);
			fragmentList.add(ringListFrament);
		}

		// An off-screen limit equal to the page count keeps every page's fragment alive, for
		// example 3 pages with a limit of 3.
		viewPager.setOffscreenPageLimit(tagCount);
		viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragmentList));
		// Swiping to a page selects the tag at the same position, mirroring onTagSelected in the
		// callback above.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				tagView.selectTag(position);
			}

			@Override
			public void onPageScrolled(int position, float locationOffset, int pixes)
			{
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The home button closes the activity and reports the item as handled. All other items go
		// to the base class.
		boolean ret = true;
		switch (item.getItemId())
		{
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
