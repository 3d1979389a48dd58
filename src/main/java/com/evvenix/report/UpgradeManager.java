/*
 * Runs an in-app forced upgrade. checkUpgrade asks the server for package info and, when some
 * arrives, shows a dialog that can download the new APK and launch the system installer. The
 * singleton holds the dialog's views, the latest upgradeInfo and the running ApkDownloadTask,
 * which the click handlers, updateState and the task's callbacks all share. showUpdateDialog must
 * therefore assign the views before updateState or the task touch them. The confirm button's tag
 * holds the current state and decides what a click does. The task writes a temp file, renames it
 * to the URL's file name plus .apk, and installApk only installs it if its signing certificates
 * match the running app's.
 */
package com.evvenix.report;

import android.app.Activity;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Process;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.bean.AppUpgradeBean;
import com.evvenix.common.AppServices;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.util.UrlUtils;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.RequestCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.ucm.UcmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public class UpgradeManager {

    /**
     * States for updateState and the confirm tag. 1 prompts for the upgrade, 2 shows progress with
     * a cancel button, and 3 shows progress with a retry button after a failure.
     */
    private static final int STATE_UPDATE = 1;
    private static final int STATE_DOWNLOADING = 2;
    private static final int STATE_RETRY = 3;

    private static UpgradeManager instance;
    private Context context;
    /**
     * Directory for the temporary and finished APK files. shouldUpgrade makes sure it exists
     * before any request is sent.
     */
    private String downloadDir = AppConstants.DOWNLOAD_DIR;
    /**
     * Set from the last successful response. The dialog, state, install and download methods
     * return early while it or its package info is null.
     */
    private AppUpgradeBean.UpgradeInfoMasterBean upgradeInfo;
    private TextView quitButton;
    private TextView confirmButton;
    private TextView descView;
    private TextView contentView;
    private View divider;
    private ProgressBar progressBar;
    /**
     * The current dialog. checkUpgrade compares it before and after showUpdateDialog to learn
     * whether a new one was created.
     */
    private PopupWindow popupWindow;

    private ApkDownloadTask downloadTask;

    public static UpgradeManager getInstance() {
        if (instance == null) {
            synchronized (UpgradeManager.class) {
                if (instance == null) {
                    instance = new UpgradeManager();
                }
            }
        }
        return instance;
    }

    private UpgradeManager() {
        // Uses the app-wide Context from AppServices, so network checks and the install intent do
        // not depend on the Activity passed to checkUpgrade.
        context = AppServices.getInstance().getContext();
    }

    /**
     * All three must hold: a network is available, f_config_upgradeApp equals "1", and the
     * download directory exists or can be made.
     */
    private boolean shouldUpgrade() {
        return NetworkUtils.isNetworkAvailable(context)
                && "1".equals(UcmManager.getInstance().getConfig("f_config_upgradeApp"))
                && FileUtils.ensureDirectory(downloadDir);
    }

    /**
     * The callback only ever receives false: when the checks fail, the request errors, or no
     * dialog could be shown. It is not called when a dialog is shown or when the Activity is
     * finishing.
     */
    public void checkUpgrade(final Activity activity, final UpgradeCallback callback) {
        if (!shouldUpgrade()) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("api", "forcedupgrade.getpackageinfo");
        // Sends the installed version code. The reply is parsed as AppUpgradeBean below.
        params.put("params[version_code]", String.valueOf(AndroidApiUtils.getVersionCode(activity)));

        GameApiClient.postRequest(params, "appUpdate", new RequestCallback.SuccessListener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(String response) {
                // A finishing Activity cannot host the dialog, so the reply is dropped and the
                // callback is not called.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                AppUpgradeBean bean = GameApiClient.parseJson(response, AppUpgradeBean.class);
                if (bean != null && bean.getData() != null) {
                    // Replaces any earlier info. The handlers of a dialog that is already open
                    // read this field, so they act on the new package too.
                    upgradeInfo = bean.getData();
                    // showUpdateDialog assigns popupWindow only after building the popup and sets
                    // it to null on failure, so an unchanged or null field means no dialog
                    // appeared. For example, missing package info returns before any assignment
                    // and leaves the old value.
                    PopupWindow previous = popupWindow;
                    showUpdateDialog(activity);
                    if ((popupWindow == null || popupWindow == previous) && callback != null) {
                        callback.onResult(false);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }

        }, new RequestCallback.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }

    /**
     * Builds the popup from dialog_update and shows it over a full-screen translucent Dialog that
     * dims the screen by 0.7 and cannot be cancelled. The popup is placed only once the Dialog is
     * shown, because showAtLocation needs emptyView attached to a window as its anchor.
     */
    private void showUpdateDialog(final Context context) {
        if (upgradeInfo == null || upgradeInfo.getPackage_info() == null) {
            return;
        }

        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.dialog_update, null);
            descView = (TextView) view.findViewById(R.id.desc);
            contentView = (TextView) view.findViewById(R.id.content);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
            quitButton = (TextView) view.findViewById(R.id.btn_quit);
            confirmButton = (TextView) view.findViewById(R.id.btn_confirm);
            divider = view.findViewById(R.id.divider);

            // Must follow the findViewById calls, since updateState writes to these fields and
            // sets the tag that the confirm handler reads.
            updateState(STATE_UPDATE);

            quitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                    // Declining the upgrade ends the app's process instead of just closing the
                    // dialog.
                    Process.killProcess(Process.myPid());
                    System.exit(0);
                }
            });

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        // Reads the state that updateState last stored as the button's tag.
                        int state = (Integer) confirmButton.getTag();
                        switch (state) {
                            case STATE_UPDATE:
                                // A file already saved under the URL's name is installed without
                                // downloading again.
                                if (isApkDownloaded()) {
                                    installApk();
                                } else {
                                    updateState(STATE_DOWNLOADING);
                                    startDownload();
                                }
                                break;
                            case STATE_DOWNLOADING:
                                // The UI returns to the prompt before the task is cancelled. The
                                // cancelled task deletes its temp file and skips onPostExecute's
                                // work.
                                updateState(STATE_UPDATE);
                                cancelDownload();
                                break;
                            case STATE_RETRY:
                                updateState(STATE_DOWNLOADING);
                                startDownload();
                                break;
                        }
                    }
                }
            });

            popupWindow = new PopupWindow();
            popupWindow.setContentView(view);
            // Width is the screen width minus 30dp. For example, 1080px minus 90px at density 3
            // gives 990px.
            popupWindow.setWidth(AndroidApiUtils.getScreenWidth((Activity) context) - AndroidApiUtils.DipToPixels(context, 30.0f));
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable, with outside touches ignored, so input stays on the popup while it shows.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);

            final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            final View emptyView = LayoutInflater.from(context).inflate(R.layout.empty, null);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.dimAmount = 0.7f;
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setContentView(emptyView);
            // Not cancelable, so back presses and outside touches cannot remove the dimmed
            // backdrop.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (popupWindow != null) {
                        popupWindow.showAtLocation(emptyView, Gravity.CENTER, 0, 0);
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            // A failure leaves popupWindow null, which checkUpgrade reads as no dialog shown.
            popupWindow = null;
            e.printStackTrace();
        }
    }

    /**
     * Switches the shared dialog views between the three states and stores the state as the
     * confirm tag. Downloading and retry differ only in the confirm text. Both reset the bar to 0
     * and hide the quit button, so the user can only cancel or retry.
     */
    private void updateState(int state) {
        if (upgradeInfo == null || upgradeInfo.getPackage_info() == null) {
            return;
        }
        AppUpgradeBean.UpgradePackageInfoBean packageInfo = upgradeInfo.getPackage_info();
        switch (state) {
            case STATE_UPDATE:
                contentView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                quitButton.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                // The target version name fills the %s in the prompt text.
                descView.setText(String.format("发现新版本%s，点击确定立即升级", packageInfo.getUp_to_version_name()));
                contentView.setText(packageInfo.getUpdate_point());
                confirmButton.setText("确定");
                break;
            case STATE_DOWNLOADING:
                contentView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                quitButton.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                progressBar.setProgress(0);
                descView.setText("正在升级");
                confirmButton.setText("取消");
                break;
            case STATE_RETRY:
                contentView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                quitButton.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                progressBar.setProgress(0);
                descView.setText("正在升级");
                confirmButton.setText("重试");
                break;
        }
        confirmButton.setTag(state);
    }

    /**
     * Checks the same path the task renames to: downloadDir, plus the URL's file name, plus .apk.
     * An exception counts as not downloaded.
     */
    private boolean isApkDownloaded() {
        if (upgradeInfo == null || upgradeInfo.getPackage_info() == null || upgradeInfo.getPackage_info().getDownload_address() == null) {
            return false;
        }
        boolean result = false;
        try {
            String url = upgradeInfo.getPackage_info().getDownload_address();
            String fileName = UrlUtils.getFileName(url);
            File file = new File(downloadDir, fileName + ".apk");
            if (file != null) {
                result = file.exists();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void installApk() {
        if (upgradeInfo == null || upgradeInfo.getPackage_info() == null || upgradeInfo.getPackage_info().getDownload_address() == null) {
            return;
        }

        try {
            String url = upgradeInfo.getPackage_info().getDownload_address();
            String fileName = UrlUtils.getFileName(url);
            File apkFile = new File(downloadDir, fileName + ".apk");
            // A file that cannot be read, is unsigned, or was signed differently is deleted. The
            // next update click then downloads it again instead of reusing it.
            if (!hasSameSignature(apkFile)) {
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because the app Context, not an Activity, starts the installer.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the two signature arrays element by element in order. A missing or unreadable
     * archive, no signatures, or any exception gives false.
     */
    private boolean hasSameSignature(File apkFile) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installedInfo.signatures != null && Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    private void startDownload() {
        if (upgradeInfo == null || upgradeInfo.getPackage_info() == null) {
            return;
        }
        String url = upgradeInfo.getPackage_info().getDownload_address();
        // Only http or https addresses start a task. Any other value starts nothing, and the
        // dialog stays as updateState left it.
        if (URLUtil.isNetworkUrl(url)) {
            downloadTask = new ApkDownloadTask(url);
            downloadTask.execute();
        }
    }

    private void cancelDownload() {
        // cancel(true) may interrupt the thread. The read loop also checks isCancelled after each
        // chunk.
        if (downloadTask != null && !downloadTask.isCancelled()) {
            downloadTask.cancel(true);
        }
    }

    /**
     * Downloads the APK on a background thread and publishes percent progress. Its result codes
     * are listed in the comment on doInBackground.
     */
    private class ApkDownloadTask extends AsyncTask<Void, Integer, Integer> {
        private String downloadUrl;

        public ApkDownloadTask(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        //返回值 0: 完成或取消 -1: 网络错误 -2: 存储空间不足
        @Override
        protected Integer doInBackground(Void... params) {
            Integer result = 0;
            HttpURLConnection urlConnection = null;
            FileOutputStream fileOutput = null;
            InputStream inputStream = null;
            try {
                URL url = new URL(downloadUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(30000);
                urlConnection.setRequestMethod("GET");

                int statusCode = urlConnection.getResponseCode();
                // Any status other than 200 gives -1 without reading the body.
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    result = -1;
                } else {
                    //如果内容长度峰还是很大，很可能手机内可用内容不足，这里加上判断
                    long fileSize = urlConnection.getContentLength();
                    // Free space must be strictly larger than the reported length. For example, 50
                    // MB free and a 50 MB file gives -2. An unknown length of -1 passes whenever
                    // any space is reported.
                    long availableSize = FileUtils.getAvailableSize(downloadDir);
                    if (availableSize <= fileSize) {
                        result = -2;
                    } else {
                        inputStream = urlConnection.getInputStream();
                        if (inputStream != null) {
                            // Bytes go to a fixed temp name first, so a partly written file never
                            // has the name that isApkDownloaded looks for.
                            String tmpFile = downloadDir + "update_tmp.apk";
                            File file = new File(tmpFile);
                            if (file.exists()) {
                                file.delete();
                            }
                            fileOutput = new FileOutputStream(file);
                            int bufferSize = 1024;
                            byte[] buffer = new byte[bufferSize];
                            long accumulatedSize = 0;
                            int readedLength = -1;
                            // Checking isCancelled after each read stops the copy at most one
                            // chunk after a cancel.
                            while ((readedLength = inputStream.read(buffer, 0, buffer.length)) != -1 && !isCancelled()) {
                                fileOutput.write(buffer, 0, readedLength);
                                accumulatedSize += readedLength;
                                // Percent done. For example, 512000 of 2048000 bytes gives 25.
                                // An unknown length is sent as -1 and shows an indeterminate bar.
                                int progress = fileSize > 0 ? (int) (accumulatedSize * 100 / fileSize) : -1;
                                publishProgress(progress);
                            }
                            if (isCancelled()) {
                                if (file.exists()) {
                                    file.delete();
                                }
                            } else {
                                //文件传输完成
                                fileOutput.flush();
                                if (file != null) {
                                    // The new name, downloadDir plus the URL's file name plus
                                    // .apk, is the path isApkDownloaded and installApk look for.
                                    file.renameTo(new File(downloadDir + UrlUtils.getFileName(downloadUrl) + ".apk"));
                                }
                            }
                        }
                    }
                }
            } catch (ClientProtocolException e) {
                result = -1;
            } catch (IOException e) {
                result = -1;
            } catch (Exception e) {
                // Every exception maps to -1, so a storage error during the write is reported like
                // a network error.
                result = -1;
            } finally {
                // Closes the connection and both streams on every path. A close failure is ignored
                // and does not change the result.
                try {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                    if (fileOutput != null) {
                        fileOutput.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {

                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // After a cancel, AsyncTask calls onCancelled instead of this method, and the cancel
            // click has already reset the UI.
            if (!isCancelled()) {
                if (result == 0) {
                    // Result 0 also covers a connection that gave no stream. installApk then finds
                    // no file and returns, and the prompt state lets the next click download
                    // again.
                    installApk();
                    updateState(STATE_UPDATE);
                } else {
                    String toastMessage = "下载失败，请稍后尝试";
                    // For -1, the disconnect message replaces the general failure text only when
                    // no network is available at that moment.
                    if (result == -1) {
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            toastMessage = "网络已断开，请连接后重试";
                        }
                    } else if (result == -2) {
                        toastMessage = "存储空间不足，请清理后重试";
                    }
                    ToastUtils.show(context, toastMessage);
                    // The retry state keeps the dialog open, with a button that starts a fresh
                    // task.
                    updateState(STATE_RETRY);
                }
                super.onPostExecute(result);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Negative values mark an unknown length and make the bar indeterminate. Values from 0
            // to 100 make it determinate at that percentage.
            progressBar.setIndeterminate(values[0] < 0);
            if (values[0] >= 0) {
                progressBar.setProgress(values[0]);
            }
        }
    }

    public interface UpgradeCallback {
        void onResult(boolean isShowingDialog);
    }
}
