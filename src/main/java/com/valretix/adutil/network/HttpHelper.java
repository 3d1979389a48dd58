/*
 * Builds and sends the SDK's HTTP traffic through one shared client: JSON POSTs that fetch ad
 * configuration, one-way report calls, a resumable file download and a server-clock probe. Config
 * requests assemble a body from app, device, user and extra sections and pick the aggregation or
 * DSP endpoint from the API type. The response then passes through a status check, JSON parsing,
 * storage in preferences and a listener or callback. The single instance caches brand, model and
 * user agent, so device values gathered once are reused by later requests. Downloads write to a
 * ".tmp" sibling file and rename it to the target only after the whole body has been read.
 */
package com.valretix.adutil.network;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.ads.checker.CheckPlugin;
import com.valretix.adutil.parser.AppBlockInfo;
import com.valretix.adutil.parser.GlobalConfig;
import com.valretix.adutil.parser.ServerInfo;
import com.valretix.adutil.parser.ThirdPartyAppInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;
import com.valretix.common.http.HttpNetClient;
import com.valretix.common.http.builder.Headers;
import com.valretix.common.http.builder.Request;
import com.valretix.common.http.core.Response;
import com.valretix.common.http.core.call.Callback;
import com.valretix.common.http.core.connection.Connection;
import com.valretix.common.http.core.io.JsonContent;
import com.valretix.common.utils.AdUtils;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.DeviceUtil;
import com.valretix.common.utils.EncryptUtil;
import com.valretix.common.utils.IdsUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.PackageUtil;
import com.valretix.common.utils.PrefUtil;
import com.valretix.common.utils.SystemUtil;
import com.valretix.common.utils.UDIDUtil;
import com.valretix.core.ClientProperties;
import com.valretix.core.RequestCallback;
import com.valretix.core.bean.AggregationConfigParser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http帮助类，负责配置请求、上报与资源下载
 */
public class HttpHelper {

    private static final String TAG = "ValretixAds_HttpHelper";
    /**
     * Sent as "providerId" in every config body, and also the first part of the text that
     * buildHeader hashes for the AUTHORIZATION header.
     */
    private static final String PROVIDER_ID = "1";

    /**
     * Preference keys under which saveAggrConfig stores the aggregation "data" object, one key per
     * ad type; deleteLocalConfig removes the same keys.
     */
    public static final String SPLASH_DATA = "splash_data";
    public static final String VIDEO_DATA = "video_data";
    public static final String INTERSTITIAL_DATA = "interstitial_data";
    public static final String NATIVE_DATA = "native_data";
    public static final String BANNER_DATA = "banner_data";

    /**
     * Preference keys used by saveAdxConfig; the native, banner, fixed native, express native and
     * feed keys get the position id appended, so each position keeps its own entry.
     */
    public static final String DSP_SPLASH_DATA = "dsp_splash_data";
    public static final String DSP_VIDEO_DATA = "dsp_video_data";
    public static final String DSP_INTERSTITIAL_DATA = "dsp_interstitial_data";
    public static final String DSP_NATIVE_DATA = "dsp_native_data";

    public static final String DSP_BANNER_DATA = "dsp_banner_data";
    public static final String DSP_FIXED_NATIVE_DATA = "dsp_fixed_native_data";
    public static final String DSP_EXPRESS_NATIVE_DATA = "dsp_express_native_data";

    public static final String DSP_FEED_AD_DATA = "dsp_feed_data";

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile HttpHelper sInstance;
    private HttpNetClient mClient;
    /**
     * Left at 0 for any brand the switch in getDeviceJSONObj does not list; it is a field, so once
     * set it keeps that value for later calls.
     */
    private int brandInt = 0;
    /**
     * brand, model and userAgent are filled lazily on the first device query and reused
     * afterwards; userAgent stays "" until a query runs on the main thread.
     */
    private String brand;
    private String model;
    private String userAgent = "";

    /**
     * Appended to the target path to name the partial file that rangeDownload resumes from.
     */
    public static final String FILE_SUFFIX_DOWNLOADING = ".tmp";//下载中文件后缀名
    public static final String HTTP_HEADER_RANGE = "Range";
    private HttpHelper() {
        mClient = new HttpNetClient();
    }

    /**
     * The first check avoids locking once the instance exists; the second check inside the lock
     * stops two racing threads from each creating a client.
     */
    public static HttpHelper getInstance() {
        if (sInstance == null) {
            synchronized (HttpHelper.class) {
                if (sInstance == null) {
                    sInstance = new HttpHelper();
                }
            }
        }
        return sInstance;
    }

