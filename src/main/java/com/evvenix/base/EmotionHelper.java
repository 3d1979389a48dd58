/*
 * Loads the general smiley images from the app assets, scales each to a 28dp square and caches
 * them keyed by their smiley text. getEmotionsPics fills the cache on its first call, under the
 * object lock, and later returns the same map. The outer map holds that set under the key -1.
 */
package com.evvenix.base;

import android.content.Context;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evvenix.support.lib.chatwidget.SmileyMap;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EmotionHelper {
	
	private LinkedHashMap<Integer, LinkedHashMap<String, Bitmap>> mEmotionsPic;
	public Context mContext;
	
	public EmotionHelper(Context context) {
		mContext = context;
		
		mEmotionsPic = new LinkedHashMap<Integer, LinkedHashMap<String, Bitmap>>();
	}
	
	/**
	 * Loading runs only while the outer map is empty. Once the -1 entry is stored, later calls
	 * return it, even when it is empty because no asset could be read.
	 */
	public synchronized Map<String, Bitmap> getEmotionsPics() {
		if (mEmotionsPic != null && mEmotionsPic.size() > 0) {
			return mEmotionsPic.get(-1);
		} else {
			getEmotionsTask();
			
			return mEmotionsPic.get(-1);
		}
	}

	private void getEmotionsTask() {
		// 读取小表情图片
		Map<String, String> generalsmileymap = SmileyMap.getInstance()
				.getGeneral(mContext);
		mEmotionsPic.put(-1,
				getEmotionsTask(generalsmileymap));
	}

	private LinkedHashMap<String, Bitmap> getEmotionsTask(
			Map<String, String> smileyMap) {
		List<String> index = new ArrayList<String>();
		index.addAll(smileyMap.keySet());
		LinkedHashMap<String, Bitmap> emotions = new LinkedHashMap<String, Bitmap>();
		// Keys of smileyMap are asset paths to open, and values are the text used as the result
		// key. The map's order is kept in the result.
		for (String loc : index) {
			AssetManager asset = mContext.getAssets();
			InputStream ims = null;
			try {
				// An asset that cannot be opened is skipped, not reported.
				ims = asset.open(loc);
			} catch (IOException e) {
				continue;
			}
			Bitmap data = BitmapFactory.decodeStream(ims);
			try {
				ims.close();
			} catch (IOException e) {
				// ignore
			}
			if (data == null) {
				continue;
			}
			Bitmap temp = Bitmap.createScaledBitmap(data,
					AndroidApiUtils.DipToPixels(mContext, 28), AndroidApiUtils.DipToPixels(mContext, 28), true);
			// createScaledBitmap may return the source itself when it already has the target size.
			// The original is recycled only when a separate scaled copy was made.
			if (data != temp) {
				data.recycle();
				data = temp;
			}

			// If two paths share the same smiley text, the later bitmap replaces the earlier one
			// but keeps the first entry's position in the LinkedHashMap.
			emotions.put(smileyMap.get(loc), data);
		}
		return emotions;
	}
}
