package com.valretix.common.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

public final class DeviceUtil {
    private DeviceUtil() {
    }

    /** MAC of wlan0 as "aa:bb:..", "" when it can't be read. */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) continue;
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) return "";
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xff));
                return sb.toString();
            }
        } catch (Throwable ignore) {
        }
        return "";
    }
}
