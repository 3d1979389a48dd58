package com.altavel.adsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * Asks whether the downloads ("ids", paused when the network turned to mobile data) go on.
 */
public class NetworkChangeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final long[] ids = getIntent().getLongArrayExtra("ids");
        new AlertDialog.Builder(this)
                .setMessage("当前为非WIFI网络，是否继续下载？")
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (long id : ids == null ? new long[0] : ids) {
                            startService(new Intent(getApplicationContext(), DownloadService.class)
                                    .putExtra("action", DownloadService.ACTION_DOWNLOAD_START)
                                    .putExtra("id", id).putExtra("isdown", true));
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
