/*
 * Shows an auto-scrolling, endlessly looping advert pager with a row of position dots beneath it.
 * Each constructor inflates the banner layout and finds the pager and the dot row, but the banner
 * is attached as a child only once setAdverts receives a non-empty list. setAdverts then builds
 * the adapter, rebuilds one dot per advert and installs a page listener that moves the highlighted
 * dot, before scrolling starts every 2.5 seconds. refresh only asks an existing adapter to redraw.
 */
package com.evvenix.videoLive.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evvenix.bean.AdvertBean;
import com.evvenix.support.lib.autoScrollViewpager.AdvertPagerAdapter;
import com.evvenix.support.lib.autoScrollViewpager.AutoScrollViewPager;
import com.evvenix.videoLive.LiveResources;

import java.util.List;

/**
 * 直播间banner
 */
public class RoomsBanner extends FrameLayout {

    /**
     * Kept so that later inflation in initView and setupPoints, and the adapter, use the
     * constructor's context.
     */
    private Context context;
    
    /**
     * Holds the last list passed to setAdverts; the page listener reads its size on every page
     * change, so the dot count and the list size must stay equal.
     */
    private List<AdvertBean> adverts;
    
    private View bannerView;
    
    private AutoScrollViewPager viewPager;
    
    private LinearLayout pointLayout;
    
    private AdvertPagerAdapter adapter;
 
    @SuppressLint("NewApi")
    public RoomsBanner(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }
    
    public RoomsBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public RoomsBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
    
    public RoomsBanner(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    
    /**
     * Called from every constructor, so viewPager and pointLayout are set once construction ends;
     * inflating with a null parent leaves the layout unattached until setAdverts adds it.
     */
    private void initView() {
        bannerView = LayoutInflater.from(context).inflate(LiveResources.layout.rooms_banner, null);
        viewPager = (AutoScrollViewPager)bannerView.findViewById(LiveResources.id.room_banner_viewpager);
        pointLayout = (LinearLayout)bannerView.findViewById(LiveResources.id.banner_point_layout);
    }
    
    /**
     * 设置广告数据
     * @param adverts
     */
    public void setAdverts(List<AdvertBean> adverts) {
        this.adverts = adverts;
        // A null or empty list is stored but leaves any earlier adapter, dots and scrolling as
        // they were, and a banner that never got adverts stays detached.
        if(adverts == null || adverts.size() == 0) return;
        adapter = new AdvertPagerAdapter(context, this.adverts);
        adapter.setInfiniteLoop(true);//设置循环模式
        viewPager.setAdapter(adapter);
        
        setupPoints(pointLayout, LiveResources.layout.news_advert_point, LiveResources.id.ad_item_v, LiveResources.drawable.news_advert_dot_p, LiveResources.drawable.news_advert_dot_d);
        viewPager.setInterval(2500L);//设置自动滑动时间间隔
        viewPager.startAutoScroll();//开始自动滑动
        // The parent check keeps repeated calls from adding the same view twice.
        if (bannerView.getParent() == null) this.addView(bannerView);
    }
    
    /**
     * 刷新Banner
     */
    public void refresh() {
        // Only notifies the adapter; a changed advert count does not rebuild the dots, which
        // happens only in setAdverts.
        if(adapter != null && adverts != null && adverts.size() != 0) 
            adapter.notifyDataSetChanged();
    }
    
    private void setupPoints(final LinearLayout layout, int pointResource, final int pointId,
            final int focusedDrawerId, final int unFocusedDrawerId) {
        layout.removeAllViewsInLayout();
        if (layout != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // One dot per advert, so dot index i stands for advert i.
            for (int i = 0; i < adverts.size(); i++) {
                layout.addView(inflater.inflate(pointResource, null));
            }
            if (adverts.size() > 0) {
                layout.getChildAt(0).findViewById(pointId)
                        .setBackgroundResource(focusedDrawerId);
            }
        }
        // Replaces any earlier listener; the new one starts with old at 0, matching the dot just
        // focused above.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int pos = 0;
            int old = 0;
            @Override
            public void onPageSelected(int position) {
            	int size = adverts.size();//判断不为0，避免除零
            	if(size == 0) return;
            	// The looping adapter hands out positions beyond the list size, so the remainder
            	// maps back to a dot: with 3 adverts, position 7 gives dot 1.
            	pos = position%size;
                // Clears the previous dot before lighting the new one; when both are the same
                // index the second call leaves it focused.
                layout.getChildAt(old).findViewById(pointId).setBackgroundResource(unFocusedDrawerId);
                layout.getChildAt(pos).findViewById(pointId).setBackgroundResource(focusedDrawerId);
                old = pos;
            }

            @Override
            public void onPageScrolled(int position, float v, int pixel) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    
}
