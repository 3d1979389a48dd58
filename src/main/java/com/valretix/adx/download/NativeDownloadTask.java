/*
 * Downloads one URL into a local file on whichever thread runs it, resuming from the bytes already
 * on disk and reporting success or failure to a NativeDownloadTaskListener. The constructor
 * measures any existing file to seed the resume offset. run() then sends a GET, with a Range
 * header when that offset is positive, and appends or overwrites depending on the response code.
 * On success it renames the file to drop its .tmp suffix before calling back. HTTP errors and
 * exceptions both reach onDownLoadFailure.
 */
package com.valretix.adx.download;

import android.os.Build;

import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.adx.listener.NativeDownloadTaskListener;
import com.valretix.common.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NativeDownloadTask implements Runnable {

	private static final String TAG = "ValretixAds_NativeDownloadTask";

	private static final int BUFFER = 4096;
	/**
	 * Used for both the connect and the read timeout, in milliseconds.
	 */
	private static final int TIMEOUT_CONNECTION_READ = 10 * 1000;// 10S

	// 下载进度
	private int mDownloadPosition;
	// 暂停标志
	private volatile boolean mPauseRequired = false;
	// 取消标志
	private volatile boolean mCancelRequired = false;

	private String mUrl;
	private String mFilePath;
	private NativeAdBean mNativeAdBean;
	/**
	 * Neither this nor mImageName is used for the download itself; both are only handed back, with
	 * the ad bean, to the listener callbacks.
	 */
	private String mIconName;
	private String mImageName;
	private NativeDownloadTaskListener mNativeDownloadTaskListener;

	public NativeDownloadTask(String url, String filePath, NativeAdBean nativeAdBean, String icon,
			String image, NativeDownloadTaskListener listener) {
		mUrl = url;
		mFilePath = filePath;
		mNativeAdBean = nativeAdBean;
		mIconName = icon;
		mImageName = image;
		mNativeDownloadTaskListener = listener;

		if (this.mFilePath != null) {
			// A null path leaves the resume offset at 0, so the request carries no Range header.
			determineStatusAndProgress(this.mFilePath);
		}

		disableConnectionReuseIfNecessary();
	}

	/**
	 * 初始化下载进度和状态
	 * @param file
	 */
	private void determineStatusAndProgress(String file) {
		// 检查已下载的进度
		File temp = null;
		if (file != null){
			temp = new File(file);
			// determine the file pointer position to start with.
			if (temp.isFile() && temp.exists()) {
				// An existing partial file of, say, 5000 bytes sets the offset to 5000, which
				// run() sends as Range bytes=5000-.
				this.mDownloadPosition = (int) temp.length();
			}
		}
	}

	/**
	 * Froyo 之前的版本关闭 HTTP 连接复用
	 */
	private void disableConnectionReuseIfNecessary() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			// This is a process-wide system property, so on those releases it switches off
			// keep-alive for every HttpURLConnection in the process, not just this task.
			System.setProperty("http.keepAlive", "false");
		}
	}


	private void onCancel() {
		if (mNativeDownloadTaskListener != null) {
			mNativeDownloadTaskListener.onDownLoadFailure(mNativeAdBean, mIconName, mImageName);
		}
	}

	private void onComplete() {
		File file = new File(mFilePath);
		// Cuts the path at the last ".tmp", e.g. icon.png.tmp becomes icon.png; the file is
		// renamed only if it exists, but the success callback fires either way.
		String downloadFilePath = mFilePath.substring(0,mFilePath.lastIndexOf(".tmp"));
		if (file.exists()){
			file.renameTo(new File(downloadFilePath));
		}
		
		if(mNativeDownloadTaskListener != null){
			mNativeDownloadTaskListener.onDownLoadSucceed(mNativeAdBean, mIconName, mImageName);
		}
	}

	private void onException() {
		if(mNativeDownloadTaskListener != null){
			mNativeDownloadTaskListener.onDownLoadFailure(mNativeAdBean, mIconName, mImageName);
		}
	}

	private void onPause() {

	}

	@Override
	public void run() {
		InputStream input = null;
		FileOutputStream output = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(mUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setReadTimeout(TIMEOUT_CONNECTION_READ);
			connection.setConnectTimeout(TIMEOUT_CONNECTION_READ);
			connection.setRequestMethod("GET");
			connection.addRequestProperty("Connection", "keep-alive");
			// Asks for an unencoded body, so the byte count written to disk matches the offset
			// sent in Range on a later resume.
			connection.addRequestProperty("Accept-Encoding", "identity");
			// 断点续传请求头加Range，指示下载的区间
			if (mDownloadPosition > 0) {
				connection.addRequestProperty("Range", "bytes=" + mDownloadPosition + "-");
			}
			int status = connection.getResponseCode();
			// Status 200 restarts from the beginning; 206 resumes a requested range. Any other
			// code is reported as a failure.
			if (status == 200 || (status == 206 && mDownloadPosition > 0)) {
				input = connection.getInputStream();
				if (status != 206) {
					// A 200 reply carries the whole body, so the offset restarts at 0 and the file
					// is opened without append; e.g. a 5000-byte partial file is overwritten
					// rather than extended.
					mDownloadPosition = 0;
				}
				// 追加写入, 支持暂停后恢复下载
				output = new FileOutputStream(mFilePath, status == 206);
				byte[] buff = new byte[BUFFER];
				// Reads in 4096-byte chunks until end of stream, writing each chunk and advancing
				// mDownloadPosition by the bytes actually read.
				int len = input.read(buff);
				while (len != -1) {
					if (mPauseRequired) {
						// 取消
						if (mCancelRequired) {
							onCancel();
						} else {
							// 检查是否已读到最后一组字节
							if (-1 == input.read()) {
								// 认为完成
								onComplete();
							} else {
								// 暂停
								onPause();
							}
						}
						// Each callback in this branch is followed by this break, and the pause
						// flag then stays true, so the check after the loop adds no second
						// callback.
						break;
					} else {
						// 写文件
						output.write(buff, 0, len);
						mDownloadPosition += len;
						len = input.read(buff);
					}
				}
				// Reached after end of stream, or after a pause break, which this check filters
				// out.
				if (!mPauseRequired) {
					if (mCancelRequired) {
						onCancel();
					} else {
						onComplete();
					}
				}
			} else {
				LogUtil.w(TAG, "Download error : HttpResponseCode=" + status
						+ ", httpMessage=" + connection.getResponseMessage());
				// Covers any status other than 200, and also a 206 when no range was requested.
				onException();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.w(TAG, "Native ads download error : " + e);
			// Any exception from URL parsing, connecting, reading or writing, or thrown by a
			// listener callback inside the try, ends in a failure callback.
			onException();
		} finally {
			// Closes the file first, then the network stream, then the connection; a close failure
			// is only printed, so the later steps still run.
			if (output != null) {
				try {
					output.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}

	}

}
