/*
 * Builds POST, GET and file-upload requests to several game servers and adds them to one lazily
 * created request queue; it also offers small JSON parsing helpers. The cache-aware entry points
 * first look up a stored response under a key from buildUrlForType. On a hit they pass it straight
 * to the success listener; otherwise they fall through to a post helper. Each post helper picks a
 * URL builder by URL_TYPE or base URL, merges the common fields into the caller's map, sets tag
 * and cache key, and queues the request. Each helper computes the cache key before merging, so the
 * key never picks up the fields that merge adds.
 */
package com.evvenix.support.component.volley;

import android.os.Build;
import com.evvenix.component.utils.LogUtil;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.evvenix.AppConstants;
import com.evvenix.AppManager;
import com.evvenix.common.ApiConstants;
import com.evvenix.common.ApiSwitch;
import com.evvenix.database.NetCacheDBTask;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.NumberUtils;
import com.evvenix.support.component.volley.Response.ErrorListener;
import com.evvenix.support.component.volley.Response.SuccessListener;
import com.evvenix.support.component.volley.toolbox.GameFileRequest;
import com.evvenix.support.component.volley.toolbox.GameJsonRequest;
import com.evvenix.support.component.volley.toolbox.GameStringRequest;
import com.evvenix.support.component.volley.toolbox.RequestQueueFactory;
import com.evvenix.support.component.volley.toolbox.SyncFuture;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 游戏服务器客户端
 * 
 */
public class GameApiClient {

	/**
	 * Picks the server: BET uses chatUrl or uploadUrl, USER uses imServiceUrlBackup, UCM uses
	 * imServiceUrl, and COMMON uses the host from buildUrl.
	 */
	public enum URL_TYPE {
		COMMON, UCM, USER, BET
	};

