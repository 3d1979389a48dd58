/*
 * Static helpers over Android platform services: device and app identity, screen metrics and unit
 * conversions, soft keyboard control, rendering views into bitmaps and combining bitmaps, file
 * checks, and size and speed formatting. The methods mostly stand alone, with a few links.
 * getDeviceId falls back to getIMEI and then getLocalMacAddress. getAnzoUseAgentString builds on
 * getExtUseAgentString, which reads getPackageName and getVersionCode. getChatFormWidth uses
 * DipToPixels. The state kept across calls is lastClickTime, read and written by
 * isFastDoubleClick. Many of the lookups catch their failures and return a default such as 0, ""
 * or null instead of throwing.
 */
package com.evvenix.support.component.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包装和Android API相关的一些方法
 */
public class AndroidApiUtils {

    /**
     * Epoch milliseconds of the last click that isFastDoubleClick did not count as a double click.
     * It starts at 0, so the first call always sees a large gap.
     */
    private static long lastClickTime;//上次双击时间点
    private static String version;

    /**
     * 返回mac地址
     *
     * @param context
     * @return
     */
    public static String getMacAddress(Context context) {
        // Stays "" when the Wi-Fi service or connection info lookup throws, so the caller gets ""
        // instead of an exception.
        String macADD = "";
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            macADD = info.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macADD;
    }

    /**
     * 返回umeng的渠道
     *
     * @param context
     * @return
     */
    public static String getUmengChannel(Context context) {
        String channelname = "";
        try {

            // GET_META_DATA is needed for metaData to be filled. Without any manifest meta-data,
            // metaData is null; the resulting NullPointerException is caught below, leaving "". A
            // missing key gives null from getString.
            ApplicationInfo appinfom = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            channelname = appinfom.metaData.getString("UMENG_CHANNEL");
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelname;
    }


    /**
     * 获取本地包的版本
     * 例："版本号 4"
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        // 0 is returned when the package lookup fails, and getExtUseAgentString then puts that 0
        // into the user agent.
        int versioncode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versioncode = info.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versioncode;
    }

    /**
     * 返回版本名
     * 例：“版本名 1.0.4”
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        // "" is returned when the package lookup fails.
        String versionname = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionname = info.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionname;
    }

    public static String getPackageName(Context context) {
        // A null context gives "", so getExtUseAgentString can still build its string.
        if (context == null) {
            return "";
        }
        return context.getPackageName();
    }

    /**
     * 判断SDCard是否有效
     */
    public static boolean isSDCardValid() {
        boolean bRet = false;
        // Only the fully mounted state counts; read-only or removed storage gives false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            bRet = true;
        }
        return bRet;
    }

    /**
     * 获取手机IMEI
     */
    public static String getIMEI(Context ctx) {
        // try to get the device id
        String ret = null;
        // Any failure, including a missing phone service or a SecurityException from a denied
        // permission, is swallowed and leaves null.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) ctx
                    .getSystemService(Context.TELEPHONY_SERVICE);
            ret = telephonyManager.getDeviceId();
        } catch (Exception e) {

        }

