package com.altavel.adsdk;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.altavel.adsdk.download.DownloadCallback;
import com.altavel.adsdk.download.DownloadManager;
import com.altavel.adsdk.download.DownloadRequest;
import com.altavel.adsdk.download.Priority;
import com.altavel.adsdk.interf.MacroReplace;
import com.altavel.adsdk.report.ReportRule;
import com.altavel.adsdk.utils.AppUtils;
import com.altavel.adsdk.utils.DatabaseUtils;
import com.altavel.adsdk.utils.NetworkUtil;
import com.altavel.adsdk.utils.NotificationUtils;
import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.adsdk.utils.Record;
import com.altavel.adsdk.utils.Utils;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadService extends Service implements DownloadCallback {
    public final static String RECOVERY_DOWNLOAD = "RECOVERY_DOWNLOAD";
    public final static String ACTION_DOWNLOAD_START = "b";
    public final static String ACTION_PKG_ADD = "d";
    public final static String DL_PATH = Environment.getExternalStorageDirectory()
            .toString() + File.separator + "Altavel/Download/";
    private static DownloadManager downloadManager;
    long cacheId = -1;
    ArrayList<Long> DownloadRequestDownloadId = new ArrayList<>();
    private NotificationUtils notificationUtils;
    private NotificationManager mNotificationManager;
    private static volatile HashMap<Integer, Long> hashMap = new HashMap<Integer, Long>();
    private static HashMap<Long, Integer> backMap = new HashMap<Long, Integer>();
    private static ThreadPoolExecutor mThread = (ThreadPoolExecutor) Executors.newFixedThreadPool(3);
    private NetworkChangeReceiver mNetworkChangeReceiver;
    private PackageAddReceiver mPackageAddReceiver;
    private boolean isDtimes = true;
    private boolean isFistDtimes = true;
    private int dtimes = 1;
    private int dtimes_cont = 1;
    private int hidedtip = 0;
    private String pkg_from_other = "";

    public DownloadService() {
        if (mThreadPool == null) {
            mThreadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (downloadManager == null) {
            downloadManager = new DownloadManager.Builder().context(this)
                    .threadPoolSize(3)
                    .build();
        }
        initNetworkChangeReceiver();
        initPackageAddReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mNetworkChangeReceiver != null) {
            unregisterReceiver(mNetworkChangeReceiver);
        }
        if (mPackageAddReceiver != null) {
            unregisterReceiver(mPackageAddReceiver);
        }
    }

    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (!Utils.stringIsEmpty(action)) {
                    if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        if (NetworkUtil.getInstance(context).isMobileConnected()
                                && hidedtip == 1 && downloadManager != null) {
                            long[] ls = new long[DownloadRequestDownloadId.size()];
                            for (int i = 0; i < DownloadRequestDownloadId.size(); i++) {
                                ls[i] = DownloadRequestDownloadId.get(i);
                                Record rm = DatabaseUtils.getRecordById(context, ls[i]);
                                paussDownloadingNotification(context, rm.getPkgName(), rm.getAppname(), rm.getAppicon());
                            }
                            downloadManager.cancelAll();
                            try {
                                Intent itNetworkChange = new Intent(context, NetworkChangeActivity.class);
                                itNetworkChange.putExtra("ids", ls);
                                context.startActivity(itNetworkChange);
                            } catch (Throwable e) {
                                for (Long ld : DownloadRequestDownloadId) {
                                    try {
                                        Intent intentd = new Intent(context.getApplicationContext(), DownloadService.class);
                                        intentd.putExtra("action", ACTION_DOWNLOAD_START);
                                        intentd.putExtra("id", ld);
                                        intentd.putExtra("dtimes", dtimes);
                                        intentd.putExtra("isdown", true);
                                        context.getApplicationContext().startService(intentd);
                                        if (!Utils.isServiceExisted(context, DownloadService.class.getName())) {
                                            Intent gdIntent = new Intent(context.getApplicationContext(), gdService.class);
                                            gdIntent.putExtra("action", ACTION_DOWNLOAD_START);
                                            gdIntent.putExtra("id", ld);
                                            gdIntent.putExtra("dtimes", dtimes);
                                            gdIntent.putExtra("isdown", true);
                                            context.getApplicationContext().startService(gdIntent);
                                        }
                                    } catch (Throwable ed) {
                                    }
                                }
                            }
                        } else if (NetworkUtil.getInstance(context).isConnected()) {
                            //有网才执行
                            for (Long ld : DownloadRequestDownloadId) {
                                try {
                                    Intent intentd = new Intent(context.getApplicationContext(), DownloadService.class);
                                    intentd.putExtra("action", ACTION_DOWNLOAD_START);
                                    intentd.putExtra("id", ld);
                                    intentd.putExtra("dtimes", dtimes);
                                    intentd.putExtra("isdown", true);
                                    context.getApplicationContext().startService(intentd);
                                    if (!Utils.isServiceExisted(context, DownloadService.class.getName())) {
                                        Intent gdIntent = new Intent(context.getApplicationContext(), gdService.class);
                                        gdIntent.putExtra("action", ACTION_DOWNLOAD_START);
                                        gdIntent.putExtra("id", ld);
                                        gdIntent.putExtra("dtimes", dtimes);
                                        gdIntent.putExtra("isdown", true);
                                        context.getApplicationContext().startService(gdIntent);
                                    }
                                } catch (Throwable ex) {
                                    Log.d(getClass().getName(), "start download err.", ex);
                                }
                            }
                        }
                    }
                }
            } catch (Throwable ex) {
            }
        }
    }

    private void initNetworkChangeReceiver() {
        if (mNetworkChangeReceiver == null) {
            mNetworkChangeReceiver = new NetworkChangeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mNetworkChangeReceiver, intentFilter);
        }
    }

    private void initPackageAddReceiver() {
        if (mPackageAddReceiver == null) {
            mPackageAddReceiver = new PackageAddReceiver();
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_INSTALL);
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addDataScheme("package");
            registerReceiver(mPackageAddReceiver, intentFilter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) return super.onStartCommand(intent, flags, startId);
        try {
            if (intent.hasExtra("hidedtip")) {
                hidedtip = intent.getIntExtra("hidedtip", 0);
            }
            if (intent.hasExtra("pkg")) {
                pkg_from_other = intent.getStringExtra("pkg");
            }
            String actionStr = intent.getStringExtra("action");
            if (intent.hasExtra("dtimes")) {
                dtimes = intent.getIntExtra("dtimes", 0);
            }
            if (ACTION_DOWNLOAD_START.equals(actionStr)) {
                final long id = intent.getLongExtra("id", -1);
                Record record = DatabaseUtils.getRecordById(this, id);
                boolean isDownloaded = false;
                String pkgName = "";
                if (record != null) {
                    pkgName = AppUtils.isValidApk(record.getFilePath(), DownloadService.this);
                    isDownloaded = isDownloaded(pkgName, record);
                    //检测有文件时，更新数据库记录
                    if (isDownloaded) {
                        Record newestRecord = new Record();
                        newestRecord.setPkgName(pkgName);
                        newestRecord.setFilePath(record.getFilePath());
                        newestRecord.setDayofyear(DeviceInfo.getToday());
                        DatabaseUtils.updateRecord(DownloadService.this, newestRecord, id);
                    }
                }
                if (isDownloaded) {
                    try {
                        AppUtils.installApk(DownloadService.this, record.getFilePath());
                        showDownloadedNotification(DownloadService.this, pkgName, record.getFilePath(), record.getAppname(),
                                record.getAppicon(), record.getSin());
                        if (!Utils.stringIsEmpty(record.getDownsucc())) {
                            new ReportRule.Builder()
                                    .arrayList(Utils.string2List(record.getDownsucc()))
                                    .sendTypeId(530)
                                    .build()
                                    .sendReportTrack();
                        }

                        for (int i = 0; i < DownloadRequestDownloadId.size(); i++) {
                            if (DownloadRequestDownloadId.get(i) == id) {
                                DownloadRequestDownloadId.remove(i);
                            }
                        }
                    } catch (Throwable e) {
                        Log.e(getClass().getName(), "try catch -->openapk err.", e);
                    }
                    return super.onStartCommand(intent, flags, startId);
                } else {
                    if (record != null) {
                        DownloadRequest request = new DownloadRequest.Builder()
                                .url(record.getUrl())
                                .downloadCallback(DownloadService.this)
                                .retryTime(1)
                                .retryInterval(5L, TimeUnit.SECONDS)
                                .progressInterval(2L, TimeUnit.SECONDS)
                                .priority(Priority.HIGH)
                                .build();
                        if (intent.getBooleanExtra("isdown", true)) {
                            int downloadId = downloadManager.add(request);
                            // 缓存id
                            cacheDownloadId(id);
                            hashMap.put(downloadId, id);
                        }
                    }
                }
            } else if (ACTION_PKG_ADD.equals(actionStr) && intent.hasExtra("extra")) {
                Bundle bExtra = intent.getBundleExtra("extra");
                final String pkg = bExtra.getString("pkg");
                cancelNotification(this, pkg);
                final Record record = DatabaseUtils.getRecordByPkg(this, pkg);
                if (record != null) {
                    PreferencesHelper preferencesHelper = PreferencesHelper.getInstance(DownloadService.this);
                    if (!Utils.stringIsEmpty(preferencesHelper.getInstallsucc(record.getUrl()))) {

                        ArrayList<String> installsucc = Utils.string2List(preferencesHelper.getInstallsucc(record.getUrl()));
                        new ReportRule.Builder()
                                .arrayList(installsucc)
                                .sendTypeId(MacroReplace.SEND_TYPE_DI)
                                .build()
                                .sendReportTrack();
                    }
                    if (!Utils.stringIsEmpty(preferencesHelper.getAppactive(record.getUrl()))) {
                        final ArrayList<String> stringArrayList = Utils.string2List(preferencesHelper.getAppactive(record.getUrl()));
                        if (stringArrayList.size() > 0) {
                            try {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Intent intent = getPackageManager().getLaunchIntentForPackage(pkg);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                            startActivity(intent);
                                            new ReportRule.Builder()
                                                    .arrayList(stringArrayList)
                                                    .sendTypeId(531)
                                                    .build()
                                                    .sendReportTrack();
                                        } catch (Throwable t) {
                                            Log.d(getClass().getName(), "try caty->send_appactive_err:" + t.getMessage());
                                        }
                                    }
                                }, 2500);
                            } catch (Throwable e) {
                                Log.d(getClass().getName(), "try caty->send_appactive_err:" + e.getMessage());
                            }
                        }
                    }
                    showPackAddNotification(this, pkg, record.getFilePath(),
                            record.getAppname(), record.getAppicon());
                }
            }
        } catch (final Throwable t) {
        }
        return super.onStartCommand(intent, flags, startId);
    }


    private boolean isDownloaded(String pkgName, Record record) {
        if (!TextUtils.isEmpty(record.getFilePath())) {
            return Utils.apkExists(record.getFilePath());
        }
        return false;
    }

    // 缓存记录，以供状态改变采取措施
    private void cacheDownloadId(long id) {
        if (!DownloadRequestDownloadId.contains(id))
            DownloadRequestDownloadId.add(id);
    }


    private ThreadPoolExecutor mThreadPool;

    private Runnable mCheckUnfinishedRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                ArrayList<Record> arrRecords = DatabaseUtils.getRecentRecords(DownloadService.this);
                if (downloadManager == null) {
                    downloadManager = new DownloadManager.Builder().context(DownloadService.this)
                            .threadPoolSize(3)
                            .build();
                }
                for (Record record : arrRecords) {
                    String pkgName = record.getPkgName();
                    if ((!Utils.stringIsEmpty(pkgName) && !AppUtils.isPkgInstalled(DownloadService.this, pkgName))) {
                        // 是否有可能安装过？
                        String pkg = AppUtils.isValidApk(record.getFilePath(), DownloadService.this);
                        if (TextUtils.isEmpty(pkg)) {
                            DownloadRequest request = new DownloadRequest.Builder()
                                    .url(record.getUrl())
                                    .downloadCallback(DownloadService.this)
                                    .retryTime(1)
                                    .retryInterval(5L, TimeUnit.SECONDS)
                                    .progressInterval(1L, TimeUnit.SECONDS)
                                    .priority(Priority.HIGH)
                                    .build();
                            int downloadId = downloadManager.add(request);
                            // 缓存id
                            hashMap.put(downloadId, record.getId());
                            continue;
                        }
                        String appName = AppUtils.getAppName(record.getFilePath(), DownloadService.this);
                        if (Utils.stringIsEmpty(appName)) {
                            showDownloadedNotification(DownloadService.this, pkg, record.getFilePath(),
                                    appName, record.getAppicon(), record.getSin());
                            continue;
                        }
                        showDownloadedNotification(DownloadService.this, pkg, record.getFilePath(),
                                record.getAppname(), record.getAppicon(), record.getSin());
                    }
                }
            } catch (Throwable t) {
            }
        }
    };

    private void checkUnfinishRecord() {
        if (mThreadPool.getQueue().contains(mCheckUnfinishedRunnable)) {
            return;
        }
        mThreadPool.execute(mCheckUnfinishedRunnable);
    }

    private void showPackAddNotification(final Context context, final String pkgName, final String filePath,
                                         final String appnameab, String imgpath) {

        mThread.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mNotificationManager = (NotificationManager) context.getSystemService(Service.NOTIFICATION_SERVICE);
                    Intent intent = getPackageManager().getLaunchIntentForPackage(pkgName);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent piIntent = PendingIntent.getActivity(context, 0, intent, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0,intent, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (notificationUtils == null) {
                            notificationUtils = new NotificationUtils(DownloadService.this);
                        }
                        notificationUtils.sendNotificationIntent(pkgName, appnameab + "已安装成功,点击进入!", piIntent);
                    } else {
                        Notification.Builder build = null;
                        build = new Notification.Builder(context)
                                .setContentTitle(pkgName)
                                .setWhen(System.currentTimeMillis())
                                .setContentText(appnameab + "已安装成功,点击进入!")
                                .setTicker(appnameab + "已安装成功,点击进入!")
                                .setSmallIcon(android.R.drawable.stat_sys_download);
                        build.setContentIntent(contentIntent);
                        Notification notification = build.build();
                        mNotificationManager.notify(pkgName.hashCode(), notification);
                    }
                } catch (Exception e) {
                }
            }
        });

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        try {
            Intent intent = new Intent(this, PackageAddReceiver.class);
            intent.setAction("altavel_action_start_up");
            intent.setPackage(getPackageName());
            if (Build.VERSION.SDK_INT >= 12) {
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            }
            long triggerAtTime = SystemClock.elapsedRealtime() + (15 * 60 * 1000);
            AlarmManager am = (AlarmManager) this.getSystemService(ALARM_SERVICE);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
            am.cancel(pendingIntent);
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent);

        } catch (Exception e) {
        }
    }

    private void cancelNotification(Context context, String pkgName) {
        try {
            mNotificationManager = (NotificationManager) context.getSystemService(Service.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(pkgName.hashCode());
        } catch (Exception e) {
        }
    }


    private void showDownloadedNotification(final Context context, final String pkgName,
                                            final String filePath, final String appName, String icon,final int sin) {
        mThread.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mNotificationManager = (NotificationManager) context.getSystemService(Service.NOTIFICATION_SERVICE);
                    String appName1 = "";
                    if (!Utils.stringIsEmpty(appName)) {
                        appName1 = appName;
                    } else {
                        if (!Utils.stringIsEmpty(pkgName)) {
                            appName1 = pkgName;
                        }
                    }
                    //初始化
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Intent intent = AppUtils.getIntent(context, filePath, installIntent, AppUtils.intentAuthority);
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (notificationUtils == null) {
                            notificationUtils = new NotificationUtils(DownloadService.this);
                        }
                        notificationUtils.sendNotificationIntent(appName1, appName1 + "已下载完成,点击请安装!", contentIntent);
                    } else {
                        // 设定通知主题
                        Notification.Builder build = new Notification.Builder(context)
                                .setContentTitle(appName1)
                                .setWhen(System.currentTimeMillis())
                                .setContentText(appName1 +
                                        "已下载完成,点击请安装!")
                                .setTicker(appName1 +
                                        "已下载完成,点击请安装!")
                                .setSmallIcon(android.R.drawable.stat_sys_download);
                        build.setContentIntent(contentIntent);
                        Notification notification = build.build();
                        mNotificationManager.notify(pkgName.hashCode(), notification);
                    }
                } catch (Exception e) {
                }
            }
        });

    }


    private void showDownloadingNotification(final Context context, final String pkgName, final String appname, String imgpath, final String percent) {
        mThread.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String appname1 = "";
                    if (!Utils.stringIsEmpty(appname)) {
                        appname1 = appname;
                    } else {
                        if (!Utils.stringIsEmpty(pkgName)) {
                            appname1 = pkgName;
                        }
                    }
                    mNotificationManager = (NotificationManager) context.getSystemService(Service.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (notificationUtils == null) {
                            notificationUtils = new NotificationUtils(DownloadService.this);
                        }
                        notificationUtils.sendNotification(appname1 + "已下载 " + percent, appname1 + "已下载 " + percent);
                    } else {
                        Notification notification = null;
                        if (TextUtils.isEmpty(appname1)) {
                            notification = new Notification.Builder(context)
                                    .setContentTitle(appname1)
                                    .setWhen(System.currentTimeMillis())
                                    .setContentText(appname1 + "已下载 " + percent)
                                    .setTicker(appname1 + "已下载 " + percent)
                                    .setSmallIcon(android.R.drawable.stat_sys_download).build();
                        } else {
                            notification = new Notification.Builder(context)
                                    .setContentTitle(appname1)
                                    .setContentText(appname1 + "已下载 " + percent)
                                    .setTicker(appname1 + "已下载 " + percent)
                                    .setSmallIcon(android.R.drawable.stat_sys_download).build();

                        }
                        mNotificationManager.notify(pkgName.hashCode(), notification);
                    }
                } catch (Exception e) {
                }
            }
        });
    }


    private void paussDownloadingNotification(final Context context, final String pkgName, final String appname, String imgpath) {

        mThread.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String appname1 = "";
                    if (!Utils.stringIsEmpty(appname)) {
                        appname1 = appname;
                    } else {
                        if (!Utils.stringIsEmpty(pkgName)) {
                            appname1 = pkgName;
                        }
                    }
                    mNotificationManager = (NotificationManager) context.getSystemService(Service.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (notificationUtils == null) {
                            notificationUtils = new NotificationUtils(DownloadService.this);
                        }
                        notificationUtils.sendNotification(appname1, appname1 + "您当前在非WIFI网络环境下，已暂停下载");
                    } else {
                        Notification notification =null;
                        if (!TextUtils.isEmpty(appname1)){
                             notification = new Notification.Builder(context)
                                    .setContentTitle(appname1)
                                    .setWhen(System.currentTimeMillis())
                                    .setContentText(appname1 + "您当前在非WIFI网络环境下，已暂停下载")
                                    .setTicker(appname1 + "您当前在非WIFI网络环境下，已暂停下载")
                                    .setSmallIcon(android.R.drawable.stat_sys_download).build();

                        }else {
                             notification = new Notification.Builder(context)
                                    .setContentTitle(appname1)
                                    .setWhen(System.currentTimeMillis())
                                    .setContentText(appname1 + "您当前在非WIFI网络环境下，已暂停下载")
                                    .setTicker(appname1 + "您当前在非WIFI网络环境下，已暂停下载")
                                    .setSmallIcon(android.R.drawable.stat_sys_download).build();

                        }
                        mNotificationManager.notify(pkgName.hashCode(), notification);
                    }
                } catch (Exception e) {
                }
            }
        });

    }

    @Override
    public void onStart(int downId, long totalBytes) {
    }

    @Override
    public void onRetry(int downId) {

    }

    @Override
    public void onProgress(int downId, long bytesWritten, long totalBytes) {
        if (hashMap.containsKey(downId)) {
            Record record = DatabaseUtils.getRecordById(this, hashMap.get(downId));
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(0);
            String result = numberFormat.format((float) bytesWritten / (float) totalBytes * 100) + "%";
            showDownloadingNotification(this, record.getPkgName(), record.getAppname(), record.getAppicon(), result);
        }
    }

    @Override
    public void onSuccess(int downId, String filePath) {
        try {
            File file = new File(filePath);
            String pkg = AppUtils.isValidApk(file.getPath(), this);
            if (Utils.stringIsEmpty(pkg_from_other)) {
                pkg_from_other = pkg;
            }
            if (Utils.stringIsEmpty(pkg))
                return;
            long id = hashMap.get(downId);
            Record record = DatabaseUtils.getRecordById(this, id);
            if (backMap.containsKey(id) && backMap.get(id) == 1) {
                if (!Utils.stringIsEmpty(record.getDownsucc())) {
                    new ReportRule.Builder()
                            .arrayList(Utils.string2List(record.getDownsucc()))
                            .sendTypeId(530)
                            .build()
                            .sendReportTrack();
                }
                showDownloadedNotification(this, pkg, filePath, record.getAppname(), record.getAppicon(), record.getSin());
                backMap.remove(id);
            } else if (record != null) {
                if (!TextUtils.isEmpty(record.getDownsucc())) {
                    new ReportRule.Builder()
                            .arrayList(Utils.string2List(record.getDownsucc()))
                            .sendTypeId(530)
                            .build()
                            .sendReportTrack();
                }
                AppUtils.installApk(DownloadService.this, filePath);
                showDownloadedNotification(this, pkg, filePath, record.getAppname(), record.getAppicon(),record.getSin());
                hashMap.remove(downId);
            } else {
                record = DatabaseUtils.getRecordByPkg(this, pkg);
                if (record != null) {
                    if (!Utils.stringIsEmpty(record.getDownsucc())) {
                        new ReportRule.Builder()
                                .arrayList(Utils.string2List(record.getDownsucc()))
                                .sendTypeId(530)
                                .build()
                                .sendReportTrack();
                    }
                    AppUtils.installApk(DownloadService.this, filePath);
                    showDownloadedNotification(this, pkg, filePath, record.getAppname(), record.getAppicon(),record.getSin());
                    hashMap.remove(downId);
                }
            }
            record.setPkgName(pkg);
            record.setFilePath(filePath);
            record.setDayofyear(DeviceInfo.getToday());
            Record newestRecord = new Record();
            newestRecord.setPkgName(pkg);
            newestRecord.setFilePath(filePath);
            newestRecord.setDayofyear(DeviceInfo.getToday());
            DatabaseUtils.updateRecord(this, newestRecord, id);
        } catch (Exception ex) {

        }
    }

    @Override
    public void onFailure(int downId, int error_code, String error_msg) {
        try {
            if (isDtimes) {
                long downloadId = hashMap.get(downId);
                Record rm = DatabaseUtils.getRecordById(this, downloadId);
                DownloadRequest request = null;
                if (isFistDtimes) {
                    request = new DownloadRequest.Builder()
                            .url(rm.getUrl())
                            .downloadCallback(DownloadService.this)
                            .retryTime(1)
                            .retryInterval(10L, TimeUnit.SECONDS)
                            .progressInterval(1L, TimeUnit.SECONDS)
                            .priority(Priority.HIGH)
                            .build();
                    isFistDtimes = false;
                    int retryId = downloadManager.add(request);
                    if (hashMap.containsKey(retryId)) {
                        hashMap.remove(retryId);
                    }
                    cacheDownloadId(downloadId);
                } else {
                    request = new DownloadRequest.Builder()
                            .url(rm.getUrl())
                            .downloadCallback(DownloadService.this)
                            .retryTime(1)
                            .retryInterval(5L, TimeUnit.SECONDS)
                            .progressInterval(1L, TimeUnit.SECONDS)
                            .priority(Priority.HIGH)
                            .build();
                    hashMap.put(downloadManager.add(request), downloadId);
                    cacheDownloadId(downloadId);
                }
                dtimes_cont += 1;
                if (dtimes_cont >= dtimes) {
                    //进入置为异常情况
                    isDtimes = false;
                }
            }

        } catch (Exception ex) {

        }


    }

    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }

        public void startDownload() {

        }

    }

}