    public void getConfig(final int apiType, final int type, String appKey, String blockId, String deleteAdList,final AdRequestStateListener callback) {
        // apiType 2 selects the aggregation endpoint and every other value selects the DSP
        // endpoint, and the same test at the end picks the matching response handler.
        String requestUrl = getRequestUrl(apiType);

        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("providerId", PROVIDER_ID);
        bodyMap.put("adType", type);
        // An empty or null blockId yields an empty "imp" array instead of an entry with an empty
        // id.
        JSONArray impJsonArray = getImpJsonObj(blockId);
        bodyMap.put("imp", impJsonArray);
        JSONObject appJSONObj = getAppJsonObj(appKey);
        bodyMap.put("app", appJSONObj);
        JSONObject deviceJSONObj = getDeviceJsonObj();
        bodyMap.put("device", deviceJSONObj);
        JSONObject userJSONObj = getUserJsonObj();
        bodyMap.put("user", userJSONObj);
        JSONObject extraJSONObj = getExtraJsonObj(deleteAdList);
        bodyMap.put("extra", extraJSONObj);
        // Every config body is marked as non-test.
        bodyMap.put("isTest", 0);

        String entity = genEntity(bodyMap);
        LogUtil.i(TAG, "[API=" + apiType + "][type=" + type + "] get config url-->" + requestUrl);
        LogUtil.i(TAG, "[API=" + apiType + "][type=" + type + "] get config entity-->" + entity);
        // buildHeader runs per request, so each request carries an authorization value stamped
        // with the current second.
        Request request = new Request.Builder()
                .url(requestUrl)
                .method(Connection.Method.POST)
                .headers(buildHeader())
                .content(new JsonContent(entity))
                .build();
        // The aggregation path has no position id, so its result is stored per ad type only; the
        // DSP path passes blockId so position-specific types are stored per position.
        if (apiType == 2) {
            postAggrConfigRequest(type, request, callback);
        } else {
            postAdxConfigRequest(type, blockId, request, callback);
        }
    }

    /**
     * 请求dsp配置，与getConfig相同，另外带上广告子类型adSubType
     */
    public void getDSPConfig(int apiType, int adType, int adSubType, String appKey, String blockId, String deleteAdList,
                             AdRequestStateListener callback) {
        // The URL still follows apiType, but the response below always goes through the DSP
        // handler, whatever apiType is.
        String requestUrl = getRequestUrl(apiType);

        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("providerId", PROVIDER_ID);
        bodyMap.put("adType", adType);
        // Only this DSP variant adds adSubType; the other body fields match getConfig.
        bodyMap.put("adSubType", adSubType);//广告子类型
        JSONArray impJsonArray = getImpJsonObj(blockId);
        bodyMap.put("imp", impJsonArray);
        JSONObject appJSONObj = getAppJsonObj(appKey);
        bodyMap.put("app", appJSONObj);
        JSONObject deviceJSONObj = getDeviceJsonObj();
        bodyMap.put("device", deviceJSONObj);
        JSONObject userJSONObj = getUserJsonObj();
        bodyMap.put("user", userJSONObj);
        JSONObject extraJSONObj = getExtraJsonObj(deleteAdList);
        bodyMap.put("extra", extraJSONObj);
        bodyMap.put("isTest", 0);

        String entity = genEntity(bodyMap);
        LogUtil.i(TAG, "[API=" + apiType + "][type=" + adType + "] get config url-->" + requestUrl);
        LogUtil.i(TAG, "[API=" + apiType + "][type=" + adType + "] get config entity-->" + entity);
        Request request = new Request.Builder()
                .url(requestUrl)
                .method(Connection.Method.POST)
                .headers(buildHeader())
                .content(new JsonContent(entity))
                .build();
        postAdxConfigRequest(adType, blockId, request, callback);
    }
    /**
     * Sent to the server as "sdkVersion" inside the "extra" section.
     */
    private static final String API_VERSION_CODE = "4.7.5.0"; // SDK版本

