package com.altavel.adsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Tells DownloadService of an installed package (to send its install and activation reports),
 * and restarts it on the alarm it set when its task was removed.
 */
public class PackageAddReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context.getApplicationContext(), DownloadService.class);
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
            Bundle extra = new Bundle();
            extra.putString("pkg", intent.getData().getSchemeSpecificPart());
            service.putExtra("action", DownloadService.ACTION_PKG_ADD).putExtra("extra", extra);
        }
        context.getApplicationContext().startService(service);
    }
}
