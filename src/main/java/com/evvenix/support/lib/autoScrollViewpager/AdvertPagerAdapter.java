package com.evvenix.support.lib.autoScrollViewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvenix.bean.AdvertBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Banner pages, one picture per advert. In infinite loop the pages repeat without end, so an
 * auto-scrolling pager never runs out.
 */
public class AdvertPagerAdapter extends PagerAdapter {
    private static final int LOOP_PAGES = 10000;
    private final Context context;
    private final List<AdvertBean> adverts;
    private boolean infiniteLoop;

    public AdvertPagerAdapter(Context context, List<AdvertBean> adverts) {
        this.context = context;
        this.adverts = adverts;
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int size = adverts == null ? 0 : adverts.size();
        return infiniteLoop && size > 0 ? LOOP_PAGES * size : size;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        AdvertBean advert = adverts.get(position % adverts.size());
        ImageLoader.getInstance().displayImage(advert.getMaterial(), image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
