/*
 * Extracts a frame from a video URL or local path with MediaMetadataRetriever on an AsyncTask, and
 * keeps the bitmaps in one process-wide LruCache keyed by the URL string. Callers get the shared
 * instance from either getInstance and call showThumbByUrl. It answers at once from the cache or
 * starts a task whose onPostExecute hands the bitmap, or null on failure, to the listener on the
 * main thread. The background task itself fills the cache.
 */
package com.calbetor.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.LruCache;

import java.util.HashMap;

/**
 * 根据视频地址，获取视频第一帧图片，并做缓存
 */
public class FeedVideoFirstFrameManager {
	private static FeedVideoFirstFrameManager mInstance;
	private Context mContext;
	private LruCache<String, Bitmap> mLruCache;

	public interface OnLoadVideoImageListener {
		public void onLoadImage(Bitmap bitmap);
	}

	private FeedVideoFirstFrameManager(Context context) {
		this.mContext = context;
		// A quarter of the maximum heap, counted in bytes because sizeOf reports getByteCount; for
		// a 256 MB heap that is 64 MB of bitmaps. The min guards the cast to int.
		int cacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 4, Integer.MAX_VALUE);
		mLruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	private FeedVideoFirstFrameManager() {
		int cacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 4, Integer.MAX_VALUE);

		mLruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	/**
	 * The first call creates the instance; later calls return it whatever context they pass, and
	 * if the no-argument form ran first mContext stays null.
	 */
	public static synchronized FeedVideoFirstFrameManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new FeedVideoFirstFrameManager(context.getApplicationContext());
		}
		return mInstance;
	}

	public static synchronized FeedVideoFirstFrameManager getInstance() {
		if (mInstance == null) {
			mInstance = new FeedVideoFirstFrameManager();
		}
		return mInstance;
	}

	/**
	 * 通过视频地址获取第一帧的Bitmap
	 * 
	 * @param url
	 * @param onLoadVideoImageListener
	 */
	public void showThumbByUrl(String url, OnLoadVideoImageListener onLoadVideoImageListener) {
		if (onLoadVideoImageListener != null) {
			if (getLruCache(url) == null) {
				new FeedVideoFirstFrameTask(onLoadVideoImageListener).execute(url);
			} else {
				onLoadVideoImageListener.onLoadImage(getLruCache(url));
			}
		}
	}

	private Bitmap getLruCache(String url) {
		return mLruCache.get(url);
	}

	private void addLruCache(String url, Bitmap bitmap) {
		if (getLruCache(url) == null) {
			mLruCache.put(url, bitmap);
		}
	}

	/**
	 * 通过视频地址 开启任务获取视频第一帧
	 */
	class FeedVideoFirstFrameTask extends AsyncTask<String, Void, Bitmap> {
		OnLoadVideoImageListener mOnLoadVideoImageListener;

		public FeedVideoFirstFrameTask(OnLoadVideoImageListener onLoadVideoImageListener) {
			this.mOnLoadVideoImageListener = onLoadVideoImageListener;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			String videoUrl = params[0];
			Bitmap bitmap = null;
			// Checked again in the background because another task for the same URL may have
			// filled the cache after showThumbByUrl looked.
			if (mLruCache != null && mLruCache.get(videoUrl) != null) {
				bitmap = mLruCache.get(videoUrl);
			} else {
				MediaMetadataRetriever mMetadataRetriever = new MediaMetadataRetriever();
				try {
					// Any string beginning with http, including https, uses the overload that
					// takes request headers, here empty; everything else is opened as a local
					// path.
					if (videoUrl.startsWith("http")) {
						mMetadataRetriever.setDataSource(videoUrl, new HashMap<String, String>());
					} else {
						mMetadataRetriever.setDataSource(videoUrl);
					}

					bitmap = mMetadataRetriever.getFrameAtTime();
					// LruCache rejects a null value, so if no frame is returned the put throws,
					// the catch returns null and nothing is cached.
					mLruCache.put(videoUrl, bitmap);
				} catch (Throwable e) {
					// 取帧失败时返回null
					return null;
				} finally {
					try {
						mMetadataRetriever.release();
					} catch (java.io.IOException e) {
						// Releasing declares IOException since API 29; nothing is left to free.
					}
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (mOnLoadVideoImageListener != null) {
				mOnLoadVideoImageListener.onLoadImage(result);
			}
		}
	}

}
