/*
 * Pages an emoticon package for a ViewPager, with one grid view per page. Each grid's
 * SmileyAdapter receives the page position and slices its faces by PAGECOUNT. The page count is
 * recomputed from the face repository on every getCount call. Because getItemPosition reports
 * every page as gone, calling notifyDataSetChanged after setFacePackageItemBean makes the pager
 * rebuild all pages for the new package.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.evvenix.common.AppServices;
import com.evvenix.bean.FacePackageListBean;
import com.evvenix.bean.FacesPackageBean;
import com.evvenix.module.sns.SnsResources;

public class SmileyPagerAdapter extends PagerAdapter {

    /**
     * Number of faces per page, shared with SmileyAdapter for slicing the package.
     */
    public static final int PAGECOUNT = 20;
    private Context context;
    private EditText editText;
    private FacePackageListBean.FacePackageItemBean facePackageItemBean;

    public SmileyPagerAdapter(Context context, EditText editText,
            FacePackageListBean.FacePackageItemBean facePackageItemBean) {
        this.context = context;
        this.editText = editText;
        this.facePackageItemBean = facePackageItemBean;
    }

    /**
     * Does not refresh the pager by itself; notifyDataSetChanged must follow for the new package
     * to show.
     */
    public void setFacePackageItemBean(FacePackageListBean.FacePackageItemBean facePackageItemBean) {
        this.facePackageItemBean = facePackageItemBean;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(
                SnsResources.LayoutIds.smileypicker_gridview, container, false);
        GridView gridView = (GridView) view.findViewById(SnsResources.IdRes.smiley_grid);
        gridView.setAdapter(new SmileyAdapter(context, facePackageItemBean, position, editText));
        container.addView(view, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The inflated page view itself serves as the key object, which is why isViewFromObject
        // compares the view with it and destroyItem casts it back to a View.
        return view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {
        // Without a package the pager has no pages.
        if (facePackageItemBean == null) {
            return 0;
        } else {
            FacesPackageBean packageBean = AppServices.getInstance().getFaceRepository()
                    .getFacesPackage(facePackageItemBean.getPkg_md5(),
                            facePackageItemBean.isDefault());
            int count = packageBean.getFaces().size();
            // Rounds up: 45 faces give 2 full pages plus one for the remaining 5, so 3 pages,
            // while 40 faces give exactly 2.
            return (count % PAGECOUNT == 0) ? count / PAGECOUNT : count / PAGECOUNT + 1;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
