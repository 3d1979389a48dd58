/*
 * Loads a key/value configuration from an asset once per process and answers lookups from it.
 * getDefault lazily creates a single instance bound to the application context. Construction reads
 * ids_config.txt, or skynet_config.txt if the first cannot be opened, through readFile, which
 * caches each asset's text. That text is first treated as a JSON array of chunks, each passed
 * through Des.decode with the key built in the static block; the results are joined, URL-decoded
 * and parsed as a JSON object. If that fails, the text is parsed as a plain JSON object. getConfig
 * then reads from the resulting map.
 */
package com.valretix.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.valretix.common.security.Des;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源读取器， 目前关注 assets/ids_config.txt
 *
 */
public class ResourceLoader {

    private static final String TAG = "ValretixAds_ResourceLoader";
    private static volatile ResourceLoader sLoader;
    private Context mAppContext;
    /**
     * Filled only during construction and only read afterwards; every value is stored as a string.
     */
    private HashMap<String, String> mConfigs = new HashMap<String, String>();
    /**
     * Caches asset text by file name, including '' for a file that failed to read, so a failed
     * asset is not opened again.
     */
    private ConcurrentHashMap<String, String> mFileStrings = new ConcurrentHashMap<String, String>();
    
    /**
     * Key passed to Des.decode. It is assembled once in the static block below and only read after
     * that.
     */
    private static StringBuilder sKey = new StringBuilder(); 
    static {
        sKey.append("i").append("xd");sKey.delete(1,2);
        sKey.append("re").append("am").append("s").append("ky")
            .append((int)Math.pow(2, 3) + 12).append((int)Math.log(1.0))
            .append((int)Math.sqrt(81)).append("110");
    }
    
    private ResourceLoader(Context context) {
        mAppContext = context;
        initAdConfiguration();
    }

    public static ResourceLoader getDefault(Context context) {
        if (sLoader == null) {
            // SYN is declared at the end of the class, but as a static final it is initialised
            // during class loading, before any call to getDefault.
            synchronized (SYN) {
                if (sLoader == null) {
                    // The application context is kept instead of the caller's context. Later calls
                    // ignore their context argument, and a null context on the first call throws.
                    sLoader = new ResourceLoader(context.getApplicationContext());
                }
            }
        }
        return sLoader;
    }

    /**
     * 此处读取的是assets下的ids_config.txt文件 兼容ids_config.txt设计
     */
    private void initAdConfiguration() {
        AssetManager manager = mAppContext.getAssets();
        String str = "";
        try {
            // Opening and then closing the stream only tests whether the asset exists; an
            // IOException here switches to the fallback file name.
            manager.open("ids_config.txt").close();
            str = readFile("ids_config.txt");
        } catch (IOException e) {
            LogUtil.d(TAG, "Failed to find the inner channel config file.");
            LogUtil.w(TAG, "load skynet_config");
            str = readFile("skynet_config.txt");
        }
        
        // readFile returns '' when the asset cannot be read, which leaves mConfigs empty so every
        // getConfig returns ''.
        if (!str.equals("")) {
            JSONObject jsonObjSender = null;
            try {
                JSONArray jsonArray = new JSONArray(str);
                StringBuilder builder = new StringBuilder();
                for (int i = 0, len = jsonArray.length(); i < len; i++) {
                    String tmp = jsonArray.getString(i);
                    // Each array element is decoded on its own and the outputs are concatenated
                    // before URL decoding, so the order of the chunks matters.
                    builder.append(Des.decode(sKey.toString(), tmp));
                }
                String jsonStr = URLDecoder.decode(builder.toString(), "UTF-8");
                jsonObjSender = new JSONObject(jsonStr);
                Iterator<?> it = jsonObjSender.keys();
                HashMap<String, String> temp = mConfigs;
                while (it.hasNext()) {
                    String k = it.next().toString();
                    temp.put(k, jsonObjSender.getString(k));
                }
            } catch (Exception e) {
                // Any failure on the decoding path, such as the text not being a JSON array,
                // triggers a second attempt that parses the raw text as a plain JSON object.
                try {
                    jsonObjSender = new JSONObject(str);
                    Iterator<?> it = jsonObjSender.keys();
                    HashMap<String, String> temp = mConfigs;
                    while (it.hasNext()) {
                        String k = it.next().toString();
                        temp.put(k, jsonObjSender.getString(k));
                    }
                }catch(JSONException e2) {
                    e2.printStackTrace();
                    LogUtil.w(TAG, "Failed to parse the inner channel config file.");
                }
            }
        }
    }
    
    private String readFile(String file) {
        String content = "";
        if (!TextUtils.isEmpty(file)) {
            content = mFileStrings.get(file);
            if (content == null) {
                content = "";
                InputStream inputStream = null;
                ByteArrayOutputStream outputStream = null;
                try {
                    inputStream = mAppContext.getAssets().open(file);
                    byte[] buffer = new byte[1024];
                    int len = inputStream.read(buffer);
                    outputStream = new ByteArrayOutputStream(1024);
                    // Reads in 1 KB chunks until read returns 0 or -1; toString then decodes the
                    // bytes with the platform default charset.
                    while (len > 0) {
                        outputStream.write(buffer, 0, len);
                        len = inputStream.read(buffer);
                    }

                    content = outputStream.toString();
                    mFileStrings.put(file, content);
                } catch (IOException e) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e1) {
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e1) {
                        }
                    }
                    // On failure the empty string is cached and returned; the finally block still
                    // runs afterwards.
                    mFileStrings.put(file, content);
                    return content;
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
        return content;
    }

    /**
     * 获取配置信息， 目前尝试获取的为： channel_id
     * 
     * @param key
     * @return
     */
    public String getConfig(String key) {
        String value = mConfigs.get(key);
        // A missing key gives '' instead of null.
        return null == value ? "" : value;
    }
    
    private static final byte[] SYN = new byte[0];
}
