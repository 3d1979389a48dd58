/*
 * Prepares what the app shares. This is text content chosen by platform, and an image made by
 * rendering views to bitmaps, combining them over a page background and stamping a watermark. Each
 * bitmap decode and view render is retried once after a garbage-collection request when memory
 * runs out. Callers wrap a single view in ViewInfo or pass a list, and both paths end in the
 * list-based method.
 */
package com.evvenix.dota2.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.dota2.R;
import com.evvenix.model.ShareContent;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.AndroidApiUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareUtils {
    public static ShareContent getShareContent(Context context,ShareEnum.PlatformType type) {
        ShareContent model = new ShareContent();
        // Title, link and text are set only for these three platform types; every type gets the
        // site name and site link.
        if ("Q_ZONE".equals(type.name()) || "WX_MOMENTS".equals(type.name()) || "MORE".equals(type.name())) {
            model.setTitle(context.getResources().getString(R.string.about_share_title));
            model.setTitleUrl(context.getResources().getString(R.string.about_share_titleurl));
            model.setText(context.getResources().getString(R.string.about_share_content));
        }
        model.setSite(context.getResources().getString(R.string.about_share_site));
        model.setSiteUrl(context.getResources().getString(R.string.about_share_siteurl));
        return model;
    }
    
    /**根据一个ViewInfo分享 **/
    public static Bitmap getShareBitmap(Context context, ShareUtils.ViewInfo viewInfo){
        List<ShareUtils.ViewInfo> viewInfos = new ArrayList<ViewInfo>();
        // A null viewInfo leaves the list empty, so the list overload returns null.
        if(viewInfo!=null)
            viewInfos.add(viewInfo);
        return getShareBitmap(context, viewInfos);
    }
    
    /**根据一个View 列表分享 **/
    public static Bitmap getShareBitmap(Context context, List<ViewInfo> viewInfos) {
        Bitmap shareBitmap = null;
        if (viewInfos != null && viewInfos.size() != 0) {
            List<Bitmap> bmps = new ArrayList<Bitmap>();
            for (ViewInfo viewInfo : viewInfos) {
                Bitmap bitmap = null;
                try {
                    // The view is cast to ViewGroup, so each ViewInfo must hold one; fixedHeight
                    // is inverted before it is passed.
                    bitmap = AndroidApiUtils.getBitmapByView((ViewGroup) viewInfo.view, !viewInfo.fixedHeight);
                } catch (OutOfMemoryError e) {
                    // A second OutOfMemoryError here is not caught and propagates to the caller.
                    Runtime.getRuntime().gc();
                    bitmap = AndroidApiUtils.getBitmapByView((ViewGroup) viewInfo.view, !viewInfo.fixedHeight);
                }
                // Views that render to null are dropped, so the combined image holds only the ones
                // that rendered.
                if (bitmap != null) {
                    bmps.add(bitmap);
                }
            }
            Bitmap background = getShareBackground(context);
            shareBitmap = AndroidApiUtils.compoundBitmaps(bmps, background);
            shareBitmap = getShareBitmapWithWater(context, shareBitmap);
        }
        return shareBitmap;
    }

    private static Bitmap getShareBackground(Context context) {
        Bitmap background;
        try {
            background = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_whole_page);
        } catch (OutOfMemoryError e) {
            Runtime.getRuntime().gc();
            background = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_whole_page);
        }
        return background;
    }

    private static Bitmap getShareBitmapWithWater(Context context, Bitmap src) {
        Bitmap water;
        try {
            water = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_watermark);
        } catch (OutOfMemoryError e) {
            Runtime.getRuntime().gc();
            water = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_watermark);
        }
        // With no source bitmap there is nothing to mark, so null is returned even though the
        // watermark was decoded.
        if (src != null)
            return AndroidApiUtils.watermarkBitmap(src, water);
        else
            return null;
    }
    
    /**
     * Pairs a view to capture with whether its height is fixed; the inverse of that flag goes to
     * the rendering call.
     */
    public static class ViewInfo {
        public View view;
        public boolean fixedHeight;
    }
}
