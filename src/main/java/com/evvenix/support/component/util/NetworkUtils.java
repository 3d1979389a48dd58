package com.evvenix.support.component.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.evvenix.AppManager;
import com.evvenix.network.NetworkSetting;
import com.evvenix.support.component.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Connection state, the "no network" notice and plain file downloads.
 */
public class NetworkUtils {

    public static final String NETWORK_WIFI = "WIFI";
    public static final String NETWORK_ETHERNET = "Ethernet";

    private static NetworkInfo activeInfo(Context context) {
        // A fragment not yet attached passes a null context: the app's context answers for it.
        if (context == null) {
            context = AppManager.getInstance().getContext();
        }
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * "WIFI", "Ethernet", "2G", "3G", "4G", "5G" or "MOBILE" for the connected network, "" when
     * there is none.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return NETWORK_ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return "5G";
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        return "MOBILE";
                    default:
                        return "3G";
                }
            default:
                return "MOBILE";
        }
    }

    /** Video may play on mobile data unless the data-saving setting is on. */
    public static boolean isMobilePlayEnabled(Context context) {
        return !NetworkSetting.isNetworkEnabled(context, true);
    }

    /**
     * Returns whether a network is up; when none is, shows the "no network" notice. Safe to call
     * from any thread.
     */
    public static boolean checkNetwork(final Context context) {
        if (isNetworkAvailable(context)) {
            return true;
        }
        if (context != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(context, context.getString(R.string.NETWORK_NOT_CONNECTED));
                }
            });
        }
        return false;
    }

    /**
     * Downloads url into file on the calling thread, reporting progress to listener (may be null).
     * Returns true when the whole body was written; a failed download leaves no file behind.
     */
    public static boolean downloadFile(String url, File file, DownloadProgressListener listener) {
        HttpURLConnection conn = null;
        File tmp = new File(file.getPath() + ".tmp");
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() / 100 != 2) {
                return false;
            }
            int total = conn.getContentLength();
            if (listener != null) {
                listener.onStart(total);
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            int current = 0;
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                    current += len;
                    if (listener != null) {
                        listener.onProgress(total, current);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (total >= 0 && current != total) {
                return false;
            }
            return tmp.renameTo(file);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            tmp.delete();
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
