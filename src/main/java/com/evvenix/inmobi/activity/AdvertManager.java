/*
 * Fetches native InMobi adverts for a news list and a splash slot, caches them per list position,
 * and pings each advert's tracking URLs when it is fetched, shown or clicked. List positions drive
 * the flow: refreshAds and the scroll callback set up by bindListView decide which position keys
 * need an advert. sendRequest then either reuses a cached slid-out advert or starts an
 * AdvertRequestTask, which builds the bid map, posts it and hands the parsed result to the
 * AdvertListener. Two maps keyed by position string hold each AdvertInfo and its decoded
 * AdvertItem, and several AdvertInfo setters serve as status slots for fetch time, list status and
 * report state. Two further maps act as sets marking positions already requested or already
 * handled while scrolling, and refreshAds(true) is the only place that empties them.
 */
package com.evvenix.inmobi.activity;

import android.app.Activity;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.NetworkUtils;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.bean.BaseBean;
import com.evvenix.inmobi.AdvertResource;
import com.evvenix.inmobi.advert.AdvertData;
import com.evvenix.inmobi.advert.AdvertInfo;
import com.evvenix.inmobi.advert.AdvertItem;
import com.evvenix.inmobi.advert.AdvertTags;
import com.evvenix.inmobi.request.InmobiRequestDao;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.security.MessageDigest;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdvertManager {

    /**
     * Callbacks to the hosting screen, each keyed by the position string the advert belongs to;
     * canShowAdvert lets the screen decide whether a fetched advert is placed into the list or
     * marked as slid out.
     */
    public interface AdvertListener {
        public void onAdvertLoaded(AdvertItem item, String position);

        public void onAdvertFailed(String position);

        public boolean canShowAdvert(String position);

    }

    /**
     * Gap between repeating ad slots after the last fixed preload position, used by both
     * refreshAds and preloadAd so their keys line up (29, 43, 57, ...).
     */
    private final static int ADS_PERIOD = 14;

    /**
     * Number of rows ahead of the last visible row at which preloadAd looks for the next slot.
     */
    public static final int PRELOAD_OFFSET = 5;
    /**
     * Fixed ad slot positions; entries are read by index 0..2, so the array must keep at least
     * three entries in ascending order.
     */
    private int[] preloadPositions = { 5, 15, 29 };

    private int pendingPosition;
    /**
     * Last key passed to sendRequest that parsed as an int; preloadAd only requests slots beyond
     * it.
     */
    private int lastRequestedPosition;

    /**
     * Request code for bid requests; onSuccess only parses results carrying this code.
     */
    protected static final int RESULT_OK = 100;
    /**
     * Request code for tracking pings, checked in reportEvent's success callback.
     */
    protected static final int REPORT_CODE = 101;

    // compared against a timestamp stored in seconds
    public final static long EXPIRE_MILLIS = 45 * 60 * 1000;

    /**
     * Sent as imp.ext.ads, the number of adverts asked for per bid.
     */
    private static int ADS_COUNT = 1;
    // ad request type
    public final static String SPLASH_TYPE = "advert_splash";
    public final static String TYPE_NEWS = "advert_news";

    // switch params
    public final static String FLAG_TRUE = "1";
    /**
     * Meta-data keys passed to getMetaData; their values are split on this separator and the part
     * after it becomes the app id.
     */
    public final static String SWITCH_KEY = "f_switch_inmobi_advert";
    public final static String FLAG_ON = "1";
    public final static String FLAG_ENABLED = "1";
    public final static String FLAG_YES = "1";

    // extra
    public static final String KEY_TYPE = "type";
    public static final String KEY_DOWNLOAD_URL = "download_url";
    public static final String KEY_DOWNLOAD_TITLE = "download_title";
    public static final String ACTION_INSTALL = "install";
    public static final String PARAM_JSON_STR = "params[jsonstr]";
    public static final String PARAM_GET_IP = "params[getIpByServer]";

    public static final int TYPE_NONE = 0;
    public static final int TYPE_OTHER = 3;

    public static final String NET_WIFI = "WIFI";

    public static final String NETWORK_ETHERNET = "Ethernet";
    public static final String NETWORK_WIFI = "WIFI";
    public static final String NETWORK_2G = "2G";
    public static final String NETWORK_3G = "3G";
    public static final String NETWORK_4G = "4G";
    /**
     * Same value that getConnectionType returns for a 2G network.
     */
    public static final String CONNECTION_TYPE_2G = "4";

    /**
     * Also used as the request tag handed to InmobiRequestDao.
     */
    private static String TAG = AdvertManager.class.getSimpleName();
    private static String NEWS_ID_KEY = "InMobi_News_ID";
    private static String SPLASH_ID_KEY = "InMobi_Splash_ID";

    private static String META_SEPARATOR = ":";
    /**
     * Position key to fetched AdvertInfo; besides ad data its setters hold statuses (imageUrl =
     * fetch time in seconds, category = list status, url = click report state, id = show report
     * state).
     */
    private HashMap<String, AdvertInfo> adsByKey;
    /**
     * Position key to the decoded AdvertItem, filled alongside adsByKey so the two stay in step.
     */
    private HashMap<String, AdvertItem> configsByKey;
    /**
     * Positions whose bid request has started; an entry blocks further sendRequest calls for that
     * key.
     */
    private Map<String, String> requestingKeys;
    /**
     * Positions the scroll listener has already handled, so each last-visible row is processed
     * once.
     */
    private Map<String, String> clickedKeys;

    private Activity activity;

    private AdvertListener listener;
    /**
     * True only while the user is dragging the list; onScroll ignores layout-driven scroll
     * callbacks otherwise.
     */
    private boolean scrolling;

    public AdvertManager(Activity activity) {
        this.activity = activity;
        adsByKey = new HashMap<>();
        configsByKey = new HashMap<>();
        requestingKeys = new HashMap<>();
        clickedKeys = new HashMap<>();
    }

    public void setAdvertListener(AdvertListener listener) {
        this.listener = listener;
    }

    /**
     * Entry point for one ad slot: skips keys already requested, tries to reuse a cached advert,
     * and otherwise starts a news-slot AdvertRequestTask.
     */
    public void sendRequest(String key) {
        if (requestingKeys != null && requestingKeys.size() > 0) {
            String request = requestingKeys.get(key);
            boolean boo = !TextUtils.isEmpty(request) && FLAG_ON.equals(request);
            if (boo) {
                return;
            }
        }
        Log.e("---sendRequest----", key);
        try {
            // Non-numeric keys leave lastRequestedPosition unchanged instead of failing the
            // request.
            lastRequestedPosition = Integer.valueOf(key);
        } catch (Exception e) {
        }

        // reuse the first unexpired advert that slid out of the list
        boolean hasCache = false;
        // HashMap order is unspecified, so whichever matching entry comes first is reused; the old
        // key keeps its entry as well.
        Set<String> keys = adsByKey.keySet();
        for (String k : keys) {
            AdvertInfo advertInfo = adsByKey.get(k);
            if (advertInfo != null && SLIDE_OUT_STATUS.equals(advertInfo.getCategory())) {
                if (!isExpired(advertInfo.getImageUrl())) {
                    if (listener != null) {
                        listener.onAdvertLoaded(configsByKey.get(k), key);
                        hasCache = true;
                        // The loop breaks right after adding the new key, which matters because
                        // the keySet iterator would fail on its next step after this structural
                        // change.
                        adsByKey.put(key, adsByKey.get(k));
                        configsByKey.put(key, configsByKey.get(k));
                        break;
                    }
                }
            }
        }

        if (!hasCache) {
            // The task needs an array argument; an empty String array keeps the cast in
            // doInBackground valid.
            new AdvertRequestTask(key, NEWS_ID_KEY).execute(new String[0]);
        }

    }

    /**
     * Splash adverts use position key "0" and the splash meta-data slot, and get no retries on
     * error.
     */
    public void requestSplashAd() {
        new AdvertRequestTask("0", SPLASH_ID_KEY).execute(new String[0]);
    }

    /**
     * Takes the fetch time in seconds stored by parseAdResponse. Example: stored 1000 s ago gives
     * 1,000,000 ms, below 2,700,000, so not expired; 2700 s ago reaches the limit and counts as
     * expired. Unparseable or null input falls through to true.
     */
    public boolean isExpired(String timestamp) {
        try {
            long time = Long.valueOf(timestamp);
            long now = System.currentTimeMillis() / 1000;
            if ((now - time) * 1000 >= EXPIRE_MILLIS) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {

        }

        return true;
    }

    /**
     * Builds a throwaway WebView to read the default user agent; WebView must be created on the UI
     * thread, which is why AdvertRequestTask calls this from onPreExecute. Returns "" if creation
     * fails.
     */
    public String getUserAgent() {
        String userAgent = "";
        try {
            WebView webView = new WebView(activity);
            webView.layout(0, 0, 0, 0);
            WebSettings webSettings = webView.getSettings();
            userAgent = webSettings.getUserAgentString();
        } catch (Exception e) {
        }
        return userAgent;
    }

    /**
     * Returns the lowercase hex SHA-1 of the string's default-charset bytes, or "" if hashing
     * throws, including on null input.
     */
    public String sha1(String result) {
        String sha1 = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(result.getBytes());
            sha1 = toHex(digest.digest());
        } catch (Exception e) {

        }

        return sha1;
    }

    private String toHex(byte[] bytes) {
        String hex = "";
        try {
            StringBuffer buffer = new StringBuffer();
            int len = bytes.length;
            for (int i = 0; i < len; i++) {
                // Masking turns a negative byte into 0..255; values below 16 get a leading zero so
                // each byte is two characters, e.g. 0x0a becomes "0a".
                int bt = bytes[i] & 0xff;
                if (bt < 0x10) {
                    buffer.append(0);
                }
                buffer.append(Integer.toHexString(bt));
            }
            hex = buffer.toString().toLowerCase();
        } catch (Exception e) {

        }

        return hex;
    }

    /**
     * Reads an application meta-data string and keeps the part after the first colon, e.g. "x:abc"
     * gives "abc". With no colon the split index throws and the whole raw value is returned;
     * missing meta-data yields "".
     */
    public String getMetaData(String key) {
        String value = "";
        try {
            value = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
            value = value.split(META_SEPARATOR)[1];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    // InMobi tracking hosts: settings, so that a run can point them at this machine.
    public static String EVENT_URL = "http://et.w.inmobi.com";
    public static String CDN_URL = "http://c.w.inmobi.com";
    public static String AU_URL = "http://au.w.inmobi.com";

    public static final String TIMESTAMP_MACRO = "$TS";
    public static final String APK_SUFFIX = ".apk";

    /**
     * Assembles the bid request as nested raw maps (app, imp, device, ext) that sendBidRequest
     * converts to JSON. It reads the device id, operator and network state, so it runs on the
     * task's background thread.
     */
    public Map buildBidRequest(String userAgent, String slotKey) {
        Map rootMap = new HashMap<>();

        // app
        // bundle: the app package name

        Map appMap = new HashMap<>();
        appMap.put("id", getMetaData(slotKey));
        appMap.put("bundle", AndroidApiUtils.getPackageName(activity));
        rootMap.put("app", appMap);

        // imp
        // ext
        // ads : the number of ads requested
        Map impMap = new HashMap<>();
        Map imageMap = new HashMap<>();
        imageMap.put("layout", "0");
        impMap.put("native", imageMap);
        impMap.put("trackertype", "url_ping");

        Map extMap = new HashMap<>();
        extMap.put("ads", ADS_COUNT);
        impMap.put("ext", extMap);

        rootMap.put("imp", impMap);

        // device
        // ua: user-agent
        // carrier : carrier
        Map deviceMap = new HashMap<>();
        // The device id is sent only as its SHA-1 hex digest; "" if hashing fails.
        deviceMap.put("o1", sha1(AndroidApiUtils.getDeviceId(activity)));
        deviceMap.put("ua", userAgent);
        deviceMap.put("connectiontype", getConnectionType());

        deviceMap.put("carrier", AndroidApiUtils.getOperatorName(activity));

        Map deviceExtMap = new HashMap<>();
        deviceExtMap.put("orientation", "1");
        deviceMap.put("ext", deviceExtMap);

        rootMap.put("device", deviceMap);

        Map rootExtMap = new HashMap<>();
        rootExtMap.put("responseformat", "json");
        rootMap.put("ext", rootExtMap);

        return rootMap;
    }

    /**
     * Maps the network name to a code by chaining conditionals; the last match wins and anything
     * unrecognised becomes "3". Example: "WIFI" sets wired to "3", then wifi to "2", which passes
     * unchanged through the 2G, 3G and 4G checks.
     */
    public String getConnectionType() {
        String network = NetworkUtils.getNetworkType(activity);
        String wired = NETWORK_ETHERNET.equals(network) ? "1" : "3";
        String wifi = NETWORK_WIFI.equals(network) ? "2" : wired;
        String cell2G = NETWORK_2G.equals(network) ? "4" : wifi;
        String cell3G = NETWORK_3G.equals(network) ? "5" : cell2G;
        return NETWORK_4G.equals(network) ? "6" : cell3G;
    }

    /**
     * Returns the decoded config of the first advert only, or null when any level of the response
     * is empty. On success it caches the AdvertInfo and config under the key, overwriting an
     * earlier entry.
     */
    public AdvertItem parseAdResponse(AdvertData data, String key) {
        if (data == null) {
            return null;
        }

        AdvertData.AdvertGroup group = data.getData();
        if (group == null) {
            return null;
        }

        List<AdvertInfo> items = group.getItems();
        if (items == null || items.size() <= 0) {
            return null;
        }

        AdvertInfo advertInfo = items.get(0);
        String content = advertInfo.getTitle(); // base64-encoded advert JSON

        // Decoding sits outside the try, so malformed Base64 throws to the caller; in
        // sendBidRequest that lands in onSuccess's catch, which reports a null advert.
        String target = new String(Base64.decode(content.getBytes(), Base64.DEFAULT));

        AdvertItem config = null;
        try {
            config = JSON.parseObject(target, AdvertItem.class);
            advertInfo.setLabel(config.getJumpUrl()); // jumpurl
            advertInfo.setColor(config.getAction()); // action

            // Records the fetch time in seconds in imageUrl; isExpired and the slide-out reuse in
            // sendRequest read it back.
            advertInfo.setImageUrl("" + System.currentTimeMillis() / 1000);
            adsByKey.put("" + key, advertInfo);
            configsByKey.put("" + key, config);
        } catch (Exception e) {
            // On a parse failure config stays null and neither map is updated, so the position
            // still counts as missing.
            e.printStackTrace();
        }

        return config;
    }

    /**
     * One bid request per instance: the user agent is read on the UI thread, the bid map is built
     * in the background, and the post and callbacks start back on the UI thread.
     */
    public class AdvertRequestTask extends AsyncTask {
        private int retryCount = 0;
        private String userAgent = "";
        private String position;

        public AdvertRequestTask(String position, String slot) {
            this.position = position;
            // The field initializer for slotKey runs before this constructor body, so the value
            // assigned here is the one kept.
            slotKey = slot;
        }

        private String slotKey = "";

        @Override
        protected Object doInBackground(Object[] objects) {
            return requestAdData((String[]) objects);
        }

        /**
         * The arguments are ignored; everything comes from the task's fields.
         */
        protected Map requestAdData(String... args) {
            return buildBidRequest(userAgent, slotKey);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            userAgent = getUserAgent();
        }

        @Override
        protected void onPostExecute(Object request) {
            // The result of doInBackground is always the map from buildBidRequest.
            sendBidRequest((Map) request);
        }

        protected void sendBidRequest(Map request) {
            Map params = new HashMap<>();
            JSONObject json = (JSONObject) JSONObject.toJSON(request);
            // If the map cannot be converted, params stays empty and the request is still sent.
            if (json != null) {
                params.put(PARAM_JSON_STR, json.toString());
                params.put(PARAM_GET_IP, FLAG_ENABLED);
            }

            final InmobiRequestDao inmobiDao = new InmobiRequestDao();
            inmobiDao.setListener(new ApiResultListener() {
                @Override
                public void onStart(int requestCode) {
                    // Marks the position as requested so sendRequest will not start a second
                    // request for it; the mark stays until refreshAds(true).
                    requestingKeys.put(position, FLAG_ON);
                }

                @Override
                public void onSuccess(int requestCode, BaseBean result) {
                    try {
                        if (requestCode == RESULT_OK) {
                            if (result == null) {
                                listener.onAdvertLoaded(null, position);
                            } else {
                                AdvertData infos = (AdvertData) result;
                                if (listener != null) {
                                    listener.onAdvertLoaded(parseAdResponse(infos, position), position);
                                    // After a successful fetch, the "get" tracking URLs are pinged
                                    // using the advert's tag list for code "120".
                                    reportAdUrls(position, REPORT_ACTION_GET, ACTION_CODE_GET);
                                }
                            }
                        }
                    } catch (Exception e) {
                        listener.onAdvertLoaded(null, position);
                    }
                }

                @Override
                public void onError(VolleyError error, int code) {
                    if (listener != null) {
                        listener.onAdvertFailed(position);
                    }
                    // Only news slots retry, and retryCount already counts the first attempt, so a
                    // news slot makes at most three requests in total; onAdvertFailed fires on
                    // every error.
                    if (NEWS_ID_KEY.equals(slotKey)) {
                        if (retryCount < 3) {
                            inmobiDao.requestInmobi(params, TAG, RESULT_OK);
                            retryCount++;
                        }
                    }

                }
            });
            inmobiDao.requestInmobi(params, TAG, RESULT_OK);
            retryCount++;
        }

    }

    public final static String SHOW_SUCCESS_STATUS = "report_show_success";

    public final static String SHOW_FAILED_STATUS = "report_show_failed";
    public final static String CLICK_SUCCESS_STATUS = "report_click_success";
    public final static String CLICK_FAILED_STATUS = "report_click_failed";
    public final static String SHOWING_STATUS = "reporting_show";
    public final static String CLICKING_STATUS = "reporting_click";
    public final static String CLICK_ACTION = "report_click";
    public final static String SHOW_ACTION = "report_show";
    public final static String REPORT_ACTION_GET = "report_get";
    public final static String ACTION_CODE_SHOW = "18";
    public final static String ACTION_CODE_CLICK = "8";
    public final static String ACTION_CODE_GET = "120";
    public final static String SHOW_EVENT_CODE = "18";
    public final static String SLIDE_OUT_STATUS = "slide_out";
    public final static String ADDED_STATUS = "added";
    public final static String PREPARE_STATUS = "prepare";
    public final static String SUCCESS_STATUS = "sucess";

    /**
     * Opens the advert stored at the position: an "install" action on an .apk link shows the
     * download dialog, anything else opens the link in AdvertWebViewActivity. Either way the click
     * is reported; an empty link does nothing and reports nothing.
     */
    public void handleAdClick(String type, String position) {
        AdvertInfo advert = adsByKey.get(position);
        AdvertItem config = configsByKey.get(position);
        if (advert == null) {
            return;
        }
        String url = advert.getLabel();
        String title = "";
        if (config != null) {
            title = config.getTitle();
        }
        if (!TextUtils.isEmpty(url)) {
            boolean isInstall = "install".equals(advert.getColor());
            boolean isApkUrl = isApkUrl(url);

            if (isInstall && isApkUrl) {
                if (!TextUtils.isEmpty(url)) {
                    new AdvertDialog(activity).showDownloadDialog(url, title, activity.getResources().getString(AdvertResource.string.download_attention) + title);
                }
            } else {
                Intent intent = new Intent(activity, AdvertWebViewActivity.class);
                intent.putExtra("VIEWTEMPLET_PARAM_WEBURL", url);
                intent.putExtra(KEY_TYPE, type);
                ActivityUtil.startActivity(activity, intent);
            }
            reportClick(position);
        }

    }

    /**
     * True when ".apk" ends the URL: its last index plus the suffix length must equal the URL
     * length, e.g. "a/b.apk" gives 3 + 4 = 7.
     */
    public static boolean isApkUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.lastIndexOf(APK_SUFFIX) + APK_SUFFIX.length() == url.length()) {
            return true;
        }

        return false;
    }

    /**
     * Requests every ad slot at or before the given position that has no advert yet, optionally
     * clearing all caches and marks first. Example: position 60 covers slots 5, 15 and 29, then
     * (60 - 29) / 14 = 2 gives slots 43 and 57.
     */
    public void refreshAds(boolean isRefresh, int position) {
        if (isRefresh) {
            adsByKey.clear();
            configsByKey.clear();
            requestingKeys.clear();
            clickedKeys.clear();
        }
        if (position >= preloadPositions[0]) {
            if (isAdMissing("" + preloadPositions[0])) {
                sendRequest("" + preloadPositions[0]);
            }
        }

        if (position >= preloadPositions[1]) {
            if (isAdMissing("" + preloadPositions[1])) {
                sendRequest("" + preloadPositions[1]);
            }
        }

        if (position >= preloadPositions[2]) {
            if (isAdMissing("" + preloadPositions[2])) {
                sendRequest("" + preloadPositions[2]);
            }
        }

        if (position > preloadPositions[2]) {
            int quotient = (position - preloadPositions[2]) / ADS_PERIOD;
            if (quotient > 0) {
                for (int i = 1; i <= quotient; i++) {
                    int key = preloadPositions[2] + i * ADS_PERIOD;
                    if (isAdMissing("" + key)) {
                        sendRequest("" + key);
                    }
                }
            }
        }
    }

    /**
     * Only adsByKey is checked, so a position whose request is still pending also counts as
     * missing.
     */
    public boolean isAdMissing(String key) {
        return adsByKey.get(key) == null;
    }

    /**
     * Called with the last visible row; looks PRELOAD_OFFSET rows ahead and requests the slot when
     * that point lands on the periodic grid past the second fixed slot. Example: 25 gives 30, (30
     * - 16) % 14 = 0, so key "29" is requested if 30 exceeds lastRequestedPosition; 39 gives key
     * "43".
     */
    public void preloadAd(int firstVisibleItemPosition) {
        int afterSecond = firstVisibleItemPosition + PRELOAD_OFFSET;
        if (afterSecond > preloadPositions[1] + 1) {
            int remainder = (afterSecond - (preloadPositions[1] + 1)) % ADS_PERIOD;
            boolean within = afterSecond > lastRequestedPosition;
            if (within && remainder == 0) {
                String key = "" + (afterSecond - 1);
                if (isAdMissing(key)) {
                    sendRequest(key);
                }
            }
        }

    }

    /**
     * Installs the scroll listener that drives preloading and decides, through the listener,
     * whether each fetched advert is added to the list or marked as slid out.
     */
    public void bindListView(PullToRefreshListView listView) {
        final ListView refreshableView = listView.getRefreshableView();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    scrolling = true;
                } else {
                    scrolling = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int childCount = refreshableView.getLastVisiblePosition();
                Log.e("lastVisibleItemPosition", "" + (childCount));
                // Each last-visible position is handled once per refresh; the advert checked
                // belongs to the row just above it.
                if (scrolling && !isPositionShown("" + childCount)) {
                    clickedKeys.put("" + childCount, FLAG_ON);
                    try {
                        preloadAd(childCount);
                        if (listener != null) {
                            AdvertInfo advertInfo = adsByKey.get("" + (childCount - 1));
                            if (advertInfo != null && !ADDED_STATUS.equals(advertInfo.getCategory())) {
                                boolean canShow = listener.canShowAdvert("" + (childCount - 1));
                                if (canShow) {
                                    // ADDED adverts are not re-checked; SLIDE_OUT ones can be
                                    // re-checked by a later scroll and are candidates for reuse in
                                    // sendRequest.
                                    advertInfo.setCategory(ADDED_STATUS);
                                } else {
                                    advertInfo.setCategory(SLIDE_OUT_STATUS);
                                }
                                Log.e("onScroll", "addtolist" + canShow);
                            }
                        }
                    } catch (Exception e) {
                    }

                }
            }
        });
    }

    private boolean isPositionShown(String key) {
        if (clickedKeys != null && clickedKeys.size() > 0) {
            String request = clickedKeys.get(key);
            boolean boo = !TextUtils.isEmpty(request) && FLAG_ON.equals(request);
            if (boo) {
                return true;
            }
        }
        return false;
    }

    /**
     * The url slot holds click report state; a click is reported again only when no report is in
     * flight and none has succeeded, so a failed report can be retried.
     */
    public void reportClick(String key) {
        AdvertInfo advertInfo = adsByKey.get(key);
        if (advertInfo != null && !CLICK_SUCCESS_STATUS.equals(advertInfo.getUrl()) && !CLICKING_STATUS.equals(advertInfo.getUrl())) {
            advertInfo.setUrl(CLICKING_STATUS);
            reportAdUrls(key, CLICK_ACTION, ACTION_CODE_CLICK);
        }
    }

    /**
     * Same guard as reportClick, using the id slot for show report state.
     */
    public void reportShow(String key) {
        AdvertInfo advertInfo = adsByKey.get(key);
        if (advertInfo != null && !SHOW_SUCCESS_STATUS.equals(advertInfo.getId()) && !SHOWING_STATUS.equals(advertInfo.getId())) {
            advertInfo.setId(SHOWING_STATUS);
            reportAdUrls(key, SHOW_ACTION, ACTION_CODE_SHOW);
        }
    }

    /**
     * The advert's params map is keyed by action code ("18" show, "8" click, "120" get); each URL
     * listed under that code is pinged separately.
     */
    public void reportAdUrls(String key, String action, String showCode) {
        AdvertInfo advertInfo = adsByKey.get(key);
        if (advertInfo == null) {
            return;
        }
        Map<String, AdvertTags> tags = advertInfo.getParams();
        if (tags != null) {
            AdvertTags ats = tags.get(showCode);
            if (ats != null) {
                List<String> list = ats.getTags();
                for (String url : list) {
                    reportEvent(url, key, action);
                }
            }
        }
    }

    /**
     * Logs an analytics event for the action, then sends a request to one tracking URL. Its
     * callbacks write success or failure back into the advert's click or show status; "get" pings
     * only log analytics on failure and leave no status.
     */
    public void reportEvent(String url, final String clickKey, final String click) {
        if (CLICK_ACTION.equals(click)) {
            MobclickAgent.onEvent(activity, "ad", "done");
        } else if (SHOW_ACTION.equals(click)) {
            MobclickAgent.onEvent(activity, "ad", "display");
        } else if (REPORT_ACTION_GET.equals(click)) {
            MobclickAgent.onEvent(activity, "ad", "request");
        }

        InmobiRequestDao inmobiDao = new InmobiRequestDao();
        inmobiDao.setListener(new ApiResultListener() {

            @Override
            public void onStart(int requestCode) {

            }

            @Override
            public void onSuccess(int requestCode, com.evvenix.bean.BaseBean result) {
                if (requestCode == REPORT_CODE) {
                    AdvertInfo advertInfo = adsByKey.get(clickKey);
                    if (advertInfo != null) {
                        if (CLICK_ACTION.equals(click)) {
                            advertInfo.setUrl(CLICK_SUCCESS_STATUS);
                        } else if (SHOW_ACTION.equals(click)) {
                            advertInfo.setId(SHOW_SUCCESS_STATUS);
                        }
                    }
                }

            }

            @Override
            public void onError(VolleyError error, int code) {
                AdvertInfo advertInfo = adsByKey.get(clickKey);
                if (CLICK_ACTION.equals(click)) {
                    if (advertInfo != null) {
                        advertInfo.setUrl(CLICK_FAILED_STATUS);
                    }
                    MobclickAgent.onEvent(activity, "ad", "undone");
                } else if (SHOW_ACTION.equals(click)) {
                    if (advertInfo != null) {
                        advertInfo.setId(SHOW_FAILED_STATUS);
                    }
                    MobclickAgent.onEvent(activity, "ad", "undisplay");
                } else if (REPORT_ACTION_GET.equals(click)) {
                    MobclickAgent.onEvent(activity, "ad", "requestfaild");
                }
            }
        });

        Map<String, String> params = new HashMap<String, String>();
        url = replaceTimestamp(url);
        inmobiDao.requestBaseBean(params, url, REPORT_CODE);
    }

    /**
     * Replaces every "$TS" with the current time in milliseconds, but only for URLs that
     * isTrackingUrl accepts; others pass through unchanged.
     */
    public String replaceTimestamp(String url) {
        if (isTrackingUrl(url)) {
            try {
                long now = new Date().getTime();
                url = url.replace(TIMESTAMP_MACRO, "" + now);
            } catch (Exception e) {

            }
        }

        return url;
    }

    /**
     * Accepts a URL only if it starts with one of the three tracking hosts and ends with "$TS",
     * e.g. CDN_URL + "/p?t=$TS"; an empty or null URL returns false.
     */
    public boolean isTrackingUrl(String url) {
        boolean isTrackingUrl = false;
        if (!TextUtils.isEmpty(url)) {
            int eventIndex = url.indexOf(EVENT_URL);
            int cdnIndex = url.indexOf(CDN_URL);
            int auIndex = url.indexOf(AU_URL);
            int timestampIndex = url.lastIndexOf(TIMESTAMP_MACRO);
            if (timestampIndex + TIMESTAMP_MACRO.length() == url.length() && (eventIndex == 0 || cdnIndex == 0 || auIndex == 0)) {
                isTrackingUrl = true;
            }
        }
        return isTrackingUrl;
    }

}
