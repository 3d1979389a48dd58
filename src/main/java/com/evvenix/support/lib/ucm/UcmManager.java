package com.evvenix.support.lib.ucm;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.base.URLHelper;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * The remote config (UCM): switches and values by key. The values last fetched are kept in the
 * preferences; a key the server never sent takes its default.
 */
public class UcmManager {

    private static final String PREFS = "ucm_config";
    private static UcmManager instance;
    private final HashMap<String, String> defaults = new HashMap<String, String>();
    private final HashMap<String, String> configs = new HashMap<String, String>();
    private Context context;

    public static synchronized UcmManager getInstance() {
        if (instance == null) {
            instance = new UcmManager();
        }
        return instance;
    }

    /**
     * Loads the stored config, then asks the UCM server ("ucm.compareversion") for the current
     * one; its "data" object holds the values by key.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        SharedPreferences prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        synchronized (configs) {
            for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
                configs.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", URLHelper.METHOD_UCM);
        GameApiClient.requestWithCacheAndVersion(params, "UcmManager", new Response.SuccessListener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(String response) {
                save(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, false, URLHelper.UCM_API_URL);
    }

    void save(String response) {
        try {
            JSONObject json = JSON.parseObject(response);
            JSONObject data = json.getJSONObject("data");
            if (!"200".equals(json.getString("code")) || data == null) {
                return;
            }
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
            synchronized (configs) {
                for (String key : data.keySet()) {
                    configs.put(key, data.getString(key));
                    editor.putString(key, data.getString(key));
                }
            }
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addDefaultMap(String key, String value) {
        defaults.put(key, value);
    }

    public String getConfig(String key) {
        synchronized (configs) {
            return configs.containsKey(key) ? configs.get(key) : defaults.get(key);
        }
    }

    /** "1" and "true" are on. */
    public boolean getBoolConfig(String key) {
        String value = getConfig(key);
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public HashMap<String, String> getAllConfig() {
        HashMap<String, String> all = new HashMap<String, String>(defaults);
        synchronized (configs) {
            all.putAll(configs);
        }
        return all;
    }
}
