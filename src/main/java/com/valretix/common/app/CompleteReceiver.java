package com.valretix.common.app;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.valretix.adutil.download.ApkDownloadService;
import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adutil.parser.AdData;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.LogUtil;

import org.json.JSONObject;

import java.io.File;

/**
 * When an APK download that an ad started completes, reports it ("42") and opens the installer
 * ("43" when it opened). Downloads of others are left alone.
 */
public class CompleteReceiver extends BroadcastReceiver {
    private static final String TAG = "ValretixAds_CompleteReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) return;
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm == null || id < 0) return;
        try (Cursor c = dm.query(new DownloadManager.Query().setFilterById(id))) {
            if (c == null || !c.moveToFirst()) return;
            String desc = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_DESCRIPTION));
            if (desc == null || !desc.startsWith(ApkDownloadService.EXTRA_SCHEME)) return;
            if (c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_SUCCESSFUL) return;
            AdData.AdInfo adInfo = new AdData.AdInfo();
            adInfo.decode(new JSONObject(desc.substring(ApkDownloadService.EXTRA_SCHEME.length())));
            AdxReportHelper.report(adInfo, "42");
            String local = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
            if (local != null && ContextUtil.installPackage(context, new File(Uri.parse(local).getPath()))) {
                AdxReportHelper.report(adInfo, "43");
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "Download complete handling failed: " + e);
        }
    }
}