    /**
     * Copies every map entry into one JSON object; HashMap iteration has no fixed order, so key
     * order in the JSON text can vary. One JSONException stops the loop, and only the entries put
     * so far are sent.
     */
    private String genEntity(Map<String, Object> bodyMap) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : bodyMap.entrySet()) {
                // Concatenating "" turns any key into a String, and a null key into the text
                // "null".
                json.put(entry.getKey() + "", entry.getValue());
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "json data error for post");
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Wraps a single block id in a one-element array, e.g. "123" becomes [{"blockId":"123"}].
     */
    private JSONArray getImpJsonObj(String blockId) {
        JSONArray ja = new JSONArray();
        JSONObject json;
        try {
            if (!TextUtils.isEmpty(blockId)) {
                json = new JSONObject();
                json.put("blockId", blockId);
                ja.put(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ja;
    }

    /**
     * Describes the host app: the caller's key plus name, package, version name and channel read
     * through the application context. org.json drops a key whose value is put as null, so a null
     * appKey leaves "appKey" out.
     */
    private JSONObject getAppJsonObj(String appKey) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("appKey", appKey);
            // ClientProperties.sApplicationContext must be set before any config request, because
            // every section builder reads it.
            jo.put("name", PackageUtil.getAppName(ClientProperties.sApplicationContext));
            jo.put("bundle", ClientProperties.sApplicationContext.getPackageName());
            jo.put("version", PackageUtil.getVersionName(ClientProperties.sApplicationContext));
            jo.put("channelId", IdsUtil.getChannel(ClientProperties.sApplicationContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    private JSONObject getDeviceJsonObj() {
        // Always uses the application context, so device values never depend on a particular
        // Activity.
        return getDeviceJSONObj(ClientProperties.sApplicationContext);
    }

    /**
     * Gathers the device fields; brand and model are read once from Build and cached in fields,
     * and the brand name is mapped to a number. For example, a Build.BRAND of "Xiaomi" becomes
     * "xiaomi" and sends brand 8, while a brand not in the list sends brandInt unchanged (0 unless
     * set earlier).
     */
    private JSONObject getDeviceJSONObj(Context context) {
        JSONObject jo = new JSONObject();

        // Lower-casing happens before the switch, so the case labels match in any original casing.
        if (TextUtils.isEmpty(brand)) {
            brand = Build.BRAND;
            brand = ContextUtil.stringClean(brand);
            brand = brand.toLowerCase();
        }

        // An empty brand after cleaning becomes "UNKNOWN"; that value matches no case on later
        // calls, so brandInt keeps its earlier value.
        if (TextUtils.isEmpty(brand)) {
            brand = "UNKNOWN";
        } else {
            switch (brand) {
                case "samsung":
                    brandInt = 4;
                    break;
                case "oppo":
                    brandInt = 5;
                    break;
                case "huawei":
                    brandInt = 6;
                    break;
                case "vivo":
                    brandInt = 7;
                    break;
                case "xiaomi":
                    brandInt = 8;
                    break;
                case "gionee":
                    brandInt = 9;
                    break;
                case "lenovo":
                    brandInt = 10;
                    break;
                case "tcl":
                    brandInt = 11;
                    break;
                case "lg":
                    brandInt = 12;
                    break;
                case "google":
                    brandInt = 13;
                    break;
                case "sony":
                    brandInt = 14;
                    break;
            }
        }

        // Cached like brand; a model that cleans down to the empty string is sent as "UNKNOWN".
        if (TextUtils.isEmpty(model)) {
            model = Build.MODEL;
            model = ContextUtil.stringClean(model);
            if ("".equals(model)) {
                model = "UNKNOWN";
            }
        }

        try {
            // The user agent is fetched only when this runs on the main thread. A request built on
            // a worker thread sends the cached value, or "" if no main-thread call has filled it
            // yet.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                //UIThread
                if (TextUtils.isEmpty(userAgent)) {
                    userAgent = SystemUtil.getUserAgent(context);
                }
            }
            jo.put("ua", userAgent);
            jo.put("brand", brandInt);
            jo.put("model", model);
            jo.put("platform", 1);
            jo.put("version", Build.VERSION.RELEASE);
            // The two returned values are joined with "*", e.g. {1080, 2340} is sent as
            // "1080*2340".
            int[] screen = SystemUtil.getResolution(context);
            jo.put("resolution", screen[0] + "*" + screen[1]);
            jo.put("operator", SystemUtil.getOperator(context));
            jo.put("net", SystemUtil.getNetworkType(context));
            // Without READ_PHONE_STATE granted, deviceId is sent as "-1" instead of calling the
            // phone-state lookup.
            if (ContextUtil.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                jo.put("deviceId", SystemUtil.getIMEI(context));
            } else {
                jo.put("deviceId", "-1");
            }
            jo.put("imsi", ContextUtil.getIMEI(context));
            jo.put("andriodId", SystemUtil.getAndroidId(context));
            jo.put("mac", DeviceUtil.getMacAddress(context));
            jo.put("screenDirection", SystemUtil.getScreenDirection(context));
            jo.put("screenSize", SystemUtil.getPhysicalScreenSize(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * Sends a single "id" from the UDID helper as the user section.
     */
    private JSONObject getUserJsonObj() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("id", UDIDUtil.getUdid(ClientProperties.sApplicationContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * The caller's ad list string goes out unchanged as "adList", beside the SDK version constant
     * and the new-user flag.
     */
    private JSONObject getExtraJsonObj(String deleteAdList) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("adList", deleteAdList);
            jo.put("sdkVersion", API_VERSION_CODE);
            jo.put("isNewUser", AdUtils.isNewUser(ClientProperties.sApplicationContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * 加载聚合配置，结果通过RequestCallback返回
     */
    public void loadConfigNew(String appKey, String positionID, int adType, String adList, final RequestCallback callback) {
        String requestUrl = getRequestUrl(2);
        LogUtil.i(TAG, "[type=" + adType + "] get config url-->" + requestUrl);
        JsonContent content = createConfigRequestEntity(appKey, positionID, adType, adList);
        // intoString is called here only for the log; the same content object is then attached to
        // the request.
        LogUtil.i(TAG, "[type=" + adType + "] get config entity-->" + content.intoString());
        Request request = new Request.Builder()
                .url(requestUrl)
                .method(Connection.Method.POST)
                .headers(buildHeader())
                .content(content)
                .build();
        mClient.newCall(request).execute(new Callback() {
            @Override
            public void onFailure(Exception e) {
                // 300101 means the request never produced a response; handleResponse uses 300102,
                // 300103 and 5002 for the later failure stages.
                CheckPlugin.get().reportConfigError("异常", 300101, adType);
                LogUtil.e(TAG, "[type=" + adType + "] INTERNAL ERROR：Please check your Internet Environment. ErrorMsg=" + e);
                if (null != callback) {
                    callback.onError(300101, "HTTP request error.");
                }
            }

            @Override
            public void onResponse(Response response) {
                handleResponse(response, adType, callback);
            }
        });
    }

    /**
     * Builds the same body fields as getConfig, with positionID in "imp", and wraps the JSON text
     * for the request.
     */
    private JsonContent createConfigRequestEntity(String appKey, String positionID, int adType, String adList) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("providerId", PROVIDER_ID);
        bodyMap.put("adType", adType);
        JSONArray impJsonArray = getImpJsonObj(positionID);
        bodyMap.put("imp", impJsonArray);
        JSONObject appJSONObj = getAppJsonObj(appKey);
        bodyMap.put("app", appJSONObj);
        JSONObject deviceJSONObj = getDeviceJsonObj();
        bodyMap.put("device", deviceJSONObj);
        JSONObject userJSONObj = getUserJsonObj();
        bodyMap.put("user", userJSONObj);
        JSONObject extraJSONObj = getExtraJsonObj(adList);
        bodyMap.put("extra", extraJSONObj);
        bodyMap.put("isTest", 0);
        String entity = genEntity(bodyMap);
        return new JsonContent(entity);
    }

    /**
     * Checks in order: a status other than 200 gives 300102, an empty body gives 300103, a body
     * that AggregationConfigParser.decode cannot turn into a parser gives 5002, and otherwise the
     * parsed config goes to onComplete. Each failure calls CheckPlugin before the callback, and a
     * null callback just skips the notice.
     */
    private void handleResponse(Response response, int adType, RequestCallback callback) {
        int code = response.getCode();
        if (code == 200) {
            String body = response.getBody();
            LogUtil.d(TAG, "[type=" + adType + "] get ad config response-->" + body);
            if (!TextUtils.isEmpty(body)) {
                AggregationConfigParser parser = AggregationConfigParser.decode(body);
                if (parser != null) {
                    if (callback != null) {
                        callback.onComplete(parser);
                    }
                } else {
                    CheckPlugin.get().reportConfigError("异常", 5002, adType);
                    LogUtil.e(TAG, "[type=" + adType + "] Failed to parse the network aggregation config.");
                    if (callback != null) {
                        callback.onError(5002, "Syntax error in " +
                                "network configuration.");
                    }
                }
            } else {
                CheckPlugin.get().reportConfigError("异常", 300103, adType);
                LogUtil.e(TAG, "[type=" + adType + "] get ad config response--> " + "null");
                if (callback != null) {
                    callback.onError(300103, "Empty HTTP response" +
                            ".");
                }
            }
        } else {
            CheckPlugin.get().reportConfigError("异常", 300102, adType);
            LogUtil.e(TAG, "[type=" + adType + "] response code not 200, code-->" + code);
            if (callback != null) {
                callback.onError(300102, "HTTP response error.");
            }
        }
    }

    /**
     * Package-private and one-way: the report outcome is only logged, and no callback tells the
     * caller whether it arrived.
     */
    void postReport(String url, String entity) {
        LogUtil.d(TAG, "report url-->" + url);
        LogUtil.d(TAG, "report entity-->" + entity);
        JsonContent jsonContent = new JsonContent(entity);
        Request request = new Request.Builder()
                .url(url)
                .method(Connection.Method.POST)
                .headers(buildHeader())
                .content(jsonContent)
                .build();
        mClient.newCall(request).execute(new Callback() {
            @Override
            public void onFailure(Exception e) {
                LogUtil.d(TAG, LogUtil.getStackTrace(e));
            }

            @Override
            public void onResponse(Response response) {
                if (response.getCode() == 200 && response.getBody() != null) {
                    // Bodies of 2048 bytes or more, counted in the platform default charset, are
                    // not logged in full; only a warning is written.
                    if (response.getBody().getBytes().length < (1024 * 2)) {
                        //小于2k打印日志
                        LogUtil.d(TAG, "report response-->" + response.getBody());
                    } else {
                        LogUtil.w(TAG, "response too large!!!");
                    }

                }
            }
        });
    }

    /**
     * 支持断点续传方式
     *
     * @param sourceUrl     资源链接
     * @param localFilePath 本地存储路径，全路径(包括文件名称)
     */
    public void rangeDownload(final String sourceUrl, final String localFilePath, final DownloadListener listener) {
        // Bad arguments fail at once through the listener, before any file is created or any
        // request is sent.
        if (TextUtils.isEmpty(sourceUrl)) {
            if (listener != null) {
                listener.onDownloadFailed("The url to download is empty.");
            }
            return;
        }
        if (TextUtils.isEmpty(localFilePath)) {
            if (listener != null) {
                listener.onDownloadFailed("The local path for downloading is unavailable.");
            }
            return;
        }
        File originalTargetFile = new File(localFilePath);
        // An existing target counts as already downloaded: started and completed fire back to back
        // with no network call and no check of size or content.
        if (originalTargetFile.exists()) {
            if (listener != null) {
                listener.onDownloadStarted();
                listener.onDownloadCompleted();
            }
            return;
        }
        LogUtil.d(TAG, "Target file path : " + originalTargetFile.getAbsolutePath());
        LogUtil.d(TAG, "Target file parent folder file : " + originalTargetFile.getParentFile());
        File parentFile = originalTargetFile.getParentFile();
        // getParentFile returns null for a bare file name with no directory part, such as "a.mp4".
        if (parentFile == null) {
            if (listener != null) {
                listener.onDownloadFailed("Failed to create target file's parent folder.");
            }
            return;
        }
        if (!parentFile.exists()) {
            // mkdirs creates every missing level, e.g. both "cache" and "ads" for
            // ".../cache/ads/a.mp4".
            boolean isSuccess = parentFile.mkdirs();
            if (!isSuccess) {
                if (listener != null) {
                    listener.onDownloadFailed("Failed to create target file's parent folder.");
                }
                return;
            }
        }

        // For example, "/x/a.mp4" downloads into "/x/a.mp4.tmp" and is renamed only when complete.
        final String downloadingFilePath = localFilePath + FILE_SUFFIX_DOWNLOADING;
        final File tempTargetFile = new File(downloadingFilePath);

        long bytesFinished = 0;//记录已下载文件大小
        // Any partial file left by an earlier attempt sets the resume offset, e.g. a 1500-byte
        // temp file resumes at byte 1500.
        if (tempTargetFile.exists()) {
            //已下载部分就不需要再下载了
            bytesFinished = tempTargetFile.length();
        }

        final RandomAccessFile randomAccessFile;
        try {
            // Mode "rw" creates the temp file if it does not exist; FileNotFoundException means it
            // could not be opened or created at all.
            randomAccessFile = new RandomAccessFile(tempTargetFile, "rw");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "Download failed, target file not found.");
            if (listener != null) {
                listener.onDownloadFailed("Download failed, target file not found.");
            }
            return;
        }

        try {
            // This seek only positions the file early; onResponse sets the length and seeks again
            // once the status code decides the real offset.
            randomAccessFile.seek(bytesFinished);
        } catch (IOException e) {
            e.printStackTrace();
            // 定位失败时从头开始下载
            bytesFinished = 0;
        }

        LogUtil.d(TAG, "Start to download, the source url --> " + sourceUrl);
        LogUtil.d(TAG, "Start to download, the target path-->" + downloadingFilePath);
        if (listener != null) {
            // Started fires before the request is sent, so a listener can see started followed by
            // failed without any progress.
            listener.onDownloadStarted();
        }

        // "bytes=N-" asks for everything from byte N to the end; with no temp file it is
        // "bytes=0-", which asks for the whole file.
        Headers.Builder headers = new Headers.Builder().addHeader(HTTP_HEADER_RANGE, "bytes=" + bytesFinished + "-");
        Request request = new Request.Builder()
                .url(sourceUrl)
                .headers(headers)
                .build();
        // The captured copy lets the anonymous callback read the offset, since bytesFinished is
        // reassigned above.
        final long finalBytesFinished = bytesFinished;
        // From here the callback owns randomAccessFile, and every exit path in it closes the file.
        mClient.newCall(request).execute(new Callback() {
            @Override
            public void onResponse(Response response) {
                int code = response.getCode();
                // Only 206 continues the partial data; a 200 carries the whole file (the server
                // ignored Range), so it replaces it; any other answer is a failure, not a file.
                long offset = code == 206 ? finalBytesFinished : 0;
                try {
                    // Throwing here sends any status other than 200 or 206 through the same
                    // cleanup as a file error, so the listener gets "HTTP <code>".
                    if (code != 200 && code != 206) throw new IOException("HTTP " + code);
                    // With 206 the length stays at the offset; with 200 the temp file is cut to
                    // zero so the full body replaces any stale partial bytes.
                    randomAccessFile.setLength(offset);
                    randomAccessFile.seek(offset);
                } catch (IOException e) {
                    response.close();
                    try {
                        randomAccessFile.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    if (listener != null) {
                        listener.onDownloadFailed("Download failed: " + e.getMessage());
                    }
                    return;
                }
                // The whole file's length: the part on disk plus the part this answer carries.
                long serverFileLength = offset + response.getContentLength();
                // A 64 KiB stream buffer sits under the 4096-byte reads below, so small chunks do
                // not each hit the network stream.
                BufferedInputStream bis = new BufferedInputStream(response.toStream(), 65536);
                LogUtil.d(TAG, "rangeDownload response code -->" + code);
                LogUtil.d(TAG, "rangeDownload server file length -->" + serverFileLength);

                // Counting starts at the offset, so progress on a resumed download includes the
                // bytes already on disk.
                int realTimeFileLength = (int) offset;//当前广告素材文件已经下载的大小（会有断点续传的情况）
                int tempSize;
                byte[] headerBytes = new byte[4096];
                double percent;
                double tempPercent = 0;//上一次读取后的下载进度
                try {
                    // Each chunk is written at the current file pointer, which the seek above
                    // placed at the offset, then progress is reported for that chunk.
                    while ((tempSize = bis.read(headerBytes)) != -1) {
                        randomAccessFile.write(headerBytes, 0, tempSize);
                        realTimeFileLength += tempSize;
                        // This is the share of bytes counted so far against the whole file's
                        // length. For example, 500 of 2000 gives 25.0.
                        percent = ((double) realTimeFileLength / serverFileLength) * 100;

                        if (listener != null) {
                            listener.onDownloadProcess(percent, serverFileLength);
                        }

                        // Compares with the previous chunk, not the previous log line, since
                        // tempPercent updates every pass: 10.0 to 11.5 logs, while 10.0, 10.5,
                        // 11.0 logs nothing.
                        if (percent - tempPercent > 1) {
                            LogUtil.d(TAG, "rangeDownload percent --> " + percent);
                        }
                        tempPercent = percent;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    response.close();
                    try {
                        randomAccessFile.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    if (listener != null) {
                        listener.onDownloadFailed("The request is successful but read is failure.");
                    }
                    return;
                }
                // Both the response and the file are closed before the rename, so the renamed file
                // is no longer held open by this callback.
                response.close();
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                File finalFile = new File(localFilePath);
                // renameTo reports failure by returning false rather than throwing; the temp file
                // then stays in place under its ".tmp" name.
                boolean isSuccess = tempTargetFile.renameTo(finalFile);
                if (isSuccess) {
                    if (listener != null) {
                        listener.onDownloadCompleted();
                    }
                } else {
                    if (listener != null) {
                        listener.onDownloadFailed("Cache file rename failed.");
                    }
                }

            }


            @Override
            public void onFailure(Exception e) {
                // A transport failure leaves the temp file as it was, so a retry resumes from the
                // same offset.
                LogUtil.i(TAG, "Download failed, reason --> " + LogUtil.getStackTrace(e));
                try {
                    randomAccessFile.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                if (listener != null) {
                    listener.onDownloadFailed("Network request failed: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Sends a request to the config host only to read its HTTP Date header, then stores server
     * time minus client time in ClientProperties.sDraftTime. For example, a server 5 seconds ahead
     * gives 5000 ms. A missing or unparseable header throws inside the try, so the old offset
     * stays; network failure is ignored too.
     */
    public void getServerTime() {
        mClient.newCall(ValretixAdsConfig.CONFIG_HOST).execute(new Callback() {
            @Override
            public void onFailure(Exception e) {
                //ignore
            }

            @Override
            public void onResponse(Response response) {
                try {
                    List<String> dates = response.getHeaders().get("Date");
                    String dateStr = dates.get(0);
                    // Date(String) parses the HTTP date text into epoch milliseconds; header dates
                    // have one-second precision, so the offset is only accurate to about a second.
                    Date date = new Date(dateStr);
                    long serverTime = date.getTime();//服务器时间轴
                    long clientTime = System.currentTimeMillis();//客户端时间轴
                    ClientProperties.sDraftTime = serverTime - clientTime;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 请求dsp配置，成功后交由parseAdxConfig解析
     */
    private void postAdxConfigRequest(final int type, final String positionID, Request request,
            final AdRequestStateListener listener) {
        // Maps the result to listener calls: a transport error or a status other than 200 gives
        // REQUEST_CONFIG_FAILED, an empty 200 body gives CONFIG_ERROR, and any other body goes to
        // parseAdxConfig with the position id for storage.
        postConfigRequest(request, new Callback() {
            @Override
            public void onFailure(Exception e) {
                LogUtil.e(TAG, "INTERNAL ERROR：Please check your Internet Environment");
                if (listener != null) {
                    listener.onRequestFailed(type, ValretixAdsError.REQUEST_CONFIG_FAILED);
                }
                LogUtil.d(TAG, LogUtil.getStackTrace(e));
            }

            @Override
            public void onResponse(Response response) {
                int code = response.getCode();
                if (code == 200) {
                    String body = response.getBody();
                    if (TextUtils.isEmpty(body)) {
                        LogUtil.e(TAG, "reponse body --> null");
                        if (listener != null) {
                            listener.onRequestFailed(type, ValretixAdsError.CONFIG_ERROR);
                        }
                    } else {
                        LogUtil.d(TAG, "[type=" + type + "] get ad config response-->" + body);
                        parseAdxConfig(type, positionID, body, listener);
                    }
                } else {
                    LogUtil.e(TAG, "response code not 200, code-->" + code);
                    if (listener != null) {
                        listener.onRequestFailed(type, ValretixAdsError.REQUEST_CONFIG_FAILED);
                    }
                }
            }
        });
    }

    /**
     * Same status handling as postAdxConfigRequest, but a non-empty body goes to parseAggrConfig,
     * which stores per ad type only.
     */
    private void postAggrConfigRequest(final int type, Request request,
            final AdRequestStateListener listener) {
        postConfigRequest(request, new Callback() {
            @Override
            public void onFailure(Exception e) {
                LogUtil.e(TAG, "INTERNAL ERROR：Please check your Internet Environment");
                if (listener != null) {
                    listener.onRequestFailed(type, ValretixAdsError.REQUEST_CONFIG_FAILED);
                }
                LogUtil.d(TAG, LogUtil.getStackTrace(e));
            }

            @Override
            public void onResponse(Response response) {
                int code = response.getCode();
                if (code == 200) {
                    String body = response.getBody();
                    if (TextUtils.isEmpty(body)) {
                        LogUtil.e(TAG, "reponse body --> null");
                        if (listener != null) {
                            listener.onRequestFailed(type, ValretixAdsError.CONFIG_ERROR);
                        }
                    } else {
                        LogUtil.d(TAG, "[type=" + type + "] get ad config response-->" + body);
                        parseAggrConfig(type, body, listener);
                    }
                } else {
                    LogUtil.e(TAG, "response code not 200, code-->" + code);
                    if (listener != null) {
                        listener.onRequestFailed(type, ValretixAdsError.REQUEST_CONFIG_FAILED);
                    }
                }
            }
        });
    }

    /**
     * The single place where config requests are sent through the shared client; the callback runs
     * whenever the client completes the call.
     */
    private void postConfigRequest(Request request, Callback callback) {
        mClient.newCall(request).execute(callback);
    }

    /**
     * Reads the envelope: "ret" 0 means success, and because optInt defaults to 0 a body without
     * "ret" also counts as success. On success the "data" object is stored, the dev-mode flag is
     * applied and the parsed mediation map goes to the listener. A non-zero ret is reported to
     * CheckPlugin, and a text that is not JSON gives CONFIG_ERROR.
     */
    private void parseAggrConfig(int adType, String body, AdRequestStateListener listener) {
        try {
            JSONObject json = new JSONObject(body);
            if (json.optInt("ret") == 0) {
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    LogUtil.e(TAG, "response key \"data\" is empty");
                    if (listener != null) {
                        listener.onRequestFailed(adType, ValretixAdsError.CONFIG_ERROR);
                    }
                    return;
                }
                // The raw data is stored before it is parsed, so the cached copy is written even
                // if the listener later rejects it.
                saveAggrConfig(adType, data);
                String devMode = json.optString("devMode");
                // Only the exact string "YES" turns dev mode on; any other value, or a missing
                // key, leaves the flag unchanged rather than clearing it.
                if ("YES".equals(devMode)) {
                    ValretixAdsConfig.DEV_MODE_2 = true;
                    ValretixAdsConfig.notifyConfigChange((short) 0);
                }
                Map<String, Object> config = parseMediationConfig(data);
                reportConfigId(config);
                if (listener != null) {
                    listener.onRequestSuccess(adType, config);
                }
            } else {
                LogUtil.e(TAG, "response key \"ret\" Not equal 0");
                int code = json.optInt("ret");
                CheckPlugin.get().reportConfigError("异常", code, adType);
                // For these four ret codes the cached aggregation config for the ad type is also
                // deleted; other non-zero codes leave the cached copy in place.
                if (code == 3002 || code == 3003 || code == 3004 || code == 3005) {
                    deleteLocalConfig(adType);
                }
                if (listener != null) {
                    listener.onRequestFailed(adType, ValretixAdsError.CONFIG_ERROR);
                }
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "response not valid json：\n" + LogUtil.getStackTrace(e));
            if (listener != null) {
                listener.onRequestFailed(adType, ValretixAdsError.CONFIG_ERROR);
            }
        }
    }

    /**
     * Follows the same envelope rules as parseAggrConfig, but hands the raw "data" object back
     * under "AdData" instead of a parsed map. Error codes never delete cached DSP data.
     */
    private void parseAdxConfig(int adType, String positionID, String body, AdRequestStateListener listener) {
        try {
            JSONObject json = new JSONObject(body);
            if (json.optInt("ret") == 0) {
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    LogUtil.e(TAG, "response key \"data\" is empty");
                    if (listener != null) {
                        listener.onRequestFailed(adType, ValretixAdsError.CONFIG_ERROR);
                    }
                    return;
                }
                // Stored before the listener runs; ad types with no case in saveAdxConfig are
                // passed on but not cached.
                saveAdxConfig(adType, positionID, data);
                String devMode = json.optString("devMode");
                if ("YES".equals(devMode)) {
                    ValretixAdsConfig.DEV_MODE_2 = true;
                    ValretixAdsConfig.notifyConfigChange((short) 0);
                }
                Map<String, Object> adxConfig = new HashMap<>();
                adxConfig.put("AdData", data);
                if (listener != null) {
                    listener.onRequestSuccess(adType, adxConfig);
                }
            } else {
                LogUtil.e(TAG, "response key \"ret\" Not equal 0");
                int ret = json.optInt("ret");
                CheckPlugin.get().reportConfigError("异常", ret, adType);
                if (listener != null) {
                    listener.onRequestFailed(adType, ValretixAdsError.CONFIG_ERROR);
                }
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "response not valid json：\n" + LogUtil.getStackTrace(e));
            if (listener != null) {
                listener.onRequestFailed(adType, ValretixAdsError.CONFIG_ERROR);
            }
        }
    }

    /**
     * Does nothing when the config has no "serverInfo" entry; parseMediationConfig adds it only
     * when the response carries that object.
     */
    private void reportConfigId(Map<String, Object> config) {
        ServerInfo serverInfo = (ServerInfo) config.get("serverInfo");
        if (serverInfo != null) {
            CheckPlugin.get().reportConfigId(serverInfo.getConfigId());
        }
    }

    /**
     * Turns the response "data" into a map of typed values. Each of the three arrays becomes a
     * list of decoded items, skipping entries that are not JSON objects. A list key is absent when
     * its array is missing, empty or holds no objects; e.g. [{..}, 5, {..}] yields two items.
     * globalConfig and serverInfo are added only when present as objects.
     */
    public static Map<String, Object> parseMediationConfig(JSONObject data) {
        Map<String, Object> mediationConfig = new HashMap<>();
        JSONArray appBlockIdList = data.optJSONArray("appBlockIdList");
        if (appBlockIdList != null && appBlockIdList.length() > 0) {
            List<AppBlockInfo> tempList = new ArrayList<>();
            for (int i = 0, size = appBlockIdList.length(); i < size; i++) {
                JSONObject object = appBlockIdList.optJSONObject(i);
                if (object == null) {
                    continue;
                }
                AppBlockInfo appBlockInfo = new AppBlockInfo();
                appBlockInfo.decode(object);
                tempList.add(appBlockInfo);
            }
            if (!tempList.isEmpty()) {
                mediationConfig.put("appBlockIdList", tempList);
            }
        }
        JSONArray thirdPartyAppInfo = data.optJSONArray("thirdPartyAppInfo");
        if (thirdPartyAppInfo != null && thirdPartyAppInfo.length() > 0) {
            List<ThirdPartyAppInfo> tempList = new ArrayList<>();
            for (int i = 0, size = thirdPartyAppInfo.length(); i < size; i++) {
                JSONObject object = thirdPartyAppInfo.optJSONObject(i);
                if (object == null) {
                    continue;
                }
                ThirdPartyAppInfo thirdPartyBlock = new ThirdPartyAppInfo();
                thirdPartyBlock.decode(object);
                tempList.add(thirdPartyBlock);
            }
            if (!tempList.isEmpty()) {
                mediationConfig.put("thirdPartyAppInfo", tempList);
            }
        }
        JSONArray thirdBlockList = data.optJSONArray("thirdBlockList");
        if (thirdBlockList != null && thirdBlockList.length() > 0) {
            List<ThirdPartyBlockInfo> tempList = new ArrayList<>();
            for (int i = 0, size = thirdBlockList.length(); i < size; i++) {
                JSONObject object = thirdBlockList.optJSONObject(i);
                if (object == null) {
                    continue;
                }
                ThirdPartyBlockInfo thirdPartyBlockInfo = new ThirdPartyBlockInfo();
                thirdPartyBlockInfo.decode(object);
                tempList.add(thirdPartyBlockInfo);
            }
            if (!tempList.isEmpty()) {
                mediationConfig.put("thirdBlockList", tempList);
            }
        }
        JSONObject globalConfigObject = data.optJSONObject("globalConfig");
        if (globalConfigObject != null) {
            GlobalConfig globalConfig = new GlobalConfig();
            globalConfig.decode(globalConfigObject);
            mediationConfig.put("globalConfig", globalConfig);
        }
        JSONObject serverInfoObject = data.optJSONObject("serverInfo");
        if (serverInfoObject != null) {
            ServerInfo serverInfo = new ServerInfo();
            serverInfo.decode(serverInfoObject);
            mediationConfig.put("serverInfo", serverInfo);
        }
        return mediationConfig;
    }

    /**
     * Ad types 4, 1 and 2 each use one fixed key; types 5, 7, 10, 11 and 8 append the position id,
     * e.g. type 5 with position "88" uses "dsp_native_data88". Any other type is not stored.
     */
    private void saveAdxConfig(int adType, String positionID, JSONObject object) {
        switch (adType) {
            case 4:
                PrefUtil.putString(DSP_SPLASH_DATA, object.toString());
                break;
            case 1:
                PrefUtil.putString(DSP_VIDEO_DATA, object.toString());
                break;
            case 2:
                PrefUtil.putString(DSP_INTERSTITIAL_DATA, object.toString());
                break;
            case 5:
                PrefUtil.putString(DSP_NATIVE_DATA + positionID, object.toString());
                break;
            case 7:
                PrefUtil.putString(DSP_BANNER_DATA + positionID, object.toString());
                break;
            case 10:
                PrefUtil.putString(DSP_FIXED_NATIVE_DATA + positionID, object.toString());
                break;
            case 11:
                PrefUtil.putString(DSP_EXPRESS_NATIVE_DATA + positionID, object.toString());
                break;
            case 8:
                PrefUtil.putString(DSP_FEED_AD_DATA + positionID, object.toString());
                break;
            default:
                break;
        }
    }

    /**
     * Each of the five listed ad types has one key, so a newer response for the same type replaces
     * the older one; any other type is not stored.
     */
    private void saveAggrConfig(int adType, JSONObject object) {
        switch (adType) {
            case 4:
                PrefUtil.putString(SPLASH_DATA, object.toString());
                break;
            case 1:
                PrefUtil.putString(VIDEO_DATA, object.toString());
                break;
            case 2:
                PrefUtil.putString(INTERSTITIAL_DATA, object.toString());
                break;
            case 5:
                PrefUtil.putString(NATIVE_DATA, object.toString());
                break;
            case 7:
                PrefUtil.putString(BANNER_DATA, object.toString());
                break;
            default:
                break;
        }
    }

    /**
     * Clears only the aggregation keys, for the same five ad types that saveAggrConfig writes; DSP
     * entries are never removed here.
     */
    private void deleteLocalConfig(int adType) {
        switch (adType) {
            case 1:
                PrefUtil.delete(VIDEO_DATA);
                break;
            case 2:
                PrefUtil.delete(INTERSTITIAL_DATA);
                break;
            case 4:
                PrefUtil.delete(SPLASH_DATA);
                break;
            case 5:
                PrefUtil.delete(NATIVE_DATA);
                break;
            case 7:
                PrefUtil.delete(BANNER_DATA);
                break;
            default:
                break;
        }
    }

    /**
     * type为2时请求聚合配置接口，否则请求dsp配置接口
     */
    private String getRequestUrl(int type) {
        // The path is appended directly to CONFIG_HOST with no separator, so the host value has to
        // end with a slash.
        if (type == 2) {
            return ValretixAdsConfig.CONFIG_HOST + "adx/v2/intergration";
        } else {
            return ValretixAdsConfig.CONFIG_HOST + "adx/v2/dsp";
        }
    }

    /**
     * Builds the authorization header from the provider id and the current epoch second T: it
     * hashes "1"+T with SHA-1, then Base64-encodes "1,T,<hash>". For T = 1234 the hashed text is
     * "11234". A fresh builder is returned for each call.
     */
    private Headers.Builder buildHeader() {
        long timeSeconds = System.currentTimeMillis() / 1000L;
        String plainText = PROVIDER_ID + timeSeconds;
        String srcCiphertext = EncryptUtil.encryptSHA1ToString(plainText);
        String src = PROVIDER_ID + "," + timeSeconds + "," + srcCiphertext;
        String authorization = Base64.encodeToString(src.getBytes(), Base64.DEFAULT);
        Headers.Builder headers = new Headers.Builder();
        headers.addHeader("AUTHORIZATION", authorization);
        return headers;
    }

    /**
     * A one-way GET to a caller-supplied URL with no authorization header; the outcome is only
     * logged.
     */
    public void reportToDsp(String url) {
        LogUtil.d(TAG, "dsp report url-->" + url);
        mClient.newCall(url).execute(new Callback() {
            @Override
            public void onFailure(Exception e) {
                LogUtil.d(TAG, LogUtil.getStackTrace(e));
            }

            @Override
            public void onResponse(Response response) {
                try {
                    int code = response.getCode();
                    String body = response.getBody();
                    if (code == 200 && !TextUtils.isEmpty(body)) {
                        if (body.getBytes().length < (1024 * 2)) {
                            //小于2k打印日志
                            LogUtil.d(TAG, "dsp report response-->" + body);
                        } else {
                            LogUtil.w(TAG, "dsp response too large!!!");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closing in finally releases the response even when reading the body throws.
                    response.close();
                }
            }
        });
    }
}
