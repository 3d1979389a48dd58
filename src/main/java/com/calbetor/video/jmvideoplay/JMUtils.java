/*
 * Holds static helpers for the video player: formatting playback time, checking for Wi-Fi, and
 * resolving a Context to its Activity for orientation and window access. It converts dp to pixels
 * and saves, reads and clears playback positions in the "JMVD_PROGRESS" SharedPreferences file.
 * Saving and reading are gated by Jmvd.SAVE_PROGRESS, but clearing is not. It also generates view
 * IDs, builds a layered progress-bar drawable and logo ImageViews from an asset, and picks an app
 * id or bind tag. The only shared state is the ID counter and that preferences file.
 */
package com.calbetor.video.jmvideoplay;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.altavel.adsdk.PicUtils;
import com.altavel.adsdk.utils.Utils;

import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("unused")
public class JMUtils {
    public static final String TAG = "JMVD";

    /**
     * Next ID handed out on API levels below 17; it starts at 1.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Example: 3725000 ms gives totalSeconds 3725, so hours 1, minutes 2, seconds 5 and "1:02:05".
     * 65000 ms gives "01:05". Values ≤ 0 or of a full day or more stay "00:00". Digits follow the
     * default locale.
     */
    public static String stringForTime(long timeMs) {
        String result = "00:00";
        if (timeMs > 0 && timeMs < 86400000) {
            long totalSeconds = timeMs / 1000;
            int seconds = (int) (totalSeconds % 60);
            int minutes = (int) ((totalSeconds / 60) % 60);
            int hours = (int) (totalSeconds / 3600);
            StringBuilder mFormatBuilder = new StringBuilder();
            Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
            if (hours > 0) {
                result = mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
            } else {
                result = mFormatter.format("%02d:%02d", minutes, seconds).toString();
            }
        }
        return result;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null with no active network, which yields false.
        return ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI;
    }

    // 沿 ContextWrapper 链向上查找所属的 Activity
    public static Activity scanForActivity(Context context) {
        if (context == null) return null;
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Does nothing when no Activity is found, and swallows any failure from the Activity.
     */
    public static void setRequestedOrientation(Context context, int requestedOrientation) {
        Activity activity = scanForActivity(context);
        if (activity != null) {
            try {
                activity.setRequestedOrientation(requestedOrientation);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Precondition: the context must resolve to an Activity, or the dereference throws.
     */
    public static Window getWindow(Context context) {
        Activity activity = scanForActivity(context);
        return activity.getWindow();
    }

    public static int dip2px(Context context, float dip) {
        float dp = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive results. Example: density 2.75 and 10 dip
        // give 27.5 + 0.5 = 28.0, so 28.
        return (int) (dip * dp + 0.5f);
    }

    public static void saveProgress(Context context, Object newVersionKey, long position) {
        if (Jmvd.SAVE_PROGRESS) {
            Log.i("JMVD", "saveProgress: " + position);
            // Positions under five seconds are stored as 0, so a short watch resumes from the
            // start.
            if (position < 5000) {
                position = 0;
            }
            try {
                // Key is "newVersion:" plus the key's toString; a null key throws inside the try,
                // so nothing is saved.
                context.getSharedPreferences("JMVD_PROGRESS", Context.MODE_PRIVATE).edit().putLong("newVersion:" + newVersionKey.toString(), position).apply();
            } catch (Throwable ignored) {
            }
        }
    }

    public static long getSavedProgress(Context context, Object newVersionKey) {
        if (!Jmvd.SAVE_PROGRESS) return 0;
        // Returns 0 when saving is off or no entry exists; unlike saving, errors here are not
        // caught.
        return context.getSharedPreferences("JMVD_PROGRESS", Context.MODE_PRIVATE).getLong("newVersion:" + newVersionKey.toString(), 0);
    }

    public static void clearSavedProgress(Context context, Object newVersionKey) {
        try {
            // A null key wipes the whole file; otherwise the entry is overwritten with 0 rather
            // than removed.
            if (newVersionKey == null)
                context.getSharedPreferences("JMVD_PROGRESS", Context.MODE_PRIVATE).edit().clear().apply();
            else
                context.getSharedPreferences("JMVD_PROGRESS", Context.MODE_PRIVATE).edit().putLong("newVersion:" + newVersionKey.toString(), 0).apply();
        } catch (Throwable ignored) {
        }
    }

    public static int generateViewId() {
        if (Build.VERSION.SDK_INT < 17) {
            // Compare-and-set loop: it retries when another thread moved the counter between get
            // and compareAndSet. It returns the old value, and after 0x00FFFFFF the next value is
            // 1.
            for (; ; ) {
                final int result = sNextGeneratedId.get();
                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                if (sNextGeneratedId.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        } else {
            return View.generateViewId();
        }
    }

    // 矩形进度
    public static Drawable getProgressDrawable(Context context) {
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setColor(Color.BLUE);
        bg.setSize(1, 1);
        bg.setCornerRadius(2);

        GradientDrawable progress = new GradientDrawable();
        progress.setShape(GradientDrawable.RECTANGLE);
        progress.setColor(Color.RED);
        progress.setSize(1, 2);
        progress.setCornerRadius(2);
        ClipDrawable clipBackground = new ClipDrawable(progress, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        GradientDrawable secondProgress = new GradientDrawable();
        secondProgress.setShape(GradientDrawable.RECTANGLE);
        secondProgress.setColor(Color.GRAY);
        secondProgress.setSize(1, 1);
        secondProgress.setCornerRadius(2);
        ClipDrawable clipProgress = new ClipDrawable(secondProgress, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        Drawable[] ds = {bg, clipBackground, clipProgress};

        LayerDrawable layerDrawable = new LayerDrawable(ds);
        // Layer 1 (red, clipped) is tagged secondaryProgress and layer 2 (gray, clipped) is tagged
        // progress. A ProgressBar sets each one's level, revealing it from the left.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }

    /**
     * Returns a plain ImageView when the asset is missing or fails to load. The translucent
     * background is set only when the image loaded.
     */
    public static ImageView getLogo(Context context) {
        ImageView imageView = new ImageView(context);
        try {
            Drawable drawable = PicUtils.loadImageFromAsserts(context, "uniplayad_logo_jl.png");
            if (drawable != null) {
                imageView.setBackgroundColor(0x3e444646);
                imageView.setImageDrawable(drawable);
            }
        } catch (Throwable ignored) {
        }
        return imageView;
    }

    /**
     * Same as getLogo but never sets a background.
     */
    public static ImageView getLogoNoBg(Context context) {
        ImageView imageView = new ImageView(context);
        try {
            Drawable drawable = PicUtils.loadImageFromAsserts(context, "uniplayad_logo_jl.png");
            if (drawable != null) {
                imageView.setImageDrawable(drawable);
            }
        } catch (Throwable ignored) {
        }
        return imageView;
    }

    public static String getAppIdOrBindTag(String appId, String bindTag) {
        String idTag;
        try {
            // A non-empty bindTag takes priority over appId; if the check throws, a fixed error
            // string is returned.
            if (!Utils.stringIsEmpty(bindTag)) {
                idTag = bindTag;
            } else {
                idTag = appId;
            }
        } catch (Throwable e) {
            idTag = "getAppIdOrBindTag err";
        }
        return idTag;
    }
}
