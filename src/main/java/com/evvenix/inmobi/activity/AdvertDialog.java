/*
 * Asks the user, through a two-button alert, whether to download something; confirming starts
 * AdvertDownloadService with the URL and title as extras and shows a toast, while cancelling only
 * closes the dialog.
 */
package com.evvenix.inmobi.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.evvenix.inmobi.AdvertDownloadService;
import com.evvenix.inmobi.R;
import com.evvenix.support.component.util.ToastUtils;

public class AdvertDialog {

    /**
     * Host activity; it supplies the dialog's window and the context for the service intent and
     * the toast, so it must still be alive when showDownloadDialog runs.
     */
    private Activity activity;
    /**
     * Extra keys under which the URL and title travel to AdvertDownloadService.
     */
    private static final String URL_KEY = "url";
    private static final String TITLE_KEY = "title";

    public AdvertDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * 展示下载Dialog
     */
    public void showDownloadDialog(final String url, final String title, String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 开启下载服务并显示下载TOAST
                Intent downloadIntent = new Intent(activity.getApplicationContext(), AdvertDownloadService.class);
                downloadIntent.putExtra(URL_KEY, url);
                downloadIntent.putExtra(TITLE_KEY, title);
                activity.startService(downloadIntent);
                // The toast text is the title with the started string resource appended directly,
                // with no separator.
                ToastUtils.show(activity, title + activity.getResources().getString(R.string.started));
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }
}
