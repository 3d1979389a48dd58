/*
 * Stores downloaded sound clips as files named by the MD5 hex of their URL and tracks URL-to-path
 * entries in a FileLruCache of up to 1024 entries. saveSound writes the bytes first and only then
 * records the path; getFilePath returns a path only while its entry is held and the file still
 * exists. Eviction and clear() delete the files through FileLruCache.
 */
package com.evvenix.module.sns.tim.cache;

import android.text.TextUtils;

import com.evvenix.AppConstants;
import com.evvenix.common.AppServices;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;

public class SoundCache {
	public static final int CACHE_SIZE = 1024;
	private FileLruCache cache;
	private String cacheDir = AppConstants.ROOT_DIR + "sound_cache/";

	public SoundCache() {
		try {
			File file = new File(cacheDir);
			if (!file.exists()) {
				file.mkdirs();
				if (!file.exists()) {
					// If the shared root cannot be created, files go under the app's private files
					// directory instead.
					cacheDir = AppServices.getInstance().getContext().getFilesDir().getAbsolutePath() + "/sound_cache/";
				}
			}
		} catch (Exception e) {
		}
		cache = new FileLruCache(CACHE_SIZE);
	}

	public String getFilePath(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		// Entries live only in memory, so files written by an earlier instance are not found until
		// saved again.
		String path = cache.get(url);
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.exists() && file.isFile()) {//文件是否存在
				return path;
			}
		}
		return null;
	}

	public void saveSound(String remoteUrl, byte[] data) {

		try {
			String localPath = buildFilePath(remoteUrl);
			File file = new File(localPath);
			File parentFile = file.getParentFile();
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
				out.flush();
			} finally {
				out.close();
			}
			cache.put(remoteUrl, localPath);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void clear() {
		cache.evictAll();
	}

	private String buildFilePath(String url) {
		String file_name = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] byte_array = md.digest(url.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(2 * byte_array.length);
			for (byte b : byte_array) {
				int i = b & 0xFF;
				// Pads single-digit bytes so each byte yields two hex chars, e.g. 0x0A gives "0a",
				// making a 32-char name.
				if (i < 0x10) {
					sb.append('0');
				}
				sb.append(Integer.toHexString(i));
			}
			file_name = sb.toString();
			file_name = cacheDir + file_name;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return file_name;
	}
}
