/*
 * Downloads a face package from a URL on a worker thread and reports start, progress, completion
 * and failure to an EventListener, tagged with the MD5 value passed in. Both public download
 * methods store the MD5 and a background/foreground flag in fields, then call downLoadThread. That
 * method first looks for an existing file whose MD5 matches; otherwise it starts a worker that
 * streams the body to disk. The worker posts Messages to downloadHandler, whose callback updates
 * the optional progress dialog, shows toasts and forwards events to the listener. Because the MD5,
 * flag, thread, stream and dialog are instance fields, one instance tracks only one download at a
 * time.
 */
package com.evvenix.module.sns.topic.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.evvenix.AppConstants;
import com.evvenix.support.component.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;

public class FacesDownloadUtils {
    /**
     * Private message codes passed from the worker thread to downloadHandler in msg.what; for
     * STATE_INIT, arg1 holds the content length.
     */
    private static final int STATE_INIT = 1;

    private static final int STATE_PROGRESS = 2;

    private static final int STATE_DOWNLOAD_OK = 3;

    private static final int STATE_DOWNLOAD_URL_ERROR = 4;

    /**
     * Public status codes for callers. Their values overlap the private message codes (1 through
     * 4), so they must not be posted to downloadHandler, which would treat them as download
     * events.
     */
    public static final int STATE_ERROR = 0;

    public static final int STATE_CANCEL_UPDATE = 1;

    public static final int STATE_NEED_UPDATE = 2;

    public static final int STATE_NO_NEED_UPDATE = 3;

    public static final int STATE_MUST_UPDATE_CANCEL = 4;

    public static final int STATE_UPDATE_DOWNLOAD_OK = 5;

    public static final int STATE_MUST_UPDATE_DOWNLOAD_OK = 6;

    public static final int STATE_FILE_EXIST = 7;

    public static final int STATE_FILE_EXIST_CANCEL_INSTALL = 8;

    /**
     * The msg.what the worker posts for any failure other than a malformed URL.
     */
    public static final int STATE_EXCEPTION = -1;

    public static final int STATE_NO_SQL = 9;

    /**
     * Each download is written beneath this folder, under a name that begins with DOWNLOAD_PATH +
     * md5.
     */
    public static final String DOWNLOAD_PATH = AppConstants.ROOT_PATH + "faces/";

    private EventListener eventListener;

    /**
     * True in background mode: no dialog and no toasts, and an already cached file returns with no
     * listener event at all.
     */
    private boolean isDownloadBack = false;

    /**
     * Created only by downLoadWithProgressBar; the handler touches it only when isDownloadBack is
     * false.
     */
    private ProgressDialog downloadApkPb;

    boolean needCheckWifi = true;

    /**
     * Read by interDownloadThread to stop the worker; the worker sets it back to null after a
     * generic exception.
     */
    private Thread downLoadThread = null;

    /**
     * Shared with interDownloadThread so the UI side can close it; the worker's next write then
     * throws and the download ends in its catch block.
     */
    OutputStream outputStream = null;

    private Context context = null;

    /**
     * Sent with every listener callback, read at delivery time, so a newer download's MD5 replaces
     * it for any messages still queued.
     */
    private String md5Value;

