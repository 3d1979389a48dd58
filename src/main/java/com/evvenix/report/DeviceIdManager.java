/*
 * Supplies the device id held by AppServices and AppManager. It reads the id from the default
 * SharedPreferences on init, or asks the server through DeviceIdDao when none is stored. init must
 * run first, because it stores the Context that requestDeviceId and getNetworkType use for
 * preferences and hardware queries. A reply with result code 1000 and a non-empty id is pushed to
 * both holders and then persisted. The next init then takes the stored branch and sends no
 * request.
 */
package com.evvenix.report;

import android.content.Context;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.NetworkUtils;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.evvenix.AppManager;
import com.evvenix.bean.BaseBean;
import com.evvenix.common.AppServices;
import com.evvenix.report.api.DeviceIdDao;
import com.evvenix.report.bean.DeviceBean;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;

import java.util.HashMap;

public class DeviceIdManager {

    /**
     * Preference key that init reads and the success callback writes.
     */
    private static final String DEVICE_ID_KEY = "device_id";
    /**
     * Compared with NetworkUtils.getNetworkType to choose which MAC lookup getNetworkType uses.
     */
    private static final String NETWORK_WIFI = "WIFI";

    private static DeviceIdManager instance;
    /**
     * Set by init and null until then. requestDeviceId reads it both for the request params and
     * for the later preference write.
     */
    private Context context;

    /**
     * Created lazily. The second null check inside the lock stops two threads that both saw null
     * from each building an instance.
     */
    public static DeviceIdManager getInstance() {
        if (instance == null) {
            synchronized (DeviceIdManager.class) {
                if (instance == null) {
                    instance = new DeviceIdManager();
                }
            }
        }
        return instance;
    }

    public DeviceIdManager() {
    }

    public void init(Context context) {
        this.context = context;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String deviceId = prefs.getString(DEVICE_ID_KEY, null);
        // A missing or empty id starts a fetch. The holders are only set later, in the reply
        // callback, not on this path.
        if (TextUtils.isEmpty(deviceId)) {
            requestDeviceId();
        } else {
            AppServices.getInstance().getDeviceInfo().setDeviceId(deviceId);
            AppManager.getInstance().setDeviceId(deviceId);
        }
    }

    public void requestDeviceId() {
        DeviceIdDao dao = new DeviceIdDao();
        dao.setListener(new ApiResultListener() {
            @Override
            public void onSuccess(int resultCode, BaseBean result) {
                // Only replies carrying 1000, the same value passed to fetchDeviceId, are used.
                // Any other code leaves the id unset and nothing saved.
                if (resultCode == 1000) {
                    try {
                        // A failed cast or any other exception in this block is swallowed, so the
                        // id stays unset and is not stored.
                        DeviceBean bean = (DeviceBean) result;
                        if (bean != null && bean.getData() != null) {
                            String deviceId = bean.getData().getDevice_id();
                            if (!TextUtils.isEmpty(deviceId)) {
                                AppServices.getInstance().getDeviceInfo().setDeviceId(deviceId);
                                AppManager.getInstance().setDeviceId(deviceId);
                                // Saved only after both holders are updated. commit writes
                                // synchronously, so the id is on disk before the callback returns.
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString(DEVICE_ID_KEY, deviceId);
                                editor.commit();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onError(VolleyError mError, int resultCode) {
            }

            @Override
            public void onStart(int resultCode) {
            }
        });

        // The "mac" field takes getNetworkType's result, which is a MAC address string chosen by
        // connection type, not a type name.
        HashMap<String, String> params = new HashMap<String, String>();
        String cpu = AndroidApiUtils.getCpuInfo();
        String imei = AndroidApiUtils.getIMEI(context);
        String mac = getNetworkType();
        String operator = AndroidApiUtils.getOperatorName(context);
        params.put("cpu", cpu);
        params.put("imei_idfa", imei);
        params.put("mac", mac);
        params.put("operator", operator);

        dao.fetchDeviceId(1000, params);
    }

    /**
     * Returns the Wi-Fi MAC when NetworkUtils reports "WIFI", the local MAC for any other
     * non-empty type, and an empty string when no type is reported.
     */
    private String getNetworkType() {
        String mac = "";
        String networkTypeName = NetworkUtils.getNetworkType(context);
        if (TextUtils.isEmpty(networkTypeName)) {
            mac = "";
        } else {
            if (NETWORK_WIFI.equals(networkTypeName)) {
                mac = AndroidApiUtils.getMacAddress(context);
            } else {
                mac = AndroidApiUtils.getLocalMacAddress(context);
            }
        }
        return mac;
    }
}
