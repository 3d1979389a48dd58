package com.valretix.common.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valretix.adutil.download.ApkDownloadService;
import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adutil.parser.AdData;

/** Reports "44" when an app that an ad downloaded has been installed. */
public class ApkInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null) return;
        AdData.AdInfo adInfo = ApkDownloadService.getAdInfoByPackageName(intent.getData().getSchemeSpecificPart());
        if (adInfo != null) {
            AdxReportHelper.report(adInfo, "44");
        }
    }
}