        return ret;
    }

    /**
     * 根据分栏数计算每栏宽度
     *
     * @param catnum
     * @return
     */

    public static int getTextWidth(Context context, int catnum) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels; // 屏幕宽度（像素）
        // Integer division drops the remainder, e.g. 1080 px in 7 columns gives 154. catnum must
        // be non-zero, or ArithmeticException is thrown.
        return screenWidth / catnum;
    }

    /**
     * 隐藏软键盘
     *
     * @param context
     * @param view
     */
    public static void hideInput(Context context, View view) {
        if (view != null) {
            // The service is looked up from the view's own context, and nothing happens for a null
            // view.
            InputMethodManager imm = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 显示软键盘
     *
     * @param context
     * @param view
     */
    public static void showInput(Context context, View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 asks for an ordinary, not forced, show.
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * 检查是否获取到写外部存储权限
     */
    public static boolean checkPermission(Context context) {
        PackageManager pm = context.getPackageManager();
        // Only WRITE_EXTERNAL_STORAGE is checked; when it is not granted, a toast is shown and
        // false is returned.
        int hasPerm = pm.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName());

        if (hasPerm != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.show(context, "请打开获取已安装应用列表权限");
            return false;
        }
        return true;
    }

    /**
     * 获取唯一标识
     */
    public static String getDeviceId(Context ctx) {
        // A stored DEVICE_ID in the USER_TAG preferences wins. The IMEI, then the Wi-Fi MAC, are
        // tried only when it is empty. The fallback is not written back here, so it is worked out
        // again on each call.
        SharedPreferences ret = ctx.getSharedPreferences("USER_TAG", Context.MODE_PRIVATE);
        String uuid = ret.getString("DEVICE_ID", "");
        String imie = "";
        if (uuid.equals("")) {
            imie = AndroidApiUtils.getIMEI(ctx);
            if (imie != null && !imie.equals("")) {
                uuid = imie;
            } else {
                uuid = AndroidApiUtils.getLocalMacAddress(ctx);
            }
        }

        // getLocalMacAddress can return null, so this keeps the result non-null.
        if (uuid == null) {
            uuid = "";
        }
        return uuid;

    }

    /**
     * 获取窗口宽度
     *
     * @param activity
     * @return
     */
    public final static int getWindowsWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Requires a non-null activity, unlike getScreenWidth, which returns 0 for null.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取窗口高度
     *
     * @param activity
     * @return
     */
    public final static int getWindowsHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 获取本地MAC地址
     *
     * @param ctx
     * @return
     */
    public static String getLocalMacAddress(Context ctx) {
        // Unlike getMacAddress, this returns null rather than "" on failure, and it checks the
        // connection info for null.
        String ret = null;
        try {
            WifiManager wifi = (WifiManager) ctx
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
                ret = info.getMacAddress();
            }
        } catch (Exception ex) {
        }
        return ret;
    }

    /**
     * 单位转换 px --> dp
     *
     * @param pxValue
     * @return
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest dp, e.g. 45 px at
        // density 2.0 gives 22.5 + 0.5, truncated to 23.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getChatFormWidth(Activity activity) {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        // E.g. a 1080 px wide screen at density 3.0 gives 1080 - 300 = 780 px.
        return metric.widthPixels - AndroidApiUtils.DipToPixels(activity, 100);// 屏幕宽度减去100dp
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int DipToPixels(Context context, float Dip) {
        final float SCALE = context.getResources().getDisplayMetrics().density;
        // Same rounding as px2dip, e.g. 15 dp at density 1.5 gives 22.5 + 0.5, truncated to 23 px.
        return (int) (Dip * SCALE + 0.5f);
    }

    /**
     * sp < -- > px
     *
     * @param spValue
     * @param context
     * @return
     */
    public static float sp2px(Context context, int spValue) {
        // The sp scale follows the user's font size setting, and the result is not rounded, e.g.
        // 14 sp at scaled density 3.0 gives 42.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
    }

    /**
     * 获取屏幕的宽度
     *
     * @param activity
     * @return
     */
    public static int getScreenWidth(Activity activity) {
        int width = 0;
        // A null activity yields 0 instead of an exception.
        if (activity != null) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics d = new DisplayMetrics();
            display.getMetrics(d);
            width = d.widthPixels;
        }
        return width;
    }

    /**
     * 获取屏幕的高度
     *
     * @param activity
     * @return
     */
    public static int getScreenHeight(Activity activity) {
        int height = 0;
        if (activity != null) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics d = new DisplayMetrics();
            display.getMetrics(d);
            height = d.heightPixels;
        }
        return height;
    }

    /**
     * 本地文件是否存在
     *
     * @param urlorFilepath
     * @return
     */
    public static boolean fileIsExists(String urlorFilepath) {
        if (TextUtils.isEmpty(urlorFilepath)) {
            return false;
        }

        String strFile = urlorFilepath.replace("file://", "");
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 判断是否双击，间隔在0~200毫秒算是双击
     *
     * @return
     */
    public static boolean isFastDoubleClick() {
        boolean flag;//是否算双击
        long currentTime = System.currentTimeMillis();//当前时间点
        long timeD = currentTime - lastClickTime;
        // Gaps of 1 to 199 ms count as a double click and leave lastClickTime unchanged, so the
        // next gap is still measured from the accepted click. E.g. clicks at 1000, 1150 and 1300
        // ms give false, true, false. A gap of 0, from two calls in the same millisecond, counts
        // as a fresh click.
        if (0 < timeD && timeD < 200) {
            flag = true;
        } else {
            flag = false;
            //记录点击的时间点，
            lastClickTime = currentTime;
        }
        return flag;
    }

    /**
     * Pattern "#.0" gives one decimal place, e.g. 1.5; this one instance serves every
     * formatDownloadSpeed call.
     */
    private static DecimalFormat format = new DecimalFormat("#.0");

    public static String formatDownloadSpeed(long speed) {
        // Negative speeds are clamped, so they print as "0B/s".
        if (speed < 0) {
            speed = 0;
        }

        String strSpeedFormat;
        // E.g. 2621440 gives "2.5MB/s", 1536 gives "1.5KB/s", and 512 stays "512B/s" with no
        // decimal.
        if (speed >= 1024 * 1024) {
            strSpeedFormat = format.format(speed / 1048576.0) + "MB/s";
        } else if (speed >= 1024 && speed < 1024 * 1024) {
            strSpeedFormat = format.format(speed / 1024.0) + "KB/s";
        } else {
            strSpeedFormat = speed + "B/s";
        }

        return strSpeedFormat;
    }

    public static Bitmap viewToImage(final WebView viewToBeConverted) {
        Bitmap rVal = null;
        if (viewToBeConverted == null) {
            return null;
        }
        // The bitmap height adds 2000 px to the content height the WebView reports.
        int extraSpace = 2000; // add some extra space to end
        int height = viewToBeConverted.getContentHeight() + extraSpace;
        rVal = Bitmap.createBitmap(viewToBeConverted.getWidth(), height,
                Bitmap.Config.RGB_565);
        Canvas c = new Canvas(rVal);
        viewToBeConverted.draw(c);
        try {
            int scrollY = viewToBeConverted.getScrollY();
            // E.g. width 1080, content 3000 and scrollY 500 give a 1080x5000 bitmap, cropped to
            // 1080x4500 from row 500. If cropping throws, the error is logged and the uncropped
            // bitmap is returned.
            if (scrollY > 0) {
                rVal = Bitmap.createBitmap(rVal, 0, scrollY,
                        viewToBeConverted.getWidth(), height - scrollY);
            }
        } catch (Exception ex) {
            Log.e("PercolateAndroidUtils",
                    "Could not remove top part of the webview image.  ex="
                            + ex);
        }
        return rVal;
    }

    public static Bitmap viewToImage(ViewGroup viewGroup) {
        Bitmap bitmap = null;
        int h = 0;
        // Height is the sum of the children's heights, which matches the content height only when
        // the children are stacked vertically.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            h += viewGroup.getChildAt(i).getHeight();
        }
        try {
            // After an OutOfMemoryError or any other exception, bitmap may still be null and is
            // returned as is. With no children, h is 0, createBitmap rejects it and null comes
            // back.
            bitmap = Bitmap.createBitmap(viewGroup.getWidth(), h,
                    Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            viewGroup.draw(canvas);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static <T extends View> T findViewById(View v, int id) {
        // The cast is unchecked, so a wrong T only fails with ClassCastException where the caller
        // uses the result.
        return (T) v.findViewById(id);
    }

    public static <T extends View> T findViewById(Activity ac, int id) {
        return (T) ac.findViewById(id);
    }

    /**
     * close the soft keyboard
     *
     * @param ac
     */
    public static void closeSoftKeyboard(Activity ac) {
        if (ac != null) {
            try {
                // Nothing happens unless the input method is active and the focused view is
                // attached to a window.
                final InputMethodManager imm = (InputMethodManager) ac
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    boolean isOpen = imm.isActive();
                    if (isOpen) {
                        final View currentFocus = ac.getCurrentFocus();
                        if (currentFocus != null && currentFocus.getWindowToken() != null) {
                            // The hide runs 100 ms later on the focused view's queue, so the
                            // caller returns before the keyboard closes, and the window token is
                            // read again at that time.
                            currentFocus.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                            }, 100);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("TAG", "AndroidApiUtils:closeSoftKeyboard()", e);
            }
        }
    }

    public static String getDataVersion(Context ctx) {
        // "0" is both the stored default and the marker for no stored version, so only a non-zero
        // stored value skips the asset file.
        String version = "0";
        try {
            version = AppEngine.getInstance().getUserInfoHelper()
                    .getExtraInfo(
                            "APP_LOCAL_DATA_VERSION", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ("0".equals(version)) {
            // Falls back to guide/version.json in the assets. If it does not parse, "0" is kept; a
            // missing packdata_version field gives "" from optString.
            String strVersionInfo = FileUtils.getTextFromAssets(ctx, "guide/version.json");
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(strVersionInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null) {
                version = jsonObject
                        .optString("packdata_version");
            }
        }
        return version;
    }

    public static float getDensity(Activity context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay()
                .getMetrics(outMetrics);
        return outMetrics.density;
    }

    /**
     * @return 系统UA后追加安奇的客户端UA
     * 例：" evvenix/2015 包名/版本号"
     */
    public static String getAnzoUseAgentString(Context context, String sysUA) {
        StringBuffer uaStr = new StringBuffer();
        // A null sysUA is appended by StringBuffer as the text "null".
        uaStr.append(sysUA);
        uaStr.append(getExtUseAgentString(context));
        return uaStr.toString();
    }

    /**
     * @return 返回安奇的客户端UA
     * 例：" evvenix/2015 包名/版本号"
     */
    private static String getExtUseAgentString(Context context) {
        // Example result: " evvenix/2015 <package>/<versionCode>", with a leading space so it can
        // be appended straight onto the system UA.
        StringBuffer extUA = new StringBuffer();
        extUA.append(" ");
        extUA.append("evvenix/2015");
        extUA.append(" ");
        extUA.append(AndroidApiUtils.getPackageName(context));
        extUA.append("/");
        extUA.append(AndroidApiUtils.getVersionCode(context));
        return extUA.toString();
    }


    /**
     * 从view 得到图片
     *
     * @return 生成的Bitmap
     */
    public static Bitmap getBitmapByView(ViewGroup view, boolean haveChild) {
        if (view == null) {
            return null;
        }

        int h = 0;

        // 计算总高度
        if (haveChild) {
            for (int i = 0; i < view.getChildCount(); i++) {
                h += view.getChildAt(i).getHeight();
            }
        } else {
            h = view.getHeight();
        }

        // 生成相应大小的图像
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), h,
                    Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError e) {
            Runtime.getRuntime().gc();
            bitmap = Bitmap.createBitmap(view.getWidth(), h,
                    Bitmap.Config.RGB_565);
        }
        // 准备画布，并将bitmap置于其中
        Canvas canvas = new Canvas(bitmap);
        // 绘制该view在画布上
        view.draw(canvas);
        return bitmap;
    }

    public static String saveBitmapFile(Bitmap bitmap) {
        // The same file name is used on every call, so an earlier saved image is deleted and
        // replaced.
        String parentPath = GlobalDefine.IMAGE_DIR;
        String fileName = "dressroom.jpg";
        File picFile = new File(parentPath, fileName);
        if (picFile.exists()) {
            picFile.delete();
        }
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(picFile);
            // The PNG encoder ignores the quality value of 100, since PNG is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);

            outStream.flush();
            outStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The path is returned even when writing failed; exceptions are only printed.
        return picFile.getAbsolutePath();
    }

    /**
     * 把各个可插拔的部分合成一个bitmap
     */
    public static Bitmap compoundBitmaps(List<Bitmap> bitmaps, Bitmap bac) {
        // A null list gives null. The list must hold at least one bitmap and bac must be non-null,
        // since both are used before any other check.
        if (bitmaps == null) {
            return null;
        }
        int totalhigh = 0;
        for (Bitmap bitmap : bitmaps) {
            totalhigh += bitmap.getHeight();
        }
        Bitmap contentMap = null;
        try {
            // Canvas width comes from the first bitmap, and wider bitmaps are clipped on the
            // right.
            contentMap = Bitmap.createBitmap(bitmaps.get(0).getWidth(), totalhigh, Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError e) {
            Runtime.getRuntime().gc();
            contentMap = Bitmap.createBitmap(bitmaps.get(0).getWidth(), totalhigh, Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(contentMap);
        canvas.drawBitmap(bitmaps.get(0), new Matrix(), null);
        int h = 0;
        // Each bitmap starts where the ones before it end, e.g. heights 100, 200 and 150 give a
        // 450 px canvas with tops at 0, 100 and 300.
        for (int i = 1; i < bitmaps.size(); i++) {
            if (i >= 1) {
                h += bitmaps.get(i - 1).getHeight();
                canvas.drawBitmap(bitmaps.get(i), 0, h, null);
            }
        }
        Bitmap bitmap2 = null;
        try {
            bitmap2 = Bitmap.createBitmap(contentMap.getWidth(), contentMap.getHeight(), Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError e) {
            Runtime.getRuntime().gc();
            bitmap2 = Bitmap.createBitmap(contentMap.getWidth(), contentMap.getHeight(), Bitmap.Config.RGB_565);
        }

        Matrix matrix = new Matrix();
        // The background is stretched only vertically, to the stacked height, e.g. a 50 px tall
        // background gets factor 9 for 450 px; its width is kept.
        matrix.postScale(1, ((float) contentMap.getHeight()) / bac.getHeight());
        try {
            bac = Bitmap.createBitmap(bac, 0, 0, bac.getWidth(), bac.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            Runtime.getRuntime().gc();
            bac = Bitmap.createBitmap(bac, 0, 0, bac.getWidth(), bac.getHeight(), matrix, true);
        }

        if (bac != null) {
            Canvas canvasBac = new Canvas(bitmap2);
            // The background is drawn first and the stacked content over it; RGB_565 has no alpha,
            // so the content fully covers the background wherever it is drawn.
            canvasBac.drawBitmap(bac, new Matrix(), null);
            canvasBac.drawBitmap(contentMap, 0, 0, null);
        }
        return bitmap2;
    }

    /**
     * Bitmap 打水印
     */
    public static Bitmap watermarkBitmap(Bitmap src, Bitmap watermark) {
        if (src == null) {
            return null;
        }

        int w = src.getWidth();
        int h = src.getHeight();

        Bitmap newb = null;
        try {
            // Output is RGB_565 whatever the format of src, so any transparency in src is lost. On
            // OutOfMemoryError the allocation is retried once after a garbage collection.
            newb = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError e) {
            Runtime.getRuntime().gc();
            newb = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        }

        Canvas cv = new Canvas(newb);

        cv.drawBitmap(src, 0, 0, null);

        Paint paint = new Paint();

        if (watermark != null) {
            int ww = watermark.getWidth();
            int wh = watermark.getHeight();
            paint.setAlpha(50);
            // Alpha 50 of 255 makes the mark faint. The position w - ww + 5, h - wh + 5 lets 5 px
            // run past the right and bottom edges, e.g. a 100x40 mark on 800x600 is drawn at (705,
            // 565).
            cv.drawBitmap(watermark, w - ww + 5, h - wh + 5, paint);// 在src的右下角画入水印
        }

        cv.save(Canvas.ALL_SAVE_FLAG);
        cv.restore();
        return newb;
    }

    /**
     * Byte count as text: "0" for nothing, then B, KB, MB or GB with one decimal, e.g. 1536 gives
     * "1.5KB".
     */
    public static String formatFileSize(long size) {
        if (size <= 0) {
            return "0";
        }
        DecimalFormat df = new DecimalFormat("0.0");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / 1048576.0) + "MB";
        }
        // E.g. 3221225472 gives "3.0GB".
        return df.format(size / 1073741824.0) + "GB";
    }

    /** Action of the broadcast that tells the main screen of new messages. */
    public static String getMessageAction(Context context) {
        return context.getPackageName() + ".MESSAGE";
    }

    /** Name of the mobile operator, "" without a SIM. */
    public static String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service and a null name both give "".
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /** The CPU's ABI list, e.g. "arm64-v8a,armeabi-v7a". */
    public static String getCpuInfo() {
        // Entries come in the device's order of preference.
        return TextUtils.join(",", android.os.Build.SUPPORTED_ABIS);
    }

    /** Shows the status bar again after full screen. */
    public static void restoreStatusBar(Activity activity) {
        // Both the window flag and the decor view's system UI flags are reset, since either one
        // can hide the status bar.
        activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
