package com.evvenix.common;

import android.text.TextUtils;

import com.evvenix.support.lib.ucm.UcmManager;

import java.util.Arrays;

/**
 * The apis that the remote config ("g_api_switch", a comma-separated list of api names) moves to
 * the upload host.
 */
public class ApiSwitch {

    public static boolean isEnabled(String apiName) {
        String apis = UcmManager.getInstance().getConfig("g_api_switch");
        return !TextUtils.isEmpty(apis) && Arrays.asList(apis.split(",")).contains(apiName);
    }
}
