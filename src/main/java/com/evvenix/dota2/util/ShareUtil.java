/*
 * Prepares share payloads. buildShareModel fills a ShareContent from string resources according to
 * the target platform. createShareBitmap and mergeShareBitmaps render views into bitmaps, combine
 * them over a subsampled page background and add a watermark. Each resource decode and view render
 * retries once after a gc on OutOfMemoryError.
 */
package com.evvenix.dota2.util;

import android.content.Context;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.dota2.R;
import com.evvenix.model.ShareContent;
import com.evvenix.share.interfaces.ShareEnum;

import java.util.ArrayList;
import java.util.List;

public class ShareUtil {

	/**
	 * Only Q_ZONE, WX_MOMENTS, MORE and SINA_WEIBO get a title, title URL and content. Every
	 * platform gets the site name and site URL.
	 */
	public static ShareContent buildShareModel(Context context, ShareEnum.PlatformType type) {
		ShareContent shareModel = new ShareContent();
		if ("Q_ZONE".equals(type.name()) || "WX_MOMENTS".equals(type.name()) || "MORE".equals(type.name())
				|| "SINA_WEIBO".equals(type.name())) {
			shareModel.setTitle(context.getResources().getString(R.string.about_share_title));
			shareModel.setTitleUrl(context.getResources().getString(R.string.about_share_titleurl));
			shareModel.setContent(context.getResources().getString(R.string.about_share_content));
		}
		shareModel.setSite(context.getResources().getString(R.string.about_share_site));
		shareModel.setSiteUrl(context.getResources().getString(R.string.about_share_siteurl));
		return shareModel;
	}


	/**
	 * The view is cast to ViewGroup when rendered. excludeWatermark is passed inverted to
	 * getBitmapByView.
	 */
	public static class ShareImage {
		public View view;
		public boolean excludeWatermark;
	}

	public static Bitmap createShareBitmap(Context context, ShareImage image) {
		List<ShareImage> images = new ArrayList<ShareImage>();
		// A null image leaves the list empty, so the result is null.
		if (image != null) {
			images.add(image);
		}
		return mergeShareBitmaps(context, images);
	}

	public static Bitmap mergeShareBitmaps(Context context, List<ShareImage> images) {
		// Null or empty input returns null. A view whose render throws a non-OOM exception is
		// skipped, so the merge may use fewer bitmaps than were given.
		if (images != null && images.size() != 0) {
			List<Bitmap> bms = new ArrayList<Bitmap>();

			Bitmap bm = null;
			for (ShareImage img : images) {
				try {
					bm = AndroidApiUtils.getBitmapByView((ViewGroup) img.view, !img.excludeWatermark);
				} catch (OutOfMemoryError e) {
					// Retries only once; a second OutOfMemoryError escapes the method.
					Runtime.getRuntime().gc();
					bm = AndroidApiUtils.getBitmapByView((ViewGroup) img.view, !img.excludeWatermark);
				} catch (Exception e) {
					e.printStackTrace();
					bm = null;
				}
				if (bm != null)
					bms.add(bm);
			}
			Bitmap all = AndroidApiUtils.compoundBitmaps(bms, loadBackground(context));
			return addWatermark(context, all);
		}
		return null;
	}

	private static Bitmap loadBackground(Context context) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = false;
		// A sample size above 1 decodes a smaller bitmap, keeping memory down for the full-page
		// background.
		opt.inSampleSize = 3;
		Bitmap result = null;
		try {
			result = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_whole_page, opt);
		} catch (OutOfMemoryError e) {
			Runtime.getRuntime().gc();
			result = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_whole_page, opt);
		}
		return result;
	}

	private static Bitmap addWatermark(Context context, Bitmap bg) {
		Bitmap ba = null;
		try {
			ba = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_watermark);
		} catch (OutOfMemoryError e) {
			Runtime.getRuntime().gc();
			ba = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_watermark);
		}
		// Returns null when the merged bitmap is null; the watermark is decoded at full size.
		return bg != null ? AndroidApiUtils.watermarkBitmap(bg, ba) : null;
	}

}
