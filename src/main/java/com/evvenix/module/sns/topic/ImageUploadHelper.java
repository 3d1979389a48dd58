/*
 * Compresses the images chosen for a post on a background thread and tracks the ids returned for
 * uploaded images. updateImageList replaces the image list and starts compression behind a
 * non-cancelable loading dialog. When the worker ends, it reports the compressed source urls, and
 * whether all were done, on the UI thread. Compressed files are kept in mUploadUrlMap by source
 * url and reused while they still exist on disk, so a repeated update compresses only new images.
 * Upload progress follows addUploadId, which moves mUploadPos to the next real image;
 * ToolBarLayout.MORE_SIGN entries are skipped throughout.
 */
package com.evvenix.module.sns.topic;

import android.app.Activity;
import com.evvenix.support.component.util.BitmapUtils;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.widget.ToolBarLayout;
import com.evvenix.support.component.util.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 发表动态图片压缩帮助类
 */
public class ImageUploadHelper {
	// 上传监听
	private UploadListener mImageUploadListener = null;

	/**
	 * Used for compression, the loading dialog and posting the result back to the UI thread.
	 */
	private Activity mActivity;

	// 加载进度
	private LoadingDialog mLoadingProgressUtil = null;

	// 标志压缩是否在进行中
	private boolean mIsCompressing = false;

	// debug 用
	private String tag = "ImageUploadHelper";

	// 需要的图片列表
	private List<String> mImageList = new ArrayList<String>();
	// 原图url到压缩后文件的映射
	private LinkedHashMap<String, String> mUploadUrlMap = new LinkedHashMap<String, String>();
	// 上传成功后的id列表
	private List<String> mUploadIds = new ArrayList<String>();
	/**
	 * Index in mImageList of the next image to upload; -1 once none is left.
	 */
	private int mUploadPos = 0;

	public ImageUploadHelper(Activity activity, UploadListener uploadListener) {
		mActivity = activity;
		mImageUploadListener = uploadListener;
	}

	public boolean isCompressing() {
		return mIsCompressing;
	}

	public int getCurrPos() {
		return mUploadPos;
	}

	public int getUploadIdSize() {
		return mUploadIds.size();
	}

	public String getUploadId(int pos) {
		// Returns "" for a position with no id yet.
		return mUploadIds.size() > pos ? mUploadIds.get(pos) : "";
	}

	/**
	 * Returns source urls, not compressed paths, in the map's insertion order.
	 */
	public List<String> getCompressedImages() {
		List<String> images = new ArrayList<String>();
		for (String url : mUploadUrlMap.keySet()) {
			images.add(url);
		}
		return images;
	}

	/**
	 * null when the image at pos was never compressed or its file has since been deleted; a pos
	 * outside the list throws.
	 */
	public File getImageFile(int pos) {
		String url = mImageList.get(pos);
		String fileName = mUploadUrlMap.get(url);
		if (fileName == null) {
			return null;
		}
		File file = new File(fileName);
		return file != null && file.exists() ? file : null;
	}

	/**
	 * 根据临时图片数据更新压缩列表
	 *
	 * @param imageList
	 *            url列表
	 */
	public void updateImageList(List<String> imageList) {
		// A null or empty list is ignored: the old list stays and no compression starts, so
		// emptying has to go through clearImageList.
		if (imageList != null && !imageList.isEmpty()) {
			// Kept by reference, so the worker thread reads the caller's list.
			mImageList = imageList;
			buildUploadList();
		}
	}

	public void addUploadId(String id) {
		if (!TextUtils.isEmpty(id)) {
			mUploadIds.add(id);
			// Example: list [a, MORE_SIGN] at position 0; adding an id gives 1, and
			// getNextValidUrl(1) returns -1.
			mUploadPos++;
			mUploadPos = getNextValidUrl(mUploadPos);
		}
	}

	/**
	 * Leaves mUploadPos unchanged, unlike clearImageList.
	 */
	public void clearUploadIds() {
		mUploadIds.clear();
	}