    /**
     * Handler(Callback) binds to the Looper of the thread that builds this object, so construct it
     * on the UI thread for the dialog and toasts to work.
     */
    private Handler downloadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case STATE_INIT:
                    if (!isDownloadBack) {
                        // arg1 comes from getContentLength. Only exactly 0 aborts the download;
                        // -1, for an unknown length, is passed to setMax unchanged.
                        if (msg.arg1 == 0) {
                            interDownloadThread();
                            ToastUtils.show(context, "下载异常");
                        } else {
                            downloadApkPb.setMax(msg.arg1);
                        }
                    }
                    // The listener is told in both modes and receives the raw length, including 0
                    // or -1.
                    if (eventListener != null) {
                        eventListener.onDownloadStart(md5Value, msg.arg1);
                    }
                    break;
                case STATE_PROGRESS:
                    if (!isDownloadBack) {
                        downloadApkPb.setProgress(msg.arg1);
                    }
                    if (eventListener != null) {
                        eventListener.onDownloadProgress(md5Value, msg.arg1);
                    }
                    break;
                case STATE_DOWNLOAD_OK:
                    // The bundle keys "dirName" and "fileName" are filled in by downLoadThread,
                    // both on the cached-file path and after a fresh download.
                    Bundle bundle = msg.getData();
                    if (eventListener != null) {
                        eventListener.onDownloadComplete(md5Value, bundle.getString("dirName"), bundle.getString("fileName"));
                    }
                    break;
                case STATE_DOWNLOAD_URL_ERROR:
                    if (!isDownloadBack) {
                        ToastUtils.show(context, "下载链接异常: " + msg.obj);
                    }
                    if (eventListener != null) {
                        eventListener.onDownloadFailed(md5Value);
                    }
                    break;
                case STATE_EXCEPTION:
                    if (!isDownloadBack) {
                        ToastUtils.show(context, "下载异常");
                    }
                    if (eventListener != null) {
                        eventListener.onDownloadFailed(md5Value);
                    }
                    break;
            }
            // Returning false lets Handler go on to its own handleMessage, which does nothing for
            // a plain Handler.
            return false;
        }
    });

    public FacesDownloadUtils(Context con) {
        this.context = con;
    }

    /**
     * 设置事件监听
     *
     * @param eventListener
     */
    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public boolean isNeedCheckWifi() {
        return needCheckWifi;
    }

    public void setIsNeedCheckWifi(boolean needCheckWifi) {
        this.needCheckWifi = needCheckWifi;
    }

    /**
     * Runs the same download silently: the dialog is never created and every toast is skipped.
     */
    public void downloadWithoutProgressBar(String url, String md5Value) {
        isDownloadBack = true;
        this.md5Value = md5Value;
        downLoadThread(downloadHandler, url, md5Value);
    }

    /**
     * Creates and shows the dialog before the thread starts, so call this on the UI thread with a
     * context that can show a dialog.
     */
    public void downLoadWithProgressBar(String url, String md5) {
        isDownloadBack = false;
        this.md5Value = md5;
        initProgressBarDialog();
        downLoadThread(downloadHandler, url, md5);
    }

    private void initProgressBarDialog() {
        downloadApkPb = new ProgressDialog(context);
        downloadApkPb.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadApkPb.setIndeterminate(false);
        // Since the dialog is not cancelable, the back key is caught by the key listener below;
        // the cancel listener only fires on an explicit cancel().
        downloadApkPb.setCancelable(false);
        downloadApkPb.setProgressNumberFormat("%1d kb/%2d kb");
        downloadApkPb.show();
        downloadApkPb.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                interDownloadThread();
            }
        });
        downloadApkPb.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP handles one back press once; returning true consumes it
                // so the dialog's default handling does not run.
                if (keyCode == KeyEvent.KEYCODE_BACK && KeyEvent.ACTION_UP == event.getAction()) {
                    interDownloadThread();
                    downloadApkPb.dismiss();
                    return true;
                } else {
                    return false;
                }

            }
        });
    }

    /**
     * 判断是否是wifi连接
     */
    public boolean isWifiOnline() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Returns false when there is no active network, because getActiveNetworkInfo then returns
        // null.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 中断正在下载线程
     */
    private void interDownloadThread() {
        // Closing the stream matters because Thread.interrupt does not stop blocking java.io reads
        // or writes. The worker's next write to the closed stream throws an IOException. The catch
        // block then deletes the partial file and posts STATE_EXCEPTION, so the listener gets
        // onDownloadFailed.
        if (downLoadThread != null) {
            try {
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            downLoadThread.interrupt();
        }
    }

    /**
     * 下载apk线程
     *
     * @param mHandler
     * @param url
     */
    public void downLoadThread(final Handler mHandler, final String url,
                               final String md5) {
        //获取安装包路径，并检查文件是否已存在
        String strPath = checkFileExists(url, md5);
        // checkFileExists returns a path only when the file at DOWNLOAD_PATH plus the URL's file
        // name exists and its MD5 matches md5; otherwise it returns null and a fresh download
        // starts.
        if (strPath != null) {
            File file = new File(strPath);
            if (file.exists()) {
                // In background mode a valid cached file ends the call here, and no message
                // reaches the listener.
                if (isDownloadBack) {
                    return;
                }
                // In foreground mode the cached file is reported through the same completion
                // message as a fresh download, and the dialog is closed because no progress will
                // follow.
                if (mHandler != null) {
                    Message okMsg = new Message();
                    okMsg.what = STATE_DOWNLOAD_OK;
                    Bundle bundle = new Bundle();
                    bundle.putString("dirName", file.getParent());
                    bundle.putString("fileName", file.getName());
                    okMsg.setData(bundle);
                    mHandler.sendMessage(okMsg);
                }
                if (downloadApkPb != null) {
                    downloadApkPb.dismiss();
                }
                return;
            }
        }

        //安装包不存在，则下载
        downLoadThread = new Thread(new Runnable() {
            // Held as fields of the Runnable so the catch and finally blocks can reach whatever
            // was opened before a failure.
            HttpURLConnection connection = null;

            InputStream inputStream = null;

            File tempFile = null;

            @Override
            public void run() {
                try {
                    URL u = new URL(url);
                    connection = (HttpURLConnection) u.openConnection();
                    // Only the connect timeout is set (3 s); the read timeout stays at its default
                    // of none, so a stalled transfer waits until the stream is closed.
                    connection.setConnectTimeout(3000);
                    connection.setRequestMethod("GET");
                    // Only status 200 counts as success; for example, 206 or 404 posts
                    // STATE_DOWNLOAD_URL_ERROR with the URL in obj.
                    if (connection.getResponseCode() == 200) {
                        if (mHandler != null) {
                            Message initMsg = new Message();
                            initMsg.what = STATE_INIT;
                            initMsg.arg1 = connection.getContentLength();
                            mHandler.sendMessage(initMsg);
                        }
                        String dirName = DOWNLOAD_PATH + md5;
                        File folder = new File(dirName);
                        if (!folder.exists()) {
                            // mkdir creates just the last path level; it relies on checkFileExists
                            // having already created DOWNLOAD_PATH earlier in this call.
                            folder.mkdir();
                        }
                        String fileName = getFileNameFromUrl(url);
                        String filePath = dirName + fileName;
                        tempFile = new File(filePath);
                        // A leftover file from an earlier attempt is removed, so the bytes written
                        // next are the only content.
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        inputStream = connection.getInputStream();
                        byte[] b = new byte[1024];
                        int len;
                        int sum = 0;
                        outputStream = new FileOutputStream(filePath);
                        // Every read of up to 1024 bytes posts one progress message carrying the
                        // running byte total as an int.
                        while ((len = inputStream.read(b)) != -1) {
                            outputStream.write(b, 0, len);
                            sum += len;
                            if (mHandler != null) {
                                Message progressMsg = new Message();
                                progressMsg.what = STATE_PROGRESS;
                                progressMsg.arg1 = sum;
                                mHandler.sendMessage(progressMsg);
                            }
                        }
                        outputStream.close();
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        // dirName and fileName are passed separately, and the listener receives
                        // them exactly as built here.
                        if (mHandler != null) {
                            Message okMsg = new Message();
                            okMsg.what = STATE_DOWNLOAD_OK;
                            Bundle bundle = new Bundle();
                            bundle.putString("dirName", dirName);
                            bundle.putString("fileName", fileName);
                            okMsg.setData(bundle);
                            mHandler.sendMessage(okMsg);
                        }
                    } else {
                        if (mHandler != null) {
                            Message errorMsg = new Message();
                            errorMsg.what = STATE_DOWNLOAD_URL_ERROR;
                            errorMsg.obj = url;
                            mHandler.sendMessage(errorMsg);
                        }
                    }
                } catch (MalformedURLException e) {
                    // new URL throws before any file exists, so a bad URL is reported like a bad
                    // status and nothing needs deleting.
                    e.printStackTrace();
                    if (mHandler != null) {
                        Message errorMsg = new Message();
                        errorMsg.what = STATE_DOWNLOAD_URL_ERROR;
                        errorMsg.obj = url;
                        mHandler.sendMessage(errorMsg);
                    }
                } catch (Exception e) {
                    // Covers network and disk errors, including the write failure caused by
                    // interDownloadThread closing the stream; the partial file is removed first.
                    e.printStackTrace();
                    if (tempFile != null && tempFile.exists()) {
                        tempFile.delete();
                    }
                    downLoadThread = null;
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(STATE_EXCEPTION);
                    }
                } finally {
                    // Runs on every path. Dialog.dismiss may be called from a non-UI thread, which
                    // lets the worker close the dialog here.
                    try {
                        if (connection != null) {
                            connection.disconnect();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (downloadApkPb != null) {
                            downloadApkPb.dismiss();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        });
        downLoadThread.start();
    }

    private String getFileNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    private boolean openApk(File file, String md5) {
        // The package is opened only when its MD5 matches. FLAG_ACTIVITY_NEW_TASK allows starting
        // the installer view from a context that is not an Activity.
        boolean isMd5 = checkApkMd5(file, md5);
        if (!isMd5) {
            ToastUtils.show(context, "下载出错，请重试");
            return false;
        }
        Intent i = new Intent();
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        context.startActivity(i);
        return true;
    }

    private boolean checkApkMd5(File file, String md5) {
        // A missing file or expected MD5 counts as a mismatch rather than throwing.
        if (file == null || md5 == null) {
            return false;
        }
        String fileMd5 = getFileMd5(file);
        if (fileMd5 == null) {
            return false;
        }

        // Both sides are lowercased, so an expected value written in uppercase hex still matches.
        return fileMd5.toLowerCase().equals(md5.toLowerCase());
    }

    private static String getFileMd5(File file) {
        InputStream in = null;
        try {
            // Hashes the file in 8 KB chunks and returns 32 lowercase hex characters, or null on
            // any error such as a missing file.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff turns the signed byte into 0–255, so -1 becomes "ff" and 10
                // becomes "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String checkFileExists(String url, String md5) {
        String strpath = null;
        // Creates the single folder DOWNLOAD_PATH if it is absent; the downloader's own mkdir
        // needs it to exist.
        File uploadDir = new File(DOWNLOAD_PATH);
        if (!uploadDir.exists()) {
            uploadDir.mkdir();
        }
        // 获取文件名
        String fileName = getFileNameFromUrl(url);
        strpath = DOWNLOAD_PATH + fileName;
        File file = new File(strpath);
        if (file.exists() && checkApkMd5(file, md5)) {
            return strpath;
        }
        return null;
    }

    public static boolean checkFacePackageFolderExists(String packageMd5) {
        boolean isExists = false;
        // A null or empty MD5 returns false without touching the file system; otherwise only the
        // existence of DOWNLOAD_PATH + md5 + PATH_SUFFIX is checked.
        if (!TextUtils.isEmpty(packageMd5)) {
            String path = FacesDownloadUtils.DOWNLOAD_PATH + packageMd5 + AppConstants.PATH_SUFFIX;
            File file = new File(path);
            if (file.exists()) {
                isExists = true;
            }
        }
        return isExists;
    }

    /**
     * Every callback runs on downloadHandler's thread. The first argument is md5Value as it stands
     * when the message is handled; total can be 0 or -1.
     */
    public interface EventListener {

        void onDownloadStart(String md5, int total);

        void onDownloadProgress(String md5, int progress);

        void onDownloadComplete(String md5, String dirName, String fileName);

        void onDownloadFailed(String md5);

    }

}
