package com.altavel.adsdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.altavel.adsdk.AdEntity;
import com.altavel.adsdk.DownloadService;
import com.altavel.adsdk.interf.MacroReplace;

import org.json.JSONArray;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helpers shared by the ad views, the download service and the report rules.
 */
public class Utils {

    public static boolean stringIsEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static String getDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** A list as a JSON array text; string2List reads it back. */
    public static String list2String(List<String> list) {
        return list == null || list.isEmpty() ? "" : new JSONArray(list).toString();
    }

    public static ArrayList<String> string2List(String s) {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(s);
            for (int i = 0; i < arr.length(); i++) list.add(arr.getString(i));
        } catch (Exception e) {
        }
        return list;
    }

    public static ArrayList<String> replaceClickId(ArrayList<String> urls, String clickId) {
        ArrayList<String> out = new ArrayList<>();
        if (urls != null) for (String u : urls) out.add(u.replace(MacroReplace.CLICK_ID, clickId));
        return out;
    }

    /** The ad's own report URLs followed by those the page handed over. */
    public static ArrayList<String> getReportUrls(ArrayList<String> stock, ArrayList<String> urls) {
        ArrayList<String> out = new ArrayList<>(stock);
        if (urls != null) for (String u : urls) if (!out.contains(u)) out.add(u);
        return out;
    }

    /** Fills the touch coordinate macros of a URL. */
    public static String replaceXY(String src, float dx, float dy, float ux, float uy, String from) {
        if (src == null) return null;
        return src.replace(MacroReplace.CLICKXY_DX_INT, String.valueOf((int) dx))
                .replace(MacroReplace.CLICKXY_DY_INT, String.valueOf((int) dy))
                .replace(MacroReplace.CLICKXY_UX_INT, String.valueOf((int) ux))
                .replace(MacroReplace.CLICKXY_UY_INT, String.valueOf((int) uy))
                .replace(MacroReplace.CLICKXY_DX, String.valueOf(dx))
                .replace(MacroReplace.CLICKXY_DY, String.valueOf(dy))
                .replace(MacroReplace.CLICKXY_UX, String.valueOf(ux))
                .replace(MacroReplace.CLICKXY_UY, String.valueOf(uy))
                .replace(MacroReplace.CLICKXY_DWXY, (int) dx + "," + (int) dy)
                .replace(MacroReplace.CLICKXY_UPXY, (int) ux + "," + (int) uy);
    }

    /** Screen width in pixels (the "sw" of the click macros). */
    public static String getRigthWH(Context context) {
        return String.valueOf(ScreenUtil.getScreenWidth(context));
    }

    /** Screen height in pixels (the "sh" of the click macros). */
    public static String getErroWH(Context context) {
        return String.valueOf(ScreenUtil.getScreenHeight(context));
    }

    /** "x,y,w,h" of the view on screen. */
    public static String getViewLocation(View view) {
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        return xy[0] + "," + xy[1] + "," + view.getWidth() + "," + view.getHeight();
    }

    public static boolean deviceCanHandleIntent(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static boolean isAPK(String url) {
        if (stringIsEmpty(url)) return false;
        String path = Uri.parse(url).getPath();
        return path != null && path.toLowerCase(Locale.US).endsWith(".apk");
    }

    public static boolean apkExists(String path) {
        return path != null && path.toLowerCase(Locale.US).endsWith(".apk") && new File(path).isFile();
    }

    /** For an intent: link, the browser fallback URL or the data it carries; else the link. */
    public static String getUrlFromDepLink(String url) {
        try {
            if (url != null && url.startsWith("intent:")) {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                String fallback = intent.getStringExtra("browser_fallback_url");
                if (!stringIsEmpty(fallback)) return fallback;
                if (intent.getDataString() != null) return intent.getDataString();
            }
        } catch (Exception e) {
        }
        return url;
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceExisted(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) return true;
        }
        return false;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Deletes downloaded files older than a week. */
    public static void DeleteDownLoadContentFileByTimeInterval(Context context) {
        File[] files = new File(DownloadService.DL_PATH).listFiles();
        long limit = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
        if (files != null) for (File f : files) if (f.lastModified() < limit) f.delete();
    }

    /** Stores a download record for the ad's landing page and returns its id. */
    public static long insertDownloadRecord(Context context, AdEntity ad) {
        Record record = new Record();
        record.setUrl(ad.lpg);
        record.setPkgName(ad.pkg);
        record.setCname(list2String(ad.cname));
        record.setDownsucc(list2String(ad.downsucc));
        record.setInstallsucc(list2String(ad.installsucc));
        record.setAppactive(list2String(ad.appactive));
        if (!ad.installsucc.isEmpty()) PreferencesHelper.getInstance(context).savaInstallsucc(ad.lpg, list2String(ad.installsucc));
        if (!ad.appactive.isEmpty()) PreferencesHelper.getInstance(context).savaAppactive(ad.lpg, list2String(ad.appactive));
        record.setApkmd5(ad.md5);
        record.setSin(ad.sin);
        record.setRpt(ad.rpt);
        record.setAppname(ad.appname);
        record.setAppicon(ad.appicon);
        return DatabaseUtils.insertRecord(context, record);
    }
}
