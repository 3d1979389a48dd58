package com.valretix.common.utils;

import android.webkit.MimeTypeMap;

/**
 * 提供MIME type 的工具类
 * 
 */
public class MimeUtil {
	/** APK 文件的 MIME TYPE */
	public static final String MIME_TYPE_APK = "application/vnd.android.package-archive";

	/**
	 * 根据url获取mimetyte
	 * 
	 * @param url
	 *            文件（网络上）的链接
	 * @return mime_type
	 */
	public static String getMimeTypeByUrl(String url) {
		// Returns null when the URL has no extension or the extension has no registered MIME type.
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				MimeTypeMap.getFileExtensionFromUrl(url));
	}
}
