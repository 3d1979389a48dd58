package com.valretix.adx.listener;

import com.valretix.adutil.parser.NativeAdBean;

/**
 * Both callbacks receive the icon and image names the task was built with. Cancel is also reported
 * through onDownLoadFailure.
 */
public interface NativeDownloadTaskListener {
	/**
	 * 原生广告下载完成
	 *
	 * @param nativeAdBean  原生广告实体
	 * @param filePathIcon  广告图标
	 * @param filePathImage 广告内容图片
	 */
	public void onDownLoadSucceed(NativeAdBean nativeAdBean, String filePathIcon, String filePathImage);

	/**
	 * 原生广告下载失败
	 *
	 * @param nativeAdBean 原生广告实体
	 * @param filePathIcon
	 * @param filePathImage
	 */
	public void onDownLoadFailure(NativeAdBean nativeAdBean, String filePathIcon, String filePathImage);
}