	public void clearImageList() {
		mUploadPos = 0;
		mUploadIds.clear();
		mUploadUrlMap.clear();
		mImageList.clear();
	}

	/**
	 * 找出下一个有效图片的位置，没有则返回-1
	 *
	 * @param curPos
	 *            开始查找的位置
	 */
	public int getNextValidUrl(int curPos) {
		int result = -1;
		if (mImageList != null) {
			int total = mImageList.size();
			String url = null;
			while (curPos < total) {
				url = mImageList.get(curPos);
				// Null entries and the MORE_SIGN placeholder are skipped; the result is the first
				// other entry at or after curPos.
				if (url != null && !url.equals(ToolBarLayout.MORE_SIGN)) {
					result = curPos;
					break;
				}
				curPos++;
			}
		}
		return result;
	}

	/**
	 * 开始压缩
	 */
	private void buildUploadList() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				doBuildUploadList();

				// The callback runs only after all compression is done, so it sees the final map.
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						hideLoading();
						if (mImageUploadListener != null) {
							mImageUploadListener.onCompressingFinished(getCompressedImages(), isFullCompressed());
						}
					}
				});
			}
		});
		// Shown before the thread starts, so hideLoading can never run ahead of it.
		showLoading();
		thread.start();
	}

	/**
	 * 判断是否所有的图片都已经压缩完成
	 */
	private boolean isFullCompressed() {
		// Example: three images plus MORE_SIGN, with three compressed, gives 3 == 4 - 1, which is
		// true. Only one MORE_SIGN is subtracted.
		int compressCount = getCompressedImages().size();
		int imageCount = mImageList.size();
		if (mImageList.contains(ToolBarLayout.MORE_SIGN)) {
			imageCount -= 1;
		}
		return compressCount == imageCount;
	}

	/**
	 * 执行压缩逻辑
	 */
	private void doBuildUploadList() {
		mIsCompressing = true;
		try {
			// Drops cached entries for images no longer in the list, so getCompressedImages
			// matches the current selection.
			Iterator<String> it = mUploadUrlMap.keySet().iterator();
			while (it.hasNext()) {
				String url = it.next();
				if (!mImageList.contains(url)) { // 已经删除的图片Url，需要删除对应压缩缓存地址
					it.remove();
				}
			}

			for (String url : mImageList) {
				if (url.equals(ToolBarLayout.MORE_SIGN)) {
					continue;
				}
				String fileName = mUploadUrlMap.get(url);
				// A url is compressed again only when it has no cached file or that file has
				// vanished.
				if (fileName == null || !new File(fileName).exists()) {
					fileName = BitmapUtils.compressImage(mActivity, url, 560, 2400);
					Log.i(tag, "fileName:" + fileName);
					// An empty result is not stored, so isFullCompressed reports false and the
					// next update tries that image again.
					if (!TextUtils.isEmpty(fileName)) {
						mUploadUrlMap.put(url, fileName);
					}
				}
			}
		} catch (Exception e) {
			// An exception stops the remaining images, but the flag below is still reset.
			e.printStackTrace();
		}
		mIsCompressing = false;
	}

	private void showLoading() {
		if (null == mLoadingProgressUtil) {
			mLoadingProgressUtil = new LoadingDialog(mActivity);
		}
		String compressLoading = mActivity.getString(SnsResources.StringRes.image_compressing);
		mLoadingProgressUtil.setMessage(compressLoading);
		// Not cancelable, so the dialog stays until the worker's callback dismisses it.
		mLoadingProgressUtil.setCancelable(false);
		mLoadingProgressUtil.show();
	}

	private void hideLoading() {
		if (null != mLoadingProgressUtil) {
			mLoadingProgressUtil.dismiss();
		}
	}

	/**
	 * 压缩完成结果回调
	 */
	public interface UploadListener {
		/**
		 * 压缩完成
		 *
		 * @param urlList
		 *            压缩后的图片列表
		 * @param isAllCompressed
		 *            是否所有图片都压缩完成
		 */
		void onCompressingFinished(List<String> urlList, boolean isAllCompressed);
	}
}