	/**
	 * Synchronized, so concurrent first calls build only one queue; every request method here adds
	 * to this queue.
	 */
	public static synchronized RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = RequestQueueFactory.newRequestQueue(AppManager.getInstance().getContext());
		}
		return requestQueue;
	}

	/**
	 * 请求带缓存功能
	 * 
	 * @param keyValues
	 *            参数
	 * @param tag
	 *            TAG
	 * @param listener
	 *            响应成功回调
	 * @param errorListener
	 *            响应错误回调
	 * @param urlStatus
	 *            是否读取缓存
	 */
	public static void requestWithCache(Map<String, String> keyValues, String tag,
			final SuccessListener<String> listener, ErrorListener errorListener, boolean urlStatus) {
		// Same cache flow with the COMMON server and key.
		requestWithCacheType(keyValues, tag, listener, errorListener, urlStatus, URL_TYPE.COMMON);
	}

	/**
	 * With urlStatus true and the network up, a non-empty cache entry found with the api number is
	 * delivered and nothing is sent. With urlStatus false the cache is skipped and the request
	 * always posts.
	 */
	public static void requestWithCacheType(Map<String, String> keyValues, String tag,
			final SuccessListener<String> listener, ErrorListener errorListener, boolean urlStatus, URL_TYPE type) {
		if (urlStatus) {
			if (NetworkUtils.isNetworkAvailable(AppManager.getInstance().getContext())) {
				int api = NumberUtils.toInteger(keyValues.get("api"));
				if (!tryCachedResponse(keyValues, listener, api, type)) {
					postWithType(keyValues, tag, listener, errorListener, type);
				}
			} else {
				// Offline, the lookup uses the overload without the api number; a miss still posts
				// the request.
				String result = NetCacheDBTask.getCache(buildUrlForType(keyValues, type), AppManager.getInstance()
						.getContext());
				if (!TextUtils.isEmpty(result)) {
					// A cache hit calls listener before this method returns, and errorListener is
					// not called for it.
					listener.onResponse(result);
				} else {
					postWithType(keyValues, tag, listener, errorListener, type);
				}
			}
		} else {
			postWithType(keyValues, tag, listener, errorListener, type);
		}
	}

	public static void requestWithCacheV2(Map<String, String> keyValues, String tag,
			final SuccessListener<String> listener, ErrorListener errorListener, boolean urlStatus, URL_TYPE type) {
		requestWithCacheVersion(keyValues, tag, listener, errorListener, urlStatus, "v2", type);
	}

	public static void requestWithCacheV3(Map<String, String> keyValues, String tag,
			final SuccessListener<String> listener, ErrorListener errorListener, boolean urlStatus, URL_TYPE type) {
		requestWithCacheVersion(keyValues, tag, listener, errorListener, urlStatus, "v3", type);
	}

	/**
	 * Same cache flow as requestWithCacheType; the only difference is that posting goes through
	 * postWithVersionType, so the body carries versionName as apiVersion.
	 */
	private static void requestWithCacheVersion(Map<String, String> keyValues, String tag,
			final SuccessListener<String> listener, ErrorListener errorListener, boolean urlStatus, String versionName,
			URL_TYPE type) {
		if (urlStatus) {
			if (NetworkUtils.isNetworkAvailable(AppManager.getInstance().getContext())) {
				final int api = NumberUtils.toInteger(keyValues.get("api"));
				if (!tryCachedResponse(keyValues, listener, api, type)) {
					postWithVersionType(keyValues, tag, listener, errorListener, versionName, type);
				}
			} else {
				String result = NetCacheDBTask.getCache(buildUrlForType(keyValues, type), AppManager.getInstance()
						.getContext());
				if (!TextUtils.isEmpty(result)) {
					listener.onResponse(result);
				} else {
					postWithVersionType(keyValues, tag, listener, errorListener, versionName, type);
				}
			}
		} else {
			postWithVersionType(keyValues, tag, listener, errorListener, versionName, type);
		}
	}

	/**
	 * Cache lookups always use the COMMON key. On a miss, postWithVersion uses versionName as the
	 * base URL of the request, while the apiVersion body field stays v1.
	 */
	public static void requestWithCacheAndVersion(Map<String, String> keyValues, String tag,
			final SuccessListener<String> listener, ErrorListener errorListener, boolean urlStatus, String versionName) {
		if (urlStatus) {
			if (NetworkUtils.isNetworkAvailable(AppManager.getInstance().getContext())) {
				final int api = NumberUtils.toInteger(keyValues.get("api"));
				if (!tryCachedResponse(keyValues, listener, api)) {
					postWithVersion(keyValues, tag, listener, errorListener, versionName);
				}
			} else {
				String result = NetCacheDBTask.getCache(buildUrlForType(keyValues, URL_TYPE.COMMON), AppManager
						.getInstance().getContext());
				if (!TextUtils.isEmpty(result)) {
					listener.onResponse(result);
				} else {
					postWithVersion(keyValues, tag, listener, errorListener, versionName);
				}
			}
		} else {
			postWithVersion(keyValues, tag, listener, errorListener, versionName);
		}
	}

	/**
	 * Posts to the URL from buildPromotionConfirmUrl, using the COMMON key of the caller's fields
	 * as the cache key and v1 common fields in the body.
	 */
	private static void postPromotionConfirm(Map<String, String> keyValues, String tag,
			SuccessListener<String> listener, ErrorListener errorListener, String versionName) {
		NetworkUtils.checkNetwork(AppManager.getInstance().getContext());

		String key = buildUrlForType(keyValues, URL_TYPE.COMMON);
		String url = buildPromotionConfirmUrl(keyValues, versionName);
		GameStringRequest request = new GameStringRequest(Request.Method.POST, url, listener, errorListener,
				addCommonParams(keyValues), AppManager.getInstance().getContext());
		request.setTag(tag);
		request.setCacheKey(key);
		getRequestQueue().add(request);
	}

	private static String buildPromotionConfirmUrl(Map<String, String> keyValues, String baseUrl) {
		// Example: with api=5 and base B this gives
		// B?api=5&type=promotionDownloadConfirm&module=ad&game=GAME&platformVersion=PLATFORM_VERSION,
		// using the AppConstants values.
		return baseUrl + "?api=" + keyValues.get("api") + "&type=promotionDownloadConfirm&module=ad&game="
				+ AppConstants.GAME + "&platformVersion=" + AppConstants.PLATFORM_VERSION;
	}

	/**
	 * post请求
	 * 
	 * @param keyValues
	 * @param tag
	 * @param listener
	 * @param errorListener
	 */
	private static void postWithType(Map<String, String> keyValues, String tag, final SuccessListener<String> listener,
			ErrorListener errorListener, URL_TYPE type) {
		NetworkUtils.checkNetwork(AppManager.getInstance().getContext());
		// The key is built from the caller's fields before addCommonParams changes keyValues
		// below, so it matches the key tryCachedResponse built before this post.
		String key = buildUrlForType(keyValues, type);
		String url = null;
		// Any type other than BET, USER or UCM, including COMMON and null, falls through to
		// buildUrl.
		if (type == URL_TYPE.BET) {
			url = buildBetUrl(keyValues);
		} else if (type == URL_TYPE.USER) {
			url = buildUserUrl(keyValues);
		} else if (type == URL_TYPE.UCM) {
			url = buildUcmUrl(keyValues);
		} else {
			url = buildUrl(keyValues);
		}
		GameStringRequest request = new GameStringRequest(Request.Method.POST, url, listener, errorListener,
				addCommonParams(keyValues), AppManager.getInstance().getContext());
		request.setTag(tag);
		request.setCacheKey(key);
		getRequestQueue().add(request);
	}

	private static void postWithVersionType(Map<String, String> keyValues, String tag,
			final SuccessListener<String> listener, ErrorListener errorListener, String versionName, URL_TYPE type) {
		NetworkUtils.checkNetwork(AppManager.getInstance().getContext());
		String key = buildUrlForType(keyValues, type);
		String url = null;
		if (type == URL_TYPE.BET) {
			url = buildBetUrl(keyValues);
		} else if (type == URL_TYPE.USER) {
			url = buildUserUrl(keyValues);
		} else if (type == URL_TYPE.UCM) {
			url = buildUcmUrl(keyValues);
		} else {
			url = buildUrl(keyValues);
		}
		GameStringRequest request = new GameStringRequest(Request.Method.POST, url, listener, errorListener,
				addCommonParamsWithVersion(keyValues, versionName), AppManager.getInstance().getContext());
		request.setTag(tag);
		request.setCacheKey(key);
		getRequestQueue().add(request);
	}

	/**
	 * post请求
	 * 
	 * @param keyValues
	 * @param tag
	 * @param listener
	 * @param errorListener
	 */
	private static void postWithVersion(Map<String, String> keyValues, String tag,
			final SuccessListener<String> listener, ErrorListener errorListener, String versionName) {
		NetworkUtils.checkNetwork(AppManager.getInstance().getContext());
		String key = buildUrlForType(keyValues, URL_TYPE.COMMON);
		String url = buildUrlWithBase(keyValues, versionName);
		LogUtil.d("url=" + url);
		GameStringRequest request = new GameStringRequest(Request.Method.POST, url, listener, errorListener,
				addCommonParams(keyValues), AppManager.getInstance().getContext());
		request.setTag(tag);
		request.setCacheKey(key);
		getRequestQueue().add(request);
	}

	/**
	 * Same flow as requestWithCacheAndVersion with baseUrl as the base URL, except that urlStatus
	 * false posts through postPromotionConfirm, which adds the promotion confirm query fields.
	 */
	public static void requestPostWithCacheVersion(Map<String, String> keyValues, String tag,
			final SuccessListener<String> listener, ErrorListener errorListener, boolean urlStatus, String baseUrl) {
		if (urlStatus) {
			if (NetworkUtils.isNetworkAvailable(AppManager.getInstance().getContext())) {
				final int api = NumberUtils.toInteger(keyValues.get("api"));
				if (!tryCachedResponse(keyValues, listener, api)) {
					postWithVersion(keyValues, tag, listener, errorListener, baseUrl);
				}
			} else {
				String result = NetCacheDBTask.getCache(buildUrlForType(keyValues, URL_TYPE.COMMON), AppManager
						.getInstance().getContext());
				if (!TextUtils.isEmpty(result)) {
					listener.onResponse(result);
				} else {
					postWithVersion(keyValues, tag, listener, errorListener, baseUrl);
				}
			}
		} else {
			postPromotionConfirm(keyValues, tag, listener, errorListener, baseUrl);
		}
	}

	/**
	 * post请求
	 * 
	 * @param keyValues
	 * @param tag
	 * @param listener
	 * @param errorListener
	 */
	public static void postRequest(Map<String, String> keyValues, String tag, SuccessListener<String> listener,
			ErrorListener errorListener) {
		NetworkUtils.checkNetwork(AppManager.getInstance().getContext());
		// No cache key is set here, unlike the helpers used by the cache-aware methods.
		String url = buildUrl(keyValues);
		GameStringRequest request = new GameStringRequest(Request.Method.POST, url, listener, errorListener,
				addCommonParams(keyValues), AppManager.getInstance().getContext());
		request.setTag(tag);
		getRequestQueue().add(request);
	}

	/**
	 * post请求，不使用缓存
	 * 
	 * @param keyValues
	 * @param tag
	 * @param listener
	 * @param errorListener
	 */
	public static void postRequestTask(Map<String, String> keyValues, String tag, SuccessListener<String> listener,
			ErrorListener errorListener) {
		NetworkUtils.checkNetwork(AppManager.getInstance().getContext());
		String url = buildUrl(keyValues);
		GameJsonRequest request = new GameJsonRequest(Request.Method.POST, url, listener, errorListener,
				addCommonParams(keyValues), AppManager.getInstance().getContext());
		request.setTag(tag);
		// Of the methods in this class, only this one calls setNoCache.
		request.setNoCache();
		getRequestQueue().add(request);
	}

	/**
	 * ucm post请求
	 * 
	 * @param keyValues
	 * @param tag
	 * @param listener
	 * @param errorListener
	 */
	public static void postUcmRequest(Map<String, String> keyValues, String tag, SuccessListener<String> listener,
			ErrorListener errorListener) {
		NetworkUtils.checkNetwork(AppManager.getInstance().getContext());
		String url = buildUcmUrl(keyValues);
		GameJsonRequest request = new GameJsonRequest(Request.Method.POST, url, listener, errorListener,
				addCommonParams(keyValues), AppManager.getInstance().getContext());
		request.setTag(tag);
		getRequestQueue().add(request);
	}

	/**
	 * user post请求
	 * 
	 * @param keyValues
	 * @param tag
	 * @param listener
	 * @param errorListener
	 */
	public static void postUserRequest(Map<String, String> keyValues, String tag, SuccessListener<String> listener,
			ErrorListener errorListener) {
		NetworkUtils.checkNetwork(AppManager.getInstance().getContext());
		String url = buildUserUrl(keyValues);
		GameStringRequest request = new GameStringRequest(Request.Method.POST, url, listener, errorListener,
				addCommonParams(keyValues), AppManager.getInstance().getContext());
		request.setTag(tag);
		getRequestQueue().add(request);
	}

	/**
	 * user post请求
	 * 
	 * @param keyValues
	 * @param tag
	 * @param listener
	 * @param errorListener
	 */
	public static void postUserRequestV2(Map<String, String> keyValues, String tag, SuccessListener<String> listener,
			ErrorListener errorListener) {
		NetworkUtils.checkNetwork(AppManager.getInstance().getContext());
		String url = buildUserUrl(keyValues);
		GameStringRequest request = new GameStringRequest(Request.Method.POST, url, listener, errorListener,
				addCommonParamsWithVersion(keyValues, "v2"), AppManager.getInstance().getContext());
		request.setTag(tag);
		getRequestQueue().add(request);
	}

	/**
	 * cancel request
	 * 
	 * @param tag
	 */
	public static void cancelRequests(String tag) {
		// uploadFileDefault, uploadUserFile, getRequest and requestSync never call setTag, so a
		// tag cannot match their requests.
		getRequestQueue().cancelAll(tag);
	}

	/**
	 * 上传图片等文件
	 * 
	 * @param listener
	 * @param errorListener
	 * @param file
	 * @param keyValues
	 * @param tag
	 */
	public static void uploadFile(SuccessListener<String> listener, ErrorListener errorListener, File file,
			Map<String, String> keyValues, String tag) {
		NetworkUtils.checkNetwork(AppManager.getInstance().getContext());
		String url = buildUrl(keyValues);
		// Unlike the string and JSON requests, GameFileRequest takes errorListener before
		// listener.
		GameFileRequest request = new GameFileRequest(url, errorListener, listener, file,
				addCommonParams(keyValues), AppManager.getInstance().getContext());
		request.setTag(tag);
		getRequestQueue().add(request);
	}

	public static void uploadFileWithVersion(SuccessListener<String> listener, ErrorListener errorListener, File file,
			Map<String, String> keyValues, String tag, String versionUrl) {
		NetworkUtils.checkNetwork(AppManager.getInstance().getContext());
		// versionUrl becomes the base URL of the upload, with the query from buildUrlWithBase.
		String url = buildUrlWithBase(keyValues, versionUrl);
		GameFileRequest request = new GameFileRequest(url, errorListener, listener, file,
				addCommonParams(keyValues), AppManager.getInstance().getContext());
		request.setTag(tag);
		getRequestQueue().add(request);
	}

	/**
	 * 上传图片等文件
	 * 
	 * @param listener
	 * @param errorListener
	 * @param file
	 * @param keyValues
	 */
	public static void uploadFileDefault(SuccessListener<String> listener, ErrorListener errorListener, File file,
			Map<String, String> keyValues) {
		NetworkUtils.checkNetwork(AppManager.getInstance().getContext());
		String url = buildUrl(keyValues);
		GameFileRequest request = new GameFileRequest(url, errorListener, listener, file,
				addCommonParams(keyValues), AppManager.getInstance().getContext());
		getRequestQueue().add(request);
	}

	/**
	 * 上传userapi图片等文件
	 * 
	 * @param listener
	 * @param errorListener
	 * @param file
	 * @param keyValues
	 */
	public static void uploadUserFile(SuccessListener<String> listener, ErrorListener errorListener, File file,
			Map<String, String> keyValues) {
		NetworkUtils.checkNetwork(AppManager.getInstance().getContext());
		String url = buildUserUrl(keyValues);
		GameFileRequest request = new GameFileRequest(url, errorListener, listener, file,
				addCommonParams(keyValues), AppManager.getInstance().getContext());
		getRequestQueue().add(request);
	}

	/**
	 * Created only by getRequestQueue; reading it through that method keeps the null check under
	 * its lock.
	 */
	private static RequestQueue requestQueue = null;
	private static String TAG = GameApiClient.class.getSimpleName();

	/**
	 * Builds the COMMON request URL. When AppConstants.API_SWITCH_ENABLED is set and ApiSwitch
	 * enables this api, the host is uploadUrl and keys containing params are copied into the
	 * query; otherwise the host is appKey. Example: api=7 with the switch off gives
	 * appKey?api=7&apiVersion=v1&game=…&userId=…&platformVersion=….
	 */
	public static String buildUrl(Map<String, String> keyValues) {
		StringBuilder urlBuilder = new StringBuilder();
		try {
			String apiName = keyValues.get("api");
			if (AppConstants.API_SWITCH_ENABLED && ApiSwitch.isEnabled(apiName)) {
				urlBuilder.append(ApiConstants.uploadUrl);
			} else {
				urlBuilder.append(ApiConstants.appKey);
			}
			/* api */
			urlBuilder.append("?api=");
			urlBuilder.append(apiName);
			urlBuilder.append("&apiVersion=");
			urlBuilder.append("v1");
			/* game */
			urlBuilder.append("&game=");
			urlBuilder.append(AppConstants.GAME);
			/* userId */
			urlBuilder.append("&userId=");
			// A null user id is appended as the text null.
			urlBuilder.append(AppManager.getInstance().getUserId());

			/* platformVersion */
			urlBuilder.append("&platformVersion=");
			urlBuilder.append(AppConstants.PLATFORM_VERSION);

			if (AppConstants.API_SWITCH_ENABLED && ApiSwitch.isEnabled(apiName)) {
				Set<String> keys = keyValues.keySet();
				for (String key : keys) {
					// This is a substring match, so keys such as params and params2 both qualify;
					// their values are appended as they are.
					if (key.contains("params")) {
						String value = keyValues.get(key);
						urlBuilder.append("&" + key + "=");
						urlBuilder.append(value);
					}
				}
			}
		} catch (Exception e) {
			// Any exception returns the URL as far as it had been built.
			e.printStackTrace();
		}
		return urlBuilder.toString();
	}

	/**
	 * Unlike buildUrl, this adds no apiVersion, userId or params keys, and it ends with the device
	 * model, UTF-8 URL-encoded, under modle_.
	 */
	public static String buildUrlWithBase(Map<String, String> keyValues, String baseUrl) {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(baseUrl);
		/* api */
		urlBuilder.append("?api=");
		urlBuilder.append(keyValues.get("api"));

		/* game */
		urlBuilder.append("&game=");
		urlBuilder.append(AppConstants.GAME);
		/* platformVersion */
		urlBuilder.append("&platformVersion=");
		urlBuilder.append(AppConstants.PLATFORM_VERSION);
		try {
			// The receiver append runs before encode, so if encoding throws, the URL ends with an
			// empty modle_= field.
			urlBuilder.append("&modle_=").append(URLEncoder.encode(android.os.Build.MODEL, "UTF-8"));
		} catch (Exception e) {

		}
		return urlBuilder.toString();
	}

	/**
	 * 尝试从缓存里面读取数据
	 * 
	 * @param keyValues
	 * @param listener
	 * @param api
	 * @return
	 */
	private static boolean tryCachedResponse(Map<String, String> keyValues, SuccessListener<String> listener, int api) {
		return tryCachedResponse(keyValues, listener, api, URL_TYPE.COMMON);
	}

	/**
	 * Returns true only when a non-empty cached string was found and already passed to listener;
	 * callers post the request when it returns false.
	 */
	private static boolean tryCachedResponse(Map<String, String> keyValues, SuccessListener<String> listener, int api,
			URL_TYPE type) {
		boolean isHasCache = false;
		String result = NetCacheDBTask.getCache(buildUrlForType(keyValues, type), api, AppManager.getInstance()
				.getContext());
		if (!TextUtils.isEmpty(result)) {
			listener.onResponse(result);
			isHasCache = true;
		}
		return isHasCache;
	}

	/**
	 * Builds the cache key rather than a request URL: the type's host followed by every entry of
	 * keyValues. The first entry is joined with ? unless the text already contains one. Because
	 * USER and UCM hosts are full URLs with a query, every entry is joined with &. Example: COMMON
	 * with {api=3} gives appKey?api=3. Entry order follows the map's iteration order.
	 */
	private static String buildUrlForType(Map<String, String> keyValues, URL_TYPE type) {
		String host = ApiConstants.appKey;
		if (type == URL_TYPE.BET) {
			host = ApiConstants.chatUrl;
		} else if (type == URL_TYPE.USER) {
			host = buildUserUrl(keyValues);
		} else if (type == URL_TYPE.UCM) {
			host = buildUcmUrl(keyValues);
		}
		StringBuilder url = new StringBuilder(host);
		Set<Entry<String, String>> set = keyValues.entrySet();
		for (Iterator<Entry<String, String>> iterator = set.iterator(); iterator.hasNext();) {
			Map.Entry<String, String> mapentry = iterator.next();
			if (url.toString().contains("?")) {
				url.append("&" + mapentry.getKey() + "=" + mapentry.getValue());
			} else {
				url.append("?" + mapentry.getKey() + "=" + mapentry.getValue());
			}

		}
		return url.toString();
	}

	/**
	 * 添加Api共同的参数
	 * 
	 * @param keyValues
	 * @return
	 */
	private static Map<String, String> addCommonParams(Map<String, String> keyValues) {
		return addCommonParamsWithVersion(keyValues, "v1");
	}

	/**
	 * 添加Api共同的参数
	 * 
	 * @param keyValues
	 * @param versionName
	 *            &apiVersion=v2
	 * @return
	 */
	private static Map<String, String> addCommonParamsWithVersion(Map<String, String> keyValues, String versionName) {

		// 请求接口版本
		keyValues.put("apiVersion", versionName);
		/* game */
		keyValues.put("game", AppConstants.GAME);
		/* os */
		keyValues.put("os", "android");
		/* os version */
		keyValues.put("osVersion", "" + Build.VERSION.SDK_INT);
		/* userId */
		try {
			String userId = AppManager.getInstance().getUserId();
			// A null userId is sent as 0 and a null token as the empty string.
			if (userId != null) {
				keyValues.put("userId", userId);
			} else {
				keyValues.put("userId", "0");
			}
			/* userToken */
			String token = AppManager.getInstance().getUserToken();
			if (token != null) {
				keyValues.put("userToken", token);
			} else {
				keyValues.put("userToken", "");
			}
		} catch (Exception e2) {
			// If getUserToken throws after userId was stored, this replaces both, so id and token
			// come from the same source.
			keyValues.put("userId", AppConstants.DEFAULT_USER_ID);
			keyValues.put("userToken", AppConstants.DEFAULT_USER_TOKEN);
		}

		try {
			String deviceId = AppManager.getInstance().getDeviceId();
			// deviceId is added only when non-empty; a failure here just leaves it out.
			if (!TextUtils.isEmpty(deviceId)) {
				keyValues.put("deviceId", deviceId);
			}
		} catch (Exception e) {
		}

		/* sign */
		keyValues.put("sign", "");
		/* time */
		keyValues.put("time", "" + System.currentTimeMillis());
		/* platform */
		keyValues.put("platform", "android");
		keyValues.put("platformVersion", String.valueOf(AppConstants.PLATFORM_VERSION));

		return keyValues;
	}

	/**
	 * 添加Api共同的参数
	 * 
	 * @param listBasic
	 * 
	 * @return
	 */
	public static ArrayList<BasicNameValuePair> addCommonPairs(ArrayList<BasicNameValuePair> listBasic, String version) {
		/* api version */
		listBasic.add(new BasicNameValuePair("apiVersion", version));
		/* game */
		listBasic.add(new BasicNameValuePair("game", AppConstants.GAME));
		/* os */
		listBasic.add(new BasicNameValuePair("os", "android"));
		try {
			listBasic.add(new BasicNameValuePair("userId", AppManager.getInstance().getUserId()));
			listBasic.add(new BasicNameValuePair("userToken", AppManager.getInstance().getUserToken()));
		} catch (Exception e) {
		}

		listBasic.add(new BasicNameValuePair("sign", ""));
		listBasic.add(new BasicNameValuePair("platformVersion", String.valueOf(AppConstants.PLATFORM_VERSION)));
		listBasic.add(new BasicNameValuePair("time", "" + System.currentTimeMillis()));
		listBasic.add(new BasicNameValuePair("platform", ""));
		return listBasic;
	}

	/**
	 * Returns null when fastjson cannot parse json into clazz; the exception is only printed.
	 */
	public static <T> T parseJson(String json, Class<T> clazz) {
		T result = null;
		try {
			result = JSON.parseObject(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Each top-level value is read with getString, so numbers and nested objects come back as
	 * text. An unparsable string yields an empty map, and a failure partway through keeps the
	 * entries read so far.
	 */
	public static HashMap<String, String> parseJsonToMap(String json) {

		HashMap<String, String> map = new HashMap<String, String>();
		try {
			JSONObject dataJson = new JSONObject(json);
			Iterator<String> iterator = dataJson.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String value = dataJson.getString(key);
				map.put(key, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * Returns an empty string when the wait is interrupted or fails. The future is the request's
	 * listener, and answers are delivered on the main thread, so call this from another thread.
	 */
	public static String requestSync(Map<String, String> keyValues) {

		String mObjectToSync = "";
		SyncFuture future = SyncFuture.create();
		String url = buildUrl(keyValues);
		// The future is both the success and the error listener; this request gets no tag and no
		// cache key.
		GameStringRequest request = new GameStringRequest(Request.Method.POST, url, future, future, addCommonParams(keyValues),
				AppManager.getInstance().getContext());
		getRequestQueue().add(request);

		try {
			// Blocks with no timeout until the future completes.
			Object result = future.get();
			mObjectToSync = result.toString();
		} catch (InterruptedException e) {
		} catch (ExecutionException e) {
		}
		return mObjectToSync;
	}

	/**
	 * url is used as given. The caller's map still gets the common fields as request parameters,
	 * and its COMMON key becomes the cache key.
	 */
	public static void getRequest(SuccessListener<String> listener, ErrorListener errorListener,
			Map<String, String> keyValues, String url) {

		NetworkUtils.checkNetwork(AppManager.getInstance().getContext());
		String key = buildUrlForType(keyValues, URL_TYPE.COMMON);
		GameStringRequest request = new GameStringRequest(Request.Method.GET, url, listener, errorListener,
				addCommonParams(keyValues), AppManager.getInstance().getContext());
		request.setCacheKey(key);
		getRequestQueue().add(request);
	}

	/**
	 * ucm相关url
	 * 
	 * @param keyValues
	 * @return
	 */
	private static String buildUcmUrl(Map<String, String> keyValues) {
		StringBuilder urlBuilder = new StringBuilder();
		try {
			// host
			urlBuilder.append(ApiConstants.imServiceUrl);
			/* api */
			urlBuilder.append("?api=");
			urlBuilder.append(keyValues.get("api"));
			/* game */
			urlBuilder.append("&game=");
			urlBuilder.append(AppConstants.GAME);
			/* userId */
			urlBuilder.append("&userId=");
			urlBuilder.append(AppManager.getInstance().getUserId());
			/* platformVersion */
			urlBuilder.append("&platformVersion=");
			urlBuilder.append(AppConstants.PLATFORM_VERSION);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return urlBuilder.toString();
	}

	/**
	 * 用户相关url：用户服务器
	 * 
	 * @param keyValues
	 * @return
	 */
	private static String buildUserUrl(Map<String, String> keyValues) {
		StringBuilder urlBuilder = new StringBuilder();
		try {
			urlBuilder.append(ApiConstants.imServiceUrlBackup);
			/* api */
			urlBuilder.append("?api=");
			urlBuilder.append(keyValues.get("api"));
			/* game */
			urlBuilder.append("&game=");
			urlBuilder.append(AppConstants.GAME);
			/* userId */
			urlBuilder.append("&userId=");
			urlBuilder.append(AppManager.getInstance().getUserId());
			/* userToken */
			urlBuilder.append("&userToken=");
			urlBuilder.append(AppManager.getInstance().getUserToken());
			/* platformVersion */
			urlBuilder.append("&platformVersion=");
			urlBuilder.append(AppConstants.PLATFORM_VERSION);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return urlBuilder.toString();
	}

	/**
	 * 竞猜相关url
	 * 
	 * @param keyValues
	 * @return
	 */
	private static String buildBetUrl(Map<String, String> keyValues) {
		StringBuilder urlBuilder = new StringBuilder();
		try {
			String apiName = keyValues.get("api");
			if (AppConstants.API_SWITCH_ENABLED && ApiSwitch.isEnabled(apiName)) {
				urlBuilder.append(ApiConstants.uploadUrl);
			} else {
				urlBuilder.append(ApiConstants.chatUrl);
			}
			/* api */
			urlBuilder.append("?api=");
			urlBuilder.append(apiName);
			urlBuilder.append("&apiVersion=");
			urlBuilder.append("v1");
			/* game */
			urlBuilder.append("&game=");
			urlBuilder.append(AppConstants.GAME);
			/* userId */
			urlBuilder.append("&userId=");
			urlBuilder.append(AppManager.getInstance().getUserId());

			/* platformVersion */
			urlBuilder.append("&platformVersion=");
			urlBuilder.append(AppConstants.PLATFORM_VERSION);

			if (AppConstants.API_SWITCH_ENABLED && ApiSwitch.isEnabled(apiName)) {
				Set<String> keys = keyValues.keySet();
				for (String key : keys) {
					if (key.contains("params")) {
						String value = keyValues.get(key);
						urlBuilder.append("&" + key + "=");
						urlBuilder.append(value);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return urlBuilder.toString();
	}
}
